/*
 * Receives compliance trigger intents, checks that the device is enrolled on the server and has
 * compliance rules, then passes each recognised action to the shared ComplianceActionHelper.
 * onInitialize subscribes this class to eight actions through BaseReceiver, and onUninitialize
 * removes the same eight. A new action constant therefore needs an entry in both lists and in the
 * dispatch in onIntent. When the device is enrolled but has no rules, apps are restored through a
 * CommonUtils call chosen by API level. When the device is not enrolled, the intent is only
 * logged.
 */
package com.fennovo.android.agent.services;

import android.content.Intent;
import android.os.Build;

import com.fennovo.android.agent.preferences.AgentPreferences;
import com.fennovo.android.agent.utils.CommonUtils;
import com.fennovo.android.agent.utils.helper.ComplianceActionHelper;
import com.fennovo.android.madp.logging.AppLogger;
import com.fennovo.intenthandlers.BaseIntentHandler;
import com.fennovo.receivers.BaseReceiver;

/**
 * A manager class for compliance engine which process all the compliance
 * actions.
 */
public class ComplianceEngineService extends BaseIntentHandler {

	/**
	 * Serves as both the handler name given to the base class and the log tag.
	 */
	private static final String TAG = "ComplianceEngineService";

	public ComplianceEngineService() {
		// Passes AgentState.NONE to the base handler, where the other handlers in this package
		// pass AgentState.ACTIVATED.
		super(TAG, AgentState.NONE);
	}

	/**
	 * Each action string is the key BaseReceiver maps to this class, so senders must use exactly
	 * this value as the intent action.
	 */
	public static final String ACTION_DEVICE_BOOT = "com.fennovo.agent.compliance.ACTION_DEVICE_BOOT";

	public static final String ACTION_PASSCODE_CHANGED = "com.fennovo.agent.compliance.ACTION_PASSCODE_CHANGED";

	public static final String ACTION_COMPLIANCE_ADDED = "com.fennovo.agent.compliance.ACTION_COMPLIANCE_ADDED";

	public static final String ACTION_APP_INSTALLED_UNINSTALLED = "com.fennovo.agent.compliance.ACTION_APP_INSTALLED_UNISTALLED";

	public static final String ACTION_CONNECTIVITY_CHANGE = "com.fennovo.agent.compliance.ACTION_CONNECTIVITY_CHANGE";

    public static final String ACTION_SETTINGS_ENABLED = "com.fennovo.agent.compliance.ACTION_SETTINGS_ENABLED";

    public static final String ACTION_SIM_CHANGED = "com.fennovo.agent.compliance.ACTION_SIM_CHANGED";

    public static final String ACTION_BATTERY_STATE_CHANGE = "com.fennovo.agent.compliance.ACTION_BATTERY_STATE_CHANGE";

	@Override
	protected void onInitialize() {
        // Registration is per action, using this runtime class; an action missing here never
        // reaches onIntent, even if the dispatch below handles it.
        BaseReceiver.registerListener(ACTION_SETTINGS_ENABLED, getClass());
        BaseReceiver.registerListener(ComplianceEngineService.ACTION_DEVICE_BOOT, getClass());
        BaseReceiver.registerListener(ComplianceEngineService.ACTION_COMPLIANCE_ADDED, getClass());
        BaseReceiver.registerListener(ComplianceEngineService.ACTION_CONNECTIVITY_CHANGE, getClass());
		BaseReceiver.registerListener(ComplianceEngineService.ACTION_APP_INSTALLED_UNINSTALLED, getClass());
		BaseReceiver.registerListener(ComplianceEngineService.ACTION_PASSCODE_CHANGED, getClass());
        BaseReceiver.registerListener(ComplianceEngineService.ACTION_SIM_CHANGED, getClass());
        BaseReceiver.registerListener(ComplianceEngineService.ACTION_BATTERY_STATE_CHANGE, getClass());
	}

	@Override
	protected void onIntent(Intent intent) {

		// The action may be null; it is only examined after the enrollment and rule checks pass.
		String action = intent.getAction();
		AppLogger.info(TAG, "Intent action: " + action);

        // A new preferences wrapper is built for each intent rather than kept in a field.
        AgentPreferences agentPreferences = new AgentPreferences(this);
        if (agentPreferences.isDeviceEnrolledOnServer()) {

            // With no rules, the restore path below runs for any incoming action, including
            // actions not listed in the dispatch.
            if (CommonUtils.hasComplianceRules(this)) {
                // A null action on an enrolled device that has rules does nothing and logs nothing
                // beyond the info line above.
                if (action != null) {

                    // Actions are matched exactly and case-sensitively with compareTo. Settings
                    // and SIM changes call dedicated evaluations, while the remaining actions are
                    // forwarded whole.
                    //Compliance action started by evaluating usb access and developer mode enabled
                    if (ACTION_SETTINGS_ENABLED.compareTo(action) == 0) {

                        ComplianceActionHelper helper = ComplianceActionHelper.getInstance();
                        helper.evaluateDeveloperAndUsbCompliance();

                    } else if (ACTION_SIM_CHANGED.compareTo(action) == 0) {

                        // If the intent carries no ICCID extra, getStringExtra returns null and
                        // that null is passed to the SIM evaluation.
                        ComplianceActionHelper.getInstance().evaluateSimCompliance(intent.getStringExtra("ICCID"));

                    } else if (ComplianceEngineService.ACTION_DEVICE_BOOT.compareTo(action) == 0
                            || ComplianceEngineService.ACTION_COMPLIANCE_ADDED.compareTo(action) == 0
                            || ComplianceEngineService.ACTION_CONNECTIVITY_CHANGE.compareTo(action) == 0
                            || ComplianceEngineService.ACTION_APP_INSTALLED_UNINSTALLED.compareTo(action) == 0
                            || ComplianceEngineService.ACTION_PASSCODE_CHANGED.compareTo(action) == 0
                            || ComplianceEngineService.ACTION_BATTERY_STATE_CHANGE.compareTo(action) == 0) {

                        // These six actions forward the whole intent, so the helper sees the
                        // original action and any extras.
                        ComplianceActionHelper helper = ComplianceActionHelper.getInstance();
                        helper.forwardComplianceIntent(intent);
                    }

                }
            } else {

                AppLogger.error(TAG, "No Compliance rule found for this device");

                // Exactly API 23 uses the hidden-apps restore, any newer level uses the
                // suspended-apps restore, and older levels do neither; for example, SDK_INT 26 is
                // greater than 23, so it calls enableSuspendedApps.
                if (Build.VERSION.SDK_INT == Build.VERSION_CODES.M) {

                    CommonUtils.enableHiddenApps();

                } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {

                    CommonUtils.enableSuspendedApps();
                }
            }

        } else {
            AppLogger.error(TAG, "Device is not enrolled on server, nothing to do.");
        }
	}

	@Override
	protected void onUninitialize() {
        // Mirrors the registration list in onInitialize, so no action stays mapped to this class
        // after teardown.
        BaseReceiver.unregisterListener(ACTION_SETTINGS_ENABLED, getClass());
        BaseReceiver.unregisterListener(ComplianceEngineService.ACTION_DEVICE_BOOT, getClass());
        BaseReceiver.unregisterListener(ComplianceEngineService.ACTION_COMPLIANCE_ADDED, getClass());
        BaseReceiver.unregisterListener(ComplianceEngineService.ACTION_CONNECTIVITY_CHANGE, getClass());
		BaseReceiver.unregisterListener(ComplianceEngineService.ACTION_APP_INSTALLED_UNINSTALLED, getClass());
		BaseReceiver.unregisterListener(ComplianceEngineService.ACTION_PASSCODE_CHANGED, getClass());
        BaseReceiver.unregisterListener(ComplianceEngineService.ACTION_SIM_CHANGED, getClass());
        BaseReceiver.unregisterListener(ComplianceEngineService.ACTION_BATTERY_STATE_CHANGE, getClass());
	}

	@Override
    public void onDestroy() {
        // The base teardown runs before the log line.
        super.onDestroy();
        AppLogger.debug(TAG, "Service stopped: ");
    }
}

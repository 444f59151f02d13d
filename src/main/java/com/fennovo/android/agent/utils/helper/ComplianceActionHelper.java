/*
 * A lazily created singleton that compares device settings against stored compliance rules and
 * broadcasts changes to the app's compliance service. Each evaluate method loads every rule from
 * DatabaseManager and compares the current developer-option, USB-debugging or SIM ICCID value with
 * the last one kept in AgentPreferences. It saves new values and records a status per rule type in
 * complianceStatus, which sendComplianceBroadcast sends as the COMPLIANCE_LIST extra.
 * forwardComplianceIntent relays an incoming intent under the same service action.
 * complianceStatus is replaced at the start of each evaluate call.
 */
package com.fennovo.android.agent.utils.helper;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.fennovo.android.agent.MainApplication;
import com.fennovo.android.agent.database.DatabaseManager;
import com.fennovo.android.agent.model.ComplianceRule;
import com.fennovo.android.agent.preferences.AgentPreferences;
import com.fennovo.android.agent.utils.Constants;
import com.fennovo.android.agent.utils.DeviceInfo;
import com.fennovo.android.madp.logging.AppLogger;

import java.util.HashMap;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class ComplianceActionHelper {
	public static final String TAG = "ComplianceActionHelper";
	public static final String KEY_COMPLIANCE_SOURCE = "compliance_source";
	public static boolean isUSBEvaluationPending = true;
	public static boolean isDeveloperOptionEvaluationPending = true;
	private static ComplianceActionHelper instance = null;
	private AgentPreferences preferences;
	private HashMap<String, Integer> complianceStatus;
	private DatabaseManager dbHelper;
	private Application application;
	private Context context;

	private ComplianceActionHelper() {
		application = MainApplication.getInstance();
		context = application.getApplicationContext();
		dbHelper = DatabaseManager.getInstance(context);
		preferences = new AgentPreferences(context);
	}

	/**
	 * Every caller passes through the lock, so only one instance is created even when first calls
	 * race, and each caller sees it.
	 */
	public static ComplianceActionHelper getInstance() {
		synchronized (ComplianceActionHelper.class) {
			if (instance == null) {
				instance = new ComplianceActionHelper();
			}
		}
		return instance;
	}

	/**
	 * A rule type is reported only when its value changed or no previous value was stored (-1).
	 * For example, previous 0 and current 1 stores 1 and sends 1, while previous 1 and current 1
	 * sends nothing.
	 */
	public final void evaluateDeveloperAndUsbCompliance() {
		complianceStatus = new HashMap<String, Integer>();
		List<ComplianceRule> complianceRules = dbHelper.getAllComplianceRules();
		int currentStatus, previousStatus;
		if (complianceRules != null && complianceRules.size() > 0) {
			for (ComplianceRule complianceRule : complianceRules) {
				if (Constants.COMPLIANCE_TYPE.DEVELOPER_OPTION.getType().equals(complianceRule.getCompliance())) {
					AppLogger.info(TAG, "compliance found for developer option");
					DeviceInfo deviceInfo = new DeviceInfo(context);
					currentStatus = deviceInfo.getDevelopmentSettingsEnabled();
					previousStatus = preferences.getDeveloperOptionStatus();

					AppLogger.info(TAG, "DEVELOPER+OPTION ---  currentStatus: " + currentStatus + ", previousStatus: "
							+ previousStatus);
					// -1 as the previous value forces a report, so the first evaluation after
					// nothing has been stored always broadcasts.
					if (previousStatus != -1 && previousStatus == currentStatus) {
						AppLogger.info(TAG, "Developer option value is same as previous");
					} else {
						preferences.setDeveloperOptionStatus(currentStatus);
						complianceStatus.put(complianceRule.getCompliance(),
								currentStatus);
					}
				} else if (Constants.COMPLIANCE_TYPE.USB_DEBUGGING.getType().equals(complianceRule.getCompliance())) {
					AppLogger.info(TAG, "compliance found for usb debugging");
					DeviceInfo deviceInfo = new DeviceInfo(context);
					currentStatus = deviceInfo.getAdbEnabled();
					previousStatus = preferences.getUsbDebuggingStatus();
					AppLogger.info(TAG, "USB_DEBUGGING --- currentStatus: " + currentStatus + ", previousStatus: "
							+ previousStatus);
					if (previousStatus != -1 && previousStatus == currentStatus) {
						AppLogger.info(TAG, "USB debugging value is same as previous");
					} else {
						preferences.setUsbDebuggingStatus(currentStatus);
						complianceStatus.put(complianceRule.getCompliance(), currentStatus);
					}
				}
			}
			// A single broadcast covers both rule types. Nothing is sent when neither value
			// changed.
			if (complianceStatus != null && complianceStatus.size() > 0)
				sendComplianceBroadcast("com.fennovo.agent.compliance.ACTION_START_SERVICE",
						complianceStatus);
		} else {
			AppLogger.error(TAG, "Got null compliance list...");
		}
	}

	/**
	 * Passes the triggering intent's action as compliance_source, and COMPLIANCE_IDENTIFIER when
	 * present, to the compliance service action.
	 */
	public static void forwardComplianceIntent(Intent intent) {
		Intent complianceServiceIntent = new Intent();
		complianceServiceIntent.setAction("com.fennovo.agent.compliance.ACTION_START_SERVICE");
		complianceServiceIntent.putExtra(KEY_COMPLIANCE_SOURCE, intent.getAction());
		if (intent.hasExtra("COMPLIANCE_IDENTIFIER")) {
			complianceServiceIntent.putExtra("COMPLIANCE_IDENTIFIER",
					intent.getStringExtra("COMPLIANCE_IDENTIFIER"));
		}
		MainApplication.getInstance().broadcastToSelf(complianceServiceIntent);
	}

	/**
	 * The HashMap goes into the intent as a Serializable extra. Its keys are the rule compliance
	 * types and its values the statuses.
	 */
	private static void sendComplianceBroadcast(String actionName, HashMap<String, Integer> complianceList) {
		if (complianceList != null && complianceList.size() > 0) {
			AppLogger.info(TAG, "sending broadcast to ComplianceActionService for compliances: ");
			for (String compliance : complianceList.keySet()) {

				AppLogger.info(TAG, "list: " + compliance);

			}

			Intent complianceServiceIntent = new Intent();
			complianceServiceIntent.setAction(actionName);
			complianceServiceIntent.putExtra(
					"COMPLIANCE_LIST", complianceList);
			MainApplication.getInstance().broadcastToSelf(complianceServiceIntent);
		} else {
			AppLogger.info(TAG, "List is empty, no need to send broadcast");
		}

	}

	/**
	 * Handles only SIM rules. currentSimIccid is compared case-sensitively with the stored ICCID
	 * and with the ICCID each rule expects.
	 */
	public final void evaluateSimCompliance(String currentSimIccid) {
		
		complianceStatus = new HashMap<String, Integer>();
		List<ComplianceRule> complianceRules = dbHelper.getAllComplianceRules();

		if (complianceRules != null && complianceRules.size() > 0) {
			for (ComplianceRule complianceRule : complianceRules) {
				if (Constants.COMPLIANCE_TYPE.SIM.getType().equals(complianceRule.getCompliance())) {
					AppLogger.info(TAG, "compliance found for sim change option");

					String previousSimIccid = preferences.getSimIccidValue();

					// StringUtils.equalsIgnoreCase with null is true only for null, so this is a
					// null test. A null ICCID reports status 1 on every call and leaves the stored
					// value unchanged.
					if (!StringUtils.equalsIgnoreCase(currentSimIccid, null)) {
						if (currentSimIccid.equals(previousSimIccid)) {
							AppLogger.info(TAG, "ICCID value is same as previous");
						} else {
							// The new ICCID is saved before the rule's expected ICCID is checked.
							// A later SIM rule in the same call therefore reads it as unchanged.
							preferences.setSimIccidValue(currentSimIccid);
							// 0 when the new SIM is the one the rule expects, 1 otherwise
							if(currentSimIccid.equals(complianceRule.getSimICCID())){
								// For example, stored "B", current "A" and a rule expecting "A"
								// stores "A" and reports 0. If the rule expects "C" instead, it
								// reports 1.
								complianceStatus.put(complianceRule.getCompliance(), 0);
							}
							else{
								complianceStatus.put(complianceRule.getCompliance(), 1);
							}
						}
					} else {
						complianceStatus.put(complianceRule.getCompliance(), 1);
					}
					
					// The broadcast sits inside the loop, so each SIM rule sends the map built so
					// far. One SIM rule means at most one broadcast.
					if (complianceStatus != null && complianceStatus.size() > 0) {
						AppLogger.debug(TAG, "Sending broadcast to ComplianceActionService ");
						sendComplianceBroadcast("com.fennovo.agent.compliance.ACTION_START_SERVICE",
								complianceStatus);
					}
				}
			}
		} else {
			AppLogger.error(TAG, "Got null compliance list...");
		}
	}
}

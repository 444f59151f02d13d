/*
 * Opens a time-limited window in which the device settings app can be reached while the device is
 * in kiosk mode. The command is rejected when neither secure nor lock-task kiosk status is set, or
 * when the settings package is already among the kiosk allowed packages. Otherwise it records a
 * 15-minute interval and the start time in agent preferences, which DeviceKeyCommand reads when it
 * reconfigures the kiosk. Secure kiosk is reapplied through KioskHandler, and older kiosk apps
 * first receive a broadcast; lock-task mode is re-enabled through CommonUtils. Finally, disabling
 * settings again is scheduled after the same interval.
 */
package com.fennovo.android.agent.command;

import android.content.Context;
import android.content.Intent;

import com.fennovo.android.agent.MainApplication;
import com.fennovo.android.agent.error.AppException;
import com.fennovo.android.agent.error.ErrorCatalog;
import com.fennovo.android.agent.error.ErrorInfo;
import com.fennovo.android.agent.error.KioskSettingsException;
import com.fennovo.android.agent.error.ManagementException;
import com.fennovo.android.agent.handler.KioskHandler;
import com.fennovo.android.agent.preferences.AgentPreferences;
import com.fennovo.android.agent.preferences.DeviceStatusPrefs;
import com.fennovo.android.agent.command.base.FennoVoCommand;
import com.fennovo.android.agent.utils.CommonUtils;
import com.fennovo.android.agent.utils.helper.PackageInfoHelper;
import com.fennovo.android.madp.logging.AppLogger;

import java.util.Calendar;
import java.util.HashMap;

public class EnableSettingsCommand extends FennoVoCommand {

	private static final String TAG = EnableSettingsCommand.class.getSimpleName();

	/**
	 * Device status flags telling secure kiosk apart from lock-task kiosk; runCommand reads them
	 * to choose its path.
	 */
	private DeviceStatusPrefs kioskPreferences = null;

	/**
	 * The XML {@link HashMap} of the command payload
	 */
	private HashMap<String, Object> payloadMap = null;

	public EnableSettingsCommand(Context context, String command_uuid, HashMap<String, Object> apayload) {
		super(context, command_uuid);
		this.payloadMap = apayload;
		kioskPreferences = new DeviceStatusPrefs(context);
	}

	@Override
	protected boolean runCommand(String commandXML) throws ManagementException {

		// A null or empty payload is only logged and reported as success; the payload's values are
		// never read.
		if (payloadMap != null && payloadMap.size() > 0) {

			// Either status flag is enough to go on.
			if(!kioskPreferences.isSecureStatus() && !kioskPreferences.isLocktaskModeStatus()){
				String errMsg = "Device is not in Kiosk mode";
				AppLogger.info(TAG, "Device is not in kiosk mode. So no need to process enable device settings command");
				ErrorCatalog errorCatalog = ErrorCatalog.getInstance();
				ErrorInfo errorInfo = ErrorCatalog.appendMessage(errorCatalog.enableSettingsError, errMsg);
				throw new KioskSettingsException(errMsg,errorInfo);
			}

			// A settings package that is already allowed is reported as a failure, not treated as
			// a no-op.
			if(CommonUtils.getKioskAllowedPackages(this.context).contains("com.android.settings")){
				AppLogger.debug(TAG, "Settings is already allowed");
				String errMsg = "Settings is already enabled on device";
				ErrorCatalog errorCatalog = ErrorCatalog.getInstance();
				ErrorInfo errorInfo = ErrorCatalog.appendMessage(errorCatalog.enableSettingsError, errMsg);
				throw new KioskSettingsException(errMsg,errorInfo);
			}else{
				AppLogger.debug(TAG, "Settings is not allowed");
			}

			AppLogger.debug(TAG, "Processing enable device settings command");

			AppLogger.debug(TAG, "Device is in kiosk mode");
			try {
				// This local instance shadows the inherited agentPreferences field.
				AgentPreferences agentPreferences = new AgentPreferences(context);
				// 900000 ms is 15 minutes; the start time is the current clock in milliseconds.
				agentPreferences.setEnableDeviceSettingsInterval(900000L);
				agentPreferences.setSettingsEnabledTime(Calendar.getInstance().getTimeInMillis());
				if (kioskPreferences.isSecureStatus()) {
					PackageInfoHelper packageInfoHelper = new PackageInfoHelper(context);
					int appVersion = packageInfoHelper.getAppVersionCode("com.fennovo.onemkiosk");
					// Version code 0 is taken to mean the kiosk app is absent: nothing is applied,
					// yet the disable is still scheduled and true is returned. Below 20 (for
					// example 19), the agent broadcasts the settings request, restricted to the
					// given permission, before reapplying the pending kiosk; from 20 on, only the
					// pending kiosk is reapplied.
					if (appVersion == 0) {
						AppLogger.error(TAG, "Kiosk version code not found. Kiosk must not be installed so no need to process enable device settings command");
					} else if (appVersion < 20) {
						AppLogger.debug(TAG, "Lower version KIOSK is found on device. Settings will be enabled by agent itself");
						Intent intent = new Intent("com.fennovo.agent.appblocker.KIOSK_SETTINGS");
						intent.putExtra("SETTINGS_REQUIRED", true);
						context.sendBroadcast(intent, "com.fennovo.admin.SECURE_ENTERPRISE");
						new KioskHandler(context).applyPendingKiosk();
					}else {
						new KioskHandler(context).applyPendingKiosk();
					}
				} else if (kioskPreferences.isLocktaskModeStatus()) {
					// Lock-task mode is used only when secure status is off.
					CommonUtils.enableKioskMode(context);
				}
				//Schedule disabling the settings again.
				MainApplication.getInstance().scheduleDisableSettings(900000L);	//Enable settings for 15 minutes.
			} catch (AppException e) {
				// AppException is logged and reported to the server as a failure.
				AppLogger.error(TAG,"Exception while processing enable device settings command");
				// Any AppException in the block becomes a KioskSettingsException with a fixed
				// message; preferences already written are left as they are.
				String errMsg = "Exception while processing enable device settings command";
				ErrorCatalog errorCatalog = ErrorCatalog.getInstance();
				ErrorInfo errorInfo = ErrorCatalog.appendMessage(errorCatalog.enableSettingsError, errMsg);
				throw new KioskSettingsException(errMsg,errorInfo);
			}
		} else {
			AppLogger.info(TAG, "XML map is empty. So no need to process enable device settings command");
		}

		return true;
	}

	@Override
	protected void acknowledgeToServer(String serviceUrl, String responseXml) {
		AcknowledgeServerHelper.getInstance().sendAcknowledgement(this.context, serviceUrl, responseXml, TAG);
	}
}

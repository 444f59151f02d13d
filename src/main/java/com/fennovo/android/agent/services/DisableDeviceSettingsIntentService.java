/*
 * Closes a temporary settings window when the disable-settings action arrives, and locks the kiosk
 * again if the device is in one. The action listener is registered with BaseReceiver on initialize
 * and removed on uninitialize. onIntent first clears both stored settings timing values, so the
 * boot-time check no longer finds an open window. The kiosk is reapplied only when the device is
 * in secure or lock-task kiosk mode and the settings package is not among the kiosk's allowed
 * packages.
 */
package com.fennovo.android.agent.services;

import android.content.Intent;

import com.fennovo.android.agent.error.AppException;
import com.fennovo.android.agent.handler.KioskHandler;
import com.fennovo.android.agent.preferences.AgentPreferences;
import com.fennovo.android.agent.preferences.DeviceStatusPrefs;
import com.fennovo.android.agent.utils.CommonUtils;
import com.fennovo.android.agent.utils.helper.PackageInfoHelper;
import com.fennovo.android.madp.logging.AppLogger;
import com.fennovo.intenthandlers.BaseIntentHandler;
import com.fennovo.receivers.BaseReceiver;

public class DisableDeviceSettingsIntentService extends BaseIntentHandler {

	private static final String TAG = DisableDeviceSettingsIntentService.class.getSimpleName();
	public static final String ACTION_DISABLE_SETTINGS = "com.fennovo.android.agent.ACTION_DISABLE_SETTINGS";
	
	public DisableDeviceSettingsIntentService() {

		super(TAG, AgentState.NONE);
	}

	@Override
	protected void onInitialize() {

		BaseReceiver.registerListener(ACTION_DISABLE_SETTINGS, getClass());
	}

	@Override
	protected void onIntent(Intent intent) {
		
		if (ACTION_DISABLE_SETTINGS.equals(intent.getAction())) {
			
			AppLogger.debug(TAG, "Received action to disable settings");
			
			DeviceStatusPrefs statusPrefs = new DeviceStatusPrefs(this);
			AgentPreferences settings = new AgentPreferences(this);
			
			// Both values are zeroed before any kiosk check, so the window counts as closed even
			// when nothing else needs doing.
			settings.setSettingsEnabledTime(0L);
			settings.setEnableDeviceSettingsInterval(0L);
			
			if (!statusPrefs.isSecureStatus() && !statusPrefs.isLocktaskModeStatus()) {
				
				AppLogger.info(TAG, "Device is not in kiosk mode. So no need to disable settings");
			}
			else if (CommonUtils.getKioskAllowedPackages(this).contains("com.android.settings")) {
				
				AppLogger.debug(TAG, "Settings is allowed. No need to disable Settings");
			}
			else {
				
				AppLogger.debug(TAG, "Settings is not allowed");
				
				try {

					if (statusPrefs.isSecureStatus()) {

						PackageInfoHelper packageInfoHelper = new PackageInfoHelper(this);
						// A version code of 0 is taken to mean the kiosk app is not installed.
						int versionCode = packageInfoHelper.getAppVersionCode("com.fennovo.onemkiosk");

						if (versionCode != 0) {

							KioskHandler kioskHandler = new KioskHandler(this);
							kioskHandler.applyPendingKiosk();

							// From version 20 up, only the pending kiosk is reapplied; lower
							// versions also get a broadcast with SETTINGS_REQUIRED false. For
							// example, version 15 gets both, and version 25 gets only the reapply.
							if (versionCode < 20) {

								AppLogger.debug(TAG, "Sending broadcast for disabling settings app");
								Intent launcherIntent = new Intent("com.fennovo.agent.appblocker.KIOSK_SETTINGS");
								launcherIntent.putExtra("SETTINGS_REQUIRED", false);
								sendBroadcast(launcherIntent);
							}
						} else {
							AppLogger.info(TAG, "Kiosk version code not found. Kiosk must not be installed "
									+ "so no need to process enable device settings command");
						}
					}	
					else if (statusPrefs.isLocktaskModeStatus()) {
						
						CommonUtils.enableKioskMode(this);
					}
				} 
				catch (AppException e) {
					
					// On failure the timing values stay cleared, so this action does not retry by
					// itself.
					AppLogger.error(TAG, "Error occured while applying kiosk again after enable setting interval is completed. " + e.getMessage(), e);
				}
			}
		}
	}

	@Override
	protected void onUninitialize() {
		
		BaseReceiver.unregisterListener(ACTION_DISABLE_SETTINGS, getClass());
	}
}

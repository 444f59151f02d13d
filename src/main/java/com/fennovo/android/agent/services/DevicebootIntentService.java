/*
 * Re-applies the agent's managed state after the device starts up, handling each start intent on
 * the IntentService worker thread. Nearly all of the work needs the device admin to be active; if
 * it is not, only the final boot-task call runs. With the admin active, it restores clipboard
 * protection and the IMAP proxy, puts the kiosk back if it was on before boot, and restarts app
 * blocking, alarms and the EDM update. It then starts fence, find-my-device and location tracking
 * from the first active profile, applies compliance and safe-boot restrictions, and schedules or
 * fires the disabling of temporarily enabled settings. CommonUtils.finishBootTask is reached on
 * both branches.
 */
package com.fennovo.android.agent.services;

import android.app.IntentService;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.google.android.apps.work.dpcsupport.AndroidForWorkAccountSupport;
import com.fennovo.android.agent.MainApplication;
import com.fennovo.android.agent.admin.DeviceAdmin;
import com.fennovo.android.agent.database.DatabaseManager;
import com.fennovo.android.agent.error.AppException;
import com.fennovo.android.agent.handler.DeviceCommands;
import com.fennovo.android.agent.handler.DeviceComplianceHandler;
import com.fennovo.android.agent.handler.KioskHandler;
import com.fennovo.android.agent.model.AnalyticsConfiguration;
import com.fennovo.android.agent.model.DeviceKeys;
import com.fennovo.android.agent.model.KioskPayload;
import com.fennovo.android.agent.model.LocationTrackingPayload;
import com.fennovo.android.agent.model.ProfilePayloadHeader;
import com.fennovo.android.agent.preferences.AgentPreferences;
import com.fennovo.android.agent.utils.CommonUtils;
import com.fennovo.android.agent.utils.Constants;
import com.fennovo.android.agent.utils.helper.DeviceBootHelper;
import com.fennovo.android.agent.utils.helper.AfwEnvironmentCallback;
import com.fennovo.android.agent.utils.helper.CommunicationModeHelper;
import com.fennovo.android.agent.utils.helper.GeofenceHelper;
import com.fennovo.android.agent.utils.helper.LocationTrackingHelper;
import com.fennovo.android.madp.logging.AppLogger;
import com.fennovo.communicator.message.SamsungKIOSK;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class DevicebootIntentService extends IntentService{

    /**
     * The name passed to super is the name of the IntentService's worker thread.
     */
    public DevicebootIntentService() {
    	//assign a name here...
        super("DevicebootIntentService");
    }

    @Override
    protected void onHandleIntent(Intent i) {
    	DeviceBootHelper helper = new DeviceBootHelper(this);
		AppLogger.info("1Mobility", "From Device Helper.... doing the task");
		// deviceCommands is assigned here because the admin check on it decides whether any boot
		// work runs.
		helper.deviceCommands = new DeviceCommands(helper.context);

		if (helper.deviceCommands.isAdminActive()) {

			AppLogger.info(DeviceBootHelper.TAG, "Device admin is found active");
			// preferences is set here, before the clipboard, IMAP proxy and all later preference
			// reads use it.
			helper.preferences = new AgentPreferences(helper.context);
			DeviceBootHelper.enableClipboardProtection(helper.context, helper.preferences);
			DeviceBootHelper.readClipboardFlag(helper.preferences);
			DeviceBootHelper.startImapProxy(helper.context, helper.preferences);
			// Read once and reused for the kiosk check, the fence check and location tracking;
			// element 0 is the only profile ever used.
			List<ProfilePayloadHeader> profiles = helper.database.getActiveProfiles();

			// The kiosk is restored only when lock-task mode is not recorded, secure status is
			// set, and the first active profile has at least one kiosk payload.
			if (!helper.statusPrefs.isLocktaskModeStatus()) {

				if (helper.statusPrefs.isSecureStatus()) {

					AppLogger.debug(DeviceBootHelper.TAG, "Kiosk was enabled before device boot, so enabling the kiosk again");

					if (profiles != null && profiles.size() > 0) {

						List<KioskPayload> kioskPayloads = DatabaseManager.getInstance(helper.context).getKioskPayloads(profiles.get(0));

						if (kioskPayloads != null && kioskPayloads.size() > 0) {

							AppLogger.debug(DeviceBootHelper.TAG, "Secure Launcher is available so we need to inovke it");
							KioskHandler kioskHandler = new KioskHandler(helper.context);
							AppLogger.debug("KioskCommand", "Enabling kiosk on Device boot");
							List<ProfilePayloadHeader> activeProfiles = DatabaseManager.getInstance(kioskHandler.context).getActiveProfiles();

							if (activeProfiles != null && activeProfiles.size() > 0) {

								List<KioskPayload> activeKioskPayloads = DatabaseManager.getInstance(kioskHandler.context).getKioskPayloads(activeProfiles.get(0));

								if (activeKioskPayloads != null && activeKioskPayloads.size() > 0) {

									try {

										KioskPayload payload = activeKioskPayloads.get(0);

										// Both values being non-zero means a temporary settings
										// window is still recorded, so the settings app is put
										// back into the payload before it is stored and applied.
										// The block near the end, which reads the same two values,
										// decides when that window closes.
										if (kioskHandler.preferences.getEnableDeviceSettingsInterval() != 0L
												&& kioskHandler.preferences.getSettingsEnabledTime() != 0L) {

											AppLogger.debug("KioskCommand", "As setting in enabled by command, adding settings app in kiosk payload.");
											kioskHandler.addSettingsApp(payload);
										}
										else {
											AppLogger.debug("KioskCommand", "No need to add settings in kiosk payload explicitly");
										}

										// The payload is stored before the kiosk object is built
										// from it and applied; an AppException from any of these
										// steps is logged and boot handling goes on.
										new KioskHandler(kioskHandler.context).storeKioskPayload(payload);
										SamsungKIOSK kiosk = CommonUtils.buildSamsungKiosk(true, payload);
										new KioskHandler(kioskHandler.context).applySamsungKiosk(kiosk);
									}
									catch (AppException e) {

										AppLogger.error("KioskCommand", "Failed to enable Kiosk", e);
									}
								}
							}
						}
					}
				}
				else {
					AppLogger.debug(DeviceBootHelper.TAG, "Kiosk was not enabled before device boot");
				}
			}

			Context context = helper.context;
			// App blocking is started and restricted apps are refreshed from the stored fence data
			// for the active profile id, whatever the kiosk state.
			AppBlockerServiceV1.start(context);
			int activeProfileId = DatabaseManager.getInstance(context).getActiveProfileId();
			AppLogger.debug("1Mobility", "Active ProfileId: " + activeProfileId);
			helper.wifiManager.getConnectionInfo().getSSID().replace("\"", "");
			String fenceData = helper.preferences.getFenceData();
			new GeofenceHelper(context).refreshRestrictedApps(fenceData, null, activeProfileId);
			AppLogger.debug(DeviceBootHelper.TAG, "AppBlocker service started");

			AppLogger.debug(helper.getClass().getSimpleName(), "Initializing Alarm manager and restarting the EDMUpdate service");
			MainApplication.getInstance().initAlarmManager();
			helper.deviceCommands.startEdmUpdate();

			List<DeviceKeys> deviceKeys = DatabaseManager.getInstance(helper.context).getDeviceKeys();

			// A proximity fence is started only when an activation key exists and there is an
			// active profile.
			if (deviceKeys != null && deviceKeys.size() > 0) {

				AppLogger.debug(DeviceBootHelper.TAG, "Found activation key in database, checking fence to apply");

				if (profiles != null && profiles.size() > 0) {

					if (CommonUtils.hasProximityFence(helper.context)) {

						Intent geofenceIntent = new Intent(MainApplication.getInstance(), GeofenceLocationServiceV1.class);
						AppLogger.info(DeviceBootHelper.TAG, "Starting GeofenceLocationService from DeviceBootHelper");
						// The geofence service gets the stored min_distance, which is 0 when no
						// value is stored; a Fetch_Location local broadcast follows it.
						geofenceIntent.putExtra(Constants.INTENT_EXTRA_MIN_DISTANCE,
								helper.preferences.sharedPreferences.getInt("min_distance", 0));
						helper.context.startService(geofenceIntent);
						Intent locationIntent = new Intent("Fetch_Location");
						MainApplication.getInstance();
						MainApplication.sendLocalBroadcast(locationIntent);
					}
					else {
						AppLogger.debug(DeviceBootHelper.TAG, "No proximity based fence found for this device.");
					}
				}
				else {
					AppLogger.debug(DeviceBootHelper.TAG, "There is no active profiles.");
				}
			}
			else {
				AppLogger.info(DeviceBootHelper.TAG, "No active key found in database, can not apply fence");
			}

			String communicationMode = helper.database.getUserProfileValue("CommunicationMode");

			// The comparison is called on the constant, so a missing CommunicationMode value is
			// simply not offline and schedules nothing; offline mode schedules a pending intent
			// with 1000L and the communication-mode helper's id.
			if (Constants.CommunicationMode.COMMUNICATION_MODE.OFFLINE_MODE.getValue().equals(communicationMode)) {

				AppLogger.info(DeviceBootHelper.TAG, "Communication mode is in offline_mode, creating pendingIntent");
				CommonUtils.schedulePendingIntent(helper.context, 1000L, CommunicationModeHelper.UNIQUEID);
			}

			MainApplication.getInstance().scheduleAppInstaller();

			if (helper.preferences.isAgentUpdateAvailable()) {
				MainApplication.getInstance().showNotification("AGENT_UPDATE_AVAILABLE");
			}

			if (helper.preferences.isAgentEndOfLife()) {
				MainApplication.getInstance().showNotification("AGENT_END_OF_LIFE");
			}

			// The reboot-pending flag is cleared once boot handling gets this far, so a reboot
			// requested before this boot is treated as done.
			new AgentPreferences(MainApplication.getInstance()).setRebootPending(false);

			if (CommonUtils.isComplianceAgentInstalled(helper.context)) {

				Intent complianceIntent = new Intent();
				complianceIntent.setAction("com.fennovo.agent.compliance.ACTION_DEVICE_BOOT");
				MainApplication.getInstance().dispatchIntent(complianceIntent);
			}

			// Policies are applied only when a compliance profile exists, but compliance is
			// checked on every boot with the admin active.
			if (CommonUtils.hasComplianceProfile(helper.context)) {

				new DeviceComplianceHandler(helper.context);
				DeviceComplianceHandler.applyPolicies();
			}

			new DeviceComplianceHandler(helper.context);
			DeviceComplianceHandler.checkCompliance();

			if (CommonUtils.hasFindMyDevicePayload(helper.context)) {

				AppLogger.debug(DeviceBootHelper.TAG, "Found FindMyDevice payload in active profile");
				CommonUtils.startFindMyDevice(helper.context);
			}

			if (profiles != null && profiles.size() > 0) {

				// Only the first tracking payload of the first active profile starts tracking; a
				// null or empty list leaves tracking off.
				List<LocationTrackingPayload> trackingPayloads = profiles.get(0).getmLocationTrackingPayload();

				if (trackingPayloads != null && trackingPayloads.size() > 0) {
					LocationTrackingHelper.getInstance().startTracking(trackingPayloads.get(0));
				}
			}

			if (new AgentPreferences(MainApplication.getInstance()).isSafeBootRestrictionRequested()) {

				DevicePolicyManager policyManager = (DevicePolicyManager) helper.context.getSystemService("device_policy");
				ComponentName adminComponent = DeviceAdmin.getComponentName(MainApplication.getInstance());

				// addUserRestriction exists from API 21. The request flag is cleared only after
				// the restriction is added, so on older versions it stays set and is seen again on
				// every boot.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

					AppLogger.info(DeviceBootHelper.TAG, "Adding restriction for Safe Mode Boot, user requested to enable by token");
					policyManager.addUserRestriction(adminComponent, "no_safe_boot");
					new AgentPreferences(MainApplication.getInstance()).setSafeBootRestrictionRequested(false);
				}
			}

			AnalyticsConfiguration configuration = DatabaseManager.getInstance(MainApplication.getInstance())
					.getAnalyticsConfiguration("BootLogs");

			// A missing BootLogs configuration counts as disabled.
			if (configuration != null && configuration.getValue()) {
				DeviceBootHelper.sendBootReport();
			}

			CommonUtils.applyBootSettings(helper.context);

			String accountToken = helper.preferences.getWorkAccountToken();

			// Work account setup runs only when work profiles are supported, no work account has
			// been added yet and a non-empty token was stored; the callback is given the helper
			// and the token.
			if (CommonUtils.isWorkProfileSupported(helper.context) && !CommonUtils.isWorkAccountAdded()
					&& StringUtils.isNotEmpty(accountToken)) {

				new AndroidForWorkAccountSupport(helper.context, DeviceAdmin.getComponentName(helper.context))
						.ensureWorkingEnvironment(new AfwEnvironmentCallback(helper, accountToken));
			}

			AppLogger.info(DeviceBootHelper.TAG, "disableSettingsIfRequired called");
			long interval = helper.preferences.getEnableDeviceSettingsInterval();
			long settingsEnabledTime = helper.preferences.getSettingsEnabledTime();
			AppLogger.debug(DeviceBootHelper.TAG, "SettingsEnabledTime: " + settingsEnabledTime);

			// Example: with an interval of 3600000 ms and settings enabled at time T, a boot at
			// T+1000000 gives elapsed 1000000, so the disable alarm is scheduled 2600000 ms later.
			// A boot at T+4000000 dispatches the disable action at once; this is the action
			// DisableDeviceSettingsIntentService listens for.
			if (interval != 0L && settingsEnabledTime != 0L) {

				AppLogger.info(DeviceBootHelper.TAG, "Interval and settingEnabledTime is not zero");
				long currentTimeMillis = System.currentTimeMillis();
				AppLogger.debug(DeviceBootHelper.TAG, "CurrentTime: " + currentTimeMillis);
				long elapsed = currentTimeMillis - settingsEnabledTime;

				if (elapsed >= interval) {

					AppLogger.debug(DeviceBootHelper.TAG, "Interval to enable settings is completed so initiating process to disable device settings");
					Intent disableIntent = new Intent("com.fennovo.android.agent.ACTION_DISABLE_SETTINGS");
					MainApplication.getInstance().dispatchIntent(disableIntent);
				}
				else {

					AppLogger.info(DeviceBootHelper.TAG, "Initiating alarm to disable settings");
					MainApplication.getInstance().scheduleDisableSettings(interval - elapsed);
				}
			}
			else {

				AppLogger.info(DeviceBootHelper.TAG, "Interval/SettingsEnabledTime is 0. So cannot disable settings.");
				AppLogger.info(DeviceBootHelper.TAG, "Interval: " + interval + ". SettingsEnabledTime: " + settingsEnabledTime);
			}
		}
		else {
			AppLogger.info(DeviceBootHelper.TAG, "Device adming is not active");
		}

		// Reached whether or not the device admin is active.
		CommonUtils.finishBootTask();
    }

    /**
     * Both calls use the application context; stopService comes before startService, so a new
     * start intent is queued for another boot run.
     */
    public static void restart(Context context){
		AppLogger.debug("1Mobility", "Starting DB Service...");
		Intent i = new Intent(context.getApplicationContext(), DevicebootIntentService.class);
		context.getApplicationContext().stopService(i);
		context.getApplicationContext().startService(i);
    }

}

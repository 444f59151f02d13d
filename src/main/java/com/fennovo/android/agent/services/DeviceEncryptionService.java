/*
 * Checks device and SD card encryption against stored policy flags and the battery level. Each
 * start registers a receiver for the battery-changed broadcast. When it arrives, the receiver
 * works out the battery percentage and picks one branch: storage encryption (above 80%), which
 * shows an alert screen; SD card encryption (above 50%), which asks a manufacturer-specific
 * receiver for its status; or cancelling the encryption alarm. onCreate must run first, because it
 * sets up the policy manager and preferences that the receiver reads. onHandleIntent only logs.
 */
package com.fennovo.android.agent.services;

import android.app.IntentService;
import android.app.admin.DevicePolicyManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.fennovo.android.agent.MainApplication;
import com.fennovo.android.agent.admin.DeviceAdmin;
import com.fennovo.android.agent.database.DatabaseManager;
import com.fennovo.android.agent.handler.DeviceCommands;
import com.fennovo.android.agent.preferences.AgentPreferences;
import com.fennovo.android.agent.preferences.DeviceStatusPrefs;
import com.fennovo.android.agent.ui.info.EncryptionAlertActivity;
import com.fennovo.android.agent.utils.CommonUtils;
import com.fennovo.android.agent.utils.DeviceInfo;
import com.fennovo.android.madp.logging.AppLogger;

import java.util.ArrayList;

/**
 * The service is an extension of IntentService so that it is executed on
 * separate thread.
 */
public class DeviceEncryptionService extends IntentService {

	private static final String TAG = "DeviceEncryptionService";
	DevicePolicyManager devicePolicyManager;
	/**
	 * Both thresholds are compared with ">", so a reading of exactly 80 (or 50) does not pass.
	 */
	private static final int BATTERY_LEVEL_STORAGE_ENCRYPTION = 80;
	private static final int BATTERY_LEVEL_SDCARD_ENCRYPTION = 50;
	private Object lock = new Object();
	/**
	 * Stays -1 until a valid reading arrives, and -1 fails both thresholds, so a broadcast with
	 * missing level or scale extras skips encryption.
	 */
	int batteryLevel = -1;
	AgentPreferences agentSettings;

	public DeviceEncryptionService() {
		super("DeviceEncryptionService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		AppLogger.debug(TAG, "onhandle intent");
	}

	private ComponentName adminComponent;

	/**
	 * The service is being created
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		devicePolicyManager = (DevicePolicyManager) getSystemService(Context.DEVICE_POLICY_SERVICE);
		adminComponent = new ComponentName(this, DeviceAdmin.class);
		agentSettings = new AgentPreferences(this);
		AppLogger.debug(TAG, "onCreate");
	}

	/**
	 * The service is no longer used and is being destroyed
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();

	}

	/**
	 * The service is starting, due to a call to startService()
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		AppLogger.debug(TAG, "Starting the service");

		AppLogger.debug(TAG, "Getting battery status");
		BroadcastReceiver battery_receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// Unregistering first makes each start handle a single battery reading.
				// Battery-changed is a sticky broadcast, so the current value is delivered as soon
				// as the receiver is registered.
				context.unregisterReceiver(this);
				int rawlevel = intent.getIntExtra("level", -1);
				int scale = intent.getIntExtra("scale", -1);
				int level = -1;
				if (rawlevel >= 0 && scale > 0) {
					// Integer division truncates. For example, level 161 with scale 200 gives 80,
					// which is still not above 80.
					level = (rawlevel * 100) / scale;
					batteryLevel = level;
				}

				AppLogger.debug(TAG, "Battery Level Remaining: " + level + "%");

				// The storage flag takes precedence: the SD card flag is looked at only when
				// storage encryption is not requested.
				if (agentSettings.getStorageEncryption()) {
					// Check for device encryption
					if (batteryLevel > BATTERY_LEVEL_STORAGE_ENCRYPTION) {
						// Load new encryptionscreen
						// Check device encryption
						if (devicePolicyManager.getStorageEncryptionStatus() == DevicePolicyManager.ENCRYPTION_STATUS_ACTIVE ||
								devicePolicyManager.getStorageEncryptionStatus() == DevicePolicyManager.ENCRYPTION_STATUS_ACTIVATING){
							// Clearing the flag and cancelling the alarm stops later runs from
							// prompting again once encryption is active or in progress.
							agentSettings.setStorageEncryption(false);
							AppLogger
							.debug(TAG,
									"Storage Encryption is already encrypted or being encrypted, removing alarm manager");
							DeviceCommands deviceCommands = new DeviceCommands(
									DeviceEncryptionService.this);
							deviceCommands.cancelEncryptionAlarm();
						}
						else {
							AppLogger.debug(TAG,
									"Loading Custom Device Encryption Screen");
							// Add setting application as excused app in
							// KIOSK mode
							DeviceStatusPrefs devicePrefs = new DeviceStatusPrefs(
									DeviceEncryptionService.this);
							
							// Settings is only added as an excused app when the secure status is
							// set. Otherwise no change to excused apps is needed.
							if (devicePrefs.isSecureStatus()) {
								DatabaseManager dbManager = DatabaseManager
										.getInstance(DeviceEncryptionService.this);

								// The stored identifiers are matched against the package name
								// wrapped in double quotes, so only a quoted entry such as
								// "com.android.settings" counts as present.
								if (!dbManager
										.getActiveKioskAppIdentifier()
										.contains(
												"\"" + "com.android.settings"
														+ "\"")) {

									ArrayList<String> settingsPackage = new ArrayList<String>();
									settingsPackage
											.add("com.android.settings");

									MainApplication mainApplication = MainApplication
											.getInstance();

									CommonUtils.addExcuseApps(
											mainApplication, settingsPackage,
											false);

								} else {
									AppLogger
											.debug(TAG,
													"Settings is already allowed app in kiosk so not setting it as an excused app.");
								}
							} else {
								AppLogger
										.debug(TAG,
												"Device is not in KIOSK mode. No need to add Settings as an excuse app.");
							}

							Intent encrypt = new Intent(DeviceEncryptionService.this,
									EncryptionAlertActivity.class);
							// A new-task flag is required to start an activity from a service
							// context.
							encrypt.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(encrypt);		
						}
						
					} else {
						AppLogger
								.debug(TAG,
										"Batterry level is below 80% so we ca not start Device encryption");
					}
				} else if (agentSettings.getSdcardEncryption()) {
					// When no external storage is mounted, there is nothing to encrypt, so the
					// alarm is cancelled instead.
					if (CommonUtils.isExternalStorageMounted()) {

						AppLogger.debug(TAG, "SD Card is Available...");
						// Device has sdcard, now do battery check
						if (batteryLevel > BATTERY_LEVEL_SDCARD_ENCRYPTION) {
							// Check sdcard encryption
							checkSdCardEncryption();

						} else {
							AppLogger
									.debug(TAG,
											"Batterry level is below 50% so we ca not start SD Card encryption");
						}
					} else {
						AppLogger
								.debug(TAG,
										"SD Card is not avialable on device, removing SD Card Encryption Alarm Manager");
						DeviceCommands deviceCommands = new DeviceCommands(
								context);
						deviceCommands.cancelEncryptionAlarm();
					}
				} else {
					AppLogger.debug(TAG, "no flags available for Encryption");
					DeviceCommands deviceCommands = new DeviceCommands(
							context);
					deviceCommands.cancelEncryptionAlarm();
				}

				// The check is done; the encryption alarm starts the service again for the next one.
				stopSelf(startId);
			}
		};
		IntentFilter iFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
		registerReceiver(battery_receiver, iFilter);
		// The system does not recreate the service after it is killed; the next check depends on
		// the alarm starting it again.
		return START_NOT_STICKY;
	}

	private void checkSdCardEncryption() {
		AppLogger.debug(TAG, "Checking SD card Encryption");
		
		// The storage flag is cleared before the SD card check.
		agentSettings.setStorageEncryption(false);
		
		// Without this flag, the alarm is cancelled and no SD card request is sent.
		if (new DeviceInfo(this).isSafeFlagSet()) {
			AppLogger.debug(TAG,
					"We have Samsung Device, so need to encrypt the sd card");
				AppLogger.debug(TAG,
						"Sending broadcast to SAFE to get Encryption status.");

				Intent activeEncryptionReceiver = new Intent(
						"fennovo.intent.action.CHECK_ACTIVE_ENCRYPTIONS");
				String manufacturer = CommonUtils.getManufacturer();
				// If the manufacturer is null, no explicit component is set, and the intent goes
				// out as a plain action broadcast.
				if (manufacturer != null) {

					// The target is built from the manufacturer string. For example, "abc" gives
					// package com.fennovo.android.abc and receiver
					// com.fennovo.android.abc.receiver.EncryptionStatusReceiver.
					String package_name = "com.fennovo.android."
							+ manufacturer;
					String class_name = "com.fennovo.android."
							+ manufacturer
							+ ".receiver.EncryptionStatusReceiver";
					activeEncryptionReceiver
							.setClassName(package_name, class_name);
					AppLogger.debug(TAG, "package: " + package_name
							+ " class: " + class_name);

				} else {
					AppLogger.debug(TAG, "Manufacturer is null");

				}

				// Only receivers holding the named permission get this broadcast.
				sendBroadcast(activeEncryptionReceiver,
						"com.fennovo.admin.SECURE_ENTERPRISE");
		} else {
			// Vanilla device,
			DeviceCommands deviceCommands = new DeviceCommands(this);
			deviceCommands.cancelEncryptionAlarm();
			AppLogger
					.debug(TAG,
							"We have vanilla device so no need to perform sd card encryption");
		}

	}
}

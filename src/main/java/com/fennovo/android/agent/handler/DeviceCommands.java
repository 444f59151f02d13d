/*
 * Carries out device-management commands for the agent through Android's DevicePolicyManager and
 * through broadcasts to companion apps: setting the device passcode, applying and later restoring
 * a passcode policy, removing the agent as device admin, and uninstalling one or all managed apps.
 * One instance ties together a Context, the DevicePolicyManager, the agent's admin ComponentName,
 * several preference stores and the DatabaseManager singleton. The first applyPasscodePolicy call
 * snapshots the device's own policy into PolicyPreferences, and restoreDefaultPasscodePolicy later
 * applies that snapshot again. App removal takes one of three routes by device flag: a broadcast
 * to the manufacturer profile receiver on SAFE devices, HtcManager on Htc-flagged devices, or an
 * on-screen prompt elsewhere. Each route also records the app's status in the database.
 */
package com.fennovo.android.agent.handler;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.BadParcelableException;
import android.os.Build;
import android.provider.Settings;

import com.fennovo.android.agent.AppUninstallPopUpActivity;
import com.fennovo.android.agent.InstalledAppCache;
import com.fennovo.android.agent.MainApplication;
import com.fennovo.android.agent.R;
import com.fennovo.android.agent.admin.DeviceAdmin;
import com.fennovo.android.agent.admin.PolicyPreferences;
import com.fennovo.android.agent.database.DatabaseManager;
import com.fennovo.android.agent.error.MdmException;
import com.fennovo.android.agent.services.EDMUpdateService;
import com.fennovo.android.agent.handler.ApplicationInstaller.AppInstallStatus;
import com.fennovo.android.agent.model.AppWrapProfilePayloadHeader;
import com.fennovo.android.agent.model.KioskPayload;
import com.fennovo.android.agent.model.ManagedApplication;
import com.fennovo.android.agent.model.PasscodePayload;
import com.fennovo.android.agent.policy.PasscodePolicy;
import com.fennovo.android.agent.preferences.AgentPreferences;
import com.fennovo.android.agent.preferences.DeviceStatusPrefs;
import com.fennovo.android.agent.services.ClearApplicationConfigurationIntentService;
import com.fennovo.android.agent.services.DeviceEncryptionService;
import com.fennovo.android.agent.services.PasscodeIntentService;
import com.fennovo.android.agent.ui.info.AlertInfoActivity;
import com.fennovo.android.agent.utils.CommonUtils;
import com.fennovo.android.agent.utils.DeviceInfo;
import com.fennovo.android.madp.logging.AppLogger;
import com.fennovo.communicator.message.SamsungKIOSK;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * Each method acts through the DevicePolicyManager and admin component built in the constructor,
 * and the policy calls are skipped when the agent is not an active admin.
 */
public final class DeviceCommands {
	
	/**
	 * Request code shared by startEncryptionAlarm and cancelEncryptionAlarm. Cancelling only finds
	 * the scheduled alarm if both build the same PendingIntent.
	 */
	private static final int DEVICE_ENCRYPTION_ID = 100;
	/**
	 * The shared DatabaseManager instance from getInstance; removeApplication, promptAppUninstall
	 * and wipeManagedApplications read managed-app rows, trust flags and silent-install flags
	 * through it.
	 */
	DatabaseManager database = null;
	private static final int RESULT_ENABLE = 1;
	private static final String TAG = "Commands";
	/**
	 * Extra keys put on the intent that promptAppUninstall sends to AlertInfoActivity: it passes
	 * the package name under PACKAGE_IDENTIFIER and false under APP_INSTALL_UNINSTALL_FLAG when it
	 * asks for an uninstall.
	 */
	public static final String PACKAGE_IDENTIFIER = "package_identifier";
	public static final String INSTALL_APP_IDENTIFIER = "install_app_identifier";
	public static final String APP_INSTALL_UNINSTALL_FLAG = "app_install_uninstall_flag";
	public static final String UNINSTALL_ALL_APPS = "uninstall_all_apps";
	public static final String PACKAGE_IDENTIFIER_JUNIPER = "net.juniper.junos.pulse.android";
	
	/**
	 * Passcode type values
	 */
	private static final String NUMERIC = "numeric";
	private static final String ALPHANUMERIC = "alphanumeric";
	private static final String COMPLEX = "complex";
	private static final String ALPHABETIC = "alphabetic";
	private static final String ANY = "any";
	
	/**
	 * Context instance for MDM
	 */
	public Context context = null;
	
	/**
	 * Device Policy Manager for Device admin
	 */
	public  DevicePolicyManager devicePolicyManager = null;
	
	/**
	 * ComponentName of the Device Admin
	 */
	public ComponentName adminComponent = null;
	
	/**
	 * Access to Passcode policy in prefs 
	 */
	private PolicyPreferences passcodePolicyStore = null;
	/**
	 *  Device Admin flags
	 */
	private DeviceStatusPrefs adminFlags;


	/**
	 * Access to encryption preferences
	 */
	private AgentPreferences encryptionHelper = null;
	/**
	 *  Dialog builder
	 */
	private static AlertDialog.Builder builder = null;
	
	/**
	 * Constructor
	 * @param ctx
	 */
	public DeviceCommands(Context ctx) {
		context = ctx;
		// Every later admin call goes through this manager and the component below. The component
		// names DeviceAdmin in the caller's package, and that must be the receiver the user
		// activated for isAdminActive to return true.
		devicePolicyManager = (DevicePolicyManager) ctx.getSystemService(Context.DEVICE_POLICY_SERVICE);
		adminComponent = new ComponentName(context, DeviceAdmin.class);
		passcodePolicyStore = new PolicyPreferences(context);
		encryptionHelper = new AgentPreferences(context);
		// builder is static, so each new DeviceCommands replaces it with one bound to its own
		// Context, and clearDevicePasscode shows its dialog through whichever instance was built
		// last.
		builder = new AlertDialog.Builder(context);
		database = DatabaseManager.getInstance(context);
		// Holds the flag that removeApplication, promptAppUninstall and wipeManagedApplications
		// read to learn whether the onemsync app's device admin has been removed before they touch
		// that package.
		adminFlags = new DeviceStatusPrefs(ctx);
	}
	
	/**
	 * Clear the device passcode
	 * @return 
	 */
	public final boolean clearDevicePasscode(final String passcode) {
		
		// Stays false unless both resetPassword calls run, and then takes the result of the second
		// one. A failed first reset, an inactive admin or a swallowed BadParcelableException
		// therefore all return false.
		boolean flag = false;
		
		// Under an automated UI test monkey the passcode is left untouched: a dialog is shown
		// instead and the method returns false. show() can throw a RuntimeException when the
		// builder's Context cannot host a window, so the exception is caught and only logged.
		if(ActivityManager.isUserAMonkey()){
			builder.setMessage(context.getResources().getString(R.string.cmd_some_app_rest_pwd_mg));
			builder.setPositiveButton("I admit defeat", null);
			try {
				builder.show();
			} catch (RuntimeException e) {
				AppLogger.debug(TAG, "Unable to show reset dialog: " + e.getMessage());
			}
		}else{
			AppLogger.debug(TAG, "You can clear the Device passcode!!!");
			// When the agent is not an active admin nothing is changed and flag stays false.
			if(devicePolicyManager.isAdminActive(adminComponent)) {
				try {
					// The current quality and minimum length are read first so they can be put
					// back after the reset, whatever its result.
					int quality = devicePolicyManager.getPasswordQuality(adminComponent);
					int minLength = devicePolicyManager.getPasswordMinimumLength(adminComponent);
					//Reset the device passcode policy to allow impromptu reset so as to clear the device passcode.	
					devicePolicyManager.setPasswordQuality(adminComponent, DevicePolicyManager.PASSWORD_QUALITY_UNSPECIFIED);
					// With quality unspecified and a minimum length of 0, resetPassword no longer
					// rejects a passcode for failing the policy, so the interim PIN and the
					// requested passcode can both be set.
					devicePolicyManager.setPasswordMinimumLength(adminComponent, 0);

					AppLogger.info(TAG, "Clearing password by hax way");

					String fixedPin = "0000";
					// The device is first set to a fixed interim PIN, and the requested passcode
					// is set only if that succeeds. RESET_PASSWORD_REQUIRE_ENTRY keeps other
					// admins from changing the password again until the user has entered it.
					boolean reset = devicePolicyManager.resetPassword(fixedPin.trim(), DevicePolicyManager.RESET_PASSWORD_REQUIRE_ENTRY);
					if (reset) {

						// The requested passcode is set while the relaxed policy is still in
						// force. If it trims to an empty string, resetPassword removes the
						// password instead of setting one.
						reset = devicePolicyManager.resetPassword(passcode.trim(), DevicePolicyManager.RESET_PASSWORD_REQUIRE_ENTRY);
						AppLogger.info(TAG, "Cleared password successfully");
					} else {
						AppLogger.info(TAG, "Clearing password failed");
					}
					//Set the passcode policy to the original.
					devicePolicyManager.setPasswordQuality(adminComponent, quality);
					// The saved quality and length are restored in both branches, so the device
					// policy ends as it was before the call.
					devicePolicyManager.setPasswordMinimumLength(adminComponent, minLength);
					flag = reset;
				} catch (BadParcelableException bpe) {
				} 
			}
		}
		return flag;
	}
	
	/**
	 * Sets the given passcode as the device passcode, the way clearDevicePasscode does.
	 */
	public final boolean resetPasscode(final String passcode) throws MdmException {
		// Delegates to clearDevicePasscode, so the passcode goes through the same interim-PIN
		// reset and the same boolean comes back. MdmException is declared, but nothing on this
		// path throws it.
		return clearDevicePasscode(passcode);
	}

	/**
	 * Starts the EDM update check.
	 */
	public final void startEdmUpdate() {
		// Hands the work to EDMUpdateService's static starter with this instance's Context;
		// nothing here waits for it to finish.
		EDMUpdateService.startEdmUpdate(context);
	}

	/**
	 * Check whether admin is enabled
	 * @return true if admin has been enabled, false otherwise
	 */
	public final boolean isAdminActive() {
		return devicePolicyManager.isAdminActive(adminComponent);
	}
	
	/**
	 * Remove the Agent as active device admin
	 * 
	 * @return true if the active device admin was removed, false otherwise
	 */
	public final boolean removeDeviceAdmin() {
		// True only when this call reached removeActiveAdmin; each guard that fails leaves it
		// false.
		boolean status = false;
		if (devicePolicyManager!=null && adminComponent!=null) {
			List<ComponentName> activeAdmins = devicePolicyManager.getActiveAdmins();
			if (activeAdmins != null && activeAdmins.size() > 0) {
				AppLogger.info(TAG, "active admins: " + activeAdmins.toString());
				// The membership test uses the component from DeviceAdmin.getComponentName on the
				// application Context, while isAdminActive and removeActiveAdmin below use
				// adminComponent from this instance's Context. Both must name the same receiver
				// for the removal to happen.
				boolean containsAgentComponent = activeAdmins.contains(DeviceAdmin.getComponentName(MainApplication.getInstance()));
				if (containsAgentComponent) {
					AppLogger.info(TAG, "active admins contains agent component name");
					if (!devicePolicyManager.isAdminActive(adminComponent)) {
						// not active
						AppLogger.info(TAG, "### Device Admin is not active.");
						status = false;
					}
					else {
						AppLogger.info(TAG, "Device admin is active, removing active admin");
						// removeActiveAdmin gives no result of its own, so true reports that the
						// removal was requested.
						devicePolicyManager.removeActiveAdmin(adminComponent);
						status = true;
					}
				}
			}
		}
		else{
			AppLogger.debug(TAG, "Device admin is not available");
		}
		return status;
	}
	
	/**
	 * Activate the Passcode policy
	 * @param payload
	 */
	@SuppressWarnings("deprecation")
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public final void applyPasscodePolicy(PasscodePayload payload) {
		// Holds the screen-off timeout read from system settings, in milliseconds, while the
		// device's own policy is being snapshotted.
		int secure_timeout=0;
		
		// A null payload changes nothing, not even the snapshot of the device's default policy.
		if (null == payload) {
			return;
		}
		//Cache the current device passcode policy so that it can be reverted.
		if(passcodePolicyStore.getPasscodePolicy() == null){
			// Runs only while PolicyPreferences holds no cached policy: the device's current
			// settings are captured so restoreDefaultPasscodePolicy can put them back later. Once
			// the cache exists, later calls go straight to applying the payload.
			PolicyPreferences localStore = passcodePolicyStore;
			PasscodePolicy passcodePolicy = new PasscodePolicy();
			// If the agent is not an active admin, the snapshot keeps PasscodePolicy's default
			// field values, and those are what gets cached.
			if(devicePolicyManager.isAdminActive(adminComponent)){
				passcodePolicy.passwordQuality = devicePolicyManager.getPasswordQuality(adminComponent);
				passcodePolicy.passwordMinLength = devicePolicyManager.getPasswordMinimumLength(adminComponent);
				passcodePolicy.promptForPwdAfter = devicePolicyManager.getMaximumTimeToLock(adminComponent);
				// SCREEN_OFF_TIMEOUT is stored in milliseconds, with 3000 used when the setting is
				// missing. The value is cached as it is and handed back unchanged to
				// setScreenLockAndTimeout on restore.
				secure_timeout = Settings.System.getInt(
						new ScreenTimeoutPolicy(context).context.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT,3000);
				passcodePolicy.deviceAutoLockAfter = secure_timeout;
				passcodePolicy.maxFailedAttempt = devicePolicyManager.getMaximumFailedPasswordsForWipe(adminComponent);
				
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
					passcodePolicy.passwordAge = devicePolicyManager.getPasswordExpirationTimeout(adminComponent);
					passcodePolicy.numOfComplexCharsInPwd = devicePolicyManager.getPasswordMinimumSymbols(adminComponent);
					passcodePolicy.passwordHistory = devicePolicyManager.getPasswordHistoryLength(adminComponent);
					
					// Encryption counts as required in the snapshot when storage is already
					// encrypted or is being encrypted, so a later restore does not ask to drop
					// encryption that was in place before the policy arrived.
					if(devicePolicyManager.getStorageEncryptionStatus() == DevicePolicyManager.ENCRYPTION_STATUS_ACTIVE
							|| devicePolicyManager.getStorageEncryptionStatus() == DevicePolicyManager.ENCRYPTION_STATUS_ACTIVATING){
						
						passcodePolicy.requireStorageEncryption = true;
						
					}else{
						
						passcodePolicy.requireStorageEncryption = false;
					}
					passcodePolicy.requireSdCardEncryption = false;
				}
				// The agent's own encryption flags are cleared and the repeating encryption alarm
				// is cancelled, so no earlier encryption request keeps running while the snapshot
				// is taken.
				encryptionHelper.setStorageEncryption(false);
				encryptionHelper.setSdcardEncryption(false);
				
				// Cancel Encrypton Alarm
				cancelEncryptionAlarm();
			}
			
			// A fresh editor collects only the keys whose values differ from what is already
			// stored, and one commit writes them all.
			localStore.editor = localStore.prefs.edit();
			
			// Each field is compared with the stored value before it is put, so unchanged keys are
			// left alone. Example: a stored pwd_min_length of 4 and a snapshot value of 4 produce
			// no write for that key.
			if (!passcodePolicy.passcodePriority.equalsIgnoreCase(localStore.prefs.getString("passcode", "required"))) {
				localStore.editor.putString("passcode", passcodePolicy.passcodePriority);
			}
			if (passcodePolicy.passwordQuality != localStore.getPasswordQuality()) {
				localStore.editor.putInt("pwd_quality", passcodePolicy.passwordQuality);
			}
			if (passcodePolicy.passwordMinLength != localStore.getMinPasswordLength()) {
				localStore.editor.putInt("pwd_min_length", passcodePolicy.passwordMinLength);
			}
			if (passcodePolicy.passwordAge != localStore.getPasswordAge()) {
				localStore.editor.putLong("pwd_age", passcodePolicy.passwordAge);
			}
			if (passcodePolicy.deviceAutoLockAfter != localStore.getAutoLockMinutes()) {
				localStore.editor.putInt("auto_lock_minutes", passcodePolicy.deviceAutoLockAfter);
			}
			if (passcodePolicy.passwordMinUppercase != localStore.prefs.getInt("pw_min_caps_letter", 0)) {
				localStore.editor.putInt("pw_min_caps_letter", passcodePolicy.passwordMinUppercase);
			}
			if (passcodePolicy.numOfComplexCharsInPwd != localStore.getMinSymbols()) {
				localStore.editor.putInt("pw_min_symbols", passcodePolicy.numOfComplexCharsInPwd);
			}
			if (passcodePolicy.maxFailedAttempt != localStore.getMaxFailedAttempts()) {
				localStore.editor.putInt("pwd_max_attempt", passcodePolicy.maxFailedAttempt);
			}
			if (passcodePolicy.promptForPwdAfter != localStore.getPromptForPasscode()) {
				localStore.editor.putLong("prompt_for_passcode", passcodePolicy.promptForPwdAfter);
			}
			if(passcodePolicy.passwordHistory!=localStore.getPasswordHistory()){
				localStore.editor.putInt("pwd_history", passcodePolicy.passwordHistory);
			}
			// For the two encryption booleans the write is skipped only when both the snapshot
			// value and the stored flag are true; every other combination writes the snapshot
			// value.
			if(!passcodePolicy.requireStorageEncryption || !localStore.isStorageEncrypted()){
				localStore.editor.putBoolean("storage_enc", passcodePolicy.requireStorageEncryption);
			}
			if(!passcodePolicy.requireSdCardEncryption || !localStore.isSdStorageEncrypted()){
				localStore.editor.putBoolean("sd_storage_enc", passcodePolicy.requireSdCardEncryption);
			}
			// The policy fields are committed before the marker below is written, so the marker is
			// only saved after them.
			localStore.editor.commit();
			localStore.editor = localStore.prefs.edit();
			// Records that the device's default passcode policy has been captured.
			localStore.editor.putBoolean("default_passcode_policy_flag", true);
			localStore.editor.commit();
			AppLogger.debug(TAG, "Default Passcode policy of device has been saved to prefs");
		}
		AppLogger.debug(TAG, "Updating passcode policy " + payload.toString());
		// The payload is applied only while the agent is an active admin and the payload names a
		// passcode type. Otherwise only a log line is written and PasscodeIntentService is not
		// started.
		if(devicePolicyManager.isAdminActive(adminComponent)){
			if(StringUtils.isNotEmpty(payload.getPasscodeType())){
				// Type strings are matched case-insensitively: alphanumeric, numeric, alphabetic,
				// any (PASSWORD_QUALITY_SOMETHING) and complex. Any other non-empty type leaves
				// the current quality as it was, and the rest of the payload is still applied.
				if(payload.getPasscodeType().equalsIgnoreCase(ALPHANUMERIC)){
					devicePolicyManager.setPasswordQuality(adminComponent, DevicePolicyManager.PASSWORD_QUALITY_ALPHANUMERIC);
				}else if(payload.getPasscodeType().equalsIgnoreCase(NUMERIC)){
					devicePolicyManager.setPasswordQuality(adminComponent, DevicePolicyManager.PASSWORD_QUALITY_NUMERIC);
				}else if (payload.getPasscodeType().equalsIgnoreCase(ALPHABETIC)){
					devicePolicyManager.setPasswordQuality(adminComponent, DevicePolicyManager.PASSWORD_QUALITY_ALPHABETIC);
				}else if (payload.getPasscodeType().equalsIgnoreCase(ANY)) {
					devicePolicyManager.setPasswordQuality(adminComponent, DevicePolicyManager.PASSWORD_QUALITY_SOMETHING);
				}else if (payload.getPasscodeType().equalsIgnoreCase(COMPLEX)){
					devicePolicyManager.setPasswordQuality(adminComponent, DevicePolicyManager.PASSWORD_QUALITY_COMPLEX);
				}
				AppLogger.debug(TAG, "Password quality set to " + devicePolicyManager.getPasswordQuality(adminComponent));
				// Each setting is written only when the device value differs from the payload, and
				// the log that follows reads the value back from the manager.
				if(devicePolicyManager.getPasswordMinimumLength(adminComponent) != payload.getMinLength()){
					devicePolicyManager.setPasswordMinimumLength(adminComponent, payload.getMinLength());
				}
				AppLogger.debug(TAG, "Password Min length set to " + devicePolicyManager.getPasswordMinimumLength(adminComponent));
				
				ScreenTimeoutPolicy screenLockPolicyHandler = new ScreenTimeoutPolicy(context);
				// getMaxInactivity is in minutes and is converted to milliseconds here. Example: 5
				// minutes becomes 5 × 60000 = 300000 ms.
				ScreenTimeoutPolicy.setScreenLockAndTimeout(adminComponent, devicePolicyManager,payload.getMaxInactivity()*60000);
				
				if(devicePolicyManager.getMaximumFailedPasswordsForWipe(adminComponent) != payload.getMaxFailedAttempt()){
					devicePolicyManager.setMaximumFailedPasswordsForWipe(adminComponent, payload.getMaxFailedAttempt());
				}
				AppLogger.debug(TAG, "Maximum failed password set to " + devicePolicyManager.getMaximumFailedPasswordsForWipe(adminComponent));
			
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
					
					// The letter, case, non-letter, digit and symbol minimums are applied only
					// when the quality now in force is complex. The quality is read back from the
					// manager, so a complex quality left from earlier also gets them when the
					// payload type was not recognised.
					if(devicePolicyManager.getPasswordQuality(adminComponent) == DevicePolicyManager.PASSWORD_QUALITY_COMPLEX){
						if(devicePolicyManager.getPasswordMinimumLetters(adminComponent) != payload.getMinLetters()){
							devicePolicyManager.setPasswordMinimumLetters(adminComponent, payload.getMinLetters());
						}
						AppLogger.debug(TAG, "Min Letters in password set to " + devicePolicyManager.getPasswordMinimumLetters(adminComponent));
						
						if(devicePolicyManager.getPasswordMinimumUpperCase(adminComponent) != payload.getMinLettersUpperCase()){
							devicePolicyManager.setPasswordMinimumUpperCase(adminComponent, payload.getMinLettersUpperCase());
						}
						AppLogger.debug(TAG, "Min Letters with uppercase in password set to " + devicePolicyManager.getPasswordMinimumUpperCase(adminComponent));
						
						if(devicePolicyManager.getPasswordMinimumLowerCase(adminComponent) != payload.getMinLettersLowerCase()){
							devicePolicyManager.setPasswordMinimumLowerCase(adminComponent, payload.getMinLettersLowerCase());
						}
						AppLogger.debug(TAG, "Min Letters with lowercase in password set to " + devicePolicyManager.getPasswordMinimumLowerCase(adminComponent));
						
						
						if(devicePolicyManager.getPasswordMinimumNonLetter(adminComponent) != payload.getMinNonLetters()){
							devicePolicyManager.setPasswordMinimumNonLetter(adminComponent, payload.getMinNonLetters());
						}
						AppLogger.debug(TAG, "Min Non letters in password set to " + devicePolicyManager.getPasswordMinimumNonLetter(adminComponent));
						
						if(devicePolicyManager.getPasswordMinimumNumeric(adminComponent) != payload.getMinNumericDigits()){
							devicePolicyManager.setPasswordMinimumNumeric(adminComponent, payload.getMinNumericDigits());
						}
						AppLogger.debug(TAG, "Min numeric in password set to " + devicePolicyManager.getPasswordMinimumNumeric(adminComponent));
						
						if(devicePolicyManager.getPasswordMinimumSymbols(adminComponent) != payload.getMinSpecialChars()){
							devicePolicyManager.setPasswordMinimumSymbols(adminComponent, payload.getMinSpecialChars());
						}
						AppLogger.debug(TAG, "Min symbols in password set to " + devicePolicyManager.getPasswordMinimumSymbols(adminComponent));
					}
					
					// Days are turned into milliseconds as days × 24 × 3600 × 1000, with 24L
					// making the product a long. Example: 30 days gives 2,592,000,000 ms, above
					// the int limit of 2,147,483,647, so int arithmetic would overflow.
					if(devicePolicyManager.getPasswordExpirationTimeout(adminComponent) != (payload.getMaxPINAgeInDays() * 24L * 3600 * 1000)){
						devicePolicyManager.setPasswordExpirationTimeout(adminComponent, payload.getMaxPINAgeInDays() * 24L * 3600 * 1000);
					}
					AppLogger.debug(TAG, "Password expire time set to " + devicePolicyManager.getPasswordExpirationTimeout(adminComponent));
					
					if(devicePolicyManager.getPasswordHistoryLength(adminComponent) != payload.getPinHistory()){
						devicePolicyManager.setPasswordHistoryLength(adminComponent, payload.getPinHistory());
					}
					AppLogger.debug(TAG, "Passcode history length set to " + devicePolicyManager.getPasswordHistoryLength(adminComponent));
					AppLogger.debug(TAG, "Storage Encryption Status: " + devicePolicyManager.getStorageEncryptionStatus());
					AppLogger.debug(TAG, "Storage Encryption Admin: " + devicePolicyManager.getStorageEncryption(adminComponent));
					
					// Only an active encryption paired with a payload that no longer asks for it
					// changes the device here, through setStorageEncryption(false). The
					// unsupported and inactive states are only logged, and this method itself
					// opens no encryption screen.
					if(devicePolicyManager.getStorageEncryptionStatus() == DevicePolicyManager.ENCRYPTION_STATUS_UNSUPPORTED){
						
						AppLogger.debug(TAG, "Storage Encryption unsupported");
						
					} else if(devicePolicyManager.getStorageEncryptionStatus() == DevicePolicyManager.ENCRYPTION_STATUS_INACTIVE && payload.isStorageEncryption()){
						
						AppLogger.debug(TAG, "Storage Encryption is inactive");
						
					} else if(devicePolicyManager.getStorageEncryptionStatus() == DevicePolicyManager.ENCRYPTION_STATUS_ACTIVE && !payload.isStorageEncryption()){

						AppLogger.debug(TAG, "Storage Encryption is active");

						devicePolicyManager.setStorageEncryption(adminComponent, payload.isStorageEncryption());
						AppLogger.debug(TAG, "Encryption status : > " + devicePolicyManager.getStorageEncryption(adminComponent));
						
						if(!new DeviceInfo(context).isSafeFlagSet()){
							
							AppLogger.debug(TAG, "Launching Decryption....");
						}
					}
					
					// The agent's storage-encryption flag follows the payload only while storage
					// is neither encrypted nor being encrypted; otherwise it is set to false
					// because there is nothing left to encrypt.
					if (devicePolicyManager.getStorageEncryptionStatus() != DevicePolicyManager.ENCRYPTION_STATUS_ACTIVATING &&
							devicePolicyManager.getStorageEncryptionStatus() != DevicePolicyManager.ENCRYPTION_STATUS_ACTIVE) {
						
						AppLogger.debug(TAG, "Loading Custom Device Encryption Screen");
						encryptionHelper.setStorageEncryption(payload.isStorageEncryption());
						
					} else {
						
						encryptionHelper.setStorageEncryption(false);
						AppLogger.debug(TAG, "Storage Encryption is already encrypted or being encrypted");
					}
					
					// The SD-card encryption flag follows the payload only on SAFE devices and is
					// false on all others.
					if(new DeviceInfo(context).isSafeFlagSet()) {
					
						encryptionHelper.setSdcardEncryption(payload.isSDStorageEncryption());
					}else {
						
						encryptionHelper.setSdcardEncryption(false);
					}
					
				}
				// Started after each payload that got past the type check, on devices below
				// Honeycomb too, with the ACTION_FIRST_PASSCODE_CHECK action once the new policy
				// is in force.
				Intent intent = new Intent(context, PasscodeIntentService.class);
				intent.setAction("com.fennovo.agent.ACTION_FIRST_PASSCODE_CHECK");
				context.startService(intent);
					
			}else{
				AppLogger.debug(TAG, "Passcode type is null or empty");
			}
		}else{
			AppLogger.debug(TAG, "Admin is not active");
		}
		
		
	}
	
	/**
	 * Start the Encryption Alarm Manager
	 */
	
	public final void startEncryptionAlarm(){
		
		AppLogger.debug(TAG, "Initiating Alarm Manager For Device Encryption Service");
		
		// The first run is due at the current time, and the alarm then repeats every 15000 ms (15
		// seconds) until cancelEncryptionAlarm cancels it.
		Calendar calendar = Calendar.getInstance();
		Intent encryptionIntent = new Intent(context, DeviceEncryptionService.class);
		// FLAG_CANCEL_CURRENT cancels any earlier PendingIntent for the same request code and
		// Intent and builds a new one.
		PendingIntent pendingEnryptIntent = PendingIntent.getService(context, DEVICE_ENCRYPTION_ID, encryptionIntent, PendingIntent.FLAG_CANCEL_CURRENT);
		AlarmManager alarmService = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
		// RTC_WAKEUP wakes the device for each run. The system may batch repeating alarms, so the
		// spacing between runs is not exact.
		alarmService.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), 15000,  pendingEnryptIntent);
		
	}
	
	/**
	 * Stop the Encryption Alarm Manager
	 */
	
	public final void cancelEncryptionAlarm(){
		
		AppLogger.debug(TAG, "Cancelling Encryption Alarm Manager");
		
		Intent encryptionIntent = new Intent(context, DeviceEncryptionService.class);
		PendingIntent pendingEnryptIntent = PendingIntent.getService(context, DEVICE_ENCRYPTION_ID, encryptionIntent, PendingIntent.FLAG_CANCEL_CURRENT);
		AlarmManager alarmService = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
		// With no alarm scheduled, cancel finds nothing to remove and the call has no effect.
		alarmService.cancel(pendingEnryptIntent);
		
	}
	
	/**
	 * Restore the passcode policy to the one cached.
	 */
	@SuppressWarnings("deprecation")
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public final void restoreDefaultPasscodePolicy() {
		
		// Reads the snapshot saved by the first applyPasscodePolicy call; with no snapshot nothing
		// is changed.
		PolicyPreferences localStore = new PolicyPreferences(context);
		PasscodePolicy passcodePolicy = localStore.getPasscodePolicy();
		if (passcodePolicy != null) {
			
			AppLogger.debug(TAG, "Configuring default passcode policy ...");

			// Unlike applyPasscodePolicy, each cached value is written without comparing it to the
			// current one. Among the complex-passcode counts only the symbol minimum is written
			// back here.
			if (devicePolicyManager.isAdminActive(adminComponent)) {

				devicePolicyManager.setPasswordQuality(adminComponent, passcodePolicy.passwordQuality);
				AppLogger.debug(TAG, "Password quality set to " + devicePolicyManager.getPasswordQuality(adminComponent));

				devicePolicyManager.setPasswordMinimumLength(adminComponent, passcodePolicy.passwordMinLength);
				AppLogger.debug(TAG, "Password Min length set to " + devicePolicyManager.getPasswordMinimumLength(adminComponent));

				// promptForPwdAfter holds the value read from getMaximumTimeToLock, so it is
				// written back with setMaximumTimeToLock before the cached screen-off timeout is
				// applied.
				devicePolicyManager.setMaximumTimeToLock(adminComponent, passcodePolicy.promptForPwdAfter);
				AppLogger.debug(TAG, "Prompt For Password set to " + devicePolicyManager.getMaximumTimeToLock(adminComponent));

				ScreenTimeoutPolicy screenLockPolicyHandler = new ScreenTimeoutPolicy(context);
				// deviceAutoLockAfter already holds milliseconds from the SCREEN_OFF_TIMEOUT
				// setting, so no minute conversion is done here, unlike in applyPasscodePolicy.
				ScreenTimeoutPolicy.setScreenLockAndTimeout(adminComponent, devicePolicyManager,passcodePolicy.deviceAutoLockAfter);

				devicePolicyManager.setMaximumFailedPasswordsForWipe(adminComponent, passcodePolicy.maxFailedAttempt);
				AppLogger.debug(TAG, "Maximum failed password set to " + devicePolicyManager.getMaximumFailedPasswordsForWipe(adminComponent));

				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
					
					devicePolicyManager.setPasswordExpirationTimeout(adminComponent, passcodePolicy.passwordAge);
					AppLogger.debug(TAG, "Password expire time set to " + devicePolicyManager.getPasswordExpirationTimeout(adminComponent));
					
					devicePolicyManager.setPasswordMinimumSymbols(adminComponent, passcodePolicy.numOfComplexCharsInPwd);
					AppLogger.debug(TAG, "Min Symbols in password set to " + devicePolicyManager.getPasswordMinimumSymbols(adminComponent));
					
					devicePolicyManager.setPasswordHistoryLength(adminComponent, passcodePolicy.passwordHistory);
					AppLogger.debug(TAG, "Passcode history length set to " + devicePolicyManager.getPasswordHistoryLength(adminComponent));
					
					// With encryption supported, encryption is requested only when storage is
					// inactive and the snapshot required it, and dropped only when storage is
					// active and the snapshot did not require it. The activating state and
					// matching states are left alone.
					if (devicePolicyManager.getStorageEncryptionStatus() != DevicePolicyManager.ENCRYPTION_STATUS_UNSUPPORTED) {
						
						if (devicePolicyManager.getStorageEncryptionStatus() == DevicePolicyManager.ENCRYPTION_STATUS_INACTIVE
								&& passcodePolicy.requireStorageEncryption) {

							devicePolicyManager.setStorageEncryption(adminComponent, passcodePolicy.requireStorageEncryption);
							AppLogger.debug(TAG, "Encryption status : > " + devicePolicyManager.getStorageEncryption(adminComponent));
							// setStorageEncryption only records the requirement; the system
							// encryption screen is opened with START_ENCRYPTION so the user can
							// begin encrypting. FLAG_ACTIVITY_NEW_TASK is needed because the
							// Context need not be an Activity.
							Intent encryptionIntent = new Intent(
									"android.app.action.START_ENCRYPTION");
							encryptionIntent
									.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							context.startActivity(encryptionIntent);
							
						} else if (devicePolicyManager.getStorageEncryptionStatus() == DevicePolicyManager.ENCRYPTION_STATUS_ACTIVE
								&& !passcodePolicy.requireStorageEncryption) {

							AppLogger.debug(TAG,"Previously there was no storage encryption on device, now we are cleaning the set passcode policy so need to decrypt the previous request");
							devicePolicyManager.setStorageEncryption(adminComponent, passcodePolicy.requireStorageEncryption);
							AppLogger.debug(TAG, "Encryption status : > " + devicePolicyManager.getStorageEncryption(adminComponent));
						}
					}
					// After the restore the agent's encryption flags are cleared and the alarm is
					// cancelled, the same steps applyPasscodePolicy takes before its snapshot.
					encryptionHelper.setSdcardEncryption(false);
					encryptionHelper.setStorageEncryption(false);
					
					// Cancel Encrpton Alarm.
					cancelEncryptionAlarm();
					
				} else {
					AppLogger.debug(TAG, "Device API level is less than 11");
				}
			}
		}
	}
	
	/**
	 * Removes one managed app by package name: it releases the app's wrap-app profile when no
	 * other app uses it, then uninstalls the app through the device-specific route. Returns a map
	 * with the installed Version and VersionCode, or null when the app is not installed or its
	 * package info cannot be found. Throws MdmException for a system app that was never updated
	 * and when a SAFE device reports no manufacturer.
	 */
	public final Map<String, Object> removeApplication(String bundleID) throws MdmException {
		//remove app wrap profile or not
		String wrapProfileId = database.getWrapAppProfileIdentifier(bundleID);
		// Only apps with a wrap-profile identifier in the database get the profile check and the
		// DELETE_APP broadcast.
		if (StringUtils.isNotEmpty(wrapProfileId)) {
			List<ManagedApplication> managedApps = database.getManagedAppsByWrapProfile(wrapProfileId);
			// The profile is kept when more than one managed app references it. Example: two apps
			// sharing one profile give a list of size 2, so the profile stays; a list of size 1,
			// an empty list or null leads to deletion.
			if (managedApps != null && managedApps.size() > 1) {
				AppLogger.debug(TAG, "The associated wrap app profile is referred for other installed app on device so no need to remove the wrap app profile.");
			}
			else {
				AppWrapProfilePayloadHeader header = database.getAppWrapProfileHeaderByIdentifier(wrapProfileId);
				if(header!=null){
					AppLogger.debug(TAG, "Current wrap app profile is not referred for other wrap app so removing related wrap app profile as well");
					// The profile is deleted through AppWrapProfileCommands with the header loaded
					// from the database and a byte argument of 0.
					AppWrapProfileCommands profileCmds = new AppWrapProfileCommands(context, (byte) 0);
					profileCmds.deleteProfile(header);
				}
				else{
					AppLogger.debug(TAG, "No wrap app profile found on device for package [" + bundleID + "]");
				}
			}

			//Broadcasting response to 1mBrowser app
			OneMBrowserProfileHandler oneMBrowser = new OneMBrowserProfileHandler(context);
			AppLogger.debug("OneMBrowserProfileHandler", "Sending response to Enterprise App to remove its profile!!!");
			 
			// The DELETE_APP broadcast is sent whatever happened to the profile, and only
			// receivers holding the SECURE_ENTERPRISE permission get it. For the secure-browser
			// package it goes explicitly to that app's receiver class; for other packages it is
			// left open to any holder of the permission.
			Intent fennoVoAgentIntent = new Intent("fennovo.android.intent.action.DELETE_APP");
			
			if("com.fennovo.android.secbrowser".equals(bundleID)) {
				fennoVoAgentIntent.setClassName("com.fennovo.android.secbrowser", "com.fennovo.android.secbrowser.receivers.FennoVoAgentReceiver");
				fennoVoAgentIntent.putExtra("request_package", bundleID);
				oneMBrowser.context.sendBroadcast(fennoVoAgentIntent, "com.fennovo.admin.SECURE_ENTERPRISE");
			}
			else{
				fennoVoAgentIntent.putExtra("request_package", bundleID);
				oneMBrowser.context.sendBroadcast(fennoVoAgentIntent, "com.fennovo.admin.SECURE_ENTERPRISE");
				
			}
			AppLogger.error("OneMBrowserProfileHandler", "Response send to 1mBrowser app");
		}
		else {
			AppLogger.debug(TAG, bundleID + " is not a wrap app");
		}
		
		// Check whether the application is already installed on device or not
		if(!(InstalledAppCache.getInstance().containsPackage(bundleID))) {
			
			AppLogger.debug(TAG, "App [" +  bundleID + "] not installed, nothing to remove");
			// The cache says the package is not installed: only the first database row for it is
			// deleted, trusted-app listeners are told if it was trusted, and the method returns
			// null.
			List<ManagedApplication> mdmApps = database.getApplicationInfo(bundleID);
			if (mdmApps != null && mdmApps.size() > 0) {
				boolean isTrusted = database.isTrustedManagedApp(bundleID);
				AppLogger.debug(TAG, "Deleting application " + mdmApps.get(0).getApplicationName() + " from mananged application");
				database.deleteManagedApplication(mdmApps.get(0).getBundleIdentifier());
				if (isTrusted) {
					CommonUtils.sendTrustedAppsBroadcast(context);
				}
			}
			else {
				AppLogger.info(TAG, "No apps in db for package [" +  bundleID + "]");
			}
			
			
		} else {
			try {
				
				// Trust is read up front because the system-app branch below deletes the app's
				// database row before the trusted-apps broadcast is decided.
				boolean isTrusted = database.isTrustedManagedApp(bundleID);
				// A NameNotFoundException from this lookup lands in the catch at the end, and the
				// method then returns null.
				PackageInfo packageInfo = InstalledAppCache.getInstance().findPackageInfo(bundleID);
				// This map is returned for each installed non-system app, whichever removal route
				// runs, including routes that only log and wait, unless an exception is thrown
				// first.
				Map<String, Object> deviceInfo = new HashMap<String, Object>();
				deviceInfo.put("Version", packageInfo.versionName);
				deviceInfo.put("VersionCode", packageInfo.versionCode);
				
				// A system app that was never updated cannot be uninstalled, so it is only dropped
				// from the managed table, its configuration is cleared by
				// ClearApplicationConfigurationIntentService, and MdmException reports the
				// failure. An updated system app continues down the normal route.
				if (InstalledAppCache.getInstance().isSystemApp(packageInfo)
						&& !InstalledAppCache.getInstance().isUpdatedSystemApp(packageInfo)) {
					
					AppLogger.debug(TAG, "Removing managed system app: " + bundleID + " from manged application table.");
					DatabaseManager.getInstance(context).deleteManagedApplication(bundleID);
					
					Intent clearConfigIntent = new Intent(context, ClearApplicationConfigurationIntentService.class);
					clearConfigIntent.putExtra("PackageName", bundleID);
					context.startService(clearConfigIntent);
					
					if (isTrusted) {
						CommonUtils.sendTrustedAppsBroadcast(context);
					}
					
					throw new MdmException("Unable to uninstall a System app");
				}
				
				DeviceInfo info = new DeviceInfo(context);				
				// SAFE devices use the manufacturer agent only when the stored edm_version is
				// above 1; with 0, the default when the key is unset, or with 1 they fall back to
				// the on-screen prompt.
				if (info.isSafeFlagSet()) {
					
					AppLogger.debug(TAG, "This is a SAFE device");
					
					AgentPreferences agentInfo = new AgentPreferences(context);
					int version = agentInfo.prefs.getInt("edm_version",0);
					if (version > 1) {
						
						Intent intent = new Intent();
						intent.setAction("com.fennovo.admin.SECURE_ENTERPRISE_INTENT");
						// The manufacturer string forms both the target package and the receiver
						// class: a manufacturer value m targets package com.fennovo.android.m and
						// class com.fennovo.android.m.receiver.ProfileReceiver. An empty or null
						// value throws MdmException.
						String manufacturer = CommonUtils.getManufacturer();

						if(StringUtils.isNotEmpty(manufacturer)){
						
							// The kiosk app is taken out of kiosk mode before its uninstall
							// broadcast by passing enableKiosk a config built with false.
							if("com.fennovo.onemkiosk".equals(bundleID)){
								
								AppLogger.info(TAG, "App to be removed is kiosk application, need to disable before uninstallation");
								
								SamsungKIOSK config = CommonUtils.buildKioskConfig(false, new KioskPayload());
								KioskHandler kioskHandler = new KioskHandler(context);
								kioskHandler.enableKiosk(config);

							}
							
						// The onemsync package is sent for uninstall only after the flag says its
						// device admin was removed, since Android will not uninstall an app that
						// is an active device admin. Otherwise nothing is sent, the status is
						// unchanged and the map is still returned.
						if ("com.fennovo.android.onemsync".equals(bundleID)) {
							AppLogger.info(TAG,
									"Deleting 1MSync app from RemoveAllApplications");
							boolean isOnemsyncAdminRemoved = adminFlags
									.isOnemSyncAdminStatus();
							AppLogger.info(TAG,
									"Checking admin removed flag before deleting 1MSync app, isRemoved: "
											+ isOnemsyncAdminRemoved);
							// Uninstall 1MSync only if its device admin has been removed
							if (isOnemsyncAdminRemoved) {
								intent.setClassName("com.fennovo.android." + manufacturer,
										"com.fennovo.android." + manufacturer
												+ ".receiver.ProfileReceiver");
								intent.putExtra(
										"msg_type",
										"uninstall_app");
								intent.putExtra("package_name", bundleID == null ? "" : bundleID);

								boolean isRemoveAppData = database.isRemoveAppData(bundleID);
								// The remove_app_data extra is the inverse of the database's
								// isRemoveAppData value; for example, true in the database sends
								// false.
								boolean isRemoveEnterpriseData = !isRemoveAppData;
								intent.putExtra("remove_app_data", isRemoveEnterpriseData);

								context.sendBroadcast(intent, "com.fennovo.admin.SECURE_ENTERPRISE");

								// The status moves to UNINSTALL_PENDING only when the package has
								// a database row; the uninstall broadcast above has already been
								// sent either way.
								List<ManagedApplication> apps = database.getApplicationInfo(bundleID);
								if (apps != null && apps.size() > 0) {
									DatabaseManager.updateStatusByBundle(bundleID,
											AppInstallStatus.UNINSTALL_PENDING
													.label);
									if (isTrusted) {
										CommonUtils.sendTrustedAppsBroadcast(context);
									}
								} else {
									AppLogger.info(TAG,
											"No apps in db for package [" + bundleID + "]");
								}

							} else {
								AppLogger.info(TAG,
										"1MSync Admin not removed, waiting for the admin to removed.");
							}
						} else {
							// For every other package the status is set to UNINSTALL_PENDING first
							// when a row exists, and the uninstall broadcast is then sent even for
							// packages with no row.
							List<ManagedApplication> apps = database
									.getApplicationInfo(bundleID);
							if (apps != null && apps.size() > 0) {
								DatabaseManager.updateStatusByBundle(bundleID,
										AppInstallStatus.UNINSTALL_PENDING
												.label);
								if (isTrusted) {
									CommonUtils.sendTrustedAppsBroadcast(context);
								}
							}

								AppLogger.info(TAG, "Uninstall package [" + bundleID + "]");

								intent.setClassName("com.fennovo.android." + manufacturer,
										"com.fennovo.android." + manufacturer + 
										".receiver.ProfileReceiver");
								intent.putExtra("msg_type", 
										"uninstall_app");
								intent.putExtra("package_name", bundleID == null ? "" : bundleID);
									
								boolean isRemoveAppData = database.isRemoveAppData(bundleID);
								boolean isRemoveEnterpriseData = !isRemoveAppData; 
								intent.putExtra("remove_app_data", isRemoveEnterpriseData);
									
								context.sendBroadcast(intent, "com.fennovo.admin.SECURE_ENTERPRISE");
							}
						} else {
							AppLogger.debug(TAG, "Failed to send broadcast as manufacturer not set");
							throw new MdmException("Failed to send broadcast as manufacturer not set");
						}
					} else {
						// With an edm_version of 1 or less, the same prompt is used as on devices
						// that are neither SAFE nor Htc-flagged.
						promptAppUninstall(bundleID, isTrusted);
					}
					
				} else if (new DeviceInfo(context).isHtcFlagSet()) {
					
					// HtcManager.removeApps takes an array, so the single package is wrapped in
					// one.
					String packageName[] = new String[1];//Created java array of size 1 to pass to the HtcManager
					packageName[0] = bundleID;
					//handle onemsync
					if ("com.fennovo.android.onemsync".equals(bundleID)) {
						AppLogger.info(TAG,
								"Deleting 1MSync app from RemoveAllApplications");
						boolean isOnemsyncAdminRemoved = adminFlags
								.isOnemSyncAdminStatus();
						AppLogger.info(TAG,
								"Checking admin removed flag before deleting 1MSync app, isRemoved: "
										+ isOnemsyncAdminRemoved);
						// Remove 1MSync only if its device admin has been removed
						if (isOnemsyncAdminRemoved) {
							// On this route the onemsync package is marked UNINSTALL_PENDING and
							// removed only when its admin has been removed; otherwise it is left
							// untouched.
							DatabaseManager.updateStatusByBundle(bundleID,
									AppInstallStatus.UNINSTALL_PENDING.label);
							HtcManager.removeApps(packageName);
						} else {
							AppLogger.info(TAG,
									"1MSync Admin not removed, waiting for the admin to removed.");
						}
					} else {
						// Other packages are marked UNINSTALL_PENDING without any check, but
						// removeApps is called only when a database row exists and is not flagged
						// as installed silently; with no row nothing is removed.
						DatabaseManager.updateStatusByBundle(bundleID, AppInstallStatus.UNINSTALL_PENDING.label);

						List<ManagedApplication> mdmApps = database.getApplicationInfo(bundleID);
						if(mdmApps!=null && mdmApps.size()>0){
							if(!mdmApps.get(0).isInstallSilently()){
								HtcManager.removeApps(packageName);
							} else{
								AppLogger.info(TAG, "App was silently installed so not sending broadcast uninstall app: " + bundleID);
							}
						}
					}
					
					// Trusted-app listeners are told on this route whichever branch ran, even when
					// the onemsync package was left in place.
					if (isTrusted) {
						CommonUtils.sendTrustedAppsBroadcast(context);
					}
				} else {
					// Devices that are neither SAFE nor Htc-flagged ask the user to uninstall
					// through promptAppUninstall.
					promptAppUninstall(bundleID, isTrusted);
				}
				
				return deviceInfo;
			} catch (PackageManager.NameNotFoundException e) {
				// The exception is only logged, and execution falls through to return null.
				AppLogger.error(TAG, e.getMessage(), e);
			}
		}
		return null;
	}

	
	/**
	 * Prompt the user for App Uninstallation
	 * @param bundleID
	 */
	private void promptAppUninstall(String bundleID, boolean isTrusted){
		// Checks the package manager directly instead of InstalledAppCache. When the package is
		// absent only a log line is written, and neither the status nor the trusted-apps broadcast
		// changes.
		if(CommonUtils.isPackageInstalled(context, bundleID)){
			AppLogger.info(TAG, bundleID + " is a managed application so changing the status to Uninstall Pending");
			// The status becomes UNINSTALL_PENDING before any prompt, including for the onemsync
			// package while its admin is still present and for silently installed apps that get no
			// prompt.
			DatabaseManager.updateStatusByBundle(bundleID, AppInstallStatus.UNINSTALL_PENDING.label);
			
			//If secure status, add the package installers to the list of excused apps
			if(new DeviceStatusPrefs(context).isSecureStatus()) {
				// Both common package-installer package names are listed because a device carries
				// one or the other.
				ArrayList<String> installerApps = new ArrayList<String>();
				installerApps.add("com.android.packageinstaller");
				installerApps.add("com.google.android.packageinstaller");
				CommonUtils.broadcastAddExcuseApps(MainApplication.getInstance(), installerApps, true);
			}
			// The onemsync package is prompted for only after its device admin has been removed,
			// since Android refuses to uninstall an app that is an active device admin.
			if("com.fennovo.android.onemsync".equals(bundleID)) {
				AppLogger.info(TAG, "Deleting QSync app from RemoveAllApplications");
				boolean isOnemSyncAdminRemoved = adminFlags.isOnemSyncAdminStatus();
				AppLogger.info(TAG, "Checking admin removed flag before deleting QSync app, isRemoved: " + isOnemSyncAdminRemoved);
				//Prompt for uninstalling QSync only if its device admin has been removed
				if(isOnemSyncAdminRemoved) {
					AppLogger.debug(TAG, "This is a vanilla Android");
					AppLogger.info(TAG, "QSync Admin removed, deleting app");
					
					// AlertInfoActivity is started as a new task because the Context need not be
					// an Activity; the false flag marks the request as an uninstall.
					Intent appInfoIntent = new Intent(context, AlertInfoActivity.class);
					appInfoIntent.putExtra(PACKAGE_IDENTIFIER, bundleID);  
					appInfoIntent.putExtra(APP_INSTALL_UNINSTALL_FLAG, false);
					appInfoIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(appInfoIntent);
				
				} else {
					AppLogger.info(TAG, "QSync Admin not removed, waiting for the admin to removed.");
				}
			} else {
			// For other packages the user is prompted unless the database row says the app was
			// installed silently, and a package with no row is prompted for as well.
			List<ManagedApplication> mdmApps = database.getApplicationInfo(bundleID);
			if(mdmApps!=null && mdmApps.size()>0){
				if(!mdmApps.get(0).isInstallSilently()){
					Intent appInfoIntent = new Intent(context, AlertInfoActivity.class);
					appInfoIntent.putExtra(PACKAGE_IDENTIFIER, bundleID);  
					appInfoIntent.putExtra(APP_INSTALL_UNINSTALL_FLAG, false);
					appInfoIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	
					context.startActivity(appInfoIntent);
				} else{
					AppLogger.info(TAG, "App was silently installed so not sending broadcast uninstall app: " + bundleID);
				}
			}
			else{
				// Prompt the user to uninstall the app
				Intent appInfoIntent = new Intent(context, AlertInfoActivity.class);
				appInfoIntent.putExtra(PACKAGE_IDENTIFIER, bundleID);  
				appInfoIntent.putExtra(APP_INSTALL_UNINSTALL_FLAG, false);
				appInfoIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	
				context.startActivity(appInfoIntent);
				}
			}
			// Sent once after the prompt decision, including when no prompt was shown.
			if(isTrusted){
				CommonUtils.sendTrustedAppsBroadcast(context);
			}
		} else {
			AppLogger.info(TAG, "App was not installed, so nothing to remove " + bundleID);
		}
	}
	
	/**
	 * Remove all Managed Applications from Device
	 */
	public final void wipeManagedApplications(boolean isSelectiveWipe) throws MdmException{
		// A selective wipe uses the database's wipe list and a full unenrollment uses the deenroll
		// list; which apps go into each list is decided by DatabaseManager.
		List<ManagedApplication> mdmApps = null;
		
		AppLogger.info(TAG, "Is this selective wipe [" + isSelectiveWipe + "]");
		if (isSelectiveWipe) {
			mdmApps = database.getManagedAppsToRemoveOnWipe();
		} else {
			mdmApps = database.getManagedAppsToRemoveOnDeenroll();
		}
		
		// Removing system apps from list
		if(mdmApps!=null && mdmApps.size()>0){
			AppLogger.debug(TAG, "Size of managed app list is: "+mdmApps.size());
			// An explicit Iterator lets unremovable system apps be dropped from the list while
			// walking it, without a ConcurrentModificationException.
			Iterator<ManagedApplication> iterator = mdmApps.iterator();
			while(iterator.hasNext()){
				ManagedApplication mdmApplication = iterator.next();
				try {
					PackageInfo packageInfo = InstalledAppCache.getInstance().findPackageInfo(mdmApplication.getBundleIdentifier());
					// A system app that was never updated is removed from the managed table and
					// from this list so later steps never try to uninstall it. If the delete
					// throws, the error is logged and the app stays in the list.
					if (InstalledAppCache.getInstance().isSystemApp(packageInfo)
							&& !InstalledAppCache.getInstance().isUpdatedSystemApp(packageInfo)) {
						try {
							AppLogger.debug(TAG, "Removing managed system app: " + mdmApplication.getBundleIdentifier() + " from managed application table.");
							DatabaseManager.getInstance(context).deleteManagedApplication(mdmApplication.getBundleIdentifier());
							iterator.remove();
						} catch (Exception e) {
							AppLogger.error(TAG, e.toString(), e);
						}
					}
				} catch (PackageManager.NameNotFoundException e) {
					// A package that cannot be found stays in the list and is handled below like
					// any other entry.
					AppLogger.error(TAG, e.getMessage(), e);
				}
			}
		}
		
		// Checked again because the system-app pass can empty the list.
		if(mdmApps!=null && mdmApps.size()>0){
			AppLogger.debug(TAG, "Size of managed app list is: "+mdmApps.size());
			DeviceInfo info = new DeviceInfo(context);
			// SAFE devices collect packages for a single uninstall_all_app broadcast, Htc-flagged
			// devices pass an array to HtcManager, and all others show AppUninstallPopUpActivity.
			if (info.isSafeFlagSet()) {
				
				ArrayList<String> packageList = new ArrayList<String>();
				
				for(ManagedApplication mdmApp : mdmApps){
					// The kiosk app is taken out of kiosk mode before anything is sent; it still
					// goes through the checks below and is listed if installed and not silent.
					if(mdmApp.getBundleIdentifier().equals("com.fennovo.onemkiosk")){

						AppLogger.info(TAG, "kiosk application is to be removed, need to disable before uninstallation");
						SamsungKIOSK config = CommonUtils.buildKioskConfig(false, new KioskPayload());
						KioskHandler kioskHandler = new KioskHandler(context);
						kioskHandler.enableKiosk(config);
					}
					
					if(mdmApp.getBundleIdentifier().equals("com.fennovo.android.onemsync")){
					if(adminFlags.isOnemSyncAdminStatus()){
						// The onemsync package is considered only when its admin flag says
						// removed; with the admin still present it is skipped, so neither its
						// status nor the list changes.
						if(InstalledAppCache.getInstance().containsPackage(mdmApp.getBundleIdentifier())){
							packageList.add(mdmApp.getBundleIdentifier());
							DatabaseManager.updateStatusByBundle(mdmApp.getBundleIdentifier(), 
									AppInstallStatus.UNINSTALL_PENDING.label);
						} else {
							AppLogger.debug(TAG, "App [" + mdmApp.getBundleIdentifier() + "] not installed, changing its status to unManaged");
							// An app missing from the device is marked UNMANAGED only if it was
							// still INSTALL_PENDING; other statuses are left as they are.
							if(AppInstallStatus.INSTALL_PENDING.label.equalsIgnoreCase(mdmApp.getStatus())){
								AppLogger.debug(TAG, "App [" + mdmApp.getBundleIdentifier() + "] present in Database, Changing its stauts to unManaged");
								DatabaseManager.updateStatusByBundle(mdmApp.getBundleIdentifier(), AppInstallStatus.UNMANAGED.label);
							}
						}
					}
					} else {
						if(InstalledAppCache.getInstance().containsPackage(mdmApp.getBundleIdentifier())){
							//Create list of managed apps that were not silently installed
							if(!mdmApp.isInstallSilently()){
								// Silently installed apps are marked UNINSTALL_PENDING but left
								// out of the broadcast list.
								packageList.add(mdmApp.getBundleIdentifier());
							}
							DatabaseManager.updateStatusByBundle(mdmApp.getBundleIdentifier(), 
									AppInstallStatus.UNINSTALL_PENDING.label);
						} else {
							AppLogger.debug(TAG, "App [" + mdmApp.getBundleIdentifier() + "] not installed, changing its status to unManaged");
							if(AppInstallStatus.INSTALL_PENDING.label.equalsIgnoreCase(mdmApp.getStatus())){
								AppLogger.debug(TAG, "App [" + mdmApp.getBundleIdentifier() + "] present in Database, Changing its stauts to unManaged");
								DatabaseManager.updateStatusByBundle(mdmApp.getBundleIdentifier(), AppInstallStatus.UNMANAGED.label);
							}
						}
					}
				}
				AppLogger.debug(TAG, "Packages to Remove : [" + packageList.toString() + "]");
				// No broadcast is sent when nothing qualified, for example when each app was
				// silent, missing, or the onemsync package with its admin still present.
				if(packageList.size() > 0) {
					AppLogger.debug(TAG, "Sending Intent to SAFE Application to remove managed applications");
					Intent intent = new Intent();
					intent.setAction("com.fennovo.admin.SECURE_ENTERPRISE_INTENT");
					String manufacturer = CommonUtils.getManufacturer();
					// A null manufacturer throws after the statuses above have already been set to
					// UNINSTALL_PENDING.
					if ( manufacturer == null) {
						throw new MdmException("Unable to get manufacturer, failed to broadcast apps to be removed");
					}
					intent.setClassName("com.fennovo.android." + manufacturer,
							"com.fennovo.android." + manufacturer + 
							".receiver.ProfileReceiver");
					// The whole list goes in one broadcast under package_name, with msg_type
					// uninstall_all_app instead of the single-app uninstall_app.
					intent.putExtra("msg_type","uninstall_all_app");
					intent.putStringArrayListExtra("package_name",packageList);
					context.sendBroadcast(intent,"com.fennovo.admin.SECURE_ENTERPRISE");
				}
			} else if (new DeviceInfo(context).isHtcFlagSet()) {
				
				AppLogger.debug(TAG, "Removing Managed Applications");
				// The array has one slot per list entry, by position, and an app that is skipped,
				// silent or missing leaves its slot null. Example: three apps where the second was
				// installed silently give {first, null, third}.
				String packageName[] = new String[mdmApps.size()];	//Created java array to pass to the HtcManager
				for(int i=0; i<packageName.length; i++){
					
					if(mdmApps.get(i).getBundleIdentifier().equals("com.fennovo.android.onemsync")){
						if(adminFlags.isOnemSyncAdminStatus()){
							if(InstalledAppCache.getInstance().containsPackage(mdmApps.get(i).getBundleIdentifier())){
								packageName[i] = mdmApps.get(i).getBundleIdentifier();
								DatabaseManager.updateStatusByBundle(mdmApps.get(i).getBundleIdentifier(), 
										AppInstallStatus.UNINSTALL_PENDING.label);
							} else {
								AppLogger.debug(TAG, "App [" + mdmApps.get(i).getBundleIdentifier() + "] not installed, changing its status to unknown");
								if(AppInstallStatus.INSTALL_PENDING.label.equalsIgnoreCase(mdmApps.get(i).getStatus())){
									AppLogger.debug(TAG, "App [" + mdmApps.get(i).getBundleIdentifier() + "] present in Database, Changing its stauts to unknown");
									DatabaseManager.updateStatusByBundle(mdmApps.get(i).getBundleIdentifier(), AppInstallStatus.UNMANAGED.label);
								}
							}
						}
					} else {
						if(InstalledAppCache.getInstance().containsPackage(mdmApps.get(i).getBundleIdentifier())){
							//Create list of managed apps that were not silently installed
							if(!mdmApps.get(i).isInstallSilently()){
								packageName[i] = mdmApps.get(i).getBundleIdentifier();
							}
							DatabaseManager.updateStatusByBundle(mdmApps.get(i).getBundleIdentifier(), 
									AppInstallStatus.UNINSTALL_PENDING.label);
						} else {
							AppLogger.debug(TAG, "App [" + mdmApps.get(i).getBundleIdentifier() + "] not installed, changing its status to unknown");
							if(AppInstallStatus.INSTALL_PENDING.label.equalsIgnoreCase(mdmApps.get(i).getStatus())){
								AppLogger.debug(TAG, "App [" + mdmApps.get(i).getBundleIdentifier() + "] present in Database, Changing its stauts to unknown");
								DatabaseManager.updateStatusByBundle(mdmApps.get(i).getBundleIdentifier(), AppInstallStatus.UNMANAGED.label);
							}
						}
					}
				}
				
				// The list is non-empty here, so the array length is at least 1 and removeApps is
				// called even when every slot is null.
				if(packageName.length>0){
					HtcManager.removeApps(packageName);
				}
				
			} else {
				AppLogger.debug(TAG, "Device is not SAFE removing applications");
				// On other devices packages are collected for AppUninstallPopUpActivity, which
				// receives the list and the selective-wipe flag.
				ArrayList<String> packageList = new ArrayList<String>();
				for(ManagedApplication mdmApp : mdmApps){
					if(mdmApp.getBundleIdentifier().equals("com.fennovo.android.onemsync")){
						//Remove 1MSync only if its device admin has been removed
						AppLogger.info(TAG, "Deleting 1MSync app from RemoveAllApplications");
						boolean isOnemsyncAdminRemoved = adminFlags.isOnemSyncAdminStatus();
						AppLogger.info(TAG, "Checking admin removed flag before deleting 1MSync app, isRemoved: " + isOnemsyncAdminRemoved);
						if(isOnemsyncAdminRemoved) {					
							AppLogger.info(TAG, "1MSync Admin removed, deleting app");
							// The onemsync package is listed only when its admin was removed and
							// it is still installed.
							if(InstalledAppCache.getInstance().containsPackage(mdmApp.getBundleIdentifier()) 
								&& !StringUtils.equalsIgnoreCase(mdmApp.getBundleIdentifier(),"com.fennovo.onemkiosk")){
								
								packageList.add(mdmApp.getBundleIdentifier());
								DatabaseManager.updateStatusByBundle(mdmApp.getBundleIdentifier(), 
										AppInstallStatus.UNINSTALL_PENDING.label);
							} else {
								AppLogger.debug(TAG, "App [" + mdmApp.getBundleIdentifier() + "] not installed, changing its status to UnManaged");
								if(AppInstallStatus.INSTALL_PENDING.label.equalsIgnoreCase(mdmApp.getStatus())){
									AppLogger.debug(TAG, "App [" + mdmApp.getBundleIdentifier() + "] present in Database, Changing its stauts to UnManaged");
									DatabaseManager.updateStatusByBundle(mdmApp.getBundleIdentifier(), AppInstallStatus.UNMANAGED.label);
								}
							}
						} else {
							AppLogger.info(TAG, "1MSync Admin not removed, so can not delete app");
						}
					} else {
						if(InstalledAppCache.getInstance().containsPackage(mdmApp.getBundleIdentifier())){
							//Create list of managed apps that were not silently installed
							if(!mdmApp.isInstallSilently()){
								packageList.add(mdmApp.getBundleIdentifier());
							}
							DatabaseManager.updateStatusByBundle(mdmApp.getBundleIdentifier(), 
									AppInstallStatus.UNINSTALL_PENDING.label);
						} else {
							AppLogger.debug(TAG, "App [" + mdmApp.getBundleIdentifier() + "] not installed, changing its status to UnManaged");
							if(AppInstallStatus.INSTALL_PENDING.label.equalsIgnoreCase(mdmApp.getStatus())){
								AppLogger.debug(TAG, "App [" + mdmApp.getBundleIdentifier() + "] present in Database, Changing its stauts to UnManaged");
								DatabaseManager.updateStatusByBundle(mdmApp.getBundleIdentifier(), AppInstallStatus.UNMANAGED.label);
							}
						}
					}
				}
				
				// The popup is started only when at least one package qualified; the
				// selective-wipe flag travels under boolean_msg.
				if (packageList.size() > 0) {
					Intent intent = new Intent(context, AppUninstallPopUpActivity.class);
					intent.putExtra("boolean_msg", isSelectiveWipe);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.putStringArrayListExtra("manage_apps_list",
							packageList);
					context.startActivity(intent);
				} else {
					AppLogger.info(TAG, "No managed apps installed on device");
				}
			}
		} else {
			AppLogger.info(TAG, "No managed non-system apps found");
		}
	}
	

	/**
	 * Send the app list to the Workspace app
	 * @param appNames
	 * @param packageNames
	 * @param categoryNames
	 * @param install
	 */
	public final void sendWorkspaceIntent(ArrayList<String> appNames, ArrayList<String> packageNames,
            ArrayList<String> categoryNames,boolean install) {
        // Sends one broadcast to the workspace app's DataReceiver carrying the app-name,
        // package-name and category lists; only receivers holding the SECURE_ENTERPRISE permission
        // get it.
        Intent intent = new Intent();
        AppLogger.debug(TAG, "Sending intent to Workspace App");
        intent.setAction("com.fennovo.admin.SECURE_ENTERPRISE_INTENT");
        intent.setClassName("com.android.appwrapping.workspace","com.android.appwrapping.workspace.receiver.DataReceiver");
        intent.putExtra("msg_type", "msg_1mworkspaceapp");
        // install chooses the action_on_msg value: install_1mworkspaceapp when true, an empty
        // string when false.
        if (!install) {
            intent.putExtra("action_on_msg", "");
        } else {
            intent.putExtra("action_on_msg", "install_1mworkspaceapp");
        }
        // app_available is true whenever at least one package name is passed, so an empty list
        // reports that no apps are available.
        intent.putExtra("app_available", packageNames.size() > 0 ? true : false);
        intent.putExtra("app_name", appNames);
        intent.putExtra("package_name", packageNames);
        intent.putExtra("app_category_name", categoryNames);
        AppLogger.debug(TAG, "package: "+packageNames);
        context.sendBroadcast(intent, "com.fennovo.admin.SECURE_ENTERPRISE"); 
        
        AppLogger.debug(TAG, "broadcast sent...");
    }	

}

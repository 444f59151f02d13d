/*
 * Decides how the agent reacts to passcode state for the active profile. Boot-completed,
 * scheduled-check and first-check intents look up passcode payloads for the active profile and,
 * when one exists, test compliance. A compliant but expired passcode schedules a re-check one
 * minute later. A compliant, unexpired passcode cancels the device-admin popup alarm and, on a
 * first check, applies the encryption flags. A non-compliant one shows the passcode popup, forced
 * and re-checked every minute when the passcode is mandatory. Screen-on, expiry and
 * set-successfully intents adjust the excused apps and may show an unforced popup.
 */
package com.fennovo.android.agent.services;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.fennovo.android.agent.MainApplication;
import com.fennovo.android.agent.database.DatabaseManager;
import com.fennovo.android.agent.handler.DeviceCommands;
import com.fennovo.android.agent.model.PasscodePayload;
import com.fennovo.android.agent.preferences.AgentPreferences;
import com.fennovo.android.agent.ui.DeviceAdminPopUpActivity;
import com.fennovo.android.agent.ui.VanillaPasscodePopup;
import com.fennovo.android.agent.utils.CommonUtils;
import com.fennovo.android.agent.utils.DeviceInfo;
import com.fennovo.android.agent.utils.IntentUtils;
import com.fennovo.android.agent.utils.helper.PasscodeUtils;
import com.fennovo.android.madp.logging.AppLogger;
import com.fennovo.intenthandlers.BaseIntentHandler;
import com.fennovo.receivers.BaseReceiver;

import java.util.List;

/**
 * Background handler that checks passcode compliance and either shows the
 * passcode popup, schedules a re-check or checks the encryption flags.
 */
public class PasscodeIntentService extends BaseIntentHandler {

    /** used for logs */
    private static final String TAG = PasscodeIntentService.class.getSimpleName();


    /** time interval of 1 min for scheduling passcode complaince check runs */
    private static final long PASSCODE_CHECK_INTERVAL = 1000 * 60;

    /** Action used to re-schedule passcode compliance checks */
    public static final String ACTION_PASSCODE_CHECK = "com.fennovo.agent.ACTION_PASSCODE_CHECK";
    
    /** Action used for the first passcode check, which also checks the encryption flags */
    public static final String ACTION_FIRST_PASSCODE_CHECK = "com.fennovo.agent.ACTION_FIRST_PASSCODE_CHECK";
    
    /** Action received when the passcode has expired */
    public static final String ACTION_PASSWORD_EXPIRED = "com.fennovo.agent.ACTION_PASSWORD_EXPIRED";
    
    /** Action received when the passcode was set successfully */
    public static final String ACTION_PASSWORD_SET_SUCCESSFULLY = "com.fennovo.agent.ACTION_PASSWORD_SET_SUCCESSFULLY";

    public static String INTENT_ACTION_DISABLE_STATUS_BAR_EAXPANSION = "DISABLE_STATUS_BAR_EAXPANTION";

    /** Unique ID to be used by alarm manager for re-scheduling the passcode compliance checks */
    private static final int PASSCODE_CHECK_UNIQUE_ID = 99999;
    
    /** Set when the first passcode check action is handled */
    private boolean firstCheck = false;

    public PasscodeIntentService() {
        super("Passcode Check Intent Service", AgentState.ACTIVATED);
    }

    @Override
    protected void onInitialize() {
    	 // Each listener registered here has a matching unregister call in onUninitialize; adding
    	 // an action means adding it in both places.
    	 BaseReceiver.registerListener("com.fennovo.ACTION_BOOT_COMPLETED", getClass());
         BaseReceiver.registerListener(ACTION_PASSCODE_CHECK, getClass());
         BaseReceiver.registerListener("com.fennovo.ACTION_SCREEN_ON", getClass());
         BaseReceiver.registerListener(ACTION_FIRST_PASSCODE_CHECK, getClass());
         BaseReceiver.registerListener(ACTION_PASSWORD_EXPIRED, getClass());
         BaseReceiver.registerListener(ACTION_PASSWORD_SET_SUCCESSFULLY, getClass());
    }

    @Override
    protected void onIntent(final Intent intent) {

    	// Actions are compared ignoring case; these three share the full compliance check, and an
    	// action matched by none of the branches below is ignored.
    	if("com.fennovo.ACTION_BOOT_COMPLETED".equalsIgnoreCase(intent
                .getAction()) || ACTION_PASSCODE_CHECK.equalsIgnoreCase(intent
                        .getAction()) ||  ACTION_FIRST_PASSCODE_CHECK.equalsIgnoreCase(intent
                                .getAction())){
    		if(ACTION_FIRST_PASSCODE_CHECK.equalsIgnoreCase(intent
                    .getAction())){
    			// This field is only ever set to true, so once a first-check intent has been
    			// handled, later checks by the same instance also run the encryption step.
    			firstCheck = true;
    		}else if("com.fennovo.ACTION_BOOT_COMPLETED".equalsIgnoreCase(intent
                            .getAction())){
    			// On boot the Settings exemption is removed first; the non-compliant branch below
    			// adds it back.
    			CommonUtils.removeSettingsFromExcusedApps();
    		}
    	
    		
            final DatabaseManager dbManager = DatabaseManager.getInstance(this);
            List<PasscodePayload> listPasscodePayload = dbManager
                    .getPasscodesByProfileId(dbManager.getActiveProfileId());
            boolean passcodePayloadExists = false;

            // A null list and an empty list both mean no payload, and then nothing else happens
            // for this intent.
            if (listPasscodePayload != null && listPasscodePayload.size() > 0) {
                passcodePayloadExists = true;
                AppLogger.debug(DatabaseManager.TAG, "Found active passcode payload");
            } else {
                AppLogger.debug(DatabaseManager.TAG, "No active passcode payload found");
            }
            if (passcodePayloadExists) {
                PasscodeUtils passcodeUtils = new PasscodeUtils();
                if (passcodeUtils.isPasscodeCompliant(this)) {
                	
                	// When expired, no popup is shown here; a re-check is scheduled and the expiry
                	// intent is expected to drive the next step.
                	if(PasscodeUtils.checkPasscodeExpired(this,true)){
                		scheduleCheck();
                		AppLogger.debug(TAG, "Pass code is expired. Further action will be taken after pass code expiry intent is received.");
                	}else{
                		// Compliant and unexpired: the exemption is removed and any pending alarm
                		// for DeviceAdminPopUpActivity is cancelled.
                		CommonUtils.removeSettingsFromExcusedApps();
                		MainApplication application = MainApplication
                                .getInstance();
                        AppLogger.debug(MainApplication.TAG,
                                "Cancelling alarm for passcode expired");
                        Intent adminPopUpIntent = new Intent(
                                MainApplication.getInstance(),
                                DeviceAdminPopUpActivity.class);
                        AlarmManager alarmManager = (AlarmManager) MainApplication
                                .getInstance().getSystemService(
                                        Context.ALARM_SERVICE);
                        // Alarm cancellation matches on the intent's component and request code 0,
                        // so these must match how that alarm was set; FLAG_CANCEL_CURRENT also
                        // cancels any existing matching PendingIntent.
                        alarmManager.cancel(PendingIntent.getActivity(
                                application, 0, adminPopUpIntent,
                                PendingIntent.FLAG_CANCEL_CURRENT));
                	if(firstCheck){
                		AppLogger.debug(TAG, "Passcode age is not expired, Checking Encryption flags");
                		AgentPreferences agentPrefs = new AgentPreferences(this);
                    	// Storage encryption takes precedence, and when it is required the SD card
                    	// flag is not examined; for example, with both flags true the alarm starts
                    	// through this branch.
                    	if(agentPrefs.getStorageEncryption()){
                    		AppLogger.debug(TAG, "Device Storage Encryption is required");
                    		DeviceCommands deviceCommands = new DeviceCommands(this);
                    		deviceCommands.startEncryptionAlarm();
                    	}else if(agentPrefs.getSdcardEncryption()){
                    		DeviceInfo deviceInfo = new DeviceInfo(this);
                    		// SD card encryption starts the alarm only when isSafeFlagSet is true;
                    		// otherwise the alarm is cancelled even though the flag asks for
                    		// encryption.
                    		boolean samsungFlag = deviceInfo.isSafeFlagSet();
                    		if(samsungFlag){
                    			AppLogger.debug(TAG, "Device SD Card Encryption is required");
                    			DeviceCommands deviceCommands = new DeviceCommands(this);
                        		deviceCommands.startEncryptionAlarm();
                    		}else{
                    			AppLogger.debug(TAG, "Device is not Samsung SAFE");
                    			DeviceCommands deviceCommands = new DeviceCommands(this);
                        		deviceCommands.cancelEncryptionAlarm();
                    		}
                    	}else{
                    		// With neither flag set, any encryption alarm left from earlier is
                    		// cancelled.
                    		AppLogger.debug(TAG, "No Encryption is required, so removing alarm manager");
                    		DeviceCommands deviceCommands = new DeviceCommands(this);
                    		deviceCommands.cancelEncryptionAlarm();
                    	}
                	}
                	}
                } else {
                	// Non-compliant: the Settings exemption is added before the popup, so the
                	// popup opens with it already in place.
                	CommonUtils.addSettingsToExcusedApps();
                    if (passcodeUtils.isPasscodeMandatory(this)) {
                    	// A mandatory passcode forces the popup and re-checks every minute until
                    	// compliant; an optional one shows an unforced popup with no re-check.
                    	showPasscodePopup(true);
                        AppLogger
                                .debug(TAG,
                                        "Pass code not satisfied so setting non-repeating alarm for pass code check");
                        scheduleCheck();
                    } else {
                    	showPasscodePopup(false);
                    }
                }
            } else {
                 AppLogger
                 .debug(TAG,
                 "No passcode releated action performed as there is no active passcode payload found.");
            }
           }else  if ("com.fennovo.ACTION_SCREEN_ON".equalsIgnoreCase(intent
                .getAction())){
            //check for optional type of passcode policy
            PasscodeUtils passcodeUtils = new PasscodeUtils();
            // Screen-on acts only for optional passcodes; mandatory ones rely on the scheduled
            // checks. No payload lookup is done on this path.
            if(!passcodeUtils.isPasscodeMandatory(this)) {
                AppLogger.debug(TAG, "Received screen on action and pass code is optional type");
                if(passcodeUtils.isPasscodeCompliant(this)){
                    //check for passcode expiry
                    if(PasscodeUtils.checkPasscodeExpired(this,true)){
                        //expiry intent will handle action on expiry
                        AppLogger.debug(TAG, "Pass code is expired. Further action will be taken after pass code expiry intent is received.");
                    }else{
                        CommonUtils.removeSettingsFromExcusedApps();
                    }
                }else{
                    // Non-compliant optional passcode: the exemption is added and an unforced
                    // popup is shown on every screen-on until compliance.
                    CommonUtils.addSettingsToExcusedApps();
                    showPasscodePopup(false);
                }
            }else{
                AppLogger.debug(TAG, "Received screen on action but passcode is mandatory type. No action taken.");
            }

        } else  if (ACTION_PASSWORD_EXPIRED.equalsIgnoreCase(intent
                .getAction())){
            //password is expired and not compliant at this time,
            //so the popup is shown as optional.
            CommonUtils.addSettingsToExcusedApps();
            // After expiry the popup is always unforced, whether the policy is mandatory or
            // optional.
            showPasscodePopup(false);
        }   else if(ACTION_PASSWORD_SET_SUCCESSFULLY.equalsIgnoreCase(intent
                .getAction())){
            AppLogger.debug(TAG, "Passcode set successfully");
            // Setting the passcode only removes the exemption; no compliance re-check or alarm
            // change happens here.
            CommonUtils.removeSettingsFromExcusedApps();
        }
    }

    @Override
    protected void onUninitialize() {
    	 BaseReceiver.unregisterListener("com.fennovo.ACTION_BOOT_COMPLETED", getClass());
         BaseReceiver.unregisterListener(ACTION_PASSCODE_CHECK, getClass());
         BaseReceiver.unregisterListener("com.fennovo.ACTION_SCREEN_ON", getClass());
         BaseReceiver.unregisterListener(ACTION_FIRST_PASSCODE_CHECK, getClass());
         BaseReceiver.unregisterListener(ACTION_PASSWORD_EXPIRED, getClass());
         BaseReceiver.unregisterListener(ACTION_PASSWORD_SET_SUCCESSFULLY, getClass());
    }

    /**
     * method to schedule an alarm for the next passcode compliance check
     */
    private static void scheduleCheck() {
        // Schedules one ACTION_PASSCODE_CHECK intent to this class after PASSCODE_CHECK_INTERVAL,
        // 60,000 ms, passing the fixed id 99999 to IntentUtils for the alarm.
        IntentUtils.scheduleServiceAlarm(MainApplication.getInstance(), PASSCODE_CHECK_INTERVAL,
                 ACTION_PASSCODE_CHECK, PasscodeIntentService.class,
                PASSCODE_CHECK_UNIQUE_ID);
    }

    /**
     * display the Passocde enable popup
     */
    private void showPasscodePopup(boolean  forcePopup) {
        Intent intent = new Intent(this, VanillaPasscodePopup.class);
        // NEW_TASK is needed because the activity is started from a service context; CLEAR_TOP
        // clears activities above an existing popup instance instead of stacking a new one on top.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        //passcode policy status to vanillapasscode popup.
        intent.putExtra("force_pwd_popup",forcePopup);
        this.startActivity(intent);
    }

}

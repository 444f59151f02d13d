package com.fennovo.android.agent.utils.helper;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.fennovo.android.agent.MainApplication;
import com.fennovo.android.agent.database.DatabaseManager;
import com.fennovo.android.agent.handler.DeviceCommands;
import com.fennovo.android.agent.model.PasscodePayload;
import com.fennovo.android.agent.ui.DeviceAdminPopUpActivity;
import com.fennovo.android.madp.logging.AppLogger;

import java.util.Date;
import java.util.List;

/**
 * Passcode utilities used for handling passcode related operation.
 */
public class PasscodeUtils {

    /**
     * Log tag taken from the class name, so it follows the class if renamed.
     */
    private static final String TAG = PasscodeUtils.class.getSimpleName();

    /**
     * Method used for checking whether current passcode is satisfying the policy or not
     *
     * @param context {@link Context} of the caller
     * @return true if passcode is satisfying the policy. Otherwise false
     */
    public static boolean isPasscodeCompliant( Context context ) {
        // Starts false, so only a positive answer from the policy manager marks the passcode
        // compliant.
        boolean isCompliance = false;

        DeviceCommands deviceCommands = new DeviceCommands( context );
        DevicePolicyManager devicePolicyManager = deviceCommands.devicePolicyManager;
        // The platform checks the current screen lock against the password requirements set by the
        // active admins.
        if ( devicePolicyManager.isActivePasswordSufficient() ) {
            AppLogger.debug( TAG, "Current passcode is satisfying the policy" );
            isCompliance = true;
        } else {
            AppLogger.debug( TAG, "Current passcode does not satisfy the policy" );
        }
        return isCompliance;
    }

    /**
     * Method used for checking whether the password expired or not Also used for triggering a message
     * for password expiration alert.
     *
     * @param context       {@link Context} of the caller
     * @param triggerDialog Create screen lock pop up or not
     * @return Returning true if password expired. Otherwise false
     */
    public static boolean checkPasscodeExpired( Context context, boolean triggerDialog ) {
        boolean isPasswordExpired = false;
        DeviceCommands deviceCommands = new DeviceCommands( context );
        DevicePolicyManager devicePolicyManager = deviceCommands.devicePolicyManager;
        ComponentName adminComponent = deviceCommands.adminComponent;

        /*
         * Getting password expiry time. If not set, this will be 0
         */
        if ( devicePolicyManager != null
                && adminComponent != null
                && devicePolicyManager.getPasswordExpiration( adminComponent ) > 0 ) {
            // The expiration is milliseconds since the epoch, so it compares directly with the
            // current clock; zero, meaning no expiry set, was ruled out above.
            final Date passwordExpires = new Date( devicePolicyManager.getPasswordExpiration( adminComponent ) );
            final Date today = new Date( System.currentTimeMillis() );
            // The comparison is strict: at the exact expiry millisecond the passcode still counts
            // as valid.
            if ( today.after( passwordExpires ) ) {
                AppLogger.debug( TAG, "Pass code expired" );
                isPasswordExpired = true;

                /*
                 * Show or Hide the popup for changing screen lock.
                 */
                if ( triggerDialog ) {
                    AppLogger.debug( TAG, "Showing pop up of pass code expired" );
                    // The application instance is used as the launch context, so the pop-up can be
                    // started from non-activity callers.
                    Intent dialogIntent = new Intent( MainApplication.getInstance(),
                            DeviceAdminPopUpActivity.class );
                    // CLEAR_TOP brings an already running pop-up forward instead of stacking
                    // another; NEW_TASK is required when starting an activity from a non-activity
                    // context.
                    dialogIntent.addFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP );
                    dialogIntent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
                    MainApplication.getInstance().startActivity( dialogIntent );
                } else {
                    AppLogger.debug( TAG, "Display pop up of pass code expired is not allowed" );
                }
            }
        }
        // The result does not depend on triggerDialog; the flag only decides whether the pop-up is
        // shown.
        return isPasswordExpired;
    }

    /**
     * Method used for checking the passcode is mandatory or not
     *
     * @param context Application context
     * @return TRUE if passcode is mandatory. False if not
     */
    public static boolean isPasscodeMandatory( Context context ) {
        boolean isPasscodeRequired = false;

        DatabaseManager databaseManager = DatabaseManager.getInstance( context );
        // Only payloads of the active profile count; a null or empty list means the passcode is
        // not mandatory.
        List<PasscodePayload> passcodePayloads =
                databaseManager.getPasscodesByProfileId( databaseManager.getActiveProfileId() );
        if ( passcodePayloads != null && passcodePayloads.size() > 0 ) {
            AppLogger.debug( TAG, "Checking if passcode satisfy the policy" );

            /*
             * Only the first passcode payload is checked
             */
            for ( PasscodePayload passcodePayload : passcodePayloads ) {
                // The force-pin flag of the first payload alone decides the result; later payloads
                // are never read.
                if ( passcodePayload.isForcePin() ) {
                    AppLogger.debug( TAG, "Passcode is mandatory type" );
                    isPasscodeRequired = true;
                    break;
                } else {
                    AppLogger.debug( TAG, "Passcode is optional type" );
                }
                break;
            }
        } else {
            AppLogger.debug( TAG, "No active passcode payload found" );
        }
        return isPasscodeRequired;
    }

}

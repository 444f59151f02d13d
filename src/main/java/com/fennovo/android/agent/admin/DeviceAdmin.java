/*
 * Receives the system's device-admin callbacks and turns them into agent work. Passcode changes
 * and successful entries notify the encryption receiver and start the passcode service. An
 * expiring passcode schedules a repeating popup alarm, and removing the admin outside
 * de-enrollment starts the admin activation service again. After provisioning, a profile owner
 * copies the provisioning extras into AgentPreferences and opens the setup activity, while a
 * device owner prepares the work environment and turns on kiosk mode. The receiver keeps no fields
 * of its own; it shares state through the MainApplication singleton and AgentPreferences.
 */
package com.fennovo.android.agent.admin;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.admin.DeviceAdminReceiver;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.PersistableBundle;
import android.widget.Toast;

import com.google.android.apps.work.dpcsupport.AndroidForWorkAccountSupport;
import com.google.android.apps.work.dpcsupport.WorkingEnvironmentCallback;
import com.fennovo.android.agent.MainApplication;
import com.fennovo.android.agent.R;
import com.fennovo.android.agent.afw.ProvisioningSetUpComplete;
import com.fennovo.android.agent.afw.profile.PostProvisioningTask;
import com.fennovo.android.agent.preferences.AgentPreferences;
import com.fennovo.android.agent.receivers.DeviceEncryptionReceiver;
import com.fennovo.android.agent.services.ActivateDeviceAdminService;
import com.fennovo.android.agent.services.PasscodeIntentService;
import com.fennovo.android.agent.ui.DeviceAdminPopUpActivity;
import com.fennovo.android.agent.utils.CommonUtils;
import com.fennovo.android.agent.utils.helper.PasscodeUtils;
import com.fennovo.android.madp.logging.AppLogger;

import java.util.Calendar;

public class DeviceAdmin extends DeviceAdminReceiver {
    private static final String AUTH_TOKEN_URL = "/dccontrollerc/generateAuthenticationToken";
    private static final String TAG = "DeviceAdmin";

    /**
     * Returns the warning text the system shows the user before the admin can be deactivated.
     */
    @Override
    public CharSequence onDisableRequested(Context context, Intent intent) {
        return context.getResources().getString(R.string.admin_disable_req_msg);
    }

    @Override
    public void onDisabled(Context context, Intent intent) {
        super.onDisabled(context, intent);
        AppLogger.info(TAG, "Device Admin onDisabled callback called");

        // if de-enrollment is already in place nothing needs to be done here.
        MainApplication mainApplicationIns = MainApplication.getInstance();
        // When isDeenrollmentStarted is true, de-enrollment is already running and this admin
        // removal is part of it, so nothing more is done.
        if(mainApplicationIns.isDeenrollmentStarted()) {
            AppLogger.info(TAG, "Device deenrollment is already in place. This called back is because 1M Agent device admin is removed, nothing to be done");
            return;
        }

        // Reaching this point means de-enrollment has not started, so the removal came from the
        // user; the action string only marks the caller, since the intent names the service class
        // explicitly.
        AppLogger.info(TAG, "Device deenrollment initiated by user");
        if (!mainApplicationIns.isDeenrollmentStarted()) {
            AppLogger.info(TAG, "#### Starting ActivateDeviceAdminService");
            Intent in = new Intent(context, ActivateDeviceAdminService.class);
            in.setAction("Call from device admin");
            context.startService(in);
            MainApplication.scheduleAdminRequest();
        } else {
            AppLogger.debug(TAG, "De-enrollment already started.");
            Toast.makeText(context, context.getResources().getString(R.string.admin_disabled_req_msg), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * This callback will be called by the Android OS whenever your application's
     * device administrator is enabled successfully
     */
    @Override
    public void onEnabled(Context context, Intent intent) {
    }

    /**
     * This callback will be called by the Android OS when a password has been set for the device
     */
    @Override
    public void onPasswordChanged(Context context, Intent intent) {
        // Runs in a fixed order: the encryption receiver is notified first, then the passcode
        // service runs its check, and last a local broadcast reports the change to compliance
        // listeners.
        AppLogger.debug(TAG, "Passcode Changed");
        notifyEncryptionService(context);

        // Uses the application instance rather than the callback context to start the service and
        // send the local broadcast.
        Intent intentPasscode = new Intent(MainApplication.getInstance(), PasscodeIntentService.class);
        intentPasscode.setAction("com.fennovo.agent.ACTION_PASSCODE_CHECK");
        MainApplication.getInstance().startService(intentPasscode);

        final Intent localIntent = new Intent();
        localIntent.setAction("com.fennovo.agent.compliance.ACTION_PASSCODE_CHANGED");
        MainApplication.getInstance().broadcastToSelf(localIntent);
    }

    /**
     * This callback will be called by the Android OS when a password entered failed
     */
    @Override
    public void onPasswordFailed(Context context, Intent intent) {
        AppLogger.debug(TAG, "PasscodeFailed");
    }

    /**
     * This callback will be called by the Android OS when a password has been entered successfully
     */
    @Override
    public void onPasswordSucceeded(Context context, Intent intent) {
        AppLogger.debug(TAG, "Passcode entered succeeded : ");
        // Resets the stored popup-started flag to false before the encryption receiver and the
        // passcode service are notified.
        AgentPreferences pref = new AgentPreferences(context);
        pref.setAdminPopUpActivityStarted(false);

        notifyEncryptionService(context);

        Intent intentPasscode = new Intent(context, PasscodeIntentService.class);
        intentPasscode.setAction("com.fennovo.agent.ACTION_PASSWORD_SET_SUCCESSFULLY");
        context.startService(intentPasscode);
    }

    /**
     * Only delegates; DeviceAdminReceiver.onReceive turns the incoming action into calls to the
     * callbacks in this class.
     */
    @Override
    public void onReceive(Context context, Intent intent)
    {
        super.onReceive(context, intent);
    }

    @Override
    public void onPasswordExpiring(Context context, Intent intent)
    {
        if (PasscodeUtils.checkPasscodeExpired(context, false))
        {
            MainApplication application= MainApplication.getInstance();

                AppLogger.debug(MainApplication.TAG,
                        "Creating pending intent for passcode expired");

                Intent notificationIntent = new Intent(
                        MainApplication.getInstance(),
                        DeviceAdminPopUpActivity.class);


                AlarmManager am = (AlarmManager) MainApplication
                        .getInstance().getSystemService(
                                Context.ALARM_SERVICE);
                // FLAG_CANCEL_CURRENT with request code 0 cancels any earlier PendingIntent for
                // the same popup intent and makes a new one. The repeating alarm starts at the
                // current wall-clock time, so the first popup fires at once, and RTC_WAKEUP fires
                // it even while the device sleeps.
                PendingIntent pending = PendingIntent
                        .getActivity(
                                application,
                                0,
                                notificationIntent,
                                PendingIntent.FLAG_CANCEL_CURRENT);
                // repeat the passcode popup every minute
                am.setRepeating(AlarmManager.RTC_WAKEUP, Calendar.getInstance().getTimeInMillis(), 60000L, pending);
        }
    }

    /**
     * Sends an explicit broadcast to DeviceEncryptionReceiver, delivered only to a receiver
     * holding the permission given as the second argument.
     */
    private static void notifyEncryptionService(Context context) {
        Intent intent = new Intent(context,DeviceEncryptionReceiver.class);
        intent.setAction("com.fennovo.android.ONEM_DEVICE_ENCRYPTION_ACTION");
        context.sendBroadcast(intent, "com.fennovo.admin.SECURE_ENTERPRISE");
        AppLogger.debug(TAG, "Broadcast send to start the encryption service");
    }

    /**
     * Builds the component from the application context, so callers get the same component
     * whichever context they pass in.
     */
    static public ComponentName getComponentName(Context context) {
        return new ComponentName(context.getApplicationContext(), DeviceAdmin.class);
    }

    /**
     * Same result as getComponentName, under a second name.
     */
    public static ComponentName getAdminComponent(Context context) {
        return getComponentName(context);
    }

    @Override
    public void onProfileProvisioningComplete(Context context, Intent intent)
    {
        boolean isProfileOwner = false;
        AppLogger.info(TAG, "onProfileProvisioningComplete callback received");

        // Every step runs only on API 21 and above; on older versions this callback does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            AppLogger.info(TAG, "Checking PostProvisioningTask");
            PostProvisioningTask postProvisioningTask = new PostProvisioningTask(context);
            // false when the post provisioning operations were already done before
            boolean postProvisioningPerformed = postProvisioningTask.performPostProvisioningOperations(intent);
            // A false result ends the handling here with only a log line, so no preferences are
            // written and no activity is started.
            if (!postProvisioningPerformed)
            {
                AppLogger.info(TAG, "returning from performPostProvisioningOperations()");
            }
            else
            {
                AppLogger.info(TAG, "PostProvisioning tasks done, continuing add account process");

                boolean isDeviceOwner = false;
                DevicePolicyManager mDPM = (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {//To check android 5.0 and above version we check this build version
                    // Both roles are checked for this package; because profile owner is tested
                    // first, it takes precedence if both are true.
                    isProfileOwner = mDPM.isProfileOwnerApp(context.getPackageName());
                    isDeviceOwner = mDPM.isDeviceOwnerApp(context.getPackageName());
                }

                if (isProfileOwner)
                {
                    AppLogger.info(TAG, "Device is Profile owner, launching progress activity...");

                    // Reads the admin extras bundle passed in at provisioning; the keys must match
                    // the ones the provisioning side set. A missing string key gives null and a
                    // missing int key gives 0.
                    final PersistableBundle extras = (PersistableBundle) intent.getParcelableExtra(DevicePolicyManager.EXTRA_PROVISIONING_ADMIN_EXTRAS_BUNDLE);
                    final String deviceIdentifier = extras.getString("DeviceIdentifier");
                    final String deviceID = extras.getString("DeviceID");
                    final String serverUrl = extras.getString("ServerUrl");
                    final String EMMUserID = extras.getString("EMMUserID");
                    // The auth token URL is not stored in preferences; it is handed to
                    // ProvisioningSetUpComplete as an intent extra.
                    final String authTokenUrl = extras.getString("AuthTokenGenerateURL");
                    final int defaultPermissions = extras.getInt("DefaultAppPermissions");

                    AgentPreferences pref = new AgentPreferences(context);
                    pref.setDeviceUniqueId(deviceID);
                    pref.setDeviceIdentifier(deviceIdentifier);
                    pref.setServerUrl(serverUrl);
                    pref.setEmmUserID(EMMUserID);
                    pref.setDefaultAppPermissions(defaultPermissions);

                    Intent setupMonitoringIntent = new Intent(context, ProvisioningSetUpComplete.class);
                    setupMonitoringIntent.putExtra("AuthTokenGenerateURL", authTokenUrl);
                    // FLAG_ACTIVITY_NEW_TASK is needed because the context of a broadcast receiver
                    // is not an activity.
                    setupMonitoringIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(setupMonitoringIntent);

                }
                else if(isDeviceOwner) {

                    AppLogger.info(TAG, "Device is Device Owner, calling ensureWorkingEnvironment...");

                    // ensureWorkingEnvironment reports its result later through the callback,
                    // whose two branches only write log lines, both at error level.
                    AndroidForWorkAccountSupport accountSupport = new AndroidForWorkAccountSupport(context,
                            getComponentName(context));
                    accountSupport.ensureWorkingEnvironment(new WorkingEnvironmentCallback() {
                        @Override
                        public void onSuccess() {
                            AppLogger.error(TAG, "success in ensureWorkingEnvironment");
                        }

                        @Override
                        public void onFailure(Error error) {
                            AppLogger.error(TAG, "ensureWorkingEnvironment Error: " + error.toString());
                        }
                    });

                    // The fixed 3-second pause does not wait for the callback, so kiosk mode is
                    // enabled after the delay whether or not the working environment is ready.
                    try {
                        Thread.sleep(3000);
                    } catch (InterruptedException e) {
                        AppLogger.error(TAG, "Exception while thread is in sleep" + e.getMessage(), e);
                    }

                    CommonUtils.enableKioskMode(context);
                }
                else
                {
                    AppLogger.error(TAG, "This is neither Device Owner nor profile Owner, can not proceed further");
                }
            }

        }
    }

}

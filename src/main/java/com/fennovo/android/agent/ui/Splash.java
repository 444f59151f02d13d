/*
 * Decides, on every resume, where the app goes next. Without a profile or device owner, and with
 * managed-device provisioning allowed, it starts provisioning and finishes. As device owner
 * without a work account but with a server URL, it shows a blocking notice. Otherwise it shows the
 * splash layout and may send the user to the Play Services update screen. Failing that, it runs
 * StartupTask, which caches the Wi-Fi SSID and BSSID, restarts or stops services by enrollment
 * state, starts the IMAP proxy, waits a second and opens the main or enrollment screen. The static
 * mActivity lets other code finish the latest splash.
 */
package com.fennovo.android.agent.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.admin.DevicePolicyManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.fennovo.android.agent.EnrollmentStartActivity;
import com.fennovo.android.agent.InstalledAppCache;
import com.fennovo.android.agent.MainApplication;
import com.fennovo.android.agent.FennoVoBaseActivity;
import com.fennovo.android.agent.FennoVoMainActivity;
import com.fennovo.android.agent.R;
import com.fennovo.android.agent.admin.DeviceAdmin;
import com.fennovo.android.agent.afw.util.ProvisioningChecks;
import com.fennovo.android.agent.preferences.AgentPreferences;
import com.fennovo.android.agent.preferences.DeviceStatusPrefs;
import com.fennovo.android.agent.services.AppBlockerServiceV1;
import com.fennovo.android.agent.services.DeviceStatusIntentService;
import com.fennovo.android.agent.utils.CommonUtils;
import com.fennovo.android.agent.utils.Constants;
import com.fennovo.android.agent.utils.helper.DeviceBootHelper;
import com.fennovo.android.madp.logging.AppLogger;

import org.apache.commons.lang3.StringUtils;

/**
 * Activity class for splash screen. Routes to the enrollment or the main screen.
 */
public class Splash extends FennoVoBaseActivity {

    public static final String GOOGLE_PALY_SERVICES_PACKAGE = "com.google.android.gms";
    public static final String KEY_EMAIL_ID = "key_email_id";
    public static final String KEY_MEM_UID = "key_mem_uid";
    private static final String TAG = "1Mobility";
    private AgentPreferences enrollmentPrefs;
    /**
     * Holds the most recently created splash, so finishActivity can close it from elsewhere.
     * onDestroy clears it only if it still points at the instance being destroyed.
     */
    private static Activity mActivity;

    /**
     * Written from the StartupTask worker thread and copied into MainApplication and
     * DeviceStatusPrefs.
     */
    private String ssid = null;
    private String bssid = null;
    private Window window = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // eliminate the title bar
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // requestWindowFeature runs first because window features must be requested before any
        // content is set.
        super.onCreate(savedInstanceState);

        enrollmentPrefs = new AgentPreferences(this);
        mActivity = this;
    }

    @Override
    protected void onResume() {
        // All routing lives in onResume, so it is repeated whenever the user comes back, for
        // example from the Play Services screen.
        super.onResume();
        boolean isDeviceProvisioningAllowed;
        if (ProvisioningChecks.isProvisioningAllowed(this, "android.app.action.PROVISION_MANAGED_DEVICE")) {
            isDeviceProvisioningAllowed = true;
        } else {
            isDeviceProvisioningAllowed = false;
        }
        boolean hasDO = CommonUtils.isProfileOrDeviceOwner(this);
        // Provisioning starts only when this app owns neither a profile nor the device and the
        // system still allows managed-device provisioning.
        if (!hasDO && isDeviceProvisioningAllowed) {
            //	provision the device as a managed device
            Intent provisionManagedDeviceIntent = new Intent(android.app.admin.DevicePolicyManager.ACTION_PROVISION_MANAGED_DEVICE);
            // On API 23 (M) and newer, the admin component is passed. Older releases get only the
            // package name.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                provisionManagedDeviceIntent.putExtra(android.app.admin.DevicePolicyManager.EXTRA_PROVISIONING_DEVICE_ADMIN_COMPONENT_NAME, DeviceAdmin.getComponentName(this));
            } else {
                provisionManagedDeviceIntent.putExtra(DevicePolicyManager.EXTRA_PROVISIONING_DEVICE_ADMIN_PACKAGE_NAME, getPackageName());
            }
            startActivityForResult(provisionManagedDeviceIntent, 2);
            // The splash finishes right away instead of staying under the provisioning flow.
            finish();
        } else if (CommonUtils.isDeviceOwner(this) && !CommonUtils.hasWorkAccount() && StringUtils.isNotEmpty(enrollmentPrefs.getServerUrl())) {
            String title = getResources().getString(R.string.msg_stop_enrollment_title);
            String message = getResources().getString(R.string.msg_work_account_setup_in_progress);
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(title);
            builder.setMessage(message);
            builder.setIcon(android.R.drawable.ic_dialog_alert);
            builder.setCancelable(false);
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    stopEnrollmentDialog.dismiss();
                    finish();
                }
            });
            stopEnrollmentDialog = builder.create();
            if (!stopEnrollmentDialog.isShowing())
                stopEnrollmentDialog.show();
        } else {
            setContentView(R.layout.splash_screen);
            window = getWindow();
            // Lets the splash appear over the lock screen and wake the display.
            window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
            window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);

            boolean isDeviceOwner = false;
            // Below Lollipop, isDeviceOwner stays false.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                DevicePolicyManager dpm = (DevicePolicyManager) getSystemService(Context.DEVICE_POLICY_SERVICE);
                isDeviceOwner = dpm.isDeviceOwnerApp(getPackageName());
            }

            AppLogger.info(TAG, "### isDeviceProvisioningAllowed: " + isDeviceProvisioningAllowed + ", isDeviceOwner: " + isDeviceOwner);

            boolean isPlayServiceStarted = true;

            // Play Services is checked only when the device can neither be provisioned nor is
            // owned by this app. SERVICE_VERSION_UPDATE_REQUIRED maps to the UPDATE_REQUIRED
            // status, and any other failure code maps to INSTALL_REQUIRED.
            if(!isDeviceProvisioningAllowed && !isDeviceOwner) {
                // Check Google Play Services app status
                int resultCode = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this);
                if(resultCode != ConnectionResult.SUCCESS){
                    String playServiceStatus;

                    if(resultCode == ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED) {
                        playServiceStatus = Constants.GOOGLE_PLAY_SERVICE_STATUS.UPDATE_REQUIRED.getStatus();
                    } else {
                        playServiceStatus = Constants.GOOGLE_PLAY_SERVICE_STATUS.INSTALL_REQUIRED.getStatus();
                    }

                    Intent intent = new Intent(MainApplication.getInstance(), GoogleServiceUpdateActivity.class);
                    intent.putExtra("play_service_status", playServiceStatus);
                    // The splash is not finished here, so returning from that screen triggers
                    // onResume and repeats the check.
                    startActivity(intent);
                    isPlayServiceStarted = false;
                }

                if (!isPlayServiceStarted) {
                    return;
                }
            }

            // A new task starts on each resume that reaches this point.
            new StartupTask().execute();
        }
    }

    /**
     * A raw AsyncTask. prepareStartup runs on a worker thread, then onPostExecute routes on the
     * main thread.
     */
    private final class StartupTask extends AsyncTask {
        @Override
        protected final Object doInBackground(Object[] params) {
            return prepareStartup();
        }

        @Override
        protected final void onPostExecute(Object result) {
            AppLogger.debug(TAG, "Device enrollment status: " + enrollmentPrefs.isDeviceEnrolledOnServer());
            // Enrollment state is read after the background work. Enrolled devices go to the main
            // screen and others go to enrollment, and the splash finishes in both cases.
            if (enrollmentPrefs.isDeviceEnrolledOnServer()) {
                Intent mainActivityIntent = new Intent(Splash.this, FennoVoMainActivity.class);
                Splash.this.startActivity(mainActivityIntent);
                finish();
            } else {
                Intent enrollmentIntent = new Intent(Splash.this, EnrollmentStartActivity.class);
                Splash.this.startActivity(enrollmentIntent);
                finish();
            }
        }

        /**
         * Always returns null. A failed Wi-Fi lookup leaves the stored values null, so a later run
         * tries again.
         */
        private Void prepareStartup() {
            try {
                // connectedSsid and connectedBssid are filled from the Wi-Fi SSID and BSSID only
                // while connectedSsid is null. Once set, they are not refreshed here.
                if (MainApplication.getInstance().connectedSsid == null) {
                    ConnectivityManager mgrCon = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo networkInfo = mgrCon.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                    if (networkInfo != null && networkInfo.isConnected()) {
                        WifiManager mainWifi = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                        if (mainWifi.isWifiEnabled() && mainWifi.getConnectionInfo() != null) {
                            // Surrounding quotes are stripped, so a reported "\"Office\"" becomes
                            // Office.
                            ssid = mainWifi.getConnectionInfo().getSSID().replace("\"", ""); // Replacing string for ssid containing Over Quotes (") symbol.
                            bssid = mainWifi.getConnectionInfo().getBSSID();
                            AppLogger.debug(TAG, "Connected SSID: " + ssid);
                            AppLogger.debug(TAG, "Connected MacAddress: " + bssid);
                            MainApplication.getInstance().connectedSsid = ssid;
                            MainApplication.getInstance().connectedBssid = bssid;
                        }
                    } else {
                        AppLogger.debug(TAG, "Device is not connected to wifi!!!");
                    }
                }

                // A second, separate check for the persisted copy. It fills DeviceStatusPrefs only
                // while its own stored SSID is null, whatever MainApplication already holds.
                DeviceStatusPrefs pref = new DeviceStatusPrefs(Splash.this);

                if (pref.getConnectedSsid() == null) {
                    ConnectivityManager mgrCon = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo networkInfo = mgrCon.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                    if (networkInfo != null && networkInfo.isConnected()) {
                        WifiManager mainWifi = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                        if (mainWifi.isWifiEnabled() && mainWifi.getConnectionInfo() != null) {
                            ssid = mainWifi.getConnectionInfo().getSSID().replace("\"", ""); // Replacing string for ssid containing Over Quotes (") symbol.
                            bssid = mainWifi.getConnectionInfo().getBSSID();
                            pref.setConnectedSsid(ssid);
                            pref.setConnectedMac(bssid);
                            AppLogger.debug(TAG, "Stored the Current SSID( " + ssid + " ) and Cuurent MACAddress ( " + bssid + " ) into the prefs ");
                        }
                    } else {
                        AppLogger.debug(TAG, "Device is not connected to wifi!!!");
                    }
                }
                // The returned instance is not kept.
                InstalledAppCache.getInstance();
                // This local shadows the enrollmentPrefs field.
                AgentPreferences enrollmentPrefs = new AgentPreferences(Splash.this);
                // Enrolled devices restart the status and app-blocker services. Unenrolled devices
                // stop the app blocker.
                if (enrollmentPrefs.isDeviceEnrolledOnServer()) {
                    DeviceStatusIntentService.restart(Splash.this);
                    AppBlockerServiceV1.restartService(Splash.this);
                } else {
                    AppBlockerServiceV1.stop(Splash.this);
                }

                // The IMAP proxy of a configured NetCore account runs from app start.
                DeviceBootHelper.startImapProxy(Splash.this, enrollmentPrefs);

                // Keeps the splash visible at least one second after the work is done. If
                // interrupted, the error is logged, null is still returned, and routing still
                // happens.
                Thread.sleep(1000);

            } catch (InterruptedException e) {
                AppLogger.error(TAG, e.getMessage());
            }
            return null;
        }
    }


    /**
     * Left empty because the screen has no widgets to bind.
     */
    @Override
    public void initComponents() {

    }

    @Override
    public void addListener() {

    }

    @Override
    protected void onDestroy() {
        // This guard stops an older splash's destroy from clearing a newer instance.
        if (mActivity == this) {
            mActivity = null;
        }
        super.onDestroy();
    }

    /**
     * Finishes the last splash created, if any.
     */
    public static void finishActivity() {
        // Does nothing when no splash is alive.
        if (mActivity != null) {
            mActivity.finish();
        }
    }

    /**
     * The blocking notice. It is a field so its OK listener can dismiss it.
     */
    AlertDialog stopEnrollmentDialog;
}

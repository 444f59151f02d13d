/*
 * Acts as the Android Application object of a device-management agent: onCreate stores itself in a
 * static field, builds preferences and helpers, starts a fixed set of initialization services,
 * registers broadcast receivers and arms alarms, so the static helpers below work only after it
 * has run. Other classes reach the agent through the static accessors and through public mutable
 * fields that hold shared state such as pending messages and the package-id map. Alarm methods
 * come in schedule/cancel pairs that rebuild the same service class, action and request code, so
 * that a cancel matches the scheduled PendingIntent. Enrollment-dependent services start only
 * through initializeServices, once the preferences report server enrollment. Access and secret
 * keys are decrypted from preferences each time they are requested.
 */
package com.fennovo.android.agent;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;
import android.os.Handler;
import android.telephony.TelephonyManager;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationSettingsRequest;
import com.fennovo.android.agent.admin.DeviceAdmin;
import com.fennovo.android.agent.error.MdmException;
import com.fennovo.android.agent.handler.ApplicationInstaller;
import com.fennovo.android.agent.handler.FCMIntentHandler;
import com.fennovo.android.agent.handler.GeoFenceIntentHandler;
import com.fennovo.android.agent.handler.ProfileIntentHandler;
import com.fennovo.android.agent.network.RequestQueue;
import com.fennovo.android.agent.observers.StorageFileObserver;
import com.fennovo.android.agent.preferences.AgentPreferences;
import com.fennovo.android.agent.preferences.DeviceStatusPrefs;
import com.fennovo.android.agent.receivers.AppInstallUninstallReceiver;
import com.fennovo.android.agent.receivers.BluetoothStateReceiver;
import com.fennovo.android.agent.receivers.CertificateUpdateReceiver;
import com.fennovo.android.agent.receivers.CustomPhoneEventReceiver;
import com.fennovo.android.agent.receivers.FCMIntentReceiver;
import com.fennovo.android.agent.receivers.LocationReceiver;
import com.fennovo.android.agent.receivers.FennoVoNetworkChangeReceiver;
import com.fennovo.android.agent.receivers.ScreenReceiver;
import com.fennovo.android.agent.receivers.WifiIntentReceiver;
import com.fennovo.android.agent.services.ActivateDeviceAdminService;
import com.fennovo.android.agent.services.AgentUpdateService;
import com.fennovo.android.agent.services.AppBlockerIntentService;
import com.fennovo.android.agent.services.AppBlockerServiceV1;
import com.fennovo.android.agent.services.AppComplianceDataInsertIntentService;
import com.fennovo.android.agent.services.AppInstallerService;
import com.fennovo.android.agent.services.BatteryMonitoringIntentService;
import com.fennovo.android.agent.services.ComplianceActionService;
import com.fennovo.android.agent.services.ComplianceEngineService;
import com.fennovo.android.agent.services.ComplianceIntentService;
import com.fennovo.android.agent.services.DeviceDeenrollmentIntentService;
import com.fennovo.android.agent.services.DisableDeviceSettingsIntentService;
import com.fennovo.android.agent.services.DownloadResumeIntentService;
import com.fennovo.android.agent.services.EDMUpdateService;
import com.fennovo.android.agent.services.FindMyDeviceService;
import com.fennovo.android.agent.services.FusedLocationListener;
import com.fennovo.android.agent.services.HeartbeatIntentService;
import com.fennovo.android.agent.services.HeartbeatService;
import com.fennovo.android.agent.services.LocAndDataFlagServiceV2;
import com.fennovo.android.agent.services.LocationCheckIntentService;
import com.fennovo.android.agent.services.PasscodeIntentService;
import com.fennovo.android.agent.services.UpdateServerConnectionTimeService;
import com.fennovo.android.agent.services.UploadIntentService;
import com.fennovo.android.agent.services.UploadService;
import com.fennovo.android.agent.services.UsageStatsIntentService;
import com.fennovo.android.agent.services.UserLocationIntentService;
import com.fennovo.android.agent.utils.CommonUtils;
import com.fennovo.android.agent.utils.ComplianceInformationCollector;
import com.fennovo.android.agent.utils.DeviceInfo;
import com.fennovo.android.agent.utils.EncryptionHelper;
import com.fennovo.android.agent.utils.IntentUtils;
import com.fennovo.android.madp.downloads.DownloadManagerNetworkChangeReceiver;
import com.fennovo.android.madp.logging.AppLogger;
import com.fennovo.application.AbstractMainApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class MainApplication extends AbstractMainApplication {
    public static final int INVALID_NUM = -1111111111;
    public static final String ONEM_KIOSK_APP_NAME = "OneMKiosk.apk";
    private static final String SOLUTION_NAME = "1Mobility";
    /**
     * Set in onCreate and read by every static accessor and static scheduler, so those return null
     * or fail if used before the framework has called onCreate.
     */
    private static MainApplication instance;
    public static final String TAG = MainApplication.class.getSimpleName();
    /**
     * Created in onCreate; its constructor registers it for the data-collection broadcast, and
     * this field keeps the reference.
     */
    private DataCollectionReceiver dataCollectionReceiver;
    public AgentPreferences preferences;
    public boolean enrollmentInProgress;
    public boolean syncInProgress;
    public boolean uploadInProgress;
    public int retryCount;
    public String serverUrl;
    public String connectedSsid;
    public ComplianceInformationCollector policyManager;
    public HeartbeatService heartbeatService;
    public UploadService serviceHelper;
    public Handler handler;
    public Boolean manualDeenrollment;
    public boolean enabledFlag;
    public String connectedBssid;
    public boolean isRunning;
    public boolean ready;
    public boolean agentActive;
    public boolean initialized;
    public boolean locationEnabled;
    public List<InstalledAppCache.AppEntry> appInfoList;
    public GoogleApiClient googleApiClient;
    public LocationSettingsRequest locationSettingsRequest;
    public boolean locationSettingsPending;
    private ComponentName deviceAdminComponent;
    /**
     * Maintained only by adjustActivityCount, which never lets a decrement take it below zero.
     */
    private int activityCount;
    public Handler mainHandler;
    /**
     * Filled by getUserAgent with the version name first and the version code second.
     */
    public final String userAgentFormat = "1MobilityAgent/%s(%s)";
    private Object syncObject = null;
    public List<InstalledAppCache.AppEntry> installedApps = null;
    private boolean firstLaunch = true;
    public boolean notificationsEnabled = true;
    /**
     * Kept in a field because a FileObserver stops delivering events once it is garbage collected;
     * onCreate starts it on the external storage directory.
     */
    private StorageFileObserver fileObserver = null;
    /**
     * Fixed package-name-to-number mapping with eight entries, filled in onCreate; null until
     * then.
     */
    public Map<String, Integer> packageIds = null;
    /**
     * Per-id lists of message strings appended by addPendingMessage; it is created in onCreate, so
     * messages can only be added after that.
     */
    public Map<String, List> pendingMessages = null;
    public Intent pendingLaunchIntent = null;
    public boolean promptEnabled = true;

    public MainApplication() {
        super();
    }

    /**
     * All seven static accessors return the same instance field, which is null until onCreate
     * assigns it.
     */
    public static MainApplication getMainApplication() {
        return instance;
    }

    public static MainApplication getInstance() {
        return instance;
    }

    public static MainApplication getAppContext() {
        return instance;
    }

    public static MainApplication getAppInstance() {
        return instance;
    }

    public static MainApplication getBaseApplication() {
        return instance;
    }

    public static MainApplication getApplicationInstance() {
        return instance;
    }

    public static MainApplication getContext() {
        return instance;
    }

    public final AgentPreferences getPreferences() {
        return preferences;
    }

    public final boolean getEnabledFlag() {
        return enabledFlag;
    }

    /**
     * broadcastIntent, dispatchIntent and the static sendLocalBroadcast all hand the intent to the
     * inherited broadcastToSelf; the static variant goes through instance, so it needs onCreate to
     * have run.
     */
    public final void broadcastIntent(Intent intent) {
        broadcastToSelf(intent);
    }

    public final void dispatchIntent(Intent intent) {
        broadcastToSelf(intent);
    }

    public static void sendLocalBroadcast(Intent intent) {
        instance.broadcastToSelf(intent);
    }

    /** Starts the services again, e.g. after enrollment, so the enrolled ones start. */
    public final void restartApplicationServices() {
        initializeServices();
    }

    /** Re-arms the alarms lost at reboot. */
    public final void initAlarmManager() {
        scheduleEdmUpdates();
    }

    /**
     * Only forwards to scheduleAgentUpdate, which sets the end-of-life or update-available
     * preference flag and arms the repeating AgentUpdateService alarm for that action.
     */
    public final void showNotification(String action) {
        scheduleAgentUpdate(action);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        AppLogger.info(TAG, "onCreate called");
        // Assigned before anything else in this method, because the scheduleAdminRequest,
        // getInstance and scheduleLocationCheck calls further down read this static field.
        instance = this;
        handler = new Handler();
        // Must exist before the next line reads the CA flag into enabledFlag; scheduleAgentUpdate,
        // the key getters and the URL getters also depend on it.
        preferences = new AgentPreferences(this);
        enabledFlag = preferences.isCaEnabled();
        deviceAdminComponent = new ComponentName(this, DeviceAdmin.class);
        policyManager = new ComplianceInformationCollector(this);
        mainHandler = new Handler(application.getMainLooper());
        // The receiver registers itself in its constructor, so from here on an
        // ACTION_DATA_COLLECTION_COMPLETE broadcast starts the initial upload.
        dataCollectionReceiver = new DataCollectionReceiver(this);
        AppLogger.setAppName(getString(R.string.app_name));
        AppLogger.initialize();
        // All four log files go into a logs folder beside the files directory, that is, directly
        // inside the app's data directory rather than under files.
        AppLogger.setLogFiles(application.getFilesDir().getParentFile().getAbsolutePath()
                        + File.separator + "logs" + File.separator + "1Mobility_agent_logs.txt",
                application.getFilesDir().getParentFile().getAbsolutePath() + File.separator + "logs" + File.separator
                        + "1Mobility_agentX_logs.txt",
                application.getFilesDir().getParentFile().getAbsolutePath() + File.separator + "logs" + File.separator
                        + "1Mobility_upgrade_logs.txt",
                application.getFilesDir().getParentFile().getAbsolutePath() + File.separator + "logs" + File.separator
                        + "1Mobility_stats_logs.logs.txt");
        AppLogger.setContext(this);
        AppLogger.setLoggingEnabled(true);
        // These six services receive ON_AGENT_INITIALIZE on every process start, whatever the
        // enrollment state; the services that need enrollment are started separately by
        // startEnrolledServices.
        startService(new Intent(this, GeoFenceIntentHandler.class).setAction("ON_AGENT_INITIALIZE"));
        startService(new Intent(this, ProfileIntentHandler.class).setAction("ON_AGENT_INITIALIZE"));
        startService(new Intent(this, FCMIntentHandler.class).setAction("ON_AGENT_INITIALIZE"));
        startService(new Intent(this, ComplianceEngineService.class).setAction("ON_AGENT_INITIALIZE"));
        startService(new Intent(this, ComplianceActionService.class).setAction("ON_AGENT_INITIALIZE"));
        startService(new Intent(this, DisableDeviceSettingsIntentService.class).setAction("ON_AGENT_INITIALIZE"));
        CommonUtils.initDefaults(this);
        // The download manager is initialised here, as its doc asks, for the downloads of every process.
        CommonUtils.startDownloadService(this);
        // Started here with its resume action; startEnrolledServices starts the same service again
        // with ON_AGENT_INITIALIZE once the device is enrolled.
        Intent resumeDownloadIntent = new Intent(this, DownloadResumeIntentService.class);
        resumeDownloadIntent.setAction("com.fennovo.android.agent.ACTION_RESUME_DOWNLOAD");
        startService(resumeDownloadIntent);
        AppBlockerServiceV1.start(this);
        // The directory is created before the observer is attached to it. mkdir creates only the
        // last path element.
        File storageDir = new File(ApplicationInstaller.EXTERNAL_STORAGE_LOCATION);
        if (!storageDir.exists()) {
            storageDir.mkdir();
        }
        fileObserver = new StorageFileObserver(ApplicationInstaller.EXTERNAL_STORAGE_LOCATION);
        fileObserver.startWatching();
        AppLogger.info(TAG, "Starting ActivateDeviceAdminRequestService");
        // The admin-activation service is started once directly, and scheduleAdminRequest then
        // arms a repeating alarm for it; the action string set here differs from the one on the
        // alarm intent.
        Intent adminIntent = new Intent(this, ActivateDeviceAdminService.class);
        adminIntent.setAction("Call from main application");
        startService(adminIntent);
        scheduleAdminRequest();
        // Eight fixed entries; the order of the puts does not matter in a HashMap.
        packageIds = new HashMap<>();
        packageIds.put("com.fennovo.onemkiosk", 1);
        packageIds.put("com.fennovo.android.onemsync", 2);
        packageIds.put("com.fennovo.android.mail", 3);
        packageIds.put("com.fennovo.android.docs", 4);
        packageIds.put("com.fennovo.android.mtm", 5);
        packageIds.put("com.fennovo.android.davsync", 6);
        packageIds.put("com.fennovo.android.secbrowser", 7);
        packageIds.put("com.fennovo.android.secureviewer", 8);
        // The fused location listener starts only when a location payload exists and the stored
        // location flag is set. In that case LocationCheckIntentService is also scheduled 30 s
        // ahead with action Fetch_Location under request code 55555.
        if (CommonUtils.getLocationPayload(getInstance()) != null && new AgentPreferences(this).getLocationFlag()) {
            AppLogger.info(TAG,
                    "LOcation payload found on device, starting Fused Location listener");
            Intent locationIntent = new Intent(getApplicationContext(), FusedLocationListener.class);
            locationIntent.setAction("Request_location_updates");
            startService(locationIntent);
            scheduleLocationCheck(new Intent("Fetch_Location"));
        }
        // Created here rather than at declaration, so addPendingMessage works only after onCreate.
        pendingMessages = new HashMap<>();
        RequestQueue.initialize();
        IntentFilter certificateFilter = new IntentFilter();
        CertificateUpdateReceiver certificateReceiver = new CertificateUpdateReceiver();
        // Certificate store changes use different broadcast actions before and from Android O, so
        // the filter chooses them by SDK level.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            certificateFilter.addAction("android.security.STORAGE_CHANGED");
        } else {
            certificateFilter.addAction("android.security.action.TRUST_STORE_CHANGED");
            certificateFilter.addAction("android.security.action.KEYCHAIN_CHANGED");
        }
        // Priority only orders receivers of ordered broadcasts; it has no effect on normal ones.
        certificateFilter.setPriority(1000);
        registerReceiver(certificateReceiver, certificateFilter);
        // The persisted lock-task status restores kiosk mode on each process start.
        if (new DeviceStatusPrefs(this).isLocktaskModeStatus()) {
            AppLogger.debug(TAG, "Starting kiosk mode");
            CommonUtils.startKioskMode(this);
        }
        AgentPreferences agentPreferences = new AgentPreferences(this);
        // The Bluetooth, microphone and location receivers are registered only when the matching
        // restriction, compliance setting or geofence payload is stored, so otherwise nothing
        // listens for those events.
        if (agentPreferences.isBluetoothRestricted()) {
            registerBluetoothReceiver();
        }
        if (agentPreferences.isMicrophoneRestricted()) {
            registerPhoneReceiver();
        }
        if (CommonUtils.isLocationComplianceEnabled(getInstance()) || CommonUtils.hasGeofencePayload(getInstance())) {
            registerLocationReceiver();
        }
        // CONNECTIVITY_CHANGE is registered for three separate receivers (this one, the
        // download-manager receiver and the network-change receiver), and each one receives every
        // such broadcast.
        WifiIntentReceiver wifiReceiver = new WifiIntentReceiver();
        IntentFilter wifiFilter = new IntentFilter();
        wifiFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        wifiFilter.addAction("android.net.wifi.supplicant.STATE_CHANGE");
        registerReceiver(wifiReceiver, wifiFilter);
        AppInstallUninstallReceiver packageReceiver = new AppInstallUninstallReceiver();
        IntentFilter packageFilter = new IntentFilter();
        packageFilter.addAction("android.intent.action.PACKAGE_ADDED");
        packageFilter.addAction("android.intent.action.PACKAGE_REMOVED");
        packageFilter.addAction("android.intent.action.PACKAGE_REPLACED");
        // Package broadcasts carry a package: data URI, so without this data scheme the filter
        // would match none of them.
        packageFilter.addDataScheme("package");
        registerReceiver(packageReceiver, packageFilter);
        ScreenReceiver screenReceiver = new ScreenReceiver();
        IntentFilter screenFilter = new IntentFilter();
        screenFilter.addAction("android.intent.action.SCREEN_ON");
        screenFilter.addAction("android.intent.action.SCREEN_OFF");
        screenFilter.addAction("android.intent.action.USER_PRESENT");
        registerReceiver(screenReceiver, screenFilter);
        DownloadManagerNetworkChangeReceiver downloadNetworkReceiver = new DownloadManagerNetworkChangeReceiver();
        IntentFilter downloadNetworkFilter = new IntentFilter();
        downloadNetworkFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        registerReceiver(downloadNetworkReceiver, downloadNetworkFilter);
        FennoVoNetworkChangeReceiver networkReceiver = new FennoVoNetworkChangeReceiver();
        IntentFilter networkFilter = new IntentFilter();
        networkFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        registerReceiver(networkReceiver, networkFilter);
        // Registered through registerAppReceiver, so on Android 13 and later these FCM actions are
        // not accepted from other apps.
        FCMIntentReceiver fcmReceiver = new FCMIntentReceiver();
        IntentFilter fcmFilter = new IntentFilter();
        fcmFilter.addAction("com.fennovo.agent.intent.action.FCM_REGISTRATION");
        fcmFilter.addAction("com.fennovo.agent.intent.action.FCM_DISPLAY_MESSAGE");
        registerAppReceiver(fcmReceiver, fcmFilter);
        // scheduleEdmUpdates repeats this check itself, so calling it elsewhere on non-Samsung
        // devices does nothing.
        if (new DeviceInfo(this).isSamsungDevice()) {
            scheduleEdmUpdates();
        }
    }

    public final String getUserAgent() {
        // Example: version name 5.2 and code 52 give "1MobilityAgent/5.2(52)". If the package
        // lookup fails, both parts fall back to "" and 0, giving "1MobilityAgent/(0)".
        return String.format(userAgentFormat, getVersionName(), getVersionCode());
    }

    /**
     * Registers a receiver for broadcasts that are sent only from within this application.
     */
    private void registerAppReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        // From Android 13 (TIRAMISU) the export flag is available, and RECEIVER_NOT_EXPORTED keeps
        // broadcasts from other apps out; older versions use the two-argument call, which has no
        // such flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter);
        }
    }

    public final String getAccessKey() throws MdmException {
        // The stored value is a hex string holding the encrypted key. Any Exception raised while
        // reading or decrypting is logged and rethrown as MdmException with the cause attached.
        try {
            return EncryptionHelper.decryptHexString(preferences.sharedPreferences.getString("access_key", null));
        } catch (Exception e) {
            AppLogger.error(TAG, "Unable to decrypt AccessKey: " + e.getMessage());
            throw new MdmException("Unable to decrypt AccessKey", e);
        }
    }

    /**
     * Returns the decrypted secret key. A 30-character key is padded with two NUL characters;
     * a key of any other length than 32 yields null.
     */
    public final String getSecretKey() throws MdmException {
        try {
            String secretKey = EncryptionHelper.decryptHexString(preferences.sharedPreferences.getString("secret_key", null));
            // Example: a 30-character decrypted key becomes 32 characters by appending two '\0'
            // characters; a 31- or 33-character key or a null key becomes null; a 32-character key
            // is returned unchanged.
            if (secretKey != null && secretKey.length() == 30) {
                Character character = new Character('\0');
                secretKey = secretKey + character.toString() + character.toString();
            } else if (secretKey == null || secretKey.length() != 32) {
                secretKey = null;
            }
            return secretKey;
        } catch (Exception e) {
            AppLogger.error(TAG, "Unable to decrypt SecretKey: " + e.getMessage());
            throw new MdmException("Unable to decrypt SecretKey", e);
        }
    }

    public final String getVersionName() {
        String versionName = "";
        try {
            // Returns "" when the package lookup fails, and getUserAgent embeds that value as is.
            versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            AppLogger.error(TAG, "Unable to fetch version name", e);
        }
        return versionName;
    }

    public final int getVersionCode() {
        int versionCode = 0;
        try {
            // Reads the int versionCode field of the package info; 0 is returned when the lookup
            // fails.
            versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            AppLogger.error(TAG, "Unable to fetch version name", e);
        }
        return versionCode;
    }

    @Override
    public final boolean isDebuggable() {
        boolean debuggable = false;
        try {
            // A failed lookup reports false.
            if ((getPackageManager().getApplicationInfo(getPackageName(), 0).flags & ApplicationInfo.FLAG_DEBUGGABLE) == ApplicationInfo.FLAG_DEBUGGABLE) {
                debuggable = true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            AppLogger.error(TAG, "Error setting debug flag", e);
        }
        return debuggable;
    }

    /**
     * Starts the launcher activity of the given package, if its launch intent is known.
     */
    public static void launchApp(String packageName, Activity activity) {
        // InstalledAppCache supplies the entry. When the entry or its launch intent is null, the
        // method only logs at debug level and starts nothing.
        InstalledAppCache.AppEntry appInfo = InstalledAppCache.getInstance().findAppByPackage(packageName);
        if (appInfo != null) {
            Intent launchIntent = appInfo.launchIntent;
            if (launchIntent != null) {
                // Intent categories form a set, so adding the launcher category on repeated
                // launches does not duplicate it. This changes the intent object stored in
                // AppEntry.
                launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                activity.startActivity(launchIntent);
            } else {
                AppLogger.debug(TAG, "Unable to find intent for " + packageName);
            }
        } else {
            AppLogger.debug(TAG, "Unable to find package info for " + packageName);
        }
    }

    /** True once the user's de-enrollment has started (FennoVoSupport sets manualDeenrollment). */
    public final Boolean isDeenrollmentStarted() {
        // manualDeenrollment is a nullable Boolean; comparing it against Boolean.TRUE makes a null
        // value count as false instead of failing on unboxing.
        return Boolean.TRUE.equals(manualDeenrollment);
    }

    /**
     * Schedules the daily EDM update on Samsung devices.
     */
    public final void scheduleEdmUpdates() {
        // The first run is 30 000 ms from now and then repeats every 86 400 000 ms (24 h). The
        // intent has no action and uses request code 0, so AlarmManager replaces an existing alarm
        // for it rather than adding a second one. The license check and the update also run
        // immediately, not only when the alarm fires.
        if (new DeviceInfo(getApplicationContext()).isSamsungDevice()) {
            AppLogger.debug(getClass().getSimpleName(), " Initialising the alarm manager");
            Calendar cal = Calendar.getInstance();
            PendingIntent pendingIntent = PendingIntent.getService(this, 0, new Intent(this, EDMUpdateService.class), 0);
            AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis() + 30000L, 86400000L,
                    pendingIntent);
            EDMUpdateService.checkLicense(this);
            EDMUpdateService.startUpdate(this);
        }
    }

    /**
     * Schedules AppInstallerService to run every 15 sec, starting after 10 sec.
     */
    public final void scheduleAppInstaller() {
        Calendar cal = Calendar.getInstance();
        PendingIntent pendingIntent = PendingIntent.getService(this, 0, new Intent(this, AppInstallerService.class),
                PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        // Example: scheduled at time T, the first run is at T+10 s and then every 15 s. The
        // platform treats repeating alarms as inexact and may delay or stretch them.
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis() + 10000L, 15000L, pendingIntent);
        AppLogger.debug(TAG, "PendingIntent created for 15 sec to start AppInstaller Service");
    }

    public final void cancelAppInstaller() {
        AppLogger.debug(TAG, "Cancelling the alarm Manager for AppInstaller service");
        // Rebuilds the intent used by scheduleAppInstaller (same class, no action, request code
        // 0), so AlarmManager matches it and cancels that alarm.
        PendingIntent pendingIntent = PendingIntent.getService(this, 0, new Intent(this, AppInstallerService.class), 0);
        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        alarmManager.cancel(pendingIntent);
    }

    @Override
    public String getAppName() {
        return getString(R.string.app_name);
    }

    @Override
    public String getSendLogsByEmailSubject() {
        return getResources().getString(R.string.support_mail_chooser_msg);
    }

    @Override
    public String getSendLogsByEmailBody() {
        // Empty body, so the logs email carries only the subject text.
        return "";
    }

    public final String getDeviceDataUrl() {
        // The stored device data URL is returned only when a server URL is also set. If preferences is
        // null, for example before onCreate, the result is null.
        return preferences != null && StringUtils.isNotEmpty(preferences.getServerUrl())
                ? preferences.sharedPreferences.getString("DeviceDataUrl", null) : null;
    }

    public final String getServerUrl() {
        // Returns the heartbeat URL, or null when preferences is not yet set or the URL is empty
        // or null; StringUtils.isNotEmpty treats both of those alike.
        return preferences != null && StringUtils.isNotEmpty(preferences.getHeartBeatUrl()) ? preferences.getHeartBeatUrl() : null;
    }

    public final long getHeartbeatSyncInterval() {
        // Both sync-interval getters fall back to the same default only when nothing was ever
        // stored under their key; they read preferences directly and need onCreate to have run.
        return preferences.sharedPreferences.getLong("HeartBeatSyncInterval", 108000L);
    }

    public final long getDeviceDataSyncInterval() {
        return preferences.sharedPreferences.getLong("DeviceDataSyncInterval", 108000L);
    }

    /**
     * Increments the activity counter when true, otherwise decrements it without going below zero.
     */
    public final void adjustActivityCount(boolean increment) {
        // Example: at 0 a decrement leaves 0; after two increments and three decrements the count
        // is 0, not -1.
        if (!increment && activityCount > 0) {
            activityCount--;
        } else if (increment) {
            activityCount++;
        }
    }

    @Override
    public final void initializeServices() {
        // The base-class initialization runs first, then the enrollment-gated services;
        // restartApplicationServices reaches both through this override.
        super.initializeServices();
        startEnrolledServices();
    }

    /**
     * Starts the background services that are only needed once the device is enrolled.
     */
    final void startEnrolledServices() {
        // When the device is not enrolled on the server this does nothing, so none of these eight
        // services or the sync jobs start until a later call after enrollment.
        if (preferences.isDeviceEnrolledOnServer()) {
            startService(new Intent(this, HeartbeatIntentService.class).setAction("ON_AGENT_INITIALIZE"));
            startService(new Intent(this, ComplianceIntentService.class).setAction("ON_AGENT_INITIALIZE"));
            startService(new Intent(this, LocAndDataFlagServiceV2.class).setAction("ON_AGENT_INITIALIZE"));
            startService(new Intent(this, PasscodeIntentService.class).setAction("ON_AGENT_INITIALIZE"));
            startService(new Intent(this, DownloadResumeIntentService.class).setAction("ON_AGENT_INITIALIZE"));
            startService(new Intent(this, UpdateServerConnectionTimeService.class).setAction("ON_AGENT_INITIALIZE"));
            startService(new Intent(this, DeviceDeenrollmentIntentService.class).setAction("ON_AGENT_INITIALIZE"));
            startService(new Intent(this, AppComplianceDataInsertIntentService.class).setAction("ON_AGENT_INITIALIZE"));
            CommonUtils.scheduleSyncJobs(this);
        }
    }

    @Override
    public final boolean isDeviceEnrolled() {
        return preferences.isDeviceEnrolledOnServer();
    }

    public static void scheduleUsageStatsReset() {
        Calendar cal = Calendar.getInstance();
        MainApplication app = instance;
        Intent intent = new Intent(app, UsageStatsIntentService.class);
        // Request code 1 keeps this PendingIntent apart from others on the service. Because
        // AlarmManager replaces an alarm whose intent matches, repeated calls leave a single
        // one-shot run 10 s after the latest call.
        PendingIntent pendingIntent = PendingIntent.getService(app, 1, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager alarmManager = (AlarmManager) app.getSystemService(ALARM_SERVICE);
        alarmManager.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis() + 10000L,
                pendingIntent);
        AppLogger.debug(TAG, "PendingIntent created for 10 sec to remove usageStats running flag");
    }

    /**
     * Schedule to start AppBlockerIntentService after 60 sec to clear app excuses of previous time
     */
    public static void scheduleAppBlocker() {
        Calendar cal = Calendar.getInstance();
        Intent intent = new Intent(instance, AppBlockerIntentService.class);
        PendingIntent pendingIntent = PendingIntent.getService(instance, 2, intent, PendingIntent
                .FLAG_CANCEL_CURRENT);
        AlarmManager alarmManager = (AlarmManager) instance.getSystemService(ALARM_SERVICE);
        // 1 * 60 * 1000 gives 60 000 ms for this one-shot run, under its own request code 2.
        alarmManager.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis() + 1 * 60 * 1000, pendingIntent);
        AppLogger.debug(TAG, "PendingIntent created for 60 sec to clearExcuseApps");
    }

    /**
     * Schedule to start Admin Request Service Repeatedly after 2 sec.
     */
    public static void scheduleAdminRequest() {
        AppLogger.info(TAG, "Setting repeated alarm manager for admin request service");
        Context app = getInstance();
        Intent intent = new Intent(app, ActivateDeviceAdminService.class);
        intent.setAction("Call from alarm manager");
        // Request code 12120 and this action string must stay identical in cancelAdminRequest, or
        // the cancel matches nothing.
        PendingIntent pendingIntent = PendingIntent.getService(app, 12120, intent, PendingIntent
                .FLAG_CANCEL_CURRENT);
        AlarmManager alarmManager = (AlarmManager) app.getSystemService(ALARM_SERVICE);
        Calendar cal = Calendar.getInstance();
        // The first run is 2 000 ms from now, then it repeats every 2 000 ms. The platform treats
        // repeating alarms as inexact and may stretch this interval.
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, cal
                .getTimeInMillis() + 2 * 1000, 2 * 1000, pendingIntent);
    }

    /**
     * Cancel to start Admin Request Service Repetedly.
     */
    public static void cancelAdminRequest() {
        AppLogger.info(TAG, "Cancelling repeated alarm manager for admin request service");
        Context app = getInstance();
        Intent intent = new Intent(app, ActivateDeviceAdminService.class);
        intent.setAction("Call from alarm manager");
        PendingIntent pendingIntent = PendingIntent.getService(app, 12120, intent, PendingIntent
                .FLAG_CANCEL_CURRENT);
        AlarmManager alarmManager = (AlarmManager) app.getSystemService(ALARM_SERVICE);
        alarmManager.cancel(pendingIntent);
    }

    /**
     * <p>Method to set a new alarm that will show a popup message to update agent. The alarm will start
     * an intent of class {@link AgentUpdateService} to show popup.
     * <p>Alarm interval is <b>2 seconds</b> for end of life flow and <b>1 hour</b> for agent update flow.
     */
    public final void scheduleAgentUpdate(final String action) {
        Calendar cal = Calendar.getInstance();
        int updateInterval = 0;
        // Example: AGENT_END_OF_LIFE gives 2 s, which becomes 2 000 ms below;
        // AGENT_UPDATE_AVAILABLE gives 3 600 s, which becomes 3 600 000 ms; any other action keeps
        // 0 and sets no preference flag.
        if (StringUtils.equals("AGENT_END_OF_LIFE", action)) {
            updateInterval = 2;
            preferences.setEndOfLifeInitiated(true);
        } else if (StringUtils.equals("AGENT_UPDATE_AVAILABLE", action)) {
            updateInterval = 60 * 60;
            preferences.setAgentUpdateInitiated(true);
        }

        Intent agentUpdateIntent = new Intent(this, AgentUpdateService.class);
        agentUpdateIntent.setAction(action);
        // Both actions share request code 0, but the action is part of the intent identity, so the
        // end-of-life alarm and the update alarm are separate and can be active together.
        PendingIntent updatePendingIntent = PendingIntent.getService(this, 0, agentUpdateIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager alarmManager = (AlarmManager) this.getSystemService(ALARM_SERVICE);
        // The first trigger is the current time, so the popup service fires right away and then
        // repeats at the chosen interval.
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), updateInterval * 1000, updatePendingIntent);
        AppLogger.debug(TAG, "PendingIntent created to show popup to update agent with action: " + action + ", interval : " + updateInterval + " seconds.");
    }

    /**
     * Method used to cancel the alarm set to show update agent popup. It checks the action and cancels
     * the alarm in correspondence with it.
     *
     * @param action either AGENT_UPDATE_AVAILABLE or AGENT_END_OF_LIFE.
     */
    public final void cancelAgentUpdate(final String action) {
        AppLogger.debug(TAG, "Cancelling the alarm Manager for agent update");
        // The action must equal the one passed to scheduleAgentUpdate, because it is part of the
        // PendingIntent identity; it also chooses which preference flag is cleared.
        if (StringUtils.equals("AGENT_END_OF_LIFE", action)) {
            preferences.setEndOfLifeInitiated(false);
        } else if (StringUtils.equals("AGENT_UPDATE_AVAILABLE", action)) {
            preferences.setAgentUpdateInitiated(false);
        }
        Intent agentUpdateIntent = new Intent(this, AgentUpdateService.class);
        agentUpdateIntent.setAction(action);
        PendingIntent updatePendingIntent = PendingIntent.getService(this, 0, agentUpdateIntent, 0);
        AlarmManager alarmManager = (AlarmManager) this.getSystemService(ALARM_SERVICE);
        alarmManager.cancel(updatePendingIntent);
    }

    /**
     * Method to schedule user location fetch and fence check after 15 minutes.
     */
    public static void scheduleUserLocationFence() {
        Intent intent = new Intent(instance, UserLocationIntentService.class);
        intent.setAction("FETCH_LOCATION_APPLY_FENCE");
        AlarmManager alarmManager = (AlarmManager) instance.getSystemService(ALARM_SERVICE);
        PendingIntent pendingIntent = PendingIntent.getService(instance, 88888, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        // A one-shot alarm 15 * 60 * 1000 = 900 000 ms from now; request code 88888 and the action
        // are repeated in cancelUserLocationFence so that the two match.
        alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + (15 * 60 * 1000), pendingIntent);
        AppLogger.debug(TAG, "PendingIntent created to fetch user location for proximity fence for 15 minutes");
    }


    /**
     * Method to cancel schedule for fetch user location service.
     */
    public static void cancelUserLocationFence() {
        AppLogger.debug(TAG, "Cancelling alarm for fetching user location");
        Intent intent = new Intent(instance, UserLocationIntentService.class);
        intent.setAction("FETCH_LOCATION_APPLY_FENCE");
        AlarmManager alarmManager = (AlarmManager) instance.getSystemService(ALARM_SERVICE);
        PendingIntent pendingIntent = PendingIntent.getService(instance, 88888,
                intent, PendingIntent.FLAG_CANCEL_CURRENT);
        alarmManager.cancel(pendingIntent);
    }

    /**
     * <p>Method to cancel alarms scheduled for battery monitoring service.
     */
    public final void cancelBatteryMonitoring() {
        AppLogger.debug(TAG, "Cancelling alarm for check battery level");
        // Cancels only an alarm whose PendingIntent used this service, this action and request
        // code 0.
        Intent intent = new Intent(instance, BatteryMonitoringIntentService.class);
        intent.setAction("com.fennovo.agent.compliance.ACTION_START_BATTERY_MONITORING");
        AlarmManager am = (AlarmManager) instance.getSystemService(ALARM_SERVICE);
        PendingIntent pendingIntent = PendingIntent.getService(this, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        am.cancel(pendingIntent);
    }


    /**
     * Schedules the location check service after 30 sec with the action of the given intent.
     */
    public static void scheduleLocationCheck(Intent loctionInt) {
        Intent intent = new Intent(instance, LocationCheckIntentService.class);
        // The caller's action is copied, so scheduleLocationCheck and cancelLocationCheck called
        // with intents carrying the same action refer to the same alarm under request code 55555;
        // onCreate passes Fetch_Location.
        intent.setAction(loctionInt.getAction());
        IntentUtils.scheduleIntentAlarm(instance, 30000,
                intent, 55555);
        AppLogger.debug(TAG, "PendingIntent created for location Alert");
    }

    /**
     * <p>Method to cancel the alarm scheduled for the location check.
     */
    public final void cancelLocationCheck(Intent loctionInt) {
        Intent intent = new Intent(instance, LocationCheckIntentService.class);
        // The action must match the one given to scheduleLocationCheck, or this cancel targets a
        // different alarm.
        intent.setAction(loctionInt.getAction());
        AlarmManager alarmManager = (AlarmManager) instance.getSystemService(ALARM_SERVICE);
        PendingIntent pendingIntent = PendingIntent.getService(this, 55555,
                intent, PendingIntent.FLAG_CANCEL_CURRENT);
        alarmManager.cancel(pendingIntent);
        AppLogger.debug(TAG, "PendingIntent cancelled for location Alert");
    }


    /**
     * Method to schedule alarm for find my device service.
     */
    public static void scheduleFindMyDevice() {
        Intent intent = new Intent(getInstance(), FindMyDeviceService.class);
        intent.setAction("com.fennovo.android.agent.ACTION_FIND_MY_DEVICE");
        // Scheduled 30 000 ms ahead with request code 0; cancelFindMyDevice builds the same class,
        // action and code.
        IntentUtils.scheduleIntentAlarm(instance, 30000,
                intent, 0);
        AppLogger.debug(TAG, "PendingIntent created for find my device");
    }

    /**
     * Method to cancel alarm for find my device service.
     */
    public final void cancelFindMyDevice() {
        Intent findMyDeviceIntent = new Intent(getInstance(), FindMyDeviceService.class);
        findMyDeviceIntent.setAction("com.fennovo.android.agent.ACTION_FIND_MY_DEVICE");
        AlarmManager alarmManager = (AlarmManager) instance.getSystemService(ALARM_SERVICE);
        PendingIntent pendingIntent = PendingIntent.getService(this, 0, findMyDeviceIntent,
                PendingIntent.FLAG_CANCEL_CURRENT);
        alarmManager.cancel(pendingIntent);
        // Besides removing the pending alarm, this stops the service in case it is already
        // running.
        stopService(findMyDeviceIntent);
        AppLogger.debug(TAG, "PendingIntent cancelled for find my device");
    }

    /**
     * Schedule appcompliance insert service to start after 30 sec
     */
    public final void scheduleAppComplianceInsert() {
        AppLogger.debug(TAG, "Creating pending intent for AppComplianceDataInsert");
        Intent intent = new Intent(instance, AppComplianceDataInsertIntentService.class);
        intent.setAction("com.fennovo.agent.INSERT_APP_COMPLIANCE_DATA");
        AlarmManager alarmManager = (AlarmManager) instance.getSystemService(ALARM_SERVICE);
        PendingIntent pendingIntent = PendingIntent.getService(this, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        // A one-shot run 30 000 ms later. Request code 0 does not collide with the other code-0
        // alarms, because the service class differs.
        alarmManager.set(AlarmManager.RTC_WAKEUP, Calendar.getInstance().getTimeInMillis() + (1000 * 30), pendingIntent);
    }

    /**
     * Method to add a pending message kept on device for the given id
     *
     * @param messageId the message which will be uniquely identified by this id
     * @param message   the actual message string
     */
    public final void addPendingMessage(String messageId, String message) {
        List<String> messages = instance.pendingMessages.get(messageId);
        // Example: adding "a" then "b" under id "m1" gives ["a", "b"]. An absent or empty list is
        // replaced by a new one before the message is added.
        if (messages == null || messages.size() <= 0) {
            messages = new ArrayList<>();
        }
        messages.add(message);
        // The put matters only when a new list was created; for an existing list the same object
        // is stored back.
        pendingMessages.put(messageId, messages);
    }

    /**
     * Method to cancel already running intent to disable devices settings for some interval
     * and schedule the intent again.
     *
     * @param defaultBlockTime time period for which settings will be disabled
     */
    public final void scheduleDisableSettings(long defaultBlockTime) {
        AppLogger.debug(TAG, "Creating pending intent for disabling settings for interval: " +
                defaultBlockTime);
        Intent alarmIntent = new Intent(getInstance(), DisableDeviceSettingsIntentService.class);
        alarmIntent.setAction("com.fennovo.android.agent.ACTION_DISABLE_SETTINGS");
        AlarmManager alarmManager = (AlarmManager) instance.getSystemService(ALARM_SERVICE);
        // The same class, action and request code 0 make a new call replace any earlier pending
        // alarm, which restarts the countdown. With defaultBlockTime 5000, the service runs 5 s
        // after the latest call.
        PendingIntent batteryDisableIntent = PendingIntent.getService(this, 0, alarmIntent,
                PendingIntent.FLAG_CANCEL_CURRENT);
        alarmManager.set(AlarmManager.RTC_WAKEUP, Calendar.getInstance().getTimeInMillis() +
                defaultBlockTime, batteryDisableIntent);
    }

    /**
     * Method to register {@link BluetoothStateReceiver} to detect changes in bluetooth state.
     */
    public final void registerBluetoothReceiver() {
        IntentFilter bluetoothFilter = new IntentFilter();
        bluetoothFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        // Registers the receiver's shared instance, so the same object is registered each time
        // this method is called.
        registerReceiver(BluetoothStateReceiver.getInstance(), bluetoothFilter);
    }

    /**
     * Method to register {@link CustomPhoneEventReceiver} to detect phone state, headset, volume and media button events.
     */
    public final void registerPhoneReceiver() {
        IntentFilter phoneEventFilter = new IntentFilter();
        // One receiver covers phone-state, headset-plug, volume-change and media-button
        // broadcasts.
        phoneEventFilter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        phoneEventFilter.addAction(Intent.ACTION_HEADSET_PLUG);
        phoneEventFilter.addAction("android.media.VOLUME_CHANGED_ACTION");
        phoneEventFilter.addAction(Intent.ACTION_MEDIA_BUTTON);
        registerReceiver(CustomPhoneEventReceiver.getInstance(), phoneEventFilter);
    }

    /**
     * Method to register {@link LocationReceiver} in context to listen to location provider changes.
     **/
    public final void registerLocationReceiver() {
        IntentFilter locationFilter = new IntentFilter();
        locationFilter.addAction(LocationManager.PROVIDERS_CHANGED_ACTION);
        // A category in a filter does not narrow broadcast delivery, because the intent's
        // categories only have to be contained in the filter's categories.
        locationFilter.addCategory(Intent.CATEGORY_DEFAULT);
        registerReceiver(LocationReceiver.getInstance(), locationFilter);
    }

    /**
     * Receiver which will execute initial upload to server as soon as
     * ACTION_DATA_COLLECTION_COMPLETE is broadcasted. It registers itself when created.
     */
    final class DataCollectionReceiver extends BroadcastReceiver {

        /**
         * Holds the application whose startService launches the upload; onCreate passes the
         * enclosing instance.
         */
        private MainApplication app;

        public DataCollectionReceiver(MainApplication application) {
            app = application;
            IntentFilter filter = new IntentFilter();
            filter.addAction("ACTION_DATA_COLLECTION_COMPLETE");
            // Registered as not exported on Android 13 and later, so other apps' broadcasts cannot
            // trigger the initial upload.
            application.registerAppReceiver(this, filter);
        }

        @Override
        public final void onReceive(final Context context, final Intent intent) {

            // Only this action starts the upload; an intent with any other action is ignored.
            if ("ACTION_DATA_COLLECTION_COMPLETE".equals(intent.getAction())) {
                app.startService(new Intent(app, UploadIntentService.class).
                        setAction("INITIAL_UPLOAD_INTENT"));
            }
        }
    }

}

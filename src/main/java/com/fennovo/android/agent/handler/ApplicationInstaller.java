/*
 * Turns server install commands into managed-app records and installs. installApp checks the
 * installed-app cache, then reads the stored record to send Public or AFW apps to a user prompt
 * and Enterprise apps to an APK download. populateApplication and createManagedApplication copy
 * the plist values in installParams into a ManagedApplication and update or insert it; installApp
 * relies on that stored record for the path and type. downloadApp either streams the APK itself on
 * old API levels and starts an install at once, or hands the download to a DownloadStrategy on
 * newer ones. compareVersions ranks a requested version against an installed entry, and
 * getPermissions reads the AppPermissions array.
 */
package com.fennovo.android.agent.handler;

import com.dd.plist.NSArray;
import com.dd.plist.NSDictionary;
import com.dd.plist.NSNumber;
import com.dd.plist.NSObject;
import com.dd.plist.NSString;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Environment;
import android.webkit.URLUtil;

import com.fennovo.android.agent.InstalledAppCache;
import com.fennovo.android.agent.MainApplication;
import com.fennovo.android.agent.database.DatabaseManager;
import com.fennovo.android.agent.download.DownloadManagerFactory;
import com.fennovo.android.agent.download.DownloadStrategy;
import com.fennovo.android.agent.error.MdmException;
import com.fennovo.android.agent.model.AFWAppPermission;
import com.fennovo.android.agent.model.AppWrapProfilePayloadHeader;
import com.fennovo.android.agent.model.ManagedApplication;
import com.fennovo.android.agent.network.HttpApiSignature;
import com.fennovo.android.agent.network.HttpClientFactory;
import com.fennovo.android.agent.network.HttpRequest;
import com.fennovo.android.agent.network.SignableRequest;
import com.fennovo.android.agent.plistparser.PListParserHelper;
import com.fennovo.android.agent.preferences.AgentPreferences;
import com.fennovo.android.agent.preferences.DeviceStatusPrefs;
import com.fennovo.android.agent.services.AppBlockerServiceV1;
import com.fennovo.android.agent.ui.info.AlertInfoActivity;
import com.fennovo.android.agent.utils.CommonUtils;
import com.fennovo.android.agent.utils.DeviceInfo;
import com.fennovo.android.madp.downloads.info.DownloadInfo;
import com.fennovo.android.madp.logging.AppLogger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;


/**
 * installApp stores its argument in the packageName field, and downloadApp reads that field for
 * the database update and the intent extras, so downloadApp depends on installApp (or a caller)
 * setting it first on the same instance.
 */
@SuppressLint("NewApi")
public final class ApplicationInstaller {

    /**
     * Intent extra that is set to true only for the kiosk package; every other package gets the
     * app_install_uninstall_flag extra instead.
     */
    private static final String KEY_KIOSK_COMMAND = "KioskCommand";

    private static final String TAG = "ApplicationInstaller";

    /**
     * Status strings that downloadToStorage returns; downloadApp compares them case-insensitively
     * to choose the install path.
     */
    private static final String APP_DOWNLOADED_ON_EXTERNAL_STORAGE = "app_downloaded_on_external_store";

    private static final String APP_DOWNLOADED_ON_INTERNAL_STORAGE = "app_downloaded_on_internal_store";

    private static final String APPLICATION_NOT_FOUND = "app_not_found";

    private static final String EXTERNAL_STORAGE_UNMOUNTED = "external_storage_unmounted";

    private static final String INTERNET_NOT_AVAILABLE = "internet_not_available";

    private static final String UNKNOWN_ERROR = "unknown_error";

    /**
     * Plist key that holds the package name; it is written to the record's bundle identifier.
     */
    private static final String KEY_PACKAGE_NAME = "ApplicationID";

    /**
     * The three removal flags are read as text and passed to Boolean.parseBoolean, so any value
     * other than "true" in any case, including a missing value, becomes false.
     */
    private static final String REMOVE_ON_DEENROLL = "RemoveOnDeenroll";

    private static final String REMOVE_ON_SELECTIVE_WIPE = "RemoveOnSelectiveWipe";

    private static final String REMOVE_APPLICATION_DATA = "RemoveApplicationDataOnUninstall";

    private static final String APP_WRAP_PROFILE_IDENTIFIER = "AppWrappingProfileIdentifier";



    private static final String APPLICATION_NAME = "ApplicationName";
    private static final String DOWNLOAD_MANANGER = "DownloadManager";
    /**
     * Plist keys copied unchanged into the record by both populateApplication and
     * createManagedApplication.
     */
    private static final String APK_HASH_VALUE = "APKHashValue";
    private static final String APPLICATION_VERSION = "ApplicationVersion";

    private static final String APPLICATION_VERSION_CODE = "ApplicationVersionCode";

    /**
     * Result labels of compareVersions; HIGHER means the requested version is newer than the
     * installed one.
     */
    private static final String HIGHER = "HIGHER";
    private static final String LOWER = "LOWER";
    private static final String EQUAL = "EQUAL";
    /**
     * Compared case-sensitively in populateApplication, so "True" there does not count as a switch
     * app.
     */
    public static final String TRUE = "true";

    /**
     * Plist key for the APK URL; the same text is reused as the intent extra that carries the
     * local APK path to AlertInfoActivity.
     */
    public static final String KEY_APK_FILE_URL = "ManifestURL";

    public static final String IS_SWITCH_APP = "IsSwitchApp";

    public static final String IS_WRAP_APP = "IsWrappedApp";
    /**
     * A Public or AFW version equal to this text (case-insensitive) is always reported as EQUAL by
     * compareVersions.
     */
    public static final String VARIES_WITH_DEVICE = "Varies with device";
    public static final String  MARKET_URI_PREFIX ="market://details?id=";

    /**
     * installApp returns this only when the stored type is none of Public, AFW or Enterprise and
     * the stored path is empty or not a valid URL.
     */
    public static final String URL_NOT_AVAILABLE = "Url not available";
    /**
     * Install states kept in the database; label is the stored text, and title starts as the same
     * text.
     */
    public static enum AppInstallStatus {
        PROMPTING("Prompting"), INSTALLING("Installing"), DOWNLOADING(
                "Downloading"), MANAGED("Managed"),MANAGEBUTUNINSTALLED(
                "ManagedButUninstalled"), UNMANAGED("UnManaged"),
          UNINSTALL_PENDING("UninstallPending"), INSTALL_PENDING(
                "InstallPending"), ON_HOLD("OnHold");

        public String label;

        public String title;

        AppInstallStatus(String label) {
            this.label = label;
            this.title = label;
        }

        public String getLabel() {
            return label;
        }
    };

    /**
     * Default result of installApp once an install path has been chosen.
     */
    public static final String SUCCESS="Success";
    public static final String RESULT="Result";
    /**
     * Computed once when the class loads and ends in "/", so callers append a bare file name, e.g.
     * "app.apk" gives ".../1mobilityApps/app.apk".
     */
    public static final String EXTERNAL_STORAGE_LOCATION = Environment.getExternalStorageDirectory() + "/1mobilityApps/";
    public DatabaseManager dbHelper;
    public String packageName = null;
    public List<ManagedApplication> managedApps = null;
    public boolean trusted = false;
    public HashMap<String, Object> installParams = null;
    public Context context = null;
    private AgentPreferences settings;

    public static final String APP_ALREADY_INSTALLED = "Application already installed";
    public static final String APP_ALREADY_DOWNLOADED = "Application already downloaded";


    /**
     * Leaves installParams and settings null; populateApplication, createManagedApplication,
     * getPermissions and the old-API download path all read them, so those need the two-argument
     * constructor.
     */
    public ApplicationInstaller(Context ctx) {
        context = ctx;
        dbHelper = DatabaseManager.getInstance(ctx);
    }

    /**
     * installParams holds the parsed plist values that the populate, create and permission methods
     * cast to NSString, NSNumber or NSArray.
     */
    public ApplicationInstaller(Context ctx, HashMap<String, Object> params) {
        context = ctx;
        installParams = params;
        dbHelper = DatabaseManager.getInstance(context);
        settings = new AgentPreferences(ctx);
    }

    /**
     * Installs the app request from server
     */
    public final String installApp(String packageId) throws MdmException {
        String message = null;
        packageName = packageId;
        // A null or empty package name throws MdmException instead of returning a message.
        if (StringUtils.isNotEmpty(packageName)) {
            InstalledAppCache.AppEntry installedApp = InstalledAppCache
                    .getInstance().findAppByPackage(packageName);
            // The app counts as installed only when the lookup returns an entry and the cache also
            // reports that it contains the package.
            if (installedApp != null && InstalledAppCache.getInstance().containsPackage(packageName)) {
                AppLogger.info(TAG, "Package: " + installedApp.packageName + " versionName: " + installedApp.versionName + " versionCode: " + installedApp.versionCode);
                AppLogger.info(TAG, "App [" + packageId + "] already installed");
                // The already-installed path refreshes trusted-app handling and returns without
                // changing the stored install status.
                CommonUtils.checkInstalledTrustedApp(context, packageId);
                message = APP_ALREADY_INSTALLED;
            } else {
                // SUCCESS stays the result on the Public, AFW and Enterprise paths even if the
                // later prompt or download does not start; only the no-URL branch replaces it.
                message = SUCCESS;
                AppLogger.info(TAG, "Installing app process started...");
                // Only the first stored record for the package supplies the path and type; with no
                // record both stay null and the type checks below fail.
                managedApps = dbHelper.getApplicationInfo(packageName);
                String apkFileURL = null;
                String appType = null;
                if (managedApps != null && managedApps.size() > 0) {
                    apkFileURL = managedApps.get(0).getApplicationPath();
                    appType = managedApps.get(0).getApplicationType();
                }
                // Type matching ignores case; Public and AFW apps are installed from the store
                // through a prompt rather than downloaded.
                if ("Public".equalsIgnoreCase(appType)
                        || "AFW".equalsIgnoreCase(appType)) {
                    AppLogger.info(TAG, "Initiating public app install: " + packageName);

                    // The record is marked InstallPending before the prompt opens, so it shows the
                    // pending state while the user decides.
                    DatabaseManager.updateStatusByBundle(packageName, AppInstallStatus.INSTALL_PENDING.label);
                    promptInstall(packageName);

                } else if ("Enterprise".equalsIgnoreCase(appType)) {
                    AppLogger.info(TAG, "Initiating enterprise app install: " + packageName);
                    String fileName = apkFileURL.substring(apkFileURL.lastIndexOf("/") + 1);
                    downloadApp(fileName, apkFileURL);

                } else if (!(StringUtils.isNotEmpty(apkFileURL) && URLUtil.isValidUrl(apkFileURL))) {
                    message = URL_NOT_AVAILABLE;
                    AppLogger.error(TAG, "No URL for App [" + packageId + "]");
                }
            }
        } else {
            throw new MdmException("Package not set in the xml");
        }

        return message;
    }

    /**
     * Updates the application in the database
     */
    public final void populateApplication(final ManagedApplication application,
                                          String applicationType) {

        // Updates an existing record in place from installParams, then writes it back; unlike
        // createManagedApplication it also cleans up an old wrap profile and sends workspace
        // broadcasts.
        application.setApplicationName(PListParserHelper
                .toStringOrEmpty((NSString) installParams.get(APPLICATION_NAME)));
        application.setBundleIdentifier(PListParserHelper
                .toStringOrEmpty((NSString) installParams.get(KEY_PACKAGE_NAME)));
        application.setRemoveOnDeenroll(Boolean.parseBoolean((PListParserHelper
                .toStringOrEmpty((NSString) installParams.get(REMOVE_ON_DEENROLL)))));
        application.setRemoveOnSelectivewipe(Boolean
                .parseBoolean((PListParserHelper
                        .toStringOrEmpty((NSString) installParams.get(REMOVE_ON_SELECTIVE_WIPE)))));
        application
                .setRemoveAppData(Boolean.parseBoolean((PListParserHelper
                        .toStringOrEmpty((NSString) installParams.get(REMOVE_APPLICATION_DATA)))));
        // The status column takes the caller's argument, while the application type comes from the
        // plist "ApplicationType" value.
        application.setStatus(applicationType);
        application.setApplicationType(PListParserHelper
                .toStringOrEmpty((NSString) installParams.get("ApplicationType")));
        application
                .setApplicaionPath(PListParserHelper
                        .toStringOrEmpty((NSString) installParams
                                .get(KEY_APK_FILE_URL)));
        String wrapAppProfileId = PListParserHelper.toStringOrEmpty((NSString) installParams
                .get(APP_WRAP_PROFILE_IDENTIFIER));
        AppLogger.info(TAG, "ProfileIdentifier: " + wrapAppProfileId);
        // The old wrap values are read before they are overwritten, so the change of profile below
        // can be detected.
        String oldWrapAppProfileId = application.getWrapAppProfileIdentifier();
        boolean oldWrapApp = application.isWrapApp();
        application.setWrapAppProfileIdentifier(wrapAppProfileId);
        application.setWrapApp(PListParserHelper.isTrue(((NSNumber) installParams.get(IS_WRAP_APP))));
        boolean wrapAppPresent = true;
        // The old profile is considered only when the record was already a wrap app with a
        // non-null profile identifier.
        if (application == null || !oldWrapApp || oldWrapAppProfileId == null) {
            AppLogger.info(TAG, "Manage App is null or not a wrap app");
            wrapAppPresent = false;
        }
        // When the profile id changes, the old profile is kept if more than one stored app refers
        // to it; this record still counts because it is saved only at the end. For example, two
        // apps share "P1" and this one moves to "P2": the query returns two, so P1 stays.
        if (wrapAppPresent && !wrapAppProfileId.equals(oldWrapAppProfileId)) {
            List<ManagedApplication> apps = dbHelper.getManagedAppsByWrapProfile(oldWrapAppProfileId);
            if (apps != null && apps.size() > 1) {
                AppLogger.info(TAG, "The associated wrap app profile is referred for other installed app on device so no need to remove the wrap app profile.");
            } else {
                AppWrapProfilePayloadHeader header = dbHelper.getAppWrapProfileHeaderByIdentifier(oldWrapAppProfileId);
                if (header != null) {
                    AppLogger.info(TAG, "Current wrap app profile is not referred for other wrap app so removing related wrap app profile as well");
                    new AppWrapProfileCommands(context).deleteProfile(header);
                } else {
                    AppLogger.info(TAG, "No wrap app profile found on device for package [" + oldWrapAppProfileId + "]");
                }
            }
        }
        // The old switch value is captured before setIsSwitchApp, so the two values can be
        // compared below.
        String oldSwitchApp = application.getIsSwitchApp();

        String newSwitchValue = PListParserHelper.toStringOrEmpty((NSString) installParams.get(IS_SWITCH_APP));
        AppLogger.info(TAG, "IsSwitch App : " + newSwitchValue);
        application.setIsSwitchApp(newSwitchValue);
        application.setDownloadManangerName(PListParserHelper.toStringOrEmpty((NSString) installParams.get(DOWNLOAD_MANANGER)));
        application.setApkHashValue(PListParserHelper.toStringOrEmpty((NSString) installParams.get(APK_HASH_VALUE)));


        // StringUtils.equals treats two nulls as equal; on a change the email app is told the new
        // value, and Boolean.valueOf gives false for anything but "true" in any case.
        if (!StringUtils.equals(oldSwitchApp, newSwitchValue)) {
            AppLogger.info(TAG, "Notifying the email app with workspace flag: " + newSwitchValue);
            CommonUtils.sendWorkspaceSwitchBroadcast(context, Boolean.valueOf(newSwitchValue));
        }

        // The block-list refresh runs when either the old or the new value is exactly "true", so
        // an app joining or leaving the workspace both trigger it.
        if (TRUE.equals(oldSwitchApp)
                || TRUE.equals(newSwitchValue))
            {
                AppLogger.info(TAG, "Sending broadcast to AppBlockerService to refresh workspace apps list ");
                sendWorkspaceBroadcast();
            }
        // Only Enterprise apps keep a numeric version code, because compareVersions uses
        // versionCode for them and versionName for Public and AFW apps.
        if ("Enterprise".equalsIgnoreCase(application.getApplicationType())) {
            application.setAppVersionCode(PListParserHelper.toInt((NSNumber) installParams.get(APPLICATION_VERSION_CODE)));
        } else {
            application.setAppVersionCode(0);
        }
        application.setVersionName(PListParserHelper.toStringOrEmpty((NSString) installParams
                .get(APPLICATION_VERSION)));
        application.setTrustedApp(PListParserHelper.isTrue(((NSNumber) installParams.get("IsTrustedApp"))));
        application.setInstallSilently(PListParserHelper.isTrue(((NSNumber) installParams.get("IsInstallSilently"))));
        // The id returned by the update is stored back on the object so later calls that pass it,
        // such as getPermissions, carry the database id.
        application.setId(DatabaseManager.updateManagedApplication(application));
    }

    /**
     * Creates a model object of an application
     */
    public final ManagedApplication createManagedApplication(
            String applicationType) {
        // Builds and inserts a new record from the same plist keys as populateApplication, with no
        // wrap-profile cleanup and no switch broadcasts.
        ManagedApplication application = new ManagedApplication();
        application.setApplicationName(PListParserHelper
                .toStringOrEmpty((NSString) installParams.get(APPLICATION_NAME)));
        application.setBundleIdentifier(PListParserHelper
                .toStringOrEmpty((NSString) installParams.get(KEY_PACKAGE_NAME)));
        application.setRemoveOnDeenroll(Boolean.parseBoolean((PListParserHelper
                .toStringOrEmpty((NSString) installParams.get(REMOVE_ON_DEENROLL)))));
        application.setRemoveOnSelectivewipe(Boolean
                .parseBoolean((PListParserHelper
                        .toStringOrEmpty((NSString) installParams.get(REMOVE_ON_SELECTIVE_WIPE)))));
        application
                .setRemoveAppData(Boolean.parseBoolean((PListParserHelper
                        .toStringOrEmpty((NSString) installParams.get(REMOVE_APPLICATION_DATA)))));
        String wrapAppProfileIdentification = PListParserHelper
                .toStringOrEmpty((NSString) installParams.get(APP_WRAP_PROFILE_IDENTIFIER));
        AppLogger.info(TAG, "ProfileIdentifier: " + wrapAppProfileIdentification);
        application.setWrapAppProfileIdentifier(wrapAppProfileIdentification);
        application.setWrapApp(PListParserHelper.isTrue(((NSNumber) installParams.get(IS_WRAP_APP))));
        application
                .setIsSwitchApp(PListParserHelper
                        .toStringOrEmpty((NSString) installParams
                                .get(IS_SWITCH_APP)));
        application.setApplicationType(PListParserHelper
                .toStringOrEmpty((NSString) installParams.get("ApplicationType")));
        application
                .setApplicaionPath(PListParserHelper
                        .toStringOrEmpty((NSString) installParams
                                .get(KEY_APK_FILE_URL)));
        application.setVersionName(PListParserHelper.toStringOrEmpty((NSString) installParams.get(APPLICATION_VERSION)));

        application.setStatus(applicationType);
        if (application.getIsSwitchApp().equalsIgnoreCase(Boolean.TRUE.toString())) {
            AppBlockerServiceV1.restartService(context);
            application.setDownloadManangerName(PListParserHelper.toStringOrEmpty((NSString) installParams.get(DOWNLOAD_MANANGER)));
            application.setApkHashValue(PListParserHelper.toStringOrEmpty((NSString) installParams.get(APK_HASH_VALUE)));
        } else {
            AppLogger.info(TAG, application.getBundleIdentifier()
                    + " not a workspace app");
            application.setDownlodedFilePath(EXTERNAL_STORAGE_LOCATION
                    + application.getApplicationPath().substring(
                    application.getApplicationPath().lastIndexOf("/") + 1));
            application.setDownloadManangerName(PListParserHelper.toStringOrEmpty((NSString) installParams.get(DOWNLOAD_MANANGER)));
            application.setApkHashValue(PListParserHelper.toStringOrEmpty((NSString) installParams.get(APK_HASH_VALUE)));
        }
        // Same version-code rule as populateApplication: Enterprise reads ApplicationVersionCode,
        // and every other type stores 0.
        if ("Enterprise".equalsIgnoreCase(application.getApplicationType())) {
            application.setAppVersionCode(PListParserHelper.toInt((NSNumber) installParams.get(APPLICATION_VERSION_CODE)));
        } else {
            application.setAppVersionCode(0);
        }
        application.setTrustedApp(PListParserHelper.isTrue(((NSNumber) installParams.get("IsTrustedApp"))));
        application.setInstallSilently(PListParserHelper.isTrue(((NSNumber) installParams.get("IsInstallSilently"))));
        // Returns whatever insertManagedApplication returns for the new record.
        return dbHelper.insertManagedApplication(application);

    }

    /**
     * Download the application using download manager depending upon the version
     */

    public final boolean downloadApp(String fileName, String downloadUrl) {

        // The result is true only when a download finished and was passed on to install (old API),
        // or when a request was handed to a download strategy (new API).
        boolean downloadStarted = false;
        String status = null;

        // API 10 and below download synchronously on this thread and start installing straight
        // away.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
            AppLogger.info(TAG, "Application is downloading by old api...");
            // code to run on older versions of Android
            status = downloadToStorage(fileName, downloadUrl);
            // When secure status is on and neither device flag is set, no install UI is shown, but
            // the method still returns true.
            DeviceStatusPrefs devicePrefs = new DeviceStatusPrefs(context);
            boolean isSecureEnabled = devicePrefs.isSecureStatus();
            if (INTERNET_NOT_AVAILABLE.equalsIgnoreCase(status)) {

                AppLogger.info(TAG,
                        "APK can not be downloaded. Check internet connection...");

            } else if (APP_DOWNLOADED_ON_EXTERNAL_STORAGE
                    .equalsIgnoreCase(status)) {

                AppLogger.info(TAG,
                        "Application downloaded on external storage ...");
                // Points at the file downloadToStorage wrote under EXTERNAL_STORAGE_LOCATION.
                String filePath = EXTERNAL_STORAGE_LOCATION + "/" + fileName;

                // Only one install route is taken, in this order: safe-flag broadcast, then the
                // other device-flag installer, then the user prompt.
                if (new DeviceInfo(context).isSafeFlagSet()) {
                    sendInstallIntent(filePath);
                } else if (new DeviceInfo(context).isHtcFlagSet()) {
                    HtcManager.installApp(filePath);
                } else if (!isSecureEnabled) {

                    Intent pickerIntent = new Intent(context, AlertInfoActivity.class);
                    pickerIntent.putExtra(KEY_APK_FILE_URL, filePath);
                    pickerIntent.putExtra("package_identifier", packageName);
                    // The kiosk package gets the KioskCommand extra instead of the
                    // install/uninstall flag.
                    if (StringUtils.equalsIgnoreCase(packageName, "com.fennovo.onemkiosk")) {
                        pickerIntent.putExtra(KEY_KIOSK_COMMAND, true);
                    } else {
                        pickerIntent.putExtra("app_install_uninstall_flag", true);
                    }
                    // NEW_TASK is needed to start an activity from a non-activity context;
                    // CLEAR_TASK replaces any task already hosting the activity.
                    pickerIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    pickerIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    context.startActivity(pickerIntent);
                }

                downloadStarted = true;

            } else if (APP_DOWNLOADED_ON_INTERNAL_STORAGE
                    .equalsIgnoreCase(status)) {

                AppLogger.info(TAG,
                        "Application downloaded on INTERNAL storage ...");

                // This branch looks for the APK in the app's private files directory instead of
                // external storage.
                File file = new File(context.getFilesDir(), fileName);
                String filePath = file.getAbsolutePath();

                if (new DeviceInfo(context).isSafeFlagSet()) {
                    sendInstallIntent(filePath);
                } else if (new DeviceInfo(context).isHtcFlagSet()) {
                    HtcManager.installApp(filePath);
                } else if (!isSecureEnabled) {
                    Intent pickerIntent = new Intent(context, AlertInfoActivity.class);
                    pickerIntent.putExtra(KEY_APK_FILE_URL, filePath);
                    pickerIntent.putExtra("package_identifier", packageName);
                    if (StringUtils.equalsIgnoreCase(packageName, "com.fennovo.onemkiosk")) {
                        pickerIntent.putExtra(KEY_KIOSK_COMMAND, true);
                    } else {
                        pickerIntent.putExtra("app_install_uninstall_flag", true);
                    }
                    pickerIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    pickerIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    context.startActivity(pickerIntent);
                }

                downloadStarted = true;

            }

        } else {
            AppLogger.info(TAG, "Application is downloading by new api...");

            // code to run on newer versions of Android

            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {

                // Returns false without starting anything when either argument is null or external
                // storage is not mounted.
                if (fileName == null || downloadUrl == null
                        || !Environment.MEDIA_MOUNTED.equals(Environment
                        .getExternalStorageState())) {

                    return downloadStarted;
                }
                File apkFilePath = new File(EXTERNAL_STORAGE_LOCATION);

                // mkdir creates only the last directory, which is enough because the external
                // storage root already exists.
                if (!apkFilePath.exists())
                    apkFilePath.mkdir();

                // Only spaces are percent-encoded; other characters in the URL are passed through
                // unchanged.
                downloadUrl = downloadUrl.replaceAll(" ", "%20");
                String destinationFilePath = EXTERNAL_STORAGE_LOCATION
                        + fileName;

                if (!StringUtils.equalsIgnoreCase(destinationFilePath, null)) {
                    File destinationFileFile = new File(destinationFilePath);
                    boolean fileExists = destinationFileFile.exists();
                    // An existing file is never overwritten; uniqueFilePath picks a free "(n)"
                    // name instead.
                    if (fileExists) {
                        destinationFilePath = uniqueFilePath(destinationFilePath);
                    }
                    // The path is saved before the record is read back, so getDownloadedFilePath
                    // below returns this new path. A stored record for packageName must exist, or
                    // get(0) throws.
                    DatabaseManager.updateDownloadedFilePath(packageName, destinationFilePath);
                    ManagedApplication managedApp = dbHelper.getApplicationInfo(packageName).get(0);
                    // create() runs before createForType, and the strategy is chosen by the
                    // download manager name saved in the record.
                    DownloadManagerFactory.create();
                    DownloadStrategy downloadStrategy = DownloadManagerFactory.createForType(managedApp.getDownloadManangerName());
                    // The record id is passed as text so the download can be tied back to this
                    // record.
                    DownloadInfo downloadInfo = new DownloadInfo(downloadUrl, managedApp.getDownloadedFilePath(), fileName, true, "Enterprise_APK", 0, null, true, String.valueOf(managedApp.getId()));
                    AppLogger.info(TAG, "Initiating download request: " + downloadInfo.toString());
                    downloadStrategy.doDownload(downloadInfo, packageName);

                    downloadStarted = true;

                }

            }

        }

        return downloadStarted;

    }

    /**
     * Shows option to install app
     */

    public final void promptInstall(String packageName) {
        // When secure status is on, the store package list is passed to CommonUtils.addExcuseApps
        // before the prompt opens.
        DeviceStatusPrefs devicePrefs = new DeviceStatusPrefs(context);
        boolean isSecureEnabled = devicePrefs.isSecureStatus();
        if (isSecureEnabled) {
            ArrayList<String> list = new ArrayList<>();
            list.add("com.android.vending");
            CommonUtils.addExcuseApps(MainApplication.getInstance(), list, true);
        }
        // The prompt carries only the package name and the install flag; there is no file path
        // because the app comes from the store.
        Intent pickerIntent = new Intent(context, AlertInfoActivity.class);
        pickerIntent.putExtra("package_identifier", packageName);
        pickerIntent.putExtra("app_install_uninstall_flag", true);
        pickerIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        pickerIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(pickerIntent);
        // The installer is scheduled after the prompt starts, whether or not the user goes on to
        // install.
        MainApplication.getInstance().scheduleAppInstaller();
    }

    /**
     * Downloads the application into external storage
     */
    private String downloadToStorage(String fileName, String downloadUrl) {
        // Results: null arguments or any exception give UNKNOWN_ERROR, no network gives
        // INTERNET_NOT_AVAILABLE, and unmounted storage gives EXTERNAL_STORAGE_UNMOUNTED. A
        // non-enrolled device or a failed HTTP response leaves null, which matches no branch in
        // downloadApp.
        String status = null;
        if (fileName != null && downloadUrl != null) {
            if (CommonUtils.isNetworkConnected(context)) {

                InputStream input = null;
                ResponseBody responseBody = null;
                FileOutputStream output = null;
                try {
                    String state = Environment.getExternalStorageState();
                    if (Environment.MEDIA_MOUNTED.equals(state)) {

                        File apkFilePath = new File(EXTERNAL_STORAGE_LOCATION);
                        if (!apkFilePath.exists())
                            apkFilePath.mkdir();
                        File file = new File(EXTERNAL_STORAGE_LOCATION, fileName);
                        // The target file is opened, creating or truncating it, before the request
                        // is sent, so an aborted download can leave an empty or partial file.
                        output = new FileOutputStream(file);

                        downloadUrl = downloadUrl.replaceAll(" ", "%20");
                        // settings is assigned only by the two-argument constructor.
                        boolean isSecureConnection = settings.isSelfSignedCertificate();
                        MainApplication.getInstance().getUserAgent();
                        OkHttpClient httpClient = HttpClientFactory.createClient(isSecureConnection, null);
                        SignableRequest request = new SignableRequest();
                        request.methodName = HttpRequest.HttpMethod.GET.toString();
                        request.url = downloadUrl.replaceAll(" ", "%20");
                        request.setHeader("Content-Type", "application/x-www-form-urlencoded");
                        HttpClientFactory.addDateHeader(request);
                        // The request is sent only on a device enrolled with the server; otherwise
                        // nothing is fetched.
                        if (MainApplication.getInstance().preferences.isDeviceEnrolledOnServer()) {

                            // Both the Authorization and signature headers are added only when
                            // buildSignature returns non-null; otherwise the request goes out
                            // without them.
                            String signatureHeaderValue = HttpApiSignature.buildSignature(request);
                            if (!StringUtils.equalsIgnoreCase(signatureHeaderValue,
                                    null)) {
                                request.setHeader("Authorization",
                                        signatureHeaderValue);
                                String rsaSignature = HttpApiSignature.signWithRsa(signatureHeaderValue);
                                request.setHeader("1m-signature", rsaSignature);
                                AppLogger.info(TAG, "Signature header set");
                            } else {
                                AppLogger.error(TAG, "Signature is null");
                            }
                            // Copies the SignableRequest headers into an OkHttp request; the
                            // builder's default method is GET.
                            Request req = new Request.Builder()
                                    .url(request.url)
                                    .headers(Headers.of(Collections.unmodifiableMap(request.headers)))
                                    .build();

                            Response response = httpClient.newCall(req).execute();
                            responseBody = response.body();
                            if (responseBody != null && response.isSuccessful()) {
                                AppLogger
                                        .info(TAG,
                                                "Content length for download appliction: "
                                                        + responseBody
                                                        .contentLength());
                                input = responseBody.byteStream();
                                if (input != null) {
                                    // Copies in 1024-byte chunks until read returns -1 at end of
                                    // stream, then sets the external-storage status.
                                    int count = -1;
                                    byte data[] = new byte[1024];
                                    while ((count = input.read(data)) > 0) {
                                        output.write(data, 0, count);
                                    }
                                    output.close();
                                    status = APP_DOWNLOADED_ON_EXTERNAL_STORAGE;
                                } else {
                                    status = APPLICATION_NOT_FOUND;
                                }
                            } else {
                                // A failed or empty response leaves status null and only logs the
                                // HTTP code.
                                AppLogger.error(TAG, "HttpEntity is Null or request failed, http status code: " + response.code());
                            }
                        } else {
                            AppLogger
                                    .error(TAG,
                                            "Device is not Enrolled, Aborting Download application request");
                        }

                    } else {

                        status = EXTERNAL_STORAGE_UNMOUNTED;
                    }

                } catch (Exception excp) {
                    status = UNKNOWN_ERROR;
                    AppLogger.error(TAG, excp.getMessage(), excp);

                } finally {
                    // Both streams are closed quietly here even after an earlier close; closing
                    // the body releases the connection.
                    IOUtils.closeQuietly(output);
                    IOUtils.closeQuietly(responseBody);
                }

            } else {
                status = INTERNET_NOT_AVAILABLE;
            }

        } else {
            status = UNKNOWN_ERROR;

        }

        return status;
    }

    /**
     * Updates status from the first stored record only. Workspace apps, whose switch value equals
     * "true" in any case, also refresh the block list, and the mtm package additionally receives
     * the profile. Unmanaged packages are only logged.
     */
    public final void updateAppInfo(String packageName, boolean fromMtm) {
        List<ManagedApplication> appsList = dbHelper.getApplicationInfo(packageName);
        if (appsList != null && appsList.size() > 0) {
            AppLogger.info(TAG, "updating app information........");
            AppLogger.info(TAG, "Before updating App Info: " + appsList.toString());
            DatabaseManager.updateApplicationStatus(appsList.get(0), fromMtm);
            AppLogger.info(TAG, "isworkspaceApp: " + appsList.get(0).getIsSwitchApp());
            if (StringUtils.isNotEmpty(appsList.get(0).getIsSwitchApp())
                    && appsList.get(0).getIsSwitchApp().equalsIgnoreCase(Boolean.TRUE.toString())) {
                sendWorkspaceBroadcast();
            } else {
                AppLogger.info(TAG, packageName + " not a workspace app");
            }
            if (packageName.equals("com.fennovo.android.mtm")) {
                AppLogger.info(TAG, "MTM app Installed and managed");
                CommonUtils.sendProfileToMtm(context);
            }
        } else {
            AppLogger.info(TAG, "This is not Mannaged Application, hence we are neglating the database update");
        }
    }
    /**
     * sends broadcast to AppBlocker
     */

    private void sendWorkspaceBroadcast() {
        // Implicit broadcast identified only by its action, received by the app blocker.
        Intent intent = new Intent("com.fennovo.agent.appblocker.WORKSPACE_APP_RECEIVED_ACTION");
        context.sendBroadcast(intent);
    }

    /**
     * Asks the manufacturer specific admin receiver to install the downloaded APK.
     */
    private void sendInstallIntent(String downloadFilePath) {
        // With a known manufacturer the broadcast targets that manufacturer's ProfileReceiver
        // class; with null it goes out by action alone. Receivers must hold the permission given
        // in sendBroadcast, and a null path is sent as "".
        Intent intent = new Intent();
        intent.setAction("com.fennovo.admin.SECURE_ENTERPRISE_INTENT");
        String manufacturer = CommonUtils.getManufacturer();
        if (manufacturer != null) {
            intent.setClassName("com.fennovo.android." + manufacturer, "com.fennovo.android." + manufacturer + ".receiver.ProfileReceiver");

            AppLogger.info(TAG, "package: com.fennovo.android." + manufacturer + " class: com.fennovo.android." + manufacturer + ".receiver.ProfileReceiver");
        } else {
            AppLogger.info(TAG, "Manufacturer is null");
        }
        intent.putExtra("msg_type", "install_app");
        String filePath = downloadFilePath == null ? "" : downloadFilePath;
        intent.putExtra("downlaod_path", filePath);
        context.sendBroadcast(intent, "com.fennovo.admin.SECURE_ENTERPRISE");
    }

    /**
     * Compares the versions
     */
    public static String compareVersions(String version, String applicationType, InstalledAppCache.AppEntry app) {
        // Enterprise parses version as an int and compares it to versionCode, e.g. "42" against 40
        // gives HIGHER; non-numeric text throws NumberFormatException. Public and AFW compare
        // dotted versionName values. Any other type returns null.
        String resultflag = null;
        if ("Enterprise".equalsIgnoreCase(applicationType)) {
            AppLogger.info(TAG, "Application type is public");
            int newVersion = Integer.parseInt(version);
            if (newVersion == app.versionCode) {
                resultflag = EQUAL;
            } else if (newVersion < app.versionCode) {
                resultflag = LOWER;
            } else {
                resultflag = HIGHER;
            }
        } else if ("Public".equalsIgnoreCase(applicationType) || "AFW".equalsIgnoreCase(applicationType)) {
            AppLogger.info(TAG, "Application type is public");
            String CURRENT_VERSION = app.versionName;

            // Equal text, "Varies with device", or any letter in the requested version (e.g.
            // "2.1-beta") is reported as EQUAL without comparing numbers.
            if (version.equalsIgnoreCase(CURRENT_VERSION) ||
                    VARIES_WITH_DEVICE.equalsIgnoreCase(version) ||
                    version.matches(".*[a-zA-Z]+.*")) {
                resultflag = EQUAL;
            } else {
                String[] new_version = version.split("\\.");
                String[] current_version = CURRENT_VERSION.split("\\.");

                // Equal segment counts compare number by number, and the first difference decides,
                // e.g. "1.10" against "1.9" gives HIGHER because 10 > 9; if no segment differs the
                // result is EQUAL.
                if (new_version.length == current_version.length) {
                    AppLogger.info(TAG, "P");
                    for (int i = 0; i < new_version.length; i++) {
                        if (Integer.parseInt(new_version[i]) < Integer.parseInt(current_version[i])) {
                            resultflag = LOWER;
                            break;
                        } else if (Integer.parseInt(new_version[i]) > Integer.parseInt(current_version[i])) {
                            resultflag = HIGHER;
                            break;
                        }
                    }
                    if (resultflag == null) {
                        resultflag = EQUAL;
                    }
                } else if (new_version.length > current_version.length) {
                    for (int i = 0; i < current_version.length; i++) {
                        if (Integer.parseInt(new_version[i]) < Integer.parseInt(current_version[i])) {
                            resultflag = LOWER;
                            break;
                        } else if (Integer.parseInt(new_version[i]) > Integer.parseInt(current_version[i])) {
                            resultflag = HIGHER;
                            break;
                        }
                    }
                    if (resultflag == null) {
                        resultflag = HIGHER;
                    }
                } else {
                    for (int i = 0; i < new_version.length; i++) {
                        if (Integer.parseInt(new_version[i]) < Integer.parseInt(current_version[i])) {
                            resultflag = LOWER;
                            break;
                        } else if (Integer.parseInt(new_version[i]) > Integer.parseInt(current_version[i])) {
                            resultflag = HIGHER;
                            break;
                        }
                    }
                    if (resultflag == null) {
                        resultflag = LOWER;
                    }
                }


            }
        } else {
            AppLogger.info(TAG, "Application type is neither public nor enterprise");
        }
        return resultflag;
    }


    /**
     * Notifies if the trusted app
     */
    public final void notifyIfTrusted(String packageName) {
        // Compares the stored trusted flag with the public trusted field, which starts false, and
        // sends the trusted-apps broadcast only when the two differ.
        if (DatabaseManager.getInstance(context).isTrustedManagedApp(packageName) != trusted) {
            AppLogger.info(TAG, "Already installed app is managed and trusted so sending broadcast. Package: " + packageName);
            CommonUtils.sendTrustedAppsBroadcast(context);
        }
    }

    /**
     * Tries base(1).ext, base(2).ext and so on under EXTERNAL_STORAGE_LOCATION until a name is
     * free, e.g. "mail.apk" existing gives "mail(1).apk". The result is always in that directory,
     * whatever directory the input had.
     */
    private static String uniqueFilePath(String destinationFilePath) {
        int i = 1;
        File destinationFileFile;
        while (true) {
            String fileName = EXTERNAL_STORAGE_LOCATION + FilenameUtils.getBaseName(destinationFilePath) + "(" + i + ")" + "." + FilenameUtils.getExtension(destinationFilePath);
            destinationFileFile = new File(fileName);

            if (!destinationFileFile.exists()) {
                destinationFilePath = fileName;
                break;
            }
            i = i + 1;
        }
        return destinationFilePath;
    }

    /**
     * Builds one permission per AppPermissions entry, each tied to the given record and its bundle
     * identifier. Every entry must be an NSDictionary or the cast throws, and a missing or empty
     * array gives an empty list. Nothing is saved here.
     */
    public final List<AFWAppPermission> getPermissions(ManagedApplication application) {
        List<AFWAppPermission> permissions = new ArrayList<>();
        HashMap<String, NSObject> dict;
        NSArray root = (NSArray) installParams.get("AppPermissions");
        if (root != null && root.count() > 0) {
            for (NSObject json : root.getArray()) {
                dict = ((NSDictionary) json).getHashMap();
                AFWAppPermission permission = new AFWAppPermission();
                permission.setManagedApp(application);
                permission.setPackageName(application.getBundleIdentifier());
                permission.setPermissionName(PListParserHelper
                        .toStringOrEmpty((NSString) dict.get("PermissionName")));
                permission.setPermissionStatus(PListParserHelper
                        .toInt(((NSNumber) dict.get("PermissionStatus"))));
                permissions.add(permission);
            }
        }
        return permissions;
    }

}

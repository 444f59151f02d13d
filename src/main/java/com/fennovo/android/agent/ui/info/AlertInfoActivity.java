/*
 * Asks the user, through an alert dialog that cannot be dismissed by tapping outside it, to
 * confirm installing or uninstalling managed applications, and then performs the chosen action.
 * onCreate reads intent extras to choose one of three paths: a bulk uninstall of the managed apps
 * that are not on hold, a single install or uninstall keyed by package_identifier, or an install
 * keyed by a manifest URL, which may be a kiosk secure launcher. showActionDialog builds the
 * message, and on OK it does one of four things: opens the store page, checks a downloaded APK and
 * hands it to the system installer, starts the download again, or opens the system uninstall
 * screen. On the secure-launcher path the installer is started for a result, and onActivityResult
 * applies the pending kiosk setup when that result arrives.
 */
package com.fennovo.android.agent.ui.info;

import android.app.AlertDialog;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.UserManager;
import android.provider.Settings;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import com.fennovo.android.agent.InstalledAppCache;
import com.fennovo.android.agent.MainApplication;
import com.fennovo.android.agent.FennoVoBaseActivity;
import com.fennovo.android.agent.R;
import com.fennovo.android.agent.admin.DeviceAdmin;
import com.fennovo.android.agent.database.DatabaseManager;
import com.fennovo.android.agent.error.AppException;
import com.fennovo.android.agent.error.MdmException;
import com.fennovo.android.agent.handler.ApplicationInstaller;
import com.fennovo.android.agent.handler.KioskHandler;
import com.fennovo.android.agent.model.ManagedApplication;
import com.fennovo.android.agent.preferences.AgentPreferences;
import com.fennovo.android.agent.utils.CommonUtils;
import com.fennovo.android.madp.logging.AppLogger;

import java.io.File;
import java.text.MessageFormat;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class AlertInfoActivity extends FennoVoBaseActivity {

    private static final String   TAG                  = "AlertInfoActivity";

    private DatabaseManager       database             = null;
    /**
     * True means install and false means uninstall. It comes from the "app_install_uninstall_flag"
     * extra and is not read on the kiosk path, which always installs.
     */
    private boolean               installFlag;
    /**
     * Set only on the package_identifier branch of onCreate. On the manifest-URL and kiosk
     * branches it stays null, which steers showActionDialog into looking the app up by
     * installAppIdentifier.
     */
    private String                packageIdentifier    = null;
    private String                installAppIdentifier = null;
    /**
     * A non-null manifestUrl is required before the confirm handler will launch a downloaded APK.
     */
    private String                manifestUrl          = null;
    AlertDialog.Builder           alertBuilder;
    /**
     * Holds only the dialog shown by showActionDialog, so that onDestroy can cancel it. The
     * bulk-uninstall dialog is shown straight from the builder and is not kept here.
     */
    private AlertDialog           alertDialog          = null;
    public static final String    APK_CONTENT_TYPE     = "application/vnd.android.package-archive";
    /**
     * Request code that onActivityResult matches to recognise the secure-launcher install result.
     */
    public static final int       APP_INSTALL_CODE     = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alert_info);
        database = DatabaseManager.getInstance(this.getApplicationContext());
        // The package_identifier branch is tested first, so an intent that carries both
        // package_identifier and ManifestURL takes it. If none of the three branches match, no
        // dialog is shown and only the layout remains on screen.
        if (getIntent().hasExtra("app_install_uninstall_flag")
                && getIntent().hasExtra("package_identifier")) {
            installFlag = getIntent().getExtras().getBoolean("app_install_uninstall_flag");
            packageIdentifier = getIntent().getExtras().getString("package_identifier");
            // The mere presence of uninstall_all_apps selects bulk mode; its value is never read,
            // and packageIdentifier is only logged on this path.
            if (getIntent().hasExtra("uninstall_all_apps")) {
                String finalString = null;
                StringBuilder appNames = new StringBuilder();
                // Two line separators come first so that the numbered app list appears below the
                // text of the message template.
                appNames.append(System.getProperty("line.separator"));
                appNames.append(System.getProperty("line.separator"));
                List<ManagedApplication> managedApps = database.getManagedAppsNotOnHold();
                if (managedApps != null && managedApps.size() > 0) {

                    int appCount = 1;
                    for (ManagedApplication app : managedApps) {
                        String identifier = app.getBundleIdentifier();
                        final String status = ApplicationInstaller.AppInstallStatus.UNINSTALL_PENDING.label;
                        AppLogger.debug(TAG, identifier + " is a managed application so changing the status to UnistallPending");
                        // Every listed app is marked UNINSTALL_PENDING in the database before the
                        // user answers, so pressing Cancel still leaves these statuses changed.
                        DatabaseManager.updateStatusByBundle(identifier, status);
                        final InstalledAppCache.AppEntry entry = InstalledAppCache.getInstance().findAppByPackage(identifier);
                        // The counter advances for every app, but only apps found in the
                        // installed-app cache get a numbered line. With three apps where the
                        // second is not installed, the list reads "1) A", the unknown-app text,
                        // then "3) C".
                        if (entry != null) {
                            // Package name is there in the installed apps
                            appNames.append(appCount + ") " + entry.appName);
                            appNames.append(System.getProperty("line.separator"));
                        }
                        else {
                            appNames.append(this.getResources().getString(R.string.unknown_app));
                            appNames.append(System.getProperty("line.separator"));
                        }
                        appCount++;
                    }
                    // The list goes into the uninstall_all_apps_msg template. If there are no
                    // managed apps, finalString stays null and the dialog shows no message but
                    // still offers OK and Cancel.
                    finalString = MessageFormat.format(this.getResources().getString(R.string.uninstall_all_apps_msg), appNames);
                    AppLogger.debug(TAG, "Package Identifer to be removed " + this.packageIdentifier);
                    AppLogger.debug(TAG, "ApplicationName to be removed " + appNames);
                }
                alertBuilder = new AlertDialog.Builder(this);
                alertBuilder.setTitle(this.getResources().getString(R.string.fennovo_alert));
                alertBuilder.setMessage(finalString)
                        .setCancelable(false)
                        .setPositiveButton(this.getResources().getString(R.string.admin_msg_btn_ok), new DialogInterface.OnClickListener() {
                            public void onClick(final DialogInterface dialog, final int id) {
                                if (managedApps != null && managedApps.size() > 0) {
                                    // Walks the same list that was just marked pending, starting
                                    // one system uninstall screen per installed package.
                                    for (Iterator<ManagedApplication> iterator = managedApps.iterator(); iterator.hasNext();) {
                                        ManagedApplication appToUninstall = iterator.next();

                                        String packageName = appToUninstall.getBundleIdentifier();
                                        // shows uninstall dialog if app is already installed and need uninstall.
                                        if (StringUtils.isNotEmpty(packageName) &&
                                                InstalledAppCache.getInstance().containsPackage(packageName)) {
                                            final Uri packageURI = Uri.parse("package:" + packageName);
                                            final Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageURI);
                                            AlertInfoActivity.this.startActivity(uninstallIntent);
                                         }
                                        // After the last element the activity finishes and the
                                        // loop breaks; the dialog.cancel and finish calls below
                                        // still run afterwards.
                                        if (iterator.hasNext() == false) {
                                            AlertInfoActivity.this.finish();
                                            break;
                                        }
                                    }
                                }
                                dialog.cancel();
                                AlertInfoActivity.this.finish();
                            }
                        })
                        .setNegativeButton(this.getResources().getString(R.string.admin_msg_btn_cancel), new DialogInterface.OnClickListener() {
                            public void onClick(final DialogInterface dialog, final int id) {
                                dialog.cancel();
                                AlertInfoActivity.this.finish();
                            }
                        });
                // Not stored in alertDialog, so onDestroy does not cancel this dialog.
                alertBuilder.create().show();
            } else {
                // Single-app case: installFlag decides between install and uninstall of
                // packageIdentifier, and the secure-launcher path is never taken here.
                this.showActionDialog(this.packageIdentifier, this.installFlag, false);
            }
        }
        else if (this.getIntent().hasExtra("app_install_uninstall_flag") && this.getIntent().hasExtra("ManifestURL")) {
            // If install_app_identifier is absent, installAppIdentifier stays null.
            // packageIdentifier is null here, so showActionDialog uses installAppIdentifier for
            // the lookup.
            this.installAppIdentifier = this.getIntent().getExtras().getString("install_app_identifier");
            this.manifestUrl = this.getIntent().getExtras().getString("ManifestURL");
            this.installFlag = this.getIntent().getExtras().getBoolean("app_install_uninstall_flag");
            this.showActionDialog(this.packageIdentifier, this.installFlag, false);
        }
        else if (this.getIntent().hasExtra("KioskCommand") && this.getIntent().hasExtra("ManifestURL")) {
            // The kiosk path ignores app_install_uninstall_flag and always installs, with
            // secureLauncher true, which makes the confirm handler start the installer for a
            // result.
            this.installAppIdentifier = this.getIntent().getExtras().getString("install_app_identifier");
            this.manifestUrl = this.getIntent().getExtras().getString("ManifestURL");
            this.showActionDialog(this.packageIdentifier, true, true);
        }

    }

    /**
     * Builds a dialog with only an OK button that cannot be dismissed by tapping outside it, and
     * picks its text by mode. With install true, a null identifier looks the app up by
     * installAppIdentifier and uses install_app_msg, while a non-null identifier uses
     * install_public_app_msg. With install false the message is the uninstall prompt. The OK
     * handler repeats the same split to decide what to launch.
     */
    private void showActionDialog(final String identifier, final boolean install, final boolean secureLauncher) {
        String alertMsg = "";
        String actionName = null;
        // StringUtils.equals(identifier, null) is true only when identifier is null.
        if (install && StringUtils.equals(identifier, null)) {
            AppLogger.debug(TAG, "Prompting to install app with appIdentifierToInstall: " + installAppIdentifier);
            // Only the first database record supplies the name. With no record, actionName stays
            // null, and MessageFormat renders a null argument as the text "null".
            List<ManagedApplication> managedApps = database.getApplicationInfo(installAppIdentifier);
            if (managedApps != null && managedApps.size() > 0) {
                ManagedApplication appToInstall = managedApps.get(0);
                actionName = appToInstall.getApplicationName();
            }
            alertMsg = this.getResources().getString(R.string.install_app_msg);
            alertMsg = MessageFormat.format(alertMsg, actionName);
        } else if (install && !StringUtils.equals(identifier, null)) {
            AppLogger.debug(TAG, "Prompting to install app with packageIdentifier: " + identifier);
            List<ManagedApplication> managedApps = database.getApplicationInfo(identifier);
            if (managedApps != null && managedApps.size() > 0) {
                ManagedApplication appToInstall = managedApps.get(0);
                actionName = appToInstall.getApplicationName();
            }
            alertMsg = this.getResources().getString(R.string.install_public_app_msg);
            alertMsg = MessageFormat.format(alertMsg, actionName);
        } else {
            AppLogger.debug(TAG, "Prompting to uninstall app with packageIdentifier: " + identifier);
            // For uninstall the name comes from the installed-app cache and falls back to the
            // unknown_app string when the package is not cached.
            final InstalledAppCache.AppEntry entry = InstalledAppCache.getInstance().findAppByPackage(identifier);
            if (entry != null) {
                actionName = entry.appName;
            }
            else {
                actionName = this.getResources().getString(R.string.unknown_app);
            }
            alertMsg = this.getResources().getString(R.string.uninstall_app_msg);
            alertMsg = MessageFormat.format(alertMsg, (actionName == null ? "" : actionName));
        }
        alertBuilder = new AlertDialog.Builder(this);
        alertBuilder.setTitle(this.getResources().getString(R.string.fennovo_alert));
        // setCancelable(false) means Back does not close the dialog, so OK is the only button that
        // acts on it.
        alertBuilder.setMessage(alertMsg)
                .setCancelable(false)
                .setPositiveButton(this.getResources().getString(R.string.admin_msg_btn_ok), new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        if (install) {
                            // A non-null identifier means a store install: the market details page
                            // for that package opens in a new task. NO_HISTORY keeps the store
                            // screen from staying in the back stack, and return skips all handling
                            // of the downloaded file.
                            if (install && !StringUtils.equalsIgnoreCase(identifier, null)) {
                                final Intent intent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse("market://details?id=" + identifier));
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                                AlertInfoActivity.this.startActivity(intent);
                                dialog.cancel();
                                AlertInfoActivity.this.finish();
                                return;
                            }
                            final DatabaseManager database = DatabaseManager.getInstance(AlertInfoActivity.this);
                            // endsWithIgnoreCase against null is true only when
                            // installAppIdentifier is null, and only then is identifier used
                            // instead.
                            final String appIdentifier = StringUtils.endsWithIgnoreCase(AlertInfoActivity.this.installAppIdentifier, null) ?
                                identifier :
                                AlertInfoActivity.this.installAppIdentifier;
                            final List<ManagedApplication> managedApps = database.getApplicationInfo(appIdentifier);
                            // Only the first record is used; when no record exists the else branch
                            // at the bottom just finishes.
                            if (managedApps.size() > 0) {
                                final ManagedApplication app = managedApps.get(0);
                                final String downloadedFilePath = app.getDownloadedFilePath();
                                // There are three outcomes. If the file exists and this is not the
                                // secure launcher, it is checked and installed. If the file exists
                                // and this is the secure launcher, it is installed for a result.
                                // If the file is missing, it is downloaded again.
                                if (new File(downloadedFilePath).exists()) {
                                    if (install && AlertInfoActivity.this.manifestUrl != null && !secureLauncher) {
                                        Uri selectApk = null;
                                        final String apkMd5 = CommonUtils.getFileMd5(downloadedFilePath);
                                        // A stored hash that is null or blank counts as valid.
                                        // Otherwise it must equal the file's MD5, ignoring case.
                                        if (StringUtils.equalsIgnoreCase(app.getApkHashValue(), null) ||
                                                app.getApkHashValue().trim().isEmpty() ||
                                                app.getApkHashValue().equalsIgnoreCase(apkMd5)) {
                                            AppLogger.debug(TAG, "[" + AlertInfoActivity.this.installAppIdentifier + "] apk is valid");
                                            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
                                                selectApk = Uri.fromFile(new File(downloadedFilePath));
                                            } else {
                                                selectApk = FileProvider.getUriForFile(AlertInfoActivity.this.getApplicationContext(), "com.fennovo.android.agent.fileprovider", new File(downloadedFilePath));
                                            }
                                            // Lift the unknown-sources restriction as device owner so the APK can be installed
                                            boolean isUnknownSourceBlocked = false;
                                            // Only a device owner on M or later reaches this
                                            // block. On M, "blocked" means the
                                            // INSTALL_NON_MARKET_APPS secure setting reads 0. On N
                                            // and later it is read from the admin's
                                            // DISALLOW_INSTALL_UNKNOWN_SOURCES user restriction. A
                                            // missing setting on M is logged and the value is
                                            // treated as not blocked.
                                            if (CommonUtils.isDeviceOwner(AlertInfoActivity.this) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                                DevicePolicyManager dpm = (DevicePolicyManager) AlertInfoActivity.this.getSystemService(Context.DEVICE_POLICY_SERVICE);
                                                ComponentName deviceAdmin = DeviceAdmin.getAdminComponent(MainApplication.getApplicationInstance());
                                                if (Build.VERSION.SDK_INT == Build.VERSION_CODES.M) {
                                                    try {
                                                        isUnknownSourceBlocked = (Settings.Secure.getInt(AlertInfoActivity.this.getContentResolver(), Settings.Secure.INSTALL_NON_MARKET_APPS) == 0);
                                                    }
                                                    catch (Settings.SettingNotFoundException exception) {
                                                        AppLogger.error(TAG, exception.getMessage(), exception);
                                                    }
                                                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                                    isUnknownSourceBlocked = dpm.getUserRestrictions(deviceAdmin).getBoolean(UserManager.DISALLOW_INSTALL_UNKNOWN_SOURCES);
                                                }
                                                if (isUnknownSourceBlocked) {
                                                    // The agent preference flag is set before the
                                                    // restriction is cleared. Below O, the
                                                    // INSTALL_NON_MARKET_APPS secure setting is also
                                                    // written as "1".
                                                    final AgentPreferences preferences = new AgentPreferences(AlertInfoActivity.this);
                                                    preferences.setUnknownSourceEnabled(true);
                                                    dpm.clearUserRestriction(deviceAdmin, UserManager.DISALLOW_INSTALL_UNKNOWN_SOURCES);
                                                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                                                        dpm.setSecureSetting(deviceAdmin, Settings.Secure.INSTALL_NON_MARKET_APPS, "1");
                                                    }
                                                }
                                            }
                                            // FLAG_GRANT_READ_URI_PERMISSION lets the installer
                                            // read the content URI. After launch, the activity
                                            // finishes at the end of this branch without waiting
                                            // for the install result.
                                            final Intent intent = new Intent(Intent.ACTION_VIEW).setDataAndType(selectApk, APK_CONTENT_TYPE);
                                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            AlertInfoActivity.this.startActivity(intent);
                                        } else {
                                            // On a hash mismatch the file is deleted and a toast
                                            // is shown. The status is reset to DOWNLOADING and
                                            // installApp is called again for installAppIdentifier.
                                            // Errors in either step are only logged.
                                            AppLogger.debug(TAG, "[" + AlertInfoActivity.this.installAppIdentifier + "] apk is not valid, downloading again.");
                                            try {
                                                final File filePath = new File(downloadedFilePath);
                                                if (filePath.exists()) {
                                                    AppLogger.info(TAG, "File delete called");
                                                    Toast.makeText(MainApplication.getInstance(), "Problem in parsing apk. Re-downloading apk", Toast.LENGTH_SHORT).show();
                                                    filePath.delete();
                                                }
                                            } catch (Exception exception) {
                                                AppLogger.error(TAG, "Exception while deleting file " + exception.getMessage());
                                            }
                                            DatabaseManager.updateStatusByBundle(AlertInfoActivity.this.installAppIdentifier, ApplicationInstaller.AppInstallStatus.DOWNLOADING.label);
                                            try {
                                                AppLogger.debug(TAG, "Calling application installer api for app redownload");
                                                final ApplicationInstaller appInstaller = new ApplicationInstaller(AlertInfoActivity.this.getApplicationContext());
                                                appInstaller.installApp(AlertInfoActivity.this.installAppIdentifier);
                                            } catch (MdmException e) {
                                                AppLogger.error(TAG, "Exception occured while downloading the file [" + AlertInfoActivity.this.installAppIdentifier + "] " + e.getMessage(), e);
                                            }
                                        }
                                        dialog.cancel();
                                        AlertInfoActivity.this.finish();
                                    } else {// check install and secure launcher and manifest url
                                        // Secure-launcher install: unlike the branch above, the
                                        // activity is not finished here, because it must stay
                                        // alive to receive onActivityResult.
                                        if (install && AlertInfoActivity.this.manifestUrl != null && secureLauncher) {
                                            AppLogger.debug(TAG, "Secure launcher Downloaded file path : " + AlertInfoActivity.this.manifestUrl);
                                            Uri selectApk = null;
                                            // Lift the unknown-sources restriction as device owner so the APK can be installed
                                            boolean isUnknownSourceBlocked = false;
                                            if (CommonUtils.isDeviceOwner(AlertInfoActivity.this) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                                DevicePolicyManager dpm = (DevicePolicyManager) AlertInfoActivity.this.getSystemService(Context.DEVICE_POLICY_SERVICE);
                                                ComponentName deviceAdmin = DeviceAdmin.getAdminComponent(MainApplication.getApplicationInstance());
                                                if (Build.VERSION.SDK_INT == Build.VERSION_CODES.M) {
                                                    try {
                                                        isUnknownSourceBlocked = (Settings.Secure.getInt(AlertInfoActivity.this.getContentResolver(), Settings.Secure.INSTALL_NON_MARKET_APPS) == 0);
                                                    }
                                                    catch (Settings.SettingNotFoundException exception) {
                                                        AppLogger.error(TAG, exception.getMessage(), exception);
                                                    }
                                                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                                    isUnknownSourceBlocked = dpm.getUserRestrictions(deviceAdmin).getBoolean(UserManager.DISALLOW_INSTALL_UNKNOWN_SOURCES);
                                                }
                                                if (isUnknownSourceBlocked) {
                                                    final AgentPreferences preferences = new AgentPreferences(AlertInfoActivity.this);
                                                    preferences.setUnknownSourceEnabled(true);
                                                    dpm.clearUserRestriction(deviceAdmin, UserManager.DISALLOW_INSTALL_UNKNOWN_SOURCES);
                                                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                                                        dpm.setSecureSetting(deviceAdmin, Settings.Secure.INSTALL_NON_MARKET_APPS, "1");
                                                    }
                                                }
                                            }
                                            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
                                                selectApk = Uri.fromFile(new File(downloadedFilePath));
                                            } else {
                                                selectApk = FileProvider.getUriForFile(AlertInfoActivity.this.getApplicationContext(), "com.fennovo.android.agent.fileprovider", new File(downloadedFilePath));
                                            }
                                            final Intent intent = new Intent(Intent.ACTION_VIEW);
                                            intent.setDataAndType(selectApk, APK_CONTENT_TYPE);
                                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                            // Started for a result and without
                                            // FLAG_ACTIVITY_NEW_TASK, so that the result is
                                            // delivered back to this activity rather than
                                            // cancelled at once.
                                            AlertInfoActivity.this.startActivityForResult(intent, APP_INSTALL_CODE);
                                            dialog.cancel();
                                        }
                                    }
                                } else {
                                    // The file is missing: any running installer is cancelled
                                    // through the application, and then a fresh installApp starts
                                    // for installAppIdentifier. The activity finishes whether or
                                    // not that call throws.
                                    try {
                                        AppLogger.debug(TAG, "Calling installApplication api for apk re-download");
                                        Toast.makeText(AlertInfoActivity.this, "Apk file not found. Re-downloading apk...",Toast.LENGTH_SHORT).show();
                                        MainApplication.getApplicationInstance().cancelAppInstaller();
                                        final ApplicationInstaller appInstaller = new ApplicationInstaller(AlertInfoActivity.this.getApplicationContext());
                                        appInstaller.installApp(AlertInfoActivity.this.installAppIdentifier);
                                        AlertInfoActivity.this.finish();
                                    } catch (MdmException exception) {
                                        AppLogger.error(TAG, exception.toString(), exception);
                                        AlertInfoActivity.this.finish();
                                    }
                                }
                            } else {// Checking if it is a managed app
                                // No database record for the app, so nothing is installed and the
                                // activity simply closes.
                                AppLogger.debug(TAG, "No managed application entry found for " + AlertInfoActivity.this.installAppIdentifier);
                                AlertInfoActivity.this.finish();
                                return;
                            }

                        } else {
                            // Uninstall mode: the system uninstall screen is opened with a
                            // package: URI for identifier.
                            final Uri packageURI = Uri.parse("package:" + identifier);
                            final Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageURI);
                            AlertInfoActivity.this.startActivity(uninstallIntent);
                            dialog.cancel();
                            AlertInfoActivity.this.finish();
                        }
                    }
                });
        // Kept in a field so onDestroy can cancel it.
        alertDialog = alertBuilder.create();
        alertDialog.show();
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        AppLogger.debug(TAG, "reuest code: " + requestCode + " result code: " + resultCode);
        // Only APP_INSTALL_CODE with RESULT_CANCELED triggers the kiosk step, and in that case the
        // activity finishes even if applyPendingKiosk throws. Any other result code leaves the
        // activity open.
        if (requestCode == APP_INSTALL_CODE) {
            AppLogger.debug(TAG, "result code: " + resultCode);
            if (resultCode == RESULT_CANCELED) {
                AppLogger.debug(TAG, "Done Pressed!!! Secure Launcher APK Installed");
                try {
                    final KioskHandler kioskHandler = new KioskHandler(this);
                    kioskHandler.applyPendingKiosk();
                } catch (AppException e) {
                    AppLogger.error(TAG, "Failed to launch Kiosk", e);
                }
                this.finish();
            }
        }
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        AppLogger.debug(TAG, "BackPressed...");
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppLogger.debug(TAG, "OnResume...");
    }

    @Override
    protected void onDestroy() {
        // The dialog is cancelled before the activity is destroyed so its window is not leaked.
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.cancel();
        }
        super.onDestroy();
    }

    /**
     * Required by the base class; this activity builds its UI in onCreate and showActionDialog
     * instead.
     */
    @Override
    public void initComponents() {

    }

    @Override
    public void addListener() {

    }

}

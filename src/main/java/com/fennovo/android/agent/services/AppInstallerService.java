/*
 * Shows install or uninstall prompts for managed apps whose status is not MANAGED. onHandleIntent
 * does nothing while a package installer or the Play Store is in the foreground. Otherwise it
 * collects the bundle ids of apps that are not on hold and not MANAGED, looks up each one's status
 * and type, and uses the type to choose which apps get a prompt. showInstallPrompt decides between
 * an uninstall alert and an install alert with the downloaded file path. launchAlert builds the
 * AlertInfoActivity intent and, in kiosk secure status, adds installer or Play Store packages to
 * the excuse list.
 */
package com.fennovo.android.agent.services;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.fennovo.android.agent.MainApplication;
import com.fennovo.android.agent.database.DatabaseManager;
import com.fennovo.android.agent.handler.ApplicationInstaller.AppInstallStatus;
import com.fennovo.android.agent.model.ManagedApplication;
import com.fennovo.android.agent.preferences.DeviceStatusPrefs;
import com.fennovo.android.agent.ui.info.AlertInfoActivity;
import com.fennovo.android.agent.utils.CommonUtils;
import com.fennovo.android.agent.utils.ProcessUtils;
import com.fennovo.android.madp.logging.AppLogger;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class AppInstallerService extends IntentService {

	private static final String TAG = "AppInstallerService";
	public static final String UNINSTALL_APP="UNINSTALL_APP";

	public static final int UNINSALL_INTENT_ID = 11111;
	private static final String KEY_APK_FILE_URL = "ManifestURL";
	private Context context;
	private DatabaseManager database;
	private static final String KEY_KIOSK_COMMAND = "KioskCommand";
	private DeviceStatusPrefs kioskPreferences;

	@Override
	public void onCreate() {
		super.onCreate();
		// context, database and kioskPreferences are set here, and onCreate runs before any intent
		// is handled.
		context = this;
		database = DatabaseManager.getInstance(context);
		kioskPreferences = new DeviceStatusPrefs(context);
	}

	public AppInstallerService() {
		super("AppInstallerService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {



			String foregroundPkg = ProcessUtils.getForegroundPackageName();
			
			// The three package names are compared ignoring case. A null foreground package
			// matches none of them, so it lets processing continue.
			if(!StringUtils.equalsIgnoreCase(foregroundPkg,"com.android.packageinstaller")
					&& !StringUtils.equalsIgnoreCase(foregroundPkg,"com.google.android.packageinstaller")
					&& !StringUtils.equalsIgnoreCase(foregroundPkg,"com.android.vending")){

			String bundleList = "";

			List<ManagedApplication> managedApps = database.getManagedAppsNotOnHold();
			for (ManagedApplication managedApp : managedApps) {
				// Only apps whose status differs from MANAGED's label are collected, joined as a
				// string such as "com.x,com.y," and split again below.
				if (!(managedApp.getStatus().equals(AppInstallStatus.MANAGED.getLabel())))
					bundleList += managedApp.getBundleIdentifier() + ",";
			}

			String[] bundleIdentifiers = null;

			if (bundleList != null) {
				bundleIdentifiers = CommonUtils.splitByComma(bundleList);
			}
			String installStatus = null;
			String appType = null;
			if (bundleIdentifiers != null && bundleIdentifiers.length > 0) {

				for (String bundleId : bundleIdentifiers) {

					final List<ManagedApplication> appsInfo = database.getApplicationInfo(bundleId);
					// Both values are reset for each id. An id with no database row leaves them
					// null, and a null type matches no branch below.
					installStatus = null;
					appType = null;
					if (appsInfo != null && appsInfo.size() > 0) {
						installStatus = appsInfo.get(0).getStatus();
						appType = appsInfo.get(0).getApplicationType();
					}
					// Public apps get a prompt only while INSTALL_PENDING, and AFW apps whenever
					// they are not set to install silently. Enterprise apps always get one except
					// on Samsung devices.
					if (("Public".equalsIgnoreCase(appType) && AppInstallStatus.INSTALL_PENDING.getLabel().equals(installStatus))
							|| ("AFW".equalsIgnoreCase(appType) &&
							!appsInfo.get(0).isInstallSilently())) {
						showInstallPrompt(installStatus, bundleId,appType);
					} else if ("Enterprise".equalsIgnoreCase(appType)) {
						if (CommonUtils.getManufacturer().equalsIgnoreCase("samsung")) {
							AppLogger.info(TAG,
									"Device is samsung, no need to show popup");
						} else {
							showInstallPrompt(installStatus, bundleId,appType);
						}

					}

				}
			}
		}
	}

	

	/**
	 * Shows the install or uninstall pop-up when the package status requires one.
	 */
	private void showInstallPrompt(String installStatus, String bundleId,String appType) {
		AppLogger.info(TAG, "Package to install: "
				+ bundleId + " and its state in db: " + installStatus);

		// These five statuses never lead to an install alert, and of them only UNINSTALL_PENDING
		// leads to an uninstall alert. Any other status, including null, goes to the install
		// branch.
		if (StringUtils.equalsIgnoreCase(installStatus, AppInstallStatus.MANAGED.getLabel())

				|| StringUtils.equalsIgnoreCase(installStatus,
						AppInstallStatus.DOWNLOADING.getLabel())
				|| StringUtils
						.equalsIgnoreCase(installStatus,
								AppInstallStatus.MANAGEBUTUNINSTALLED
										.getLabel())
				|| StringUtils.equalsIgnoreCase(installStatus,
						AppInstallStatus.UNINSTALL_PENDING.getLabel())
						|| StringUtils.equalsIgnoreCase(installStatus,
								AppInstallStatus.UNMANAGED.getLabel())) {

			if (StringUtils.equalsIgnoreCase(installStatus,
					AppInstallStatus.UNINSTALL_PENDING.getLabel())) {
				launchAlert(bundleId, null, appType,false);
			}

		} else {
			// An install alert needs both a downloaded file path recorded for the id and a network
			// connection. Otherwise the case is only logged.
			final String filePath = database.getDownloadedFilePath(bundleId);
			if (filePath !=null) {

				if (CommonUtils.isNetworkConnected(this)) {

					launchAlert(bundleId, filePath, appType,true);

				} else {
					AppLogger.info(
							TAG,
							"No internet connectivity found, no need to show pop-up for app installation.");
				}

			} else {
				AppLogger.info(TAG, "FilePath not found for: "
						+ bundleId);
			}

		}

	}

	private void launchAlert(String pkgIdentifier, String filePath,
			String appType,boolean isInstallApp) {

		// Uninstall alerts are skipped when the package is not installed. Install alerts have no
		// such check.
		if (!isInstallApp && !CommonUtils.isPackageInstalled(context, pkgIdentifier)) {
			AppLogger
					.info(TAG,
							"The intent is for app uninstall and the package we are uninstalling is not installed, then nothing to do just return safely");
			return;
		}

		Intent alertIntent = new Intent(context, AlertInfoActivity.class);
		// The value tells AlertInfoActivity an install (true) from an uninstall (false). The
		// non-store install branch below sets it to true again.
		alertIntent.putExtra("app_install_uninstall_flag", isInstallApp);
		// NEW_TASK is required because the activity is started from the application context rather
		// than from an Activity.
		alertIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		alertIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);


		if (isInstallApp) {
			alertIntent.putExtra(KEY_APK_FILE_URL, filePath);

			// Public and AFW installs pass the id as package_identifier and excuse the Play Store
			// in kiosk mode. Other types pass install_app_identifier and excuse both package
			// installers.
			if ("Public".equalsIgnoreCase(appType)
					||
					"AFW".equalsIgnoreCase(appType)
					) {
				alertIntent.putExtra("package_identifier",
						pkgIdentifier);
				if (kioskPreferences.isSecureStatus()) {
					AppLogger.info(TAG, "Device is in kiosk mode, adding google play package in kioskExcuseApps");
					ArrayList<String> packages = new ArrayList<String>();
					packages.add("com.android.vending");
					CommonUtils.addExcuseApps(MainApplication.getInstance(), packages, true);
				}
			} else {

				// For this one package id, the kiosk command extra is set instead of repeating the
				// install flag.
				if (StringUtils.equalsIgnoreCase(pkgIdentifier, "com.fennovo.onemkiosk")) {
					alertIntent.putExtra(KEY_KIOSK_COMMAND, true);
				} else {
					alertIntent.putExtra("app_install_uninstall_flag", true);
				}
				alertIntent.putExtra("install_app_identifier",
						pkgIdentifier);

				if (kioskPreferences.isSecureStatus()) {
					AppLogger.info(TAG, "Device is in kiosk mode, adding packageInstaller package in kioskExcuseApps");
					ArrayList<String> packages = new ArrayList<String>();
					packages.add("com.android.packageinstaller");
					packages.add("com.google.android.packageinstaller");
					CommonUtils.addExcuseApps(MainApplication.getInstance(), packages, true);
				}
			}

		} else {
			// Uninstalls also excuse both package installer packages in kiosk mode and pass the id
			// as package_identifier.
			if (kioskPreferences.isSecureStatus()) {
				AppLogger.info(TAG, "Device is in kiosk mode, adding google play package in kioskExcuseApps");
				ArrayList<String> packages = new ArrayList<String>();
				packages.add("com.android.packageinstaller");
				packages.add("com.google.android.packageinstaller");
				CommonUtils.addExcuseApps(MainApplication.getInstance(), packages, true);
			}
			alertIntent.putExtra("package_identifier",
					pkgIdentifier);
		}
		
		MainApplication.getInstance().startActivity(alertIntent);

	}
}

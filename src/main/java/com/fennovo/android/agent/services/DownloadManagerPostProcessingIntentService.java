/*
 * Finishes the work after a managed application's download completes. It finds the app by download
 * id and marks it install pending unless it is already managed. It then either confirms the app is
 * installed already, installs an APK whose hash matches, or deletes a file that fails the hash
 * check and starts the download again. onHandleIntent sets the db and managedApp fields for each
 * intent, and isAlreadyInstalled reads managedApp, so it must only run after that assignment.
 */
package com.fennovo.android.agent.services;

import android.app.IntentService;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.widget.Toast;

import com.fennovo.android.agent.MainApplication;
import com.fennovo.android.agent.appinstall.EdmFactory;
import com.fennovo.android.agent.database.DatabaseManager;
import com.fennovo.android.agent.error.MdmException;
import com.fennovo.android.agent.handler.ApplicationInstaller;
import com.fennovo.android.agent.model.ManagedApplication;
import com.fennovo.android.agent.utils.CommonUtils;
import com.fennovo.android.madp.logging.AppLogger;

import java.io.File;

import org.apache.commons.lang3.StringUtils;

public class DownloadManagerPostProcessingIntentService extends IntentService {

	private static final String TAG = DownloadManagerPostProcessingIntentService.class.getSimpleName();
	/**
	 * These fields are set at the start of each onHandleIntent; IntentService handles one intent
	 * at a time, so each run overwrites them before reading them.
	 */
	private DatabaseManager db = null;
	private ManagedApplication managedApp = null;

	public DownloadManagerPostProcessingIntentService() {
		super(TAG);
	}

	@Override
	protected void onHandleIntent(Intent intent) {

		// A missing DownloadId extra gives 0, which is looked up like any other id; when no app
		// matches, the id is only logged.
		int downloadId = intent.getIntExtra("DownloadId", 0);
		AppLogger.debug(TAG, "DownloadManagerPostProcessingIntentService called for download ID " + downloadId);
		db = DatabaseManager.getInstance(this);
		managedApp = db.getManagedApplicationByDownloadId(downloadId);

		if (managedApp != null) {

			AppLogger.debug(TAG, "The download id " + downloadId + " present in managed application table");

			if (ApplicationInstaller.AppInstallStatus.MANAGED.label.equalsIgnoreCase(managedApp.getStatus())) {
				
				AppLogger.debug(TAG, "Application is already in managed state, so not" +
					" updating it to INSTALL_PENDING: " + managedApp.getBundleIdentifier());
			}
			else {

				AppLogger.debug(TAG, "Updating app state to install pending, app: " + managedApp.getBundleIdentifier());
				DatabaseManager.updateStatusByBundle(managedApp.getBundleIdentifier(), 
					ApplicationInstaller.AppInstallStatus.INSTALL_PENDING.label);
			}
			
			// isAlreadyInstalled may itself set the status to MANAGED and cancel the installer
			// schedule; in that case nothing more happens here.
			if (!isAlreadyInstalled()) {

				boolean match = CommonUtils.verifyApkHash(managedApp);

				if (match) {

					// managedApp still holds the status loaded at the start, not the
					// INSTALL_PENDING label written above, so an app that was already MANAGED is
					// not installed again.
					if (!ApplicationInstaller.AppInstallStatus.MANAGED.label.equalsIgnoreCase(managedApp.getStatus())) {

						AppLogger.debug(TAG, "Installing application " + managedApp.getBundleIdentifier());
						EdmFactory.getInstance().edmManager.installApp(managedApp.getDownloadedFilePath(), managedApp.getBundleIdentifier());
						// After the install request, the app installer is scheduled again.
						MainApplication.getInstance().scheduleAppInstaller();
					}
					else {

						AppLogger.debug(TAG, "Application is already in managed state, so not" +
							" initiating its install request: " + managedApp.getBundleIdentifier());
					}
				}
				else {

					// On a hash mismatch, the file is deleted if it exists, the status goes back
					// to DOWNLOADING and the installer is asked to fetch the app again; an
					// MdmException there is only logged.
					File file = new File(managedApp.getDownloadedFilePath());
					if (file.exists()) {

						AppLogger.info(TAG, "File delete called");
						Toast.makeText(MainApplication.getInstance(), "Problem in parsing apk. Re-downloading apk", Toast.LENGTH_SHORT).show();
						file.delete();
					}

					AppLogger.debug(TAG, "Updating app state to downloading, app: " + managedApp.getBundleIdentifier());
					DatabaseManager.updateStatusByBundle(managedApp.getBundleIdentifier(),
							ApplicationInstaller.AppInstallStatus.DOWNLOADING.label);

					try {

						AppLogger.debug(TAG, "Calling application installer api for app redownload");
						ApplicationInstaller installer = new ApplicationInstaller(MainApplication.getInstance());
						installer.installApp(managedApp.getBundleIdentifier());
					}
					catch (MdmException e) {

						AppLogger.error(TAG, "Exception occured while downloading the file [" + managedApp.getBundleIdentifier() + "] " + e.getMessage(), e);
					}
				}
			}
		}
		else {
			AppLogger.debug(TAG, "The download id " + downloadId + " not present in managed application table");
		}
	}

	/**
	 * Compares the installed package with the managed record. Enterprise apps (type matched
	 * ignoring case) are compared by version code, all others by version name ignoring case, where
	 * two null names count as equal. For example, a stored code of 12 against an installed 12
	 * marks the app MANAGED, cancels the installer schedule and returns true, while 12 against 11
	 * returns false. A package that is not installed throws NameNotFoundException and returns
	 * false.
	 */
	private boolean isAlreadyInstalled() {
	
		boolean result = false;
		try{

			PackageInfo packageInfo = MainApplication.getInstance().getPackageManager().
				getPackageInfo(managedApp.getBundleIdentifier(), 0);
			
			if ("Enterprise".equalsIgnoreCase(managedApp.getApplicationType())) {

				int versionNum = packageInfo.versionCode;

				if (managedApp.getAppVersionCode() == versionNum) {

					AppLogger.debug(TAG, "Enterprise application already installed: " + managedApp.getBundleIdentifier());
					MainApplication.getInstance().cancelAppInstaller();
					DatabaseManager.updateStatusByBundle(managedApp.getBundleIdentifier(), ApplicationInstaller.AppInstallStatus.MANAGED.label);
					result = true;
				}
				else {

					AppLogger.debug(TAG, "Enterprise application not installed: " + managedApp.getBundleIdentifier());
					result = false;
				}
			}
			else {

				String versionName = packageInfo.versionName;   
				if (StringUtils.equalsIgnoreCase(managedApp.getVersionName(), versionName)) {

					AppLogger.debug(TAG, "Public application already installed: " + managedApp.getBundleIdentifier());
					MainApplication.getInstance().cancelAppInstaller();
					DatabaseManager.updateStatusByBundle(managedApp.getBundleIdentifier(), ApplicationInstaller.AppInstallStatus.MANAGED.label);
					result = true;
				}
				else {

					AppLogger.debug(TAG, "Public application not installed: " + managedApp.getBundleIdentifier());
					result = false;
				}
			}
		}
		catch(PackageManager.NameNotFoundException ex) {

			AppLogger.error(TAG, ex.toString(), ex);   
			AppLogger.debug(TAG, "Application not installed: " + managedApp.getBundleIdentifier());
			result = false;
		}
		return result;
	}
}

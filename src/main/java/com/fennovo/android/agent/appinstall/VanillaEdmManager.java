/*
 * Installs an app by starting AlertInfoActivity with the URL and identifier as extras. When
 * DeviceStatusPrefs reports secure status, the two platform package installer packages are first
 * passed to CommonUtils.addExcuseApps. The identifier decides which flag extra the activity gets:
 * the kiosk one for the kiosk package, the install one for anything else.
 */
package com.fennovo.android.agent.appinstall;

import android.content.Intent;

import com.fennovo.android.agent.MainApplication;
import com.fennovo.android.agent.preferences.DeviceStatusPrefs;
import com.fennovo.android.agent.ui.info.AlertInfoActivity;
import com.fennovo.android.agent.utils.CommonUtils;
import com.fennovo.android.madp.logging.AppLogger;

import java.util.ArrayList;

import org.apache.commons.lang3.StringUtils;

public final class VanillaEdmManager implements EdmManager {

	/*
	 * Intent Key for fetching Apk url
	 */
	public static final String KEY_APK_FILE_URL = "ManifestURL";
	/**
	 * Set to true only when the identifier equals the kiosk package, ignoring case. Every other
	 * identifier gets app_install_uninstall_flag instead.
	 */
	public static final String KEY_KIOSK_COMMAND = "KioskCommand";

	private DeviceStatusPrefs deviceStatusPrefs;

	private static final String TAG = "VanilaEdmManager";

	@Override
	public final boolean installApp(String appUrl, String identifier) {

		// A new DeviceStatusPrefs is built from the application object on every call. The field
		// keeps only the latest one.
		deviceStatusPrefs = new DeviceStatusPrefs(MainApplication.getInstance());
		if (deviceStatusPrefs.isSecureStatus()) {
			AppLogger.info(TAG, "Device is in kiosk mode, adding packageInstaller package in kioskExcuseApps");
			ArrayList<String> packages = new ArrayList<String>();
			packages.add("com.android.packageinstaller");
			packages.add("com.google.android.packageinstaller");

			CommonUtils.addExcuseApps(MainApplication.getInstance(), packages, true);
		}

		Intent installIntent = new Intent(MainApplication.getInstance(), AlertInfoActivity.class);
		installIntent.putExtra(KEY_APK_FILE_URL, appUrl);
		// labells the case as kiosk set else app-installer request
		if (StringUtils.equalsIgnoreCase(identifier, "com.fennovo.onemkiosk")) {
			installIntent.putExtra(KEY_KIOSK_COMMAND, true);
		} else
			installIntent.putExtra("app_install_uninstall_flag", true);

		installIntent.putExtra("install_app_identifier", identifier);
		// FLAG_ACTIVITY_NEW_TASK is required because startActivity is called on the application
		// object rather than on an Activity.
		installIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		installIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
		AppLogger.info(TAG, "Launching app installation intent");
		MainApplication.getInstance().startActivity(installIntent);

		return false;

	}
}

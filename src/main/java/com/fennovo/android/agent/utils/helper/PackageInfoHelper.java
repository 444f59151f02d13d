package com.fennovo.android.agent.utils.helper;

import android.content.Context;
import android.content.pm.PackageManager;

import com.fennovo.android.agent.InstalledAppCache;
import com.fennovo.android.madp.logging.AppLogger;

/**
 * This helper class provides utility functions like checking whether a
 * particular package is installed on device or not, and looking up its
 * version code and label
 */
public class PackageInfoHelper {

	private static final String TAG = PackageInfoHelper.class.getSimpleName();

	private Context context = null;

	private static final int DAVSYNC_PACKAGE = 1;
	private static final int MTM_PACKAGE = 2;
	private static final int ONE_MEE_PACKAGE = 3;
	private static final int SECURE_BROWSER_PACKAGE = 4;
    private static final int SECURE_VIEWER_PACKAGE = 5;
    private static final int ONE_M_KIOSK_PACKAGE = 6;
    private static final int ONE_M_WORKSPACE_PACKAGE = 7;
    private static final int ONE_MEE_SYNC_PACKAGE = 8;
    private static final int ONE_MSYNC_PACKAGE = 9;

	/**
	 * Every lookup overwrites packageInfo, so one instance should not be shared across threads.
	 */
	private InstalledAppCache.AppEntry packageInfo = null;

	public PackageInfoHelper(Context context) {
		this.context = context;
	}

	/**
	 * Utility method to check whether the package is installed in device or not
	 *
	 * @param packageName
	 *            of the app as string variable
	 * @return true if package is installed and false vice versa
	 */
	public final boolean isPackageInstalled(String packageName) {
		// Unlike the methods below, this asks PackageManager directly instead of
		// InstalledAppCache.
		PackageManager pm = context.getPackageManager();
		boolean installed = true;
		try {
			pm.getPackageInfo(packageName,
					PackageManager.GET_ACTIVITIES);
		} catch (PackageManager.NameNotFoundException e) {
			AppLogger.debug(TAG, packageName + " is not found in device");
			installed = false;
		}
		return installed;
	}

	/**
	 * Helper method to get the version code of app from the installed app cache
	 * @return version code as integer
	 */
	public final int getAppVersionCode(String packageName) {
		// Returns 0 when the package is not in the cache, so a 0 cannot tell a missing app from
		// one whose version code is 0.
		int versionCode = 0;

		packageInfo = InstalledAppCache.getInstance().findAppByPackage(packageName);
		if (packageInfo != null) {
			versionCode = packageInfo.versionCode;
		}else{
			AppLogger.info(TAG, " Got null PInfo object while getting app version code");
		}
		return versionCode;
	}

	/**
	 * Helper method to get the package label
	 * @param packageName  package name of the app
	 * @return label of the app as String
	 */
	public final String getPackageLabel(String packageName) {

		packageInfo = InstalledAppCache.getInstance().findAppByPackage(packageName);
		if (packageInfo != null) {
			return packageInfo.appName;
		} else {
			// Returns null when the package is not in InstalledAppCache.
			return null;
		}
	}
}

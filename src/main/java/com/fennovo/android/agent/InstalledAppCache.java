package com.fennovo.android.agent;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;

import com.fennovo.android.madp.logging.AppLogger;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * This class caches the installed packages on agent first launch, and
 * maintains a cache(list) of installed packages (both system and user), so
 * that the {@link PackageManager} does not have to be queried each time.
 */

public final class InstalledAppCache {
	// Singleton object for the cache class
	private static InstalledAppCache instance;

	// tag for logging
	private static String TAG = InstalledAppCache.class.getSimpleName();

	// List of AppEntries for all user apps
	public List<AppEntry> userApps = new ArrayList<AppEntry>();
	// List of AppEntries for all system apps
	public List<AppEntry> systemApps = new ArrayList<AppEntry>();
	// List of AppEntries for all apps that can handel http
	public List<AppEntry> browserApps = new ArrayList<AppEntry>();

	/** The same lists under the names the plist builder reads */
	public final List<AppEntry> userAppList = userApps;
	public final List<AppEntry> systemAppList = systemApps;

	/**
	 * private constructor to create singleton object.
	 */
	private InstalledAppCache() {
		// In order to use this class, one have to use
		// InstalledAppCache.getInstance() method.
	}

	/**
	 * This method should be invoked first, and it returns singleton object of
	 * {@link InstalledAppCache}.
	 * @return new instance of this class
	 */
	public static InstalledAppCache getInstance() {

		// synchronized block to avoid creating multiple thread issue.
		synchronized (InstalledAppCache.class) {

			// The cache is built only once, on the first call, while holding the class lock, so
			// concurrent first calls cannot load it twice.
			if (instance == null) {

				instance = new InstalledAppCache();

				synchronized (instance) {
					final PackageManager packageManager = MainApplication
							.getInstance().getApplicationContext()
							.getPackageManager();
					// Packages are loaded first, because loadBrowserApps keeps only packages
					// already in the user or system lists.
					instance.loadInstalledPackages(packageManager);
					instance.loadBrowserApps(packageManager);
				}
			}
		}
		return instance;
	}

	/**
	 * Cache entries for application
	 */
	public static final class AppEntry {
		public String appName = "";

		public String packageName = "";

		public String versionName = "";

		public int versionCode = 0;

		public long firstInstallTime = 0L;

		public long lastUpdateTime = 0L;

		Intent launchIntent = null;

		/**
		 * Private constructor to avoid object creation at outside.
		 * @param pName package name of the app.
		 * @param label label of the app
		 * @param versionName version name
		 * @param versionCode version code
		 */
		private AppEntry(final String pName, final String label,
				final String versionName, final int versionCode) {
			packageName = pName;
			appName = label;
			this.versionCode = versionCode;
			this.versionName = versionName;
		}

		/**
		 * Equality is by package name only. The lists' contains, indexOf and remove rely on this,
		 * so a temporary entry with null fields works as a lookup key.
		 */
		@Override
		public boolean equals(final Object obj) {

			boolean isEquals = false;

			if (obj != null) {
				if (obj instanceof AppEntry) {
					AppEntry ae = (AppEntry) obj;
					isEquals = StringUtils.equals(packageName, ae.packageName);
				}
			}

			return isEquals;

		}

		@Override
		public String toString() {

			final String printObject = "[appName: "
					+ (appName == null ? "null" : appName) + ", " + "pName: "
					+ (packageName == null ? "null" : packageName) + ", "
					+ "versionName: "
					+ (versionName == null ? "null" : versionName) + ", "
					+ "versionCode: " + versionCode + "]";

			return printObject;
		}
	}

	/**
	 * Load the cache object for the installed packages. This method is
	 * invoked only once during the object creation.
	 * @param packageManager PackageManager use for fetching application
	 *            information
	 */
	private synchronized void loadInstalledPackages(
			final PackageManager packageManager) {

		if (packageManager == null) {

			AppLogger.error(TAG, "Unable to cache packages, null context");
		} else {
			final List<PackageInfo> list = packageManager
					.getInstalledPackages(PackageManager.GET_META_DATA);

			if (list != null) {

				for (PackageInfo cachedPackageInfo : list) {

					AppEntry entry = cachePackage(cachedPackageInfo);

					if (entry != null) {
						if (packageManager
								.getApplicationLabel(
										cachedPackageInfo.applicationInfo) != null) {
							// Overwrites the label set by cachePackage with one from the listed
							// package's own applicationInfo, which also replaces the unknown_app
							// fallback. A null label gives an empty name.
							entry.appName = packageManager
									.getApplicationLabel(
											cachedPackageInfo.applicationInfo)
									.toString();
						} else {
							entry.appName = "";
						}

						entry.launchIntent = packageManager
								.getLaunchIntentForPackage(cachedPackageInfo.packageName);
					}

				}

			} else {
				AppLogger
						.error(TAG, "Received null pacakge list from system");
			}
		}

	}

	/**
	 * Load all apps that can handle http protocol into the cache only for
	 * report.
	 */
	private synchronized void loadBrowserApps(
			final PackageManager packageManager) {

		final Intent httpintent = new Intent(Intent.ACTION_VIEW);

		// Activities that resolve a VIEW of this http URL are taken as browsers.
		httpintent.setData(Uri.parse("http://www.google.com"));

		final List<ResolveInfo> list = packageManager.queryIntentActivities(
				httpintent, 0);

		if (list != null && list.size() > 0) {
			for (ResolveInfo rInfo : list) {

				AppEntry ae = findAppByPackage(rInfo.activityInfo.packageName);

				// Packages missing from the cache are skipped. The contains check keeps repeated
				// calls from adding duplicates.
				if (ae != null && !browserApps.contains(ae)) {
					browserApps.add(ae);
				}

			}
		}
	}

	/**
	 * Retrieve package info of the given package name and add it to the cache.
	 * @param packageName name of the package to be added to the cache.
	 */
	public void addPackage(final String packageName) {

		try {

			PackageInfo info = findPackageInfo(packageName);

			if (info != null) {
				cachePackage(info);
				// Browsers are resolved again so a newly added browser is picked up. Existing
				// entries are not added twice.
				loadBrowserApps(MainApplication.getInstance()
						.getApplicationContext().getPackageManager());
			} else {
				AppLogger.error(TAG,
						"PackageInfo is null, unable to add to cache");
			}

		} catch (PackageManager.NameNotFoundException e) {
			AppLogger.error(TAG, "Unable to add package to cache for "
					+ packageName, e);
		}
	}

	/**
	 * Remove an app from cache.
	 * @param apkPackageName name of the package to be removed from the cache.
	 */
	public void removePackage(final String apkPackageName) {
		if (apkPackageName != null) {
			// Creating only temp AppEntry for removing from the list with equal
			// method
			AppEntry ae = new AppEntry(apkPackageName, null, null, 0);

			// remove from cache
			userApps.remove(ae);
			// systemApps is left unchanged, so system entries stay cached.
			browserApps.remove(ae);

			AppLogger.debug(TAG, apkPackageName
					+ " successfully removed from cache");
		} else {
			AppLogger.error(TAG,
					"PackageName is null, unable to remove form cache");
		}
	}

	/**
	 * check Whether package name added in cache or not.
	 * @param packageName name of the package to be checked.
	 */
	public boolean containsPackage(final String packageName) {
		boolean packageInstalled = false;
		if (packageName != null) {
			AppEntry ae = new AppEntry(packageName, null, null, 0);
			// browserApps is not checked, because it only holds entries taken from these two
			// lists.
			packageInstalled = userApps.contains(ae)
					|| systemApps.contains(ae);
		}
		return packageInstalled;
	}

	/**
	 * Retrieve a cached appentry from its package name.
	 * @param apkPackageName name of the package
	 */
	public AppEntry findAppByPackage(final String apkPackageName) {

		AppEntry ae = null;

		if (apkPackageName != null) {

			// Creating only temp AppEntry for searching the list with equal
			// method
			AppEntry dummy = new AppEntry(apkPackageName, null, null, 0);

			// search the user apps first, then the system apps
			int index = userApps.indexOf(dummy);

			// User apps take precedence when a package is in both lists.
			if (index >= 0) {
				ae = userApps.get(index);
			} else {
				index = systemApps.indexOf(dummy);

				if (index >= 0) {
					ae = systemApps.get(index);
				}
			}
		}

		return ae;
	}

	/**
	 * Retrieve the application for the given packagename.
	 * @param packageName name of the package
	 * @throws PackageManager.NameNotFoundException Exception thrown if the
	 *             package is not found
	 */
	public static PackageInfo findPackageInfo(final String packageName)
			throws PackageManager.NameNotFoundException {

		PackageInfo info = null;

		if (packageName != null) {
			Context context = MainApplication.getInstance();
			PackageManager pm = context.getPackageManager();
			// Throws NameNotFoundException for a package that is not installed. A null name gives
			// null instead.
			info = pm.getPackageInfo(packageName, 0);
		} else {
			AppLogger.debug(TAG, "packageName is null");
		}

		return info;
	}

	/**
	 * Helper method to create an app entry from a package info and put it
	 * into the cache.
	 * @param packageInfo package to be cached
	 * @return newly created app entry instance.
	 */
	private AppEntry cachePackage(final PackageInfo packageInfo) {

		AppEntry ae = null;

		if (packageInfo != null) {

			final PackageManager packageManager = MainApplication
					.getInstance().getPackageManager();

			ApplicationInfo applicationInfo = null;

			try {

				applicationInfo = packageManager.getApplicationInfo(
						packageInfo.packageName, 0);

			} catch (PackageManager.NameNotFoundException e) {
				// ignored, the unknown app label is used instead
			}

			String appName = null;

			if (applicationInfo != null) {

				appName = packageManager
						.getApplicationLabel(applicationInfo).toString();

			} else {
				appName = MainApplication.getInstance().getResources()
						.getString(R.string.unknown_app);
			}

			ae = new AppEntry(packageInfo.packageName, appName,
					packageInfo.versionName, packageInfo.versionCode);

			// requires min API level: 9
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
				// Below API 9 both times stay 0.
				ae.firstInstallTime = packageInfo.firstInstallTime;
				ae.lastUpdateTime = packageInfo.lastUpdateTime;
			}

			ae.launchIntent = packageManager
					.getLaunchIntentForPackage(packageInfo.packageName);

			// if system app, updated system app also in system list
			if (isSystemApp(packageInfo)) {

				// Updated system apps also carry FLAG_SYSTEM, so adding one again replaces its old
				// entry instead of adding a second one.
				AppEntry tempAppEntry = new AppEntry(packageInfo.packageName,
						null, null, 0);

				if (systemApps.contains(tempAppEntry)) {
					systemApps.remove(tempAppEntry);
				}

				systemApps.add(ae);

			} else {

				userApps.remove(ae);
				userApps.add(ae);
			}

		}

		// Null when packageInfo is null, and callers then skip the entry.
		return ae;
	}

	/**
	 * Via package info, check whether it is a system app, using the
	 * application flags as bit-wise operation.
	 */
	public static boolean isSystemApp(PackageInfo pInfo) {
		// Also true for updated system apps, which keep FLAG_SYSTEM. isUpdatedSystemApp tells
		// those apart.
		return ((pInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0);
	}

	/**
	 * This is a helper method for creating an AppEntry object at outside class.
	 * @param packageName name of the packag
	 * @param applicationName application name
	 * @return newly created AppEntry object.
	 */
	public static AppEntry createAppEntry(final String packageName,
			final String applicationName) {
		// Version fields stay null and 0. This still works for lookups, since equality looks only
		// at the package name.
		return new AppEntry(packageName, applicationName, null, 0);
	}

	/**
	 * Check whether the given app entry is present under the system apps.
	 * @param mailAppEntry App Entry to look for
	 * @return true if the package exists among the system apps
	 */
	public final boolean containsSystemApp(final AppEntry mailAppEntry) {
		return systemApps.contains(mailAppEntry);
	}

	/**
	 * Check whether the package is an updated system app.
	 */
	public static boolean isUpdatedSystemApp(PackageInfo pInfo) {
		// Both flags must be set, so an app without FLAG_SYSTEM is never reported here.
		return ((pInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0)
				&& ((pInfo.applicationInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0);
	}
}

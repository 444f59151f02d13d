/*
 * Blocks blacklisted apps by polling the foreground task. loadBlacklist parses the app compliance
 * XML for its "Blacklisted" list and snapshots installed user package names. startBlocking then
 * replaces the monitor thread, which every 500 ms checks the top task and opens AppBlockerActivity
 * when that app is blacklisted. A REFRESH_LIST_ITEM broadcast reruns both steps, and onDestroy
 * stops the thread. MainApplication.locationEnabled mirrors blockingActive, and agentActive
 * records whether a blacklisted app is installed.
 */
package com.fennovo.android.agent.services;

import android.app.ActivityManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.fennovo.android.agent.InstalledAppCache;
import com.fennovo.android.agent.MainApplication;
import com.fennovo.android.agent.R;
import com.fennovo.android.agent.compliance.ComplianceParser;
import com.fennovo.android.agent.preferences.AgentPreferences;
import com.fennovo.android.agent.preferences.DeviceStatusPrefs;
import com.fennovo.android.agent.ui.info.AppBlockerActivity;
import com.fennovo.android.madp.logging.AppLogger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class AppBlockerService extends Service {

	/** Name of the Calling package name **/
	public static final String APP_PACKAGE_NAME = "packagename";
	/** AppName of the process to be blocked **/
	public static final String APP_NAME = "application_name";
	private static final String TAG = "AppBlockerService";
	/**
	 * getRunningTasks is asked for one task, so only the top of the stack is inspected.
	 */
	private final int taskLimit = 1;
	/**
	 * The monitor loop checks this flag; onDestroy and the interrupt handler clear it.
	 */
	private boolean blockingActive = false;
	// apps which is in blacklisted
	private List<InstalledAppCache.AppEntry> blacklistedApps = null;
	private static List<String> installApps;
	private static List<String> browserblacklistedApps = null;
	/**
	 * Volatile so a running thread sees when it has been replaced; each loop exits once
	 * blockerThread no longer refers to it.
	 */
	private volatile AppMonitorThread blockerThread;
	private final int pollIntervalMs = 500;
	private AgentPreferences enrollmentSettings;
	public static boolean isCallingfromthis;
	private DeviceStatusPrefs complianceSettings = null;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		enrollmentSettings = new AgentPreferences(this);
		registerReceiver(
				refreshReceiver,
				new IntentFilter("com.fennovo.agent.app.compliance.REFRESH_LIST_ITEM"));
		MainApplication.getInstance().locationEnabled = blockingActive;
		complianceSettings = new DeviceStatusPrefs(this);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		super.onStartCommand(intent, flags, startId);
		// The blacklist must be loaded before startBlocking reads it; every start command reloads
		// it and replaces the thread.
		loadBlacklist();
		startBlocking();
		// ask the system to restart the service if it gets killed
		return START_STICKY;
	}

	private void startBlocking() {
		// blacklistedApps is non-empty only when a "Blacklisted" list existed, and in that case
		// loadBlacklist has just filled installApps for hasBlacklistedInstalled.
		if (blacklistedApps != null && blacklistedApps.size() > 0) {
			if (hasBlacklistedInstalled()) {
				AppLogger.debug(TAG, "BlackListed App is Available on device");
			} else {
				AppLogger.debug(TAG, "BlackListed App is not available");
			}
		}
		AppLogger.debug(TAG,
				"Length of Blacklisted apps in initAppBlockerThread is "
						+ (blacklistedApps != null ? blacklistedApps.size() : 0));
		if (blacklistedApps != null && blacklistedApps.size() > 0) {
			final ActivityManager activityManager = (ActivityManager) this
					.getSystemService(Context.ACTIVITY_SERVICE);
			// The old thread is interrupted. Once blockerThread points at the new one, the old
			// loop condition fails and its interrupt handler returns.
			if (blockerThread != null) {
				blockerThread.interrupt();
			}
			blockerThread = new AppMonitorThread(activityManager);
			blockingActive = true;
			MainApplication.getInstance().locationEnabled = blockingActive;
			blockerThread.start();
		}
	}

	/**
	 * As a side effect, sets MainApplication.agentActive to true on the first installed
	 * blacklisted package and to false if none is found.
	 */
	private boolean hasBlacklistedInstalled() {
		for (InstalledAppCache.AppEntry appInfo : blacklistedApps) {
			if (installApps.contains(appInfo.packageName)) {
				MainApplication.getInstance().agentActive = true;
				return true;
			}
		}
		MainApplication.getInstance().agentActive = false;
		return false;
	}

	private void loadBlacklist() {
		HashMap<String, ArrayList<InstalledAppCache.AppEntry>> mComplianceLists = (new ComplianceParser(
				enrollmentSettings.getAppComplianceXml())).getComplianceLists();

		// An empty parse result or a missing "Blacklisted" key gives an empty list, so
		// startBlocking starts no thread.
		if (mComplianceLists.size() > 0) {
			if (mComplianceLists.get("Blacklisted") != null) {
				blacklistedApps = mComplianceLists.get("Blacklisted");
				// get package names from app info
				final List<InstalledAppCache.AppEntry> userApps = Collections.unmodifiableList(InstalledAppCache.getInstance().userApps);
				installApps = new ArrayList<>();
				installApps.clear();
				for (InstalledAppCache.AppEntry app : userApps) {
					installApps.add(app.packageName);
				}
			} else {
				blacklistedApps = new ArrayList<>();
				AppLogger.info(TAG, "No black listed apps found");
			}
		} else {
			blacklistedApps = new ArrayList<>();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		AppLogger.debug(TAG, "Appblocker Service has been Stop.");
		unregisterReceiver(refreshReceiver);
		blockingActive = false;
		MainApplication.getInstance().locationEnabled = blockingActive;
		if (blockerThread != null) {
			blockerThread.interrupt();
			blockerThread = null;
		}
	}

	public static void restartService(Context context) {
		AppLogger.debug(TAG, "Restarting AppBlockerService...");
		final Intent intent = new Intent(context.getApplicationContext(),
				AppBlockerService.class);
		if (!isCallingfromthis) {
			context.getApplicationContext().stopService(intent);
		}
		// If isCallingfromthis is true, the stop is skipped and startService just delivers another
		// onStartCommand to the running instance.
		context.getApplicationContext().startService(intent);
	}

	private final class AppMonitorThread extends Thread {
		private ActivityManager activityManager;

		public AppMonitorThread(ActivityManager am) {
			super("KillApp Thread");
			activityManager = am;
			super.setDaemon(true);
		}

		@Override
		public final void run() {
			while (blockingActive && blockerThread == this) {
				List<ActivityManager.RunningTaskInfo> appProcesses = activityManager
						.getRunningTasks(taskLimit);

				if (blacklistedApps != null && blacklistedApps.size() > 0) {
					// Math.min covers fewer tasks than requested; an empty task list runs the loop
					// zero times.
					for (int i = 0; i < Math.min(taskLimit, appProcesses.size()); i++) {
						String appPackageName = appProcesses.get(i).baseActivity.getPackageName();
						// Apps that InstalledAppCache cannot find are never blocked.
						InstalledAppCache.AppEntry appInfo = InstalledAppCache.getInstance().findAppByPackage(appPackageName);
						String appName = null;
						if (appInfo != null) {
							appName = appInfo.appName;
							// Membership uses AppEntry equality. While a blacklisted app stays on
							// top, the activity is started again on every poll.
							if (blacklistedApps.contains(appInfo)) {
								Intent intent = new Intent(getApplicationContext(), AppBlockerActivity.class);
								intent.putExtra(APP_NAME, appName);
								intent.putExtra(APP_PACKAGE_NAME, appPackageName);
								intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								startActivity(intent);
							}
						} else {
							appName = getResources().getString(R.string.unknown_app);
						}
					}
				}
				try {
					Thread.sleep(pollIntervalMs);
				} catch (InterruptedException e) {
					// An interrupt caused by replacement ends this thread at once.
					if (blockerThread != this) {
						return;
					}
					// If still the current thread, the service restarts when the device is
					// enrolled, a blacklisted app is installed, the app is initialized and
					// locationEnabled is false. Otherwise blockingActive is cleared so the loop
					// ends.
					if (complianceSettings.isEnrolled() && hasBlacklistedInstalled() && MainApplication.getInstance().initialized &&
							!MainApplication.getInstance().locationEnabled) {
						restartService(AppBlockerService.this);
					} else {
						blockingActive = false;
						MainApplication.getInstance().locationEnabled = blockingActive;
						AppLogger.debug(TAG, "AppBlocker thread interrupted");
					}
				}
			}
		}
	}

	/**
	 * Registered in onCreate and unregistered in onDestroy. It interrupts the current thread
	 * before reloading, so the list is rebuilt and polling restarts.
	 */
	private final BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
		@Override
		public final void onReceive(Context context, Intent intent) {
			AppLogger.debug(TAG, "Compliance data received");
			if (blockerThread != null) {
				blockerThread.interrupt();
			}
			loadBlacklist();
			startBlocking();
		}
	};
}

/*
 * Runs as a sticky foreground service that checks the foreground app every half second and,
 * depending on blacklist, geofence-restricted, workspace, kiosk and compliance rules, sends the
 * user to a block screen, a permission or settings dialog, or the home screen. onCreate registers
 * the broadcast receivers, and onStartCommand posts the foreground notification and loads the
 * workspace and kiosk-allowed lists. The worker threads start only when the restricted-apps
 * broadcast arrives: it rebuilds the blacklisted and restricted lists, stops the previous blocker
 * thread and calls initBlocker, which starts AppBlockerThread and, for Wi-Fi based fences,
 * ProcessWatcherThread. Both threads read the service's lists and flags without locking, and they
 * block on monitorLock until the start or resume broadcast calls notifyAll.
 */
package com.fennovo.android.agent.services;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.PowerManager;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

import com.fennovo.android.agent.InstalledAppCache;
import com.fennovo.android.agent.InstalledAppCache.AppEntry;
import com.fennovo.android.agent.MainApplication;
import com.fennovo.android.agent.R;
import com.fennovo.android.agent.compliance.ComplianceParser;
import com.fennovo.android.agent.database.DatabaseManager;
import com.fennovo.android.agent.handler.AppEnableDisableHandler;
import com.fennovo.android.agent.model.GeoLocationFence;
import com.fennovo.android.agent.model.KioskPayload;
import com.fennovo.android.agent.model.ManagedApplication;
import com.fennovo.android.agent.model.ProfilePayloadHeader;
import com.fennovo.android.agent.notification.NotificationHelper;
import com.fennovo.android.agent.preferences.AgentPreferences;
import com.fennovo.android.agent.preferences.DeviceStatusPrefs;
import com.fennovo.android.agent.receivers.ScreenReceiver;
import com.fennovo.android.agent.ui.LockedContainerActivity;
import com.fennovo.android.agent.ui.MandateAppPermissionActivity;
import com.fennovo.android.agent.ui.SettingsDialogActivity;
import com.fennovo.android.agent.ui.Splash;
import com.fennovo.android.agent.ui.info.AppBlockerActivity;
import com.fennovo.android.agent.ui.info.RestrictedAppAlertActivity;
import com.fennovo.android.agent.ui.settings.details.AppComplianceDetails;
import com.fennovo.android.agent.utils.CommonUtils;
import com.fennovo.android.agent.utils.Constants;
import com.fennovo.android.agent.utils.DeviceInfo;
import com.fennovo.android.agent.utils.KioskUtils;
import com.fennovo.android.agent.utils.ProcessManager;
import com.fennovo.android.agent.utils.ProcessUtils;
import com.fennovo.android.agent.utils.helper.ComplianceActionHelper;
import com.fennovo.android.agent.utils.helper.GeofenceHelper;
import com.fennovo.android.agent.utils.helper.PackageInfoHelper;
import com.fennovo.android.madp.logging.AppLogger;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class AppBlockerServiceV1 extends BackgroundService {

	protected static final String TAG = "AppBlockerServiceV1";
	
	/**
	 * Compared case-sensitively with the type of the first fence stored for the geofence UUID; a
	 * match sets geofenceWifiBased, which is what allows ProcessWatcherThread to start.
	 */
	private static final String GEOFENCE_WIFI_BASED = "Wi-Fi Based" ;
 
	/**
	 * These three actions are registered with a permission string in onCreate, so only broadcasts
	 * from senders holding that permission reach the enable, disable and kiosk settings receivers.
	 */
	public static final String INTENT_ACTION_ENABLE_BLACKLISTED_APPS = "com.fennovo.agent.appblocker.ENABLE_BLACKLISTED_APPS";
	public static final String INTENT_ACTION_DISABLE_BLACKLISTED_APPS = "com.fennovo.agent.appblocker.DISABLE_BLACKLISTED_APPS";
	public static final String INTENT_ACTION_KIOSK_SETTINGS = "com.fennovo.agent.appblocker.KIOSK_SETTINGS";
	/**
	 * Boolean extra read by kioskSettingsReceiver; when it is missing the default is false, which
	 * removes Settings packages from the kiosk allowed list instead of adding them.
	 */
	public static final String INTENT_EXTRA_KIOSK_SETTINGS = "SETTINGS_REQUIRED";
	
	/**
	 * Registered for screen on and off in onCreate and unregistered first in onDestroy.
	 */
	private BroadcastReceiver screenReceiver;
	/**
	 * Loop condition of AppBlockerThread, set true just before a new thread starts and false by
	 * stopBlockerThread; ProcessWatcherThread declares its own running field, so this one governs
	 * only the blocker thread.
	 */
	private boolean running = false;
	private AgentPreferences preferences;
	/**
	 * Compliance lists keyed by group name, rebuilt by loadBlacklistedApps each time it parses the
	 * compliance XML; only the "Blacklisted" key is read here.
	 */
	private HashMap<String, ArrayList<AppEntry>> appGroups;
	
	/**
	 * Stays null until loadBlacklistedApps finds a Blacklisted group or initBlocker appends
	 * browsers or Settings; the blocker thread matches the foreground app with List.contains, so
	 * matching relies on AppEntry equality.
	 */
	private List<AppEntry> blacklistedApps = null;
	/**
	 * Rebuilt only when the restricted-apps broadcast carries both a geofence UUID and a profile
	 * id; otherwise it keeps its previous contents.
	 */
	List<AppEntry> restrictedApps = null;
	/**
	 * Packages a kiosk device may open; replaced on every applyProfileSettings call and edited in
	 * place by kioskSettingsReceiver.
	 */
	private List<String> allowedApps;
	
	/**
	 * Start clears paused and wakes waiting threads, resume only wakes them, and stop only sets
	 * paused, which takes effect when the blocker thread next reaches the top of its loop.
	 */
	public static final String NOTIFY_APP_BLOCKER_START_ACTION = "com.fennovo.agent.appblocker.APPBLOCKER_START_ACTION";
	public static final String NOTIFY_APP_BLOCKER_RESUME_ACTION = "com.fennovo.agent.appblocker.APPBLOCKER_RESUME_ACTION";
	public static final String NOTIFY_APP_BLOCKER_STOP_ACTION = "com.fennovo.agent.appblocker.APPBLOCKER_STOP_ACTION";
	public static final String NOTIFY_WORKSPACE_APP_RECEIVED_ACTION = "com.fennovo.agent.appblocker.WORKSPACE_APP_RECEIVED_ACTION";
	/**
	 * Checked once per blocker pass; resume does not clear it, so after a resume broadcast alone
	 * the thread runs one pass and waits again, and only the start broadcast lets it keep looping.
	 */
	private boolean paused = false;
	/**
	 * Bundle identifiers from the database's switch apps, rebuilt by loadWorkspaceApps; a
	 * non-empty list turns on the workspace session check in the blocker loop.
	 */
	private List<String> workspaceApps = null;
	/**
	 * Browser package names collected by initBlocker; showBlockScreen uses it to relabel a
	 * blacklisted browser as BROWSER so the block screen can tell the two cases apart.
	 */
	private static List<String> browserblacklistedApps = null;

	/**
	 * Current blocker thread; replaced on each startWorkerThreads call that finds restrictions,
	 * and the only thread stopBlockerThread can interrupt.
	 */
	private AppBlockerThread blockerThread;
	/**
	 * Numbers thread names across all instances, for example the first thread is named "AppBlocker
	 * Thread-1" and the next "AppBlocker Thread-2".
	 */
	private static short appBlockerThreadCount = 0;
	/**
	 * Values for the APPLICATION_FLAG extra telling the block, alert and locked-container
	 * activities why an app was stopped.
	 */
	public static final String BLACKLISTED = "blacklisted";
	public static final String RESTRICTED = "restricted";
	public static final String BROWSER = "browser";
	public static final String WORKSPACE = "workspce";
	public static final String NON_COMPLIANT = "NON_COMPLIANT";
	public static final String KIOSK_BLOCKED = "KIOSK_BLOCKED";
	
	public static final String KEY_LOCATION_INTENT_MSG = "LOCATION_ALERT_MSG";

	/**
	 * Extra keys shared with the activities this service launches.
	 */
	public static final String APP_NAME = "application_name";
	public static final String APP_PACKAGE_NAME = "packagename";
	public static final String APPLICATION_FLAG = "app_flag";
	public static final String CONNECTED_WIFI = "connected";
	/**
	 * Pause between blocker passes, giving at most about two foreground checks per second.
	 */
	private final int checkIntervalMs = 500;
	/**
	 * With a limit of 1 the inner retry loop of the blocker runs exactly once per pass.
	 */
	private final int retryLimit = 1;
	public static final String PACKAGE_HTC_CONTACTS = "com.htc.contacts";
	public static final String PACKAGE_ANDROID = "android";
	/**
	 * Matched with contains against the foreground package to detect a home screen or search app,
	 * so for example any package whose name contains "launcher" matches.
	 */
	private static final String PACKAGE_ANDROID_LAUNCHER = "home";
	private static final String PACKAGE_ANDROID_HOME = "launcher";
	private static final String PACKAGE_ANDROID_GOOGLE_SEARCHBOX = "googlequicksearchbox";
	public static final String PACKAGE_ANDROID_SYSYTEM_UI = "com.android.systemui";
	/**
	 * Set by the restricted-apps receiver from the fence type; showBlockScreen and
	 * startWorkerThreads start the process watcher only while it is true.
	 */
	private boolean geofenceWifiBased;

	public static final String PACKAGE_ANDROID_CONTACTS = "com.android.contacts";
	public static final String PACKAGE_ANDROID_DOCUMENTS_UI = "com.android.documentsui";
	public static final String PACKAGE_GOOGLE_ANDROID_DIALER = "com.google.android.dialer";
	public static final String PACKAGE_GOOGLE_ANDROID_KEYBOARD= "com.google.android.inputmethod.latin";
	/**
	 * Snapshot of user app package names, rebuilt from InstalledAppCache each time
	 * loadBlacklistedApps finds a Blacklisted group.
	 */
	private static List<String> installApps;
	/**
	 * Set in onCreate and used by hasRestrictionsToEnforce to look up kiosk payloads of the active
	 * profile.
	 */
	private DatabaseManager database;
	/**
	 * Shared by both worker threads and the start and resume receivers; threads wait on it while
	 * paused or after showing the restricted alert, and notifyAll wakes all of them at once.
	 */
	private Object monitorLock = new Object();
	private DeviceStatusPrefs deviceState = null;
	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		preferences = new AgentPreferences(this);
		deviceState = new DeviceStatusPrefs(this);
		screenReceiver = new ScreenReceiver();
		// The compliance and restricted-apps receivers have no permission requirement, while the
		// remaining ones require the permission string; every receiver registered here is
		// unregistered in onDestroy.
		registerReceiver(complianceReceiver, new IntentFilter("com.fennovo.agent.app.compliance.REFRESH_LIST_ITEM"));
		registerReceiver(restrictedAppsReceiver, new IntentFilter("com.fennovo.agent.restrictedapps.REFRESH_RESTRICTED_APPS"));
		registerReceiver(startBlockerReceiver, new IntentFilter(NOTIFY_APP_BLOCKER_START_ACTION), "com.fennovo.admin.SECURE_ENTERPRISE", null);
		registerReceiver(resumeBlockerReceiver, new IntentFilter(NOTIFY_APP_BLOCKER_RESUME_ACTION), "com.fennovo.admin.SECURE_ENTERPRISE", null);
		registerReceiver(stopBlockerReceiver, new IntentFilter(NOTIFY_APP_BLOCKER_STOP_ACTION), "com.fennovo.admin.SECURE_ENTERPRISE", null);
		registerReceiver(workspaceAppsReceiver, new IntentFilter(NOTIFY_WORKSPACE_APP_RECEIVED_ACTION), "com.fennovo.admin.SECURE_ENTERPRISE", null);
		registerReceiver(enableBlacklistReceiver, new IntentFilter(INTENT_ACTION_ENABLE_BLACKLISTED_APPS), "com.fennovo.admin.SECURE_ENTERPRISE", null);
		registerReceiver(disableBlacklistReceiver, new IntentFilter(INTENT_ACTION_DISABLE_BLACKLISTED_APPS), "com.fennovo.admin.SECURE_ENTERPRISE", null);
		registerReceiver(kioskSettingsReceiver, new IntentFilter(INTENT_ACTION_KIOSK_SETTINGS), "com.fennovo.admin.SECURE_ENTERPRISE", null);
		
		// Screen on and off broadcasts are delivered only to receivers registered at runtime, so
		// this registration cannot be moved to the manifest.
		IntentFilter filter  = new IntentFilter(Intent.ACTION_SCREEN_ON);
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		registerReceiver(screenReceiver, filter);
		
		// Starts empty so kioskSettingsReceiver can edit it before the first onStartCommand
		// replaces it.
		allowedApps = new ArrayList<String>();
		database = DatabaseManager.getInstance(this);
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		super.onStartCommand(intent, flags, startId);

		AppLogger.debug(TAG, "Starting the services");
		// From Android O a service started with startForegroundService, as restartService does,
		// must call startForeground soon after, or the system stops it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			new NotificationHelper(this, NotificationHelper.NotificationChannelType.ACTIVESTATUS);
			Intent notificationIntent = new Intent(this, Splash.class);
			// Tapping the notification opens Splash; FLAG_UPDATE_CURRENT reuses the pending intent
			// with request code 1212 instead of creating another.
			PendingIntent pendingIntent = PendingIntent.getActivity(MainApplication.getInstance(), 1212,
					notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

			NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, "ActiveStatus");
			notificationBuilder.setSmallIcon(R.drawable.icon_notification);
			notificationBuilder.setColor(getResources().getColor(R.color.blue_brand_color));
			notificationBuilder.setContentTitle(getString(R.string.active_notification_desc));
			notificationBuilder.setShowWhen(true);
			notificationBuilder.setContentIntent(pendingIntent);

			Notification notification = notificationBuilder.build();

			startForeground(1, notification);
		}



		// Reloads workspace and kiosk lists on every start command but does not start the worker
		// threads; that happens only after the restricted-apps broadcast.
		applyProfileSettings(this);
	    // START_STICKY asks the system to recreate the service after it is killed.
	    return START_STICKY;
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(screenReceiver);
		unregisterReceiver(complianceReceiver);
		unregisterReceiver(restrictedAppsReceiver);
		unregisterReceiver(startBlockerReceiver);
		unregisterReceiver(resumeBlockerReceiver);
		unregisterReceiver(stopBlockerReceiver);
		unregisterReceiver(workspaceAppsReceiver);
		unregisterReceiver(enableBlacklistReceiver);
		unregisterReceiver(disableBlacklistReceiver);
		unregisterReceiver(kioskSettingsReceiver);
		AppLogger.debug(TAG, "AppBLocker Service has been stopped");
		// While the device is enrolled the service starts itself again from onDestroy and
		// refreshes the compliance screen, so a stop only becomes final after de-enrollment.
		if (deviceState.isEnrolled()) {
			final Intent broadcast = new Intent(getApplicationContext(), AppBlockerServiceV1.class);
			ContextCompat.startForegroundService(getApplicationContext(), broadcast);
			AppLogger.debug(TAG, "Providing the blacklist data");
			// Send refresh broadcast to compliance activity
			AppComplianceDetails.sendRefreshBroadcast(this, "xml stored successfully");
		}else {
			AppLogger.debug(TAG, "Device is not enroll");
		}
		// Runs after the restart request, so the old blocker thread is told to stop even though a
		// new service instance is already starting.
		stopBlockerThread();
	}
	
	/**
	 * Stops then starts the service so onCreate and onStartCommand run again; enrollment is read
	 * through the application instance rather than the given context.
	 */
	public static void restartService(Context context){
		
		if(new DeviceStatusPrefs(MainApplication.getInstance()).isEnrolled()){
			AppLogger.debug(TAG, "Restarting AppBlockerService...");
			Intent intent = new Intent(context.getApplicationContext(), AppBlockerServiceV1.class);
			context.getApplicationContext().stopService(intent);
			ContextCompat.startForegroundService(context, intent);

		}else {
			AppLogger.debug(TAG, "Device is de-enrolled , no need to start again.");
		}
	}
	
	/**
	 * Delegates to restartService, so starting an already running service restarts it.
	 */
	public static void start(Context context) {
		restartService(context);
	}

	/**
	 * Because onDestroy starts the service again while enrolled, this call only ends it for good
	 * once the device is no longer enrolled.
	 */
	public static void stop(Context context) {
		AppLogger.debug(TAG, "Stopping AppBlockerService...");
		Intent intent = new Intent(context.getApplicationContext(), AppBlockerServiceV1.class);
		context.getApplicationContext().stopService(intent);
	}
	
	
	
	
	/**
	 * Reloads workspace apps, replaces allowedApps with the kiosk-allowed packages, asks
	 * GeofenceHelper to refresh restricted apps for the stored fence UUID and active profile, and
	 * on a secure-status device adds Settings when the kiosk companion app's version code is below
	 * 20 and both the interval and start time of the enable-settings command are non-zero.
	 * Example: version code 15, interval 3600000 and a start time set, so Settings is allowed.
	 */
	private void applyProfileSettings(Context activity) {
		int profileId = DatabaseManager.getInstance(activity).getActiveProfileId();
		AppLogger.debug(TAG, "Active ProfileId: " + profileId);
		
		loadWorkspaceApps();
		
		//First of all get the list of apps to be allowed in Kiosk Mode
		allowedApps = CommonUtils.getKioskAllowedPackages(activity);
	
		String geofence = preferences.getApplyingfenceUuid();
		GeofenceHelper geofenceHelper = new GeofenceHelper(activity);
		geofenceHelper.refreshRestrictedApps(geofence, null, profileId);
		
		// Version code of the kiosk companion package; the threshold of 20 below decides whether
		// this service itself enforces kiosk rules.
		int versionCode = new PackageInfoHelper(activity).getAppVersionCode("com.fennovo.onemkiosk");
		if (new DeviceStatusPrefs(activity).isSecureStatus()) {
			if (versionCode < 20) {
				// Check to see if any interval of settings for command to enable 
				AgentPreferences pref = new AgentPreferences(activity);
				long time = pref.getEnableDeviceSettingsInterval();
				long startTime = pref.getSettingsEnabledTime();
				if (time != 0 && startTime != 0) {
					AppLogger.debug(TAG,	"Added settings to allowed apps in app blocker service");					
					allowedApps.add("com.android.settings");
				} else {
					AppLogger.debug(TAG, "No interval of enable device settings command found");
				}
			} else {
				AppLogger.debug(TAG, "Kiosk is below version code " + 20);
			}
		}
		
	}
	/**
	 * Builds a fresh list each call, skipping entries without a bundle identifier; a null or empty
	 * database result leaves the list empty, which disables the workspace check.
	 */
	private void loadWorkspaceApps(){
		workspaceApps = new ArrayList<String>();
		List<ManagedApplication> workspaceAppList = DatabaseManager.getInstance(this).getSwitchApps(); 
		if(workspaceAppList != null && workspaceAppList.size() > 0) {
			for (ManagedApplication info : workspaceAppList) {
				if(info.getBundleIdentifier() != null){
					workspaceApps.add(info.getBundleIdentifier());
				} else{
					AppLogger.debug(TAG, "Worksspace App bundle identifier not available");
				}
			}
		}else{
			AppLogger.debug(TAG, "No Wroks Space app available");
		}
	}

	 /**
	  * Appends third-party browsers and Settings to blacklistedApps rather than replacing it; the
	  * restricted-apps receiver calls loadBlacklistedApps first, which replaces the list only when
	  * the compliance XML has a Blacklisted group. startWorkerThreads runs in both enrollment
	  * branches, so enrollment decides only whether these entries are added.
	  */
	 protected final void initBlocker() {
		AppLogger.debug(TAG, "Initializing blocker thread for blacklisted apps, restricted apps and thirdparty browsers");

		if (MainApplication.getInstance().preferences.isDeviceEnrolledOnServer()) {
			if (preferences.getRestrictOtherBrowser()) {
				
					InstalledAppCache instance = InstalledAppCache.getInstance();
			    	List<String> browsers =new ArrayList<String>();
					// Browser packages come from the installed-app cache's browserApps list,
					// captured at this moment.
					for (AppEntry app : instance.browserApps) {
						browsers.add(app.packageName);
					}
			    	browserblacklistedApps = browsers;
			    	
			    	if (blacklistedApps == null) {
			    		blacklistedApps = new ArrayList<AppEntry>();
					}
			    	if (browserblacklistedApps != null)	{
						AppLogger.debug(TAG, " Browsers list " + browserblacklistedApps);
						for (String str : browserblacklistedApps) {
							// The agent's own secure browser package is never added, so it stays
							// usable when other browsers are blocked.
							if (!"com.fennovo.android.secbrowser".equalsIgnoreCase(str))
								blacklistedApps.add(InstalledAppCache.createAppEntry(str, null));
						}
					}
			    
			}

			// Settings is blocked for enrolled devices whenever this restriction flag is on,
			// independently of the browser restriction above.
			if (preferences.getDeviceSettingRestriction()) {
				if (blacklistedApps == null) {
		    		blacklistedApps = new ArrayList<AppEntry>();
				}
				AppLogger.debug(TAG, "Device setting access: " + preferences.getDeviceSettingRestriction());
				blacklistedApps.add(InstalledAppCache.createAppEntry("com.android.settings", "Settings"));
				AppLogger.debug(TAG, "Settings restrictions added");
			} else {
				AppLogger.debug(TAG, "Third party browsers are allowed");
			}
		} else {
			AppLogger.debug(TAG, "Since device is not enrolled, blocker thread is not started");
		}

		AppLogger.debug(TAG, " Blacklisted Apps " + blacklistedApps);

		startWorkerThreads();
	 }
	 
	/**
	 * Reloads profile settings without restarting the worker threads; the running blocker thread
	 * sees the new allowedApps on its next pass.
	 */
	private BroadcastReceiver complianceReceiver = new BroadcastReceiver() {

		@Override
		public final void onReceive(Context context, Intent intent) {
			AppLogger.debug(TAG, "Compliance data received");
			applyProfileSettings(context);
		}
	};
	
	/**
	 * Order matters: the old thread is interrupted first, the blacklist is reloaded, restricted
	 * apps and the Wi-Fi flag are rebuilt when both extras exist, and only then initBlocker starts
	 * a new thread, so at most one thread is the current one.
	 */
	private BroadcastReceiver restrictedAppsReceiver = new BroadcastReceiver() {

		@Override
		public final void onReceive(Context context, Intent intent) {
			AppLogger.debug(TAG, "Restricted apps received");
			// First thing, stop the earlier blocker thread
			stopBlockerThread();
			
			loadBlacklistedApps();
			
			if (intent.hasExtra("GeoFenceUUID") && intent.hasExtra("profile_id")) {
				String geofenceUUID =  intent.getStringExtra("GeoFenceUUID");
				// A missing or unreadable profile id falls back to 0 for the restricted-app
				// lookup.
				int profileId = intent.getIntExtra("profile_id", 0);
				restrictedApps = new ArrayList<AppEntry>();

				// An empty or null UUID leaves restrictedApps as an empty list, which lifts all
				// geofence restrictions.
				if(StringUtils.isNotEmpty(geofenceUUID)){
					List<String> restrictedAppsList = DatabaseManager.getInstance(context).getRestrictedAppIdentifiers(geofenceUUID, profileId);

					restrictedApps = new ArrayList<AppEntry>();

					if (restrictedAppsList != null && restrictedAppsList.size() > 0) {
						// When either DeviceInfo flag is set the apps are disabled through
						// AppEnableDisableHandler in addition to being listed; otherwise they are
						// only listed and blocked on screen.
						if (new DeviceInfo(AppBlockerServiceV1.this).isSafeFlagSet()
								|| new DeviceInfo(AppBlockerServiceV1.this).isHtcFlagSet()) {
							disableRestrictedApps(context, restrictedAppsList);
						} else {
							addRestrictedApps(restrictedAppsList);
						}
					} else {
						AppLogger.debug(TAG, "There are no Restricted apps installed on this device");
					}
				}else{
					AppLogger.debug(TAG, "Removing Restricted apps");
				}
				//Set the restricted apps in Application class
				MainApplication.getInstance().appInfoList = restrictedApps;
				
				//Find the restriction based on geofence
				boolean isWifiBased = false;
				// Only the first fence stored for the UUID decides; for example a fence typed
				// "Wi-Fi Based" sets the flag and any other type clears it.
				if (geofenceUUID != null) {	//Get the fence Details from the database 
					List<GeoLocationFence> geofences = DatabaseManager.getInstance(AppBlockerServiceV1.this).getGeoFencesByFenceId(geofenceUUID);	
					if (geofences != null && geofences.size() > 0) {
						String fenceType = geofences.get(0).getFenceType();
						if (fenceType.equals(GEOFENCE_WIFI_BASED))
							isWifiBased = true;
					} else {
						AppLogger.debug(TAG, "No fence associated for the UUID: " + geofenceUUID);
					}
				} else {
					AppLogger.debug(TAG, "GeofenceUUID is null, can't find fence type");
				}

				geofenceWifiBased = isWifiBased;
			}
			//Restart the working thread with all the application restriction checks
			initBlocker(); 
		}
	};

	/**
	 * Created by startWorkerThreads or showBlockScreen; its own running flag lets showBlockScreen
	 * avoid starting a second watcher while one runs.
	 */
	private ProcessWatcherThread watcherThread;
	/**
	 * Rebuilds the workspace list in place; the blocker thread picks it up on its next pass
	 * without a restart.
	 */
	private BroadcastReceiver workspaceAppsReceiver = new BroadcastReceiver() {
		
		@Override
		public final void onReceive(Context context, Intent intent) {
			AppLogger.debug(TAG, "Wokspace apps received");
			loadWorkspaceApps();
		}
	};
	
	private BroadcastReceiver startBlockerReceiver = new BroadcastReceiver() {
		
		@Override
		public final void onReceive(Context context, Intent intent) {
			AppLogger.debug(TAG, "Notifying appBlockerThread to Start its process");
			paused = false;
			synchronized (monitorLock) {
				monitorLock.notifyAll();
			}
		}
	};
	private BroadcastReceiver resumeBlockerReceiver = new BroadcastReceiver() {
		
		@Override
		public final void onReceive(Context context, Intent intent) {
			AppLogger.debug(TAG, "Notifying appBlockerThread to Resume its process");
			synchronized (monitorLock) {
				monitorLock.notifyAll();
			}
		}
	};
	private BroadcastReceiver stopBlockerReceiver = new BroadcastReceiver() {
		
		@Override
		public final void onReceive(Context context, Intent intent) {
			AppLogger.debug(TAG, "Notifying appBlockerThread to stop its process");
			paused = true;
		}
	};
	
	/**
	 * Reloads the blacklist and, only when a DeviceInfo flag is set, asks for installed
	 * blacklisted apps to be enabled; loadBlacklistedApps never returns null, so size is safe to
	 * read.
	 */
	private BroadcastReceiver enableBlacklistReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			AppLogger.debug(TAG, "Received the intent for enable blacklisted apps with action: " + intent.getAction());
			
			List<String> list = loadBlacklistedApps();
			
			if (list.size() > 0) {
				if ((new DeviceInfo(AppBlockerServiceV1.this).isSafeFlagSet()) || (new DeviceInfo(AppBlockerServiceV1.this).isHtcFlagSet())	)
					setBlacklistedAppsEnabled(getApplicationContext(), list, false);
			}else{
				AppLogger.debug(TAG, "No Blacklisted apps found on the device while Enabling the apps");
			}
		}
	};
	
	/**
	 * Same as the enable receiver but passes true, so installed blacklisted apps are disabled and
	 * blacklistedApps keeps its entries.
	 */
	private BroadcastReceiver disableBlacklistReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			AppLogger.debug(TAG, "Received the intent for disable blacklisted apps with action: " + intent.getAction());
			
			List<String> list = loadBlacklistedApps();
			
			if (list.size() > 0) {
				if ((new DeviceInfo(AppBlockerServiceV1.this).isSafeFlagSet()) || (new DeviceInfo(AppBlockerServiceV1.this).isHtcFlagSet())	)
					setBlacklistedAppsEnabled(getApplicationContext(),	list, true);
			}else{
				AppLogger.debug(TAG, "No Blacklisted apps found on the device while Disabling the apps");
			}
		}
	};

	/**
	 * Acts on every package labelled "Settings"; adding skips duplicates, and removal also drops
	 * the standard Settings package from the excused apps for each match. If no package has that
	 * label nothing changes.
	 */
	private BroadcastReceiver kioskSettingsReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			boolean isSettingsRequired = intent.getBooleanExtra(INTENT_EXTRA_KIOSK_SETTINGS, false);
			AppLogger.debug(TAG, "Notifying appBlockerThread to enable/disable settings app in kiosk mode, settings flag: " + isSettingsRequired);
			ArrayList<String> packages = CommonUtils.findPackagesByLabel("Settings");
			if (packages.size() > 0) {
				for (String pkgName : packages) {
					if (isSettingsRequired) {
						if (!allowedApps.contains(pkgName))
							allowedApps.add(pkgName);						
					} else {
						allowedApps.remove(pkgName);
						CommonUtils.removeExcuseApp(MainApplication.getInstance(), "com.android.settings");
					}
				}
			}
		}
	};
	
	/**
	 * Parses the stored compliance XML and returns the package names in its Blacklisted group,
	 * also replacing blacklistedApps and installApps; with no groups or no Blacklisted key it
	 * returns an empty list and leaves blacklistedApps as it was.
	 */
	private List<String> loadBlacklistedApps() {
		List<String> pkgs = new ArrayList<String>();
		ComplianceParser parser;
		
		parser = new ComplianceParser(preferences.getAppComplianceXml());
		appGroups = parser.getComplianceLists(); 
		if (appGroups != null && appGroups.size() > 0) {
			if (appGroups.get("Blacklisted") != null) {
				blacklistedApps = appGroups.get("Blacklisted");
				
				// An unmodifiable view, so iteration reads the cache's current userApps list
				// without copying it.
				List<AppEntry> appList = Collections.unmodifiableList(InstalledAppCache.getInstance().userApps);
                installApps = new ArrayList<String>();
                installApps.clear();
                for (AppEntry value : appList) {
                	installApps.add(value.packageName);
                }
	               
				for (AppEntry appEntry : blacklistedApps) {
					AppLogger.debug(TAG, "Blacklisted App: " + appEntry.appName + " , " + appEntry.packageName);
					pkgs.add(appEntry.packageName);
				}
			} else
				AppLogger.debug(TAG, "No blacklisted apps found");
		}
		
		return pkgs;
	}
	
	/**
	 * Synchronized with stopBlockerThread so a start and a stop cannot interleave on blockerThread
	 * and running.
	 */
	private synchronized void startWorkerThreads() {
		
		/*
		 * First start the blacklist and other app enforcement thread,
		 * only if there are enforcements to apply.
		 * After that start the restricted apps running process checker thread.
		 */
		if (hasRestrictionsToEnforce()) {
			// Each call makes a new thread and overwrites blockerThread, so callers stop the
			// previous one first, as the restricted-apps receiver does.
			blockerThread = new AppBlockerThread();
			running = true;
			blockerThread.start();
			//Set the location update to true, as the thread has started
			MainApplication.getInstance().locationEnabled = true;
			AppLogger.debug(TAG, "App Blocker thread started");
		}
		//In case of SAFE, this should never be started
		if (!new DeviceInfo(this).isSafeFlagSet() && !new DeviceInfo(this).isHtcFlagSet()) {
			if (restrictedApps != null && restrictedApps.size() > 0 && geofenceWifiBased) {
				//Start the process watcher only if geofence is applied and is Enforcements is If Wi-Fi Based
				watcherThread = new ProcessWatcherThread();
				watcherThread.start();
				AppLogger.debug(TAG, "Process watcher thread started");
			}
		}
	}

	/**
	 * True when any of the blacklisted, restricted or workspace lists is non-empty; otherwise
	 * checks for kiosk payloads on the first active profile, the SDK level, location tracking and
	 * compliance rules. Because API 21 and above alone satisfies it, on those versions the result
	 * is always true, and the database query still runs first whenever the lists are empty.
	 */
	private boolean hasRestrictionsToEnforce() {
		boolean hasRestrictions = false;
		if ((blacklistedApps != null && blacklistedApps.size() > 0) || (restrictedApps != null && restrictedApps.size() > 0) ||
				(workspaceApps != null && workspaceApps.size() > 0))
			hasRestrictions = true;
		else {
				//Check to see if kiosk applied, and has locked items
				boolean kioskPayload = false;
				List<ProfilePayloadHeader> activeProfiles = database.getActiveProfiles();
				if (activeProfiles != null && activeProfiles.size() > 0) {
					final ProfilePayloadHeader profiles = activeProfiles.get(0);
					List<KioskPayload> kioskList = DatabaseManager.getInstance(this).getKioskPayloadsForProfile(profiles);
					if (kioskList != null && kioskList.size() > 0)
						kioskPayload = true;
				}
				
				boolean hasAndroid50 = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? true : false;
				if (kioskPayload || hasAndroid50 || CommonUtils.hasLocationTrackingPayload(this)
						|| CommonUtils.hasComplianceRules(this))
					hasRestrictions = true;
		}
		
		return hasRestrictions;
	}
	
	/**
	 * Clears running and interrupts, which ends the thread through InterruptedException if it is
	 * sleeping or waiting, or at the next loop check otherwise; it returns without waiting for the
	 * thread to finish.
	 */
	private synchronized void stopBlockerThread() {
		if (blockerThread != null) {	
			running = false;
			AppLogger.debug(TAG, "Interrupting AppBlocker Thread");
			blockerThread.interrupt();
			AppLogger.debug(TAG, "Waiting for AppBlockerThread to join");
		}
	}
	


	/**
	 * Expects restrictedApps to be non-null. Every package is added to restrictedApps, with a
	 * created entry when missing from the cache, but only installed ones go into the disable
	 * message. Example: packages a and b with only a installed give two restricted entries and a
	 * message listing only a.
	 */
	final void disableRestrictedApps(Context context, List<String> restrictedAppsList) {
		ArrayList<String> installedApps = new ArrayList<String>();
		for (String appPkg: restrictedAppsList) {
			AppEntry entry = InstalledAppCache.getInstance().findAppByPackage(appPkg);
			if (entry != null) {
				installedApps.add(appPkg);
				restrictedApps.add(entry);
			} else {
				AppLogger.debug(TAG, "Restricted App [" + appPkg + "] not present on device");
				//Create an entry for non-existing application, and add to restricted apps
				restrictedApps.add(InstalledAppCache.createAppEntry(appPkg, null));
			}
		}
		//Broadcast the installed restricted apps to the SAFE to disable them
		if (installedApps.size() > 0) {
			AppLogger.debug(TAG, "Broadcasting installed Restricted Apps to SAFE [" + installedApps.toString() + "]");
			new AppEnableDisableHandler(context).sendEnableDisableMessage("app_enable_disable", installedApps, "disable_app");
		} else {
			AppLogger.debug(TAG, "No Restricted Apps installed, no need to broadcast to SAFE");
		}
	}
	
	/**
	 * Only packages found in the installed-app cache are sent; enabling also clears
	 * blacklistedApps so the blocker stops showing the blacklist screen until the list is
	 * reloaded.
	 */
	private void setBlacklistedAppsEnabled(Context context, List<String> blacklist, boolean disableApps) {
		ArrayList<String> installedApps = new ArrayList<String>();
		for (String appPkg: blacklist) {
			AppEntry entry = InstalledAppCache.getInstance().findAppByPackage(appPkg);
			if (entry != null) {
				installedApps.add(appPkg);
			} else {
				AppLogger.debug(TAG, "Blacklisted App [" + appPkg + "] not present on device");
			}
		}
		//Broadcast the installed blacklisted apps to the SAFE to enable or disable them
		if (installedApps.size() > 0) {
			if (disableApps){
				AppLogger.debug(TAG, "Broadcasting to Disable installed blacklisted Apps to SAFE [" + installedApps.toString() + "]");
				new AppEnableDisableHandler(context).sendEnableDisableMessage("app_enable_disable", installedApps, "disable_app");
			}else{
				AppLogger.debug(TAG, "Broadcasting to Enable installed blacklisted Apps to SAFE [" + installedApps.toString() + "]");
				new AppEnableDisableHandler(context).sendEnableDisableMessage("app_enable_disable", installedApps, "enable_app");
				// Runs only when at least one listed app is installed; with none installed the
				// list is left intact.
				blacklistedApps.clear();
			}
		} else {
			AppLogger.debug(TAG, "No blacklisted Apps installed, no need to broadcast to SAFE");
		}
	}

	/**
	 * Creates the list on first use and adds a created entry for packages missing from the cache,
	 * so every requested package ends up listed.
	 */
	final void addRestrictedApps(List<String> restrictedAppsList) {
		for (String appPkg: restrictedAppsList) {
			AppEntry entry = InstalledAppCache.getInstance().findAppByPackage(appPkg);
			 if (restrictedApps == null) {
				 restrictedApps = new ArrayList<AppEntry>();
			 }
			if (entry != null) {
				restrictedApps.add(entry);
			} else {
				AppLogger.debug(TAG, "Restricted App [" + appPkg + "] not present on device");
				//Create an entry for non-existing application, and add to restricted apps
				restrictedApps.add(InstalledAppCache.createAppEntry(appPkg, null));
			}
		}
	}
	
	@Override
	public boolean shouldAlwaysRun() {
		return true;
	}
	
	/**
	 * Checks running processes up to three times, five minutes apart, collecting restricted
	 * packages; when any are found it shows one alert for all of them and waits on monitorLock
	 * before finishing.
	 */
	private final class ProcessWatcherThread extends Thread {
		/**
		 * 1000 * 60 * 5 = 300000 ms, five minutes between checks.
		 */
		private long checkPeriodMs = 1000 * 60 * 5;
		private ActivityManager activityManager;
		private short retriesLeft;
		private ArrayList<String> watchedPackages;
		/**
		 * True only while run executes; showBlockScreen reads it to avoid starting a second
		 * watcher.
		 */
		boolean running = false;

		public ProcessWatcherThread() {
			super("ProcessChecker Thread");
			super.setDaemon(true);
			activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
			retriesLeft = 3;
			watchedPackages = new ArrayList<String>();
		}
		
		@Override
		public final synchronized void run() {
			running = true;
			while (retriesLeft > 0) {
				try {
					AppLogger.debug(TAG, "Process Watcher thread run [" + retriesLeft + "]");
					
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
						// From Lollipop the running apps come from ProcessUtils; older versions
						// use ActivityManager and look only at the first package of each process.
						List<ProcessManager.Process> processes = ProcessUtils.getRunningApps();
						if (processes != null && processes.size() > 0) {
							for (ProcessManager.Process process : processes) {
								AppLogger.debug(TAG, "Running Process [" + process.getPackageName() + "]");
							
								// A created entry is built just to compare against restrictedApps
								// with contains.
								AppEntry entry = InstalledAppCache.createAppEntry(process.getPackageName(), null);
								if (restrictedApps != null && restrictedApps.size() > 0 && restrictedApps.contains(entry)) {
									AppLogger.debug(TAG, "Restricted Process is running in background");
									if (!watchedPackages.contains(process.getPackageName()))
										watchedPackages.add(process.getPackageName());
								}
							}
						}
					} else {
						List<ActivityManager.RunningAppProcessInfo> processInfos = activityManager.getRunningAppProcesses();
						if (processInfos != null && processInfos.size() > 0) {
							for (ActivityManager.RunningAppProcessInfo processInfo : processInfos) {
								AppLogger.debug(TAG, "Running Process [" + processInfo.pkgList[0] + "]");
								AppEntry entry = InstalledAppCache.createAppEntry(processInfo.pkgList[0], null);
								if (restrictedApps != null && restrictedApps.size() > 0 && restrictedApps.contains(entry)) {
									AppLogger.debug(TAG, "Restricted Process is running in background");
									if (!watchedPackages.contains(processInfo.pkgList[0]))
										watchedPackages.add(processInfo.pkgList[0]);
								}
							}
						} else {
							AppLogger.debug(TAG, "No process found by Process Watcher");
						}
					}
					
					if (watchedPackages.size() > 0) {
						AppLogger.debug(TAG, "Restricted packages: [" + watchedPackages.toString() + "]");
						//Show the activity to block the running app
						Intent intent = new Intent(getApplicationContext(), RestrictedAppAlertActivity.class);
						intent.putExtra(APP_PACKAGE_NAME, watchedPackages);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.putExtra(APPLICATION_FLAG, RESTRICTED);
						intent.putExtra(CONNECTED_WIFI, MainApplication.getInstance().connectedSsid);
						startActivity(intent);	
						//Once all the process have been notified retries left = 0
						watcherThread.retriesLeft = 0;
						/*
						 * Pause the process watcher thread until it is notified to resume.
						 */
						synchronized (monitorLock) {
							AppLogger.debug(TAG, "Waiting for AppBlockerActivity to finish");
							// Releases monitorLock while waiting; the start or resume broadcast
							// wakes this thread together with the blocker thread.
							monitorLock.wait();
							AppLogger.debug(TAG,"AppBlockerActivity finished, resuming");
						}
					} else {
						AppLogger.debug(TAG, "No Restricted process found by Process Watcher");
					}	
					
					Thread.sleep(checkPeriodMs);
					} catch (InterruptedException e){
						AppLogger.debug(TAG, "Blocker thread interrupted");
					} finally {
							retriesLeft--;
				}
			}
			
			AppLogger.debug(TAG, "Process Checker Thread has been stopped");
			running = false;
		}
	};

	/**
	 * Each pass handles pausing, the location status broadcast, Settings session tracking,
	 * usage-access and permission prompts and locked managed apps, then enforces kiosk, blacklist,
	 * restriction and workspace rules on the foreground app and sleeps checkIntervalMs.
	 */
	private final class AppBlockerThread extends Thread {
		
		private ActivityManager activityManager;
			
		public AppBlockerThread() {
			super("AppBlocker Thread-" + (++appBlockerThreadCount));		
			super.setDaemon(true);
			activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
			
		}
		
		@Override
		public final synchronized void run() {
			try {
				Log.d(TAG, "AppBlocker thread started");
				
				while(running) {
					
					
					if (paused) {
						synchronized (monitorLock) {
							AppLogger.debug(TAG, "AppBlocker thread is Waiting");
							monitorLock.wait();
							AppLogger.debug(TAG, "AppBlocker Thread, resuming");
						}
					}
					
			         // Read once per pass for the location, Settings session and container checks;
			         // the enforcement step reads the foreground package again.
			         String pkgName = ProcessUtils.getForegroundPackageName();
					 // While location tracking is required, the status broadcast is sent on every
					 // pass that finds a home screen or search app in front.
					 if(CommonUtils.isLocationTrackingRequired(AppBlockerServiceV1.this)){
			         if(pkgName.contains(PACKAGE_ANDROID_LAUNCHER) || pkgName.contains(PACKAGE_ANDROID_HOME)|| pkgName.contains(PACKAGE_ANDROID_GOOGLE_SEARCHBOX)){
			        	//Broadcast the location status tracking
			     		Intent intent = new Intent(Constants.INTENT_ACTION_LOCATION_ACTIVITY_STATUS);
			     		sendBroadcast(intent);
			     	}
					 }

					 AgentPreferences agentPrefs = new AgentPreferences(MainApplication.getInstance());

					 // While Settings is in front the session flag is set and the enabled
					 // broadcast repeats every pass; on the first pass with another app in front
					 // the flag is cleared and both USB and developer-option evaluations are
					 // marked pending on the ComplianceActionHelper singleton.
					 if (CommonUtils.hasComplianceRules(AppBlockerServiceV1.this)) {
						 if (StringUtils.equalsIgnoreCase(pkgName, "com.android.settings")) {
							 agentPrefs.setSettingSession(true);

							 Intent intent = new Intent();
							 intent.setAction("com.fennovo.agent.compliance.ACTION_SETTINGS_ENABLED");
							 MainApplication.getInstance().broadcastToSelf(intent);
						 } else if (agentPrefs.prefs.getBoolean("SETTING_SESSION", false)) {
							 agentPrefs.setSettingSession(false);
							 ComplianceActionHelper handler = ComplianceActionHelper.getInstance();
							 AppLogger.info("ComplianceActionHelper", "resetting the evaluation flags ");
							 handler.isUSBEvaluationPending = true;
							 handler.isDeveloperOptionEvaluationPending = true;
						 }
					 }
					 
					 // Launches SettingsDialogActivity on every pass while the device is enrolled
					 // on the server, usage access is missing and no usage-stats processing is
					 // under way.
					 if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP){
						
						 // Shows the Alert if Allow Usage Access is not enabled
						 boolean checkKioskStatus=KioskUtils.isUsageAccessGranted(MainApplication.getInstance());
						 boolean isUsageStatsProcessing = new AgentPreferences(MainApplication.getInstance()).isUsageStatsProcessing();
						 if(new AgentPreferences(MainApplication.getInstance()).isDeviceEnrolledOnServer() && !checkKioskStatus && !isUsageStatsProcessing){
							final Intent intentUsage = new Intent(MainApplication.getInstance(), SettingsDialogActivity.class);
							intentUsage.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(intentUsage);
						 }
					 }

					 // When the container is locked, each installed managed app matching the
					 // foreground package opens LockedContainerActivity marked NON_COMPLIANT; a
					 // created entry has no name, so the name extra becomes empty.
					 if (agentPrefs.isContainerLocked()) {
						 List<ManagedApplication> managedApplications = DatabaseManager.getInstance(getApplicationContext()).getManagedAppsInstalled();
						 if (managedApplications != null && managedApplications.size() > 0) {
							 for (ManagedApplication application : managedApplications) {
								 if (StringUtils.equalsIgnoreCase(pkgName, application.getBundleIdentifier())) {
									 AppEntry app = InstalledAppCache.getInstance().findAppByPackage(pkgName);
									 if (app == null) {
										 //Create an entry for an app not yet in the cache, as for restricted apps
										 app = InstalledAppCache.createAppEntry(pkgName, null);
									 }
									 Intent intent = new Intent(getApplicationContext(), LockedContainerActivity.class);
									 intent.putExtra(APP_NAME, app.appName == null ? "" : app.appName);
									 intent.putExtra(APP_PACKAGE_NAME, app.packageName);
									 intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									 AppLogger.debug(TAG, "AppType: " + NON_COMPLIANT);
									 intent.putExtra(APPLICATION_FLAG, NON_COMPLIANT);
									 startActivity(intent);
								 }
							 }
						 }
					 }
					 
					 // Runs only on Android M and later for an enrolled device; without usage
					 // access it prompts for it, otherwise it checks the branches below in order
					 // and handles only the first one that applies per pass.
					 if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && deviceState.isEnrolled()){
						 boolean checkKioskStatus=KioskUtils.isUsageAccessGranted(MainApplication.getInstance());
						 boolean isUsageStatsProcessing = new AgentPreferences(MainApplication.getInstance()).isUsageStatsProcessing();
						 if(!checkKioskStatus) {
							 if (!isUsageStatsProcessing) {

								 // A device owner in lock task mode is first asked to enable
								 // Settings for the kiosk, so the usage-access screen can be
								 // reached.
								 if (CommonUtils.isDeviceOwner(AppBlockerServiceV1.this) && deviceState.isLocktaskModeStatus()) {
									 Intent mIntent = new Intent("com.fennovo.agent.intent.action.ACTION_ENABLE_SETTINGS_FOR_KIOSK");
									 sendBroadcast(mIntent);
								 }
								 //Shows the Alert if Allow Usage Access is not enabled
								 final Intent intentUsage = new Intent(MainApplication.getInstance(), SettingsDialogActivity.class);
								 intentUsage.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								 startActivity(intentUsage);
							 }
						 }else{
							 PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);

							 // Until the agent is exempt from battery optimizations this request
							 // is launched every pass and no later branch runs.
							 if (!pm.isIgnoringBatteryOptimizations(getPackageName())) {
								 // Ask the user to exclude the agent from battery optimizations
								 Intent batteryIntent = new Intent();
								 batteryIntent.setAction("android.settings.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS");
								 batteryIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								 // The package URI makes the system dialog ask about this app
								 // specifically.
								 batteryIntent.setData(Uri.parse("package:" + getPackageName()));
								 startActivity(batteryIntent);
							 } else if (!Settings.System.canWrite(MainApplication.getInstance())) {
								 if (MainApplication.getInstance().ready) {
									 "com.android.settings".equalsIgnoreCase(ProcessUtils.getForegroundPackageName());
								 }
								 // The write-settings dialog is held back until the application
								 // reports ready and while Settings is in front, so it does not
								 // cover the screen where the user grants the permission.
								 if (MainApplication.getInstance().ready
										 && !"com.android.settings".equalsIgnoreCase(ProcessUtils.getForegroundPackageName())) {
									 final Intent intentEnable = new Intent(MainApplication.getInstance(), SettingsDialogActivity.class);
									 intentEnable.setAction("com.fennovo.agent.intent.action.SHOW_SETTINGS_PERMISSION_DIALOG");
									 intentEnable.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									 MainApplication.getInstance().startActivity(intentEnable);
								 }
							 } else if (preferences.prefs.getBoolean("SETTINGS_EXCUSED_FOR_SETTING_PERMISSION", false)) {
								 CommonUtils.removeSettingsFromExcusedApps();
								 preferences.setSettingsExcusedForSettingPermission(false);
							 } else if (CommonUtils.isMarshmallowOrLater() && !CommonUtils.hasAllPermissions()
									 && !CommonUtils.isDeviceInactive(MainApplication.getInstance().getApplicationContext())) {   //checks the status of Active Device Administrator

								 //Request dangerous runtime permissions
								 List<String> permissionList = new ArrayList<String>();

								 //Location Tracking
								 if (!CommonUtils.hasLocationPermissions() && CommonUtils.isLocationTrackingActive()) {
									 permissionList.add(Manifest.permission.ACCESS_COARSE_LOCATION);
									 permissionList.add(Manifest.permission.ACCESS_FINE_LOCATION);
								 }

								 //Phone State Permission
								 if(!CommonUtils.hasPhoneStatePermission()){
									 permissionList.add(Manifest.permission.READ_PHONE_STATE);
								 }

								 //Storage Permission
								 if(!CommonUtils.hasStoragePermissions()){
									 permissionList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
									 permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
								 }

								 //Contacts Permission
								 if(!CommonUtils.hasContactsPermissions()){
									 permissionList.add(Manifest.permission.READ_CONTACTS);
									 permissionList.add(Manifest.permission.GET_ACCOUNTS);
								 }
								 // Nothing is shown when no permission is missing from the groups
								 // checked here, and a visible MandateAppPermissionActivity is not
								 // launched again.
								 if (permissionList.size() > 0) {
									 if (MandateAppPermissionActivity.isMandateAppPermissionActivityVisible) {
										 AppLogger.debug(TAG, "### Mandate permission activity is visible.");

									 } else {
										 // Skipped while Settings or the package installer is in
										 // front, so the user is not interrupted while granting
										 // permissions there.
										 if (!"com.android.settings".equalsIgnoreCase(ProcessUtils.getForegroundPackageName())   && (!"com.google.android.packageinstaller".equalsIgnoreCase(ProcessUtils.getForegroundPackageName()))){
											 AppLogger.debug(TAG, "#### show activity to grant permission.");
											 AppLogger.debug(TAG, "### no permission allow to request show user consent.");

											 Intent intent = new Intent(AppBlockerServiceV1.this, MandateAppPermissionActivity.class);
											 intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
											 startActivity(intent);

										 }
									 }
								 }
							 } else if (CommonUtils.hasPhoneStatePermission()){
								 //Read the SIM serial number
								 TelephonyManager tManager = (TelephonyManager) getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
								 if(tManager != null){
									 tManager.getSimSerialNumber();
								 }

							 }

						}

					 }else if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
						// Shows the Alert if Allow Usage Access is not enabled
						boolean checkKioskStatus=KioskUtils.isUsageAccessGranted(MainApplication.getInstance());
						boolean isUsageStatsProcessing = new AgentPreferences(MainApplication.getInstance()).isUsageStatsProcessing();
						if(new AgentPreferences(MainApplication.getInstance()).isDeviceEnrolledOnServer() && !checkKioskStatus && !isUsageStatsProcessing){
							final Intent intentUsage = new Intent(MainApplication.getInstance(), SettingsDialogActivity.class);
							intentUsage.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(intentUsage);
						 }

					 }

						 
					// Always true from API 21, so enforcement runs on every pass on those
					// versions.
					if (hasRestrictionsToEnforce()) {
						// Check the foreground app
						int retries = 0;
						
						while (retries < retryLimit) {
							String packageName = "";
							// Trimmed when present; an empty or null foreground name is looked up
							// as an empty string.
							String fgPkg = ProcessUtils.getForegroundPackageName();
							if (StringUtils.isNotEmpty(fgPkg))
								packageName = fgPkg.trim();
							final AppEntry app = InstalledAppCache.getInstance().findAppByPackage(packageName);

							// Packages missing from the installed-app cache pass without any
							// check.
							if (app != null) {
								// On a secure-status device with a kiosk companion below version
								// 20, any cached app not in allowedApps or the excuse list sends
								// the user home with a toast. Example: allowedApps holds only A
								// and B is in front and not excused, so the home intent and toast
								// follow.
								if (deviceState.isSecureStatus()) {
									int versionCode = new PackageInfoHelper(AppBlockerServiceV1.this).getAppVersionCode("com.fennovo.onemkiosk");
									if (versionCode < 20) {
										if (!allowedApps.contains(packageName)) { //checks allowed app list
											if (preferences.getExcuseAppList() == null || (!preferences.getExcuseAppList().contains(packageName))) {
												AppLogger.debug(TAG, "APP killed: " + packageName);
												Intent startMain = new Intent(Intent.ACTION_MAIN);
												startMain.addCategory(Intent.CATEGORY_HOME);
												startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
												startActivity(startMain);

	
												//Show toast notifying that only this app allowed in Kiosk Mode
												new Handler(
														Looper.getMainLooper())
														.post(new Runnable() {
																@Override
																public void run() {
																	String label = getResources()
																			.getString(
																					R.string.kiosk_blocked_msg);
																	String appPackage = app.packageName;
																	String appName = CommonUtils.getAppNameFromPackage(appPackage);
																		
																	// Null name or package is replaced by an empty
																	// string before formatting the kiosk message.
																	String msgToBeDisp = MessageFormat.format(label, (appName == null ? "" : appName), (appPackage == null ? "" : appPackage));
																	Toast.makeText(AppBlockerServiceV1.this, msgToBeDisp, Toast.LENGTH_LONG).show();
																}
						
														});
											}
										}
									}
								}
								// Only the first match shows a block screen, checked as
								// blacklisted, then restricted, then workspace; a kiosk-blocked
								// app can still get one of these screens in the same pass.
								if (blacklistedApps != null && blacklistedApps.contains(app)) {
									AppLogger.debug(TAG, "Current package is balcklisted app " + packageName);
									showBlockScreen(app , BLACKLISTED);
								} else if (restrictedApps != null && restrictedApps.contains(app)) {
									AppLogger.debug(TAG, "Current package is restricted app " +	packageName);					
									showBlockScreen(app , RESTRICTED);
								}else if ((workspaceApps != null) && (workspaceApps.size() > 0)) {
									// The workspace session is read whenever the workspace list is
									// non-empty, even when the foreground app is not a workspace
									// app.
									boolean isWorkspaceSsoActive = isWorkspaceSessionActive();
									if(workspaceApps.contains(packageName)){
										AppLogger.debug(TAG, "Current package is workspace app " +	packageName);						
										if(!isWorkspaceSsoActive){
											AppLogger.debug(TAG, "User Open the wrokspace app from out side the workspace" );						
											showBlockScreen(app , WORKSPACE);
										}else{
											AppLogger.debug(TAG, "App open from workspace!!!");
										}
									
									}
								}
							}
							
							retries++;
						}
					}
					// An interrupt during this sleep or during a wait leaves the whole loop
					// through the catch below.
					Thread.sleep(checkIntervalMs);				
				}
			} catch (InterruptedException e) {
				//Reset the location update flag
				MainApplication.getInstance().locationEnabled = false;
			}
			
			AppLogger.debug(TAG, "AppBlockerThread exiting");
		}

		/**
		 * Opens AppBlockerActivity for the app, relabelling a blacklisted browser as BROWSER; for
		 * a restricted app on a Wi-Fi based fence it also starts a watcher when none is running
		 * and no DeviceInfo flag is set. Example: a blacklisted package found in
		 * browserblacklistedApps is sent with the flag "browser".
		 */
		private void showBlockScreen(AppEntry app, String appType) throws InterruptedException {
		   		
		   		Intent intent = new Intent(getApplicationContext(), AppBlockerActivity.class);
				intent.putExtra(APP_NAME, app.appName == null ? "" : app.appName);
				intent.putExtra(APP_PACKAGE_NAME, app.packageName);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				AppLogger.debug(TAG,"Before AppType: "+appType);
				if (BLACKLISTED.equals(appType) && browserblacklistedApps != null
						&& browserblacklistedApps.contains(app.packageName)) {
					appType = BROWSER;
				}
				AppLogger.debug(TAG,"After AppType: "+appType);
				intent.putExtra(APPLICATION_FLAG, appType);
				startActivity(intent);
					
				if (!(new DeviceInfo(AppBlockerServiceV1.this).isSafeFlagSet()) && !(new DeviceInfo(AppBlockerServiceV1.this).isHtcFlagSet())
						&& RESTRICTED.equals(appType) && geofenceWifiBased
						&& !(watcherThread != null && watcherThread.running)) {
					if (restrictedApps != null && restrictedApps.size() > 0) {	
						//Start the process watcher only if geofence is applied and is Enforcements is If Wi-Fi Based			
						watcherThread = new ProcessWatcherThread();
						watcherThread.start();
						AppLogger.debug(TAG, "Process watcher thread started");
					}	
				} else {
					AppLogger.debug(TAG, "ProcessChecker Thread is already running");
				}
	   		}	
	}

	@SuppressLint({ "WorldReadableFiles", "InlinedApi" })
	private boolean isWorkspaceSessionActive() {
		boolean isWorkspaceSessionActive = false;

		PackageInfoHelper packageInfoHelper = new PackageInfoHelper(
				MainApplication.getInstance());
		if (packageInfoHelper
				.isPackageInstalled("com.android.appwrapping.workspace")
				&& getPackageManager().checkSignatures(getPackageName(),
						"com.android.appwrapping.workspace") == PackageManager.SIGNATURE_MATCH) {
			Context workspaceContext;
			SharedPreferences prefsSSO = null;
			try {
				
				workspaceContext = this.createPackageContext(
						"com.android.appwrapping.workspace", 0);
				if (workspaceContext != null) {
					
						prefsSSO = workspaceContext.getSharedPreferences(
								"SSOWORKSPACE",
								Context.MODE_WORLD_READABLE
										| Context.MODE_MULTI_PROCESS); 
					
				}
			} catch (PackageManager.NameNotFoundException e) {
					Log.e(TAG, "Execption occurred while creating context");

			}

			if (prefsSSO != null) {
				prefsSSO.getBoolean(
						"isWorkspaceSSOActive",
						false);
				isWorkspaceSessionActive = prefsSSO.getBoolean(
						"session",
						false);

			} else {
				Log.e(TAG, "PrefsSSO is null");
			}
		}

		return isWorkspaceSessionActive;
	}
	
}

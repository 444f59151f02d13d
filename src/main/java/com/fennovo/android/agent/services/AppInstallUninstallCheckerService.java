/*
 * Keeps the agent's app records, kiosk settings and compliance uploads in step with package added,
 * removed and replaced broadcasts, handling one intent at a time on the IntentService worker
 * thread. Callers go through startServiceWithWakeLock, which acquires a shared static partial wake
 * lock before starting the service. onHandleIntent releases that lock after each intent and then
 * broadcasts a compliance action to the agent itself. Each event first refreshes InstalledAppCache
 * and builds an app compliance plist through buildComplianceData and buildAppInfoXml. Then, on an
 * enrolled device only, it updates managed-app rows and reacts to specific packages such as the
 * kiosk, the agent itself and the mail clients. Install and replace events both finish by calling
 * disableUnknownSources.
 */
package com.fennovo.android.agent.services;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.os.UserManager;
import android.provider.Settings;
import android.util.Xml;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fennovo.android.agent.DateChecksumUtils;
import com.fennovo.android.agent.InstalledAppCache;
import com.fennovo.android.agent.InstalledAppCache.AppEntry;
import com.fennovo.android.agent.MainApplication;
import com.fennovo.android.agent.admin.DeviceAdmin;
import com.fennovo.android.agent.compliance.ComplianceParser;
import com.fennovo.android.agent.database.DatabaseManager;
import com.fennovo.android.agent.error.AppException;
import com.fennovo.android.agent.error.MdmException;
import com.fennovo.android.agent.handler.AppEnableDisableHandler;
import com.fennovo.android.agent.handler.ApplicationInstaller;
import com.fennovo.android.agent.handler.DeviceComplianceHandler;
import com.fennovo.android.agent.handler.DeviceCommands;
import com.fennovo.android.agent.handler.KioskHandler;
import com.fennovo.android.agent.handler.VpnHandler;
import com.fennovo.android.agent.model.AnalyticsConfiguration;
import com.fennovo.android.agent.model.ExchangeEmailAccount;
import com.fennovo.android.agent.model.KioskPayload;
import com.fennovo.android.agent.model.ManagedApplication;
import com.fennovo.android.agent.model.ProfilePayloadHeader;
import com.fennovo.android.agent.model.SimpleEmailAccount;
import com.fennovo.android.agent.model.UploadMessage;
import com.fennovo.android.agent.preferences.AgentPreferences;
import com.fennovo.android.agent.preferences.DeviceStatusPrefs;
import com.fennovo.android.agent.ui.GoogleServiceUpdateActivity;
import com.fennovo.android.agent.utils.CommonUtils;
import com.fennovo.android.agent.utils.DeviceInfo;
import com.fennovo.android.agent.utils.helper.PackageInfoHelper;
import com.fennovo.android.madp.logging.AppLogger;
import com.fennovo.application.AbstractMainApplication;
import com.fennovo.communicator.message.SamsungKIOSK;

import java.io.IOException;
import java.io.StringWriter;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.xmlpull.v1.XmlSerializer;

/**
 * As an IntentService it queues intents and runs them one after another on a single worker thread,
 * so instance fields such as lastEventLog and appListsByType are touched by only one event at a
 * time.
 */
public class AppInstallUninstallCheckerService extends IntentService {

	private static final String TAG = "AppInstallUninstallCheckerService";
	public static final String KEY_IS_AUTHENTICATION = "isAuthentication";
	/**
	 * The class object is the monitor that guards creating and releasing sWakeLock, and both the
	 * static starter and the worker thread use it.
	 */
	private static final Object LOCK = AppInstallUninstallCheckerService.class;
	private static final String WAKELOCK_KEY = "AppInstallUninstallCheckerServiceKey";
	/**
	 * Created once on first start and then reused. PowerManager wake locks are reference counted
	 * by default, so each acquire in startServiceWithWakeLock is balanced by the single release at
	 * the end of onHandleIntent.
	 */
	private static PowerManager.WakeLock sWakeLock;
	private Context context;
	private DeviceStatusPrefs deviceSettings = null;
	/**
	 * Holds a description of the current event, written at the start of each branch and reused for
	 * logging.
	 */
	private String lastEventLog = null;
	/**
	 * Set from the parsed compliance lists in broadcastBlacklistedApp; the local list of the same
	 * name inside that method shadows it.
	 */
	private List<AppEntry> blacklistedApps = null;
	private DeviceInfo deviceStatus = null;
	private AgentPreferences preferences;
	/**
	 * Compliance lists keyed by type, rebuilt from the stored compliance XML on every
	 * broadcastBlacklistedApp call.
	 */
	private HashMap<String, ArrayList<AppEntry>> appListsByType;
	private List<String> userAppPackages;
	private DatabaseManager database = null;
	private static final String APP_MODIFIED_DATE = "AppModifiedDate";
	private static final String APP_INSTALLED_DATE = "AppInstalledDate";
	private static final String VERSION = "Version";
	private static final String IDENTIFIER = "Identifier";
	private static final String APP_NAME = "AppName";
	private static final String APP_DATA = "AppData";
	private static final String APP_REMOVED_DATE = "AppRemovedDate";
	/**
	 * Matched only in the replace branch: an update of either package sets
	 * EDMUpdateService.edmAppInstalledStatus and, while secure status is on, re-enables kiosk.
	 */
	private static String PACKAGE_IDENTIFIER_SAFE = "com.fennovo.android.samsung";
	private static String PACKAGE_IDENTIFIER_HTC = "com.fennovo.android.htc";

	public AppInstallUninstallCheckerService() {
		super("AppInstallUninstallCheckerService");
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// The collaborators are built here rather than in the constructor because a Service has no
		// usable Context until onCreate. onHandleIntent expects all of them to be set.
		context = this;
		deviceSettings = new DeviceStatusPrefs(context);
		preferences = new AgentPreferences(context);
		deviceStatus = new DeviceInfo(context);
		database = DatabaseManager.getInstance(this);

	}

	/**
	 * Looks the package up in InstalledAppCache and turns its name, version, dates and system flag
	 * into a compliance plist through buildAppInfoXml. It returns null when the name is empty or
	 * the cache has no entry. Callers must update the cache before calling this on add and
	 * replace, and must call it before removing the entry on removal, or the lookup finds nothing.
	 */
	private String buildComplianceData(String packageName, String appEvent) {
		String xmlData = null;
		if (StringUtils.isNotEmpty(packageName)) {
			AppEntry appInfo = InstalledAppCache.getInstance().findAppByPackage(packageName);
			boolean systemApp = InstalledAppCache.getInstance().containsSystemApp(appInfo);

			if (appInfo != null) {
				// Maps the full action strings to short names. An action other than the three
				// known ones leaves actionStr empty, and the plist is still built with an empty
				// Action.
				String actionStr = "";
				if (appEvent.equals("android.intent.action.PACKAGE_ADDED")) {
					actionStr = "PACKAGE_ADDED";
				}
				if (appEvent.equals("android.intent.action.PACKAGE_REMOVED")) {
					actionStr = "PACKAGE_REMOVED";
					// For removal only, xmlData briefly holds the current time in server format.
					// It is passed as removedDate below and then overwritten by the returned XML;
					// for the other actions it is still null and buildAppInfoXml does not write
					// it.
					xmlData = DateChecksumUtils.formatServerDateMillis(Calendar.getInstance().getTimeInMillis());
				}
				if (appEvent.equals("android.intent.action.PACKAGE_REPLACED")) {
					actionStr = "PACKAGE_REPLACED";
				}

				// A missing versionName becomes an empty string so the serializer never receives
				// null for it. Both dates are the cache entry's epoch millis converted by
				// DateChecksumUtils.
				xmlData = buildAppInfoXml(actionStr, appInfo.appName, packageName,
						StringUtils.isEmpty(appInfo.versionName) ? "" : appInfo.versionName,
						DateChecksumUtils.formatServerDateMillis(appInfo.firstInstallTime),
						DateChecksumUtils.formatServerDateMillis(appInfo.lastUpdateTime),
						appInfo.versionCode, systemApp, xmlData);

			} else {
				AppLogger.error(TAG, "Null package info.");
			}
		} else {
			AppLogger.error(TAG, "Package name is empty");
		}
		return xmlData;
	}

	/**
	 * Dispatches on the broadcast action. getAction must be non-null, and each handled action must
	 * carry a package URI whose scheme-specific part is the package name. Any other action goes
	 * straight to the wake-lock release and the closing broadcast.
	 */
	@Override
	protected void onHandleIntent(Intent intent) {
		String compliancePlist;
		if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)) {
			AppLogger.info(TAG, "Package added");
			Uri data = intent.getData();
			lastEventLog = "PACKAGE_ADDED: " + data.getSchemeSpecificPart();
			String packageName = data.getSchemeSpecificPart();
			// The cache entry is added before buildComplianceData runs so that the lookup finds
			// the newly installed package.
			InstalledAppCache.getInstance().addPackage(packageName);

			// App update compliance - called on installing/updating an app.
			compliancePlist = buildComplianceData(packageName, Intent.ACTION_PACKAGE_ADDED);
			// equalsIgnoreCase(null, x) is true only when x is null, so this branch runs for any
			// non-null plist, including an empty one.
			if (!StringUtils.equalsIgnoreCase(null, compliancePlist)) {
				// The plist is queued in memory under the package name and written to the upload
				// table later by the scheduled insert. The replace branch instead inserts its
				// plist at once.
				MainApplication.getInstance().addPendingMessage(packageName, compliancePlist);
				MainApplication.getInstance().scheduleAppComplianceInsert();
			} else {
				AppLogger.debug(TAG, "Null app compliance data");
			}

			if (deviceSettings.isEnrolled()) {
				// Only the first matching managed row is used. When there is none, appStatus stays
				// null and every managed-app check below is skipped.
				List<ManagedApplication> apps = database.getApplicationInfo(packageName);
				ManagedApplication appStatus = null;
				if (apps.size() > 0) {
					appStatus = apps.get(0);
				}
				AppLogger.info(TAG, lastEventLog);
				// Installing this VPN client package makes the stored VPN payload be applied
				// again.
				if (data.getSchemeSpecificPart().equalsIgnoreCase("net.juniper.junos.pulse.android")) {
					new VpnHandler(context).configureVpn(VpnHandler.vpnNetworkPayload);
				} else if (data.getSchemeSpecificPart().equalsIgnoreCase("com.fennovo.onemkiosk")) {

					AppLogger.info(TAG, "Secure Launcher APK Installed");

					String status = null;
					if (appStatus != null) {
						status = appStatus.getStatus();
					}

					// The kiosk package is adopted only when it has a managed row not marked
					// UNMANAGED, is signed with the same certificate as the agent, and has an
					// installed version code equal to the stored one. For example, stored 25 and
					// installed 26 falls to the else branch, and kiosk is not applied.
					if (appStatus != null && !ApplicationInstaller.AppInstallStatus.UNMANAGED.label.equalsIgnoreCase(status)
							&& hasMatchingSignature(packageName)
							&& appStatus.getAppVersionCode() == getVersionCode(packageName)) {
						AppLogger.info(TAG, "Updating installed app in managed table");
						new ApplicationInstaller(context).updateAppInfo(packageName, true);
						// The app blocker is stopped here once kiosk is adopted, whereas the
						// branch for other packages restarts it.
						AppBlockerServiceV1.stop(context);

						// Update the current allowed applications in KIOSK app
						try {
							List<ProfilePayloadHeader> profiles = database.getActiveProfiles();
							if (profiles != null && profiles.size() > 0) {
								// Only the first active profile and its first kiosk payload are
								// consulted.
								List<KioskPayload> kioskPayloads = database.getKioskPayloadsForProfile(profiles.get(0));
								if (kioskPayloads != null && kioskPayloads.size() > 0) {
									KioskPayload kioskPayload = kioskPayloads.get(0);
									if (CommonUtils.isKioskVersionSupported() && kioskPayload.isSingleAppMode()) {
										Gson gson = new Gson();
										Type listType = new TypeToken<ArrayList<String>>() {
										}.getType();
										// The four JSON arrays are parallel lists indexed alike:
										// entry i of names, identifiers, categories and original
										// names describes the same allowed app.
										List<String> appIdentifiers = gson
												.fromJson(kioskPayload.getAppIdentifierForKiosk(), listType);
										List<String> appNames = gson.fromJson(kioskPayload.getAppNameForKiosk(),
												listType);
										List<String> appCategories = gson
												.fromJson(kioskPayload.getAppCategoryForKiosk(), listType);

										List<String> origAppNames = gson
												.fromJson(kioskPayload.getOriginalAppNameForKiosk(), listType);

										// Removing Settings at one index from all four lists keeps
										// them aligned. For example, names Mail, Settings, Camera
										// give index 1, so entry 1 is dropped from every list
										// before the lists are written back as JSON. Only the
										// first Settings entry is removed.
										if(appNames.contains("Settings")){
											int index = appNames.indexOf("Settings");
											// An error while removing from the two name lists is
											// logged, and the category and identifier lists are
											// still trimmed afterwards.
											try{
												appNames.remove(index);
												origAppNames.remove(index);
											}catch (Exception e){
												AppLogger.error(TAG, e.toString());
											}
											appCategories.remove(index);
											appIdentifiers.remove(index);
											AppLogger.info(TAG, "Newer Kiosk version found, setting allowed apps with new approach");
											String appNamesJson = gson.toJson(appNames);
											String appIdentifiersJson = gson.toJson(appIdentifiers);
											String appCategoriesJson = gson.toJson(appCategories);
											String origAppNamesJson = gson.toJson(origAppNames);

											kioskPayload.setAppIdentifier(appIdentifiersJson);
											kioskPayload.setAppName(appNamesJson);
											kioskPayload.setAppCategory(appCategoriesJson);
											kioskPayload.setOriginalAppNameForKiosk(origAppNamesJson);

											// The trimmed lists are saved before applyPendingKiosk
											// runs.
											database.updateKioskPayload(kioskPayload);
										}else{
											AppLogger.info(TAG, "Settings appnot present in allowed apps");
										}
									}
								}
							}
							// Runs whether or not the payload changed, as long as the adoption
							// checks above passed.
							new KioskHandler(context).applyPendingKiosk();
						} catch (AppException e) {
							AppLogger.error(TAG, "Failed to launch Kiosk", e);
						}
					} else {
						AppLogger.info(TAG,
								"Installed KIOSK app does not match with the published KIOSK app! KIOSK will not be invoked.");
					}
				} else {
					// When either device flag is set, the new package is checked against the
					// restricted list and the blacklist, and a disable message is sent for it if
					// it is on either one.
					if (deviceStatus.isSafeFlagSet() || (deviceStatus.isHtcFlagSet())) {
						broadcastRestrictedApp(context, packageName);
						broadcastBlacklistedApp(context, packageName);
					}

					// Public and AFW rows are always updated. Other rows are updated unless the
					// version check below rejects them; for example, stored 7 with installed 7 is
					// updated, while stored 7 with installed 8 is not.
					if (appStatus != null && !ApplicationInstaller.AppInstallStatus.UNMANAGED.label.equalsIgnoreCase(
							appStatus != null ? appStatus.getStatus() : null)) {
						if ("Public".equalsIgnoreCase(appStatus.getApplicationType())
								|| "AFW".equalsIgnoreCase(appStatus.getApplicationType())) {
							AppLogger.info(TAG, "Updating installed public app in managed table.");
							new ApplicationInstaller(context).updateAppInfo(packageName, true);
						} else {
							if (appStatus.getAppVersionCode() != 0
									&& appStatus.getAppVersionCode() != getVersionCode(packageName)) {
								// A stored version code of 0 skips the version check
								AppLogger.info(TAG,
										"Application version code does not match, so it will not be managed.");
							} else {
								AppLogger.info(TAG, "Updating installed enterprise app in managed table.");
								new ApplicationInstaller(context).updateAppInfo(packageName, true);
							}
						}
					}

					// Restarted for every other package installed on an enrolled device, whether
					// managed or not.
					AppBlockerServiceV1.restartService(context);
				}

				// Sent only while kiosk secure status is on, and only receivers holding the named
				// permission get it.
				if (deviceSettings.isSecureStatus()) {
					Intent in = new Intent();
					in.setAction("update_ui");
					// Send SecureEnterprise broadcast to notify restriction change
					MainApplication.getInstance().sendBroadcast(in,
							"com.fennovo.admin.SECURE_ENTERPRISE");
				}

				if (database.isTrustedManagedApp(packageName)) {
					CommonUtils.sendTrustedAppsBroadcast(context);
				}

				if (database.isAfwManagedApp(packageName)) { // Apply app permission state if app is an afw app.
					AppLogger.debug(TAG, "Installed app is afw so settings permission state for it: " + packageName);
					CommonUtils.applyAppPermissions(database.getAfwAppPermissions(packageName));
				}

				// On app installation event check if we have enabled unknownsource for installing any app
				// outside of play store and if yes then disable it
				disableUnknownSources();

			} else {
				AppLogger.info(TAG, "Device is not Enrolled");
				// On a device that is not enrolled, every add event stops the app blocker.
				AppBlockerServiceV1.stop(context);
			}
			// Runs whether or not the device is enrolled. getAppLabel returns an empty string for
			// a package it cannot find, and only the literal unknown is filtered here, so an empty
			// label is still matched against kiosk app names.
			String appName = getAppLabel(packageName);
			if (!StringUtils.equalsIgnoreCase("unknown", appName)) {
				replaceNotFoundPackage(appName, packageName);
			} else {
				AppLogger.error(TAG, "Received null app name");
			}

		} else if (intent.getAction().equals(Intent.ACTION_PACKAGE_REMOVED)) {
			AppLogger.info(TAG, "### Package removed");
			Uri data = intent.getData();
			lastEventLog = "PACKAGE_REMOVED: " + data.getSchemeSpecificPart();
			String packageName = data.getSchemeSpecificPart();

			// App update compliance - called on deleting an app.
			compliancePlist = buildComplianceData(packageName, Intent.ACTION_PACKAGE_REMOVED);
			if (!StringUtils.equalsIgnoreCase(null, compliancePlist)) {
				MainApplication.getInstance().addPendingMessage(packageName, compliancePlist);
				MainApplication.getInstance().scheduleAppComplianceInsert();
			} else {
				AppLogger.error(TAG, "Null app compliance data");
			}

			AppLogger.info(TAG, lastEventLog);
			// The cache entry is dropped only after buildComplianceData has read it; in the
			// reverse order every removal would yield a null plist.
			InstalledAppCache.getInstance().removePackage(packageName);
			if (deviceSettings.isEnrolled()) {
				// A removal with status UNINSTALL_PENDING deletes the managed row. Any other
				// removal keeps the row and passes false to updateAppInfo, where install events
				// pass true.
				if (ApplicationInstaller.AppInstallStatus.UNINSTALL_PENDING.label.equalsIgnoreCase(database.getApplicationStatus(packageName))) {
					AppLogger.info(TAG, "App status uninstall pending. Deleting app info");
					database.deleteManagedApplication(packageName);
				} else {
					AppLogger.info(TAG, "App status other than uninstall pending. Updating app info");
					new ApplicationInstaller(context).updateAppInfo(packageName, false);
				}

				// Removing this workspace package makes syncEnterpriseApps resend the switch-app
				// list.
				if (data.getSchemeSpecificPart().equalsIgnoreCase("com.android.appwrapping.workspace")) {
					syncEnterpriseApps();

				}

				if (data.getSchemeSpecificPart().equalsIgnoreCase("com.fennovo.onemkiosk")) {
					// Removing the kiosk app turns kiosk secure status off, which stops later add
					// events from sending the update_ui broadcast.
					deviceSettings.setSecureStatus(false);
				}
				List<ManagedApplication> appsOnHold = database.getApplicationsOnHold(packageName);
				// When rows for this package are on hold, the package state is set to DOWNLOADING
				// and its install is started again. An install failure is logged and the event
				// continues.
				if (appsOnHold.size() > 0) {
					// Updating status to downloading.
					DatabaseManager.updateStateForPackage(packageName, ApplicationInstaller.AppInstallStatus.DOWNLOADING.label);

					// Now we will re-initiate download
					AppLogger.info(TAG, "Initiating download of app: " + packageName);
					try {
						AbstractMainApplication mainApplication = MainApplication.getInstance();
						new ApplicationInstaller(mainApplication).installApp(packageName);
					} catch (MdmException e) {
						AppLogger.error(TAG, e.toString(), e);
					}
				} else {
					AppLogger.info(TAG, "Found no onHold app entry for: " + packageName);
				}

				if (data.getSchemeSpecificPart().equalsIgnoreCase("com.fennovo.android.docs")) {
					// Mark OneDocs as not configured once it is removed
					new AgentPreferences(context).setOnemdocsConfigured(false);
				}
			}

		} else if (intent.getAction().equals(Intent.ACTION_PACKAGE_REPLACED)) {
			AppLogger.info(TAG, "### Package replaced");
			Uri data = intent.getData();
			String packageName = data.getSchemeSpecificPart();
			lastEventLog = "PACKAGE_REPLACED: " + packageName;
			// Removing and then re-adding the entry refreshes the cached version and dates before
			// buildComplianceData reads them.
			InstalledAppCache.getInstance().removePackage(packageName);
			InstalledAppCache.getInstance().addPackage(packageName);

			// App update compliance - called on updating an app.
			compliancePlist = buildComplianceData(packageName, Intent.ACTION_PACKAGE_REPLACED);
			if (!StringUtils.equalsIgnoreCase(null, compliancePlist)) {
				// Unlike the add and remove branches, the plist is inserted straight into the
				// upload table, and any entry still queued under this package name is removed from
				// pendingMessages.
				UploadMessage message = new UploadMessage("AppsCompliance", APP_DATA, compliancePlist);
				DatabaseManager.getInstance(getApplicationContext()).insertUploadMessage(message);
				// app compliance
				MainApplication.getInstance().pendingMessages.remove(packageName);

			} else {
				AppLogger.error(TAG, "Null app compliance data");
			}

			AppLogger.info(TAG, lastEventLog);
			// On an enrolled device the package name picks one branch below. The trusted, mail,
			// sync, AFW and unknown-source steps after the branches run for every package.
			if (deviceSettings.isEnrolled()) {
				List<ManagedApplication> apps = database.getApplicationInfo(packageName);
				ManagedApplication appStatus = null;
				if (apps.size() > 0) {
					appStatus = apps.get(0);
				}
				// Kiosk updates are checked the same way as kiosk installs, but enableKiosk below
				// runs even when the checks fail.
				if ("com.fennovo.onemkiosk".equals(packageName)) {

					if (appStatus != null && !ApplicationInstaller.AppInstallStatus.UNMANAGED.label.equalsIgnoreCase(
							appStatus != null ? appStatus.getStatus() : null)
							&& hasMatchingSignature(packageName)
							&& appStatus.getAppVersionCode() == getVersionCode(packageName)) {
						AppLogger.info(TAG, "Secure Launcher APK Replaced");
						AppLogger.info(TAG, "Updating installed app in managed table");
						new ApplicationInstaller(context).updateAppInfo(packageName, true);
					} else {
						AppLogger.info(TAG,
								"Installed KIOSK app does not match with the published KIOSK app! KIOSK will not be invoked.");
					}

					enableKiosk();

				} else if (PACKAGE_IDENTIFIER_SAFE.equals(packageName) || PACKAGE_IDENTIFIER_HTC.equals(packageName)) {

					// Sets a static flag that EDMUpdateService reads. While kiosk secure status is
					// on, kiosk is re-enabled after the update.
					EDMUpdateService.edmAppInstalledStatus = true;
					if (deviceSettings.isSecureStatus()) { // Kiosk is active, so enable kiosk mode again after the EDM update
						AppLogger.info(TAG, "Kiosk is active, need to enable kiosk mode through SAFE");
						enableKiosk();

					}

				} else if (packageName.equalsIgnoreCase(context.getPackageName())) {// agent app updated
					// The agent updated itself: EDM updates are rescheduled, and each agent update
					// or end-of-life alarm whose preference flag is set is cancelled.
					AppLogger.info(TAG, "Agent updated!");
					MainApplication.getInstance().scheduleEdmUpdates();
					if (preferences.isAgentUpdateInitiated()) {
						AppLogger.info(TAG, "Removing alarm for agent update with action: AGENT_UPDATE_AVAILABLE");
						MainApplication.getInstance()
								.cancelAgentUpdate("AGENT_UPDATE_AVAILABLE");
					}
					if (preferences.isEndOfLifeInitiated()) {
						AppLogger.info(TAG, "Removing alarm for agent update with action: AGENT_END_OF_LIFE");
						MainApplication.getInstance()
								.cancelAgentUpdate("AGENT_END_OF_LIFE");
					}

					CommonUtils.removeExcuseApp(MainApplication.getInstance(), "com.android.vending");
					
					// The previous version is read from the user profile table; when no value is
					// stored, the name stays empty and the code stays 0.
					String oldVersionName = "";
					if (database.getUserProfileByKey("versionName")!=null){
						oldVersionName = database.getUserProfileValue("versionName");
						AppLogger.error(TAG, "previous version name: " + oldVersionName);
					} else {
						AppLogger.error(TAG, "no user profile found for version name");
					}
					
					int oldVersionCode = 0;
					if (database.getUserProfileByKey("versionCode")!=null){
						// parseInt expects the stored value to be a decimal integer string, as
						// written by the setUserProfileValue call below.
						oldVersionCode = Integer.parseInt(database.getUserProfileValue("versionCode"));
						AppLogger.error(TAG, "previous version code: " + oldVersionCode);
					} else {
						AppLogger.error(TAG, "no user profile found for version code");
					}
					
					int versionCode = MainApplication.getInstance().getVersionCode();
					String versionName = MainApplication.getInstance().getVersionName();
					
					//check update has occured and not a downgrade
					
					if (oldVersionCode == 0 || versionCode > oldVersionCode) {
						//update to server to notify of update
						AppLogger.info(TAG, "Old version is either 0 or old version does not matched with current version, sending update to server");
						// Runs only when nothing was stored or the version code went up. For
						// example, stored 120 and running 121 stores 121 and pushes an agent
						// compliance XML carrying both versions. Running 120 over a stored 121, or
						// an equal 121, sends nothing and keeps the stored values.
						database.setUserProfileValue("versionName", versionName);
						database.setUserProfileValue("versionCode", String.valueOf(versionCode));
						new DeviceComplianceHandler(MainApplication.getInstance()).pushComplianceAgent(MainApplication.getInstance().getDeviceDataUrl(), 
								DeviceComplianceHandler.buildComplianceXml(oldVersionName, oldVersionCode, versionName, versionCode));
					}
					
					PackageInfoHelper pkgHelper = new PackageInfoHelper(MainApplication.getInstance());
					int kioskVersionCode = pkgHelper.getAppVersionCode("com.fennovo.onemkiosk");
					// The pending kiosk is applied only when the installed kiosk version code is
					// at least 20.
					if (kioskVersionCode >= 20) {
						try {
							MainApplication mainApplication = MainApplication.getInstance();
							new KioskHandler(mainApplication).applyPendingKiosk();
						} catch (AppException e) {
							AppLogger.error(TAG, "Exception while invoking kiosk: " + e.getMessage(), e);
						}
					}

				} else if (packageName.equalsIgnoreCase("com.google.android.gms")) {
					// An update of Google Play services cancels the alarm that would open
					// GoogleServiceUpdateActivity. AlarmManager.cancel matches by intent equality,
					// so the target activity and request code 0 must match those used when the
					// alarm was set.
					CommonUtils.removeExcuseApp(MainApplication.getInstance(), "com.android.vending");
					MainApplication mainApplication = MainApplication.getInstance();
					AppLogger.debug(MainApplication.TAG, "Cancelling alarm for update Google play service");
					Intent gmsIntent = new Intent(MainApplication.getInstance(), GoogleServiceUpdateActivity.class);
					AlarmManager alarmManager = (AlarmManager) (MainApplication.getInstance())
							.getSystemService(Context.ALARM_SERVICE);

					alarmManager.cancel(
							PendingIntent.getActivity(mainApplication, 0, gmsIntent, Intent.FLAG_ACTIVITY_NEW_TASK));

				} else {

					if (deviceStatus.isSafeFlagSet() || (deviceStatus.isHtcFlagSet())) {
						broadcastRestrictedApp(context, packageName);
						broadcastBlacklistedApp(context, packageName);
					}

					if (appStatus != null && !ApplicationInstaller.AppInstallStatus.UNMANAGED.label.equalsIgnoreCase(
							appStatus != null ? appStatus.getStatus() : null)) {
						if ("Public".equalsIgnoreCase(appStatus.getApplicationType())
								|| "AFW".equalsIgnoreCase(appStatus.getApplicationType())) {
							AppLogger.info(TAG, "Updating installed public app in managed table.");
							new ApplicationInstaller(context).updateAppInfo(packageName, true);
						} else if (appStatus.getAppVersionCode() == getVersionCode(packageName)) {
							AppLogger.info(TAG, "Updating installed app in managed table");
							new ApplicationInstaller(context).updateAppInfo(packageName, true);
						} else {
							AppLogger.info(TAG,
									"Application version code does not match. So it will not be managed");
						}
					}

					AppBlockerServiceV1.restartService(context);

					// An update of this mail package marks it configured in device status.
					if (data.getSchemeSpecificPart().equalsIgnoreCase("com.fennovo.android.mail")) {
						deviceSettings.markOnemeeConfigured();
					}

				}

				if (database.isTrustedManagedApp(packageName)) {
					AppLogger.info(TAG,
							"Updated app is a trusted app so initiating trusted apps update broadcast.");
					CommonUtils.sendTrustedAppsBroadcast(context);
				}

				if ("com.fennovo.android.mail".equalsIgnoreCase(packageName)) {
					// The first active profile's simple email accounts are resent to the mail app
					// only when the app is managed and its version code is above 16; a failure is
					// only logged.
					int appVersion = new PackageInfoHelper(context).getAppVersionCode(packageName);
					if (database.isManagedApp(packageName) && appVersion > 16) {
						List<ProfilePayloadHeader> profiles = database.getActiveProfiles();
						if (profiles != null && profiles.size() > 0) {
							List<SimpleEmailAccount> emailAccounts = profiles.get(0).getmSimpleEmailAccounts();
							if (emailAccounts != null && emailAccounts.size() > 0) {
								try {
									CommonUtils.sendEmailAccountUpdate(context, emailAccounts);
								} catch (MdmException e) {
									AppLogger.error(TAG, "Failed to update email account");
									AppLogger.error(TAG, e.getMessage(), e);
								}
							} else {
								AppLogger.info(TAG, "No email payload found in the active profile");
							}
						}
					}
				}
				if ("com.fennovo.android.onemsync".equalsIgnoreCase(packageName)) {
					// Follows the same pattern for the sync client, using exchange accounts and
					// requiring a version code above 11.
					int appVersion = new PackageInfoHelper(context).getAppVersionCode(packageName);
					if (database.isManagedApp(packageName) && appVersion > 11) {
						List<ProfilePayloadHeader> profiles = database.getActiveProfiles();
						if (profiles != null && profiles.size() > 0) {
							List<ExchangeEmailAccount> emailAccounts = profiles.get(0).getmExchangeEmailAccounts();
							if (emailAccounts != null && emailAccounts.size() > 0) {
								try {
									CommonUtils.sendOneMSyncAccountUpdate(context, emailAccounts);
								} catch (MdmException e) {
									AppLogger.error(TAG, "Failed to update email account");
									AppLogger.error(TAG, e.getMessage(), e);
								}
							} else {
								AppLogger.info(TAG, "No email payload found in the active profile");
							}
						}
					}
				}

				if (database.isAfwManagedApp(packageName)) { // Apply app permission state if app is an afw app.
					AppLogger.debug(TAG, "Installed app is afw so settings permission state for it: " + packageName);
					CommonUtils.applyAppPermissions(database.getAfwAppPermissions(packageName));
				}

				// On app installation event check if we have enabled unknownsource for installing any app
				// outside of play store and if yes then disable it
				disableUnknownSources();

			} else {
				AppLogger.info(TAG, "Device is not Enrolled");
				AppBlockerServiceV1.stop(context);
			}

		}

		// Released once per intent, including unhandled actions, to match the acquire made for it
		// in startServiceWithWakeLock; a null reference is only logged.
		synchronized (LOCK) {
			if (sWakeLock != null) {
				AppLogger.verbose(TAG, "Releasing wakelock");
				sWakeLock.release();
			} else {
				AppLogger.error(TAG, "Wakelock reference is null");
			}
		}
		// Sent after every intent, whatever its action, through the agent's broadcastToSelf.
		Intent in = new Intent();
		in.setAction("com.fennovo.agent.compliance.ACTION_APP_INSTALLED_UNISTALLED");
		MainApplication.getInstance().broadcastToSelf(in);
	}

	/**
	 * Entry point for starting this service. Under LOCK it creates the shared partial wake lock on
	 * first use, then acquires it, points the intent at className and starts the service. The CPU
	 * stays awake until onHandleIntent releases the lock; the acquire happens outside the lock,
	 * once sWakeLock is known to be set.
	 */
	public static void startServiceWithWakeLock(Context context, Intent intent, String className) {
		synchronized (LOCK) {
			if (sWakeLock == null) {
				PowerManager manager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
				sWakeLock = manager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, WAKELOCK_KEY);
			}
		}
		AppLogger.verbose(TAG, "Acquiring wakelock");
		sWakeLock.acquire();
		intent.setClassName(context, className);
		context.startService(intent);
	}

	/**
	 * Sends a disable message for the package when it appears in MainApplication.appInfoList. It
	 * stops at the first match, so each call sends at most one message, and it does nothing when
	 * the list is null or empty.
	 */
	private static void broadcastRestrictedApp(Context context, String appName) {
		List<AppEntry> restrictedApps = MainApplication.getInstance().appInfoList;
		ArrayList<String> restrictedAppPackages = new ArrayList<>();
		if (restrictedApps != null && restrictedApps.size() > 0) {
			for (AppEntry app : restrictedApps) {
				if (app.packageName.equals(appName)) {
					restrictedAppPackages.add(appName);
					AppLogger.info(TAG,
							"Broadcasting installed " + "Restricted Apps to SAFE [" + restrictedAppPackages.toString() + "]");
					AppEnableDisableHandler handler = new AppEnableDisableHandler(context);
					handler.sendEnableDisableMessage("app_enable_disable",
							restrictedAppPackages, "disable_app");
					break;
				}
			}
		}
	}

	/**
	 * Parses the stored compliance XML again on each call, takes the Blacklisted list, and sends
	 * one disable message for the package if its name is on that list. When there are no parsed
	 * lists or no Blacklisted entry, the local list stays empty and nothing is sent.
	 */
	private void broadcastBlacklistedApp(Context context, String appName) {
		List<String> blacklistedApps = new ArrayList<>();
		ArrayList<String> blacklistedAppPackages;
		appListsByType = new ComplianceParser(preferences.getAppComplianceXml()).getComplianceLists();
		if (appListsByType != null && appListsByType.size() > 0) {
			if (appListsByType.get("Blacklisted") != null) {
				this.blacklistedApps = appListsByType.get("Blacklisted");
				List<AppEntry> installedApps = Collections
						.unmodifiableList(InstalledAppCache.getInstance().userApps);
				// userAppPackages is rebuilt on each call from the user apps in InstalledAppCache.
				userAppPackages = new ArrayList<>();
				userAppPackages.clear();
				for (AppEntry app : installedApps) {
					userAppPackages.add(app.packageName);
				}
				for (AppEntry blacklistedApp : this.blacklistedApps) {
					AppLogger.info(TAG, "Blacklisted App: " + blacklistedApp.appName + " , " + blacklistedApp.packageName);
					blacklistedApps.add(blacklistedApp.packageName);
				}
			} else {
				AppLogger.info(TAG, "No blacklisted apps found");
			}
		}

		if (blacklistedApps.size() > 0) {
			for (String app : blacklistedApps) {
				if (app.equals(appName)) {
					// then block it
					blacklistedAppPackages = new ArrayList<String>();
					blacklistedAppPackages.add(appName);
					AppLogger.info(TAG,
							"Broadcasting installed " + "BlackListed Apps to SAFE [" + blacklistedAppPackages.toString() + "]");
					AppEnableDisableHandler handler = new AppEnableDisableHandler(context);
					handler.sendEnableDisableMessage("app_enable_disable",
							blacklistedAppPackages, "disable_app");
					break;
				}
			}
		}
	}

	/**
	 * Resends all switch apps to the workspace as three parallel lists, with the category always
	 * Enterprise; nothing is sent when the list is null or empty.
	 */
	private void syncEnterpriseApps() {
		List<ManagedApplication> apps = database.getSwitchApps();
		if (apps != null && apps.size() > 0) {
			ArrayList<String> profileBundleID = new ArrayList<String>();
			ArrayList<String> profileName = new ArrayList<String>();
			ArrayList<String> profileCategory = new ArrayList<String>();
			for (ManagedApplication app : apps) {
				profileBundleID.add(app.getBundleIdentifier());
				profileName.add(app.getApplicationName());
				profileCategory.add("Enterprise");
			}

			new DeviceCommands(context).sendWorkspaceIntent(profileName, profileBundleID, profileCategory, false);
		}
	}

	/**
	 * Writes a plist-style dict whose top level holds Module, RequestType, Action and a nested
	 * AppComplianceContent dict with the app's details. Removal events get AppRemovedDate; every
	 * other action gets mock-location and signing-certificate entries instead, plus permission
	 * entries when apps analytics is enabled. On IOException the error is logged and whatever has
	 * been written so far is returned.
	 */
	private String buildAppInfoXml(String type, String name, String identifier, String version, String installedDate,
			String modifiedDate, int versionCode, boolean isSystemApp, String removedDate) {

		XmlSerializer serializer = Xml.newSerializer();
		StringWriter writer = new StringWriter();
		try {
			serializer.setOutput(writer);
			serializer.startTag("", "dict");

			serializer.startTag("", "key");
			serializer.text("Module");
			serializer.endTag("", "key");

			serializer.startTag("", "string");
			serializer.text("AppCompliance");
			serializer.endTag("", "string");

			serializer.startTag("", "key");
			serializer.text("RequestType");
			serializer.endTag("", "key");

			serializer.startTag("", "string");
			serializer.text(APP_DATA);
			serializer.endTag("", "string");

			serializer.startTag("", "key");
			serializer.text("Action");
			serializer.endTag("", "key");

			serializer.startTag("", "string");
			serializer.text(type);
			serializer.endTag("", "string");

			serializer.startTag("", "key");
			serializer.text("AppComplianceContent");
			serializer.endTag("", "key");

			serializer.startTag("", "dict");
			serializer.startTag("", "key");
			serializer.text("AppName");
			serializer.endTag("", "key");

			serializer.startTag("", "string");
			serializer.text(name);
			serializer.endTag("", "string");

			serializer.startTag("", "key");
			serializer.text("Identifier");
			serializer.endTag("", "key");

			serializer.startTag("", "string");
			serializer.text(identifier);
			serializer.endTag("", "string");

			serializer.startTag("", "key");
			serializer.text("Version");
			serializer.endTag("", "key");

			serializer.startTag("", "string");
			serializer.text(version);
			serializer.endTag("", "string");

			serializer.startTag("", "key");
			serializer.text("AppInstalledDate");
			serializer.endTag("", "key");

			serializer.startTag("", "string");
			serializer.text(installedDate);
			serializer.endTag("", "string");

			serializer.startTag("", "key");
			serializer.text(APP_MODIFIED_DATE);
			serializer.endTag("", "key");

			serializer.startTag("", "string");
			serializer.text(modifiedDate);
			serializer.endTag("", "string");

			serializer.startTag("", "key");
			serializer.text("VersionCode");
			serializer.endTag("", "key");

			// Integer values are written as decimal text inside integer elements; for example,
			// version code 42 becomes the text 42.
			serializer.startTag("", "integer");
			serializer.text(String.valueOf(versionCode));
			serializer.endTag("", "integer");

			serializer.startTag("", "key");
			serializer.text("SystemApplication");
			serializer.endTag("", "key");

			serializer.startTag("", "integer");
			// A system app is encoded as 1 and any other app as 0.
			serializer.text("" + (isSystemApp ? 1 : 0));
			serializer.endTag("", "integer");

			if ("PACKAGE_REMOVED".equalsIgnoreCase(type)) {
				serializer.startTag("", "key");
				serializer.text("AppRemovedDate");
				serializer.endTag("", "key");

				serializer.startTag("", "string");
				serializer.text(removedDate);
				serializer.endTag("", "string");

			} else {
				serializer.startTag("", "key");
				serializer.text("CanMockLocation");
				serializer.endTag("", "key");

				serializer.startTag("", "integer");
				List<String> packages = CommonUtils.getMockLocationApps();
				// The value is 1 only when the package is among the apps CommonUtils reports as
				// able to mock location.
				if (packages.size() > 0 && packages.contains(identifier)) {
					serializer.text("1");
				} else {
					serializer.text("0");
				}
				serializer.endTag("", "integer");

				// default SHA1 signature type
				serializer.startTag("", "key");
				serializer.text("SignatureType");
				serializer.endTag("", "key");

				serializer.startTag("", "string");
				serializer.text("SHA1");
				serializer.endTag("", "string");

				// Missing certificate info or a missing map key gives an empty string, so both
				// signature elements are always written.
				Map<String, String> signingCertificateInfos = CommonUtils.getSigningCertificateInfo(identifier);
				serializer.startTag("", "key");
				serializer.text("SignatureHashKey");
				serializer.endTag("", "key");

				serializer.startTag("", "string");
				String signatureHashKey = "";
				if (signingCertificateInfos != null) {
					signatureHashKey = signingCertificateInfos.get("SignatureHashKey");
				}
				if (StringUtils.equalsIgnoreCase(signatureHashKey, null)) {
					serializer.text("");
				} else {
					serializer.text(signatureHashKey);
				}
				serializer.endTag("", "string");

				serializer.startTag("", "key");
				serializer.text("SignatureCommonName");
				serializer.endTag("", "key");

				serializer.startTag("", "string");
				String cnValue = "";
				if (signingCertificateInfos != null) {
					cnValue = signingCertificateInfos.get("SignatureCommonName");
				}
				if (StringUtils.equalsIgnoreCase(cnValue, null)) {
					serializer.text("");
				} else {
					serializer.text(cnValue);
				}
				serializer.endTag("", "string");

				AnalyticsConfiguration config = DatabaseManager.getInstance(context)
						.getAnalyticsConfiguration("AppsAnalytics");

				// Each requested permission becomes its own dict of PermissionName and Granted,
				// where Granted is the integer CommonUtils returns for that permission.
				if (config != null && config.getValue()) {
					serializer.startTag("", "key");
					serializer.text("Permissions");
					serializer.endTag("", "key");

					serializer.startTag("", "array");
					Map<String, Integer> permissions = CommonUtils.getRequestedPermissions(identifier);
					for (String permName : permissions.keySet()) {
						serializer.startTag("", "dict");
						serializer.startTag("", "key");
						serializer.text("PermissionName");
						serializer.endTag("", "key");

						serializer.startTag("", "string");
						serializer.text(permName);
						serializer.endTag("", "string");

						serializer.startTag("", "key");
						serializer.text("Granted");
						serializer.endTag("", "key");

						serializer.startTag("", "integer");
						serializer.text(permissions.get(permName) + "");
						serializer.endTag("", "integer");
						serializer.endTag("", "dict");
					}
					serializer.endTag("", "array");
				}
			}
			// The first endTag closes AppComplianceContent and the second closes the top-level
			// dict; endDocument then flushes the serializer into writer.
			serializer.endTag("", "dict");

			serializer.endTag("", "dict");
			serializer.endDocument();

		} catch (IOException e) {
			AppLogger.error(TAG, "Error generating info xml", e);
		}
		return writer.toString();
	}

	/**
	 * For every kiosk payload, finds the first allowed-app name equal to the new app's label. If
	 * the identifier at that index still starts with the notfound placeholder prefix, the real
	 * package name replaces it at the same index, so names and identifiers stay aligned. For
	 * example, names Mail, Notes with label Notes gives index 1. Each replacement is saved and
	 * followed by a list-refresh broadcast.
	 */
	private void replaceNotFoundPackage(String appName, String packageName) {
		List<KioskPayload> kioskPayloads = database.getAllKioskPayloads();
		for (KioskPayload kioskPayload : kioskPayloads) {
			Gson gson = new Gson();
			Type listType = new TypeToken<ArrayList<String>>() {
			}.getType();
			ArrayList<String> appNames = gson.fromJson(kioskPayload.getAppName(), listType);
			ArrayList<String> appIdentifiers = gson.fromJson(kioskPayload.getAppIdentifier(), listType);
			if (appNames.contains(appName)) {
				int index = appNames.indexOf(appName);
				if (appIdentifiers.get(index).startsWith("com.fennovo.android.notfound")) {
					AppLogger.info(TAG,
							"Installed app is present in kiosk allowed app with package name "
									+ "com.fennovo.android.notfound"
									+ ". So " + "replacing it with the package name:"
									+ packageName);
					appIdentifiers.remove(index);
					appIdentifiers.add(index, packageName);
					kioskPayload.setAppIdentifier(gson.toJson(appIdentifiers));
					database.updateKioskPayload(kioskPayload);

					Intent i = new Intent("com.fennovo.agent.app.compliance.REFRESH_LIST_ITEM");
					context.sendBroadcast(i);
				}
			}
		}
	}

	/**
	 * Returns an empty string when the package is not installed, and unknown only if
	 * getApplicationInfo returns null.
	 */
	private String getAppLabel(String pakName) {
		String label = "";
		PackageManager pm = context.getPackageManager();
		ApplicationInfo info;
		try {
			info = pm.getApplicationInfo(pakName, 0);
		} catch (PackageManager.NameNotFoundException e) {
			return label;
		}
		label = String.valueOf(info != null ? pm.getApplicationLabel(info) : "unknown");
		return label;
	}

	/**
	 * checkSignatures compares the agent's signing certificates with the package's. Results below
	 * SIGNATURE_MATCH (0) mean a mismatch or an unknown package, and SIGNATURE_NEITHER_SIGNED (1)
	 * also passes this test.
	 */
	private boolean hasMatchingSignature(String packageName) {
		int result = getPackageManager().checkSignatures(context.getPackageName(), packageName);
		return (result >= PackageManager.SIGNATURE_MATCH);
	}

	/**
	 * Returns 0 when the package is not installed, and that never equals a positive stored version
	 * code.
	 */
	private int getVersionCode(String packageName) {
		int versionCode = 0;
		PackageManager pm = getPackageManager();
		try {
			PackageInfo pi = pm.getPackageInfo(packageName, 0);
			versionCode = pi.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			AppLogger.error(TAG, e.getMessage(), e);
		}
		return versionCode;
	}

	/**
	 * Acts only on API 23 and later, and only when the UnknownSourceEnabled preference is true. It
	 * adds DISALLOW_INSTALL_UNKNOWN_SOURCES through the agent's admin component, which
	 * DevicePolicyManager accepts from a device or profile owner. Below API 26 it also sets the
	 * secure INSTALL_NON_MARKET_APPS setting to 0. The preference is cleared afterwards, so later
	 * install events skip this work.
	 */
	private void disableUnknownSources() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (preferences.prefs.getBoolean("UnknownSourceEnabled", false)) {
				AppLogger.debug(TAG, "Unknown source was enabled for app installation. Disabling it as the app is " +
						"installed.");
				DevicePolicyManager dpm = (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
				ComponentName admin = DeviceAdmin.getAdminComponent(MainApplication.getInstance());
				dpm.addUserRestriction(admin, UserManager.DISALLOW_INSTALL_UNKNOWN_SOURCES);
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
					dpm.setSecureSetting(admin, Settings.Secure.INSTALL_NON_MARKET_APPS, "0");
				}
				// Updating the status to disabling in preferences.
				preferences.setUnknownSourceEnabled(false);
			}
		}
	}

	// Check for active profile payloads and enable kiosk if payload exist
	private void enableKiosk() {
		// Only the first active profile and its first kiosk payload are used. Any exception while
		// building or enabling the kiosk configuration is logged and swallowed.
		DatabaseManager dataManager = DatabaseManager.getInstance(context);

		List<ProfilePayloadHeader> activeProfiles = dataManager.getActiveProfiles();
		if (activeProfiles != null && activeProfiles.size() > 0) {

			List<KioskPayload> kioskPayloadForProfile = dataManager.getKioskPayloadsForProfile(activeProfiles.get(0));
			if (kioskPayloadForProfile != null && kioskPayloadForProfile.size() > 0) {
				try {
					AppLogger.info(TAG, "Kiosk payload found on device, sending intent to SAFE to enble kiosk");
					SamsungKIOSK samsungKIOSK = CommonUtils.buildKioskConfig(true, kioskPayloadForProfile.get(0));
					new KioskHandler(context).enableKiosk(samsungKIOSK);
				} catch (Exception e) {
					AppLogger.error(TAG, "Failed to enable Kiosk", e);
				}
			}

		}

	}
}

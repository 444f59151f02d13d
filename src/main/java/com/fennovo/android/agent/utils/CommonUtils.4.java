package com.fennovo.android.agent.utils;
import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.location.LocationManager;
import android.os.BatteryManager;
import android.os.Build;
import android.provider.Settings;
import android.provider.Settings.SettingNotFoundException;
import android.text.TextUtils;
import android.util.Log;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.fennovo.android.agent.InstalledAppCache;
import com.fennovo.android.agent.InstalledAppCache.AppEntry;
import com.fennovo.android.agent.MainApplication;
import com.fennovo.android.agent.R;
import com.fennovo.android.agent.database.DatabaseManager;
import com.fennovo.android.agent.error.MdmException;
import com.fennovo.android.agent.handler.RestrictionHandler;
import com.fennovo.android.agent.model.ComplianceRule;
import com.fennovo.android.agent.model.ContentManagementPayload;
import com.fennovo.android.agent.model.DeviceCompliance;
import com.fennovo.android.agent.model.FindMyDevicePayload;
import com.fennovo.android.agent.model.GeoLocationFence;
import com.fennovo.android.agent.model.LocationTrackingPayload;
import com.fennovo.android.agent.model.ProfilePayloadHeader;
import com.fennovo.android.agent.compliance.ComplianceParser;
import com.fennovo.android.agent.preferences.AgentPreferences;
import com.fennovo.android.agent.services.FindMyDeviceService;
import com.fennovo.android.agent.ui.GoogleServiceUpdateActivity;
import com.fennovo.android.agent.ui.LocationEnablerActivity;
import com.fennovo.android.agent.utils.helper.DeviceKeyHelper;
import com.fennovo.android.agent.utils.helper.PackageInfoHelper;
import com.fennovo.android.madp.logging.AppLogger;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.StringUtils;

public final class CommonUtils {
	private static final String TAG = "Common";


	/**
	 * Throws MdmException when the context or the payload is null, before anything is sent.
	 */
	public static void broadcastUpdatedPayload(Context context, ContentManagementPayload cmPayload) throws MdmException {

		if (context == null) {
			AppLogger.error("Common", "Context is null, cannot broadcast payload to 1MDocs");
			throw new MdmException("Context is null, cannot broadcast payload to 1MDocs");
		}

		if (cmPayload == null) {
			AppLogger.error("Common", "AccountType is null, cannot broadcast to 1MDocs");
			throw new MdmException("AccountType is null, cannot broadcast payload to 1MDocs");
		}
		if (!hasManagedApplication(context, "com.fennovo.android.docs")) {
			AppLogger.info(TAG, "Broadcasting Updated payload to OneM Docs app");
			Intent packageDetailsIntent = new Intent();
			packageDetailsIntent.setAction("fennovo.intent.action.android.OneMDocs_UPDATE_CONFIGURATION");
			packageDetailsIntent.setComponent(new ComponentName("com.fennovo.android.docs",
					"com.fennovo.android.docstore.ui.receivers.FennoVoReceiver"));
			packageDetailsIntent.putExtra("UpdatedPayload", cmPayload.getParcelable());

			PackageInfoHelper packageInfoHelper = new PackageInfoHelper(context);
			// Docs builds with version code 4 or higher get the broadcast only if they hold the
			// enterprise permission. Older builds get it without a permission.
			if (packageInfoHelper.getAppVersionCode("com.fennovo.android.docs") >= 4) {
				context.getApplicationContext().sendBroadcast(packageDetailsIntent,
						"com.fennovo.admin.SECURE_ENTERPRISE");
			} else {
				context.getApplicationContext().sendBroadcast(packageDetailsIntent);
			}
		}
	}

	/**
	 * Only the first active profile is consulted.
	 */
	public static boolean hasLocationTrackingPayload(Context context) {
		DatabaseManager dbMgr = DatabaseManager.getInstance(context);
		List<ProfilePayloadHeader> payloads = dbMgr.getActiveProfiles();

		boolean isTrackingEnabled = false;
		if (payloads != null && payloads.size() > 0) {
			ProfilePayloadHeader payloadHeader = payloads.get(0);
			List<LocationTrackingPayload> cmPayloads = dbMgr.getLocationTrackingForProfile(payloadHeader);
			if (cmPayloads != null && cmPayloads.size() > 0) {
				isTrackingEnabled = true;
			}
		}
		return isTrackingEnabled;
	}

	/**
	 * Header names match only in their exact form or all in lower case, for example
	 * "x-end-of-life"; any other casing is treated as absent.
	 */
	public static void processUpdateHeaders(Map<String, String> headers, AgentPreferences agentPrefs) {
		if (headers.keySet().contains("X-End-Of-Life") || headers.keySet()
				.contains("X-End-Of-Life".toLowerCase())) {
			AppLogger.info(TAG, "headers contains END-OF-LIFE header");
			AppLogger.info(TAG, "END-OF-LIFE header found, asking user to update agent");
			// End-of-life replaces a pending update-available alarm before its own alarm is
			// scheduled.
			if (agentPrefs.isAgentUpdateInitiated()) {
				AppLogger.info(TAG, "Alarm for AGENT-UPDATE-AVAILABLE already initiated, so removing that alarm");
				MainApplication.getInstance2().cancelAgentUpdate("AGENT_UPDATE_AVAILABLE");
			}
			if (!agentPrefs.isEndOfLifeInitiated()) {
				AppLogger.info(TAG, "Initiating alarm for END-OF-LIFE");
				MainApplication.getInstance2().scheduleAgentUpdate("AGENT_END_OF_LIFE");
			}
		} else {
			AppLogger.info(TAG, "headers does not contain END-OF-LIFE header");
			if (agentPrefs.isEndOfLifeInitiated()) {
				AppLogger.info(TAG, "Removing alarm for END-OF-LIFE");
				MainApplication.getInstance2().cancelAgentUpdate("AGENT_END_OF_LIFE");
			}
		}

		if (headers.keySet().contains("X-Latest-Agent-Version") || headers.keySet()
				.contains("X-Latest-Agent-Version".toLowerCase())) {
			AppLogger.info(TAG, "headers contains AGENT-UPDATE-AVAILABLE header");
			AppLogger.info(TAG, "AGENT-UPDATE-AVAILABLE header found, checking the agent version");

			// The exact-case value is preferred, and the lower-case key is the fallback.
			String agentVersionValue = headers.get("X-Latest-Agent-Version");
			if (StringUtils.isEmpty(agentVersionValue)) {
				agentVersionValue = headers.get("X-Latest-Agent-Version".toLowerCase());
			}

			// The version code is expected inside parentheses, e.g. "name (code)"
			String[] versionArray = agentVersionValue.split("\\(");
			if (versionArray != null || versionArray.length > 0) {
				// The value must hold an integer after "(", as in "2.5 (41)": splitting on "("
				// gives "2.5 " and "41)", and removing ")" leaves 41. A value without "(" or with
				// a non-numeric code throws here.
				int latestVersionCode = Integer.parseInt(versionArray[1].replaceAll("\\)", ""));
				// Only equality counts as up to date, so any other code, older or newer, is
				// handled as an available update.
				if (MainApplication.getInstance2().getVersionCode() == latestVersionCode) {
					AppLogger.debug(TAG, "current version code and version code from server matched, nothing to do");
					if (agentPrefs.isAgentUpdateInitiated()) {
						AppLogger.debug(TAG, "Removing alarm for agent update with action: AGENT_UPDATE_AVAILABLE");
						MainApplication.getInstance2().cancelAgentUpdate("AGENT_UPDATE_AVAILABLE");
					}
				} else {
					AppLogger.debug(TAG, "current version code and version code from server did not match.");
					// An update alarm is never scheduled while the end-of-life alarm is active, so
					// end-of-life takes precedence, and neither alarm is scheduled twice.
					if (!agentPrefs.isEndOfLifeInitiated() && !agentPrefs.isAgentUpdateInitiated()) {
						AppLogger.info(TAG, "Initiating alarm for AGENT-UPDATE-AVAILABLE");
						MainApplication.getInstance2().scheduleAgentUpdate("AGENT_UPDATE_AVAILABLE");
					} else {
						AppLogger.info(TAG, "Alarm for agent update already scheduled, not initiating again.");
					}
				}
			}

		}
	}

	/**
	 * Asks for a geofence removal key. Only a key that consumeDeviceKey accepts lifts the fence,
	 * and a rejected key shows an alert.
	 */
	public static void showGeofenceRemovalDialog(final Context context) {
		Log.d(TAG, "Showing dialog for key");

		final AgentPreferences agentPrefs = new AgentPreferences(context);
		AlertDialog.Builder alert = new AlertDialog.Builder(context);
		alert.setTitle(context.getResources().getString(R.string.text_enter_geofence_removal_key));
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		final EditText input = new EditText(context);
		layout.addView(input);
		alert.setView(layout);

		alert.setCancelable(false);
		alert.setPositiveButton(context.getResources().getString(android.R.string.ok), new DialogInterface
				.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				String value = input.getText().toString();

				// Empty input opens a fresh dialog instead of closing, and the dialog cannot be
				// dismissed by back or an outside touch.
				if (StringUtils.isEmpty(value)) {
					showGeofenceRemovalDialog(context);
				} else if (consumeDeviceKey(context, value)) {
					// The order matters here: the fence exit is applied first, then the key use is
					// reported with the time read back from the stored key, and only then is a new
					// key requested.
					new RestrictionHandler(context).handleFenceExit();
					String resolvedBy = DatabaseManager.getInstance(context).getDeviceKeysByKey(value).getUsedWhen();
					DeviceKeyHelper keyHelper = new DeviceKeyHelper(context);
					String keyResolveXml = keyHelper.buildDeviceKeyXml(value, "Geo-fence Removal",
							resolvedBy);
					new DeviceKeyHelper(context).enqueueDeviceUpload(context, "DeviceAgentKeyModule", "DeviceAgentKey",
							keyResolveXml);

					Toast.makeText(context, context.getString(R.string.msg_fence_removed), Toast.LENGTH_LONG).show();

					AppLogger.debug(TAG, "Requesting server for new token generation");
					// The reason is stored before the new-key request starts.
					agentPrefs.setTokenUsedReason("fence-removal");
					new SilentDeviceKeyRequestTask(context, agentPrefs).execute();
				} else {
					AppLogger.error(TAG, "Invalid geo-fence removal key entered by user");
					CommonUtils.showAlertDialog(context, context.getResources()
							.getString(R.string.fennovo_alert), context.getResources()
							.getString(R.string.error_invalid_geofence_removal_key));
				}
			}
		});

		alert.setNegativeButton(context.getResources().getString(android.R.string.cancel), new DialogInterface
				.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
			}
		});
		alert.create().show();
	}

	/**
	 * Only the first active profile's fences are checked, and the type must equal "Address Based"
	 * exactly.
	 */
	public static boolean hasAddressBasedGeofence(Context context) {
		boolean hasAddressBasedGeofence = false;
		List<ProfilePayloadHeader> profiles = DatabaseManager.getInstance(context).getActiveProfiles();
		if (profiles != null && profiles.size() > 0) {
			List<GeoLocationFence> fenceList = DatabaseManager.getInstance(context).getGeoFencesForProfile(
					profiles.get(0).getId());
			if (fenceList != null && fenceList.size() > 0) {
				for (GeoLocationFence geofence : fenceList) {
					if (geofence.getFenceType().equals("Address Based")) {
						hasAddressBasedGeofence = true;
						break;
					}
				}
			}
		}
		return hasAddressBasedGeofence;
	}

	/**
	 * Gets the location mode.
	 *
	 * @return the location mode
	 */
	@SuppressLint("NewApi")
	public static int getLocationMode(Context context) {
		// Stays off when the setting is missing or no provider is listed.
		int locationMode = Settings.Secure.LOCATION_MODE_OFF;
		// From KitKat the mode is read directly. Earlier releases derive it from the
		// allowed-providers string.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
			try {
				locationMode = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE);
			} catch (SettingNotFoundException e) {
				AppLogger.error("Common", "Exception while getting location mode: " + e.getMessage(),
						e);
			}
		} else {
			String locationProviders = Settings.Secure.getString(context.getContentResolver(), Settings.Secure
					.LOCATION_PROVIDERS_ALLOWED);
			if (!TextUtils.isEmpty(locationProviders)) {
				if (locationProviders.contains(LocationManager.GPS_PROVIDER) && locationProviders.contains(
						LocationManager.NETWORK_PROVIDER)) {
					// Both gps and network providers are enabled
					locationMode = Settings.Secure.LOCATION_MODE_HIGH_ACCURACY;
				} else if (locationProviders.contains(LocationManager.GPS_PROVIDER)) {
					// gps provider is enabled
					locationMode = Settings.Secure.LOCATION_MODE_SENSORS_ONLY;
				} else if (locationProviders.contains(LocationManager.NETWORK_PROVIDER)) {
					// network provider is enabled
					locationMode = Settings.Secure.LOCATION_MODE_BATTERY_SAVING;
				}
			}
		}

		return locationMode;
	}

	/**
	 * Reports whether the device has a GPS provider at all. getAllProviders also lists disabled
	 * providers, so the user's location setting does not affect the result.
	 */
	public static boolean isGpsProviderEnabled() {
		LocationManager manager = (LocationManager) MainApplication.getContext().getSystemService(Context
				.LOCATION_SERVICE);
		List<String> allProviders = manager.getAllProviders();
		boolean enabled = false;
		if (allProviders != null && allProviders.size() > 0) {
			if (allProviders.contains(LocationManager.GPS_PROVIDER)) {
				enabled = true;
			}
		}
		return enabled;
	}


	/**
	 * Return the list of other applications which request the mock location permission
	 *
	 * @return the list of packages requesting the mock location permission.
	 */
	public static final List<String> getMockLocationApps() {
		// This app's own package is never listed. A package that disappears during the scan is
		// logged and skipped.
		List<String> mockLocationApps = new ArrayList<String>();

		final PackageManager pm = MainApplication.getContext().getPackageManager();
		List<ApplicationInfo> packages = pm.getInstalledApplications(PackageManager.GET_META_DATA);
		for (ApplicationInfo packageInfo : packages) {
			try {
				PackageInfo packageinfo = pm.getPackageInfo(packageInfo.packageName, PackageManager.GET_PERMISSIONS);

				String[] requestedPermissions = packageinfo.requestedPermissions;
				if (requestedPermissions != null) {
					for (int i = 0; i < requestedPermissions.length; i++) {
						if (requestedPermissions[i].equals("android.permission.ACCESS_MOCK_LOCATION") && !packageInfo
								.packageName.equals(MainApplication.getContext().getPackageName())) {
							mockLocationApps.add(packageInfo.packageName);

						}
					}
				}
			} catch (NameNotFoundException e) {
				AppLogger.error(TAG, e.getMessage(), e);
			}
		}
		return mockLocationApps;
	}

	/**
	 * Return whether mock location is enabled or not in the device
	 *
	 * @return true if mock location is enabled or else false.
	 */
	public static final boolean isMockLocationEnabled() {
		String isMockLocation = Settings.Secure.getString(MainApplication.getContext().getContentResolver(),
				Settings.Secure.MOCK_LOCATION);
		// Only the value "1" counts as enabled.
		return isMockLocation.equals("1");
	}

	/**
	 * An entry counts only if it is on the Blacklisted list and currently installed. The
	 * compliance XML is parsed again on every call.
	 */
	public static List<AppEntry> getBlacklistedApps() {
		List<AppEntry> blacklistedApps = new ArrayList<>();
		AgentPreferences prefs = new AgentPreferences(MainApplication.getInstance2());
		ComplianceParser complianceParser = new ComplianceParser(prefs.getAppComplianceXml());
		HashMap<String, ArrayList<AppEntry>> complianceMap = complianceParser.getComplianceLists();
		if (complianceMap.size() > 0) {
			if (complianceMap.get("Blacklisted") != null) {
				List<AppEntry> apps = complianceMap.get("Blacklisted");
				for (AppEntry entry : apps) {
					if (InstalledAppCache.getInstance().containsPackage(entry.packageName)) {
						blacklistedApps.add(entry);
					}
				}
			} else {
				AppLogger.debug(TAG, "No blacklisted apps found");
			}
		}
		return blacklistedApps;
	}

	/**
	 * Same test as getBlacklistedApps, but it stops at the first installed match.
	 */
	public static boolean hasBlacklistedApps() {
		boolean hasApps = false;
		AgentPreferences prefs = new AgentPreferences(MainApplication.getInstance2());
		ComplianceParser complianceParser = new ComplianceParser(prefs.getAppComplianceXml());
		HashMap<String, ArrayList<AppEntry>> complianceMap = complianceParser.getComplianceLists();
		if (complianceMap.size() > 0) {
			if (complianceMap.get("Blacklisted") != null) {
				List<AppEntry> apps = complianceMap.get("Blacklisted");
				for (AppEntry entry : apps) {
					if (InstalledAppCache.getInstance().containsPackage(entry.packageName)) {
						hasApps = true;
						break;
					}
				}
			} else {
				AppLogger.debug(TAG, "No blacklisted apps found");
			}
		}
		return hasApps;
	}

	/**
	 * The opposite of the blacklist: recommended entries count only while they are not installed.
	 */
	public static List<AppEntry> getRecommendedApps() {
		List<AppEntry> recommendedApps = new ArrayList<>();
		AgentPreferences prefs = new AgentPreferences(MainApplication.getInstance2());
		ComplianceParser complianceParser = new ComplianceParser(prefs.getAppComplianceXml());
		HashMap<String, ArrayList<AppEntry>> complianceMap = complianceParser.getComplianceLists();
		if (complianceMap.size() > 0) {
			if (complianceMap.get("Recommended") != null) {
				List<AppEntry> apps = complianceMap.get("Recommended");
				for (AppEntry entry : apps) {
					if (!InstalledAppCache.getInstance().containsPackage(entry.packageName)) {
						recommendedApps.add(entry);
					}
				}
			} else {
				AppLogger.debug(TAG, "No Recommended apps found");
			}
		}
		return recommendedApps;
	}

	public static boolean hasRecommendedApps() {
		boolean hasApps = false;
		AgentPreferences prefs = new AgentPreferences(MainApplication.getInstance2());
		ComplianceParser complianceParser = new ComplianceParser(prefs.getAppComplianceXml());
		HashMap<String, ArrayList<AppEntry>> complianceMap = complianceParser.getComplianceLists();
		if (complianceMap.size() > 0) {
			if (complianceMap.get("Recommended") != null) {
				List<AppEntry> apps = complianceMap.get("Recommended");
				for (AppEntry entry : apps) {
					if (!InstalledAppCache.getInstance().containsPackage(entry.packageName)) {
						hasApps = true;
						break;
					}
				}
			} else {
				AppLogger.debug(TAG, "No Recommended apps found");
			}
		}
		return hasApps;
	}

	/**
	 * True only when the package is installed and its versionName equals the required text
	 * exactly. A null on either side does not throw.
	 */
	public static boolean matchesAppValue(String packageName, String apprequiredversion) {
		return InstalledAppCache.getInstance().containsPackage(packageName) && StringUtils.equals(InstalledAppCache
				.getInstance().findAppByPackage(packageName).versionName, apprequiredversion);
	}

	/**
	 * The pattern is day, English month abbreviation, year and a 12-hour time with an AM/PM
	 * marker. Locale.US keeps the month and marker names independent of the device locale. The
	 * time is read in the default time zone, and unparsable text returns 0.
	 */
	public static long parseDateToMillis(String dateString) {
		long timeInMillis = 0L;
		try {
			SimpleDateFormat format = new SimpleDateFormat("d-MMM-yyyy hh:mm aa", Locale.US);
			Date date = format.parse(dateString);
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(date);
			timeInMillis = calendar.getTimeInMillis();
		} catch (ParseException e) {
			// an unparsable date yields 0
		}
		return timeInMillis;
	}

	/**
	 * Only receivers holding the enterprise permission get this broadcast.
	 */
	public static void broadcastAddExcuseApps(Context context, ArrayList<String> packageList,
											  boolean removeFromMobileSecurity) {
		Intent intent = new Intent("com.fennovo.agent.appblocker.ADD_EXCUSE_APPS");
		intent.putStringArrayListExtra("PACKAGE_NAME_LIST", packageList);
		intent.putExtra("REMOVE_EXCUSE_APP", removeFromMobileSecurity);
		context.sendBroadcast(intent, "com.fennovo.admin.SECURE_ENTERPRISE");
	}

	private static void broadcastRemoveExcuseApp(Context context, String packageName) {
		Intent intent = new Intent("com.fennovo.agent.appblocker.REMOVE_EXCUSE_APPS");
		intent.putExtra("PACKAGE_NAME", packageName);
		context.sendBroadcast(intent, "com.fennovo.admin.SECURE_ENTERPRISE");
	}

	/**
	 * Status 1 is the non-compliant value, and the scan stops at the first one.
	 */
	public static boolean hasNonCompliantDevice(Context context) {
		boolean hasNonCompliantDevice = false;
		DatabaseManager dbMgr = DatabaseManager.getInstance(context);
		List<DeviceCompliance> compliantList = dbMgr.getAllDeviceCompliance();
		if (compliantList != null && compliantList.size() > 0) {
			for (DeviceCompliance compliance : compliantList) {
				if (compliance.getComplianceStatus() == 1) {
					hasNonCompliantDevice = true;
					AppLogger.debug(TAG, "Device found non compliant for compliance: " + compliance.toString());
					break;
				} else {
					AppLogger.debug(TAG, "Device found compliant for compliance: " + compliance.toString());
				}
			}
		}
		return hasNonCompliantDevice;
	}

	public static boolean hasComplianceRules(Context context) {
		boolean hasComplianceRules = false;
		DatabaseManager dbMgr = DatabaseManager.getInstance(context);
		List<ComplianceRule> complianceRules = dbMgr.getAllComplianceRules();
		if (complianceRules != null && complianceRules.size() > 0) {
			hasComplianceRules = true;
		}
		return hasComplianceRules;
	}

	public static boolean hasHeartbeatSkippedRule(Context context) {
		boolean hashHearbeatSkippedrule = false;
		DatabaseManager dbMgr = DatabaseManager.getInstance(context);
		List<ComplianceRule> complianceRules = dbMgr.getAllComplianceRules();
		if (complianceRules != null && complianceRules.size() > 0) {
			for (ComplianceRule complianceRule : complianceRules) {
				// The rule type is compared without regard to case.
				if (StringUtils.equalsIgnoreCase(Constants.COMPLIANCE_TYPE.HEARTBEAT_SKIPPED.getType(),
						complianceRule.getCompliance())) {
					hashHearbeatSkippedrule = true;
					break;
				}
			}
		}
		return hashHearbeatSkippedrule;
	}

	/**
	 * A violation needs both non-compliant status 1 and a lock-container flag of 1 on the same
	 * record.
	 */
	public static boolean hasLockedContainerViolation(Context context) {
		boolean hashContainerViolation = false;
		DatabaseManager dbMgr = DatabaseManager.getInstance(context);
		List<DeviceCompliance> complianceStatusList = dbMgr.getAllDeviceCompliance();
		if (complianceStatusList != null && complianceStatusList.size() > 0) {
			for (DeviceCompliance deviceCompliance : complianceStatusList) {
				if (deviceCompliance.getComplianceStatus() == 1
						&& deviceCompliance.isLockContainer() == 1) {
					hashContainerViolation = true;
					break;
				}
			}
		}
		return hashContainerViolation;
	}

	public static boolean hasBatteryPercentageRule() {
		boolean hasBatteryPercentageRule = false;
		DatabaseManager dbMgr = DatabaseManager.getInstance(MainApplication.getInstance2());
		List<ComplianceRule> batteryRules = dbMgr.getComplianceRulesByCompliance(Constants.COMPLIANCE_TYPE
				.BATTERY_PERCENTAGE.getType());
		if (batteryRules != null && batteryRules.size() > 0) {
			hasBatteryPercentageRule = true;
		}
		return hasBatteryPercentageRule;
	}

	public static float getBatteryPercentage(Context context) {
		// A null receiver only returns the sticky battery intent and registers nothing.
		Intent batteryStatus = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		int level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
		int scale = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
		// This is a fraction from 0 to 1: level 45 with scale 100 gives 0.45, logged as 45. If
		// both extras are missing, -1 / -1 gives 1.0.
		float batteryPct = level / (float) scale;
		AppLogger.debug(TAG, "Current battery percentage: " + (batteryPct * 100));
		return batteryPct;
	}

	public static int getAutoTimeSetting() {
		int autoTimeSetting = 0;
		// Settings.Global holds this from Jelly Bean MR1 on. An unset value reads as 0.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			autoTimeSetting = Settings.Global.getInt(MainApplication.getContext().getContentResolver(),
					Settings.Global.AUTO_TIME, 0);
		} else {
			autoTimeSetting = Settings.System.getInt(MainApplication.getContext().getContentResolver(),
					Settings.System.AUTO_TIME, 0);
		}
		return autoTimeSetting;
	}

	public static final String getTimeZoneName() {
		// The daylight name comes first, then the standard name, separated by a space.
		return String.valueOf(TimeZone.getDefault().getDisplayName(true, TimeZone.LONG)) + " " + TimeZone.getDefault
				().getDisplayName(false, TimeZone.LONG);
	}

	public static final String getTimeZoneId() {
		return TimeZone.getDefault().getID();

	}

	/**
	 * Reads the payload list held on the first active profile header, not the per-profile database
	 * query used by hasLocationTrackingPayload.
	 */
	public static LocationTrackingPayload getLocationTrackingPayload(Context context) {
		DatabaseManager dbManager = DatabaseManager.getInstance(context);
		List<ProfilePayloadHeader> payloadHeaderList = dbManager.getActiveProfiles();
		LocationTrackingPayload trackingPayload = null;
		if (payloadHeaderList != null && payloadHeaderList.size() > 0) {
			ProfilePayloadHeader payloadHeader = payloadHeaderList.get(0);
			if (payloadHeader.getmLocationTrackingPayload() != null && payloadHeader.getmLocationTrackingPayload()
					.size() > 0) {
				trackingPayload = payloadHeader.getmLocationTrackingPayload().get(0);
			}
		}
		return trackingPayload;
	}

	public static void showLocationEnablerActivity(Context context, String action) {
		String currentTopPackage = ProcessUtils.getTopPackageName();
		AppLogger.debug(TAG, "Current top package: " + currentTopPackage);

		// The activity is not started while a Google Play services screen is in front, so a second
		// location prompt is not stacked over it.
		if (!StringUtils.equalsIgnoreCase(currentTopPackage, "com.google.android.gms.ui")
				&& !StringUtils.equalsIgnoreCase(currentTopPackage, "com.google.android.gms")) {
			AppLogger.info(TAG, "### location service is off, starting activity for enabling location service");
			Intent intent = new Intent(context, LocationEnablerActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra(Constants.INTENT_EXTRA_ACTION_SOURCE, action);
			context.startActivity(intent);
		} else {
			AppLogger.debug(TAG, "Current top package is google location, not starting activity again");
		}
	}

	/**
	 * Whether location tracking is required or not
	 *
	 * @return true if the location mode is not high accuracy and an address based fence, a location tracking
	 * payload or find my device is present, or else returns false.
	 */
	public static boolean isLocationTrackingRequired(Context context) {
		// In high-accuracy mode nothing more is required. Otherwise tracking is needed if any of
		// the three location features is active.
		if (Settings.Secure.LOCATION_MODE_HIGH_ACCURACY != CommonUtils.getLocationMode(context)) {
			boolean hasAddressBasedFence = CommonUtils.hasAddressBasedGeofence(context);
			LocationTrackingPayload locationTrackingPayload = CommonUtils.getLocationTrackingPayload(MainApplication
					.getContext());
			boolean isFindMyDeviceEnabled = CommonUtils.isFindMyDeviceAllowed2(MainApplication.getContext());
			if (locationTrackingPayload != null || hasAddressBasedFence || isFindMyDeviceEnabled) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Starts the Find My Device service.
	 *
	 * @param context the context
	 */
	public static final void startFindMyDeviceService(Context context) {
		Intent findMyDeviceIntent = new Intent(context, FindMyDeviceService.class);
		findMyDeviceIntent.setAction("com.fennovo.android.agent.ACTION_FIND_MY_DEVICE");
		context.startService(findMyDeviceIntent);
	}

	/**
	 * Checks if the Find My Device is allowed or not
	 *
	 * @param context Application context
	 * @return True if allowed, False otherwise
	 */
	public static final boolean isFindMyDeviceAllowed2(Context context) {
		// Profile id 0 is treated as no active profile. Only the first payload's flag is used.
		boolean findMyDevice = false;
		DatabaseManager dbManager = DatabaseManager.getInstance(context);
		int profileId = dbManager.getActiveProfileId();
		if (profileId != 0) {
			List<FindMyDevicePayload> myDevicePayloads = dbManager.getFindMyDevicePayloads(profileId);
			if (myDevicePayloads != null && myDevicePayloads.size() > 0) {
				findMyDevice = myDevicePayloads.get(0).isFindMyDeviceAllowed();
			}
		}
		return findMyDevice;
	}

	/**
	 * Hours are not wrapped at 24. For example, 3,725,000 ms gives 1 h, 62 - 60 = 2 min and 3725 -
	 * 3720 = 5 s, which is "01:02:05", and 90,000,000 ms gives "25:00:00".
	 */
	public static String formatElapsedTime(long millis) throws ParseException {
		return String.format("%02d:%02d:%02d", TimeUnit.MILLISECONDS.toHours(millis),
				TimeUnit.MILLISECONDS.toMinutes(millis) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours
						(millis)), TimeUnit.MILLISECONDS.toSeconds(millis) - TimeUnit.MINUTES.toSeconds(TimeUnit
						.MILLISECONDS
						.toMinutes(millis)));
	}

	/**
	 * Uses a 12-hour clock in the default locale and time zone.
	 */
	public static final String formatTimeOfDay(long timeInMillis) {
		Date date = new Date(timeInMillis);
		SimpleDateFormat format = new SimpleDateFormat("hh:mm aa");
		return format.format(date);
	}

	public static void checkGooglePlayServices(Context context) {
		String currentStatus = null;
		int status = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context);
		switch (status) {
			case ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED:
				currentStatus = Constants.GOOGLE_PLAY_SERVICE_STATUS.UPDATE_REQUIRED.getStatus();
				break;
			case ConnectionResult.SERVICE_MISSING:
				currentStatus = Constants.GOOGLE_PLAY_SERVICE_STATUS.INSTALL_REQUIRED.getStatus();
				break;
			case ConnectionResult.SUCCESS:
				currentStatus = Constants.GOOGLE_PLAY_SERVICE_STATUS.SUCCESS.getStatus();
				break;
			// Any status other than update-required or success is treated as needing an install.
			default:
				currentStatus = Constants.GOOGLE_PLAY_SERVICE_STATUS.INSTALL_REQUIRED.getStatus();
				break;
		}
		if (!StringUtils.equals(currentStatus, Constants.GOOGLE_PLAY_SERVICE_STATUS.SUCCESS.getStatus())) {
			//get application global context
			MainApplication appInstance = MainApplication.getInstance2();
			AppLogger.debug(MainApplication.TAG, "Creating pending intent for update Google play service");
			Intent startGooglePlayServiceUpdateIntent = new Intent(MainApplication.getInstance2(),
					GoogleServiceUpdateActivity.class);
			startGooglePlayServiceUpdateIntent.putExtra("play_service_status", currentStatus);
			AlarmManager googlePlayServiceAlarmMgr = (AlarmManager) MainApplication.getInstance2().getSystemService
					(Context.ALARM_SERVICE);
			// Request code 0 with FLAG_CANCEL_CURRENT replaces any earlier pending intent, so
			// repeated calls keep a single hourly alarm with the latest status extra. The alarm
			// first fires now and wakes the device.
			PendingIntent googlePlayServiceAlaramPendingIntent = PendingIntent.getActivity(appInstance, 0,
					startGooglePlayServiceUpdateIntent, PendingIntent.FLAG_CANCEL_CURRENT);
			googlePlayServiceAlarmMgr.setRepeating(AlarmManager.RTC_WAKEUP, Calendar.getInstance().getTimeInMillis(),
					AlarmManager.INTERVAL_HOUR, googlePlayServiceAlaramPendingIntent);
		}
	}
}

package com.fennovo.android.agent.plistparser;

import com.fennovo.android.agent.model.VPNNetworkPayload;
import com.fennovo.android.madp.logging.MadpLog;

import java.util.ArrayList;

/**
 * Holds the key and value strings used when reading profile payloads, plus a lenient int
 * conversion. Changing a string value changes the key it stands for; renaming a constant does not.
 */
public final class ProfilePayloadParser {

	/**
	 * Starts as null and nothing in this class fills it, so any reader must check for null before
	 * iterating.
	 */
	ArrayList<VPNNetworkPayload> vpnNetworkPayloads = null;

	// Parses the object's string form as an integer; falls back to defValue when it is null or not a number.
	private static int toInt(Object value, int defValue) {
		// A null value never reaches toString(); it takes the logged default path instead.
		if (value != null) {
			try {
				// Integer.valueOf parses the text exactly: "42" gives 42, but " 42", "42.0" or
				// "3000000000" throw. The throw happens before the assignment, so defValue still
				// holds the caller's default.
				defValue = Integer.valueOf(value.toString());
			} catch (Throwable e) {
				// Catching Throwable means any parse failure yields the default instead of
				// propagating. The logged defValue is the unchanged default.
				MadpLog.d("ProfilePayloadParser",
						"Unable to convert to Integer: " + value.toString() + ", returning defValue: " + defValue);
			}
		} else {
			MadpLog.d("ProfilePayloadParser", "object is null, returning defValue: " + defValue);
		}
		// Returns either the parsed number or the untouched default, so callers cannot tell a
		// parsed value equal to the default from a failed parse.
		return defValue;
	}

	/**
	 * Keys are grouped by payload kind. The same string can appear in several groups, for example
	 * "CommandUUID", "AppIdentifier" and "Wallpaper".
	 */
	public static final class TagValue {

		/**
		 * This is a payload-level key that applies to any type, so it sits outside Type.
		 */
		public static final String PAYLOAD_REMOVAL_DISALLOWED = "PayloadRemovalDisallowed";

		/**
		 * Payload type identifiers. Most follow the "com.android.<feature>" form, and a payload is
		 * recognised by this exact string.
		 */
		public static final class Type {

			public static final String AFW_SYSTEM_APPS 			= "com.android.afw.system.apps";
			public static final String APPLOCK					= "com.android.app.lock";
			public static final String APP_WRAP_RESTRICTION		= "com.android.appwrapping.applicationaccess";

			public static final String VPN 						= "com.android.vpn.managed";
			public static final String PASSCODE 				= "com.android.mobiledevice.passwordpolicy";
			public static final String APP_WRAP_PASSCODE 		= "com.android.mobiledevice.appwrapping.passwordpolicy";
			public static final String APP_WRAP_SSO 			= "com.android.appwrapping.sso";
			public static final String RESTRICTION 				= "com.android.applicationaccess";
			public static final String GEOFENCE 				= "com.android.geofence.managed";
			public static final String RESTRICTEDAPPS 			= "com.android.geofence.restrictedapps";
			public static final String GEOFENCE_PRIORITY 		= "com.android.geofence.priority.managed";
			/**
			 * Same value as GEOFENCE, so a time-based fence and a geofence cannot be told apart by
			 * type string alone. Both also cannot be case labels in one switch, because the
			 * compiler rejects duplicate constant labels.
			 */
			public static final String TIME_BASED_FENCE 		= "com.android.geofence.managed";
			public static final String BOOKMARKS 				= "com.android.webClip.managed";
			public static final String EXCHANGE 				= "com.android.eas.account";
			public static final String CARDDAV 					= "com.android.carddav.account";
			public static final String CALDAV 					= "com.android.caldav.account";
			public static final String EMAIL 					= "com.android.mail.managed";
			public static final String MTM 						= "com.android.mtm";
			public static final String LOCATION_TRACKING 		= "com.android.location.tracking";
			public static final String FIND_MY_DEVICE 			= "com.android.find.my.device";
			public static final String KIOSK 					= "com.android.kiosk.managed";
			public static final String DEVICE_WALLPAPER 		= "com.android.wallpaper.managed";
			public static final String WIFI 					= "com.android.wifi.managed";
			public static final String CREDENTIAL               = "com.android.credential.managed";
			/**
			 * Unlike the other type strings, this is a bare word with no "com.android." prefix.
			 */
			public static final String CONFIGURATION            = "Configuration";


		}

		public static final class ConfigurationFeatures {
			public static final String EXCHANGE_LINKS_SECURE_BROWSER_ONLY = "ExchangeLinksSecureBrowserOnly";
			public static final String EXCHANGE_ATTACHMENT_SECURE_VIEWER_ONLY = "ExchangeAttachmentSecureViewerOnly";
			public static final String LINKS_SECURE_BROWSER_ONLY = "LinksSecureBrowserOnly";
			public static final String ATTACHMENT_SECURE_VIEWER_ONLY = "AttachmentSecureViewerOnly";
		}

		/**
		 * Only silences the IDE suggestion to narrow these constants' visibility; it has no
		 * runtime effect.
		 */
		@SuppressWarnings("WeakerAccess")
		public static final class AFWSystemApp {
			public static final String KEY_SYSTEM_APPS = "SystemApps";
			public static final String KEY_APP_IDENTIFIER = "AppIdentifier";
			public static final String KEY_APP_NAME = "AppName";
			public static final String KEY_PERMISSION_GRANT_STATE = "AppPermissionsPolicy";
		}



		public static final class DeviceCompliance{
			public static final String COMPLIANCE_CONDITION = "ComplianceCondition";
			public static final String COMPLIANCE_IDENTIFIER = "ComplianceIdentifier";
			public static final String COMPLIANCE_NAME = "ComplianceName";
			public static final String VERSION = "Version";
			public static final String COMMAND_UUID = "CommandUUID";
			public static final String COMPLIANCE_ACTION = "Action";
			public static final String LOCK_CONTAINER = "LockContianer";
			public static final String RULE_VERSION = "RuleVersion";

		}

		public static final class FindMyDevice{
			public static final String FIND_MY_DEVICE = "FindMyDevice";
		}

		public static final class RemoteControl{
			public static final String SERVER_URL = "ServerUrl";
			public static final String REMOTE_CONTROL_REASON = "RemoteControlReason";
			public static final String SCHEDULED_TIME = "ScheduledDateTime";
			public static final String USE_ENCRYPTION = "UseEncryption";
			public static final String IMAGE_QUALITY = "ImageQuality";
			public static final String IMAGE_FORMAT = "ImageFormat";
			public static final String COMMAND_UUID = "CommandUUID";
		}

		public static final class ComplianceRule{
			public static final String COMPLIANCE = "Compliance";
			public static final String ICCID = "ICCID";
			public static final String CONDITION_IDENTIFIER = "ConditionIdentifier";
			public static final String STATUS = "Status";
			public static final String FIRST_OPERAND = "FirstOperand";
			public static final String SECOND_OPERAND = "SecondOperand";
		}

		public static final class Kiosk {
			public static final String KIOSK_PLIST = "KioskPlist";
			public static final String SECURE_LAUNCHER_URL = "LauncherUrl";
			public static final String APP_IDENTIFIER = "AppIdentifier";
			public static final String APP_NAME = "AppName";
			public static final String APP_CATEGORY = "AppCategory";
			public static final String ALLOWED_APPS = "AllowedApps";
			public static final String GEOFENCE_UUID = "GeoFenceUUID";
			public static final String ALLOW_STATUS_BAR_EXPANSION = "AllowStatusBarExpansion";
			public static final String SINGLE_APP_MODE = "SingleAppMode";
			public static final String ALLOW_STATUS_BAR = "AllowStatusBar";
			public static final String ALLOW_AGENT_ICON = "AllowAgentIconOnHomeScreen";
			public static final String ALLOW_APP_CATLOG = "AllowAppCatalogIconOnHomeScreen";
			public static final String ALLOW_DIY = "AllowDIYPortalIconOnHomeScreen";
			public static final String ALLOW_CONTACTS_ICON = "AllowContactsIcon";
			public static final String ALLOW_EMAIL_CLIENT_ICON = "Allow1MEEClientIconOnHomeScreen";
			public static final String ALLOW_PHONE_ICON = "AllowPhoneIcon";
			public static final String ALLOW_SYTSEM_BAR = "AllowSystemBar";
			public static final String APP_NAME_FONT_COLOR = "AppNameFontColor";
			public static final String ALLOW_APPLICATION_SETTING = "AllowApplicationSetting";
			public static final String ALLOW_DISPLAY_SETTING = "AllowDisplaySetting";
			public static final String ALLOW_LANGUAGE_SETTING = "AllowLanguageSetting";
			public static final String ALLOW_SOUND_SETTING = "AllowSoundSetting";
			public static final String ALLOW_SECURITY_SETTING = "AllowSecuritySettings";
			public static final String ALLOW_WIFI_SETTING = "AllowWiFiSettings";
			public static final String ALLOW_BLUETOOTH_SETTING = "AllowBluetoothSetting";
			public static final String ALLOW_NAVIGATION_BAR = "AllowNavigationBar";
			public static final String ALLOW_MULTIWINDOW_MODE = "AllowMultiWindowMode";
			public static final String ALLOW_TASK_MANAGER = "AllowTaskManager";
			public static final String BLOCK_VOICE_ASSIST = "BlockVoiceAssist";
			public static final String SETTINGS_APP_NAME = "Settings";
			public static final String MODIFY_APP_NAME = "ModifyAppName";
			public static final String WALLPAPER_URL = "WallpaperUrl";
			public static final String SHOW_LAUNCHER_ICON = "ShowLauncherIcon";

			public static final String SHOW_AGENT_LAUNCHER_ICON = "ShowAgentLauncherIcon";
			public static final String WALLPAPER = "Wallpaper";
			public static final String SCREEN_COUNT = "ScreenCount";
			public static final String BLOCK_BACK_KEY = "BlockBackKey";
			public static final String BLOCK_VOLUME_UP_KEY = "BlockVolumeUpKey";
			public static final String BLOCK_VOLUME_DOWN_KEY = "BlockVolumeDownKey";
			public static final String BLOCK_CAMERA_KEY = "BlockCameraKey";
			public static final String BLOCK_POWER_KEY = "BlockPowerKey";
			public static final String BLOCK_HOME_KEY = "BlockHomeKey";
			public static final String BLOCK_MENU_KEY = "BlockMenuKey";
			public static final String BLOCK_HARDWARE_KEYS = "BlockHardwareKeys";
			public static final String BLOCK_PEEKING_NOTIFICATIONS = "BlockPeekingNotifications";
			public static final String BLOCK_ZOOM_IN = "BlockZoomIn";
			public static final String BLOCK_ZOOM_OUT = "BlockZoomOut";

		}

		/**
		 * The package-name key is the generic string "Identifier", so it has to be read from the
		 * kiosk-mode dictionary and not a shared one.
		 */
		public static final class Kiosk_Mode {
			public static final String  KIOSK_PACKAGE_NAME = "Identifier" ;
			public static final String  KIOSK_MODE_ENABLE = "IsKioskModeEnable";
		}

		public static final class Device_Wallpaper {
			public static final String DEVICE_WALLPAPER_PLIST = "DeviceWallpaperPlist";
			public static final String WALLPAPER_DATA = "Wallpaper";
			public static final String LOCK_SCREEN_WALLPAPER_DATA = "LockScreenWallpaper";
			public static final String SET_HOME_SCREEN_AS_LOCK_SCREEN_WALLPAPER = "SetHomeScreenAsLockScreenWallpaper";

		}

		public static final class RestrictedApps {
			public static final String RESTRICTED_APPS_PLIST = "RestrictedAppsPlist";
			public static final String GEOFENCE_UUID = "GeoFenceUUID";
			public static final String APP_IDENTIFIER = "AppIdentifier";
			public static final String APP_NAME = "AppName";
			public static final String APP_CATEGORY = "AppCategory";
			/**
			 * Unlike the plain keys around it, this value carries the agent's dotted package-style
			 * prefix.
			 */
			public static final String REFRESH_RESTRICTED_APPS = "com.fennovo.agent.restrictedapps.REFRESH_RESTRICTED_APPS";
			public static final String RESTRICTED_APP_KEY = "RestrictedApps";
		}

		public static final class AppWrap {
			public static final String APP_WRAP_PLIST = "AppWrapPlist";
			public static final String ALLOW_SIGNLE_SIGN_ON = "AllowSingleSignOn";
			public static final String MAX_SESSION_AGE = "MaxSessionAge";
		}

		public static final class EULA{
			public static final String EULA_NAME = "EULAName";
			public static final String EULA_DESCRIPTION = "EULADescription";
			public static final String EULA_ACCEPTED = "EULAAccepted";
			public static final String REDIRECT_URL = "RedirectURL";
		}

		public static final class GeofenceLocation {
			public static final String GEOFENCE_NAME = "GeoFenceName";
			public static final String GEOFENCE_ADDRESS = "Address";
			public static final String GEOFENCE_LATITUDE = "Latitude";
			public static final String GEOFENCE_LONGITUDE = "Longitude";
			public static final String GEOFENCE_SSID = "SSID";
			public static final String GEOFENCE_PRIORITY = "GeoFencePriority";
			public static final String RECURRENCE_PATTERN = "RecurrencePattern";
			public static final String RECURRENCE_DAYS = "RecurrencePatternDays";
			public static final String TIME_ZONE = "TimeZone";
			public static final String START_TIME = "StartTime";
			public static final String END_TIME = "EndTime";

			public static final String GEOFENCE_TYPE = "GeoFenceType";
			/**
			 * These three are values of the GEOFENCE_TYPE key, not keys. They contain a space and,
			 * for Wi-Fi, a hyphen, and must match character for character.
			 */
			public static final String GEOFENCE_TIMEBASED = "Time Based";
			public static final String GEOFENCE_ADDRESSBASED = "Address Based";
			public static final String GEOFENCE_WIFIBASED = "Wi-Fi Based";

			public static final String GEOFENCE_MAC_ADDRESS = "MACAddress";
			public static final String GEOFENCE_IP_ADDRESS = "IPAddress";
			public static final String GEOFENCE_UNIQUEID = "UniqueID";

			public static final String ACCURACY_MODE = "AccuracyMode";
			public static final String GEOFENCE_RADIUS = "Radius";


			/**
			 * Each constant's Java name is not always its pattern text. DAILY maps to "Daily", so
			 * use getName() for matching, not name() or valueOf().
			 */
			public enum RECURRENCE {
				DAILY("Daily"),
				RecurEveryWeekOn("RecurEveryWeekOn");

				private String recurrencePattern;

				RECURRENCE(String s) {
					recurrencePattern = s;
				}

				/**
				 * Returns the text as it appears in payload data, for example "RecurEveryWeekOn"
				 * for RecurEveryWeekOn.
				 */
				public final String getName() {
					return recurrencePattern;
				}
			}
		}

		public static final class UploadMsg {
			public static final String MESSAGE_TYPE = "MessageType";
			public static final String MODULE = "Module";
			public static final String PRIORITY = "Priority";
			public static final String ERROR_CODE = "ErrorCode";
			public static final String ERROR_DESCRIPTION = "ErrorDescription";
			public static final String MESSAGE_DATA = "MessageData";
			public static final String MESSAGE_CREATION_TIME = "MessageCreationTime";
			public static final String LAST_MESSAGE_UPLOAD_TIME = "LastMessageUploadTime";
			public static final String MESSAGE_UPLOAD_STATUS = "MessageUploadStatus";
		}

		public static final class CompletedMsg {
			public static final String MESSAGE_TYPE = "MessageType";
			/**
			 * This group reads the module from "MessageModule", while UploadMsg uses "Module" for
			 * the same idea.
			 */
			public static final String MESSAGE_MODULE = "MessageModule";
			public static final String MESSAGE_CREATION_TIME = "MessageCreationTime";
			/**
			 * Begins with a lowercase letter, unlike the other keys. A case-sensitive lookup of
			 * "MessageCrc" will not find it.
			 */
			public static final String MESSAGE_CRC = "messageCrc";
		}

		public static final class CalDav {
			public static final String PRINCIPLE_URL = "CalDAVPrincipleURL";
			public static final String HOST_NAME = "CalDAVAccountHostname";
			public static final String HOST_PORT = "CalDAVAccountHostPort";
			public static final String USERNAME = "CalDAVAccountUsername";
			public static final String USE_SSL = "CalDAVUseSSL";
			public static final String ACCOUNT_DESCRIPTION = "CalDAVAccountDescription";
			public static final String PREEMPTIVE_AUTHENTICATION = "CalDAVPreemptiveAuthentication";
			public static final String SYNC_INTERVAL = "CalDAVSyncInterval";
		}

		public static final class CarDDav {
			public static final String PRINCIPLE_URL = "CardDAVPrincipleURL";
			public static final String HOST_NAME = "CardDAVAccountHostname";
			public static final String HOST_PORT = "CardDAVAccountHostPort";
			public static final String USERNAME = "CardDAVAccountUsername";
			public static final String USE_SSL = "CardDAVUseSSL";
			public static final String ACCOUNT_DESCRIPTION = "CardDAVAccountDescription";
			public static final String PREEMPTIVE_AUTHENTICATION = "CardDAVPreemptiveAuthentication";
			public static final String SYNC_INTERVAL = "CardDAVSyncInterval";
		}

		public static final class LocationTracking{
			public static final String LOCATION_TRACKING_TYPE = "LocationTrackingType";
			public static final String LOCATION_TRACKING_VALUE = "LocationTrackingValue";
			public static final String LOCATION_TRACKING_START_TIME = "GeoLocationStartTime";
			public static final String LOCATION_TRACKING_END_TIME = "GeoLocationEndTime";
			public static final String LOCATION_TRACKING_RECURRENCE_PATTERN = "GeoLocationRecurrencePattern";
			public static final String LOCATION_TRACKING_RECURRENCE_DAYS = "GeoLocationRecurrencePatternDays";
			public static final String TRACK_LOCATION="TrackLocationDetails";

		}

		public static final class Mtm{
			public static final String INITIATE_SCAN = "InitiateScan";
			/**
			 * The key contains both a hyphen and an underscore: "Wi-Fi_Only".
			 */
			public static final String WIFI_ONLY = "Wi-Fi_Only";
			public static final String TIME = "Time";
			public static final String DAY = "Day";
			public static final String SCAN_SCHEDULE = "ScanSchedule";
			public static final String SCAN_DOWNLOAD_FOLDER = "ScanDownloadsFolder";
			public static final String SCAN_SDCARD = "ScanSDCard";
			public static final String ENABLE_USER_TO_MANUALLY_SCAN_DEVICE = "EnableUserToManuallyScanDevice";
			public static final String FORCEFULLY_UPDATE_AFTER_DAYS = "ForcefullyUpdateAfterDays";
			public static final String INITIATE_SCAN_VALUE = "InitiateScanValue";
			public static final String SCAN_ALL_APPLICATION = "ScanAllApplications";
			/**
			 * Same value as EXCLUDE_TRUSTED_APPS below, so both constants read the one key
			 * "ExcludeTrustedApps".
			 */
			public static final String EXCLUDED_TRUSTED_APP = "ExcludeTrustedApps";
			public static final String FORCE_INTIAL_SCAN = "ForceInitialScan";
			public static final String ENABLE_SCAN_ON_PHONE_RESTART = "EnableScanOnPhoneRestart";
			public static final String UPDATE_TIME = "UpdateTime";
			public static final String REMOVE_VIRUS_ON_DETECTION = "RemoveVirusOnDetection";



			public static final String CHECK_PUA = "CheckPUA";
			/**
			 * Duplicate of EXCLUDED_TRUSTED_APP's value, so either constant can be used in a
			 * lookup.
			 */
			public static final String EXCLUDE_TRUSTED_APPS = "ExcludeTrustedApps";
			public static final String SCAN_SCHEDULE_DETAILS = "ScanScheduleDetails";
		}

		public static final class ContentManagement {
			public static final String ALLOW_UPLOAD = "AllowUpload";
			/**
			 * The key read is "AllowUploadingOn". It holds whatever value the payload puts there,
			 * and its name says nothing of Wi-Fi.
			 */
			public static final String UPLOAD_ONLY_ON_WIFI = "AllowUploadingOn";
			public static final String ALLOW_ANY_USER_ID = "AllowAnyUserID";
			public static final String ACCOUNT_TYPE = "AccountType";
			public static final String ALLOW_COMPROMISED = "AllowCompromised";
			public static final String ALLOW_LOCAL_DELETION = "AllowLocalDeletion";
			public static final String ACCOUNT_NAME = "AccountName";
			public static final String DOCS_SECURE_VIEWER_ONLY = "DocsSecureViewerOnly";
			public static final String ASK_FOR_CREDENTIALS = "AskForCredentials";
			public static final String USERNAME = "UserName";
			public static final String PASSWORD = "Password";
		}
	}
}

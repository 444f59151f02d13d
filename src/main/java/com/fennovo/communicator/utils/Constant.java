/*
 * Holds the fixed strings and small integer codes that the rest of the program shares: package
 * names, one permission name, intent action strings, intent extra keys, restriction keys, and
 * codes for account sync settings. There is no logic or state here. Nested static final classes
 * group related values under one name, such as Constant.Restriction.ALLOW_CAMERA. Each String
 * field is set from a literal and each int from a numeric literal, so Java treats every field as a
 * compile-time constant and copies its value into the classes that use it; changing a value
 * therefore needs those classes rebuilt, not just this one.
 */
package com.fennovo.communicator.utils;

/**
 * Marked final with only a private constructor, so it cannot be subclassed and other code reaches
 * its values only through static access.
 */
public final class Constant {
	/**
	 * The private constructor blocks `new Constant()` from outside the class.
	 */
	private Constant() {
		// Throwing here also stops construction from inside the class or through reflection with
		// setAccessible, so no instance can ever exist.
		throw new AssertionError();
	}

	/**
	 * A top-level constant rather than a nested one, so it is referenced as
	 * Constant.ONE_M_SECURE_PERMISSION with no group name.
	 */
	public static final String ONE_M_SECURE_PERMISSION = "com.fennovo.admin.SECURE_ENTERPRISE";

	/**
	 * Package name strings; a package name must match the installed app's package exactly, letter
	 * for letter, to refer to it.
	 */
	public static final class PACKAGE_NAME {
		public static final String ONE_M_EMAIL_PACKAGE = "com.fennovo.android.mail";
		public static final String ONE_M_SYNC_PACKAGE = "com.fennovo.android.onemsync";
	}

	/**
	 * Mixes two kinds of value: key names, all prefixed KEY_, and source identifiers prefixed
	 * SOURCE_. The key names are the field names themselves, not the identifiers below them.
	 */
	public static final class THIRD_PARTY_SOURCES {
		/**
		 * The four KEY_ values use capitalised words with no separators, unlike the uppercase
		 * SOURCE_ identifiers further down.
		 */
		public static final String KEY_SELECTION_SOURCE = "SelectionSource";
		public static final String KEY_THIRD_PARTY_SOURCE = "ThirdPartySources";
		public static final String KEY_DEFAULT_SOURCE_NAME = "DefaultSourceName";
		public static final String KEY_DELETED_FILE_NAME = "DeletedFileName";
		/**
		 * Unlike the SOURCE_ tokens below it, this value contains a space and mixed case, so it
		 * cannot be confused with any of them.
		 */
		public static final String STORAGE_SOURCE = "Storage source";
		/**
		 * These four SOURCE_ values are single uppercase tokens with no spaces. The two container
		 * values that follow use mixed case and spaces, so code that tells sources apart has to
		 * compare against these exact strings.
		 */
		public static final String SOURCE_PHOTOS = "PHOTOSGALLERY";
		public static final String SOURCE_DOWNLOAD = "DOWNLOADS";
		public static final String SOURCE_SD_CARD = "EXTERNALSTORAGE";
		public static final String SOURCE_INTERNAL_STORAGE = "INTERNALSTORAGE";
		/**
		 * The two container sources differ only in the word Email versus Sync, each value being
		 * "1M", that word, and "Container" separated by spaces.
		 */
		public static final String SOURCE_ONEM_EMAIL_CONTAINER = "1M Email Container";
		public static final String SOURCE_ONEM_SYNC_CONTAINER = "1M Sync Container";
		/**
		 * The value is spelled the same as the field name, unlike most entries in this group.
		 */
		public static final String ACTION_DELETE_FILE_SUCCESS = "ACTION_DELETE_FILE_SUCCESS";
	}

	/**
	 * Every one of these fifteen values begins with "fennovo.intent.action.". Android compares
	 * intent actions as exact, case-sensitive strings, so a sender and a receiver must use the
	 * same constant.
	 */
	public static final class FennoVoIntentAction {
		/**
		 * Spelled as written, REMOVALE included. Changing the text on one side only would stop
		 * intents from matching.
		 */
		public static final String EDM_REMOVED = "fennovo.intent.action.EDM_REMOVED";
		public static final String EDM_REMOVALE_STATUS = "fennovo.intent.action.EDM_REMOVALE_STATUS";
		public static final String EDM_ADMIN_REMOVE = "fennovo.intent.action.EDM_ADMIN_REMOVE";
		/**
		 * This value mixes an uppercase prefix with "1MSync" in mixed case. Because matching is
		 * case-sensitive, "SET_1MSYNC_..." would be a different action.
		 */
		public static final String ACTION_SET_1MSYNC_ADMIN_REMOVAL_STATE = "fennovo.intent.action.SET_1MSync_ADMIN_REMOVAL_STATE";
		public static final String ACTION_APP_OBSERVER = "fennovo.intent.action.ACTION_APP_OBSERVER";
		public static final String ACTION_SET_EDM_ADMIN_REMOVAL_STATE = "fennovo.intent.action.SET_EDM_ADMIN_REMOVAL_STATE";
		public static final String ACTION_CHECK_EDM_VERSION = "fennovo.intent.action.ACTION_CHECK_EDM_VERSION";
		/**
		 * The field names in this group do not always match their values.
		 * ACTION_EDM_ACTIVE_RESTRICTIONS ends in "EDM_ACTIVE_RESTRICTIONS" without the ACTION_
		 * prefix, while ACTION_CHECK_EDM_VERSION keeps it in its value. The exact value, not the
		 * field name, is what gets compared.
		 */
		public static final String ACTION_EDM_ACTIVE_RESTRICTIONS = "fennovo.intent.action.EDM_ACTIVE_RESTRICTIONS";
		public static final String ACTION_CHECK_APP_STATUS = "fennovo.intent.action.ACTION_CHECK_APP_STATUS";
		public static final String ACTION_EDM_ACTIVE_ENCRYPTIONS = "fennovo.intent.action.EDM_ACTIVE_ENCRYPTIONS";
		public static final String ACTION_CHECK_EDM_ACTIVE_STATUS = "fennovo.intent.action.CHECK_EDM_ACTIVE_STATUS";
		public static final String ACTION_CHECK_SECURELAUNCHER_ACTIVE_STATUS = "fennovo.intent.action.CHECK_SECURELAUNCHER_ACTIVE_STATUS";
		public static final String ACTION_CHECK_EDM_ACTIVE = "fennovo.intent.action.CHECK_EDM_ACTIVE";
		public static final String ACTION_CHECK_SECURELAUNCHER_ACTIVE = "fennovo.intent.action.CHECK_SECURELAUNCHER_ACTIVE";
		public static final String ACTION_CHECK_ACTIVE_ENCRYPTIONS = "fennovo.intent.action.CHECK_ACTIVE_ENCRYPTIONS";
	}

	/**
	 * Each of this group and the next two holds a single value, kept under its own name for
	 * grouping only.
	 */
	public static final class OneMWorkspace {
		public static final String ONEMWORKSAPCE_PACKAGE = "com.android.appwrapping.workspace";
	}

	public static final class SLauncher {
		public static final String SECURE_LAUNCHER_PACKAGE = "com.fennovo.onemkiosk";
	}

	public static final class FennoVoBuzzer {
		public static final String FENNOVO_BUZZER_TEXT = "1Mobility Buzzer";
	}

	/**
	 * Names for VPN connection types. Several values are close to one another, so callers should
	 * use these fields rather than retype the text.
	 */
	public static final class Vpn {
		public static final String VPN_TYPE_JUNIPER = "Junos";
		/**
		 * "L2TPIPSec" (no separator, mixed case) and "L2TP_IPSEC" on VPN_TYPE_L2TP_IPSEC_CRT are
		 * different strings; String.equals sees them as distinct types, and so does
		 * equalsIgnoreCase because of the underscore.
		 */
		public static final String VPN_TYPE_L2TP_IPSEC_PSK = "L2TPIPSec";
		public static final String VPN_TYPE_L2TP_IPSEC_RSA = "L2TP_IPSEC_RSA";
		public static final String VPN_TYPE_IPSEC_XAUTH_PSK = "IPSEC_XAUTH_PSK";
		public static final String VPN_TYPE_IPSEC_HYBRID_RSA = "IPSEC_HYBRID_RSA";
		/**
		 * The field name ends in CRT but the value is the plain "L2TP_IPSEC", while the RSA and
		 * PSK variants carry their suffix in the value.
		 */
		public static final String VPN_TYPE_L2TP_IPSEC_CRT = "L2TP_IPSEC";
		public static final String VPN_TYPE_PPTP = "PPTP";
		public static final String VPN_TYPE_IPSEC_XAUTH_RSA = "IPSEC_XAUTH_RSA";
		public static final String VPN_TYPE_L2TP = "L2TP";
	}

	/**
	 * Names for Wi-Fi security types. TYPE_EAP names one EAP method, PEAP, in its value.
	 */
	public static final class Wifi {
		public static final String TYPE_EAP = "EAP-PEAP";
		public static final String TYPE_OPEN = "OPEN";
		public static final String TYPE_PSK = "WPA_PSK";
		public static final String TYPE_WEP = "WEP";
	}

	/**
	 * Holds key names for restriction settings, one string per setting. No two fields here share a
	 * value; the nearest pair, ALLOW_WIFI and APP_WRAP_ALLOW_WIFI, differ only in the case of one
	 * letter.
	 */
	public static final class Restriction {

		/**
		 * The first keys in this group, down to RESTRICTION_PLIST, are not named ALLOW_ and carry
		 * values such as names, sizes, times or lists rather than allow flags.
		 */
		public static final String DEFAULT_APP_PERMISSIONS = "DefaultAppPermissions";
		public static final String GEOFENCE_UUID = "GeoFenceUUID";

		public static final String ALLOW_LOCATION_SHARING = "AllowLocationSharing";

		/**
		 * IS_FONT, FONT_NAME, IS_FONT_SIZE and FONT_SIZE are four separate keys. The IS_ forms end
		 * in "Check", so a check flag and the value it goes with are stored under different
		 * strings.
		 */
		public static final String FONT_SIZE = "FontSize";

		public static final String IS_FONT = "FontCheck";
		public static final String FONT_NAME = "Font";
		public static final String IS_FONT_SIZE = "FontSizeCheck";

		/**
		 * The update policy and its start and end times are three separate keys, so reading one
		 * does not bring the other two with it.
		 */
		public static final String SYSTEM_UPDATE_POLICY = "SystemUpdate";
		public static final String SYSTEM_UPDATE_START_TIME = "SystemUpdateStartTime";
		public static final String SYSTEM_UPDATE_END_TIME = "SystemUpdateEndTime";
		/**
		 * The field name says EXPANSION but the value is just "AllowSystemBar"; code that searches
		 * for the value will not find the field name.
		 */
		public static final String ALLOW_SYSTEMBAR_EXPANSION = "AllowSystemBar";
		public static final String RESTRICTION_PLIST = "RestrictionPlist";

		public static final String ALLOW_DESKTOP_CONNECTIVITY_VIA_BLUETOOTH = "AllowDesktopConnectivityViaBluetooth";
		public static final String ALLOW_BLUETOOTH_PAIRING = "AllowBluetoothPairing";
		public static final String ALLOW_USB_HOSTSTORAGE = "AllowUSBHostStorage";
		public static final String ALLOW_BLUTOOTH_LIMITED_DISCOVERABLE_MODE = "AllowBluetoothLimitedDiscoverableMode";
		public static final String PASSWORD_TO_ENABLE_BLUETOOTH = "EnterPasswordtoEnableBluetooth";
		public static final String ALLOW_RESETTING_ALL_NETWORK_SETTINGS = "AllowResettingAllNetworkSettings";
		public static final String ALLOWED_WIFI_NETWORK = "AllowedWifiNetwork";
		/**
		 * DATA_CONNECTION_SELECT and DATA_CONNECTION differ only by the "Select" suffix.
		 * MIN_CERT_SECURITY_LEVEL_SELECT and MIN_WIFI_SECURITY_LEVEL_SELECT below follow the same
		 * pattern, each beside a key without the suffix.
		 */
		public static final String DATA_CONNECTION_SELECT = "DataConnectionSelect";
		public static final String DATA_CONNECTION = "DataConnection";
		public static final String LIMIT_DATA_CALLS = "LimitOfDataCalls";
		/**
		 * The value is spelled "Serach". It must stay exactly as written for the key to keep its
		 * current meaning, whatever the field name suggests.
		 */
		public static final String ALLOW_CROSS_PROFILE_CONTACT_SEARCH = "AllowCrossProfileContactSerach";
		public static final String ALLOW_CROSS_PROFILE_CALLER_ID = "AllowCrossProfileCallerID";
		public static final String ALLOW_BLUETOOTH_TETHERING = "AllowBluetoothTethering";
		public static final String ALLOW_USB_MASS_STORAGE = "AllowUSBMassStorage";
		public static final String ALLOW_FACTORY_RESET = "AllowFactoryReset";
		public static final String ALLOW_ANDROID_MARKET = "AllowAndroidMarket";
		public static final String PASSWORD_TO_ENABLE_DISCOVERY = "EnterPasswordtoEnableDiscovery";
		public static final String ALLOW_USB_TETHERING = "AllowUSBTethering";
		public static final String ALLOW_USB_MEDIA_PLAYER = "AllowUSBMediaPlayer";
		public static final String BLOCK_WIFI_NETWORK = "BlockWifiNetwork";
		public static final String WIFI_NETWORK = "WifiNetwork";
		public static final String ALLOW_AUDIORECORD = "AllowAudioRecord";
		public static final String ALLOW_VIDEORECORD = "AllowVideoRecord";
		public static final String ALLOW_NFC = "AllowNFC";
		public static final String ALLOW_SBEAM = "AllowSBeam";
		public static final String ALLOW_ANDROIDBEAM = "AllowAndroidBeam";
		public static final String ALLOW_BEAM_OUT_DATA = "AllowBeamOutDataFromAppViaNFC";
		public static final String ALLOW_NAVIGATION_BAR = "AllowNavigationBar";
		public static final String ALLOW_STATUSBAR = "AllowStatusBar";
		public static final String ALLOW_WIFIDIRECT = "AllowWifiDirect";
		public static final String ALLOW_VPN = "AllowVPN";
		public static final String ALLOW_EMERGENCY_CALL_ONLY = "AllowEmergencyCallOnly";
		public static final String ALLOW_ROAMING_VOICE_CALL = "AllowRoamingVoiceCalls";
		/**
		 * ALLOW_WIFI is "AllowWiFi" with a capital F, and APP_WRAP_ALLOW_WIFI on the next line is
		 * "AllowWifi". String.equals and HashMap lookups treat them as two different keys,
		 * although equalsIgnoreCase would not.
		 */
		public static final String ALLOW_WIFI = "AllowWiFi";
		public static final String APP_WRAP_ALLOW_WIFI = "AllowWifi";
		public static final String ALLOW_PROXYSETTING = "AllowProxySetting";
		public static final String ALLOW_MOCK_LOCATIONS = "AllowMockLocations";
		public static final String ALLOW_CELLULAR_DATA = "AllowCellularData";
		public static final String ALLOW_APP_CONTROL = "AllowAppControl";
		public static final String ALLOW_APP_INSTALLATION = "AllowAppInstallation";
		/**
		 * The value is spelled "Unistallation" and differs from the field name. Renaming the value
		 * would change the key.
		 */
		public static final String ALLOW_APP_UNINSTALLATION = "AllowAppUnistallation";
		public static final String ALLOW_WIFI_PROFILES = "AllowWiFiProfiles";
		public static final String ALLOW_KILLING_ACTIVITY = "AllowEndingActivity";
		public static final String ALLOW_BLUETOOTH_CONFIGURATIONS = "AllowBluetoothConfigurations";
		public static final String ALLOW_KIES = "AllowKies";
		public static final String ALLOW_NON_MARKET_APP_INSTALLATION = "AllowNonMarketAppInstallation";
		public static final String ALLOW_USB_DEBUGGING = "AllowUSBDebugging";
		public static final String ALLOW_BLUETOOTH = "AllowBluetooth";
		public static final String ALLOW_BLUETOOTH_DATA_TRANSFER = "AllowBluetoothDataTransfer";
		public static final String ALLOW_DATA_BACKUP = "AllowDataBackup";
		public static final String ALLOW_VPN_CHANGES = "AllowVPNChanges";
		public static final String ALLOW_HOME_KEY = "AllowHomeKey";
		public static final String ALLOW_BACK_KEY = "AllowBackKey";
		public static final String ALLOW_MENU_KEY = "AllowMenuKey";
		public static final String ALLOW_SEARCH_KEY = "AllowSearchKey";
		public static final String ALLOW_UNMUTE_MICROPHONE = "AllowUnmuteMicrophone";
		public static final String ALLOW_VOLUME_KEY = "AllowVolumeKey";
		public static final String ALLOW_OUTGOING_CALLS = "AllowOutgoingCalls";
		public static final String ALLOW_OUTGOING_CALLS_VIA_BLUETOOTH = "AllowOutgoingCallsViaBluetooth";
		public static final String ALLOW_BLUETOOTH_DISCOVERABLE_MODE = "AllowBluetoothDiscoverableMode";
		public static final String ALLOW_VOLUME_CONTROL = "AllowVolumeControl";
		public static final String ALLOW_CAMERA = "AllowCamera";
		public static final String ALLOW_SCREEN_CAPTURE = "AllowScreenCapture";
		public static final String ALLOW_VOICE_DIALER = "AllowVoiceDialer";
		public static final String ALLOW_GOOGLE_CRASH_REPORT = "AllowGoogleCrashReport";
		public static final String ALLOW_GOOGLE_BACKUP = "AllowGoogleBackup";
		public static final String ALLOW_WIFI_TETHERING = "AllowWiFiTethering";
		public static final String ALLOW_POPUPS = "AllowPopups";
		public static final String ALLOW_BROWSER = "AllowAndroidBrowser";
		public static final String ALLOW_THIRD_PARTY_BROWSER = "AllowThirdPartyBrowsers";
		public static final String ALLOW_AUTOFILL = "AllowAutofill";
		public static final String ALLOW_JAVASCRIPT = "AllowJavaScript";
		public static final String ALLOW_PROMPT_FOR_CREDENTIALS = "AllowPromptforCredentials";
		public static final String ALLOW_COOKIES = "AllowCookies";
		public static final String ALLOW_WAP_PUSH = "AllowWapPush";
		public static final String ENFORCE_APP_VERIFICATION = "EnforceAppVerification";
		public static final String ALLOW_GPS = "AllowGPS";
		public static final String ALLOW_GPS_LOCATION = "AllowGPSLocation";
		public static final String ALLOW_WIRELESS_LOCATION = "AllowWirelessLocation";
		public static final String ALLOW_PASSIVE_LOCATION = "AllowPassiveLocation";
		public static final String ALLOW_UNSECUREWIFI = "AllowUnsecureWiFi";
		/**
		 * MIN_WIFI_SECURITY_LEVEL and MIN_WIFI_SECURITY_LEVEL_SELECT, declared further down, are
		 * separate keys even though they sit apart in this list.
		 */
		public static final String MIN_WIFI_SECURITY_LEVEL = "MinimumWiFiSecurityLevel";
		public static final String ALLOW_AUTO_CONNECTION_TO_WIFI = "AllowAutoConnectionToWiFi";
		public static final String ALLOW_MOBILE_NETWORKS_SETTINGS_CONFIGURATIONS = "AllowMobileNetworkSettingsConfiguration";
		public static final String ALLOW_SMS = "AllowSMS";
		public static final String ALLOW_SMS_WITH_STORAGE = "AllowSmsWithStorage";
		public static final String ALLOW_SDCARD_ACCESS = "AllowSDCardAccess";
		public static final String ALLOW_SDCARD_WRITE = "AllowSDCardWrite";
		public static final String ALLOW_MOBILE_DATA_LIMIT = "AllowMobileDataLimit";
		public static final String ALLOW_TASK_MANAGER = "AllowTaskManager";
		public static final String ALLOW_REMOVING_USER = "AllowRemovingUser";
		public static final String ALLOW_ALL_TETHERING = "AllowAllTethering";
		public static final String ALLOW_POWER_OFF = "AllowPowerOff";
		public static final String ALLOW_DATA_USAGES_ON_ROAMING = "AllowDataUsageonRoaming";
		public static final String ALLOW_PUSH_MSG_ON_ROAMING = "AllowPushMessagesonRoaming";
		public static final String ALLOW_MMS_WITH_STORAGE = "AllowMmsWithStorage";
		public static final String ALLOW_AUTO_SYNC_ON_ROAMING = "AllowAutomaticSynconRoaming";
		/**
		 * The value "SetDeviceDateTimeToAutoUpdate" does not follow the Allow pattern of the field
		 * name, so a text search for one will not lead to the other.
		 */
		public static final String ALLOW_MANUAL_DATE_TIME = "SetDeviceDateTimeToAutoUpdate";
		public static final String ALLOW_SAFE_MODE_BOOT = "AllowSafeModeBoot";
		public static final String ALLOW_CROSS_PROFILE_COPY_PASTE = "AllowCrossProfileCopyPaste";
		public static final String ALLOW_CLIPBOARD = "AllowClipboard";
		public static final String ALLOW_CLIPBOARD_SHARE = "AllowClipboardShare";
		public static final String ALLOW_BACKGROUND_PROCESS_LIMIT = "AllowBackgroundProcessLimit";
		public static final String ALLOW_GPS_ALWAYS = "AllowGPSAlways";
		public static final String ALLOW_WIFI_CHANGES = "AllowWiFiChanges";
		public static final String ALLOW_SECURE_VPN_CONNECTION = "AllowSecureVpnConnectionOnly";
		public static final String ALLOW_ADDING_USER = "AllowAddingUser";
		public static final String ALLOW_WALLPAPER_CHANGE = "AllowWallpaperChange";
		public static final String ALLOW_SVOICE = "AllowSVoice";
		public static final String ALLOW_YOUTUBE = "AllowYouTube";
		/**
		 * The certificate pair is ordered with the _SELECT key first, the reverse of the Wi-Fi
		 * pair.
		 */
		public static final String MIN_CERT_SECURITY_LEVEL_SELECT = "MinimumCertificateSecurityLevelSelect";
		public static final String MIN_CERTIFICATE_SECURITY_LEVEL = "MinimumCertificateSecurityLevel";
		public static final String ALLOW_FORCEFRAUD_WARNING = "AllowForceFraudWarning";
		public static final String MIN_WIFI_SECURITY_LEVEL_SELECT = "MinimumWiFiSecurityLevelSelect";
		public static final String ALLOW_ACCESS_TO_DEVICE_SETTINGS = "AllowAccesstoDeviceSettings";
		public static final String ALLOW_ACCESS_WHEN_COMPROMISED = "AllowAccessWhenCompromised";
		public static final String ALLOW_MICROPHONE = "AllowMicrophone";
		public static final String ALLOW_MODIFICATION_OF_ACCOUNT = "AllowModificationOfAccount";
		public static final String ALLOW_REMOVAL_OF_MANAGED_PROFILE = "AllowRemovalOfManagedProfile";
		public static final String ALLOW_OFFLINE_ACCESS = "AllowOfflineAccess";
		public static final String ALLOW_OTA_UPGRADE = "AllowOTAUpgrade";
		public static final String ALLOW_LOCATION_SERVICE = "AllowLocationandServices";
		public static final String ALLOW_BACKGROUND_DATA = "AllowBackgroundData";
		public static final String ALLOW_COMPOSING_EMAIL = "AllowComposingEmail";
		public static final String ALLOW_STOP_SYSTEM_APP = "AllowStopSystemApp";
		/**
		 * The one field in the group without the ALLOW_ or MIN_ prefix and without a suffix that
		 * matches its value; the value is "SimPinLock".
		 */
		public static final String ENABLE_SIM_PIN_LOCK = "SimPinLock";
	}

	/**
	 * Holds the account type strings plus nested groups of integer codes. The codes are plain
	 * ints, so nothing stops a value from one group being passed where another is expected.
	 */
	public static final class EnterpriseAccount {
		public static final String TYPE_EXCHANGE = "exchange_account";
		public static final String TYPE_SIMPLE = "simple_account";

		/**
		 * Codes 1 to 5 run from ONE_DAY up to ONE_MONTH, and larger codes mean longer periods.
		 * DEFAULT and ONE_MONTH share the value 5, so a stored 5 cannot show which name was used.
		 */
		public static final class PeriodCalendar {
			public static final int DEFAULT = 5;
			public static final int ONE_MONTH = 5;

			public static final int TWO_WEEKS = 4;

			public static final int ONE_WEEK = 3;

			public static final int THREE_DAYS = 2;

			public static final int ONE_DAY = 1;
		}

		/**
		 * Uses the same code values 1 to 5 and the same names as PeriodCalendar, but DEFAULT
		 * differs. Here DEFAULT is 3, the same as ONE_WEEK; there it is 5.
		 */
		public static final class SyncLookBack {
			public static final int DEFAULT = 3;
			public static final int ONE_MONTH = 5;

			public static final int TWO_WEEKS = 4;

			public static final int ONE_WEEK = 3;

			public static final int THREE_DAYS = 2;

			public static final int ONE_DAY = 1;

		}

		/**
		 * Codes 0 to 9 climb with size: HEADERS_ONLY is 0, HALF_KB is 1, on up to HUNDRED_KB at 8,
		 * with ALL at 9 as the top code. Code 4 is both DEFAULT and FIVE_KB. The values are codes,
		 * not byte counts: TEN_KB is 5, not 10240.
		 */
		public static final class RetrivalSize {
			public static final int DEFAULT = 4;
			public static final int ALL = 9;
			public static final int HUNDRED_KB = 8;
			public static final int FIFTY_KB = 7;
			public static final int TWENTY_KB = 6;
			public static final int TEN_KB = 5;
			public static final int FIVE_KB = 4;
			public static final int TWO_KB = 3;
			public static final int ONE_KB = 2;
			public static final int HALF_KB = 1;
			public static final int HEADERS_ONLY = 0;

		}

		/**
		 * The positive values match minutes against their names: 60 is ONE_HOUR, 240 is
		 * FOUR_HOURS, 720 is TWELVE_HOURS. DEFAULT is 240, the same as FOUR_HOURS.
		 */
		public static final class SyncInterval {
			public static final int DEFAULT = 240;
			/**
			 * AUTOMATIC_PUSH (-2) and NEVER (-1) are negative, outside the minute range. Code that
			 * treats the value as a duration must check for them first, or it would work with a
			 * negative interval.
			 */
			public static final int AUTOMATIC_PUSH = -2;
			public static final int NEVER = -1;

			public static final int FOUR_HOURS = 240;

			public static final int TWELVE_HOURS = 720;

			public static final int ONE_HOUR = 60;

			public static final int THIRTY_MINUTES = 30;

			public static final int FIFTEEN_MINUTES = 15;

			public static final int TEN_MINUTES = 10;

			public static final int FIVE_MINUTES = 5;
		}
	}

	/**
	 * The debug log flag is stored as a string. DEBUG_LOGS_ENABLED and DEBUG_LOGS_DISABLED are the
	 * text "1" and "0", not booleans or ints.
	 */
	public static final class UserProfile {
		public static final String DEBUG_LOGS_ENABLED_KEY = "debugLogsEnabled";
		/**
		 * Comparing with equals against these two strings is the only way to tell them apart. Any
		 * other stored text, such as "true", matches neither value.
		 */
		public static final String DEBUG_LOGS_ENABLED = "1";
		public static final String DEBUG_LOGS_DISABLED = "0";
	}

	/**
	 * Top-level keys for intent extras. Each is the name under which a value is put into or read
	 * from an Intent, so the sender and the reader must use the same string.
	 */
	public static final String INTENT_MESSAGE = "payload_data";
	public static final String INTENT_EXTRA_BOOLEAN = "boolean_msg";
	public static final String INTENT_MSG_TYPE = "msg_type";
	public static final String INTENT_MSG_KIOSK = "msg_kiosk";
	public static final String INTENT_MSG_SSID = "wifi_ssids";
	public static final String INTENT_MSG_WIFI = "msg_wifi";
	public static final String INTENT_MSG_VPN = "msg_vpn";
	public static final String INTENT_MSG_EMAIL = "msg_email";
	public static final String INTENT_MSG_PAYLOAD = "msg_payload";

	/**
	 * INTENT_MSG_ELM_KEY is "ELMKey" in mixed case without the msg_ prefix, unlike most keys in
	 * this block.
	 */
	public static final String INTENT_MSG_PW = "msg_passcode";
	public static final String INTENT_MSG_ELM_KEY = "ELMKey";
	public static final String INTENT_MSG_EDM_CAPABLE = "edm_capable";

	public static final String INTENT_MSG_APP_NAME = "app_name";
	public static final String INTENT_MSG_APP_PACKAGE = "package_name";
	/**
	 * INTENT_MSG_ACTION and the three action_ strings after it are separate values with the same
	 * action prefix.
	 */
	public static final String INTENT_MSG_ACTION = "action_on_msg";
	public static final String INTENT_MSG_ACTION_ADD = "action_add";
	public static final String INTENT_MSG_ACTION_REMOVE = "action_remove";
	public static final String INTENT_MSG_ACTION_EDIT = "action_edit";
	public static final String INTENT_MSG_RESTRICTION = "msg_restriction";
	/**
	 * The value is spelled "downlaod_path". Both ends of an intent must use this exact spelling.
	 */
	public static final String INTENT_MSG_APP_PATH = "downlaod_path";
	public static final String INTENT_CERT_FILE_NAME = "certificate_file_name";
	public static final String INTENT_CERT_PASSWORD = "certificate_password";
	public static final String INTENT_CERT_PAYLOAD_DATA = "certificate_payload_data";
	public static final String INTENT_MSG_FORCE_POPPUP = "force_pwd_popup";
	public static final String INTENT_MSG_ENCRYPT_DECRYPT_SDCARD = "encrypt-decrypt_sdcard";
	public static final String INTENT_MSG_ENCRYPT_DECRYPT_STORAGE = "encrypt-decrypt_storage";
	public static final String INTENT_MSG_EDM_ACTIVE_RESTRICTIONS = "active_restrictions";
	public static final String INTENT_DEVICE_EDM_VERSION = "edm_version";
	public static final String INTENT_MSG_APP_ENABLE_DISABLE = "app_enable_disable";
	/**
	 * These two identifiers start with a capital letter followed by uppercase words, which sets
	 * them apart from the lowercase extra keys around them.
	 */
	public static final String INTENT_RESTRICTED_APPS_IDENTIFIER = "Restricted_APPS_IDENTIFIER";
	public static final String INTENT_BLACKLISTED_APPS_IDENTIFIER = "Blacklisted_APPS_IDENTIFIER";
	public static final String INTENT_APP_ENABLEDISABLE_BOOLEAN = "enabledisable_boolean_app";
	public static final String INTENT_MSG_1MWORKSPACEAPP = "msg_1mworkspaceapp";
	public static final String INTENT_MSG_1MWORKSPACEAPP_INSTALL = "install_1mworkspaceapp";
	public static final String INTENT_MSG_1MWORKSPACEAPP_UNINSTALL = "uninstall_1mworkspaceapp";
	public static final String INTENT_MSG_ENABLE_KIOSK_MODE = "enable_kiosk_mode";
	/**
	 * The value is spelled "enble_disable_home_key" and differs from the field name; the exact
	 * text is what both ends must share.
	 */
	public static final String INTENT_MSG_ENABLE_DISABLE_HOME_KEY = "enble_disable_home_key";
	public static final String INTENT_MSG_DISABLE_KIOSK_MODE = "disable_kiosk_mode";
	public static final String INTENT_DELTA_MAP = "delta_map";

	/**
	 * INTENT_MSG_APP_UNISTALL and INTENT_MSG_ALL_APP_UNISTALL carry the spelling "UNISTALL" only
	 * in their field names. Their values, "uninstall_app" and "uninstall_all_app", are spelled in
	 * full.
	 */
	public static final String INTENT_MSG_APP_INSTALL = "install_app";
	public static final String INTENT_MSG_APP_UNISTALL = "uninstall_app";
	public static final String INTENT_MSG_APP_ENABLE = "enable_app";
	public static final String INTENT_MSG_APP_DISABLE = "disable_app";
	public static final String INTENT_MSG_APP_CATEGORY = "app_category_name";
	/**
	 * The value "uninstall_all_app" differs from "uninstall_app" on INTENT_MSG_APP_UNISTALL only
	 * by the inserted "all_".
	 */
	public static final String INTENT_MSG_ALL_APP_UNISTALL = "uninstall_all_app";
	public static final String INTENT_MSG_REMOVE_APP_DATA = "remove_app_data";

}

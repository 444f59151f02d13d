/*
 * Gathers the fixed values that the agent's other classes share: message and XML tag names,
 * command names, intent actions and extras, stored-setting keys, package and class names, version
 * codes, request codes and time spans. Values are grouped into nested static classes and into
 * small enums that each wrap one string or number behind a getter. No method here does any work
 * beyond returning a stored value. The only values resolved at run time are DEVICE_SDK and the
 * fields declared without final. Many groups repeat the same text under different names, and each
 * declaration is separate, so editing one never changes another with equal text.
 */
package com.fennovo.android.agent.utils;

import android.Manifest;
import android.os.Build;

/**
 * Declared final, so it cannot be subclassed, and every member is static, so callers reach values
 * through the class name. Most fields are static final Strings or primitives set from literals or
 * constant expressions, so the Java compiler copies their values into every class that reads them.
 * A changed value therefore reaches another class only after that class is also recompiled. Fields
 * without final, the Boolean objects in XMLTag, the arrays in Permissions and DEVICE_SDK are read
 * at run time instead.
 */
public final class Constants {

    public static final String AGENT_PACKAGE_NAME = "com.fennovo.android.agent";
    /**
     * Each of these two values is simply its own name in capitals. The KEY_ counterparts two lines
     * down hold different, hyphenated text, so a string equal to one of these can never equal its
     * KEY_ partner.
     */
    public static final String AGENT_END_OF_LIFE = "AGENT_END_OF_LIFE";
    public static final String AGENT_UPDATE_AVAILABLE = "AGENT_UPDATE_AVAILABLE";
    public static final String AGENT_UPDATED = "AgentUpdated";
    public static final String KEY_AGENT_END_OF_LIFE = "X-End-Of-Life";
    public static final String KEY_AGENT_UPDATE_AVAILABLE = "X-Latest-Agent-Version";

    /**
     * Constant-expression strings are interned, so APPLICATION_LOG and every other literal here is
     * one shared String object per distinct text.
     */
    public static final String APPLICATION_LOG = "1Mobility";
    /**
     * Holds the same text as SERVER_REGISTER_MSG_SUCCESS and RemoteControl.KEY_SUCCESS. Because
     * equal constant strings are interned, == between these constants is true. A string parsed
     * from a response or read from an intent is a separate object, though, so comparisons against
     * it need equals.
     */
    public static final String AUTHENTICATION_CALLBACK_URL = "success";
    public static final String DEENROLLMENT = "De-enrollment";
    public static final String DEPLOYMENT_MODE = "DeploymentMode";
    public static final String EAS_EMAIL_DEVICE_ID = "EAS_EMAIL_DEVICEID";
    /**
     * Content URI authorities are matched exactly, so this text must equal the authority declared
     * for the provider in the manifest. It repeats the AGENT_PACKAGE_NAME text with a
     * .fileprovider suffix but is typed out rather than built from that constant, so renaming the
     * package constant leaves it unchanged.
     */
    public static final String FILE_PROVIDER_AUTHORITY = "com.fennovo.android.agent.fileprovider";
    public static final String KEY_ACCOUNT_MISSING = "ACCOUNT_MISSING";
    /**
     * Bundle keys are case-sensitive, so an extra stored under any other spelling or casing of
     * play_service_status is a different entry. GOOGLE_PLAY_SERVICE_STATUS further down holds
     * status texts in mixed case.
     */
    public static final String KEY_EXTRA_PLAY_SERVICE_STATUS = "play_service_status";

    /**
     * Intent actions are matched as exact strings. This "com.fennovo.agent" prefix differs
     * from AGENT_PACKAGE_NAME, and a sender and its receiver must use the identical value.
     */
    public static final String ACTION_DISABLE_SETTINGS_FOR_KIOSK = "com.fennovo.agent.intent.action.ACTION_DISABLE_SETTINGS_FOR_KIOSK";
    public static final String ACTION_ENABLE_SETTINGS_FOR_KIOSK = "com.fennovo.agent.intent.action.ACTION_ENABLE_SETTINGS_FOR_KIOSK";
    public static final String ACTION_SHOW_SETTINGS_PERMISSION_DIALOG = "com.fennovo.agent.intent.action.SHOW_SETTINGS_PERMISSION_DIALOG";

    /**
     * All five FCM actions share the same prefix as the kiosk actions above. In
     * ACTION_FCM_UPDATE_MODE the value puts UPDATE before FCM, the reverse of the field name, so a
     * sender or receiver should always go through the constant rather than retype the text.
     */
    public static final String ACTION_FCM_REGISTRATION = "com.fennovo.agent.intent.action.FCM_REGISTRATION";
    public static final String ACTION_FCM_REGISTRATION_UPDATE = "com.fennovo.agent.intent.action.FCM_REGISTRATION_UPDATE";
    public static final String ACTION_FCM_DISPLAY_MESSAGE = "com.fennovo.agent.intent.action.FCM_DISPLAY_MESSAGE";
    public static final String ACTION_FCM_REGISTRATION_SUCCESS = "com.fennovo.agent.intent.action.FCM_REGISTRATION_SUCCESS";
    public static final String ACTION_FCM_UPDATE_MODE = "com.fennovo.agent.intent.action.UPDATE_FCM_MODE";
    /**
     * A full sentence with spaces and lower-case letters rather than a key, so any equals
     * comparison against it must match every character.
     */
    public static final String FCM_REGISTER_MESSAGE = "device successfully registered to FCM";

    /**
     * Both values are lower case, and equals is case-sensitive:
     * "Fail".equals(SERVER_REGISTER_MSG_FAIL) is false, while equalsIgnoreCase would return true.
     */
    public static final String SERVER_REGISTER_MSG_FAIL = "fail";
    public static final String SERVER_REGISTER_MSG_SUCCESS = "success";

    /*package names of apps*/
    public static final String APP_IDENTIFIER_1M_WORKSPACE = "com.android.appwrapping.workspace";
    public static final String APP_IDENTIFIER_1M_KIOSK = "com.fennovo.onemkiosk";
    public static final String APP_IDENTIFIER_1MEE = "com.fennovo.android.mail";
    public static final String APP_IDENTIFIER_ONEM_DOCS = "com.fennovo.android.docs";
    /**
     * This value is CLASS_NAME_1MEE_SYNC minus its final ".OneMobBCReceiver" segment. The two are
     * declared independently, so keeping them aligned is up to whoever edits either one.
     */
    public static final String APP_IDENTIFIER_1MEE_SYNC = "com.fennovo.eas.mob.ui.activity";
    public static final String APP_IDENTIFIER_1M_SECURE_BROWSER = "com.fennovo.android.secbrowser";
    public static final String APP_IDENTIFIER_1M_SECURE_VIEWER = "com.fennovo.android.secureviewer";
    public static final String CLASS_NAME_1M_WORKSPACE = "com.android.appwrapping.workspace.ui.ProfileDelegatorActivity";
    public static final String CLASS_NAME_1MEE_SYNC = "com.fennovo.eas.mob.ui.activity.OneMobBCReceiver";
    public static final String APP_IDENTIFIER_ONEMSYNC = "com.fennovo.android.onemsync";
    /**
     * The system Settings app package. SETTINGS_PACKAGE_NAME_PACKAGE_INSTALLER below holds the
     * same text as GOOGLE_PACKAGE_INSTALLER_ACTIVITY_PACKAGE near the end of the class; two names,
     * one value.
     */
    public static final String SETTINGS_PACKAGE_NAME = "com.android.settings";
    public static final String SETTINGS_PACKAGE_NAME_PACKAGE_INSTALLER = "com.google.android.packageinstaller";
    public static final String GOOGLE_APP_PACKAGE = "com.google.android.googlequicksearchbox";
    /**
     * Both operands are constants, so the concatenation is folded at compile time. Worked example:
     * the 20-character "com.android.settings" becomes a 22-character string whose first and last
     * characters are double quotes, so
     * SETTINGS_PACKAGE_NAME.equals(SETTINGS_PACKAGE_NAME_WITH_INVERTED_COMMA) is false.
     */
    public static final String SETTINGS_PACKAGE_NAME_WITH_INVERTED_COMMA = "\"" + SETTINGS_PACKAGE_NAME + "\"";

    /**
     * Same wrapping as the line above: the 35-character installer package name becomes 37
     * characters with a leading and trailing double quote, and it equals the unquoted package name
     * only after the quotes are stripped.
     */
    public static final String SETTINGS_PACKAGE_NAME_PACKAGE_INSTALLER_WITH_INVERTED_COMMA = "\"" + SETTINGS_PACKAGE_NAME_PACKAGE_INSTALLER + "\"";

    /**
     * A fully qualified class inside SETTINGS_PACKAGE_NAME. Addressing it as a component takes
     * both strings, package and class.
     */
    public static final String DEVELOPMENT_SETTINGS_CLASS = "com.android.settings.DevelopmentSettings";

    public static final String PACKAGE_NAME_NOT_FOUND = "com.fennovo.android.notfound";

    /*Google packages*/
    public static final String PACKAGE_ANDROID_GOOGLE_LOCATION = "com.google.android.gms";
    public static final String PACKAGE_ANDROID_GOOGLE_LOCATION_UI = "com.google.android.gms.ui";

    /*Enterprise and Google Apps string*/
    public static final String ENTERPRISE_APK = "Enterprise_APK";
    public static final String PACKAGE_NAME_TEXT = "PackageName";
    /**
     * GOOGLE and CONSTANT_GOOGLE_APP differ only by the trailing " App". A startsWith(GOOGLE) test
     * is true for both, while equals separates them.
     */
    public static final String GOOGLE = "Google";
    public static final String CONSTANT_GOOGLE_APP = "Google App";

    /**
     * The value is the field's own name, unlike the action constants above, which carry a dotted
     * prefix.
     */
    public static final String FCM_REGISTRATION_FAILED = "FCM_REGISTRATION_FAILED";

    /**
     * The platform permission name spelled out as a literal. Comparisons against permission names
     * read from package info are exact, case-sensitive string matches.
     */
    public static final String MOCK_LOCATION_PERMISSION = "android.permission.ACCESS_MOCK_LOCATION";

    /**
     * Five lower-case tokens with underscores and no common prefix. Matching with equals is
     * case-sensitive, so "WEP" does not equal WEP. ANY sits in the same set as the concrete
     * security types.
     */
    public static final class WifiKeyManagement {

        public static final String NONE = "none";
        public static final String WEP = "wep";
        public static final String WPA_WPA2 = "wpa_wpa2";
        public static final String WPA_WPA2_ENTERPRICE = "wpa_wpa2_enterprise";
        public static final String ANY = "any";
    }

    /**
     * Message key names in two styles: lower snake case for the policy fields at the top, camel
     * case for the device-information keys below. Each key's case and separators must be copied
     * exactly. Several values here also appear in PrefKeys under other field names.
     */
    public static final class Keys {

        /*Keys admin message to send message to server*/
        public static final String AGE = "pwd_age";
        public static final String PASSCODE = "passcode";
        public static final String CLIP_BOARD = "clip_board";
        public static final String HISTORY = "pwd_history";
        public static final String QUALITY = "pwd_quality";
        public static final String ACTION = "action";
        /**
         * "CommandUUID" is also the value of XMLTag.COMMAND_ID. Two equal constants cannot both be
         * case labels in one string switch, because duplicate labels do not compile.
         */
        public static final String COMMAND_ID = "CommandUUID";
        public static final String KEY_FAILURE = "failure";

        /**
         * Both action type values contain a space, so splitting on whitespace would break them
         * into two tokens.
         */
        public static final String ACTION_TYPE_ADMIN_MSG = "Admin Message";
        public static final String ACTION_TYPE_WAKEUP = "WakeUp Device";

        public static final String ADMIN_MSG = "message";
        /**
         * AUTO_LOCK and MIN_LENGTH match PrefKeys.AUTO_LOCK and PrefKeys.PASSWORD_MIN_LENGTH
         * character for character, and MAX_ATTEMPT and PROMPT_FOR_PWD do the same with their
         * PrefKeys namesakes.
         */
        public final static String AUTO_LOCK = "auto_lock_minutes";
        public final static String MIN_LENGTH = "pwd_min_length";
        public final static String COMPLEX_CHARS = "complex_chars";
        public static final String MANAGE_APPS_LIST = "manage_apps_list";
        public static final String MAX_ATTEMPT = "pwd_max_attempt";
        public static final String PROMPT_FOR_PWD = "prompt_for_passcode";
        /**
         * "storage_enc" equals PrefKeys.STORAGE_ENCRIPTION but not PrefKeys.IS_STORAGE_ENCRYPTION,
         * which is "storage_encryption". SD_STORAGE_ENCRIPTION has the same split against
         * PrefKeys.IS_SDCARD_ENCRYPTION, so the constant chosen decides which entry is addressed.
         */
        public static final String STORAGE_ENCRIPTION = "storage_enc";
        public static final String SD_STORAGE_ENCRIPTION = "sd_storage_enc";
        /**
         * These two use a "pw_" prefix while AGE, HISTORY and MIN_LENGTH use "pwd_", so the prefix
         * cannot be inferred from a neighbour.
         */
        public static final String MIN_SYMBOLS = "pw_min_symbols";
        public static final String MIN_UPPER_CASE = "pw_min_caps_letter";

        /**
         * The device-information keys use camel case with no separators. KEY_UDID's "UDID" is also
         * XMLTag.UDID and GeofenceTags.DEVICE_ID.
         */
        public static final String KEY_UDID = "UDID";
        public static final String KEY_OS_VERSION = "OSVersion";
        public static final String KEY_ANDROID_ID = "AndroidID";
        public static final String KEY_IMEI_NUMBER = "IMEI";
        public static final String KEY_WIFI_MAC_ADDRESS = "WifiMacAddress";
        public static final String KEY_AUTH_TOKEN = "AuthenticationToken";
        public static final String KEY_ORGANIZATION_NAME = "OrganizationName";
        public static final String KEY_DEVICE_OWNERSHIP_NAME = "DeviceOwnershipName";
        public static final String KEY_DEVICE_MANUFACTURER = "DeviceManufacture";
        public static final String KEY_IS_TABLET = "IsTablet";

        public static final String KEY_COMMON_NAME = "CommanName";
        public static final String KEY_SUPPORT_EMAIL = "SupportEmail";
        public static final String KEY_CURRENT_EDM_VERSION = "CurrentEDMVersion";

        public static final String KEY_BLUETOOTH_MAC_ADDRESS = "BluetoothMacAddress";

        public static final String KEY_IS_COMPROMISED = "Compromised";
        /**
         * TimeZone and TimeZoneId are two distinct keys. One does not prefix-match the other under
         * equals.
         */
        public static final String KEY_TIME_ZONE = "TimeZone";
        public static final String KEY_TIME_ZONE_ID = "TimeZoneId";

        /**
         * Three agent version keys. AgentVersion further down holds a different set
         * ("CurrentVersionName", "versionCode" and others), none equal to these.
         */
        public static final String KEY_AGENT_VERSION_NAME = "AgentVersionName";
        public static final String KEY_AGENT_VERSION_CODE = "AgentVersionCode";
        public static final String KEY_AGENT_VERSION = "AgentVersion";

        public static final String KEY_UNKNOWN_SOURCE_ENABLED = "UnknownSourceEnabled";

        public static final String KEY_CSR_DATA = "CSRData";

        public static final String KEY_HANDSHAKE_CHALLENGE = "HandshakeChallenge";
        public static final String KEY_HANDSHAKE_SIGNATURE = "HandshakeSignature";
        public static final String KEY_SERVER_URL = "ServerUrl";

        public static final String DEVICE_PHONE_NUMBER = "DevicePhoneNumber";

        public static final String KEY_TOKEN_GENERATED = "TokenGenerated";
        public static final String KEY_TOKEN_GENERATION_URL = "AuthTokenGenerateURL";
        public static final String KEY_CORPORATE_ID = "CorporateIdentifier";

        public static final String KEY_EMM_USER_ID = "EMMUserID";
        public static final String KEY_DEVICE_OWNERSHIP_ID = "DeviceOwnershipID";
        /**
         * Uses an underscore, unlike the camel-case keys around it, so it cannot be rebuilt by
         * pattern from its neighbours.
         */
        public final static String KEY_INTENT_DEVICE_METADATA = "Device_Metadata";

        public static final String KEY_SAFE_BOOT_BY_TOKEN = "SafeBootByToken";

        public static final String KEY_STATUS_BAR_DISABLED = "StatusbarDisabled";
        /**
         * "RegistrationID" is also XMLTag.REG_ID, so those two fields are interchangeable in
         * value.
         */
        public static final String KEY_REGISTRAION_ID = "RegistrationID";

        public static final String KEY_TIME_AND_DATE_AUTO_UPDATE = "TimeAndDateAutoUpdate";

        public static final String KEY_CAN_SUPPORT_AFW = "CanSupportAFW";

        // Wifi service keys
        public static final String WIFI_SERVICE_ID = "wifi_service_identifier";
        public static final String WIFI_SECURITY_TYPE = "wifi_key_security_type";
        public static final String WIFI_SERVICE_PWD = "wifi_service_identifier_pwd";

        // Hidden network search keys
        public static final String WIFI_SEARCH_HIDDEN_NETWORK = "wifi_search_hidden_network";
        public static final String WIFI_AUTO_CONNECT = "wifi_auto_join";

    }

    // XMLtag to parse
    public static final class XMLTag {

        /**
         * Autoboxing calls Boolean.valueOf, so these fields hold the shared Boolean.TRUE and
         * Boolean.FALSE objects. They are not compile-time constants and cannot serve as case
         * labels.
         */
        public static final Boolean VALUE_TRUE = true;
        public static final Boolean VALUE_FALSE = false;

        /**
         * In the property-list XML format, a dict holds alternating key elements and value
         * elements, and true and false are written as empty elements rather than text. TRUE and
         * FALSE here are therefore element names, distinct from the Boolean fields above.
         */
        public static final String DATA = "data";
        public static final String KEY = "key";
        public static final String STRING = "string";
        public static final String INTEGER = "integer";
        public static final String REAL = "real";
        public static final String ARRAY = "array";
        public static final String DICTIONARY = "dict";
        public static final String TRUE = "true";
        public static final String FALSE = "false";

        public static final String ERROR = "error";

        public static final String HANDSHAKE_URL = "HandshakeURL";
        public static final String CERTIFICATE_URL = "CertificateURL";
        public static final String EDM_INSTALLER_URL = "EDMInstallerURL";

        /**
         * ORGANIZATION_NAME has the same text as Keys.KEY_ORGANIZATION_NAME.
         */
        public static final String ORGANIZATION_NAME = "OrganizationName";
        public static final String ORGANIZATION_ID = "OrganizationID";

        //----------Notes -------------------------------------------------------
        public static final String NOTES = "Notes";
        public static final String NOTE = "Note";

        public static final String DEVICE_IDENTIFIER = "DeviceIdentifier";
        public static final String CA_ENABLED = "CAEnabled";
        public static final String ENROLLMENT_RESPONSE_URL = "EnrollmentResponseUrl";
        public static final String ERROR_MESSAGE = "ErrorMessage";
        public static final String CLOUD_ACCESS_KEY = "CloudAccessKey";
        /**
         * REDIRECT_URL and REDIRECT_URL_MAP differ only by an underscore ("RedirectURL" against
         * "Redirect_URL"), so they are separate keys under equals.
         */
        public static final String REDIRECT_URL = "RedirectURL";
        public static final String REDIRECT_URL_MAP = "Redirect_URL";
        public static final String DEVICE_OWNERSHIP = "DeviceOwnership";
        public static final String DEVICE_OWNERSHIP_MAP = "Devie_Ownership_Name_ID_Map";
        public static final String DEVICE_OWNERSHIP_TYPE = "DeviceOwnershipType";
        public static final String LICENSE_KEY = "LicenseKey";
        public static final String EMAIL_ID = "EmailID";

        public static final String ACTIVATION_KEY = "ActivationKey";
        public static final String ACTIVE_STATUS = "ActiveStatus";
        public static final String ADDITIONAL_KEYS = "AdditionalKeys";
        public static final String ANDROID_ENROLLEMNT_URL = "AndroidEnrollmentUrl";
        /**
         * COMMAND_ID, REG_ID and UDID repeat values held in Keys; equal text, separate
         * declarations.
         */
        public static final String COMMAND_ID = "CommandUUID";
        public static final String DEVICE_ID = "DeviceID";
        public static final String ID = "ID";
        public static final String NAME = "Name";
        public static final String PHONE_STATUS = "PhoneStatus";
        public static final String QUERY_RESPONSES = "QueryResponses";
        public static final String REG_ID = "RegistrationID";
        public static final String STATUS = "Status";
        /**
         * STATUS_ACK is a value that can appear under the STATUS key, not a key itself.
         */
        public static final String STATUS_ACK = "Acknowledged";
        public static final String UDID = "UDID";
        public static final String URL = "URL";
        /*  PList Tags*/
        public static final String PLIST = "plist";
        public static final String PLIST_VERSION = "version";
        public static final String PLIST_VERSION_1_0 = "1.0";

        /*Compliace Check xml*/
        public static final class Compliance {

            /**
             * "DeviceCompliance" is also held by both DeviceComplianceRule.KEY_DEVICE_COMPLIANCE
             * and DeviceComplianceRule.DEVICE_COMPLIANCE.
             */
            public static final String DEVICE_COMPLIANCE = "DeviceCompliance";
            public static final String OS_NAME = "OSName";
            public static final String OS_VERSION = "OSVersion";
            public static final String ANDROID_SDK_VERSION = "AndroidSDKVersion";
            public static final String USER_NAME = "UserName";
            public static final String MANUFACTURER = "Manufacturer";
            public static final String MODEL = "Model";
            /**
             * The initializer wraps onto the next line but is still one literal,
             * "CorporateSimDetails".
             */
            public static final String CORPORATE_SIM_DETAILS =
                    "CorporateSimDetails";
            public static final String ROAMING = "Roaming";

            public static final String PASSCODE_PRESENT = "PasscodePresent";
            public static final String ENCRYPTION_STATUS = "EncryptionStatus";
            public static final String FINGERPRINT_SUPPORT = "FingerPrintSupported";
            public static final String FINGERPRINT_ENROLLED = "FingerPrintEnrolled";
            public static final String FINGERPRINT_ENABLED = "FingerPrintEnabled";
            public static final String DEVELOPER_OPTION = "DeveloperOption";

            public static final String USB_DEBUGGING = "USBDebugging";
            public static final String GPS_AVAILABLE = "GPSAvailable";
            /**
             * MockLocation and CanMockLocation are separate keys. One is a prefix-free variant of
             * the other, so neither matches the other under equals.
             */
            public static final String MOCK_LOCATION = "MockLocation";
            public static final String CAN_MOCK_LOCATION = "CanMockLocation";
            public static final String DEVICE_ROOTED_STATUS = "DeviceRootedStatus";
            public static final String APP_COMPLIANCE_CONTENT =
                    "AppComplianceContent";
            public static final String MODULE = "Module";

            /**
             * "Action" is also the value of DeviceComplianceRule.COMPLIANCE_ACTION,
             * RemoteControl.KEY_ACTION, DEVICE_BOOT_XML_TAG.KEY_DEVICE_BOOT_ACTION and
             * StorageXmlKey.STORAGE_ACTION.
             */
            public static final String ACTION = "Action";
            public static final String APP_INSTALL_UNKNOWN_SOURCE = "AppInstallUnknownSource";
            /**
             * These are bare tokens. The platform's Intent.ACTION_PACKAGE_ADDED is
             * "android.intent.action.PACKAGE_ADDED", so PACKAGE_ADDED equals only the suffix of
             * that action string, not the action itself.
             */
            public static final String PACKAGE_ADDED = "PACKAGE_ADDED";
            public static final String PACKAGE_REMOVED = "PACKAGE_REMOVED";
            public static final String PACKAGE_REPLACED = "PACKAGE_REPLACED";

            public static final String APP_COMPLIANCE = "AppCompliance";
            public static final String APP_PERMISSION_COMPLIANCE = "AppPermissionCompliance";
            public static final String INSTALLED_APPS_COMPLIANCE = "InstalledAppsCompliance";
            /**
             * NETWORK_STATS_COMPLIANCE has the same text as
             * NETWORK_STATS_XML_TAG.NETWORK_STATS_LOGS, and WIFI_INFO_COMPLIANCE equals
             * WIFI_XML_TAG.WIFI_INFO.
             */
            public static final String NETWORK_STATS_COMPLIANCE = "NetworkStatsLogs";
            public static final String SECURE_BROWSER_COMPLIANCE = "SecureBrowserCompliance";
            public static final String SIM_CHANGE_COMPLIANCE = "SIMChangeCompliance";
            public static final String SIM_DETAILS = "SIMDetails";
            public static final String WIFI_INFO_COMPLIANCE = "WifiConnectivityLogs";

            public static final String BLUETOOTH = "Bluetooth";

            /**
             * Same text as DeviceComplianceRule.DEVICE_COMPLIANCE_CONTENT.
             */
            public static final String DEVICE_COMPLIANCE_CONTENT = "DeviceComplianceContent";
            public static final String TIME = "Time";

            public static final String DEVICE_NAME = "DeviceName";
            /**
             * "DeviceBootLogs" also equals DEVICE_BOOT_XML_TAG.DEVICE_BOOT_INFO.
             */
            public static final String DEVICE_BOOT_COMPLIANCE = "DeviceBootLogs";
            public static final String DEVICE_WIFI_CONTENT = "WifiConnectivityLogDetails";

            // ModuleConstants

            public static final String WIFI_INFO_MODULE = "WifiConnectivityModule";
            public static final String STORAGE_MODULE = "StorageLogsModule";
            public static final String DEVICE_CERTIFICATE_MODULE = "DeviceCertificateModule";
            public static final String NETWORK_STATS_MODULE = "NetworkStatsModule";
            public static final String DEVICE_BOOT_MODULE = "DeviceBootModule";
            public static final String SIM_SELECTION_MODULE = "SimSelectionModule";

            // Certificate Tags
            public static final String DEVICE_CERTIFICATE_CONTENT = "DeviceCertificateContent";
            public static final String CERTIFICATE_COMPLIANCE = "CertificateCompliance";

            // Geofence Constants
            public static final String GEOFENCE_COMPLIANCE = "GeoFenceCompliance";
            public static final String GEOFENCE_CONTENT = "GeofenceContent";
            public static final String GEOFENCE_DETAILS = "GeofenceDetails";
            public static final String GEOFENCE_STATUS = "GeofenceStatus";
            public static final String GEOFENCE_UUID = "GeoFenceUUID";
            public static final String GEOFENCE_TYPE = "GeofenceType";
            public static final String GEOFENCE_TIMESTAMP = "GeofenceTimestamp";
            public static final String INSIDE_FENCE = "InsideFence";
            public static final String OUTSIDE_FENCE = "OutsideFence";

            // AppPermissionCompliance
            public static final String APP_PERMISSION_CONTENT_KEY = "AppPermissionComplianceContent";
            public static final String APP_PERMISSION_REQUEST = "AppPermission";
            // InstalledAppsCompliance
            public static final String INSTALLED_APPS_REQUEST = "InstalledApps";
            public static final String INSTALLED_APPS_CONTENT_KEY = "InstalledAppsComplianceContent";

        }

        /**
         * Mail account keys are lower snake case, while the restriction names from
         * MAX_ATTACHMENT_SIZE down are camel case. Both styles sit in one class, so each must be
         * copied exactly.
         */
        public static final class Account {

            public final static String NAME = "name";
            public final static String ACCOUNTS = "accounts";
            public final static String SERVER = "server_address";
            public final static String TYPE = "type";
            /**
             * Account type values are upper case. "imap".equals(TYPE_IMAP) is false.
             */
            public final static String TYPE_POP = "POP";
            public final static String TYPE_IMAP = "IMAP";
            public final static String TYPE_EAS = "EAS";
            public final static String USER = "user";
            public final static String REQUIRE_SSL = "require_ssl";

            /**
             * The incoming and outgoing groups match field for field, except
             * OUTGOING_MAIL_USE_SMIME, which has no incoming partner.
             */
            public final static String INCOMING_MAIL_SERVER = "incoming_mail_server";
            public final static String INCOMING_MAIL_SERVER_PORT = "incoming_mail_server_port";
            public final static String INCOMING_MAIL_SECURITY_TYPE = "incoming_mail_server_security_type";
            public final static String INCOMING_MAIL_USER = "incoming_mail_username";
            public final static String INCOMING_MAIL_PASSWORD = "incoming_mail_password";

            public final static String OUTGOING_MAIL_SERVER = "outgoing_mail_server";
            public final static String OUTGOING_MAIL_SERVER_PORT = "outgoing_mail_server_port";
            public final static String OUTGOING_MAIL_SECURITY_TYPE = "outgoing_mail_server_security_type";
            public final static String OUTGOING_MAIL_USER = "outgoing_mail_username";
            public final static String OUTGOING_MAIL_PASSWORD = "outgoing_mail_password";
            public final static String OUTGOING_MAIL_USE_SMIME = "outgoing_mail_use_smime";

            public final static String EMAIL_PAYLOAD = "emailpayload";
            public final static String DOMAIN = "domain";
            public final static String EMAIL = "email_address";
            /**
             * The key text describes a count of past days, "past_days_of_email_to_sync", and does
             * not echo the field name.
             */
            public final static String SYNC_LOOK_BACK = "past_days_of_email_to_sync";

            public final static String ACCOUNT = "account";
            public final static String ACCOUNT_PASSWORD = "account_password";
            public final static String ENABLE = "enable";

            public final static String FEATURES = "features";
            public final static String FEATURE = "feature";
            public final static String VALUE = "value";
            public final static String FEATURE_CONTACTS = "contacts";
            public final static String FEATURE_TASKS = "tasks";
            public final static String FEATURE_CALENDAR = "calendar";
            public final static String FEATURE_QUICKMSG = "quickmessages";
            /**
             * FEATURE_ENABLED and FEATURE_DISABLED are strings, not booleans. Boolean.parseBoolean
             * returns true for "true" in any case and false for every other input, including null.
             */
            public final static String FEATURE_ENABLED = "true";
            public final static String FEATURE_DISABLED = "false";

            public final static String IMAP_PATH_PREFIX = "imap_path_prefix";

            public final static String CONFIG = "config";
            public final static String CERTIFICATE = "identity_certificate";

            public final static String RESTRICTIONS = "restrictions";
            public final static String SETTINGS = "settings";
            public static final String MAX_ATTACHMENT_SIZE = "MaximumAttachmentSize";
            public static final String MAX_TRUNCATION_SIZE = "MaxEmailTruncationSize";

            public static final String ENABLE_DEVICE_ENCRYPTION = "RequireDeviceEncryption";
            public static final String ENABLE_PASSCODE = "EnablePasscode";
            public static final String ENABLE_SIGNATURE_EDITING = "EnableSignatureEditing";
            public static final String ENABLE_HTML_EMAIL = "EnableHTMLEmail";
            /**
             * The value "EmailSignature" lacks the "Enable" prefix its neighbours carry in their
             * text, so the field name does not predict it.
             */
            public static final String ENABLE_EMAIL_SIGNATURE = "EmailSignature";

            public static final String ENABLE_ATTACHMENT_DOWNLOAD = "EnableAttachmentDownloads";
            public static final String ENABLE_OUTOFOFFICE_MANAGMENT = "EnableOutofOfficeManagement";
            public static final String ENABLE_MANUAL_SYNC_ON_ROAMING = "EnableManualSyncWhileRoaming";
            public static final String ENABLE_MULTIPLE_EXCHANGE_ACCOUNT = "EnableMultipleExchangeAccountSupport";

            public static final String ALLOW_COPY_DATA = "AllowCopyingDatatoPhonebook";
            public static final String ALLOW_MOVE = "AllowMove";
            public static final String ALLOW_COPY_PASTE = "AllowCopyPaste";
            public static final String ALLOW_ATTACHMENT = "AllowAttachments";

            public static final String ENABLE_TASK_NOTIFICATION = "ShowTaskInfoonNotificationBar";
            public static final String ENABLE_EMAIL_NOTIFICATION = "ShowEmailInfoonNotificationBar";
            public static final String ENABLE_CALENDAR_NOTIFICATION = "ShowCalendarInfoonNotificationBar";

            /**
             * The _ALL values are display-style text with spaces and parentheses.
             * startsWith(SECURITY_TYPE_SSL) is true for both SECURITY_TYPE_SSL and
             * SECURITY_TYPE_SSL_ALL, so only equals distinguishes them.
             */
            public static final String SECURITY_TYPE_NONE = "NONE";
            public static final String SECURITY_TYPE_SSL = "SSL";
            public static final String SECURITY_TYPE_TLS = "TLS";
            public static final String SECURITY_TYPE_SSL_ALL = "SSL (Accept All Certificates)";
            public static final String SECURITY_TYPE_TLS_ALL = "TLS (Accept All Certificates)";

            public static final String DELETE_EMAIL = "delete_email_from_server";
            public static final String DELETE_EMAIL_NEVER = "Never";
            public static final String DELETE_EMAIL_WHEN_DELETED_FROM_INBOX = "WhenDeletedFromInbox";

            /**
             * VERSION and VERSION_1 carry the same text as XMLTag.PLIST_VERSION and
             * XMLTag.PLIST_VERSION_1_0.
             */
            public static final String PARAM = "param";
            public static final String VERSION = "version";
            public static final String VERSION_1 = "1.0";

        }

        /**
         * All four values repeat texts held elsewhere: three in XMLTag.Compliance and "UDID" in
         * XMLTag and Keys.
         */
        public static final class GeofenceTags {

            public static final String GEOFENCE_STATUS = "GeofenceStatus";
            public static final String GEOFENCE_TIMESTAMP = "GeofenceTimestamp";
            public static final String GEOFENCE_ID = "GeoFenceUUID";
            public static final String DEVICE_ID = "UDID";
        }

        /**
         * KEY_DEVICE_COMPLIANCE and DEVICE_COMPLIANCE hold the identical "DeviceCompliance", and
         * COMPLIANCE_ACTION equals XMLTag.Compliance.ACTION.
         */
        public static final class DeviceComplianceRule {

            public static final String KEY_DEVICE_COMPLIANCE = "DeviceCompliance";
            public static final String KEY_COMPLIANCE_RULES = "ComplianceRules";
            public static final String COMPLIANCE_RULE_VERSION = "RuleVersion";

            public static final String COMPLIANCE_ACTION = "Action";
            public static final String STATUS = "Status";
            public static final String IDENTIFIER = "Identifier";
            /**
             * The field is named for compliance time, but its key text is "RunAt".
             */
            public static final String DEVICE_COMPLIANCE_TIME = "RunAt";

            public static final String DEVICE_COMPLIANT_STATUS = "DeviceCompliantStatus";
            public static final String DEVICE_COMPLIANCE_CONTENT = "DeviceComplianceContent";
            public static final String DEVICE_COMPLIANCE = "DeviceCompliance";
            public static final String DEVICE_COMPLIANCE_MODULE = "DeviceComplianceModule";
            public static final String APPLICATION_LIST_WITH_PERMISSION = "ApplicationListWithPermission";
            public static final String APPLICATION_LIST = "ApplicationList";
        }
    }

    /**
     * Default policy numbers and flags. All are primitives or Strings set from literals, so
     * callers compile in their values. PROMPT_FOR_PWD is the only negative value.
     */
    public static final class Deafult {

        public final static int PROMPT_FOR_PWD = -1;
        public final static int PWD_AGE = 0;
        public final static int PWD_HISTORY = 10;
        public final static int PWD_MIN_LENGTH = 4;
        public final static int AUTO_LOCK = 3000;
        public final static boolean STORAGE_ENCRIPTION = false;
        public final static boolean SD_STORAGE_ENCRIPTION = false;
        public final static int MIN_LETTERS = 0;
        public final static int MIN_LETTERS_UPPER = 0;
        public final static int MIN_LETTERS_LOWER = 0;
        public final static int COMPLEX_CHARS = 1;
        public final static int MIN_NUMERIC_DIGITS = 0;
        public final static int MIN_NON_LETTERS = 0;
        public final static int PWD_MAX_ATTEMPT = 0;
        public final static int PWD_QUALITY = 0;
        public static final int PWD_MIN_SYMBOLS = 0;
        public final static int MIN_SPECIAL_CHARS = 0;
        public final static String DEF_STRING = "NSY";
        public static final int PWD_MIN_UPPER = 0;
        /**
         * Both operands are literals, so the concatenation folds into the single string
         * "<XML><AppsCompliance><dict></dict></AppsCompliance></XML>". EMAIL_LOCK__XML below folds
         * to the same text, so the two fields refer to one interned object and compare equal even
         * with ==.
         */
        public final static String APP_COMPL_XML = "<XML><AppsCompliance><dict></dict></AppsCompliance>" + "</XML>";
        public final static String EMAIL_LOCK__XML = "<XML><AppsCompliance><dict></dict></AppsCompliance>" + "</XML>";
    }

    /**
     * Exactly one space character, length 1.
     */
    public static final String SINGLE_SPACE = " ";

    /*Xml Tags */
    public static final class RequestType {

        public static final String DEVICE_INFO = "DeviceInformation";
        public static final String DEVICE_APPS = "InstalledApplicationList";
        public static final String CERTIFICATES_INFO = "CertificateList";
        public static final String LIST_PROFILE = "ProfileList";
        public static final String DEVICE_WIPE = "EraseDevice";
        public static final String INSTALL_PROFILE = "InstallProfile";
        public static final String INSTALL_CONTENT_MANAGEMENT_PROFILE = "InstallContentSourceProfile";
        public static final String INSTALL_ONE_M_BROWSER_PROFILE = "Install1MBrowserProfile";
        public static final String REMOVE_ONE_M_BROWSER_PROFILE = "Remove1MBrowserProfile";
        public static final String DELETE_PROFILE = "RemoveProfile";
        public static final String REMOVE_CONTENT_MANAGEMENT_PROFILE = "RemoveContentSourceProfile";
        public static final String LOCK_DEVICE = "DeviceLock";
        public static final String CLEAR_PASSCODE = "ClearPasscode";
        public static final String CLEAR_EMAIL_PASSCODE = "ClearPasscodeof1MEEClient";
        public static final String STATUS_1MEECLIENT = "Status1MEEClient";
        public static final String WIPE_EXCHANGE_DATA = "WipeExchangeData";
        public static final String WIPE_EMAIL_DATA = "WipeEmailData";
        public static final String ENTERPRISE_WIPE = "EnterpriseWipe";
        public static final String SEND_MESSAGE = "SendMessage";
        public static final String SET_DEFAULT_APP_PERMISSION = "SetDefaultAppPermissions";
        /**
         * PUSH_NEW_WIFI_PROFILE and RESTRICTIONS use lower snake case, unlike the camel-case
         * commands around them.
         */
        public static final String PUSH_NEW_WIFI_PROFILE = "new_wifi_profile";
        public static final String RESTRICTIONS = "push_restrictions";
        /**
         * The field says uninstalled, but the command text is "DeviceDeenrolled".
         */
        public static final String APPLICATION_UNINSTALLED = "DeviceDeenrolled";
        public static final String REGISTRATION_ID_UPDATED = "UpdatedRegistrationID";
        /**
         * REQUEST_TYPE and MESSAGE name keys in a message rather than commands.
         */
        public static final String REQUEST_TYPE = "RequestType";
        public static final String MESSAGE = "Message";
        public static final String INSTALL_APPLICATION = "InstallApplication";
        public static final String LOCATE_DEVICE = "LocateDevice";
        public static final String NO_MORE_COMMAND = "NoMoreCommand";
        public static final String REMOTE_CONTROL = "RemoteControl";
        public static final String DEVICE_SCREEN_CAPTURE = "DeviceScreenshot";
        public static final String REMOVE_APPLICATION = "RemoveApplication";
        public static final String MANAGE_APPLICATION_LIST = "ManagedApplicationList";
        public static final String INSTALL_APP_WRAP_PROFILE = "InstallAppWrapProfile";
        public static final String DEVICE_SECURITY_INFORMATION = "SecurityInfo";
        /**
         * "Restrictions" differs from RESTRICTIONS above ("push_restrictions"), so the two fields
         * select different commands.
         */
        public static final String DEVICE_RESTRICTION_INFORMATION = "Restrictions";
        public static final String AFW_RESTRICTION_INFORMATION = "AFWRestrictions";
        public static final String COMPLIANCE = "Compliance";
        public static final String SYNC_COMPLIANCE = "SyncCompliance";
        public static final String SELECTIVE_WIPE = "SelectiveWipe";
        public static final String ADD_DEVICE_COMPLIANCE = "AddDeviceCompliance";
        public static final String REMOVE_DEVICE_COMPLIANCE = "RemoveDeviceCompliance";
        public static final String ENABLE_DEVICE_SETTINGS = "EnableDeviceSettings";

        //-----------------------------GeoFence Request Type--------------------------------
        public static final String UPDATE_GEOFENCE_COMMAND = "UpdateGeofence";
        /**
         * The remove command's text uses "Delete", not "Remove".
         */
        public static final String REMOVE_GEOFENCE_COMMAND = "DeleteGeofence";

        //-----------------------------EULA Update Request Type-----------------------------
        public static final String UPDATE_EULA_COMMAND = "EULAUpdate";

        public static final String APP_COMPLIANCE_UPDATE = "AppComplianceUpdate";

        //-------------------------------------------------------------------
        public static final String CHANGE_PASSCODE = "ChangePasscode";

        public static final String GENERATE_AGENT_KEY = "GenerateAgentKey";
        /**
         * INTERVAL is a key-like name kept among the command names.
         */
        public static final String INTERVAL = "Interval";

        public final static String INSTALL_THREATMANAGEMENT_PROFILE = "InstallThreatManagementProfile";
        public final static String REMOVE_THREATMANAGEMENT_PROFILE = "RemoveThreatManagementProfile";

        public static final String ANALYTICS_CONFIGURATION = "AnalyticsConfigurations";

        public static final String SHOULD_RING = "ShouldRing";

        public static final String UPDATE_COMMUNIACTION_MODE = "UpdateCommunicationMode";

        /**
         * Lock and unlock values differ only in the leading "Lock" or "Unlock".
         */
        public static final String LOCK_EMAIL = "Lock1MEEClient";
        public static final String UNLOCK_EMAIL = "Unlock1MEEClient";
    }

    /*Xml Tags Inside request type */
    public static final class Action {

        public static final String DEVICE_INFO = "DeviceInformation";
        public static final String DEVICE_APPS = "InstalledApplicationList";
        public static final String CERTIFICATES_INFO = "CertificateList";
        public static final String LIST_PROFILE = "ProfileList";
        public static final String RESTRICTIONS = "push_restrictions";
        public static final String DEVICE_WIPE = "EraseDevice";
        public static final String DEVICE_LOCK = "DeviceLock";
        public static final String PUSH_NEW_PASSCODE = "new_passcode";
        public static final String PUSH_NEW_WIFI_PROFILE = "new_wifi_profile";
        public static final String APPLICATION_UNINSTALLED = "DeviceDeenrolled";
        public static final String REGISTRATION_ID_UPDATED = "UpdatedRegistrationID";
        public static final String ENTERPRISE_WIPE = "EnterpriseWipe";
        public static final String CLEAR_PASSCODE = "ClearPasscode";
    }

    /**
     * Casing varies across this class: KEY_SUCCESS is lower case while the other keys are
     * capitalised. Keys.KEY_FAILURE is "failure" and KEY_FAILURE here is "Failure", so the two
     * never match under equals.
     */
    public static final class RemoteControl {

        public static final String KEY_PARAMS = "Params";
        public static final String KEY_VALUE = "Value";
        public static final String KEY_ERROR = "Error";
        public static final String KEY_FAILURE = "Failure";
        public static final String KEY_ACTION = "Action";
        public static final String KEY_STATUS = "Status";
        public static final String KEY_SUCCESS = "success";
        public static final String KEY_IMAGE_QUALITY = "ImageQuality";
        public static final String KEY_SCREEN_CAPTURE = "ScreenCapture";
        /**
         * The two extra keys use lower snake case, unlike the other keys here.
         */
        public static final String KEY_EXTRA_REMOTE_CONTROL_REASON = "remote_control_reason";
        public static final String KEY_EXTRA_CAPTURING_SOURCE = "capturing_source";

        /**
         * getSource returns the wrapped text ("Screen_Capture" or "Remote_View"), while name()
         * returns the constant name. SCREEN_CAPTURE_SOURCE.valueOf("Screen_Capture") therefore
         * throws IllegalArgumentException; mapping text back to a constant means looping over
         * values() and comparing getSource(). The other string enums in this class behave the same
         * way.
         */
        public enum SCREEN_CAPTURE_SOURCE {
            SCREEN_CAPTURE_COMMAND("Screen_Capture"),
            REMOTE_VIEW_COMMAND("Remote_View");

            /**
             * Not final, but assigned only by the constructor, and the enum exposes no setter.
             */
            private String screenCapturingSource;

            private SCREEN_CAPTURE_SOURCE(String screenCapturingSource) {
                this.screenCapturingSource = screenCapturingSource;
            }

            public final String getSource() {
                return screenCapturingSource;
            }
        }

        /**
         * getImageQuality returns 75, 40 or 15. ordinal() runs the other way (HIGH is 0, LOW is
         * 2), so sorting by ordinal and sorting by quality give opposite orders.
         */
        public enum IMAGE_QUALITY {
            HIGH(75),
            MEDIUM(40),
            LOW(15);

            private int imageQuality;

            private IMAGE_QUALITY(int imageQuality) {
                this.imageQuality = imageQuality;
            }

            public final int getImageQuality() {
                return imageQuality;
            }
        }

        /**
         * The constructor has no modifier, but enum constructors are always private.
         * getImageFormat returns lower-case text, while name() returns upper case.
         */
        public enum IMAGE_FORMAT {
            JPEG("jpeg"),
            PNG("png"),
            WEBP("webp");

            private String imageFormat;

            IMAGE_FORMAT(String imageFormat) {
                this.imageFormat = imageFormat;
            }

            public final String getImageFormat() {
                return imageFormat;
            }
        }

    }

    /**
     * KEY names the entry, and the other three fields are the values that can be stored under it.
     */
    public static final class ApplicationType {

        public static final String KEY = "ApplicationType";
        public static final String ENTERPRISE = "Enterprise";
        public static final String PUBLIC = "Public";
        public static final String AFW = "AFW";
    }

    /**
     * Within each nested class the numbers rise in declaration order, matching the rising version
     * suffixes in the field names. The fields are separate int constants, compiled into callers.
     */
    public static final class VersionCodes {

        // Description : This class contains the versionCode of the app

        // OneMDocs versionCodes
        public static final class ONEM_DOCS {

            public static final int VERSION_CODE_1_3 = 4;
        }

        // OneMKiosk versionCodes
        public static final class OneM_Kiosk {

            /**
             * VERSION_CODE_2_8 is 20, the same number as
             * OneMkiosk.KIOSK_VERSION_CODE_WITH_APP_BLOCKER. The two are declared independently,
             * so changing one does not change the other.
             */
            public static final int VERSION_CODE_1_9 = 10;
            public static final int VERSION_CODE_2_1 = 12;
            public static final int VERSION_CODE_2_3 = 14;
            public static final int VERSION_CODE_2_4 = 15;
            public static final int VERSION_CODE_2_7 = 19;
            public static final int VERSION_CODE_2_8 = 20;
        }

        // OneMEE versionCodes
        public static final class OneM_Email {

            /**
             * Eight codes, rising from 4 to 17 with gaps.
             */
            public static final int VERSION_CODE_5_1 = 4;
            public static final int VERSION_CODE_5_3 = 6;
            public static final int VERSION_CODE_5_4 = 7;
            public static final int VERSION_CODE_5_5 = 8;
            public static final int VERSION_CODE_5_6 = 9;
            public static final int VERSION_CODE_6_0 = 13;
            public static final int VERSION_CODE_6_3 = 16;
            public static final int VERSION_CODE_6_4 = 17;
        }

        // OneMSync versionCode
        public static final class OneM_Sync {

            public static final int VERSION_CODE_1_1 = 4;
            public static final int VERSION_CODE_1_5 = 8;
            public static final int VERSION_CODE_1_7 = 10;
            public static final int VERSION_CODE_1_9 = 12;
        }

        // OneMBrowser version code
        public static final class OneM_Browser {

            /**
             * Single-entry classes still follow the version-suffix naming so new codes can be
             * added beside them.
             */
            public static final int VERSION_CODE_1_9 = 7;
        }

        // OneMViewer version code
        public static final class OneM_Viewer {

            public static final int VERSION_CODE_1_3 = 4;
            public static final int VERSION_CODE_1_5 = 6;
        }

        public static final class OneM_DAV {

            public static final int VERSION_CODE_1_0 = 1;
            public static final int VERSION_CODE_1_2 = 4;
        }

        public static final class OneM_AV {

            public static final int VERSION_CODE_1_2 = 5;
        }

        public static final class SAFE_ELM {

            public static final int VERSION_CODE_3_3 = 18;
        }
    }

    /**
     * MTM_APP_CLASS_NAME begins with the MTM_APP_PACKAGE text. ONEM_AV_VERSION_CODE_4 is 4, while
     * VersionCodes.OneM_AV.VERSION_CODE_1_2 is 5; they are unrelated declarations.
     */
    public static final class MTM {

        public static final String MTM_APP_PACKAGE = "com.fennovo.android.mtm";
        public static final String MTM_APP_CLASS_NAME = "com.fennovo.android.mtm.receivers.FennoVoAgentReceiver";

        public static final int ONEM_AV_VERSION_CODE_4 = 4;

    }

    /**
     * Both launcher activities sit under DAVSYNC_PACKAGE_NAME. The launch action uses the agent's
     * prefix, and the two removal actions use a shorter prefix, so each must be copied exactly.
     */
    public static final class DAVSYNC {

        public static final String DAVSYNC_PACKAGE_NAME = "com.fennovo.android.davsync";
        public static final String DAVSYNC_LAUNCHER_ACTIVITY = "com.fennovo.android.davsync.ui.MainActivity";
        public static final String DAVSYNC_LAUNCHER_ACTIVITY_NEW = "com.fennovo.android.davsync.ui.ContactListActivity";

        public static final String INTENT_ACTION_DAVSYNC = "com.fennovo.agent.LAUNCH_DAVDROID";
        public static final String KEY_INTENT_EXTRA_ACCOUNT_NAME = "ACCOUNT_NAME";
        public static final String KEY_ACTION_REMOVE_CARDDAV_ACCOUNT = "com.fennovo.ACTION_REMOVE_CARDDAV_ACCOUNT";
        public static final String KEY_ACTION_REMOVE_CALDAV_ACCOUNT = "com.fennovo.ACTION_REMOVE_CALDAV_ACCOUNT";
        public static final String IS_CALDAV = "is_calDav";

        public static final String ACCOUNT_ID = "account_id";
        public static final String APP_NAME_1M_DAV = "1M DAV";

        /**
         * 1.0f is exactly representable as a float, so an == comparison against it is exact. A
         * value such as 1.1f would not be.
         */
        public static final float DAVSYNC_APP_VERSION = 1.0f;

    }

    /**
     * Stored-entry keys in mixed casing (snake case, upper case, camel case). Several repeat Keys
     * texts under different field names.
     */
    public static final class PrefKeys {

        public final static String DEVICE_IDENTIFIER = "device_identifier";
        public static final String DEVICE_UNIQUE_ID = "device_unique_id";
        public final static String SECRET_KEY = "secret_key";
        public final static String PASSCODE = "passcode";
        public final static String ACCESS_KEY = "access_key";
        public static final String UNIQUE_ID = "UniqueID";
        public static final String KEY_LATITUDE = "latitude";
        public static final String KEY_LONGITUDE = "longitude";
        public static final String KEY_ACCOUNT_PASSWORD = "KEY_ACCOUNT_PASSWORD";
        public static final String KEY_FCM_REG_PENDING = "FCM_REG_PENDING";

        public static final String KEY_PROVIDER = "key_provider";

        public final static String KEY_MIN_DISTANCE = "min_distance";
        public final static String KEY_UPDATE_MODE_COMMAND_UUID = "UPADTE_MODE_COMMAND_UUID";

        public final static String KEY_NETWORK_STATS_SYNC_TIME = "Network_stats_sync_time";

        public final static String KEY_MEM_UID = "key_mem_uid";
        /**
         * The initializer wraps to the next line but is one literal.
         */
        public final static String KEY_SETTINGS_EXCUSED_FOR_SETTING_PERMISSION =
                "SETTINGS_EXCUSED_FOR_SETTING_PERMISSION";
        public final static String KEY_ANDROID_SDK_VERSION = "KEY_ANDROID_SDK_VERSION";
        public final static String KEY_INCOMING_SERVER_ADDRESS = "key_incoming_server_address";
        public final static String KEY_INCOMING_SERVER_PORT = "key_incoming_server_port";
        public final static String KEY_LISTEN_PORT = "key_listen_port";
        public final static String KEY_EMAIL_ID = "key_email_id";

        public static final String PHONE_NUMBER = "phone_number";
        public static final String SERVER_REG_ID_UPDATE_URL = "server_regid_update_url";
        public static final String FCM_REGISTRATION_ID = "fcm_registration_id";

        /**
         * "iccid_number" and KEY_SIM_ICCID's "SIM_ICCID" are two distinct keys.
         */
        public static final String ICCID_NUMBER = "iccid_number";

        /*All keys for admin message*/
        public static final String AUTO_LOCK = "auto_lock_minutes";
        public static final String COMPLEX_CHARS = "complex_chars";
        public static final String IS_STORAGE_ENCRYPTION = "storage_encryption";

        public static final String IS_SDCARD_ENCRYPTION = "sdcard_encryption";
        public static final String MAX_ATTEMPT = "pwd_max_attempt";
        public static final String IS_SAFE_DEVICE = "is_safe_device";
        public static final String IS_HTC_MDM_DEVICE = "is_htc_mdm_device";

        public static final String PASSWORD_MIN_LENGTH = "pwd_min_length";
        public static final String PASSWORD_QUALITY = "pwd_quality";
        public static final String PASSWORD_AGE = "pwd_age";

        public static final String PASSWORD_HISTORY = "pwd_history";
        public static final String MIN_SYMBOLS = "pw_min_symbols";
        public static final String MIN_UPPER_CASE = "pw_min_caps_letter";

        public static final String PROMPT_FOR_PWD = "prompt_for_passcode";
        public static final String EDM_VERSION = "edm_version";

        public static final String SERVER_ACK_URL = "server_ack_url";
        public static final String DATA_FLAG = "data_flag";
        public static final String LOCATION_FLAG = "location_flag";
        public static final String POLICY_PREF = "1mobility_policy";
        public static final String POLICY_PREF_STORE = "1mobility_store";
        public static final String CAMERA_RESTRICTION = "camera_restriction";
        public static final String BLUETOOTH_RESTRICTION = "bluetooth_restriction";
        public static final String CLIP_BOARD_RESTRICTION = "clip_board_restriction";
        public static final String DEVICE_SETTING_RESTRICTION = "device_setting_restriction";
        public static final String RESTRICT_OTHER_BROWSER = "restrict_other_browser";
        /**
         * HEARTBEAT_URL is camel case and its two neighbours are snake case, so the three keys
         * share no pattern.
         */
        public static final String HEARTBEAT_URL = "HeartBeatUrl";
        public static final String HEARTBEAT_FREQUENCY = "heartbeat_frequency";
        public static final String HEARTBEAT_FREQUENCY_UPDATE_URL = "heartbeat_frequency_update_url";
        public static final String APP_COMPL_XML_STRING = "app_compl_xml_str";

        public static final String APP_CATLOG = "APP_CATLOG";
        public static final String SETTINGS_ENABLED_TIME = "SETTINGS_ENABLED_TIME";
        public static final String DEVICE_COMMUNICATION_URL = "dc_url";
        public static final String LOCATION_TRACKER_FREQUENCY = "loc_tracker_frequency";
        public static final String DEVICE_ACTIVE_RESTRICTION_PLIST = "device_active_restriction_plist";
        public static final String DEVICE_ACTIVE_AFW_RESTRICTION_PLIST = "device_active_afw_restriction_plist";

        public static final String BLUETOOTH_OUTGOING_CALL_RESTRICTION = "bth_out_call_restriction";
        //--- Bluetooth password enable disable restriction ----
        public static final String BLUETOOTH_PWD_RESTRICTION = "bluetooth_password_enable";

        //--- Microphone restriction ----
        public static final String MICROPHONE_RESTRICTION = "microphone_restriction";

        public static final String USEREMAIL_LOCK_STRING = "emailid";
        public static final String APP_EMAIL_LOCK_STRING = "email_lock";

        public static final String DEVICE_ENROLLED_ON_SERVER = "device_enrolled_on_server";
        public static final String ADMIN_POPUP_ACTIVITY_STARTED = "Admin_PopUp_Activity_Started";
        public static final String DEVICE_DATA_URL = "DeviceDataUrl";

        //-------------------------GeoFence-----------------------------
        public static final String GEOFENCE_ID = "GeofenceId";
        /**
         * "ApplyingfenceUUID" differs in case from Geofence.KEY_APPLYING_FENCE_UUID
         * ("applyingFenceUUID"), so equals treats them as different keys.
         */
        public static final String APPLYING_FENCE_UUID = "ApplyingfenceUUID";

        /**
         * Same texts as Keys.STORAGE_ENCRIPTION and Keys.SD_STORAGE_ENCRIPTION.
         */
        public static final String STORAGE_ENCRIPTION = "storage_enc";
        public static final String SD_STORAGE_ENCRIPTION = "sd_storage_enc";
        public static final String KEY_CORPORATE_SIM_NOTIFICATION_ID = "corporate_sim_notification_id";

        // agent update initiated
        public static final String KEY_AGENT_UPDATE_INITIATED = "AGENT_UPDATE_INITIATED";
        public static final String KEY_END_OF_LIFE_INITIATED = "END_OF_LIFE_INITIATED";
        public static final String KEY_DEVICE_OWNERSHIP = "Key_Device_Ownership";

        public static final String DIY = "DIY";

        // Profile Id
        public static final String PROFILE_ID = "ProfileId";
        public static final String PROFILE_UPDATED = "ProfileUpdated";

        // Kioks
        public static final String KEY_KIOSK_ENABLE_FLAG = "Key_Kiosk_Enable_flag";

        // Lock Container
        public static final String KEY_LOCK_CONTAINER = "LOCK_CONTAINER";

        // Location Tracking
        public static final String KEY_LOCATION_TRACKING_REQUIRED = "Location_Tracking_Required";

        public static final String KEY_DEVICE_SERVER_COMMUNICATION_TIME = "key_device_server_communication_time";

        // Post Captured images
        public static final String KEY_POST_CAPTURED_IMAGES = "Post_captured_images";
        public static final String ENABLE_DEVICE_SETTINGS_INTERVAL = "ENABLE_DEVICE_SETTINGS_INTERVAL";

        public static final String KEY_USAGE_STATS_PROCESSING = "key_usage_stats_processing";
        public static final String KEY_SETTING_SESSION = "SETTING_SESSION";

        public final static String KEY_UPDATE_UI = "update_ui_required";

        /**
         * The app-list keys are upper case. KEY_UNINSTALL_APPS keeps the KEY_ prefix in its value,
         * while DISABLED_APPS, ENABLED_APPS and VIOLATED_APPS drop it.
         */
        public static final String KEY_DISABLED_APPS = "DISABLED_APPS";

        public static final String KEY_SIM_ICCID = "SIM_ICCID";

        public static final String KEY_ENABLED_APPS = "ENABLED_APPS";

        public static final String KEY_UNINSTALL_APPS = "KEY_UNINSTALL_APPS";

        public static final String KEY_VIOLATED_APPS = "VIOLATED_APPS";

        public static final String KEY_EXCUSE_APP_LIST = "EXCUSE_APP_LIST";

        public static final String KEY_TOKEN_USED_REASON = "KEY_TOKEN_USED_REASON";

        public static final String KEY_STATUS_COMPROMISED = "STATUS_COMPROMISED";

        public static final String KEY_STATUS_USB_DEBUGGING = "STATUS_USB_DEBUGGING";

        public static final String KEY_STATUS_DEVELOPER_OPTION = "STATUS_DEVELOPER_OPTION";

        public static final String KEY_STATUS_ROAMING = "STATUS_ROAMING";

        public static final String KEY_ONEMDOCS_CONFIGURED = "KEY_ONEMDOCS_CONFIGURED";

        /**
         * DEFAULT_PASSCODE_POLICY_FLAG is the other key with "_flag" appended.
         */
        public static final String DEFAULT_PASSCODE_POLICY = "default_passcode_policy";

        public static final String DEFAULT_PASSCODE_POLICY_FLAG = "default_passcode_policy_flag";

    }

    /**
     * Eight distinct ints, 1 to 8, declared out of numeric order. Outside this class the same
     * field names refer to the package-name Strings at the top of Constants, so qualifying with
     * this class name selects the int.
     */
    public static final class EnterpriseAppsIntegerConstants {

        public static final int APP_IDENTIFIER_1MEE = 3;

        public static final int APP_IDENTIFIER_1M_KIOSK = 1;

        public static final int APP_IDENTIFIER_ONEMSYNC = 2;

        public static final int APP_IDENTIFIER_ONEM_DOCS = 4;

        public static final int APP_IDENTIFIER_MTM = 5;

        public static final int APP_IDENTIFIER_DAVSYNC = 6;

        public static final int APP_IDENTIFIER_1M_SECURE_BROWSER = 7;

        public static final int APP_IDENTIFIER_1M_SECURE_VIEWER = 8;
    }

    /**
     * "_id" matches the platform's BaseColumns._ID convention, the column name that CursorAdapter
     * requires. The other two column names are upper case.
     */
    public static final class FennoVoDownloadManager {

        public static final String COLUMN_ID = "_id";
        public static final String COLUMN_STATE = "STATE";
        public static final String COLUMN_DISPLAY_NAME = "DISPLAY_NAME";
    }

    /**
     * getStatus returns display text with spaces and, in two cases, "(s)". Matching it back to a
     * constant needs exact equals on getStatus, not valueOf.
     */
    public enum APP_LIST_STATUS {
        CONTAINS("Contains"),
        DOES_NOT_CONTAIN("Does not contain"),
        CONTAINS_BLACKLISTED_APPS("Contains Blacklisted App(s)"),
        DOES_NOT_CONTAIN_RECOMMENDED_APPS("Does not contain Recommended App(s)"),
        DOES_NOT_CONTAIN_VERSION("Does not contain Version");

        // Constants Enum
        private String appListStatus;

        //Constructor  (Enum)
        private APP_LIST_STATUS(String status) {
            appListStatus = status;
        }

        public final String getStatus() {
            return appListStatus;
        }
    }

    /**
     * One constant, so values() has length 1. Its text "Contains" equals
     * APP_LIST_STATUS.CONTAINS.getStatus().
     */
    public enum APP_PERMISSION_STATUS {
        CONTAINS("Contains");

        // Constants Enum
        private String appPermissionStatus;

        //Constructor  (Enum)
        private APP_PERMISSION_STATUS(String status) {
            appPermissionStatus = status;
        }

        public final String getStatus() {
            return appPermissionStatus;
        }
    }

    /**
     * Four comparison labels as display text. Lower-case "equal to" ends three of them, so only
     * exact equals on getStatus tells them apart.
     */
    public enum OS_VERSION_STATUS {
        EQUAL_TO("Equal to"),
        NOT_EQUAL_TO("Not equal to"),
        GREATER_THAN_EQUAL_TO("Greater than or equal to"),
        LESS_THAN_EQUAL_TO("Less than or equal to");

        // Constants Enum
        private String osVersionStatus;

        //Constructor  (Enum)
        private OS_VERSION_STATUS(String status) {
            osVersionStatus = status;
        }

        public final String getStatus() {
            return osVersionStatus;
        }
    }

    /**
     * Eleven types. The last two share one line, and ordinal order runs from APPLICATION_LIST (0)
     * to APPS_PERMISSIONS (10). ROAMING's text equals XMLTag.Compliance.ROAMING.
     */
    public enum COMPLIANCE_TYPE {
        APPLICATION_LIST("Application List"),
        COMPROMISED("Compromised Status"),
        OS_VERSION("OS Version"),
        PASSCODE("Passcode"),
        ROAMING("Roaming"),
        HEARTBEAT_SKIPPED("Heartbeat Skipped"),
        SIM("SIM"),
        USB_DEBUGGING("USB Debugging"),
        DEVELOPER_OPTION("Developer Options"),
        BATTERY_PERCENTAGE("Battery Percentage"), APPS_PERMISSIONS("Apps Permissions");

        // Constants Enum
        private String complianceType;

        //Constructor  (Enum)
        private COMPLIANCE_TYPE(String type) {
            complianceType = type;
        }

        public final String getType() {
            return complianceType;
        }
    }

    /**
     * getType returns "Default" or "User Prompt", the latter with a space.
     */
    public enum DEVICE_OWNERSHIP_TYPE {
        DEFAULT("Default"),
        USER_PROMPT("User Prompt");

        // Constants Enum
        private String deviceOwnershipType;

        //Constructor  (Enum)
        private DEVICE_OWNERSHIP_TYPE(String deviceOwnershipType) {
            this.deviceOwnershipType = deviceOwnershipType;
        }

        public final String getType() {
            return deviceOwnershipType;
        }
    }

    /**
     * getValue returns text with an underscore, for example "Corporate_Owned".
     */
    public enum DEVICE_OWNERSHIP {
        CORPORATE_OWNED("Corporate_Owned"),
        EMPLOYEE_OWNED("Employee_Owned");

        // Constants Enum
        private String deviceOwnership;

        //Constructor  (Enum)
        private DEVICE_OWNERSHIP(String deviceOwnership) {
            this.deviceOwnership = deviceOwnership;
        }

        public final String getValue() {
            return deviceOwnership;
        }
    }

    /**
     * Wi-Fi tags mixed with per-app usage tags. APP_TX_DATA_USAGE and WIFI_TX_DATA_USAGE both hold
     * "TxDataUsage", and the RX pair likewise share "RxDataUsage".
     */
    public static final class WIFI_XML_TAG {

        public static final String WIFI_INFO = "WifiConnectivityLogs";
        public static final String WIFI_CONNECTION_STATUS = "isConnected";
        public static final String WIFI_SSID_NAME = "SsidName";
        public static final String WIFI_BSSID= "Bssid";
        public static final String WIFI_PROXY_IP_ADDRESS = "ProxyIpAddress";
        public static final String APP_VERSION_NAME = "Version";
        public static final String WIFI_IP_ADDRESS = "IpAddress";
        public static final String WIFI_PROXY_PORT = "ProxyPort";
        public static final String APP_VERSION_CODE = "VersionCode";
        public static final String WIFI_DNS_SERVERS_ADDRESS = "DNSServers";
        public static final String APP_DATA_USAGE = "AppDataUsage";
        public static final String WIFI_DHCP_LEASE_DURATION = "DhcpLeaseDuration";
        public static final String WIFI_KEY_MGMT = "KeyMgmtSecurity";
        public static final String APP_NAME_IDENTIFIER = "Identifier";
        public static final String WIFI_DHCP_NETMASK = "DhcpNetmask";
        public static final String WIFI_AUTH = "AuthProtocol";
        public static final String APP_TX_DATA_USAGE = "TxDataUsage";
        public static final String WIFI_DHCP_GATEWAY = "DhcpGateway";
        public static final String WIFI_CONNECTION_TIME = "ConnectionTime";
        public static final String APP_RX_DATA_USAGE = "RxDataUsage";
        public static final String WIFI_DHCP_DNS2 = "DhcpDns2";
        public static final String WIFI_DISCONNECTION_TIME = "DisConnectionTime";
        public static final String WIFI_DHCP_DNS1 = "DhcpDns1";
        public static final String WIFI_TX_DATA_USAGE = "TxDataUsage";
        /**
         * Declared without final, so it is read at run time and any class can reassign it,
         * changing what later readers see. It is also not a constant expression and cannot be a
         * case label. The other MESSAGE_TYPE fields below work the same way.
         */
        public static String MESSAGE_TYPE = "WifiDetails";
        public static final String WIFI_DURATION = "Duration";
        public static final String WIFI_RX_DATA_USAGE = "RxDataUsage";
        public static final String WIFI_PROTOCOL = "Protocol";
    }
    /**
     * DEVICE_BOOT_CONTENT is "DeviceBootLogsDetails" and MESSAGE_TYPE is "DeviceBootLogDetails";
     * they differ by one 's', so they are not interchangeable.
     */
    public static final class DEVICE_BOOT_XML_TAG {
        public static String MESSAGE_TYPE = "DeviceBootLogDetails";
        /**
         * A dotted action name inside a class of camel-case tags. The same "device.boot" tail ends
         * DeviceAction.ACTION_DEVICE_BOOT.
         */
        public static final String KEY_DEVICE_BOOT_ACTION_NAME = "device.boot";
        public static final String KEY_DEVICE_BOOT_ACTION_TIME = "ActionTime";
        public static final String KEY_DEVICE_BOOT_ACTION = "Action";
        public static final String DEVICE_BOOT_INFO = "DeviceBootLogs";
        public static final String DEVICE_BOOT_CONTENT = "DeviceBootLogsDetails";
    }

    /**
     * SIM_ICC_NUMBER, NETWORK_OPERATOR and PHONE_NUMBER have the same texts as in
     * SIM_SELECTION_XML_TAG, and SIM_ROAMING equals XMLTag.Compliance.ROAMING.
     */
    public static final class NETWORK_STATS_XML_TAG {

        public static final String NETWORK_STATS_LOGS = "NetworkStatsLogs";
        public static final String NETWORK_OPERATOR = "SIMCarrierNetwork";
        public static final String SIM_ROAMING = "Roaming";
        public static final String SIM_MNC_NUMBER = "SIMMNC";
        public static final String SIM_ICC_NUMBER = "ICCID";
        public static final String NETWORK_START_TIME = "StartTime";
        public static final String PHONE_NUMBER = "PhoneNumber";
        public static final String SIM_MCC_NUMBER = "SIMMCC";
        public static final String NETWORK_END_TIME = "EndTime";
        public static String MESSAGE_TYPE = "NetworkStatsDetails";

    }

    /**
     * STORAGE_LOGS equals AnalyticsConfigurationKey.KEY_STORAGE_LOGS, and STORAGE_ACTION is the
     * shared "Action".
     */
    public static final class StorageXmlKey {

        public static final String STORAGE_LOGS = "StorageLogs";
        public static final String STORAGE_PATH = "StoragePath";
        public static final String STORAGE_FILE_SYSTEM = "FileSystem";
        public static final String STORAGE_DATE_TIME = "DateTime";
        public static String MESSAGE_TYPE = "StorageLogsDetails";
        public static final String STORAGE_ACTION = "Action";

    }

    /**
     * Nine configuration keys, all camel case with no separators.
     */
    public static final class AnalyticsConfigurationKey {

        public static final String KEY_WIFI_ANALYTICS = "WiFiAnalytics";
        public static final String KEY_SIM_IDENTIFICATION_LOGS = "SIMIdentificationLogs";
        public static final String KEY_STORAGE_LOGS = "StorageLogs";
        public static final String KEY_SIM_LOGS = "SIMLogs";
        public static final String KEY_GEO_FENCE_LOGS = "GeofenceLogs";
        public static final String KEY_CELLULAR_ANALYTICS = "CellularAnalytics";
        public static final String KEY_APPS_ANALYTICS = "AppsAnalytics";
        public static final String KEY_BOOT_LOGS = "BootLogs";
        public static final String KEY_HEART_BEAT_HISTORY = "HeartbeatHistory";

    }

    /**
     * Log tags for SIM selection. SIM_CHNAGE_TIME's text is "SimChangeTime".
     */
    public static final class SIM_SELECTION_XML_TAG {

        public static final String SIM_SELECTION_LOGS = "SimSelectionLog";
        public static final String SIM_ICC_NUMBER = "ICCID";
        public static final String NETWORK_OPERATOR = "SIMCarrierNetwork";
        public static final String SIM_CHNAGE_TIME = "SimChangeTime";
        public static final String PHONE_NUMBER = "PhoneNumber";
        public static final String SIM_TYPE = "SIMType";
        public static String MESSAGE_TYPE = "SimSelectionLogDetails";
    }

    public static final class CommunicationMode {

        public static final String KEY_COMMUNICATION_MODE = "CommunicationMode";
        public static final String KEY_OFFLINE_INTERVAL = "OfflineInterval";

        /**
         * Nested enums are implicitly static, so the modifier changes nothing. getValue returns
         * "FCM" or "Offline".
         */
        public static enum COMMUNICATION_MODE {
            FCM_MODE("FCM"),
            OFFLINE_MODE("Offline");

            private String communiactionMode;

            private COMMUNICATION_MODE(String communiactionMode) {
                this.communiactionMode = communiactionMode;
            }

            public final String getValue() {
                return communiactionMode;
            }
        }
    }

    public static final class Permissions {

        /**
         * final fixes only the array reference. Elements stay writable, and every caller shares
         * the same array, so an element changed by one caller is seen by all. Manifest.permission
         * supplies the platform permission strings.
         */
        public static final String[] LOCATION_PERMISSION = new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION};

        public static final String[] STORAGE_PERMISSION = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE};

        /**
         * The permission result callback receives the same request code that was passed in, so
         * these three values must stay distinct. REQUEST_ADD_DEVICE_ADMIN near the end is 1,
         * outside this range.
         */
        public static final int REQUEST_ALL_PERMISSION = 1000;
        public static final int REQUEST_STORAGE_PERMISSION = 1001;
        public static final int REQUEST_LOCATION_PERMISSION = 1002;

        public static final String ACTION_REQUEST_PERMISSION = "com.fennovo.agent.intent.action.ACTION_REQUEST_PERMISSION";
        public static final String ACTION_RESULT_PERMISSION = "com.fennovo.agent.intent.action.ACTION_RESULT_PERMISSION";

        /**
         * Named like an action but used as an extra key; extra keys only need to be unique
         * strings.
         */
        public static final String KEY_EXTRA_PERMISSION = "com.fennovo.agent.intent.action.KEY_EXTRA_PERMISSION";

    }

    /**
     * Interface fields are implicitly public static final, so these behave like the class
     * constants. All three share the "...services.action" prefix.
     */
    public interface DeviceAction {

        String ACTION_DEVICE_BOOT = "com.fennovo.android.agent.services.action.device.boot";
        String ACTION_DEVICE_INTERNET_CONNECTED = "com.fennovo.android.agent.services.action.internet.connected";
        String ACTION_DEVICE_INTERNET_DISCONNECTED = "com.fennovo.android.agent.services.action.internet.disconnected";
    }

    public static enum SERVICE_PROVIDER {
        OTHER("other"),
        NETCORE("netcore");

        /**
         * Declared final here, unlike most of the other enums' fields, though each enum assigns
         * its field only in the constructor.
         */
        private final String serviceProvider;

        private SERVICE_PROVIDER(String provider) {
            serviceProvider = provider;
        }

        public final String getProvider() {
            return serviceProvider;
        }
    }

    public static enum EMAIL_CLIENT {
        ONE_MOBILITY("1MobilityClient"),
        ANDROID_NATIVE("NativeClient"),
        ONE_MOBILITY_EMAIL("1MobilityEmailClient");

        /**
         * getType returns the wrapped text. ONE_MOBILITY's text is a prefix of
         * ONE_MOBILITY_EMAIL's, so startsWith cannot separate them and equals can.
         */
        private final String emailClient;

        private EMAIL_CLIENT(String client) {
            emailClient = client;
        }

        public final String getType() {
            return emailClient;
        }
    }

    /**
     * The texts mix cases ("success", "Update_required", "install_required"), so equals must use
     * this exact casing.
     */
    public static enum GOOGLE_PLAY_SERVICE_STATUS {
        SUCCESS("success"),
        UPDATE_REQUIRED("Update_required"),
        INSTALL_REQUIRED("install_required");

        private String googlePlayServiceStatus;

        GOOGLE_PLAY_SERVICE_STATUS(String status) {
            googlePlayServiceStatus = status;
        }

        public final String getStatus() {
            return googlePlayServiceStatus;
        }

    }

    /**
     * KEY_VERSION_CODE and KEY_VERSION_NAME are lower camel case, while the others start with a
     * capital.
     */
    public static final class AgentVersion {

        public static final String KEY_CURRENT_VERSION_NAME = "CurrentVersionName";
        public static final String KEY_CURRENT_VERSION_CODE = "CurrentVersionCode";
        public static final String KEY_OLD_VERSION_NAME = "OldVersionName";
        public static final String KEY_OLD_VERSION_CODE = "OldVersionCode";
        public static final String KEY_VERSION_CODE = "versionCode";
        public static final String KEY_VERSION_NAME = "versionName";

    }

    public static enum INITIATE_SCAN_VALUES {
        ENABLED_INSTALLED_APP_SCANNING("OnInstallationUpdatingOfApps"),
        ENABLED_SCAN_WHEN_USB_CONNECTED("WhenUSBConnected"),
        ENABLED_SCAN_ON_SDCARD_CHANGE("OnSDCardChange"),
        ENABLE_DOWNLOAD_FILE_SCANNING("OnInstallationOfFiles");

        /**
         * getValue returns camel-case text. name() returns the upper-case constant name, and the
         * two never coincide.
         */
        private final String scanValue;

        INITIATE_SCAN_VALUES(String value) {
            scanValue = value;
        }

        public final String getValue() {
            return scanValue;
        }
    }

    public final static int REQUEST_ADD_DEVICE_ADMIN = 1;
    /**
     * Computed in long from the start: 24 * 60 * 60 * 1000 = 86,400,000.
     */
    public static final long DAY_MILLISECONDS = 24L * 60 * 60 * 1000;
    /**
     * Multiplied in int and then widened. 86,400,000 is below Integer.MAX_VALUE (2,147,483,647),
     * so the result equals DAY_MILLISECONDS.
     */
    public static final long MILLISECS_PER_DAY = 24 * 3600 * 1000;
    /**
     * 60 * 1000 = 60,000, computed in long.
     */
    public static final long MINUTE_MILLISECONDS = 60L * 1000;

    //intent constants
    public static String KEY_ACTION_UPDATE_UI = "update_geofence_ui";
    public static String INTENT_ACTION_REGISTER_LISTENER = "com.fennovo.agent.REGISTER_LISTENER";
    public static String INTENT_ACTION_CHECK_LOCATION = "com.fennovo.agent.CHECK_LOCATION";
    public static String INTENT_EXTRA_MIN_DISTANCE = "MIN_DISTANCE";
    public static String INTENT_ACTION_LOCATION_SERVICE_STATUS = "com.fennovo.agent.LOCATION_SERVICE_STATUS";
    public static String INTENT_EXTRA_LOCATION_STATUS = "LOCATION_SERVICE_STATUS";
    public static String INTENT_EXTRA_ACTION_SOURCE = "ACTION_SOURCE";
    public static String INTENT_EXTRA_LOCATION_MODE = "LOCATION_MODE";
    public static String INTENT_ACTION_LOCATION_ACTIVITY_STATUS = "com.fennovo.agent.LOCATION_ACTIVITY_STATUS";
    public static String INTENT_ACTION_START_LOCATION_TRACKING = "com.fennovo.agent.action.START_LOCATION_TRACKING";
    public static String INTENT_ACTION_STOP_LOCATION_TRACKING = "com.fennovo.agent.action.STOP_LOCATION_TRACKING";
    public static String PACKAGE_IDENTIFIER_SAFE = "com.fennovo.android.samsung";

    /**
     * Two installer package names. GOOGLE_PACKAGE_INSTALLER_ACTIVITY_PACKAGE has the same text as
     * SETTINGS_PACKAGE_NAME_PACKAGE_INSTALLER near the top.
     */
    public static final String GOOGLE_PLAY_STORE_PACKAGE = "com.android.vending";
    public static final String PACKAGE_INSTALLER_ACTIVITY_PACKAGE = "com.android.packageinstaller";
    public static final String GOOGLE_PACKAGE_INSTALLER_ACTIVITY_PACKAGE = "com.google.android.packageinstaller";
    public static final String INTENT_MSG_IS_APP_INFO_JSON_FORMAT = "id_app_info_json_format";

    public static final String ADMIN_EXTRA_ADD_EXPLANATION = "Additional text explaining why this needs to be added.";

    /**
     * Display-style phrases with spaces and capitals, not keys.
     */
    public static final String FACTORY_RESET_DEVICE = "Factory Reset Device";
    public static final String ENABLE_SAFE_MODE_BOOT = "Enable Safe Mode Boot";
    public static final String POST_LOGS = "Post logs";
    /*Constants for Compliance Audit*/
    public static final int OFF = 0;
    public static final int ON = 1;
    public static final int UNKOWN = -1;

    // Location mode values
    public static final int LOCATION_SERVICE_OFF = 0;
    public static final int LOCATION_DEVICE_ONLY = 1;
    public static final int LOCATION_BATTERY_SAVING = 2;
    public static final int LOCATION_HIGH_ACCURACY = 3;

    /**
     * Build.VERSION.SDK_INT is the running device's API level, not a compile-time constant. This
     * field is set when Constants is first initialised, and reading it triggers that
     * initialisation, which reading the literal constants does not.
     */
    public static final int DEVICE_SDK = Build.VERSION.SDK_INT;

    //-----------------ActivationStates---------------------------------------------

    public static final String PENDING = "Pending";
    public static final String COMPLETED = "Completed";
    public static final String CONNECTION_ERROR = "ConnectionError";
    public static final String KIOSK = "KIOSK";

    public static final String SELF_SIGNED_CERTIFICATE = "SelfSignedCertificate";

    public static final String FENCE_REMOVAL = "fence-removal"; //No I18n

    // Profile Remove Constants
    public static final String ACTION_1M_DAV_PROFILE_REMOVED = "fennovo.intent.action.1M_DAV_REMOVE_PROFILE";
    public static final String ACTION_INTENT_1M_BROWSER_REMOVE_PROFILE = "fennovo.android.intent.action.1M_BROWSER_REMOVE_PROFILE";

    /**
     * Settings actions use the kiosk app's package prefix, while the excuse-app actions use the
     * agent's "appblocker" prefix. Each sender must use the same constant its receiver filters on.
     */
    public static final class OneMkiosk {

        public static final String ACTION_ENABLE_SETTINGS = "com.fennovo.onemkiosk.ENABLE_SETTINGS";
        public static final String ACTION_DISABLE_SETTINGS = "com.fennovo.onemkiosk.DISABLE_SETTINGS";
        public static final String INTENT_EXTRA_ALLOW_SETTINGS_COMMAND = "IntentExtraAllowSettingsCommand";
        public static final String PACKAGE_ANDROID_SYSYTEM_UI = "com.android.systemui";

        /**
         * 20, the same number as VersionCodes.OneM_Kiosk.VERSION_CODE_2_8, declared separately.
         */
        public static final int KIOSK_VERSION_CODE_WITH_APP_BLOCKER = 20;

        public static final String INTENT_ACTION_REMOVE_EXCUSE_APPS = "com.fennovo.agent.appblocker.REMOVE_EXCUSE_APPS";

        public static final String INTENT_ACTION_ADD_EXCUSE_APPS = "com.fennovo.agent.appblocker.ADD_EXCUSE_APPS";

        public static final String INTENT_EXTRA_REMOVE_EXCUSE_APP = "REMOVE_EXCUSE_APP";

        /**
         * Extra keys in upper snake case. PACKAGE_NAME holds one package name and
         * PACKAGE_NAME_LIST a list.
         */
        public static final String INTENT_EXTRA_PACKAGE_NAME = "PACKAGE_NAME";

        public static final String INTENT_EXTRA_PACKAGE_NAME_LIST = "PACKAGE_NAME_LIST";

        public static final String ACTION_1M_AV_PROFILE_REMOVED = "fennovo.intent.action.1M_AV_REMOVE_PROFILE";

        public static final String COMMAND = "Command";

        /**
         * AGENT_ICON holds a package name, while the settings entries hold full class names under
         * the Settings package. The field is declared after the constructor, which Java allows.
         */
        public static enum AppPackage {

            AGENT_ICON("com.fennovo.android.agent"),
            PHONE_ICON(""),
            CONTACT_ICON(""),
            DISPLAY_SETTING("com.android.settings.DisplaySettings"),
            SOUND_SETTING("com.android.settings.SoundSettings"),
            LANGUAGE_SETTING("com.android.settings.LanguageSettings"),
            BLUETOOTH_SETTING("com.android.settings.bluetooth.BluetoothSettings"),
            WIFI_SETTING("com.android.settings.wifi.WifiSettings"),
            SECURITY_SETTING("com.android.settings.SecuritySettings"),
            APPLICATION_SETTING("com.android.settings.ApplicationSettings");

            AppPackage(String app) {
                this.app = app;
            }

            private String app;

            public final String getAppPckg() {
                return app;
            }
        }
    }

    public static final class Geofence {

        /**
         * Upper snake case keys for Wi-Fi and fence data. KEY_EXISTING_FENCE_UUID,
         * KEY_APPLYING_FENCE_UUID and KEY_PROFILE_ID switch to lower camel case.
         */
        public static final String KEY_FENCE_ACTION = "FENCE_ACTION";
        public static final String KEY_CURRENT_SSID = "CURRENT_SSID";
        public static final String KEY_OLD_SSID = "OLD_SSID";
        public static final String KEY_OLD_MAC_ADDRESS = "OLD_MAC_ADDRESS";
        public static final String KEY_CURRENT_MAC_ADDRESS = "CURRENT_MAC_ADDRESS";
        public static final String KEY_FENCE_UUID = "FENCE_UUID";
        public static final String KEY_EXISTING_FENCE_UUID = "existingFenceUUID";
        public static final String KEY_APPLYING_FENCE_UUID = "applyingFenceUUID";
        public static final String KEY_PROFILE_ID = "profileID";
        public static final String KEY_RECURRENCE_DAYS = "RecurrenceDays";

        /**
         * getAction returns lower snake case text ("apply_fence" or "remove_fence"), while name()
         * returns the upper-case constant name.
         */
        public static enum FENCE_ACTION {

            APPLY_FENCE("apply_fence"),
            REMOVE_FENCE("remove_fence");

            private String fenceAction;

            FENCE_ACTION(String action) {
                fenceAction = action;
            }

            public final String getAction() {
                return fenceAction;
            }

        }

        /**
         * Each getSource text is the constant name in lower case, for example "geofence_time".
         */
        public static enum GEOFENCE_SOURCE {

            GEOFENCE_WIFI("geofence_wifi"),
            GEOFENCE_TIME("geofence_time"),
            GEOFENCE_PROXIMITY("geofence_proximity");

            private String geoFenceSource;

            GEOFENCE_SOURCE(String source) {
                geoFenceSource = source;
            }

            public final String getSource() {
                return geoFenceSource;
            }
        }
    }

    /**
     * COMPLIANT is 0 and NON_COMPLIANT is 1, the same numbers as OFF and ON. The update action
     * uses the agent's "compliance" prefix.
     */
    public static final class ComplianceStatus {

        public static final int COMPLIANT = 0;
        public static final int NON_COMPLIANT = 1;
        public static final String KEY_ACTION_UPDATE_COMPLIANCE_STATUS
                = "com.fennovo.agent.compliance.UPDATE_COMPLIANCE_STATUS";
        public static final String INTENT_EXTRA_IS_UNINSTALL_TO_COMPLY_DEVICE = "IsUninstallToComplyDevice";

    }
}

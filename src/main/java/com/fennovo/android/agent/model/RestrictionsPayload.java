/*
 * Stores one set of device restriction settings as a row of the ORMLite table "restriction",
 * linked to its profile header through the profile_id foreign key, and copies those settings into
 * the communicator's Restriction message. ORMLite fills instances through the no-argument
 * constructor. The boolean constructor builds a uniform policy: it sets most flags to its
 * argument, ten flags to the inverse, and fixes the remaining select and text values. oneMEquals
 * decides whether two payloads match, first through a shared restriction plist and then field by
 * field up to the first difference. The two oneMEqualsRestrictions overloads collect every
 * differing setting into a map whose values always come from the argument.
 */
package com.fennovo.android.agent.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.fennovo.android.madp.logging.AppLogger;
import com.fennovo.communicator.message.Restriction;

import java.util.HashMap;

import org.apache.commons.lang3.StringUtils;

/**
 * Payload holding all restriction policies.
 */
@DatabaseTable(tableName = "restriction")
public class RestrictionsPayload extends PayloadBase implements IOneMComparable, IRestrictionComparator {

    /**
     * Log tag that oneMEquals passes to AppLogger, both when reading the other plist throws and
     * when the plist shortcut matches.
     */
    private static final String TAG = "RestrictionsPayload";
    /**
     * Primary key that ORMLite generates when the row is created, so a payload built in memory
     * holds 0 until it is stored. toString prints it, but oneMEquals and both diff maps ignore it,
     * so two rows with equal settings and different ids still compare as equal.
     */
    @DatabaseField(columnName = "id", generatedId = true)
    private int id;
    /**
     * Stored as the profile_id column. With foreignAutoRefresh, ORMLite also loads the referenced
     * header's own fields when this row is read. Neither constructor sets it, so it stays null
     * until setPayloadHeader or a query fills it. getParcelable, toString and both diff maps leave
     * it out.
     */
    @DatabaseField(columnName = "profile_id", foreign = true, foreignAutoRefresh = true)
    private ProfilePayloadHeader payloadHeader;
    /**
     * Typical plain flag: the boolean constructor gives it the argument as is, getParcelable
     * copies it one to one, and both diff maps report it under its column name. For example, this
     * payload true and the argument false yields AllowCamera=false in the map.
     */
    @DatabaseField(columnName = "AllowCamera")
    private boolean isAllowCamera;
    @DatabaseField(columnName = "AllowMicrophone")
    private boolean isAllowMicrophone;
    @DatabaseField(columnName = "AllowFactoryReset")
    private boolean isAllowFactoryReset;
    @DatabaseField(columnName = "AllowScreenCapture")
    private boolean isAllowScreenCapture;
    @DatabaseField(columnName = "AllowMockLocations")
    private boolean isAllowMockLocations;
    @DatabaseField(columnName = "AllowClipboard")
    private boolean isAllowClipboard;
    @DatabaseField(columnName = "AllowUSBMediaPlayer")
    private boolean isAllowUSBMediaPlayer;
    @DatabaseField(columnName = "AllowNFC")
    private boolean isAllowNFC;
    @DatabaseField(columnName = "AllowHomeKey")
    private boolean isAllowHomeKey;
    @DatabaseField(columnName = "AllowGoogleBackup")
    private boolean isAllowGoogleBackup;
    @DatabaseField(columnName = "AllowUSBDebugging")
    private boolean isAllowUSBDebugging;
    @DatabaseField(columnName = "AllowKies")
    private boolean isAllowKies;
    @DatabaseField(columnName = "AllowUSBMassStorage")
    private boolean isAllowUSBMassStorage;
    @DatabaseField(columnName = "AllowSDCardAccess")
    private boolean isAllowSDCardAccess;
    /**
     * Independent of the Bluetooth detail flags below. Nothing in this class derives pairing,
     * transfer or discovery from it, so each of those is set, compared and reported on its own
     * even when this flag is false.
     */
    @DatabaseField(columnName = "AllowBluetooth")
    private boolean isAllowBluetooth;
    @DatabaseField(columnName = "EnterPasswordtoEnableBluetooth")
    private boolean isEnterPasswordtoEnableBluetooth;
    @DatabaseField(columnName = "AllowOutgoingCallsViaBluetooth")
    private boolean isAllowOutgoingCallsViaBluetooth;
    @DatabaseField(columnName = "AllowBluetoothDiscoverableMode")
    private boolean isAllowBluetoothDiscoverableMode;
    @DatabaseField(columnName = "EnterPasswordtoEnableDiscovery")
    private boolean isEnterPasswordtoEnableDiscovery;
    /**
     * Named like the allow flags, but the boolean constructor gives it the inverse of its
     * argument, unlike the discoverable-mode flag above it. RestrictionsPayload(true) therefore
     * enables discoverable mode and disables this one.
     */
    @DatabaseField(columnName = "AllowBluetoothLimitedDiscoverableMode")
    private boolean isAllowBluetoothLimitedDiscoverableMode;
    @DatabaseField(columnName = "AllowBluetoothPairing")
    private boolean isAllowBluetoothPairing;
    @DatabaseField(columnName = "AllowBluetoothDataTransfer")
    private boolean isAllowBluetoothDataTransfer;
    @DatabaseField(columnName = "AllowDesktopConnectivityViaBluetooth")
    private boolean isAllowDesktopConnectivityViaBluetooth;
    /**
     * The three roaming flags are separate columns and separate diff keys, so changing data usage
     * on roaming alone reports only AllowDataUsageonRoaming.
     */
    @DatabaseField(columnName = "AllowDataUsageonRoaming")
    private boolean isAllowDataUsageonRoaming;
    @DatabaseField(columnName = "AllowAutomaticSynconRoaming")
    private boolean isAllowAutomaticSynconRoaming;
    @DatabaseField(columnName = "AllowPushMessagesonRoaming")
    private boolean isAllowPushMessagesonRoaming;
    @DatabaseField(columnName = "AllowAndroidMarket")
    private boolean isAllowAndroidMarket;
    @DatabaseField(columnName = "AllowYouTube")
    private boolean isAllowYouTube;
    @DatabaseField(columnName = "AllowAndroidBrowser")
    private boolean isAllowAndroidBrowser;
    @DatabaseField(columnName = "AllowAccesstoDeviceSettings")
    private boolean isAllowAccesstoDeviceSettings;
    @DatabaseField(columnName = "AllowNonMarketAppInstallation")
    private boolean isAllowNonMarketAppInstallation;
    @DatabaseField(columnName = "AllowBackgroundData")
    private boolean isAllowBackgroundData;
    @DatabaseField(columnName = "AllowVoiceDialer")
    private boolean isAllowVoiceDialer;
    /**
     * Stored, printed, copied to the message and checked by oneMEquals, but neither diff map has
     * an entry for this flag. The maps report only its companion select value, so a change to the
     * flag alone yields no map entry.
     */
    @DatabaseField(columnName = "DataConnection")
    private boolean isDataConnection;
    /**
     * Integer companion of isDataConnection. The boolean constructor always sets it to 1, whatever
     * the argument, while the no-argument constructor leaves it at 0. A payload from each
     * constructor therefore differs here, and the diff maps report DataConnectionSelect with the
     * argument's value.
     */
    @DatabaseField(columnName = "DataConnectionSelect")
    private int dataConnectionSelect;
    @DatabaseField(columnName = "AllowWiFiProfiles")
    private boolean isAllowWiFiProfiles;
    @DatabaseField(columnName = "AllowWiFiChanges")
    private boolean isAllowWiFiChanges;
    @DatabaseField(columnName = "AllowPromptforCredentials")
    private boolean isAllowPromptforCredentials;
    /**
     * Follows the argument in the boolean constructor. Its value on the argument, not on this
     * payload, decides whether the interface diff forces the Wi-Fi select entry.
     */
    @DatabaseField(columnName = "MinimumWiFiSecurityLevel")
    private boolean isMinimumWiFiSecurityLevel;
    /**
     * Goes with the MinimumWiFiSecurityLevel flag. When that flag is false on the argument of
     * the interface diff, that diff always reports 0 for this key.
     */
    @DatabaseField(columnName = "MinimumWiFiSecurityLevelSelect")
    private int minimumWiFiSecurityLevelSelect;
    /**
     * Follows the argument in the boolean constructor. Only the argument's copy of this flag
     * controls the forced certificate select entry in the interface diff.
     */
    @DatabaseField(columnName = "MinimumCertificateSecurityLevel")
    private boolean isMinimumCertificateSecurityLevel;
    /**
     * Goes with the MinimumCertificateSecurityLevel flag. When that flag is false on the argument
     * of the interface diff, that diff always reports 1 for this key.
     */
    @DatabaseField(columnName = "MinimumCertificateSecurityLevelSelect")
    private int minimumCertificateSecurityLevelSelect;
    /**
     * Stored next to the three per-link tethering flags but separate from them. No code here turns
     * the others off when this one is false, and each of the four has its own diff key.
     */
    @DatabaseField(columnName = "AllowAllTethering")
    private boolean isAllowAllTethering;
    @DatabaseField(columnName = "AllowWiFiTethering")
    private boolean isAllowWiFiTethering;
    @DatabaseField(columnName = "AllowBluetoothTethering")
    private boolean isAllowBluetoothTethering;
    @DatabaseField(columnName = "AllowUSBTethering")
    private boolean isAllowUSBTethering;
    /**
     * The column defaults to 0, and neither constructor assigns it, so a new payload starts
     * inactive. oneMEquals counts it, so the same settings in a different active state compare
     * unequal. getParcelable, toString and both diff maps leave it out.
     */
    @DatabaseField(columnName = "is_active", defaultValue = "0")
    private boolean isActive;
    
    /**
     * Both constructors leave it null through this initializer, so only setGeofenceUUID or ORMLite
     * fills it. oneMEquals compares it null-safely as its final check and toString prints it.
     * getParcelable and the diff maps skip it.
     */
    @DatabaseField(columnName = "GeoFenceUUID", defaultValue = "0")
    private String geofenceUUID = null;
    
    @DatabaseField(columnName = "AllowPowerOff")
    private boolean isAllowPowerOff;
    /**
     * The field and its accessors spell it Statusbar, but the column and the diff key are both
     * AllowStatusBar. Look up the map by that key.
     */
    @DatabaseField(columnName = "AllowStatusBar")
    private boolean isAllowStatusbar;
    @DatabaseField(columnName = "AllowWallpaperChange")
    private boolean isAllowWallpaperChange;
    @DatabaseField(columnName = "AllowOTAUpgrade")
    private boolean isAllowOTAUpgrade;
    @DatabaseField(columnName = "AllowSDCardWrite")
    private boolean isAllowSDCardWrite;
    @DatabaseField(columnName = "AllowGoogleCrashReport")
    private boolean isAllowGoogleCrashReport;
    @DatabaseField(columnName = "AllowVPN")
    private boolean isAllowVPN;
    /**
     * Column and diff key are the plural AllowRoamingVoiceCalls, while the field and accessors are
     * singular.
     */
    @DatabaseField(columnName = "AllowRoamingVoiceCalls")
    private boolean isAllowRoamingVoiceCall;
    /**
     * Stored and reported as AllowSystemBar, so the word Expansion appears only in the Java names.
     */
    @DatabaseField(columnName = "AllowSystemBar")
    private boolean isAllowSystemBarExpansion;
    @DatabaseField(columnName = "AllowTaskManager")
    private boolean isAllowTaskManager;
    @DatabaseField(columnName = "AllowBackKey")
    private boolean isAllowBackKey;
    @DatabaseField(columnName = "AllowSearchKey")
    private boolean isAllowSearchKey;
    @DatabaseField(columnName = "AllowMenuKey")
    private boolean isAllowMenuKey;
    @DatabaseField(columnName = "AllowVolumeKey")
    private boolean isAllowVolumeKey;
    /**
     * Column AllowWiFi. It is separate from the auto-connection, unsecured and direct Wi-Fi flags
     * further down, and each has its own diff key.
     */
    @DatabaseField(columnName = "AllowWiFi")
    private boolean isAllowWiFi;
    /**
     * AllowGPS, AllowGPSAlways and the later AllowGPSLocation are three separate columns and three
     * separate diff keys. A change to one reports only that key.
     */
    @DatabaseField(columnName = "AllowGPS")
    private boolean isAllowGPS;
    @DatabaseField(columnName = "AllowGPSAlways")
    private boolean isAllowGPSAlways;
    @DatabaseField(columnName = "AllowProxySetting")
    private boolean isAllowProxySetting;
    @DatabaseField(columnName = "AllowAudioRecord")
    private boolean isAllowAudioRecord;
    @DatabaseField(columnName = "AllowVideoRecord")
    private boolean isAllowVideoRecord;
    /**
     * Column and diff key are AllowEndingActivity, although the Java names say KillingActivity.
     */
    @DatabaseField(columnName = "AllowEndingActivity")
    private boolean isAllowKillingActivity;
    @DatabaseField(columnName = "AllowBackgroundProcessLimit")
    private boolean isAllowBackgroundProcessLimit;
    @DatabaseField(columnName = "AllowUSBHostStorage")
    private boolean isAllowUSBHostStorage;
    @DatabaseField(columnName = "AllowAndroidBeam")
    private boolean isAllowAndroidBeam;
    @DatabaseField(columnName = "AllowSBeam")
    private boolean isAllowSBeam;
    @DatabaseField(columnName = "AllowSVoice")
    private boolean isAllowSVoice;
    @DatabaseField(columnName = "AllowClipboardShare")
    private boolean isAllowClipboardShare;
    @DatabaseField(columnName = "AllowStopSystemApp")
    private boolean isAllowStopSystemApp;
    /**
     * Only ever holds the value passed in. No code here links it to the secure-VPN-only flag or to
     * the minimum Wi-Fi level.
     */
    @DatabaseField(columnName = "AllowUnsecureWiFi")
    private boolean isAllowUnsecureWiFi;
    @DatabaseField(columnName = "AllowAutoConnectionToWiFi")
    private boolean isAllowAutoConnectionToWiFi;
    /**
     * One of the ten flags the boolean constructor inverts, so a permissive
     * RestrictionsPayload(true) leaves this false.
     */
    @DatabaseField(columnName = "AllowSecureVpnConnectionOnly")
    private boolean isAllowSecureVpnConnectionOnly;
    /**
     * Text setting stored in column BlockWifiNetwork, which is also its diff key. The boolean
     * constructor sets "" and the no-argument constructor leaves null. StringUtils.equals treats
     * those as different, so payloads from the two constructors report BlockWifiNetwork.
     */
    @DatabaseField(columnName = "BlockWifiNetwork")
    private String addBlockedNetwork;
    @DatabaseField(columnName = "AllowWifiDirect")
    private boolean isAllowWifiDirect;
    @DatabaseField(columnName = "AllowPopups")
    private boolean isAllowPopups;
    @DatabaseField(columnName = "AllowCookies")
    private boolean isAllowCookies;
    @DatabaseField(columnName = "AllowAutofill")
    private boolean isAllowAutofill;
    @DatabaseField(columnName = "AllowJavaScript")
    private boolean isAllowJavaScript;
    @DatabaseField(columnName = "AllowForceFraudWarning")
    private boolean isAllowForceFraudWarning;
    /**
     * Column and diff key use the upper-case spelling AllowGPSLocation, so they differ in case
     * from the field.
     */
    @DatabaseField(columnName = "AllowGPSLocation")
    private boolean isAllowGpsLocation;
    @DatabaseField(columnName = "AllowWirelessLocation")
    private boolean isAllowWirelessLocation;
    @DatabaseField(columnName = "AllowPassiveLocation")
    private boolean isAllowPassiveLocation;
    @DatabaseField(columnName = "AllowEmergencyCallOnly")
    private boolean isAllowEmergencyCallOnly;
    /**
     * Stored and reported as AllowMobileDataLimit, without the word Set that the Java names carry.
     */
    @DatabaseField(columnName = "AllowMobileDataLimit")
    private boolean isAllowSetMobileDataLimit;
    @DatabaseField(columnName = "AllowSmsWithStorage")
    private boolean isAllowSmsWithStorage;
    @DatabaseField(columnName = "AllowMmsWithStorage")
    private boolean isAllowMmsWithStorage;
    @DatabaseField(columnName = "AllowWapPush")
    private boolean isAllowWapPush;
    /**
     * Column and diff key are SimPinLock. The boolean constructor inverts its argument here, so
     * RestrictionsPayload(false) enables the lock.
     */
    @DatabaseField(columnName = "SimPinLock")
    private boolean isEnableSimPinLock;
    /**
     * Held as text, not as a number, and compared only as a string. For example, "10" and "10.0"
     * count as different. Stored and reported as LimitOfDataCalls.
     */
    @DatabaseField(columnName = "LimitOfDataCalls")
    private String maxPhoneDataUsage;
    /**
     * Stored and reported as Font. It is "" from the boolean constructor and null from the
     * no-argument one, so those two differ on it.
     */
    @DatabaseField(columnName = "Font")
    private String fontName;
    /**
     * The boolean constructor sets 1.0f and the no-argument constructor leaves 0.0f. oneMEquals
     * and the diffs compare it with plain !=, and the maps box it as a Float under FontSize.
     */
    @DatabaseField(columnName = "FontSize")
    private float fontSize;
    @DatabaseField(columnName = "AllowNavigationBar")
    private boolean isAllowNavigationBar;
    
    /**
     * Compared first by oneMEquals. When both sides hold the same non-null plist, the field
     * checks are skipped. It is not written by toString, getParcelable or either diff map.
     */
    @DatabaseField(columnName = "RestrictionPlist")
    private String restrictionPlist = null;
    
    /**
     * Checked by oneMEquals and printed by toString, but neither diff map has an entry for it and
     * getParcelable does not copy it. A change to this flag alone produces an empty diff.
     */
    @DatabaseField(columnName = "AllowThirdPartyBrowsers")
    private boolean isAllowThirdPartyBrowser;
    
    /**
     * From here on, each setting is reported only by the interface overload of
     * oneMEqualsRestrictions. getParcelable and the typed overload both stop at the navigation-bar
     * flag.
     */
    @DatabaseField(columnName = "AllowCrossProfileCopyPaste")
    private boolean isCrossProfileCopyPasteAllowed;
    
    /**
     * The column and the diff key both use the spelling AllowCrossProfileContactSerach, so any
     * reader of the map must use that exact key.
     */
    @DatabaseField(columnName = "AllowCrossProfileContactSerach")
    private boolean isCrossProfileContactSearchAllowed;
    
    @DatabaseField(columnName = "AllowCrossProfileCallerID")
    private boolean isCrossProfileCallerIDAllowed;
    
    @DatabaseField(columnName = "AllowLocationSharing")
    private boolean isLocationSharingAllowed;
    
    /**
     * One of the three consecutive flags that the boolean constructor sets to the inverse of its
     * argument.
     */
    @DatabaseField(columnName = "AllowBeamOutDataFromAppViaNFC")
    private boolean isBeamOutDataAllowed;
    
    @DatabaseField(columnName = "AllowAppControl")
    private boolean isAllowedAppControl;
    
    @DatabaseField(columnName = "EnforceAppVerification")
    private boolean isEnforceAppVerification;
    
    /**
     * The boolean constructor fixes this at 2 whatever the argument, and the no-argument
     * constructor leaves 0. It is compared as a plain int and reported under DefaultAppPermissions
     * by the interface diff only.
     */
    @DatabaseField(columnName = "DefaultAppPermissions")
    private int defaultAppPermissions;
    
    @DatabaseField(columnName = "AllowSafeModeBoot")
    private boolean isSAFEBootAllowed;
    
    
    @DatabaseField(columnName = "AllowUnmuteMicrophone")
    private boolean isUnmuteMicrophoneAllowed;
    
    @DatabaseField(columnName = "AllowAddingUser")
    private boolean isAddUserAllowed;
    
    @DatabaseField(columnName = "AllowModificationOfAccount")
    private boolean isModificationOfAccountAllowed;
    
    @DatabaseField(columnName = "AllowRemovingUser")
    private boolean isRemoveUserAllowed;
    
    /**
     * The boolean constructor fixes this at 4, with a start and end time of 0. The three values
     * are compared and reported separately, so changing only the window reports just the time
     * keys.
     */
    @DatabaseField(columnName = "SystemUpdate")
    private int systemUpdatePolicy;
    
    @DatabaseField(columnName = "SystemUpdateStartTime")
    private int systemUpdateStartTime;
    
    @DatabaseField(columnName = "SystemUpdateEndTime")
    private int systemUpdateEndTime;
    
    @DatabaseField(columnName = "AllowVolumeControl")
    private boolean isVolumeControlAllowed;
    
    @DatabaseField(columnName = "AllowRemovalOfManagedProfile")
    private boolean isRemovalOfManagedProfileAllowed;
    
    @DatabaseField(columnName = "AllowBluetoothConfigurations")
    private boolean isBluetoothConfigurationAllowed;
    
    /**
     * Column and diff key both use the spelling AllowAppUnistallation, so the map must be read
     * with that exact key.
     */
    @DatabaseField(columnName = "AllowAppUnistallation")
    private boolean isAppUninstallationAllowed;
    
    @DatabaseField(columnName = "AllowAppInstallation")
    private boolean isAppInstallationAllowed;
    
    @DatabaseField(columnName = "AllowSMS")
    private boolean isSmsAllowed;
    
    @DatabaseField(columnName = "AllowOutgoingCalls")
    private boolean isOutGoingCallsAllowed;
    
    @DatabaseField(columnName = "AllowVPNChanges")
    private boolean isVpnChangesAllowed;
    
    @DatabaseField(columnName = "AllowMobileNetworkSettingsConfiguration")
    private boolean isNetworkSettingsConfAllowed;
    
    @DatabaseField(columnName = "AllowResettingAllNetworkSettings")
    private boolean isResettingAllNetworkSettingsAllowed;
    
    /**
     * Stored in column AllowManualDateTime, but the interface diff reports it under the key
     * SetDeviceDateTimeToAutoUpdate. The value in the map is the argument's flag as stored.
     */
    @DatabaseField(columnName = "AllowManualDateTime")
    private boolean isAllowManualDateTime;
    
    // ctor
    public RestrictionsPayload() {
        // ORMLite builds rows through this argument-free constructor, so it must stay public and
        // parameterless. Every boolean starts false, every int 0, fontSize 0.0f and every String
        // null, unlike the boolean constructor. These two assignments restate the field
        // initializers.
        geofenceUUID = null;
        restrictionPlist = null;
    }
    
    /**
     * Builds a uniform policy from one switch: with true most flags are on, with false most are
     * off. id, payloadHeader, isActive, geofenceUUID and restrictionPlist are not assigned and
     * stay 0, null, false, null and null.
     */
    public RestrictionsPayload(boolean arg) {

        isAllowCamera = arg;
        isAllowMicrophone = arg;
        isAllowFactoryReset = arg;
        isAllowScreenCapture = arg;
        isAllowMockLocations = arg;
        isAllowClipboard = arg;
        isAllowUSBMediaPlayer = arg;
        isAllowNFC = arg;
        isAllowHomeKey = arg;
        isAllowGoogleBackup = arg;
        isAllowUSBDebugging = arg;
        isAllowKies = arg;
        isAllowUSBMassStorage = arg;
        isAllowSDCardAccess = arg;
        isAllowBluetooth = arg;
        // Inverted, so RestrictionsPayload(true) leaves this false while the main Bluetooth flag
        // is true.
        isEnterPasswordtoEnableBluetooth = !arg;
        isAllowOutgoingCallsViaBluetooth = arg;
        isAllowBluetoothDiscoverableMode = arg;
        // Inverted like the Bluetooth password flag above.
        isEnterPasswordtoEnableDiscovery = !arg;
        // Also inverted, although the discoverable-mode flag just above takes the argument
        // unchanged.
        isAllowBluetoothLimitedDiscoverableMode = !arg;
        isAllowBluetoothPairing = arg;
        isAllowBluetoothDataTransfer = arg;
        isAllowDesktopConnectivityViaBluetooth = arg;
        isAllowDataUsageonRoaming = arg;
        isAllowAutomaticSynconRoaming = arg;
        isAllowPushMessagesonRoaming = arg;
        isAllowAndroidMarket = arg;
        isAllowYouTube = arg;
        isAllowAndroidBrowser = arg;
        isAllowAccesstoDeviceSettings = arg;
        isAllowNonMarketAppInstallation = arg;
        isAllowBackgroundData = arg;
        isAllowVoiceDialer = arg;
        isDataConnection = arg;
        // Fixed at 1 for both true and false, so any two payloads from this constructor agree on
        // it.
        dataConnectionSelect = 1;
        isAllowWiFiProfiles = arg;
        isAllowWiFiChanges = arg;
        isAllowPromptforCredentials = arg;
        isMinimumWiFiSecurityLevel = arg;
        // Fixed at 0 whatever the argument, while the flag above follows the argument.
        minimumWiFiSecurityLevelSelect = 0;
        isMinimumCertificateSecurityLevel = arg;
        // Fixed at 1 whatever the argument. Note that it differs from the 0 given to the Wi-Fi
        // select above.
        minimumCertificateSecurityLevelSelect = 1;
        isAllowAllTethering = arg;
        isAllowWiFiTethering = arg;
        isAllowBluetoothTethering = arg;
        isAllowUSBTethering = arg;
        isAllowPowerOff = arg;
        isAllowStatusbar = arg;
        isAllowWallpaperChange = arg;
        isAllowOTAUpgrade = arg;
        isAllowSDCardWrite = arg;
        isAllowGoogleCrashReport = arg;
        isAllowVPN = arg;
        isAllowRoamingVoiceCall = arg;
        isAllowSystemBarExpansion = arg;
        isAllowTaskManager = arg;
        isAllowBackKey = arg;
        isAllowSearchKey = arg;
        isAllowMenuKey = arg;
        isAllowVolumeKey = arg;
        isAllowWiFi = arg;
        isAllowGPS = arg;
        isAllowGPSAlways = arg;
        isAllowProxySetting = arg;
        isAllowAudioRecord = arg;
        isAllowVideoRecord = arg;
        isAllowKillingActivity = arg;
        isAllowBackgroundProcessLimit = arg;
        isAllowUSBHostStorage = arg;
        isAllowAndroidBeam = arg;
        isAllowSBeam = arg;
        isAllowSVoice = arg;
        isAllowClipboardShare = arg;
        isAllowStopSystemApp = arg;
        isAllowUnsecureWiFi = arg;
        isAllowAutoConnectionToWiFi = arg;
        // Inverted, so a permissive policy does not restrict VPN use to secure connections.
        isAllowSecureVpnConnectionOnly = !arg;
        // Empty rather than null, so StringUtils.equals matches it against any other payload from
        // this constructor.
        addBlockedNetwork = "";
        isAllowWifiDirect = arg;
        isAllowPopups = arg;
        isAllowCookies = arg;
        isAllowAutofill = arg;
        isAllowJavaScript = arg;
        isAllowForceFraudWarning = arg;
        isAllowGpsLocation = arg;
        isAllowWirelessLocation = arg;
        isAllowPassiveLocation = arg;
        // Inverted, so RestrictionsPayload(true) leaves emergency-call-only off.
        isAllowEmergencyCallOnly = !arg;
        isAllowSetMobileDataLimit = arg;
        isAllowSmsWithStorage = arg;
        isAllowMmsWithStorage = arg;
        // Inverted together with the SIM PIN flag on the next line.
        isAllowWapPush = !arg;
        isEnableSimPinLock = !arg;
        // These two text values start empty and the font size starts at 1.0f, whatever the
        // argument.
        maxPhoneDataUsage = "";
        fontName = "";
        fontSize = 1.0f;
        isAllowNavigationBar = arg;
        isAllowThirdPartyBrowser = arg;
        
        isCrossProfileCopyPasteAllowed = arg;
        isCrossProfileContactSearchAllowed = arg;
        isCrossProfileCallerIDAllowed = arg;
        isLocationSharingAllowed = arg;
        // This flag and the next two take the inverse of the argument, which brings the total of
        // inverted flags to ten.
        isBeamOutDataAllowed = !arg;
        isAllowedAppControl = !arg;
        isEnforceAppVerification = !arg;
        // Fixed at 2 regardless of the argument.
        defaultAppPermissions = 2; 
        isSAFEBootAllowed = arg;
        isUnmuteMicrophoneAllowed = arg;
        isAddUserAllowed = arg;
        isModificationOfAccountAllowed = arg;
        isRemoveUserAllowed = arg;
        // The update policy is fixed at 4 and both times at 0 regardless of the argument.
        systemUpdatePolicy = 4;
        systemUpdateStartTime = 0;
        systemUpdateEndTime = 0;
        isVolumeControlAllowed = arg;
        isRemovalOfManagedProfileAllowed = arg;
        isBluetoothConfigurationAllowed = arg;
        isAppUninstallationAllowed = arg;
        isAppInstallationAllowed = arg;
        isSmsAllowed = arg;
        isOutGoingCallsAllowed = arg;
        isVpnChangesAllowed = arg;
        isNetworkSettingsConfAllowed = arg;
        isResettingAllNetworkSettingsAllowed = arg;
        isAllowManualDateTime = arg;
    }

    public int getId() {

        return id;
    }

    /**
     * ORMLite normally sets this when the row is created. Setting it by hand has no effect on
     * oneMEquals or on the diff maps, which never read it.
     */
    public void setId(final int id) {

        this.id = id;
    }

    public boolean isAllowCamera() {

        return isAllowCamera;
    }

    public void setAllowCamera(final boolean camera) {

        isAllowCamera = camera;
    }

    public boolean isAllowMicrophone() {

        return isAllowMicrophone;
    }

    public void setAllowMicrophone(final boolean microphone) {

        isAllowMicrophone = microphone;
    }

    public boolean isAllowFactoryReset() {

        return isAllowFactoryReset;
    }

    public void setAllowFactoryReset(final boolean factoryReset) {

        isAllowFactoryReset = factoryReset;
    }

    public boolean isAllowScreenCapture() {

        return isAllowScreenCapture;
    }

    public void setAllowScreenCapture(final boolean screenCapture) {

        isAllowScreenCapture = screenCapture;
    }

    public boolean isAllowMockLocations() {

        return isAllowMockLocations;
    }

    public void setAllowMockLocations(final boolean mockLocations) {

        isAllowMockLocations = mockLocations;
    }

    public boolean isAllowClipboard() {

        return isAllowClipboard;
    }

    public void setAllowClipboard(final boolean clipboard) {

        isAllowClipboard = clipboard;
    }

    public boolean isAllowUSBMediaPlayer() {

        return isAllowUSBMediaPlayer;
    }

    public void setAllowUSBMediaPlayer(final boolean mediaPlayer) {

        isAllowUSBMediaPlayer = mediaPlayer;
    }

    public boolean isAllowNFC() {

        return isAllowNFC;
    }

    public void setAllowNFC(final boolean nFC) {

        isAllowNFC = nFC;
    }

    public boolean isAllowHomeKey() {

        return isAllowHomeKey;
    }

    public void setAllowHomeKey(final boolean homeKey) {

        isAllowHomeKey = homeKey;
    }

    public boolean isAllowGoogleBackup() {

        return isAllowGoogleBackup;
    }

    public void setAllowGoogleBackup(final boolean googleBackup) {

        isAllowGoogleBackup = googleBackup;
    }

    public boolean isAllowUSBDebugging() {

        return isAllowUSBDebugging;
    }

    public void setAllowUSBDebugging(final boolean uSBDebugging) {

        isAllowUSBDebugging = uSBDebugging;
    }

    public boolean isAllowKies() {

        return isAllowKies;
    }

    public void setAllowKies(final boolean kies) {

        isAllowKies = kies;
    }

    public boolean isAllowUSBMassStorage() {

        return isAllowUSBMassStorage;
    }

    public void setAllowUSBMassStorage(final boolean uSBMassStorage) {

        isAllowUSBMassStorage = uSBMassStorage;
    }

    public boolean isAllowSDCardAccess() {

        return isAllowSDCardAccess;
    }

    public void setAllowSDCardAccess(final boolean sDCardAccess) {

        isAllowSDCardAccess = sDCardAccess;
    }

    public boolean isAllowBluetooth() {

        return isAllowBluetooth;
    }

    public void setAllowBluetooth(final boolean bluetooth) {

        isAllowBluetooth = bluetooth;
    }

    public boolean isEnterPasswordtoEnableBluetooth() {

        return isEnterPasswordtoEnableBluetooth;
    }

    public void setEnterPasswordtoEnableBluetooth(final boolean enterPasswordtoEnableBluetooth) {

        isEnterPasswordtoEnableBluetooth = enterPasswordtoEnableBluetooth;
    }

    public boolean isAllowOutgoingCallsViaBluetooth() {

        return isAllowOutgoingCallsViaBluetooth;
    }

    public void setAllowOutgoingCallsViaBluetooth(final boolean outgoingCallsViaBluetooth) {

        isAllowOutgoingCallsViaBluetooth = outgoingCallsViaBluetooth;
    }

    public boolean isAllowBluetoothDiscoverableMode() {

        return isAllowBluetoothDiscoverableMode;
    }

    public void setAllowBluetoothDiscoverableMode(final boolean bluetoothDiscoverableMode) {

        isAllowBluetoothDiscoverableMode = bluetoothDiscoverableMode;
    }

    public boolean isEnterPasswordtoEnableDiscovery() {

        return isEnterPasswordtoEnableDiscovery;
    }

    public void setEnterPasswordtoEnableDiscovery(final boolean enterPasswordtoEnableDiscovery) {

        isEnterPasswordtoEnableDiscovery = enterPasswordtoEnableDiscovery;
    }

    public boolean isAllowBluetoothLimitedDiscoverableMode() {

        return isAllowBluetoothLimitedDiscoverableMode;
    }

    public void setAllowBluetoothLimitedDiscoverableMode(final boolean bluetoothLimitedDiscoverableMode) {

        isAllowBluetoothLimitedDiscoverableMode = bluetoothLimitedDiscoverableMode;
    }

    public boolean isAllowBluetoothPairing() {

        return isAllowBluetoothPairing;
    }

    public void setAllowBluetoothPairing(final boolean bluetoothPairing) {

        isAllowBluetoothPairing = bluetoothPairing;
    }

    public boolean isAllowBluetoothDataTransfer() {

        return isAllowBluetoothDataTransfer;
    }

    public void setAllowBluetoothDataTransfer(final boolean bluetoothDataTransfer) {

        isAllowBluetoothDataTransfer = bluetoothDataTransfer;
    }

    public boolean isAllowDesktopConnectivityViaBluetooth() {

        return isAllowDesktopConnectivityViaBluetooth;
    }

    public void setAllowDesktopConnectivityViaBluetooth(final boolean desktopConnectivityViaBluetooth) {

        isAllowDesktopConnectivityViaBluetooth = desktopConnectivityViaBluetooth;
    }

    public boolean isAllowDataUsageonRoaming() {

        return isAllowDataUsageonRoaming;
    }

    public void setAllowDataUsageonRoaming(final boolean dataUsageonRoaming) {

        isAllowDataUsageonRoaming = dataUsageonRoaming;
    }

    public boolean isAllowAutomaticSynconRoaming() {

        return isAllowAutomaticSynconRoaming;
    }

    public void setAllowAutomaticSynconRoaming(final boolean automaticSynconRoaming) {

        isAllowAutomaticSynconRoaming = automaticSynconRoaming;
    }

    public boolean isAllowPushMessagesonRoaming() {

        return isAllowPushMessagesonRoaming;
    }

    public void setAllowPushMessagesonRoaming(final boolean pushMessagesonRoaming) {

        isAllowPushMessagesonRoaming = pushMessagesonRoaming;
    }

    public boolean isAllowAndroidMarket() {

        return isAllowAndroidMarket;
    }

    public void setAllowAndroidMarket(final boolean androidMarket) {

        isAllowAndroidMarket = androidMarket;
    }

    public boolean isAllowYouTube() {

        return isAllowYouTube;
    }

    public void setAllowYouTube(final boolean youTube) {

        isAllowYouTube = youTube;
    }

    public boolean isAllowAndroidBrowser() {

        return isAllowAndroidBrowser;
    }

    public void setAllowAndroidBrowser(final boolean androidBrowser) {

        isAllowAndroidBrowser = androidBrowser;
    }

    public boolean isAllowAccesstoDeviceSettings() {

        return isAllowAccesstoDeviceSettings;
    }

    public void setAllowAccesstoDeviceSettings(final boolean accesstoDeviceSettings) {

        isAllowAccesstoDeviceSettings = accesstoDeviceSettings;
    }

    public boolean isAllowNonMarketAppInstallation() {

        return isAllowNonMarketAppInstallation;
    }

    public void setAllowNonMarketAppInstallation(final boolean nonMarketAppInstallation) {

        isAllowNonMarketAppInstallation = nonMarketAppInstallation;
    }

    public boolean isAllowBackgroundData() {

        return isAllowBackgroundData;
    }

    public void setAllowBackgroundData(final boolean backgroundData) {

        isAllowBackgroundData = backgroundData;
    }

    public boolean isAllowVoiceDialer() {

        return isAllowVoiceDialer;
    }

    public void setAllowVoiceDialer(final boolean voiceDialer) {

        isAllowVoiceDialer = voiceDialer;
    }

    public boolean isDataConnection() {

        return isDataConnection;
    }

    public void setDataConnection(final boolean dataConnection) {

        isDataConnection = dataConnection;
    }

    public int getDataConnectionSelect() {

        return dataConnectionSelect;
    }

    /**
     * Takes any int without a range check. getParcelable passes it on unchanged, even when
     * isDataConnection is false.
     */
    public void setDataConnectionSelect(final int dataConnectionSelect) {

        this.dataConnectionSelect = dataConnectionSelect;
    }

    public boolean isAllowWiFiProfiles() {

        return isAllowWiFiProfiles;
    }

    public void setAllowWiFiProfiles(final boolean wiFiProfiles) {

        isAllowWiFiProfiles = wiFiProfiles;
    }

    public boolean isAllowWiFiChanges() {

        return isAllowWiFiChanges;
    }

    public void setAllowWiFiChanges(final boolean wiFiChanges) {

        isAllowWiFiChanges = wiFiChanges;
    }

    public boolean isAllowPromptforCredentials() {

        return isAllowPromptforCredentials;
    }

    public void setAllowPromptforCredentials(final boolean promptforCredentials) {

        isAllowPromptforCredentials = promptforCredentials;
    }

    public boolean isMinimumWiFiSecurityLevel() {

        return isMinimumWiFiSecurityLevel;
    }

    public void setMinimumWiFiSecurityLevel(final boolean minimumWiFiSecurityLevel) {

        isMinimumWiFiSecurityLevel = minimumWiFiSecurityLevel;
    }

    public int getMinimumWiFiSecurityLevelSelect() {

        return minimumWiFiSecurityLevelSelect;
    }

    /**
     * No range check. The interface diff can still report 0 for this key whatever is stored here,
     * when the argument's flag is false.
     */
    public void setMinimumWiFiSecurityLevelSelect(final int minimumWiFiSecurityLevelSelect) {

        this.minimumWiFiSecurityLevelSelect = minimumWiFiSecurityLevelSelect;
    }

    public boolean isMinimumCertificateSecurityLevel() {

        return isMinimumCertificateSecurityLevel;
    }

    public void setMinimumCertificateSecurityLevel(final boolean minimumCertificateSecurityLevel) {

        isMinimumCertificateSecurityLevel = minimumCertificateSecurityLevel;
    }

    public int getMinimumCertificateSecurityLevelSelect() {

        return minimumCertificateSecurityLevelSelect;
    }

    /**
     * No range check. The interface diff can report 1 for this key regardless of this value, when
     * the argument's security-level flag is false.
     */
    public void setMinimumCertificateSecurityLevelSelect(final int minimumCertificateSecurityLevelSelect) {

        this.minimumCertificateSecurityLevelSelect = minimumCertificateSecurityLevelSelect;
    }

    public boolean isAllowAllTethering() {

        return isAllowAllTethering;
    }

    public void setAllowAllTethering(final boolean allTethering) {

        isAllowAllTethering = allTethering;
    }

    public boolean isAllowWiFiTethering() {

        return isAllowWiFiTethering;
    }

    public void setAllowWiFiTethering(final boolean wiFiTethering) {

        isAllowWiFiTethering = wiFiTethering;
    }

    public boolean isAllowBluetoothTethering() {

        return isAllowBluetoothTethering;
    }

    public void setAllowBluetoothTethering(final boolean bluetoothTethering) {

        isAllowBluetoothTethering = bluetoothTethering;
    }

    public boolean isAllowUSBTethering() {

        return isAllowUSBTethering;
    }

    public void setAllowUSBTethering(final boolean uSBTethering) {

        isAllowUSBTethering = uSBTethering;
    }

    public boolean isActive() {

        return isActive;
    }

    /**
     * Changing this alone makes oneMEquals return false, yet it leaves both diff maps empty.
     */
    public void setActive(final boolean isActive) {

        this.isActive = isActive;
    }

    public boolean isAllowPowerOff() {

        return isAllowPowerOff;
    }

    public void setAllowPowerOff(final boolean powerOff) {

        isAllowPowerOff = powerOff;
    }

    public boolean isAllowStatusbar() {

        return isAllowStatusbar;
    }

    public void setAllowStatusbar(final boolean allowStatusbar) {

        isAllowStatusbar = allowStatusbar;
    }

    public boolean isAllowWallpaperChange() {

        return isAllowWallpaperChange;
    }

    public void setAllowWallpaperChange(final boolean allowWallpaperChange) {

        isAllowWallpaperChange = allowWallpaperChange;
    }

    public boolean isAllowOTAUpgrade() {

        return isAllowOTAUpgrade;
    }

    public void setAllowOTAUpgrade(final boolean allowOTAUpgrade) {

        isAllowOTAUpgrade = allowOTAUpgrade;
    }

    public boolean isAllowSDCardWrite() {

        return isAllowSDCardWrite;
    }

    public void setAllowSDCardWrite(final boolean allowSDCardWrite) {

        isAllowSDCardWrite = allowSDCardWrite;
    }

    public boolean isAllowGoogleCrashReport() {

        return isAllowGoogleCrashReport;
    }

    public void setAllowGoogleCrashReport(final boolean allowGoogleCrashReport) {

        isAllowGoogleCrashReport = allowGoogleCrashReport;
    }

    public boolean isAllowVPN() {

        return isAllowVPN;
    }

    public void setAllowVPN(final boolean allowVPN) {

        isAllowVPN = allowVPN;
    }

    public boolean isAllowRoamingVoiceCall() {

        return isAllowRoamingVoiceCall;
    }

    public void setAllowRoamingVoiceCall(final boolean allowRoamingVoiceCall) {

        isAllowRoamingVoiceCall = allowRoamingVoiceCall;
    }

    public boolean isAllowSystemBarExpansion() {

        return isAllowSystemBarExpansion;
    }

    public void setAllowSystemBarExpansion(final boolean allowSystemBarExpansion) {

        isAllowSystemBarExpansion = allowSystemBarExpansion;
    }

    public boolean isAllowTaskManager() {

        return isAllowTaskManager;
    }

    public void setAllowTaskManager(final boolean allowTaskManager) {

        isAllowTaskManager = allowTaskManager;
    }

    public boolean isAllowVolumeKey() {

        return isAllowVolumeKey;
    }

    public void setAllowVolumeKey(final boolean allowVolumeKey) {

        isAllowVolumeKey = allowVolumeKey;
    }

    public boolean isAllowMenuKey() {

        return isAllowMenuKey;
    }

    public void setAllowMenuKey(final boolean allowMenuKey) {

        isAllowMenuKey = allowMenuKey;
    }

    public boolean isAllowBackKey() {

        return isAllowBackKey;
    }

    public void setAllowBackKey(final boolean allowBackKey) {

        isAllowBackKey = allowBackKey;
    }

    public boolean isAllowSearchKey() {

        return isAllowSearchKey;
    }

    public void setAllowSearchKey(final boolean allowSearchKey) {

        isAllowSearchKey = allowSearchKey;
    }

    public boolean isAllowWiFi() {

        return isAllowWiFi;
    }

    public void setAllowWiFi(final boolean allowWiFi) {

        isAllowWiFi = allowWiFi;
    }

    public boolean isAllowGPS() {

        return isAllowGPS;
    }

    public void setAllowGPS(final boolean allowGPS) {

        isAllowGPS = allowGPS;
    }

    public boolean isAllowGPSAlways() {

        return isAllowGPSAlways;
    }

    public void setAllowGPSAlways(final boolean allowGPSAlways) {

        isAllowGPSAlways = allowGPSAlways;
    }

    public boolean isAllowProxySetting() {

        return isAllowProxySetting;
    }

    public void setAllowProxySetting(final boolean allowProxySetting) {

        isAllowProxySetting = allowProxySetting;
    }

    public boolean isAllowAudioRecord() {

        return isAllowAudioRecord;
    }

    public void setAllowAudioRecord(final boolean allowAudioRecord) {

        isAllowAudioRecord = allowAudioRecord;
    }

    public boolean isAllowVideoRecord() {

        return isAllowVideoRecord;
    }

    public void setAllowVideoRecord(final boolean allowVideoRecord) {

        isAllowVideoRecord = allowVideoRecord;
    }

    public boolean isAllowKillingActivity() {

        return isAllowKillingActivity;
    }

    public void setAllowKillingActivity(final boolean allowKillingActivity) {

        isAllowKillingActivity = allowKillingActivity;
    }

    public boolean isAllowBackgroundProcessLimit() {

        return isAllowBackgroundProcessLimit;
    }

    public void setAllowBackgroundProcessLimit(final boolean allowBackgroundProcessLimit) {

        isAllowBackgroundProcessLimit = allowBackgroundProcessLimit;
    }

    public boolean isAllowUSBHostStorage() {

        return isAllowUSBHostStorage;
    }

    public void setAllowUSBHostStorage(final boolean allowUSBHostStorage) {

        isAllowUSBHostStorage = allowUSBHostStorage;
    }

    public boolean isAllowAndroidBeam() {

        return isAllowAndroidBeam;
    }

    public void setAllowAndroidBeam(final boolean allowAndroidBeam) {

        isAllowAndroidBeam = allowAndroidBeam;
    }

    public boolean isAllowSBeam() {

        return isAllowSBeam;
    }

    public void setAllowSBeam(final boolean allowSBeam) {

        isAllowSBeam = allowSBeam;
    }

    public boolean isAllowSVoice() {

        return isAllowSVoice;
    }

    public void setAllowSVoice(final boolean allowSVoice) {

        isAllowSVoice = allowSVoice;
    }

    public boolean isAllowClipboardShare() {

        return isAllowClipboardShare;
    }

    public void setAllowClipboardShare(final boolean allowClipboardShare) {

        isAllowClipboardShare = allowClipboardShare;
    }

    public boolean isAllowStopSystemApp() {

        return isAllowStopSystemApp;
    }

    public void setAllowStopSystemApp(final boolean allowStopSystemApp) {

        isAllowStopSystemApp = allowStopSystemApp;
    }

    public boolean isAllowUnsecureWiFi() {

        return isAllowUnsecureWiFi;
    }

    /**
     * Stored as given. true means unsecured Wi-Fi is allowed.
     */
    public void setAllowUnsecureWiFi(final boolean allowUnsecureWiFi) {

        isAllowUnsecureWiFi = allowUnsecureWiFi;
    }

    public boolean isAllowAutoConnectionToWiFi() {

        return isAllowAutoConnectionToWiFi;
    }

    public void setAllowAutoConnectionToWiFi(final boolean allowWifiConnection) {

        isAllowAutoConnectionToWiFi = allowWifiConnection;
    }

    public boolean isAllowSecureVpnConnectionOnly() {

        return isAllowSecureVpnConnectionOnly;
    }

    public void setAllowSecureVpnConnectionOnly(final boolean allowSecureVpn) {

        isAllowSecureVpnConnectionOnly = allowSecureVpn;
    }

    /**
     * Can return null for a payload made by the no-argument constructor that was never given a
     * value. The boolean constructor makes it "".
     */
    public String getAddBlockedNetwork() {

        return addBlockedNetwork;
    }

    /**
     * Accepts null or any text. A null here and "" on the other payload make the diffs report
     * BlockWifiNetwork.
     */
    public void setAddBlockedNetwork(final String addBlockedNetwork) {

        this.addBlockedNetwork = addBlockedNetwork;
    }

    public boolean isAllowWifiDirect() {

        return isAllowWifiDirect;
    }

    public void setAllowWifiDirect(final boolean allowWifiDirect) {

        isAllowWifiDirect = allowWifiDirect;
    }

    public boolean isAllowPopups() {

        return isAllowPopups;
    }

    public void setAllowPopups(final boolean allowPopups) {

        isAllowPopups = allowPopups;
    }

    public boolean isAllowCookies() {

        return isAllowCookies;
    }

    public void setAllowCookies(final boolean allowCookies) {

        isAllowCookies = allowCookies;
    }

    public boolean isAllowAutofill() {

        return isAllowAutofill;
    }

    public void setAllowAutofill(final boolean allowAutofill) {

        isAllowAutofill = allowAutofill;
    }

    public boolean isAllowJavaScript() {

        return isAllowJavaScript;
    }

    public void setAllowJavaScript(final boolean allowJavaScript) {

        isAllowJavaScript = allowJavaScript;
    }

    public boolean isAllowForceFraudWarning() {

        return isAllowForceFraudWarning;
    }

    public void setAllowForceFraudWarning(final boolean allowForceFraudWarning) {

        isAllowForceFraudWarning = allowForceFraudWarning;
    }

    public boolean isAllowGpsLocation() {

        return isAllowGpsLocation;
    }

    public void setAllowGpsLocation(final boolean allowGpsLocation) {

        isAllowGpsLocation = allowGpsLocation;
    }

    public boolean isAllowWirelessLocation() {

        return isAllowWirelessLocation;
    }

    public void setAllowWirelessLocation(final boolean allowWirelessLocation) {

        isAllowWirelessLocation = allowWirelessLocation;
    }

    public boolean isAllowPassiveLocation() {

        return isAllowPassiveLocation;
    }

    public void setAllowPassiveLocation(final boolean allowPassiveLocation) {

        isAllowPassiveLocation = allowPassiveLocation;
    }

    public boolean isAllowEmergencyCallOnly() {

        return isAllowEmergencyCallOnly;
    }

    public void setAllowEmergencyCallOnly(final boolean allowEmergencyCallOnly) {

        isAllowEmergencyCallOnly = allowEmergencyCallOnly;
    }

    public boolean isAllowSetMobileDataLimit() {

        return isAllowSetMobileDataLimit;
    }

    public void setAllowSetMobileDataLimit(final boolean allowSetMobileDataLimit) {

        isAllowSetMobileDataLimit = allowSetMobileDataLimit;
    }

    public boolean isAllowSmsWithStorage() {

        return isAllowSmsWithStorage;
    }

    public void setAllowSmsWithStorage(final boolean allowSmsWithStorage) {

        isAllowSmsWithStorage = allowSmsWithStorage;
    }

    public boolean isAllowMmsWithStorage() {

        return isAllowMmsWithStorage;
    }

    public void setAllowMmsWithStorage(final boolean allowMmsWithStorage) {

        isAllowMmsWithStorage = allowMmsWithStorage;
    }

    public boolean isAllowWapPush() {

        return isAllowWapPush;
    }

    public void setAllowWapPush(final boolean allowWapPush) {

        isAllowWapPush = allowWapPush;
    }

    public boolean isEnableSimPinLock() {

        return isEnableSimPinLock;
    }

    public void setEnableSimPinLock(final boolean enableSimPinLock) {

        isEnableSimPinLock = enableSimPinLock;
    }

    public String getMaxPhoneDataUsage() {

        return maxPhoneDataUsage;
    }

    /**
     * Accepts any text, including null, without parsing it as a number.
     */
    public void setMaxPhoneDataUsage(final String maxPhoneDataUsage) {

        this.maxPhoneDataUsage = maxPhoneDataUsage;
    }

    public String getFontName() {

        return fontName;
    }

    public void setFontName(final String fontName) {

        this.fontName = fontName;
    }

    public float getFontSize() {

        return fontSize;
    }

    /**
     * Stored as given, with no range check.
     */
    public void setFontSize(final float fontSize) {

        this.fontSize = fontSize;
    }

    public boolean isAllowNavigationBar() {

        return isAllowNavigationBar;
    }

    public void setAllowNavigationBar(final boolean allowNavigationBar) {

        isAllowNavigationBar = allowNavigationBar;
    }

    public ProfilePayloadHeader getPayloadHeader() {

        return payloadHeader;
    }

    /**
     * On the next ORMLite write this decides the profile_id column.
     */
    public void setPayloadHeader(final ProfilePayloadHeader payloadHeader) {

        this.payloadHeader = payloadHeader;
    }

    public boolean isAllowThirdPartyBrowser() {

        return isAllowThirdPartyBrowser;
    }

    public void setAllowThirdPartyBrowser(final boolean isAllowThirdPartyBrowser) {

        this.isAllowThirdPartyBrowser = isAllowThirdPartyBrowser;
    }
    
    public boolean isCrossProfileCopyPasteAllowed() {

        return isCrossProfileCopyPasteAllowed;
    }

    public void setCrossProfileCopyPasteAllowed(boolean isCrossProfileCopyPasteAllowed) {

        this.isCrossProfileCopyPasteAllowed = isCrossProfileCopyPasteAllowed;
    }

    public boolean isCrossProfileContactSearchAllowed() {

        return isCrossProfileContactSearchAllowed;
    }

    public void setCrossProfileContactSearchAllowed(boolean isCrossProfileContactSearchAllowed) {

        this.isCrossProfileContactSearchAllowed = isCrossProfileContactSearchAllowed;
    }

    public boolean isCrossProfileCallerIDAllowed() {

        return isCrossProfileCallerIDAllowed;
    }

    public void setCrossProfileCallerIDAllowed(boolean isCrossProfileCallerIDAllowed) {

        this.isCrossProfileCallerIDAllowed = isCrossProfileCallerIDAllowed;
    }

    public boolean isLocationSharingAllowed() {

        return isLocationSharingAllowed;
    }

    public void setLocationSharingAllowed(boolean isLocationSharingAllowed) {

        this.isLocationSharingAllowed = isLocationSharingAllowed;
    }

    public boolean isBeamOutDataAllowed() {

        return isBeamOutDataAllowed;
    }

    public void setBeamOutDataAllowed(boolean isBeamOutDataAllowed) {

        this.isBeamOutDataAllowed = isBeamOutDataAllowed;
    }

    public boolean isAllowedAppControl() {

        return isAllowedAppControl;
    }

    public void setAllowedAppControl(boolean isAllowedAppControl) {

        this.isAllowedAppControl = isAllowedAppControl;
    }

    public boolean isEnforceAppVerification() {

        return isEnforceAppVerification;
    }

    public void setEnforceAppVerification(boolean isEnforceAppVerification) {

        this.isEnforceAppVerification = isEnforceAppVerification;
    }

    public int getDefaultAppPermissions() {

        return defaultAppPermissions;
    }

    /**
     * No range check. oneMEquals and the interface diff compare the raw int.
     */
    public void setDefaultAppPermissions(int defaultAppPermissions) {

        this.defaultAppPermissions = defaultAppPermissions;
    }

    public boolean isSAFEBootAllowed() {

        return isSAFEBootAllowed;
    }

    public void setSAFEBootAllowed(boolean isSAFEBootAllowed) {

        this.isSAFEBootAllowed = isSAFEBootAllowed;
    }

    public boolean isUnmuteMicrophoneAllowed() {

        return isUnmuteMicrophoneAllowed;
    }

    public void setUnmuteMicrophoneAllowed(boolean isUnmuteMicrophoneAllowed) {

        this.isUnmuteMicrophoneAllowed = isUnmuteMicrophoneAllowed;
    }

    public boolean isAddUserAllowed() {

        return isAddUserAllowed;
    }

    public void setAddUserAllowed(boolean isAddUserAllowed) {

        this.isAddUserAllowed = isAddUserAllowed;
    }

    public boolean isModificationOfAccountAllowed() {

        return isModificationOfAccountAllowed;
    }

    public void setModificationOfAccountAllowed(boolean isModificationOfAccountAllowed) {

        this.isModificationOfAccountAllowed = isModificationOfAccountAllowed;
    }

    public boolean isRemoveUserAllowed() {

        return isRemoveUserAllowed;
    }

    public void setRemoveUserAllowed(boolean isRemoveUserAllowed) {

        this.isRemoveUserAllowed = isRemoveUserAllowed;
    }

    public int getSystemUpdatePolicy() {

        return systemUpdatePolicy;
    }

    /**
     * No range check. The interface diff reports a change here under SystemUpdate.
     */
    public void setSystemUpdatePolicy(int systemUpdatePolicy) {

        this.systemUpdatePolicy = systemUpdatePolicy;
    }

    public int getSystemUpdateStartTime() {

        return systemUpdateStartTime;
    }

    /**
     * Stored as given. The diff key is SystemUpdateStartTime.
     */
    public void setSystemUpdateStartTime(int systemUpdateStartTime) {

        this.systemUpdateStartTime = systemUpdateStartTime;
    }

    public int getSystemUpdateEndTime() {

        return systemUpdateEndTime;
    }

    /**
     * Stored as given. The diff key is SystemUpdateEndTime.
     */
    public void setSystemUpdateEndTime(int systemUpdateEndTime) {

        this.systemUpdateEndTime = systemUpdateEndTime;
    }

    public boolean isVolumeControlAllowed() {

        return isVolumeControlAllowed;
    }

    public void setVolumeControlAllowed(boolean isVolumeControlAllowed) {

        this.isVolumeControlAllowed = isVolumeControlAllowed;
    }

    public boolean isRemovalOfManagedProfileAllowed() {

        return isRemovalOfManagedProfileAllowed;
    }

    public void setRemovalOfManagedProfileAllowed(boolean isRemovalOfManagedProfileAllowed) {

        this.isRemovalOfManagedProfileAllowed = isRemovalOfManagedProfileAllowed;
    }

    public boolean isBluetoothConfigurationAllowed() {

        return isBluetoothConfigurationAllowed;
    }

    public void setBluetoothConfigurationAllowed(boolean isBluetoothConfigurationAllowed) {

        this.isBluetoothConfigurationAllowed = isBluetoothConfigurationAllowed;
    }

    public boolean isAppUninstallationAllowed() {

        return isAppUninstallationAllowed;
    }

    public void setAppUninstallationAllowed(boolean isAppUninstallationAllowed) {

        this.isAppUninstallationAllowed = isAppUninstallationAllowed;
    }

    public boolean isAppInstallationAllowed() {

        return isAppInstallationAllowed;
    }

    public void setAppInstallationAllowed(boolean isAppInstallationAllowed) {

        this.isAppInstallationAllowed = isAppInstallationAllowed;
    }

    public boolean isSmsAllowed() {

        return isSmsAllowed;
    }

    public void setSmsAllowed(boolean isSmsAllowed) {

        this.isSmsAllowed = isSmsAllowed;
    }

    public boolean isOutGoingCallsAllowed() {

        return isOutGoingCallsAllowed;
    }

    public void setOutGoingCallsAllowed(boolean isOutGoingCallsAllowed) {

        this.isOutGoingCallsAllowed = isOutGoingCallsAllowed;
    }

    public boolean isVpnChangesAllowed() {

        return isVpnChangesAllowed;
    }

    public void setVpnChangesAllowed(boolean isVpnChangesAllowed) {

        this.isVpnChangesAllowed = isVpnChangesAllowed;
    }

    public boolean isNetworkSettingsConfAllowed() {

        return isNetworkSettingsConfAllowed;
    }

    public void setNetworkSettingsConfAllowed(boolean isNetworkSettingsConfAllowed) {

        this.isNetworkSettingsConfAllowed = isNetworkSettingsConfAllowed;
    }

    public boolean isResettingAllNetworkSettingsAllowed() {

        return isResettingAllNetworkSettingsAllowed;
    }

    public void setResettingAllNetworkSettingsAllowed(boolean isResettingAllNetworkSettingsAllowed) {

        this.isResettingAllNetworkSettingsAllowed = isResettingAllNetworkSettingsAllowed;
    }

    public boolean isAllowManualDateTime() {

        return isAllowManualDateTime;
    }

    public void setAllowManualDateTime(boolean isAllowManualDateTime) {

        this.isAllowManualDateTime = isAllowManualDateTime;
    }
    
    public String getGeofenceUUID() {

        return geofenceUUID;
    }

    /**
     * Accepts null or any text. oneMEquals compares it with StringUtils.equals, so null matches
     * only null.
     */
    public void setGeofenceUUID(String geoFenceUUID) {

        this.geofenceUUID = geoFenceUUID;
    }

    /**
     * Returns null until a non-empty value has been set or loaded, and in that case oneMEquals
     * cannot take its plist shortcut.
     */
    public String getRestrictionPlist() {

        return restrictionPlist;
    }

    public void setRestrictionPlist(String restrictionPlist) {

        // Null or empty input is ignored, so this setter can set or replace the plist but never
        // clear it. For example, setting "x" and then "" leaves "x".
        if (StringUtils.isNotEmpty(restrictionPlist)) {   
            this.restrictionPlist = restrictionPlist;
        }
    }
    
    @Override
    public String toString() {

        // Builds a multi-line dump. Each entry starts with a tab and name=, and a newline plus a
        // space separates entries. The last entry closes with ] instead.
        StringBuilder builder = new StringBuilder();

        // Starts with the PayloadBase metadata read through its getters, then id and the settings.
        // Unset String fields print as the text null, and payloadHeader and isActive are not
        // printed.
        builder.append("RestrictionsPayload [\n ")
                .append("\t description=").append(getDescription()).append("\n ")
                .append("\t displayName=").append(getDisplayName())
                .append("\n ").append("\t identifier=")
                .append(getIdentifier()).append("\n ").append("\t organization=")
                .append(getOrganization()).append("\n ").append("\t payloadType=")
                .append(getPayloadType()).append("\n ").append("\t payloadUUID=")
                .append(getPayloadUUID()).append("\n ")
                .append("\t payloadVersion=").append(getPayloadVersion()).append("\n ")
                .append("\t id=").append(id).append("\n ").append("\t isAllowCamera=").append(isAllowCamera)
                .append("\n ").append("\t isAllowMicrophone=").append(isAllowMicrophone).append("\n ")
                .append("\t isAllowFactoryReset=").append(isAllowFactoryReset).append("\n ")
                .append("\t isAllowScreenCapture=")
                .append(isAllowScreenCapture).append("\n ").append("\t isAllowMockLocations=")
                .append(isAllowMockLocations).append("\n ").append("\t isAllowClipboard=").append(isAllowClipboard)
                .append("\n ").append("\t isAllowUSBMediaPlayer=").append(isAllowUSBMediaPlayer).append("\n ")
                .append("\t isAllowNFC=").append(isAllowNFC).append("\n ").append("\t isAllowHomeKey=")
                .append(isAllowHomeKey).append("\n ").append("\t isAllowGoogleBackup=").append(isAllowGoogleBackup)
                .append("\n ").append("\t isAllowUSBDebugging=").append(isAllowUSBDebugging).append("\n ")
                .append("\t isAllowKies=")
                .append(isAllowKies).append("\n ").append("\t isAllowUSBMassStorage=").append(isAllowUSBMassStorage)
                .append("\n ").append("\t isAllowSDCardAccess=").append(isAllowSDCardAccess).append("\n ")
                .append("\t isAllowBluetooth=").append(isAllowBluetooth).append("\n ")
                .append("\t isEnterPasswordtoEnableBluetooth=")
                .append(isEnterPasswordtoEnableBluetooth).append("\n ")
                .append("\t isAllowOutgoingCallsViaBluetooth=")
                .append(isAllowOutgoingCallsViaBluetooth).append("\n ")
                .append("\t isAllowBluetoothDiscoverableMode=")
                .append(isAllowBluetoothDiscoverableMode).append("\n ")
                .append("\t isEnterPasswordtoEnableDiscovery=")
                .append(isEnterPasswordtoEnableDiscovery).append("\n ")
                .append("\t isAllowBluetoothLimitedDiscoverableMode=")
                .append(isAllowBluetoothLimitedDiscoverableMode).append("\n ")
                .append("\t isAllowBluetoothPairing=")
                .append(isAllowBluetoothPairing).append("\n ")
                .append("\t isAllowBluetoothDataTransfer=")
                .append(isAllowBluetoothDataTransfer).append("\n ")
                .append("\t isAllowDesktopConnectivityViaBluetooth=")
                .append(isAllowDesktopConnectivityViaBluetooth).append("\n ")
                .append("\t isAllowDataUsageonRoaming=")
                .append(isAllowDataUsageonRoaming).append("\n ")
                .append("\t isAllowAutomaticSynconRoaming=")
                .append(isAllowAutomaticSynconRoaming).append("\n ")
                .append("\t isAllowPushMessagesonRoaming=")
                .append(isAllowPushMessagesonRoaming).append("\n ").append("\t isAllowAndroidMarket=")
                .append(isAllowAndroidMarket).append("\n ").append("\t isAllowYouTube=").append(isAllowYouTube)
                .append("\n ").append("\t isAllowAndroidBrowser=").append(isAllowAndroidBrowser).append("\n ")
                .append("\t isAllowAccesstoDeviceSettings=")
                .append(isAllowAccesstoDeviceSettings).append("\n ")
                .append("\t isAllowNonMarketAppInstallation=")
                .append(isAllowNonMarketAppInstallation).append("\n ")
                .append("\t isAllowBackgroundData=")
                .append(isAllowBackgroundData).append("\n ").append("\t isAllowVoiceDialer=")
                .append(isAllowVoiceDialer).append("\n ").append("\t isDataConnection=").append(isDataConnection)
                .append("\n ").append("\t dataConnectionSelect=").append(dataConnectionSelect).append("\n ")
                .append("\t isAllowWiFiProfiles=").append(isAllowWiFiProfiles).append("\n ")
                .append("\t isAllowWiFiChanges=")
                .append(isAllowWiFiChanges).append("\n ").append("\t isAllowPromptforCredentials=")
                .append(isAllowPromptforCredentials).append("\n ")
                .append("\t isMinimumWiFiSecurityLevel=").append(isMinimumWiFiSecurityLevel).append("\n ")
                .append("\t minimumWiFiSecurityLevelSelect=")
                .append(minimumWiFiSecurityLevelSelect).append("\n ")
                .append("\t isMinimumCertificateSecurityLevel=")
                .append(isMinimumCertificateSecurityLevel).append("\n ")
                .append("\t isAllowAllTethering=").append(isAllowAllTethering).append("\n ")
                .append("\t isAllowWiFiTethering=")
                .append(isAllowWiFiTethering).append("\n ").append("\t isAllowBluetoothTethering=")
                .append(isAllowBluetoothTethering).append("\n ").append("\t isAllowUSBTethering=")
                .append(isAllowUSBTethering).append("\n ").append("\t isAllowPowerOff=").append(isAllowPowerOff)
                .append("\n ").append("\t isAllowStatusbar=").append(isAllowStatusbar).append("\n ")
                .append("\t isAllowWallpaperChange=").append(isAllowWallpaperChange).append("\n ")
                .append("\t isAllowOTAUpgrade=")
                .append(isAllowOTAUpgrade).append("\n ").append("\t isAllowSDCardWrite=")
                .append(isAllowSDCardWrite).append("\n ").append("\t isAllowGoogleCrashReport=")
                .append(isAllowGoogleCrashReport).append("\n ").append("\t isAllowVPN=").append(isAllowVPN)
                .append("\n ").append("\t isAllowRoamingVoiceCall=").append(isAllowRoamingVoiceCall).append("\n ")
                .append("\t isAllowSystemBarExpansion=")
                .append(isAllowSystemBarExpansion).append("\n ").append("\t isAllowTaskManager=")
                .append(isAllowTaskManager).append("\n ").append("\t isAllowVolumeKey=")
                .append(isAllowVolumeKey).append("\n ").append("\t isAllowMenuKey=").append(isAllowMenuKey)
                .append("\n ").append("\t isAllowBackKey=").append(isAllowBackKey).append("\n ")
                .append("\t isAllowSearchKey=")
                .append(isAllowSearchKey).append("\n ").append("\t isAllowGPS=").append(isAllowGPS).append("\n ")
                .append("\t isAllowGPSAlways=").append(isAllowGPSAlways).append("\n ")
                .append("\t isAllowProxySetting=")
                .append(isAllowProxySetting).append("\n ").append("\t isAllowAudioRecord=")
                .append(isAllowAudioRecord).append("\n ").append("\t isAllowVideoRecord=")
                .append(isAllowVideoRecord).append("\n ").append("\t isAllowKillingActivity=")
                .append(isAllowKillingActivity).append("\n ").append("\t isAllowBackgroundProcessLimit=")
                .append(isAllowBackgroundProcessLimit).append("\n ").append("\t isAllowUSBHostStorage=")
                .append(isAllowUSBHostStorage).append("\n ").append("\t isAllowAndroidBeam=")
                .append(isAllowAndroidBeam).append("\n ").append("\t isAllowSBeam=").append(isAllowSBeam)
                .append("\n ").append("\t isAllowSVoice=").append(isAllowSVoice).append("\n ")
                .append("\t isAllowClipboardShare=")
                .append(isAllowClipboardShare).append("\n ").append("\t isAllowStopSystemApp=")
                .append(isAllowStopSystemApp).append("\n ").append("\t isAllowUnsecureWiFi=")
                .append(isAllowUnsecureWiFi).append("\n ").append("\t isAllowAutoConnectionToWiFi=")
                .append(isAllowAutoConnectionToWiFi).append("\n ")
                .append("\t isAllowSecureVpnConnectionOnly=")
                .append(isAllowSecureVpnConnectionOnly).append("\n ").append("\t addBlockedNetwork=")
                .append(addBlockedNetwork).append("\n ").append("\t isAllowWifiDirect=")
                .append(isAllowWifiDirect).append("\n ").append("\t isAllowPopups=").append(isAllowPopups)
                .append("\n ").append("\t isAllowCookies=").append(isAllowCookies).append("\n ")
                .append("\t isAllowAutofill=")
                .append(isAllowAutofill).append("\n ").append("\t isAllowJavaScript=").append(isAllowJavaScript)
                .append("\n ").append("\t isAllowForceFraudWarning=").append(isAllowForceFraudWarning).append("\n ")
                .append("\t isAllowGpsLocation=").append(isAllowGpsLocation).append("\n ")
                .append("\t isAllowWirelessLocation=")
                .append(isAllowWirelessLocation).append("\n ").append("\t isAllowPassiveLocation=")
                .append(isAllowPassiveLocation).append("\n ").append("\t isAllowEmergencyCallOnly=")
                .append(isAllowEmergencyCallOnly).append("\n ").append("\t isAllowSetMobileDataLimit=")
                .append(isAllowSetMobileDataLimit).append("\n ").append("\t isAllowSmsWithStorage=")
                .append(isAllowSmsWithStorage).append("\n ").append("\t isAllowMmsWithStorage=")
                .append(isAllowMmsWithStorage).append("\n ").append("\t isAllowWapPush=").append(isAllowWapPush)
                .append("\n ").append("\t isEnableSimPinLock=").append(isEnableSimPinLock).append("\n ")
                .append("\t maxPhoneDataUsage=")
                .append(maxPhoneDataUsage).append("\n ").append("\t fontName=").append(fontName).append("\n ")
                .append("\t fontSize=")
                .append(fontSize).append("\n ").append("\t isAllowNavigationBar=").append(isAllowNavigationBar)
                .append("\n ").append("\t isAllowThirdPartyBrowser=").append(isAllowThirdPartyBrowser)
                .append("\n ").append("\t isCrossProfileCopyPasteAllowed=").append(isCrossProfileCopyPasteAllowed)
                .append("\n ").append("\t isCrossProfileContactSearchAllowed=").append(isCrossProfileContactSearchAllowed)
                .append("\n ").append("\t isCrossProfileCallerIDAllowed=").append(isCrossProfileCallerIDAllowed)
                .append("\n ").append("\t isLocationSharingAllowed=").append(isLocationSharingAllowed)
                .append("\n ").append("\t isBeamOutDataAllowed=").append(isBeamOutDataAllowed)
                .append("\n ").append("\t isAllowedAppControl=").append(isAllowedAppControl)
                .append("\n ").append("\t isEnforceAppVerification=").append(isEnforceAppVerification)
                .append("\n ").append("\t defaultAppPermissions=").append(defaultAppPermissions)
                .append("\n ").append("\t isSAFEBootAllowed=").append(isSAFEBootAllowed)
                .append("\n ").append("\t isUnmuteMicrophoneAllowed=").append(isUnmuteMicrophoneAllowed)
                .append("\n ").append("\t isAddUserAllowed=").append(isAddUserAllowed)
                .append("\n ").append("\t isModificationOfAccountAllowed=").append(isModificationOfAccountAllowed)
                .append("\n ").append("\t isRemoveUserAllowed=").append(isRemoveUserAllowed)
                .append("\n ").append("\t systemUpdatePolicy=").append(systemUpdatePolicy)
                .append("\n ").append("\t systemUpdateStartTime=").append(systemUpdateStartTime)
                .append("\n ").append("\t systemUpdateEndTime=").append(systemUpdateEndTime)
                .append("\n ").append("\t isVolumeControlAllowed=").append(isVolumeControlAllowed)
                .append("\n ").append("\t isRemovalOfManagedProfileAllowed=").append(isRemovalOfManagedProfileAllowed)
                .append("\n ").append("\t isBluetoothConfigurationAllowed=").append(isBluetoothConfigurationAllowed)
                .append("\n ").append("\t isAppUninstallationAllowed=").append(isAppUninstallationAllowed)
                .append("\n ").append("\t isAppInstallationAllowed=").append(isAppInstallationAllowed)
                .append("\n ").append("\t isSmsAllowed=").append(isSmsAllowed)
                .append("\n ").append("\t isOutGoingCallsAllowed=").append(isOutGoingCallsAllowed)
                .append("\n ").append("\t isVpnChangesAllowed=").append(isVpnChangesAllowed)
                .append("\n ").append("\t isNetworkSettingsConfAllowed=").append(isNetworkSettingsConfAllowed)
                .append("\n ").append("\t isResettingAllNetworkSettingsAllowed=").append(isResettingAllNetworkSettingsAllowed)
                .append("\n ").append("\t isAllowManualDateTime=").append(isAllowManualDateTime)
                .append("\n ").append("\t geofenceUUID=").append(geofenceUUID).append("]");

        // Built fresh on every call. Its size grows with each field, so it is meant for logs, not
        // for storage.
        return builder.toString();
    }

    /**
     * Copies the settings declared up to the navigation-bar flag, one setter each, into a new
     * Restriction. id, payloadHeader, isActive, geofenceUUID and the later permission and user
     * flags are not carried over.
     */
    public Restriction getParcelable() {
        Restriction restriction = new Restriction();
        restriction.setAllowCamera(isAllowCamera);
        restriction.setAllowMicrophone(isAllowMicrophone);
        restriction.setAllowFactoryReset(isAllowFactoryReset);
        restriction.setAllowScreenCapture(isAllowScreenCapture);
        restriction.setAllowMockLocations(isAllowMockLocations); 
        restriction.setAllowClipboard(isAllowClipboard); 
        restriction.setAllowUSBMediaPlayer(isAllowUSBMediaPlayer); 
        restriction.setAllowNFC(isAllowNFC); 
        restriction.setAllowHomeKey(isAllowHomeKey); 
        restriction.setAllowGoogleBackup(isAllowGoogleBackup); 
        restriction.setAllowUSBDebugging(isAllowUSBDebugging); 
        restriction.setAllowKies(isAllowKies); 
        restriction.setAllowUSBMassStorage(isAllowUSBMassStorage); 
        restriction.setAllowSDCardAccess(isAllowSDCardAccess);
        restriction.setAllowBluetooth(isAllowBluetooth);
        restriction.setEnterPasswordtoEnableBluetooth(isEnterPasswordtoEnableBluetooth);
        restriction.setAllowOutgoingCallsViaBluetooth(isAllowOutgoingCallsViaBluetooth); 
        restriction.setAllowBluetoothDiscoverableMode(isAllowBluetoothDiscoverableMode);
        restriction.setEnterPasswordtoEnableDiscovery(isEnterPasswordtoEnableDiscovery);
        restriction.setAllowBluetoothLimitedDiscoverableMode(isAllowBluetoothLimitedDiscoverableMode); 
        restriction.setAllowBluetoothPairing(isAllowBluetoothPairing); 
        restriction.setAllowBluetoothDataTransfer(isAllowBluetoothDataTransfer); 
        restriction.setAllowDesktopConnectivityViaBluetooth(isAllowDesktopConnectivityViaBluetooth);
        restriction.setAllowDataUsageonRoaming(isAllowDataUsageonRoaming); 
        restriction.setAllowAutomaticSynconRoaming(isAllowAutomaticSynconRoaming); 
        restriction.setAllowPushMessagesonRoaming(isAllowPushMessagesonRoaming); 
        restriction.setAllowAndroidMarket(isAllowAndroidMarket); 
        restriction.setAllowYouTube(isAllowYouTube);
        restriction.setAllowAndroidBrowser(isAllowAndroidBrowser); 
        restriction.setAllowAccesstoDeviceSettings(isAllowAccesstoDeviceSettings);
        restriction.setAllowNonMarketAppInstallation(isAllowNonMarketAppInstallation); 
        restriction.setAllowBackgroundData(isAllowBackgroundData); 
        restriction.setAllowVoiceDialer(isAllowVoiceDialer);
        restriction.setDataConnection(isDataConnection); 
        // Copied unchanged even when isDataConnection is false. The message receives both values
        // as stored.
        restriction.setDataConnectionSelect(dataConnectionSelect);
        restriction.setAllowWiFiProfiles(isAllowWiFiProfiles); 
        restriction.setAllowWiFiChanges(isAllowWiFiChanges);
        restriction.setAllowPromptforCredentials(isAllowPromptforCredentials); 
        restriction.setMinimumWiFiSecurityLevel(isMinimumWiFiSecurityLevel); 
        // The select values go over exactly as stored. The forced 0 and 1 used by the interface
        // diff do not apply here.
        restriction.setMinimumWiFiSecurityLevelSelect(minimumWiFiSecurityLevelSelect); 
        restriction.setMinimumCertificateSecurityLevel(isMinimumCertificateSecurityLevel); 
        restriction.setMinimumCertificateSecurityLevelSelect(minimumCertificateSecurityLevelSelect); 
        restriction.setAllowAllTethering(isAllowAllTethering); 
        restriction.setAllowWiFiTethering(isAllowWiFiTethering); 
        restriction.setAllowBluetoothTethering(isAllowBluetoothTethering); 
        restriction.setAllowUSBTethering(isAllowUSBTethering); 
        restriction.setAllowPowerOff(isAllowPowerOff); 
        restriction.setAllowStatusbar(isAllowStatusbar); 
        restriction.setAllowWallpaperChange(isAllowWallpaperChange); 
        restriction.setAllowOTAUpgrade(isAllowOTAUpgrade); 
        restriction.setAllowSDCardWrite(isAllowSDCardWrite); 
        restriction.setAllowGoogleCrashReport(isAllowGoogleCrashReport); 
        restriction.setAllowVPN(isAllowVPN); 
        restriction.setAllowRoamingVoiceCall(isAllowRoamingVoiceCall); 
        restriction.setAllowSystemBarExpansion(isAllowSystemBarExpansion); 
        restriction.setAllowTaskManager(isAllowTaskManager); 
        restriction.setAllowVolumeKey(isAllowVolumeKey); 
        restriction.setAllowMenuKey(isAllowMenuKey); 
        restriction.setAllowBackKey(isAllowBackKey); 
        restriction.setAllowSearchKey(isAllowSearchKey); 
        restriction.setAllowWiFi(isAllowWiFi); 
        restriction.setAllowGPS(isAllowGPS); 
        restriction.setAllowGPSAlways(isAllowGPSAlways);
        restriction.setAllowProxySetting(isAllowProxySetting); 
        restriction.setAllowAudioRecord(isAllowAudioRecord); 
        restriction.setAllowVideoRecord(isAllowVideoRecord); 
        restriction.setAllowKillingActivity(isAllowKillingActivity); 
        restriction.setAllowBackgroundProcessLimit(isAllowBackgroundProcessLimit); 
        restriction.setAllowUSBHostStorage(isAllowUSBHostStorage); 
        restriction.setAllowAndroidBeam(isAllowAndroidBeam); 
        restriction.setAllowSBeam(isAllowSBeam); 
        restriction.setAllowSVoice(isAllowSVoice); 
        restriction.setAllowClipboardShare(isAllowClipboardShare);
        restriction.setAllowStopSystemApp(isAllowStopSystemApp); 
        restriction.setAllowUnsecureWiFi(isAllowUnsecureWiFi); 
        restriction.setAllowAutoConnectionToWiFi(isAllowAutoConnectionToWiFi); 
        restriction.setAllowSecureVpnConnectionOnly(isAllowSecureVpnConnectionOnly); 
        // Passed as is, so a payload from the no-argument constructor hands over null rather than
        // "".
        restriction.setAddBlockedNetwork(addBlockedNetwork); 
        restriction.setAllowWifiDirect(isAllowWifiDirect); 
        restriction.setAllowPopups(isAllowPopups); 
        restriction.setAllowCookies(isAllowCookies); 
        restriction.setAllowAutofill(isAllowAutofill); 
        restriction.setAllowJavaScript(isAllowJavaScript); 
        restriction.setAllowForceFraudWarning(isAllowForceFraudWarning); 
        restriction.setAllowGpsLocation(isAllowGpsLocation); 
        restriction.setAllowWirelessLocation(isAllowWirelessLocation); 
        restriction.setAllowPassiveLocation(isAllowPassiveLocation); 
        restriction.setAllowEmergencyCallOnly(isAllowEmergencyCallOnly); 
        restriction.setAllowSetMobileDataLimit(isAllowSetMobileDataLimit); 
        restriction.setAllowSmsWithStorage(isAllowSmsWithStorage); 
        restriction.setAllowMmsWithStorage(isAllowMmsWithStorage); 
        restriction.setAllowWapPush(isAllowWapPush); 
        restriction.setEnableSimPinLock(isEnableSimPinLock); 
        // The data limit stays text in the message as well, with no parsing on the way.
        restriction.setMaxPhoneDataUsage(maxPhoneDataUsage); 
        restriction.setFontName(fontName);
        restriction.setFontSize(fontSize);
        // Last value copied. Nothing after the navigation-bar flag reaches the message.
        restriction.setAllowNavigationBar(isAllowNavigationBar); 
       
        // A new Restriction on every call. The values copied are primitives or immutable strings,
        // so later changes to this payload do not reach a message already returned.
        return restriction;
    }

    /**
     * Returns true when the argument has exactly this class and either shares a non-null plist
     * with this payload or matches it on every compared field. Null, another class or a subclass
     * gives false. Each branch only sets false, so the order of the checks affects speed, not the
     * result.
     */
    @Override
    public boolean oneMEquals(IOneMComparable comparable) {

        // Starts false, so a null or foreign argument reaches the return unchanged.
        boolean result = false;

        // Uses getClass().equals rather than instanceof, so a subclass instance on either side
        // fails, even with identical settings.
        if (comparable != null && comparable.getClass().equals(this.getClass())) {
            // This cast cannot fail, because the class check above has passed.
            RestrictionsPayload ot = (RestrictionsPayload) comparable;
            // A null plist never takes the shortcut. Two payloads that never received a plist,
            // from either constructor, go on to the field checks below.
            try {
                // comparing only restriction Plist
                result = restrictionPlist != null && StringUtils.equals(restrictionPlist, ot.getRestrictionPlist());
            } catch (Exception e) {
                // If anything throws while the other plist is read, the method logs an error and
                // returns false at once. Such a pair never counts as equal, even when every field
                // matches.
                AppLogger.error(TAG, "Decryption failed for Restrictions");
                return false;
            }

            // A plist match returns true without looking at any field. Two rows with the same
            // plist but different flags therefore still count as equal.
            if (result) {
                AppLogger.debug(TAG, "Restriction plists are equal so ignoring the next object equality checks...");
            } else {
                // Assume the payloads are equal, then let the first differing field set false. The
                // remaining branches are not evaluated.
                result = true;

                if (ot.isAllowCamera() != isAllowCamera) {
                    result = false;
                } else if (ot.isAllowMicrophone() != isAllowMicrophone) {
                    result = false;
                } else if (ot.isAllowFactoryReset() != isAllowFactoryReset) {
                    result = false;
                } else if (ot.isAllowScreenCapture() != isAllowScreenCapture) {
                    result = false;
                } else if (ot.isAllowMockLocations() != isAllowMockLocations) {
                    result = false;
                } else if (ot.isAllowClipboard() != isAllowClipboard) {
                    result = false;
                } else if (ot.isAllowUSBMediaPlayer() != isAllowUSBMediaPlayer) {
                    result = false;
                } else if (ot.isAllowNFC() != isAllowNFC) {
                    result = false;
                } else if (ot.isAllowHomeKey() != isAllowHomeKey) {
                    result = false;
                } else if (ot.isAllowGoogleBackup != isAllowGoogleBackup) {
                    result = false;
                } else if (ot.isAllowUSBDebugging() != isAllowUSBDebugging) {
                    result = false;
                } else if (ot.isAllowKies() != isAllowKies) {
                    result = false;
                } else if (ot.isAllowUSBMassStorage() != isAllowUSBMassStorage) {
                    result = false;
                } else if (ot.isAllowSDCardAccess() != isAllowSDCardAccess) {
                    result = false;
                } else if (ot.isAllowBluetooth() != isAllowBluetooth) {
                    result = false;
                } else if (ot.isEnterPasswordtoEnableBluetooth() != isEnterPasswordtoEnableBluetooth) {
                    result = false;
                } else if (ot.isAllowOutgoingCallsViaBluetooth() != isAllowOutgoingCallsViaBluetooth) {
                    result = false;
                } else if (ot.isAllowBluetoothDiscoverableMode() != isAllowBluetoothDiscoverableMode) {
                    result = false;
                } else if (ot.isEnterPasswordtoEnableDiscovery() != isEnterPasswordtoEnableDiscovery) {
                    result = false;
                } else if (ot.isAllowBluetoothLimitedDiscoverableMode() != isAllowBluetoothLimitedDiscoverableMode) {
                    result = false;
                } else if (ot.isAllowBluetoothPairing() != isAllowBluetoothPairing) {
                    result = false;
                } else if (ot.isAllowBluetoothDataTransfer() != isAllowBluetoothDataTransfer) {
                    result = false;
                } else if (ot.isAllowDesktopConnectivityViaBluetooth() != isAllowDesktopConnectivityViaBluetooth) {
                    result = false;
                } else if (ot.isAllowDataUsageonRoaming() != isAllowDataUsageonRoaming) {
                    result = false;
                } else if (ot.isAllowAutomaticSynconRoaming() != isAllowAutomaticSynconRoaming) {
                    result = false;
                } else if (ot.isAllowPushMessagesonRoaming() != isAllowPushMessagesonRoaming) {
                    result = false;
                } else if (ot.isAllowAndroidMarket() != isAllowAndroidMarket) {
                    result = false;
                } else if (ot.isAllowYouTube() != isAllowYouTube) {
                    result = false;
                } else if (ot.isAllowAndroidBrowser() != isAllowAndroidBrowser) {
                    result = false;
                } else if (ot.isAllowAccesstoDeviceSettings() != isAllowAccesstoDeviceSettings) {
                    result = false;
                } else if (ot.isAllowNonMarketAppInstallation() != isAllowNonMarketAppInstallation) {
                    result = false;
                } else if (ot.isAllowBackgroundData() != isAllowBackgroundData) {
                    result = false;
                } else if (ot.isAllowVoiceDialer() != isAllowVoiceDialer) {
                    result = false;
                } else if (ot.isDataConnection() != isDataConnection) {
                    result = false;
                } else if (ot.getDataConnectionSelect() != dataConnectionSelect) {
                    result = false;
                } else if (ot.isAllowWiFiProfiles() != isAllowWiFiProfiles) {
                    result = false;
                } else if (ot.isAllowWiFiChanges() != isAllowWiFiChanges) {
                    result = false;
                } else if (ot.isAllowPromptforCredentials() != isAllowPromptforCredentials) {
                    result = false;
                } else if (ot.isMinimumWiFiSecurityLevel() != isMinimumWiFiSecurityLevel) {
                    result = false;
                } else if (ot.getMinimumWiFiSecurityLevelSelect() != minimumWiFiSecurityLevelSelect) {
                    result = false;
                } else if (ot.isMinimumCertificateSecurityLevel() != isMinimumCertificateSecurityLevel) {
                    result = false;
                } else if (ot.getMinimumCertificateSecurityLevelSelect() != minimumCertificateSecurityLevelSelect) {
                    result = false;
                } else if (ot.isAllowAllTethering() != isAllowAllTethering) {
                    result = false;
                } else if (ot.isAllowWiFiTethering() != isAllowWiFiTethering) {
                    result = false;
                } else if (ot.isAllowBluetoothTethering() != isAllowBluetoothTethering) {
                    result = false;
                } else if (ot.isAllowUSBTethering() != isAllowUSBTethering) {
                    result = false;
                } else if (ot.isActive() != isActive) {
                    result = false;
                } else if (ot.isAllowPowerOff() != isAllowPowerOff) {
                    result = false;
                } else if (ot.isAllowStatusbar() != isAllowStatusbar) {
                    result = false;
                } else if (ot.isAllowWallpaperChange() != isAllowWallpaperChange) {
                    result = false;
                } else if (ot.isAllowOTAUpgrade() != isAllowOTAUpgrade) {
                    result = false;
                } else if (ot.isAllowSDCardWrite() != isAllowSDCardWrite) {
                    result = false;
                } else if (ot.isAllowGoogleCrashReport() != isAllowGoogleCrashReport) {
                    result = false;
                } else if (ot.isAllowVPN() != isAllowVPN) {
                    result = false;
                } else if (ot.isAllowRoamingVoiceCall() != isAllowRoamingVoiceCall) {
                    result = false;
                } else if (ot.isAllowSystemBarExpansion() != isAllowSystemBarExpansion) {
                    result = false;
                } else if (ot.isAllowTaskManager() != isAllowTaskManager) {
                    result = false;
                } else if (ot.isAllowVolumeKey() != isAllowVolumeKey) {
                    result = false;
                } else if (ot.isAllowMenuKey() != isAllowMenuKey) {
                    result = false;
                } else if (ot.isAllowBackKey() != isAllowBackKey) {
                    result = false;
                } else if (ot.isAllowSearchKey() != isAllowSearchKey) {
                    result = false;
                } else if (ot.isAllowWiFi() != isAllowWiFi) {
                    result = false;
                } else if (ot.isAllowGPS() != isAllowGPS) {
                    result = false;
                } else if (ot.isAllowGPSAlways() != isAllowGPSAlways) {
                    result = false;
                } else if (ot.isAllowProxySetting() != isAllowProxySetting) {
                    result = false;
                } else if (ot.isAllowAudioRecord() != isAllowAudioRecord) {
                    result = false;
                } else if (ot.isAllowVideoRecord() != isAllowVideoRecord) {
                    result = false;
                } else if (ot.isAllowKillingActivity() != isAllowKillingActivity) {
                    result = false;
                } else if (ot.isAllowBackgroundProcessLimit() != isAllowBackgroundProcessLimit) {
                    result = false;
                } else if (ot.isAllowUSBHostStorage() != isAllowUSBHostStorage) {
                    result = false;
                } else if (ot.isAllowAndroidBeam() != isAllowAndroidBeam) {
                    result = false;
                } else if (ot.isAllowSBeam() != isAllowSBeam) {
                    result = false;
                } else if (ot.isAllowSVoice() != isAllowSVoice) {
                    result = false;
                } else if (ot.isAllowClipboardShare() != isAllowClipboardShare) {
                    result = false;
                } else if (ot.isAllowStopSystemApp() != isAllowStopSystemApp) {
                    result = false;
                } else if (ot.isAllowUnsecureWiFi() != isAllowUnsecureWiFi) {
                    result = false;
                } else if (ot.isAllowAutoConnectionToWiFi() != isAllowAutoConnectionToWiFi) {
                    result = false;
                } else if (ot.isAllowSecureVpnConnectionOnly() != isAllowSecureVpnConnectionOnly) {
                    result = false;
                } else if (!StringUtils.equals(ot.getAddBlockedNetwork(), addBlockedNetwork)) {
                    result = false;
                } else if (ot.isAllowWifiDirect() != isAllowWifiDirect) {
                    result = false;
                } else if (ot.isAllowPopups() != isAllowPopups) {
                    result = false;
                } else if (ot.isAllowCookies() != isAllowCookies) {
                    result = false;
                } else if (ot.isAllowAutofill() != isAllowAutofill) {
                    result = false;
                } else if (ot.isAllowJavaScript() != isAllowJavaScript) {
                    result = false;
                } else if (ot.isAllowForceFraudWarning() != isAllowForceFraudWarning) {
                    result = false;
                } else if (ot.isAllowGpsLocation() != isAllowGpsLocation) {
                    result = false;
                } else if (ot.isAllowWirelessLocation() != isAllowWirelessLocation) {
                    result = false;
                } else if (ot.isAllowPassiveLocation() != isAllowPassiveLocation) {
                    result = false;
                } else if (ot.isAllowEmergencyCallOnly() != isAllowEmergencyCallOnly) {
                    result = false;
                } else if (ot.isAllowSetMobileDataLimit() != isAllowSetMobileDataLimit) {
                    result = false;
                } else if (ot.isAllowSmsWithStorage() != isAllowSmsWithStorage) {
                    result = false;
                } else if (ot.isAllowMmsWithStorage() != isAllowMmsWithStorage) {
                    result = false;
                } else if (ot.isAllowWapPush() != isAllowWapPush) {
                    result = false;
                } else if (ot.isEnableSimPinLock() != isEnableSimPinLock) {
                    result = false;
                } else if (!StringUtils.equals(ot.getMaxPhoneDataUsage(), maxPhoneDataUsage)) {
                    result = false;
                } else if (!StringUtils.equals(ot.getFontName(), fontName)) {
                    result = false;
                } else if (ot.getFontSize() != fontSize) {
                    result = false;
                } else if (ot.isAllowNavigationBar() != isAllowNavigationBar) {
                    result = false;
                } else if (ot.getPayloadHeader() != payloadHeader) {
                    result = false;
                } else if (ot.isAllowThirdPartyBrowser() != isAllowThirdPartyBrowser) {
                    result = false;
                } else if (ot.isCrossProfileCopyPasteAllowed() != isCrossProfileCopyPasteAllowed) {
                    result = false;
                } else if (ot.isCrossProfileContactSearchAllowed() != isCrossProfileContactSearchAllowed) {
                    result = false;
                } else if (ot.isCrossProfileCallerIDAllowed() != isCrossProfileCallerIDAllowed) {
                    result = false;
                } else if (ot.isLocationSharingAllowed() != isLocationSharingAllowed) {
                    result = false;
                } else if (ot.isBeamOutDataAllowed() != isBeamOutDataAllowed) {
                    result = false;
                } else if (ot.isAllowedAppControl() != isAllowedAppControl) {
                    result = false;
                } else if (ot.isEnforceAppVerification() != isEnforceAppVerification) {
                    result = false;
                } else if (ot.getDefaultAppPermissions() != defaultAppPermissions) {
                    result = false;
                } else if (ot.isSAFEBootAllowed() != isSAFEBootAllowed) {
                    result = false;
                } else if (ot.isUnmuteMicrophoneAllowed() != isUnmuteMicrophoneAllowed) {
                    result = false;
                } else if (ot.isAddUserAllowed() != isAddUserAllowed) {
                    result = false;
                } else if (ot.isModificationOfAccountAllowed() != isModificationOfAccountAllowed) {
                    result = false;
                } else if (ot.isRemoveUserAllowed() != isRemoveUserAllowed) {
                    result = false;
                } else if (ot.getSystemUpdatePolicy() != systemUpdatePolicy) {
                    result = false;
                } else if (ot.getSystemUpdateStartTime() != systemUpdateStartTime) {
                    result = false;
                } else if (ot.getSystemUpdateEndTime() != systemUpdateEndTime) {
                    result = false;
                } else if (ot.isVolumeControlAllowed() != isVolumeControlAllowed) {
                    result = false;
                } else if (ot.isRemovalOfManagedProfileAllowed() != isRemovalOfManagedProfileAllowed) {
                    result = false;
                } else if (ot.isBluetoothConfigurationAllowed() != isBluetoothConfigurationAllowed) {
                    result = false;
                } else if (ot.isAppUninstallationAllowed() != isAppUninstallationAllowed) {
                    result = false;
                } else if (ot.isAppInstallationAllowed() != isAppInstallationAllowed) {
                    result = false;
                } else if (ot.isSmsAllowed() != isSmsAllowed) {
                    result = false;
                } else if (ot.isOutGoingCallsAllowed() != isOutGoingCallsAllowed) {
                    result = false;
                } else if (ot.isVpnChangesAllowed() != isVpnChangesAllowed) {
                    result = false;
                } else if (ot.isNetworkSettingsConfAllowed() != isNetworkSettingsConfAllowed) {
                    result = false;
                } else if (ot.isResettingAllNetworkSettingsAllowed() != isResettingAllNetworkSettingsAllowed) {
                    result = false;
                } else if (ot.isAllowManualDateTime() != isAllowManualDateTime) {
                    result = false;
                } else if (!StringUtils.equals(geofenceUUID, ot.getGeofenceUUID())) {
                    result = false;
                }
                  
            }
        }

        // The result is true only when every check in the chain passed, or when the plist shortcut
        // matched.
        return result;
    }

    /**
     * Maps each setting whose value on the argument differs from this payload to the argument's
     * value, boxed as Boolean, Integer, Float or String. Keys repeat the column names as literals,
     * with one exception at the end. A non-RestrictionsPayload argument fails the cast, and null
     * fails at the first getter.
     */
    @Override
    public HashMap<String, Object> oneMEqualsRestrictions(IRestrictionComparator _comparetor) {

        // A new map on every call. An empty result means no compared setting differs and neither
        // security-level flag on the argument is false.
        HashMap<String, Object> dt = new HashMap<String, Object>();
        // Throws ClassCastException for any other implementation of the interface. No instance
        // check comes before it.
        RestrictionsPayload payload = (RestrictionsPayload) _comparetor;

        if (payload.isAllowCamera() != isAllowCamera) {
            // Example: this payload true and the argument false give AllowCamera=false. The map
            // always holds the argument's value, never this payload's.
            dt.put("AllowCamera", payload.isAllowCamera());
        }
        if (payload.isAllowMicrophone() != isAllowMicrophone) {
            dt.put("AllowMicrophone", payload.isAllowMicrophone());
        }
        if (payload.isAllowFactoryReset() != isAllowFactoryReset) {
            dt.put("AllowFactoryReset", payload.isAllowFactoryReset());
        }
        if (payload.isAllowScreenCapture() != isAllowScreenCapture) {
            dt.put("AllowScreenCapture", payload.isAllowScreenCapture());
        }
        if (payload.isAllowMockLocations() != isAllowMockLocations) {
            dt.put("AllowMockLocations", payload.isAllowMockLocations());
        }
        if (payload.isAllowClipboard() != isAllowClipboard) {
            dt.put("AllowClipboard", payload.isAllowClipboard());
        }
        if (payload.isAllowUSBMediaPlayer() != isAllowUSBMediaPlayer) {
            dt.put("AllowUSBMediaPlayer", payload.isAllowUSBMediaPlayer());
        }
        if (payload.isAllowNFC() != isAllowNFC) {
            dt.put("AllowNFC", payload.isAllowNFC());
        }
        if (payload.isAllowHomeKey() != isAllowHomeKey) {
            dt.put("AllowHomeKey", payload.isAllowHomeKey());
        }
        // Reads the argument's field directly, which gives the same value as its getter.
        if (payload.isAllowGoogleBackup != isAllowGoogleBackup) {
            dt.put("AllowGoogleBackup", payload.isAllowGoogleBackup());
        }
        if (payload.isAllowUSBDebugging() != isAllowUSBDebugging) {
            dt.put("AllowUSBDebugging", payload.isAllowUSBDebugging());
        }
        if (payload.isAllowKies() != isAllowKies) {
            dt.put("AllowKies", payload.isAllowKies());
        }
        if (payload.isAllowUSBMassStorage() != isAllowUSBMassStorage) {
            dt.put("AllowUSBMassStorage", payload.isAllowUSBMassStorage());
        }
        if (payload.isAllowSDCardAccess() != isAllowSDCardAccess) {
            dt.put("AllowSDCardAccess", payload.isAllowSDCardAccess());
        }
        if (payload.isAllowBluetooth() != isAllowBluetooth) {
            dt.put("AllowBluetooth", payload.isAllowBluetooth());
        }
        if (payload.isEnterPasswordtoEnableBluetooth() != isEnterPasswordtoEnableBluetooth) {
            dt.put("EnterPasswordtoEnableBluetooth", payload.isEnterPasswordtoEnableBluetooth());
        }
        if (payload.isAllowOutgoingCallsViaBluetooth() != isAllowOutgoingCallsViaBluetooth) {
            dt.put("AllowOutgoingCallsViaBluetooth", payload.isAllowOutgoingCallsViaBluetooth());
        }
        if (payload.isAllowBluetoothDiscoverableMode() != isAllowBluetoothDiscoverableMode) {
            dt.put("AllowBluetoothDiscoverableMode", payload.isAllowBluetoothDiscoverableMode());
        }
        if (payload.isEnterPasswordtoEnableDiscovery() != isEnterPasswordtoEnableDiscovery) {
            dt.put("EnterPasswordtoEnableDiscovery", payload.isEnterPasswordtoEnableDiscovery());
        }
        if (payload.isAllowBluetoothLimitedDiscoverableMode() != isAllowBluetoothLimitedDiscoverableMode) {
            dt.put("AllowBluetoothLimitedDiscoverableMode", payload.isAllowBluetoothLimitedDiscoverableMode());
        }
        if (payload.isAllowBluetoothPairing() != isAllowBluetoothPairing) {
            dt.put("AllowBluetoothPairing", payload.isAllowBluetoothPairing());
        }
        if (payload.isAllowBluetoothDataTransfer() != isAllowBluetoothDataTransfer) {
            dt.put("AllowBluetoothDataTransfer", payload.isAllowBluetoothDataTransfer());
        }
        if (payload.isAllowDesktopConnectivityViaBluetooth() != isAllowDesktopConnectivityViaBluetooth) {
            dt.put("AllowDesktopConnectivityViaBluetooth", payload.isAllowDesktopConnectivityViaBluetooth());
        }
        if (payload.isAllowDataUsageonRoaming() != isAllowDataUsageonRoaming) {
            dt.put("AllowDataUsageonRoaming", payload.isAllowDataUsageonRoaming());
        }
        if (payload.isAllowAutomaticSynconRoaming() != isAllowAutomaticSynconRoaming) {
            dt.put("AllowAutomaticSynconRoaming", payload.isAllowAutomaticSynconRoaming());
        }
        if (payload.isAllowPushMessagesonRoaming() != isAllowPushMessagesonRoaming) {
            dt.put("AllowPushMessagesonRoaming", payload.isAllowPushMessagesonRoaming());
        }
        if (payload.isAllowAndroidMarket() != isAllowAndroidMarket) {
            dt.put("AllowAndroidMarket", payload.isAllowAndroidMarket());
        }
        if (payload.isAllowYouTube() != isAllowYouTube) {
            dt.put("AllowYouTube", payload.isAllowYouTube());
        }
        if (payload.isAllowAndroidBrowser() != isAllowAndroidBrowser) {
            dt.put("AllowAndroidBrowser", payload.isAllowAndroidBrowser());
        }
        if (payload.isAllowAccesstoDeviceSettings() != isAllowAccesstoDeviceSettings) {
            dt.put("AllowAccesstoDeviceSettings", payload.isAllowAccesstoDeviceSettings());
        }
        if (payload.isAllowNonMarketAppInstallation() != isAllowNonMarketAppInstallation) {
            dt.put("AllowNonMarketAppInstallation", payload.isAllowNonMarketAppInstallation());
        }
        if (payload.isAllowBackgroundData() != isAllowBackgroundData) {
            dt.put("AllowBackgroundData", payload.isAllowBackgroundData());
        }
        if (payload.isAllowVoiceDialer() != isAllowVoiceDialer) {
            dt.put("AllowVoiceDialer", payload.isAllowVoiceDialer());
        }
        if (payload.getDataConnectionSelect() != dataConnectionSelect) {
            // Only the select value is compared. The isDataConnection flag has no entry in this
            // map.
            dt.put("DataConnectionSelect", payload.getDataConnectionSelect());
        }
        if (payload.isAllowWiFiProfiles() != isAllowWiFiProfiles) {
            dt.put("AllowWiFiProfiles", payload.isAllowWiFiProfiles());
        }
        if (payload.isAllowWiFiChanges() != isAllowWiFiChanges) {
            dt.put("AllowWiFiChanges", payload.isAllowWiFiChanges());
        }
        if (payload.isAllowPromptforCredentials() != isAllowPromptforCredentials) {
            dt.put("AllowPromptforCredentials", payload.isAllowPromptforCredentials());
        }
        if (payload.isMinimumWiFiSecurityLevel() != isMinimumWiFiSecurityLevel) {
            dt.put("MinimumWiFiSecurityLevel", payload.isMinimumWiFiSecurityLevel());
        }
        if (payload.getMinimumWiFiSecurityLevelSelect() != minimumWiFiSecurityLevelSelect) {
            dt.put("MinimumWiFiSecurityLevelSelect", payload.getMinimumWiFiSecurityLevelSelect());
        }
        // Forced from the argument's flag, regardless of whether anything changed. When the
        // argument's isMinimumWiFiSecurityLevel is false, the map always holds
        // MinimumWiFiSecurityLevelSelect = 0. This replaces any differing value put just above.
        // Example: argument flag false, this select 0, argument select 3; the line above puts 3,
        // and this line replaces it with 0.
        if (!payload.isMinimumWiFiSecurityLevel()) {
            dt.put("MinimumWiFiSecurityLevelSelect", 0);
        }
        if (payload.isMinimumCertificateSecurityLevel() != isMinimumCertificateSecurityLevel) {
            dt.put("MinimumCertificateSecurityLevel", payload.isMinimumCertificateSecurityLevel());
        }
        if (payload.getMinimumCertificateSecurityLevelSelect() != minimumCertificateSecurityLevelSelect) {
            dt.put("MinimumCertificateSecurityLevelSelect", payload.getMinimumCertificateSecurityLevelSelect());
        }
        // Same rule as the Wi-Fi select above, with 1 instead of 0. When the argument's
        // isMinimumCertificateSecurityLevel is false, the entry is always 1, even if both payloads
        // agree. The 0 and 1 match the values the boolean constructor gives the two select fields.
        if (!payload.isMinimumCertificateSecurityLevel()) {
            dt.put("MinimumCertificateSecurityLevelSelect", 1);
        }
        if (payload.isAllowAllTethering() != isAllowAllTethering) {
            dt.put("AllowAllTethering", payload.isAllowAllTethering());
        }
        if (payload.isAllowWiFiTethering() != isAllowWiFiTethering) {
            dt.put("AllowWiFiTethering", payload.isAllowWiFiTethering());
        }
        if (payload.isAllowBluetoothTethering() != isAllowBluetoothTethering) {
            dt.put("AllowBluetoothTethering", payload.isAllowBluetoothTethering());
        }
        if (payload.isAllowUSBTethering() != isAllowUSBTethering) {
            dt.put("AllowUSBTethering", payload.isAllowUSBTethering());
        }
        if (payload.isAllowPowerOff() != isAllowPowerOff) {
            dt.put("AllowPowerOff", payload.isAllowPowerOff());
        }
        if (payload.isAllowStatusbar() != isAllowStatusbar) {
            // The key is AllowStatusBar with a capital B, matching the column, even though the
            // getter is named isAllowStatusbar.
            dt.put("AllowStatusBar", payload.isAllowStatusbar());
        }
        if (payload.isAllowWallpaperChange() != isAllowWallpaperChange) {
            dt.put("AllowWallpaperChange", payload.isAllowWallpaperChange());
        }
        if (payload.isAllowOTAUpgrade() != isAllowOTAUpgrade) {
            dt.put("AllowOTAUpgrade", payload.isAllowOTAUpgrade());
        }
        if (payload.isAllowSDCardWrite() != isAllowSDCardWrite) {
            dt.put("AllowSDCardWrite", payload.isAllowSDCardWrite());
        }
        if (payload.isAllowGoogleCrashReport() != isAllowGoogleCrashReport) {
            dt.put("AllowGoogleCrashReport", payload.isAllowGoogleCrashReport());
        }
        if (payload.isAllowVPN() != isAllowVPN) {
            dt.put("AllowVPN", payload.isAllowVPN());
        }
        if (payload.isAllowRoamingVoiceCall() != isAllowRoamingVoiceCall) {
            // The key is the plural AllowRoamingVoiceCalls, the column name.
            dt.put("AllowRoamingVoiceCalls", payload.isAllowRoamingVoiceCall());
        }
        if (payload.isAllowSystemBarExpansion() != isAllowSystemBarExpansion) {
            // Reported as AllowSystemBar, the column name of the system-bar expansion flag.
            dt.put("AllowSystemBar", payload.isAllowSystemBarExpansion());
        }
        if (payload.isAllowTaskManager() != isAllowTaskManager) {
            dt.put("AllowTaskManager", payload.isAllowTaskManager());
        }
        if (payload.isAllowVolumeKey() != isAllowVolumeKey) {
            dt.put("AllowVolumeKey", payload.isAllowVolumeKey());
        }
        if (payload.isAllowMenuKey() != isAllowMenuKey) {
            dt.put("AllowMenuKey", payload.isAllowMenuKey());
        }
        if (payload.isAllowBackKey() != isAllowBackKey) {
            dt.put("AllowBackKey", payload.isAllowBackKey());
        }
        if (payload.isAllowSearchKey() != isAllowSearchKey) {
            dt.put("AllowSearchKey", payload.isAllowSearchKey());
        }
        if (payload.isAllowWiFi() != isAllowWiFi) {
            dt.put("AllowWiFi", payload.isAllowWiFi());
        }
        if (payload.isAllowGPS() != isAllowGPS) {
            dt.put("AllowGPS", payload.isAllowGPS());
        }
        if (payload.isAllowGPSAlways() != isAllowGPSAlways) {
            dt.put("AllowGPSAlways", payload.isAllowGPSAlways());
        }
        if (payload.isAllowProxySetting() != isAllowProxySetting) {
            dt.put("AllowProxySetting", payload.isAllowProxySetting());
        }
        if (payload.isAllowAudioRecord() != isAllowAudioRecord) {
            dt.put("AllowAudioRecord", payload.isAllowAudioRecord());
        }
        if (payload.isAllowVideoRecord() != isAllowVideoRecord) {
            dt.put("AllowVideoRecord", payload.isAllowVideoRecord());
        }
        if (payload.isAllowKillingActivity() != isAllowKillingActivity) {
            // AllowEndingActivity is the column of isAllowKillingActivity. The value is read from
            // the argument's field directly.
            dt.put("AllowEndingActivity", payload.isAllowKillingActivity);
        }
        if (payload.isAllowBackgroundProcessLimit() != isAllowBackgroundProcessLimit) {
            dt.put("AllowBackgroundProcessLimit", payload.isAllowBackgroundProcessLimit());
        }
        if (payload.isAllowUSBHostStorage() != isAllowUSBHostStorage) {
            dt.put("AllowUSBHostStorage", payload.isAllowUSBHostStorage());
        }
        if (payload.isAllowAndroidBeam() != isAllowAndroidBeam) {
            dt.put("AllowAndroidBeam", payload.isAllowAndroidBeam());
        }
        if (payload.isAllowSBeam() != isAllowSBeam) {
            dt.put("AllowSBeam", payload.isAllowSBeam());
        }
        if (payload.isAllowSVoice() != isAllowSVoice) {
            dt.put("AllowSVoice", payload.isAllowSVoice());
        }
        if (payload.isAllowClipboardShare() != isAllowClipboardShare) {
            dt.put("AllowClipboardShare", payload.isAllowClipboardShare());
        }
        if (payload.isAllowStopSystemApp() != isAllowStopSystemApp) {
            dt.put("AllowStopSystemApp", payload.isAllowStopSystemApp());
        }
        if (payload.isAllowUnsecureWiFi() != isAllowUnsecureWiFi) {
            dt.put("AllowUnsecureWiFi", payload.isAllowUnsecureWiFi());
        }
        if (payload.isAllowAutoConnectionToWiFi() != isAllowAutoConnectionToWiFi) {
            dt.put("AllowAutoConnectionToWiFi", payload.isAllowAutoConnectionToWiFi());
        }
        if (payload.isAllowSecureVpnConnectionOnly() != isAllowSecureVpnConnectionOnly) {
            dt.put("AllowSecureVpnConnectionOnly", payload.isAllowSecureVpnConnectionOnly());
        }
        // The argument order is reversed from oneMEquals, which changes nothing because
        // StringUtils.equals is symmetric. Example: this "" and the argument null give
        // BlockWifiNetwork=null, so check the map with containsKey, not only get.
        if (!StringUtils.equals(addBlockedNetwork, payload.getAddBlockedNetwork())) {
            dt.put("BlockWifiNetwork", payload.getAddBlockedNetwork());
        }
        if (payload.isAllowWifiDirect() != isAllowWifiDirect) {
            dt.put("AllowWifiDirect", payload.isAllowWifiDirect);
        }
        if (payload.isAllowPopups() != isAllowPopups) {
            dt.put("AllowPopups", payload.isAllowPopups());
        }
        if (payload.isAllowCookies() != isAllowCookies) {
            dt.put("AllowCookies", payload.isAllowCookies());
        }
        if (payload.isAllowAutofill() != isAllowAutofill) {
            dt.put("AllowAutofill", payload.isAllowAutofill());
        }
        if (payload.isAllowJavaScript() != isAllowJavaScript) {
            dt.put("AllowJavaScript", payload.isAllowJavaScript());
        }
        if (payload.isAllowForceFraudWarning() != isAllowForceFraudWarning) {
            dt.put("AllowForceFraudWarning", payload.isAllowForceFraudWarning());
        }
        if (payload.isAllowGpsLocation() != isAllowGpsLocation) {
            // The key uses the upper-case spelling AllowGPSLocation. It is separate from AllowGPS
            // and AllowGPSAlways.
            dt.put("AllowGPSLocation", payload.isAllowGpsLocation());
        }
        if (payload.isAllowWirelessLocation() != isAllowWirelessLocation) {
            dt.put("AllowWirelessLocation", payload.isAllowWirelessLocation());
        }
        if (payload.isAllowPassiveLocation() != isAllowPassiveLocation) {
            dt.put("AllowPassiveLocation", payload.isAllowPassiveLocation());
        }
        if (payload.isAllowEmergencyCallOnly() != isAllowEmergencyCallOnly) {
            dt.put("AllowEmergencyCallOnly", payload.isAllowEmergencyCallOnly());
        }
        if (payload.isAllowSetMobileDataLimit() != isAllowSetMobileDataLimit) {
            // The key is AllowMobileDataLimit, the column name, without the word Set.
            dt.put("AllowMobileDataLimit", payload.isAllowSetMobileDataLimit());
        }
        if (payload.isAllowSmsWithStorage() != isAllowSmsWithStorage) {
            dt.put("AllowSmsWithStorage", payload.isAllowSmsWithStorage());
        }
        if (payload.isAllowMmsWithStorage() != isAllowMmsWithStorage) {
            dt.put("AllowMmsWithStorage", payload.isAllowMmsWithStorage());
        }
        if (payload.isAllowWapPush() != isAllowWapPush) {
            dt.put("AllowWapPush", payload.isAllowWapPush());
        }
        if (payload.isEnableSimPinLock() != isEnableSimPinLock) {
            // Reported as SimPinLock, read from the argument's field directly.
            dt.put("SimPinLock", payload.isEnableSimPinLock);
        }
        if (!StringUtils.equals(maxPhoneDataUsage, payload.getMaxPhoneDataUsage())) {
            // Reported as LimitOfDataCalls with the argument's raw text, which can be null.
            dt.put("LimitOfDataCalls", payload.maxPhoneDataUsage);
        }
        if (!StringUtils.equals(fontName, payload.getFontName())) {
            // Reported as Font. A null on either side against "" on the other counts as a change.
            dt.put("Font", payload.getFontName());
        }
        if (payload.getFontSize() != fontSize) {
            // Boxed as a Float. For example, this 1.0f and the argument 0.0f give FontSize=0.0.
            dt.put("FontSize", payload.getFontSize());
        }
        if (payload.isAllowNavigationBar() != isAllowNavigationBar) {
            dt.put("AllowNavigationBar", payload.isAllowNavigationBar());
        }
         // From here to the end, the checks exist only in this overload. The typed overload below
         // stops at AllowNavigationBar.
         if (payload.isCrossProfileCopyPasteAllowed() != isCrossProfileCopyPasteAllowed) {
            dt.put("AllowCrossProfileCopyPaste", payload.isCrossProfileCopyPasteAllowed());
        }
         if (payload.isCrossProfileContactSearchAllowed() != isCrossProfileContactSearchAllowed) {
            // The key keeps the spelling AllowCrossProfileContactSerach of its column.
            dt.put("AllowCrossProfileContactSerach", payload.isCrossProfileContactSearchAllowed());
        }
         if (payload.isCrossProfileCallerIDAllowed() != isCrossProfileCallerIDAllowed) {
            dt.put("AllowCrossProfileCallerID", payload.isCrossProfileCallerIDAllowed());
        }
         if (payload.isLocationSharingAllowed() != isLocationSharingAllowed) {
            dt.put("AllowLocationSharing", payload.isLocationSharingAllowed());
        }
         if (payload.isBeamOutDataAllowed() != isBeamOutDataAllowed) {
            dt.put("AllowBeamOutDataFromAppViaNFC", payload.isBeamOutDataAllowed());
        }
         if (payload.isAllowedAppControl() != isAllowedAppControl) {
            dt.put("AllowAppControl", payload.isAllowedAppControl());
        }
         if (payload.isEnforceAppVerification() != isEnforceAppVerification) {
            dt.put("EnforceAppVerification", payload.isEnforceAppVerification());
        }
         if (payload.getDefaultAppPermissions() != defaultAppPermissions) {
            // The argument's raw int is boxed as an Integer. For example, 2 against 0 gives
            // DefaultAppPermissions=2.
            dt.put("DefaultAppPermissions", payload.getDefaultAppPermissions());
        }
         if (payload.isSAFEBootAllowed() != isSAFEBootAllowed) {
            dt.put("AllowSafeModeBoot", payload.isSAFEBootAllowed());
        }
         if (payload.isUnmuteMicrophoneAllowed() != isUnmuteMicrophoneAllowed) {
            dt.put("AllowUnmuteMicrophone", payload.isUnmuteMicrophoneAllowed());
        }
         if (payload.isAddUserAllowed() != isAddUserAllowed) {
            dt.put("AllowAddingUser", payload.isAddUserAllowed());
        }
         if (payload.isModificationOfAccountAllowed() != isModificationOfAccountAllowed) {
            dt.put("AllowModificationOfAccount", payload.isModificationOfAccountAllowed());
        }
         if (payload.isRemoveUserAllowed() != isRemoveUserAllowed) {
            dt.put("AllowRemovingUser", payload.isRemoveUserAllowed());
        }
         if (payload.getSystemUpdatePolicy() != systemUpdatePolicy) {
            // The policy, start time and end time are reported under three separate keys. Changing
            // only the window leaves SystemUpdate out.
            dt.put("SystemUpdate", payload.getSystemUpdatePolicy());
        }
         if (payload.getSystemUpdateStartTime() != systemUpdateStartTime) {
            dt.put("SystemUpdateStartTime", payload.getSystemUpdateStartTime());
        }
         if (payload.getSystemUpdateEndTime() != systemUpdateEndTime) {
            dt.put("SystemUpdateEndTime", payload.getSystemUpdateEndTime());
        }
         if (payload.isVolumeControlAllowed() != isVolumeControlAllowed) {
            dt.put("AllowVolumeControl", payload.isVolumeControlAllowed());
        }
         if (payload.isRemovalOfManagedProfileAllowed() != isRemovalOfManagedProfileAllowed) {
            dt.put("AllowRemovalOfManagedProfile", payload.isRemovalOfManagedProfileAllowed());
        }
         if (payload.isBluetoothConfigurationAllowed() != isBluetoothConfigurationAllowed) {
            dt.put("AllowBluetoothConfigurations", payload.isBluetoothConfigurationAllowed());
        }
         if (payload.isAppUninstallationAllowed() != isAppUninstallationAllowed) {
            // The key keeps the column spelling AllowAppUnistallation.
            dt.put("AllowAppUnistallation", payload.isAppUninstallationAllowed());
        }
         if (payload.isAppInstallationAllowed() != isAppInstallationAllowed) {
            dt.put("AllowAppInstallation", payload.isAppInstallationAllowed());
        }
         if (payload.isSmsAllowed() != isSmsAllowed) {
            dt.put("AllowSMS", payload.isSmsAllowed());
        }
         if (payload.isOutGoingCallsAllowed() != isOutGoingCallsAllowed) {
            dt.put("AllowOutgoingCalls", payload.isOutGoingCallsAllowed());
        }
         if (payload.isVpnChangesAllowed() != isVpnChangesAllowed) {
            dt.put("AllowVPNChanges", payload.isVpnChangesAllowed());
        }
         if (payload.isNetworkSettingsConfAllowed() != isNetworkSettingsConfAllowed) {
            dt.put("AllowMobileNetworkSettingsConfiguration", payload.isNetworkSettingsConfAllowed());
        }
         if (payload.isResettingAllNetworkSettingsAllowed() != isResettingAllNetworkSettingsAllowed) {
            dt.put("AllowResettingAllNetworkSettings", payload.isResettingAllNetworkSettingsAllowed());
        }
         if (payload.isAllowManualDateTime() != isAllowManualDateTime) {
            // This is the one key that is not the column name. The manual date-time flag appears
            // as SetDeviceDateTimeToAutoUpdate, carrying the argument's flag unchanged.
            dt.put("SetDeviceDateTimeToAutoUpdate", payload.isAllowManualDateTime());
        }
        // The map may contain null values, from the text settings, and both forced select entries.
        return dt;
    }

    /**
     * Typed overload. It has the same checks, keys and argument values as the interface version up
     * to AllowNavigationBar, but no forced select entries and nothing after that flag. Java
     * chooses the overload from the static type, so the same object passed as RestrictionsPayload
     * or as IRestrictionComparator can yield different maps.
     */
    @Override
    public HashMap<String, Object> oneMEqualsRestrictions(RestrictionsPayload payload) {

        // A new map on every call. A null argument fails at the first getter.
        HashMap<String, Object> dt = new HashMap<String,Object>();

        if (payload.isAllowCamera() != isAllowCamera) {
            dt.put("AllowCamera", payload.isAllowCamera());
        }
        if (payload.isAllowMicrophone() != isAllowMicrophone) {
            dt.put("AllowMicrophone", payload.isAllowMicrophone());
        }
        if (payload.isAllowFactoryReset() != isAllowFactoryReset) {
            dt.put("AllowFactoryReset", payload.isAllowFactoryReset());
        }
        if (payload.isAllowScreenCapture() != isAllowScreenCapture) {
            dt.put("AllowScreenCapture", payload.isAllowScreenCapture());
        }
        if (payload.isAllowMockLocations() != isAllowMockLocations) {
            dt.put("AllowMockLocations", payload.isAllowMockLocations());
        }
        if (payload.isAllowClipboard() != isAllowClipboard) {
            dt.put("AllowClipboard", payload.isAllowClipboard());
        }
        if (payload.isAllowUSBMediaPlayer() != isAllowUSBMediaPlayer) {
            dt.put("AllowUSBMediaPlayer", payload.isAllowUSBMediaPlayer());
        }
        if (payload.isAllowNFC() != isAllowNFC) {
            dt.put("AllowNFC", payload.isAllowNFC());
        }
        if (payload.isAllowHomeKey() != isAllowHomeKey) {
            dt.put("AllowHomeKey", payload.isAllowHomeKey());
        }
        if (payload.isAllowGoogleBackup != isAllowGoogleBackup) {
            dt.put("AllowGoogleBackup", payload.isAllowGoogleBackup());
        }
        if (payload.isAllowUSBDebugging() != isAllowUSBDebugging) {
            dt.put("AllowUSBDebugging", payload.isAllowUSBDebugging());
        }
        if (payload.isAllowKies() != isAllowKies) {
            dt.put("AllowKies", payload.isAllowKies());
        }
        if (payload.isAllowUSBMassStorage() != isAllowUSBMassStorage) {
            dt.put("AllowUSBMassStorage", payload.isAllowUSBMassStorage());
        }
        if (payload.isAllowSDCardAccess() != isAllowSDCardAccess) {
            dt.put("AllowSDCardAccess", payload.isAllowSDCardAccess());
        }
        if (payload.isAllowBluetooth() != isAllowBluetooth) {
            dt.put("AllowBluetooth", payload.isAllowBluetooth());
        }
        if (payload.isEnterPasswordtoEnableBluetooth() != isEnterPasswordtoEnableBluetooth) {
            dt.put("EnterPasswordtoEnableBluetooth", payload.isEnterPasswordtoEnableBluetooth());
        }
        if (payload.isAllowOutgoingCallsViaBluetooth() != isAllowOutgoingCallsViaBluetooth) {
            dt.put("AllowOutgoingCallsViaBluetooth", payload.isAllowOutgoingCallsViaBluetooth());
        }
        if (payload.isAllowBluetoothDiscoverableMode() != isAllowBluetoothDiscoverableMode) {
            dt.put("AllowBluetoothDiscoverableMode", payload.isAllowBluetoothDiscoverableMode());
        }
        if (payload.isEnterPasswordtoEnableDiscovery() != isEnterPasswordtoEnableDiscovery) {
            dt.put("EnterPasswordtoEnableDiscovery", payload.isEnterPasswordtoEnableDiscovery());
        }
        if (payload.isAllowBluetoothLimitedDiscoverableMode() != isAllowBluetoothLimitedDiscoverableMode) {
            dt.put("AllowBluetoothLimitedDiscoverableMode", payload.isAllowBluetoothLimitedDiscoverableMode());
        }
        if (payload.isAllowBluetoothPairing() != isAllowBluetoothPairing) {
            dt.put("AllowBluetoothPairing", payload.isAllowBluetoothPairing());
        }
        if (payload.isAllowBluetoothDataTransfer() != isAllowBluetoothDataTransfer) {
            dt.put("AllowBluetoothDataTransfer", payload.isAllowBluetoothDataTransfer());
        }
        if (payload.isAllowDesktopConnectivityViaBluetooth() != isAllowDesktopConnectivityViaBluetooth) {
            dt.put("AllowDesktopConnectivityViaBluetooth", payload.isAllowDesktopConnectivityViaBluetooth());
        }
        if (payload.isAllowDataUsageonRoaming() != isAllowDataUsageonRoaming) {
            dt.put("AllowDataUsageonRoaming", payload.isAllowDataUsageonRoaming());
        }
        if (payload.isAllowAutomaticSynconRoaming() != isAllowAutomaticSynconRoaming) {
            dt.put("AllowAutomaticSynconRoaming", payload.isAllowAutomaticSynconRoaming());
        }
        if (payload.isAllowPushMessagesonRoaming() != isAllowPushMessagesonRoaming) {
            dt.put("AllowPushMessagesonRoaming", payload.isAllowPushMessagesonRoaming());
        }
        if (payload.isAllowAndroidMarket() != isAllowAndroidMarket) {
            dt.put("AllowAndroidMarket", payload.isAllowAndroidMarket());
        }
        if (payload.isAllowYouTube() != isAllowYouTube) {
            dt.put("AllowYouTube", payload.isAllowYouTube());
        }
        if (payload.isAllowAndroidBrowser() != isAllowAndroidBrowser) {
            dt.put("AllowAndroidBrowser", payload.isAllowAndroidBrowser());
        }
        if (payload.isAllowAccesstoDeviceSettings() != isAllowAccesstoDeviceSettings) {
            dt.put("AllowAccesstoDeviceSettings", payload.isAllowAccesstoDeviceSettings());
        }
        if (payload.isAllowNonMarketAppInstallation() != isAllowNonMarketAppInstallation) {
            dt.put("AllowNonMarketAppInstallation", payload.isAllowNonMarketAppInstallation());
        }
        if (payload.isAllowBackgroundData() != isAllowBackgroundData) {
            dt.put("AllowBackgroundData", payload.isAllowBackgroundData());
        }
        if (payload.isAllowVoiceDialer() != isAllowVoiceDialer) {
            dt.put("AllowVoiceDialer", payload.isAllowVoiceDialer());
        }
        if (payload.getDataConnectionSelect() != dataConnectionSelect) {
            dt.put("DataConnectionSelect", payload.getDataConnectionSelect());
        }
        if (payload.isAllowWiFiProfiles() != isAllowWiFiProfiles) {
            dt.put("AllowWiFiProfiles", payload.isAllowWiFiProfiles());
        }
        if (payload.isAllowWiFiChanges() != isAllowWiFiChanges) {
            dt.put("AllowWiFiChanges", payload.isAllowWiFiChanges());
        }
        if (payload.isAllowPromptforCredentials() != isAllowPromptforCredentials) {
            dt.put("AllowPromptforCredentials", payload.isAllowPromptforCredentials());
        }
        if (payload.isMinimumWiFiSecurityLevel() != isMinimumWiFiSecurityLevel) {
            dt.put("MinimumWiFiSecurityLevel", payload.isMinimumWiFiSecurityLevel());
        }
        if (payload.getMinimumWiFiSecurityLevelSelect() != minimumWiFiSecurityLevelSelect) {
            // Reported only on a real difference. A false flag on the argument adds nothing here.
            // Example: both selects 0 and the argument's flag false give no entry here, while the
            // interface overload puts MinimumWiFiSecurityLevelSelect=0.
            dt.put("MinimumWiFiSecurityLevelSelect", payload.getMinimumWiFiSecurityLevelSelect());
        }
        if (payload.isMinimumCertificateSecurityLevel() != isMinimumCertificateSecurityLevel) {
            dt.put("MinimumCertificateSecurityLevel", payload.isMinimumCertificateSecurityLevel());
        }
        if (payload.getMinimumCertificateSecurityLevelSelect() != minimumCertificateSecurityLevelSelect) {
            // Likewise, there is no forced certificate select of 1 in this overload. The entry
            // appears only when the two ints differ.
            dt.put("MinimumCertificateSecurityLevelSelect", payload.getMinimumCertificateSecurityLevelSelect());
        }
        if (payload.isAllowAllTethering() != isAllowAllTethering) {
            dt.put("AllowAllTethering", payload.isAllowAllTethering());
        }
        if (payload.isAllowWiFiTethering() != isAllowWiFiTethering) {
            dt.put("AllowWiFiTethering", payload.isAllowWiFiTethering());
        }
        if (payload.isAllowBluetoothTethering() != isAllowBluetoothTethering) {
            dt.put("AllowBluetoothTethering", payload.isAllowBluetoothTethering());
        }
        if (payload.isAllowUSBTethering() != isAllowUSBTethering) {
            dt.put("AllowUSBTethering", payload.isAllowUSBTethering());
        }
        if (payload.isAllowPowerOff() != isAllowPowerOff) {
            dt.put("AllowPowerOff", payload.isAllowPowerOff());
        }
        if (payload.isAllowStatusbar() != isAllowStatusbar) {
            dt.put("AllowStatusBar", payload.isAllowStatusbar());
        }
        if (payload.isAllowWallpaperChange() != isAllowWallpaperChange) {
            dt.put("AllowWallpaperChange", payload.isAllowWallpaperChange());
        }
        if (payload.isAllowOTAUpgrade() != isAllowOTAUpgrade) {
            dt.put("AllowOTAUpgrade", payload.isAllowOTAUpgrade());
        }
        if (payload.isAllowSDCardWrite() != isAllowSDCardWrite) {
            dt.put("AllowSDCardWrite", payload.isAllowSDCardWrite());
        }
        if (payload.isAllowGoogleCrashReport() != isAllowGoogleCrashReport) {
            dt.put("AllowGoogleCrashReport", payload.isAllowGoogleCrashReport());
        }
        if (payload.isAllowVPN() != isAllowVPN) {
            dt.put("AllowVPN", payload.isAllowVPN());
        }
        if (payload.isAllowRoamingVoiceCall() != isAllowRoamingVoiceCall) {
            dt.put("AllowRoamingVoiceCalls", payload.isAllowRoamingVoiceCall());
        }
        if (payload.isAllowSystemBarExpansion() != isAllowSystemBarExpansion) {
            dt.put("AllowSystemBar", payload.isAllowSystemBarExpansion());
        }
        if (payload.isAllowTaskManager() != isAllowTaskManager) {
            dt.put("AllowTaskManager", payload.isAllowTaskManager());
        }
        if (payload.isAllowVolumeKey() != isAllowVolumeKey) {
            dt.put("AllowVolumeKey", payload.isAllowVolumeKey());
        }
        if (payload.isAllowMenuKey() != isAllowMenuKey) {
            dt.put("AllowMenuKey", payload.isAllowMenuKey());
        }
        if (payload.isAllowBackKey() != isAllowBackKey) {
            dt.put("AllowBackKey", payload.isAllowBackKey());
        }
        if (payload.isAllowSearchKey() != isAllowSearchKey) {
            dt.put("AllowSearchKey", payload.isAllowSearchKey());
        }
        if (payload.isAllowWiFi() != isAllowWiFi) {
            dt.put("AllowWiFi", payload.isAllowWiFi());
        }
        if (payload.isAllowGPS() != isAllowGPS) {
            dt.put("AllowGPS", payload.isAllowGPS());
        }
        if (payload.isAllowGPSAlways() != isAllowGPSAlways) {
            dt.put("AllowGPSAlways", payload.isAllowGPSAlways());
        }
        if (payload.isAllowProxySetting() != isAllowProxySetting) {
            dt.put("AllowProxySetting", payload.isAllowProxySetting());
        }
        if (payload.isAllowAudioRecord() != isAllowAudioRecord) {
            dt.put("AllowAudioRecord", payload.isAllowAudioRecord());
        }
        if (payload.isAllowVideoRecord() != isAllowVideoRecord) {
            dt.put("AllowVideoRecord", payload.isAllowVideoRecord());
        }
        if (payload.isAllowKillingActivity() != isAllowKillingActivity) {
            dt.put("AllowEndingActivity", payload.isAllowKillingActivity);
        }
        if (payload.isAllowBackgroundProcessLimit() != isAllowBackgroundProcessLimit) {
            dt.put("AllowBackgroundProcessLimit", payload.isAllowBackgroundProcessLimit());
        }
        if (payload.isAllowUSBHostStorage() != isAllowUSBHostStorage) {
            dt.put("AllowUSBHostStorage", payload.isAllowUSBHostStorage());
        }
        if (payload.isAllowAndroidBeam() != isAllowAndroidBeam) {
            dt.put("AllowAndroidBeam", payload.isAllowAndroidBeam());
        }
        if (payload.isAllowSBeam() != isAllowSBeam) {
            dt.put("AllowSBeam", payload.isAllowSBeam());
        }
        if (payload.isAllowSVoice() != isAllowSVoice) {
            dt.put("AllowSVoice", payload.isAllowSVoice());
        }
        if (payload.isAllowClipboardShare() != isAllowClipboardShare) {
            dt.put("AllowClipboardShare", payload.isAllowClipboardShare());
        }
        if (payload.isAllowStopSystemApp() != isAllowStopSystemApp) {
            dt.put("AllowStopSystemApp", payload.isAllowStopSystemApp());
        }
        if (payload.isAllowUnsecureWiFi() != isAllowUnsecureWiFi) {
            dt.put("AllowUnsecureWiFi", payload.isAllowUnsecureWiFi());
        }
        if (payload.isAllowAutoConnectionToWiFi() != isAllowAutoConnectionToWiFi) {
            dt.put("AllowAutoConnectionToWiFi", payload.isAllowAutoConnectionToWiFi());
        }
        if (payload.isAllowSecureVpnConnectionOnly() != isAllowSecureVpnConnectionOnly) {
            dt.put("AllowSecureVpnConnectionOnly", payload.isAllowSecureVpnConnectionOnly());
        }
        // Null-safe text compare. "" against null gives BlockWifiNetwork=null in the map.
        if (!StringUtils.equals(addBlockedNetwork, payload.getAddBlockedNetwork())) {
            dt.put("BlockWifiNetwork", payload.getAddBlockedNetwork());
        }
        if (payload.isAllowWifiDirect() != isAllowWifiDirect) {
            dt.put("AllowWifiDirect", payload.isAllowWifiDirect);
        }
        if (payload.isAllowPopups() != isAllowPopups) {
            dt.put("AllowPopups", payload.isAllowPopups());
        }
        if (payload.isAllowCookies() != isAllowCookies) {
            dt.put("AllowCookies", payload.isAllowCookies());
        }
        if (payload.isAllowAutofill() != isAllowAutofill) {
            dt.put("AllowAutofill", payload.isAllowAutofill());
        }
        if (payload.isAllowJavaScript() != isAllowJavaScript) {
            dt.put("AllowJavaScript", payload.isAllowJavaScript());
        }
        if (payload.isAllowForceFraudWarning() != isAllowForceFraudWarning) {
            dt.put("AllowForceFraudWarning", payload.isAllowForceFraudWarning());
        }
        if (payload.isAllowGpsLocation() != isAllowGpsLocation) {
            dt.put("AllowGPSLocation", payload.isAllowGpsLocation());
        }
        if (payload.isAllowWirelessLocation() != isAllowWirelessLocation) {
            dt.put("AllowWirelessLocation", payload.isAllowWirelessLocation());
        }
        if (payload.isAllowPassiveLocation() != isAllowPassiveLocation) {
            dt.put("AllowPassiveLocation", payload.isAllowPassiveLocation());
        }
        if (payload.isAllowEmergencyCallOnly() != isAllowEmergencyCallOnly) {
            dt.put("AllowEmergencyCallOnly", payload.isAllowEmergencyCallOnly());
        }
        if (payload.isAllowSetMobileDataLimit() != isAllowSetMobileDataLimit) {
            dt.put("AllowMobileDataLimit", payload.isAllowSetMobileDataLimit());
        }
        if (payload.isAllowSmsWithStorage() != isAllowSmsWithStorage) {
            dt.put("AllowSmsWithStorage", payload.isAllowSmsWithStorage());
        }
        if (payload.isAllowMmsWithStorage() != isAllowMmsWithStorage) {
            dt.put("AllowMmsWithStorage", payload.isAllowMmsWithStorage());
        }
        if (payload.isAllowWapPush() != isAllowWapPush) {
            dt.put("AllowWapPush", payload.isAllowWapPush());
        }
        if (payload.isEnableSimPinLock() != isEnableSimPinLock) {
            dt.put("SimPinLock", payload.isEnableSimPinLock);
        }
        if (!StringUtils.equals(maxPhoneDataUsage, payload.getMaxPhoneDataUsage())) {
            dt.put("LimitOfDataCalls", payload.maxPhoneDataUsage);
        }
        if (!StringUtils.equals(fontName, payload.getFontName())) {
            dt.put("Font", payload.getFontName());
        }
        // A plain float compare, boxed as a Float under FontSize when the values differ.
        if (payload.getFontSize() != fontSize) {
            dt.put("FontSize", payload.getFontSize());
        }
        if (payload.isAllowNavigationBar() != isAllowNavigationBar) {
            dt.put("AllowNavigationBar", payload.isAllowNavigationBar());
        }
        
       
        // An empty map here means the two payloads agree on every setting up to the navigation-bar
        // flag. Later settings are never looked at.
        return dt;
    }
}

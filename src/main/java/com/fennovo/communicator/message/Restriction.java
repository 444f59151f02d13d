/*
 * Carries one set of device restriction settings, nearly all on/off flags plus three integer
 * selections, three strings and a float font size, and lets it pass between Android processes or
 * components as a Parcelable. An instance comes from one of four places: the empty constructor
 * (Java defaults), the full argument constructor, the single allowAll switch, or a Parcel through
 * CREATOR. writeToParcel and readFromParcel flatten and restore 97 values in one fixed positional
 * order. That order matches the field declarations and the full constructor's parameters, so all
 * four must change together. The accessors read and write fields directly with no checks, and
 * toString renders a multi-line listing of the settings.
 */
package com.fennovo.communicator.message;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A mutable value holder in which every field is private and reached through a plain getter and
 * setter. Nothing here synchronizes access, so an instance shared between threads needs
 * coordination by its users.
 */
public class Restriction implements Parcelable {
	/**
	 * First block of 34 flags, occupying parcel slots 1 to 34 in exactly this order, each written
	 * as an int 1 or 0. The empty constructor leaves them false. Restriction(boolean) sets them
	 * all to its argument except isEnterPasswordtoEnableDiscovery and
	 * isAllowBluetoothLimitedDiscoverableMode, which get the opposite value.
	 */
	private boolean isAllowCamera, isAllowMicrophone, isAllowFactoryReset,
			isAllowScreenCapture, isAllowMockLocations, isAllowClipboard,
			isAllowUSBMediaPlayer, isAllowNFC, isAllowHomeKey,
			isAllowGoogleBackup, isAllowUSBDebugging, isAllowKies,
			isAllowUSBMassStorage, isAllowSDCardAccess, isAllowBluetooth,
			isEnterPasswordtoEnableBluetooth, isAllowOutgoingCallsViaBluetooth,
			isAllowBluetoothDiscoverableMode, isEnterPasswordtoEnableDiscovery,
			isAllowBluetoothLimitedDiscoverableMode, isAllowBluetoothPairing,
			isAllowBluetoothDataTransfer,
			isAllowDesktopConnectivityViaBluetooth, isAllowDataUsageonRoaming,
			isAllowAutomaticSynconRoaming, isAllowPushMessagesonRoaming,
			isAllowAndroidMarket, isAllowYouTube, isAllowAndroidBrowser,
			isAllowAccesstoDeviceSettings, isAllowNonMarketAppInstallation,
			isAllowBackgroundData, isAllowVoiceDialer, isDataConnection;

	/**
	 * Parcel slot 35, written and read as a raw int. Nothing in this class limits its range: the
	 * setter stores any int, the parcel carries it unchanged, and Restriction(boolean) sets 0
	 * whatever the switch.
	 */
	private int dataConnectionSelect;

	/**
	 * Five flags in parcel slots 36 to 40, each copying the allowAll argument in
	 * Restriction(boolean).
	 */
	private boolean isAllowWiFiProfiles, isAllowWiFiChanges, isAllowWiFi,
			isAllowPromptforCredentials, isMinimumWiFiSecurityLevel;

	/**
	 * Parcel slot 41, a raw int like dataConnectionSelect. It sits beside
	 * isMinimumWiFiSecurityLevel, but the class never ties the two together, so the number is kept
	 * and sent even when that flag is false.
	 */
	private int minimumWiFiSecurityLevelSelect;

	/**
	 * Parcel slot 42. As with the Wi-Fi pair above, this flag and the int after it are separate
	 * fields that are set, sent and restored independently.
	 */
	private boolean isMinimumCertificateSecurityLevel;

	/**
	 * Parcel slot 43, a raw int with no range check; Restriction(boolean) sets it to 0.
	 */
	private int minimumCertificateSecurityLevelSelect;

	/**
	 * Second block of 34 flags, in parcel slots 44 to 77. isAllowSystemBarExpansion, in slot 56,
	 * is the only member of this block that Restriction(boolean) inverts; every other flag here
	 * copies the allowAll argument.
	 */
	private boolean isAllowAllTethering, isAllowWiFiTethering,
			isAllowBluetoothTethering, isAllowUSBTethering, isAllowPowerOff,
			isAllowStatusbar, isAllowWallpaperChange, isAllowOTAUpgrade,
			isAllowSDCardWrite, isAllowGoogleCrashReport, isAllowVPN,
			isAllowRoamingVoiceCall, isAllowSystemBarExpansion,
			isAllowTaskManager, isAllowVolumeKey, isAllowMenuKey,
			isAllowBackKey, isAllowSearchKey, isAllowGPS, isAllowGPSAlways,
			isAllowProxySetting, isAllowAudioRecord, isAllowVideoRecord,
			isAllowKillingActivity, isAllowBackgroundProcessLimit,
			isAllowUSBHostStorage, isAllowAndroidBeam, isAllowSBeam,
			isAllowSVoice, isAllowClipboardShare, isAllowStopSystemApp,
			isAllowUnsecureWiFi, isAllowAutoConnectionToWiFi,
			isAllowSecureVpnConnectionOnly;

	/**
	 * Parcel slot 78, the first of three strings. It can be null, because the empty constructor
	 * leaves it null and the setter accepts null. Parcel.writeString and readString carry null
	 * through as null, so readers of the getter must allow for it. Restriction(boolean) sets an
	 * empty string instead.
	 */
	private String addBlockedNetwork;

	/**
	 * Third block of 15 flags, in parcel slots 79 to 93, each copying allowAll in
	 * Restriction(boolean).
	 */
	private boolean isAllowWifiDirect, isAllowPopups, isAllowCookies,
			isAllowAutofill, isAllowJavaScript, isAllowForceFraudWarning,
			isAllowGpsLocation, isAllowWirelessLocation, isAllowPassiveLocation,
			isAllowEmergencyCallOnly, isAllowSetMobileDataLimit,
			isAllowSmsWithStorage, isAllowMmsWithStorage, isAllowWapPush,
			isEnableSimPinLock;

	/**
	 * Parcel slot 94. The value is kept as text and never parsed as a number in this class, so any
	 * string, including null or an empty one, round-trips unchanged.
	 */
	private String maxPhoneDataUsage;

	/**
	 * Parcel slot 95, a string with the same null handling as addBlockedNetwork.
	 */
	private String fontName;
	/**
	 * Parcel slot 96, the only float, written with writeFloat. The empty constructor leaves it at
	 * 0.0f while Restriction(boolean) sets 1f; no range is enforced anywhere here.
	 */
	private float fontSize;

	/**
	 * Parcel slot 97, the last value written and read. A new field appended after it keeps all
	 * earlier slot numbers unchanged, provided the writer and the reader are both extended.
	 */
	private boolean isAllowNavigationBar;

	/**
	 * Leaves every field at its Java default: flags false, the three selects 0, fontSize 0.0f and
	 * the three strings null. This differs from Restriction(false), which also clears most flags
	 * but sets empty strings and fontSize 1 and turns on the three inverted flags, so the two
	 * produce different objects and different parcels.
	 */
	public Restriction() {
	}

	/**
	 * Stores each argument into the field of the same name without checks or conversion. The 97
	 * parameters follow the field declaration order, which is also the parcel order, and most are
	 * consecutive booleans. Two swapped arguments therefore still compile and simply set the wrong
	 * flags. Building with the empty constructor and named setters avoids that positional risk.
	 */
	public Restriction(boolean isAllowCamera, boolean isAllowMicrophone,
			boolean isAllowFactoryReset, boolean isAllowScreenCapture,
			boolean isAllowMockLocations, boolean isAllowClipboard,
			boolean isAllowUSBMediaPlayer, boolean isAllowNFC,
			boolean isAllowHomeKey, boolean isAllowGoogleBackup,
			boolean isAllowUSBDebugging, boolean isAllowKies,
			boolean isAllowUSBMassStorage, boolean isAllowSDCardAccess,
			boolean isAllowBluetooth, boolean isEnterPasswordtoEnableBluetooth,
			boolean isAllowOutgoingCallsViaBluetooth,
			boolean isAllowBluetoothDiscoverableMode,
			boolean isEnterPasswordtoEnableDiscovery,
			boolean isAllowBluetoothLimitedDiscoverableMode,
			boolean isAllowBluetoothPairing,
			boolean isAllowBluetoothDataTransfer,
			boolean isAllowDesktopConnectivityViaBluetooth,
			boolean isAllowDataUsageonRoaming,
			boolean isAllowAutomaticSynconRoaming,
			boolean isAllowPushMessagesonRoaming, boolean isAllowAndroidMarket,
			boolean isAllowYouTube, boolean isAllowAndroidBrowser,
			boolean isAllowAccesstoDeviceSettings,
			boolean isAllowNonMarketAppInstallation,
			boolean isAllowBackgroundData, boolean isAllowVoiceDialer,
			boolean isDataConnection, int dataConnectionSelect,
			boolean isAllowWiFiProfiles, boolean isAllowWiFiChanges,
			boolean isAllowWiFi, boolean isAllowPromptforCredentials,
			boolean isMinimumWiFiSecurityLevel,
			int minimumWiFiSecurityLevelSelect,
			boolean isMinimumCertificateSecurityLevel,
			int minimumCertificateSecurityLevelSelect,
			boolean isAllowAllTethering, boolean isAllowWiFiTethering,
			boolean isAllowBluetoothTethering, boolean isAllowUSBTethering,
			boolean isAllowPowerOff, boolean isAllowStatusbar,
			boolean isAllowWallpaperChange, boolean isAllowOTAUpgrade,
			boolean isAllowSDCardWrite, boolean isAllowGoogleCrashReport,
			boolean isAllowVPN, boolean isAllowRoamingVoiceCall,
			boolean isAllowSystemBarExpansion, boolean isAllowTaskManager,
			boolean isAllowVolumeKey, boolean isAllowMenuKey,
			boolean isAllowBackKey, boolean isAllowSearchKey,
			boolean isAllowGPS, boolean isAllowGPSAlways,
			boolean isAllowProxySetting, boolean isAllowAudioRecord,
			boolean isAllowVideoRecord, boolean isAllowKillingActivity,
			boolean isAllowBackgroundProcessLimit,
			boolean isAllowUSBHostStorage, boolean isAllowAndroidBeam,
			boolean isAllowSBeam, boolean isAllowSVoice,
			boolean isAllowClipboardShare, boolean isAllowStopSystemApp,
			boolean isAllowUnsecureWiFi, boolean isAllowAutoConnectionToWiFi,
			boolean isAllowSecureVpnConnectionOnly, String addBlockedNetwork,
			boolean isAllowWifiDirect, boolean isAllowPopups,
			boolean isAllowCookies, boolean isAllowAutofill,
			boolean isAllowJavaScript, boolean isAllowForceFraudWarning,
			boolean isAllowGpsLocation, boolean isAllowWirelessLocation,
			boolean isAllowPassiveLocation, boolean isAllowEmergencyCallOnly,
			boolean isAllowSetMobileDataLimit, boolean isAllowSmsWithStorage,
			boolean isAllowMmsWithStorage, boolean isAllowWapPush,
			boolean isEnableSimPinLock, String maxPhoneDataUsage,
			String fontName, float fontSize, boolean isAllowNavigationBar) {
		super();
		this.isAllowCamera = isAllowCamera;
		this.isAllowMicrophone = isAllowMicrophone;
		this.isAllowFactoryReset = isAllowFactoryReset;
		this.isAllowScreenCapture = isAllowScreenCapture;
		this.isAllowMockLocations = isAllowMockLocations;
		this.isAllowClipboard = isAllowClipboard;
		this.isAllowUSBMediaPlayer = isAllowUSBMediaPlayer;
		this.isAllowNFC = isAllowNFC;
		this.isAllowHomeKey = isAllowHomeKey;
		this.isAllowGoogleBackup = isAllowGoogleBackup;
		this.isAllowUSBDebugging = isAllowUSBDebugging;
		this.isAllowKies = isAllowKies;
		this.isAllowUSBMassStorage = isAllowUSBMassStorage;
		this.isAllowSDCardAccess = isAllowSDCardAccess;
		this.isAllowBluetooth = isAllowBluetooth;
		this.isEnterPasswordtoEnableBluetooth = isEnterPasswordtoEnableBluetooth;
		this.isAllowOutgoingCallsViaBluetooth = isAllowOutgoingCallsViaBluetooth;
		this.isAllowBluetoothDiscoverableMode = isAllowBluetoothDiscoverableMode;
		this.isEnterPasswordtoEnableDiscovery = isEnterPasswordtoEnableDiscovery;
		this.isAllowBluetoothLimitedDiscoverableMode = isAllowBluetoothLimitedDiscoverableMode;
		this.isAllowBluetoothPairing = isAllowBluetoothPairing;
		this.isAllowBluetoothDataTransfer = isAllowBluetoothDataTransfer;
		this.isAllowDesktopConnectivityViaBluetooth = isAllowDesktopConnectivityViaBluetooth;
		this.isAllowDataUsageonRoaming = isAllowDataUsageonRoaming;
		this.isAllowAutomaticSynconRoaming = isAllowAutomaticSynconRoaming;
		this.isAllowPushMessagesonRoaming = isAllowPushMessagesonRoaming;
		this.isAllowAndroidMarket = isAllowAndroidMarket;
		this.isAllowYouTube = isAllowYouTube;
		this.isAllowAndroidBrowser = isAllowAndroidBrowser;
		this.isAllowAccesstoDeviceSettings = isAllowAccesstoDeviceSettings;
		this.isAllowNonMarketAppInstallation = isAllowNonMarketAppInstallation;
		this.isAllowBackgroundData = isAllowBackgroundData;
		this.isAllowVoiceDialer = isAllowVoiceDialer;
		this.isDataConnection = isDataConnection;
		this.dataConnectionSelect = dataConnectionSelect;
		this.isAllowWiFiProfiles = isAllowWiFiProfiles;
		this.isAllowWiFiChanges = isAllowWiFiChanges;
		this.isAllowWiFi = isAllowWiFi;
		this.isAllowPromptforCredentials = isAllowPromptforCredentials;
		this.isMinimumWiFiSecurityLevel = isMinimumWiFiSecurityLevel;
		this.minimumWiFiSecurityLevelSelect = minimumWiFiSecurityLevelSelect;
		this.isMinimumCertificateSecurityLevel = isMinimumCertificateSecurityLevel;
		this.minimumCertificateSecurityLevelSelect = minimumCertificateSecurityLevelSelect;
		this.isAllowAllTethering = isAllowAllTethering;
		this.isAllowWiFiTethering = isAllowWiFiTethering;
		this.isAllowBluetoothTethering = isAllowBluetoothTethering;
		this.isAllowUSBTethering = isAllowUSBTethering;
		this.isAllowPowerOff = isAllowPowerOff;
		this.isAllowStatusbar = isAllowStatusbar;
		this.isAllowWallpaperChange = isAllowWallpaperChange;
		this.isAllowOTAUpgrade = isAllowOTAUpgrade;
		this.isAllowSDCardWrite = isAllowSDCardWrite;
		this.isAllowGoogleCrashReport = isAllowGoogleCrashReport;
		this.isAllowVPN = isAllowVPN;
		this.isAllowRoamingVoiceCall = isAllowRoamingVoiceCall;
		this.isAllowSystemBarExpansion = isAllowSystemBarExpansion;
		this.isAllowTaskManager = isAllowTaskManager;
		this.isAllowVolumeKey = isAllowVolumeKey;
		this.isAllowMenuKey = isAllowMenuKey;
		this.isAllowBackKey = isAllowBackKey;
		this.isAllowSearchKey = isAllowSearchKey;
		this.isAllowGPS = isAllowGPS;
		this.isAllowGPSAlways = isAllowGPSAlways;
		this.isAllowProxySetting = isAllowProxySetting;
		this.isAllowAudioRecord = isAllowAudioRecord;
		this.isAllowVideoRecord = isAllowVideoRecord;
		this.isAllowKillingActivity = isAllowKillingActivity;
		this.isAllowBackgroundProcessLimit = isAllowBackgroundProcessLimit;
		this.isAllowUSBHostStorage = isAllowUSBHostStorage;
		this.isAllowAndroidBeam = isAllowAndroidBeam;
		this.isAllowSBeam = isAllowSBeam;
		this.isAllowSVoice = isAllowSVoice;
		this.isAllowClipboardShare = isAllowClipboardShare;
		this.isAllowStopSystemApp = isAllowStopSystemApp;
		this.isAllowUnsecureWiFi = isAllowUnsecureWiFi;
		this.isAllowAutoConnectionToWiFi = isAllowAutoConnectionToWiFi;
		this.isAllowSecureVpnConnectionOnly = isAllowSecureVpnConnectionOnly;
		this.addBlockedNetwork = addBlockedNetwork;
		this.isAllowWifiDirect = isAllowWifiDirect;
		this.isAllowPopups = isAllowPopups;
		this.isAllowCookies = isAllowCookies;
		this.isAllowAutofill = isAllowAutofill;
		this.isAllowJavaScript = isAllowJavaScript;
		this.isAllowForceFraudWarning = isAllowForceFraudWarning;
		this.isAllowGpsLocation = isAllowGpsLocation;
		this.isAllowWirelessLocation = isAllowWirelessLocation;
		this.isAllowPassiveLocation = isAllowPassiveLocation;
		this.isAllowEmergencyCallOnly = isAllowEmergencyCallOnly;
		this.isAllowSetMobileDataLimit = isAllowSetMobileDataLimit;
		this.isAllowSmsWithStorage = isAllowSmsWithStorage;
		this.isAllowMmsWithStorage = isAllowMmsWithStorage;
		this.isAllowWapPush = isAllowWapPush;
		this.isEnableSimPinLock = isEnableSimPinLock;
		this.maxPhoneDataUsage = maxPhoneDataUsage;
		this.fontName = fontName;
		this.fontSize = fontSize;
		this.isAllowNavigationBar = isAllowNavigationBar;
	}

	/**
	 * The Android Parcelable mechanism finds this public static final field by the name CREATOR,
	 * both to rebuild objects from a Parcel and to allocate typed arrays. Its name, modifiers and
	 * type must stay as they are for unparceling to work.
	 */
	public static final Creator<Restriction> CREATOR = new Creator<Restriction>() {
		@Override
		public Restriction createFromParcel(Parcel in) {
			// Delegates to the Parcel constructor. That constructor consumes exactly the 97 values
			// writeToParcel produced and leaves the parcel positioned just after them for whatever
			// data follows.
			return new Restriction(in);
		}

		@Override
		public Restriction[] newArray(int size) {
			// Only allocates the array: every element starts as null, and this method creates no
			// Restriction objects.
			return new Restriction[size];
		}
	};

	/**
	 * Rebuilds an instance from the parcel's current read position, which must be the start of
	 * data laid out by this class's writeToParcel. The values are positional, with no names or
	 * tags, so data from a different layout is read into the wrong fields without any error from
	 * this code.
	 */
	public Restriction(Parcel in) {
		// readFromParcel is private, so a subclass cannot change how this constructor decodes the
		// stream.
		readFromParcel(in);
	}

	/**
	 * Convenience constructor that fills the whole object from a single switch. The value drives
	 * almost every flag, not just the camera. The selects become 0, the strings become empty and
	 * fontSize becomes 1. Three flags take the opposite value; they are marked below.
	 */
	public Restriction(boolean allowAll) {
		super();
		this.isAllowCamera = allowAll;
		this.isAllowMicrophone = allowAll;
		this.isAllowFactoryReset = allowAll;
		this.isAllowScreenCapture = allowAll;
		this.isAllowMockLocations = allowAll;
		this.isAllowClipboard = allowAll;
		this.isAllowUSBMediaPlayer = allowAll;
		this.isAllowNFC = allowAll;
		this.isAllowHomeKey = allowAll;
		this.isAllowGoogleBackup = allowAll;
		this.isAllowUSBDebugging = allowAll;
		this.isAllowKies = allowAll;
		this.isAllowUSBMassStorage = allowAll;
		this.isAllowSDCardAccess = allowAll;
		this.isAllowBluetooth = allowAll;
		// Unlike isEnterPasswordtoEnableDiscovery three assignments below, this password flag
		// copies allowAll. Restriction(true) therefore gives true here and false there.
		this.isEnterPasswordtoEnableBluetooth = allowAll;
		this.isAllowOutgoingCallsViaBluetooth = allowAll;
		this.isAllowBluetoothDiscoverableMode = allowAll;
		// First inverted flag: Restriction(true) sets it false and Restriction(false) sets it
		// true.
		this.isEnterPasswordtoEnableDiscovery = !allowAll;
		// Second inverted flag. With allowAll true, the ordinary discoverable mode above is on and
		// this limited mode is off.
		this.isAllowBluetoothLimitedDiscoverableMode = !allowAll;
		this.isAllowBluetoothPairing = allowAll;
		this.isAllowBluetoothDataTransfer = allowAll;
		this.isAllowDesktopConnectivityViaBluetooth = allowAll;
		this.isAllowDataUsageonRoaming = allowAll;
		this.isAllowAutomaticSynconRoaming = allowAll;
		this.isAllowPushMessagesonRoaming = allowAll;
		this.isAllowAndroidMarket = allowAll;
		this.isAllowYouTube = allowAll;
		this.isAllowAndroidBrowser = allowAll;
		this.isAllowAccesstoDeviceSettings = allowAll;
		this.isAllowNonMarketAppInstallation = allowAll;
		this.isAllowBackgroundData = allowAll;
		this.isAllowVoiceDialer = allowAll;
		this.isDataConnection = allowAll;
		// Fixed at 0 for either switch value, as are the other two selects below.
		this.dataConnectionSelect = 0;
		this.isAllowWiFiProfiles = allowAll;
		this.isAllowWiFiChanges = allowAll;
		this.isAllowWiFi = allowAll;
		this.isAllowPromptforCredentials = allowAll;
		this.isMinimumWiFiSecurityLevel = allowAll;
		this.minimumWiFiSecurityLevelSelect = 0;
		this.isMinimumCertificateSecurityLevel = allowAll;
		this.minimumCertificateSecurityLevelSelect = 0;
		this.isAllowAllTethering = allowAll;
		this.isAllowWiFiTethering = allowAll;
		this.isAllowBluetoothTethering = allowAll;
		this.isAllowUSBTethering = allowAll;
		this.isAllowPowerOff = allowAll;
		this.isAllowStatusbar = allowAll;
		this.isAllowWallpaperChange = allowAll;
		this.isAllowOTAUpgrade = allowAll;
		this.isAllowSDCardWrite = allowAll;
		this.isAllowGoogleCrashReport = allowAll;
		this.isAllowVPN = allowAll;
		this.isAllowRoamingVoiceCall = allowAll;
		// Third and last inverted flag. Traced through writeToParcel, Restriction(true) writes 1
		// into all 90 flag slots except slots 19, 20 and 56, which get 0. Restriction(false)
		// writes the reverse pattern.
		this.isAllowSystemBarExpansion = !allowAll;
		this.isAllowTaskManager = allowAll;
		this.isAllowVolumeKey = allowAll;
		this.isAllowMenuKey = allowAll;
		this.isAllowBackKey = allowAll;
		this.isAllowSearchKey = allowAll;
		this.isAllowGPS = allowAll;
		this.isAllowGPSAlways = allowAll;
		this.isAllowProxySetting = allowAll;
		this.isAllowAudioRecord = allowAll;
		this.isAllowVideoRecord = allowAll;
		this.isAllowKillingActivity = allowAll;
		this.isAllowBackgroundProcessLimit = allowAll;
		this.isAllowUSBHostStorage = allowAll;
		this.isAllowAndroidBeam = allowAll;
		this.isAllowSBeam = allowAll;
		this.isAllowSVoice = allowAll;
		this.isAllowClipboardShare = allowAll;
		this.isAllowStopSystemApp = allowAll;
		this.isAllowUnsecureWiFi = allowAll;
		this.isAllowAutoConnectionToWiFi = allowAll;
		// Flags whose names read as limits, such as this VPN-only flag, the emergency-call-only
		// flag and the SIM PIN lock, get no special treatment. They copy allowAll like the rest,
		// so Restriction(true) turns them on too.
		this.isAllowSecureVpnConnectionOnly = allowAll;
		// An empty string rather than null. writeString therefore sends a zero-length string, and
		// toString prints the label with nothing after the equals sign.
		this.addBlockedNetwork = "";
		this.isAllowWifiDirect = allowAll;
		this.isAllowPopups = allowAll;
		this.isAllowCookies = allowAll;
		this.isAllowAutofill = allowAll;
		this.isAllowJavaScript = allowAll;
		this.isAllowForceFraudWarning = allowAll;
		this.isAllowGpsLocation = allowAll;
		this.isAllowWirelessLocation = allowAll;
		this.isAllowPassiveLocation = allowAll;
		this.isAllowEmergencyCallOnly = allowAll;
		this.isAllowSetMobileDataLimit = allowAll;
		this.isAllowSmsWithStorage = allowAll;
		this.isAllowMmsWithStorage = allowAll;
		this.isAllowWapPush = allowAll;
		this.isEnableSimPinLock = allowAll;
		// Both strings set here make the same empty-string choice as addBlockedNetwork, so none of
		// the three strings is null after this constructor.
		this.maxPhoneDataUsage = "";
		this.fontName = "";
		// Stored as the float 1.0, which toString shows as fontSize=1.0, compared with 0.0 from
		// the empty constructor.
		this.fontSize = 1f;
		this.isAllowNavigationBar = allowAll;
	}

	/**
	 * The accessors below are plain field reads and writes. Boolean getters keep the is prefix of
	 * the field name while setters drop it, so isAllowCamera pairs with setAllowCamera.
	 */
	public boolean isAllowCamera() {
		return isAllowCamera;
	}

	/**
	 * Setters change only this object. A Parcel written earlier holds a snapshot of the values at
	 * that moment, so a change made afterwards reaches the receiving side only if writeToParcel
	 * runs again.
	 */
	public void setAllowCamera(boolean isAllowCamera) {
		this.isAllowCamera = isAllowCamera;
	}

	public boolean isAllowMicrophone() {
		return isAllowMicrophone;
	}

	public void setAllowMicrophone(boolean isAllowMicrophone) {
		this.isAllowMicrophone = isAllowMicrophone;
	}

	public boolean isAllowFactoryReset() {
		return isAllowFactoryReset;
	}

	public void setAllowFactoryReset(boolean isAllowFactoryReset) {
		this.isAllowFactoryReset = isAllowFactoryReset;
	}

	public boolean isAllowScreenCapture() {
		return isAllowScreenCapture;
	}

	public void setAllowScreenCapture(boolean isAllowScreenCapture) {
		this.isAllowScreenCapture = isAllowScreenCapture;
	}

	public boolean isAllowMockLocations() {
		return isAllowMockLocations;
	}

	public void setAllowMockLocations(boolean isAllowMockLocations) {
		this.isAllowMockLocations = isAllowMockLocations;
	}

	/**
	 * isAllowClipboard and isAllowClipboardShare are separate fields. Neither setter touches the
	 * other, so both must be set to reach a consistent combination.
	 */
	public boolean isAllowClipboard() {
		return isAllowClipboard;
	}

	public void setAllowClipboard(boolean isAllowClipboard) {
		this.isAllowClipboard = isAllowClipboard;
	}

	public boolean isAllowUSBMediaPlayer() {
		return isAllowUSBMediaPlayer;
	}

	public void setAllowUSBMediaPlayer(boolean isAllowUSBMediaPlayer) {
		this.isAllowUSBMediaPlayer = isAllowUSBMediaPlayer;
	}

	public boolean isAllowNFC() {
		return isAllowNFC;
	}

	public void setAllowNFC(boolean isAllowNFC) {
		this.isAllowNFC = isAllowNFC;
	}

	public boolean isAllowHomeKey() {
		return isAllowHomeKey;
	}

	public void setAllowHomeKey(boolean isAllowHomeKey) {
		this.isAllowHomeKey = isAllowHomeKey;
	}

	public boolean isAllowGoogleBackup() {
		return isAllowGoogleBackup;
	}

	public void setAllowGoogleBackup(boolean isAllowGoogleBackup) {
		this.isAllowGoogleBackup = isAllowGoogleBackup;
	}

	public boolean isAllowUSBDebugging() {
		return isAllowUSBDebugging;
	}

	public void setAllowUSBDebugging(boolean isAllowUSBDebugging) {
		this.isAllowUSBDebugging = isAllowUSBDebugging;
	}

	public boolean isAllowKies() {
		return isAllowKies;
	}

	public void setAllowKies(boolean isAllowKies) {
		this.isAllowKies = isAllowKies;
	}

	public boolean isAllowUSBMassStorage() {
		return isAllowUSBMassStorage;
	}

	public void setAllowUSBMassStorage(boolean isAllowUSBMassStorage) {
		this.isAllowUSBMassStorage = isAllowUSBMassStorage;
	}

	public boolean isAllowSDCardAccess() {
		return isAllowSDCardAccess;
	}

	public void setAllowSDCardAccess(boolean isAllowSDCardAccess) {
		this.isAllowSDCardAccess = isAllowSDCardAccess;
	}

	/**
	 * The general Bluetooth flag is independent of the pairing, discoverable, data-transfer and
	 * tethering flags. Turning it off through the setter leaves all of those unchanged.
	 */
	public boolean isAllowBluetooth() {
		return isAllowBluetooth;
	}

	public void setAllowBluetooth(boolean isAllowBluetooth) {
		this.isAllowBluetooth = isAllowBluetooth;
	}

	public boolean isEnterPasswordtoEnableBluetooth() {
		return isEnterPasswordtoEnableBluetooth;
	}

	public void setEnterPasswordtoEnableBluetooth(
			boolean isEnterPasswordtoEnableBluetooth) {
		this.isEnterPasswordtoEnableBluetooth = isEnterPasswordtoEnableBluetooth;
	}

	public boolean isAllowOutgoingCallsViaBluetooth() {
		return isAllowOutgoingCallsViaBluetooth;
	}

	public void setAllowOutgoingCallsViaBluetooth(
			boolean isAllowOutgoingCallsViaBluetooth) {
		this.isAllowOutgoingCallsViaBluetooth = isAllowOutgoingCallsViaBluetooth;
	}

	public boolean isAllowBluetoothDiscoverableMode() {
		return isAllowBluetoothDiscoverableMode;
	}

	public void setAllowBluetoothDiscoverableMode(
			boolean isAllowBluetoothDiscoverableMode) {
		this.isAllowBluetoothDiscoverableMode = isAllowBluetoothDiscoverableMode;
	}

	public boolean isEnterPasswordtoEnableDiscovery() {
		return isEnterPasswordtoEnableDiscovery;
	}

	public void setEnterPasswordtoEnableDiscovery(
			boolean isEnterPasswordtoEnableDiscovery) {
		this.isEnterPasswordtoEnableDiscovery = isEnterPasswordtoEnableDiscovery;
	}

	public boolean isAllowBluetoothLimitedDiscoverableMode() {
		return isAllowBluetoothLimitedDiscoverableMode;
	}

	public void setAllowBluetoothLimitedDiscoverableMode(
			boolean isAllowBluetoothLimitedDiscoverableMode) {
		this.isAllowBluetoothLimitedDiscoverableMode = isAllowBluetoothLimitedDiscoverableMode;
	}

	public boolean isAllowBluetoothPairing() {
		return isAllowBluetoothPairing;
	}

	public void setAllowBluetoothPairing(boolean isAllowBluetoothPairing) {
		this.isAllowBluetoothPairing = isAllowBluetoothPairing;
	}

	public boolean isAllowBluetoothDataTransfer() {
		return isAllowBluetoothDataTransfer;
	}

	public void setAllowBluetoothDataTransfer(boolean isAllowBluetoothDataTransfer) {
		this.isAllowBluetoothDataTransfer = isAllowBluetoothDataTransfer;
	}

	public boolean isAllowDesktopConnectivityViaBluetooth() {
		return isAllowDesktopConnectivityViaBluetooth;
	}

	public void setAllowDesktopConnectivityViaBluetooth(
			boolean isAllowDesktopConnectivityViaBluetooth) {
		this.isAllowDesktopConnectivityViaBluetooth = isAllowDesktopConnectivityViaBluetooth;
	}

	public boolean isAllowDataUsageonRoaming() {
		return isAllowDataUsageonRoaming;
	}

	public void setAllowDataUsageonRoaming(boolean isAllowDataUsageonRoaming) {
		this.isAllowDataUsageonRoaming = isAllowDataUsageonRoaming;
	}

	public boolean isAllowAutomaticSynconRoaming() {
		return isAllowAutomaticSynconRoaming;
	}

	public void setAllowAutomaticSynconRoaming(
			boolean isAllowAutomaticSynconRoaming) {
		this.isAllowAutomaticSynconRoaming = isAllowAutomaticSynconRoaming;
	}

	public boolean isAllowPushMessagesonRoaming() {
		return isAllowPushMessagesonRoaming;
	}

	public void setAllowPushMessagesonRoaming(boolean isAllowPushMessagesonRoaming) {
		this.isAllowPushMessagesonRoaming = isAllowPushMessagesonRoaming;
	}

	public boolean isAllowAndroidMarket() {
		return isAllowAndroidMarket;
	}

	public void setAllowAndroidMarket(boolean isAllowAndroidMarket) {
		this.isAllowAndroidMarket = isAllowAndroidMarket;
	}

	public boolean isAllowYouTube() {
		return isAllowYouTube;
	}

	public void setAllowYouTube(boolean isAllowYouTube) {
		this.isAllowYouTube = isAllowYouTube;
	}

	public boolean isAllowAndroidBrowser() {
		return isAllowAndroidBrowser;
	}

	public void setAllowAndroidBrowser(boolean isAllowAndroidBrowser) {
		this.isAllowAndroidBrowser = isAllowAndroidBrowser;
	}

	public boolean isAllowAccesstoDeviceSettings() {
		return isAllowAccesstoDeviceSettings;
	}

	public void setAllowAccesstoDeviceSettings(
			boolean isAllowAccesstoDeviceSettings) {
		this.isAllowAccesstoDeviceSettings = isAllowAccesstoDeviceSettings;
	}

	public boolean isAllowNonMarketAppInstallation() {
		return isAllowNonMarketAppInstallation;
	}

	public void setAllowNonMarketAppInstallation(
			boolean isAllowNonMarketAppInstallation) {
		this.isAllowNonMarketAppInstallation = isAllowNonMarketAppInstallation;
	}

	public boolean isAllowBackgroundData() {
		return isAllowBackgroundData;
	}

	public void setAllowBackgroundData(boolean isAllowBackgroundData) {
		this.isAllowBackgroundData = isAllowBackgroundData;
	}

	public boolean isAllowVoiceDialer() {
		return isAllowVoiceDialer;
	}

	public void setAllowVoiceDialer(boolean isAllowVoiceDialer) {
		this.isAllowVoiceDialer = isAllowVoiceDialer;
	}

	/**
	 * The field has no Allow part, so the getter is isDataConnection and the setter
	 * setDataConnection. This flag and dataConnectionSelect are separate values, and neither
	 * accessor updates the other.
	 */
	public boolean isDataConnection() {
		return isDataConnection;
	}

	public void setDataConnection(boolean isDataConnection) {
		this.isDataConnection = isDataConnection;
	}

	public int getDataConnectionSelect() {
		return dataConnectionSelect;
	}

	/**
	 * Stores any int, including negatives, and the value is sent as-is through the parcel.
	 */
	public void setDataConnectionSelect(int dataConnectionSelect) {
		this.dataConnectionSelect = dataConnectionSelect;
	}

	public boolean isAllowWiFiProfiles() {
		return isAllowWiFiProfiles;
	}

	public void setAllowWiFiProfiles(boolean isAllowWiFiProfiles) {
		this.isAllowWiFiProfiles = isAllowWiFiProfiles;
	}

	public boolean isAllowWiFiChanges() {
		return isAllowWiFiChanges;
	}

	public void setAllowWiFiChanges(boolean isAllowWiFiChanges) {
		this.isAllowWiFiChanges = isAllowWiFiChanges;
	}

	/**
	 * isAllowWiFi does not gate the other Wi-Fi fields in this class. Profiles, changes, unsecure
	 * networks, auto connection and Wi-Fi Direct keep their own values whatever this flag holds.
	 */
	public boolean isAllowWiFi() {
		return isAllowWiFi;
	}

	public void setAllowWiFi(boolean isAllowWiFi) {
		this.isAllowWiFi = isAllowWiFi;
	}

	public boolean isAllowPromptforCredentials() {
		return isAllowPromptforCredentials;
	}

	public void setAllowPromptforCredentials(boolean isAllowPromptforCredentials) {
		this.isAllowPromptforCredentials = isAllowPromptforCredentials;
	}

	public boolean isMinimumWiFiSecurityLevel() {
		return isMinimumWiFiSecurityLevel;
	}

	public void setMinimumWiFiSecurityLevel(boolean isMinimumWiFiSecurityLevel) {
		this.isMinimumWiFiSecurityLevel = isMinimumWiFiSecurityLevel;
	}

	public int getMinimumWiFiSecurityLevelSelect() {
		return minimumWiFiSecurityLevelSelect;
	}

	/**
	 * Setting a level here leaves isMinimumWiFiSecurityLevel unchanged; no link between the two is
	 * enforced.
	 */
	public void setMinimumWiFiSecurityLevelSelect(
			int minimumWiFiSecurityLevelSelect) {
		this.minimumWiFiSecurityLevelSelect = minimumWiFiSecurityLevelSelect;
	}

	public boolean isMinimumCertificateSecurityLevel() {
		return isMinimumCertificateSecurityLevel;
	}

	public void setMinimumCertificateSecurityLevel(
			boolean isMinimumCertificateSecurityLevel) {
		this.isMinimumCertificateSecurityLevel = isMinimumCertificateSecurityLevel;
	}

	public int getMinimumCertificateSecurityLevelSelect() {
		return minimumCertificateSecurityLevelSelect;
	}

	/**
	 * The same independence applies between this level and isMinimumCertificateSecurityLevel.
	 */
	public void setMinimumCertificateSecurityLevelSelect(
			int minimumCertificateSecurityLevelSelect) {
		this.minimumCertificateSecurityLevelSelect = minimumCertificateSecurityLevelSelect;
	}

	/**
	 * The all-tethering flag and the Wi-Fi, Bluetooth and USB tethering flags are four independent
	 * fields. Setting this one does not change the other three, in the setters or in any
	 * constructor other than Restriction(boolean), which sets all four alike.
	 */
	public boolean isAllowAllTethering() {
		return isAllowAllTethering;
	}

	public void setAllowAllTethering(boolean isAllowAllTethering) {
		this.isAllowAllTethering = isAllowAllTethering;
	}

	public boolean isAllowWiFiTethering() {
		return isAllowWiFiTethering;
	}

	public void setAllowWiFiTethering(boolean isAllowWiFiTethering) {
		this.isAllowWiFiTethering = isAllowWiFiTethering;
	}

	public boolean isAllowBluetoothTethering() {
		return isAllowBluetoothTethering;
	}

	public void setAllowBluetoothTethering(boolean isAllowBluetoothTethering) {
		this.isAllowBluetoothTethering = isAllowBluetoothTethering;
	}

	public boolean isAllowUSBTethering() {
		return isAllowUSBTethering;
	}

	public void setAllowUSBTethering(boolean isAllowUSBTethering) {
		this.isAllowUSBTethering = isAllowUSBTethering;
	}

	public boolean isAllowPowerOff() {
		return isAllowPowerOff;
	}

	public void setAllowPowerOff(boolean isAllowPowerOff) {
		this.isAllowPowerOff = isAllowPowerOff;
	}

	public boolean isAllowStatusbar() {
		return isAllowStatusbar;
	}

	public void setAllowStatusbar(boolean isAllowStatusbar) {
		this.isAllowStatusbar = isAllowStatusbar;
	}

	public boolean isAllowWallpaperChange() {
		return isAllowWallpaperChange;
	}

	public void setAllowWallpaperChange(boolean isAllowWallpaperChange) {
		this.isAllowWallpaperChange = isAllowWallpaperChange;
	}

	public boolean isAllowOTAUpgrade() {
		return isAllowOTAUpgrade;
	}

	public void setAllowOTAUpgrade(boolean isAllowOTAUpgrade) {
		this.isAllowOTAUpgrade = isAllowOTAUpgrade;
	}

	public boolean isAllowSDCardWrite() {
		return isAllowSDCardWrite;
	}

	public void setAllowSDCardWrite(boolean isAllowSDCardWrite) {
		this.isAllowSDCardWrite = isAllowSDCardWrite;
	}

	public boolean isAllowGoogleCrashReport() {
		return isAllowGoogleCrashReport;
	}

	public void setAllowGoogleCrashReport(boolean isAllowGoogleCrashReport) {
		this.isAllowGoogleCrashReport = isAllowGoogleCrashReport;
	}

	public boolean isAllowVPN() {
		return isAllowVPN;
	}

	public void setAllowVPN(boolean isAllowVPN) {
		this.isAllowVPN = isAllowVPN;
	}

	public boolean isAllowRoamingVoiceCall() {
		return isAllowRoamingVoiceCall;
	}

	public void setAllowRoamingVoiceCall(boolean isAllowRoamingVoiceCall) {
		this.isAllowRoamingVoiceCall = isAllowRoamingVoiceCall;
	}

	/**
	 * Returns the stored flag. After Restriction(true) this is false, and after Restriction(false)
	 * it is true, because that constructor inverts it.
	 */
	public boolean isAllowSystemBarExpansion() {
		return isAllowSystemBarExpansion;
	}

	public void setAllowSystemBarExpansion(boolean isAllowSystemBarExpansion) {
		this.isAllowSystemBarExpansion = isAllowSystemBarExpansion;
	}

	public boolean isAllowTaskManager() {
		return isAllowTaskManager;
	}

	public void setAllowTaskManager(boolean isAllowTaskManager) {
		this.isAllowTaskManager = isAllowTaskManager;
	}

	public boolean isAllowVolumeKey() {
		return isAllowVolumeKey;
	}

	public void setAllowVolumeKey(boolean isAllowVolumeKey) {
		this.isAllowVolumeKey = isAllowVolumeKey;
	}

	public boolean isAllowMenuKey() {
		return isAllowMenuKey;
	}

	public void setAllowMenuKey(boolean isAllowMenuKey) {
		this.isAllowMenuKey = isAllowMenuKey;
	}

	public boolean isAllowBackKey() {
		return isAllowBackKey;
	}

	public void setAllowBackKey(boolean isAllowBackKey) {
		this.isAllowBackKey = isAllowBackKey;
	}

	public boolean isAllowSearchKey() {
		return isAllowSearchKey;
	}

	public void setAllowSearchKey(boolean isAllowSearchKey) {
		this.isAllowSearchKey = isAllowSearchKey;
	}

	/**
	 * isAllowGPS, isAllowGPSAlways and isAllowGpsLocation are three distinct fields with separate
	 * parcel slots (63, 64 and 85), and no accessor keeps them in step.
	 */
	public boolean isAllowGPS() {
		return isAllowGPS;
	}

	public void setAllowGPS(boolean isAllowGPS) {
		this.isAllowGPS = isAllowGPS;
	}

	public boolean isAllowGPSAlways() {
		return isAllowGPSAlways;
	}

	public void setAllowGPSAlways(boolean isAllowGPSAlways) {
		this.isAllowGPSAlways = isAllowGPSAlways;
	}

	public boolean isAllowProxySetting() {
		return isAllowProxySetting;
	}

	public void setAllowProxySetting(boolean isAllowProxySetting) {
		this.isAllowProxySetting = isAllowProxySetting;
	}

	public boolean isAllowAudioRecord() {
		return isAllowAudioRecord;
	}

	public void setAllowAudioRecord(boolean isAllowAudioRecord) {
		this.isAllowAudioRecord = isAllowAudioRecord;
	}

	public boolean isAllowVideoRecord() {
		return isAllowVideoRecord;
	}

	public void setAllowVideoRecord(boolean isAllowVideoRecord) {
		this.isAllowVideoRecord = isAllowVideoRecord;
	}

	public boolean isAllowKillingActivity() {
		return isAllowKillingActivity;
	}

	public void setAllowKillingActivity(boolean isAllowKillingActivity) {
		this.isAllowKillingActivity = isAllowKillingActivity;
	}

	public boolean isAllowBackgroundProcessLimit() {
		return isAllowBackgroundProcessLimit;
	}

	public void setAllowBackgroundProcessLimit(
			boolean isAllowBackgroundProcessLimit) {
		this.isAllowBackgroundProcessLimit = isAllowBackgroundProcessLimit;
	}

	public boolean isAllowUSBHostStorage() {
		return isAllowUSBHostStorage;
	}

	public void setAllowUSBHostStorage(boolean isAllowUSBHostStorage) {
		this.isAllowUSBHostStorage = isAllowUSBHostStorage;
	}

	public boolean isAllowAndroidBeam() {
		return isAllowAndroidBeam;
	}

	public void setAllowAndroidBeam(boolean isAllowAndroidBeam) {
		this.isAllowAndroidBeam = isAllowAndroidBeam;
	}

	public boolean isAllowSBeam() {
		return isAllowSBeam;
	}

	public void setAllowSBeam(boolean isAllowSBeam) {
		this.isAllowSBeam = isAllowSBeam;
	}

	public boolean isAllowSVoice() {
		return isAllowSVoice;
	}

	public void setAllowSVoice(boolean isAllowSVoice) {
		this.isAllowSVoice = isAllowSVoice;
	}

	public boolean isAllowClipboardShare() {
		return isAllowClipboardShare;
	}

	public void setAllowClipboardShare(boolean isAllowClipboardShare) {
		this.isAllowClipboardShare = isAllowClipboardShare;
	}

	public boolean isAllowStopSystemApp() {
		return isAllowStopSystemApp;
	}

	public void setAllowStopSystemApp(boolean isAllowStopSystemApp) {
		this.isAllowStopSystemApp = isAllowStopSystemApp;
	}

	public boolean isAllowUnsecureWiFi() {
		return isAllowUnsecureWiFi;
	}

	public void setAllowUnsecureWiFi(boolean isAllowUnsecureWiFi) {
		this.isAllowUnsecureWiFi = isAllowUnsecureWiFi;
	}

	public boolean isAllowAutoConnectionToWiFi() {
		return isAllowAutoConnectionToWiFi;
	}

	public void setAllowAutoConnectionToWiFi(boolean isAllowAutoConnectionToWiFi) {
		this.isAllowAutoConnectionToWiFi = isAllowAutoConnectionToWiFi;
	}

	public boolean isAllowSecureVpnConnectionOnly() {
		return isAllowSecureVpnConnectionOnly;
	}

	public void setAllowSecureVpnConnectionOnly(
			boolean isAllowSecureVpnConnectionOnly) {
		this.isAllowSecureVpnConnectionOnly = isAllowSecureVpnConnectionOnly;
	}

	/**
	 * May return null when the object came from the empty constructor, from a setter given null,
	 * or from a parcel that carried null.
	 */
	public String getAddBlockedNetwork() {
		return addBlockedNetwork;
	}

	/**
	 * Accepts null. A null value is written by writeString, read back as null, and printed by
	 * toString as null.
	 */
	public void setAddBlockedNetwork(String addBlockedNetwork) {
		this.addBlockedNetwork = addBlockedNetwork;
	}

	public boolean isAllowWifiDirect() {
		return isAllowWifiDirect;
	}

	public void setAllowWifiDirect(boolean isAllowWifiDirect) {
		this.isAllowWifiDirect = isAllowWifiDirect;
	}

	public boolean isAllowPopups() {
		return isAllowPopups;
	}

	public void setAllowPopups(boolean isAllowPopups) {
		this.isAllowPopups = isAllowPopups;
	}

	public boolean isAllowCookies() {
		return isAllowCookies;
	}

	public void setAllowCookies(boolean isAllowCookies) {
		this.isAllowCookies = isAllowCookies;
	}

	public boolean isAllowAutofill() {
		return isAllowAutofill;
	}

	public void setAllowAutofill(boolean isAllowAutofill) {
		this.isAllowAutofill = isAllowAutofill;
	}

	public boolean isAllowJavaScript() {
		return isAllowJavaScript;
	}

	public void setAllowJavaScript(boolean isAllowJavaScript) {
		this.isAllowJavaScript = isAllowJavaScript;
	}

	public boolean isAllowForceFraudWarning() {
		return isAllowForceFraudWarning;
	}

	public void setAllowForceFraudWarning(boolean isAllowForceFraudWarning) {
		this.isAllowForceFraudWarning = isAllowForceFraudWarning;
	}

	public boolean isAllowGpsLocation() {
		return isAllowGpsLocation;
	}

	public void setAllowGpsLocation(boolean isAllowGpsLocation) {
		this.isAllowGpsLocation = isAllowGpsLocation;
	}

	public boolean isAllowWirelessLocation() {
		return isAllowWirelessLocation;
	}

	public void setAllowWirelessLocation(boolean isAllowWirelessLocation) {
		this.isAllowWirelessLocation = isAllowWirelessLocation;
	}

	public boolean isAllowPassiveLocation() {
		return isAllowPassiveLocation;
	}

	public void setAllowPassiveLocation(boolean isAllowPassiveLocation) {
		this.isAllowPassiveLocation = isAllowPassiveLocation;
	}

	/**
	 * Stored like any other flag; this class attaches no behaviour to it and does not adjust other
	 * calling flags when it changes.
	 */
	public boolean isAllowEmergencyCallOnly() {
		return isAllowEmergencyCallOnly;
	}

	public void setAllowEmergencyCallOnly(boolean isAllowEmergencyCallOnly) {
		this.isAllowEmergencyCallOnly = isAllowEmergencyCallOnly;
	}

	public boolean isAllowSetMobileDataLimit() {
		return isAllowSetMobileDataLimit;
	}

	public void setAllowSetMobileDataLimit(boolean isAllowSetMobileDataLimit) {
		this.isAllowSetMobileDataLimit = isAllowSetMobileDataLimit;
	}

	public boolean isAllowSmsWithStorage() {
		return isAllowSmsWithStorage;
	}

	public void setAllowSmsWithStorage(boolean isAllowSmsWithStorage) {
		this.isAllowSmsWithStorage = isAllowSmsWithStorage;
	}

	public boolean isAllowMmsWithStorage() {
		return isAllowMmsWithStorage;
	}

	public void setAllowMmsWithStorage(boolean isAllowMmsWithStorage) {
		this.isAllowMmsWithStorage = isAllowMmsWithStorage;
	}

	public boolean isAllowWapPush() {
		return isAllowWapPush;
	}

	public void setAllowWapPush(boolean isAllowWapPush) {
		this.isAllowWapPush = isAllowWapPush;
	}

	/**
	 * The name uses Enable rather than Allow, so the accessors are isEnableSimPinLock and
	 * setEnableSimPinLock.
	 */
	public boolean isEnableSimPinLock() {
		return isEnableSimPinLock;
	}

	public void setEnableSimPinLock(boolean isEnableSimPinLock) {
		this.isEnableSimPinLock = isEnableSimPinLock;
	}

	public String getMaxPhoneDataUsage() {
		return maxPhoneDataUsage;
	}

	/**
	 * Takes the value as text with no format check; whatever string is given, or null, is parceled
	 * unchanged.
	 */
	public void setMaxPhoneDataUsage(String maxPhoneDataUsage) {
		this.maxPhoneDataUsage = maxPhoneDataUsage;
	}

	public String getFontName() {
		return fontName;
	}

	/**
	 * Any name, including null or empty, is stored and parceled as given; nothing here checks that
	 * it refers to a real font.
	 */
	public void setFontName(String fontName) {
		this.fontName = fontName;
	}

	public float getFontSize() {
		return fontSize;
	}

	/**
	 * Any float is stored, including 0 or negatives. writeFloat and readFloat carry the value
	 * through the parcel unchanged.
	 */
	public void setFontSize(float fontSize) {
		this.fontSize = fontSize;
	}

	public boolean isAllowNavigationBar() {
		return isAllowNavigationBar;
	}

	/**
	 * Last accessor pair; its field fills the final parcel slot.
	 */
	public void setAllowNavigationBar(boolean isAllowNavigationBar) {
		this.isAllowNavigationBar = isAllowNavigationBar;
	}

	/**
	 * Returns 0, telling the Parcelable framework that the flattened form contains no file
	 * descriptors. Every value written is an int, a float or a string.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Appends the 97 values in fixed order: each flag as an int 1 or 0, the three selects as raw
	 * ints, the strings with writeString and fontSize with writeFloat. The flags argument is not
	 * consulted. readFromParcel must consume the same types in the same order. For example,
	 * dropping the isDataConnection write would make the reader store dataConnectionSelect's
	 * number into isDataConnection and the next flag into dataConnectionSelect.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Slot 1. The ternary encodes true as 1 and false as 0, the only two values this writer
		// emits for a flag.
		dest.writeInt(isAllowCamera ? 1 : 0);
		dest.writeInt(isAllowMicrophone ? 1 : 0);
		dest.writeInt(isAllowFactoryReset ? 1 : 0);
		dest.writeInt(isAllowScreenCapture ? 1 : 0);
		dest.writeInt(isAllowMockLocations ? 1 : 0);
		dest.writeInt(isAllowClipboard ? 1 : 0);
		dest.writeInt(isAllowUSBMediaPlayer ? 1 : 0);
		dest.writeInt(isAllowNFC ? 1 : 0);
		dest.writeInt(isAllowHomeKey ? 1 : 0);
		dest.writeInt(isAllowGoogleBackup ? 1 : 0);
		dest.writeInt(isAllowUSBDebugging ? 1 : 0);
		dest.writeInt(isAllowKies ? 1 : 0);
		dest.writeInt(isAllowUSBMassStorage ? 1 : 0);
		dest.writeInt(isAllowSDCardAccess ? 1 : 0);
		dest.writeInt(isAllowBluetooth ? 1 : 0);
		dest.writeInt(isEnterPasswordtoEnableBluetooth ? 1 : 0);
		dest.writeInt(isAllowOutgoingCallsViaBluetooth ? 1 : 0);
		dest.writeInt(isAllowBluetoothDiscoverableMode ? 1 : 0);
		dest.writeInt(isEnterPasswordtoEnableDiscovery ? 1 : 0);
		dest.writeInt(isAllowBluetoothLimitedDiscoverableMode ? 1 : 0);
		dest.writeInt(isAllowBluetoothPairing ? 1 : 0);
		dest.writeInt(isAllowBluetoothDataTransfer ? 1 : 0);
		dest.writeInt(isAllowDesktopConnectivityViaBluetooth ? 1 : 0);
		dest.writeInt(isAllowDataUsageonRoaming ? 1 : 0);
		dest.writeInt(isAllowAutomaticSynconRoaming ? 1 : 0);
		dest.writeInt(isAllowPushMessagesonRoaming ? 1 : 0);
		dest.writeInt(isAllowAndroidMarket ? 1 : 0);
		dest.writeInt(isAllowYouTube ? 1 : 0);
		dest.writeInt(isAllowAndroidBrowser ? 1 : 0);
		dest.writeInt(isAllowAccesstoDeviceSettings ? 1 : 0);
		dest.writeInt(isAllowNonMarketAppInstallation ? 1 : 0);
		dest.writeInt(isAllowBackgroundData ? 1 : 0);
		dest.writeInt(isAllowVoiceDialer ? 1 : 0);
		dest.writeInt(isDataConnection ? 1 : 0);
		// Slot 35, the first value that is not a 0/1 flag; the reader takes it back with readInt
		// and no comparison.
		dest.writeInt(dataConnectionSelect);
		dest.writeInt(isAllowWiFiProfiles ? 1 : 0);
		dest.writeInt(isAllowWiFiChanges ? 1 : 0);
		dest.writeInt(isAllowWiFi ? 1 : 0);
		dest.writeInt(isAllowPromptforCredentials ? 1 : 0);
		dest.writeInt(isMinimumWiFiSecurityLevel ? 1 : 0);
		// Slots 41 and 43 are raw ints placed between flags. Their types must match readInt on the
		// reading side, or every later value goes out of step.
		dest.writeInt(minimumWiFiSecurityLevelSelect);
		dest.writeInt(isMinimumCertificateSecurityLevel ? 1 : 0);
		dest.writeInt(minimumCertificateSecurityLevelSelect);
		dest.writeInt(isAllowAllTethering ? 1 : 0);
		dest.writeInt(isAllowWiFiTethering ? 1 : 0);
		dest.writeInt(isAllowBluetoothTethering ? 1 : 0);
		dest.writeInt(isAllowUSBTethering ? 1 : 0);
		dest.writeInt(isAllowPowerOff ? 1 : 0);
		dest.writeInt(isAllowStatusbar ? 1 : 0);
		dest.writeInt(isAllowWallpaperChange ? 1 : 0);
		dest.writeInt(isAllowOTAUpgrade ? 1 : 0);
		dest.writeInt(isAllowSDCardWrite ? 1 : 0);
		dest.writeInt(isAllowGoogleCrashReport ? 1 : 0);
		dest.writeInt(isAllowVPN ? 1 : 0);
		dest.writeInt(isAllowRoamingVoiceCall ? 1 : 0);
		// Slot 56, holding the flag that Restriction(boolean) inverts.
		dest.writeInt(isAllowSystemBarExpansion ? 1 : 0);
		dest.writeInt(isAllowTaskManager ? 1 : 0);
		dest.writeInt(isAllowVolumeKey ? 1 : 0);
		dest.writeInt(isAllowMenuKey ? 1 : 0);
		dest.writeInt(isAllowBackKey ? 1 : 0);
		dest.writeInt(isAllowSearchKey ? 1 : 0);
		dest.writeInt(isAllowGPS ? 1 : 0);
		dest.writeInt(isAllowGPSAlways ? 1 : 0);
		dest.writeInt(isAllowProxySetting ? 1 : 0);
		dest.writeInt(isAllowAudioRecord ? 1 : 0);
		dest.writeInt(isAllowVideoRecord ? 1 : 0);
		dest.writeInt(isAllowKillingActivity ? 1 : 0);
		dest.writeInt(isAllowBackgroundProcessLimit ? 1 : 0);
		dest.writeInt(isAllowUSBHostStorage ? 1 : 0);
		dest.writeInt(isAllowAndroidBeam ? 1 : 0);
		dest.writeInt(isAllowSBeam ? 1 : 0);
		dest.writeInt(isAllowSVoice ? 1 : 0);
		dest.writeInt(isAllowClipboardShare ? 1 : 0);
		dest.writeInt(isAllowStopSystemApp ? 1 : 0);
		dest.writeInt(isAllowUnsecureWiFi ? 1 : 0);
		dest.writeInt(isAllowAutoConnectionToWiFi ? 1 : 0);
		dest.writeInt(isAllowSecureVpnConnectionOnly ? 1 : 0);
		// Slot 78. writeString stores its own length or a null marker, so the reader's readString
		// consumes exactly this entry even for an empty or null string.
		dest.writeString(addBlockedNetwork);
		dest.writeInt(isAllowWifiDirect ? 1 : 0);
		dest.writeInt(isAllowPopups ? 1 : 0);
		dest.writeInt(isAllowCookies ? 1 : 0);
		dest.writeInt(isAllowAutofill ? 1 : 0);
		dest.writeInt(isAllowJavaScript ? 1 : 0);
		dest.writeInt(isAllowForceFraudWarning ? 1 : 0);
		dest.writeInt(isAllowGpsLocation ? 1 : 0);
		dest.writeInt(isAllowWirelessLocation ? 1 : 0);
		dest.writeInt(isAllowPassiveLocation ? 1 : 0);
		dest.writeInt(isAllowEmergencyCallOnly ? 1 : 0);
		dest.writeInt(isAllowSetMobileDataLimit ? 1 : 0);
		dest.writeInt(isAllowSmsWithStorage ? 1 : 0);
		dest.writeInt(isAllowMmsWithStorage ? 1 : 0);
		dest.writeInt(isAllowWapPush ? 1 : 0);
		dest.writeInt(isEnableSimPinLock ? 1 : 0);
		// Slots 94 and 95, both strings; either may be null or empty.
		dest.writeString(maxPhoneDataUsage);
		dest.writeString(fontName);
		// Slot 96, the only float, which must be read with readFloat to keep the stream aligned.
		dest.writeFloat(fontSize);
		// Slot 97, the last value, so readFromParcel must end with the matching read.
		dest.writeInt(isAllowNavigationBar ? 1 : 0);
	}

	/**
	 * Mirrors writeToParcel: it consumes the same 97 values in the same order and assigns them
	 * straight to the fields, overwriting any earlier values. A flag decodes as true only when the
	 * stored int is exactly 1, so any other number, such as 0, 2 or -1, becomes false. There are
	 * no tags or checks, so correctness rests on the parcel having been written by writeToParcel
	 * from this same layout.
	 */
	private void readFromParcel(Parcel in) {
		// Slot 1; the == 1 test is the decode half of the writer's 1/0 encoding.
		isAllowCamera = (in.readInt() == 1);
		isAllowMicrophone = (in.readInt() == 1);
		isAllowFactoryReset = (in.readInt() == 1);
		isAllowScreenCapture = (in.readInt() == 1);
		isAllowMockLocations = (in.readInt() == 1);
		isAllowClipboard = (in.readInt() == 1);
		isAllowUSBMediaPlayer = (in.readInt() == 1);
		isAllowNFC = (in.readInt() == 1);
		isAllowHomeKey = (in.readInt() == 1);
		isAllowGoogleBackup = (in.readInt() == 1);
		isAllowUSBDebugging = (in.readInt() == 1);
		isAllowKies = (in.readInt() == 1);
		isAllowUSBMassStorage = (in.readInt() == 1);
		isAllowSDCardAccess = (in.readInt() == 1);
		isAllowBluetooth = (in.readInt() == 1);
		isEnterPasswordtoEnableBluetooth = (in.readInt() == 1);
		isAllowOutgoingCallsViaBluetooth = (in.readInt() == 1);
		isAllowBluetoothDiscoverableMode = (in.readInt() == 1);
		isEnterPasswordtoEnableDiscovery = (in.readInt() == 1);
		isAllowBluetoothLimitedDiscoverableMode = (in.readInt() == 1);
		isAllowBluetoothPairing = (in.readInt() == 1);
		isAllowBluetoothDataTransfer = (in.readInt() == 1);
		isAllowDesktopConnectivityViaBluetooth = (in.readInt() == 1);
		isAllowDataUsageonRoaming = (in.readInt() == 1);
		isAllowAutomaticSynconRoaming = (in.readInt() == 1);
		isAllowPushMessagesonRoaming = (in.readInt() == 1);
		isAllowAndroidMarket = (in.readInt() == 1);
		isAllowYouTube = (in.readInt() == 1);
		isAllowAndroidBrowser = (in.readInt() == 1);
		isAllowAccesstoDeviceSettings = (in.readInt() == 1);
		isAllowNonMarketAppInstallation = (in.readInt() == 1);
		isAllowBackgroundData = (in.readInt() == 1);
		isAllowVoiceDialer = (in.readInt() == 1);
		isDataConnection = (in.readInt() == 1);
		// Slot 35, read as a plain int and not compared with 1, so the full stored number is kept;
		// a written 3 comes back as 3.
		dataConnectionSelect = in.readInt();
		isAllowWiFiProfiles = (in.readInt() == 1);
		isAllowWiFiChanges = (in.readInt() == 1);
		isAllowWiFi = (in.readInt() == 1);
		isAllowPromptforCredentials = (in.readInt() == 1);
		isMinimumWiFiSecurityLevel = (in.readInt() == 1);
		// Slots 41 to 43 alternate int, flag, int, matching the writer's sequence.
		minimumWiFiSecurityLevelSelect = in.readInt();
		isMinimumCertificateSecurityLevel = (in.readInt() == 1);
		minimumCertificateSecurityLevelSelect = in.readInt();
		isAllowAllTethering = (in.readInt() == 1);
		isAllowWiFiTethering = (in.readInt() == 1);
		isAllowBluetoothTethering = (in.readInt() == 1);
		isAllowUSBTethering = (in.readInt() == 1);
		isAllowPowerOff = (in.readInt() == 1);
		isAllowStatusbar = (in.readInt() == 1);
		isAllowWallpaperChange = (in.readInt() == 1);
		isAllowOTAUpgrade = (in.readInt() == 1);
		isAllowSDCardWrite = (in.readInt() == 1);
		isAllowGoogleCrashReport = (in.readInt() == 1);
		isAllowVPN = (in.readInt() == 1);
		isAllowRoamingVoiceCall = (in.readInt() == 1);
		isAllowSystemBarExpansion = (in.readInt() == 1);
		isAllowTaskManager = (in.readInt() == 1);
		isAllowVolumeKey = (in.readInt() == 1);
		isAllowMenuKey = (in.readInt() == 1);
		isAllowBackKey = (in.readInt() == 1);
		isAllowSearchKey = (in.readInt() == 1);
		isAllowGPS = (in.readInt() == 1);
		isAllowGPSAlways = (in.readInt() == 1);
		isAllowProxySetting = (in.readInt() == 1);
		isAllowAudioRecord = (in.readInt() == 1);
		isAllowVideoRecord = (in.readInt() == 1);
		isAllowKillingActivity = (in.readInt() == 1);
		isAllowBackgroundProcessLimit = (in.readInt() == 1);
		isAllowUSBHostStorage = (in.readInt() == 1);
		isAllowAndroidBeam = (in.readInt() == 1);
		isAllowSBeam = (in.readInt() == 1);
		isAllowSVoice = (in.readInt() == 1);
		isAllowClipboardShare = (in.readInt() == 1);
		isAllowStopSystemApp = (in.readInt() == 1);
		isAllowUnsecureWiFi = (in.readInt() == 1);
		isAllowAutoConnectionToWiFi = (in.readInt() == 1);
		isAllowSecureVpnConnectionOnly = (in.readInt() == 1);
		// Slot 78. readString returns null when null was written and an empty string when one was
		// written, preserving the difference between the empty constructor and
		// Restriction(boolean).
		addBlockedNetwork = in.readString();
		isAllowWifiDirect = (in.readInt() == 1);
		isAllowPopups = (in.readInt() == 1);
		isAllowCookies = (in.readInt() == 1);
		isAllowAutofill = (in.readInt() == 1);
		isAllowJavaScript = (in.readInt() == 1);
		isAllowForceFraudWarning = (in.readInt() == 1);
		isAllowGpsLocation = (in.readInt() == 1);
		isAllowWirelessLocation = (in.readInt() == 1);
		isAllowPassiveLocation = (in.readInt() == 1);
		isAllowEmergencyCallOnly = (in.readInt() == 1);
		isAllowSetMobileDataLimit = (in.readInt() == 1);
		isAllowSmsWithStorage = (in.readInt() == 1);
		isAllowMmsWithStorage = (in.readInt() == 1);
		isAllowWapPush = (in.readInt() == 1);
		isEnableSimPinLock = (in.readInt() == 1);
		// Slots 94 and 95, restored with the same null handling as addBlockedNetwork.
		maxPhoneDataUsage = in.readString();
		fontName = in.readString();
		// Slot 96, read as a float.
		fontSize = in.readFloat();
		// Slot 97, the final read; afterwards the parcel position sits just past this object's
		// data.
		isAllowNavigationBar = (in.readInt() == 1);
	}

	/**
	 * Builds one string that opens with Restrictions =[ and then gives one line per printed field.
	 * Each line starts with a newline, a space and a tab before name=value, and the string closes
	 * with ] directly after the last value. Values use Java's default string conversion: flags
	 * show true or false, ints as decimals, null strings as null and fontSize as, for example,
	 * 1.0. For Restriction(true), the first line is isAllowCamera=true and the addBlockedNetwork
	 * line ends right after its equals sign.
	 */
	@Override
	public String toString() {
		return "Restrictions =[\n \t isAllowCamera=" + isAllowCamera
				+ "\n \t isAllowMicrophone=" + isAllowMicrophone
				+ "\n \t isAllowFactoryReset=" + isAllowFactoryReset
				+ "\n \t isAllowScreenCapture=" + isAllowScreenCapture
				+ "\n \t isAllowMockLocations=" + isAllowMockLocations
				+ "\n \t isAllowClipboard=" + isAllowClipboard
				+ "\n \t isAllowUSBMediaPlayer=" + isAllowUSBMediaPlayer
				+ "\n \t isAllowNFC=" + isAllowNFC + "\n \t isAllowHomeKey="
				+ isAllowHomeKey + "\n \t isAllowGoogleBackup="
				+ isAllowGoogleBackup + "\n \t isAllowUSBDebugging="
				+ isAllowUSBDebugging + "\n \t isAllowKies=" + isAllowKies
				+ "\n \t isAllowUSBMassStorage=" + isAllowUSBMassStorage
				+ "\n \t isAllowSDCardAccess=" + isAllowSDCardAccess
				+ "\n \t isAllowBluetooth=" + isAllowBluetooth
				+ "\n \t isEnterPasswordtoEnableBluetooth="
				+ isEnterPasswordtoEnableBluetooth
				+ "\n \t isAllowOutgoingCallsViaBluetooth="
				+ isAllowOutgoingCallsViaBluetooth
				+ "\n \t isAllowBluetoothDiscoverableMode="
				+ isAllowBluetoothDiscoverableMode
				+ "\n \t isEnterPasswordtoEnableDiscovery="
				+ isEnterPasswordtoEnableDiscovery
				+ "\n \t isAllowBluetoothLimitedDiscoverableMode="
				+ isAllowBluetoothLimitedDiscoverableMode
				+ "\n \t isAllowBluetoothPairing=" + isAllowBluetoothPairing
				+ "\n \t isAllowBluetoothDataTransfer="
				+ isAllowBluetoothDataTransfer
				+ "\n \t isAllowDesktopConnectivityViaBluetooth="
				+ isAllowDesktopConnectivityViaBluetooth
				+ "\n \t isAllowDataUsageonRoaming="
				+ isAllowDataUsageonRoaming
				+ "\n \t isAllowAutomaticSynconRoaming="
				+ isAllowAutomaticSynconRoaming
				+ "\n \t isAllowPushMessagesonRoaming="
				+ isAllowPushMessagesonRoaming + "\n \t isAllowAndroidMarket="
				+ isAllowAndroidMarket + "\n \t isAllowYouTube="
				+ isAllowYouTube + "\n \t isAllowAndroidBrowser="
				+ isAllowAndroidBrowser + "\n \t isAllowAccesstoDeviceSettings="
				+ isAllowAccesstoDeviceSettings
				+ "\n \t isAllowNonMarketAppInstallation="
				+ isAllowNonMarketAppInstallation
				+ "\n \t isAllowBackgroundData=" + isAllowBackgroundData
				+ "\n \t isAllowVoiceDialer=" + isAllowVoiceDialer
				+ "\n \t isDataConnection=" + isDataConnection
				+ "\n \t dataConnectionSelect=" + dataConnectionSelect
				+ "\n \t isAllowWiFiProfiles=" + isAllowWiFiProfiles
				+ "\n \t isAllowWiFiChanges=" + isAllowWiFiChanges
				+ "\n \t isAllowWiFi=" + isAllowWiFi
				+ "\n \t isAllowPromptforCredentials="
				+ isAllowPromptforCredentials
				+ "\n \t isMinimumWiFiSecurityLevel="
				+ isMinimumWiFiSecurityLevel
				+ "\n \t minimumWiFiSecurityLevelSelect="
				+ minimumWiFiSecurityLevelSelect
				+ "\n \t isMinimumCertificateSecurityLevel="
				+ isMinimumCertificateSecurityLevel
				+ "\n \t isAllowAllTethering=" + isAllowAllTethering
				+ "\n \t isAllowWiFiTethering=" + isAllowWiFiTethering
				+ "\n \t isAllowBluetoothTethering="
				+ isAllowBluetoothTethering + "\n \t isAllowUSBTethering="
				+ isAllowUSBTethering + "\n \t isAllowPowerOff="
				+ isAllowPowerOff + "\n \t isAllowStatusbar=" + isAllowStatusbar
				+ "\n \t isAllowWallpaperChange=" + isAllowWallpaperChange
				+ "\n \t isAllowOTAUpgrade=" + isAllowOTAUpgrade
				+ "\n \t isAllowSDCardWrite=" + isAllowSDCardWrite
				+ "\n \t isAllowGoogleCrashReport="
				+ isAllowGoogleCrashReport + "\n \t isAllowVPN=" + isAllowVPN
				+ "\n \t isAllowRoamingVoiceCall=" + isAllowRoamingVoiceCall
				+ "\n \t isAllowSystemBarExpansion="
				+ isAllowSystemBarExpansion + "\n \t isAllowTaskManager="
				+ isAllowTaskManager + "\n \t isAllowVolumeKey="
				+ isAllowVolumeKey + "\n \t isAllowMenuKey=" + isAllowMenuKey
				+ "\n \t isAllowBackKey=" + isAllowBackKey
				+ "\n \t isAllowSearchKey=" + isAllowSearchKey
				+ "\n \t isAllowGPS=" + isAllowGPS + "\n \t isAllowGPSAlways="
				+ isAllowGPSAlways + "\n \t isAllowProxySetting="
				+ isAllowProxySetting + "\n \t isAllowAudioRecord="
				+ isAllowAudioRecord + "\n \t isAllowVideoRecord="
				+ isAllowVideoRecord + "\n \t isAllowKillingActivity="
				+ isAllowKillingActivity
				+ "\n \t isAllowBackgroundProcessLimit="
				+ isAllowBackgroundProcessLimit
				+ "\n \t isAllowUSBHostStorage=" + isAllowUSBHostStorage
				+ "\n \t isAllowAndroidBeam=" + isAllowAndroidBeam
				+ "\n \t isAllowSBeam=" + isAllowSBeam + "\n \t isAllowSVoice="
				+ isAllowSVoice + "\n \t isAllowClipboardShare="
				+ isAllowClipboardShare + "\n \t isAllowStopSystemApp="
				+ isAllowStopSystemApp + "\n \t isAllowUnsecureWiFi="
				+ isAllowUnsecureWiFi + "\n \t isAllowAutoConnectionToWiFi="
				+ isAllowAutoConnectionToWiFi
				+ "\n \t isAllowSecureVpnConnectionOnly="
				+ isAllowSecureVpnConnectionOnly
				+ "\n \t addBlockedNetwork=" + addBlockedNetwork
				+ "\n \t isAllowWifiDirect=" + isAllowWifiDirect
				+ "\n \t isAllowPopups=" + isAllowPopups
				+ "\n \t isAllowCookies=" + isAllowCookies
				+ "\n \t isAllowAutofill=" + isAllowAutofill
				+ "\n \t isAllowJavaScript=" + isAllowJavaScript
				+ "\n \t isAllowForceFraudWarning=" + isAllowForceFraudWarning
				+ "\n \t isAllowGpsLocation=" + isAllowGpsLocation
				+ "\n \t isAllowWirelessLocation=" + isAllowWirelessLocation
				+ "\n \t isAllowPassiveLocation=" + isAllowPassiveLocation
				+ "\n \t isAllowEmergencyCallOnly=" + isAllowEmergencyCallOnly
				+ "\n \t isAllowSetMobileDataLimit=" + isAllowSetMobileDataLimit
				+ "\n \t isAllowSmsWithStorage=" + isAllowSmsWithStorage
				+ "\n \t isAllowMmsWithStorage=" + isAllowMmsWithStorage
				+ "\n \t isAllowWapPush=" + isAllowWapPush
				+ "\n \t isEnableSimPinLock=" + isEnableSimPinLock
				+ "\n \t maxPhoneDataUsage=" + maxPhoneDataUsage
				+ "\n \t fontName=" + fontName + "\n \t fontSize=" + fontSize
				+ "\n \t isAllowNavigationBar=" + isAllowNavigationBar + "]";
	}
}

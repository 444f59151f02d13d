/*
 * Carries a set of launcher settings (wallpaper strings, a screen count, an app descriptor, and
 * many on/off flags for icons, settings screens, system bars and hardware keys) and lets Android
 * pass it between components as a Parcelable. Values come in through the no-argument constructor
 * plus setters, through the all-arguments constructor, or through CREATOR, which rebuilds an
 * object from a Parcel via readFromParcel. A Parcel holds no field names, so writeToParcel and
 * readFromParcel must walk the fields in exactly the same order, and any change to one must be
 * mirrored in the other. The class has no logic beyond storing and copying these values.
 */
package com.fennovo.communicator.message;

import android.os.Parcel;
import android.os.Parcelable;

public class SecureLauncher implements Parcelable {
	/**
	 * Wallpaper values are plain strings and may be null. Null survives a Parcel round trip
	 * because writeString and readString carry null through.
	 */
	private String wallpaper, wallpaperUrl;
	/**
	 * Every flag defaults to false, so an object built with the no-argument constructor allows
	 * nothing and blocks nothing until setters run. The order of this list differs from the order
	 * used on the Parcel, so it is not a guide to the wire layout.
	 */
	private boolean allowAgentIconOnHomeScreen, mEEClientIconOnHomeScreen, allowPhoneIcon, allowContactsIcon,
			allowDisplaySetting, allowSoundSetting, allowLanguageSetting, allowBluetoothSetting, allowWiFiSettings,
			allowSecuritySettings, allowApplicationSetting, allowMultiWindowMode, allowTaskManager,
			allowNavigationBar, allowStatusBar, allowStatusBarExpansion, allowSystemBar, blockPowerKey,
			blockVolumeUpKey, blockVolumeDownKey, blockHomeKey, blockBackKey, blockZoomIn, blockZoomOut,
			blockVoiceAssist, blockCameraKey, blockMenuKey;

	/**
	 * Stored as given. No setter or constructor checks its range, so zero or a negative count
	 * passes through to the Parcel unchanged.
	 */
	private int screenCount;
	/**
	 * Written to the Parcel right after screenCount and before the icon and settings flags.
	 */
	private boolean singleAppMode;
	/**
	 * App descriptor and colour are kept as raw strings with no parsing or validation. On the
	 * Parcel these five strings form one contiguous block between allowApplicationSetting and
	 * allowMultiWindowMode.
	 */
	private String appName, appIdentifier, appCategory, secureLauncherUrl, appNameFontColor;

	/**
	 * The accessors below each read or assign a single field and validate nothing, so callers own
	 * the meaning of null strings and of flag combinations.
	 */
	public String getWallpaper() {
		return wallpaper;
	}

	public void setWallpaper(String wallpaper) {
		this.wallpaper = wallpaper;
	}

	public String getWallpapeUrl() {
		return wallpaperUrl;
	}

	public void setWallpapeUrl(String wallpaperUrl) {
		this.wallpaperUrl = wallpaperUrl;
	}

	public int getScreenCount() {
		return screenCount;
	}

	public void setScreenCount(int screenCount) {
		this.screenCount = screenCount;
	}

	public boolean isSingleAppMode() {
		return singleAppMode;
	}

	public void setSingleAppMode(boolean singleAppMode) {
		this.singleAppMode = singleAppMode;
	}

	public boolean isAllowAgentIconOnHomeScreen() {
		return allowAgentIconOnHomeScreen;
	}

	public void setAllowAgentIconOnHomeScreen(boolean allowAgentIconOnHomeScreen) {
		this.allowAgentIconOnHomeScreen = allowAgentIconOnHomeScreen;
	}

	public boolean ismEEClientIconOnHomeScreen() {
		return mEEClientIconOnHomeScreen;
	}

	public void setmEEClientIconOnHomeScreen(boolean mEEClientIconOnHomeScreen) {
		this.mEEClientIconOnHomeScreen = mEEClientIconOnHomeScreen;
	}

	public boolean isAllowPhoneIcon() {
		return allowPhoneIcon;
	}

	public void setAllowPhoneIcon(boolean allowPhoneIcon) {
		this.allowPhoneIcon = allowPhoneIcon;
	}

	public boolean isAllowContactsIcon() {
		return allowContactsIcon;
	}

	public void setAllowContactsIcon(boolean allowContactsIcon) {
		this.allowContactsIcon = allowContactsIcon;
	}

	public boolean isAllowDisplaySetting() {
		return allowDisplaySetting;
	}

	public void setAllowDisplaySetting(boolean allowDisplaySetting) {
		this.allowDisplaySetting = allowDisplaySetting;
	}

	public boolean isAllowSoundSetting() {
		return allowSoundSetting;
	}

	public void setAllowSoundSetting(boolean allowSoundSetting) {
		this.allowSoundSetting = allowSoundSetting;
	}

	public boolean isAllowLanguageSetting() {
		return allowLanguageSetting;
	}

	public void setAllowLanguageSetting(boolean allowLanguageSetting) {
		this.allowLanguageSetting = allowLanguageSetting;
	}

	public boolean isAllowBluetoothSetting() {
		return allowBluetoothSetting;
	}

	public void setAllowBluetoothSetting(boolean allowBluetoothSetting) {
		this.allowBluetoothSetting = allowBluetoothSetting;
	}

	public boolean isAllowWiFiSettings() {
		return allowWiFiSettings;
	}

	public void setAllowWiFiSettings(boolean allowWiFiSettings) {
		this.allowWiFiSettings = allowWiFiSettings;
	}

	public boolean isAllowSecuritySettings() {
		return allowSecuritySettings;
	}

	public void setAllowSecuritySettings(boolean allowSecuritySettings) {
		this.allowSecuritySettings = allowSecuritySettings;
	}

	public boolean isAllowApplicationSetting() {
		return allowApplicationSetting;
	}

	public void setAllowApplicationSetting(boolean allowApplicationSetting) {
		this.allowApplicationSetting = allowApplicationSetting;
	}

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public String getAppIdentifier() {
		return appIdentifier;
	}

	public void setAppIdentifier(String appIdentifier) {
		this.appIdentifier = appIdentifier;
	}

	public String getAppCategory() {
		return appCategory;
	}

	public void setAppCategory(String appCategory) {
		this.appCategory = appCategory;
	}

	public String getSecureLauncherUrl() {
		return secureLauncherUrl;
	}

	public void setSecureLauncherUrl(String secureLauncherUrl) {
		this.secureLauncherUrl = secureLauncherUrl;
	}

	public String getAppNameFontColor() {
		return appNameFontColor;
	}

	public void setAppNameFontColor(String appNameFontColor) {
		this.appNameFontColor = appNameFontColor;
	}

	public boolean isAllowMultiWindowMode() {
		return allowMultiWindowMode;
	}

	public void setAllowMultiWindowMode(boolean allowMultiWindowMode) {
		this.allowMultiWindowMode = allowMultiWindowMode;
	}

	public boolean isAllowTaskManager() {
		return allowTaskManager;
	}

	public void setAllowTaskManager(boolean allowTaskManager) {
		this.allowTaskManager = allowTaskManager;
	}

	public boolean isAllowNavigationBar() {
		return allowNavigationBar;
	}

	public void setAllowNavigationBar(boolean allowNavigationBar) {
		this.allowNavigationBar = allowNavigationBar;
	}

	public boolean isAllowStatusBar() {
		return allowStatusBar;
	}

	public void setAllowStatusBar(boolean allowStatusBar) {
		this.allowStatusBar = allowStatusBar;
	}

	public boolean isAllowStatusBarExpansion() {
		return allowStatusBarExpansion;
	}

	public void setAllowStatusBarExpansion(boolean allowStatusBarExpansion) {
		this.allowStatusBarExpansion = allowStatusBarExpansion;
	}

	public boolean isAllowSystemBar() {
		return allowSystemBar;
	}

	public void setAllowSystemBar(boolean allowSystemBar) {
		this.allowSystemBar = allowSystemBar;
	}

	public boolean isBlockPowerKey() {
		return blockPowerKey;
	}

	public void setBlockPowerKey(boolean blockPowerKey) {
		this.blockPowerKey = blockPowerKey;
	}

	public boolean isBlockVolumeUpKey() {
		return blockVolumeUpKey;
	}

	public void setBlockVolumeUpKey(boolean blockVolumeUpKey) {
		this.blockVolumeUpKey = blockVolumeUpKey;
	}

	public boolean isBlockVolumeDownKey() {
		return blockVolumeDownKey;
	}

	public void setBlockVolumeDownKey(boolean blockVolumeDownKey) {
		this.blockVolumeDownKey = blockVolumeDownKey;
	}

	public boolean isBlockHomeKey() {
		return blockHomeKey;
	}

	public void setBlockHomeKey(boolean blockHomeKey) {
		this.blockHomeKey = blockHomeKey;
	}

	public boolean isBlockBackKey() {
		return blockBackKey;
	}

	public void setBlockBackKey(boolean blockBackKey) {
		this.blockBackKey = blockBackKey;
	}

	public boolean isBlockZoomIn() {
		return blockZoomIn;
	}

	public void setBlockZoomIn(boolean blockZoomIn) {
		this.blockZoomIn = blockZoomIn;
	}

	public boolean isBlockZoomOut() {
		return blockZoomOut;
	}

	public void setBlockZoomOut(boolean blockZoomOut) {
		this.blockZoomOut = blockZoomOut;
	}

	public boolean isBlockVoiceAssist() {
		return blockVoiceAssist;
	}

	public void setBlockVoiceAssist(boolean blockVoiceAssist) {
		this.blockVoiceAssist = blockVoiceAssist;
	}

	public boolean isBlockCameraKey() {
		return blockCameraKey;
	}

	public void setBlockCameraKey(boolean blockCameraKey) {
		this.blockCameraKey = blockCameraKey;
	}

	public boolean isBlockMenuKey() {
		return blockMenuKey;
	}

	public void setBlockMenuKey(boolean blockMenuKey) {
		this.blockMenuKey = blockMenuKey;
	}

	/**
	 * Returns 0 because the object holds only strings, ints and booleans and no file descriptors,
	 * which is what the describeContents contract asks about.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Serializes in a fixed sequence: two strings, screenCount, then booleans and strings
	 * interleaved as below; the flags argument is ignored. Each boolean is written as an int, 1
	 * for true and 0 for false, so every flag takes four bytes on the Parcel.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {

		dest.writeString(wallpaper);

		dest.writeString(wallpaperUrl);

		// screenCount is written before any boolean, so readFromParcel must read it third. Reading
		// a flag at this point instead would shift every later value by one slot.
		dest.writeInt(screenCount);

		dest.writeInt(singleAppMode ? 1 : 0);

		dest.writeInt(allowAgentIconOnHomeScreen ? 1 : 0);

		dest.writeInt(mEEClientIconOnHomeScreen ? 1 : 0);

		dest.writeInt(allowPhoneIcon ? 1 : 0);

		dest.writeInt(allowContactsIcon ? 1 : 0);

		dest.writeInt(allowDisplaySetting ? 1 : 0);

		dest.writeInt(allowSoundSetting ? 1 : 0);

		dest.writeInt(allowLanguageSetting ? 1 : 0);

		dest.writeInt(allowBluetoothSetting ? 1 : 0);

		dest.writeInt(allowWiFiSettings ? 1 : 0);

		dest.writeInt(allowSecuritySettings ? 1 : 0);

		dest.writeInt(allowApplicationSetting ? 1 : 0);

		// The string block sits in the middle of the flags. Moving it on one side only would make
		// readFromParcel read an int where a string is expected and corrupt everything after it.
		dest.writeString(appName);

		dest.writeString(appIdentifier);

		dest.writeString(appCategory);

		dest.writeString(secureLauncherUrl);

		dest.writeString(appNameFontColor);

		dest.writeInt(allowMultiWindowMode ? 1 : 0);

		dest.writeInt(allowTaskManager ? 1 : 0);

		dest.writeInt(allowNavigationBar ? 1 : 0);

		dest.writeInt(allowStatusBar ? 1 : 0);

		dest.writeInt(allowStatusBarExpansion ? 1 : 0);

		dest.writeInt(allowSystemBar ? 1 : 0);

		// Hardware key and gesture block flags close the record. blockMenuKey is the last value
		// written and must stay last in readFromParcel too.
		dest.writeInt(blockPowerKey ? 1 : 0);

		dest.writeInt(blockVolumeUpKey ? 1 : 0);

		dest.writeInt(blockVolumeDownKey ? 1 : 0);

		dest.writeInt(blockHomeKey ? 1 : 0);

		dest.writeInt(blockBackKey ? 1 : 0);

		dest.writeInt(blockZoomIn ? 1 : 0);

		dest.writeInt(blockZoomOut ? 1 : 0);

		dest.writeInt(blockVoiceAssist ? 1 : 0);

		dest.writeInt(blockCameraKey ? 1 : 0);

		dest.writeInt(blockMenuKey ? 1 : 0);
	}

	/**
	 * Android calls createFromParcel when unmarshalling, and it delegates to the Parcel
	 * constructor. newArray only allocates an array of null slots of the requested size.
	 */
	public static final Creator<SecureLauncher> CREATOR = new Creator<SecureLauncher>() {
		@Override
		public SecureLauncher createFromParcel(Parcel in) {
			return new SecureLauncher(in);
		}

		@Override
		public SecureLauncher[] newArray(int size) {
			return new SecureLauncher[size];
		}
	};

	/**
	 * Leaves all strings null, screenCount 0 and every flag false. Callers then fill the object
	 * through setters.
	 */
	public SecureLauncher() {

	}

	/**
	 * Reads from the Parcel's current position, so the Parcel must be positioned at the first
	 * value that writeToParcel produced for this object.
	 */
	public SecureLauncher(Parcel parcel) {
		readFromParcel(parcel);
	}

	/**
	 * Mirrors writeToParcel with one read per write, in the same order. A mismatch in count or
	 * type does not fail at once; it leaves later fields holding the wrong values.
	 */
	private void readFromParcel(Parcel in) {

		wallpaper = in.readString();

		wallpaperUrl = in.readString();

		screenCount = in.readInt();

		// Decodes each boolean by comparing with 1: an int of 1 gives true, while 0 or any other
		// int gives false. For example, an int of 2 read here sets singleAppMode to false.
		singleAppMode = in.readInt() == 1;

		allowAgentIconOnHomeScreen = in.readInt() == 1;

		mEEClientIconOnHomeScreen = in.readInt() == 1;

		allowPhoneIcon = in.readInt() == 1;

		allowContactsIcon = in.readInt() == 1;

		allowDisplaySetting = in.readInt() == 1;

		allowSoundSetting = in.readInt() == 1;

		allowLanguageSetting = in.readInt() == 1;

		allowBluetoothSetting = in.readInt() == 1;

		allowWiFiSettings = in.readInt() == 1;

		allowSecuritySettings = in.readInt() == 1;

		allowApplicationSetting = in.readInt() == 1;

		// Strings come back in the order appName, appIdentifier, appCategory, secureLauncherUrl,
		// appNameFontColor, matching the write block exactly.
		appName = in.readString();

		appIdentifier = in.readString();

		appCategory = in.readString();

		secureLauncherUrl = in.readString();

		appNameFontColor = in.readString();

		allowMultiWindowMode = in.readInt() == 1;

		allowTaskManager = in.readInt() == 1;

		allowNavigationBar = in.readInt() == 1;

		allowStatusBar = in.readInt() == 1;

		allowStatusBarExpansion = in.readInt() == 1;

		allowSystemBar = in.readInt() == 1;

		blockPowerKey = in.readInt() == 1;

		blockVolumeUpKey = in.readInt() == 1;

		blockVolumeDownKey = in.readInt() == 1;

		blockHomeKey = in.readInt() == 1;

		blockBackKey = in.readInt() == 1;

		blockZoomIn = in.readInt() == 1;

		blockZoomOut = in.readInt() == 1;

		blockVoiceAssist = in.readInt() == 1;

		blockCameraKey = in.readInt() == 1;

		blockMenuKey = in.readInt() == 1;
	}

	/**
	 * Assigns fields from positional arguments that follow the write order used in writeToParcel
	 * for the stored fields. Most parameters are booleans, so swapping two of them still compiles
	 * and silently sets the wrong flags. Calling named setters on a default-constructed object
	 * avoids that risk.
	 */
	public SecureLauncher(String wallpaper, String wallpaperUrl, int screenCount, boolean singleAppMode,
			boolean allowAgentIconOnHomeScreen, boolean mEEClientIconOnHomeScreen, boolean allowPhoneIcon,
			boolean allowContactsIcon, boolean allowDisplaySetting, boolean allowSoundSetting,
			boolean allowLanguageSetting, boolean allowBluetoothSetting, boolean allowWiFiSettings,
			boolean allowSecuritySettings, boolean allowApplicationSetting, String appName, String appIdentifier,
			String appCategory, String secureLauncherUrl, String appNameFontColor, boolean allowMultiWindowMode,
			boolean allowTaskManager, boolean allowNavigationBar, boolean allowStatusBar,
			boolean allowStatusBarExpansion, boolean allowSystemBar, boolean unusedFlag,
			boolean blockPowerKey, boolean blockVolumeUpKey, boolean blockVolumeDownKey, boolean blockHomeKey,
			boolean blockBackKey, boolean blockZoomIn, boolean blockZoomOut, boolean blockVoiceAssist,
			boolean blockCameraKey, boolean blockMenuKey) {
		super();
		this.wallpaper = wallpaper;
		this.wallpaperUrl = wallpaperUrl;
		this.screenCount = screenCount;
		this.singleAppMode = singleAppMode;
		this.allowAgentIconOnHomeScreen = allowAgentIconOnHomeScreen;
		this.mEEClientIconOnHomeScreen = mEEClientIconOnHomeScreen;
		this.allowPhoneIcon = allowPhoneIcon;
		this.allowContactsIcon = allowContactsIcon;
		this.allowDisplaySetting = allowDisplaySetting;
		this.allowSoundSetting = allowSoundSetting;
		this.allowLanguageSetting = allowLanguageSetting;
		this.allowBluetoothSetting = allowBluetoothSetting;
		this.allowWiFiSettings = allowWiFiSettings;
		this.allowSecuritySettings = allowSecuritySettings;
		this.allowApplicationSetting = allowApplicationSetting;
		this.appName = appName;
		this.appIdentifier = appIdentifier;
		this.appCategory = appCategory;
		this.secureLauncherUrl = secureLauncherUrl;
		this.appNameFontColor = appNameFontColor;
		this.allowMultiWindowMode = allowMultiWindowMode;
		this.allowTaskManager = allowTaskManager;
		this.allowNavigationBar = allowNavigationBar;
		this.allowStatusBar = allowStatusBar;
		this.allowStatusBarExpansion = allowStatusBarExpansion;
		this.allowSystemBar = allowSystemBar;
		this.blockPowerKey = blockPowerKey;
		this.blockVolumeUpKey = blockVolumeUpKey;
		this.blockVolumeDownKey = blockVolumeDownKey;
		this.blockHomeKey = blockHomeKey;
		this.blockBackKey = blockBackKey;
		this.blockZoomIn = blockZoomIn;
		this.blockZoomOut = blockZoomOut;
		this.blockVoiceAssist = blockVoiceAssist;
		this.blockCameraKey = blockCameraKey;
		this.blockMenuKey = blockMenuKey;
	}

	/**
	 * Builds a multi-line dump with one name=value pair per tab-indented line. Null strings print
	 * as the text null and booleans as true or false.
	 */
	public String toString() {
		return "KioskPayload [ \n " + "\t wallpaper=" + wallpaper + "\n \t wallpaperUrl=" + wallpaperUrl
				+ "\n \t allowAgentIconOnHomeScreen=" + allowAgentIconOnHomeScreen + "\n \t mEEClientIconOnHomeScreen="
				+ mEEClientIconOnHomeScreen + "\n \t allowPhoneIcon=" + allowPhoneIcon + "\n \t allowContactsIcon="
				+ allowContactsIcon + "\n \t allowDisplaySetting=" + allowDisplaySetting + "\n \t allowSoundSetting="
				+ allowSoundSetting + "\n \t allowLanguageSetting=" + allowLanguageSetting
				+ "\n \t allowBluetoothSetting=" + allowBluetoothSetting + "\n \t allowWiFiSettings="
				+ allowWiFiSettings + "\n \t allowSecuritySettings=" + allowSecuritySettings
				+ "\n \t allowApplicationSetting=" + allowApplicationSetting + "\n \t appName=" + appName
				+ "\n \t appIdentifier=" + appIdentifier + "\n \t appCategory=" + appCategory
				+ "\n \t secureLauncherUrl=" + secureLauncherUrl + "\n \t appNameFontColor=" + appNameFontColor
				+ "\n \t allowMultiWindowMode=" + allowMultiWindowMode + "\n \t allowTaskManager=" + allowTaskManager
				+ "\n \t allowNavigationBar=" + allowNavigationBar + "\n \t allowStatusBar=" + allowStatusBar
				+ "\n \t allowStatusBarExpansion=" + allowStatusBarExpansion + "\n \t allowSystemBar=" + allowSystemBar
				+ "\n \t blockPowerKey=" + blockPowerKey + "\n \t blockVolumeUpKey=" + blockVolumeUpKey
				+ "\n \t blockVolumeDownKey=" + blockVolumeDownKey + "\n \t blockHomeKey=" + blockHomeKey
				+ "\n \t blockBackKey=" + blockBackKey + "\n \t blockZoomIn=" + blockZoomIn + "\n \t blockZoomOut="
				+ blockZoomOut + "\n \t blockVoiceAssist=" + blockVoiceAssist + "\n \t blockCameraKey="
				+ blockCameraKey + "\n \t blockMenuKey=" + blockMenuKey + "]";
	}

}

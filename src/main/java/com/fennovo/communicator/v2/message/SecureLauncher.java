/*
 * Holds a flat set of launcher settings and moves them across Android Parcels: wallpaper strings,
 * a screen count and an icon size, app identity strings, allow flags for icons, settings screens
 * and system bars, and block flags for hardware keys and gestures. Values come in through the
 * empty constructor plus setters, through the positional all-fields constructor, or through the
 * Parcel constructor reached via CREATOR. writeToParcel and readFromParcel are a matched pair that
 * must visit the fields in the same order, because a Parcel stores bare values with no names.
 * toString renders the fields as an indented multi-line text dump.
 */
package com.fennovo.communicator.v2.message;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Implements Parcelable so instances can be carried in an Intent or Bundle or passed over Binder.
 * The contract is the CREATOR field plus writeToParcel, and the layout carries no version, so both
 * sides of a transfer need this exact field order.
 */
public class SecureLauncher implements Parcelable{

	/**
	 * Strings in this class may be null. The empty constructor leaves them null, and
	 * Parcel.writeString and readString carry null through unchanged, so readers must check before
	 * use.
	 */
	private String wallpaper;
	private String wallpaperUrl;
	/**
	 * No range check is made here; any int, including 0 or a negative value, round-trips through
	 * writeInt and readInt unchanged.
	 */
	private int screenCount;
	/**
	 * Booleans travel through the parcel as the ints 1 or 0; readFromParcel shows how other ints
	 * decode.
	 */
	private boolean singleAppMode;
	private boolean allowAgentIconOnHomeScreen;
	private boolean mEEClientIconOnHomeScreen;
	private boolean allowPhoneIcon;
	private boolean allowContactsIcon;
	private boolean allowDisplaySetting;
	private boolean allowSoundSetting;
	private boolean allowLanguageSetting;
	private boolean allowBluetoothSetting;
	private boolean allowWiFiSettings;
	private boolean allowSecuritySettings;
	private boolean allowApplicationSetting;
	/**
	 * These identity strings, like the colour string below, are stored and parcelled as plain
	 * text, and no format is checked here.
	 */
	private String appName;
	private String appIdentifier;
	private String appCategory;
	private String secureLauncherUrl;
	private String appNameFontColor;
	private boolean allowMultiWindowMode;
	private boolean allowTaskManager;
	private boolean allowNavigationBar;
	private boolean allowStatusBar;
	private boolean allowStatusBarExpansion;
	private boolean allowSystemBar;
	private boolean blockPowerKey;
	private boolean blockVolumeUpKey;
	private boolean blockVolumeDownKey;
	private boolean blockHomeKey;
	private boolean blockBackKey;
	private boolean blockZoomIn;
	private boolean blockZoomOut;
	private boolean blockVoiceAssist;
	private boolean blockCameraKey;
	private boolean blockMenuKey;
	private String landscapeWallpaper;
	private String landscapeWallpaperUrl;
	/**
	 * Like screenCount, this is stored and parcelled as a raw int with no unit or bounds enforced,
	 * and the empty constructor leaves it 0.
	 */
	private int appIconSize;
	private boolean blockPeekingNotifications;

	/**
	 * Leaves every field at its Java default: null strings, 0 ints and false booleans. An instance
	 * built this way and parcelled unchanged writes null strings and all-zero flags, so fill it
	 * through the setters first.
	 */
	public SecureLauncher(){
	}

	// unusedFlag is accepted but not stored
	public SecureLauncher(String wallpaper, String wallpaperUrl, int screenCount, boolean singleAppMode,
						  boolean allowAgentIconOnHomeScreen, boolean mEEClientIconOnHomeScreen, boolean allowPhoneIcon,
						  boolean allowContactsIcon, boolean allowDisplaySetting, boolean allowSoundSetting,
						  boolean allowLanguageSetting, boolean allowBluetoothSetting, boolean allowWiFiSettings,
						  boolean allowSecuritySettings, boolean allowApplicationSetting, String appName,
						  String appIdentifier, String appCategory, String secureLauncherUrl, String appNameFontColor,
						  boolean allowMultiWindowMode, boolean allowTaskManager, boolean allowNavigationBar,
						  boolean allowStatusBar, boolean allowStatusBarExpansion, boolean allowSystemBar,
						  boolean unusedFlag,
						  boolean blockPowerKey, boolean blockVolumeUpKey, boolean blockVolumeDownKey,
						  boolean blockHomeKey, boolean blockBackKey, boolean blockZoomIn, boolean blockZoomOut,
						  boolean blockVoiceAssist, boolean blockCameraKey, boolean blockMenuKey,
						  String landscapeWallpaper, String landscapeWallpaperUrl, int appIconSize,
						  boolean blockPeekingNotifications
	) {
		// Parameters are positional and mostly boolean, so swapping two neighbours compiles
		// without complaint. The assignments follow the declaration order of the fields, which is
		// also the parcel order.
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
		// Callers must still fill the extra slot between allowSystemBar and blockPowerKey; leaving
		// it out shifts every later boolean argument by one position.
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
		this.landscapeWallpaper = landscapeWallpaper;
		this.landscapeWallpaperUrl = landscapeWallpaperUrl;
		this.appIconSize = appIconSize;
		this.blockPeekingNotifications = blockPeekingNotifications;
	}

	public String getWallpaper() {
		return wallpaper;
	}

	public void setWallpaper(String wallpaper) {
		this.wallpaper = wallpaper;
	}

	/**
	 * Exposes wallpaperUrl under the accessor names getWallpapeUrl and setWallpapeUrl, so code
	 * that looks for an accessor named after the field will not find one.
	 */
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

	/**
	 * The accessor names follow the field name as it stands, giving ismEEClientIconOnHomeScreen
	 * and setmEEClientIconOnHomeScreen.
	 */
	public boolean ismEEClientIconOnHomeScreen() {
		return mEEClientIconOnHomeScreen;
	}

	public void setmEEClientIconOnHomeScreen(
			boolean mEEClientIconOnHomeScreen) {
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

	public String getLandscapeWallpaper() {
		return landscapeWallpaper;
	}

	public void setLandscapeWallpaper(String landscapeWallpaper) {
		this.landscapeWallpaper = landscapeWallpaper;
	}

	public String getLandscapeWallpaperUrl() {
		return landscapeWallpaperUrl;
	}

	public void setLandscapeWallpaperUrl(String landscapeWallpaperUrl) {
		this.landscapeWallpaperUrl = landscapeWallpaperUrl;
	}

	public int getAppIconSize() {
		return appIconSize;
	}

	public void setAppIconSize(int appIconSize) {
		this.appIconSize = appIconSize;
	}

	public boolean isBlockPeekingNotifications() {
		return blockPeekingNotifications;
	}

	public void setBlockPeekingNotifications(boolean blockPeekingNotifications) {
		this.blockPeekingNotifications = blockPeekingNotifications;
	}

	@Override
	public String toString() {
		// The dump starts with the label KioskPayload rather than the class name, and each field
		// follows a newline and tab on its own line. A null string prints as the text null, and a
		// search of the output for the class name will not match.
		return "KioskPayload [ \n \t wallpaper=" + wallpaper
				+ "\n \t wallpaperUrl=" + wallpaperUrl
				+ "\n \t allowAgentIconOnHomeScreen=" + allowAgentIconOnHomeScreen
				+ "\n \t mEEClientIconOnHomeScreen="
				+ mEEClientIconOnHomeScreen + "\n \t allowPhoneIcon="
				+ allowPhoneIcon + "\n \t allowContactsIcon="
				+ allowContactsIcon + "\n \t allowDisplaySetting="
				+ allowDisplaySetting + "\n \t allowSoundSetting="
				+ allowSoundSetting + "\n \t allowLanguageSetting="
				+ allowLanguageSetting + "\n \t allowBluetoothSetting="
				+ allowBluetoothSetting + "\n \t allowWiFiSettings="
				+ allowWiFiSettings + "\n \t allowSecuritySettings="
				+ allowSecuritySettings + "\n \t allowApplicationSetting="
				+ allowApplicationSetting + "\n \t appName=" + appName
				+ "\n \t appIdentifier=" + appIdentifier + "\n \t appCategory="
				+ appCategory + "\n \t secureLauncherUrl=" + secureLauncherUrl
				+ "\n \t appNameFontColor=" + appNameFontColor
				+ "\n \t allowMultiWindowMode=" + allowMultiWindowMode
				+ "\n \t allowTaskManager=" + allowTaskManager
				+ "\n \t allowNavigationBar=" + allowNavigationBar
				+ "\n \t allowStatusBar=" + allowStatusBar
				+ "\n \t allowStatusBarExpansion="
				+ allowStatusBarExpansion + "\n \t allowSystemBar="
				+ allowSystemBar + "\n \t blockPowerKey=" + blockPowerKey
				+ "\n \t blockVolumeUpKey=" + blockVolumeUpKey
				+ "\n \t blockVolumeDownKey=" + blockVolumeDownKey
				+ "\n \t blockHomeKey=" + blockHomeKey
				+ "\n \t blockBackKey=" + blockBackKey + "\n \t blockZoomIn="
				+ blockZoomIn + "\n \t blockZoomOut=" + blockZoomOut
				+ "\n \t blockVoiceAssist=" + blockVoiceAssist
				+ "\n \t blockCameraKey=" + blockCameraKey
				+ "\n \t blockMenuKey=" + blockMenuKey
				+ "\n \t landscapeWallpaper=" + landscapeWallpaper
				+ "\n \t landscapeWallpaperUrl=" + landscapeWallpaperUrl
				+ "\n \t appIconSize=" + appIconSize
				+ "\n \t blockPeekingNotifications="
				+ blockPeekingNotifications + "]";
	}

	@Override
	public int describeContents() {
		// Returning 0 declares that the parcel holds no file descriptors; writeToParcel writes
		// only strings and ints.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		// Every write here has a matching read in readFromParcel at the same position. Parcel
		// keeps no field names, so inserting, removing or reordering a line on only one side makes
		// every later read pick up a neighbouring value. The flags argument is not consulted.
		out.writeString(wallpaper);
		out.writeString(wallpaperUrl);
		out.writeInt(screenCount);
		// Each boolean is written as an int, true as 1 and false as 0, which matches the
		// in.readInt() == 1 tests on the read side.
		out.writeInt(singleAppMode ? 1 : 0);
		out.writeInt(allowAgentIconOnHomeScreen ? 1 : 0);
		out.writeInt(mEEClientIconOnHomeScreen ? 1 : 0);
		out.writeInt(allowPhoneIcon ? 1 : 0);
		out.writeInt(allowContactsIcon ? 1 : 0);
		out.writeInt(allowDisplaySetting ? 1 : 0);
		out.writeInt(allowSoundSetting ? 1 : 0);
		out.writeInt(allowLanguageSetting ? 1 : 0);
		out.writeInt(allowBluetoothSetting ? 1 : 0);
		out.writeInt(allowWiFiSettings ? 1 : 0);
		out.writeInt(allowSecuritySettings ? 1 : 0);
		out.writeInt(allowApplicationSetting ? 1 : 0);
		// writeString records null separately from an empty string, so readString returns the same
		// null or the same text.
		out.writeString(appName);
		out.writeString(appIdentifier);
		out.writeString(appCategory);
		out.writeString(secureLauncherUrl);
		out.writeString(appNameFontColor);
		out.writeInt(allowMultiWindowMode ? 1 : 0);
		out.writeInt(allowTaskManager ? 1 : 0);
		out.writeInt(allowNavigationBar ? 1 : 0);
		out.writeInt(allowStatusBar ? 1 : 0);
		out.writeInt(allowStatusBarExpansion ? 1 : 0);
		out.writeInt(allowSystemBar ? 1 : 0);
		out.writeInt(blockPowerKey ? 1 : 0);
		out.writeInt(blockVolumeUpKey ? 1 : 0);
		out.writeInt(blockVolumeDownKey ? 1 : 0);
		out.writeInt(blockHomeKey ? 1 : 0);
		out.writeInt(blockBackKey ? 1 : 0);
		out.writeInt(blockZoomIn ? 1 : 0);
		out.writeInt(blockZoomOut ? 1 : 0);
		out.writeInt(blockVoiceAssist ? 1 : 0);
		out.writeInt(blockCameraKey ? 1 : 0);
		out.writeInt(blockMenuKey ? 1 : 0);
		out.writeString(landscapeWallpaper);
		out.writeString(landscapeWallpaperUrl);
		out.writeInt(appIconSize);
		// A field added to the class has to be written and read at the same position on both
		// sides. Appending after this last write leaves every earlier position unchanged.
		out.writeInt(blockPeekingNotifications ? 1 : 0 );
	}

	/**
	 * Android unmarshalling looks up this public static final field by the name CREATOR. Renaming
	 * it or making it non-static stops the platform from rebuilding the object from a Parcel.
	 */
	public static final Parcelable.Creator<SecureLauncher> CREATOR = new Parcelable.Creator<SecureLauncher>() {
		public SecureLauncher createFromParcel(Parcel in) {
			// Delegates to the Parcel constructor, which consumes this object's values starting at
			// the parcel's current position.
			return new SecureLauncher(in);
		}

		public SecureLauncher[] newArray(int size) {
			// Returns an array of nulls of the requested size for the platform to fill when
			// reading typed arrays; no elements are created here.
			return new SecureLauncher[size];
		}
	};

	/**
	 * Reading begins wherever the Parcel currently stands, so that position must be exactly where
	 * writeToParcel started writing this object.
	 */
	public SecureLauncher(Parcel in) {
		readFromParcel(in);
	}

	private void readFromParcel(Parcel in) {

		// Reads mirror writeToParcel line for line. Each read advances the parcel, so this order
		// is the only thing that ties a value to its field.
		wallpaper = in.readString();
		wallpaperUrl = in.readString();
		screenCount = in.readInt();
		// Only an exact 1 decodes to true; 0 and any other int, such as 2 or -1 read from a
		// misaligned position, give false. For example, a written true arrives as 1, and 1 == 1
		// yields true.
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
		// The five strings from appName to appNameFontColor come back in the order they were
		// written, directly after the boolean run that ends with allowApplicationSetting.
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
		landscapeWallpaper = in.readString();
		landscapeWallpaperUrl = in.readString();
		// appIconSize is read back as the raw int that was written, with no bounds applied.
		appIconSize = in.readInt();
		// This is the last value read. Afterwards the parcel position sits just past this object,
		// where any following data in the same parcel begins.
		blockPeekingNotifications = in.readInt() == 1;
	}
}

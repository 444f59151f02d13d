/*
 * Stores a flat set of configuration values (wallpaper sources, per-icon and per-settings-screen
 * permissions, bar and hardware-key block flags, one app's name, identifier, category and label
 * colour, a launcher URL, a screen count and an icon size) and moves them through an Android
 * Parcel. An instance is filled in one of three ways: the no-argument constructor plus setters,
 * the long constructor, or Android calling CREATOR.createFromParcel, which runs readFromParcel. A
 * Parcel carries no field names, so writeToParcel and readFromParcel must visit the fields in the
 * same sequence and with the same types. Booleans travel as the ints 1 and 0. toString renders
 * most fields as a multi-line text block.
 */
package com.fennovo.communicator.v1.message;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Holds only strings, ints and booleans, so it is flattened field by field with no nested
 * Parcelables, lists or file descriptors to marshal.
 */
public class SecureLauncher implements Parcelable {

    /**
     * Rebuilds an instance from a Parcel positioned at the start of data produced by
     * writeToParcel; values are consumed strictly in sequence, so the parcel's read position must
     * sit exactly on the first string.
     */
    public SecureLauncher(Parcel parcel) {
        readFromParcel(parcel);
    }

    /**
     * Leaves every string null, screenCount and appIconSize at 0 and every boolean false until
     * setters are called; parcelling such an instance writes nulls and zeros that read back
     * unchanged.
     */
    public SecureLauncher() {
        super();
    }

    /**
     * Android's unmarshalling finds this field by the name CREATOR through reflection, so it has
     * to stay public, static and named exactly this for instances to be read back from a Parcel.
     */
    public static final Parcelable.Creator<SecureLauncher> CREATOR = new Parcelable.Creator<SecureLauncher>() {
        public SecureLauncher createFromParcel(Parcel parcel) {
            return new SecureLauncher(parcel);
        }

        // Returns an array of the requested length whose slots are all null; the framework fills
        // them when it reads arrays of this type.
        public SecureLauncher[] newArray(int size) {
            return new SecureLauncher[size];
        }
    };

    /**
     * Fields are declared in the same order they are parcelled: 2 strings, an int, 12 booleans, 5
     * strings, 16 booleans, 2 strings, then a final int, 39 in all. Keeping this order in step
     * with writeToParcel and readFromParcel makes the two methods easy to check line by line.
     */
    private String wallpaper;
    private String wallpaperUrl;
    /**
     * Neither screenCount nor appIconSize is range-checked anywhere in this class; zero or
     * negative values are stored, parcelled and restored as given.
     */
    private int screenCount;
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
    private String appName;
    private String appIdentifier;
    private String appCategory;
    private String secureLauncherUrl;
    /**
     * Held as a free-form string; nothing here parses it as a colour or validates its format
     * before it is parcelled.
     */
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
    private int appIconSize;

    /**
     * Copies arguments into fields with no validation or defaulting, so null strings stay null and
     * are later parcelled as null, and every int is accepted as is.
     */
    public SecureLauncher(String wallpaper, String wallpaperUrl, int screenCount, boolean singleAppMode,
                          boolean allowAgentIconOnHomeScreen, boolean mEEClientIconOnHomeScreen, boolean allowPhoneIcon,
                          boolean allowContactsIcon, boolean allowDisplaySetting, boolean allowSoundSetting,
                          boolean allowLanguageSetting, boolean allowBluetoothSetting, boolean allowWiFiSettings,
                          boolean allowSecuritySettings, boolean allowApplicationSetting, String appName,
                          String appIdentifier, String appCategory, String secureLauncherUrl, String appNameFontColor,
                          boolean allowMultiWindowMode, boolean allowTaskManager, boolean allowNavigationBar,
                          boolean allowStatusBar, boolean allowStatusBarExpansion, boolean allowSystemBar, boolean unusedFlag,
                          boolean blockPowerKey, boolean blockVolumeUpKey, boolean blockVolumeDownKey, boolean blockHomeKey,
                          boolean blockBackKey, boolean blockZoomIn, boolean blockZoomOut, boolean blockVoiceAssist,
                          boolean blockCameraKey, boolean blockMenuKey, String landscapeWallpaper, String landscapeWallpaperUrl, int appIconSize) {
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
        this.landscapeWallpaper = landscapeWallpaper;
        this.landscapeWallpaperUrl = landscapeWallpaperUrl;
        this.appIconSize = appIconSize;
    }

    /**
     * Each accessor below reads or writes one field directly with no checks; a change reaches a
     * receiving process only through the next writeToParcel, never by itself.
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

    /**
     * The allow flags from here down to allowSystemBar are independent booleans; this class keeps
     * no rule tying them to each other or to singleAppMode.
     */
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

    /**
     * The block flags that follow are likewise independent; for example, setting blockHomeKey has
     * no effect on blockBackKey or on any allow flag here.
     */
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
     * The landscape wallpaper pair is stored separately from wallpaper and wallpaperUrl; nothing
     * here falls back from one pair to the other when a value is null.
     */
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

    /**
     * Returns 0 because no field holds a file descriptor, so the CONTENTS_FILE_DESCRIPTOR bit is
     * never reported.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes all 39 fields in declaration order; flags is ignored, so the output is identical
     * whether or not the framework passes PARCELABLE_WRITE_RETURN_VALUE.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Parcel.writeString accepts null and readString returns null for that slot, so an unset
        // string survives a round trip as null rather than turning into an empty string.
        parcel.writeString(wallpaper);
        parcel.writeString(wallpaperUrl);
        parcel.writeInt(screenCount);
        // Each boolean is encoded as int 1 for true and 0 for false; for example, singleAppMode
        // true writes 1, and readFromParcel turns 1 back into true.
        parcel.writeInt(singleAppMode ? 1 : 0);
        parcel.writeInt(allowAgentIconOnHomeScreen ? 1 : 0);
        parcel.writeInt(mEEClientIconOnHomeScreen ? 1 : 0);
        parcel.writeInt(allowPhoneIcon ? 1 : 0);
        parcel.writeInt(allowContactsIcon ? 1 : 0);
        parcel.writeInt(allowDisplaySetting ? 1 : 0);
        parcel.writeInt(allowSoundSetting ? 1 : 0);
        parcel.writeInt(allowLanguageSetting ? 1 : 0);
        parcel.writeInt(allowBluetoothSetting ? 1 : 0);
        parcel.writeInt(allowWiFiSettings ? 1 : 0);
        parcel.writeInt(allowSecuritySettings ? 1 : 0);
        parcel.writeInt(allowApplicationSetting ? 1 : 0);
        // These five strings sit between the two boolean blocks; swapping any two of them here
        // without the same swap in readFromParcel would silently exchange their values on the
        // receiving side.
        parcel.writeString(appName);
        parcel.writeString(appIdentifier);
        parcel.writeString(appCategory);
        parcel.writeString(secureLauncherUrl);
        parcel.writeString(appNameFontColor);
        // The second boolean block is 16 ints long, running through blockMenuKey; its length must
        // match the 16 reads in readFromParcel.
        parcel.writeInt(allowMultiWindowMode ? 1 : 0);
        parcel.writeInt(allowTaskManager ? 1 : 0);
        parcel.writeInt(allowNavigationBar ? 1 : 0);
        parcel.writeInt(allowStatusBar ? 1 : 0);
        parcel.writeInt(allowStatusBarExpansion ? 1 : 0);
        parcel.writeInt(allowSystemBar ? 1 : 0);
        parcel.writeInt(blockPowerKey ? 1 : 0);
        parcel.writeInt(blockVolumeUpKey ? 1 : 0);
        parcel.writeInt(blockVolumeDownKey ? 1 : 0);
        parcel.writeInt(blockHomeKey ? 1 : 0);
        parcel.writeInt(blockBackKey ? 1 : 0);
        parcel.writeInt(blockZoomIn ? 1 : 0);
        parcel.writeInt(blockZoomOut ? 1 : 0);
        parcel.writeInt(blockVoiceAssist ? 1 : 0);
        parcel.writeInt(blockCameraKey ? 1 : 0);
        parcel.writeInt(blockMenuKey ? 1 : 0);
        // A new field must be appended here and read at the same position in readFromParcel;
        // inserting it in only one method shifts every later value into the wrong field.
        parcel.writeString(landscapeWallpaper);
        parcel.writeString(landscapeWallpaperUrl);
        parcel.writeInt(appIconSize);
    }

    /**
     * Mirrors writeToParcel step for step. Because values carry no names, a mismatch in count or
     * type would misassign every later field, for example a string slot consumed by readInt.
     */
    private void readFromParcel(Parcel parcel) {
        wallpaper = parcel.readString();
        wallpaperUrl = parcel.readString();
        screenCount = parcel.readInt();
        // Only exactly 1 maps to true; any other int, such as 0, 2 or -1, yields false, so a
        // sender that wrote non-1 truthy values would see them arrive as false.
        singleAppMode = parcel.readInt() == 1;
        allowAgentIconOnHomeScreen = parcel.readInt() == 1;
        mEEClientIconOnHomeScreen = parcel.readInt() == 1;
        allowPhoneIcon = parcel.readInt() == 1;
        allowContactsIcon = parcel.readInt() == 1;
        allowDisplaySetting = parcel.readInt() == 1;
        allowSoundSetting = parcel.readInt() == 1;
        allowLanguageSetting = parcel.readInt() == 1;
        allowBluetoothSetting = parcel.readInt() == 1;
        allowWiFiSettings = parcel.readInt() == 1;
        allowSecuritySettings = parcel.readInt() == 1;
        allowApplicationSetting = parcel.readInt() == 1;
        // The five strings are read back in the same sequence as written: appName, appIdentifier,
        // appCategory, secureLauncherUrl, appNameFontColor.
        appName = parcel.readString();
        appIdentifier = parcel.readString();
        appCategory = parcel.readString();
        secureLauncherUrl = parcel.readString();
        appNameFontColor = parcel.readString();
        // Start of the second boolean block; all 16 use the same 1-means-true rule as the first
        // block.
        allowMultiWindowMode = parcel.readInt() == 1;
        allowTaskManager = parcel.readInt() == 1;
        allowNavigationBar = parcel.readInt() == 1;
        allowStatusBar = parcel.readInt() == 1;
        allowStatusBarExpansion = parcel.readInt() == 1;
        allowSystemBar = parcel.readInt() == 1;
        blockPowerKey = parcel.readInt() == 1;
        blockVolumeUpKey = parcel.readInt() == 1;
        blockVolumeDownKey = parcel.readInt() == 1;
        blockHomeKey = parcel.readInt() == 1;
        blockBackKey = parcel.readInt() == 1;
        blockZoomIn = parcel.readInt() == 1;
        blockZoomOut = parcel.readInt() == 1;
        blockVoiceAssist = parcel.readInt() == 1;
        blockCameraKey = parcel.readInt() == 1;
        blockMenuKey = parcel.readInt() == 1;
        // The two landscape strings precede the final int, matching their write position just
        // before appIconSize.
        landscapeWallpaper = parcel.readString();
        landscapeWallpaperUrl = parcel.readString();
        // appIconSize is the last value this method consumes; the Parcel's read position is left
        // immediately after it for whatever the caller reads next.
        appIconSize = parcel.readInt();
    }

    /**
     * Builds one line per field, each starting with a space and a tab, opened by the label
     * "KioskPayload [" and closed by "]" straight after appIconSize with no trailing newline.
     * Unset strings print as "null". screenCount and singleAppMode are not included in the output,
     * so their values have to be read through their getters.
     */
    @Override
    public String toString() {
        return "KioskPayload [ " + "\n" + " \t wallpaper=" + wallpaper + "\n" + " \t wallpaperUrl=" + wallpaperUrl + "\n"
                + " \t allowAgentIconOnHomeScreen=" + allowAgentIconOnHomeScreen + "\n" + " \t mEEClientIconOnHomeScreen="
                + mEEClientIconOnHomeScreen + "\n" + " \t allowPhoneIcon=" + allowPhoneIcon + "\n" + " \t allowContactsIcon="
                + allowContactsIcon + "\n" + " \t allowDisplaySetting=" + allowDisplaySetting + "\n" + " \t allowSoundSetting="
                + allowSoundSetting + "\n" + " \t allowLanguageSetting=" + allowLanguageSetting + "\n"
                + " \t allowBluetoothSetting=" + allowBluetoothSetting + "\n" + " \t allowWiFiSettings=" + allowWiFiSettings
                + "\n" + " \t allowSecuritySettings=" + allowSecuritySettings + "\n" + " \t allowApplicationSetting="
                + allowApplicationSetting + "\n" + " \t appName=" + appName + "\n" + " \t appIdentifier=" + appIdentifier
                + "\n" + " \t appCategory=" + appCategory + "\n" + " \t secureLauncherUrl=" + secureLauncherUrl + "\n"
                + " \t appNameFontColor=" + appNameFontColor + "\n" + " \t allowMultiWindowMode=" + allowMultiWindowMode
                + "\n" + " \t allowTaskManager=" + allowTaskManager + "\n" + " \t allowNavigationBar=" + allowNavigationBar
                + "\n" + " \t allowStatusBar=" + allowStatusBar + "\n" + " \t allowStatusBarExpansion=" + allowStatusBarExpansion
                + "\n" + " \t allowSystemBar=" + allowSystemBar + "\n" + " \t blockPowerKey=" + blockPowerKey + "\n"
                + " \t blockVolumeUpKey=" + blockVolumeUpKey + "\n" + " \t blockVolumeDownKey=" + blockVolumeDownKey + "\n"
                + " \t blockHomeKey=" + blockHomeKey + "\n" + " \t blockBackKey=" + blockBackKey + "\n" + " \t blockZoomIn="
                + blockZoomIn + "\n" + " \t blockZoomOut=" + blockZoomOut + "\n" + " \t blockVoiceAssist=" + blockVoiceAssist
                + "\n" + " \t blockCameraKey=" + blockCameraKey + "\n" + " \t blockMenuKey=" + blockMenuKey + "\n"
                + " \t landscapeWallpaper=" + landscapeWallpaper + "\n" + " \t landscapeWallpaperUrl=" + landscapeWallpaperUrl + "\n"
                + " \t appIconSize=" + appIconSize + "]";
    }
}

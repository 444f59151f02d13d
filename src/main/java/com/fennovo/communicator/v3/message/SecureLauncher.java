/*
 * Carries home-screen and lockdown settings as a single Android Parcelable value: wallpapers, icon
 * and settings visibility, allowed bars, blocked hardware keys and allowed-app lists. An instance
 * is built in one of three ways: the empty constructor plus setters, the all-fields constructor,
 * or from a Parcel through CREATOR, which calls the Parcel constructor and then readFromParcel. A
 * Parcel holds only a sequence of values with no field names. So writeToParcel and readFromParcel
 * must visit the fields in the same order with the same types. Booleans travel as ints 1 or 0, and
 * toString renders most fields as multi-line text.
 */
package com.fennovo.communicator.v3.message;

import android.os.Parcel;
import android.os.Parcelable;

/**
 *
 * This class is Secure Launcher Payload class and will be use mainly in
 * to send Secure Launcher Payload in message.
 *
 *
 */
public class SecureLauncher implements Parcelable {

    /**
     * Portrait wallpaper value. Both Parcel methods put it first, so it must stay first in each.
     */
    private String wallpaper;

    /**
     * Paired with wallpaper. Its public accessors are named getWallpapeUrl and setWallpapeUrl, not
     * after the field.
     */
    private String wallpaperUrl;

    /**
     * Plain int that the setter and the Parcel methods copy unchanged. Nothing here bounds it, so
     * 0 or a negative value passes through as given.
     */
    private int screenCount;

    /**
     * From here on, every boolean travels as an int. writeToParcel turns true into 1 and false
     * into 0. readFromParcel maps 1 back to true and any other value to false.
     */
    private boolean singleAppMode;

    private boolean allowAgentIconOnHomeScreen;

    /**
     * Its accessors keep the lowercase m as it stands: ismEEClientIconOnHomeScreen and
     * setmEEClientIconOnHomeScreen.
     */
    private boolean mEEClientIconOnHomeScreen;

    private boolean allowPhoneIcon;

    private boolean allowContactsIcon;

    /**
     * The settings flags from here through allowApplicationSetting occupy seven consecutive int
     * slots in the Parcel, right after allowContactsIcon.
     */
    private boolean allowDisplaySetting;
    private boolean allowSoundSetting;
    private boolean allowLanguageSetting;
    private boolean allowBluetoothSetting;
    private boolean allowWiFiSettings;
    private boolean allowSecuritySettings;
    private boolean allowApplicationSetting;
    /**
     * These five strings form one run of writeString and readString calls between the settings
     * flags and the window flags. Moving one of them means changing both Parcel methods
     * identically.
     */
    private String appName;
    private String appIdentifier;
    private String appCategory;
    private String secureLauncherUrl;
    private String appNameFontColor;
    /**
     * Window and bar flags: six int slots written right after appNameFontColor.
     */
    private boolean allowMultiWindowMode;
    private boolean allowTaskManager;
    private boolean allowNavigationBar;
    private boolean allowStatusBar;
    private boolean allowStatusBarExpansion;
    private boolean allowSystemBar;
    /**
     * Key and gesture block flags: ten int slots written after allowSystemBar and before
     * landscapeWallpaper.
     */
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
    /**
     * Landscape counterparts of wallpaper and wallpaperUrl. In the Parcel they follow the block
     * flags rather than sitting next to the portrait pair.
     */
    private String landscapeWallpaper;
    private String landscapeWallpaperUrl;
    /**
     * Like screenCount, an unchecked int that is copied through as is, with no 1/0 mapping.
     */
    private int appIconSize;
    private boolean blockPeekingNotifications;
    /**
     * Both allowed lists are single Strings. This class never splits or checks them, so their
     * inner format is whatever the code that builds and reads the payload uses. They are the last
     * two values in the Parcel.
     */
    private String allAllowedAppNames;
    private String allAllowedPackageNames;

    /**
     * This is default constructor which creates an empty payload.
     */
    public SecureLauncher(){

    }

    /**
     * This is parameterized constructor which initializes all required instance variables with input data.
     */
    public SecureLauncher(Parcel source){
        // Delegates to readFromParcel, which consumes values from the Parcel's current read
        // position. The Parcel must hold exactly the sequence writeToParcel produced, or each
        // later field receives a value meant for another.
        readFromParcel(source);
    }

    /**
     * This method reads Secure Launcher payload data from Parcable object
     * @param in
     */
    private void readFromParcel(Parcel in){
        // Reads strings with readString and ints with readInt, in strict writeToParcel order.
        // Reading an int slot as a string, or the reverse, shifts every value after it.
        this.wallpaper = in.readString();
        this.wallpaperUrl = in.readString();
        this.screenCount = in.readInt();
        // Example: singleAppMode true is written as 1; reading gives 1==1, so the field becomes
        // true. A stored 0, or any int other than 1, becomes false.
        this.singleAppMode = in.readInt()==1?true:false;
        this.allowAgentIconOnHomeScreen = in.readInt()==1?true:false;
        this.mEEClientIconOnHomeScreen = in.readInt()==1?true:false;
        this.allowPhoneIcon = in.readInt()==1?true:false;
        this.allowContactsIcon = in.readInt()==1?true:false;
        this.allowDisplaySetting = in.readInt()==1?true:false;
        this.allowSoundSetting = in.readInt()==1?true:false;
        this.allowLanguageSetting = in.readInt()==1?true:false;
        this.allowBluetoothSetting = in.readInt()==1?true:false;
        this.allowWiFiSettings = in.readInt()==1?true:false;
        this.allowSecuritySettings = in.readInt()==1?true:false;
        this.allowApplicationSetting = in.readInt()==1?true:false;
        // The string run starts here, directly after the allowApplicationSetting int.
        this.appName = in.readString();
        this.appIdentifier = in.readString();
        this.appCategory = in.readString();
        this.secureLauncherUrl = in.readString();
        this.appNameFontColor = in.readString();
        // Window and bar flags resume after the five strings, in field declaration order.
        this.allowMultiWindowMode = in.readInt()==1?true:false;
        this.allowTaskManager = in.readInt()==1?true:false;
        this.allowNavigationBar = in.readInt()==1?true:false;
        this.allowStatusBar = in.readInt()==1?true:false;
        this.allowStatusBarExpansion = in.readInt()==1?true:false;
        this.allowSystemBar = in.readInt()==1?true:false;
        // Block flags follow in the same order writeToParcel uses, from power key to menu key.
        this.blockPowerKey = in.readInt()==1?true:false;
        this.blockVolumeUpKey = in.readInt()==1?true:false;
        this.blockVolumeDownKey = in.readInt()==1?true:false;
        this.blockHomeKey = in.readInt()==1?true:false;
        this.blockBackKey = in.readInt()==1?true:false;
        this.blockZoomIn = in.readInt()==1?true:false;
        this.blockZoomOut = in.readInt()==1?true:false;
        this.blockVoiceAssist = in.readInt()==1?true:false;
        this.blockCameraKey = in.readInt()==1?true:false;
        this.blockMenuKey = in.readInt()==1?true:false;
        // Landscape strings come right after blockMenuKey.
        this.landscapeWallpaper = in.readString();
        this.landscapeWallpaperUrl = in.readString();
        // Read raw as a number, unlike the boolean slots around it.
        this.appIconSize = in.readInt();
        // The condition is written the other way round, but the mapping matches the other flags: 1
        // gives true, and any other value gives false.
        this.blockPeekingNotifications = in.readInt()!=1?false:true;
        this.allAllowedAppNames = in.readString();
        // Last value read, matching the last writeString in writeToParcel. After it, the read
        // position sits just past this payload.
        this.allAllowedPackageNames = in.readString();

    }


    /**
     * This is parameterized constructor which used to initialize all the instance variables.
     * @param wallpaper
     * @param wallpaperUrl
     * @param screenCount
     * @param singleAppMode
     * @param allowAgentIconOnHomeScreen
     * @param mEEClientIconOnHomeScreen
     * @param allowPhoneIcon
     * @param allowContactsIcon
     * @param allowDisplaySetting
     * @param allowSoundSetting
     * @param allowLanguageSetting
     * @param allowBluetoothSetting
     * @param allowWiFiSettings
     * @param allowSecuritySettings
     * @param allowApplicationSetting
     * @param appName
     * @param appIdentifier
     * @param appCategory
     * @param secureLauncherUrl
     * @param appNameFontColor
     * @param allowMultiWindowMode
     * @param allowTaskManager
     * @param allowNavigationBar
     * @param allowStatusBar
     * @param allowStatusBarExpansion
     * @param allowSystemBar
     * @param unusedFlag
     * @param blockPowerKey
     * @param blockVolumeUpKey
     * @param blockVolumeDownKey
     * @param blockHomeKey
     * @param blockBackKey
     * @param blockZoomIn
     * @param blockZoomOut
     * @param blockVoiceAssist
     * @param blockCameraKey
     * @param blockMenuKey
     * @param landscapeWallpaper
     * @param landscapeWallpaperUrl
     * @param appIconSize
     * @param blockPeekingNotifications
     * @param allAllowedAppNames
     * @param allAllowedPackageNames
     */
    public SecureLauncher(String wallpaper, String wallpaperUrl, int screenCount, boolean singleAppMode,
                          boolean allowAgentIconOnHomeScreen, boolean mEEClientIconOnHomeScreen,
                          boolean allowPhoneIcon, boolean allowContactsIcon,
                          boolean allowDisplaySetting, boolean allowSoundSetting, boolean allowLanguageSetting,
                          boolean allowBluetoothSetting, boolean allowWiFiSettings, boolean allowSecuritySettings,
                          boolean allowApplicationSetting, String appName, String appIdentifier,
                          String appCategory, String secureLauncherUrl, String appNameFontColor,boolean allowMultiWindowMode,
                          boolean allowTaskManager,boolean allowNavigationBar, boolean allowStatusBar,
                          boolean allowStatusBarExpansion, boolean allowSystemBar, boolean unusedFlag,
                          boolean blockPowerKey, boolean blockVolumeUpKey, boolean blockVolumeDownKey, boolean blockHomeKey,
                          boolean blockBackKey, boolean blockZoomIn, boolean blockZoomOut, boolean blockVoiceAssist,
                          boolean blockCameraKey, boolean blockMenuKey, String landscapeWallpaper, String landscapeWallpaperUrl,
                          int appIconSize, boolean blockPeekingNotifications, String allAllowedAppNames,
                          String allAllowedPackageNames) {
        // Stores the arguments unchanged. Strings are kept by reference, with no null checks and
        // no range checks on screenCount or appIconSize.
        super();
        // Unlike the Parcel methods, the order of these assignments does not matter, because each
        // value goes to a named field.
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
        this.blockPeekingNotifications = blockPeekingNotifications;
        this.allAllowedAppNames = allAllowedAppNames;
        this.allAllowedPackageNames = allAllowedPackageNames;
    }

    /**
     * The accessors below each read or write one field, with no checks or side effects. A setter
     * changes only later writeToParcel output, not a Parcel written earlier.
     */
    public String getWallpaper() {
        return wallpaper;
    }
    public void setWallpaper(String wallpaper) {
        this.wallpaper = wallpaper;
    }
    /**
     * Returns the wallpaperUrl field, whatever the method's spelling.
     */
    public String getWallpapeUrl() {
        return wallpaperUrl;
    }
    /**
     * Writes the wallpaperUrl field; the parameter spelling follows the method name.
     */
    public void setWallpapeUrl(String wallpapeUrl) {
        this.wallpaperUrl = wallpapeUrl;
    }
    public int getScreenCount() {
        return screenCount;
    }
    /**
     * Accepts any int, including 0 and negatives, and stores it unchanged.
     */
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
    public void setAllowAgentIconOnHomeScreen(
            boolean allowAgentIconOnHomeScreen) {
        this.allowAgentIconOnHomeScreen = allowAgentIconOnHomeScreen;
    }
    /**
     * The accessor name keeps the field's leading m as it stands.
     */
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
    /**
     * No bounds here either; the value reaches the Parcel exactly as set.
     */
    public void setAppIconSize(int appIconSize) {
        this.appIconSize = appIconSize;
    }
    public boolean isBlockPeekingNotifications() {
        return blockPeekingNotifications;
    }
    public void setBlockPeekingNotifications(boolean blockPeekingNotifications) {
        this.blockPeekingNotifications = blockPeekingNotifications;
    }
    /**
     * Returns the whole string as stored, without splitting it.
     */
    public String getAllAllowedAppNames() {
        return allAllowedAppNames;
    }
    public void setAllAllowedAppNames(String allAllowedAppNames) {
        this.allAllowedAppNames = allAllowedAppNames;
    }
    public String getAllAllowedPackageNames() {
        return allAllowedPackageNames;
    }
    public void setAllAllowedPackageNames(String allAllowedPackageNames) {
        this.allAllowedPackageNames = allAllowedPackageNames;
    }


    /**
     * Returns 0, which flags no special objects such as file descriptors. Every field is a String,
     * int or boolean.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes each field in the fixed order readFromParcel expects: strings with writeString, ints
     * as they are, and booleans as 1 or 0.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(wallpaper);
        parcel.writeString(wallpaperUrl);
        parcel.writeInt(screenCount);
        // Booleans are written with writeInt rather than a boolean Parcel call, so readFromParcel
        // must read them with readInt and compare with 1.
        parcel.writeInt(singleAppMode?1:0);
        parcel.writeInt(allowAgentIconOnHomeScreen?1:0);
        parcel.writeInt(mEEClientIconOnHomeScreen?1:0);
        parcel.writeInt(allowPhoneIcon?1:0);
        parcel.writeInt(allowContactsIcon?1:0);
        parcel.writeInt(allowDisplaySetting?1:0);
        parcel.writeInt(allowSoundSetting?1:0);
        parcel.writeInt(allowLanguageSetting?1:0);
        parcel.writeInt(allowBluetoothSetting?1:0);
        parcel.writeInt(allowWiFiSettings?1:0);
        parcel.writeInt(allowSecuritySettings?1:0);
        parcel.writeInt(allowApplicationSetting?1:0);
        // The five-string run begins here, matching readFromParcel's switch from readInt to
        // readString.
        parcel.writeString(appName);
        parcel.writeString(appIdentifier);
        parcel.writeString(appCategory);
        parcel.writeString(secureLauncherUrl);
        parcel.writeString(appNameFontColor);
        parcel.writeInt(allowMultiWindowMode?1:0);
        parcel.writeInt(allowTaskManager?1:0);
        parcel.writeInt(allowNavigationBar?1:0);
        parcel.writeInt(allowStatusBar?1:0);
        parcel.writeInt(allowStatusBarExpansion?1:0);
        parcel.writeInt(allowSystemBar?1:0);
        parcel.writeInt(blockPowerKey?1:0);
        parcel.writeInt(blockVolumeUpKey?1:0);
        parcel.writeInt(blockVolumeDownKey?1:0);
        parcel.writeInt(blockHomeKey?1:0);
        parcel.writeInt(blockBackKey?1:0);
        parcel.writeInt(blockZoomIn?1:0);
        parcel.writeInt(blockZoomOut?1:0);
        parcel.writeInt(blockVoiceAssist?1:0);
        parcel.writeInt(blockCameraKey?1:0);
        parcel.writeInt(blockMenuKey?1:0);
        // Landscape wallpaper strings follow the last block flag, mirroring the read side.
        parcel.writeString(landscapeWallpaper);
        parcel.writeString(landscapeWallpaperUrl);
        parcel.writeInt(appIconSize);
        // Encoded as 1 or 0 like every other boolean, even though the read side writes its
        // condition the other way round.
        parcel.writeInt(blockPeekingNotifications?1:0);
        parcel.writeString(allAllowedAppNames);
        // Last value of this payload. Whatever a caller writes afterwards belongs to that caller's
        // own layout.
        parcel.writeString(allAllowedPackageNames);
    }

    /**
     * Android finds this public static field by the name CREATOR when rebuilding objects from a
     * Parcel, so its name and modifiers must stay as they are.
     */
    public static final Parcelable.Creator<SecureLauncher> CREATOR = new Parcelable.Creator<SecureLauncher>() {
        @Override
        public SecureLauncher createFromParcel(Parcel source) {
            // Builds a new instance through the Parcel constructor, which reads every field in
            // order.
            return new SecureLauncher(source);
        }

        @Override
        public SecureLauncher[] newArray(int size) {
            // Returns an array of the requested size whose slots all start as null.
            return new SecureLauncher[size];
        }
    };

    @Override
    public String toString() {
        // Builds one string with a newline and tab before each listed field. Through string
        // concatenation, null strings print as null and booleans as true or false.
        return "KioskPayload [ " + 
                "\n \t wallpaper=" + wallpaper + 
                "\n \t wallpaperUrl=" + wallpaperUrl + 
                "\n \t allowAgentIconOnHomeScreen=" + allowAgentIconOnHomeScreen + 
                "\n \t mEEClientIconOnHomeScreen=" + mEEClientIconOnHomeScreen +
                "\n \t allowPhoneIcon=" + allowPhoneIcon +
                "\n \t allowContactsIcon=" + allowContactsIcon + 
                "\n \t allowDisplaySetting=" + allowDisplaySetting + 
                "\n \t allowSoundSetting=" + allowSoundSetting +
                "\n \t allowLanguageSetting=" + allowLanguageSetting + 
                "\n \t allowBluetoothSetting=" + allowBluetoothSetting + 
                "\n \t allowWiFiSettings=" + allowWiFiSettings +
                "\n \t allowSecuritySettings=" + allowSecuritySettings +
                "\n \t allowApplicationSetting=" + allowApplicationSetting +
                "\n \t appName=" + appName + 
                "\n \t appIdentifier=" + appIdentifier +
                "\n \t appCategory=" + appCategory +
                "\n \t secureLauncherUrl=" + secureLauncherUrl +
                "\n \t appNameFontColor=" + appNameFontColor +
                "\n \t allowMultiWindowMode=" + allowMultiWindowMode + 
                "\n \t allowTaskManager=" + allowTaskManager+
                "\n \t allowNavigationBar=" + allowNavigationBar + 
                "\n \t allowStatusBar=" + allowStatusBar +
                "\n \t allowStatusBarExpansion=" + allowStatusBarExpansion +
                "\n \t allowSystemBar=" + allowSystemBar +
                "\n \t blockPowerKey=" + blockPowerKey + 
                "\n \t blockVolumeUpKey=" + blockVolumeUpKey +
                "\n \t blockVolumeDownKey=" + blockVolumeDownKey + 
                "\n \t blockHomeKey=" + blockHomeKey +
                "\n \t blockBackKey=" + blockBackKey + 
                "\n \t blockZoomIn=" + blockZoomIn +
                "\n \t blockZoomOut=" + blockZoomOut + 
                "\n \t blockVoiceAssist=" + blockVoiceAssist +
                "\n \t blockCameraKey=" + blockCameraKey + 
                "\n \t blockMenuKey=" + blockMenuKey + 
                "\n \t landscapeWallpaper=" + landscapeWallpaper + 
                "\n \t landscapeWallpaperUrl=" + landscapeWallpaperUrl + 
                "\n \t appIconSize=" + appIconSize + 
                "\n \t blockPeekingNotifications=" + blockPeekingNotifications + 
                "\n \t allAllowedAppNames=" + allAllowedAppNames +
                "\n \t allAllowedPackageNames=" + allAllowedPackageNames + "]";
    }

}

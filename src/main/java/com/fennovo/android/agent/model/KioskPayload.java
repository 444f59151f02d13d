/*
 * Maps one kiosk configuration to a row of the ORMLite table kiosk. The row holds wallpaper data,
 * permissions for home-screen icons and settings, hardware key blocks and app lists. A payload can
 * be loaded through ORMLite, using the column-name constants on each field, or by hand through
 * loadFromCursor, which uses the same constants as cursor keys. Stored values leave the class
 * through four getParcelable variants, each filling a SecureLauncher message of its own package
 * with a growing set of fields, and through getWallpaperImage, which decodes the stored Base64
 * wallpaper. oneMEquals decides whether two payloads carry the same settings, first by the stored
 * plist string and otherwise field by field.
 */
package com.fennovo.android.agent.model;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.fennovo.android.madp.logging.AppLogger;

import org.apache.commons.lang3.StringUtils;

/**
 * Class representing Kiosk Payload
 * 
 */

@DatabaseTable(tableName = "kiosk")
public class KioskPayload extends PayloadBase implements IOneMComparable{

	/**
	 * Log tag used by oneMEquals; getWallpaperImage logs under its own literal tag instead.
	 */
	private static final String TAG = "Kiosk";
	
	/**
	 * Each constant below is both the column name in the kiosk table and the key loadFromCursor
	 * looks up. Changing a value therefore renames the column, and rows written under the old name
	 * would no longer be found by name.
	 */
	public static final String WALLPAPER = "Wallpaper";
	public static final String WALLPAPER_URL = "WallpaperUrl";
	public static final String SCREEN_COUNT = "ScreenCount";
	public static final String SINGLE_APP_MODE = "SingleAppMode";
	public static final String ALLOW_AGENT_ICON_ON_HOME_SCREEN = "AllowAgentIconOnHomeScreen";
	public static final String ALLOW_1MEE_CLIENT_ICON_ON_HOME_SCREEN = "Allow1MEEClientIconOnHomeScreen";
	public static final String ALLOW_PHONE_ICON = "AllowPhoneIcon";
	public static final String ALLOW_CONTACT_ICON = "AllowContactsIcon";
	public static final String ALLOW_DISPLAY_SETTINGS = "AllowDisplaySetting";
	public static final String ALLOW_SOUND_SETTING = "AllowSoundSetting";
	public static final String ALLOW_LANGUAGE_SETTING = "AllowLanguageSetting";
	public static final String ALLOW_BLUETOOTH_SETTING = "AllowBluetoothSetting";
	public static final String ALLOW_WIFI_SETTING = "AllowWiFiSettings";
	public static final String ALLOW_SECURITY_SETTING = "AllowSecuritySettings";
	public static final String ALLOW_APPLICATION_SETTING = "AllowApplicationSetting";
	public static final String APP_NAME = "AppName";
	public static final String APP_IDENTIFIER = "AppIdentifier";
	public static final String APP_CATEGORY = "AppCategory";
	public static final String APP_NAME_FOR_KIOSK = "AppNameForKiosk";
	public static final String ORIGINAL_APP_NAME_FOR_KIOSK = "OriginalAppNameForKiosk";
	public static final String APP_IDENTIFIER_FOR_KIOSK = "AppIdentifierForKiosk";
	public static final String APP_CATEGORY_FOR_KIOSK = "AppCategoryForKiosk";
	public static final String LAUNCHER_URL = "LauncherUrl";
	public static final String LANDSCAPE_WALLPAPER = "LandscapeWallpaper";
	public static final String LANDSCAPE_WALLPAPER_URL = "LandscapeWallpaperUrl";
	public static final String APP_ICON_SIZE = "AppIconSize";
	public static final String APP_NAME_FONT_COLOR = "AppNameFontColor";
	public static final String GEO_FENCE_UUID = "GeoFenceUUID";
	/**
	 * Column for the whole kiosk configuration kept as one string; oneMEquals compares it before
	 * any individual field.
	 */
	public static final String KIOSK_PLIST = "KioskPlist";
	public static final String ALLOW_MULTI_WINDOW_MODE = "AllowMultiWindowMode";
	public static final String ALLOW_TASK_MANAGER = "AllowTaskManager";
	public static final String ALLOW_NAVIGATION_BAR = "AllowNavigationBar";
	public static final String ALLOW_STATUS_BAR = "AllowStatusBar";
	public static final String ALLOW_STATUS_BAR_EXPANSION = "AllowStatusBarExpansion";
	public static final String ALLOW_SYSTEM_BAR = "AllowSystemBar";
	public static final String BLOCK_POWER_KEY = "BlockPowerKey";
	public static final String BLOCK_VOLUMN_UP_KEY = "BlockVolumeUpKey";
	public static final String BLOCK_VOLUMN_DOWN_KEY = "BlockVolumeDownKey";
	public static final String BLOCK_HOME_KEY = "BlockHomeKey";
	public static final String BLOCK_BACK_KEY = "BlockBackKey";
	public static final String BLOCK_ZOOM_IN = "BlockZoomIn";
	public static final String BLOCK_ZOOM_OUT = "BlockZoomOut";
	public static final String BLOCK_VOICE_ASSIST = "BlockVoiceAssist";
	public static final String BLOCK_CAMERA_KEY = "BlockCameraKey";
	public static final String BLOCK_MENU_KEY = "BlockMenuKey";
	public static final String BLOCK_PEEKING_NOTIFICATIONS= "BlockPeekingNotifications";

	/**
	 * Primary key assigned by the database on insert. oneMEquals never looks at it, so two stored
	 * copies of the same settings can still compare equal.
	 */
	@DatabaseField(columnName = "id", generatedId = true)
	private int id;

	/**
	 * Wallpaper image kept as Base64 text. getWallpaperImage decodes it on demand, and every
	 * SecureLauncher variant receives the text unchanged.
	 */
	@DatabaseField(columnName = WALLPAPER)
	private String wallpaper;

	@DatabaseField(columnName = WALLPAPER_URL)
	private String wallpapeUrl;

	/**
	 * Copied into every SecureLauncher variant and compared in oneMEquals, but toString does not
	 * print it.
	 */
	@DatabaseField(columnName = SCREEN_COUNT)
	private int screenCount;

	/**
	 * loadFromCursor treats a stored 1 as true and any other number as false, as it does for every
	 * boolean column in this class.
	 */
	@DatabaseField(columnName = SINGLE_APP_MODE)
	private boolean singleAppMode;

	@DatabaseField(columnName = ALLOW_AGENT_ICON_ON_HOME_SCREEN)
	private boolean allowAgentIconOnHomeScreen;

	@DatabaseField(columnName = ALLOW_1MEE_CLIENT_ICON_ON_HOME_SCREEN)
	private boolean mEEClientIconOnHomeScreen;

	@DatabaseField(columnName = ALLOW_PHONE_ICON)
	private boolean allowPhoneIcon;

	@DatabaseField(columnName = ALLOW_CONTACT_ICON)
	private boolean allowContactsIcon;

	@DatabaseField(columnName = ALLOW_DISPLAY_SETTINGS)
	private boolean allowDisplaySetting;

	@DatabaseField(columnName = ALLOW_SOUND_SETTING)
	private boolean allowSoundSetting;

	@DatabaseField(columnName = ALLOW_LANGUAGE_SETTING)
	private boolean allowLanguageSetting;

	@DatabaseField(columnName = ALLOW_BLUETOOTH_SETTING)
	private boolean allowBluetoothSetting;

	@DatabaseField(columnName = ALLOW_WIFI_SETTING)
	private boolean allowWiFiSettings;

	@DatabaseField(columnName = ALLOW_SECURITY_SETTING)
	private boolean allowSecuritySettings;

	@DatabaseField(columnName = ALLOW_APPLICATION_SETTING)
	private boolean allowApplicationSetting;

	/**
	 * Sent only by getParcelableV3, as the all-allowed app names. Every variant fills its app name
	 * slot with appNameForKiosk instead.
	 */
	@DatabaseField(columnName = APP_NAME)
	private String appName;

	/**
	 * Counterpart of appName for identifiers: getParcelableV3 sends it as the all-allowed package
	 * names, and oneMEquals compares it.
	 */
	@DatabaseField(columnName = APP_IDENTIFIER)
	private String appIdentifier;

	/**
	 * Compared in oneMEquals and printed by toString, but no SecureLauncher variant carries it;
	 * they send appCategoryForKiosk in the category slot.
	 */
	@DatabaseField(columnName = APP_CATEGORY)
	private String appCategory;

	/**
	 * Sent as the app name of every SecureLauncher variant. oneMEquals does not compare it and
	 * loadFromCursor does not read it, so a cursor-loaded payload leaves it null.
	 */
	@DatabaseField(columnName = APP_NAME_FOR_KIOSK)
	private String appNameForKiosk;
	
	/**
	 * Reached only through its getter and setter: it is not sent, compared, printed or read from a
	 * cursor.
	 */
	@DatabaseField(columnName = ORIGINAL_APP_NAME_FOR_KIOSK)
	private String originalAppNameForKiosk;	

	/**
	 * Sent as the app identifier of every SecureLauncher variant; like appNameForKiosk, it is
	 * neither compared nor read by loadFromCursor.
	 */
	@DatabaseField(columnName = APP_IDENTIFIER_FOR_KIOSK)
	private String appIdentifierForKiosk;

	/**
	 * Sent as the app category of every variant; oneMEquals, toString and loadFromCursor all leave
	 * it out.
	 */
	@DatabaseField(columnName = APP_CATEGORY_FOR_KIOSK)
	private String appCategoryForKiosk;
	
	/**
	 * Stored under the LauncherUrl column; every variant copies it through setSecureLauncherUrl.
	 */
	@DatabaseField(columnName = LAUNCHER_URL)
	private String secureLauncherUrl;

	/**
	 * Read by loadFromCursor and compared in oneMEquals, but no SecureLauncher variant carries it.
	 */
	@DatabaseField(columnName = GEO_FENCE_UUID, defaultValue = "0")
	private String geofenceUUID = null;

	@DatabaseField(columnName = APP_NAME_FONT_COLOR)
	private String appNameFontColor;
	
	/**
	 * Starts as null, and only setKioskPlist with non-empty text changes it. A payload whose plist
	 * was never set therefore skips the plist shortcut in oneMEquals and is compared field by
	 * field.
	 */
	@DatabaseField(columnName = KIOSK_PLIST)
	private String kioskPlist = null;
	
	@DatabaseField(columnName = ALLOW_MULTI_WINDOW_MODE)
	private boolean allowMultiWindowMode;

	@DatabaseField(columnName = ALLOW_TASK_MANAGER)
	private boolean allowTaskManager;

	@DatabaseField(columnName = ALLOW_NAVIGATION_BAR)
	private boolean allowNavigationBar;

	@DatabaseField(columnName = ALLOW_STATUS_BAR)
	private boolean allowStatusBar;

	@DatabaseField(columnName = ALLOW_STATUS_BAR_EXPANSION)
	private boolean allowStatusBarExpansion;

	@DatabaseField(columnName = ALLOW_SYSTEM_BAR)
	private boolean allowSystemBar;

	@DatabaseField(columnName = BLOCK_POWER_KEY)
	private boolean blockPowerKey;

	@DatabaseField(columnName = BLOCK_VOLUMN_UP_KEY)
	private boolean blockVolumeUpKey;

	@DatabaseField(columnName = BLOCK_VOLUMN_DOWN_KEY)
	private boolean blockVolumeDownKey;

	@DatabaseField(columnName = BLOCK_HOME_KEY)
	private boolean blockHomeKey;

	@DatabaseField(columnName = BLOCK_BACK_KEY)
	private boolean blockBackKey;

	@DatabaseField(columnName = BLOCK_ZOOM_IN)
	private boolean blockZoomIn;

	@DatabaseField(columnName = BLOCK_ZOOM_OUT)
	private boolean blockZoomOut;

	@DatabaseField(columnName = BLOCK_VOICE_ASSIST)
	private boolean blockVoiceAssist;

	@DatabaseField(columnName = BLOCK_CAMERA_KEY)
	private boolean blockCameraKey;

	@DatabaseField(columnName = BLOCK_MENU_KEY)
	private boolean blockMenuKey;
	/**
	 * Sent from getParcelableV1 onward; the first getParcelable leaves it out, and loadFromCursor
	 * does not read it.
	 */
	@DatabaseField(columnName = LANDSCAPE_WALLPAPER)
	private String landscapeWallpaper;
	
	@DatabaseField(columnName = LANDSCAPE_WALLPAPER_URL)
	private String landscapeWallpaperUrl;

	/**
	 * loadFromCursor does not read this column, so a cursor-loaded payload keeps 0, which the
	 * later SecureLauncher variants replace with 48.
	 */
	@DatabaseField(columnName = APP_ICON_SIZE , defaultValue="0")
	private int appIconSize;
	
	/**
	 * Sent only by getParcelableV2 and getParcelableV3; compared in oneMEquals but not read by
	 * loadFromCursor.
	 */
	@DatabaseField(columnName = BLOCK_PEEKING_NOTIFICATIONS , defaultValue="false")
	private boolean blockPeekingNotifications;
		
	/**
	 * Stored as the profile_id foreign key; with foreignAutoRefresh, ORMLite loads the referenced
	 * header when this row is queried. loadFromCursor never sets it, and oneMEquals ignores it.
	 */
	@DatabaseField(columnName = "profile_id", foreign = true, foreignAutoRefresh = true)
	private ProfilePayloadHeader payloadHeader;

	public int getId() {
		return id;
	}

	public String getWallpaper() {
		return wallpaper;
	}	

	public String getWallpaperUrl() {
		return wallpapeUrl;
	}

	public int getScreenCount() {
		return screenCount;
	}

	public boolean isSingleAppMode() {
		return singleAppMode;
	}

	public boolean isAllowAgentIconOnHomeScreen() {
		return allowAgentIconOnHomeScreen;
	}

	public boolean ismEEClientIconOnHomeScreen() {
		return mEEClientIconOnHomeScreen;
	}

	public boolean isAllowPhoneIcon() {
		return allowPhoneIcon;
	}

	public boolean isAllowContactsIcon() {
		return allowContactsIcon;
	}

	public boolean isAllowDisplaySetting() {
		return allowDisplaySetting;
	}

	public boolean isAllowSoundSetting() {
		return allowSoundSetting;
	}

	public boolean isAllowLanguageSetting() {
		return allowLanguageSetting;
	}

	public boolean isAllowBluetoothSetting() {
		return allowBluetoothSetting;
	}

	public boolean isAllowWiFiSettings() {
		return allowWiFiSettings;
	}

	public boolean isAllowSecuritySettings() {
		return allowSecuritySettings;
	}

	public boolean isAllowApplicationSetting() {
		return allowApplicationSetting;
	}

	public String getAppName() {
		return appName;
	}

	public String getAppIdentifier() {
		return appIdentifier;
	}

	public String getAppCategory() {
		return appCategory;
	}

	public String getAppNameForKiosk() {
		return appNameForKiosk;
	}
	
	public String getAppIdentifierForKiosk() {
		return appIdentifierForKiosk;
	}

	public String getAppCategoryForKiosk() {
		return appCategoryForKiosk;
	}

	/**
	 * Filled for rows ORMLite loads; payloads built by loadFromCursor return null here unless a
	 * caller sets it.
	 */
	public ProfilePayloadHeader getPayloadHeader() {
		return payloadHeader;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setWallpaper(String wallpaper) {
		this.wallpaper = wallpaper;
	}

	public void setWallpaperUrl(String wallpapeUrl) {
		this.wallpapeUrl = wallpapeUrl;
	}

	public void setScreenCount(int screenCount) {
		this.screenCount = screenCount;
	}

	public void setSingleAppMode(boolean singleAppMode) {
		this.singleAppMode = singleAppMode;
	}

	public void setAllowAgentIconOnHomeScreen(boolean allowAgentIconOnHomeScreen) {
		this.allowAgentIconOnHomeScreen = allowAgentIconOnHomeScreen;
	}

	public void setmEEClientIconOnHomeScreen(boolean mEEClientIconOnHomeScreen) {
		this.mEEClientIconOnHomeScreen = mEEClientIconOnHomeScreen;
	}

	public void setAllowPhoneIcon(boolean allowPhoneIcon) {
		this.allowPhoneIcon = allowPhoneIcon;
	}

	public void setAllowContactsIcon(boolean allowContactsIcon) {
		this.allowContactsIcon = allowContactsIcon;
	}

	public void setAllowDisplaySetting(boolean allowDisplaySetting) {
		this.allowDisplaySetting = allowDisplaySetting;
	}

	public void setAllowSoundSetting(boolean allowSoundSetting) {
		this.allowSoundSetting = allowSoundSetting;
	}

	public void setAllowLanguageSetting(boolean allowLanguageSetting) {
		this.allowLanguageSetting = allowLanguageSetting;
	}

	public void setAllowBluetoothSetting(boolean allowBluetoothSetting) {
		this.allowBluetoothSetting = allowBluetoothSetting;
	}

	public void setAllowWiFiSettings(boolean allowWiFiSettings) {
		this.allowWiFiSettings = allowWiFiSettings;
	}

	public void setAllowSecuritySettings(boolean allowSecuritySettings) {
		this.allowSecuritySettings = allowSecuritySettings;
	}

	public void setAllowApplicationSetting(boolean allowApplicationSetting) {
		this.allowApplicationSetting = allowApplicationSetting;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public void setAppIdentifier(String appIdentifier) {
		this.appIdentifier = appIdentifier;
	}

	public void setAppCategory(String appCategory) {
		this.appCategory = appCategory;
	}

	public void setAppNameForKiosk(String appNameForKiosk) {
		this.appNameForKiosk = appNameForKiosk;
	}
	
	public void setAppIdentifierForKiosk(String appIdentifierForKiosk) {
		this.appIdentifierForKiosk = appIdentifierForKiosk;
	}

	public void setAppCategoryForKiosk(String appCategoryForKiosk) {
		this.appCategoryForKiosk = appCategoryForKiosk;
	}

	public String getOriginalAppNameForKiosk() {
		return originalAppNameForKiosk;
	}
	
	public void setOriginalAppNameForKiosk(String originalAppNameForKiosk) {
		this.originalAppNameForKiosk = originalAppNameForKiosk;
	}
	
	public String getSecureLauncherUrl() {
		return secureLauncherUrl;
	}

	public void setSecureLauncherUrl(String secureLauncherUrl) {
		this.secureLauncherUrl = secureLauncherUrl;
	}

	public String getGeofenceUUID() {
		return geofenceUUID;
	}

	public void setGeofenceUUID(String geofenceUUID) {
		this.geofenceUUID = geofenceUUID;
	}

	public String getAppNameFontColor() {
		return appNameFontColor;
	}

	public void setAppNameFontColor(String appNameFontColor) {
		this.appNameFontColor = appNameFontColor;
	}

	public String getKioskPlist() {
		return kioskPlist;
	}

	/**
	 * Null or empty input is ignored and the previous value kept, so this setter cannot clear the
	 * plist. For example, loading a row whose plist column is empty leaves the field at its
	 * initial null.
	 */
	public void setKioskPlist(String kioskPlist) {
		if (StringUtils.isNotEmpty(kioskPlist)) {
			this.kioskPlist = kioskPlist;
		}
	}

	public void setPayloadHeader(ProfilePayloadHeader payloadHeader) {
		this.payloadHeader = payloadHeader;
	}
	
	/**
	 * Decodes the Base64 wallpaper into a Bitmap on every call, without caching the result.
	 * Returns null when no wallpaper is stored, when decoding throws (the message is logged), or
	 * when BitmapFactory cannot read the bytes, so callers must handle null.
	 */
	public Bitmap getWallpaperImage() {
		
		// Starting from null lets every failure path below fall through to the same return.
		Bitmap bitmap = null;
		
		if(wallpaper != null) {
			
			try {
				// Base64.DEFAULT expects standard Base64 and tolerates line breaks; malformed text
				// raises an IllegalArgumentException, which the catch below turns into a null
				// result.
				byte[] wallpaperBinaryData = Base64.decode(wallpaper, Base64.DEFAULT);
				// decodeByteArray returns null, rather than throwing, for bytes that are not a
				// supported image, so this path can yield null without any log entry.
				bitmap = BitmapFactory.decodeByteArray(wallpaperBinaryData, 0, wallpaperBinaryData.length);
			} catch(Exception ex) {
				AppLogger.error("KioskPayload", ex.getMessage());
			}
		}
		
		return bitmap;
	}
	
	public boolean isAlloWMultiWindowMode() {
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

	/**
	 * Builds a multi-line dump for logging: the PayloadBase getters first, then the local fields.
	 * The full Base64 wallpaper is printed inline, so the text can be very large. screenCount,
	 * appCategoryForKiosk, originalAppNameForKiosk and kioskPlist are not printed, and the last
	 * two labels show appNameForKiosk and appIdentifierForKiosk.
	 */
	@Override
	public String toString() {
		return "KioskPayload [\n " +
			"\t description=" + this.getDescription() + "\n " +
			"\t displayName=" + this.getDisplayName() + "\n " +
			"\t identifier=" + this.getIdentifier() + "\n " +
			"\t organization=" + this.getOrganization() + "\n " +
			"\t payloadType=" + this.getPayloadType() + "\n " +
			"\t payloadUUID=" + this.getPayloadUUID() + "\n " +
			"\t payloadVersion=" + this.getPayloadVersion() + "\n " +			
			"\t id=" + id + "\n " +
			"\t allowAgentIconOnHomeScreen=" + allowAgentIconOnHomeScreen + "\n " +
			"\t mEEClientIconOnHomeScreen=" + mEEClientIconOnHomeScreen + "\n " +
			"\t allowPhoneIcon=" + allowPhoneIcon + "\n " +
			"\t allowContactsIcon=" + allowContactsIcon + "\n " +
			"\t allowDisplaySetting=" + allowDisplaySetting + "\n " +
			"\t allowSoundSetting=" + allowSoundSetting + "\n " +
			"\t allowLanguageSetting=" + allowLanguageSetting + "\n " +
			"\t allowBluetoothSetting=" + allowBluetoothSetting + "\n " +
			"\t allowWiFiSettings=" + allowWiFiSettings + "\n " +
			"\t allowSecuritySettings=" + allowSecuritySettings + "\n " +
			"\t allowApplicationSetting=" + allowApplicationSetting + "\n " +
			"\t appName=" + appName + "\n " +
			"\t appIdentifier=" + appIdentifier + "\n " +
			"\t appCategory=" + appCategory + "\n " +	
			"\t secureLauncherUrl=" + secureLauncherUrl + "\n " +			
			"\t wallpaper=" + wallpaper + "\n " +
			"\t wallpapeUrl=" + wallpapeUrl + "\n " +
			"\t geofenceUUID=" + geofenceUUID + "\n " +
			"\t appNameFontColor=" + appNameFontColor + "\n " +
			"\t allowMultiWindowMode=" + allowMultiWindowMode + "\n " +
			"\t allowTaskManager=" + allowTaskManager + "\n " +
			"\t allowNavigationBar=" + allowNavigationBar + "\n " +
			"\t allowStatusBar=" + allowStatusBar + "\n " +
			"\t allowStatusBarExpansion=" + allowStatusBarExpansion + "\n " +
			"\t allowSystemBar=" + allowSystemBar + "\n " +
			"\t blockPowerKey=" + blockPowerKey + "\n " +
			"\t blockVolumeUpKey=" + blockVolumeUpKey + "\n " +
			"\t blockVolumeDownKey=" + blockVolumeDownKey + "\n " +
			"\t blockHomeKey=" + blockHomeKey + "\n " +
			"\t blockBackKey=" + blockBackKey + "\n " +
			"\t blockZoomIn=" + blockZoomIn + "\n " +
			"\t blockZoomOut=" + blockZoomOut + "\n " +
			"\t blockVoiceAssist=" + blockVoiceAssist + "\n " +
			"\t blockCameraKey=" + blockCameraKey + "\n " +
			"\t blockMenuKey=" + blockMenuKey + "\n " +
			"\t singleAppMode=" + singleAppMode + "\n " +
			"\t landscapeWallpaper=" + landscapeWallpaper + "\n " +
			"\t landscapeWallpaperUrl=" + landscapeWallpaperUrl + "\n " +
			"\t appIconSize=" + appIconSize + "\n "+
			"\t blockPeekingNotifications=" + blockPeekingNotifications + "\n "+
			"\t allAllowedAppNames=" + appNameForKiosk + "\n "+
			"\t allAllowedPackageNames=" + appIdentifierForKiosk + "]";
	}

	/**
	 * Get KioskPayload Parcelable
	 */
	public com.fennovo.communicator.message.SecureLauncher getParcelable() {
		// Builds the base SecureLauncher message by copying fields one by one. It sends
		// appNameForKiosk, appIdentifierForKiosk and appCategoryForKiosk in the app name,
		// identifier and category slots. It sets no landscape wallpaper, icon size or
		// peeking-notification value; those begin with the later variants.
		com.fennovo.communicator.message.SecureLauncher secureLauncher = new com.fennovo.communicator.message.SecureLauncher();
		// The message receives the Base64 text as stored, not a decoded image.
		secureLauncher.setWallpaper(wallpaper);
		secureLauncher.setWallpapeUrl(wallpapeUrl);
		secureLauncher.setScreenCount(screenCount);
		secureLauncher.setAllowAgentIconOnHomeScreen(allowAgentIconOnHomeScreen);
		secureLauncher.setmEEClientIconOnHomeScreen(mEEClientIconOnHomeScreen);
		secureLauncher.setAllowPhoneIcon(allowPhoneIcon);
		secureLauncher.setAllowContactsIcon(allowContactsIcon);
		secureLauncher.setAllowDisplaySetting(allowDisplaySetting);
		secureLauncher.setAllowSoundSetting(allowSoundSetting);
		secureLauncher.setAllowLanguageSetting(allowLanguageSetting);
		secureLauncher.setAllowBluetoothSetting(allowBluetoothSetting);
		secureLauncher.setAllowWiFiSettings(allowWiFiSettings);
		secureLauncher.setAllowSecuritySettings(allowSecuritySettings);
		secureLauncher.setAllowApplicationSetting(allowApplicationSetting);
		// The kiosk-specific lists, not appName and appIdentifier, fill these three slots in every
		// variant.
		secureLauncher.setAppName(appNameForKiosk);
		secureLauncher.setAppIdentifier(appIdentifierForKiosk);
		secureLauncher.setAppCategory(appCategoryForKiosk);
		secureLauncher.setSecureLauncherUrl(secureLauncherUrl);
		secureLauncher.setAppNameFontColor(appNameFontColor);	
		secureLauncher.setAllowMultiWindowMode(allowMultiWindowMode);
		secureLauncher.setAllowTaskManager(allowTaskManager);
		secureLauncher.setAllowNavigationBar(allowNavigationBar);
		secureLauncher.setAllowStatusBar(allowStatusBar);
		secureLauncher.setAllowStatusBarExpansion(allowStatusBarExpansion);
		secureLauncher.setAllowSystemBar(allowSystemBar);
		secureLauncher.setBlockPowerKey(blockPowerKey);
		secureLauncher.setBlockVolumeUpKey(blockVolumeUpKey);
		secureLauncher.setBlockVolumeDownKey(blockVolumeDownKey);
		secureLauncher.setBlockHomeKey(blockHomeKey);
		secureLauncher.setBlockBackKey(blockBackKey);
		secureLauncher.setBlockZoomIn(blockZoomIn);
		secureLauncher.setBlockZoomOut(blockZoomOut);
		secureLauncher.setBlockVoiceAssist(blockVoiceAssist);
		secureLauncher.setBlockCameraKey(blockCameraKey);
		secureLauncher.setSingleAppMode(singleAppMode);
		secureLauncher.setBlockMenuKey(blockMenuKey);
		
		return secureLauncher;
	}
	
	/**
	 * Get KioskPayload Parcelable
	 */
	public com.fennovo.communicator.v1.message.SecureLauncher getParcelableV1() {
		// Fills the v1 SecureLauncher with the same fields as getParcelable, plus the landscape
		// wallpaper, its URL and the app icon size. The four variants share no code, so a new
		// payload field needs its own line in each variant that should carry it.
		com.fennovo.communicator.v1.message.SecureLauncher secureLauncher = new com.fennovo.communicator.v1.message.SecureLauncher();
		secureLauncher.setWallpaper(wallpaper);
		secureLauncher.setWallpapeUrl(wallpapeUrl);
		secureLauncher.setScreenCount(screenCount);
		secureLauncher.setAllowAgentIconOnHomeScreen(allowAgentIconOnHomeScreen);
		secureLauncher.setmEEClientIconOnHomeScreen(mEEClientIconOnHomeScreen);
		secureLauncher.setAllowPhoneIcon(allowPhoneIcon);
		secureLauncher.setAllowContactsIcon(allowContactsIcon);
		secureLauncher.setAllowDisplaySetting(allowDisplaySetting);
		secureLauncher.setAllowSoundSetting(allowSoundSetting);
		secureLauncher.setAllowLanguageSetting(allowLanguageSetting);
		secureLauncher.setAllowBluetoothSetting(allowBluetoothSetting);
		secureLauncher.setAllowWiFiSettings(allowWiFiSettings);
		secureLauncher.setAllowSecuritySettings(allowSecuritySettings);
		secureLauncher.setAllowApplicationSetting(allowApplicationSetting);
		secureLauncher.setAppName(appNameForKiosk);
		secureLauncher.setAppIdentifier(appIdentifierForKiosk);
		secureLauncher.setAppCategory(appCategoryForKiosk);
		secureLauncher.setSecureLauncherUrl(secureLauncherUrl);
		secureLauncher.setAppNameFontColor(appNameFontColor);	
		secureLauncher.setAllowMultiWindowMode(allowMultiWindowMode);
		secureLauncher.setAllowTaskManager(allowTaskManager);
		secureLauncher.setAllowNavigationBar(allowNavigationBar);
		secureLauncher.setAllowStatusBar(allowStatusBar);
		secureLauncher.setAllowStatusBarExpansion(allowStatusBarExpansion);
		secureLauncher.setAllowSystemBar(allowSystemBar);
		secureLauncher.setBlockPowerKey(blockPowerKey);
		secureLauncher.setBlockVolumeUpKey(blockVolumeUpKey);
		secureLauncher.setBlockVolumeDownKey(blockVolumeDownKey);
		secureLauncher.setBlockHomeKey(blockHomeKey);
		secureLauncher.setBlockBackKey(blockBackKey);
		secureLauncher.setBlockZoomIn(blockZoomIn);
		secureLauncher.setBlockZoomOut(blockZoomOut);
		secureLauncher.setBlockVoiceAssist(blockVoiceAssist);
		secureLauncher.setBlockCameraKey(blockCameraKey);
		secureLauncher.setSingleAppMode(singleAppMode);
		secureLauncher.setBlockMenuKey(blockMenuKey);
		// Landscape values are passed as stored, null included.
		secureLauncher.setLandscapeWallpaper(landscapeWallpaper);
		secureLauncher.setLandscapeWallpaperUrl(landscapeWallpaperUrl);
		// An icon size of 0, the column default, is sent as 48; for example, 0 sends 48 and 64
		// sends 64. Any other value, including a negative one, passes through unchanged.
		secureLauncher.setAppIconSize(appIconSize == 0 ? 48 : appIconSize);
		
		return secureLauncher;
	}
	
	/**
	 * Get KioskPayload Parcelable
	 */
	public com.fennovo.communicator.v2.message.SecureLauncher getParcelableV2() {
		// Fills the v2 SecureLauncher with everything getParcelableV1 sends, plus
		// blockPeekingNotifications.
		com.fennovo.communicator.v2.message.SecureLauncher secureLauncher = new com.fennovo.communicator.v2.message.SecureLauncher();
		secureLauncher.setWallpaper(wallpaper);
		secureLauncher.setWallpapeUrl(wallpapeUrl);
		secureLauncher.setScreenCount(screenCount);
		secureLauncher.setAllowAgentIconOnHomeScreen(allowAgentIconOnHomeScreen);
		secureLauncher.setmEEClientIconOnHomeScreen(mEEClientIconOnHomeScreen);
		secureLauncher.setAllowPhoneIcon(allowPhoneIcon);
		secureLauncher.setAllowContactsIcon(allowContactsIcon);
		secureLauncher.setAllowDisplaySetting(allowDisplaySetting);
		secureLauncher.setAllowSoundSetting(allowSoundSetting);
		secureLauncher.setAllowLanguageSetting(allowLanguageSetting);
		secureLauncher.setAllowBluetoothSetting(allowBluetoothSetting);
		secureLauncher.setAllowWiFiSettings(allowWiFiSettings);
		secureLauncher.setAllowSecuritySettings(allowSecuritySettings);
		secureLauncher.setAllowApplicationSetting(allowApplicationSetting);
		secureLauncher.setAppName(appNameForKiosk);
		secureLauncher.setAppIdentifier(appIdentifierForKiosk);
		secureLauncher.setAppCategory(appCategoryForKiosk);
		secureLauncher.setSecureLauncherUrl(secureLauncherUrl);
		secureLauncher.setAppNameFontColor(appNameFontColor);	
		secureLauncher.setAllowMultiWindowMode(allowMultiWindowMode);
		secureLauncher.setAllowTaskManager(allowTaskManager);
		secureLauncher.setAllowNavigationBar(allowNavigationBar);
		secureLauncher.setAllowStatusBar(allowStatusBar);
		secureLauncher.setAllowStatusBarExpansion(allowStatusBarExpansion);
		secureLauncher.setAllowSystemBar(allowSystemBar);
		secureLauncher.setBlockPowerKey(blockPowerKey);
		secureLauncher.setBlockVolumeUpKey(blockVolumeUpKey);
		secureLauncher.setBlockVolumeDownKey(blockVolumeDownKey);
		secureLauncher.setBlockHomeKey(blockHomeKey);
		secureLauncher.setBlockBackKey(blockBackKey);
		secureLauncher.setBlockZoomIn(blockZoomIn);
		secureLauncher.setBlockZoomOut(blockZoomOut);
		secureLauncher.setBlockVoiceAssist(blockVoiceAssist);
		secureLauncher.setBlockCameraKey(blockCameraKey);
		secureLauncher.setSingleAppMode(singleAppMode);
		secureLauncher.setBlockMenuKey(blockMenuKey);
		secureLauncher.setLandscapeWallpaper(landscapeWallpaper);
		secureLauncher.setLandscapeWallpaperUrl(landscapeWallpaperUrl);
		// Same 0-to-48 replacement as in getParcelableV1.
		secureLauncher.setAppIconSize(appIconSize == 0 ? 48 : appIconSize);
		secureLauncher.setBlockPeekingNotifications(blockPeekingNotifications);	
		return secureLauncher;
	}
	
	/**
	 * Get KioskPayload Parcelable
	 */
	public com.fennovo.communicator.v3.message.SecureLauncher getParcelableV3() {
		// Fills the v3 SecureLauncher with everything getParcelableV2 sends, plus the all-allowed
		// app names and package names taken from appName and appIdentifier.
		com.fennovo.communicator.v3.message.SecureLauncher secureLauncher = new com.fennovo.communicator.v3.message.SecureLauncher();
		secureLauncher.setWallpaper(wallpaper);
		secureLauncher.setWallpapeUrl(wallpapeUrl);
		secureLauncher.setScreenCount(screenCount);
		secureLauncher.setAllowAgentIconOnHomeScreen(allowAgentIconOnHomeScreen);
		secureLauncher.setmEEClientIconOnHomeScreen(mEEClientIconOnHomeScreen);
		secureLauncher.setAllowPhoneIcon(allowPhoneIcon);
		secureLauncher.setAllowContactsIcon(allowContactsIcon);
		secureLauncher.setAllowDisplaySetting(allowDisplaySetting);
		secureLauncher.setAllowSoundSetting(allowSoundSetting);
		secureLauncher.setAllowLanguageSetting(allowLanguageSetting);
		secureLauncher.setAllowBluetoothSetting(allowBluetoothSetting);
		secureLauncher.setAllowWiFiSettings(allowWiFiSettings);
		secureLauncher.setAllowSecuritySettings(allowSecuritySettings);
		secureLauncher.setAllowApplicationSetting(allowApplicationSetting);
		secureLauncher.setAppName(appNameForKiosk);
		secureLauncher.setAppIdentifier(appIdentifierForKiosk);
		secureLauncher.setAppCategory(appCategoryForKiosk);
		secureLauncher.setSecureLauncherUrl(secureLauncherUrl);
		secureLauncher.setAppNameFontColor(appNameFontColor);	
		secureLauncher.setAllowMultiWindowMode(allowMultiWindowMode);
		secureLauncher.setAllowTaskManager(allowTaskManager);
		secureLauncher.setAllowNavigationBar(allowNavigationBar);
		secureLauncher.setAllowStatusBar(allowStatusBar);
		secureLauncher.setAllowStatusBarExpansion(allowStatusBarExpansion);
		secureLauncher.setAllowSystemBar(allowSystemBar);
		secureLauncher.setBlockPowerKey(blockPowerKey);
		secureLauncher.setBlockVolumeUpKey(blockVolumeUpKey);
		secureLauncher.setBlockVolumeDownKey(blockVolumeDownKey);
		secureLauncher.setBlockHomeKey(blockHomeKey);
		secureLauncher.setBlockBackKey(blockBackKey);
		secureLauncher.setBlockZoomIn(blockZoomIn);
		secureLauncher.setBlockZoomOut(blockZoomOut);
		secureLauncher.setBlockVoiceAssist(blockVoiceAssist);
		secureLauncher.setBlockCameraKey(blockCameraKey);
		secureLauncher.setSingleAppMode(singleAppMode);
		secureLauncher.setBlockMenuKey(blockMenuKey);
		secureLauncher.setLandscapeWallpaper(landscapeWallpaper);
		secureLauncher.setLandscapeWallpaperUrl(landscapeWallpaperUrl);
		secureLauncher.setAppIconSize(appIconSize == 0 ? 48 : appIconSize);
		secureLauncher.setBlockPeekingNotifications(blockPeekingNotifications);

		// The message then carries both sets side by side: the kiosk lists in the app name and
		// identifier slots, and appName and appIdentifier here.
		secureLauncher.setAllAllowedAppNames(appName);
		secureLauncher.setAllAllowedPackageNames(appIdentifier);
		return secureLauncher;
	}

	/**
	 * Compares settings rather than identity. id, payloadHeader, the three kiosk app lists,
	 * originalAppNameForKiosk and the PayloadBase values are never checked. The else-if chain
	 * stops at the first differing field, and a field added to the payload affects equality only
	 * once a branch for it is added here.
	 */
	@Override
	public boolean oneMEquals(IOneMComparable obj) {
		// Starts true; each mismatch branch only sets it to false, and the plist shortcut leaves
		// it unchanged.
		boolean result = true;
		// Uses getClass equality rather than instanceof, so an instance of a subclass never
		// matches; null returns false before the cast is reached.
		if(obj == null || !obj.getClass().equals(this.getClass())) {
			result = false;
		}
		else {
			KioskPayload otherKiosk = (KioskPayload) obj;
			boolean isPlistsEqual = false;
			try {
				// The plists count as equal only when this plist is non-null and
				// StringUtils.equals matches it to the other's. Example: "A" against "A" gives
				// true and skips every field; null against "A", or "A" against null, falls through
				// to the field checks.
				isPlistsEqual = (kioskPlist == null || !StringUtils.equals(kioskPlist, otherKiosk.getKioskPlist()))?false:true;
			} catch(Exception ex) {
				// Any exception during the plist comparison ends the method with false before any
				// field is compared.
				AppLogger.error(TAG, "Decryption failed for Kiosk");
				return false;
			}
			// When the two plists are present and match, every field check below is skipped and the
			// result stays true. The individual fields decide the outcome when the plists differ or
			// are both absent.
			if(isPlistsEqual) {
				AppLogger.debug(TAG, " Kiosk plists are equal so ignoring the next object equality checks...");
			}
			else if(!StringUtils.equals(wallpaper, otherKiosk.getWallpaper())) {
				result = false;
			}
			else if(!StringUtils.equals(wallpapeUrl, otherKiosk.getWallpaperUrl())) {
				result = false;
			}
			else if(otherKiosk.getScreenCount() != screenCount) {
				result = false;
			}
			else if(otherKiosk.isSingleAppMode() != singleAppMode) {
				result = false;
			}
			else if(otherKiosk.isAllowAgentIconOnHomeScreen() != allowAgentIconOnHomeScreen) {
				result = false;
			}
			else if(otherKiosk.ismEEClientIconOnHomeScreen() != mEEClientIconOnHomeScreen) {
				result = false;
			}
			else if(otherKiosk.isAllowPhoneIcon() != allowPhoneIcon) {
				result = false;
			}
			else if(otherKiosk.isAllowContactsIcon() != allowContactsIcon) {
				result = false;
			}
			else if(otherKiosk.isAllowDisplaySetting() != allowDisplaySetting) {
				result = false;
			}
			else if(otherKiosk.isAllowSoundSetting() != allowSoundSetting) {
				result = false;
			}
			else if(otherKiosk.isAllowLanguageSetting() != allowLanguageSetting) {
				result = false;
			}
			else if(otherKiosk.isAllowBluetoothSetting() != allowBluetoothSetting) {
				result = false;
			}
			else if(otherKiosk.isAllowWiFiSettings() != allowWiFiSettings) {
				result = false;
			}
			else if(otherKiosk.isAllowSecuritySettings() != allowSecuritySettings) {
				result = false;
			}
			else if(otherKiosk.isAllowApplicationSetting() != allowApplicationSetting) {
				result = false;
			}
			else if(!StringUtils.equals(appName, otherKiosk.getAppName())) {
				result = false;
			}
			else if(!StringUtils.equals(appIdentifier, otherKiosk.getAppIdentifier())) {
				result = false;
			}
			else if(!StringUtils.equals(appCategory, otherKiosk.getAppCategory())) {
				result = false;
			}
			else if(!StringUtils.equals(secureLauncherUrl, otherKiosk.getSecureLauncherUrl())) {
				result = false;
			}
			else if(!StringUtils.equals(geofenceUUID, otherKiosk.getGeofenceUUID())) {
				// Payloads that differ only in geofence count as different here, even though no
				// SecureLauncher variant sends that value.
				result = false;
			}
			else if(!StringUtils.equals(appNameFontColor, otherKiosk.getAppNameFontColor())) {
				result = false;
			}
			else if(otherKiosk.allowMultiWindowMode != allowMultiWindowMode) {
				result = false;
			}
			else if(otherKiosk.allowTaskManager != allowTaskManager) {
				result = false;
			}
			else if(otherKiosk.allowNavigationBar != allowNavigationBar) {
				result = false;
			}
			else if(otherKiosk.allowStatusBar != allowStatusBar) {
				result = false;
			}
			else if(otherKiosk.allowStatusBarExpansion != allowStatusBarExpansion) {
				result = false;
			}
			else if(otherKiosk.allowSystemBar != allowSystemBar) {
				result = false;
			}
			else if(otherKiosk.blockPowerKey != blockPowerKey) {
				result = false;
			}
			else if(otherKiosk.blockVolumeUpKey != blockVolumeUpKey) {
				result = false;
			}
			else if(otherKiosk.blockVolumeDownKey != blockVolumeDownKey) {
				result = false;
			}
			else if(otherKiosk.blockHomeKey != blockHomeKey) {
				result = false;
			}
			else if(otherKiosk.blockBackKey != blockBackKey) {
				result = false;
			}
			else if(otherKiosk.blockZoomIn != blockZoomIn) {
				result = false;
			}
			else if(otherKiosk.blockZoomOut != blockZoomOut) {
				result = false;
			}
			else if(otherKiosk.blockVoiceAssist != blockVoiceAssist) {
				result = false;
			}
			else if(otherKiosk.blockCameraKey != blockCameraKey) {
				result = false;
			}
			else if(otherKiosk.blockMenuKey != blockMenuKey) {
				result = false;
			}
			else if(!StringUtils.equals(landscapeWallpaper, otherKiosk.getLandscapeWallpaper())) {
				result = false;
			}
			else if(!StringUtils.equals(landscapeWallpaperUrl, otherKiosk.getLandscapeWallpaperUrl())) {
				result = false;
			}else if(otherKiosk.appIconSize != appIconSize){
				result = false;
			}
			else if(otherKiosk.blockPeekingNotifications != blockPeekingNotifications){
				result = false;
			}

			
		}
		
		// result is true only when the plists are present and match or every listed field matches.
		return result;
	}
	
	
	/**
	 * Load KioskPayload object from Cursor
	 * 
	 * @param cursor
	 * @return
	 */
	public static KioskPayload loadFromCursor(final Cursor cursor) {

		// Builds a payload from the cursor's current row without moving the cursor, so the caller
		// must position it first. Only the columns below are read; the landscape wallpaper fields,
		// app icon size, peeking notifications, kiosk app lists, originalAppNameForKiosk and
		// profile header keep their field defaults. Each column named below must be in the
		// projection, since getColumnIndex returns -1 for a name it cannot find.
		KioskPayload payload = new KioskPayload();
		
		// Reused for every lookup; each assignment replaces the previous index before it is used.
		int iColIndex = -1;

		iColIndex = cursor.getColumnIndex("id");
		payload.setId(cursor.getInt(iColIndex));

		iColIndex = cursor.getColumnIndex(WALLPAPER);
		payload.setWallpaper(cursor.getString(iColIndex));
		
		iColIndex = cursor.getColumnIndex(WALLPAPER_URL);
		payload.setWallpaperUrl(cursor.getString(iColIndex));

		iColIndex = cursor.getColumnIndex(SCREEN_COUNT);
		payload.setScreenCount(cursor.getInt(iColIndex));

		iColIndex = cursor.getColumnIndex(SINGLE_APP_MODE);
		// Booleans are read as integers, and only 1 counts as true; any other stored number gives
		// false.
		payload.setSingleAppMode(cursor.getInt(iColIndex) == 1);

		iColIndex = cursor.getColumnIndex(ALLOW_AGENT_ICON_ON_HOME_SCREEN);
		payload.setAllowAgentIconOnHomeScreen(cursor.getInt(iColIndex) == 1);

		iColIndex = cursor.getColumnIndex(ALLOW_1MEE_CLIENT_ICON_ON_HOME_SCREEN);
		payload.setmEEClientIconOnHomeScreen(cursor.getInt(iColIndex) == 1);

		iColIndex = cursor.getColumnIndex(ALLOW_PHONE_ICON);
		payload.setAllowPhoneIcon(cursor.getInt(iColIndex) == 1);

		iColIndex = cursor.getColumnIndex(ALLOW_CONTACT_ICON);
		payload.setAllowContactsIcon(cursor.getInt(iColIndex) == 1);

		iColIndex = cursor.getColumnIndex(ALLOW_DISPLAY_SETTINGS);
		payload.setAllowDisplaySetting(cursor.getInt(iColIndex) == 1);

		iColIndex = cursor.getColumnIndex(ALLOW_SOUND_SETTING);
		payload.setAllowSoundSetting(cursor.getInt(iColIndex) == 1);

		iColIndex = cursor.getColumnIndex(ALLOW_LANGUAGE_SETTING);
		payload.setAllowLanguageSetting(cursor.getInt(iColIndex) == 1);

		iColIndex = cursor.getColumnIndex(ALLOW_BLUETOOTH_SETTING);
		payload.setAllowBluetoothSetting(cursor.getInt(iColIndex) == 1);

		iColIndex = cursor.getColumnIndex(ALLOW_WIFI_SETTING);
		payload.setAllowWiFiSettings(cursor.getInt(iColIndex) == 1);

		iColIndex = cursor.getColumnIndex(ALLOW_SECURITY_SETTING);
		payload.setAllowSecuritySettings(cursor.getInt(iColIndex) == 1);

		iColIndex = cursor.getColumnIndex(ALLOW_APPLICATION_SETTING);
		payload.setAllowApplicationSetting(cursor.getInt(iColIndex) == 1);

		iColIndex = cursor.getColumnIndex(APP_NAME);
		payload.setAppName(cursor.getString(iColIndex));

		iColIndex = cursor.getColumnIndex(APP_IDENTIFIER);
		payload.setAppIdentifier(cursor.getString(iColIndex));

		iColIndex = cursor.getColumnIndex(APP_CATEGORY);
		payload.setAppCategory(cursor.getString(iColIndex));
		
		iColIndex = cursor.getColumnIndex(LAUNCHER_URL);
		payload.setSecureLauncherUrl(cursor.getString(iColIndex));
		
		iColIndex = cursor.getColumnIndex(GEO_FENCE_UUID);
		payload.setGeofenceUUID(cursor.getString(iColIndex));
		
		iColIndex = cursor.getColumnIndex(APP_NAME_FONT_COLOR);
		payload.setAppNameFontColor(cursor.getString(iColIndex));
		
		iColIndex = cursor.getColumnIndex(KIOSK_PLIST);
		// Goes through setKioskPlist, so a null or empty column leaves the plist null, and
		// oneMEquals then compares this payload field by field.
		payload.setKioskPlist(cursor.getString(iColIndex));		
		
		iColIndex = cursor.getColumnIndex(ALLOW_MULTI_WINDOW_MODE);
		payload.setAllowMultiWindowMode(cursor.getInt(iColIndex) == 1);
		
		iColIndex = cursor.getColumnIndex(ALLOW_TASK_MANAGER);
		payload.setAllowTaskManager(cursor.getInt(iColIndex) == 1);		
		
		iColIndex = cursor.getColumnIndex(ALLOW_NAVIGATION_BAR);
		payload.setAllowNavigationBar(cursor.getInt(iColIndex) == 1);
		
		iColIndex = cursor.getColumnIndex(ALLOW_STATUS_BAR);
		payload.setAllowStatusBar(cursor.getInt(iColIndex) == 1);
		
		iColIndex = cursor.getColumnIndex(ALLOW_STATUS_BAR_EXPANSION);
		payload.setAllowStatusBarExpansion(cursor.getInt(iColIndex) == 1);

		iColIndex = cursor.getColumnIndex(ALLOW_SYSTEM_BAR);
		payload.setAllowSystemBar(cursor.getInt(iColIndex) == 1);
		
		iColIndex = cursor.getColumnIndex(BLOCK_POWER_KEY);
		payload.setBlockPowerKey(cursor.getInt(iColIndex) == 1);

		iColIndex = cursor.getColumnIndex(BLOCK_VOLUMN_UP_KEY);
		payload.setBlockVolumeUpKey(cursor.getInt(iColIndex) == 1);		
		
		iColIndex = cursor.getColumnIndex(BLOCK_VOLUMN_DOWN_KEY);
		payload.setBlockVolumeDownKey(cursor.getInt(iColIndex) == 1);
		
		iColIndex = cursor.getColumnIndex(BLOCK_HOME_KEY);
		payload.setBlockHomeKey(cursor.getInt(iColIndex) == 1);
		
		iColIndex = cursor.getColumnIndex(BLOCK_BACK_KEY);
		payload.setBlockBackKey(cursor.getInt(iColIndex) == 1);

		iColIndex = cursor.getColumnIndex(BLOCK_ZOOM_IN);
		payload.setBlockZoomIn(cursor.getInt(iColIndex) == 1);
		
		iColIndex = cursor.getColumnIndex(BLOCK_ZOOM_OUT);
		payload.setBlockZoomOut(cursor.getInt(iColIndex) == 1);
		
		iColIndex = cursor.getColumnIndex(BLOCK_VOICE_ASSIST);
		payload.setBlockVoiceAssist(cursor.getInt(iColIndex) == 1);
		
		iColIndex = cursor.getColumnIndex(BLOCK_CAMERA_KEY);
		payload.setBlockCameraKey(cursor.getInt(iColIndex) == 1);
		
		iColIndex = cursor.getColumnIndex(BLOCK_MENU_KEY);
		payload.setBlockMenuKey(cursor.getInt(iColIndex) == 1);
		
		// The returned object has no profile header and was not built by ORMLite; the id read
		// above is the value that ties it to its row.
		return payload;
	}
}

/*
 * Holds one managed application record and maps it to and from a SQLite table in two ways: ORMLite
 * reads the field annotations, while the static helpers convert by hand between Android Cursor
 * rows and ContentValues using the same column-name constants. The four loadFromCursor variants
 * each build a new object and fill it from the current cursor row. They differ in which columns
 * they expect to be present, and any column a variant skips keeps its Java default.
 * getContentValues writes every column except the generated id. oneMEquals compares the stored
 * settings of two records while ignoring the id and the download bookkeeping fields.
 */
package com.fennovo.android.agent.model;

import android.content.ContentValues;
import android.database.Cursor;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import org.apache.commons.lang3.StringUtils;

/**
 * The tableName given here and TABLE_NAME name the same table, so renaming one without the other
 * splits ORMLite access and the hand-written cursor code onto different tables.
 */
@DatabaseTable(tableName = "ManagedApplication")
public class ManagedApplication implements IOneMComparable {

    public static final String TABLE_NAME = "ManagedApplication";
    public static final String COLUMN_ID = "_id";
    public static final String COLUMN_APPLICATION_NAME = "application_name";
    public static final String COLUMN_BUNDLE_IDENTIFIER = "bundle_identifier";
    /**
     * This is not a column name. It is the name of the index created for bundleIdentifier by index
     * = true, following the table_column_idx pattern ORMLite uses.
     */
    public static final String COLUMN_BUNDLE_IDENTIFIER_INDEX = "ManagedApplication_bundle_identifier_idx";
    public static final String COLUMN_STATUS = "status";
    public static final String COLUMN_REMOVE_ON_DEENROLL = "remove_on_deenroll";
    public static final String COLUMN_REMOVE_ON_SELECTIVEWIPE = "remove_on_selectivewipe";
    public static final String COLUMN_REMOVE_APPLICATION_DATA = "remove_app_data";
    public static final String COLUMN_WRAP_APPLICATION_PROFILE_IDENTIFIER ="AppWrappingProfileIdentifier";
    public static final String COLUMN_IS_WRAP_APP ="IsWrappedApp";
    /**
     * Unlike the wrap flag, this column holds text rather than a 0/1 integer, so values such as
     * "true" and "1" stay distinct when compared or stored.
     */
    public static final String COLUMN_IS_SWITCH_APP ="IsSwitchApp";
    public static final String COLUMN_APPLICATION_PATH ="Application_Path";
    public static final String COLUMN_DOWNLOADED_FILEPATH ="Downloaded_FilePath";
    public static final String COLUMN_APPLICATION_TYPE ="Application_Type";
    public static final String COLUMN_DOWNLOAD_ID ="DownloadId";
    public static final String COLUMN_APPLICATION_VERSION_NAME = "ApplicationVersionName";
    public static final String COLUMN_DOWNLOAD_MANAGER="DownloadManager";
    public static final String COLUMN_APK_HASH_VALUE ="APKHashValue";
    public static final String COLUMN_APP_ICON = "ApplicationIcon";
    public static final String COLUMN_APP_VERSION_CODE = "ApplicationVersionCode";
	public static final String COLUMN_IS_TRUSTED_APP = "IsTrustedApp";
	public static final String COLUMN_IS_INSTALL_SILENTLY = "IsInstallSilently";

    /**
     * Lists all 21 columns, which is exactly the set loadFromCursor reads. The loaders look
     * columns up by name, so the order here does not matter, but dropping a name would leave that
     * loader unable to find its column.
     */
    public static final String[] COMPLETE_PROJECTION = {COLUMN_ID, COLUMN_APPLICATION_NAME, COLUMN_BUNDLE_IDENTIFIER,
            COLUMN_STATUS, COLUMN_REMOVE_ON_DEENROLL, COLUMN_REMOVE_ON_SELECTIVEWIPE, COLUMN_REMOVE_APPLICATION_DATA,
            COLUMN_WRAP_APPLICATION_PROFILE_IDENTIFIER,COLUMN_IS_WRAP_APP,COLUMN_IS_SWITCH_APP,COLUMN_APPLICATION_PATH,
            COLUMN_DOWNLOADED_FILEPATH,COLUMN_APPLICATION_TYPE,COLUMN_DOWNLOAD_ID,COLUMN_APPLICATION_VERSION_NAME,
            COLUMN_DOWNLOAD_MANAGER, COLUMN_APK_HASH_VALUE, COLUMN_APP_ICON,COLUMN_APP_VERSION_CODE,
			COLUMN_IS_TRUSTED_APP, COLUMN_IS_INSTALL_SILENTLY
    };

    /**
     * getContentValues never writes this column, so the database assigns the id on insert, and an
     * update built from those values leaves the id unchanged.
     */
    @DatabaseField(columnName = COLUMN_ID, generatedId = true)
    private int id;

    @DatabaseField(columnName = COLUMN_APPLICATION_NAME)
    private String applicationName;

    // Bundle identifier mapping to android package name
    @DatabaseField(columnName = COLUMN_BUNDLE_IDENTIFIER, index = true)
    private String bundleIdentifier;

    /**
     * The column default is "Unknown", but a newly constructed object holds null here. An insert
     * made with getContentValues passes that null explicitly, which stores NULL instead of the
     * default.
     */
    @DatabaseField(columnName = COLUMN_STATUS, defaultValue = "Unknown")
    private String status;

    @DatabaseField(columnName = COLUMN_REMOVE_ON_DEENROLL, defaultValue = "false")
    private boolean removeOnDeenroll = false;

    @DatabaseField(columnName = COLUMN_REMOVE_ON_SELECTIVEWIPE, defaultValue = "false")
    private boolean removeOnSelectivewipe = false;

    /**
     * This is the only flag that defaults to true, both as the column default and as the Java
     * initializer.
     */
    @DatabaseField(columnName = COLUMN_REMOVE_APPLICATION_DATA, defaultValue = "true")
    private boolean removeAppData = true;

    @DatabaseField(columnName = COLUMN_WRAP_APPLICATION_PROFILE_IDENTIFIER)
    private String wrapAppProfileIdentifier = null;

    /**
     * Kept as a String, so null, empty and any text are all possible. oneMEquals compares it as
     * text, with null equal only to null.
     */
    @DatabaseField(columnName = COLUMN_IS_SWITCH_APP)
    private String isSwitchApp = null;

    @DatabaseField(columnName = COLUMN_IS_WRAP_APP,defaultValue = "false")
    private boolean isWrapApp = false;

    @DatabaseField(columnName = COLUMN_APPLICATION_PATH, defaultValue = "Unknown")
    private String applicationPath;

    @DatabaseField(columnName = COLUMN_DOWNLOADED_FILEPATH, defaultValue = "Unknown")
    private String downloadedFilePath;

    @DatabaseField(columnName = COLUMN_APPLICATION_TYPE, defaultValue = "Unknown")
    private String applicationType;

    /**
     * A value of 0 is both the column default and the Java default for an object that has not been
     * loaded.
     */
    @DatabaseField(columnName = COLUMN_DOWNLOAD_ID,defaultValue = "0")
    private int downloadId;

    @DatabaseField(columnName = COLUMN_APPLICATION_VERSION_NAME,defaultValue = "Unknown")
    private String versionName;

    /**
     * The column default is "Native", while a constructed object starts with null until it is set
     * or loaded.
     */
    @DatabaseField(columnName = COLUMN_DOWNLOAD_MANAGER,defaultValue = "Native")
    private String downloadMananger;

    @DatabaseField(columnName = COLUMN_APK_HASH_VALUE,defaultValue = "Unknown")
    private String apkHashValue;

    /**
     * loadFromCursorWithoutIcon and loadFromCursorWithoutIconV1 never read this column, so objects
     * they return carry null here regardless of what the row stores.
     */
    @DatabaseField(columnName = COLUMN_APP_ICON,defaultValue = "Unknown")
    private String appIcon;

    @DatabaseField(columnName = COLUMN_APP_VERSION_CODE,defaultValue = "0")
    private int appVersionCode;

	/**
	 * Read by loadFromCursor, loadFromCursorV1 and loadFromCursorWithoutIconV1.
	 * loadFromCursorWithoutIcon leaves it false.
	 */
	@DatabaseField(columnName = COLUMN_IS_TRUSTED_APP, defaultValue = "false")
	private boolean isTrustedApp;

	/**
	 * Read by loadFromCursor and both WithoutIcon loaders. loadFromCursorV1 never reads it, so
	 * objects it returns always report false here.
	 */
	@DatabaseField(columnName = COLUMN_IS_INSTALL_SILENTLY, defaultValue = "false")
	private boolean isInstallSilently;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getApplicationName() {
        return applicationName;
    }

    public void setApplicationName(String applicationName) {
        this.applicationName = applicationName;
    }

    public String getBundleIdentifier() {
        return bundleIdentifier;
    }

    public void setBundleIdentifier(String bundleIdentifier) {
        this.bundleIdentifier = bundleIdentifier;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public boolean isRemoveOnDeenroll() {
        return removeOnDeenroll;
    }

    public void setRemoveOnDeenroll(boolean removeOnDeenroll) {
        this.removeOnDeenroll = removeOnDeenroll;
    }

    public boolean isRemoveOnSelectivewipe() {
        return removeOnSelectivewipe;
    }

    public void setRemoveOnSelectivewipe(boolean removeOnSelectivewipe) {
        this.removeOnSelectivewipe = removeOnSelectivewipe;
    }

    public boolean isRemoveAppData() {
        return removeAppData;
    }

    public void setRemoveAppData(boolean removeAppData) {
        this.removeAppData = removeAppData;
    }

    public String getWrapAppProfileIdentifier() {
        return wrapAppProfileIdentifier;
    }

    public void setWrapAppProfileIdentifier(String wrapAppProfileIdentifier) {
        this.wrapAppProfileIdentifier = wrapAppProfileIdentifier;
    }

    /**
     * Returns the raw text value, which may be null, and does not convert it to a boolean.
     */
    public String getIsSwitchApp() {
        return isSwitchApp;
    }

    public void setIsSwitchApp(String isSwitchApp) {
        this.isSwitchApp = isSwitchApp;
    }

    public boolean isWrapApp() {
        return isWrapApp;
    }

    public void setWrapApp(boolean isWrapApp) {
        this.isWrapApp = isWrapApp;
    }

    public String getDownloadedFilePath() {
        return downloadedFilePath;
    }

    public void setDownlodedFilePath(String downloadedFilePath) {
        this.downloadedFilePath = downloadedFilePath;
    }

    public String getApplicationPath() {
        return applicationPath;
    }

    public void setApplicaionPath(String applicationPath) {
        this.applicationPath = applicationPath;
    }

    public String getApplicationType() {
        return applicationType;
    }

    public void setApplicationType(String applicationType) {
        this.applicationType = applicationType;
    }

    public int getDownloadId() {
        return downloadId;
    }

    public void setDownloadId(int downloadId) {
        this.downloadId = downloadId;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getApkHashValue() {
        return apkHashValue;
    }

    public void setApkHashValue(String apkHashValue) {
        this.apkHashValue = apkHashValue;
    }

    public String getDownloadManangerName() {
        return downloadMananger;
    }

    public void setDownloadManangerName(String downloadMananger) {
        this.downloadMananger = downloadMananger;
    }

    public void setAppIcon (String appIcon){

        this.appIcon = appIcon;
    }

    public String getAppIcon (){

        return appIcon;
    }

    public void setAppVersionCode(int appVersionCode) {
        this.appVersionCode = appVersionCode;
    }

    public int getAppVersionCode() {
        return appVersionCode;
    }

    @Override
    public String toString() {
        // Leaves out the id, the application path and the icon, so two records that differ only in
        // those fields print the same.
        return "ManageApplication [, application_name=" + applicationName + ", bundle_identifier="
                + bundleIdentifier + ", status=" + status + ", remove_on_deenroll=" + removeOnDeenroll
                + ", remove_on_selectivewipe=" + removeOnSelectivewipe + ", remove_app_data=" + removeAppData+
                ", wrapAppProfileIdentifier="+ wrapAppProfileIdentifier + ", isSwitchApp="+ isSwitchApp+
                ", isWrapApp="+ isWrapApp+", appType="+ applicationType+", downloadID="+ downloadId+
                ", versionName="+ versionName+", downloadManager= "+downloadMananger+", apkHashValue= "+apkHashValue
                +", versionCode= "+appVersionCode +", downloaded file path= "+downloadedFilePath
				+", is trusted app= "+isTrustedApp+", isInstallSilently= "+isInstallSilently+"]";
    }

    /**
     * Returns true when every compared setting matches. The id, applicationPath,
     * downloadedFilePath, applicationType, downloadId and appIcon are not compared, so a freshly
     * loaded row and an unsaved copy with the same settings count as equal.
     */
    @Override
    public boolean oneMEquals(IOneMComparable refObj) {

        // Requires the exact same runtime class, so a subclass instance never equals a plain
        // ManagedApplication, even with identical fields.
        if (refObj == null || !refObj.getClass().equals(this.getClass())) {
            return false;
        }

        ManagedApplication refManagedApp = (ManagedApplication) refObj;
        // StringUtils.equals treats two nulls as equal and null versus "" as unequal. For example,
        // a null status against "Unknown" returns false here.
        if (!StringUtils.equals(applicationName, refManagedApp.getApplicationName())) {
            return false;
        }
        if (!StringUtils.equals(bundleIdentifier, refManagedApp.getBundleIdentifier())) {
            return false;
        }
        if (!StringUtils.equals(status, refManagedApp.getStatus())) {
            return false;
        }
        // The checks run in a fixed order and return at the first mismatch. The result does not
        // depend on the order, but the cheaper string checks come first only by placement.
        if (refManagedApp.isRemoveOnDeenroll() != removeOnDeenroll) {
            return false;
        }
        if (refManagedApp.isRemoveAppData() != removeAppData) {
            return false;
        }
        if (refManagedApp.isRemoveOnSelectivewipe() != removeOnSelectivewipe) {
            return false;
        }
        if (!StringUtils.equals(isSwitchApp, refManagedApp.getIsSwitchApp())) {
            return false;
        }
        if (!(refManagedApp.isWrapApp() == isWrapApp)) {
            return false;
        }
        if (!StringUtils.equals(wrapAppProfileIdentifier, refManagedApp.getWrapAppProfileIdentifier())) {
            return false;
        }
        if (!(StringUtils.equals(versionName, refManagedApp.getVersionName()))) {
            return false;
        }
        if (!StringUtils.equals(downloadMananger,refManagedApp.getDownloadManangerName())) {
            return false;
        }
        if(!StringUtils.equals(apkHashValue, refManagedApp.getApkHashValue())) {
            return false;
        }
        // Compared as plain ints. A record loaded by a WithoutIcon variant has 0 here, so it
        // matches only a record whose version code is also 0.
        if(appVersionCode != refManagedApp.getAppVersionCode()) {
            return false;
        }
        if(isTrustedApp != refManagedApp.isTrustedApp()) {
            return false;
        }
        if(isInstallSilently != refManagedApp.isInstallSilently()) {
            return false;
        }

        return true;
    }

    /**
     * Reads the current row of every column in COMPLETE_PROJECTION, so the cursor must already be
     * positioned on a row and must include all 21 columns. getColumnIndex returns -1 for any
     * column the query did not select.
     */
    public static final ManagedApplication loadFromCursor(Cursor cursor) {
        ManagedApplication result = new ManagedApplication();
        // Each lookup is by column name, so the query's column order is irrelevant, but the names
        // must match the constants exactly.
        result.setId(cursor.getInt(cursor.getColumnIndex(COLUMN_ID)));
        result.setApplicationName(cursor.getString(cursor.getColumnIndex(COLUMN_APPLICATION_NAME)));
        result.setBundleIdentifier(cursor.getString(cursor.getColumnIndex(COLUMN_BUNDLE_IDENTIFIER)));
        result.setStatus(cursor.getString(cursor.getColumnIndex(COLUMN_STATUS)));
        result.setApplicaionPath(cursor.getString(cursor.getColumnIndex(COLUMN_APPLICATION_PATH)));
        result.setDownloadId(cursor.getInt(cursor.getColumnIndex(COLUMN_DOWNLOAD_ID)));
        result.setApplicationType(cursor.getString(cursor.getColumnIndex(COLUMN_APPLICATION_TYPE)));
        result.setDownlodedFilePath(cursor.getString(cursor.getColumnIndex(COLUMN_DOWNLOADED_FILEPATH)));
        result.setVersionName(cursor.getString(cursor.getColumnIndex(COLUMN_APPLICATION_VERSION_NAME)));
        result.setDownloadManangerName(cursor.getString(cursor.getColumnIndex(COLUMN_DOWNLOAD_MANAGER)));
        result.setApkHashValue(cursor.getString(cursor.getColumnIndex(COLUMN_APK_HASH_VALUE)));
        result.setAppIcon(cursor.getString(cursor.getColumnIndex(COLUMN_APP_ICON)));
        result.setAppVersionCode(cursor.getInt(cursor.getColumnIndex(COLUMN_APP_VERSION_CODE)));
        // Flags are stored as integers, and only a value of exactly 1 counts as true. For example,
        // 1 gives true, while 0 or 2 gives false.
        boolean removeOnDeenroll = cursor.getInt(cursor.getColumnIndex(COLUMN_REMOVE_ON_DEENROLL)) == 1;
        result.setRemoveOnDeenroll(removeOnDeenroll);
        boolean removeOnSelectivewipe = cursor.getInt(cursor.getColumnIndex(COLUMN_REMOVE_ON_SELECTIVEWIPE)) == 1;
        result.setRemoveOnSelectivewipe(removeOnSelectivewipe);
        boolean removeAppData = cursor.getInt(cursor.getColumnIndex(COLUMN_REMOVE_APPLICATION_DATA)) == 1;
        result.setRemoveAppData(removeAppData);

        // These two columns are text, so they are read with getString and copied as-is, including
        // null.
        result.setWrapAppProfileIdentifier(cursor.getString(cursor.getColumnIndex(COLUMN_WRAP_APPLICATION_PROFILE_IDENTIFIER)));
        result.setIsSwitchApp(cursor.getString(cursor.getColumnIndex(COLUMN_IS_SWITCH_APP)));
        boolean isWrapped = cursor.getInt(cursor.getColumnIndex(COLUMN_IS_WRAP_APP)) == 1;
        result.setWrapApp(isWrapped);

	    boolean isTrusted = cursor.getInt(cursor.getColumnIndex(COLUMN_IS_TRUSTED_APP)) == 1;
	    result.setTrustedApp(isTrusted);

	    boolean isInstallSilently = cursor.getInt(cursor.getColumnIndex(COLUMN_IS_INSTALL_SILENTLY)) == 1;
	    result.setInstallSilently(isInstallSilently);

        return result;
    }

    /**
     * Reads the same columns as loadFromCursor except the icon, the version code and the trusted
     * flag. The object keeps its Java defaults for those three: a null icon, version code 0 and
     * trusted false. The cursor still needs the install-silently column.
     */
    public static final ManagedApplication loadFromCursorWithoutIcon(Cursor cursor) {
        ManagedApplication result = new ManagedApplication();
        result.setId(cursor.getInt(cursor.getColumnIndex(COLUMN_ID)));
        result.setApplicationName(cursor.getString(cursor.getColumnIndex(COLUMN_APPLICATION_NAME)));
        result.setBundleIdentifier(cursor.getString(cursor.getColumnIndex(COLUMN_BUNDLE_IDENTIFIER)));
        result.setStatus(cursor.getString(cursor.getColumnIndex(COLUMN_STATUS)));
        result.setApplicaionPath(cursor.getString(cursor.getColumnIndex(COLUMN_APPLICATION_PATH)));
        result.setDownloadId(cursor.getInt(cursor.getColumnIndex(COLUMN_DOWNLOAD_ID)));
        result.setApplicationType(cursor.getString(cursor.getColumnIndex(COLUMN_APPLICATION_TYPE)));
        result.setDownlodedFilePath(cursor.getString(cursor.getColumnIndex(COLUMN_DOWNLOADED_FILEPATH)));
        result.setVersionName(cursor.getString(cursor.getColumnIndex(COLUMN_APPLICATION_VERSION_NAME)));
        result.setDownloadManangerName(cursor.getString(cursor.getColumnIndex(COLUMN_DOWNLOAD_MANAGER)));
        result.setApkHashValue(cursor.getString(cursor.getColumnIndex(COLUMN_APK_HASH_VALUE)));
        boolean removeOnDeenroll = cursor.getInt(cursor.getColumnIndex(COLUMN_REMOVE_ON_DEENROLL)) == 1;
        result.setRemoveOnDeenroll(removeOnDeenroll);
        boolean removeOnSelectivewipe = cursor.getInt(cursor.getColumnIndex(COLUMN_REMOVE_ON_SELECTIVEWIPE)) == 1;
        result.setRemoveOnSelectivewipe(removeOnSelectivewipe);
        boolean removeAppData = cursor.getInt(cursor.getColumnIndex(COLUMN_REMOVE_APPLICATION_DATA)) == 1;
        result.setRemoveAppData(removeAppData);

        result.setWrapAppProfileIdentifier(cursor.getString(cursor.getColumnIndex(COLUMN_WRAP_APPLICATION_PROFILE_IDENTIFIER)));
        result.setIsSwitchApp(cursor.getString(cursor.getColumnIndex(COLUMN_IS_SWITCH_APP)));
        boolean isWrapped = cursor.getInt(cursor.getColumnIndex(COLUMN_IS_WRAP_APP)) == 1;
        result.setWrapApp(isWrapped);

	    // This is the only flag read here after the wrap flag. Because the trusted flag is
	    // skipped, queries using this loader can omit that column.
	    boolean isInstallSilently = cursor.getInt(cursor.getColumnIndex(COLUMN_IS_INSTALL_SILENTLY)) == 1;
	    result.setInstallSilently(isInstallSilently);

        return result;
    }

	/**
	 * Builds on loadFromCursorWithoutIcon, so the cursor needs no icon or version code column. The
	 * trusted flag, which that method leaves unread, is then read from the same row.
	 */
	public static final ManagedApplication loadFromCursorWithoutIconV1(Cursor cursor) {
		// Because it delegates, the cursor must also carry the install-silently column, which
		// loadFromCursorWithoutIcon reads, as well as the trusted column read below.
		ManagedApplication result = loadFromCursorWithoutIcon(cursor);
		// loadFromCursorWithoutIcon leaves the trusted flag at false, so it is read here.
		boolean isTrusted = cursor.getInt(cursor.getColumnIndex(COLUMN_IS_TRUSTED_APP)) == 1;
		result.setTrustedApp(isTrusted);

		return result;
	}

	/**
	 * Reads every column in COMPLETE_PROJECTION except install-silently, so that flag stays false
	 * on the result. Unlike loadFromCursor, a query used here may leave out the install-silently
	 * column.
	 */
	public static final ManagedApplication loadFromCursorV1(Cursor cursor) {
		ManagedApplication result = new ManagedApplication();
		result.setId(cursor.getInt(cursor.getColumnIndex(COLUMN_ID)));
		result.setApplicationName(cursor.getString(cursor.getColumnIndex(COLUMN_APPLICATION_NAME)));
		result.setBundleIdentifier(cursor.getString(cursor.getColumnIndex(COLUMN_BUNDLE_IDENTIFIER)));
		result.setStatus(cursor.getString(cursor.getColumnIndex(COLUMN_STATUS)));
		result.setApplicaionPath(cursor.getString(cursor.getColumnIndex(COLUMN_APPLICATION_PATH)));
		result.setDownloadId(cursor.getInt(cursor.getColumnIndex(COLUMN_DOWNLOAD_ID)));
		result.setApplicationType(cursor.getString(cursor.getColumnIndex(COLUMN_APPLICATION_TYPE)));
		result.setDownlodedFilePath(cursor.getString(cursor.getColumnIndex(COLUMN_DOWNLOADED_FILEPATH)));
		result.setVersionName(cursor.getString(cursor.getColumnIndex(COLUMN_APPLICATION_VERSION_NAME)));
		result.setDownloadManangerName(cursor.getString(cursor.getColumnIndex(COLUMN_DOWNLOAD_MANAGER)));
		result.setApkHashValue(cursor.getString(cursor.getColumnIndex(COLUMN_APK_HASH_VALUE)));
		result.setAppIcon(cursor.getString(cursor.getColumnIndex(COLUMN_APP_ICON)));
		result.setAppVersionCode(cursor.getInt(cursor.getColumnIndex(COLUMN_APP_VERSION_CODE)));
		boolean removeOnDeenroll = cursor.getInt(cursor.getColumnIndex(COLUMN_REMOVE_ON_DEENROLL)) == 1;
		result.setRemoveOnDeenroll(removeOnDeenroll);
		boolean removeOnSelectivewipe = cursor.getInt(cursor.getColumnIndex(COLUMN_REMOVE_ON_SELECTIVEWIPE)) == 1;
		result.setRemoveOnSelectivewipe(removeOnSelectivewipe);
		boolean removeAppData = cursor.getInt(cursor.getColumnIndex(COLUMN_REMOVE_APPLICATION_DATA)) == 1;
		result.setRemoveAppData(removeAppData);

		result.setWrapAppProfileIdentifier(cursor.getString(cursor.getColumnIndex(COLUMN_WRAP_APPLICATION_PROFILE_IDENTIFIER)));
		result.setIsSwitchApp(cursor.getString(cursor.getColumnIndex(COLUMN_IS_SWITCH_APP)));
		boolean isWrapped = cursor.getInt(cursor.getColumnIndex(COLUMN_IS_WRAP_APP)) == 1;
		result.setWrapApp(isWrapped);

		// Read last, like in loadFromCursor. Moving it before the other reads changes nothing,
		// because every lookup is by name on the same row.
		boolean isTrusted = cursor.getInt(cursor.getColumnIndex(COLUMN_IS_TRUSTED_APP)) == 1;
		result.setTrustedApp(isTrusted);

		return result;
	}

    /**
     * Produces values for an insert or update of one row. It covers every column in
     * COMPLETE_PROJECTION except the id, so it never changes which row is targeted.
     */
    public static ContentValues getContentValues(ManagedApplication object) {
        ContentValues vals = new ContentValues();
        // Null strings are put as explicit nulls rather than omitted. On insert, that stores NULL
        // instead of the column's declared default, such as "Unknown".
        vals.put(COLUMN_APPLICATION_NAME, object.getApplicationName());
        vals.put(COLUMN_BUNDLE_IDENTIFIER, object.getBundleIdentifier());
        vals.put(COLUMN_STATUS, object.getStatus());
        // Booleans are put as Boolean objects, which SQLite stores as 1 or 0. That matches the ==
        // 1 test the loaders use when reading them back.
        vals.put(COLUMN_REMOVE_ON_DEENROLL, object.isRemoveOnDeenroll());
        vals.put(COLUMN_REMOVE_ON_SELECTIVEWIPE, object.isRemoveOnSelectivewipe());
        vals.put(COLUMN_REMOVE_APPLICATION_DATA, object.isRemoveAppData());
        vals.put(COLUMN_WRAP_APPLICATION_PROFILE_IDENTIFIER, object.getWrapAppProfileIdentifier());
        vals.put(COLUMN_IS_WRAP_APP, object.isWrapApp());
        // Reads the field directly rather than through getIsSwitchApp. Both give the same raw
        // string, which is stored as text.
        vals.put(COLUMN_IS_SWITCH_APP, object.isSwitchApp);
        vals.put(COLUMN_APPLICATION_PATH, object.getApplicationPath());
        vals.put(COLUMN_DOWNLOADED_FILEPATH, object.getDownloadedFilePath());
        vals.put(COLUMN_APPLICATION_TYPE, object.getApplicationType());
        vals.put(COLUMN_DOWNLOAD_ID, object.getDownloadId());
        vals.put(COLUMN_APPLICATION_VERSION_NAME, object.getVersionName());
        vals.put(COLUMN_DOWNLOAD_MANAGER, object.getDownloadManangerName());
        vals.put(COLUMN_APK_HASH_VALUE, object.getApkHashValue());
        vals.put(COLUMN_APP_ICON, object.getAppIcon());
        // The int version code and download id are stored unchanged. A loader that skips this
        // column will read it back as 0 rather than the stored value.
        vals.put(COLUMN_APP_VERSION_CODE, object.getAppVersionCode());
	    // The trusted and install-silently flags are always written here, even though some loaders
	    // never read one or the other back.
	    vals.put(COLUMN_IS_TRUSTED_APP, object.isTrustedApp());
	    vals.put(COLUMN_IS_INSTALL_SILENTLY, object.isInstallSilently());

        return vals;
    }

	public boolean isTrustedApp() {
		return isTrustedApp;
	}

	/**
	 * Setting this affects oneMEquals and getContentValues. It survives a round trip only through
	 * loaders that read the trusted column.
	 */
	public void setTrustedApp(boolean trustedApp) {
		this.isTrustedApp = trustedApp;
	}

	public boolean isInstallSilently() {
		return isInstallSilently;
	}

	/**
	 * Only loadFromCursorV1 leaves this unset when loading, so a record read that way and saved
	 * again through getContentValues writes false for this flag.
	 */
	public void setInstallSilently(boolean installSilently) {
		this.isInstallSilently = installSilently;
	}
}

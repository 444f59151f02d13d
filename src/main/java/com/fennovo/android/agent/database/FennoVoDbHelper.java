/*
 * Opens the agent's SQLCipher-encrypted SQLite database through ORMLite. On a fresh install it
 * builds all entity tables; on an older install it replays schema changes version by version.
 * getInstance hands out one shared helper, and close drops it. Each entity Dao is fetched lazily
 * on first request and cached in a field of that helper. onUpgrade runs one switch case per target
 * version; besides ALTER and CREATE statements, a case may parse stored plist payloads into new
 * columns, move downloaded APKs, start services or send account updates, using the private helpers
 * at the end with cursors and raw SQL.
 */
package com.fennovo.android.agent.database;

import com.dd.plist.NSArray;
import com.dd.plist.NSDictionary;
import com.dd.plist.NSNumber;
import com.dd.plist.NSObject;
import com.dd.plist.NSString;
import com.dd.plist.PropertyListParser;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import com.google.gson.Gson;
import com.j256.ormlite.cipher.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.fennovo.android.agent.error.MdmException;
import com.fennovo.android.agent.handler.ApplicationInstaller;
import com.fennovo.android.agent.handler.WallpaperManager;
import com.fennovo.android.agent.model.AFWAppPermission;
import com.fennovo.android.agent.model.AFWSystemApp;
import com.fennovo.android.agent.model.AdminMessage;
import com.fennovo.android.agent.model.AnalyticsConfiguration;
import com.fennovo.android.agent.model.AppWrapPasscodePayload;
import com.fennovo.android.agent.model.AppWrapProfilePayloadHeader;
import com.fennovo.android.agent.model.AppWrapRestrictionsPayload;
import com.fennovo.android.agent.model.AppWrapSsoPayload;
import com.fennovo.android.agent.model.BookMarksPayload;
import com.fennovo.android.agent.model.CalDavPayload;
import com.fennovo.android.agent.model.CardDavPayload;
import com.fennovo.android.agent.model.CompletedUpload;
import com.fennovo.android.agent.model.ComplianceRule;
import com.fennovo.android.agent.model.ContentManagementPayload;
import com.fennovo.android.agent.model.DefaultBookmarks;
import com.fennovo.android.agent.model.DeviceCompliance;
import com.fennovo.android.agent.model.DeviceKeys;
import com.fennovo.android.agent.model.DeviceWallpaperPayload;
import com.fennovo.android.agent.model.ExchangeEmailAccount;
import com.fennovo.android.agent.model.FindMyDevicePayload;
import com.fennovo.android.agent.model.GeoLocationFence;
import com.fennovo.android.agent.model.KioskModePayload;
import com.fennovo.android.agent.model.KioskPayload;
import com.fennovo.android.agent.model.LocationTrackingPayload;
import com.fennovo.android.agent.model.ManagedApplication;
import com.fennovo.android.agent.model.MtmPayload;
import com.fennovo.android.agent.model.OneMBrowserProfile;
import com.fennovo.android.agent.model.PasscodePayload;
import com.fennovo.android.agent.model.ProfilePayloadHeader;
import com.fennovo.android.agent.model.RecentLocation;
import com.fennovo.android.agent.model.RemoteControlPayload;
import com.fennovo.android.agent.model.RestrictedAppsPayload;
import com.fennovo.android.agent.model.RestrictionsPayload;
import com.fennovo.android.agent.model.SimInfo;
import com.fennovo.android.agent.model.SimpleEmailAccount;
import com.fennovo.android.agent.model.StorageInfo;
import com.fennovo.android.agent.model.TrustCertificate;
import com.fennovo.android.agent.model.UploadMessage;
import com.fennovo.android.agent.model.UserProfile;
import com.fennovo.android.agent.model.VPNNetworkPayload;
import com.fennovo.android.agent.model.VisitedDomains;
import com.fennovo.android.agent.model.WIFINetworkPayload;
import com.fennovo.android.agent.model.WifiInformation;
import com.fennovo.android.agent.plistparser.PListParserHelper;
import com.fennovo.android.agent.plistparser.ProfilePayloadParser;
import com.fennovo.android.agent.preferences.AgentPreferences;
import com.fennovo.android.agent.preferences.DeviceStatusPrefs;
import com.fennovo.android.agent.services.CertificateUpdateIntentService;
import com.fennovo.android.agent.services.GeofenceLocationServiceV1;
import com.fennovo.android.agent.services.LocAndDataFlagServiceV1;
import com.fennovo.android.agent.services.LocationUpdaterService;
import com.fennovo.android.agent.services.NetworkStatsIntentService;
import com.fennovo.android.agent.services.UserLocationIntentService;
import com.fennovo.android.agent.utils.CommonUtils;
import com.fennovo.android.agent.utils.Constants;
import com.fennovo.android.agent.utils.DeviceInfo;
import com.fennovo.android.agent.utils.EncryptionHelper;
import com.fennovo.android.agent.utils.IntentUtils;
import com.fennovo.android.madp.downloads.DownloadManager;
import com.fennovo.android.madp.downloads.callback.ConnectionFactory;
import com.fennovo.android.madp.downloads.callback.ConnectionTypes;
import com.fennovo.android.madp.downloads.callback.HttpUrlConnection;
import com.fennovo.android.madp.downloads.error.DownloadException;
import com.fennovo.android.madp.logging.AppLogger;

import org.apache.commons.io.IOUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * Database helper class for the project. Creates the tables if they dont exist, updates the tables based on database version. Implemented the method to get the DAO
 * objects of the corresponding entities.
 */
public class FennoVoDbHelper extends OrmLiteSqliteOpenHelper {

    // Database config
    private static final String DATABASE_NAME = "FennoVo.sqlite";
    /**
     * Schema version handed to the open helper. When the file on disk carries a lower number,
     * onUpgrade receives that number as oldVersion and this one as newVersion, so raising it needs
     * a new case in the onUpgrade switch. A fresh install runs only onCreate, which therefore has
     * to build the same final schema that the full chain of upgrade cases produces.
     */
    private static final int DATABASE_VERSION = 27;
    /**
     * Log tag built from the fully qualified class name and used by most log calls here; copyFile
     * and getTableColumnNames pass other tags.
     */
    private static String TAG = FennoVoDbHelper.class.getName();

    /**
     * Each Dao field below starts null and is filled by its getter on first use, after which the
     * same Dao object is returned for as long as this helper instance lives; close discards the
     * instance and with it these cached Daos.
     */
    private Dao<ProfilePayloadHeader, Integer> profilePayloadHeaderDao = null;
    private Dao<PasscodePayload, Integer> passcodePayloadDao = null;
    private Dao<WIFINetworkPayload, Integer> wifiNetworkPayloadDao = null;
    private Dao<RestrictionsPayload, Integer> restrictionsPayloadDao = null;
    private Dao<DefaultBookmarks, Integer> defaultBookmarksDao = null;
    private Dao<RecentLocation, Integer> recentLocationDao = null;
    private Dao<AdminMessage, Integer> adminMessageDao = null;

    private Dao<SimpleEmailAccount, Integer> simpleEmailAccountDao = null;

    private Dao<ExchangeEmailAccount, Integer> exchangeEmailAccountDao = null;

    private Dao<VPNNetworkPayload, Integer> vpnNetworkPayloadDao = null;

    /**
     * UserProfile is the one entity here whose Dao is keyed by String; every other Dao field uses
     * an Integer id.
     */
    private Dao<UserProfile, String> userProfileDao = null;

    private Dao<ManagedApplication, Integer> managedApplicationDao = null;

    /**
     * Shared instance handed out by getInstance. Being static, it outlives any single caller;
     * close sets it back to null, which makes the next getInstance build a new helper with
     * whatever Context that call supplies.
     */
    private static FennoVoDbHelper _helper_instance = null;
    private Dao<KioskModePayload, Integer> kioskModePayloadDao = null;
    private Dao<GeoLocationFence, Integer> geoLocationFenceDao = null;
    
    private Dao<KioskPayload, Integer> kioskPayloadDao = null;
    
    private Dao<DeviceWallpaperPayload, Integer> deviceWallpaperPayloadDao = null;

    private Dao<RestrictedAppsPayload, Integer> restrictedAppsPayloadDao = null;
    
    private Dao<AppWrapProfilePayloadHeader, Integer> appWrapProfilePayloadHeaderDao = null;

    private Dao<AppWrapRestrictionsPayload, Integer> appWrapRestrictionsPayloadDao = null;
    private Dao<AppWrapPasscodePayload, Integer> appWrapPasscodePayloadDao = null;

    private Dao<AppWrapSsoPayload, Integer> appWrapSsoPayloadDao = null;

    private Dao<OneMBrowserProfile, Integer> oneMBrowserProfileDao = null;
 
    private Dao<UploadMessage, Integer> uploadMessageDao = null;
    
    private Dao<CompletedUpload, Integer> completedUploadDao = null;
    
    Dao<BookMarksPayload, Integer> bookMarksPayloadDao = null;
    /**
     * Context from the first getInstance call. onUpgrade and the migration helpers use it to start
     * services, read preferences, find the files directory and send account updates, so it has to
     * stay usable for as long as an upgrade can run.
     */
    private Context context;

    private Dao<CalDavPayload, Integer> calDavPayloadDao = null;
    private Dao<CardDavPayload, Integer> cardDavPayloadDao = null;
    private Dao<LocationTrackingPayload, Integer> locationTrackingPayloadDao = null;
    
    private Dao<DeviceKeys, Integer> deviceKeysDao = null;
    
    private Dao<MtmPayload, Integer> mtmPayloadDao = null;

    private Dao<ContentManagementPayload, Integer> contentManagementPayloadDao = null;

    private Dao<DeviceCompliance, Integer> deviceComplianceDao = null;
    private Dao<ComplianceRule, Integer> complianceRuleDao = null;

    private Dao<FindMyDevicePayload, Integer> findMyDevicePayloadDao = null;
    
    private Dao<RemoteControlPayload, Integer> remoteControlPayloadDao = null;

    private Dao<VisitedDomains, Integer> visitedDomainsDao = null;

    private Dao<WifiInformation, Integer> wifiInformationDao = null;

    private Dao<SimInfo, Integer> simInfoDao = null;

    private Dao<AnalyticsConfiguration, Integer> analyticsConfigurationDao = null;
    
    private Dao<AFWSystemApp, Integer> afwSystemAppDao = null;
    
    private Dao<TrustCertificate, Integer> trustCertificateDao = null;

    private Dao<AFWAppPermission, Integer> afwAppPermissionDao = null;
    
    private Dao<StorageInfo, Integer> storageInfoDao = null;
    
    // database password for SqlCipher
    public static final String PWD_SQL_CIPHER = EncryptionHelper.getEncryptionKeyBase64();

    /**
     * Passes the file name, schema version and SQLCipher key to the ORMLite helper with no cursor
     * factory, keeps the Context, then loads SQLCipher's native libraries. Java requires the super
     * call first, and getInstance returns the object only after this constructor finishes, so the
     * libraries are loaded before any caller can reach the database through this helper.
     */
    private FennoVoDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION, PWD_SQL_CIPHER);
        this.context = context;
        SQLiteDatabase.loadLibs(context);
    }

    /**
     * Lazily creates the single helper. The method is synchronized on the class, so two threads
     * racing on the first call still produce one instance. Only the first caller's Context is
     * kept; later Context arguments are ignored until close clears the instance.
     */
    public static synchronized FennoVoDbHelper getInstance(Context context) {
        if (_helper_instance == null) {
            _helper_instance = new FennoVoDbHelper(context);
        }
        return _helper_instance;
    }

    /**
     * Runs only when the database has no schema yet, creating one table for each entity class
     * listed. A SQLException from any createTable is logged and rethrown as a RuntimeException, so
     * creation stops at the failing class and the error reaches whoever triggered the open.
     */
    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            // The list also covers tables that later upgrade cases add, such as StorageInfo from
            // case 27, because a new install never runs onUpgrade; a table left out here would
            // exist only on upgraded devices.
            TableUtils.createTable(connectionSource, ProfilePayloadHeader.class);
            TableUtils.createTable(connectionSource, PasscodePayload.class);
            TableUtils.createTable(connectionSource, WIFINetworkPayload.class);
            TableUtils.createTable(connectionSource, RestrictionsPayload.class);
            TableUtils.createTable(connectionSource, BookMarksPayload.class);
            TableUtils.createTable(connectionSource, VPNNetworkPayload.class);
            TableUtils.createTable(connectionSource, SimpleEmailAccount.class);
            TableUtils.createTable(connectionSource, ExchangeEmailAccount.class);
            TableUtils.createTable(connectionSource, KioskModePayload.class);
            TableUtils.createTable(connectionSource, KioskPayload.class);
            TableUtils.createTable(connectionSource, DeviceWallpaperPayload.class);
            TableUtils.createTable(connectionSource, DefaultBookmarks.class);
            TableUtils.createTable(connectionSource, RecentLocation.class);
            TableUtils.createTable(connectionSource, AdminMessage.class);
            TableUtils.createTable(connectionSource, UserProfile.class);
            TableUtils.createTable(connectionSource, ManagedApplication.class);
            TableUtils.createTable(connectionSource, GeoLocationFence.class);
            TableUtils.createTable(connectionSource, RestrictedAppsPayload.class);
            TableUtils.createTable(connectionSource, AppWrapProfilePayloadHeader.class);

            TableUtils.createTable(connectionSource, AppWrapRestrictionsPayload.class);
            TableUtils.createTable(connectionSource, AppWrapPasscodePayload.class);
            TableUtils.createTable(connectionSource, AppWrapSsoPayload.class);

            TableUtils.createTable(connectionSource, OneMBrowserProfile.class);
            TableUtils.createTable(connectionSource, UploadMessage.class);
            TableUtils.createTable(connectionSource, CompletedUpload.class);
            TableUtils.createTable(connectionSource, CalDavPayload.class);
            TableUtils.createTable(connectionSource, CardDavPayload.class);
            TableUtils.createTable(connectionSource, LocationTrackingPayload.class);
            TableUtils.createTable(connectionSource, DeviceKeys.class);
            TableUtils.createTable(connectionSource, MtmPayload.class);
            TableUtils.createTable(connectionSource, ContentManagementPayload.class);
            TableUtils.createTable(connectionSource, DeviceCompliance.class);
            TableUtils.createTable(connectionSource, ComplianceRule.class);
            TableUtils.createTable(connectionSource, FindMyDevicePayload.class);
            TableUtils.createTable(connectionSource, RemoteControlPayload.class);
            TableUtils.createTable(connectionSource, VisitedDomains.class);
            TableUtils.createTable(connectionSource, WifiInformation.class);
            TableUtils.createTable(connectionSource, SimInfo.class);
            TableUtils.createTable(connectionSource, AnalyticsConfiguration.class);
            TableUtils.createTable(connectionSource, AFWSystemApp.class);
            TableUtils.createTable(connectionSource, TrustCertificate.class);
            TableUtils.createTable(connectionSource, AFWAppPermission.class);
            TableUtils.createTable(connectionSource, StorageInfo.class);
        } catch (SQLException e) {
            AppLogger.error(TAG, "Failed to create DB structure", e);
            throw new RuntimeException(e);
        }
    }

    /**
     * Called when the stored schema version is below DATABASE_VERSION. Changes are cumulative:
     * each pass of the loop applies exactly one version's case, starting just above oldVersion, so
     * a device several versions behind replays every intermediate step in order. Example:
     * oldVersion 24 and newVersion 27 run cases 25, 26 and 27 in that sequence.
     */
    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {

        AppLogger.logUpgrade(TAG, "onUpgrade, oldVersion=[" + oldVersion + "], newVersion=[" + newVersion + "]");
        // Starts one above the stored version, since that version's own changes are already in
        // place; oldVersion 1 begins at case 2.
        int upgradeTo = oldVersion + 1;
        // Inclusive bound, so the case equal to newVersion runs too; if oldVersion already equals
        // newVersion the loop body is skipped.
        while (upgradeTo <= newVersion) {
            switch (upgradeTo) {
                // Version 2 has no schema step, so this case only writes a log line before the
                // loop increment.
                case 2:
                    AppLogger.logUpgrade(TAG, "No changes to db for version " + upgradeTo);
                    break;
                // Version 3 creates the CalDAV and CardDAV tables by hand, adds restriction flags
                // to both email tables and restarts location tracking. The SQL statements here are
                // not wrapped in a try, so an SQLite error propagates out of onUpgrade and the
                // later versions do not run.
                case 3:
                    AppLogger.logUpgrade(TAG, "Running changes to db for version " + upgradeTo);

                    // Hand-written DDL fixes the caldav columns as they stand at this version. The
                    // string is not derived from CalDavPayload, so fields added to that entity
                    // afterwards need their own ALTER statements in a later case.
                    String createCalDavTableQuery = "CREATE TABLE `caldav` (" + "`AccountDescription` VARCHAR , " + "`CalDavPlist` VARCHAR , "
                            + "`HostName` VARCHAR , " + "`HostPort` INTEGER , " + "`id` INTEGER PRIMARY KEY AUTOINCREMENT , " + "`profile_id` INTEGER , "
                            + "`PreemptiveAuthentication` SMALLINT DEFAULT 0 , " + "`PrincipleURL` VARCHAR , " + "`SyncInterval` INTEGER , "
                            + "`UseSSL` SMALLINT DEFAULT 0 , " + "`UserName` VARCHAR , " + "`PayloadDescription` VARCHAR , " + "`PayloadDisplayName` VARCHAR , "
                            + "`PayloadIdentifier` VARCHAR , " + "`PayloadOrganization` VARCHAR , " + "`PayloadType` VARCHAR , " + "`PayloadUUID` VARCHAR , "
                            + "`PayloadVersion` INTEGER )";
                    database.execSQL(createCalDavTableQuery);
                    // Same column layout as caldav, with CardDavPlist in place of CalDavPlist.
                    String createCardDavTableQuery = "CREATE TABLE `carddav` (" + "`AccountDescription` VARCHAR , " + "`CardDavPlist` VARCHAR , "
                            + "`HostName` VARCHAR , " + "`HostPort` INTEGER , " + "`id` INTEGER PRIMARY KEY AUTOINCREMENT , " + "`profile_id` INTEGER , "
                            + "`PreemptiveAuthentication` SMALLINT DEFAULT 0 , " + "`PrincipleURL` VARCHAR , " + "`SyncInterval` INTEGER , "
                            + "`UseSSL` SMALLINT DEFAULT 0 , " + "`UserName` VARCHAR , " + "`PayloadDescription` VARCHAR , " + "`PayloadDisplayName` VARCHAR , "
                            + "`PayloadIdentifier` VARCHAR , " + "`PayloadOrganization` VARCHAR , " + "`PayloadType` VARCHAR , " + "`PayloadUUID` VARCHAR , "
                            + "`PayloadVersion` INTEGER )";
                    database.execSQL(createCardDavTableQuery);
                    // Exchange additional
                    database.execSQL("ALTER TABLE 'exchange_account' ADD COLUMN 'PreventMovingEmailtoOtherAccount' BOOLEAN");
                    database.execSQL("ALTER TABLE 'exchange_account' ADD COLUMN 'RestrictExchangeComposingToOutsideDomain' BOOLEAN");
                    database.execSQL("ALTER TABLE 'exchange_account' ADD COLUMN 'ExchangeAttachmentSecureViewerOnly' BOOLEAN");
                    database.execSQL("ALTER TABLE 'exchange_account' ADD COLUMN 'ExchangeLinksSecureBrowserOnly' BOOLEAN");
                    database.execSQL("ALTER TABLE 'simple_email' ADD COLUMN 'RestrictEmailComposingToOutsideDomain' BOOLEAN");
                    database.execSQL("ALTER TABLE 'simple_email' ADD COLUMN 'AttachementSecureViewerOnly' BOOLEAN");
                    database.execSQL("ALTER TABLE 'simple_email' ADD COLUMN 'LinksSecureBrowserOnly' BOOLEAN");

                    // Stops current tracking and cancels its scheduler before the service restart
                    // below. A failure is only logged, so the remaining upgrade steps still run.
                    try {
                        LocationUpdaterService.stopTracking(context);
                        LocationUpdaterService.cancelTrackingScheduler(context);
                    } catch (Exception e) {
                        AppLogger.error(TAG, "Location Updater Service not stopped");
                    }

                    try {
                        // Sends LocAndDataFlagServiceV1 the boot-completed action string. Any
                        // exception from building the intent or starting the service is swallowed
                        // without a log entry.
                        Intent restartLocService = new Intent(context, LocAndDataFlagServiceV1.class).setAction("com.fennovo.ACTION_BOOT_COMPLETED");
                        context.startService(restartLocService);
                    } catch (Exception e) {

                    }
                    break;
                case 4:
                    // Only java.sql.SQLException is caught, and here it can come only from the two
                    // TableUtils calls. It is rethrown unchecked, which aborts onUpgrade so
                    // versions after 4 are not applied. execSQL does not declare that checked
                    // exception, so errors from the ALTERs below pass this catch.
                    try {
                        TableUtils.createTable(connectionSource, LocationTrackingPayload.class);
                        TableUtils.createTable(connectionSource, DeviceKeys.class);

                        Intent intentUserLoc = new Intent(context, UserLocationIntentService.class);
                        intentUserLoc.setAction("Fetch_Location");
                       
                        // Builds a PendingIntent for UserLocationIntentService with action
                        // Fetch_Location and request code 55555, then hands it to
                        // IntentUtils.cancelPendingIntent. FLAG_CANCEL_CURRENT makes Android
                        // cancel any existing PendingIntent with the same intent and request code
                        // before returning this new one.
                        PendingIntent pendingIntentUserLoc = PendingIntent.getService(context, 55555, intentUserLoc, PendingIntent.FLAG_CANCEL_CURRENT);
                       
                        IntentUtils.cancelPendingIntent(context, pendingIntentUserLoc);
                        // Columns declared STRING or BOOLEAN get NUMERIC affinity under SQLite's
                        // type-name rules, because neither name contains INT, CHAR, CLOB, TEXT,
                        // BLOB, REAL, FLOA or DOUB. The same holds for every STRING column added
                        // in later cases.
                        database.execSQL("ALTER TABLE 'Recent_locations' ADD COLUMN 'TrackingType' STRING");
                        database.execSQL("ALTER TABLE 'Recent_locations' ADD COLUMN 'ProviderType' STRING");
                        database.execSQL("ALTER TABLE 'Recent_locations' ADD COLUMN 'Status' STRING");
                        database.execSQL("ALTER TABLE 'Recent_locations' ADD COLUMN 'Reason' STRING");
                        // Sixteen kiosk flags are added with no default, so kiosk rows that
                        // already exist hold NULL in all of them after this step.
                        database.execSQL("ALTER TABLE 'kiosk' ADD COLUMN 'AllowMultiWindowMode' BOOLEAN");
                        database.execSQL("ALTER TABLE 'kiosk' ADD COLUMN 'AllowTaskManager' BOOLEAN");
                        database.execSQL("ALTER TABLE 'kiosk' ADD COLUMN 'AllowNavigationBar' BOOLEAN");
                        database.execSQL("ALTER TABLE 'kiosk' ADD COLUMN 'AllowStatusBar' BOOLEAN");
                        database.execSQL("ALTER TABLE 'kiosk' ADD COLUMN 'AllowStatusBarExpansion' BOOLEAN");
                        database.execSQL("ALTER TABLE 'kiosk' ADD COLUMN 'AllowSystemBar' BOOLEAN");
                        database.execSQL("ALTER TABLE 'kiosk' ADD COLUMN 'BlockPowerKey' BOOLEAN");
                        database.execSQL("ALTER TABLE 'kiosk' ADD COLUMN 'BlockVolumeUpKey' BOOLEAN");
                        database.execSQL("ALTER TABLE 'kiosk' ADD COLUMN 'BlockVolumeDownKey' BOOLEAN");
                        database.execSQL("ALTER TABLE 'kiosk' ADD COLUMN 'BlockHomeKey' BOOLEAN");
                        database.execSQL("ALTER TABLE 'kiosk' ADD COLUMN 'BlockBackKey' BOOLEAN");
                        database.execSQL("ALTER TABLE 'kiosk' ADD COLUMN 'BlockZoomIn' BOOLEAN");
                        database.execSQL("ALTER TABLE 'kiosk' ADD COLUMN 'BlockZoomOut' BOOLEAN");
                        database.execSQL("ALTER TABLE 'kiosk' ADD COLUMN 'BlockVoiceAssist' BOOLEAN");
                        database.execSQL("ALTER TABLE 'kiosk' ADD COLUMN 'BlockCameraKey' BOOLEAN");
                        database.execSQL("ALTER TABLE 'kiosk' ADD COLUMN 'BlockMenuKey' BOOLEAN");

                    } catch (SQLException e) {
                        AppLogger.error(TAG, "Failed to create DB structure", e);
                        throw new RuntimeException(e);
                    }
                    break;
                // Versions 5, 6 and 7 each add a single column and do nothing else.
                case 5:
                    AppLogger.logUpgrade(TAG, "Running changes to db for version " + upgradeTo);
                    database.execSQL("ALTER TABLE 'simple_email' ADD COLUMN 'ServiceProvider' STRING");
                    break;
                case 6:
                    AppLogger.logUpgrade(TAG, "Running changes to db for version " + upgradeTo);
                    database.execSQL("ALTER TABLE 'simple_email' ADD COLUMN 'DownloadAttachmentOnSDCard' BOOLEAN");
                    break;
                case 7:
                    AppLogger.logUpgrade(TAG, "Running changes to db for version " + upgradeTo);
                    database.execSQL("ALTER TABLE 'ManagedApplication' ADD COLUMN 'CommandUUID' STRING");
                    break;
                // Version 8 widens both email tables with sync options, then generates a device id
                // and stores it in the user profile values.
                case 8:
                    AppLogger.logUpgrade(TAG, "Running changes to db for version " + upgradeTo);
                    database.execSQL("ALTER TABLE 'exchange_account' ADD COLUMN 'AllowEmailSync' BOOLEAN");
                    database.execSQL("ALTER TABLE 'exchange_account' ADD COLUMN 'AllowContactSync' BOOLEAN");
                    database.execSQL("ALTER TABLE 'exchange_account' ADD COLUMN 'AllowCalenderSync' BOOLEAN");
                    database.execSQL("ALTER TABLE 'exchange_account' ADD COLUMN 'AllowAutoDownloadAttachmentOnWifi' BOOLEAN");
                    database.execSQL("ALTER TABLE 'exchange_account' ADD COLUMN 'PastDaysofCalenderltoSync' INTEGER");
                    database.execSQL("ALTER TABLE 'exchange_account' ADD COLUMN 'PastDaysofEmailltoSync' INTEGER");
                    database.execSQL("ALTER TABLE 'exchange_account' ADD COLUMN 'AllowUserToAccessAccountSettings' BOOLEAN");
                    database.execSQL("ALTER TABLE 'exchange_account' ADD COLUMN 'AllowUserToChangeSyncSettings' BOOLEAN");

                    database.execSQL("ALTER TABLE 'simple_email' ADD COLUMN 'PastDaysofEmailtoSync' INTEGER");
                    database.execSQL("ALTER TABLE 'simple_email' ADD COLUMN 'MaxEmailsShownInInbox' STRING");
                    database.execSQL("ALTER TABLE 'simple_email' ADD COLUMN 'FetchMessagesSize' INTEGER");
                    database.execSQL("ALTER TABLE 'simple_email' ADD COLUMN 'SetFolderForSentEmail' STRING");
                    database.execSQL("ALTER TABLE 'simple_email' ADD COLUMN 'AllowUserToChangeSyncSettings' BOOLEAN");

                    // deviceId stays null if DeviceInfo.getDeviceId throws IOException. The
                    // success log below is written regardless, and the null is still passed to
                    // setUserProfileValue under EAS_EMAIL_DEVICEID.
                    String deviceId = null;
                    AppLogger.logUpgrade(TAG, "Generating deviceID...");
                    try {
                        deviceId = DeviceInfo.getDeviceId(context);
                    } catch (IOException e) {
                        String message = "Exception occured while generating deviceId: " + e.getMessage();
                        AppLogger.error(TAG, message, e);
                    }
                    AppLogger.logUpgrade(TAG, "DeviceId generated successfully.");
                    DatabaseManager.getInstance(context).setUserProfileValue("EAS_EMAIL_DEVICEID", deviceId);
                    break;
                // Version 9 guards both ALTERs with a column check, because SQLite rejects ADD
                // COLUMN for a name the table already has. Either column may already be present
                // and the case still completes.
                case 9:
                    AppLogger.logUpgrade(TAG, "Running changes to db for version " + upgradeTo);
                    
                    // Column names come from query metadata in getTableColumnNames, so the check
                    // works even when exchange_account holds no rows.
                    List<String> tableColumns = getTableColumnNames(database, "exchange_account");
                    if(!tableColumns.contains("RestrictSendingEmailToExternalDomain")) {
                        AppLogger.debug(TAG, "RestrictSendingEmailToExternalDomain does not exist");
                        database.execSQL("ALTER TABLE 'exchange_account' ADD COLUMN 'RestrictSendingEmailToExternalDomain' BOOLEAN");
                    }
                    else {
                        AppLogger.debug(TAG, "RestrictSendingEmailToExternalDomain already exists");
                    }
                    
                    if(!tableColumns.contains("WhiteListedDomains")) {
                        AppLogger.debug(TAG, "WhiteListedDomains does not exist");
                        database.execSQL("ALTER TABLE 'exchange_account' ADD COLUMN 'WhiteListedDomains' STRING");
                    }
                    else {
                        AppLogger.debug(TAG, "WhiteListedDomains already exists");
                    }
                    break;
                // Version 10 adds download-tracking columns to ManagedApplication, then migrates
                // existing downloads, starts the download service and merges the old log file, in
                // that order.
                case 10:
                    AppLogger.logUpgrade(TAG, "Running changes to db for version " + upgradeTo);
                    database.execSQL("ALTER TABLE 'exchange_account' ADD COLUMN 'ExchangeActivePort' INTEGER");
                    AppLogger.logUpgrade(TAG, "#### Doing changes for db version 10");
                    database.execSQL("ALTER TABLE 'ManagedApplication' ADD COLUMN 'DownloadId' INTEGER");
                    database.execSQL("ALTER TABLE 'ManagedApplication' ADD COLUMN 'ApplicationVersionName' STRING");
                    database.execSQL("ALTER TABLE 'ManagedApplication' ADD COLUMN 'DownloadManager' STRING");
                    database.execSQL("ALTER TABLE 'ManagedApplication' ADD COLUMN 'APKHashValue' STRING");
                    
                    // Has to follow the four ALTERs above, because the migration writes DownloadId
                    // and DownloadManager on the rows it moves; run earlier, those UPDATEs would
                    // hit missing columns.
                    migrateManagedApplicationDownloads(database);
                    
                    // Started after migrateManagedApplicationDownloads has enqueued the moved APKs
                    // in the download module.
                    CommonUtils.startDownloadService(context);
                    
                    AppLogger.debug(TAG, "Coping old logs file ");
                    // Appends the old log file into the current one and deletes it, when the old
                    // file exists.
                    copyOldLogFile();
                    break;
                case 11:
                    AppLogger.logUpgrade(TAG, "Running changes to db for version " + upgradeTo);
                    database.execSQL("ALTER TABLE 'ManagedApplication' ADD COLUMN 'ApplicationIcon' STRING");
                    break;
                case 12:
                    AppLogger.info(TAG, "Running changes to db for version " + upgradeTo);
                    database.execSQL("ALTER TABLE 'exchange_account' ADD COLUMN 'RestrictSendAttachment' BOOLEAN");
                    database.execSQL("ALTER TABLE 'exchange_account' ADD COLUMN 'CheckRestrictSendAttachment' BOOLEAN");
                    database.execSQL("ALTER TABLE 'exchange_account' ADD COLUMN 'AllowedAttachmentDomains' STRING");
                    break;
                // Version 13 checks Device_Keys for an active row. With none, it records
                // De-enrollment as the token reason in AgentPreferences and starts a device-key
                // request task; the ApplicationVersionCode column is added in both branches.
                case 13:
                    AppLogger.logUpgrade(TAG, "Running changes to db for version " + upgradeTo);
                    
                    List<DeviceKeys> deviceKeysList = getActiveDeviceKeys(database);
                    // getActiveDeviceKeys returns an empty list rather than null when no row has
                    // is_active 1, so this branch is the no-key case.
                    if (deviceKeysList.size() <= 0) {
                        AppLogger.debug(TAG, "No active device key found in agent. Requesting for device key");
                        AgentPreferences agentPrefernces = new AgentPreferences(context);
                        agentPrefernces.setTokenUsedReason("De-enrollment");
                        new CommonUtils.SilentDeviceKeyRequestTask(context, agentPrefernces).execute();
                    } else {
                        AppLogger.debug(TAG, "Active device key present in agent. No need to request device key.");
                    }
                    
                    database.execSQL("ALTER TABLE 'ManagedApplication' ADD COLUMN 'ApplicationVersionCode' INTEGER");
                    
                    break;
                // Here and in several later cases, the SQLException from TableUtils is only
                // logged, unlike case 4, so a failed table creation does not stop later versions
                // from running.
                case 14:
                 AppLogger.logUpgrade(TAG, "Running changes to db for version " + upgradeTo);
                    try {
                        TableUtils.createTable(connectionSource, ContentManagementPayload.class);

                    } catch (SQLException e) {
                        AppLogger.error(TAG, "Failed to create DB structure: " + e.getMessage(), e);
                    }
                    break;
                // Adds four kiosk columns and then calls updateKioskPayloadNames, which fills
                // three of them; AppCategoryForKiosk is left NULL by this case.
                case 15:
                    database.execSQL("ALTER TABLE 'kiosk' ADD COLUMN 'AppNameForKiosk' STRING");
                    database.execSQL("ALTER TABLE 'kiosk' ADD COLUMN 'AppIdentifierForKiosk' STRING");
                    database.execSQL("ALTER TABLE 'kiosk' ADD COLUMN 'AppCategoryForKiosk' STRING");
                    database.execSQL("ALTER TABLE 'kiosk' ADD COLUMN 'OriginalAppNameForKiosk' STRING");
                    AppLogger.logUpgrade(TAG, "Running changes to db for version " + upgradeTo);
                    updateKioskPayloadNames(database);
                    break;
                // DEFAULT '' makes existing simple_email rows read an empty string rather than
                // NULL in both gateway columns.
                case 16:
                    AppLogger.logUpgrade(TAG, "Running changes to db for version " + upgradeTo);
                    database.execSQL("ALTER TABLE 'simple_email' ADD COLUMN 'IncomingEmailGateway' STRING DEFAULT '' ");
                    database.execSQL("ALTER TABLE 'simple_email' ADD COLUMN 'OutgoingEmailGateway' STRING DEFAULT '' ");
                    
                    break;
                case 17:
                    AppLogger.logUpgrade(TAG, "Running changes to db for version " + upgradeTo);
                    database.execSQL("ALTER TABLE 'kiosk' ADD COLUMN 'LandscapeWallpaper' STRING");
                    database.execSQL("ALTER TABLE 'kiosk' ADD COLUMN 'LandscapeWallpaperUrl' STRING");
                    database.execSQL("ALTER TABLE 'kiosk' ADD COLUMN 'AppIconSize' INTEGER");
                    break;
                // Adds accuracy_mode to geofences, then starts GeofenceLocationServiceV1 with a
                // minimum-distance extra of 100, but only when CommonUtils.hasAddressBasedGeofence
                // reports such a fence; otherwise no service is started.
                case 18:
                    AppLogger.logUpgrade(TAG, "Running changes to db for version " + upgradeTo);

                    database.execSQL("ALTER TABLE 'GeoLocationFence' ADD COLUMN 'accuracy_mode' INTEGER");
                    
                    AppLogger.debug(TAG, "Starting GeoFenceLocation service");
                    if (CommonUtils.hasAddressBasedGeofence(context)) {
                        Intent intent = new Intent(context, GeofenceLocationServiceV1.class);
                        intent.putExtra(Constants.INTENT_EXTRA_MIN_DISTANCE, 100);
                        context.startService(intent);
                    }
                    break;
                case 19:
                    AppLogger.logUpgrade(TAG, "Running changes to db for version " + upgradeTo);
                    try {
                        TableUtils.createTable(connectionSource, DeviceCompliance.class);
                        TableUtils.createTable(connectionSource, ComplianceRule.class);
                    } catch (SQLException e) {
                        AppLogger.error(TAG, "Failed to create DB structure: " + e.getMessage(), e);
                    }
                    break;
                // Creates the find-my-device table and adds screen-capture flags plus
                // location-tracking and call-log schedule columns. Only createTable can throw
                // SQLException; if it does, the error is logged and every ALTER after it in this
                // block is skipped, while the loop still moves past version 20.
                case 20:
                    AppLogger.logUpgrade(TAG, "Running changes to db for version " + upgradeTo);
                    try {
                        TableUtils.createTable(connectionSource, FindMyDevicePayload.class);
                        database.execSQL("ALTER TABLE 'simple_email' ADD COLUMN 'AllowScreenCapture' BOOLEAN");
                        database.execSQL("ALTER TABLE 'exchange_account' ADD COLUMN 'AllowScreenCapture' BOOLEAN");
                        // Each schedule is stored twice, as a text time and as an INTEGER
                        // millisecond value, next to a recurrence pattern and its days.
                        database.execSQL("ALTER TABLE 'location_tracking' ADD COLUMN 'start_time_location_tracking' STRING");
                        database.execSQL("ALTER TABLE 'location_tracking' ADD COLUMN 'end_time_location_tracking' STRING");
                        database.execSQL("ALTER TABLE 'location_tracking' ADD COLUMN 'start_time_location_tracking_in_millis' INTEGER");
                        database.execSQL("ALTER TABLE 'location_tracking' ADD COLUMN 'end_time_location_tracking_in_millis' INTEGER");
                        database.execSQL("ALTER TABLE 'location_tracking' ADD COLUMN 'recurrence_pattern_location_tracking' STRING");
                        database.execSQL("ALTER TABLE 'location_tracking' ADD COLUMN 'recurrence_days_location_tracking' STRING");
                        database.execSQL("ALTER TABLE 'location_tracking' ADD COLUMN 'start_time_call_logs' STRING");
                        database.execSQL("ALTER TABLE 'location_tracking' ADD COLUMN 'end_time_call_logs' STRING");
                        database.execSQL("ALTER TABLE 'location_tracking' ADD COLUMN 'start_time_call_logs_in_millis' INTEGER");
                        database.execSQL("ALTER TABLE 'location_tracking' ADD COLUMN 'end_time_call_logs_in_millis' INTEGER");
                        database.execSQL("ALTER TABLE 'location_tracking' ADD COLUMN 'recurrence_pattern_call_logs' STRING");
                        database.execSQL("ALTER TABLE 'location_tracking' ADD COLUMN 'recurrence_days_call_logs' STRING");
                    } catch (SQLException e) {
                        AppLogger.error(TAG, e.getMessage(), e);
                    }
                    break;
                    
                // Adds BlockPeekingNotifications with a FALSE default for existing kiosk rows. It
                // then requests a device key and checks Google Play Services unconditionally,
                // whereas case 13 requests a key only when none is active.
                case 21:
                    AppLogger.logUpgrade(TAG, "Running changes to db for version " + upgradeTo);
                    
                    database.execSQL("ALTER TABLE 'kiosk' ADD COLUMN 'BlockPeekingNotifications' BOOLEAN DEFAULT FALSE");

                    AgentPreferences agentPrefs = new AgentPreferences(context);
                    new CommonUtils.SilentDeviceKeyRequestTask(context, agentPrefs).execute();                
                    CommonUtils.checkGooglePlayServices(context);                
                    break;
                // Creates VisitedDomains and widens the browser-profile and email tables. As in
                // case 20, only a createTable failure is caught, and it skips the ALTERs that
                // follow it.
                case 22:
                    AppLogger.logUpgrade(TAG, "Running changes to db for version " + upgradeTo);
                    try {
                        TableUtils.createTable(connectionSource, VisitedDomains.class);
                        database.execSQL("ALTER TABLE 'OneMBrowserProfile' ADD COLUMN 'BrowserType' STRING");
                        database.execSQL("ALTER TABLE 'OneMBrowserProfile' ADD COLUMN 'BrowserMode' STRING");
                        database.execSQL("ALTER TABLE 'OneMBrowserProfile' ADD COLUMN 'HomePageURL' STRING");
                        database.execSQL("ALTER TABLE 'OneMBrowserProfile' ADD COLUMN 'WhiteListedURLs' STRING");
                        database.execSQL("ALTER TABLE 'OneMBrowserProfile' ADD COLUMN 'BlackListedURLs' STRING");
                        database.execSQL("ALTER TABLE 'OneMBrowserProfile' ADD COLUMN 'AccessDeniedUrl' STRING");
                        database.execSQL("ALTER TABLE 'OneMBrowserProfile' ADD COLUMN 'AccessDeniedMessage' STRING");
                        database.execSQL("ALTER TABLE 'simple_email' ADD COLUMN 'MemUIDServerURL' STRING");
                        database.execSQL("ALTER TABLE 'simple_email' ADD COLUMN 'AcceptAllCertificate' BOOLEAN");
                    } catch (SQLException e) {
                        AppLogger.error(TAG, "Failed to create DB structure: " + e.getMessage(), e);
                    }
                    break;
                // Version 23 only creates the remote-control table; a failure is logged and the
                // upgrade moves on.
                case 23:
                    AppLogger.logUpgrade(TAG, "Running changes to db for version " + upgradeTo);
                    
                    try {
                        TableUtils.createTable(connectionSource, RemoteControlPayload.class);
                    } catch (SQLException e) {
                        AppLogger.error(TAG, "Failed to create DB structure: " + e.getMessage(), e);
                    }
                    break;
                // Adds trusted-app columns to ManagedApplication and both email tables, and marks
                // up to three hard-coded bundle identifiers as trusted. It then copies trusted-app
                // settings from the stored email and Exchange plists into the new columns, which
                // must exist before these UPDATEs and helpers run.
                case 24:
                    AppLogger.logUpgrade(TAG, "Running changes to db for version " + upgradeTo);
                    
                    database.execSQL("ALTER TABLE 'ManagedApplication' ADD COLUMN 'IsTrustedApp' BOOLEAN");

                    database.execSQL("ALTER TABLE 'simple_email' ADD COLUMN 'AllowedTrustedAppsToShareFiles' BOOLEAN");
                    database.execSQL("ALTER TABLE 'simple_email' ADD COLUMN 'AllowedOpenAttachmentForTrustedApps' BOOLEAN");
                    database.execSQL("ALTER TABLE 'simple_email' ADD COLUMN 'AllowedThirdPartySources' STRING");
                    database.execSQL("ALTER TABLE 'simple_email' ADD COLUMN 'ModifiedIncomingServerPassword' STRING");
                    database.execSQL("ALTER TABLE 'simple_email' ADD COLUMN 'ModifiedOutgoingServerPassword' STRING");
                    
                    database.execSQL("ALTER TABLE 'exchange_account' ADD COLUMN 'AllowedTrustedAppsToShareFiles' BOOLEAN");
                    database.execSQL("ALTER TABLE 'exchange_account' ADD COLUMN 'AllowedOpenAttachmentForTrustedApps' BOOLEAN");
                    database.execSQL("ALTER TABLE 'exchange_account' ADD COLUMN 'AllowedThirdPartySources' STRING");
                    database.execSQL("ALTER TABLE 'exchange_account' ADD COLUMN 'ModifiedServerPassword' STRING");
                    
                    // Each lookup returns the first matching ManagedApplication row or null. Only
                    // found apps get IsTrustedApp = 1; all other rows keep NULL in that column.
                    ManagedApplication managedSecureViewerApp = findManagedApplicationByBundleId(database, "com.fennovo.android.secureviewer");
                    if (managedSecureViewerApp != null) {
                        database.execSQL("UPDATE ManagedApplication SET IsTrustedApp = 1 WHERE _id = "+managedSecureViewerApp.getId());
                    } else {
                        AppLogger.logUpgrade(TAG, "Secure viewer not found as managed application");
                    }
                    
                    ManagedApplication mdmBrowserApp = findManagedApplicationByBundleId(database, "com.fennovo.android.secbrowser");
                    if (mdmBrowserApp != null) {
                        database.execSQL("UPDATE ManagedApplication SET IsTrustedApp = 1 WHERE _id = "+mdmBrowserApp.getId());
                    } else {
                        AppLogger.logUpgrade(TAG, "1M Browser not found as managed application");
                    }
                    
                    ManagedApplication mdmDocsApp = findManagedApplicationByBundleId(database, "com.fennovo.android.docs");
                    if (mdmDocsApp != null) {
                        database.execSQL("UPDATE ManagedApplication SET IsTrustedApp = 1 WHERE _id = "+mdmDocsApp.getId());
                    } else {
                        AppLogger.logUpgrade(TAG, "1M Docs not found as managed application");
                    }
                    // Runs after the ALTERs above, since both helpers write the
                    // AllowedTrustedAppsToShareFiles, AllowedOpenAttachmentForTrustedApps and
                    // AllowedThirdPartySources columns just added.
                    updateSimpleEmailTrustedFlags(database);
                    updateExchangeTrustedFlags(database);
                    break;
                // Adds AllowOtherAppsToShareFiles to both email tables, then rewrites
                // MemUIDServerURL and AcceptAllCertificate on simple_email rows from their plists;
                // those two columns have existed since case 22.
                case 25:
                    AppLogger.logUpgrade(TAG, "Running changes to db for version " + upgradeTo);
                    database.execSQL("ALTER TABLE 'simple_email' ADD COLUMN 'AllowOtherAppsToShareFiles' BOOLEAN");
                    database.execSQL("ALTER TABLE 'exchange_account' ADD COLUMN 'AllowOtherAppsToShareFiles' BOOLEAN");
                    
                    updateSimpleEmailServiceFields(database);
                    
                    break;
                // WifiInformation, SimInfo and TrustCertificate are created only if absent.
                // AnalyticsConfiguration, AFWSystemApp and AFWAppPermission use plain createTable,
                // which fails with SQLException if the table already exists; that failure lands in
                // the catch below and skips the rest of this case.
                case 26:
                    AppLogger.logUpgrade(TAG, "Running changes to db for version " + upgradeTo);
                    try {
                        TableUtils.createTableIfNotExists(connectionSource, WifiInformation.class);
                        TableUtils.createTableIfNotExists(connectionSource, SimInfo.class);
                        TableUtils.createTable(connectionSource, AnalyticsConfiguration.class);
                        TableUtils.createTable(connectionSource, AFWSystemApp.class);
                        TableUtils.createTableIfNotExists(connectionSource, TrustCertificate.class);
                        TableUtils.createTable(connectionSource, AFWAppPermission.class);
                        
                        database.execSQL("ALTER TABLE 'restriction' ADD COLUMN 'AllowCrossProfileCopyPaste' BOOLEAN");
                        database.execSQL("ALTER TABLE 'restriction' ADD COLUMN 'AllowCrossProfileContactSerach' BOOLEAN");
                        database.execSQL("ALTER TABLE 'restriction' ADD COLUMN 'AllowCrossProfileCallerID' BOOLEAN");
                        database.execSQL("ALTER TABLE 'restriction' ADD COLUMN 'AllowLocationSharing' BOOLEAN");
                        database.execSQL("ALTER TABLE 'restriction' ADD COLUMN 'AllowBeamOutDataFromAppViaNFC' BOOLEAN");
                        database.execSQL("ALTER TABLE 'restriction' ADD COLUMN 'AllowAppControl' BOOLEAN");
                        database.execSQL("ALTER TABLE 'restriction' ADD COLUMN 'EnforceAppVerification' BOOLEAN");
                        // Existing restriction rows take the declared defaults, 2 for
                        // DefaultAppPermissions and 4 for SystemUpdate, because SQLite fills an
                        // added column's default into rows already present; the other columns
                        // added here read NULL.
                        database.execSQL("ALTER TABLE 'restriction' ADD COLUMN 'DefaultAppPermissions' INTEGER DEFAULT 2");
                        database.execSQL("ALTER TABLE 'restriction' ADD COLUMN 'AllowSafeModeBoot' BOOLEAN");
                        database.execSQL("ALTER TABLE 'restriction' ADD COLUMN 'AllowUnmuteMicrophone' BOOLEAN");
                        database.execSQL("ALTER TABLE 'restriction' ADD COLUMN 'AllowAddingUser' BOOLEAN");
                        database.execSQL("ALTER TABLE 'restriction' ADD COLUMN 'AllowModificationOfAccount' BOOLEAN");
                        database.execSQL("ALTER TABLE 'restriction' ADD COLUMN 'AllowRemovingUser' BOOLEAN");
                        database.execSQL("ALTER TABLE 'restriction' ADD COLUMN 'SystemUpdate'  INTEGER DEFAULT 4");
                        database.execSQL("ALTER TABLE 'restriction' ADD COLUMN 'SystemUpdateStartTime' INTEGER");
                        database.execSQL("ALTER TABLE 'restriction' ADD COLUMN 'SystemUpdateEndTime' INTEGER");
                        database.execSQL("ALTER TABLE 'restriction' ADD COLUMN 'AllowVolumeControl' BOOLEAN");
                        database.execSQL("ALTER TABLE 'restriction' ADD COLUMN 'AllowRemovalOfManagedProfile' BOOLEAN");

                        database.execSQL("ALTER TABLE 'restriction' ADD COLUMN 'AllowBluetoothConfigurations' BOOLEAN");
                        database.execSQL("ALTER TABLE 'restriction' ADD COLUMN 'AllowAppUnistallation' BOOLEAN");
                        database.execSQL("ALTER TABLE 'restriction' ADD COLUMN 'AllowAppInstallation' BOOLEAN");
                        database.execSQL("ALTER TABLE 'restriction' ADD COLUMN 'AllowSMS' BOOLEAN");
                        database.execSQL("ALTER TABLE 'restriction' ADD COLUMN 'AllowOutgoingCalls' BOOLEAN");
                        database.execSQL("ALTER TABLE 'restriction' ADD COLUMN 'AllowVPNChanges' BOOLEAN");
                        database.execSQL("ALTER TABLE 'restriction' ADD COLUMN 'AllowMobileNetworkSettingsConfiguration' BOOLEAN");
                        database.execSQL("ALTER TABLE 'restriction' ADD COLUMN 'AllowResettingAllNetworkSettings' BOOLEAN");
                        database.execSQL("ALTER TABLE 'restriction' ADD COLUMN 'AllowManualDateTime' BOOLEAN");
                        database.execSQL("ALTER TABLE 'ManagedApplication' ADD COLUMN 'IsInstallSilently' BOOLEAN");
                        
                        // Both services are launched only when no exception has occurred before
                        // them in this block, since any earlier exception skips past these calls.
                        NetworkStatsIntentService.launch(context);
                        CertificateUpdateIntentService.requestSaveCertificates(context);
                    } catch (SQLException e) {
                        AppLogger.error(TAG, "Failed to create DB structure: " + e.getMessage(), e);
                    }
                    break;
                // Every step of version 27 sits in one try that catches Exception. An SQLite
                // error, a plist parse error or a failed createTable is therefore logged, the rest
                // of this case is skipped, and onUpgrade still returns normally.
                case 27:
                    AppLogger.logUpgrade(TAG, "Running changes to db for version " + upgradeTo);
                    try {
                        //Wallpaper
                        database.execSQL("ALTER TABLE 'device_wallpaper' ADD COLUMN 'LockScreenWallpaper' STRING");
                        database.execSQL("ALTER TABLE 'device_wallpaper' ADD COLUMN 'isHomeScrnAndLockScrnSame' BOOLEAN");
                        
                        //Location Tracking
                        database.execSQL("ALTER TABLE 'location_tracking' ADD COLUMN 'track_sms_log_details' BOOLEAN");
                        database.execSQL("ALTER TABLE 'location_tracking' ADD COLUMN 'start_time_sms_logs' STRING");
                        database.execSQL("ALTER TABLE 'location_tracking' ADD COLUMN 'end_time_sms_logs' STRING");
                        database.execSQL("ALTER TABLE 'location_tracking' ADD COLUMN 'start_time_sms_logs_in_millis' INTEGER");
                        database.execSQL("ALTER TABLE 'location_tracking' ADD COLUMN 'end_time_sms_logs_in_millis' INTEGER");
                        database.execSQL("ALTER TABLE 'location_tracking' ADD COLUMN 'recurrence_pattern_sms_logs' STRING");
                        database.execSQL("ALTER TABLE 'location_tracking' ADD COLUMN 'recurrence_days_sms_logs' STRING");
                        
                        //Sim information
                        List<String> columnNames = getTableColumnNames(database, "sim_information");
                        // TableUtils builds tables from the entity class as it currently stands,
                        // so a table created in case 26 may already include the column. The checks
                        // here and below keep ADD COLUMN from failing on a duplicate name.
                        if (!columnNames.contains("is_sim_roaming")) {
                            AppLogger.debug(TAG, "sim_information table - is_sim_roaming column does not exist");
                            database.execSQL("ALTER TABLE 'sim_information' ADD COLUMN 'is_sim_roaming' BOOLEAN");
                        } else {
                            AppLogger.debug(TAG, "sim_information table - is_sim_roaming column exist");
                        }
                        
                        //analytics configuration
                        columnNames = getTableColumnNames(database, "analytics_configuration");
                        if (!columnNames.contains("date_time")) {
                            AppLogger.debug(TAG, "analytics_configuration table - date_time column does not exist");
                            database.execSQL("ALTER TABLE 'analytics_configuration' ADD COLUMN 'date_time' STRING DEFAULT NULL");
                        } else {
                            AppLogger.debug(TAG, "analytics_configuration table - date_time column exist");
                        }
                        
                        //Sms logs
                        Cursor smsLogCursor = null;
                        try {
                            // Looks sms_log up in sqlite_master first, because nothing in this
                            // class creates that table and it may be absent. Only when the query
                            // returns a row are its columns read and compliance_upload_date_time
                            // added if missing.
                            smsLogCursor = database.rawQuery("select DISTINCT tbl_name from sqlite_master where tbl_name = 'sms_log'", null);
                            if (smsLogCursor != null) {
                                if (smsLogCursor.getCount() > 0) {
                                    columnNames = getTableColumnNames(database, "sms_log");
                                    if (!columnNames.contains("compliance_upload_date_time")) {
                                        AppLogger.debug(TAG, "sms_log table - compliance_upload_date_time column does not exist");
                                        database.execSQL("ALTER TABLE 'sms_log' ADD COLUMN 'compliance_upload_date_time' STRING DEFAULT NULL");
                                    } else {
                                        AppLogger.debug(TAG, "sms_log table - compliance_upload_date_time column exist");
                                    }
                                }
                            }
                        } finally {
                            if (smsLogCursor != null) {
                                smsLogCursor.close();
                            }
                        }
                        
                        //Storage Information
                        TableUtils.createTable(connectionSource, StorageInfo.class);
                        
                        // Ownership text containing Corporate selects checkCorporatePhone; a null
                        // value or any other text selects checkPersonalPhone. The null test comes
                        // first, so contains is never called on null.
                        DeviceStatusPrefs deviceStatusPrefs = new DeviceStatusPrefs(context);
                        if (deviceStatusPrefs.getDeviceOwnership() != null && deviceStatusPrefs.getDeviceOwnership().contains("Corporate")) {
                            CommonUtils.checkCorporatePhone();
                        } else {
                            CommonUtils.checkPersonalPhone();
                        }
                        
                        //Update Lock Screen Wallpaper if profile active
                        int activeProfileId = getActiveProfileId(database);
                        if (activeProfileId > 0) {
                            // Only the first device_wallpaper row whose plist text mentions either
                            // lock-screen key is migrated: the cursor is read with moveToFirst and
                            // no loop. Both LIKE patterns are bound as parameters.
                            Cursor cursor = database.rawQuery("Select * from device_wallpaper where DeviceWallpaperPlist LIKE ? OR DeviceWallpaperPlist LIKE ?", new String[] {"%LockScreenWallpaper%", "%SetHomeScreenAsLockScreenWallpaper%" });
                            try { 
                                if (cursor != null && cursor.moveToFirst()) {
                                    AppLogger.logUpgrade(TAG, "Updating device wallpaper payload");
                                    // A bare DeviceWallpaperPayload is filled from the row's id,
                                    // plist and Wallpaper columns, then from the parsed plist
                                    // below, before being written back and applied.
                                    DeviceWallpaperPayload deviceWallpaperPayload = new DeviceWallpaperPayload();
                                    deviceWallpaperPayload.setId(cursor.getInt(cursor.getColumnIndex("id")));
                                    deviceWallpaperPayload.setDeviceWallpaperPlist(cursor.getString(cursor.getColumnIndex("DeviceWallpaperPlist")));
                                    deviceWallpaperPayload.setWallpaperdata(cursor.getString(cursor.getColumnIndex("Wallpaper")));
                                    
                                    // The stored payload text goes through CommonUtils.wrapInPlist
                                    // before PropertyListParser reads its UTF-8 bytes. The root
                                    // has to be an NSDictionary; any other root type fails the
                                    // cast and is caught by the Exception handler below.
                                    String fetchedPayload = CommonUtils.wrapInPlist(deviceWallpaperPayload.getDeviceWallpaperPlist());
                                    NSDictionary rootDict = (NSDictionary) PropertyListParser.parse(new ByteArrayInputStream(fetchedPayload
                                            .getBytes("UTF-8")));
                                    
                                    final HashMap<String, NSObject> payload = rootDict.getHashMap();
                                    
                                    // The lock-screen image text, the same-as-home flag and
                                    // PayloadUUID are read from the parsed dictionary with
                                    // PListParserHelper. A value of another plist type fails its
                                    // NSString or NSNumber cast.
                                    deviceWallpaperPayload.setLockScreenWallpaperData(PListParserHelper.toStringOrEmpty((NSString) payload.get("LockScreenWallpaper")).toString());
                                    deviceWallpaperPayload.setHomeScrnAndLockScrnSame(PListParserHelper.isTrue((NSNumber) payload.get("SetHomeScreenAsLockScreenWallpaper")));
                                    deviceWallpaperPayload.setPayloadUUID(PListParserHelper.toStringOrEmpty((NSString) payload.get("PayloadUUID")));
                                   
                                    // The same-screen flag is written as 1 or 0 and the id is
                                    // concatenated into the statement; only the lock-screen data
                                    // is bound as a parameter.
                                    int isSame = (deviceWallpaperPayload.isHomeScrnAndLockScrnSame()) ? 1 : 0;
                                    database.execSQL("UPDATE device_wallpaper SET LockScreenWallpaper = ?"
                                            + ", isHomeScrnAndLockScrnSame = '" + isSame + "' WHERE id = '" + deviceWallpaperPayload.getId() + "'",
                                            new Object[] { deviceWallpaperPayload.getLockScreenWallpaperData() });

                                    // Applies the migrated wallpaper right away through the
                                    // handler package's WallpaperManager, not Android's class of
                                    // the same name.
                                    WallpaperManager deviceWallpaperManager = new WallpaperManager(context);
                                    deviceWallpaperManager.applyWallpaper(deviceWallpaperPayload);
                                } else {
                                    AppLogger.logUpgrade(TAG, "No device wallpaper payload found with lock screen fields");
                                }
                            } catch (UnsupportedEncodingException e) {
                                AppLogger.error(TAG, e.getMessage(), e);
                            } catch (Exception e) {
                                // Any other failure, such as a malformed plist or a failed cast,
                                // is logged. The finally block closes the cursor whichever path
                                // was taken.
                                AppLogger.error(TAG, e.getMessage(), e);
                            } finally {
                                if (cursor != null) {
                                    cursor.close();
                                }
                            }
                        }else {
                            AppLogger.logUpgrade(TAG, "No active profile found so cannot update lock screen wallpaper. ActiveProfileId: " + activeProfileId);
                        }
                        
                        //Compliance
                        List<String> complianceRuleColumns = getTableColumnNames(database, "compliance_rule");
                        // One column list, read before either ALTER, serves both checks, since
                        // adding appPermission does not change whether appList is present.
                        if (!complianceRuleColumns.contains("appPermission")) {
                            AppLogger.debug(TAG, "compliance rule table - appPermission column does not exist");
                            database.execSQL("ALTER TABLE 'compliance_rule' ADD COLUMN 'appPermission' STRING");
                        } else {
                            AppLogger.debug(TAG, "compliance rule table - appPermission column exist");
                        }
                        
                        if (!complianceRuleColumns.contains("appList")) {
                            AppLogger.debug(TAG, "compliance rule table - appList column does not exist");
                            database.execSQL("ALTER TABLE 'compliance_rule' ADD COLUMN 'appList' STRING");
                        } else {
                            AppLogger.debug(TAG, "compliance rule table - appList column exist");
                        }
                        
                    } catch (Exception e) {
                        AppLogger.error(TAG, "Failed to create DB structure: " + e.getMessage(), e);
                    }
                    break;
                // Versions with no case, such as 1 or any number above 27, do nothing.
                default:
                    break;
            }
            // Advanced after every case, default included, so the loop ends once upgradeTo passes
            // newVersion.
            upgradeTo++;
        }

    }

    /**
     * @return the profilePayloadHeaderDao
     * @throws SQLException
     */
    final Dao<ProfilePayloadHeader, Integer> getProfilePayloadHeaderDao() throws SQLException {
        // This is the caching pattern used by the Dao getters below: ORMLite's getDao is called on
        // first use and its result is stored in the field, so later calls skip the lookup. If
        // getDao throws SQLException, the field stays null and the next call tries again.
        if (profilePayloadHeaderDao == null) {
            profilePayloadHeaderDao = getDao(ProfilePayloadHeader.class);
        }
        return profilePayloadHeaderDao;
    }

    /**
     * Alias for getProfilePayloadHeaderDao; both names return the same cached Dao.
     */
    final Dao<ProfilePayloadHeader, Integer> getProfileDao() throws SQLException {
        return getProfilePayloadHeaderDao();
    }

    /**
     * @return the passcodePayloadDao
     * @throws SQLException
     */
    final Dao<PasscodePayload, Integer> getPasscodePayloadDao() throws SQLException {
        if (passcodePayloadDao == null) {
            passcodePayloadDao = getDao(PasscodePayload.class);
        }
        return passcodePayloadDao;
    }

    /**
     * @return the wifiNetworkPayloadDao
     * @throws SQLException
     */
    final Dao<WIFINetworkPayload, Integer> getWifiNetworkPayloadDao() throws SQLException {
        if (wifiNetworkPayloadDao == null) {
            wifiNetworkPayloadDao = getDao(WIFINetworkPayload.class);
        }
        return wifiNetworkPayloadDao;
    }

    /**
     * @return the restrictionsPayloadDao
     * @throws SQLException
     */
    final Dao<RestrictionsPayload, Integer> getRestrictionsPayloadDao() throws SQLException {
        if (restrictionsPayloadDao == null) {
            restrictionsPayloadDao = getDao(RestrictionsPayload.class);
        }
        return restrictionsPayloadDao;
    }

    /**
     * @return the vpnNetworkPayloadDao
     * @throws SQLException
     */
    final Dao<VPNNetworkPayload, Integer> getVpnNetworkPayloadDao() throws SQLException {
        if (vpnNetworkPayloadDao == null) {
            vpnNetworkPayloadDao = getDao(VPNNetworkPayload.class);
        }
        return vpnNetworkPayloadDao;
    }

    final Dao<SimpleEmailAccount, Integer> getSimpleEmailAccountDao() throws SQLException {
        if (simpleEmailAccountDao == null) {
            simpleEmailAccountDao = getDao(SimpleEmailAccount.class);
        }
        return simpleEmailAccountDao;
    }

    final Dao<ExchangeEmailAccount, Integer> getExchangeEmailAccountDao() throws SQLException {
        if (exchangeEmailAccountDao == null) {
            exchangeEmailAccountDao = getDao(ExchangeEmailAccount.class);
        }
        return exchangeEmailAccountDao;
    }

    /**
     * Declared public, so classes outside this package can reach it; the getters with no access
     * modifier are visible only within this package.
     */
    public final Dao<DefaultBookmarks, Integer> getDefaultBookmarksDao() throws SQLException {
        if (defaultBookmarksDao == null) {
            defaultBookmarksDao = getDao(DefaultBookmarks.class);
        }
        return defaultBookmarksDao;
    }

    /**
     * Second name for getDefaultBookmarksDao, sharing its cached Dao.
     */
    public final Dao<DefaultBookmarks, Integer> getBookmarksDao() throws SQLException {
        return getDefaultBookmarksDao();
    }

    final Dao<KioskModePayload, Integer> getKioskModePayloadDao() throws SQLException {
        if (kioskModePayloadDao == null) {
            kioskModePayloadDao = getDao(KioskModePayload.class);
        }
        return kioskModePayloadDao;
    }
    
    final Dao<KioskPayload, Integer> getKioskPayloadDao() throws SQLException {
        if (kioskPayloadDao == null) {
            kioskPayloadDao = getDao(KioskPayload.class);
        }
        return kioskPayloadDao;
    }   

    final Dao<RecentLocation, Integer> getRecentLocationDao() throws SQLException {
        if (recentLocationDao == null) {
            recentLocationDao = getDao(RecentLocation.class);
        }
        return recentLocationDao;
    }

    final Dao<ManagedApplication, Integer> getManagedApplicationDao() throws SQLException {
        if (managedApplicationDao == null) {
            managedApplicationDao = getDao(ManagedApplication.class);
        }
        return managedApplicationDao;
    }

    public final Dao<GeoLocationFence, Integer> getGeoLocationFenceDao() throws SQLException {
        if (geoLocationFenceDao == null) {
            geoLocationFenceDao = getDao(GeoLocationFence.class);
        }
        return geoLocationFenceDao;
    }

    /**
     * Alias that forwards to getGeoLocationFenceDao and returns the same object.
     */
    public final Dao<GeoLocationFence, Integer> getGeofenceDao() throws SQLException {
        return getGeoLocationFenceDao();
    }

    public final Dao<AdminMessage, Integer> getAdminMessageDao() throws SQLException {
        if (adminMessageDao == null) {
            adminMessageDao = getDao(AdminMessage.class);
        }
        return adminMessageDao;
    }

    /**
     * The String key type follows the UserProfile Dao field, so id lookups through this Dao take a
     * string.
     */
    final Dao<UserProfile, String> getUserProfileDao() throws SQLException {
        if (userProfileDao == null) {
            userProfileDao = getDao(UserProfile.class);
        }
        return userProfileDao;
    }
    
    final Dao<DeviceWallpaperPayload, Integer> getDeviceWallpaperPayloadDao() throws SQLException {
        if (deviceWallpaperPayloadDao == null) {
            deviceWallpaperPayloadDao = getDao(DeviceWallpaperPayload.class);
        }
        return deviceWallpaperPayloadDao;
    }
    
    final Dao<RestrictedAppsPayload, Integer> getRestrictedAppsPayloadDao() throws SQLException {
        if (restrictedAppsPayloadDao == null) {
            restrictedAppsPayloadDao = getDao(RestrictedAppsPayload.class);
        }
        return restrictedAppsPayloadDao;
    }
    
    public final Dao<AppWrapProfilePayloadHeader, Integer> getAppWrapProfilePayloadHeaderDao() throws SQLException {
        if (appWrapProfilePayloadHeaderDao == null) {
            appWrapProfilePayloadHeaderDao = getDao(AppWrapProfilePayloadHeader.class);
        }
        return appWrapProfilePayloadHeaderDao;
    }

    /**
     * Forwards to getAppWrapProfilePayloadHeaderDao, so both names yield the one cached Dao.
     */
    public final Dao<AppWrapProfilePayloadHeader, Integer> getAppWrapProfileDao() throws SQLException {
        return getAppWrapProfilePayloadHeaderDao();
    }

    final Dao<AppWrapRestrictionsPayload, Integer> getAppWrapRestrictionsPayloadDao() throws SQLException {
        if (appWrapRestrictionsPayloadDao == null) {
            appWrapRestrictionsPayloadDao = getDao(AppWrapRestrictionsPayload.class);
        }
        return appWrapRestrictionsPayloadDao;
    }

    final Dao<AppWrapPasscodePayload, Integer> getAppWrapPasscodePayloadDao() throws SQLException {
        if (appWrapPasscodePayloadDao == null) {
            appWrapPasscodePayloadDao = getDao(AppWrapPasscodePayload.class);
        }
        return appWrapPasscodePayloadDao;
    }

    final Dao<AppWrapSsoPayload, Integer> getAppWrapSsoPayloadDao() throws SQLException {
        if (appWrapSsoPayloadDao == null) {
            appWrapSsoPayloadDao = getDao(AppWrapSsoPayload.class);
        }
        return appWrapSsoPayloadDao;
    }

    public final Dao<OneMBrowserProfile, Integer> getOneMBrowserProfileDao() throws SQLException {
        if (oneMBrowserProfileDao == null) {
            oneMBrowserProfileDao = getDao(OneMBrowserProfile.class);
        }
        return oneMBrowserProfileDao;
    }

    /**
     * Alias for getOneMBrowserProfileDao over the same cached Dao.
     */
    public final Dao<OneMBrowserProfile, Integer> getBrowserProfileDao() throws SQLException {
        return getOneMBrowserProfileDao();
    }
    
    final Dao<UploadMessage, Integer> getUploadMessageDao() throws SQLException {
        if (uploadMessageDao == null) {
            uploadMessageDao = getDao(UploadMessage.class);
        }
        return uploadMessageDao;
    }
    
    final Dao<CompletedUpload, Integer> getCompletedUploadDao() throws SQLException {
        if (completedUploadDao == null) {
            completedUploadDao = getDao(CompletedUpload.class);
        }
        return completedUploadDao;
    }
    
    final Dao<CalDavPayload, Integer> getCalDavPayloadDao() throws SQLException {
        if (calDavPayloadDao == null) {
            calDavPayloadDao = getDao(CalDavPayload.class);
        }
        return calDavPayloadDao;
    }

    final Dao<CardDavPayload, Integer> getCardDavPayloadDao() throws SQLException {
        if (cardDavPayloadDao == null) {
            cardDavPayloadDao = getDao(CardDavPayload.class);
        }
        return cardDavPayloadDao;
    }
    
    /**
     * The upgrade code reads Device_Keys through raw SQL in getActiveDeviceKeys, not through this
     * Dao.
     */
    public final Dao<DeviceKeys, Integer> getDeviceKeysDao() throws SQLException {
        if (deviceKeysDao == null) {
            deviceKeysDao = getDao(DeviceKeys.class);
        }
        return deviceKeysDao;
    }
    
    public final Dao<WifiInformation, Integer> getWifiInformationDao() throws SQLException {
        if (wifiInformationDao == null) {
            wifiInformationDao = getDao(WifiInformation.class);
        }
        return wifiInformationDao;
    }

    /**
     * Its table comes from onCreate, or from case 26, which creates it only if absent.
     */
    public final Dao<SimInfo, Integer> getSimInfoDao() throws SQLException {
        if (simInfoDao == null) {
            simInfoDao = getDao(SimInfo.class);
        }
        return simInfoDao;
    }
    
    final Dao<AnalyticsConfiguration, Integer> getAnalyticsConfigurationDao() throws SQLException {
        if (analyticsConfigurationDao == null) {
            analyticsConfigurationDao = getDao(AnalyticsConfiguration.class);
        }
        return analyticsConfigurationDao;
    }
    
    public final Dao<TrustCertificate, Integer> getTrustCertificateDao() throws SQLException {
        if (trustCertificateDao == null) {
            trustCertificateDao = getDao(TrustCertificate.class);
        }
        return trustCertificateDao;
    }
    
    /**
     * Clears the shared instance before delegating to the superclass, so the next getInstance
     * constructs a fresh helper instead of returning this closed one; the cached Daos go away with
     * this object.
     */
    @Override
    public synchronized void close() {
        _helper_instance = null;
        super.close();
    }
    
    final Dao<LocationTrackingPayload, Integer> getLocationTrackingPayloadDao() throws SQLException {
        if (locationTrackingPayloadDao == null) {
            locationTrackingPayloadDao = getDao(LocationTrackingPayload.class);
        }
        return locationTrackingPayloadDao;
    }

    public final Dao<MtmPayload, Integer> getMtmPayloadDao() throws SQLException {
        if (mtmPayloadDao == null) {
            mtmPayloadDao = getDao(MtmPayload.class);
        }
        return mtmPayloadDao;
    }

    public final Dao<ContentManagementPayload, Integer> getContentManagementPayloadDao() throws SQLException {
        if (contentManagementPayloadDao == null) {
            contentManagementPayloadDao = getDao(ContentManagementPayload.class);
        }
        
        return contentManagementPayloadDao;
    }
    
    final Dao<DeviceCompliance, Integer> getDeviceComplianceDao() throws SQLException {
        if (deviceComplianceDao == null) {
            deviceComplianceDao = getDao(DeviceCompliance.class);
        }
        return deviceComplianceDao;
    }
    
    final Dao<ComplianceRule, Integer> getComplianceRuleDao() throws SQLException {
        if (complianceRuleDao == null) {
            complianceRuleDao = getDao(ComplianceRule.class);
        }
        return complianceRuleDao;
    }

    final Dao<FindMyDevicePayload, Integer> getFindMyDevicePayloadDao() throws SQLException {
        if (findMyDevicePayloadDao == null) {
            findMyDevicePayloadDao = getDao(FindMyDevicePayload.class);
        }
        return findMyDevicePayloadDao;
    }

    public final Dao<RemoteControlPayload, Integer> getRemoteControlPayloadDao() throws SQLException {
        if (remoteControlPayloadDao == null) {
            remoteControlPayloadDao = getDao(RemoteControlPayload.class);
        }
        return remoteControlPayloadDao;
    }

    public final Dao<VisitedDomains, Integer> getVisitedDomainsDao() throws SQLException {
        if (visitedDomainsDao == null) {
            visitedDomainsDao = getDao(VisitedDomains.class);
        }
        return visitedDomainsDao;
    }

    public final Dao<AFWSystemApp, Integer> getAfwSystemAppDao() throws SQLException {
        if (afwSystemAppDao == null) {
            afwSystemAppDao = getDao(AFWSystemApp.class);
        }
        return afwSystemAppDao;
    }
    
    final Dao<AFWAppPermission, Integer> getAfwAppPermissionDao() throws SQLException {
        if (afwAppPermissionDao == null) {
            afwAppPermissionDao = getDao(AFWAppPermission.class);
        }
        return afwAppPermissionDao;
    }
    
    /**
     * Its table is created by onCreate on new installs and by case 27 on upgraded ones.
     */
    public final Dao<StorageInfo, Integer> getStorageInfoDao() throws SQLException {
        if (storageInfoDao == null) {
            storageInfoDao = getDao(StorageInfo.class);
        }
        return storageInfoDao;
    }
    
    /**
     * Reads every row into memory and closes the cursor before deleting or updating anything, so
     * the table is not changed while the cursor walks it. Rows are loaded without the icon; the
     * ApplicationIcon column is only added by case 11, which runs after this.
     */
    private void migrateManagedApplicationDownloads(SQLiteDatabase database) {
        //Removes MANAGEBUTUNINSTALLED entries from ManagedApplication, moves downloaded enterprise APKs
        //to external storage and enqueues them in the download module.
        List<ManagedApplication> managedApplications = new ArrayList<>();
        // With no rows, moveToFirst is false, the do-while is skipped, and the list stays empty,
        // so the loop below does nothing.
        Cursor cursor = database.rawQuery("Select * from ManagedApplication", null);
        if (cursor.moveToFirst()) {
            do {
                ManagedApplication application = ManagedApplication.loadFromCursorWithoutIcon(cursor);
                managedApplications.add(application);
            } while (cursor.moveToNext());
        }
        cursor.close();
        
        // init is called before getInstance, so the instance fetched next is configured with these
        // connection types and this factory.
        DownloadManager.init(context, new ConnectionTypes(), new ConnectionFactory());
        DownloadManager downloadManager = DownloadManager.getInstance();
        for (ManagedApplication application : managedApplications) {
            // Status is compared with the MANAGEBUTUNINSTALLED label ignoring case; a null status
            // does not match, because equalsIgnoreCase returns false for null.
            if (ApplicationInstaller.AppInstallStatus.MANAGEBUTUNINSTALLED.label.equalsIgnoreCase(application.getStatus())) {
                AppLogger.info(TAG, "Found app with status MANAGEBUTUNINSTALLED: "+application.getBundleIdentifier()+". Need to delete this application entry from db.");
                // Deletes by bundle_identifier, so every row sharing that identifier is removed,
                // not only the one being visited.
                database.execSQL("DELETE FROM ManagedApplication WHERE bundle_identifier = ?",
                        new Object[] { String.valueOf(application.getBundleIdentifier()) }); 
            } else {
                AppLogger.info(TAG, "Downloaded file path "+application.getDownloadedFilePath());
                // Three conditions must all hold: a stored path, a file that exists at it, and
                // application type Enterprise, compared ignoring case. Anything else is only
                // logged.
                if (application.getDownloadedFilePath() != null && new File(application.getDownloadedFilePath()).exists() && "Enterprise".equalsIgnoreCase(application.getApplicationType())) {
                    try {
                        String applicationName = application.getApplicationName();
                        // Ensures the target name ends in .apk. A name Sales becomes Sales.apk and
                        // Sales.apk stays unchanged; the test is case-sensitive, so Sales.APK
                        // becomes Sales.APK.apk.
                        if (!applicationName.endsWith(".apk")) applicationName = applicationName + ".apk";
                       
                        // copyFile deletes the source after copying, so on success the APK has
                        // moved to the external location, and the row's path is updated to match
                        // before it is enqueued.
                        if (copyFile(application.getDownloadedFilePath(), applicationName, ApplicationInstaller.EXTERNAL_STORAGE_LOCATION)) {
                            database.execSQL("UPDATE ManagedApplication SET Downloaded_FilePath = ? WHERE bundle_identifier = ?",
                                    new Object[] { ApplicationInstaller.EXTERNAL_STORAGE_LOCATION+applicationName, String.valueOf(application.getBundleIdentifier()) });
                            AppLogger.debug(TAG, "Updated downloaded file path");
                            
                            // Enqueues the new path under the file name with the Enterprise_APK
                            // label and the row id as a string, then records the returned download
                            // id and Native manager on the row.
                            long downloadID = downloadManager.enqueueNew(ApplicationInstaller.EXTERNAL_STORAGE_LOCATION+applicationName, applicationName, "Enterprise_APK",
                                    new HttpUrlConnection(), String.valueOf(application.getId()));
                            AppLogger.debug(TAG, "Added managed app in download table");
                            database.execSQL("UPDATE ManagedApplication SET DownloadId = "+downloadID+", DownloadManager = 'Native' WHERE bundle_identifier = ?",
                                    new Object[] { String.valueOf(application.getBundleIdentifier()) });
                            AppLogger.debug(TAG, "Updated download id in managed application table: "+downloadID);
                        }
                    } catch (DownloadException e) {
                        // A DownloadException is treated as a duplicate entry in the downloads
                        // table. The row keeps its new path from the UPDATE above but gets no
                        // DownloadId.
                        AppLogger.error(TAG, "Already download entry present in downloads table");
                    }
                } else {
                    AppLogger.info(TAG, "Either apk file does not exist or not an enterprise app");
                }
            }
        }
    }
    
    /**
     * Streams srcPath into dstPath + appName through a 1024-byte buffer and then deletes the
     * source, so a successful call is a move. The path parts are joined by plain concatenation, so
     * dstPath needs its trailing separator. Any exception is logged and false returned with the
     * source left in place; the delete's result is not checked.
     */
    private static boolean copyFile(String srcPath, String appName, String dstPath) {
    
        boolean result = false;
        InputStream in = null;
        OutputStream out = null;
    
        try {
            File file = new File(dstPath);
            if (!file.exists()) {
                // It won't copy file unless destination directory has been created
                file.mkdirs();
            }
            in = new FileInputStream(srcPath);
            out = new FileOutputStream(dstPath + appName);
    
            byte[] buf = new byte[1024];
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
    
            in.close();
            out.flush();
            out.close();
            new File(srcPath).delete();
            result = true;
        } catch (FileNotFoundException ex) {
            AppLogger.error("tag", ex.getMessage());
        } catch (Exception e) {
            AppLogger.error("tag", e.getMessage());
        } finally {
            // closeQuietly covers paths where an exception skipped the explicit closes; after a
            // normal run the streams are closed a second time, which has no effect.
            IOUtils.closeQuietly(in);
            IOUtils.closeQuietly(out);
        }
        return result;
    }
    
    /**
     * Gets column names from the metadata of a LIMIT 1 query, so it works on empty tables too. The
     * table name is concatenated into the SQL. If the query throws, for instance for a missing
     * table, the error is logged with the table name as tag and null is returned instead of a
     * list.
     */
    private static List<String> getTableColumnNames(SQLiteDatabase db, String tableName) {
        Cursor cur = null;
        ArrayList<String> columnsList = null;
        try {
            String query = "select * from " + tableName + " limit 1";
            cur = db.rawQuery(query, null);
            if (cur != null) {
                columnsList = new ArrayList<String>(Arrays.asList(cur.getColumnNames()));
            }
        } catch (Exception e) {
            AppLogger.info(tableName, e.getMessage(), e);
            e.printStackTrace();
        } finally {
            if (cur != null)
                cur.close();
        }

        return columnsList;
    }
    
    /**
     * Checks whether old logs file has been created. If yes, copies all content of it to new log file and deletes it.
     */
    private void copyOldLogFile() {
        // Both files live in a logs directory beside the app's files directory, that is, under the
        // parent of getFilesDir().
        File fileOldLog = new File(context.getFilesDir().getParentFile().getAbsolutePath() + File.separator + "logs" + File.separator + "onem_1Mobility_log.txt");
        File fileNewLog = new File(context.getFilesDir().getParentFile().getAbsolutePath() + File.separator + "logs" + File.separator + "1Mobility_agent_logs.txt");
        
        if (fileOldLog.exists()) {
            FileInputStream in = null;
            FileOutputStream out = null;
            try {
                in = new FileInputStream(fileOldLog);
                // Opened in append mode, so content already in the current log stays ahead of the
                // copied old content.
                out = new FileOutputStream(fileNewLog, true);
                byte[] buffer = new byte[1024];
                int read;
                // Loops until read returns -1; with a non-empty buffer FileInputStream.read never
                // returns 0, so >= 0 behaves here like != -1.
                while ((read = in.read(buffer)) >= 0) {                   
                    out.write(buffer, 0, read);
                }
                in.close();
                out.close();
                AppLogger.info(TAG, "Copied old logs to new log file successfully!");
                
                //Delete old log file
                boolean isOldFileDeleted = fileOldLog.delete();
                AppLogger.info(TAG, "Deleting old log file: "+isOldFileDeleted);
            } catch (FileNotFoundException e) {                
                AppLogger.debug(TAG, e.toString(), e);
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                IOUtils.closeQuietly(in);
                IOUtils.closeQuietly(out);
            }
        } else {
            AppLogger.info(TAG, "No old logs file found.");
        }
    }
    
    /**
     * Returns the active device keys.
     */
    private static List<DeviceKeys> getActiveDeviceKeys(SQLiteDatabase database) {
        // Returns an empty list, never null, when no Device_Keys row has is_active equal to 1. The
        // cursor is read to the end and closed before returning.
        List<DeviceKeys> deviceKeysList = new ArrayList<DeviceKeys>();

        Cursor cursor = database.rawQuery("Select * from Device_Keys where is_active = ?", new String[] { "1" });
        if (cursor.moveToFirst()) {
            do {
                DeviceKeys deviceKeys = DeviceKeys.loadFromCursor(cursor);
                deviceKeysList.add(deviceKeys);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return deviceKeysList;
    }
    
    /**
     * Splits on commas together with the whitespace around them, so "a , b,c" gives [a, b, c].
     * Null returns null. Spaces at the very start or end are kept, and trailing empty pieces are
     * dropped, so "a,b," gives [a, b]; an empty string gives one empty element.
     */
    private static String[] splitCommaSeparated(String commaSeparated) {
        return (commaSeparated != null) ? commaSeparated.split("\\s*,\\s*") : null;
    }

    /**
     * Rewrites the kiosk AppName and AppIdentifier columns from comma-separated text to JSON
     * arrays, and copies the names into the columns case 15 adds. All rows are loaded and the
     * cursor closed before any UPDATE runs.
     */
    private static void updateKioskPayloadNames(SQLiteDatabase database) {
        AppLogger.debug(TAG, "Updating kiosk payload");
        List<KioskPayload> listKioskPayload = new ArrayList<>();
        // With no kiosk rows the list stays empty and no UPDATE runs; the "Found" log after the
        // cursor is written in both cases.
        Cursor cursor = database.rawQuery("Select * from kiosk", null);
        if (cursor.moveToFirst()) {
            do {
                KioskPayload kioskPayload = KioskPayload.loadFromCursor(cursor);
                listKioskPayload.add(kioskPayload);
            } while (cursor.moveToNext());
        } else {
            AppLogger.debug(TAG, "No KIOSK payload present in db");
        }
        cursor.close();
        AppLogger.debug(TAG, "Found KIOSK payload in db");

        for (KioskPayload kioskPayload : listKioskPayload) {
            String[] appNames = splitCommaSeparated(kioskPayload.getAppName());
            String[] appIdentifiers = splitCommaSeparated(kioskPayload.getAppIdentifier());
            // A null column becomes an empty list, which Gson writes as []. Example: AppName
            // "Mail, Maps" becomes ["Mail","Maps"].
            List<String> listAppName = (appNames != null) ? Arrays.asList(appNames) : new ArrayList<String>();
            List<String> listAppIdentifier = (appIdentifiers != null) ? Arrays.asList(appIdentifiers) : new ArrayList<String>();

            Gson gson = new Gson();
            String appName = gson.toJson(listAppName);
            String appIdentifier = gson.toJson(listAppIdentifier);

            AppLogger.debug(TAG, "Inserting kiosk app name and identifier in json format");
            // AppName, AppNameForKiosk and OriginalAppNameForKiosk all receive the same JSON, as
            // do AppIdentifier and AppIdentifierForKiosk. Values are bound, while the id is
            // concatenated.
            database.execSQL("UPDATE kiosk SET AppName = ?, AppNameForKiosk = ?, OriginalAppNameForKiosk = ?"
                    + ", AppIdentifier = ?, AppIdentifierForKiosk = ? WHERE id = " + kioskPayload.getId(),
                    new Object[] { appName, appName, appName, appIdentifier, appIdentifier });
        }
    }

    /**
     * Returns the first ManagedApplication row with this bundle identifier, built with
     * loadFromCursorV1, or null when none matches; the cursor is closed in both cases.
     */
    private static ManagedApplication findManagedApplicationByBundleId(SQLiteDatabase database, String bundleId) {

        ManagedApplication managedApplication = null;
        Cursor cursor = database.rawQuery("Select * from ManagedApplication where bundle_identifier = ?", new String[] { bundleId });
        if (cursor.moveToFirst()) {
            managedApplication = ManagedApplication.loadFromCursorV1(cursor);
        }
        cursor.close();

        return managedApplication;
    }
    
    /**
     * Copies trusted-app settings from each simple_email plist that mentions one of three keys
     * into the columns case 24 adds. Afterwards, if the mail bundle identifier is managed and the
     * active profile owns one of those rows, it sends that profile's accounts to
     * CommonUtils.sendEmailAccountUpdate. activeProfileId is -1 when no profile is active.
     */
    private void updateSimpleEmailTrustedFlags(SQLiteDatabase database) {
        int activeProfileId = -1;
        
        //Check any profile is active or not
        Cursor cursor = database.rawQuery("Select * from profile_header where profile_status = ?", new String[] { "1" });
        // Takes the id of the first profile_header row with status 1; if several rows are active,
        // only that first one is considered.
        if (cursor != null && cursor.moveToFirst()) {
            AppLogger.logUpgrade(TAG, "Found active profile");
            activeProfileId = cursor.getInt(cursor.getColumnIndex("id"));
        }
       
        List<SimpleEmailAccount> listAccounts = null;
        List<Integer> listProfileIds = null;
        //Get email payloads carrying trusted app settings
        if (cursor != null) {
            cursor.close();
        }
        // LIKE with % on both sides matches key names anywhere in the raw plist text, so a row is
        // picked when any of the three names appears. The actual values are read afterwards from
        // the parsed plist.
        cursor = database.rawQuery("Select * from simple_email where EmailPlist LIKE ? OR EmailPlist LIKE ? OR EmailPlist LIKE ?", new String[] {"%AllowedTrustedAppsToShareFiles%", "%AllowedOpenAttachmentForTrustedApps%", "%AllowedThirdPartySources%" });
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    AppLogger.logUpgrade(TAG, "Fetching and parsing email plist");
                    
                    listAccounts = new ArrayList<>();
                    listProfileIds = new ArrayList<>();
                    do {
                        SimpleEmailAccount emailAccount = new SimpleEmailAccount();
                        emailAccount.setId(cursor.getInt(cursor.getColumnIndex("id")));
                        emailAccount.setEmailPlist(cursor.getString(cursor.getColumnIndex("EmailPlist")));
                        // profile_id is collected for each row so the code below can tell whether
                        // the active profile owns one of the touched rows.
                        listProfileIds.add(cursor.getInt(cursor.getColumnIndex("profile_id")));
                        
                        String fetchedPayload = CommonUtils.wrapInPlist(emailAccount.getEmailPlist());
                        NSDictionary rootDict = (NSDictionary) PropertyListParser.parse(new ByteArrayInputStream(fetchedPayload
                                .getBytes("UTF-8")));
                        
                        final HashMap<String, NSObject> payload = rootDict.getHashMap();
                        
                        // A missing key passes null to getBooleanOrDefault with false as the
                        // default; present values go in as their toString text. The key read here
                        // is AllowOtherAppsToShareFiles, and this is the value the UPDATE below
                        // writes into AllowedTrustedAppsToShareFiles.
                        emailAccount.setAllowOtherAppsToShareFiles(ProfilePayloadParser.getBooleanOrDefault((payload.get("AllowOtherAppsToShareFiles") == null) ? null : payload.get("AllowOtherAppsToShareFiles").toString(), false));
                        emailAccount.setAllowedOpenAttachmentForTrustedApps(ProfilePayloadParser.getBooleanOrDefault((payload.get("AllowedOpenAttachmentForTrustedApps") == null) ? null : payload.get("AllowedOpenAttachmentForTrustedApps").toString(), false));

                        if(payload.get("AllowedThirdPartySources")!=null){
                            List<String> allowedThirdPartyApps = new ArrayList<>();
                            // The value is cast to NSArray and each element to NSDictionary, and
                            // the ThirdPartySources strings are gathered into a JSON array such as
                            // ["pkg.one","pkg.two"]. An absent or empty array leaves the field
                            // unset. A value of another shape throws, and the catch below ends the
                            // read of further rows.
                            final NSArray thirdPartyAppsNode = (NSArray) payload.get("AllowedThirdPartySources");
                            final NSObject[] thirdPartyAppsArrPlist = thirdPartyAppsNode.getArray();
                            if (thirdPartyAppsArrPlist != null && thirdPartyAppsArrPlist.length > 0) {
                                for (int i = 0; i < thirdPartyAppsArrPlist.length; i++) {
                                    NSDictionary thirdPartyApp = (NSDictionary) thirdPartyAppsArrPlist[i];
                                    allowedThirdPartyApps.add(((NSString) thirdPartyApp.objectForKey("ThirdPartySources")).toString());
                                }
                                Gson gson = new Gson();
                                emailAccount.setAllowedThirdPartySources(gson.toJson(allowedThirdPartyApps));
                            }
                        }
                        listAccounts.add(emailAccount);
                    } while(cursor.moveToNext());
                }
            } catch (UnsupportedEncodingException e) {
                // An exception on any row ends the loop. Accounts parsed before it are still
                // written below, while the failing row and all later rows are left unchanged.
                e.printStackTrace();
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        // listAccounts stays null when no row matched, so nothing is written and no update is
        // sent.
        if (listAccounts != null && listAccounts.size() > 0) {
            for (SimpleEmailAccount emailAccount : listAccounts) {
                AppLogger.logUpgrade(TAG, "Updating email payload in table");
                int nAllowedTrustedAppsToShareFiles = (emailAccount.isAllowOtherAppsToShareFiles()) ? 1 : 0;
                int nAllowedOpenAttachmentForTrustedApps = (emailAccount.isAllowedOpenAttachmentForTrustedApps()) ? 1 : 0;
                // Both flags are concatenated as '1' or '0' and the id as a quoted string; only
                // AllowedThirdPartySources is bound, through String.valueOf.
                database.execSQL("UPDATE simple_email SET AllowedTrustedAppsToShareFiles = '" + nAllowedTrustedAppsToShareFiles
                        + "', AllowedOpenAttachmentForTrustedApps = '" + nAllowedOpenAttachmentForTrustedApps
                        + "', AllowedThirdPartySources = ?" 
                        + " WHERE id = '" + emailAccount.getId() + "'",
                        new Object[] { String.valueOf(emailAccount.getAllowedThirdPartySources()) });
            }
            // The update is sent only when a profile is active, the mail bundle identifier has a
            // ManagedApplication row, and the active profile owns at least one matched account. It
            // then reloads all simple_email rows of that profile, not just the rewritten ones, and
            // passes them on.
            if (activeProfileId != -1) {
                if (isApplicationInstalled(database, "com.fennovo.android.mail")) {
                    if (listProfileIds.contains(activeProfileId)) {
                        listAccounts.clear();
                        
                        List<SimpleEmailAccount> activeProfileAccounts = SimpleEmailAccount.loadFromCursor(
                                database.rawQuery("Select * from simple_email where profile_id = ?", new String[] {String.valueOf(activeProfileId)}));
                        
                        if (activeProfileAccounts != null && activeProfileAccounts.size() > 0) {
                            try {
                                CommonUtils.sendEmailAccountUpdate(context, activeProfileAccounts);
                            } catch (MdmException e) {
                                // A failed send is logged and does not undo the column updates
                                // already written above.
                                AppLogger.error(TAG, "Failed to update email account");
                                AppLogger.error(TAG, e.getMessage(), e);
                            }
                        }
                    } else {
                        AppLogger.logUpgrade(TAG, "Updated email payload do not belong to active profile");
                    }
                } else {
                    AppLogger.logUpgrade(TAG, "1M Email app is not managed so no update broadcast will be sent");
                }
            } else {
                AppLogger.logUpgrade(TAG, "No active profile found");
            }
        }
    }
    
    /**
     * Exchange counterpart of updateSimpleEmailTrustedFlags. It reads the same three plist keys
     * from ExchangePlist, writes them to the matching exchange_account columns, and forwards the
     * active profile's accounts through CommonUtils' Exchange account-update call when the sync
     * bundle identifier is managed.
     */
    private void updateExchangeTrustedFlags(SQLiteDatabase database) {
        int activeProfileId = -1;
        
        //Check any profile is active or not
        Cursor cursor = database.rawQuery("Select * from profile_header where profile_status = ?", new String[] { "1" });
        // As in the email helper, only the first active profile is taken, and -1 means none is
        // active.
        if (cursor != null && cursor.moveToFirst()) {
            AppLogger.logUpgrade(TAG, "Found active profile");
            activeProfileId = cursor.getInt(cursor.getColumnIndex("id"));
        }
       
        List<ExchangeEmailAccount> listAccounts = null;
        List<Integer> listProfileIds = null;
        //Get exchange payloads carrying trusted app settings
        if (cursor != null) {
            cursor.close();
        }
        // Same substring filter as for simple_email, applied to the ExchangePlist text.
        cursor = database.rawQuery("Select * from exchange_account where ExchangePlist LIKE ? OR ExchangePlist LIKE ? OR ExchangePlist LIKE ?", new String[] {"%AllowedTrustedAppsToShareFiles%", "%AllowedOpenAttachmentForTrustedApps%", "%AllowedThirdPartySources%" });
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    AppLogger.logUpgrade(TAG, "Fetching and parsing email plist");
                    
                    listAccounts = new ArrayList<>();
                    listProfileIds = new ArrayList<>();
                    do {
                        ExchangeEmailAccount emailAccount = new ExchangeEmailAccount();
                        emailAccount.setId(cursor.getInt(cursor.getColumnIndex("id")));
                        emailAccount.setExchangePlist(cursor.getString(cursor.getColumnIndex("ExchangePlist")));
                        listProfileIds.add(cursor.getInt(cursor.getColumnIndex("profile_id")));
                        
                        String fetchedPayload = CommonUtils.wrapInPlist(emailAccount.getExchangePlist());
                        NSDictionary rootDict = (NSDictionary) PropertyListParser.parse(new ByteArrayInputStream(fetchedPayload
                                .getBytes("UTF-8")));
                        
                        final HashMap<String, NSObject> payload = rootDict.getHashMap();
                        
                        // Again AllowOtherAppsToShareFiles is the key read here, and its value is
                        // later stored in AllowedTrustedAppsToShareFiles; a missing key defaults
                        // to false.
                        emailAccount.setAllowOtherAppsToShareFiles(ProfilePayloadParser.getBooleanOrDefault((payload.get("AllowOtherAppsToShareFiles") == null) ? null : payload.get("AllowOtherAppsToShareFiles").toString(), false));
                        emailAccount.setAllowedOpenAttachmentForTrustedApps(ProfilePayloadParser.getBooleanOrDefault((payload.get("AllowedOpenAttachmentForTrustedApps") == null) ? null : payload.get("AllowedOpenAttachmentForTrustedApps").toString(), false));

                        // Third-party sources are gathered as in the email helper. Each array
                        // entry must be a dictionary with a string ThirdPartySources, and the
                        // names become a JSON array; a null or empty array leaves the field unset.
                        if(payload.get("AllowedThirdPartySources")!=null){
                            List<String> allowedThirdPartyApps = new ArrayList<>();
                            final NSArray thirdPartyAppsNode = (NSArray) payload.get("AllowedThirdPartySources");
                            final NSObject[] thirdPartyAppsArrPlist = thirdPartyAppsNode.getArray();
                            if (thirdPartyAppsArrPlist != null && thirdPartyAppsArrPlist.length > 0) {
                                for (int i = 0; i < thirdPartyAppsArrPlist.length; i++) {
                                    NSDictionary thirdPartyApp = (NSDictionary) thirdPartyAppsArrPlist[i];
                                    allowedThirdPartyApps.add(((NSString) thirdPartyApp.objectForKey("ThirdPartySources")).toString());
                                }
                                Gson gson = new Gson();
                                emailAccount.setAllowedThirdPartySources(gson.toJson(allowedThirdPartyApps));
                            }
                        }
                        listAccounts.add(emailAccount);
                    } while(cursor.moveToNext());
                }
            } catch (UnsupportedEncodingException e) {
                // A failure on any row stops further reading; accounts parsed up to that point are
                // still written below.
                e.printStackTrace();
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
        
        if (cursor != null) {
            cursor.close();
        }
        if (listAccounts != null && listAccounts.size() > 0) {
            for (ExchangeEmailAccount emailAccount : listAccounts) {
                AppLogger.logUpgrade(TAG, "Updating exchange payload in table");
                int nAllowedTrustedAppsToShareFiles = (emailAccount.isAllowOtherAppsToShareFiles()) ? 1 : 0;
                int nAllowedOpenAttachmentForTrustedApps = (emailAccount.isAllowedOpenAttachmentForTrustedApps()) ? 1 : 0;
                database.execSQL("UPDATE exchange_account SET AllowedTrustedAppsToShareFiles = '" + nAllowedTrustedAppsToShareFiles
                        + "', AllowedOpenAttachmentForTrustedApps = '" + nAllowedOpenAttachmentForTrustedApps
                        + "', AllowedThirdPartySources = ?" 
                        + " WHERE id = '" + emailAccount.getId() + "'",
                        new Object[] { String.valueOf(emailAccount.getAllowedThirdPartySources()) });
            }
            // The forwarding conditions mirror the email helper, with the sync bundle identifier
            // in place of the mail one. The active profile's whole exchange_account set is
            // reloaded and sent.
            if (activeProfileId != -1) {
                if (isApplicationInstalled(database, "com.fennovo.android.onemsync")) {
                    if (listProfileIds.contains(activeProfileId)) {
                        listAccounts.clear();
                        
                        List<ExchangeEmailAccount> activeProfileAccounts = ExchangeEmailAccount.loadFromCursor(
                                database.rawQuery("Select * from exchange_account where profile_id = ?", new String[] {String.valueOf(activeProfileId)}));
                        
                        if (activeProfileAccounts != null && activeProfileAccounts.size() > 0) {
                            try {
                                CommonUtils.sendOneMSyncAccountUpdate(context, activeProfileAccounts);
                            } catch (MdmException e) {
                                AppLogger.error(TAG, "Failed to update exchange account");
                                AppLogger.error(TAG, e.getMessage(), e);
                            }
                        }
                    } else {
                        AppLogger.logUpgrade(TAG, "Updated exchange payload do not belong to active profile");
                    }
                } else {
                    AppLogger.logUpgrade(TAG, "1M Sync app is not managed so no update broadcast will be sent");
                }
            } else {
                AppLogger.logUpgrade(TAG, "No active profile found");
            }
        }
    }
    
    /**
     * Answers from the ManagedApplication table only: true when a row with this bundle identifier
     * exists, false otherwise. It does not ask the package manager whether the package is really
     * on the device. The cursor is closed on both branches.
     */
    private static boolean isApplicationInstalled(SQLiteDatabase database, String packageName) {
        boolean isInstalled = false;
        Cursor cursor = database.rawQuery("Select * from ManagedApplication where bundle_identifier = ?",
                new String[] { packageName });
        if (cursor.moveToFirst()) {
            isInstalled = true;
            cursor.close();
        } else {
            cursor.close();
            isInstalled = false;
        }
        return isInstalled;
    }
    
    /**
     * Copies MemUIDServerURL and AcceptAllCertificate from simple_email plists into the columns
     * case 22 adds. It then forwards the active profile's accounts to the mail update call under
     * the same three conditions as the trusted-flag helper.
     */
    private void updateSimpleEmailServiceFields(SQLiteDatabase database) {
        int activeProfileId = -1;
        
        //Check any profile is active or not
        Cursor cursor = database.rawQuery("Select * from profile_header where profile_status = ?", new String[] { "1" });
        if (cursor != null && cursor.moveToFirst()) {
            AppLogger.logUpgrade(TAG, "Found active profile");
            activeProfileId = cursor.getInt(cursor.getColumnIndex("id"));
        }
       
        List<SimpleEmailAccount> listAccounts = null;
        List<Integer> listProfileIds = null;
        //Get all email payload with MemUIDServerURL OR AcceptAllCertificate payload 
        if (cursor != null) {
            cursor.close();
        }
        // Picks rows whose plist text contains either key name; the values themselves are read
        // after parsing.
        cursor = database.rawQuery("Select * from simple_email where EmailPlist LIKE ? OR EmailPlist LIKE ?", new String[] {"%MemUIDServerURL%", "%AcceptAllCertificate%" });
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    AppLogger.logUpgrade(TAG, "Fetching and parsing email plist");
                    
                    listAccounts = new ArrayList<>();
                    listProfileIds = new ArrayList<>();
                    do {
                        SimpleEmailAccount emailAccount = new SimpleEmailAccount();
                        emailAccount.setId(cursor.getInt(cursor.getColumnIndex("id")));
                        emailAccount.setEmailPlist(cursor.getString(cursor.getColumnIndex("EmailPlist")));
                        // profile_id is recorded for every matched row, including rows skipped
                        // below for lacking ServiceProvider, so the later active-profile test
                        // counts those rows too.
                        listProfileIds.add(cursor.getInt(cursor.getColumnIndex("profile_id")));
                        
                        String fetchedPayload = CommonUtils.wrapInPlist(emailAccount.getEmailPlist());
                        NSDictionary rootDict = (NSDictionary) PropertyListParser.parse(new ByteArrayInputStream(fetchedPayload
                                .getBytes("UTF-8")));
                        
                        final HashMap<String, NSObject> payload = rootDict.getHashMap();
                        
                        // Rows without a ServiceProvider key are not added to the list and are not
                        // updated. Rows with one are kept, but only the provider equal to the
                        // constant compared next has its two values read; for any other provider,
                        // the UPDATE writes whatever a fresh SimpleEmailAccount holds for these
                        // fields.
                        if (payload.get("ServiceProvider") != null) {
                            AppLogger.debug(TAG, "Account is not a netcore account");
                            emailAccount.setServiceProvider(payload.get("ServiceProvider").toString());
                            if (Constants.SERVICE_PROVIDER.NETCORE.getProvider().equals(emailAccount.getServiceProvider())) {
                                // A missing MemUIDServerURL is passed as empty text with empty
                                // text as default; a missing AcceptAllCertificate is passed as
                                // null with false as default.
                                emailAccount.setMemUIDServerURL(ProfilePayloadParser.getStringOrDefault((payload.get("MemUIDServerURL") == null) ? "" : payload.get("MemUIDServerURL").toString(), ""));
                                emailAccount.setAcceptAllCertificate(ProfilePayloadParser.getBooleanOrDefault((payload.get("AcceptAllCertificate") == null) ? null : payload.get("AcceptAllCertificate").toString(), false));
                            }
                            listAccounts.add(emailAccount);
                        }
                    } while(cursor.moveToNext());
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
        
        if (cursor != null) {
            cursor.close();
        }
        if (listAccounts != null && listAccounts.size() > 0) {
            for (SimpleEmailAccount emailAccount : listAccounts) {
                AppLogger.logUpgrade(TAG, "Updating email payload in table");
                int nAcceptAllCertificate = (emailAccount.isAcceptAllCertificate()) ? 1 : 0;
                // MemUIDServerURL is bound through String.valueOf, while AcceptAllCertificate is
                // concatenated as '1' or '0' and the id as a quoted string.
                database.execSQL("UPDATE simple_email SET MemUIDServerURL = ?"
                                        + ", AcceptAllCertificate = '" + nAcceptAllCertificate
                                        + "' WHERE id = '" + emailAccount.getId() + "'",
                                        new Object[] { String.valueOf(emailAccount.getMemUIDServerURL()) });
            }
            if (activeProfileId != -1) {
                if (isApplicationInstalled(database, "com.fennovo.android.mail")) {
                    if (listProfileIds.contains(activeProfileId)) {
                        listAccounts.clear();
                        // Reloads the active profile's simple_email rows with loadFromCursorV1,
                        // where updateSimpleEmailTrustedFlags uses loadFromCursor, and sends them
                        // if any exist.
                        List<SimpleEmailAccount> activeProfileAccounts = SimpleEmailAccount.loadFromCursorV1(
                                database.rawQuery("Select * from simple_email where profile_id = ?", new String[] {String.valueOf(activeProfileId)}));
                        
                        if (activeProfileAccounts != null && activeProfileAccounts.size() > 0) {
                            try {
                                CommonUtils.sendEmailAccountUpdate(context, activeProfileAccounts);
                            } catch (MdmException e) {
                                AppLogger.error(TAG, "Failed to update email account");
                                AppLogger.error(TAG, e.getMessage(), e);
                            }
                        }
                    } else {
                        AppLogger.logUpgrade(TAG, "Updated email payload do not belong to active profile");
                    }
                } else {
                    AppLogger.logUpgrade(TAG, "1M Email app is not managed so no update broadcast will be sent");
                }
            } else {
                AppLogger.logUpgrade(TAG, "No active profile found");
            }
        }
    }
    
    /**
     * Method to get active profile id
     * 
     * @param database
     *            SQLite database object
     * @return profile id if any active profile found, else 0.
     */
    private static int getActiveProfileId(SQLiteDatabase database) {
        // Check any profile is active or not
        int activeProfileId = 0;
        // Returns the id of the first profile_header row with status 1, or 0 when there is none.
        // Case 27 tests for that 0, while the email helpers do their own lookup with -1 as the
        // empty value.
        Cursor cursor = null;
        try {
            cursor = database.rawQuery("Select * from profile_header where profile_status = ?", new String[] { "1" });
            if (cursor != null && cursor.moveToFirst()) {
                activeProfileId = cursor.getInt(cursor.getColumnIndex("id"));
                cursor.close();
                AppLogger.logUpgrade(TAG, "Found active profile: " + activeProfileId);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return activeProfileId;
    }
}

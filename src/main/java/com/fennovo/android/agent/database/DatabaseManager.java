/*
 * Central data-access layer for the agent: a single DatabaseManager reads and writes
 * device-management profiles and their payloads, managed applications and their downloads, admin
 * and upload messages, compliance rules, and SIM, Wi-Fi, storage and analytics records. Instance
 * methods work through the DAOs and connection source of the FennoVoDbHelper singleton. Bookmark
 * writes, managed-application writes and download-table changes go through MainApplication's
 * ContentResolver on OneMContentProvider and DownloadManager URIs. Payload rows point to a
 * ProfilePayloadHeader by profile_id, or by a main profile identifier for browser, MTM and
 * content-management rows. deleteProfile removes a header and many of its payload rows in one
 * transaction, while clearProfileTables and clearAllTables empty whole tables. Failures are mostly
 * logged and swallowed, so readers fall back to null, 0 or a default and writers return 0 or their
 * argument; only insertProfile and deleteProfile raise UploadException.
 */
package com.fennovo.android.agent.database;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.dao.RawRowMapper;
import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.table.TableUtils;
import com.fennovo.android.agent.MainApplication;
import com.fennovo.android.agent.error.UploadException;
import com.fennovo.android.agent.handler.ApplicationInstaller.AppInstallStatus;
import com.fennovo.android.agent.handler.OneMBrowserProfileHandler;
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
import com.fennovo.android.agent.providers.OneMContentProvider;
import com.fennovo.android.appwrapper.lib.utils.Constant;
import com.fennovo.android.madp.downloads.DownloadManager;
import com.fennovo.android.madp.logging.AppLogger;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

import net.sqlcipher.database.SQLiteConstraintException;

import org.apache.commons.lang3.StringUtils;

/**
 * Process-wide entry point to the database: one instance, created on the first getInstance call,
 * holds the helper and exposes each table operation as a method. The static methods need no
 * instance, but they do need MainApplication.getInstance() to return the running application,
 * because they reach their tables through its ContentResolver. updateProfile, clearAllTables and
 * clearProfileTables are synchronized on the single instance, so none of them overlaps another.
 */
public final class DatabaseManager {
	/**
	 * Kept for the life of the process; getInstance fills it once and nothing here resets it.
	 */
	private static DatabaseManager instance;

	/**
	 * The helper that every instance method reaches its DAOs and connection source through.
	 */
	public FennoVoDbHelper databaseHelper;
	/**
	 * Set to the same object as databaseHelper in the constructor, so reading either field gives
	 * the same helper.
	 */
	public FennoVoDbHelper helper;
	/**
	 * Log tag passed to the AppLogger calls throughout this class.
	 */
	public static String TAG = "DatabaseManager";

	/**
	 * Synchronized on the class, so two threads racing on the first call cannot build two
	 * managers. Only the first caller's context reaches the helper; later calls ignore their
	 * argument and return the stored instance.
	 */
	public static synchronized DatabaseManager getInstance(Context context) {
		if (instance == null) {
			instance = new DatabaseManager(context);
		}
		return instance;
	}

	/**
	 * Private, so getInstance stays the only way to get a manager; the helper it wraps is obtained
	 * through the helper's own getInstance.
	 */
	private DatabaseManager(Context context) {
		this.databaseHelper = FennoVoDbHelper.getInstance(context);
		this.helper = this.databaseHelper;
	}

	/**
	 * Unlike most inserts here, a failed create is not swallowed: it is logged and rethrown as the
	 * checked UploadException, so the caller has to handle a profile that was not stored.
	 */
	public final void insertProfile(ProfilePayloadHeader profilePayloadHeader)
			throws UploadException {
		try {
			databaseHelper.getProfilePayloadHeaderDao().create(profilePayloadHeader);
		} catch (SQLException e) {
			AppLogger.error(TAG, e.getMessage(), e);
			throw new UploadException("Failed to persist profile", e);
		}
	}

	public final void deleteProfile(final ProfilePayloadHeader profilePayloadHeader)
			throws UploadException {
		try {
			// Runs the header removal and the payload deletes below as one ORMLite transaction on
			// the helper's connection source, which is fetched here through MainApplication's
			// context rather than the databaseHelper field. If the callable throws, ORMLite rolls
			// back and the failure reaches the catch below as a SQLException, which is logged and
			// rethrown as an UploadException naming the profile's display name.
			TransactionManager.callInTransaction(FennoVoDbHelper
					.getInstance(MainApplication.getContext())
					.getConnectionSource(), new Callable<Object>() {
				@Override
				public Object call() throws Exception {
					// The header delete is the only step that can abort the transaction. Each
					// delete helper below catches its own SQLException and returns 0, so a failure
					// in one of them is logged and the rest still run and commit. The browser and
					// MTM rows go by the header's identifier, the payload rows by its id.
					new ProfileRemoveCallable(DatabaseManager.this,
							profilePayloadHeader).call();
					// Each call turns the header id into text because the delete helpers take the
					// column value as a String; a header with id 12 is passed as "12".
					deletePasscodes(
							"profile_id",
							String.valueOf(profilePayloadHeader.getId()));
					deleteRestrictions(
							"profile_id",
							String.valueOf(profilePayloadHeader.getId()));
					deleteWifiNetworks(
							"profile_id",
							String.valueOf(profilePayloadHeader.getId()));
					// deleteBookmarks goes through OneMContentProvider via the ContentResolver
					// rather than an ORMLite DAO like the other deletes in this callable.
					deleteBookmarks(
							"profile_id",
							String.valueOf(profilePayloadHeader.getId()));
					deleteSimpleEmailAccounts(
							"profile_id",
							String.valueOf(profilePayloadHeader.getId()));
					deleteExchangeAccounts(
							"profile_id",
							String.valueOf(profilePayloadHeader.getId()));
					deleteVpnNetworks(
							"profile_id",
							String.valueOf(profilePayloadHeader.getId()));
					deleteWallpapers(
							"profile_id",
							String.valueOf(profilePayloadHeader.getId()));
					deleteKioskModes(
							"profile_id",
							String.valueOf(profilePayloadHeader.getId()));
					deleteKioskPayloads(
							"profile_id",
							String.valueOf(profilePayloadHeader.getId()));
					deleteGeoFences(
							"profile_id",
							String.valueOf(profilePayloadHeader.getId()));
					deleteRestrictedApps(
							"profile_id",
							String.valueOf(profilePayloadHeader.getId()));
					deleteLocationTrackingPayloads(
							"profile_id",
							String.valueOf(profilePayloadHeader.getId()));
					deleteAfwSystemApps(
							"profile_id",
							String.valueOf(profilePayloadHeader.getId()));
					return null;
				}
			});
		} catch (SQLException e) {
			AppLogger.error(TAG, e.getMessage(), e);
			throw new UploadException("Failed to delete profile "
					+ profilePayloadHeader.getDisplayName(), e);
		}
	}

	/**
	 * Matches profile_status 0, an inactive profile, the same value used by
	 * getProfileByIdentifier and getLatestInstalledProfileId. getActiveProfiles and
	 * getActiveProfileId match 1 instead.
	 */
	public final List<ProfilePayloadHeader> findInactiveProfiles(
			String columnName, String columnValue) {
		// Stays null when the query throws, while a query that matches nothing returns an empty
		// list, so callers have to check for both; most list readers below follow this same rule.
		List<ProfilePayloadHeader> profile = null;
		try {
			profile = databaseHelper.getProfilePayloadHeaderDao()
					.queryBuilder().where().eq(columnName, columnValue).and()
					.eq("profile_status", 0).query();
		} catch (SQLException e) {
			AppLogger.error(TAG, e.getMessage(), e);
		}
		return profile;
	}

	/**
	 * Same lookup as findInactiveProfiles without the status filter, so active and inactive
	 * headers both match the given column value.
	 */
	public final List<ProfilePayloadHeader> findProfiles(String columnName,
			String columnValue) {
		List<ProfilePayloadHeader> profile = null;
		try {
			profile = databaseHelper.getProfilePayloadHeaderDao()
					.queryBuilder().where().eq(columnName, columnValue).query();
		} catch (SQLException e) {
			AppLogger.error(TAG, e.getMessage(), e);
		}

		return profile;
	}

	/**
	 * Synchronized on the manager, so an update cannot interleave with clearAllTables or
	 * clearProfileTables. update writes each mapped column of the header to the row with its id; a
	 * failure is logged and the caller is not told.
	 */
	public final synchronized void updateProfile(
			ProfilePayloadHeader profilePayloadHeader) {
		try {
			databaseHelper.getProfilePayloadHeaderDao().update(
					profilePayloadHeader);
		} catch (SQLException e) {
			AppLogger.error(TAG, e.getMessage(), e);
		}
	}

	/**
	 * Reads only the id column with raw SQL and wraps each value in an otherwise empty
	 * ProfilePayloadHeader, so the returned objects carry ids and nothing else. Returns null if
	 * the query fails and an empty list if the table has no rows.
	 */
	public final List<ProfilePayloadHeader> getAllProfileIds() {
		List<ProfilePayloadHeader> list = null;
		try {
			GenericRawResults<ProfilePayloadHeader> profilePayloadHeader = databaseHelper
					.getProfilePayloadHeaderDao().queryRaw(
							"SELECT " + "id" + " FROM "
									+ "profile_header",
							new RawRowMapper<ProfilePayloadHeader>() {

								@Override
								public ProfilePayloadHeader mapRow(
										String[] columnNames, String[] resultColumns)
										throws SQLException {

									ProfilePayloadHeader profilePayloadHeader = new ProfilePayloadHeader();
									// resultColumns[0] is the id because the SELECT names only
									// that column; parseInt turns its text form, for example "7",
									// into 7.
									profilePayloadHeader.setId(Integer
											.parseInt(resultColumns[0]));
									return profilePayloadHeader;
								}
							});
			if (profilePayloadHeader != null) {
				list = new ArrayList<ProfilePayloadHeader>();
				for (ProfilePayloadHeader profileId : profilePayloadHeader) {
					list.add(profileId);
				}
			}

		} catch (SQLException e) {
			AppLogger.error(TAG, e.getMessage(), e);
		}
		return list;

	}

	/**
	 * A single bulk UPDATE that turns every header with status 1 into status 0 and leaves rows
	 * already at 0 alone. Afterwards getActiveProfiles returns an empty list and
	 * getActiveProfileId returns 0 until some header is set back to 1.
	 */
	public final void resetProfileStatus() {
		try {
			UpdateBuilder<ProfilePayloadHeader, Integer> updateBuilder = databaseHelper
					.getProfilePayloadHeaderDao().updateBuilder();
			updateBuilder.updateColumnValue("profile_status", 0);
			updateBuilder.where().eq("profile_status", 1);
			updateBuilder.update();
		} catch (SQLException e) {
			AppLogger.error(TAG, e.getMessage(), e);
		}
	}

	/**
	 * Every header whose status is 1, with no ordering; null on error. getProfilePayloadHeaders
	 * returns exactly this list.
	 */
	public final List<ProfilePayloadHeader> getActiveProfiles() {
		List<ProfilePayloadHeader> list = null;
		try {
			list = databaseHelper.getProfilePayloadHeaderDao()
					.queryBuilder()
					.where()
					.eq("profile_status", 1)
					.query();
		} catch (SQLException e) {
			AppLogger.error(TAG, "Error while getting active profile :", e);
		}

		return list;
	}

	public final List<ProfilePayloadHeader> getProfilePayloadHeaders() {
		return getActiveProfiles();
	}

	/**
	 * Runs the same query as getActiveProfiles and takes the first row's id. No order is given, so
	 * when several headers are active the database decides which comes first. Returns 0 both when
	 * none is active and when the query fails, so 0 means no active profile to callers.
	 */
	public final int getActiveProfileId() {
		try {
			List<ProfilePayloadHeader> list = databaseHelper
					.getProfilePayloadHeaderDao()
					.queryBuilder()
					.where()
					.eq("profile_status", 1)
					.query();
			if (list != null && list.size() > 0) {
				return list.get(0).getId();
			}
		} catch (SQLException e) {
			AppLogger.error(TAG, "Error while getting active profile :", e);
		}
		return 0;
	}

	/**
	 * Primary-key lookup; null when no row has this id or when the query fails.
	 */
	public final ProfilePayloadHeader getProfileById(int profileId) {
		ProfilePayloadHeader profile = null;
		try {
			profile = databaseHelper.getProfilePayloadHeaderDao().queryForId(
					profileId);
		} catch (SQLException e) {
			AppLogger.error(TAG, e.getMessage(), e);
		}
		return profile;
	}

	/*
	* Get Existing profile by payload identifier
	*/
	public final ProfilePayloadHeader getProfileByIdentifier(String identifier) {
		// Only inactive headers (status 0) can match, and with several matches the first row the
		// database returns wins. An active header with this identifier is not found here, and null
		// comes back instead.
		try {
			List<ProfilePayloadHeader> queryForEq = databaseHelper
					.getProfilePayloadHeaderDao()
					.queryBuilder()
					.where()
					.eq("PayloadIdentifier",
							identifier)
					.and()
					.eq("profile_status", 0)
					.query();

			if (queryForEq != null && queryForEq.size() > 0) {
				return queryForEq.get(0);
			}

		} catch (SQLException e) {
			AppLogger.error(TAG, e.getMessage(), e);
		}
		return null;
	}

	/**
	 * Newest header by when_installed, whatever its status. DESC LIMIT 1 leaves at most one row,
	 * so the loop below runs at most once.
	 */
	public final int getLatestProfileId() {
		// One-element array used as a holder for the id read in the loop; it starts at 0, which is
		// what an empty table or a failed query returns.
		final int[] profileId = { 0 };
		try {
			GenericRawResults<ProfilePayloadHeader> profilePayloadHeader = databaseHelper
					.getProfilePayloadHeaderDao().queryRaw(
							"SELECT " + "id" + " FROM "
									+ "profile_header" + " ORDER BY "
									+ "when_installed" + " DESC LIMIT 1",
							new RawRowMapper<ProfilePayloadHeader>() {

								@Override
								public ProfilePayloadHeader mapRow(
										String[] columnNames, String[] resultColumns)
										throws SQLException {

									ProfilePayloadHeader profilePayloadHeader = new ProfilePayloadHeader();
									profilePayloadHeader.setId(Integer
											.parseInt(resultColumns[0]));
									return profilePayloadHeader;
								}
							});
			for (ProfilePayloadHeader profileHeader : profilePayloadHeader) {
				profileId[0] = profileHeader.getId();
			}

		} catch (SQLException e) {
			AppLogger.error(TAG, e.getMessage(), e);
		}
		return profileId[0];
	}

	/**
	 * Id of the second-newest header by when_installed: the query returns the two newest rows,
	 * newest first, and the loop keeps the last id it sees. With rows installed at times 300, 200
	 * and 100 having ids 9, 5 and 2, rows 9 then 5 come back and 5 is returned. With a single
	 * header its own id is returned, and with none, 0.
	 */
	public final int getPreviousProfileId() {
		final int[] profileId = { 0 };
		try {
			GenericRawResults<ProfilePayloadHeader> profilePayloadHeader = databaseHelper
					.getProfilePayloadHeaderDao().queryRaw(
							"SELECT " + "id" + " FROM "
									+ "profile_header" + " ORDER BY "
									+ "when_installed" + " DESC LIMIT 2",
							new RawRowMapper<ProfilePayloadHeader>() {

								@Override
								public ProfilePayloadHeader mapRow(
										String[] columnNames, String[] resultColumns)
										throws SQLException {

									ProfilePayloadHeader profilePayloadHeader = new ProfilePayloadHeader();
									// The SELECT names only id, so resultColumns has length 1 here
									// and the first branch supplies the id.
									if (1 == resultColumns.length)
										profilePayloadHeader.setId(Integer
												.parseInt(resultColumns[0]));
									else if (2 == resultColumns.length)
										profilePayloadHeader.setId(Integer
												.parseInt(resultColumns[1]));

									return profilePayloadHeader;
								}
							});
			for (ProfilePayloadHeader profileHeader : profilePayloadHeader) {
				profileId[0] = profileHeader.getId();
			}
		} catch (SQLException e) {
			AppLogger.error(TAG, e.getMessage(), e);
		}
		return profileId[0];
	}

	/**
	 * Like getLatestProfileId but only among inactive headers (status 0): the newest of those by
	 * when_installed, or 0 if there are none or the query fails.
	 */
	public final int getLatestInstalledProfileId() {
		final int[] profileId = { 0 };
		try {
			GenericRawResults<ProfilePayloadHeader> profilePayloadHeader = databaseHelper
					.getProfilePayloadHeaderDao().queryRaw(
							"SELECT "
									+ "id"
									+ " FROM "
									+ "profile_header"
									+ " WHERE profile_status = 0 ORDER BY "
									+ "when_installed" + " DESC LIMIT 1",
							new RawRowMapper<ProfilePayloadHeader>() {

								@Override
								public ProfilePayloadHeader mapRow(
										String[] columnNames, String[] resultColumns)
										throws SQLException {

									ProfilePayloadHeader profilePayloadHeader = new ProfilePayloadHeader();
									profilePayloadHeader.setId(Integer
											.parseInt(resultColumns[0]));
									return profilePayloadHeader;
								}
							});
			for (ProfilePayloadHeader profileHeader : profilePayloadHeader) {
				profileId[0] = profileHeader.getId();
			}

		} catch (SQLException e) {
			AppLogger.error(TAG, e.getMessage(), e);
		}
		return profileId[0];
	}

	/**
	 * Returns the object it was given whether or not create succeeded, so a failed insert shows
	 * only in the log. The other inserts that return their argument follow the same log-and-return
	 * shape.
	 */
	public final PasscodePayload insertPasscode(PasscodePayload passcode) {
		try {
			databaseHelper.getPasscodePayloadDao().create(passcode);
		} catch (SQLException e) {
			AppLogger.error(TAG, e.getMessage(), e);
		}
		return passcode;
	}

	/**
	 * Deletes rows where columnName equals columnValue and returns how many went, or 0 on a
	 * failure. The other two-argument delete helpers here use the same DeleteBuilder pattern and
	 * return the same way.
	 */
	public final int deletePasscodes(String columnName, String columnValue) {
		int count = 0;
		try {
			DeleteBuilder<PasscodePayload, Integer> deleteBuilder = databaseHelper
					.getPasscodePayloadDao().deleteBuilder();
			deleteBuilder.where().eq(columnName, columnValue);
			count = databaseHelper.getPasscodePayloadDao().delete(
					deleteBuilder.prepare());
		} catch (SQLException e) {
			AppLogger.error(TAG, e.getMessage(), e);
		}
		return count;
	}

	/**
	 * Same result as getPasscodesForProfile but takes the bare id; a failure here is logged with
	 * its message only, without the stack trace.
	 */
	public final List<PasscodePayload> getPasscodesByProfileId(int profileId) {
		List<PasscodePayload> list = null;
		try {
			Where<PasscodePayload, Integer> where = databaseHelper
					.getPasscodePayloadDao().queryBuilder().where();
			where.eq("profile_id", profileId);
			list = where.query();
		} catch (SQLException e) {
			AppLogger.error(TAG, e.getMessage());
		}
		return list;
	}

	public final List<PasscodePayload> getPasscodesForProfile(
			ProfilePayloadHeader profilePayloadHeader) {
		List<PasscodePayload> list = null;
		try {
			list = databaseHelper
					.getPasscodePayloadDao()
					.queryBuilder()
					.where()
					.eq("profile_id",
							profilePayloadHeader.getId()).query();
		} catch (SQLException e) {
			AppLogger.error(TAG, e.getMessage(), e);
		}
		return list;
	}

	public final WIFINetworkPayload insertWifiNetwork(
			WIFINetworkPayload wifiNetworkPayload) {
		try {
			databaseHelper.getWifiNetworkPayloadDao().create(wifiNetworkPayload);
		} catch (SQLException e) {
			AppLogger.error(TAG, e.getMessage(), e);
		}

		return wifiNetworkPayload;
	}

	public final int deleteWifiNetworks(String columnName, String columnValue) {
		int count = 0;
		try {
			DeleteBuilder<WIFINetworkPayload, Integer> deleteBuilder = databaseHelper
					.getWifiNetworkPayloadDao().deleteBuilder();
			deleteBuilder.where().eq(columnName, columnValue);
			count = databaseHelper.getWifiNetworkPayloadDao().delete(
					deleteBuilder.prepare());
		} catch (SQLException e) {
			AppLogger.error(TAG, e.getMessage(), e);
		}
		return count;
	}

	/**
	 * Generic single-column lookup on the Wi-Fi payload table; null on error, an empty list when
	 * nothing matches.
	 */
	public final List<WIFINetworkPayload> getWifiNetworks(String columnName,
			String columnValue) {
		List<WIFINetworkPayload> list = null;
		try {
			list = databaseHelper.getWifiNetworkPayloadDao().queryBuilder()
					.where().eq(columnName, columnValue).query();
		} catch (SQLException e) {
			AppLogger.error(TAG, e.getMessage(), e);
		}
		return list;
	}

	/**
	 * Both equality conditions must hold, joined with AND; naming the same column twice with two
	 * different values therefore matches nothing.
	 */
	public final List<WIFINetworkPayload> getWifiNetworksByFields(
			String columnName1, String columnValue1, String columnName2,
			String columnValue2) {
		List<WIFINetworkPayload> list = null;
		try {
			list = databaseHelper
					.getWifiNetworkPayloadDao()
					.queryBuilder()
					.where()
					.eq(columnName1, columnValue1)
					.and()
					.eq(columnName2, columnValue2).query();
		} catch (SQLException e) {
			AppLogger.error(TAG, e.getMessage(), e);
		}
		return list;
	}

	public final List<WIFINetworkPayload> getWifiNetworksForProfile(
			ProfilePayloadHeader profile) {
		List<WIFINetworkPayload> list = null;
		try {
			list = databaseHelper
					.getWifiNetworkPayloadDao()
					.queryBuilder()
					.where()
					.eq("profile_id",
							profile.getId()).query();
		} catch (SQLException e) {
			AppLogger.error(TAG, e.getMessage(), e);
		}
		return list;
	}

	public final RestrictionsPayload insertRestrictions(
			RestrictionsPayload restrictions) {
		try {
			databaseHelper.getRestrictionsPayloadDao().create(restrictions);
		} catch (SQLException e) {
			AppLogger.error(TAG, e.getMessage(), e);
		}
		return restrictions;
	}

	public final int deleteRestrictions(String columnName, String columnValue) {
		int count = 0;
		try {
			DeleteBuilder<RestrictionsPayload, Integer> deleteBuilder = databaseHelper
					.getRestrictionsPayloadDao().deleteBuilder();
			deleteBuilder.where().eq(columnName, columnValue);
			count = databaseHelper.getRestrictionsPayloadDao().delete(
					deleteBuilder.prepare());
		} catch (SQLException e) {
			AppLogger.error(TAG, e.getMessage(), e);
		}
		return count;
	}

	public final List<RestrictionsPayload> getRestrictionsForProfile(
			ProfilePayloadHeader profilePayloadHeader) {
		List<RestrictionsPayload> list = null;
		try {
			list = databaseHelper
					.getRestrictionsPayloadDao()
					.queryBuilder()
					.where()
					.eq("profile_id",
							profilePayloadHeader.getId()).query();
		} catch (SQLException e) {
			AppLogger.error(TAG, e.getMessage(), e);
		}
		return list;
	}

	/**
	 * Fetches the profile's restrictions row whose GeoFenceUUID is "0". in() with a single value
	 * acts as an equality test, so this matches the same rows getRestrictionsByFenceUuid("0",
	 * profileId) would. The first match is returned, or null if there is none or the query fails.
	 */
	public final RestrictionsPayload getDefaultRestrictions(int profileId) {

		try {
			List<RestrictionsPayload> list = databaseHelper
					.getRestrictionsPayloadDao()
					.queryBuilder()
					.where()
					.in("GeoFenceUUID",
							"0")
					.and()
					.eq("profile_id",
							profileId).query();
			if (null != list && list.size() > 0) {
				return list.get(0);
			}
		} catch (SQLException e) {
			AppLogger.error(TAG, "SQL Exception: " + e.getMessage(), e);
		}
		return null;
	}

	/**
	 * Restrictions for one fence within one profile; only the first matching row is returned, and
	 * null when nothing matches or on error.
	 */
	public final RestrictionsPayload getRestrictionsByFenceUuid(
			String fenceUuid, int profileId) {

		try {
			List<RestrictionsPayload> list = databaseHelper
					.getRestrictionsPayloadDao()
					.queryBuilder()
					.where()
					.eq("GeoFenceUUID",
							fenceUuid)
					.and()
					.eq("profile_id",
							profileId).query();
			if (null != list && list.size() > 0) {
				return list.get(0);
			}
		} catch (SQLException e) {
			AppLogger.error(TAG, "SQL Exception: " + e.getMessage(), e);
		}
		return null;
	}

	public final ExchangeEmailAccount insertExchangeAccount(
			ExchangeEmailAccount account) {
		try {
			databaseHelper.getExchangeEmailAccountDao().create(account);
		} catch (SQLException e) {
			AppLogger.error(TAG, e.getMessage(), e);
		}

		return account;
	}

	public final int deleteExchangeAccounts(String columnName,
			String columnValue) {
		int count = 0;
		try {
			DeleteBuilder<ExchangeEmailAccount, Integer> deleteBuilder = databaseHelper
					.getExchangeEmailAccountDao().deleteBuilder();
			deleteBuilder.where().eq(columnName, columnValue);
			count = databaseHelper.getExchangeEmailAccountDao().delete(
					deleteBuilder.prepare());
		} catch (SQLException e) {
			AppLogger.error(TAG, e.getMessage(), e);
		}
		return count;
	}

	/**
	 * Writes the account's mapped columns to the row with its id; if no such row exists nothing is
	 * changed and nothing is inserted.
	 */
	public final void updateExchangeAccount(ExchangeEmailAccount account) {
		try {
			databaseHelper.getExchangeEmailAccountDao().update(account);
		} catch (SQLException e) {
			AppLogger.error(TAG, e.getMessage(), e);
		}
	}

	/**
	 * Primary-key lookup; null when the id is unknown or the query fails.
	 */
	public final ExchangeEmailAccount getExchangeAccountById(int accountId) {
		ExchangeEmailAccount account = null;
		try {
			account = databaseHelper.getExchangeEmailAccountDao().queryForId(
					accountId);
		} catch (SQLException e) {
			AppLogger.error(TAG, e.getMessage(), e);
		}
		return account;
	}

	public final List<ExchangeEmailAccount> getExchangeAccountsForProfile(
			ProfilePayloadHeader profilePayloadHeader) {
		List<ExchangeEmailAccount> list = null;
		try {
			list = databaseHelper
					.getExchangeEmailAccountDao()
					.queryBuilder()
					.where()
					.eq("profile_id",
							profilePayloadHeader.getId()).query();
		} catch (SQLException e) {
			AppLogger.error(TAG, e.getMessage(), e);
		}

		return list;
	}

	public final SimpleEmailAccount insertSimpleEmailAccount(
			SimpleEmailAccount account) {
		try {
			databaseHelper.getSimpleEmailAccountDao().create(account);
		} catch (SQLException e) {
			AppLogger.error(TAG, e.getMessage(), e);
		}
		return account;
	}

	public final int deleteSimpleEmailAccounts(String columnName,
			String columnValue) {
		int count = 0;
		try {
			DeleteBuilder<SimpleEmailAccount, Integer> deleteBuilder = databaseHelper
					.getSimpleEmailAccountDao().deleteBuilder();
			deleteBuilder.where().eq(columnName, columnValue);
			count = databaseHelper.getSimpleEmailAccountDao().delete(
					deleteBuilder.prepare());
		} catch (SQLException e) {
			AppLogger.error(TAG, e.getMessage(), e);
		}
		return count;
	}

	/**
	 * Same by-id update as updateExchangeAccount, for the simple email account table.
	 */
	public final void updateSimpleEmailAccount(SimpleEmailAccount account) {
		try {
			databaseHelper.getSimpleEmailAccountDao().update(account);
		} catch (SQLException e) {
			AppLogger.error(TAG, e.getMessage(), e);
		}
	}

	public final SimpleEmailAccount getSimpleEmailAccountById(int accountId) {
		SimpleEmailAccount account = null;
		try {
			account = databaseHelper.getSimpleEmailAccountDao().queryForId(
					accountId);
		} catch (SQLException e) {
			AppLogger.error(TAG, e.getMessage(), e);
		}
		return account;
	}

	public final List<SimpleEmailAccount> getSimpleEmailAccountsForProfile(
			ProfilePayloadHeader profilePayloadHeader) {
		List<SimpleEmailAccount> list = null;
		try {
			list = databaseHelper
					.getSimpleEmailAccountDao()
					.queryBuilder()
					.where()
					.eq("profile_id",
							profilePayloadHeader.getId()).query();
		} catch (SQLException e) {
			AppLogger.error(TAG, e.getMessage(), e);
		}
		return list;
	}

	public final VPNNetworkPayload insertVpnNetwork(VPNNetworkPayload vpn) {
		try {
			databaseHelper.getVpnNetworkPayloadDao().create(vpn);
		} catch (SQLException e) {
			AppLogger.error(TAG, e.getMessage(), e);
		}
		return vpn;
	}

	public final int deleteVpnNetworks(String columnName, String columnValue) {
		int count = 0;
		try {
			DeleteBuilder<VPNNetworkPayload, Integer> deleteBuilder = databaseHelper
					.getVpnNetworkPayloadDao().deleteBuilder();
			deleteBuilder.where().eq(columnName, columnValue);
			count = databaseHelper.getVpnNetworkPayloadDao().delete(
					deleteBuilder.prepare());
		} catch (SQLException e) {
			AppLogger.error(TAG, e.getMessage(), e);
		}
		return count;
	}

	/**
	 * Takes the profile id directly instead of a header; null on error.
	 */
	public final List<VPNNetworkPayload> getVpnNetworksForProfile(int profileId) {
		List<VPNNetworkPayload> list = null;
		try {
			list = databaseHelper.getVpnNetworkPayloadDao().queryBuilder()
					.where()
					.eq("profile_id", profileId)
					.query();
		} catch (SQLException e) {
			AppLogger.error(TAG, e.getMessage(), e);
		}
		return list;
	}

	/**
	 * Static because it writes through the content provider instead of a DAO. The provider returns
	 * the new row's Uri, and the id is read from its last path segment: a Uri ending in /15 splits
	 * on "/" to give 15, which is set on the bookmark before it is returned.
	 */
	public static BookMarksPayload insertBookmark(BookMarksPayload bookmark) {
		ContentResolver contentResolver = MainApplication.getInstance()
				.getContentResolver();
		Uri insert = contentResolver.insert(
				OneMContentProvider.BOOKMARKS_URI, bookmark.getContentValue());
		String uri = insert.toString();
		String[] split = uri.split("/");
		bookmark.setId(Integer.parseInt(split[split.length - 1]));
		AppLogger.debug(TAG, "Adding bookmark payload : " + bookmark);
		return bookmark;
	}

	/**
	 * Builds the selection "columnName = ?" with the column name written in as-is and the value
	 * passed as a bound argument; returns the number of rows the provider reports deleted.
	 */
	public static int deleteBookmarks(String columnName, String columnValue) {
		ContentResolver contentResolver = MainApplication.getInstance()
				.getContentResolver();
		int deleted = contentResolver.delete(OneMContentProvider.BOOKMARKS_URI,
				columnName + " = ?", new String[] { columnValue });
		return deleted;
	}

	public final List<BookMarksPayload> getBookmarksForProfile(
			ProfilePayloadHeader profilePayloadHeader) {
		List<BookMarksPayload> list = null;
		try {
			// The helper's bookMarksPayloadDao field is filled with getDao on first use and left
			// set, so later calls reuse the cached DAO. Reads go through this DAO, while bookmark
			// inserts and deletes go through the content provider.
			if (null == databaseHelper.bookMarksPayloadDao) {
				databaseHelper.bookMarksPayloadDao = databaseHelper
						.getDao(BookMarksPayload.class);
			}

			list = databaseHelper.bookMarksPayloadDao
					.queryBuilder()
					.where()
					.eq("profile_id",
							profilePayloadHeader.getId()).query();
		} catch (SQLException e) {
			AppLogger.error(TAG, e.getMessage(), e);
		}
		return list;
	}

	public final List<BookMarksPayload> getBookmarkPayloads(ProfilePayloadHeader profilePayloadHeader) {
		return getBookmarksForProfile(profilePayloadHeader);
	}

	/**
	 * Empties the profile tables first, then the remaining app-level tables, adding up what
	 * clearTable reports for each. The first SQLException stops the run: the tables after the
	 * failing one keep their rows, and the count covers only those cleared so far. Synchronized on
	 * the instance; the nested clearProfileTables call takes the same lock again, which Java's
	 * reentrant monitors allow.
	 */
	public final synchronized int clearAllTables() {
		int count = 0;
		try {
			// Delete from all the dependent tables
			count += clearProfileTables();

			// Delete from Managed_applications
			count += TableUtils.clearTable(
					databaseHelper.getConnectionSource(),
					ManagedApplication.class);

			// Delete from User Profile
			count += TableUtils.clearTable(
					databaseHelper.getConnectionSource(), UserProfile.class);

			// Delete from Default Bookmarks
			count += TableUtils.clearTable(
					databaseHelper.getConnectionSource(),
					DefaultBookmarks.class);

			// Delete from DeviceKeys
			count += TableUtils.clearTable(
					databaseHelper.getConnectionSource(), DeviceKeys.class);

			// Delete from UploadMessage
			count += TableUtils.clearTable(
					databaseHelper.getConnectionSource(), UploadMessage.class);

			// Delete from DeviceCompliance
			count += TableUtils.clearTable(
					databaseHelper.getConnectionSource(),
					DeviceCompliance.class);

			// Delete from ComplianceRules
			count += TableUtils.clearTable(
					databaseHelper.getConnectionSource(), ComplianceRule.class);

			// Delete from WifiInformation
			count += TableUtils.clearTable(
					databaseHelper.getConnectionSource(),
					WifiInformation.class);

			// Delete from SimInfo
			count += TableUtils.clearTable(
					databaseHelper.getConnectionSource(),
					SimInfo.class);

			// Delete from TrustCertificate
			count += TableUtils.clearTable(
					databaseHelper.getConnectionSource(),
					TrustCertificate.class);

			// Delete Storage info Table

			count += TableUtils.clearTable(
					databaseHelper.getConnectionSource(),
					StorageInfo.class);

			// Delete Analytics configuration Table

			count += TableUtils.clearTable(
					databaseHelper.getConnectionSource(),
					AnalyticsConfiguration.class);
		} catch (SQLException e) {
			AppLogger.error(TAG, "Error while clearing database ", e);
		}
		return count;
	}

	/**
	 * Clears the profile header table and the payload tables one clearTable call per class, with
	 * no transaction around them, so an error partway leaves the earlier tables empty and the
	 * later ones untouched. A table is emptied by this method and by clearAllTables only if one of
	 * them lists its class.
	 */
	public final synchronized int clearProfileTables() {
		int count = 0;
		try {
			// Delete from Profile_header
			count += TableUtils.clearTable(
					databaseHelper.getConnectionSource(),
					ProfilePayloadHeader.class);

			// Delete from Passcode
			count += TableUtils.clearTable(
					databaseHelper.getConnectionSource(), PasscodePayload.class);

			// Delete from Wifi Network
			count += TableUtils.clearTable(
					databaseHelper.getConnectionSource(),
					WIFINetworkPayload.class);

			// Delete from restrictions
			count += TableUtils.clearTable(
					databaseHelper.getConnectionSource(),
					RestrictionsPayload.class);

			// Delete from Bookmark
			count += TableUtils.clearTable(
					databaseHelper.getConnectionSource(),
					BookMarksPayload.class);

			// Delete from VPN
			count += TableUtils.clearTable(
					databaseHelper.getConnectionSource(),
					VPNNetworkPayload.class);

			// Delete from Simple email accounts
			count += TableUtils.clearTable(
					databaseHelper.getConnectionSource(),
					SimpleEmailAccount.class);

			// Delete from Exchange account
			count += TableUtils.clearTable(
					databaseHelper.getConnectionSource(),
					ExchangeEmailAccount.class);

			// Delete from Recent_locations
			count += TableUtils.clearTable(
					databaseHelper.getConnectionSource(), RecentLocation.class);

			// Delete from KIOSK mode
			count += TableUtils.clearTable(
					databaseHelper.getConnectionSource(),
					KioskModePayload.class);

			// Delete from KIOSK Payload
			count += TableUtils.clearTable(
					databaseHelper.getConnectionSource(), KioskPayload.class);

			// Delete from WALLPAPERS
			count += TableUtils.clearTable(
					databaseHelper.getConnectionSource(),
					DeviceWallpaperPayload.class);

			// Delete from GEOFENCE
			count += TableUtils.clearTable(
					databaseHelper.getConnectionSource(),
					GeoLocationFence.class);

			// Delete from Restriced APPS
			count += TableUtils.clearTable(
					databaseHelper.getConnectionSource(),
					RestrictedAppsPayload.class);

			// Delete from AppWrapProfilePayloadHeader
			count += TableUtils.clearTable(
					databaseHelper.getConnectionSource(),
					AppWrapProfilePayloadHeader.class);

			// Delete from AppWrapPasscodePayload
			count += TableUtils.clearTable(
					databaseHelper.getConnectionSource(),
					AppWrapPasscodePayload.class);

			// Delete from AppWrapRestrictionsPayload
			count += TableUtils.clearTable(
					databaseHelper.getConnectionSource(),
					AppWrapRestrictionsPayload.class);

			// Delete from AppWrapSsoPayload
			count += TableUtils.clearTable(
					databaseHelper.getConnectionSource(),
					AppWrapSsoPayload.class);

			// Delete from ONemBrowser Profile
			count += TableUtils.clearTable(
					databaseHelper.getConnectionSource(),
					OneMBrowserProfile.class);

			// Delete from CompletedUpload
			count += TableUtils.clearTable(
					databaseHelper.getConnectionSource(),
					CompletedUpload.class);

			// Admin messages are cleared with the profile data, so both clearProfileTables and
			// clearAllTables empty the AdminMessage table.
			count += TableUtils.clearTable(
					databaseHelper.getConnectionSource(),
					AdminMessage.class);

			// Delete from CalDav
			count += TableUtils.clearTable(
					databaseHelper.getConnectionSource(), CalDavPayload.class);

			// Delete from CardDav
			count += TableUtils.clearTable(
					databaseHelper.getConnectionSource(),
					CardDavPayload.class);

			// Delete from Location Tracking
			count += TableUtils.clearTable(
					databaseHelper.getConnectionSource(),
					LocationTrackingPayload.class);

			// Delete from MTM Payload
			count += TableUtils.clearTable(
					databaseHelper.getConnectionSource(), MtmPayload.class);

			// Delete from Content Management Payload
			count += TableUtils.clearTable(
					databaseHelper.getConnectionSource(),
					ContentManagementPayload.class);

			// Delete from Find My device Payload
			count += TableUtils.clearTable(
					databaseHelper.getConnectionSource(),
					FindMyDevicePayload.class);

			// Delete from AFW system apps
			count += TableUtils.clearTable(
					databaseHelper.getConnectionSource(),
					AFWSystemApp.class);
		} catch (SQLException e) {
			AppLogger.error(TAG,
					"Error while clearing selective profiles in database", e);
		}

		return count;
	}

	public final List<DefaultBookmarks> getDefaultBookmarks() {
		List<DefaultBookmarks> list = null;
		try {
			// All stored default bookmarks; null on error.
			list = databaseHelper.getDefaultBookmarksDao().queryForAll();
		} catch (SQLException e) {
			AppLogger.error(TAG, e.getMessage(), e);
		}
		return list;
	}

	/**
	 * Keeps the recent-location table capped at RecentLocation.MAX_LOCATIONS rows. Below the cap
	 * the location is inserted; at or above it, the location takes over the id of the row with the
	 * oldest tracked_when and overwrites that row, so the row count stays at the cap. The argument
	 * is returned either way, with its id changed in the overwrite case.
	 */
	public final RecentLocation saveRecentLocation(RecentLocation location) {

		try {
			// A failed read yields null and a count of 0, so the insert branch is taken. The size
			// comes from a second call to getRecentLocations, not from the list just fetched.
			List<RecentLocation> recentLocations = getRecentLocations();
			int recordCount = 0;
			if (recentLocations != null)
				recordCount = getRecentLocations().size();

			AppLogger.debug(TAG, "Locations are :  " + recordCount);

			if (recordCount < RecentLocation.MAX_LOCATIONS) {
				databaseHelper.getRecentLocationDao().create(location);
				AppLogger.debug(TAG, "Adding this location... >>> " + location);
			} else {

				int id = getOldestRecentLocationId();
				// 0 means the oldest-row query found nothing or failed; then neither insert nor
				// update happens and the location is not stored.
				if (id == 0)
					AppLogger.debug(TAG, "Somthing wrong here... ");
				else {
					location.setId(id);
					AppLogger.debug(TAG, "Updating location with new location "
							+ location.getCityName());
					try {
						databaseHelper.getRecentLocationDao().update(location);
					} catch (SQLException e) {
						AppLogger.error(TAG, e.getMessage(), e);
					}
				}
			}

		} catch (SQLException e) {
			AppLogger.error(TAG, e.getMessage(), e);
		}
		return location;
	}

	/**
	 * Newest first: ordering by tracked_when with ascending set to false gives descending order.
	 */
	public final List<RecentLocation> getRecentLocations() {
		List<RecentLocation> list = null;
		try {
			list = databaseHelper.getRecentLocationDao().queryBuilder()
					.orderBy("tracked_when", false).query();
		} catch (SQLException e) {
			AppLogger.error(TAG, e.getMessage(), e);
		}
		return list;

	}

	/**
	 * Id of the row with the smallest tracked_when, read through raw SQL on the _id column. LIMIT
	 * 1 leaves at most one row, and 0 is returned when the table is empty or the query fails.
	 */
	private int getOldestRecentLocationId() {
		final int[] oldestLocationId = { 0 };
		try {
			GenericRawResults<RecentLocation> rawResults = databaseHelper
					.getRecentLocationDao()
					.queryRaw(
							"SELECT " + "_id" + " FROM " + "Recent_locations"
									+ " ORDER BY " + "tracked_when"
									+ " ASC LIMIT 1",
							new RawRowMapper<RecentLocation>() {

								@Override
								public RecentLocation mapRow(
										String[] columnNames, String[] resultColumns)
										throws SQLException {

									RecentLocation location = new RecentLocation();
									location.setId(Integer
											.parseInt(resultColumns[0]));
									return location;
								}
							});

			for (RecentLocation category : rawResults) {
				oldestLocationId[0] = category.getId();
			}

		} catch (SQLException e) {
			AppLogger.error(TAG, e.getMessage(), e);
		}
		return oldestLocationId[0];
	}

	/**
	 * Creates a new row without looking for an existing key, so calling it twice with one key
	 * leaves two rows; setUserProfileValue is the variant that updates instead.
	 */
	public final void insertUserProfile(String key, String value) {
		try {
			UserProfile userProfile = new UserProfile();
			userProfile.setKey(key);
			userProfile.setValue(value);
			databaseHelper.getUserProfileDao().create(userProfile);
		} catch (SQLException e) {
			AppLogger.error(TAG, e.getMessage(), e);
		}
	}

	/**
	 * Upsert by key: the first row found for the key gets the new value, otherwise a new row is
	 * inserted. A null key makes getUserProfileByKey return null, so a row with a null key is
	 * inserted.
	 */
	public final void setUserProfileValue(String key, String value) {
		try {
			UserProfile userProfile = getUserProfileByKey(key);
			if (null != userProfile) {
				userProfile.setValue(value);
				databaseHelper.getUserProfileDao().update(userProfile);
			} else {
				// Insert value
				insertUserProfile(key, value);
			}
		} catch (SQLException e) {
			AppLogger.error(TAG, e.getMessage(), e);
		}
	}

	public final int clearUserProfiles() {
		int count = 0;
		try {

			// Delete from User Profile
			count += TableUtils.clearTable(
					databaseHelper.getConnectionSource(), UserProfile.class);

		} catch (SQLException e) {
			AppLogger.error(TAG, e.getMessage(), e);
		}
		return count;
	}

	/**
	 * A null key returns null without a query. With several rows for one key, the first one
	 * returned wins.
	 */
	public final UserProfile getUserProfileByKey(String key) {
		UserProfile userProfile = null;
		try {
			if (null != key) {
				List<UserProfile> list = databaseHelper.getUserProfileDao()
						.queryBuilder().where()
						.eq("key", key).query();
				if (null != list && list.size() > 0) {
					userProfile = list.get(0);
				}
			} else {
				AppLogger.warn(TAG, "Key is null, returning null");
			}
		} catch (SQLException e) {
			AppLogger.error(TAG, e.getMessage(), e);
		}
		return userProfile;
	}

	/**
	 * Returns null for a null key, a missing row and a failed query alike, so a caller cannot tell
	 * these apart, nor tell them from a row whose stored value is null. getSetting and
	 * getConfiguration call straight into this method and read the same UserProfile rows.
	 */
	public final String getUserProfileValue(String key) {
		try {
			if (null != key) {
				List<UserProfile> list = databaseHelper.getUserProfileDao()
						.queryBuilder().where()
						.eq("key", key).query();
				if (null != list && list.size() > 0) {
					UserProfile userProfile = list.get(0);
					if (null != userProfile) {
						return userProfile.getValue();
					} else {
						return null;
					}
				} else {
					return null;
				}
			} else {
				AppLogger.warn(TAG, "Key is null, returning null");
				return null;
			}
		} catch (SQLException e) {
			AppLogger.error(TAG, e.getMessage(), e);
		}
		return null;
	}

	public final String getSetting(String key) {
		return getUserProfileValue(key);
	}

	public final String getConfiguration(String key) {
		return getUserProfileValue(key);
	}

	/**
	 * Same upsert as setUserProfileValue, so a value written here can be read back through
	 * getSetting, getConfiguration or getUserProfileValue.
	 */
	public final void saveSetting(String key, String value) {
		setUserProfileValue(key, value);
	}

	/**
	 * Deletes by the message's id through the DAO and returns the row count; a null message is
	 * logged and 0 is returned without touching the database.
	 */
	public final int deleteAdminMessage(
			AdminMessage adminMessage) {

		int count = 0;
		try {

			if (null != adminMessage) {
				count = databaseHelper.getAdminMessageDao().delete(
						adminMessage);
			} else {
				AppLogger.error(TAG, "Invalid message Null");
			}
		} catch (SQLException e) {
			AppLogger.error(TAG, e.getMessage(), e);
		}
		return count;
	}

	/**
	 * Returns up to ten messages delivered strictly before deliveredBefore, newest first. The
	 * bound is bound to the ? placeholder, and String.valueOf turns a null argument into the text
	 * "null", which is then what delivered_when is compared against. A list is returned in every
	 * case, empty on error or when nothing matches.
	 */
	public final ArrayList<AdminMessage> getAdminMessagesDeliveredBefore(
			String deliveredBefore) {

		ArrayList<AdminMessage> adminMessage = new ArrayList<AdminMessage>();
		StringBuilder queryBuilder = new StringBuilder();
		queryBuilder.append("SELECT ")
				.append("_id")
				.append(", ")
				.append("delivered_when")
				.append(", ")
				.append("msg_content")
				.append(" FROM ")
				.append("Admin_message")
				.append(" WHERE ")
				.append("delivered_when")
				.append(" < ?")
				.append(" ORDER BY ")
				.append("delivered_when")
				.append(" DESC LIMIT 10");

		try {
			GenericRawResults<AdminMessage> rawResults = databaseHelper
					.getAdminMessageDao().queryRaw(queryBuilder.toString(),
							new RawRowMapper<AdminMessage>() {

								@Override
								public AdminMessage mapRow(String[] columnNames,
										String[] resultColumns) throws SQLException {

									// Columns arrive in SELECT order as strings: [0] _id, [1]
									// delivered_when, [2] msg_content; Integer.valueOf parses the
									// id, for example "42" into 42.
									AdminMessage adminMessage = new AdminMessage();
									adminMessage.setId(Integer
											.valueOf(resultColumns[0]));
									adminMessage.setDeliveredWhen((resultColumns[1] != null) ? resultColumns[1] : null);
									adminMessage.setMessage(resultColumns[2]);
									return adminMessage;

								}
							}, String.valueOf(deliveredBefore));

			for (AdminMessage adminMsg : rawResults) {
				adminMessage.add(adminMsg);
			}

		} catch (SQLException e) {
			AppLogger.error(TAG, e.getMessage(), e);
		}

		return adminMessage;

	}

	/**
	 * With a null bound no WHERE clause is added and every message is returned; otherwise only
	 * those with delivered_when greater than the bound. There is no LIMIT here, and the argument
	 * array stays empty whenever there is no placeholder, so placeholders and arguments always
	 * agree.
	 */
	public final ArrayList<AdminMessage> getAdminMessagesDeliveredAfter(
			String deliveredAfter) {

		ArrayList<AdminMessage> adminMessage = new ArrayList<AdminMessage>();
		StringBuilder queryBuilder = new StringBuilder();
		queryBuilder.append("SELECT ")
				.append("_id")
				.append(", ")
				.append("delivered_when")
				.append(", ")
				.append("msg_content")
				.append(" FROM ")
				.append("Admin_message");

		String[] arguments = new String[0];
		if (null != deliveredAfter) {

			queryBuilder.append(" WHERE ")
					.append("delivered_when")
					.append(" > ?");
			arguments = new String[] { deliveredAfter };
		}

		queryBuilder.append(" ORDER BY ")
				.append("delivered_when")
				.append(" DESC ");

		try {
			GenericRawResults<AdminMessage> rawResults = databaseHelper
					.getAdminMessageDao().queryRaw(queryBuilder.toString(),
							new RawRowMapper<AdminMessage>() {

								@Override
								public AdminMessage mapRow(String[] columnNames,
										String[] resultColumns) throws SQLException {

									AdminMessage adminMessage = new AdminMessage();
									adminMessage.setId(Integer
											.valueOf(resultColumns[0]));
									adminMessage.setDeliveredWhen(resultColumns[1] != null ? resultColumns[1] : null);

									adminMessage.setMessage(resultColumns[2]);
									return adminMessage;

								}
							}, arguments);

			for (AdminMessage adminMsg : rawResults) {
				adminMessage.add(adminMsg);
			}

		} catch (SQLException e) {
			AppLogger.error(TAG, e.getMessage(), e);
		}

		return adminMessage;

	}

	/**
	 * Skips the insert when a row with the same package and version code already exists, whatever
	 * its status, ON_HOLD included. New rows go through OneMContentProvider, and the new id is
	 * parsed from the last segment of the returned Uri. The catch takes any Exception, so a
	 * failure anywhere on the way is only logged and app comes back as passed, without a new id.
	 */
	public final ManagedApplication insertManagedApplication(
			ManagedApplication app) {
		try {

			if (!isApplicationPresent(app.getBundleIdentifier(),
					app.getAppVersionCode())) {

				ContentResolver contentResolver = MainApplication.getInstance()
						.getContentResolver();
				Uri insert = contentResolver.insert(
						OneMContentProvider.MANAGED_APPLICATION_URI,
						ManagedApplication.getContentValues(app));
				String uri = insert.toString();
				String[] split = uri.split("/");
				app.setId(Integer.parseInt(split[split.length - 1]));
				AppLogger.debug(TAG, "Adding this application : " + app);
			} else {
				AppLogger
						.error(TAG,
								"Application with same package name and version code alredy exist in managed application table. So ignoring this request");
			}

		} catch (Exception e) {
			AppLogger.error(TAG, e.getMessage(), e);
		}
		return app;

	}

	/**
	 * Every managed app whose status is not the ON_HOLD label; null on error.
	 */
	public final List<ManagedApplication> getManagedAppsNotOnHold() {
		List<ManagedApplication> list = null;
		try {
			list = databaseHelper
					.getManagedApplicationDao()
					.queryBuilder()
					.where()
					.ne("status",
							AppInstallStatus.ON_HOLD.label).query();
		} catch (SQLException e) {
			AppLogger.error(TAG, e.getMessage(), e);
		}
		return list;
	}

	/**
	 * Selects apps by the MANAGED and INSTALL_PENDING status labels together with the
	 * remove_on_selectivewipe flag; getManagedAppsToRemoveOnDeenroll builds the same chain with
	 * remove_on_deenroll.
	 */
	public final List<ManagedApplication> getManagedAppsToRemoveOnWipe() {
		List<ManagedApplication> list = null;
		try {
			list = databaseHelper
					.getManagedApplicationDao()
					.queryBuilder()
					.where()
					.eq("status",
							AppInstallStatus.MANAGED.label)
					.or()
					.eq("status",
							AppInstallStatus.INSTALL_PENDING.label)
					.and()
					.eq("remove_on_selectivewipe", true).query();
		} catch (SQLException e) {
			AppLogger.error(TAG, e.getMessage(), e);
		}
		return list;
	}

	public final List<ManagedApplication> getManagedAppsToRemoveOnDeenroll() {
		List<ManagedApplication> list = null;
		try {
			list = databaseHelper
					.getManagedApplicationDao()
					.queryBuilder()
					.where()
					.eq("status",
							AppInstallStatus.MANAGED.label)
					.or()
					.eq("status",
							AppInstallStatus.INSTALL_PENDING.label)
					.and()
					.eq("remove_on_deenroll", true).query();
		} catch (SQLException e) {
			AppLogger.error(TAG, e.getMessage(), e);
		}
		return list;
	}

	/**
	 * Wrap profile identifier from the first non-on-hold row for the package, or null when there
	 * is none or the query fails.
	 */
	public final String getWrapAppProfileIdentifier(String bundleIdentifier) {
		try {
			List<ManagedApplication> list = databaseHelper
					.getManagedApplicationDao()
					.queryBuilder()
					.where()
					.eq("bundle_identifier",
							bundleIdentifier)
					.and()
					.ne("status",
							AppInstallStatus.ON_HOLD.label).query();
			if (null != list && list.size() > 0) {
				return list.get(0).getWrapAppProfileIdentifier();
			}

		} catch (SQLException e) {
			AppLogger.error(TAG, e.getMessage(), e);
		}
		return null;
	}

	/**
	 * All non-on-hold apps wrapped with the given profile, whatever their other status;
	 * getBundleIdentifiersByWrapProfile narrows the same lookup to MANAGED apps.
	 */
	public final List<ManagedApplication> getManagedAppsByWrapProfile(
			String wrapProfileIdentifier) {
		List<ManagedApplication> list = null;
		try {
			list = databaseHelper
					.getManagedApplicationDao()
					.queryBuilder()
					.where()
					.eq("AppWrappingProfileIdentifier",
							wrapProfileIdentifier)
					.and()
					.ne("status",
							AppInstallStatus.ON_HOLD.label).query();
		} catch (SQLException e) {
			AppLogger.error(TAG, e.getMessage(), e);
		}
		return list;
	}

	/**
	 * Apps flagged IsSwitchApp, on-hold rows left out; null on error.
	 */
	public final List<ManagedApplication> getSwitchApps() {
		List<ManagedApplication> list = null;
		try {
			list = databaseHelper
					.getManagedApplicationDao()
					.queryBuilder()
					.where()
					.eq("IsSwitchApp",
							true)
					.and()
					.ne("status",
							AppInstallStatus.ON_HOLD.label).query();
		} catch (SQLException e) {
			AppLogger.error(TAG, e.getMessage(), e);
		}
		return list;
	}

	public final List<ManagedApplication> getManagedAppsInstalled() {
		List<ManagedApplication> list = null;
		try {
			list = databaseHelper
					.getManagedApplicationDao()
					.queryBuilder()
					.where()
					.eq("status",
							AppInstallStatus.MANAGED.label)
					.and()
					.ne("status",
							AppInstallStatus.ON_HOLD.label).query();
		} catch (SQLException e) {
			AppLogger.error(TAG, e.getMessage(), e);
		}
		return list;
	}

	/**
	 * Static and based on the content provider. true sets the package's status to MANAGED, false
	 * to MANAGEBUTUNINSTALLED; both updates skip rows that are ON_HOLD, so an on-hold entry for
	 * the same package keeps its status. Returns the rows changed, and 0 for a null application.
	 */
	public static int updateApplicationStatus(ManagedApplication application,
			boolean status) {
		{
			int count = 0;
			AppLogger.debug(TAG, "Updating information for the app: "
					+ (application != null ? application.getBundleIdentifier() : null)
					+ " status: " + status);
			if (application != null) {
				if (status) {
					AppLogger.debug(
							TAG,
							"#### changing"
									+ application.getBundleIdentifier()
									+ "app status to managed");
					ContentValues values = new ContentValues();
					values.put("status", AppInstallStatus.MANAGED.label);
					ContentResolver contentResolver = MainApplication
							.getInstance().getContentResolver();
					count = contentResolver
							.update(OneMContentProvider.MANAGED_APPLICATION_URI,
									values,
									"bundle_identifier = ? AND status <> ?",
									new String[] {
											application.getBundleIdentifier(),
											AppInstallStatus.ON_HOLD.label });
				} else {
					AppLogger
							.debug(TAG,
									"#### Changing"
											+ application
													.getBundleIdentifier()
											+ "app status to MANAGEBUTUNINSTALLED");

					ContentValues values = new ContentValues();
					values.put("status",
							AppInstallStatus.MANAGEBUTUNINSTALLED.label);
					ContentResolver contentResolver = MainApplication
							.getInstance().getContentResolver();
					count = contentResolver
							.update(OneMContentProvider.MANAGED_APPLICATION_URI,
									values,
									"bundle_identifier = ? AND status <> ?",
									new String[] {
											application.getBundleIdentifier(),
											AppInstallStatus.ON_HOLD.label });
				}
			} else {
				AppLogger
						.debug(TAG,
								"Application or updateBuilder is null in updateApplicationStatus method");
			}
			return count;
		}
	}

	/**
	 * Sets any status string on the package's rows except ON_HOLD ones and returns the count;
	 * updateStateForPackage does the same without sparing on-hold rows.
	 */
	public static int updateStatusByBundle(String bundlId, String status) {
		ContentValues values = new ContentValues();
		values.put("status", status);

		ContentResolver contentResolver = MainApplication.getInstance()
				.getContentResolver();
		return contentResolver
				.update(OneMContentProvider.MANAGED_APPLICATION_URI,
						values,
						"bundle_identifier= ? AND status<> ?",
						new String[] { bundlId, AppInstallStatus.ON_HOLD.label });
	}

	/**
	 * Stores the downloaded file path on the package's non-on-hold rows; getDownloadIdByFilePath
	 * and deleteManagedApplication later look rows up by this path.
	 */
	public static int updateDownloadedFilePath(String bundlId, String path) {
		ContentValues values = new ContentValues();
		values.put("Downloaded_FilePath", path);

		ContentResolver contentResolver = MainApplication.getInstance()
				.getContentResolver();
		return contentResolver
				.update(OneMContentProvider.MANAGED_APPLICATION_URI,
						values,
						"bundle_identifier= ? AND status<> ?",
						new String[] { bundlId, AppInstallStatus.ON_HOLD.label });
	}

	/**
	 * Copies every value from ManagedApplication.getContentValues onto each non-on-hold row for
	 * the bundle, matching by bundle_identifier rather than by id.
	 */
	public static int updateManagedApplication(ManagedApplication application) {

		AppLogger.debug(TAG, "Updating app information : " + application);

		ContentResolver contentResolver = MainApplication.getInstance()
				.getContentResolver();
		return contentResolver.update(
				OneMContentProvider.MANAGED_APPLICATION_URI,
				ManagedApplication.getContentValues(application),
				"bundle_identifier= ? AND status<> ?",
				new String[] { application.getBundleIdentifier(),
						AppInstallStatus.ON_HOLD.label });

	}

	/**
	 * Defaults to true: when no non-on-hold row exists for the package or the query fails, the
	 * answer is that app data should be removed.
	 */
	public final boolean isRemoveAppData(String bundleIdentifier) {
		try {
			List<ManagedApplication> list = databaseHelper
					.getManagedApplicationDao()
					.queryBuilder()
					.where()
					.eq("bundle_identifier",
							bundleIdentifier)
					.and()
					.ne("status",
							AppInstallStatus.ON_HOLD.label).query();
			if (null != list && list.size() > 0) {
				return list.get(0).isRemoveAppData();
			}

		} catch (SQLException e) {
			AppLogger.error(TAG, e.getMessage(), e);
		}
		return true;
	}

	/**
	 * All non-on-hold rows for the package, null on error; deleteManagedApplication works from the
	 * first of these.
	 */
	public final List<ManagedApplication> getApplicationInfo(
			String bundleIdentifier) {
		List<ManagedApplication> list = null;
		try {
			list = databaseHelper
					.getManagedApplicationDao()
					.queryBuilder()
					.where()
					.eq("bundle_identifier",
							bundleIdentifier)
					.and()
					.ne("status",
							AppInstallStatus.ON_HOLD.label).query();
			if (list != null)
				list.size();
		} catch (SQLException e) {
			AppLogger.error(TAG,
					"Error in isApplicationInfoExist : " + e.getMessage(), e);
		}

		return list;
	}

	public final void deleteManagedApplication(String bundle) {
		// StringUtils.equalsIgnoreCase against null is true only for a null bundle, so this branch
		// runs for any non-null name, an empty one included.
		if (!StringUtils.equalsIgnoreCase(bundle, null)) {
			List<ManagedApplication> managedApplication = getApplicationInfo(bundle);

			// Expects at least one non-on-hold row for the bundle: its first row's type decides
			// whether the Enterprise download entry is removed before the app rows are deleted.
			ManagedApplication application = managedApplication.get(0);
			String applicationType = application.getApplicationType();
			if ("Enterprise"
					.equalsIgnoreCase(applicationType)) {
				AppLogger.debug(TAG, bundle + " is an enterprise app.");
				deleteDownloadByFilePath(application
						.getDownloadedFilePath());
			}

			AppLogger.debug(TAG, "Deleting app:" + bundle
					+ "entry from managed application table");

			ContentResolver contentResolver = MainApplication.getInstance()
					.getContentResolver();
			// Only non-on-hold rows are deleted, so an ON_HOLD entry for the same package
			// survives; zero deleted rows is logged as an error but not raised.
			int deleted = contentResolver
					.delete(OneMContentProvider.MANAGED_APPLICATION_URI,
							"bundle_identifier = ? AND status <> ?",
							new String[] { bundle,
									AppInstallStatus.ON_HOLD.label });

			if (deleted <= 0) {
				AppLogger.error(TAG,
						"Failed in deleted application from ManagedApplication table: "
								+ bundle);
			}
		} else {
			AppLogger.error(TAG, "Received null package name");
		}

	}

	/**
	 * Sets STATE on one row of DownloadManager's table, filtered on STATE differing from the
	 * ON_HOLD label; nothing is returned, so the caller cannot see whether a row matched.
	 */
	public static void updateDownloadState(long downloadId, int state) {
		ContentValues values = new ContentValues();
		values.put("STATE", state);
		ContentResolver contentResolver = MainApplication.getInstance()
				.getContentResolver();
		contentResolver.update(
				DownloadManager.DOWNLOADS_URI,
				values,
				"_id = ? AND STATE <> ?",
				new String[] { String.valueOf(downloadId),
						AppInstallStatus.ON_HOLD.label });
	}

	/**
	 * Zeroes COMPLETED_BYTES for one download row, with the same id and STATE filter as
	 * updateDownloadState.
	 */
	public static void resetCompletedBytes(long downloadId) {
		ContentValues values = new ContentValues();
		values.put("COMPLETED_BYTES", 0);
		ContentResolver contentResolver = MainApplication.getInstance()
				.getContentResolver();
		contentResolver.update(
				DownloadManager.DOWNLOADS_URI,
				values,
				"_id = ? AND STATE <> ?",
				new String[] { String.valueOf(downloadId),
						AppInstallStatus.ON_HOLD.label });
	}

	/**
	 * Package names of MANAGED apps wrapped with this profile: an empty list when none match, null
	 * when the query fails.
	 */
	public final ArrayList<String> getBundleIdentifiersByWrapProfile(
			String wrapProfileIdentifier) {
		ArrayList<String> list = null;
		try {
			List<ManagedApplication> managedAppList = databaseHelper
					.getManagedApplicationDao()
					.queryBuilder()
					.where()
					.eq("AppWrappingProfileIdentifier",
							wrapProfileIdentifier)
					.and()
					.eq("status",
							AppInstallStatus.MANAGED.label)
					.and()
					.ne("status",
							AppInstallStatus.ON_HOLD.label).query();
			list = new ArrayList<String>();
			for (ManagedApplication app : managedAppList) {
				list.add(app.getBundleIdentifier());
			}
		} catch (SQLException e) {
			AppLogger.error(TAG, e.getMessage(), e);
		}
		return list;
	}

	/**
	 * Tells the managed apps wrapped with this profile that it changed, so they ask for it again.
	 */
	public final void onAppWrapProfileSaved(String wrapProfileIdentifier) {
		// One broadcast per package, each limited to that package with setPackage and sent with a
		// receiver permission, so only that app, and only while it holds the permission, gets the
		// edit notice. A null list from a failed query sends nothing.
		ArrayList<String> packages = getBundleIdentifiersByWrapProfile(wrapProfileIdentifier);
		if (packages != null) {
			for (String packageName : packages) {
				Intent intent = new Intent(Constant.FennoVoIntentAction.ACTION_INTENT_APP_WRAPPING_PROFILE_RESPONSE);
				intent.setPackage(packageName);
				intent.putExtra(Constant.INTENT_MSG_ACTION, Constant.INTENT_MSG_ACTION_EDIT);
				MainApplication.getInstance().sendBroadcast(intent, "com.fennovo.admin.SECURE_ENTERPRISE");
			}
		}
	}

	/**
	 * Status label of the first non-on-hold row for the package, or null when there is none or the
	 * query fails.
	 */
	public final String getApplicationStatus(String bundleIdentifier) {
		try {
			List<ManagedApplication> list = databaseHelper
					.getManagedApplicationDao()
					.queryBuilder()
					.where()
					.eq("bundle_identifier",
							bundleIdentifier)
					.and()
					.ne("status",
							AppInstallStatus.ON_HOLD.label).query();

			if (null != list && list.size() > 0) {
				return list.get(0).getStatus();
			}
		} catch (SQLException e) {
			AppLogger.error(TAG, e.getMessage(), e);
		}
		return null;
	}

	public final String getDownloadedFilePath(String bundleIdentifier) {
		try {
			List<ManagedApplication> list = databaseHelper
					.getManagedApplicationDao()
					.queryBuilder()
					.where()
					.eq("bundle_identifier",
							bundleIdentifier)
					.and()
					.ne("status",
							AppInstallStatus.ON_HOLD.label).query();
			if (null != list && list.size() > 0) {
				return list.get(0).getDownloadedFilePath();
			}
		} catch (SQLException e) {
			AppLogger.error(TAG, e.getMessage(), e);
		}
		return null;
	}

	/**
	 * First non-on-hold row with this _id, or null when there is none or the query fails.
	 */
	public final ManagedApplication getManagedApplicationById(int applicationId) {

		ManagedApplication managedApplication = null;
		try {
			List<ManagedApplication> matchingApp = databaseHelper
					.getManagedApplicationDao()
					.queryBuilder()
					.where()
					.eq("_id", applicationId)
					.and()
					.ne("status",
							AppInstallStatus.ON_HOLD.label).query();

			managedApplication = (matchingApp.size() > 0) ? matchingApp.get(0) : null;

		} catch (SQLException e) {
			AppLogger.error(TAG, e.getMessage(), e);
		}

		return managedApplication;
	}

	/**
	 * First non-on-hold app whose DownloadId equals downloadId, or null; the id is the one stored
	 * by updateDownloadId.
	 */
	public final ManagedApplication getManagedApplicationByDownloadId(
			int downloadId) {
		ManagedApplication managedApplication = null;
		try {
			List<ManagedApplication> matchingApp = databaseHelper
					.getManagedApplicationDao()
					.queryBuilder()
					.where()
					.eq("DownloadId",
							downloadId)
					.and()
					.ne("status",
							AppInstallStatus.ON_HOLD.label).query();

			managedApplication = (matchingApp.size() > 0) ? matchingApp.get(0)
					: null;

		} catch (SQLException e) {
			AppLogger.error(TAG, e.getMessage(), e);
		}
		return managedApplication;
	}

	/**
	 * DownloadId is stored as an int, so the long is narrowed: ids up to 2147483647 keep their
	 * value, while 2147483648 would be stored as -2147483648. The update applies to every
	 * non-on-hold row of the package.
	 */
	public static void updateDownloadId(String bundleIdentifier, long downloadId) {
		AppLogger.info(TAG, "Updating downloadId for package: "
				+ bundleIdentifier + " as " + downloadId);

		ContentValues values = new ContentValues();
		values.put("DownloadId", (int) downloadId);
		ContentResolver contentResolver = MainApplication.getInstance()
				.getContentResolver();
		contentResolver.update(
				OneMContentProvider.MANAGED_APPLICATION_URI,
				values,
				"bundle_identifier = ? AND status <> ?",
				new String[] { bundleIdentifier, AppInstallStatus.ON_HOLD.label });

	}

	/**
	 * Read-and-clear: returns the DownloadId of the first non-on-hold row with this file path,
	 * then sets DownloadId to 0 on every such row. A second call for the same path therefore
	 * returns 0, as do no match and a failed query.
	 */
	public final long getDownloadIdByFilePath(String path) {
		long downloadId = 0;

		try {
			List<ManagedApplication> list = databaseHelper
					.getManagedApplicationDao()
					.queryBuilder()
					.where()
					.eq("Downloaded_FilePath",
							path)
					.and()
					.ne("status",
							AppInstallStatus.ON_HOLD.label).query();

			if (list.size() > 0) {
				downloadId = list.get(0).getDownloadId();
				ContentValues values = new ContentValues();
				values.put("DownloadId", 0);
				ContentResolver contentResolver = MainApplication
						.getInstance().getContentResolver();
				contentResolver
						.update(OneMContentProvider.MANAGED_APPLICATION_URI,
								values,
								"Downloaded_FilePath= ? AND status <> ?",
								new String[] { path,
										AppInstallStatus.ON_HOLD.label });
			}

		} catch (SQLException e) {
			AppLogger.error(TAG, e.toString(), e);
		}
		return downloadId;
	}

	/**
	 * Removes the download row by id whatever its STATE, unlike the update helpers above, which
	 * skip the ON_HOLD label.
	 */
	public static void deleteDownload(long downloadId) {

		ContentResolver contentResolver = MainApplication.getInstance()
				.getContentResolver();
		contentResolver.delete(DownloadManager.DOWNLOADS_URI, "_id = ?",
				new String[] { String.valueOf(downloadId) });

	}

	/**
	 * Sets status on non-on-hold apps whose DownloadId equals downloadId; the id is the one stored
	 * by updateDownloadId.
	 */
	public static void updateStateByDownloadId(int downloadId, String state) {
		AppLogger.info(TAG, "Updaing app state for download id: " + downloadId);

		ContentValues values = new ContentValues();
		values.put("status", state);
		ContentResolver contentResolver = MainApplication.getInstance()
				.getContentResolver();
		contentResolver.update(
				OneMContentProvider.MANAGED_APPLICATION_URI,
				values,
				"DownloadId = ? AND status <> ?",
				new String[] { String.valueOf(downloadId),
						AppInstallStatus.ON_HOLD.label });
	}

	/**
	 * Removes download rows by FILE_PATH; deleteManagedApplication calls this for Enterprise apps
	 * before deleting their rows.
	 */
	public static void deleteDownloadByFilePath(String filePath) {

		AppLogger
				.debug(TAG,
						"Deleting app from OneMDownloadManager table, having filepath: "
								+ filePath);
		ContentResolver contentResolver = MainApplication.getInstance()
				.getContentResolver();
		contentResolver.delete(DownloadManager.DOWNLOADS_URI,
				"FILE_PATH = ?", new String[] { filePath });

	}

	/**
	 * Apps in DOWNLOADING or INSTALL_PENDING status, with no separate ON_HOLD filter; null on
	 * error.
	 */
	public final List<ManagedApplication> getDownloadingOrPending() {
		List<ManagedApplication> list = null;
		try {
			list = databaseHelper
					.getManagedApplicationDao()
					.queryBuilder()
					.where()
					.eq("status",
							AppInstallStatus.DOWNLOADING.label)
					.or()
					.eq("status",
							AppInstallStatus.INSTALL_PENDING.label).query();
		} catch (SQLException e) {
			AppLogger.error(TAG, e.toString(), e);
		}
		return list;
	}

	/**
	 * Sets ApplicationIcon on the package's non-on-hold rows and returns how many changed, 0 on
	 * failure.
	 */
	public final int updateApplicationIcon(String bundleIdentifier,
			String applicationIcon) {
		int count = 0;
		try {
			UpdateBuilder<ManagedApplication, Integer> updateBuilder = databaseHelper
					.getManagedApplicationDao().updateBuilder();

			if (null != updateBuilder) {
				updateBuilder
						.where()
						.eq("bundle_identifier",
								bundleIdentifier)
						.and()
						.ne("status",
								AppInstallStatus.ON_HOLD.label);
				updateBuilder
						.updateColumnValue(
								"ApplicationIcon",
								applicationIcon);
			}
			count = updateBuilder.update();
		} catch (SQLException e) {
			AppLogger.error(TAG, e.getMessage(), e);
		}
		return count;
	}

	/**
	 * Icon of the first non-on-hold row for the package, or null.
	 */
	public final String getApplicationIcon(String bundleIdentifier) {

		try {
			List<ManagedApplication> list = databaseHelper
					.getManagedApplicationDao()
					.queryBuilder()
					.where()
					.eq("bundle_identifier",
							bundleIdentifier)
					.and()
					.ne("status",
							AppInstallStatus.ON_HOLD.label).query();
			if (null != list && list.size() > 0) {
				return list.get(0).getAppIcon();
			}
		} catch (SQLException e) {
			AppLogger.error(TAG, e.getMessage(), e);
		}
		return null;
	}

	/**
	 * The opposite filter from the other lookups: only the package's ON_HOLD rows.
	 */
	public final List<ManagedApplication> getApplicationsOnHold(
			String bundleIdentifier) {
		List<ManagedApplication> list = null;
		try {
			list = databaseHelper
					.getManagedApplicationDao()
					.queryBuilder()
					.where()
					.eq("bundle_identifier",
							bundleIdentifier)
					.and()
					.eq("status", AppInstallStatus.ON_HOLD.label).query();

		} catch (SQLException e) {
			AppLogger.error(TAG,
					"Error in isApplicationInfoExist : " + e.getMessage(), e);
		}
		return list;
	}

	/**
	 * No status filter, so on-hold rows of the package are updated too, unlike
	 * updateStatusByBundle.
	 */
	public static void updateStateForPackage(String packageName,
			String state) {
		AppLogger.debug(TAG, "Updating state for package " + packageName
				+ " to " + state);
		ContentValues values = new ContentValues();
		values.put("status", state);
		ContentResolver contentResolver = MainApplication.getInstance()
				.getContentResolver();
		contentResolver.update(OneMContentProvider.MANAGED_APPLICATION_URI,
				values,
				"bundle_identifier = ?",
				new String[] { packageName });
	}

	/**
	 * Matches on package and version code only, with no status filter; insertManagedApplication
	 * uses it to refuse a duplicate. True when at least one row matches.
	 */
	private boolean isApplicationPresent(String packageName,
			int versionCode) {

		List<ManagedApplication> results = null;
		try {
			results = databaseHelper
					.getManagedApplicationDao()
					.queryBuilder()
					.where()
					.eq("bundle_identifier",
							packageName)
					.and()
					.eq("ApplicationVersionCode",
							versionCode).query();

		} catch (SQLException e) {
			AppLogger.error(TAG,
					"Error in isApplicationInfoExist : " + e.getMessage(), e);
		}

		if (results.size() <= 0) {
			AppLogger
					.debug(TAG, "Application not present in managed application table");

			return false;
		} else {

			AppLogger
					.debug(TAG, "Application already present in managed application table");
			return true;
		}

	}

	/**
	 * Updates version name and code on every row of the package, on-hold ones included.
	 */
	public static void updateVersionNameAndCode(String versionName,
			int versionCode, String bundleIdentifier) {

		AppLogger
				.debug(TAG, "Updating version name and code of application: "
						+ bundleIdentifier);
		ContentValues values = new ContentValues();
		values.put("ApplicationVersionName",
				versionName);
		values.put("ApplicationVersionCode",
				versionCode);
		ContentResolver contentResolver = MainApplication.getInstance()
				.getContentResolver();
		contentResolver.update(OneMContentProvider.MANAGED_APPLICATION_URI,
				values,
				"bundle_identifier = ?",
				new String[] { bundleIdentifier });
	}

	/**
	 * MANAGED apps flagged IsTrustedApp; isTrustedManagedApp adds a package filter to the same
	 * conditions and turns the result into a boolean.
	 */
	public final List<ManagedApplication> getTrustedManagedApps() {
		List<ManagedApplication> list = null;
		try {
			list = databaseHelper
					.getManagedApplicationDao()
					.queryBuilder()
					.where()
					.eq("status", AppInstallStatus.MANAGED.label)
					.and()
					.eq("IsTrustedApp",
							true).query();
		} catch (SQLException e) {
			AppLogger.error(TAG, e.getMessage(), e);
		}
		return list;
	}

	/**
	 * false on a failed query as well as on no match.
	 */
	public final boolean isTrustedManagedApp(String packageName) {
		List<ManagedApplication> list = null;
		try {
			list = databaseHelper
					.getManagedApplicationDao()
					.queryBuilder()
					.where()
					.eq("status",
							AppInstallStatus.MANAGED.label)
					.and()
					.eq("IsTrustedApp",
							true).and()
					.eq("bundle_identifier",
							packageName).query();
		} catch (SQLException e) {
			AppLogger.error(TAG, e.getMessage(), e);
		}
		return list != null && list.size() > 0;
	}

	/**
	 * true only while the package has a MANAGED row; other statuses such as INSTALL_PENDING count
	 * as not managed.
	 */
	public final boolean isManagedApp(String packageName) {
		List<ManagedApplication> list = null;
		try {
			list = databaseHelper
					.getManagedApplicationDao()
					.queryBuilder()
					.where()
					.eq("status",
							AppInstallStatus.MANAGED.label)
					.and()
					.eq("bundle_identifier",
							packageName).query();
		} catch (SQLException e) {
			AppLogger.error(TAG, e.getMessage(), e);
		}
		return list != null && list.size() > 0;
	}

	/**
	 * Like isManagedApp, plus Application_Type must equal the literal "AFW".
	 */
	public final boolean isAfwManagedApp(String packageName) {
		List<ManagedApplication> list = null;
		try {
			list = databaseHelper
					.getManagedApplicationDao()
					.queryBuilder()
					.where()
					.eq("status",
							AppInstallStatus.MANAGED.label)
					.and()
					.eq("Application_Type",
							"AFW")
					.and()
					.eq("bundle_identifier",
							packageName).query();
		} catch (SQLException e) {
			AppLogger.error(TAG, e.getMessage(), e);
		}
		return list != null && list.size() > 0;
	}

	public final KioskModePayload insertKioskMode(KioskModePayload kioskPayload) {
		try {
			databaseHelper.getKioskModePayloadDao().create(kioskPayload);
		} catch (SQLException e) {
			AppLogger.error(TAG, e.getMessage(), e);
		}
		return kioskPayload;
	}

	public final int deleteKioskModes(String columnName, String columnValue) {
		int count = 0;
		try {
			DeleteBuilder<KioskModePayload, Integer> deleteBuilder = databaseHelper
					.getKioskModePayloadDao().deleteBuilder();
			deleteBuilder.where().eq(columnName, columnValue);
			count = databaseHelper.getKioskModePayloadDao().delete(
					deleteBuilder.prepare());
		} catch (SQLException e) {
			AppLogger.error(TAG, e.getMessage(), e);
		}
		return count;
	}

	public final KioskPayload insertKioskPayload(KioskPayload payload) {
		try {
			AppLogger.debug(TAG, "Kiosk Payload : " + payload);
			databaseHelper.getKioskPayloadDao().create(payload);
		} catch (SQLException e) {
			AppLogger.error(TAG, e.getMessage(), e);
		}
		return payload;
	}

	public final int deleteKioskPayloads(String columnName, String columnValue) {
		int count = 0;
		try {
			DeleteBuilder<KioskPayload, Integer> deleteBuilder = databaseHelper
					.getKioskPayloadDao().deleteBuilder();
			deleteBuilder.where().eq(columnName, columnValue);
			count = databaseHelper.getKioskPayloadDao().delete(
					deleteBuilder.prepare());
		} catch (SQLException e) {
			AppLogger.error(TAG, e.getMessage(), e);
		}
		return count;
	}

	/**
	 * Writes the payload's mapped columns to the row with its id; nothing is inserted when the row
	 * is missing.
	 */
	public final void updateKioskPayload(KioskPayload kioskPayload) {
		try {
			databaseHelper.getKioskPayloadDao().update(kioskPayload);
		} catch (SQLException e) {
			AppLogger.error(TAG, e.getMessage(), e);
		}
	}

	/**
	 * All kiosk payloads across profiles, selected with DISTINCT; the first is logged for
	 * debugging, and null is returned on error.
	 */
	public final List<KioskPayload> getAllKioskPayloads() {
		List<KioskPayload> kioskPayloadList = null;
		try {
			kioskPayloadList = databaseHelper.getKioskPayloadDao()
					.queryBuilder().distinct().query();

			if (null != kioskPayloadList && kioskPayloadList.size() > 0) {
				AppLogger.debug(TAG, "Kiosk : " + kioskPayloadList.get(0));
			}
		} catch (SQLException e) {
			AppLogger.error(TAG, "SQL Exception: " + e.getMessage(), e);
		}
		return kioskPayloadList;
	}

	public final List<KioskPayload> getKioskPayloadsForProfile(
			ProfilePayloadHeader profilePayloadHeader) {
		List<KioskPayload> list = null;
		try {
			list = databaseHelper
					.getKioskPayloadDao()
					.queryBuilder()
					.where()
					.eq("profile_id",
							profilePayloadHeader.getId()).query();
		} catch (SQLException e) {
			AppLogger.error(TAG, e.getMessage(), e);
		}
		return list;
	}

	public final List<KioskPayload> getKioskPayloads(ProfilePayloadHeader profilePayloadHeader) {
		return getKioskPayloadsForProfile(profilePayloadHeader);
	}

	/**
	 * Kiosk app identifier from the first kiosk payload of the first active profile. Falls back to
	 * the literal "NSY" when no profile is active or that profile has no kiosk payload.
	 */
	public final String getActiveKioskAppIdentifier() {
		String kioskAppIdentifier = "NSY";
		List<ProfilePayloadHeader> activeProfiles = getActiveProfiles();
		if (activeProfiles.size() > 0) {
			List<KioskPayload> kioskPayloads = getKioskPayloadsForProfile(activeProfiles
					.get(0));
			if (kioskPayloads.size() > 0) {
				kioskAppIdentifier = kioskPayloads.get(0).getAppIdentifier();
			} else {
				AppLogger.error(TAG,
						"No kiosk payload found in sctyive profile");
			}
		} else {
			AppLogger.error(TAG, "No active profile found");
		}
		return kioskAppIdentifier;
	}

	public final GeoLocationFence insertGeoFence(GeoLocationFence geoFence) {
		try {
			databaseHelper.getGeoLocationFenceDao().create(geoFence);
			AppLogger.debug(TAG, "Adding GeoLocationFence Data : "
					+ geoFence);
		} catch (SQLException e) {
			AppLogger.error(TAG, e.getMessage(), e);
		}
		return geoFence;
	}

	/**
	 * Deletes one fence by its id and returns the row count; a null argument is logged and 0 is
	 * returned.
	 */
	public final int deleteGeoFence(GeoLocationFence geoFence) {

		int count = 0;
		try {

			if (null != geoFence) {
				count = databaseHelper.getGeoLocationFenceDao()
						.delete(geoFence);
			} else {
				AppLogger.error(TAG, "Invalid message Null");
			}
		} catch (SQLException e) {
			AppLogger.error(TAG, e.getMessage(), e);
		}
		return count;
	}

	public final int deleteGeoFences(String columnName, String columnValue) {
		int count = 0;
		try {
			DeleteBuilder<GeoLocationFence, Integer> deleteBuilder = databaseHelper
					.getGeoLocationFenceDao().deleteBuilder();
			deleteBuilder.where().eq(columnName, columnValue);
			count = databaseHelper.getGeoLocationFenceDao().delete(
					deleteBuilder.prepare());
		} catch (SQLException e) {
			AppLogger.error(TAG, e.getMessage());
		}

		return count;
	}

	/**
	 * All fences of the profile; failures here log only the message.
	 */
	public final List<GeoLocationFence> getGeoFencesForProfile(int profileId) {
		List<GeoLocationFence> list = null;
		try {
			list = databaseHelper
					.getGeoLocationFenceDao()
					.queryBuilder()
					.where()
					.eq("profile_id",
							profileId).query();
		} catch (SQLException e) {
			AppLogger.error(TAG, e.getMessage());
		}
		return list;
	}

	public final List<GeoLocationFence> getGeoFencesByFenceId(String fenceId) {
		List<GeoLocationFence> list = null;
		try {
			list = databaseHelper
					.getGeoLocationFenceDao()
					.queryBuilder()
					.where()
					.eq("fence_id",
							fenceId).query();
		} catch (SQLException e) {
			AppLogger.error(TAG, e.getMessage());
		}
		return list;
	}

	/**
	 * First fence with this fence_id, or null; getGeoFencesByFenceId returns all of them.
	 */
	public final GeoLocationFence getGeoFenceByFenceId(String fenceId) {
		try {
			List<GeoLocationFence> queryForEq = databaseHelper
					.getGeoLocationFenceDao()
					.queryBuilder()
					.where()
					.eq("fence_id",
							fenceId).query();
			if (null != queryForEq && queryForEq.size() > 0) {
				return queryForEq.get(0);
			}

		} catch (SQLException e) {
			AppLogger.error(TAG, e.getMessage());
		}
		return null;
	}

	/**
	 * An empty or null SSID returns null without a query; otherwise the profile's fences whose
	 * SSID equals it exactly.
	 */
	public final List<GeoLocationFence> getGeoFencesBySsid(int profileId,
			String ssid) {
		List<GeoLocationFence> list = null;
		if (StringUtils.isEmpty(ssid)) {
			AppLogger.debug(TAG, "SSID is null, no geofence is returned");
		} else {
			try {
				list = databaseHelper
						.getGeoLocationFenceDao()
						.queryBuilder()
						.where()
						.eq("profile_id",
								profileId)
						.and()
						.eq("fence_ssid",
								ssid).query();
			} catch (SQLException e) {
				AppLogger.error(TAG, e.getMessage());
			}
		}
		return list;
	}

	/**
	 * Nested Where form: (profile_id AND fence_ssid) AND (MAC in lower case OR MAC in upper case).
	 * The BSSID is tried only in those two forms, so "aA:bB" matches a stored "aa:bb" or "AA:BB"
	 * but not a stored mixed-case value. An empty or null SSID returns null without a query.
	 */
	public final List<GeoLocationFence> getGeoFencesBySsidAndMac(int profileId,
			String ssid, String bssid) {
		List<GeoLocationFence> list = null;
		if (StringUtils.isEmpty(ssid)) {
			AppLogger.debug(TAG, "SSID is null, no geofence is returned");
		} else {
			try {
				Where<GeoLocationFence, Integer> where = databaseHelper
						.getGeoLocationFenceDao().queryBuilder().where();
				where.and(
						where.and(
								where.eq(
										"profile_id",
										profileId),
								where.eq(
										"fence_ssid",
										ssid)),
						where.or(
								where.eq(
										"fence_macaddress",
										StringUtils.lowerCase(bssid)),
								where.eq(
										"fence_macaddress",
										StringUtils.upperCase(bssid))));
				list = where.query();
			} catch (SQLException e) {
				AppLogger.error(TAG, e.getMessage());
			}
		}
		return list;
	}

	/**
	 * Fences of the profile whose window contains currentDateTime, with the start inclusive and
	 * the end exclusive: for start 1000 and end 2000, times 1000 to 1999 match and 2000 does not.
	 */
	public final List<GeoLocationFence> getActiveGeoFences(long currentDateTime,
			int profileId) {
		List<GeoLocationFence> list = null;
		try {
			list = databaseHelper
					.getGeoLocationFenceDao()
					.queryBuilder()
					.where()
					.eq("profile_id",
							profileId)
					.and()
					.le("start_time_in_millis",
							currentDateTime)
					.and()
					.gt("end_time_in_millis",
							currentDateTime).query();
		} catch (SQLException e) {
			AppLogger.error(TAG, e.getMessage());
		}
		return list;
	}

	public final DeviceWallpaperPayload insertWallpaper(
			DeviceWallpaperPayload wallpaper) {
		try {
			databaseHelper.getDeviceWallpaperPayloadDao().create(wallpaper);
		} catch (SQLException e) {
			AppLogger.error(TAG, e.getMessage(), e);
		}
		return wallpaper;
	}

	/**
	 * Deletes one wallpaper row by its id; failures are logged only.
	 */
	public final void deleteWallpaper(DeviceWallpaperPayload wallpaper) {
		try {
			databaseHelper.getDeviceWallpaperPayloadDao().delete(wallpaper);
		} catch (SQLException e) {
			AppLogger.error(TAG, e.getMessage(), e);
		}
	}

	public final int deleteWallpapers(String columnName, String columnValue) {
		int count = 0;
		try {
			DeleteBuilder<DeviceWallpaperPayload, Integer> deleteBuilder = databaseHelper
					.getDeviceWallpaperPayloadDao().deleteBuilder();
			deleteBuilder.where().eq(columnName, columnValue);
			count = databaseHelper.getDeviceWallpaperPayloadDao().delete(
					deleteBuilder.prepare());
		} catch (SQLException e) {
			AppLogger.error(TAG, e.getMessage(), e);
		}
		return count;
	}

	public final List<DeviceWallpaperPayload> getWallpapersForProfile(
			ProfilePayloadHeader profilePayloadHeader) {
		List<DeviceWallpaperPayload> list = null;
		try {
			list = databaseHelper
					.getDeviceWallpaperPayloadDao()
					.queryBuilder()
					.where()
					.eq("profile_id",
							profilePayloadHeader.getId()).query();
		} catch (SQLException e) {
			AppLogger.error(TAG, e.getMessage(), e);
		}
		return list;
	}

	/**
	 * Unlike the other inserts, returns nothing, so a failed create is visible only in the log.
	 */
	public final void insertRestrictedApp(RestrictedAppsPayload restrictedApps) {
		try {
			databaseHelper.getRestrictedAppsPayloadDao().create(restrictedApps);
		} catch (SQLException e) {
			AppLogger.error(TAG, e.getMessage(), e);
		}
	}

	public final int deleteRestrictedApps(String columnName, String columnValue) {
		int count = 0;
		try {
			DeleteBuilder<RestrictedAppsPayload, Integer> deleteBuilder = databaseHelper
					.getRestrictedAppsPayloadDao().deleteBuilder();
			deleteBuilder.where().eq(columnName, columnValue);
			count = databaseHelper.getRestrictedAppsPayloadDao().delete(
					deleteBuilder.prepare());
		} catch (SQLException e) {
			AppLogger.error(TAG, e.getMessage(), e);
		}
		return count;
	}

	public final List<RestrictedAppsPayload> getRestrictedAppsForProfile(
			ProfilePayloadHeader profilePayloadHeader) {
		List<RestrictedAppsPayload> list = null;
		try {
			list = databaseHelper
					.getRestrictedAppsPayloadDao()
					.queryBuilder()
					.where()
					.eq("profile_id",
							profilePayloadHeader.getId()).query();
		} catch (SQLException e) {
			AppLogger.error(TAG,
					"Sql Error while getting the Restricted app list", e);

		}
		return list;
	}

	public final List<RestrictedAppsPayload> getRestrictedAppsByUuid(
			String fenceUuid, int profileId) {
		List<RestrictedAppsPayload> list = null;
		try {
			list = databaseHelper
					.getRestrictedAppsPayloadDao()
					.queryBuilder()
					.where()
					.eq("profile_id",
							profileId)
					.and()
					.eq("GeoFenceUUID",
							fenceUuid).query();
		} catch (SQLException e) {
			AppLogger.error(TAG,
					"Sql Error while getting the Restricted app list", e);
		}
		return list;
	}

	/**
	 * Only the app identifiers of the matching rows. Returns null rather than an empty list when
	 * nothing matches, as well as on error.
	 */
	public final List<String> getRestrictedAppIdentifiers(String fenceUuid,
			int profileId) {
		List<String> appList = null;
		try {
			List<RestrictedAppsPayload> list = databaseHelper
					.getRestrictedAppsPayloadDao()
					.queryBuilder()
					.where()
					.eq("profile_id",
							profileId)
					.and()
					.eq("GeoFenceUUID",
							fenceUuid).query();
			if (null != list && list.size() > 0) {
				appList = new ArrayList<String>();
				for (RestrictedAppsPayload payload : list) {
					appList.add(payload.getAppIdentifier());
				}
			}

		} catch (SQLException e) {
			AppLogger.error(TAG,
					"Sql Error while getting the Restricted app list", e);
		}
		return appList;
	}

	/**
	 * Generic single-column lookup on the app-wrap header table; null on error.
	 */
	public final List<AppWrapProfilePayloadHeader> getAppWrapProfileHeaders(
			String columnName, String columnValue) {
		List<AppWrapProfilePayloadHeader> list = null;
		try {
			list = databaseHelper
					.getAppWrapProfilePayloadHeaderDao().queryBuilder()
					.where().eq(columnName, columnValue).query();
		} catch (SQLException e) {
			AppLogger.error(TAG, e.getMessage(), e);
		}
		return list;
	}

	/**
	 * First app-wrap header with this payload identifier, or null.
	 */
	public final AppWrapProfilePayloadHeader getAppWrapProfileHeaderByIdentifier(
			String payloadIdentifier) {
		try {
			List<AppWrapProfilePayloadHeader> list = databaseHelper
					.getAppWrapProfilePayloadHeaderDao()
					.queryBuilder()
					.where()
					.eq("PayloadIdentifier",
							payloadIdentifier).query();
			if (null != list && list.size() > 0) {
				return list.get(0);
			}

		} catch (SQLException e) {
			AppLogger.error(TAG, e.getMessage(), e);
		}
		return null;
	}

	public final AppWrapPasscodePayload insertAppWrapPasscode(
			AppWrapPasscodePayload passcodePayload) {
		try {
			databaseHelper.getAppWrapPasscodePayloadDao().create(
					passcodePayload);
		} catch (SQLException e) {
			AppLogger.error(TAG, e.getMessage(), e);
		}
		return passcodePayload;
	}

	/**
	 * Same insert as insertAppWrapPasscode under another name; savePasscodePayload,
	 * saveRestrictionsPayload and saveSsoPayload each wrap their matching insert this way.
	 */
	public final AppWrapPasscodePayload savePasscodePayload(AppWrapPasscodePayload passcode) {
		return insertAppWrapPasscode(passcode);
	}

	public final void deleteAppWrapPasscode(AppWrapPasscodePayload passcode) {
		try {
			databaseHelper.getAppWrapPasscodePayloadDao().delete(passcode);
		} catch (SQLException e) {
			AppLogger.error(TAG, e.getMessage(), e);
		}
	}

	public final int deleteAppWrapPasscodes(String columnName,
			String columnValue) {
		int count = 0;
		try {
			DeleteBuilder<AppWrapPasscodePayload, Integer> deleteBuilder = databaseHelper
					.getAppWrapPasscodePayloadDao().deleteBuilder();
			deleteBuilder.where().eq(columnName, columnValue);
			count = databaseHelper.getAppWrapPasscodePayloadDao().delete(
					deleteBuilder.prepare());
		} catch (SQLException e) {
			AppLogger.error(TAG, e.getMessage(), e);
		}
		return count;
	}

	public final List<AppWrapPasscodePayload> getAppWrapPasscodesForProfile(
			AppWrapProfilePayloadHeader mailAppProhile) {
		List<AppWrapPasscodePayload> list = null;
		try {
			list = databaseHelper
					.getAppWrapPasscodePayloadDao()
					.queryBuilder()
					.where()
					.eq("profile_id",
							mailAppProhile.getId()).query();
		} catch (SQLException e) {
			AppLogger.error(TAG, e.getMessage(), e);
		}
		return list;
	}

	public final AppWrapRestrictionsPayload insertAppWrapRestrictions(
			AppWrapRestrictionsPayload restrctionPayload) {
		try {
			databaseHelper.getAppWrapRestrictionsPayloadDao().create(
					restrctionPayload);
		} catch (SQLException e) {
			AppLogger.error(TAG, e.getMessage(), e);
		}
		return restrctionPayload;
	}

	public final AppWrapRestrictionsPayload saveRestrictionsPayload(AppWrapRestrictionsPayload restrictions) {
		return insertAppWrapRestrictions(restrictions);
	}

	public final void deleteAppWrapRestrictions(
			AppWrapRestrictionsPayload restriction) {
		try {
			databaseHelper.getAppWrapRestrictionsPayloadDao().delete(
					restriction);
		} catch (SQLException e) {
			AppLogger.error(TAG, e.getMessage(), e);
		}
	}

	public final int deleteAppWrapRestrictionsByField(String columnName,
			String columnValue) {
		int count = 0;
		try {
			DeleteBuilder<AppWrapRestrictionsPayload, Integer> deleteBuilder = databaseHelper
					.getAppWrapRestrictionsPayloadDao().deleteBuilder();
			deleteBuilder.where().eq(columnName, columnValue);
			count = databaseHelper.getAppWrapRestrictionsPayloadDao().delete(
					deleteBuilder.prepare());
		} catch (SQLException e) {
			AppLogger.error(TAG, e.getMessage(), e);
		}
		return count;
	}

	public final List<AppWrapRestrictionsPayload> getAppWrapRestrictionsForProfile(
			AppWrapProfilePayloadHeader mailAppProhile) {
		List<AppWrapRestrictionsPayload> list = null;
		try {
			list = databaseHelper
					.getAppWrapRestrictionsPayloadDao()
					.queryBuilder()
					.where()
					.eq("profile_id",
							mailAppProhile.getId()).query();
		} catch (SQLException e) {
			AppLogger.error(TAG, e.getMessage(), e);
		}
		return list;
	}

	public final AppWrapSsoPayload insertAppWrapSso(AppWrapSsoPayload ssoPayload) {
		try {
			databaseHelper.getAppWrapSsoPayloadDao().create(ssoPayload);
		} catch (SQLException e) {
			AppLogger.error(TAG, e.getMessage(), e);
		}
		return ssoPayload;
	}

	public final AppWrapSsoPayload saveSsoPayload(AppWrapSsoPayload ssoPayload) {
		return insertAppWrapSso(ssoPayload);
	}

	public final void deleteAppWrapSso(AppWrapSsoPayload sso) {
		try {
			databaseHelper.getAppWrapSsoPayloadDao().delete(sso);
		} catch (SQLException e) {
			AppLogger.error(TAG, e.getMessage(), e);
		}
	}

	public final int deleteAppWrapSsoPayloads(String columnName,
			String columnValue) {
		int count = 0;
		try {
			DeleteBuilder<AppWrapSsoPayload, Integer> deleteBuilder = databaseHelper
					.getAppWrapSsoPayloadDao().deleteBuilder();
			deleteBuilder.where().eq(columnName, columnValue);
			count = databaseHelper.getAppWrapSsoPayloadDao().delete(
					deleteBuilder.prepare());
		} catch (SQLException e) {
			AppLogger.error(TAG, e.getMessage(), e);
		}
		return count;
	}

	public final List<AppWrapSsoPayload> getAppWrapSsoForProfile(
			AppWrapProfilePayloadHeader mailAppProhile) {
		List<AppWrapSsoPayload> list = null;
		try {
			list = databaseHelper
					.getAppWrapSsoPayloadDao()
					.queryBuilder()
					.where()
					.eq("profile_id",
							mailAppProhile.getId()).query();
		} catch (SQLException e) {
			AppLogger.error(TAG, e.getMessage(), e);
		}
		return list;
	}

	/**
	 * Returns the row count from create: 1 for a stored profile, 0 when create failed.
	 */
	public final int saveBrowserProfile(OneMBrowserProfile browserProfile) {
		int count = 0;
		try {
			count = databaseHelper.getOneMBrowserProfileDao().create(
					browserProfile);
		} catch (SQLException e) {
			AppLogger.error(TAG, e.getMessage(), e);
		}
		return count;
	}

	/**
	 * Tells the browser app that its profile was updated.
	 */
	public final void notifyProfileUpdate(String packageName) {
		// packageName appears only in this log line; the response sent below carries the SUCCESS
		// code, the text "updated" and the current time.
		AppLogger.debug(TAG, "Notifying " + packageName + " of its profile update");
		new OneMBrowserProfileHandler(MainApplication.getInstance()).sendResponse(
				OneMBrowserProfileHandler.SUCCESS, "updated", new Date());
	}

	public final List<OneMBrowserProfile> getBrowserProfilesForMainProfile(
			String identifier) {
		List<OneMBrowserProfile> list = null;
		try {
			list = databaseHelper
					.getOneMBrowserProfileDao()
					.queryBuilder()
					.where()
					.eq("AssociatedMainProfileIdentifier",
							identifier).query();
		} catch (SQLException e) {
			AppLogger.error(TAG, e.getMessage(), e);
		}
		return list;
	}

	public final List<OneMBrowserProfile> findBrowserProfiles(String identifier) {
		return getBrowserProfilesForMainProfile(identifier);
	}

	/**
	 * A DeleteBuilder with no WHERE clause deletes every browser profile row.
	 */
	public final void deleteAllBrowserProfiles() {
		try {
			DeleteBuilder<OneMBrowserProfile, Integer> deleteBuilder = databaseHelper
					.getOneMBrowserProfileDao().deleteBuilder();
			deleteBuilder.delete();
		} catch (SQLException e) {
			AppLogger.error(TAG, e.getMessage(), e);
		}
	}

	/**
	 * Deletes only the browser profiles of one main profile, matched on
	 * AssociatedMainProfileIdentifier, and returns the count.
	 */
	public final int deleteBrowserProfilesForMainProfile(String identifier) {
		int count = 0;
		try {
			DeleteBuilder<OneMBrowserProfile, Integer> deleteBuilder = databaseHelper
					.getOneMBrowserProfileDao().deleteBuilder();
			deleteBuilder.where().eq(
					"AssociatedMainProfileIdentifier",
					identifier);
			count = databaseHelper.getOneMBrowserProfileDao().delete(
					deleteBuilder.prepare());
		} catch (SQLException e) {
			AppLogger.error(TAG, e.getMessage());
		}

		return count;
	}

	public final void insertUploadMessage(UploadMessage message) {
		try {
			AppLogger.debug(TAG, "Upload Message Payload : " + message);
			databaseHelper.getUploadMessageDao().create(message);
		} catch (SQLException e) {
			AppLogger.error(TAG, e.getMessage(), e);
		}
	}

	/**
	 * Every stored upload message in the order the database returns them; null on error.
	 */
	public final List<UploadMessage> getUploadMessages() {
		List<UploadMessage> messages = null;
		try {
			messages = databaseHelper.getUploadMessageDao().queryBuilder()
					.query();
		} catch (SQLException e) {
			AppLogger.error(TAG, e.getMessage(), e);
		}
		return messages;
	}

	/**
	 * Only messages whose Priority column is 1.
	 */
	public final List<UploadMessage> getPriorityUploadMessages() {
		List<UploadMessage> messages = null;
		try {
			messages = databaseHelper
					.getUploadMessageDao()
					.queryBuilder()
					.where()
					.eq("Priority",
							1).query();
		} catch (SQLException e) {
			AppLogger.error(TAG, e.getMessage(), e);
		}
		return messages;
	}

	/**
	 * All three keys must be non-empty, otherwise nothing is deleted and 0 is returned. The match
	 * is exact on module, message type and creation time together.
	 */
	public final int deleteUploadMessage(String messageModule,
			String messageType, String creationTime) {
		int count = 0;
		if (StringUtils.isNotEmpty(messageModule)
				&& StringUtils.isNotEmpty(messageType)
				&& StringUtils.isNotEmpty(creationTime)) {
			try {
				DeleteBuilder<UploadMessage, Integer> deleteBuilder = databaseHelper
						.getUploadMessageDao().deleteBuilder();
				deleteBuilder
						.where()
						.eq("Module",
								messageModule)
						.and()
						.eq("MessageType",
								messageType)
						.and()
						.eq("MessageCreationTime",
								creationTime);
				count = databaseHelper.getUploadMessageDao().delete(
						deleteBuilder.prepare());
			} catch (SQLException e) {
				AppLogger.error(TAG, e.getMessage(), e);
			}

		} else {
			AppLogger
					.debug(TAG,
							"Module or message type or creation time is empty");
		}

		return count;
	}

	/**
	 * Saves each upload in turn through saveCompletedUpload. A runtime exception from one item
	 * ends the loop and skips the rest; SQL errors are already caught per item inside
	 * saveCompletedUpload.
	 */
	public final void saveCompletedUploads(List<CompletedUpload> uploads) {
		try {
			AppLogger.debug(TAG, "Completed upload payload : " + uploads);
			for (CompletedUpload uploadMessage : uploads) {
				saveCompletedUpload(uploadMessage);
			}
		} catch (Exception e) {
			AppLogger.error(TAG, e.getMessage(), e);
		}
	}

	/**
	 * Upsert keyed on module and message type: if a row exists, its CRC and creation time are
	 * replaced with the new values and its other fields are kept; otherwise the upload is
	 * inserted. Returns the row count from update or create, 0 on failure.
	 */
	private int saveCompletedUpload(CompletedUpload upload) {
		int count = 0;
		try {
			upload.getMessageCrc();
			List<CompletedUpload> existingUploads = getCompletedUploads(
					upload.getMessageModule(), upload.getMessageType());
			if (null != existingUploads && existingUploads.size() > 0) {
				CompletedUpload existingUpload = existingUploads.get(0);
				existingUpload.setMessageCrc(upload.getMessageCrc());
				existingUpload.setMessageCreationTime(upload
						.getMessageCreationTime());
				count = databaseHelper.getCompletedUploadDao().update(
						existingUpload);

			} else {
				count = databaseHelper.getCompletedUploadDao().create(upload);
			}

		} catch (SQLException e) {
			AppLogger.error(TAG, e.getMessage(), e);
		}
		return count;

	}

	private List<CompletedUpload> getCompletedUploads(String module,
			String messageType) {
		List<CompletedUpload> list = null;
		try {
			list = databaseHelper
					.getCompletedUploadDao()
					.queryBuilder()
					.where()
					.eq("MessageModule",
							module)
					.and()
					.eq("MessageType",
							messageType).query();
		} catch (SQLException e) {
			AppLogger.error(TAG, e.getMessage(), e);
		}
		return list;
	}

	/**
	 * CRC of the first completed upload for module and type. 0 comes back when either key is
	 * empty, no row exists or the query fails, so a stored CRC of 0 looks the same as no record.
	 */
	public final long getCompletedUploadCrc(String module, String messageType) {
		long crc = 0;
		if (StringUtils.isNotEmpty(module) && StringUtils.isNotEmpty(messageType)) {
			try {
				List<CompletedUpload> completedUploads = databaseHelper
						.getCompletedUploadDao()
						.queryBuilder()
						.where()
						.eq("MessageModule",
								module)
						.and()
						.eq("MessageType",
								messageType).query();
				if (null != completedUploads && completedUploads.size() > 0) {
					crc = completedUploads.get(0).getMessageCrc();
				}
			} catch (SQLException e) {
				AppLogger.error(TAG, e.getMessage(), e);
			}
		} else {
			AppLogger.debug(TAG, "Module or message type is empty");
		}
		return crc;
	}

	public final CalDavPayload insertCalDav(CalDavPayload caldavPayload) {
		try {
			databaseHelper.getCalDavPayloadDao().create(caldavPayload);
		} catch (SQLException e) {
			AppLogger.error(TAG, e.getMessage(), e);
		}
		return caldavPayload;
	}

	/**
	 * Primary-key lookup; null for an unknown id or a failed query, the same as getCardDavById.
	 */
	public final CalDavPayload getCalDavById(int id) {
		CalDavPayload caldavPayload = null;
		try {
			caldavPayload = databaseHelper.getCalDavPayloadDao()
					.queryForId(id);
		} catch (SQLException e) {
			AppLogger.error(TAG, e.getMessage(), e);
		}
		return caldavPayload;
	}

	public final void updateCalDav(CalDavPayload caldavPayload) {
		try {
			databaseHelper.getCalDavPayloadDao().update(caldavPayload);
		} catch (SQLException e) {
			AppLogger.error(TAG, e.getMessage(), e);
		}
	}

	public final List<CalDavPayload> getCalDavForProfile(
			ProfilePayloadHeader caldavHeaderId) {
		List<CalDavPayload> list = null;
		try {
			list = databaseHelper
					.getCalDavPayloadDao()
					.queryBuilder()
					.where()
					.eq("profile_id",
							caldavHeaderId.getId()).query();
		} catch (SQLException e) {
			AppLogger.error(TAG, e.getMessage(), e);
		}
		return list;
	}

	public final CardDavPayload insertCardDav(CardDavPayload cardDavPayload) {
		try {
			databaseHelper.getCardDavPayloadDao().create(cardDavPayload);
		} catch (SQLException e) {
			AppLogger.error(TAG, e.getMessage(), e);
		}
		return cardDavPayload;
	}

	public final CardDavPayload getCardDavById(int id) {
		CardDavPayload cardDavPayload = null;
		try {
			cardDavPayload = databaseHelper.getCardDavPayloadDao()
					.queryForId(id);
		} catch (SQLException e) {
			AppLogger.error(TAG, e.getMessage(), e);
		}
		return cardDavPayload;
	}

	public final void updateCardDav(CardDavPayload cardDavPayload) {
		try {
			databaseHelper.getCardDavPayloadDao().update(cardDavPayload);
		} catch (SQLException e) {
			AppLogger.error(TAG, e.getMessage(), e);
		}
	}

	public final List<CardDavPayload> getCardDavForProfile(
			ProfilePayloadHeader cardDavHeaderId) {
		List<CardDavPayload> list = null;
		try {
			list = databaseHelper
					.getCardDavPayloadDao()
					.queryBuilder()
					.where()
					.eq("profile_id",
							cardDavHeaderId.getId()).query();
		} catch (SQLException e) {
			AppLogger.error(TAG, e.getMessage(), e);
		}
		return list;
	}

	public final LocationTrackingPayload insertLocationTracking(
			LocationTrackingPayload payload) {
		try {
			databaseHelper.getLocationTrackingPayloadDao().create(payload);
		} catch (SQLException e) {
			AppLogger.error(TAG, e.getMessage(), e);
		}
		return payload;
	}

	/**
	 * Deletes one location-tracking row by its id; failures are logged only.
	 */
	public final void deleteLocationTracking(LocationTrackingPayload payload) {
		try {
			databaseHelper.getLocationTrackingPayloadDao().delete(payload);
		} catch (SQLException e) {
			AppLogger.error(TAG, e.getMessage(), e);
		}
	}

	public final int deleteLocationTrackingPayloads(String columnName,
			String columnValue) {
		int count = 0;
		try {
			DeleteBuilder<LocationTrackingPayload, Integer> deleteBuilder = databaseHelper
					.getLocationTrackingPayloadDao().deleteBuilder();
			deleteBuilder.where().eq(columnName, columnValue);
			count = databaseHelper.getLocationTrackingPayloadDao().delete(
					deleteBuilder.prepare());
		} catch (SQLException e) {
			AppLogger.error(TAG, e.getMessage(), e);
		}
		return count;
	}

	public final List<LocationTrackingPayload> getLocationTrackingForProfile(
			ProfilePayloadHeader profile) {
		List<LocationTrackingPayload> list = null;
		try {
			list = databaseHelper
					.getLocationTrackingPayloadDao()
					.queryBuilder()
					.where()
					.eq("profile_id",
							profile.getId()).query();
		} catch (SQLException e) {
			AppLogger.error(TAG, e.getMessage(), e);
		}
		return list;
	}

	/**
	 * Every location-tracking payload across profiles; null on error.
	 */
	public final List<LocationTrackingPayload> getAllLocationTracking() {
		List<LocationTrackingPayload> list = null;
		try {
			list = databaseHelper.getLocationTrackingPayloadDao().queryForAll();
		} catch (SQLException e) {
			AppLogger.error(TAG, e.getMessage(), e);
		}
		return list;
	}

	public final void insertDeviceKeys(DeviceKeys deviceKeys) {
		try {
			databaseHelper.getDeviceKeysDao().create(deviceKeys);
		} catch (SQLException e) {
			AppLogger.error(TAG, e.getMessage(), e);
		}
	}

	/**
	 * Only keys whose is_active flag is true; getDeviceKeys returns this same list.
	 */
	public final List<DeviceKeys> getActiveDeviceKeys() {
		List<DeviceKeys> list = null;
		try {
			list = databaseHelper.getDeviceKeysDao().queryBuilder().where()
					.eq("is_active", true)
					.query();
		} catch (SQLException e) {
			AppLogger.error(TAG, e.getMessage(), e);
		}
		return list;
	}

	public final List<DeviceKeys> getDeviceKeys() {
		return getActiveDeviceKeys();
	}

	/**
	 * Exact match on the key column, first row wins. Both no match and a failed query return null
	 * and log the key as not found.
	 */
	public final DeviceKeys getDeviceKeysByKey(String key) {
		List<DeviceKeys> deviceKey = null;
		try {
			deviceKey = databaseHelper.getDeviceKeysDao().queryBuilder()
					.where()
					.eq("key", key)
					.query();
		} catch (SQLException e) {
			AppLogger.error(TAG, e.getMessage(), e);
		}
		if (deviceKey != null && deviceKey.size() > 0) {
			AppLogger.debug(TAG, key + " found in database");
			return deviceKey.get(0);
		} else {
			AppLogger.debug(TAG, key + " not found in database");
		}
		return null;
	}

	public final DeviceKeys getDeviceKey(String key) {
		return getDeviceKeysByKey(key);
	}

	public final List<MtmPayload> getMtmPayloadsForMainProfile(String identifier) {
		List<MtmPayload> list = null;
		try {
			list = databaseHelper
					.getMtmPayloadDao()
					.queryBuilder()
					.where()
					.eq("AssociatedMainProfileIdentifier", identifier)
					.query();
		} catch (SQLException e) {
			AppLogger.error(TAG, e.getMessage(), e);
		}
		return list;
	}

	public final List<MtmPayload> findMtmProfiles(String identifier) {
		return getMtmPayloadsForMainProfile(identifier);
	}

	public final MtmPayload saveMtmProfile(MtmPayload payload) {
		try {
			databaseHelper.getMtmPayloadDao().create(payload);
		} catch (SQLException e) {
			AppLogger.error(TAG, e.getMessage(), e);
		}
		return payload;
	}

	/**
	 * Deletes only the MTM rows of one main profile, matched on AssociatedMainProfileIdentifier,
	 * and returns the count.
	 */
	public final int deleteMtmPayloads(String identifier) {
		int count = 0;
		try {
			DeleteBuilder<MtmPayload, Integer> deleteBuilder = databaseHelper
					.getMtmPayloadDao().deleteBuilder();
			deleteBuilder
					.where()
					.eq("AssociatedMainProfileIdentifier", identifier);
			count = databaseHelper.getMtmPayloadDao().delete(
					deleteBuilder.prepare());
		} catch (SQLException e) {
			AppLogger.error(TAG, e.getMessage());
		}
		return count;
	}

	/**
	 * Deletes every MTM payload row, whatever main profile it belongs to.
	 */
	public final void deleteAllMtmPayloadProfiles() {
		try {
			databaseHelper.getMtmPayloadDao().deleteBuilder().delete();
		} catch (SQLException e) {
			AppLogger.error(TAG, e.getMessage(), e);
		}
	}

	public final List<ContentManagementPayload> getContentManagementPayloads(
			String identifier) {
		List<ContentManagementPayload> list = null;
		try {
			list = databaseHelper
					.getContentManagementPayloadDao()
					.queryBuilder()
					.where()
					.eq("AssociatedMainProfileIdentifier",
							identifier).query();
		} catch (SQLException e) {
			AppLogger.error(TAG, e.getMessage(), e);
		}
		return list;
	}

	public final ContentManagementPayload getContentManagementPayloadById(int id) {
		ContentManagementPayload contentMgmtPayload = null;
		try {
			contentMgmtPayload = databaseHelper
					.getContentManagementPayloadDao().queryForId(id);
		} catch (SQLException e) {
			AppLogger.error(TAG, e.getMessage(), e);
		}
		return contentMgmtPayload;
	}

	public final ContentManagementPayload insertContentManagementPayload(
			ContentManagementPayload payload) {
		try {
			databaseHelper.getContentManagementPayloadDao().create(payload);
		} catch (SQLException e) {
			AppLogger.error(TAG, e.getMessage(), e);
		}
		return payload;
	}

	/**
	 * Deletes the content-management rows of one main profile and returns the count; failures log
	 * only the message.
	 */
	public final int deleteContentManagementPayloads(String identifier) {
		int count = 0;
		try {
			DeleteBuilder<ContentManagementPayload, Integer> deleteBuilder = databaseHelper
					.getContentManagementPayloadDao().deleteBuilder();
			deleteBuilder
					.where()
					.eq("AssociatedMainProfileIdentifier",
							identifier);
			count = databaseHelper.getContentManagementPayloadDao().delete(
					deleteBuilder.prepare());
		} catch (SQLException e) {
			AppLogger.error(TAG, e.getMessage());
		}

		return count;
	}

	public final DeviceCompliance getDeviceComplianceById(int id) {
		DeviceCompliance compliance = null;
		try {
			compliance = databaseHelper.getDeviceComplianceDao()
					.queryForId(id);
		} catch (SQLException e) {
			AppLogger.error(TAG, e.getMessage(), e);
		}
		return compliance;
	}

	public final List<DeviceCompliance> getDeviceComplianceByIdentifier(
			String identifier) {
		List<DeviceCompliance> list = null;
		try {
			list = databaseHelper.getDeviceComplianceDao().queryBuilder()
					.where()
					.eq("ComplianceIdentifier", identifier)
					.query();
		} catch (SQLException e) {
			AppLogger.error(TAG, e.getMessage(), e);
		}
		return list;
	}

	public final List<DeviceCompliance> getDeviceCompliances(String identifier) {
		return getDeviceComplianceByIdentifier(identifier);
	}

	public final List<DeviceCompliance> getAllDeviceCompliance() {
		List<DeviceCompliance> list = null;
		try {
			list = databaseHelper.getDeviceComplianceDao().queryForAll();
		} catch (SQLException e) {
			AppLogger.error(TAG, e.getMessage(), e);
		}
		return list;
	}

	public final List<DeviceCompliance> getDeviceCompliances() {
		return getAllDeviceCompliance();
	}

	/**
	 * Rows whose ComplianceStatus equals 1.
	 */
	public final List<DeviceCompliance> getNonCompliantDevices() {
		List<DeviceCompliance> list = null;
		try {
			list = databaseHelper
					.getDeviceComplianceDao()
					.queryBuilder()
					.where()
					.eq("ComplianceStatus", 1)
					.query();
		} catch (SQLException e) {
			AppLogger.error(TAG, e.getMessage(), e);
		}
		return list;
	}

	public final DeviceCompliance insertDeviceCompliance(
			DeviceCompliance compliance) {
		try {
			databaseHelper.getDeviceComplianceDao().create(compliance);
		} catch (SQLException e) {
			AppLogger.error(TAG, e.getMessage(), e);
		}
		return compliance;
	}

	public final DeviceCompliance updateDeviceCompliance(
			DeviceCompliance compliance) {
		try {
			databaseHelper.getDeviceComplianceDao().update(compliance);
		} catch (SQLException e) {
			AppLogger.error(TAG, e.getMessage(), e);
		}
		return compliance;
	}

	/**
	 * Changes only ComplianceStatus on the row with the compliance's id, and leaves the object's
	 * other fields unwritten; updateDeviceCompliance writes every mapped column instead.
	 */
	public final int updateComplianceStatus(DeviceCompliance compliance, int status) {
		int count = 0;
		try {
			UpdateBuilder<DeviceCompliance, Integer> updateBuilder = databaseHelper
					.getDeviceComplianceDao().updateBuilder();
			if (null != updateBuilder) {
				updateBuilder.where().eq("id", compliance.getId());
				updateBuilder.updateColumnValue(
						"ComplianceStatus", status);
			}
			count = updateBuilder.update();
		} catch (SQLException e) {
			AppLogger.error(TAG, e.getMessage(), e);
		}
		return count;
	}

	public final void deleteDeviceCompliance(DeviceCompliance compliance) {
		try {
			databaseHelper.getDeviceComplianceDao().delete(compliance);
		} catch (SQLException e) {
			AppLogger.error(TAG, e.getMessage(), e);
		}
	}

	public final List<ComplianceRule> getAllComplianceRules() {
		List<ComplianceRule> list = null;
		try {
			list = databaseHelper.getComplianceRuleDao().queryForAll();
		} catch (SQLException e) {
			AppLogger.error(TAG, e.getMessage(), e);
		}
		return list;
	}

	public final List<ComplianceRule> getComplianceRulesForCompliance(
			DeviceCompliance compliance) {
		List<ComplianceRule> list = null;
		try {
			list = databaseHelper
					.getComplianceRuleDao()
					.queryBuilder()
					.where()
					.eq("compliance_Id",
							compliance.getId()).query();
		} catch (SQLException e) {
			AppLogger.error(TAG, e.getMessage(), e);
		}
		return list;
	}

	public final List<ComplianceRule> getComplianceRulesByRuleId(
			String identifier) {
		List<ComplianceRule> list = null;
		try {
			list = databaseHelper
					.getComplianceRuleDao()
					.queryBuilder()
					.where()
					.eq("RuleIdentifier",
							identifier).query();
		} catch (SQLException e) {
			AppLogger.error(TAG, e.getMessage(), e);
		}
		return list;
	}

	public final List<ComplianceRule> getComplianceRules(String identifier) {
		return getComplianceRulesByRuleId(identifier);
	}

	public final List<ComplianceRule> getComplianceRulesByCompliance(
			String identifier) {
		List<ComplianceRule> list = null;
		try {
			list = databaseHelper
					.getComplianceRuleDao()
					.queryBuilder()
					.where()
					.eq("Compliance",
							identifier).query();
		} catch (SQLException e) {
			AppLogger.error(TAG, e.getMessage(), e);
		}
		return list;
	}

	public final ComplianceRule insertComplianceRule(ComplianceRule rule) {
		try {
			databaseHelper.getComplianceRuleDao().create(rule);
		} catch (SQLException e) {
			AppLogger.error(TAG, e.getMessage(), e);
		}
		return rule;
	}

	public final ComplianceRule updateComplianceRule(ComplianceRule rule) {
		try {
			databaseHelper.getComplianceRuleDao().update(rule);
		} catch (SQLException e) {
			AppLogger.error(TAG, e.getMessage(), e);
		}
		return rule;
	}

	/**
	 * Same single-column update as updateComplianceStatus, on ComplianceRuleStatus of the rule's
	 * row.
	 */
	public final int updateComplianceRuleStatus(ComplianceRule rule, int status) {
		int count = 0;
		try {
			UpdateBuilder<ComplianceRule, Integer> updateBuilder = databaseHelper
					.getComplianceRuleDao().updateBuilder();
			if (null != updateBuilder) {
				updateBuilder.where().eq("id", rule.getId());
				updateBuilder.updateColumnValue(
						"ComplianceRuleStatus", status);
			}
			count = updateBuilder.update();
		} catch (SQLException e) {
			AppLogger.error(TAG, e.getMessage(), e);
		}
		return count;
	}

	public final void deleteComplianceRule(ComplianceRule rule) {
		try {
			databaseHelper.getComplianceRuleDao().delete(rule);
		} catch (SQLException e) {
			AppLogger.error(TAG, e.getMessage(), e);
		}
	}

	/**
	 * Loads the compliance's rules by compliance_Id and deletes them one at a time; each delete
	 * logs its own failure and the loop goes on. The compliance row itself is not deleted here.
	 */
	public final void deleteComplianceRules(DeviceCompliance compliance) {
		List<ComplianceRule> rules = getComplianceRulesForCompliance(compliance);
		if (null != rules && rules.size() > 0) {
			for (ComplianceRule rule : rules) {
				deleteComplianceRule(rule);
			}
		}
	}

	public final FindMyDevicePayload insertFindMyDevice(
			FindMyDevicePayload payload) {
		try {
			databaseHelper.getFindMyDevicePayloadDao().create(payload);
		} catch (SQLException e) {
			AppLogger.error(TAG, e.getMessage(), e);
		}
		return payload;
	}

	public final void deleteFindMyDevice(FindMyDevicePayload payload) {
		try {
			databaseHelper.getFindMyDevicePayloadDao().delete(payload);
		} catch (SQLException e) {
			AppLogger.error(TAG, e.getMessage(), e);
		}
	}

	public final List<FindMyDevicePayload> getFindMyDevicePayloads(int profileId) {
		List<FindMyDevicePayload> list = null;
		try {
			Where<FindMyDevicePayload, Integer> where = databaseHelper
					.getFindMyDevicePayloadDao().queryBuilder().where();
			where.eq("profile_id", profileId);
			list = where.query();
		} catch (SQLException e) {
			AppLogger.error(TAG, e.getMessage());
		}
		return list;
	}

	public final RemoteControlPayload insertRemoteControl(
			RemoteControlPayload payload) {
		try {
			databaseHelper.getRemoteControlPayloadDao().create(payload);
		} catch (SQLException e) {
			AppLogger.error(TAG, e.getMessage(), e);
		}
		return payload;
	}

	/**
	 * Empties the remote-control table with an unfiltered DeleteBuilder.
	 */
	public final void deleteRemoteControlRecords() {
		try {
			databaseHelper.getRemoteControlPayloadDao().deleteBuilder().delete();
		} catch (SQLException e) {
			AppLogger.error(TAG, e.getMessage(), e);
		}
	}

	/**
	 * First row of an unordered read, so with several rows the database decides which one is
	 * returned; null when the table is empty or on error.
	 */
	public final RemoteControlPayload getRemoteControlPayload() {
		try {
			List<RemoteControlPayload> list = databaseHelper
					.getRemoteControlPayloadDao().queryForAll();
			if (null != list && list.size() > 0) {
				return list.get(0);
			}
		} catch (SQLException e) {
			AppLogger.error(TAG, e.getMessage(), e);
		}
		return null;
	}

	public final List<VisitedDomains> getVisitedDomains() {
		List<VisitedDomains> list = null;
		try {
			list = databaseHelper.getVisitedDomainsDao().queryBuilder().query();
		} catch (SQLException e) {
			AppLogger.error(TAG, e.getMessage(), e);
		}
		return list;
	}

	/**
	 * Counts rows with the same SSID name and returns true when there is at least one. It also
	 * catches SQLCipher's SQLiteConstraintException, a runtime exception. The count is logged at
	 * error level in every case.
	 */
	public final boolean hasWifiInformation(WifiInformation wifiInformation) {
		long wifiCount = 0;
		try {
			Where<WifiInformation, Integer> where = databaseHelper
					.getWifiInformationDao().queryBuilder().where();
			where.eq("ssid_name", wifiInformation.getWifiSsidName());
			wifiCount = where.countOf();
		} catch (SQLException e) {
			AppLogger.error(TAG, e.getMessage(), e);
		} catch (SQLiteConstraintException e) {
			AppLogger.error(TAG, e.getMessage(), e);
		}
		AppLogger.error(TAG, "wifiinformation count:" + wifiCount);
		return wifiCount > 0;
	}

	public final void updateWifiInformation(WifiInformation wifiInformation) {
		try {
			databaseHelper.getWifiInformationDao().update(wifiInformation);
		} catch (SQLException e) {
			AppLogger.error(TAG, e.getMessage(), e);
		}
	}

	/**
	 * Most recent connected network: rows with is_connected true, ordered by wifi_connection_time
	 * descending, first row only; null when none matches.
	 */
	public final WifiInformation getLastConnectedWifi() {
		WifiInformation wifiInformation = null;
		try {
			wifiInformation = databaseHelper.getWifiInformationDao()
					.queryBuilder()
					.orderBy("wifi_connection_time", false)
					.where()
					.eq("is_connected", true)
					.queryForFirst();
		} catch (SQLException e) {
			AppLogger.error(TAG, e.getMessage(), e);
		}
		return wifiInformation;
	}

	/**
	 * Upsert keyed on sim_icc: when a row with this ICC exists, each listed column is overwritten
	 * on that row, matched by its id; otherwise the SimInfo is inserted as a new row. The ICC
	 * column is written too, with the value it was matched on.
	 */
	public final void saveSimInfo(SimInfo simInfo) {
		try {
			Dao<SimInfo, Integer> simInfoDao = databaseHelper
					.getSimInfoDao();
			Where<SimInfo, Integer> where = simInfoDao.queryBuilder().where();
			where.eq("sim_icc", simInfo.getSimIcc());
			SimInfo existingSimInfo = where.queryForFirst();
			if (null != existingSimInfo) {
				UpdateBuilder<SimInfo, Integer> updateBuilder = databaseHelper
						.getSimInfoDao().updateBuilder();
				updateBuilder
						.updateColumnValue(
								"sim_is_corporate",
								simInfo.isCorporateSim());
				updateBuilder.updateColumnValue(
						"sim_icc", simInfo.getSimIcc());
				updateBuilder.updateColumnValue(
						"sim_mcc", simInfo.getSimMCC());
				updateBuilder.updateColumnValue(
						"sim_mnc", simInfo.getSimMNC());
				updateBuilder.updateColumnValue(
						"sim_phone_number",
						simInfo.getPhoneNumber());
				updateBuilder
						.updateColumnValue(
								"sim_network_provider",
								simInfo.getNetworkProvider());
				updateBuilder.updateColumnValue(
						"sim_slot_index",
						simInfo.getSimIndex());
				updateBuilder
						.updateColumnValue(
								"sim_subscriber_id",
								simInfo.getSubscriberId());
				updateBuilder.where()
						.eq("id",
								existingSimInfo.getId());

				updateBuilder.update();
			} else {
				simInfoDao.create(simInfo);
			}
		} catch (SQLException e) {
			AppLogger.error(TAG, e.getMessage(), e);
		}
	}

	/**
	 * Starts from an empty list, so a failed query returns an empty list rather than null, unlike
	 * most readers here; getCorporateSimInfo and getAllStorageInfo do the same.
	 */
	public final List<SimInfo> getAllSimInfo() {
		List<SimInfo> list = new ArrayList<SimInfo>();
		try {
			list = databaseHelper.getSimInfoDao().queryForAll();
		} catch (SQLException e) {
			AppLogger.error(TAG, e.getMessage(), e);
		}

		return list;
	}

	public final List<SimInfo> getCorporateSimInfo() {
		List<SimInfo> list = new ArrayList<SimInfo>();
		try {
			Where<SimInfo, Integer> where = databaseHelper.getSimInfoDao()
					.queryBuilder().where();
			where.eq("sim_is_corporate", true);
			list = where.query();
		} catch (SQLException e) {
			AppLogger.error(TAG, e.getMessage(), e);
		}

		return list;
	}

	/**
	 * Also catches SQLCipher's runtime SQLiteConstraintException, so a constraint failure on
	 * create is logged rather than thrown to the caller.
	 */
	public final void insertAnalyticsConfiguration(
			AnalyticsConfiguration analyticsConfiguration) {
		try {
			databaseHelper.getAnalyticsConfigurationDao().create(
					analyticsConfiguration);
		} catch (SQLException e) {
			AppLogger.error(TAG, e.getMessage(), e);
		} catch (SQLiteConstraintException e) {
			AppLogger.error(TAG, e.getMessage(), e);
		}
	}

	/**
	 * First configuration row whose analytics_configuration equals the name, or null when none
	 * exists or the query fails.
	 */
	public final AnalyticsConfiguration getAnalyticsConfiguration(
			String configurationName) {
		AnalyticsConfiguration analyticsConfiguration = null;
		try {
			Where<AnalyticsConfiguration, Integer> where = databaseHelper
					.getAnalyticsConfigurationDao().queryBuilder().where();
			where.eq(
					"analytics_configuration",
					configurationName);
			analyticsConfiguration = where.queryForFirst();
		} catch (SQLException e) {
			AppLogger.error(TAG, e.getMessage(), e);
		} catch (SQLiteConstraintException e) {
			AppLogger.error(TAG, e.getMessage(), e);
		}

		return analyticsConfiguration;
	}

	/**
	 * Writes the app's mapped columns by its id and returns the row count; on failure the stack
	 * trace goes to printStackTrace rather than AppLogger, and 0 is returned.
	 */
	public final int updateAfwSystemApp(AFWSystemApp systemApp) {
		int count = 0;
		try {
			count = databaseHelper.getAfwSystemAppDao().update(systemApp);
		} catch (SQLException e) {

			e.printStackTrace();
		}
		return count;
	}

	public final void insertAfwSystemApp(AFWSystemApp systemApp) {
		try {
			databaseHelper.getAfwSystemAppDao().create(systemApp);
		} catch (SQLException e) {
			AppLogger.error(TAG, e.getMessage(), e);
		}
	}

	public final int deleteAfwSystemApps(String columnName, String columnValue) {
		int count = 0;
		try {
			DeleteBuilder<AFWSystemApp, Integer> deleteBuilder = databaseHelper
					.getAfwSystemAppDao().deleteBuilder();
			deleteBuilder.where().eq(columnName, columnValue);
			count = databaseHelper.getAfwSystemAppDao().delete(
					deleteBuilder.prepare());
		} catch (SQLException e) {
			AppLogger.error(TAG, e.getMessage(), e);
		}
		return count;
	}

	public final List<AFWSystemApp> getAfwSystemAppsForProfile(
			ProfilePayloadHeader header) {
		List<AFWSystemApp> list = null;

		try {
			list = databaseHelper
					.getAfwSystemAppDao()
					.queryBuilder()
					.where()
					.eq("profile_id",
							header.getId()).query();

		} catch (SQLException e) {
			AppLogger.error(TAG,
					"Sql Error while getting the Restricted app list", e);

		}

		return list;
	}

	public final List<TrustCertificate> getAllTrustCertificates() {
		List<TrustCertificate> list = null;
		try {
			list = databaseHelper.getTrustCertificateDao().queryForAll();
		} catch (SQLException e) {
			AppLogger.error(TAG, e.getMessage(), e);
		}
		return list;
	}

	/**
	 * Removes all permission rows for the package and logs how many were removed.
	 */
	public final void deleteAfwAppPermissions(String pkg) {
		try {
			DeleteBuilder<AFWAppPermission, Integer> deleteBuilder = databaseHelper
					.getAfwAppPermissionDao().deleteBuilder();
			deleteBuilder.where().eq("PackageName", pkg);
			int delete = databaseHelper.getAfwAppPermissionDao().delete(
					deleteBuilder.prepare());
			AppLogger.debug(TAG, "Deleted count of app permissions for app "
					+ pkg + " is " + delete);
		} catch (SQLException e) {
			AppLogger.error(TAG,
					"Exception while inserting in afw app permissions table: "
							+ e.getMessage(), e);
		}
	}

	/**
	 * Inserts one row per permission in list order. The first failure ends the loop, and rows
	 * created before it stay, since no transaction wraps the loop.
	 */
	public final void insertAfwAppPermissions(List<AFWAppPermission> apppermissions) {
		try {
			for (AFWAppPermission afwAppPermission : apppermissions) {
				databaseHelper.getAfwAppPermissionDao()
						.create(afwAppPermission);
			}
		} catch (SQLException e) {
			AppLogger.error(TAG,
					"Exception while inserting in afw app permissions table: "
							+ e.getMessage(), e);
		}
	}

	/**
	 * Permission rows for the package; on failure the stack trace is printed and null is returned.
	 */
	public final List<AFWAppPermission> getAfwAppPermissions(String pkg) {
		List<AFWAppPermission> list = null;
		try {
			list = databaseHelper.getAfwAppPermissionDao().queryBuilder()
					.where().eq("PackageName", pkg).query();
		} catch (SQLException e) {

			e.printStackTrace();
		}

		return list;
	}

	public final void insertStorageInfo(StorageInfo storageInfo) {
		try {
			databaseHelper.getStorageInfoDao().create(storageInfo);
		} catch (SQLException e) {
			AppLogger.error(TAG, e.getMessage(), e);
		} catch (SQLiteConstraintException e) {
			AppLogger.error(TAG, e.getMessage(), e);
		}
	}

	public final List<StorageInfo> getAllStorageInfo() {
		List<StorageInfo> list = new ArrayList<StorageInfo>();
		try {
			list = databaseHelper.getStorageInfoDao().queryForAll();
		} catch (SQLException e) {
			AppLogger.error(TAG, e.getMessage(), e);
		}

		return list;
	}

	/**
	 * Updates date_time and value on the row whose analytics_configuration matches the name. If no
	 * row matches, nothing is written and no insert follows, so the row has to exist through
	 * insertAnalyticsConfiguration first.
	 */
	public final void updateAnalyticsConfiguration(
			AnalyticsConfiguration analyticsConfiguration) {
		try {
			UpdateBuilder<AnalyticsConfiguration, Integer> updateBuilder = databaseHelper
					.getAnalyticsConfigurationDao().updateBuilder();
			updateBuilder.updateColumnValue(
					"date_time",
					analyticsConfiguration.getDatetime());
			updateBuilder.updateColumnValue(
					"value",
					analyticsConfiguration.getValue());
			updateBuilder
					.where()
					.eq("analytics_configuration",
							analyticsConfiguration.getConfigurationName());
			updateBuilder.update();
		} catch (SQLException e) {
			AppLogger.error(TAG, e.getMessage(), e);
		} catch (SQLiteConstraintException e) {
			AppLogger.error(TAG, e.getMessage(), e);
		}
	}
}

/*
 * Opens the SQLCipher database file "_downloads.db" at schema version 1. onCreate builds the
 * downloads table inside a transaction, and the static toContentValues flattens a DownloadInfo
 * into values keyed by that table's column names, so the two must stay in step. Booleans are
 * written as 1 or 0, the state as its enum ordinal and the connection parameters as Gson JSON
 * text.
 */
package com.fennovo.android.madp.downloads.provider;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.provider.BaseColumns;
import android.util.Log;

import com.google.gson.Gson;
import com.fennovo.android.madp.downloads.info.DownloadInfo;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteException;
import net.sqlcipher.database.SQLiteOpenHelper;

/**
 * {@code DownloadsDatabaseHelper} controls and manages the schema of the
 * {@code downloads} table and creates the table. The helper has two
 * constituents:
 * 
 * 1. use of {@link ContentValues} to act as binding between
 *    {@link DownloadInfo} and the table columns.
 * 
 * 2. a table creation SQL that {@code SQLiteDatabase} can execute to create the
 *    table of downloads.
 */
@SuppressLint("SQLiteString")
public final class DownloadsDatabaseHelper extends SQLiteOpenHelper {

	/*
	 * Schema version of the downloads database.
	 */
	private static final int DATABASE_VERSION = 1;

	/**
	 * Callers cannot choose the file name; the private constructor receives the fixed one.
	 */
	public DownloadsDatabaseHelper(final Context context) {
		this(context, "_downloads.db");
	}

	private DownloadsDatabaseHelper(final Context context, final String databaseName) {
		// A null cursor factory selects the default; the version passed here decides whether
		// onCreate or onUpgrade runs when the database is opened.
		super(context, databaseName, null, DATABASE_VERSION);
	}

	public static ContentValues toContentValues(DownloadInfo info) {
		ContentValues values = new ContentValues();

		values.put(BaseColumns._ID, info.id);
		values.put("URL", info.url);
		values.put("FILE_PATH", info.filePath);
		// Stored as an ordinal, so reordering the DownloadState constants would change the meaning
		// of existing rows and of the fragment's query.
		values.put("STATE", info.state.ordinal());
		values.put("SCHEDULED_TIME", info.scheduledTime);
		values.put("WIFI_ONLY", info.wifiOnly ? 1 : 0);
		values.put("DISALLOW_ON_ROAMING", info.disallowOnRoaming ? 1 : 0);
		values.put("TOTAL_BYTES", info.totalBytes);
		values.put("COMPLETED_BYTES", info.completedBytes);
		values.put("DISPLAY_NAME", info.getDisplayName());
		values.put("RESOURCE_ICON", info.resourceIcon);
		values.put("ENCRYPT_WHILE_DOWNLOADING", info.encryptWhileDownloading ? 1 : 0);
		values.put("RETRY_COUNT", info.retryCount);
		values.put("ENCRYPTION_KEY", info.encryptionKey);
		values.put("INITIALIZATION_VECTOR", info.initializationVector);
		values.put("ERROR_MESSAGE", info.errorMessage);
		values.put("SHOW_IN_SETTINGS", info.showInSettings ? 1 : 0);
		values.put("SOURCE_TAG", info.sourceTag);
		values.put("CONNECTION_TYPE", info.connectionType);
		// Serialized as JSON text, so whoever reads the column must parse it back with Gson.
		values.put("CONNECTION_PARAMS", new Gson().toJson(info.connectionParams));
		values.put("NEEDS_POST_PROCESSING", info.needsPostProcessing ? 1 : 0);
		values.put("SUPPORTS_RESUME", info.supportsResume);
		values.put("NEXT_RETRY_TIME", info.nextRetryTime);
		// When the tag is null the key is left out: an update leaves the stored value unchanged,
		// and an insert leaves the column NULL.
		if (info.postProcessorTag != null) {
			values.put("POST_PROCESSOR_TAG", info.postProcessorTag);
		}

		return values;
	}

	@Override
	public final void onCreate(final SQLiteDatabase database) {
		// On an SQLiteException the error is only logged; the transaction ends without being
		// marked successful, so no table is committed and nothing is thrown.
		try {
			database.beginTransaction();
			database.execSQL("CREATE TABLE IF NOT EXISTS downloads ( _id INTEGER PRIMARY KEY AUTOINCREMENT, URL TEXT NOT NULL, "
					+ "FILE_PATH TEXT NOT NULL, STATE INTEGER NOT NULL, SCHEDULED_TIME INTEGER NOT NULL, WIFI_ONLY INTEGER NOT NULL, "
					+ "DISALLOW_ON_ROAMING INTEGER NOT NULL, TOTAL_BYTES INTEGER NOT NULL, COMPLETED_BYTES INTEGER, "
					+ "DISPLAY_NAME TEXT, RESOURCE_ICON INTEGER, ENCRYPT_WHILE_DOWNLOADING INTEGER NOT NULL, "
					+ "RETRY_COUNT INTEGER NOT NULL, ENCRYPTION_KEY TEXT, ERROR_MESSAGE TEXT, SHOW_IN_SETTINGS INTEGER NOT NULL, "
					+ "SOURCE_TAG TEXT, CONNECTION_TYPE INTEGER NOT NULL, CONNECTION_PARAMS TEXT, "
					+ "NEEDS_POST_PROCESSING INTEGER NOT NULL, SUPPORTS_RESUME INTEGER NOT NULL, NEXT_RETRY_TIME INTEGER NOT NULL, "
					+ "POST_PROCESSOR_TAG TEXT, INITIALIZATION_VECTOR TEXT )");
			database.setTransactionSuccessful();
		} catch (final SQLiteException e) {
			Log.e("DownloadsDBHelper", "Database table creation error", e);
		} finally {
			database.endTransaction();
		}
	}
	
	/**
	 * No migration exists, so raising DATABASE_VERSION would leave the existing table as it is.
	 */
	@Override
	public final void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
		
	}

	
}

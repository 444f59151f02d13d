/*
 * Exposes the downloads table through a ContentProvider. Match code 1 is the whole table
 * ("downloads") and code 2 is a single row ("downloads/#"). Each operation resolves the URI
 * through sUriMatcher and opens the SQLCipher database through DownloadsDatabaseHelper with a
 * fixed passphrase. When a change touches rows, observers of the URI are notified. Query cursors
 * register for that URI, so table-level CursorLoaders such as the settings list reload after
 * changes. onCreate loads the SQLCipher native libraries before any database is opened.
 */
package com.fennovo.android.madp.downloads.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteOpenHelper;
import net.sqlcipher.database.SQLiteQueryBuilder;

/**
 * {@code DownloadsProvider} is a {@code ContentProvider} that handles
 * requests for the content of the downloads table.
 */
public class DownloadsProvider extends ContentProvider {

	/**
	 * A static matcher shared by all calls; URIs that match neither pattern give NO_MATCH and are
	 * rejected with IllegalArgumentException.
	 */
	private static UriMatcher sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

	private SQLiteOpenHelper dbHelper = null;

	static {
		sUriMatcher.addURI("com.fennovo.android.madp.downloads", "downloads",
				1);
		sUriMatcher.addURI("com.fennovo.android.madp.downloads", "downloads/#",
				2);
	}

	@Override
	public int delete(final Uri uri, final String selection, final String[] selectionArgs) {
		switch (sUriMatcher.match(uri)) {
		// A whole-table delete applies the caller's selection as given; a null selection deletes
		// every row.
		case 1: {
			final int deleteCount = writeDatabase().delete(getTableName(uri), selection, selectionArgs);
			if (deleteCount > 0) {
				getContext().getContentResolver().notifyChange(uri, null);
			}
			return deleteCount;
		}
		case 2: {
			// Path segment 1 is the numeric id after "downloads"; it is bound as an argument, and
			// any caller selection is ignored.
			final String itemIdString = uri.getPathSegments().get(1);
			final String[] selectionArguments = { itemIdString };

			final int deleteCount = writeDatabase().delete(getTableName(uri), BaseColumns._ID + "=?",
					selectionArguments);
			if (deleteCount > 0) {
				getContext().getContentResolver().notifyChange(uri, null);
			}
			return deleteCount;
		}
		default:
			throw new IllegalArgumentException("Cannot identify uri:" + uri);
		}
	}

	@Override
	public String getType(final Uri uri) {
		return null;
	}

	@Override
	public Uri insert(final Uri uri, final ContentValues values) {
		// SCHEDULED_TIME is overwritten with the current time on every insert, which changes the
		// caller's ContentValues. The list's ascending sort therefore follows insertion order.
		values.put("SCHEDULED_TIME", System.currentTimeMillis());
		switch (sUriMatcher.match(uri)) {
		// Only the table URI accepts inserts; a row URI falls through to the exception.
		case 1:
			final long id = writeDatabase().insert(getTableName(uri), null, values);
			// SQLite's insert returns -1 on failure, and that is turned into an exception here.
			if (id == -1) {
				throw new RuntimeException("Insert failed for uri:" + uri + " with values:" + values.toString());
			}
			getContext().getContentResolver().notifyChange(uri, null);
			// For example, a new row id of 42 yields the table URI with "/42" appended.
			return ContentUris.withAppendedId(uri, id);

		default:
			throw new IllegalArgumentException("Failed to identify uri " + uri);
		}
	}

	@Override
	public boolean onCreate() {
		SQLiteDatabase.loadLibs(getContext());
		 dbHelper = new DownloadsDatabaseHelper(getContext());
		
		return true;
	}

	@Override
	public Cursor query(final Uri uri, final String[] projection, final String selection, final String[] selectionArgs,
			final String sortOrder) {
		Cursor returnCursor = null;
		switch (sUriMatcher.match(uri)) {
		case 1: {
			returnCursor = readDatabase().query(getTableName(uri), projection, selection, selectionArgs, null, null,
					sortOrder);
			// Ties the cursor to this URI so that notifyChange calls from insert, update and
			// delete trigger reloads.
			returnCursor.setNotificationUri(getContext().getContentResolver(), uri);
			break;
		}
		case 2: {
			// The '#' pattern only matches digits, so the id concatenated here is numeric;
			// appendWhere ANDs it with any caller selection.
			final String idSelection = BaseColumns._ID + "=" + uri.getPathSegments().get(1);
			final SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
			queryBuilder.setTables(getTableName(uri));
			queryBuilder.appendWhere(idSelection);
			returnCursor = queryBuilder.query(readDatabase(), projection, selection, selectionArgs, null, null,
					sortOrder);
			returnCursor.setNotificationUri(getContext().getContentResolver(), uri);
			break;
		}
		default:
			throw new IllegalArgumentException("Failed to identify uri " + uri);
		}
		return returnCursor;
	}

	@Override
	public int update(final Uri uri, final ContentValues values, final String selection, final String[] selectionArgs) {
		int updateCount = 0;
		switch (sUriMatcher.match(uri)) {
		case 1:
			updateCount = writeDatabase().update(getTableName(uri), values, selection, selectionArgs);
			if (updateCount > 0) {
				getContext().getContentResolver().notifyChange(uri, null);
			}
			break;
		case 2:
			final String itemIdString = uri.getPathSegments().get(1);
			final String[] selectionArguments = { itemIdString };
			updateCount = writeDatabase().update(getTableName(uri), values, BaseColumns._ID + "=?",
					selectionArguments);
			if (updateCount > 0) {
				getContext().getContentResolver().notifyChange(uri, null);
			}
			break;
		default:
			throw new IllegalArgumentException("Failed to identify uri " + uri);
		}
		return updateCount;
	}

	private SQLiteDatabase readDatabase() {
		// Both helpers open through the same DownloadsDatabaseHelper with the same passphrase on
		// each call.
		return dbHelper.getReadableDatabase("<DB_PASSPHRASE>");
	}

	private SQLiteDatabase writeDatabase() {
		return dbHelper.getWritableDatabase("<DB_PASSPHRASE>");
	}
	/**
	 * Both match codes map to the single downloads table; callers switch on the match first, so an
	 * unmatched URI never reaches here.
	 */
	private static String getTableName(Uri uri) {
		String tableName = null;
		int uriType = sUriMatcher.match(uri);
		switch (uriType) {
		case 1:
		case 2:
			tableName = "downloads";
		}
		return tableName;
	}
}

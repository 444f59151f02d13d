/*
 * Serves two kinds of data under one authority. One kind is single-row values read from the agent
 * preferences: listen port, memuid and incoming server address. The other is rows of the
 * ManagedApplication and bookmarks tables in the database opened through FennoVoDbHelper with its
 * cipher password. Every call first resolves the uri through the shared static UriMatcher, whose
 * code picks both the branch and, through getTableName, the table. Writes notify observers of the
 * request uri, and table-backed query cursors register that same uri, so readers learn of later
 * inserts, updates and deletes. Preference-backed uris can only be queried: delete and insert on
 * them throw, and update returns 0.
 */
package com.fennovo.android.agent.providers;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.util.Log;

import com.fennovo.android.agent.MainApplication;
import com.fennovo.android.agent.database.FennoVoDbHelper;
import com.fennovo.android.agent.preferences.AgentPreferences;
import com.fennovo.android.madp.logging.AppLogger;

import net.sqlcipher.database.SQLiteDatabase;

public class OneMContentProvider extends ContentProvider {

    private static final String TAG = OneMContentProvider.class.getSimpleName();

    /**
     * Match codes returned by sURIMatcher; the query, insert, update and delete switches branch on
     * these values, so each path registered in the static block needs its own code.
     */
    public static final int LISTEN_PORT = 0;
    public static final int MEMUID = 1;
    public static final int INCOMING_SERVER_ADDRESS = 2;
    public static final int MANAGED_APPLICATIONS = 3;
    public static final int BOOKMARK=4;

    /**
     * Authority shared by every registered path; a uri with any other authority matches nothing.
     */
    public static final String AUTHORITY = "com.fennovo.android.provider";

    /**
     * Only the base path is registered, with no id pattern, so a uri with an id appended, such as
     * the one insert returns (.../managedApplications/5), does not match; single rows are picked
     * through the selection arguments instead.
     */
    public static final Uri MANAGED_APPLICATION_URI = Uri
            .parse("content://" + AUTHORITY + "/managedApplications");

    public static final Uri BOOKMARKS_URI = Uri
            .parse("content://" + AUTHORITY + "/bookmarks");


    /**
     * Built once in the static block and shared by all instances; match returns NO_MATCH (-1) for
     * an unregistered path, which sends delete, insert and query to their exception branches and
     * update to its return of 0.
     */
    private static final UriMatcher sURIMatcher = new UriMatcher(
            UriMatcher.NO_MATCH);

        static {
        sURIMatcher.addURI(AUTHORITY, "proxyport", LISTEN_PORT);
        sURIMatcher.addURI(AUTHORITY, "memuid", MEMUID);
        sURIMatcher.addURI(AUTHORITY, "incomingServerAddress", INCOMING_SERVER_ADDRESS);
        sURIMatcher.addURI(AUTHORITY, "managedApplications",MANAGED_APPLICATIONS);
        sURIMatcher.addURI(AUTHORITY, "bookmarks", BOOKMARK);
    }

    // Maps a matched uri to its database table, or "" when it has none
    private static String getTableName(Uri uri) {
        // Only the two table-backed codes get a name, and the callers use this method only on
        // those branches, so the empty default never reaches the database here.
        String tableName = "";
        int match = sURIMatcher.match(uri);
        switch (match) {
            case MANAGED_APPLICATIONS:
                tableName = "ManagedApplication";
                break;
            case BOOKMARK:
                tableName = "bookmarks";
                break;

        }
        return tableName;
    }


    @Override
    public int delete(Uri uri, String where, String[] selectionArgs) {
        int rowAffected = 0;
        // Both branches open the writable database with the cipher password, delete with the
        // caller's where clause and arguments, notify observers of the uri and return the deleted
        // row count; a null where clause deletes every row of the table.
        switch (sURIMatcher.match(uri)) {
            case MANAGED_APPLICATIONS:
                SQLiteDatabase database = FennoVoDbHelper.getInstance(
                        getContext()).getWritableDatabase(
                        FennoVoDbHelper.PWD_SQL_CIPHER);
                rowAffected = database.delete("ManagedApplication", where,
                        selectionArgs);
                getContext().getContentResolver().notifyChange(uri, null);
                return rowAffected;
            case BOOKMARK:
                SQLiteDatabase dbHelper = FennoVoDbHelper.getInstance(
                        getContext()).getWritableDatabase(
                        FennoVoDbHelper.PWD_SQL_CIPHER);
                rowAffected = dbHelper.delete("bookmarks", where,
                        selectionArgs);
                getContext().getContentResolver().notifyChange(uri, null);
                return rowAffected;

        }

        // Reached by preference uris and unmatched uris alike, since neither has a delete branch.
        throw new UnsupportedOperationException();
    }

    @Override
    public String getType(Uri uri) {
        // No MIME type is given for any uri; every caller that asks gets this exception.
        throw new UnsupportedOperationException();
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // On success the result is the request uri with the new row id appended, e.g. id 7 on
        // .../bookmarks gives .../bookmarks/7.
        Uri resultKey = null;
        long id = 0;
        switch (sURIMatcher.match(uri)) {
            case MANAGED_APPLICATIONS:
                id = FennoVoDbHelper.getInstance(getContext())
                        .getWritableDatabase(FennoVoDbHelper.PWD_SQL_CIPHER)
                        .insert(getTableName(uri), null, values);
                // insert reports failure as -1 rather than throwing, so this check turns it into
                // an exception before any observer is notified or a result uri is built.
                if (id == -1) {
                    throw new RuntimeException("Insert failed for uri:" + uri
                            + " with values:" + values.toString());
                }
                getContext().getContentResolver().notifyChange(uri, null);
                resultKey = ContentUris.withAppendedId(uri, id);
                break;
            case BOOKMARK:
                id = FennoVoDbHelper.getInstance(getContext())
                        .getWritableDatabase(FennoVoDbHelper.PWD_SQL_CIPHER).
                                insert(getTableName(uri),null,values);
                if (id == -1) {
                    throw new RuntimeException("Insert failed for uri:" + uri
                            + " with values:" + values.toString());
                }
                getContext().getContentResolver().notifyChange(uri, null);
                resultKey = ContentUris.withAppendedId(uri, id);
                break;
            default:
                throw new IllegalArgumentException("Failed to identify uri "+uri);
        }

        return resultKey;

    }

    @Override
    public boolean onCreate() {
        // Nothing is opened here; the database is fetched on each call.
        return true;
    }

    @Override
    public Cursor query(final Uri uri, final String[] projection,
            String selection, final String[] selectionArgs, String sortOrder) {

        Cursor c = null;
        // match stays -1 unless matching succeeds. The exception thrown below for a negative match
        // is caught at once, logged and turned back into -1, which the switch default then throws
        // again as a new IllegalArgumentException.
        int match = -1;
              try {
            match = sURIMatcher.match(uri);

            if (match < 0) {
                throw new IllegalArgumentException("Unknown uri: " + uri);
            }
            Log.v(TAG, "query: uri=" + uri + ", match is "
                    + match);
        } catch (IllegalArgumentException e) {
            String uriStrng = uri.toString();
            Log.e(TAG, "Exception occured while getting match for uri: "
                    + uriStrng);
            match = -1;
        }

        // Read from the application instance rather than getContext(), and built on every query,
        // table queries included.
        AgentPreferences settings = new AgentPreferences(MainApplication
                .getInstance());

        switch (match) {
        case MEMUID:
            String memuid = settings.getMemUid();
            AppLogger.info(TAG, "memUID queried, returning value: "
                    + memuid);
            // Each preference-backed branch returns a one-row MatrixCursor with a single fixed
            // column, e.g. a stored port of 8080 queried through .../proxyport yields one row with
            // listenPort = 8080. Projection, selection and sort order are ignored for these
            // branches.
            c = new MatrixCursor(new String[] { "memUID" });
            ((MatrixCursor) c).addRow(new String[] { memuid });
            break;
        case LISTEN_PORT:
            int listenPort = settings.getListenPort();
            AppLogger.info(TAG, "listenPort queried, returning value: "
                    + listenPort);
            c = new MatrixCursor(new String[] { "listenPort" });
            ((MatrixCursor) c).addRow(new Integer[] { listenPort });

            break;
            case MANAGED_APPLICATIONS:
            // The caller's projection, selection and sort order go straight to SQLite with no
            // grouping, and the uri is registered so the cursor hears the notifyChange calls made
            // by insert, update and delete.
            SQLiteDatabase dbHelper = FennoVoDbHelper.getInstance(
                    getContext()).getReadableDatabase(
                    FennoVoDbHelper.PWD_SQL_CIPHER);
            c= dbHelper.query(getTableName(uri), projection, selection,
                  selectionArgs, null, null, sortOrder);
            c.setNotificationUri(getContext().getContentResolver(), uri);
                break;
            case BOOKMARK:
                SQLiteDatabase dbHelp = FennoVoDbHelper.getInstance(
                        getContext()).getReadableDatabase(FennoVoDbHelper.PWD_SQL_CIPHER);
                c = dbHelp.query(getTableName(uri),projection,selection,selectionArgs,
                        null,null,sortOrder);
                c.setNotificationUri(getContext().getContentResolver(),uri);
                break;

        case INCOMING_SERVER_ADDRESS:
            String incomingServerAddress = settings
                    .getIncomingServerAddress();
            AppLogger.info(TAG,
                    "IncominServerAddress queried, returning value: "
                            + incomingServerAddress);
            c = new MatrixCursor(new String[] { "incomingServerAddress" });
            ((MatrixCursor) c)
                    .addRow(new String[] { incomingServerAddress });

            break;

        default:
            // Reached on NO_MATCH, including the -1 set in the catch above.
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        return c;

    }

    @Override
    public int update(Uri uri, ContentValues values, String extraWhere,
            String[] whereArgs) {

        SQLiteDatabase dbHelper;
            // Only the two table-backed uris are updated, and observers are notified only when at
            // least one row changed. A count of zero or less is logged and falls through to return
            // 0, and unmatched or preference uris also return 0 rather than throwing.
            switch (sURIMatcher.match(uri)) {
                case MANAGED_APPLICATIONS:
                    dbHelper = FennoVoDbHelper.getInstance(getContext()).getWritableDatabase(FennoVoDbHelper.PWD_SQL_CIPHER);
                    int i = dbHelper.update("ManagedApplication", values, extraWhere, whereArgs);
                    if (i <= 0) {
                        AppLogger.error(TAG, "Managed app db update failed");
                    } else {
                        getContext().getContentResolver().notifyChange(uri, null);
                        return i;
                    }
                    break;
                case BOOKMARK:
                    dbHelper = FennoVoDbHelper.getInstance(getContext()).getWritableDatabase(FennoVoDbHelper.PWD_SQL_CIPHER);
                    int j = dbHelper.update("bookmarks", values, extraWhere, whereArgs);
                    if (j <= 0) {
                        AppLogger.error(TAG, "Managed app db update failed");
                    } else {
                        getContext().getContentResolver().notifyChange(uri, null);
                        return j;
                    }
                    break;
            }
        return 0;

    }


}

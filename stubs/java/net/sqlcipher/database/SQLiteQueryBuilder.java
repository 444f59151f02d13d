// Stand-in for SQLCipher's SQLiteQueryBuilder: Android's query builder, querying the database the SQLCipher
// stand-in hands on to.
package net.sqlcipher.database;

import android.database.Cursor;

public class SQLiteQueryBuilder extends android.database.sqlite.SQLiteQueryBuilder {
    public Cursor query(SQLiteDatabase db, String[] projection, String selection, String[] selectionArgs,
            String groupBy, String having, String sortOrder) {
        return query(db.database, projection, selection, selectionArgs, groupBy, having, sortOrder);
    }
}

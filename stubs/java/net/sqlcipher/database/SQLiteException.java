// Stand-in for SQLCipher's SQLiteException. The stand-in database is Android's own SQLite, which throws
// Android's exceptions; this type is Android's SQLiteException too.
package net.sqlcipher.database;

public class SQLiteException extends android.database.sqlite.SQLiteException {
    public SQLiteException(String message) {
        super(message);
    }
}

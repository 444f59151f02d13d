package net.sqlcipher.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.fennovo.android.madp.downloads.info.DownloadInfo;
import com.fennovo.android.madp.downloads.provider.DownloadsDatabaseHelper;
import com.fennovo.android.madp.downloads.provider.DownloadsProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The downloads provider's SQLCipher database stores rows and reads them back. */
@RunWith(RobolectricTestRunner.class)
public class SQLCipherDatabaseTest {

    @Test
    public void downloadsDatabaseStoresAndReadsRows() {
        Robolectric.setupContentProvider(DownloadsProvider.class, "com.fennovo.android.madp.downloads");
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        Uri table = Uri.parse("content://com.fennovo.android.madp.downloads/downloads");
        ContentValues values = DownloadsDatabaseHelper.toContentValues(new DownloadInfo("http://localhost/app.apk",
                "/sdcard/app.apk", "App", true, "tag", 1, new String[0], false, null));
        values.remove("_id");

        Uri row = resolver.insert(table, values);
        ContentValues change = new ContentValues();
        change.put("DISPLAY_NAME", "App 2");
        assertEquals(1, resolver.update(row, change, null, null));

        Cursor cursor = resolver.query(row, null, null, null, null);
        assertTrue(cursor.moveToFirst());
        assertEquals("http://localhost/app.apk", cursor.getString(cursor.getColumnIndex("URL")));
        assertEquals("App 2", cursor.getString(cursor.getColumnIndex("DISPLAY_NAME")));
        cursor.close();
    }
}

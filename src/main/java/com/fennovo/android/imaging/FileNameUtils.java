/*
 * Finds a file name for a URI. For content URIs it reads the _display_name column of the
 * resolver's first row. If that yields no name, or the URI has another scheme, it takes the text
 * after the last path separator.
 */
package com.fennovo.android.imaging;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.io.File;

public final class FileNameUtils {
    private static final int DEFAULT_BUFFER_SIZE = 4096;
    private static final int EOF = -1;

    static String getFileName(Context context, Uri uri) {
        String result = null;
        if (uri.getScheme().equals("content")) {
            Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        // If the column is absent, getColumnIndex gives -1 and getString throws;
                        // the catch logs it, and result stays null, so the path fallback runs.
                        result = cursor.getString(cursor.getColumnIndex("_display_name"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }
        }
        // Fall back to the last path segment of the URI
        if (result == null) {
            result = uri.getPath();
            // For example, the path /storage/pics/photo.jpg gives photo.jpg; a path with no
            // separator is returned whole.
            int cut = result.lastIndexOf(File.separator);
            if (cut != -1) {
                result = result.substring(cut + 1);
            }
        }
        return result;
    }
}

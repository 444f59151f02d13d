/*
 * Builds a home-screen shortcut for a bookmark and sends it to the launcher as a broadcast.
 * installShortcut wraps the bookmark URL and its host in an intent that opens BookmarkActivity. It
 * then looks for a PNG icon named from the bookmark's id and label under the 1mobilityApps folder.
 * When that icon exists, it calls updateIconSize to scale the icon to the screen density before
 * sending the install broadcast. The iconSize field is the state the two methods share, and it
 * holds a real size only after updateIconSize has run.
 */
package com.fennovo.android.agent.handler;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.fennovo.android.agent.BookmarkActivity;
import com.fennovo.android.agent.MainApplication;
import com.fennovo.android.agent.model.BookMarksPayload;
import com.fennovo.android.madp.logging.AppLogger;

import java.io.File;
import java.text.MessageFormat;

import org.apache.commons.lang3.StringUtils;

public class BookmarksHandler {

    private static final String TAG                     = "BookmarksHandler";
    /**
     * Computed once, when the class loads, as the parent of the app's files directory plus
     * /1mobilityApps. MainApplication must therefore already have an instance at that point.
     */
    private static final String EXTERNAL_STORAGE_LOCATION = MainApplication.getInstance().getFilesDir().getParentFile().getAbsolutePath() + "/1mobilityApps";

    public Context              context;
    /**
     * Pixel edge of the square shortcut icon; it stays 0 until updateIconSize sets it.
     */
    public int                  iconSize;

    public BookmarksHandler(Context context) {
        this.context = context;
    }

    public final void installShortcut(BookMarksPayload bookmark) {

        AppLogger.debug(TAG, "Reconfiguring Bookmarks for " + bookmark.getUrl());
        Intent shortcutIntent = new Intent(context.getApplicationContext(), BookmarkActivity.class);
        shortcutIntent.putExtra("URL", bookmark.getUrl());
        shortcutIntent.putExtra("HOSTNAME", Uri.parse(bookmark.getUrl()).getHost());
        shortcutIntent.setAction(Intent.ACTION_MAIN);
        // NO_HISTORY keeps BookmarkActivity off the back stack once the user leaves it; CLEAR_TOP
        // closes any activities above a running instance so that instance is reused.
        shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        Intent addIntent = new Intent();
        addIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
        addIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, bookmark.getLabel());

        if(StringUtils.isNotEmpty(bookmark.getLabel()) && bookmark.getId() != 0) {
            // The icon file name is the id followed by the trimmed label; for example, id 12 and
            // label " Mail " give 12Mail.png in the folder above.
            String fileName = bookmark.getId() + bookmark.getLabel().trim();
            String filePath = EXTERNAL_STORAGE_LOCATION + File.separator + fileName + ".png";

            Bitmap imageBitmap = BitmapFactory.decodeFile(filePath);

            // decodeFile yields null when the file is absent or is not an image; in that case
            // nothing is broadcast and no shortcut is made.
            if (imageBitmap == null) {
                AppLogger.error(TAG, "Bitmap is null cannot create Bookmark.");
            } else {
                updateIconSize();
                addIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON, Bitmap.createScaledBitmap(imageBitmap, iconSize, iconSize, true));
                addIntent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
                AppLogger.debug(TAG, " Sending Bookmarks Broadcast"); //for add bookmarks

                context.sendBroadcast(addIntent);
            }
        }
        else{
            // Without a label, or with id 0, no icon file is looked up; the icon extra holds an
            // empty string and the shortcut is still requested.
            addIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON, "");
            addIntent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
            AppLogger.debug(TAG, " Sending Bookmarks Broadcast"); //for add bookmarks
            context.sendBroadcast(addIntent);
        }

    }

    public static void formatMessage(String message, String message2) {
        if (message != null) {
            if (message2 != null)
                MessageFormat.format(message, message2);
            else
                MessageFormat.format(message, "");

        }
    }


    public final void updateIconSize() {
        WindowManager windowManager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);

        // Picks a launcher icon size of 48 px scaled by the density bucket's ratio; for example,
        // densityDpi 320 (XHIGH) gives 96. Any other value, including densities above XXHIGH,
        // falls through to 64.
        switch (metrics.densityDpi) {
            case DisplayMetrics.DENSITY_HIGH:
                iconSize = 72;
                AppLogger.debug(TAG, "High Density");
                break;
            case DisplayMetrics.DENSITY_LOW:
                iconSize = 36;
                AppLogger.debug(TAG, "Low Density");
                break;
            case DisplayMetrics.DENSITY_MEDIUM:
                iconSize = 48;
                AppLogger.debug(TAG, "Medium Density");
                break;
            case DisplayMetrics.DENSITY_XHIGH:
                iconSize = 96;
                AppLogger.debug(TAG, "Extra High Density");
                break;
            case DisplayMetrics.DENSITY_XXHIGH:
                iconSize = 144;
                AppLogger.debug(TAG, "Extra Extra High Density");
                break;
            default:
                iconSize = 64;
                AppLogger.debug(TAG, "Unknown density [" + metrics.densityDpi + "], setting iconsize to Default Density");
        }
    }

}

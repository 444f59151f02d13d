package com.fennovo.android.agent.handler;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import com.fennovo.android.agent.model.DeviceWallpaperPayload;
import com.fennovo.android.madp.logging.AppLogger;

import java.io.IOException;

import org.apache.commons.lang3.StringUtils;

/**
 * Sets the home and lock screen wallpapers a profile carries and puts the system default back
 * when the profile goes.
 */
public final class WallpaperManager {
    private static final String TAG = "WallpaperManager";

    private final Context context;

    public WallpaperManager(Context context) {
        this.context = context;
    }

    public final void setWallpaper(DeviceWallpaperPayload payload) {
        android.app.WallpaperManager manager = android.app.WallpaperManager.getInstance(context);
        try {
            Bitmap home = payload.getWallpaperImage();
            if (home != null) {
                manager.setBitmap(home, null, true, android.app.WallpaperManager.FLAG_SYSTEM);
            }
            // The lock screen takes the home screen image when the payload says so, else its own.
            Bitmap lock = payload.isHomeScrnAndLockScrnSame() ? home : decode(payload.getLockScreenWallpaperData());
            if (lock != null) {
                manager.setBitmap(lock, null, true, android.app.WallpaperManager.FLAG_LOCK);
            }
        } catch (IOException e) {
            AppLogger.error(TAG, "Failed to set wallpaper", e);
        }
    }

    public final void applyWallpaper(DeviceWallpaperPayload payload) {
        setWallpaper(payload);
    }

    public final void removeWallpaper() {
        try {
            android.app.WallpaperManager.getInstance(context).clear();
        } catch (IOException e) {
            AppLogger.error(TAG, "Failed to remove wallpaper", e);
        }
    }

    private static Bitmap decode(String base64) {
        if (StringUtils.isEmpty(base64)) {
            return null;
        }
        byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }
}

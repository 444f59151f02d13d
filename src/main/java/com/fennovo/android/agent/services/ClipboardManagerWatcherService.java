package com.fennovo.android.agent.services;

import android.app.Service;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.fennovo.android.agent.preferences.AgentPreferences;
import com.fennovo.android.madp.logging.AppLogger;

/**
 * Runs while the clipboard restriction is on: whatever is copied is wiped from the clipboard.
 */
public class ClipboardManagerWatcherService extends Service {

    private static final String TAG = "ClipboardManagerWatcherService";
    private ClipboardManager clipboardManager;

    private final ClipboardManager.OnPrimaryClipChangedListener clipChangedListener =
            new ClipboardManager.OnPrimaryClipChangedListener() {
                @Override
                public void onPrimaryClipChanged() {
                    ClipData clip = clipboardManager.getPrimaryClip();
                    if (clip != null && clip.getItemCount() > 0 && clip.getItemAt(0).getText() != null
                            && clip.getItemAt(0).getText().length() > 0
                            && new AgentPreferences(ClipboardManagerWatcherService.this).isClipBoardRestricted()) {
                        AppLogger.debug(TAG, "Clipboard is restricted, clearing copied data");
                        clipboardManager.setPrimaryClip(ClipData.newPlainText("", ""));
                    }
                }
            };

    @Override
    public void onCreate() {
        super.onCreate();
        clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        clipboardManager.addPrimaryClipChangedListener(clipChangedListener);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        clipboardManager.removePrimaryClipChangedListener(clipChangedListener);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}

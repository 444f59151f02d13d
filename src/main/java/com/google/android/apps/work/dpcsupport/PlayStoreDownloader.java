/*
 * Downloads an APK for the com.android.vending package through DownloadManager and hands the
 * finished file to a DownloadCompleteListener as an InputStream. downloadPlayStore registers this
 * object for download-complete broadcasts and picks a URI by matching the installed
 * com.android.vending signatures against two known keys. It then enqueues the download into
 * app-specific external storage and starts a once-a-second progress poll and a 10-hour timeout on
 * the background handler. onReceive moves each broadcast onto the same handler for
 * processCompletedDownload, which checks the status and opens the file. success and fail share the
 * downloadFinished latch, so the listener gets one outcome, followed by cleanup.
 */
package com.google.android.apps.work.dpcsupport;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

/**
 * Downloads Play Store directly from Google Storage.
 */
class PlayStoreDownloader extends BroadcastReceiver {
    /**
     * Appended to the app's external files directory; the parent folder is created before
     * enqueueing.
     */
    static final String PLAY_STORE_LOCAL_DOWNLOAD_PATH = "/dpcsupport_download_cache/play-store.apk";
    /**
     * Used when an installed signature equals the release key; the debug URI below is used for the
     * debug key.
     */
    static final Uri PLAY_STORE_PROD_URI =
            Uri.parse("https://storage.googleapis.com/dpcsupport/play-store.apk");
    static final Uri PLAY_STORE_DEBUG_URI =
            Uri.parse("https://storage.googleapis.com/dpcsupport/play-store-debug.apk");

    private static final IntentFilter DOWNLOAD_COMPLETE_INTENT_FILTER =
            new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);

    /**
     * Ten hours from the start of the download; the timeout fires regardless of progress and is
     * ignored only if an outcome is already latched.
     */
    static final long PLAY_STORE_DOWNLOAD_TIMEOUT_MS =
            TimeUnit.MILLISECONDS.convert(10, TimeUnit.HOURS);

    private final DownloadManager downloadManager;
    private final PackageManager packageManager;
    private final Context context;
    private final Handler backgroundHandler;

    /**
     * Latch shared by success and fail; it also stops the self-rescheduling progress poll.
     */
    private boolean downloadFinished;
    private DownloadCompleteListener listener;
    /**
     * Null means nothing is enqueued or cleanup has already removed the download, so later
     * broadcasts never match.
     */
    private Long downloadId;
    private File downloadedFile;

    PlayStoreDownloader(Context context, Handler handler) {
        this.context = context;
        backgroundHandler = handler;
        downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        packageManager = context.getPackageManager();
    }

    /**
     * The receiver is registered before the URI is chosen, so the unregister inside fail's cleanup
     * always has a registration to remove. When no URI is found, the failure is already reported
     * and nothing is enqueued.
     */
    void downloadPlayStore(final DownloadCompleteListener listener) {
        this.listener = listener;
        context.registerReceiver(this, DOWNLOAD_COMPLETE_INTENT_FILTER);

        Uri downloadUri = getPlayStoreDownloadUri();
        if (downloadUri != null) {
            activateTimeout();
            downloadedFile = new File(context.getApplicationContext().getExternalFilesDir(null)
                    + PLAY_STORE_LOCAL_DOWNLOAD_PATH);
            // Creates the cache folder so that DownloadManager can write to the destination path.
            downloadedFile.getParentFile().mkdirs();
            DownloadManager.Request request = new DownloadManager.Request(downloadUri)
                    .setDestinationUri(Uri.fromFile(downloadedFile))
                    .setVisibleInDownloadsUi(false)
                    .setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN);

            downloadId = downloadManager.enqueue(request);
            // The poll runs at once and then every 1000 ms, and stops rescheduling once
            // downloadFinished is set.
            backgroundHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (!downloadFinished) {
                        float progress = getDownloadProgress();
                        listener.onProgressChange(progress);
                        backgroundHandler.postDelayed(this, 1000);
                    }
                }
            });
        }
    }

    /**
     * For each signature, the release key is tested before the debug key, and the first match
     * decides. A missing package or no match reports failure and returns null.
     */
    private Uri getPlayStoreDownloadUri() {
        Signature[] signatures;
        try {
            signatures = packageManager
                    .getPackageInfo("com.android.vending", PackageManager.GET_SIGNATURES)
                    .signatures;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("dpcsupport", "Play Store was not installed", e);
            fail(WorkingEnvironmentCallback.Error.PLAY_STORE_NOT_FOUND);
            return null;
        }
        for (Signature signature : signatures) {
            if (signature.equals(Constants.PLAY_STORE_RELEASE_KEY)) {
                return PLAY_STORE_PROD_URI;
            }
            if (signature.equals(Constants.PLAY_STORE_DEBUG_KEY)) {
                return PLAY_STORE_DEBUG_URI;
            }
        }
        Log.e("dpcsupport", "No matching Play Store signature found.");
        fail(WorkingEnvironmentCallback.Error.PLAY_STORE_SIGNATURE_MISMATCH);
        return null;
    }

    private void processCompletedDownload(Long extraId) {
        // Broadcasts for other downloads are ignored. A missing extra arrives as -1, which never
        // matches. After cleanup, downloadId is null and equals always returns false.
        if (extraId.equals(downloadId)) {
            Cursor cursor = null;
            int status;
            int reason;
            try {
                cursor = downloadManager.query(new DownloadManager.Query().setFilterById(downloadId));
                // The query filters on one id, so the first row is the only one.
                cursor.moveToFirst();
                status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                reason = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_REASON));
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            if (status != DownloadManager.STATUS_SUCCESSFUL) {
                Log.e("dpcsupport", new StringBuilder(40)
                        .append("Download failed with reason ")
                        .append(reason)
                        .append(".").toString());
                fail(WorkingEnvironmentCallback.Error.PLAY_STORE_DOWNLOAD_FAILED);
                return;
            }
            InputStream inputStream;
            try {
                // The stream is handed to the listener still open and is never closed here.
                inputStream = new FileInputStream(downloadedFile);
                Log.i("dpcsupport", "Completed Play Store download.");
            } catch (IOException e) {
                Log.e("dpcsupport", "Failed to open play store apk", e);
                fail(WorkingEnvironmentCallback.Error.PLAY_STORE_DOWNLOAD_FAILED);
                return;
            }
            success(inputStream);
        }
    }

    private void activateTimeout() {
        // Fails unconditionally when it runs; it has effect only if no outcome is latched yet.
        backgroundHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                fail(WorkingEnvironmentCallback.Error.PLAY_STORE_DOWNLOAD_TIMEOUT);
            }
        }, PLAY_STORE_DOWNLOAD_TIMEOUT_MS);
    }

    private void cleanup() {
        Log.i("dpcsupport", "Cleanup Play Store download");
        context.unregisterReceiver(this);
        // Removing the entry and clearing the id make any later completion broadcast mismatch in
        // processCompletedDownload.
        if (downloadId != null) {
            downloadManager.remove(downloadId);
            downloadId = null;
        }
    }

    private void success(InputStream inputStream) {
        if (!downloadFinished) {
            downloadFinished = true;
            listener.onComplete(inputStream);
            cleanup();
        }
    }

    private void fail(WorkingEnvironmentCallback.Error error) {
        if (!downloadFinished) {
            downloadFinished = true;
            listener.onFailure(error);
            cleanup();
        }
    }


    @Override
    public void onReceive(final Context context, final Intent intent) {
        backgroundHandler.post(new Runnable() {
            @Override
            public void run() {
                processCompletedDownload(intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1));
            }
        });
    }

    /**
     * Returns downloaded bytes divided by total bytes; for example, 5,000,000 of 20,000,000 gives
     * 0.25. A total of zero or less, as before the size is known, yields 0.
     */
    private float getDownloadProgress() {
        final DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(downloadId);
        Cursor cursor = null;
        try {
            cursor = downloadManager.query(query);
            cursor.moveToFirst();
            int bytesDownloaded = cursor.getInt(
                    cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
            int bytesTotal = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
            float progress = bytesTotal > 0 ? (float) bytesDownloaded / bytesTotal : 0;
            // Clamps any negative ratio to 0.
            return progress < 0 ? 0 : progress;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * onProgressChange may be called repeatedly; at most one of onComplete or onFailure is called,
     * because of the downloadFinished latch.
     */
    interface DownloadCompleteListener {
        void onComplete(InputStream inputStream);
        void onProgressChange(float progress);
        void onFailure(WorkingEnvironmentCallback.Error error);
    }
}

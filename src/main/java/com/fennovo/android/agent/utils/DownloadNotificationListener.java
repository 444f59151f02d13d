/*
 * Mirrors one download's lifecycle in a notification through NotificationHelper. The constructor
 * creates the notification builder, and progress callbacks refresh it in throttled steps.
 * Completion marks it done. Each failure-type callback (exception, failed, HTTP error, resume
 * failed, storage error) marks it failed and detaches the listener from DownloadManager. Cancel,
 * pending and retry only log, while pause and post-processing start do nothing. The builder and
 * the progress threshold are the state shared across callbacks.
 */
package com.fennovo.android.agent.utils;

import android.app.NotificationManager;
import android.support.v4.app.NotificationCompat;

import com.fennovo.android.agent.MainApplication;
import com.fennovo.android.agent.notification.NotificationHelper;
import com.fennovo.android.madp.downloads.DownloadListener;
import com.fennovo.android.madp.downloads.DownloadManager;
import com.fennovo.android.madp.logging.AppLogger;

public class DownloadNotificationListener implements DownloadListener {

    private static final String TAG = DownloadNotificationListener.class.getSimpleName();

    /**
     * Created once in the constructor and passed to every progress, complete and fail call, so
     * they all act on the same notification.
     */
    private NotificationCompat.Builder notificationBuilder = null;
    private NotificationManager notificationManager = null;
    /**
     * Whole percentage that progress must exceed before the notification is refreshed again.
     */
    private int lastReportedProgress = 0;
    private NotificationHelper notifier = null;

    /**
     * The title is used only to create the download notification builder; the separate helper
     * instance targets the GENERAL channel.
     */
    public DownloadNotificationListener(String title) {
        notifier = new NotificationHelper(MainApplication.getAppInstance(), NotificationHelper.NotificationChannelType.GENERAL);
        notificationBuilder = NotificationHelper.createDownloadNotification(title);
    }

    @Override
    public void onDownloadCancelled(long id) {
        AppLogger.info(TAG, "onDownloadCancelled called");
    }

    @Override
    public void onDownloadComplete(long id) {
        NotificationHelper.completeDownloadNotification(Math.round(id), notificationBuilder);
        // Resetting the threshold means the next progress callback reports again from any
        // percentage above zero.
        lastReportedProgress = 0;
    }

    @Override
    public void onDownloadException(long id, Exception e) {
        showDownloadFailedNotification((int)id);
    }

    @Override
    public void onDownloadFailed(long id) {
        showDownloadFailedNotification((int)id);
    }

    @Override
    public void onDownloadHttpError(long id, int statusCode, String statusText) {
        showDownloadFailedNotification((int)id);
    }

    @Override
    public void onDownloadPaused(long id) {
    }

    @Override
    public void onDownloadPending(long id) {
        AppLogger.info(TAG, "onDownloadPending called");
    }

    @Override
    public void onDownloadProgress(long id, long downloaded, long total) {
        // For example, 250 downloaded of 1000 gives 25.0.
        float percentage = 100.0F * downloaded / total;
        // Refreshes only when the whole percentage passes the threshold, which is then set five
        // above it. At 25.0 the notification shows 25, and the next refresh waits for 31 or more.
        if(lastReportedProgress < (int) percentage) {
            lastReportedProgress = (int) percentage + 5;
            NotificationHelper.updateDownloadProgress(Math.round(percentage), Math.round(id), notificationBuilder);
        }
    }

    @Override
    public void onDownloadResumeFailed(long id) {
        showDownloadFailedNotification((int)id);
    }

    @Override
    public void onDownloadRetry(long id, long retryCount) {
        AppLogger.debug(TAG, "onDowloadRetry called");
    }

    @Override
    public void onDownloadStartPostProcessing(long id) {

    }

    @Override
    public void onDownloadStorageError(long id) {
        showDownloadFailedNotification((int)id);
    }

    /**
     * All failure callbacks end here. After marking the notification failed, this download's
     * listener is removed from DownloadManager.
     */
    private void showDownloadFailedNotification(int id) {
        AppLogger.debug(TAG, "Showing download failed notification");
        NotificationHelper.failDownloadNotification(id, notificationBuilder);
        DownloadManager.getInstance().removeListener(id);
    }
}

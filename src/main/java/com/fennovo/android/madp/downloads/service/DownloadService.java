/*
 * Runs a download scheduler loop on its caller's thread and receives the callbacks of the tasks it
 * starts. Each pass blocks until reevaluate() puts a token in wakeQueue, then queries the provider
 * for rows that may run now. It fills the free parallel slots with DownloadTasks that it records
 * in activeDownloads and submits to a fixed thread pool. Task callbacks write the row state,
 * notify the app listener registered for that id, free the slot and call reevaluate() so the next
 * pass refills it. Failures below the retry limit go back to WAITING with a growing delay, and a
 * main-looper timer wakes the loop when the delay is over. The loop checks stopped only after
 * take() returns, so setting stopped needs a following reevaluate() or interrupt to take effect.
 */
package com.fennovo.android.madp.downloads.service;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;

import com.fennovo.android.madp.downloads.DownloadManager;
import com.fennovo.android.madp.downloads.callback.ApacheHttpConnection;
import com.fennovo.android.madp.downloads.callback.Connection;
import com.fennovo.android.madp.downloads.callback.ConnectionFactory;
import com.fennovo.android.madp.downloads.callback.ConnectionTypes;
import com.fennovo.android.madp.downloads.callback.HttpUrlConnection;
import com.fennovo.android.madp.downloads.config.DownloadConfig;
import com.fennovo.android.madp.downloads.contract.DownloadsContract.DownloadProjection;
import com.fennovo.android.madp.downloads.contract.DownloadsContract.DownloadState;
import com.fennovo.android.madp.downloads.info.DownloadInfo;
import com.fennovo.android.madp.downloads.provider.DownloadsDatabaseHelper;
import com.fennovo.android.madp.logging.AppLogger;
import com.fennovo.android.madp.utilities.AbstractNetworkChangeReceiver;
import com.fennovo.android.madp.utilities.NetworkType;
import com.fennovo.android.madp.utilities.WhereClauseBuilder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;

public class DownloadService implements Runnable, DownloadListener {

    public static final String TAG = DownloadService.class.getSimpleName();

    /**
     * Tasks handed to the executor, keyed by download id. The scan uses its size to count free
     * slots and its keys to skip rows that are already running, and terminal callbacks remove
     * their entry.
     */
    public final Map<Long, DownloadTask> activeDownloads;

    private final Handler mainHandler;

    /**
     * Holds at most two wake tokens, and offer() drops any further ones, so a burst of
     * reevaluate() calls collapses into at most two scans. For example, five callbacks in a row
     * still cause only two passes over the database.
     */
    private final LinkedBlockingQueue<Boolean> wakeQueue;

    private final Context context;

    private final ConnectionTypes typeRegistry;

    /**
     * App-level listener per download id. Every callback looks the id up and skips notification
     * when nothing is registered.
     */
    public final Map<Long, com.fennovo.android.madp.downloads.DownloadListener> listeners;

    private final ConnectionFactory postProcessorFactory;

    /**
     * Read by the loop at the top of each pass, so it is volatile. It is reset to false in run()'s
     * finally block.
     */
    public volatile boolean stopped = false;

    /**
     * Copied into each running task's waitingForNetwork flag when the loop ends.
     */
    public volatile boolean paused = false;

    /**
     * Base retry delay in milliseconds, which is 30 seconds.
     */
    private static final int RETRY_FIRST_DELAY = 30000;

    public DownloadService(Context context, DownloadConfig config, ConnectionTypes typeRegistry,
                           ConnectionFactory postProcessorFactory) {
        int maxParallelDownloads = config.getMaxParallelDownloads();
        this.context = context;
        // Only the parallel limit is read from the constructor's config, as an initial map
        // capacity. run() takes its limits from DownloadManager.getInstance().queue instead.
        activeDownloads = new ConcurrentHashMap<Long, DownloadTask>(maxParallelDownloads);
        listeners = new ConcurrentHashMap<Long, com.fennovo.android.madp.downloads.DownloadListener>();
        this.typeRegistry = typeRegistry;
        this.postProcessorFactory = postProcessorFactory;
        wakeQueue = new LinkedBlockingQueue<Boolean>(2);
        // Bound to the main looper so that delayed retry wakeups and the post-crash restart do not
        // depend on the scheduler thread.
        mainHandler = new Handler(Looper.getMainLooper());
    }

    // The retry delay grows by 30 seconds with every attempt.
    private void scheduleRetry(DownloadInfo download) {
        download.state = DownloadState.WAITING;
        download.retryCount += 1;
        // Uses the count after the increment. For example, the first retry goes from 0 to 1 and
        // waits 30000 ms, and the third waits 90000 ms.
        long delayTime = RETRY_FIRST_DELAY * download.retryCount;
        download.nextRetryTime = System.currentTimeMillis() + delayTime;
        ContentValues values = new ContentValues();
        values.put("RETRY_COUNT", download.retryCount);
        values.put("NEXT_RETRY_TIME", download.nextRetryTime);
        // The state is stored as the enum ordinal, so reordering DownloadState would change the
        // meaning of rows already stored.
        values.put("STATE", download.state.ordinal());
        DownloadManager.getInstance().updateRow(values, download.id);
        // The scan only selects WAITING rows whose NEXT_RETRY_TIME has passed. Without this timed
        // wake, the row would only restart when some unrelated event calls reevaluate().
        mainHandler.postDelayed(new Runnable() {
            @Override public void run() {
                reevaluate();
            }
        }, delayTime);
    }

    public final void reevaluate() {
        AppLogger.debug(TAG, "Re-evaluating downloads");
        // offer() never blocks. If two tokens are already queued it returns false, and the scan
        // already pending will see this change.
        wakeQueue.offer(true);
    }

    public final long insertDownload(DownloadInfo download) {
        ContentValues values = DownloadsDatabaseHelper.toContentValues(download);
        // Removing _id lets the provider assign the id instead of taking the value held in
        // DownloadInfo.
        values.remove("_id");
        Uri uri =
                context.getContentResolver().insert(DownloadManager.DOWNLOADS_URI, values);
        long id = -1;
        try {
            // Reads the new id from the second path segment of the returned URI. A non-numeric
            // segment is logged and -1 is returned.
            id = Long.valueOf(uri.getPathSegments().get(1));
            if (id > 0) {
                AppLogger.info(TAG,
                        "Added download successfully: " + download + " with id " + id);
            }
        } catch (NumberFormatException nfe) {
            AppLogger.error(TAG, "Inserting request failed:" + download.url);
        }

        return id;
    }

    public final void cancelDownload(DownloadInfo download) {
        // Only completed downloads are refused. Failed, waiting and running ones are all marked
        // USER_CANCELLED.
        if (download.state == DownloadState.COMPLETE) {
            AppLogger.error(TAG,
                    "Cannot cancel download with ID: " + download.id + " State: "
                            + download.state.name());
            return;
        }
        download.state = DownloadState.USER_CANCELLED;
        ContentValues values = new ContentValues();
        values.put("STATE", download.state.ordinal());
        // USER_CANCELLED is not one of the states the scan selects, so writing the row first keeps
        // the loop from picking the download up again.
        DownloadManager.getInstance().updateRow(values, download.id);
        DownloadTask task = activeDownloads.get(download.id);
        // A running task is only flagged and its slot freed here. Without a running task, the
        // partial file is deleted and the listener is told straight away.
        if (task != null) {
            task.cancelled = true;
            activeDownloads.remove(download.id);
        } else {
            onDownloadCancelled(download);
        }
    }

    @Override public ConnectionFactory getPostProcessorFactory() {
        return postProcessorFactory;
    }

    @Override public void onDownloadCancelled(DownloadInfo download) {
        File file = new File(download.filePath);
        if (file.exists()) {
            // The result of delete() is ignored, so a file that cannot be removed is left in place
            // without an error.
            file.delete();
        }
        com.fennovo.android.madp.downloads.DownloadListener listener = listeners.get(download.id);
        if (listener != null) {
            listener.onDownloadCancelled(download.id);
        }
        reevaluate();
    }

    @Override public void onDownloadCannotBeResumed(DownloadInfo download) {
        try {
            File file = new File(download.filePath);
            if (file.exists()) {
                file.delete();
            }
        } catch (Exception e) {
            AppLogger.debug(TAG, e);
        }
        // NOT_STARTED is not among the states the scan selects, so this loop will not restart the
        // download from zero by itself.
        download.completedBytes = 0;
        download.state = DownloadState.NOT_STARTED;
        ContentValues values = new ContentValues();
        values.put("COMPLETED_BYTES", download.completedBytes);
        values.put("STATE", download.state.ordinal());
        DownloadManager.getInstance().updateRow(values, download.id);

        com.fennovo.android.madp.downloads.DownloadListener listener = listeners.get(download.id);
        if (listener != null) {
            listener.onDownloadResumeFailed(download.id);
        }
        activeDownloads.remove(download.id);
        reevaluate();
    }

    @Override public void onDownloadComplete(DownloadInfo download) {
        AppLogger.debug(TAG, download.toString());
        // No row is written here. The slot is freed and the scan woken before the app listener
        // hears about completion.
        activeDownloads.remove(download.id);
        reevaluate();
        com.fennovo.android.madp.downloads.DownloadListener listener = listeners.get(download.id);
        if (listener != null) {
            listener.onDownloadComplete(download.id);
        }
    }

    @Override public void onDownloadFailed(DownloadInfo download) {
        AppLogger.debug(TAG, "onDownloadFailed of DownloadService called");
        com.fennovo.android.madp.downloads.DownloadListener listener = listeners.get(download.id);
        DownloadManager manager = DownloadManager.getInstance();
        // The manager's queue field is the DownloadConfig that supplies the retry limit.
        DownloadConfig downloadConfig = manager.queue;
        int maxRetry = downloadConfig.getMaxRetryCount();
        // With a limit of 3, stored counts 0, 1 and 2 lead to a retry and a count of 3 leads to
        // FAILED. With a limit of 0 and a count of zero or more, the download fails at once.
        if (download.retryCount < maxRetry) {
            scheduleRetry(download);
            if (listener != null) {
                // The count has already been raised by scheduleRetry, so this is the wait in
                // seconds. For example, a count of 2 gives 60, which matches the 60000 ms timer.
                listener.onDownloadRetry(download.id,
                        download.retryCount * 30);
            }
        } else {
            download.state = DownloadState.FAILED;
            ContentValues values = new ContentValues();
            values.put("STATE", download.state.ordinal());
            DownloadManager.getInstance().updateRow(values, download.id);

            if (listener != null) {
                listener.onDownloadFailed(download.id);
            }
        }
        // The slot is freed in both branches. When run() calls this for a row it never queued, the
        // remove does nothing.
        activeDownloads.remove(download.id);
        reevaluate();
    }

    @Override public void onDownloadInterrupted(DownloadInfo download) {
        com.fennovo.android.madp.downloads.DownloadListener listener = listeners.get(download.id);
        if (listener != null) {
            // Unlike the terminal callbacks, this keeps the activeDownloads entry and writes no
            // row. It only informs the listener and wakes the scan.
            listener.onDownloadPending(download.id);
        }
        reevaluate();
    }

    @Override public void onDownloadPaused(DownloadInfo download) {
        com.fennovo.android.madp.downloads.DownloadListener listener = listeners.get(download.id);
        if (listener != null) {
            listener.onDownloadPaused(download.id);
        }
        // The activeDownloads entry is kept here too, so the paused task still takes up a parallel
        // slot.
        reevaluate();
    }

    /**
     * Progress neither writes the row nor wakes the scan. It only forwards byte counts to the
     * listener.
     */
    @Override public void onDownloadProgress(DownloadInfo download) {
        com.fennovo.android.madp.downloads.DownloadListener listener = listeners.get(download.id);
        if (listener != null) {
            listener.onDownloadProgress(download.id, download.completedBytes, download.totalBytes);
        }
    }

    @Override public void onDownloadStartPostProcessing(DownloadInfo download) {
        com.fennovo.android.madp.downloads.DownloadListener listener = listeners.get(download.id);
        if (listener != null) {
            listener.onDownloadStartPostProcessing(download.id);
        }
    }

    @Override public void onDownloadStarted(DownloadInfo download) {
        com.fennovo.android.madp.downloads.DownloadListener listener = listeners.get(download.id);
        if (listener != null) {
            // A start is reported to the app as pending, the same as an interruption.
            listener.onDownloadPending(download.id);
        }
    }

    @Override public void onDownloadStorageError(DownloadInfo download) {
        AppLogger.debug(TAG,
                "onDownloadStorageError of DownloadService called, so setting download state to failed");

        // Storage errors fail the download at once, with no retry whatever the retry limit is.
        download.state = DownloadState.FAILED;
        ContentValues values = new ContentValues();
        values.put("STATE", download.state.ordinal());
        DownloadManager.getInstance().updateRow(values, download.id);

        com.fennovo.android.madp.downloads.DownloadListener listener = listeners.get(download.id);
        if (listener != null) {
            listener.onDownloadStorageError(download.id);
        }

        activeDownloads.remove(download.id);
        reevaluate();
    }

    @Override public void onDownloadUnauthorized(DownloadInfo download) {
        // An unauthorized response takes the same retry-or-fail path as any other failure.
        onDownloadFailed(download);
    }

    @Override public void onException(DownloadInfo download, Exception e) {
        com.fennovo.android.madp.downloads.DownloadListener listener = listeners.get(download.id);
        if (listener != null) {
            // The listener sees the exception first and then gets either a retry or a failure
            // notice, decided by the same limit used in onDownloadFailed.
            listener.onDownloadException(download.id, e);
        }

        DownloadManager manager = DownloadManager.getInstance();
        DownloadConfig downloadConfig = manager.queue;
        int maxRetry = downloadConfig.getMaxRetryCount();
        if (download.retryCount < maxRetry) {
            scheduleRetry(download);
            if (listener != null) {
                AppLogger.debug(TAG, "Calling onDownloadRetry");
                listener.onDownloadRetry(download.id,
                        download.retryCount * 30);
            }
        } else {
            AppLogger.debug(TAG,
                    "onException of DownloadService called, setting download state to failed");

            download.state = DownloadState.FAILED;
            ContentValues values = new ContentValues();
            values.put("STATE", download.state.ordinal());
            DownloadManager.getInstance().updateRow(values, download.id);
            if (listener != null) {
                listener.onDownloadFailed(download.id);
            }
        }

        activeDownloads.remove(download.id);
        reevaluate();
    }

    @Override public void onHttpError(DownloadInfo download, int responseCode, String message) {
        com.fennovo.android.madp.downloads.DownloadListener listener = listeners.get(download.id);
        if (listener != null) {
            // The HTTP error is reported before the retry decision, so the listener receives two
            // calls for one error.
            listener.onDownloadHttpError(download.id, responseCode, message);
        }

        DownloadManager manager = DownloadManager.getInstance();
        DownloadConfig downloadConfig = manager.queue;
        int maxRetry = downloadConfig.getMaxRetryCount();

        if (download.retryCount < maxRetry) {
            scheduleRetry(download);
            if (listener != null) {
                AppLogger.debug(TAG, "Calling onDownloadRetry from onHttpError");
                listener.onDownloadRetry(download.id,
                        download.retryCount * 30);
            }
        } else {
            AppLogger.debug(TAG,
                    "onHttpError of DownloadService called, setting download state to fail");

            download.state = DownloadState.FAILED;
            ContentValues values = new ContentValues();
            values.put("STATE", download.state.ordinal());
            DownloadManager.getInstance().updateRow(values, download.id);

            if (listener != null) {
                listener.onDownloadFailed(download.id);
            }
        }

        activeDownloads.remove(download.id);
        reevaluate();
    }

    @Override public void run() {
        ExecutorService executor = null;
        AppLogger.info(TAG, "Starting DownloadService");
        try {
            // Sets the priority of the calling thread, so run() is meant to have a thread of its
            // own.
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
            NetworkType networkType =
                    AbstractNetworkChangeReceiver.getNetworkType(context);
            // Returning here still runs the finally block, which sets stopped back to false and
            // clears the queue and map again.
            if (networkType == NetworkType.NONE) {
                AppLogger.error(TAG, "Cannot run service without data connectivity");
                stopped = true;
                activeDownloads.clear();
                wakeQueue.clear();
                return;
            }
            paused = false;
            stopped = false;
            // The pool size matches the number of slots the scan fills, so submitted tasks do not
            // normally wait in the executor's queue.
            executor = Executors.newFixedThreadPool(
                    DownloadManager.getInstance().queue.getMaxParallelDownloads());
            while (!stopped) {
                //Continuously process the download queue until service is stopped.
                // Blocks until reevaluate() signals that the queue should be checked again.
                try {
                    // An interrupt is logged and the pass continues, so stopped is only checked
                    // again at the top of the loop.
                    wakeQueue.take();
                } catch (InterruptedException e) {
                    AppLogger.debug(TAG, e);
                }
                List<DownloadInfo> downloadInfos = new ArrayList<DownloadInfo>();
                networkType = AbstractNetworkChangeReceiver.getNetworkType(context);
                // Builds: STATE is POST_DOWNLOAD_PROCESSING, OR ((STATE is WAITING or
                // WAITING_FOR_NETWORK) AND (NEXT_RETRY_TIME is 0 or not after now), plus the
                // optional filters below). The outer group stays open until it is closed further
                // down. This means the network and size filters apply only to waiting rows, never
                // to post-processing rows.
                WhereClauseBuilder whereClauseBuilder = new WhereClauseBuilder().appendRaw("STATE")
                        .equalTo(DownloadState.POST_DOWNLOAD_PROCESSING.ordinal()).or()
                        .openGroup()
                        .openGroup()
                        .appendRaw("STATE")
                        .equalTo(DownloadState.WAITING.ordinal())
                        .or()
                        .appendRaw("STATE")
                        .equalTo(DownloadState.WAITING_FOR_NETWORK.ordinal())
                        .closeGroup()
                        .and()
                        .openGroup()
                        .appendRaw("NEXT_RETRY_TIME")
                        .equalTo("0")
                        .or()
                        .appendRaw("NEXT_RETRY_TIME")
                        .lessOrEqual(Long.toString(System.currentTimeMillis()))
                        .closeGroup();
                // On mobile, roaming or any other network that is not Wi-Fi, rows flagged Wi-Fi
                // only are left out.
                if (networkType != NetworkType.WIFI) {
                    whereClauseBuilder = whereClauseBuilder.and().appendRaw("WIFI_ONLY").notEqual(1);
                }
                // Roaming additionally leaves out rows that forbid roaming. These per-row columns
                // are used here, not the config's roaming and Wi-Fi methods.
                if (networkType == NetworkType.MOBILE_ROAMING) {
                    whereClauseBuilder =
                            whereClauseBuilder.and().appendRaw("DISALLOW_ON_ROAMING")
                                    .notEqual(1);
                }
                long maxDownloadableFileSize =
                        DownloadManager.getInstance().queue.getMaxDownloadableFileSize();
                // A limit of zero or less turns the size filter off. Larger rows stay in the
                // database but are never selected while the limit stands.
                if (maxDownloadableFileSize > 0) {
                    whereClauseBuilder = whereClauseBuilder.and().appendRaw("TOTAL_BYTES").lessOrEqual(maxDownloadableFileSize);
                }
                // Closes the outer group opened after the first OR, which keeps the optional
                // filters attached to the waiting branch.
                whereClauseBuilder =
                        whereClauseBuilder.closeGroup();
                AppLogger.debug(TAG,
                        "SQL query to get downloads: " + whereClauseBuilder.toString());
                Cursor cursor = context.getContentResolver()
                        .query(DownloadManager.DOWNLOADS_URI, DownloadProjection.COMPLETE_PROJECTION,
                                whereClauseBuilder.toString(), null, "SCHEDULED_TIME asc");
                if (cursor != null && cursor.getCount() > 0) {
                    // For example, a limit of 3 with 1 active task allows at most 2 new rows. If
                    // more tasks are active than the limit allows, the value is zero or negative
                    // and nothing is queued.
                    int maxfetch = DownloadManager.getInstance().queue.getMaxParallelDownloads() - activeDownloads.size();
                    while (cursor.moveToNext() && downloadInfos.size() < maxfetch) {
                        DownloadInfo info = DownloadInfo.fromCursor(cursor);
                        // Rows that are already running, such as a post-processing task still in
                        // progress, are skipped and do not use up the free slots.
                        if (!activeDownloads.containsKey(info.id)) {
                            AppLogger.debug(TAG,
                                    "Queuing download: " + info);
                            downloadInfos.add(info);
                        }
                    }
                    cursor.close();
                } else {
                    AppLogger.debug(TAG,
                            "DownloadService found no downloads to process");
                    if (cursor != null) cursor.close();
                }
                //Queue new downloads
                for(DownloadInfo downloadInfo : downloadInfos) {
                    Connection download;
                    try {
                        int connectionType = downloadInfo.connectionType;
                        // connectionType 1 selects HttpUrlConnection and 2 selects
                        // ApacheHttpConnection. Any other value fails the download through the
                        // normal retry path.
                        if (connectionType == ConnectionTypes.CONNECTION_TYPE_DEFAULT) {
                            download = new HttpUrlConnection();
                        } else if (connectionType == ConnectionTypes.CONNECTION_TYPE_AUTHENTICATED) {
                            download = new ApacheHttpConnection();
                        } else {
                            download = null;
                        }
                        if (download != null) {
                            String[] params = downloadInfo.connectionParams;
                            // The connection is set up on this scheduler thread before the task
                            // exists, so exceptions from it end up in the catch below.
                            download.initWithParams(downloadInfo.url, params);

                            DownloadTask task = new DownloadTask(downloadInfo, download, this);
                            // The entry is added before submit, so a task that finishes at once
                            // finds its entry to remove and the next scan cannot queue the same
                            // row twice.
                            activeDownloads.put(downloadInfo.id, task);
                            executor.submit(task);
                        } else {
                            AppLogger.error(TAG,
                                    "Error scheduling download: " + downloadInfo
                                            + " Unknown connection type.");
                            onDownloadFailed(downloadInfo);
                        }
                    } catch (Exception e) {
                        AppLogger.error(TAG,
                                "Error scheduling download: " + downloadInfo,
                                e);
                        // Any scheduling error goes through the normal retry-or-fail path, and the
                        // loop moves on to the remaining rows.
                        onDownloadFailed(downloadInfo);
                    }
                }
            }
            if (stopped) {
                // Interrupt running tasks, telling them whether they should wait for the network.
                for (DownloadTask task : activeDownloads.values()) {
                    // paused tells each task whether to wait for the network, and interrupted asks
                    // it to stop.
                    task.waitingForNetwork = paused;
                    task.interrupted = true;
                }
            }
        } catch (Exception e) {
            AppLogger.error(TAG, "DownloadService died with exception ", e);
            // The restart is only posted to the main thread, so the finally block below finishes
            // its cleanup first.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    AppLogger.info(TAG, "Restarting crashed download service");
                    DownloadManager.getInstance().startService();
                }
            });
        } finally {
            // Leaves the instance able to run again. Clearing the map makes later remove calls
            // from finishing tasks harmless, and shutdownNow() interrupts the pool's worker
            // threads.
            stopped = false;
            activeDownloads.clear();
            wakeQueue.clear();
            if (executor != null) executor.shutdownNow();
        }
    }
}

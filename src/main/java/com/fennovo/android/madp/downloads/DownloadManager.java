package com.fennovo.android.madp.downloads;

import static com.fennovo.android.madp.downloads.contract.DownloadsContract.DownloadProjection.COMPLETE_PROJECTION;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.fennovo.android.madp.dlpsdk.encrypt.keystore.KeyStoreHolder;
import com.fennovo.android.madp.downloads.callback.Connection;
import com.fennovo.android.madp.downloads.callback.ConnectionFactory;
import com.fennovo.android.madp.downloads.callback.ConnectionTypes;
import com.fennovo.android.madp.downloads.config.DefaultDownloadConfig;
import com.fennovo.android.madp.downloads.config.DownloadConfig;
import com.fennovo.android.madp.downloads.contract.DownloadsContract.DownloadState;
import com.fennovo.android.madp.downloads.error.DownloadException;
import com.fennovo.android.madp.downloads.info.DownloadInfo;
import com.fennovo.android.madp.logging.AppLogger;
import com.fennovo.android.madp.downloads.service.DownloadService;
import com.fennovo.android.madp.downloads.service.DownloadTask;
import com.fennovo.android.madp.utilities.WhereClauseBuilder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Manages and enqueues downloads.
 * <p>
 * Each download job is uniquely identified by its target file's absolute path.
 * It is not possible to enqueue a second download until the first one succeeds
 * or fails.
 * <p>
 * Download a file using:
 * <pre>
 *     long id = DownloadManager.getInstance().enqueueNew(...)
 *     DownloadManager.getInstance().enqueue(id);
 * </pre>
 * <p>
 * Make sure that listeners are cleaned up when the callbacks are no longer
 * required:
 * </p>
 * <pre>
 *     ...
 *     DownloadManager.getInstance().addListener(id, listener);
 *     ...
 *     // Context-aware code to unregister the listener here
 *     ...
 *     DownloadManager.getInstance().removeListener(id);
 * </pre>
 * <p>
 * To resume or obtain a completed download use the download job's id
 * (the same as obtained from <i>enqueueXXX</i> methods above).
 * <p>
 * This class must be initialized using
 * {@link DownloadManager#init(Context, ConnectionTypes, ConnectionFactory)}
 * before being used. It is recommended to do this early during the application's
 * onCreate step.
 *
 */
public class DownloadManager {
    public final Context context;
    private final DownloadService service;
    static final String TAG =
        DownloadManager.class.getSimpleName();

    /**
     * volatile makes a write from one thread visible to the others.
     */
    volatile public boolean running;

    /**
     * DownloadConfig. Set to sensible defaults.
     */
    public DownloadConfig queue;

    private Thread serviceThread;

    private final ConnectionTypes typeRegistry;

    /**
     * Application-side callbacks are posted directly on the main thread
     */
    Handler mainHandler = new Handler(Looper.getMainLooper());

    public static final Uri DOWNLOADS_URI =
        Uri.parse("content://com.fennovo.android.madp.downloads/downloads");

    private DownloadManager(Context context, ConnectionTypes registry, ConnectionFactory connectionFactory) {
        this.context = context;

        // The config must exist before the service, because the service is constructed with it.
        this.queue = new DefaultDownloadConfig();

        this.service = new DownloadService(this.context, this.queue, registry, connectionFactory);

        this.typeRegistry = registry;
    }

    /*
     * Cancels any non-resumable download that is tagged as ONGOING state in the db.
     *
     * This is not applicable for downloads that support resume.
     */
    private void sanitizeOnStart() {
        // This runs after startService has turned resumable ONGOING rows into USER_PAUSED, so only
        // non-resumable rows left ONGOING by an earlier run match here.
        Cursor c = context.getContentResolver().query(DOWNLOADS_URI,
                COMPLETE_PROJECTION, "STATE=? AND SUPPORTS_RESUME=0",
                new String[] { Integer.toString(DownloadState.ONGOING.ordinal()) }, null);
        try {
            while (c != null && c.moveToNext()) {
                DownloadInfo d = DownloadInfo.fromCursor(c);
                service.cancelDownload(d);
            }
        }
        catch (Exception e) {
            // Any failure ends the loop and is only logged. Startup continues, and the remaining
            // rows stay ONGOING.
            AppLogger.error(TAG, "Pre-service start download sanitization failed.", e);
        }
        finally {
            if (c != null) {
                c.close();
            }
        }
    }

    /**
     * Deletes all files of completely or partially downloaded downloads and all
     * download records.
     */
    synchronized
    static public void clearAll() {
        // Nothing is deleted if init has not run; this method never creates the manager itself.
        if (sharedInstance == null) {
            AppLogger.error(TAG, "Download manager already cleaned up");
            return;
        }

        // Being static synchronized, this locks the class object rather than the instance, so it
        // does not serialize with the instance-synchronized enqueue methods.
        DownloadManager m = sharedInstance;
        // Spin till the service has stopped
        while (m.serviceThread != null
                && m.serviceThread.isAlive()
                && m.service.stopped) {
            // This only waits while stopService has set the flag and the thread is still alive.
            // With no stop signal it falls straight through while the service keeps running.
            AppLogger.debug(TAG, "Waiting for service thread to stop");
        }

        Cursor c = m.context.getContentResolver().query(DOWNLOADS_URI,
                COMPLETE_PROJECTION,
                null, null, null);

        try {
            while (c != null && c.moveToNext()) {
                DownloadInfo d = DownloadInfo.fromCursor(c);

                try {
                    File f = new File(d.filePath);
                    if (f.exists()) {
                        // The delete result is ignored, so a file that cannot be removed stays on
                        // disk while its row is still deleted below.
                        f.delete();
                    }
                }
                catch (Exception e) {
                    AppLogger.error(TAG, e);
                }
            }

            // Rows are deleted only after every path has been visited. An exception outside the
            // per-file catch skips this delete and leaves all rows in place.
            m.context.getContentResolver().delete(DOWNLOADS_URI, null, null);
        }
        catch (Exception e) {
            AppLogger.error(TAG, e);
        }
        finally {
            if (c != null) {
                c.close();
            }
        }
    }

    /* Returns the download info with the given filepath.
     *
     * Ignores failed and user-cancelled downloads. */
    private DownloadInfo findByPath(String filePath) {
        DownloadInfo ret = null;

        // Only failed and user-cancelled rows are excluded, so a COMPLETE, waiting or paused row
        // at the same path still blocks a new entry.
        WhereClauseBuilder b = new WhereClauseBuilder()
            .appendRaw("FILE_PATH").equalTo("?")
                .and()
            .appendRaw("STATE").notEqual("?")
                .and()
            .appendRaw("STATE").notEqual("?");

        Cursor c = context.getContentResolver().query(DOWNLOADS_URI,
                COMPLETE_PROJECTION,
                b.toString(),
                new String[] { filePath,
                               Integer.toString(DownloadState.FAILED.ordinal()),
                               Integer.toString(DownloadState.USER_CANCELLED.ordinal()) }, null);
        try {
            // If several rows match, only the first one the provider returns is used.
            if (c != null && c.getCount() > 0) {
                c.moveToFirst();
                ret = DownloadInfo.fromCursor(c);
            }
        }
        finally {
            if (c != null) {
                c.close();
            }
        }

        return ret;
    }

    /* Returns a download's info that matches the URL & filepath OR null if
     * no such download currently exists.
     *
     * Ignores failed and user-cancelled downloads. */
    private DownloadInfo findByUrlAndPath(String url, String filepath) {
        DownloadInfo ret = null;

        // Both URL and path must match, so the same path with a different URL is not treated as a
        // duplicate here.
        WhereClauseBuilder b = new WhereClauseBuilder()
            .appendRaw("URL").equalTo("?")
                .and()
            .appendRaw("FILE_PATH").equalTo("?")
                .and()
            .appendRaw("STATE").notEqual("?")
                .and()
            .appendRaw("STATE").notEqual("?");

        Cursor c = context.getContentResolver().query(DOWNLOADS_URI,
                COMPLETE_PROJECTION,
                b.toString(),
                new String[] { url,
                               filepath,
                               Integer.toString(DownloadState.FAILED.ordinal()),
                               Integer.toString(DownloadState.USER_CANCELLED.ordinal()) }, null);
        try {
            if (c != null && c.getCount() > 0) {
                c.moveToFirst();
                ret = DownloadInfo.fromCursor(c);
            }
        }
        finally {
            if (c != null) {
                c.close();
            }
        }

        return ret;
    }

    static private DownloadManager sharedInstance;

    /**
     * Returns the shared instance of the download manager.
     * <p>
     * Make sure to initialize, using
     * {@link DownloadManager#init(Context, ConnectionTypes,
     * ConnectionFactory)}. The recommended place is onCreate of this
     * application.
     */
    static public DownloadManager getInstance() {
        return sharedInstance;
    }

    public static void init(Context context,
                            ConnectionTypes registry,
                            ConnectionFactory connectionFactory) {
        // Each call replaces the shared instance, and getInstance returns null until this has run.
        // The service thread is not started here; startService does that.
        sharedInstance = new DownloadManager(context, registry, connectionFactory);
        KeyStoreHolder.keyStoreDao = new DownloadsKeyStoreDao(sharedInstance);
    }

    /**
     * Enqueues a file from the local filesystem on to the download table
     * as a non-downloadable item.
     *
     * @throws DownloadException if a download already exists at the path
     */
    synchronized
    public final long enqueueNew(
        String path,
        String uniqueId,
        String downloadClass,
        Connection connection,
        String encryptionPassword)
        throws DownloadException {
        DownloadInfo info = findByPath(path);

        if (info != null) {
            AppLogger.error(TAG, "Ongoing download already exists at path : " + info);
            throw new DownloadException("Download already exists in state "
                                        + info.state, info.id);
        }
        else {
            // connection must be non-null, since calling getClass on null throws
            // NullPointerException.
            int connectionType =
                ConnectionTypes.getConnectionType(connection.getClass());
            if (connectionType == -1) {
                AppLogger.error(TAG, "Don't know how to handle " + connection.getClass().getName());
                // An unregistered connection class returns -1 rather than throwing, so callers
                // must check for it before using the id.
                return -1;
            }
            String[] params = connection.getParams();

            // The URL is empty and supportsResume is false. The encryption flag is true exactly
            // when a password is given.
            info = new DownloadInfo(
                    "", path,
                    uniqueId,
                    false, downloadClass,
                    connectionType, params,
                    encryptionPassword != null,
                    encryptionPassword);
            // A local file is recorded as already complete.
            info.completedBytes = 0L;
            info.totalBytes = 0L;
            info.state      = DownloadState.COMPLETE;

            // Because the row is stored as COMPLETE, a later enqueue with this id is refused.
            return service.insertDownload(info);
        }
    }

    /**
     * Enqueues a download for the target URL/File(path).
     *
     * @throws DownloadException if a matching download already exists
     */
    synchronized
    public final long enqueueResumable(
        String url,
        String path,
        String uniqueId,
        String downloadClass,
        Connection connection,
        String encryptionPassword)
        throws DownloadException {
        DownloadInfo info = findByUrlAndPath(url, path);

        if (info != null) {
            AppLogger.error(TAG, "Ongoing download already exists: " + info);
            throw new DownloadException("Download already exists in state "
                                        + info.state, info.id);
        }
        else {
            int connectionType =
                ConnectionTypes.getConnectionType(connection.getClass());
            if (connectionType == -1) {
                // As in enqueueNew, an unregistered connection class gives -1 instead of an
                // exception.
                AppLogger.error(TAG, "Don't know how to handle " + connection.getClass().getName());
                return -1;
            }
            String[] params = connection.getParams();

            // supportsResume is true, so pause and resume accept this download, and startService
            // turns it into USER_PAUSED if it was left ONGOING.
            info = new DownloadInfo(
                    url, path,
                    uniqueId,
                    true, downloadClass,
                    connectionType, params,
                    encryptionPassword != null,
                    encryptionPassword);

            // The row is only inserted. Nothing downloads until enqueue is called with the
            // returned id.
            return service.insertDownload(info);
        }
    }

    /**
     * Cancels a download.
     *
     * It is a good idea to always call this method whenever a download is no
     * longer needed.
     */
    public final void cancel(long downloadManagerId) {
        DownloadInfo d = getById(downloadManagerId);

        if (d == null) {
            AppLogger.error(TAG, "No download with ID: " + downloadManagerId);
        }
        else {
            service.cancelDownload(d);
        }
    }

    /**
     * After this method acquires a valid id for a download info item, that
     * download is added on to the default download queue for processing.
     */
    public final void enqueue(final long downloadManagerId) {
        DownloadInfo d = getById(downloadManagerId);

        if (d == null) {
            AppLogger.error(TAG, "No download with ID: " + downloadManagerId);
        }
        else if (d.state != DownloadState.NOT_STARTED
                && d.state != DownloadState.USER_PAUSED) {
            // Only NOT_STARTED and USER_PAUSED rows may be queued; any other state is logged and
            // left unchanged.
            AppLogger.error(DownloadService.TAG,
                    "Cannot enqueue download with ID: " + d.id + " State: " + d.state.name());
        }
        else {
            // The row is written as WAITING before the listener is told and the queue is woken, so
            // the service thread reads the new state when it wakes.
            d.state = DownloadState.WAITING;
            ContentValues values = new ContentValues();
            values.put("STATE", d.state.ordinal());
            sharedInstance.updateRow(values, d.id);
            DownloadListener listener = service.listeners.get(d.id);
            if (listener != null) {
                listener.onDownloadPending(d.id);
            }
            service.reevaluate();
        }
    }

    /**
     * Returns a download info item by ID. It is best to avoid doing
     * this on the UI thread.
     *
     * @param id a valid download info ID
     * @return a valid DownloadInfo item OR null if no such item is available
     */
    final public DownloadInfo getById(final long id) {
        DownloadInfo ret = null;

        // Negative ids are rejected without a query, and the method returns null. Zero and
        // positive ids are passed to the provider.
        if (id < 0) {
            AppLogger.error( "Invalid downloadManagerId " + id, new Exception());
        }
        else {
            Uri u = ContentUris.withAppendedId(DOWNLOADS_URI, id);

            Cursor c = context.getContentResolver().query(u, COMPLETE_PROJECTION,
                    null, null, null);
            try {
                if (c != null && c.getCount() > 0) {
                    c.moveToFirst();

                    ret = DownloadInfo.fromCursor(c);
                }
            }
            finally {
                if (c != null) {
                    c.close();
                }
            }
        }

        return ret;
    }

    /**
     * Gets the current status of a download by id.
     *
     * @param downloadManagerId the ID of the download
     * @return null, if the download cannot be found
     */
    public final DownloadState getStatus(final long downloadManagerId) {
        DownloadState ret = null;
        DownloadInfo d = getById(downloadManagerId);

        if (d == null) {
            AppLogger.error(TAG, "No download with ID " + downloadManagerId);
        }
        else {
            ret = d.state;
        }

        return ret;
    }

    /**
     * Pauses a running/pending download. A paused download can be resumed using
     * {@link DownloadManager#resume(long)}.
     *
     * @param downloadManagerId the id of a resumable download that exists in a
     *        state that allows it to be paused.
     */
    public final void pause(final long downloadManagerId) {
        DownloadInfo d = getById(downloadManagerId);

        if (d == null) {
            AppLogger.error(TAG, "No download with ID " + downloadManagerId);
        }
        else if (d.state != DownloadState.ONGOING
                && d.state != DownloadState.WAITING
                && d.state != DownloadState.WAITING_FOR_NETWORK) {
            AppLogger.error(DownloadService.TAG,
                    "Cannot pause download with ID: " + d.id + " State: " + d.state.name());
        }
        else if (!d.supportsResume) {
            AppLogger.error(DownloadService.TAG,
                    "Cannot pause non-resumable download with ID: " + d.id);
        }
        else {
            // The row becomes USER_PAUSED before the running task is touched.
            d.state = DownloadState.USER_PAUSED;
            ContentValues values = new ContentValues();
            values.put("STATE", d.state.ordinal());
            sharedInstance.updateRow(values, d.id);
            DownloadTask task = service.activeDownloads.get(d.id);
            if (task != null) {
                // A running task notices the flag and stops itself
                task.paused = true;
                // Once the entry is removed, a second pause call finds no task and goes through
                // onDownloadPaused instead.
                service.activeDownloads.remove(d.id);
            }
            else {
                // With no running task, for example while still WAITING, the paused notification
                // is sent from here.
                service.onDownloadPaused(d);
            }
        }
    }

    public final void addListener(final long downloadManagerId,
                                  final DownloadListener l) {
        if (l == null) {
            AppLogger.debug(TAG, "Null listener. Doing nothing.");
            return;
        }

        DownloadInfo d = getById(downloadManagerId);

        if (d == null) {
            AppLogger.error(TAG, "No download with ID " + downloadManagerId);
        }
        else {
            AppLogger.debug(TAG, "Registering listener for id: " + downloadManagerId
                                          + " listener: " + l.hashCode());

            // Each id holds one listener; registering again replaces the earlier one.
            service.listeners.put(downloadManagerId, l);

            // The stored state is replayed at once, so a listener added mid-download learns where
            // the download stands. NOT_STARTED, USER_CANCELLED and any other state produce no
            // callback.
            DownloadState dbState = d.state;

            if (dbState == DownloadState.WAITING
                    || dbState == DownloadState.WAITING_FOR_NETWORK) {
                l.onDownloadPending(downloadManagerId);
            }
            else if (dbState == DownloadState.ONGOING) {
                l.onDownloadProgress(downloadManagerId,
                        d.completedBytes, d.totalBytes);
            }
            else if (dbState == DownloadState.USER_PAUSED) {
                l.onDownloadPaused(downloadManagerId);
            }
            else if (dbState == DownloadState.COMPLETE) {
                l.onDownloadComplete(downloadManagerId);
            }
            else if (dbState == DownloadState.FAILED) {
                l.onDownloadFailed(downloadManagerId);
            }
            else if (dbState == DownloadState.POST_DOWNLOAD_PROCESSING) {
                l.onDownloadStartPostProcessing(downloadManagerId);
            }
        }
    }

    /**
     * Resumes a paused download.
     *
     * @param downloadManagerId the id of the paused download
     */
    public final void resume(final long downloadManagerId) {
        DownloadInfo d = getById(downloadManagerId);

        if (d == null) {
            AppLogger.error(TAG, "No download with ID " + downloadManagerId);
        }
        else if (d.state != DownloadState.USER_PAUSED) {
            AppLogger.error(DownloadService.TAG,
                    "Cannot resume download with ID: " + d.id + " State: " + d.state.name());
        }
        else if (!d.supportsResume) {
            AppLogger.error(DownloadService.TAG,
                    "Cannot pause non-resumable download with ID: " + d.id);
        }
        else {
            // As in enqueue, the row is written before the listener and the queue are notified.
            d.state = DownloadState.WAITING;
            ContentValues values = new ContentValues();
            values.put("STATE", d.state.ordinal());
            sharedInstance.updateRow(values, d.id);
            DownloadListener listener = service.listeners.get(d.id);
            if (listener != null) {
                listener.onDownloadPending(d.id);
            }
            service.reevaluate();
        }
    }

    public final void clearStopFlag() {
        running = false;
    }

    /**
     * Call this method to start the download service. Typically this method
     * should be called on application start.
     * <p>
     * It is safe to call this method again if the service has been previously
     * terminated with {@link #stopService(boolean)}.
     */
    public final void startService() {
        // Startup happens only if no thread exists, the thread has died, or a stop has been
        // signalled but not yet observed.
        if (serviceThread == null || !serviceThread.isAlive() || service.stopped) {
            // 'stopped' means that the stop signal has been sent but the
            // service has not yet realized it.
            while (serviceThread != null
                    && serviceThread.isAlive()
                    && service.stopped) {
                // This busy-waits without sleeping until the old thread exits, so a second service
                // thread is not started beside it.
                AppLogger.debug(TAG, "Waiting for prev. scheduled service thread to stop");
            }
            // Mark ongoing resumable downloads as paused.
            ContentValues cv = new ContentValues();
            // This must come before sanitizeOnStart. Resumable ONGOING rows become USER_PAUSED
            // here, which leaves only non-resumable ONGOING rows to cancel. Both steps finish
            // before the new thread starts.
            cv.put("STATE", DownloadState.USER_PAUSED.ordinal());
            int rows = context.getContentResolver()
                .update(DOWNLOADS_URI, cv, "STATE=? AND SUPPORTS_RESUME=1",
                        new String[] { Integer.toString(DownloadState.ONGOING.ordinal()) });
            // update returns a row count. Zero, meaning nothing was ongoing, is normal and is not
            // logged.
            if (rows < 0) {
                AppLogger.error(TAG, "Pre-service start download sanitization failed.");
            }
            sanitizeOnStart();
            // A new Thread is created each time because a finished Thread cannot be started again.
            serviceThread = new Thread(service);
            serviceThread.setName("DownloadManagerService");
            serviceThread.start();
        }
        else {
            AppLogger.error(TAG, "Already started service. Doing nothing!");
        }
    }

    /**
     * Stops the download service that was previously started with
     * {@link #startService()}.
     * <p>
     * All downloads that were "in-transit" prior to this call remain
     * enlisted for download. The service can be restarted with a
     * corresponding <pre>startService()</pre> call.
     */
    public final void stopService(boolean networkChanged) {
        AppLogger.info(DownloadService.TAG,
                "Stopping DownloadService (NetworkChange:" + networkChanged + ")");
        // Both flags are set before reevaluate wakes the service, so it can act on them as soon
        // as it runs.
        service.paused = networkChanged;
        service.stopped = true;
        service.reevaluate();
    }

    /**
     * Removes a download listener.
     * <p>
     * It is necessary to remove a listener once the associated callback is no
     * longer needed. A typical practice is to set this up with in/out lifecycle
     * notifications or activity.onPause/activity.onResume.
     *
     * @param downloadManagerId
     *            a positive id of the download job
     */
    public final void removeListener(final long downloadManagerId) {
        // This does not check that the download exists.
        service.listeners.remove(downloadManagerId);
    }

    /* Convenience method to avoid passing in a projection */
    public final void updateRow(ContentValues values, long downloadId) {
        // The row is matched by _id on the collection URI rather than on an appended-id URI.
        int rows = context.getContentResolver()
            .update(DOWNLOADS_URI,
                    values,
                    "_id=?", // where clause
                    new String[] { Long.toString(downloadId) });

        // A failed or zero-row update is only logged, so callers are not told.
        if (rows <= 0) {
            AppLogger.error(TAG, "Update failed for download with ID: " + downloadId);
        }
    }

    /**
     * Returns the info records that match the specified state, oldest
     * scheduled first.
     */
    public final List<DownloadInfo> getByStatus(int status) {
        List<DownloadInfo> ret = new ArrayList<DownloadInfo>();
        // The status value is written into the where clause itself rather than passed as a bound
        // argument.
        WhereClauseBuilder b = new WhereClauseBuilder()
            .appendRaw("STATE").equalTo(status);

        Cursor c = context.getContentResolver().query(DOWNLOADS_URI,
                COMPLETE_PROJECTION,
                b.toString(), null,
                "SCHEDULED_TIME asc");

        // A null cursor or no matches gives an empty list, never null.
        if (c != null && c.moveToFirst() == true) {
            do {
                DownloadInfo d = DownloadInfo.fromCursor(c);
                ret.add(d);
            } while (c.moveToNext() == true);
        }

        if (c != null) {
            c.close();
        }

        return ret;
    }

}

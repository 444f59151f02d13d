/*
 * Runnable that logs a debug message and then calls startService on the DownloadManager it was
 * built with.
 */
package com.fennovo.android.madp.downloads;

import com.fennovo.android.madp.logging.AppLogger;

/*
 * Restarts the download service once connectivity has stabilized.
 */
final class ConnectivityRestartTask implements Runnable  {
    
    final DownloadManager manager;

    ConnectivityRestartTask(DownloadManager m) {
        manager = m;
    }

    @Override
    public final void run() {
        AppLogger.debug(DownloadManager.TAG,
                  "Connectivity stabilized. Restarting download manager service");

        // startService only starts a new service thread when none is alive or the current one was
        // told to stop; otherwise it just logs an error.
        manager.startService();
    }

}

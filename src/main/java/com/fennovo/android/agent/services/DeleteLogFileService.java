/*
 * Deletes three zipped log attachments from the app's external files directory whenever an intent
 * arrives, whatever it contains. Each file is deleted only if it exists, and the log records the
 * boolean result of delete.
 */
package com.fennovo.android.agent.services;

import android.app.IntentService;
import android.content.Intent;

import com.fennovo.android.agent.MainApplication;
import com.fennovo.android.madp.logging.AppLogger;

import java.io.File;

public class DeleteLogFileService extends IntentService {

    private static final String DAVSYNC_LOG_FILE_ATTACHMENT_NAME = "davSyncLogs.zip";
    private static final String LOG_FILE_ATTACHMENT_NAME = "FennoVoLogs.zip";
    private static final String MTM_LOG_FILE_ATTACHMENT_NAME = "MTMLogs.zip";
    private static final String TAG = DeleteLogFileService.class.getSimpleName();

    public DeleteLogFileService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        AppLogger.info(TAG, "Service started");
        // All three paths share one base directory, the app-specific external files root.
        File davSyncLogFile = new File(MainApplication.getInstance().getExternalFilesDir(null), DAVSYNC_LOG_FILE_ATTACHMENT_NAME);
        File agentLogFile = new File(MainApplication.getInstance().getExternalFilesDir(null), LOG_FILE_ATTACHMENT_NAME);
        File mtmLogFile = new File(MainApplication.getInstance().getExternalFilesDir(null), MTM_LOG_FILE_ATTACHMENT_NAME);

        if (davSyncLogFile.exists()) {
            // delete is called inside the log message concatenation, so removing this log call
            // would also remove the deletion.
            AppLogger.info(TAG, "Deleting davSync logs zip file " + davSyncLogFile.delete());
        }
        if (agentLogFile.exists()) {
            AppLogger.info(TAG, "Deleting agent logs zip file " + agentLogFile.delete());
        }
        if (mtmLogFile.exists()) {
            AppLogger.info(TAG, "Deleting MTM logs zip file " + mtmLogFile.delete());
        }
    }
}

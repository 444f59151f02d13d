/*
 * On each start request, deletes known log archive files from the application's external files
 * directory. IntentService runs onHandleIntent on its worker thread; the method finds the
 * directory through the application singleton, scans only its top-level entries and passes each
 * file whose name exactly matches one of eight fixed zip names to deleteLogFile, which removes it
 * and logs the outcome. The incoming intent's contents are never read.
 */
package com.fennovo.services;

import android.app.IntentService;
import android.content.Intent;

import com.fennovo.android.madp.logging.AppLogger;
import com.fennovo.application.AbstractMainApplication;

import java.io.File;

public class OneMLoggerIntentService extends IntentService {
    /**
     * These eight names are the only files removed; anything else in the directory, including
     * other zip files, is left in place.
     */
    private static final String MTM_LOG_FILE_ATTACHMENT_NAME = "1M_AV_Logs.zip";
    private static final String AGENT_LOG_FILE_ATTACHMENT_NAME = "1MobilityLogs.zip";
    private static final String SECURE_BROWSER_LOG_FILE_ATTACHMENT_NAME = "1M_Browser_Logs.zip";
    private static final String DAVSYNC_LOG_FILE_ATTACHMENT_NAME = "1M_DAV_Logs.zip";
    private static final String ONE_MEE_LOGS_FILE_ATTACHMENT_NAME = "1M_Email_Logs.zip";
    private static final String ONE_M_KIOSK_LOGS_FILE_ATTACHMENT_NAME = "1M_KIOSK_Logs.zip";
    private static final String ONE_M_VIEWER_LOGS_FILE_ATTACHMENT_NAME = "1M_Viewer_Logs.zip";
    private static final String ONE_M_SYNC_LOGS_FILE_ATTACHMENT_NAME = "1M_Sync_Logs.zip";
    private final static String TAG = OneMLoggerIntentService.class.getSimpleName();

    public OneMLoggerIntentService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        AppLogger.info(TAG, "Service started");
        // getExternalFilesDir(null) returns null when shared storage is unavailable, which takes
        // the logging branch below instead of the scan.
        File destinationdir = AbstractMainApplication.getInstance().getExternalFilesDir(null);
        if (destinationdir != null) {
            for (File file : destinationdir.listFiles()) {
                if (AGENT_LOG_FILE_ATTACHMENT_NAME.equals(file.getName())) {
                    deleteLogFile(file);
                } else if (DAVSYNC_LOG_FILE_ATTACHMENT_NAME.equals(file.getName())) {
                    deleteLogFile(file);
                } else if (MTM_LOG_FILE_ATTACHMENT_NAME.equals(file.getName())) {
                    deleteLogFile(file);
                } else if (SECURE_BROWSER_LOG_FILE_ATTACHMENT_NAME.equals(file.getName())) {
                    deleteLogFile(file);
                } else if (ONE_MEE_LOGS_FILE_ATTACHMENT_NAME.equals(file.getName())) {
                    deleteLogFile(file);
                } else if (ONE_M_KIOSK_LOGS_FILE_ATTACHMENT_NAME.equals(file.getName())) {
                    deleteLogFile(file);
                } else if (ONE_M_VIEWER_LOGS_FILE_ATTACHMENT_NAME.equals(file.getName())) {
                    deleteLogFile(file);
                } else if (ONE_M_SYNC_LOGS_FILE_ATTACHMENT_NAME.equals(file.getName())) {
                    deleteLogFile(file);
                }
            }
        } else {
            AppLogger.info(TAG, "Got null directory while deleting logs zip file");
        }
    }

    private static void deleteLogFile(File file) {
        String tempstr = "";
        // File.delete returns false rather than throwing when the file cannot be removed, so a
        // failed delete only produces a log line and the scan goes on to the next file.
        if (file.delete()) {
            tempstr = file.getName() + " is deleted.";
        } else {
            tempstr = file.getName() + " is NOT deleted.";
        }
        AppLogger.info(TAG, tempstr);
    }
}

/*
 * Starts DeleteLogFileService on the delete-log-zip action; a null intent or any other action is
 * only logged.
 */
package com.fennovo.android.agent.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.fennovo.android.agent.services.DeleteLogFileService;
import com.fennovo.android.madp.logging.AppLogger;

public class DeleteLogFileReceiver extends BroadcastReceiver {

    /**
     * Senders must use this exact string, since equals is case-sensitive.
     */
    private static final String ACTION_DELETE_LOG_ZIP_FILE = "com.fennovo.ACTION_DELETE_LOG_ZIP_FILE";
    private static final String TAG = DeleteLogFileReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            if (ACTION_DELETE_LOG_ZIP_FILE.equals(intent.getAction())) {
                AppLogger.info(TAG, "Broadcast received action " + intent.getAction());
                // The service is started with a fresh explicit intent, so no extras from the
                // broadcast reach it.
                context.startService(new Intent(context, DeleteLogFileService.class));
            } else {
                AppLogger.info(TAG, "Broadcast received with different action ");
            }
        } else {
            AppLogger.info(TAG, "Null intent received");
        }
    }

}

package com.fennovo.android.agent.services;

import android.app.IntentService;
import android.content.Intent;

import com.fennovo.android.agent.command.RemoteViewCommand;
import com.fennovo.android.madp.logging.AppLogger;

/**
 * Started once remote viewing is allowed (by the user on an employee-owned device, or at once on a
 * corporate one): reports the permission to the waiting RemoteViewCommand so it acknowledges the
 * session to the server.
 */
public class RemoteViewingIntentService extends IntentService {

    private static final String TAG = "RemoteViewingIntentService";

    public RemoteViewingIntentService() {
        super("RemoteViewingIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        AppLogger.info(TAG, "Remote viewing permitted, notifying command");
        Intent status = new Intent(RemoteViewCommand.KEY_ACTION_REMOTE_VIEWING_STATUS);
        status.putExtra(RemoteViewCommand.KEY_EXTRA_REMOTE_VIEWING_STATUS, true);
        status.putExtra(RemoteViewCommand.KEY_EXTRA_IS_SEND_ACKNOWLEDGEMENT, true);
        sendBroadcast(status);
    }
}

/*
 * Only logs the action of each received broadcast; it reads no extras and starts, stores or
 * forwards nothing.
 */
package com.fennovo.android.agent.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.fennovo.android.madp.logging.AppLogger;

public class ProfileProvisioningReceiver extends BroadcastReceiver {

    private static final String TAG = "ProfileProvisioningReceiver";
    @Override
    public void onReceive(Context context, Intent intent) {
        AppLogger.info(TAG, "### onReceive called with action: "+intent.getAction());
    }

}

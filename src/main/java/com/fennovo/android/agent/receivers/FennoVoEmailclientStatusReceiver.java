/*
 * Logs the boolean ack_status extra of an email status acknowledgement broadcast, which reads
 * false when the extra is absent, and logs any other action as unexpected. Nothing is stored or
 * forwarded.
 */
package com.fennovo.android.agent.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.fennovo.android.madp.logging.AppLogger;

/**
 * A BroadcastReceiver for handling the acknowledgements by the FennoVoEmailclient.
 */
public class FennoVoEmailclientStatusReceiver extends BroadcastReceiver{

    private static final String TAG = "FennoVoEmailclientStatusReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("com.fennovo.intent.action.EMAIL_STATUS_ACK".equals(intent.getAction())) {
            AppLogger.debug(TAG, "Reading acknowledgement...");
            AppLogger.debug(TAG, "ACK [" + intent.getBooleanExtra("ack_status", false) + "]");
        } else {
            AppLogger.debug(TAG, "Recieved unexpected intent " + intent.toString());
        }
    }

}

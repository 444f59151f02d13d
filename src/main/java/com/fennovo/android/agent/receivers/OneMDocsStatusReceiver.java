/*
 * Records the 1M-Docs configuration status: for the configuration status action it copies the
 * boolean CONFIGURATION_STATUS extra into AgentPreferences, and it logs any other action as an
 * error.
 */
package com.fennovo.android.agent.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.fennovo.android.agent.preferences.AgentPreferences;
import com.fennovo.android.madp.logging.AppLogger;

/**
 * A BroadcastReceiver for handling the configuration status acknowledgements
 * sent by the 1M-Docs application.
 */

public class OneMDocsStatusReceiver extends BroadcastReceiver {

    private static final String TAG = OneMDocsStatusReceiver.class
            .getSimpleName();

    private static final String INTENT_ACTION_ONEMDOCS_CONFIGURATION_STATUS = "fennovo.intent.action.CONFIGURATION_STATUS";
    private static final String INTENT_EXTRA_CONFIGURATION_STATUS = "CONFIGURATION_STATUS";

    /**
     * This field is replaced on each matching broadcast and carries nothing between calls.
     */
    private AgentPreferences settings;

    @Override
    public void onReceive(Context context, Intent intent) {

        String action = intent.getAction();
        AppLogger.debug(TAG, "Received intent with action: " + action);
        if (INTENT_ACTION_ONEMDOCS_CONFIGURATION_STATUS.equals(action)) {
            // A missing extra reads as false, so an acknowledgement without it marks 1M-Docs as
            // not configured.
            boolean status = intent.getBooleanExtra(
                    INTENT_EXTRA_CONFIGURATION_STATUS, false);
            AppLogger.debug(TAG, "Configuration status: " + status);
            settings = new AgentPreferences(context);
            settings.setOnemdocsConfigured(status);
        } else {
            AppLogger.error(TAG, "unknown intent: " + action);
        }
    }
}

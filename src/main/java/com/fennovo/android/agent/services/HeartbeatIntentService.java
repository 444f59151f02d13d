/*
 * Runs an alarm-driven heartbeat loop: onInitialize schedules the first ACTION_SYNCH_INTENT alarm,
 * and each sync intent schedules the next one before sending a heartbeat through the shared
 * HeartbeatService, but only when the device is enrolled. ACTION_SYNCH_COMPLETE_INTENT tells the
 * same HeartbeatService that a sync has finished. Registration with BaseReceiver happens in
 * onInitialize and is undone in onUninitialize.
 */
package com.fennovo.android.agent.services;

import android.content.Intent;

import com.fennovo.android.agent.MainApplication;
import com.fennovo.android.agent.preferences.AgentPreferences;
import com.fennovo.android.agent.utils.IntentUtils;
import com.fennovo.intenthandlers.BaseIntentHandler;
import com.fennovo.receivers.BaseReceiver;

public class HeartbeatIntentService extends BaseIntentHandler {

    @SuppressWarnings("unused")
    private static final String TAG = "HeartbeatIntentService";

    /**
     * Passed to IntentUtils.scheduleServiceAlarm on every scheduling call, so each alarm uses the
     * same identifier.
     */
    public static final int HEARTBEAT_UNIQUE_ID = 11111;

    public static final int DEFAULT_HEARTBEAT_START_VALUE = 108000;

    private static String heartbeatUrl = MainApplication.getInstance()
            .getServerUrl();

    public static final String HEARTBEAT_COMPLETE_INTENT = "HEARTBEAT_COMPLETE_INTENT";

    public static final String ACTION_SYNCH_INTENT = "ACTION_SYNCH_INTENT";
    public static final String ACTION_SYNCH_COMPLETE_INTENT = "ACTION_SYNCH_COMPLETE_INTENT";

    public HeartbeatIntentService() {
        super("Heartbeat Intent Service", AgentState.ACTIVATED);
    }

    @Override
    protected void onInitialize() {
        // Paired with the unregisterListener call in onUninitialize, using the same key and class.
        BaseReceiver.registerListener("DC_COMMUNICATION_SUCCESSFUL",
                this.getClass());

        scheduleSynch();
    }

    @Override
    protected void onIntent(Intent intent) {
        String action = intent.getAction();

        MainApplication application = MainApplication.getInstance();
        // Created lazily and kept on MainApplication, so every intent, and any other code using
        // that field, shares one HeartbeatService instance.
        if (application.heartbeatService == null) {
            application.heartbeatService = new HeartbeatService();
        }

        HeartbeatService heartbeatService = application.heartbeatService;
        // The next sync is scheduled before the heartbeat is sent, so the alarm chain continues
        // even when the device is not enrolled and no heartbeat goes out.
        if (action.compareTo(ACTION_SYNCH_INTENT) == 0) {
            // schedule the next sync
            scheduleSynch();

            // send heartbeat only when the device is enrolled
            AgentPreferences preferences = new AgentPreferences(this);
            if (preferences.isDeviceEnrolledOnServer()) {
                heartbeatService.sendHeartbeat();
            }
        }

        // A separate if rather than an else; only one of the two actions can match, and any other
        // action does nothing beyond creating the HeartbeatService.
        if (action.compareTo(ACTION_SYNCH_COMPLETE_INTENT) == 0) {
            // Performs work related to when a sync has been completed.
            heartbeatService.notifySyncComplete();
        }
    }

    /**
     * Schedule the next sync
     */
    private static void scheduleSynch() {
        // The delay comes from MainApplication.getHeartbeatSyncInterval, and the alarm delivers
        // ACTION_SYNCH_INTENT back to this class, which calls this method again.
        IntentUtils.scheduleServiceAlarm(MainApplication.getInstance(), MainApplication
                .getInstance().getHeartbeatSyncInterval(),
                ACTION_SYNCH_INTENT, HeartbeatIntentService.class,
                HEARTBEAT_UNIQUE_ID);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onUninitialize() {
        BaseReceiver.unregisterListener("DC_COMMUNICATION_SUCCESSFUL",
                this.getClass());
    }
}

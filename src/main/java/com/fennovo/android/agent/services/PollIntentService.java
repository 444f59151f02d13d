package com.fennovo.android.agent.services;

import android.app.IntentService;
import android.content.Intent;

import com.fennovo.android.agent.MainApplication;
import com.fennovo.android.agent.command.base.FennoVoCommand;
import com.fennovo.android.agent.command.executor.CommandExecuter;
import com.fennovo.android.agent.database.DatabaseManager;
import com.fennovo.android.agent.network.HttpRequest;
import com.fennovo.android.agent.network.LoggingCallback;
import com.fennovo.android.agent.network.RequestQueue;
import com.fennovo.android.agent.preferences.AgentPreferences;
import com.fennovo.android.agent.utils.CommonUtils;
import com.fennovo.android.agent.utils.Constants;
import com.fennovo.android.agent.utils.DeviceInfo;
import com.fennovo.android.madp.logging.AppLogger;

import java.util.Map;

/**
 * Offline communication mode: with no push channel the agent polls the server itself. Each run
 * posts the wake-up notification to the device communication URL, runs the commands of the reply,
 * and schedules the next poll after the stored OfflineInterval (minutes).
 */
public class PollIntentService extends IntentService {

    private static final String TAG = "PollIntentService";
    private static final int POLL_INTENT_ID = 101;

    public PollIntentService() {
        super("PollIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        DatabaseManager database = DatabaseManager.getInstance(this);
        if (!Constants.CommunicationMode.COMMUNICATION_MODE.OFFLINE_MODE.getValue()
                .equals(database.getUserProfileValue("CommunicationMode"))) {
            AppLogger.info(TAG, "Not in offline mode, polling stopped");
            return;
        }
        String dcUrl = new AgentPreferences(this).getDcUrl();
        if (!"NSY".equalsIgnoreCase(dcUrl)) {
            String udid = DeviceInfo.getUdid(this);
            HttpRequest httpRequest = HttpRequest.create(TAG + System.currentTimeMillis(), dcUrl,
                    HttpRequest.HttpMethod.POST.toString(), MainApplication.getInstance().enabledFlag,
                    new LoggingCallback() {
                        @Override
                        public void dataReceived(String requestTag, byte[] data, Map<String, String> headers) {
                            if (data != null) {
                                new CommandExecuter(PollIntentService.this).execute(new String(data));
                            }
                        }
                    });
            httpRequest.requestTag = FennoVoCommand.wakeupNotification(udid, udid);
            httpRequest.addHeader("Content-Type", "application/xml; charset=utf-8");
            RequestQueue.getInstance().enqueue(httpRequest);
        }
        String offlineInterval = database.getUserProfileValue("OfflineInterval");
        if (offlineInterval != null) {
            CommonUtils.scheduleOfflinePoll(this, Long.parseLong(offlineInterval) * 60 * 1000, POLL_INTENT_ID);
        }
    }
}

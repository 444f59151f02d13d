package com.fennovo.android.agent.services;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.fennovo.android.agent.utils.CommonUtils;
import com.fennovo.android.agent.utils.Constants;
import com.fennovo.android.madp.logging.AppLogger;

import java.util.ArrayList;

/**
 * Sends the first report of analytics keys the server has just enabled: SIM logs (corporate SIM
 * data) and SIM identification logs (SIM selection). Later reports follow their own triggers.
 */
public class FirstScheduleAnalyticsConfigService extends IntentService {

    private static final String TAG = "FirstScheduleAnalyticsConfigService";
    private static final String KEY_SCHEDULED_KEYS = "scheduled_keys";

    public FirstScheduleAnalyticsConfigService() {
        super("FirstScheduleAnalyticsConfigService");
    }

    public static void start(Context context, ArrayList<String> scheduledKeys) {
        Intent intent = new Intent(context, FirstScheduleAnalyticsConfigService.class);
        intent.putStringArrayListExtra(KEY_SCHEDULED_KEYS, scheduledKeys);
        context.startService(intent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        ArrayList<String> keys = intent.getStringArrayListExtra(KEY_SCHEDULED_KEYS);
        if (keys == null) {
            return;
        }
        for (String key : keys) {
            AppLogger.debug(TAG, "First schedule for analytics key " + key);
            if (Constants.AnalyticsConfigurationKey.KEY_SIM_LOGS.equalsIgnoreCase(key)) {
                startService(new Intent(this, SimDataUploadService.class));
            } else if (Constants.AnalyticsConfigurationKey.KEY_SIM_IDENTIFICATION_LOGS.equalsIgnoreCase(key)) {
                CommonUtils.checkCorporateSimPresent();
            }
        }
    }
}

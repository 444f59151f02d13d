package com.fennovo.android.agent.services;

import android.app.IntentService;
import android.content.Intent;

import com.fennovo.android.agent.utils.CommonUtils;
import com.fennovo.android.madp.logging.AppLogger;

/**
 * While the active profile allows Find My Device, each start (screen unlock, its alarm) takes a
 * location fix; UserLocationIntentService saves it and queues it for the server.
 */
public class FindMyDeviceService extends IntentService {

    private static final String TAG = "FindMyDeviceService";

    public FindMyDeviceService() {
        super("FindMyDeviceService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (CommonUtils.isFindMyDeviceAllowed(this)) {
            AppLogger.debug(TAG, "Getting device location for find my device");
            new UserLocationListener();
        } else {
            AppLogger.debug(TAG, "Find my device not allowed in active profile");
        }
    }
}

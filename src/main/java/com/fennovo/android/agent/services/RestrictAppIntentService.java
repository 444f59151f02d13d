package com.fennovo.android.agent.services;

import android.app.IntentService;
import android.content.Intent;

import com.fennovo.android.agent.utils.helper.GeofenceHelper;
import com.fennovo.android.madp.logging.AppLogger;

/**
 * Handles ACTION_GEOFENCE_RESTRICT_APPS from FenceService (through GeoFenceIntentHandler): the apps
 * of the fence left are enabled again and the app blocker gets the entered fence's restricted apps.
 */
public class RestrictAppIntentService extends IntentService {

    private static final String TAG = "RestrictAppIntentService";

    public RestrictAppIntentService() {
        super("RestrictAppIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String applyingFenceUUID = intent.getStringExtra("applyingFenceUUID");
        String existingFenceUUID = intent.getStringExtra("existingFenceUUID");
        int profileID = intent.getIntExtra("profileID", 0);
        AppLogger.debug(TAG, "Applying fence [" + applyingFenceUUID + "], exiting fence [" + existingFenceUUID + "]");
        new GeofenceHelper(this).refreshRestrictedApps(applyingFenceUUID, existingFenceUUID, profileID);
    }
}

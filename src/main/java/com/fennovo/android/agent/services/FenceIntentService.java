/*
 * Relays every intent it receives to FenceService, renaming the action to CHECK_AND_APPLY_FENCE so
 * FenceService sees one action whatever arrived.
 */
package com.fennovo.android.agent.services;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.fennovo.android.madp.logging.AppLogger;

public class FenceIntentService extends IntentService {

    private static final String TAG = "FenceIntentService";
    /**
     * onHandleIntent overwrites any incoming action, these included, with
     * ACTION_INTENT_FENCE_SERVICE.
     */
    public static final String ACTION_INTENT_PROFILE_ADDED = "CHECK_AND_APPLY_FENCE_PROFILE_ADDED";
    public static final String ACTION_INTENT_PROFILE_UPDATED = "CHECK_AND_APPLY_FENCE_PROFILE_UPDATED";
    public static final String ACTION_INTENT_FENCE_SERVICE = "CHECK_AND_APPLY_FENCE";
    private Context context;

    public FenceIntentService() {
        super("FenceService");
    }
    @Override
    public void onCreate() {
        super.onCreate();
        // onCreate runs before onHandleIntent, so context is set whenever an intent is handled.
        context = this;
    }
    @Override
    protected void onHandleIntent(Intent intent) {
        AppLogger.info(TAG, "FenceIntentService started with intent action " + intent.getAction());
        intent.getStringExtra("Geofence_source");

        // The incoming Intent is reused, so its extras reach FenceService unchanged.
        intent.setAction(ACTION_INTENT_FENCE_SERVICE);
        intent.setClass(context, FenceService.class);
        startService(intent); // Forward the intent to FenceService.
    }
}

package com.fennovo.android.agent.services;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.fennovo.android.agent.utils.Constants;
import com.fennovo.android.agent.utils.IntentUtils;
import com.fennovo.android.agent.utils.helper.LocationTrackingHelper;

/**
 * Stops location tracking: the running fixes (stopTracking) and the daily schedule that starts
 * them (cancelTrackingScheduler).
 */
public final class LocationUpdaterService {

    public static void stopTracking(Context context) {
        context.stopService(new Intent(context, FusedLocationListener.class));
        Intent intent = new Intent(context, UserLocationIntentService.class);
        intent.setAction("Fetch_Location");
        IntentUtils.cancelPendingIntent(context,
                PendingIntent.getService(context, 55555, intent, PendingIntent.FLAG_CANCEL_CURRENT));
    }

    public static void cancelTrackingScheduler(Context context) {
        LocationTrackingHelper.getInstance().cancelTrackingAlarm(0, Constants.INTENT_ACTION_START_LOCATION_TRACKING);
    }
}

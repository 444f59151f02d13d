package com.fennovo.android.agent.services;

import android.app.IntentService;
import android.content.Intent;
import android.provider.Settings;

import com.fennovo.android.agent.MainApplication;
import com.fennovo.android.agent.model.LocationTrackingPayload;
import com.fennovo.android.agent.preferences.AgentPreferences;
import com.fennovo.android.agent.utils.CommonUtils;
import com.fennovo.android.agent.utils.Constants;
import com.fennovo.android.agent.utils.IntentUtils;
import com.fennovo.android.madp.logging.AppLogger;

/**
 * Fallback check that runs on the IntentService worker thread. While location mode is not high
 * accuracy and tracking or an address-based geofence exists, it reschedules itself every 30
 * seconds.
 */
public class LocationCheckIntentService extends IntentService {

    private static final String TAG = "LocationCheckIntentService";

    public LocationCheckIntentService() {
        super(LocationCheckIntentService.class.getSimpleName());
    }

    @Override
    protected void onHandleIntent(Intent locationCheckIntent) {
        AppLogger.info(TAG, "Location check service called");
        int locationMode = CommonUtils.getLocationMode(MainApplication.getInstance());
        AppLogger.info(TAG, "Location mode: " + locationMode);

        // Any mode other than high accuracy takes this path, including location off. High accuracy
        // ends the loop without rescheduling.
        if (Settings.Secure.LOCATION_MODE_HIGH_ACCURACY != locationMode) {
            // Service life cycle to be managed by Fused controller.
            // location tracking interval requirement has to be checked

            AppLogger.info(TAG, "Location service is off, Checking location tracking payload");

            boolean hasAddressBasedProximityGeofencePayload =
                    CommonUtils.hasAddressBasedGeofence(LocationCheckIntentService.this);
            LocationTrackingPayload locationTrackingPayload =
                    CommonUtils.getLocationTrackingPayload(MainApplication.getInstance());

            // Requires both the payload and the tracking-required flag.
            // LocationTrackingIntentService sets that flag on start and clears it on stop.
            if (null != locationTrackingPayload
                    && new AgentPreferences(this).isLocationTrackingRequired()) {

                AppLogger.info(TAG, "Location tracking payload found for this device, "
                        + "sending intent to Fused location listener");

                // intent for FusedLocationListener
                Intent fusedLocationListenerIntent =
                        new Intent(getApplicationContext(), FusedLocationListener.class);

                // requesting location updates at the locationTimePeriod.
                fusedLocationListenerIntent.setAction("Request_location_updates");
                startService(fusedLocationListenerIntent);
            }

            if (hasAddressBasedProximityGeofencePayload) {
                AppLogger.info(TAG, "Proximity geofence found for this device, "
                        + "sending intent to Fused location listener");

                // This intent will the entry point for the service life cycle of Geofence service
                Intent geofenceServiceIntent = new Intent(LocationCheckIntentService.this,
                        GeofenceLocationServiceV1.class);
                AppLogger.info(TAG, "Starting GeofenceLocationService from LocationCheckIntentService");
                // Setting minimum distance required to refresh the location
                geofenceServiceIntent.putExtra(Constants.INTENT_EXTRA_MIN_DISTANCE, 100);
                startService(geofenceServiceIntent);
            }


            // Rescheduling depends only on the payload and the geofence, not on the
            // tracking-required flag.
            if (locationTrackingPayload == null && !hasAddressBasedProximityGeofencePayload) {
                AppLogger.info(TAG,
                        "Neither location tracking nor Proximity geofence found for this device, not creating pending intent");
            } else {
                AppLogger.info(TAG, "creating pending alarm for 30 sec to check again");
                Intent alarmIntent = new Intent(MainApplication.getInstance(), LocationCheckIntentService.class);
                // Keeps the incoming action so the next run behaves the same. Request code 55555
                // is also used for Fetch_Location, but PendingIntents are matched on component
                // too, so the two do not collide.
                alarmIntent.setAction(locationCheckIntent.getAction());
                IntentUtils.scheduleIntentAlarm(MainApplication.getInstance(),
                        30000L, alarmIntent,
                        55555);

            }
        } else {
            AppLogger.info(TAG, "Nothing to do here");
        }
    }
}

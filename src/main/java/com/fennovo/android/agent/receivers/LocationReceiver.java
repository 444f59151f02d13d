/*
 * Watches location provider changes. When the location mode is anything but high accuracy and
 * either a location tracking payload or an address-based geofence exists, it asks MainApplication
 * to schedule a location check. On every provider change it also broadcasts the current mode and
 * an on/off status. One shared instance is kept in a static field, created on first request and
 * dropped by clearReceiver.
 */
package com.fennovo.android.agent.receivers;

import static android.provider.Settings.Secure.LOCATION_MODE_HIGH_ACCURACY;
import static android.provider.Settings.Secure.LOCATION_MODE_OFF;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;

import com.fennovo.android.agent.MainApplication;
import com.fennovo.android.agent.model.LocationTrackingPayload;
import com.fennovo.android.agent.utils.CommonUtils;
import com.fennovo.android.agent.utils.Constants;
import com.fennovo.android.madp.logging.AppLogger;

public class LocationReceiver extends BroadcastReceiver {

    private static final String TAG = "LocationReceiver";

    private static LocationReceiver locationReceiver = null;

    public static final LocationReceiver getInstance(){
        if(locationReceiver == null){
            locationReceiver = new LocationReceiver();
        }

        return locationReceiver;
    }

    public static final LocationReceiver getReceiver(){
        return getInstance();
    }

    /**
     * Reports only whether the static instance has been created and not cleared since; it does not
     * ask any Context about registration.
     */
    public static final boolean isRegistered(){
        return !(locationReceiver == null);
    }

    public static final void clearReceiver(){
        locationReceiver = null;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        AppLogger.info(TAG, "onReceive called with action: " + intent.getAction());
        String action = intent.getAction();
        if (action.equals(LocationManager.PROVIDERS_CHANGED_ACTION)) {
            int locationMode = CommonUtils.getLocationMode(context);
            if (LOCATION_MODE_HIGH_ACCURACY != locationMode) {
                AppLogger.info(TAG, "Location service disabled or user had changed the mode");
                boolean isGeoFenceExist = CommonUtils.hasAddressBasedGeofence(context);
                LocationTrackingPayload payload = CommonUtils.getLocationTrackingPayload(MainApplication.getAppContext());
                // Either source alone is enough. With no payload and no geofence nothing is
                // scheduled, though the status broadcast below is still sent.
                if(null != payload || isGeoFenceExist){
                    Intent trackingIntent = new Intent("Fetch_Location");
                    MainApplication.getInstance().scheduleLocationCheck(trackingIntent);
                }
            }
            AppLogger.info(TAG, "Sending broadcast for location service with location mode");
            Intent locationBroadCast = new Intent(Constants.INTENT_ACTION_LOCATION_SERVICE_STATUS);
            // The status is true for every mode except off. A mode that is on but not high
            // accuracy therefore sends true, while also having triggered the check above.
            locationBroadCast.putExtra(Constants.INTENT_EXTRA_LOCATION_STATUS, (locationMode != LOCATION_MODE_OFF));
            locationBroadCast.putExtra(Constants.INTENT_EXTRA_LOCATION_MODE,locationMode);
            context.sendBroadcast(locationBroadCast);
        }
    }
}

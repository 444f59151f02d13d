/*
 * Forwards each location fix to UserLocationIntentService, but only while CommonUtils returns a
 * location tracking payload for the context. Before forwarding, it relabels the fix's provider
 * from the device's current location mode. High accuracy becomes "GPS", and battery saving becomes
 * "Wi-Fi" or "Cell Triangulation" depending on whether Wi-Fi is connected. Any other mode keeps
 * the provider the fix arrived with.
 */
package com.fennovo.android.agent.services;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.provider.Settings;

import com.google.android.gms.location.LocationListener;
import com.fennovo.android.agent.utils.CommonUtils;
import com.fennovo.android.agent.utils.NetworkInfoUtils;
import com.fennovo.android.madp.logging.AppLogger;

/**
 * Receives location updates from the Google Play services location API
 */
public final class UserLocationListenerV1 implements LocationListener {

    private Context context;

    protected static final String TAG = "UserLocationListenerV1";

    public UserLocationListenerV1(Context context) { this.context = context; }

    public final void onLocationChanged(Location location) {

        // With a null payload the fix is dropped with no logging and no service start.
        if(CommonUtils.getLocationTrackingPayload(context) != null){
            AppLogger.info(TAG, "onLocationChanged called, lat: "+location.getLatitude()+" --- long: "
                    +location.getLongitude()+", provider: "+location.getProvider());

            int mode = CommonUtils.getLocationMode(context);
            // Only these two Settings.Secure modes are relabelled; sensors-only or off fall
            // through with the provider unchanged.
            if(mode == Settings.Secure.LOCATION_MODE_HIGH_ACCURACY){
                //high accuracy
                location.setProvider("GPS");
            }else if (mode == Settings.Secure.LOCATION_MODE_BATTERY_SAVING){
                // wifi & cell towers
                if (NetworkInfoUtils.isWifiConnected()){
                    location.setProvider("Wi-Fi");
                }else {
                    location.setProvider("Cell Triangulation");
                }
            }

            if (location!=null){
                AppLogger.debug(TAG, "location sent to UserLocationIntentService");
                // The Location goes to the service as a Parcelable extra under KEY_LOCATION, with
                // the action Got_Location.
                Intent serviceIntent = new Intent(context, UserLocationIntentService.class);
                serviceIntent.putExtra("KEY_LOCATION", location);
                serviceIntent.setAction("Got_Location");
                context.startService(serviceIntent);
            }
        }

    } //end onLocationChanged
}

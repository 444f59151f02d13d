// Stand-in for Google Play services' LocationServices. The fused location provider hands on to Android's
// LocationManager: a high-accuracy request listens to the GPS provider, any other to the network provider, so a
// fix the device gets from that provider reaches the agent's listener. The settings check asks LocationManager
// whether that provider is on.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.util.HashMap;
import java.util.Map;

public final class LocationServices {
    public static final Api API = new Api();
    public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi();
    public static final SettingsApi SettingsApi = new SettingsApi();

    private LocationServices() {
    }

    static LocationManager locationManager(GoogleApiClient client) {
        return (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
    }

    static String provider(LocationRequest request) {
        return request.priority == LocationRequest.PRIORITY_HIGH_ACCURACY
                ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER;
    }

    public static final class FusedLocationProviderApi {
        private final Map<LocationListener, android.location.LocationListener> relays =
                new HashMap<LocationListener, android.location.LocationListener>();

        public synchronized PendingResult<Status> requestLocationUpdates(GoogleApiClient client,
                LocationRequest request, final LocationListener listener) {
            android.location.LocationListener relay = relays.get(listener);
            if (relay == null) {
                relay = new android.location.LocationListener() {
                    @Override
                    public void onLocationChanged(Location location) {
                        listener.onLocationChanged(location);
                    }
                };
                relays.put(listener, relay);
            }
            locationManager(client).requestLocationUpdates(provider(request), request.interval, 0f, relay,
                    Looper.getMainLooper());
            return new PendingResult<Status>(new Status(LocationSettingsStatusCodes.SUCCESS));
        }

        public synchronized PendingResult<Status> removeLocationUpdates(GoogleApiClient client,
                LocationListener listener) {
            android.location.LocationListener relay = relays.remove(listener);
            if (relay != null) {
                locationManager(client).removeUpdates(relay);
            }
            return new PendingResult<Status>(new Status(LocationSettingsStatusCodes.SUCCESS));
        }

        /** The newest fix any provider holds, or null. */
        public Location getLastLocation(GoogleApiClient client) {
            LocationManager manager = locationManager(client);
            Location last = null;
            for (String provider : manager.getProviders(true)) {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null && (last == null || location.getTime() > last.getTime())) {
                    last = location;
                }
            }
            return last;
        }
    }

    public static final class SettingsApi {
        public PendingResult<LocationSettingsResult> checkLocationSettings(GoogleApiClient client,
                LocationSettingsRequest settingsRequest) {
            LocationManager manager = locationManager(client);
            int code = LocationSettingsStatusCodes.SUCCESS;
            for (LocationRequest request : settingsRequest.requests) {
                if (!manager.isProviderEnabled(provider(request))) {
                    code = LocationSettingsStatusCodes.RESOLUTION_REQUIRED;
                }
            }
            return new PendingResult<LocationSettingsResult>(new LocationSettingsResult(new Status(code)));
        }
    }
}

package com.fennovo.android.agent.services;

import android.app.Service;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.Settings;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.fennovo.android.agent.MainApplication;
import com.fennovo.android.agent.database.DatabaseManager;
import com.fennovo.android.agent.handler.LocationUpdater;
import com.fennovo.android.agent.model.RecentLocation;
import com.fennovo.android.agent.utils.CommonUtils;
import com.fennovo.android.agent.utils.NetworkInfoUtils;
import com.fennovo.android.madp.logging.AppLogger;

import java.io.IOException;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * One-shot locator. It connects to Play Services and takes the first fused location update. It
 * stores that location, sends it to the server, then disconnects, broadcasts and stops itself.
 */
public class LocateDeviceServiceV1 extends Service implements
        GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener {
    // Constants
    protected static final String TAG = "LocateDeviceServiceV1";
    private DatabaseManager database;
    // Google client to interact with Google API
    protected GoogleApiClient googleApiClient;

    /**
     * Stores parameters for requests to the FusedLocationProviderApi.
     */
    protected LocationRequest locationRequest;

    /**
     * Stores the types of location services the client is interested in using.
     */
    protected LocationSettingsRequest locationSettingsRequest;

    /**
     * Creates a {@link LocationRequest} object and a
     * {@link LocationSettingsRequest} object. (non-Javadoc)
     *
     * @see android.app.Service#onStartCommand(android.content.Intent, int,
     * int)
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // Every start command builds a new client and a new request and overwrites these fields.
        database = DatabaseManager.getInstance(getApplicationContext());
        buildApiClient();

        // create a location request with the required parameters
        locationRequest = new LocationRequest();

        // Sets the rate in milliseconds at which your app prefers to receive
        // location updates. Note that the location updates may be faster
        // than
        // this rate if another app receives updates at a faster rate, or
        // slower than this rate, or there may be no updates at all (if the
        // device has no connectivity).
        locationRequest.setInterval(30000L);
        // Sets the fastest rate for active location updates.
        // This interval is exact, and your application will never receive
        // updates faster than this value.
        locationRequest.setFastestInterval(30000L);

        // Customizing location request
        int locationMode = CommonUtils
                .getLocationMode(LocateDeviceServiceV1.this);

        // High accuracy is requested only when the location mode allows GPS, meaning high accuracy
        // or sensors only. Other modes get balanced power accuracy.
        if (locationMode == Settings.Secure.LOCATION_MODE_HIGH_ACCURACY
                || locationMode == Settings.Secure.LOCATION_MODE_SENSORS_ONLY) {
            locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

        } else {
            locationRequest
                    .setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
        }

        LocationSettingsRequest.Builder locationSettingsRequestBuilder = new LocationSettingsRequest.Builder();

        /**
         * Adds all the location requests that clients are interested in using
         * this object^. This must be invoked at least once before calling
         * build().
         */
        locationSettingsRequestBuilder.addLocationRequest(locationRequest);

        locationSettingsRequest = locationSettingsRequestBuilder.build();

        // connect() is asynchronous and updates are requested in onConnected. locationRequest must
        // therefore be fully set up before this call.
        googleApiClient.connect();

        // With START_NOT_STICKY, the system does not restart the service if the process is killed,
        // so that locate request is dropped.
        return Service.START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service is start-only and offers no binding.
        return null;
    }

    /**
     * Builds a GoogleApiClient. Uses the {@code #addApi} method to request the
     * LocationServices API.
     */
    private synchronized void buildApiClient() {
        AppLogger.info(TAG, "Building GoogleApiClient");

        googleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this).addApi(LocationServices.API)
                .build();

        // Shares the client through the application instance. Each build replaces the previous
        // value there.
        MainApplication.getInstance().googleApiClient = googleApiClient;
    }

    /**
     * Runs when a GoogleApiClient object successfully connects.
     */
    @Override
    public void onConnected(Bundle connectionHint) {
        AppLogger.info(TAG, "Connected to GoogleApiClient, getting last location");

        try {

            // Before Marshmallow, permissions are granted at install, so updates are requested
            // without a runtime check. From Marshmallow on, without permission nothing is
            // requested, and onLocationChanged, which stops the service, is never reached.
            if (CommonUtils.isMarshmallowOrLater()) {
                /*
                 * Marshmallow onwards
				 */
                if (CommonUtils.hasLocationPermissions()) {
                    LocationServices.FusedLocationApi.requestLocationUpdates(
                            googleApiClient, locationRequest, this).setResultCallback(
                            new ResultCallback() {
                                @Override
                                public void onResult(Result result) {
                                    AppLogger
                                            .debug(TAG,"Request location successfull");
                                }
                            });

                } else {
                    AppLogger.debug(TAG,"### Location permission not enabled.");

                }
            } else {
                AppLogger.info(TAG,"Location status found satisfied, starting locaiton updates.");

                LocationServices.FusedLocationApi.requestLocationUpdates(
                        googleApiClient, locationRequest, this).setResultCallback(
                        new ResultCallback() {
                            @Override
                            public void onResult(Result result) {
                                AppLogger
                                        .debug(TAG,"Request location successfull");
                            }
                        });
            }
        } catch (SecurityException e) {
            // Thrown if location permission is missing when the request is made. It is only
            // logged.
            AppLogger.error(TAG, e.getMessage(), e);
        }

    }

    /**
     * Runs when the client is temporarily in a disconnected state.
     */
    @Override
    public void onConnectionSuspended(int cause) {
        AppLogger.info(TAG, "Connection suspended");
    }

    /**
     * Runs when a GoogleApiClient object cannot connect to Google Play Services.
     */
    @Override
    public void onConnectionFailed(ConnectionResult result) {
        AppLogger.error(TAG, "Connection failed: ConnectionResult.getErrorCode() = " + result.getErrorCode());
    }

    /**
     * The first fix ends the job. Only one location is recorded per start, whatever the interval.
     */
    @Override
    public void onLocationChanged(Location location) {
        AppLogger.info(TAG, "onLocationChanged called");
        AppLogger.info(TAG, "Building location object and updating to server");

        RecentLocation recentLocation = new RecentLocation();
        // The timestamp is the local time of handling, in epoch milliseconds as a string, not the
        // fix time of the Location.
        recentLocation.setTrackedWhen(String.valueOf(Calendar.getInstance()
                .getTimeInMillis()));
        recentLocation.setLatitude(location.getLatitude());
        recentLocation.setLongitude(location.getLongitude());

        // resolve city name from lat/lng
        String cityName = resolveCityName(location);
        recentLocation.setCityName(cityName);

        // set tracking type
        recentLocation.setTrackingType("LOCATION_COMMAND");

        recentLocation.setStatus("SUCCESS");
        recentLocation.setReason("");

        int locationMode = CommonUtils
                .getLocationMode(LocateDeviceServiceV1.this);

        // In sensors-only or any other mode, the provider type stays unset.
        if (locationMode == Settings.Secure.LOCATION_MODE_HIGH_ACCURACY) {
            recentLocation.setProviderType("GPS");

        } else if (locationMode == Settings.Secure.LOCATION_MODE_BATTERY_SAVING) {
            if (NetworkInfoUtils.isWifiConnected()) {
                recentLocation
                        .setProviderType("Wi-Fi");

            } else {
                recentLocation
                        .setProviderType("Cell Triangulation");
            }
        }

        // The location is stored locally before the server update.
        database.saveRecentLocation(recentLocation);

        // update recent location to one mobility server
        new LocationUpdater(getApplicationContext())
                .sendLocation(recentLocation);

        // stopping location updates
        if (googleApiClient != null && googleApiClient.isConnected()) {
            // Updates are removed before disconnecting. The removal result is ignored.
            LocationServices.FusedLocationApi.
                    removeLocationUpdates(googleApiClient, this).setResultCallback(new ResultCallback() {
                @Override
                public void onResult(Result result) {
                }
            });

            googleApiClient.disconnect();
        }

        AppLogger.debug(TAG, "Google location client disconnected");
        // Sent whether or not the client was still connected, to signal that the locate attempt
        // finished.
        sendBroadcast(new Intent("ONE_MOBILITY_ACTION_DEVICE_LOCATED"));
        stopSelf();
    }

    /**
     * Returns "" when no address is found or the lookup throws IOException. Otherwise it returns
     * the first address's locality, which Android may report as null.
     */
    private String resolveCityName(Location location) {
        String cityName = "";

        Geocoder geocoder = new Geocoder(getApplicationContext(),
                Locale.getDefault());
        try {
            // Geocoder lookups are synchronous. One result is enough because only the locality is
            // used.
            List<Address> addresses = geocoder.getFromLocation(
                    location.getLatitude(), location.getLongitude(), 1);
            if (addresses.size() > 0) {
                cityName = addresses.get(0).getLocality();
            }
        } catch (IOException exception) {
            AppLogger.error(TAG, exception.getMessage());
        }
        return cityName;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AppLogger.info(TAG, "onDestroy called");
    }
}

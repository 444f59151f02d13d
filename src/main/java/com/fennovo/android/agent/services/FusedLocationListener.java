package com.fennovo.android.agent.services;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.fennovo.android.agent.model.LocationTrackingPayload;
import com.fennovo.android.agent.utils.CommonUtils;
import com.fennovo.android.madp.logging.AppLogger;

/**
 * Location tracking through Play services. "Request_location_updates" connects a GoogleApiClient
 * and requests fused updates at the tracking payload's interval; each fix goes through
 * UserLocationListenerV1 to UserLocationIntentService. Stopping the service removes the updates.
 */
public class FusedLocationListener extends Service implements
        GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    private static final String TAG = "FusedLocationListener";
    private GoogleApiClient googleApiClient;
    private LocationRequest locationRequest;
    private UserLocationListenerV1 locationListener;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && "Request_location_updates".equals(intent.getAction())) {
            LocationTrackingPayload payload = CommonUtils.getLocationTrackingPayload(this);
            if (payload == null) {
                AppLogger.info(TAG, "No location tracking payload, stopping");
                stopSelf();
                return START_NOT_STICKY;
            }
            long interval = "Time".equalsIgnoreCase(payload.getLocationTrackingType())
                    ? payload.getLocationTrackingValue() * 60000L : 60000L;
            locationRequest = new LocationRequest();
            locationRequest.setInterval(interval);
            locationRequest.setFastestInterval(interval);
            locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
            if (googleApiClient == null) {
                locationListener = new UserLocationListenerV1(getApplicationContext());
                googleApiClient = new GoogleApiClient.Builder(this)
                        .addConnectionCallbacks(this)
                        .addOnConnectionFailedListener(this)
                        .addApi(LocationServices.API).build();
                googleApiClient.connect();
            } else if (googleApiClient.isConnected()) {
                onConnected(null);
            }
        }
        return START_STICKY;
    }

    @Override
    public void onConnected(Bundle connectionHint) {
        AppLogger.info(TAG, "Connected to GoogleApiClient, requesting location updates");
        try {
            LocationServices.FusedLocationApi.requestLocationUpdates(googleApiClient, locationRequest,
                    locationListener);
        } catch (SecurityException e) {
            AppLogger.error(TAG, e.getMessage(), e);
        }
    }

    @Override
    public void onConnectionSuspended(int cause) {
        AppLogger.info(TAG, "Connection suspended");
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        AppLogger.error(TAG, "Connection failed: " + result.getErrorCode());
    }

    @Override
    public void onDestroy() {
        if (googleApiClient != null && googleApiClient.isConnected()) {
            LocationServices.FusedLocationApi.removeLocationUpdates(googleApiClient, locationListener);
            googleApiClient.disconnect();
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}

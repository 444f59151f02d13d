/*
 * Keeps a fused-location client running in the background and turns new device positions into
 * address-based geofence evaluation broadcasts. onStartCommand and the
 * INTENT_ACTION_REGISTER_LISTENER broadcast both tear down any earlier client, then build a new
 * client, a location request and a settings request, and connect. onConnected then either starts
 * 60-second updates or opens the location enabler screen, and statusReceiver starts updates once a
 * status broadcast reports high-accuracy mode. Each changed fix, or the last known fix on
 * INTENT_ACTION_CHECK_LOCATION, is saved in AgentPreferences before sendFenceBroadcast runs. The
 * client and settings request are also published on MainApplication, and onDestroy relaunches the
 * service while an address-based geofence exists.
 */
package com.fennovo.android.agent.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.Settings;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.fennovo.android.agent.MainApplication;
import com.fennovo.android.agent.preferences.AgentPreferences;
import com.fennovo.android.agent.utils.CommonUtils;
import com.fennovo.android.agent.utils.Constants;
import com.fennovo.android.madp.logging.AppLogger;

import org.apache.commons.lang3.StringUtils;

public class GeofenceLocationServiceV1 extends BackgroundService implements
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,
        com.google.android.gms.location.LocationListener {

    private final static String TAG = GeofenceLocationServiceV1.class
            .getSimpleName();
    /**
     * Most recent coordinates, written by onLocationChanged and by the CHECK_LOCATION branch of
     * commandReceiver just before they are saved to fenceStore.
     */
    private double latitude, longitude;
    /**
     * Current client; replaced on every rebuild and mirrored to MainApplication so
     * stopLocationUpdates can still reach a client when this field is null.
     */
    private GoogleApiClient googleApiClient;
    private LocationRequest locationRequest;
    private static final long MIN_TIME_BW_UPDATES = 5 * 60 * 1000;
    private LocationSettingsRequest locationSettingsRequest;
    /**
     * Created anew on each onStartCommand; holds the last applied coordinates as strings, which
     * onLocationChanged compares new fixes against.
     */
    private AgentPreferences fenceStore = null;
    /**
     * Set from the INTENT_EXTRA_MIN_DISTANCE extra; when the extra is absent the earlier value is
     * kept, starting from 0.
     */
    private int minDistance = 0;
    private long lastUpdateMillis = 0;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        AppLogger.info(TAG, "GeofenceLocationServiceV1 started");

        fenceStore = new AgentPreferences(MainApplication.getInstance());
        // START_STICKY lets the system recreate the service with a null intent, so the extra is
        // read only when an intent is present.
        if (intent != null) {
            if (intent.hasExtra(Constants.INTENT_EXTRA_MIN_DISTANCE)) {
                minDistance = intent.getIntExtra(
                        Constants.INTENT_EXTRA_MIN_DISTANCE, 0);
            }
        }

        // The old client must be stopped and disconnected before it is replaced; otherwise its
        // listener registration would outlive the reference held here.
        stopLocationUpdates();
        buildApiClient();
        // createLocationRequest must run before createSettingsRequest, which wraps the
        // locationRequest built here.
        this.createLocationRequest();
        this.createSettingsRequest();
        // connect is asynchronous; updates begin only after onConnected decides the location
        // settings are good enough.
        googleApiClient.connect();

        // Asks the system to restart the service after it is killed, which is why onStartCommand
        // tolerates a null intent.
        return START_STICKY;
    }

    @Override
    public boolean shouldAlwaysRun() {
        return true; // runs in background always
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {

        AppLogger.info(TAG, "onDestroy called");

        // Both receivers were registered in onCreate, so each is unregistered exactly once here.
        unregisterReceiver(commandReceiver);

        unregisterReceiver(statusReceiver);

        if (googleApiClient != null && googleApiClient.isConnected()) {

            AppLogger
                    .info(TAG,
                            "Stopping location updates and disconnecting google api client");
            stopLocationUpdates();
            googleApiClient.disconnect();

        }

        // this will restart service on destroy if there is any active address
        // based geofence.
        if (CommonUtils.hasAddressBasedGeofence(getApplicationContext())) {
            Intent startGeofenceLocationService = new Intent(
                    getApplicationContext(), GeofenceLocationServiceV1.class);

            // The relaunch always asks for 100 metres, whatever minDistance was before
            // destruction.
            startGeofenceLocationService.putExtra(
                    Constants.INTENT_EXTRA_MIN_DISTANCE,
                    100);

            getApplicationContext().startService(startGeofenceLocationService);
        }
    }


    /**
     * Static because it uses only MainApplication and constants; the APPLY_FENCE extra plus the
     * ACTION_ADDRESS_BASED_FENCE action are what the receiving handler reacts to.
     */
    private static void sendFenceBroadcast() {
        // for creating a broadcast intent to GeoFenceIntentHandler
        Intent geoFenceIntent = new Intent();
        geoFenceIntent.putExtra("FENCE_ACTION",
                Constants.Geofence.FENCE_ACTION.APPLY_FENCE.getAction());

        geoFenceIntent.setAction("ACTION_ADDRESS_BASED_FENCE");

        MainApplication.getInstance().broadcastToSelf(geoFenceIntent);

        AppLogger
                .info(TAG,
                        "Broadcast sent to GeoFenceIntentHandler with intent action ACTION_ADDRESS_BASED_FENCE");
    }

    @Override
    public void onConnected(Bundle connectionHint) {

        AppLogger.info(TAG, "Connected to GoogleApiClient");

        final boolean isAvailable = CommonUtils.isGpsProviderEnabled();

        AppLogger.info(TAG, "Gps available: " + isAvailable);

        final int locationMode = CommonUtils.getLocationMode(this);

        AppLogger.info(TAG, "locationMode: " + locationMode);

        final boolean requiredUpgrades;

        // With GPS on, anything but high accuracy needs an upgrade; with GPS off, only a fully off
        // mode does. For example, GPS on with battery-saving mode opens the enabler, but GPS off
        // with battery-saving mode starts updates.
        if (isAvailable) {
            requiredUpgrades = Settings.Secure.LOCATION_MODE_HIGH_ACCURACY != locationMode;
        } else {
            requiredUpgrades = Settings.Secure.LOCATION_MODE_OFF == locationMode;
        }

        // Updates are not started on this path; statusReceiver calls startLocationUpdates later,
        // once a status broadcast reports high-accuracy mode.
        if (requiredUpgrades) {
            AppLogger
                    .info(TAG,
                            "Required location upgrade, starting location enabler activity");

            // show location status dialog
            if (CommonUtils.isMarshmallowOrLater()) {
                // From Marshmallow on, the enabler is shown only when runtime location permission
                // is already granted; without it nothing further happens.
                if (CommonUtils.hasLocationPermissions()) {
                    CommonUtils.showLocationEnablerActivity(this,
                            "Proximity_geofence");
                } else {
                    AppLogger.debug(TAG,
                            "### Location permission not enabled.");
                }
            } else {
                CommonUtils.showLocationEnablerActivity(this,
                        "Proximity_geofence");
            }

        } else {
            AppLogger.info(TAG,
                    "Location status found satisfied, starting locaiton updates.");
            startLocationUpdates();
        }
    }

    @Override
    public void onConnectionSuspended(int cause) {

        AppLogger.info(TAG, "### Connection suspended");
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {

        AppLogger
                .info(TAG, "### Connection failed: " + "ConnectionResult.getErrorCode() = "
                        + result.getErrorCode());
    }

    /* the method to build google api client */
    protected final synchronized void buildApiClient() {

        AppLogger.info(TAG, "Building GoogleApiClient");

        // The service itself receives connection callbacks, so onConnected and onConnectionFailed
        // fire for whichever client was built last.
        googleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API).build();

        // Published so that a later instance of this service, whose field starts null, can stop
        // and disconnect this client.
        MainApplication.getInstance().googleApiClient = googleApiClient;
    }

    protected final void createLocationRequest() {

        // Both intervals are 60 seconds, so updates arrive about once a minute.
        locationRequest = new LocationRequest();
        // Sets the desired interval for active location updates. This interval
        // is
        // inexact. You may not receive updates at all if no location sources
        // are available, or
        // you may receive them slower than requested. You may also receive
        // updates faster than
        // requested if other applications are requesting location at a faster
        // interval.
        locationRequest.setInterval(60 * 1000);

        // Sets the fastest rate for active location updates. This interval is
        // exact, and your
        // application will never receive updates faster than this value.
        locationRequest.setFastestInterval(60 * 1000);

        // Priority follows the GPS state at build time; a later GPS change takes effect only when
        // the request is rebuilt.
        if (CommonUtils.isGpsProviderEnabled()) {
            locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        } else {
            locationRequest
                    .setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
        }
    }

    /**
     * Depends on locationRequest being set, so it is always called after createLocationRequest;
     * the result is also shared through MainApplication.
     */
    protected final void createSettingsRequest() {

        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        builder.addLocationRequest(locationRequest);
        locationSettingsRequest = builder.build();

        MainApplication.getInstance().locationSettingsRequest = locationSettingsRequest;
    }

    private void startLocationUpdates() {

        // A missing client is rebuilt and connected, and the method returns; onConnected reaches
        // this method again once the connection is up.
        if (googleApiClient == null) {

            AppLogger
                    .info(TAG,
                            "Google api client is null, building client again...");

            buildApiClient();
            createLocationRequest();
            createSettingsRequest();
            googleApiClient.connect();

            return;
        }

        // An unconnected client is only logged; no retry is scheduled here.
        if (googleApiClient.isConnected()) {

            try {
                if (CommonUtils.isMarshmallowOrLater()) {
                    // Marshmallow and later need the runtime permission check; earlier versions
                    // take the else branch and request directly.
                    if (CommonUtils.hasLocationPermissions()) {
                        PendingResult<Status> pendingResult = LocationServices.FusedLocationApi
                                .requestLocationUpdates(googleApiClient,
                                        locationRequest, this);

                        pendingResult
                                .setResultCallback(new ResultCallback() {

                                    @Override
                                    public void onResult(Result result) {
                                        AppLogger
                                                .debug(TAG,
                                                        "Request location successfull");

                                    }
                                });
                    } else {
                        AppLogger.debug(TAG,
                                "### Location permission not enabled.");
                    }
                } else {
                    AppLogger
                            .info(TAG,
                                    "Location status found satisfied, starting locaiton updates.");

                    PendingResult<Status> pendingResult = LocationServices.FusedLocationApi
                            .requestLocationUpdates(googleApiClient,
                                    locationRequest, this);

                    pendingResult
                            .setResultCallback(new ResultCallback() {

                                @Override
                                public void onResult(Result result) {
                                    AppLogger
                                            .debug(TAG,
                                                    "Request location successfull");

                                }
                            });
                }
            } catch (SecurityException e) {
                AppLogger.error(TAG, e.getMessage(), e);
            }

        } else {
            AppLogger.error(TAG, "Google api client is not connected");
        }
    }

    private void stopLocationUpdates() {
        AppLogger.info(TAG, "in Stop Updates api");
        if (googleApiClient == null) {
            AppLogger
                    .info(TAG,
                            "Google api client is null, getting from MainApplication");
            // Falls back to the client stored on MainApplication, for example one built by an
            // earlier instance of this service.
            googleApiClient = MainApplication.getInstance().googleApiClient;
        }

        if (googleApiClient != null && googleApiClient.isConnected()) {
            AppLogger
                    .info(TAG,
                            "Google api client is not null and is connected");
            // Updates are removed before the disconnect below, because removal needs a connected
            // client.
            PendingResult<Status> pendingResult = LocationServices.FusedLocationApi
                    .removeLocationUpdates(googleApiClient, this);

            pendingResult.setResultCallback(new ResultCallback() {
                @Override
                public void onResult(Result result) {
                    AppLogger
                            .debug(TAG, "### Stop location updates successfull");
                }
            });

            // After this the client is disconnected, so callers build a new client before
            // connecting again.
            if (googleApiClient.isConnected()) {
                googleApiClient.disconnect();
            }

        } else {
            AppLogger
                    .info(TAG,
                            "Google api client is null even after getting from MainApplication");
        }
    }

    @Override
    public void onLocationChanged(Location location) {

        AppLogger.info(TAG, "onLocationChanged called, provider: "
                + location.getProvider());

        latitude = location.getLatitude();
        longitude = location.getLongitude();

        // Stored coordinates come back as strings; empty strings leave both previous values at 0.
        String prevLatitude = fenceStore.getLatitude();
        String prevLongitude = fenceStore.getLongitude();

        double previousLat = 0;
        double previousLong = 0;
        if (StringUtils.isNotEmpty(prevLatitude)
                && StringUtils.isNotEmpty(prevLongitude)) {
            previousLat = Double.parseDouble(prevLatitude);
            previousLong = Double.parseDouble(prevLongitude);
        }

        // A stored value of exactly 0 on either axis counts as no previous fix, so the current fix
        // is saved and the fence broadcast is sent.
        if (previousLat == 0 || previousLong == 0) {

            AppLogger.info(TAG, "onLocation Changed: previous lat/long are null");
            fenceStore.setLatitude(String.valueOf(latitude));
            fenceStore.setLongitude(String.valueOf(longitude));

            AppLogger.info(TAG, "onLocation Changed: " + latitude + " --- "
                    + longitude);

            sendFenceBroadcast();

        } else {

            AppLogger.info(TAG,
                    "onLocationChanged called, previous lat--long :"
                            + previousLat + " --- " + previousLong);
            AppLogger.info(TAG,
                    "onLocationChanged called, current lat--long :"
                            + location.getLatitude() + " --- "
                            + location.getLongitude());

            // Exact double comparison, so any difference triggers a save and broadcast; for
            // example, stored 12.5/77.6 against a fix of 12.5/77.6000001 counts as moved.
            if ((latitude != previousLat) || (longitude != previousLong)) {
                fenceStore.setLatitude(String.valueOf(latitude));
                fenceStore.setLongitude(String.valueOf(longitude));

                AppLogger.info(TAG, "onLocation Changed: " + latitude + " --- "
                        + longitude);

                sendFenceBroadcast();

            } else {
                // An identical fix sends nothing, so repeated reports of the same position do not
                // re-apply fences.
                AppLogger
                        .info(TAG,
                                "onLocation Changed: same location found, no need to start fence service");
            }
        }
    }

    /**
     * Handles two commands on the service's own receiver: INTENT_ACTION_REGISTER_LISTENER rebuilds
     * and reconnects the client, and INTENT_ACTION_CHECK_LOCATION pushes the last known position
     * straight to the fence handler.
     */
    private final BroadcastReceiver commandReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            AppLogger.debug(TAG, "LocationService receiver called with action: "
                    + action);

            if (action.equals(Constants.INTENT_ACTION_REGISTER_LISTENER)) {

                if (intent.hasExtra(Constants.INTENT_EXTRA_MIN_DISTANCE)) {
                    minDistance = intent.getIntExtra(
                            Constants.INTENT_EXTRA_MIN_DISTANCE, 0);
                }

                // Same teardown and rebuild order as onStartCommand, and for the same reasons.
                stopLocationUpdates();
                buildApiClient();
                createLocationRequest();
                createSettingsRequest();
                googleApiClient.connect();

                AppLogger.info(TAG, "Registering listener for distance: "
                        + minDistance + " metres.");

            } else if (action.equals(Constants.INTENT_ACTION_CHECK_LOCATION)) {

                AppLogger
                        .info(TAG,
                                "getting location and starting fence service to check and apply fence");

                // getting last location if available.
                Location lastLocation = null;
                // The last location can only be read from a connected client; otherwise
                // lastLocation stays null and nothing is broadcast.
                if (googleApiClient == null || !googleApiClient.isConnected()) {
                    AppLogger.error(TAG, "Google api client is not connected");
                } else if (CommonUtils.isMarshmallowOrLater()) {
                    if (CommonUtils.hasLocationPermissions()) {
                        lastLocation = LocationServices.FusedLocationApi
                                .getLastLocation(googleApiClient);
                    } else {
                        AppLogger.debug(TAG,
                                "### Location permission not enabled.");
                    }
                } else {
                    AppLogger
                            .info(TAG,
                                    "Location status found satisfied");

                    lastLocation = LocationServices.FusedLocationApi
                            .getLastLocation(googleApiClient);
                }
                // Unlike onLocationChanged, this path overwrites the stored coordinates and
                // broadcasts even when the position is unchanged.
                if (lastLocation != null) {
                    latitude = lastLocation.getLatitude();
                    longitude = lastLocation.getLongitude();

                    AppLogger
                            .info(TAG,
                                    "Last known location found, starting fence service with last location");

                    fenceStore.setLatitude(String.valueOf(latitude));
                    fenceStore.setLongitude(String.valueOf(longitude));
                    sendFenceBroadcast();
                }

            } else {
                AppLogger.info(TAG, "Unknown action received: " + action);
            }

        }
    };

    /**
     * Reacts to INTENT_ACTION_LOCATION_SERVICE_STATUS broadcasts after the user has been sent to
     * the location enabler.
     */
    private final BroadcastReceiver statusReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            AppLogger.info(TAG,
                    "LocationServiceStatus receiver called with action: "
                            + action);

            if (action.equals(Constants.INTENT_ACTION_LOCATION_SERVICE_STATUS)) {

                // Missing extras default to false and -1, which fail the check below and lead to
                // the enabler being shown again.
                boolean status = false;
                if (intent.hasExtra(Constants.INTENT_EXTRA_LOCATION_STATUS)) {
                    status = intent.getBooleanExtra(
                            Constants.INTENT_EXTRA_LOCATION_STATUS, false);
                }

                int locationMode = -1;
                if (intent.hasExtra(Constants.INTENT_EXTRA_LOCATION_MODE)) {
                    locationMode = intent.getIntExtra(
                            Constants.INTENT_EXTRA_LOCATION_MODE, -1);
                }

                // Only an enabled status with high-accuracy mode starts updates; any other mode
                // re-opens the enabler, as long as permission allows it.
                if (status && (Settings.Secure.LOCATION_MODE_HIGH_ACCURACY == locationMode)) {

                    AppLogger
                            .info(TAG,
                                    "Location provider is enabled, starting location updates");

                    startLocationUpdates();

                } else {

                    // show location status dialog
                    if (CommonUtils.isMarshmallowOrLater()) {
                        if (CommonUtils.hasLocationPermissions()) {
                            // Uses the application context because a receiver callback context is
                            // not suited to starting an activity.
                            CommonUtils.showLocationEnablerActivity(
                                    MainApplication.getInstance(),
                                    "Proximity_geofence");
                        } else {
                            AppLogger.debug(TAG,
                                    "### Location permission not enabled.");
                        }
                    } else {
                        CommonUtils.showLocationEnablerActivity(
                                MainApplication.getInstance(),
                                "Proximity_geofence");
                    }
                }
            } else {
                AppLogger.info(TAG, "Unknown action received: " + action);
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();

        AppLogger.info(TAG, "### onCreate called");

        IntentFilter registerListenerFilter = new IntentFilter(
                Constants.INTENT_ACTION_REGISTER_LISTENER);
        registerListenerFilter
                .addAction(Constants.INTENT_ACTION_CHECK_LOCATION);
        // Both command actions share one filter, so commandReceiver must branch on the action
        // itself.
        registerAppReceiver(commandReceiver, registerListenerFilter);

        IntentFilter statusFilter = new IntentFilter(
                Constants.INTENT_ACTION_LOCATION_SERVICE_STATUS);
        registerAppReceiver(statusReceiver, statusFilter);
    }

    private void registerAppReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        // From TIRAMISU on, the RECEIVER_NOT_EXPORTED flag keeps broadcasts from other apps out of
        // these receivers; earlier versions use the plain call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter);
        }
    }
}

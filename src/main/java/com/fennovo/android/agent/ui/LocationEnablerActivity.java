package com.fennovo.android.agent.ui;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.fennovo.android.agent.MainApplication;
import com.fennovo.android.agent.utils.CommonUtils;
import com.fennovo.android.agent.utils.Constants;
import com.fennovo.android.madp.logging.AppLogger;

import org.apache.commons.lang3.StringUtils;

/**
 * This Activity is responsible to check the current location based service state and enable it either automatically
 * or by showing permissible activities i.e., Google Play location preferences.
 */
public class LocationEnablerActivity extends Activity implements ResultCallback<LocationSettingsResult> {

    private static final String TAG = "LocationEnablerActivity";

    /**
     * Request code passed to startResolutionForResult(); onActivityResult only handles results
     * that carry it.
     */
    protected static final int REQUEST_CHECK_SETTINGS = 1;
    private String actionSource;
    private LocationSettingsRequest settingsRequest;
    private GoogleApiClient apiClient;

    /**
     * Marks the application as running when the location activity status broadcast arrives, then unregisters itself.
     */
    private BroadcastReceiver statusReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            AppLogger.info(TAG, "LocationServiceStatus receiver called with action: " + action);
            // The receiver is registered only for this action, but it unregisters itself after the
            // first broadcast either way. Later broadcasts are missed until the activity is
            // created again.
            if (action.equals(Constants.INTENT_ACTION_LOCATION_ACTIVITY_STATUS)) {
                MainApplication.getInstance().isRunning = true;
            }
            else {
                AppLogger.info(TAG, "Unknown action received: " + action);
            }
            // Once this has run, the unregister call in onDestroy throws, which is why that call
            // is wrapped in a try.
            unregisterReceiver(statusReceiver);
        }
    };

    @Override
    public void onResult(LocationSettingsResult locationSettingsResult) {
        final Status status = locationSettingsResult.getStatus();
        // Status codes other than these three just finish the activity.
        switch (status.getStatusCode()) {
            case LocationSettingsStatusCodes.SUCCESS:
                AppLogger.info(TAG, "All location settings are satisfied.");
                // Since we have the enabled permissions already, so just finish the activity.
                finish();
                break;
            case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                AppLogger.info(TAG, "Location settings are not satisfied. Show the user a dialog to upgrade location settings ");

                // Show the dialog by calling startResolutionForResult(), and check the result
                // in onActivityResult().
                try {
                    // Ask to turn on GPS automatically
                    status.startResolutionForResult(LocationEnablerActivity.this, REQUEST_CHECK_SETTINGS);
                } catch (IntentSender.SendIntentException e) {
                    Log.i(TAG, "PendingIntent unable to execute request.");
                }
                break;
            case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                AppLogger.info(TAG, "Location settings are inadequate, and cannot be fixed here. Dialog not created.");
                // Since we can not enable the GPS from here so just finish the activity.
                finish();
                break;
            default:
                AppLogger.info(TAG, "Unhandled location settings status: " + status.getStatusCode());
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        IntentFilter filter = new IntentFilter();
        filter.addAction(Constants.INTENT_ACTION_LOCATION_ACTIVITY_STATUS);
        registerReceiver(statusReceiver, filter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppLogger.info(TAG, "onResume called");

        // Read on every resume, so actionSource is also the value passed on when the prompt is
        // re-shown after a cancel.
        actionSource = getIntent().getStringExtra(Constants.INTENT_EXTRA_ACTION_SOURCE);

        /**
         * Check for the source of enabler activity and accordingly initialize API client & location settings request.
         */
        if (StringUtils.equals(actionSource, "Proximity_geofence")) {
            AppLogger.error(TAG, "action source: " + actionSource);
            apiClient = MainApplication.getInstance().googleApiClient;
            settingsRequest = MainApplication.getInstance().locationSettingsRequest;
        } else if (StringUtils.equals(actionSource, "Location_Tracking")) {
            AppLogger.error(TAG, "action source: " + actionSource);
            apiClient = MainApplication.getInstance().googleApiClient;
            settingsRequest = MainApplication.getInstance().locationSettingsRequest;
        } else if (StringUtils.equals(actionSource, "FIND_MY_DEVICE")) {
            AppLogger.error(TAG, "action source: " + actionSource);
            apiClient = MainApplication.getInstance().googleApiClient;
            settingsRequest = MainApplication.getInstance().locationSettingsRequest;
        }
        else {
            AppLogger.error(TAG, "Got Unknown Intent");
            Toast.makeText(LocationEnablerActivity.this, "Unknown intent, can not start activity.", Toast.LENGTH_LONG).show();
            finish();
            return;
        }

        /**
         * If the location permission is not granted then don't go further.
         */
        if (CommonUtils.isMarshmallowOrLater() && !CommonUtils.hasLocationPermissions()) {
            return;
        }

        PendingResult<LocationSettingsResult> result = LocationServices.SettingsApi.checkLocationSettings(
                apiClient, settingsRequest);
        // The result arrives in onResult(). Because this runs in onResume, the check is repeated
        // every time the activity comes back to the foreground.
        result.setResultCallback(this);
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // Check for the integer request code originally supplied to startResolutionForResult().
            case REQUEST_CHECK_SETTINGS:
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        AppLogger.info(TAG, "User agreed to make required location settings changes.");
                        // isRunning is set to true only by statusReceiver.
                        if (MainApplication.getInstance().isRunning) {

                            AppLogger.info(TAG, "User pressed home button without enabling location, killing package and lauching launcher activity");
                            ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
                            // killBackgroundProcesses only affects processes the system treats as
                            // background. The foreground activity is left, so finish() below is
                            // still needed.
                            activityManager.killBackgroundProcesses(getPackageName());

                            Intent startMain = new Intent(Intent.ACTION_MAIN);
                            startMain.addCategory(Intent.CATEGORY_HOME);
                            startActivity(startMain);

                            finish();
                        } else {
                            AppLogger.info(TAG, "Just finishing the location enabler activity");
                            finish();
                        }
                        break;
                    case Activity.RESULT_CANCELED:
                        AppLogger.info(TAG, "User chose not to make required location settings changes.");

                        /**
                         * If user doesn't enable location service, just finish this activity.
                         * Then ask location service if it's required or not and then start showing the popup asking user to enable
                         * the location service through LocationEnablerActivity.
                         */
                        finish();

                        // When tracking is still required and permission is present, a new enabler
                        // activity is started with the same source. Each cancel then brings the
                        // prompt back until the user accepts or tracking is no longer required.
                        if (CommonUtils.isLocationTrackingRequired(this)) {
                            /*If SDK is > = 6.0, we need to make sure we have the location permission given by the user*/
                            if (CommonUtils.isMarshmallowOrLater() && !CommonUtils.hasLocationPermissions()) {
                                AppLogger.debug(TAG, "### Location permission not enabled.");
                            } else {
                                /**
                                 * If location service is required, then show the activity and check what permission we have.
                                 */
                                CommonUtils.showLocationEnablerActivity(this, actionSource);
                            }
                        }
                        break;
                }
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        AppLogger.info(TAG, "onPause called");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        AppLogger.info(TAG, "onDestroy called");

        // Unregistering a receiver that is no longer registered throws IllegalArgumentException.
        // That happens whenever statusReceiver already ran, and the catch absorbs it.
        try {
            unregisterReceiver(statusReceiver);
        } catch (Exception e) {
        }
    }
}

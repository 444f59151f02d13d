package com.fennovo.android.agent.services;

import android.app.IntentService;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;

import com.fennovo.android.agent.database.DatabaseManager;
import com.fennovo.android.agent.model.RecentLocation;
import com.fennovo.android.agent.model.UploadMessage;
import com.fennovo.android.agent.utils.Constants;
import com.fennovo.android.agent.utils.IntentUtils;
import com.fennovo.android.agent.utils.LocationPlistWriter;
import com.fennovo.android.madp.logging.AppLogger;

import java.io.IOException;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Location tracking worker. "Fetch_Location" asks the device for one fix (UserLocationListener)
 * and, for time based tracking, re-arms itself after time_key ms (alarm request code 55555, the one
 * its callers cancel). A fix comes back as "Got_Location" with KEY_LOCATION: it is saved as a
 * recent location and queued for upload. The proximity fence actions hand the fetch to
 * GeofenceLocationServiceV1, which applies the address based fence.
 */
public class UserLocationIntentService extends IntentService {

    private static final String TAG = "UserLocationIntentService";

    /** Distance in metres a fix must move from the last saved one, for distance based tracking. */
    private static float minDistance = 0;

    public UserLocationIntentService() {
        super("UserLocationIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String action = intent.getAction();
        AppLogger.debug(TAG, "Intent received with action: " + action);

        if ("Got_Location".equals(action)) {
            Location location = intent.getParcelableExtra("KEY_LOCATION");
            if (location != null) {
                saveLocation(location);
            } else {
                AppLogger.error(TAG, "Location not found in intent");
            }
        } else if ("Fetch_Location".equals(action)) {
            String type = intent.getStringExtra("Type");
            if ("Time".equalsIgnoreCase(type)) {
                minDistance = 0;
                long period = intent.getLongExtra("time_key", 0L);
                if (period > 0) {
                    IntentUtils.scheduleIntentAlarm(this, period, new Intent(intent), 55555);
                }
            } else if ("Distance".equalsIgnoreCase(type)) {
                minDistance = intent.getFloatExtra("distance_key", 0F);
            }
            new UserLocationListener();
        } else if ("FETCH_LOCATION_APPLY_FENCE".equals(action) || "PROXIMITY_FETCH_LOCATION".equals(action)) {
            Intent geofenceIntent = new Intent(this, GeofenceLocationServiceV1.class);
            geofenceIntent.putExtra(Constants.INTENT_EXTRA_MIN_DISTANCE, 100);
            startService(geofenceIntent);
        } else {
            AppLogger.error(TAG, "Intent with unknown action received");
        }
    }

    private void saveLocation(Location location) {
        DatabaseManager database = DatabaseManager.getInstance(this);
        if (minDistance > 0) {
            List<RecentLocation> recentLocations = database.getRecentLocations();
            if (recentLocations != null && recentLocations.size() > 0) {
                RecentLocation last = recentLocations.get(0);
                float[] distance = new float[1];
                Location.distanceBetween(last.getLatitude(), last.getLongitude(),
                        location.getLatitude(), location.getLongitude(), distance);
                if (distance[0] < minDistance) {
                    AppLogger.debug(TAG, "Moved " + distance[0] + " m, less than " + minDistance + " m");
                    return;
                }
            }
        }
        RecentLocation recentLocation = new RecentLocation();
        recentLocation.setTrackedWhen(String.valueOf(Calendar.getInstance().getTimeInMillis()));
        recentLocation.setLatitude(location.getLatitude());
        recentLocation.setLongitude(location.getLongitude());
        recentLocation.setCityName(resolveCityName(location));
        recentLocation.setTrackingType("LOCATION_TRACKING");
        recentLocation.setProviderType(location.getProvider());
        recentLocation.setStatus("SUCCESS");
        recentLocation.setReason("");
        database.saveRecentLocation(recentLocation);

        database.insertUploadMessage(new UploadMessage("SaveDeviceLocation", "DeviceLocation",
                LocationPlistWriter.buildLocationPlist(recentLocation)));
        AppLogger.debug(TAG, "Location saved and queued for upload");
    }

    private String resolveCityName(Location location) {
        String cityName = "";
        try {
            List<Address> addresses = new Geocoder(this, Locale.getDefault()).getFromLocation(
                    location.getLatitude(), location.getLongitude(), 1);
            if (addresses != null && addresses.size() > 0) {
                cityName = addresses.get(0).getLocality();
            }
        } catch (IOException exception) {
            AppLogger.error(TAG, exception.getMessage());
        }
        return cityName;
    }
}

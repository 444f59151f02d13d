package com.fennovo.android.agent.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.fennovo.android.agent.MainApplication;
import com.fennovo.android.agent.database.DatabaseManager;
import com.fennovo.android.agent.model.LocationTrackingPayload;
import com.fennovo.android.agent.model.ProfilePayloadHeader;
import com.fennovo.android.agent.model.RecentLocation;
import com.fennovo.android.agent.model.UploadMessage;
import com.fennovo.android.agent.utils.Constants;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Date;
import java.util.List;

/**
 * Location tracking: with a tracking payload in the active profile, FusedLocationListener listens
 * to the device's location; a fix reaches UserLocationIntentService ("Got_Location"), which saves it
 * as a recent location and queues it for upload.
 */
@RunWith(RobolectricTestRunner.class)
public class UserLocationIntentServiceTest {

    @Rule
    public final FreshDatabase freshDatabase = new FreshDatabase();

    private MainApplication app;
    private DatabaseManager database;

    @Before
    public void setUp() throws Exception {
        app = (MainApplication) RuntimeEnvironment.getApplication();
        database = DatabaseManager.getInstance(app);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        ProfilePayloadHeader profile = new ProfilePayloadHeader();
        profile.setIdentifier("com.example.profile." + java.util.UUID.randomUUID());
        profile.setWhenInstalled(new Date());
        profile.setProfileStatus(1);
        database.insertProfile(profile);
        LocationTrackingPayload tracking = new LocationTrackingPayload();
        tracking.setLocationTrackingType("Time");
        tracking.setLocationTrackingValue(15);
        tracking.setPayloadHeader(profile);
        database.insertLocationTracking(tracking);
    }

    @Test
    public void deviceFixIsSavedAsRecentLocationAndQueued() {
        LocationManager locationManager = app.getSystemService(LocationManager.class);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Robolectric.buildService(FusedLocationListener.class, new Intent("Request_location_updates"))
                .create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        while (shadowOf(app).getNextStartedService() != null) {
        }
        int savedBefore = database.getRecentLocations().size();
        int queuedBefore = queued("SaveDeviceLocation");

        shadowOf(locationManager).simulateLocation(fix(12.97, 77.59));
        shadowOf(Looper.getMainLooper()).idle();

        Intent gotLocation = shadowOf(app).getNextStartedService();
        assertNotNull("fix handed to UserLocationIntentService", gotLocation);
        assertEquals(UserLocationIntentService.class.getName(), gotLocation.getComponent().getClassName());
        assertEquals("Got_Location", gotLocation.getAction());
        Robolectric.buildIntentService(UserLocationIntentService.class, gotLocation).create().get().onHandleIntent(gotLocation);

        List<RecentLocation> saved = database.getRecentLocations();
        assertEquals(savedBefore + 1, saved.size());
        assertEquals(12.97, saved.get(0).getLatitude(), 1e-9);
        assertEquals(77.59, saved.get(0).getLongitude(), 1e-9);
        assertEquals("SUCCESS", saved.get(0).getStatus());
        assertEquals(queuedBefore + 1, queued("SaveDeviceLocation"));
    }

    @Test
    public void distanceTrackingSkipsFixesCloserThanTheDistance() {
        UserLocationIntentService service = Robolectric.buildIntentService(UserLocationIntentService.class).create().get();
        service.onHandleIntent(gotLocation(12.97, 77.59));
        int saved = database.getRecentLocations().size();
        Intent distance = new Intent("Fetch_Location").putExtra("Type", "Distance").putExtra("distance_key", 2000f);
        service.onHandleIntent(distance);

        service.onHandleIntent(gotLocation(12.975, 77.59));
        service.onHandleIntent(new Intent("Got_Location"));
        assertEquals(saved, database.getRecentLocations().size());

        service.onHandleIntent(gotLocation(13.07, 77.59));
        assertEquals(saved + 1, database.getRecentLocations().size());
    }

    @Test
    public void stoppingTrackingCancelsTheScheduledLocationCheck() {
        MainApplication.scheduleLocationCheck(new Intent("Fetch_Location"));
        Intent stop = new Intent(Constants.INTENT_ACTION_STOP_LOCATION_TRACKING);
        Robolectric.buildIntentService(LocationTrackingIntentService.class, stop).create().get().onHandleIntent(stop);

        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(app.getSystemService(AlarmManager.class)).getScheduledAlarms()) {
            assertNotEquals(LocationCheckIntentService.class.getName(),
                    shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        }
    }

    private static Intent gotLocation(double latitude, double longitude) {
        return new Intent("Got_Location").putExtra("KEY_LOCATION", fix(latitude, longitude));
    }

    private static Location fix(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        return location;
    }

    private int queued(String module) {
        int count = 0;
        for (UploadMessage message : database.getUploadMessages()) {
            if (module.equals(message.getModule())) {
                count++;
            }
        }
        return count;
    }
}

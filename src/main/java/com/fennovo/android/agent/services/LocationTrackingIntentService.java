package com.fennovo.android.agent.services;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.fennovo.android.agent.MainApplication;
import com.fennovo.android.agent.database.DatabaseManager;
import com.fennovo.android.agent.model.LocationTrackingPayload;
import com.fennovo.android.agent.model.ProfilePayloadHeader;
import com.fennovo.android.agent.preferences.AgentPreferences;
import com.fennovo.android.agent.utils.CommonUtils;
import com.fennovo.android.agent.utils.Constants;
import com.fennovo.android.agent.utils.IntentUtils;
import com.fennovo.android.agent.utils.helper.LocationTrackingHelper;
import com.fennovo.android.madp.logging.AppLogger;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 *
 * Service intent to start and stop location tracking
 *
 *
 */
public class LocationTrackingIntentService extends IntentService {

    private static final String TAG = "LocationTrackingIntentService";

    /**
     * Default constructor for LocationTrackingIntentService
     *
     */
    public LocationTrackingIntentService() {
        super(LocationTrackingIntentService.class.getSimpleName());
    }

    /**
     * Begins or ends location tracking based on the
     * value of the action flag of the incoming intent.
     *
     */
    @Override
    protected void onHandleIntent(Intent intent) {

        // StringUtils.equals is null-safe, so a null action falls through to the unknown-action
        // branch.
        String action = intent.getAction();
        AppLogger.info(TAG, "LocationTrackingIntentService called with action: " + action);

        if (StringUtils.equals(action, Constants.INTENT_ACTION_START_LOCATION_TRACKING)) {

            // get only active profile
            List<ProfilePayloadHeader> activeProfileList = DatabaseManager.getInstance(
                    MainApplication.getInstance()).getActiveProfiles();

            if (activeProfileList != null && activeProfileList.size() > 0) {

                List<LocationTrackingPayload> locPayload = activeProfileList.get(0).getmLocationTrackingPayload();

                if (locPayload != null && locPayload.size() > 0) {
                    LocationTrackingHelper trackingHelper = LocationTrackingHelper.getInstance();

                    // Nothing is started or scheduled unless the first payload's tracking window
                    // is active now.
                    if (trackingHelper.isTrackingActiveNow(locPayload.get(0))) {

                        ProfilePayloadHeader profileHeader =  activeProfileList.get(0);

                        AppLogger.info(TAG, "Starting LocAndDataFlag service from LocationTrackingIntentService");

                        AgentPreferences prefs = new AgentPreferences(MainApplication.getInstance());
                        // Set before the service starts so that LocationCheckIntentService sees
                        // tracking as required.
                        prefs.setLocationTrackingRequired(true);

                        // Starting LocAndDataFlag service
                        Intent fusedLocationListenerIntent = new Intent(MainApplication.getInstance(), LocAndDataFlagServiceV2.class);
                        fusedLocationListenerIntent.setAction(LocAndDataFlagServiceV2.START_LOC_AND_DATA_FLAG_SERVICEV2);
                        // LocAndDataFlagServiceV2 reads the first active profile again itself,
                        // cancels any previous Fetch_Location, and starts a new one.
                        MainApplication.getInstance().startService(fusedLocationListenerIntent);

                        AppLogger.info(TAG, "Creating alarm for stop tracking");
                        List<LocationTrackingPayload> trackingPayloadList = profileHeader.getmLocationTrackingPayload();
                        AppLogger.info(TAG, "Location tracking payload list found with size: " + trackingPayloadList.size());

                        if (trackingPayloadList != null && trackingPayloadList.size() > 0) {

                            LocationTrackingPayload trackingPayload = trackingPayloadList.get(0);

                            long endTimeMilli = trackingPayload.getLocationTrackingEndTimeinMillis();
                            long currentTimeInMilli = CommonUtils.getCurrentTimeMillis();
                            // The delay until the tracking end. For example, an end 1800000 ms
                            // after now gives a stop in 30 minutes. If the end has already passed,
                            // the value is negative and the alarm time lies in the past, so
                            // AlarmManager fires it immediately.
                            long intervalMilliSec = endTimeMilli - currentTimeInMilli;

                            LocationTrackingHelper helper = LocationTrackingHelper.getInstance();
                            String stopAction = Constants.INTENT_ACTION_STOP_LOCATION_TRACKING;
                            AppLogger.debug("LocationTrackingHelper",
                                    "end time :" + intervalMilliSec / 1000L / 60L + " minutes");
                            AppLogger.debug("LocationTrackingHelper",
                                    "current time :" + System.currentTimeMillis());
                            AppLogger.debug("LocationTrackingHelper",
                                    "Pending intent start time :" + (System.currentTimeMillis() + intervalMilliSec));

                            // schedule the stop tracking action at the end of the tracking period
                            AlarmManager alarmManager = (AlarmManager) helper.context.getSystemService(Context.ALARM_SERVICE);
                            Intent stopTrackingIntent = new Intent(helper.context, LocationTrackingIntentService.class);
                            stopTrackingIntent.setAction(stopAction);
                            // Request code 0 with the stop action. FLAG_CANCEL_CURRENT replaces
                            // any earlier stop alarm, so only the latest end time stays scheduled.
                            PendingIntent stopTrackingPendingIntent = PendingIntent.getService(helper.context, 0,
                                    stopTrackingIntent, PendingIntent.FLAG_CANCEL_CURRENT);
                            if (stopTrackingPendingIntent != null) {
                                if (alarmManager == null) {
                                    AppLogger.debug("LocationTrackingHelper", "Alarm manager is null ");
                                }
                                // An RTC alarm does not wake the device. If the device is asleep,
                                // the stop runs at the next wake.
                                alarmManager.set(AlarmManager.RTC, System.currentTimeMillis() + intervalMilliSec,
                                        stopTrackingPendingIntent);
                                AppLogger.info("LocationTrackingHelper",
                                        "### PendingIntent created for stop location tracking at " + intervalMilliSec
                                        + " milliseconds, time: " + intervalMilliSec / 1000L / 60L + " minutes");
                            }
                        } else {
                            AppLogger.info(TAG, "No location tracking payload found");
                        }
                    }
                }
            } else {
                AppLogger.debug(TAG, "There is no active profiles, so ignoring the intent");
            }

        } else if (StringUtils.equals(action, Constants.INTENT_ACTION_STOP_LOCATION_TRACKING)) {

            AgentPreferences prefs = new AgentPreferences(MainApplication.getInstance());
            // Clearing the flag keeps LocationCheckIntentService from starting
            // FusedLocationListener again on its next run.
            prefs.setLocationTrackingRequired(false);

            Intent userLocationIntent = new Intent(MainApplication.getInstance(), UserLocationIntentService.class);
            userLocationIntent.setAction("Fetch_Location");

            // cancel the pending user location alarm
            PendingIntent alarmIntent = PendingIntent.getService(MainApplication.getInstance(), 55555, userLocationIntent, PendingIntent.FLAG_CANCEL_CURRENT);
            IntentUtils.cancelPendingIntent(MainApplication.getInstance(), alarmIntent);

            Intent serviceIntent = new Intent(MainApplication.getInstance(),FusedLocationListener.class);
            MainApplication.getInstance().stopService(serviceIntent);

            MainApplication.getInstance().cancelLocationCheck(new Intent("Fetch_Location"));



        } else {
            AppLogger.error(TAG, "Unknown intent action: " + action);
        }
    }

}

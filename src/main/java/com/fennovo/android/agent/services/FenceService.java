/*
 * Started service that, on request, brings the device's restrictions in line with the first active
 * profile and tracks which geofence is in force. For either known action it reads the previous
 * fence UUID and profile id from AgentPreferences and builds a baseline payload. It asks
 * RestrictionDeltaHelper for the delta to the newly resolved payload and hands that to
 * RestrictionHandler. It then arms or re-arms time-based removal alarms, reports fence exit and
 * entry, stores the new fence UUID and profile id, and broadcasts to in-app handlers. Last, it
 * derives a minimum distance to address-based fences from the stored location and broadcasts it
 * for a location listener.
 */
package com.fennovo.android.agent.services;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.IBinder;

import com.fennovo.android.agent.MainApplication;
import com.fennovo.android.agent.database.DatabaseManager;
import com.fennovo.android.agent.handler.RestrictionHandler;
import com.fennovo.android.agent.model.DeviceKeys;
import com.fennovo.android.agent.model.GeoLocationFence;
import com.fennovo.android.agent.model.PriorityComparator;
import com.fennovo.android.agent.model.ProfilePayloadHeader;
import com.fennovo.android.agent.model.RestrictionsPayload;
import com.fennovo.android.agent.preferences.AgentPreferences;
import com.fennovo.android.agent.receivers.PendingIntentReceiver;
import com.fennovo.android.agent.utils.AlarmScheduler;
import com.fennovo.android.agent.utils.CommonUtils;
import com.fennovo.android.agent.utils.Constants;
import com.fennovo.android.agent.utils.RestrictionDeltaHelper;
import com.fennovo.android.madp.logging.AppLogger;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * onBind returns null, so the service is driven only by start intents, and each start runs the
 * whole pass in onStartCommand on the main thread.
 */
public class FenceService extends Service {

    private static final String TAG = "FenceService";
    /**
     * Intent extra key read in the profile-added path; whether it is present decides if the
     * baseline comes from that profile or is the default payload.
     */
    private static final String ACTIVE_PROFILE_IDENTIFIER = "ACTIVE_PROFILE_IDENTIFIER";
    /**
     * Fence type labels compared with getFenceType(); these two, plus the address-based label in
     * registerProximityListener, are the only types that change behaviour here.
     */
    private static final String GEOFENCE_TIME_BASED = "Time Based";
    private static final String GEOFENCE_WIFI_BASED = "Wi-Fi Based";
    /**
     * Receivers match on this string value, not on the constant's name.
     */
    private static final String ACTION_DELETE_INACTIVE_PROFILE = "ACTION_DELETE_OLD_PROFILE";
    /**
     * Request code for the removal alarm's PendingIntent; reusing it with FLAG_CANCEL_CURRENT
     * makes a new removal from scheduleFenceRemoval replace an earlier one rather than add a
     * second.
     */
    private static int UNIQUE_ID = 101;

    /**
     * Set in onCreate, which the service lifecycle runs before any onStartCommand.
     */
    private Context context;
    private DatabaseManager database;
    private AgentPreferences preferences;


    @Override
    public void onCreate() {
        super.onCreate();
        AppLogger.info(TAG, "Fence Service started");
        // The application-wide context backs the database and preferences below and is also passed
        // to every RestrictionHandler this service creates.
        context = MainApplication.getInstance();
        database = DatabaseManager.getInstance(context);
        preferences = new AgentPreferences(context);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // No binding; clients drive the service only through start intents.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent skips all work and falls through to the default return value.
        if (intent != null) {
            final String action = intent.getAction();

            // load key
            List<DeviceKeys> keys = DatabaseManager.getInstance(context).getActiveDeviceKeys();
            // Neither action runs without at least one active device key, and this check happens
            // before the action is looked at.
            if(keys == null || keys.size() <= 0) {
				AppLogger.info(TAG, "No active key found in database, can not apply fence");
				return super.onStartCommand(intent, flags, startId);
			}

            // Full re-check path: the baseline comes from the stored fence UUID and profile id,
            // and exit, entry and the restrict-apps broadcast happen only when the fence actually
            // changed.
            if ("CHECK_AND_APPLY_FENCE".compareTo(action) == 0) {
                List<ProfilePayloadHeader> profilePayloadHeaders = database.getActiveProfiles();
                if (profilePayloadHeaders != null && profilePayloadHeaders.size() > 0) {
                    String existingFenceUUID = preferences.getGeofenceId();
                    String applyingFenceUUID = preferences.getApplyingfenceUuid();
                    AppLogger.debug(TAG,"ExistingfenceUUID: " + existingFenceUUID);
                    int existingProfileID = preferences.getProfileId();
                    RestrictionsPayload existingRestrictionsPayload = null;
                    // Baseline choice: a real UUID loads that fence's restrictions for the stored
                    // profile, a null UUID uses new RestrictionsPayload(true), and the value "0"
                    // loads the profile's default restrictions.
                    if (existingFenceUUID != null && !existingFenceUUID.equals("0")) {
                        existingRestrictionsPayload = database.getRestrictionsByFenceUuid(existingFenceUUID, existingProfileID);
                    } else if (existingFenceUUID == null) {
                        existingRestrictionsPayload = new RestrictionsPayload(true);
                    } else {
                        existingRestrictionsPayload = database.getDefaultRestrictions(existingProfileID);
                    }

                    // Re-queries the active profiles and takes the first; the list fetched above
                    // serves only the emptiness check and the proximity step.
                    ProfilePayloadHeader profilePayloadHeader = database.getActiveProfiles().get(0);
                    RestrictionsPayload restrictionsPayload = RestrictionDeltaHelper.getInstance().resolvePayload(profilePayloadHeader);
                    // Only the delta, not the full payload, reaches applyRestrictions, so the
                    // baseline chosen above decides which settings get touched.
                    HashMap<String, Object> deltaPolicies = RestrictionDeltaHelper.getInstance().computeDelta(existingRestrictionsPayload, restrictionsPayload);
                    RestrictionHandler restrictionHandler = new RestrictionHandler(context);
                    restrictionHandler.applyRestrictions(deltaPolicies);

                    String resolvedFenceUUID = null;
                    // Without a fence UUID in the resolved payload, the applying-fence preference
                    // is used instead; a null payload leaves resolvedFenceUUID null and skips
                    // applyFence.
                    if (restrictionsPayload != null) {
                        resolvedFenceUUID = restrictionsPayload.getGeofenceUUID();
                        if (resolvedFenceUUID != null) {
                            // applyFence runs before the geofence preference is rewritten below,
                            // so its check against preferences.getGeofenceId() still sees the
                            // previous fence.
                            applyFence(profilePayloadHeader, resolvedFenceUUID, existingFenceUUID);
                        } else {
                            resolvedFenceUUID = preferences.getApplyingfenceUuid();
                            applyFence(profilePayloadHeader, resolvedFenceUUID, existingFenceUUID);
                        }
                    }

                    // Arguments are positional: the resolved UUID goes in as the applying fence
                    // and the applying-fence preference read at the start goes in as the existing
                    // one; with onlyIfChanged true it broadcasts only when they differ.
                    broadcastRestrictionUpdate(resolvedFenceUUID, applyingFenceUUID, existingProfileID, true);
                    // StringUtils.equals treats two nulls as equal, so a run that stays without
                    // any fence sends neither exit nor entry.
                    if (!StringUtils.equals(existingFenceUUID, resolvedFenceUUID)) {
                        // Exit is reported before the new fence is stored and entered, and only
                        // the first fence row for the UUID is used.
                        if (existingFenceUUID != null) {
                            AppLogger.debug(TAG,"Existing fence UUID: " + existingFenceUUID);
                            List<GeoLocationFence> existingRestrictionList = database.getGeoFencesByFenceId(existingFenceUUID);
                            if (existingRestrictionList != null && existingRestrictionList.size() > 0) {
                                GeoLocationFence existingRestriction = existingRestrictionList.get(0);
                                RestrictionHandler handler = new RestrictionHandler(context);
                                handler.exitFence(existingRestriction);
                            }
                        } else {
                            AppLogger.debug(TAG,"Existing fence UUID is null, so not sending compliance data for exiting fence");
                        }
                        AppLogger.debug(TAG,"Setting geofence UUID to [" + restrictionsPayload.getGeofenceUUID() + "] " +
                                "from FenceService in cehcek&FenceApply");
                        // This stores the payload's own UUID, which can be null even when
                        // resolvedFenceUUID came from the preference fallback. The next run's
                        // baseline lookup uses this stored value.
                        preferences.setGeofenceId(restrictionsPayload.getGeofenceUUID());
                        // Together with the stored fence UUID, this profile id keys the next run's
                        // baseline lookup.
                        preferences.setProfileId(profilePayloadHeader.getId());
                        if (resolvedFenceUUID != null) {
                            AppLogger.debug(TAG,"Applying fence UUID: " + resolvedFenceUUID);
                            // Entry is reported only if the database holds a fence for the
                            // resolved UUID; otherwise the run just logs.
                            List<GeoLocationFence> appliedRestrictionList = database.getGeoFencesByFenceId(resolvedFenceUUID);
                            if (appliedRestrictionList != null && appliedRestrictionList.size() > 0) {
                                GeoLocationFence appliedRestriction = appliedRestrictionList.get(0);
                                RestrictionHandler handler = new RestrictionHandler(context);
                                handler.enterFence(appliedRestriction);
                            } else {
                                AppLogger.debug(TAG,"No fence associated for the UUID: " + resolvedFenceUUID);
                            }
                        } else {
                            AppLogger.debug(TAG,"Applying fence UUID is null, so not sending compliance data for entering fence");
                        }
                    } else {
                        AppLogger.info(TAG,"Existing fence and applying fence is same, no need to send compliance data for geofence");
                    }

                    // Runs even when the fence did not change, so the proximity distance is
                    // refreshed on every full check.
                    registerProximityListener(profilePayloadHeaders);
                }
            } else if ("CHECK_AND_APPLY_FENCE_PROFILE_ADDED".compareTo(action) == 0) {
                String existingFenceUUID = preferences.getGeofenceId();
                String applyingFenceUUID = preferences.getApplyingfenceUuid();
                int existingProfileID = preferences.getProfileId();

                String activeProfileIdentifier = intent.getStringExtra(ACTIVE_PROFILE_IDENTIFIER);
                RestrictionsPayload existingRestrictionsPayload;
                // With a previous profile identifier, the baseline is that profile's payload for
                // the stored fence UUID; without one, it is the default from
                // getRestrictionsPayload(null).
                if(activeProfileIdentifier!=null){
                    AppLogger.debug(TAG, "There was an active profile, getting applicable payload");
                    existingRestrictionsPayload = findFencePayload(existingFenceUUID, activeProfileIdentifier);
                } else {
                    AppLogger.debug(TAG, "There was no active profile, returning default restriction payload");
                    existingRestrictionsPayload = RestrictionDeltaHelper.getInstance().getRestrictionsPayload(null);
                }


                // Nothing below runs without an active profile, and the baseline computed above is
                // then dropped.
                List<ProfilePayloadHeader> activeProfileList = database.getActiveProfiles();
                if (activeProfileList != null && activeProfileList.size() > 0) {
                    ProfilePayloadHeader profilePayloadHeader = activeProfileList.get(0);
                    RestrictionsPayload restrictionsPayload = RestrictionDeltaHelper.getInstance().resolvePayload(profilePayloadHeader);
                    HashMap<String, Object> deltaPolicies = RestrictionDeltaHelper.getInstance().computeDelta(existingRestrictionsPayload, restrictionsPayload);
                    RestrictionHandler restrictionHandler = new RestrictionHandler(context);
                    restrictionHandler.applyRestrictions(deltaPolicies);

                    // Same fallback to the applying-fence preference as in the full-check path.
                    String resolvedFenceUUID = restrictionsPayload.getGeofenceUUID();
                    if (resolvedFenceUUID != null) {
                        applyFence(profilePayloadHeader, resolvedFenceUUID, existingFenceUUID);
                    } else {
                        resolvedFenceUUID = preferences.getApplyingfenceUuid();
                        applyFence(profilePayloadHeader, resolvedFenceUUID, existingFenceUUID);
                    }

                    // Exit is sent for any stored previous fence, even one equal to the resolved
                    // fence, because this path does not compare the two.
                    if (existingFenceUUID != null) {
                        AppLogger.debug(TAG,"Existing fence UUID: " + existingFenceUUID);
                        List<GeoLocationFence> existingRestrictionList = database.getGeoFencesByFenceId(existingFenceUUID);
                        if (existingRestrictionList != null && existingRestrictionList.size() > 0) {
                            GeoLocationFence existingRestriction = existingRestrictionList.get(0);
                            RestrictionHandler handler = new RestrictionHandler(context);
                            handler.exitFence(existingRestriction);
                        } else {
                            AppLogger.debug(TAG,"No fence associated for the UUID: " + existingFenceUUID);
                        }
                    } else {
                        AppLogger.debug(TAG,"Existing fence UUID is null, so not sending compliance data for entering fence");
                    }
                    AppLogger.debug(TAG,"Setting geofence UUID to [" + restrictionsPayload.getGeofenceUUID() + "] from FenceService in profile added");
                    preferences.setGeofenceId(restrictionsPayload.getGeofenceUUID());
                    preferences.setProfileId(profilePayloadHeader.getId());
                    // Logs the previous profile id read at the start, not the one just stored.
                    AppLogger.debug(TAG,"ProfileID: " + existingProfileID);
                    if (resolvedFenceUUID != null) {
                        AppLogger.debug(TAG,"Applying fence UUID: " + resolvedFenceUUID);
                        List<GeoLocationFence> appliedRestrictionList = database.getGeoFencesByFenceId(resolvedFenceUUID);
                        if (appliedRestrictionList != null && appliedRestrictionList.size() > 0) {
                            GeoLocationFence appliedRestriction = appliedRestrictionList.get(0);
                            RestrictionHandler handler = new RestrictionHandler(context);
                            handler.enterFence(appliedRestriction);
                        } else {
                            AppLogger.debug(TAG,"No fence associated for the UUID: " + resolvedFenceUUID);
                        }
                    } else {
                        AppLogger.debug(TAG,"Applying fence UUID is null, so not sending compliance data for exiting fence");
                    }

                    // With onlyIfChanged false the broadcast always goes out, and it carries the
                    // profile id now active in the database rather than the previous one.
                    broadcastRestrictionUpdate(resolvedFenceUUID, applyingFenceUUID, database.getActiveProfileId(), false);

                    // Sent only after findFencePayload has already read the old profile's
                    // restrictions and all fence bookkeeping is done.
                    Intent removeOldProfileIntent = new Intent();
                    removeOldProfileIntent.setAction(ACTION_DELETE_INACTIVE_PROFILE);
                    MainApplication.getInstance().broadcastToSelf(removeOldProfileIntent);
                    AppLogger.info(TAG, "Broadcast sent to ProfileIntentHandler with intent action " + ACTION_DELETE_INACTIVE_PROFILE);
                    registerProximityListener(activeProfileList);
                }
            } else {
                // Any other action is logged and ignored.
                AppLogger.info(TAG,"Unknown intent");
            }
        }

        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Looks in the profile with the given identifier for the restrictions payload whose fence UUID
     * equals the stored one; if several match, the last in list order wins.
     */
    private RestrictionsPayload findFencePayload(String existingFenceUUID, String activeProfileInventoryIdentifier) {
        RestrictionsPayload fencePayload = null;
        // A null stored UUID yields the default payload from getRestrictionsPayload(null).
        if (existingFenceUUID != null) {
            ProfilePayloadHeader existingProfilePayloadHeader = database.getProfileByIdentifier(activeProfileInventoryIdentifier);
            if (existingProfilePayloadHeader != null) {
                List<RestrictionsPayload> existingPayloadList = existingProfilePayloadHeader.getmRestrictions();
                if (existingPayloadList != null && existingPayloadList.size() > 0) {
                    for (RestrictionsPayload payload : existingPayloadList) {
                        if (payload.getGeofenceUUID() != null && payload.getGeofenceUUID().equals(existingFenceUUID)) {
                            AppLogger.info(TAG,"Restriction payload found for UUID [" + existingFenceUUID + "]");
                            fencePayload = payload;
                        }

                    }
                } else {
                    AppLogger.debug(TAG,"Restrictions payload in existing profile payloadheader is null");
                    // Returns null here rather than the default payload, so the caller computes
                    // the delta against a null baseline.
                    return fencePayload;
                }
            } else {
                AppLogger.debug(TAG,"ExistingProfilePayloadHeader is null");
                // Same null return when the identifier matches no stored profile.
                return fencePayload;
            }
        } else {
            AppLogger.debug(TAG, "Existing fence UUID is null");
			fencePayload = RestrictionDeltaHelper.getInstance().getRestrictionsPayload(null);
        }

        // A profile that is found but has no matching fence payload falls back to the default
        // payload.
        if(fencePayload==null){
            fencePayload = RestrictionDeltaHelper.getInstance().getRestrictionsPayload(null);
        }
        return fencePayload;
    }

    /**
     * This method will create pendingIntent by calculating the time difference between end time and current millis,
     * for removing the time based geolocation fence
     *
     * @param profilePayloadHeader
     * @param fenceUUID
     * @param uniqueID
     */
    private static void scheduleFenceRemoval(ProfilePayloadHeader profilePayloadHeader, String fenceUUID, int uniqueID) {
        // Scans every fence of the profile; each time-based fence whose UUID matches gets an
        // alarm, all under the same request code.
        List<GeoLocationFence> geoLocationFenceList = profilePayloadHeader.getmGeoLocationFences();
        if (geoLocationFenceList != null) {
            for (GeoLocationFence geoLocationFence : geoLocationFenceList) {
                if (geoLocationFence.getFenceType().equals(GEOFENCE_TIME_BASED) && geoLocationFence.getFenceUUID().equals(fenceUUID)) {
                    //find the end time
                    long geoLocationFenceEndTimeInMilli = geoLocationFence.getEndTimeinMillis();
                    // Delay until the fence ends: end 10:30 and now 10:00 gives 1,800,000 ms,
                    // logged as 30 minutes; a past end time gives a negative delay, and
                    // AlarmManager fires an alarm set in the past at once.
                    long timeDifference = geoLocationFenceEndTimeInMilli - CommonUtils.getCurrentTimeMillis();
                    AlarmScheduler alarmScheduler = AlarmScheduler.getInstance();
                    String action = Constants.Geofence.FENCE_ACTION.REMOVE_FENCE.getAction();
                    AppLogger.debug("TimeBasedFenceHelper", "end time :" + timeDifference / 1000L / 60L + " minutes");
                    AppLogger.debug("TimeBasedFenceHelper", "current time :" + System.currentTimeMillis());
                    AppLogger.debug("TimeBasedFenceHelper", "Pending intent start time :" + (System.currentTimeMillis() + timeDifference));
                    AppLogger.debug("TimeBasedFenceHelper", "uniqueID :" + uniqueID);
                    // The AlarmScheduler singleton's context supplies both the system service and
                    // the PendingIntent.
                    AlarmManager alarmManager = (AlarmManager) alarmScheduler.context.getSystemService(Context.ALARM_SERVICE);
                    // When the alarm fires, this explicit intent delivers the remove-fence action
                    // to PendingIntentReceiver.
                    Intent removeFenceIntent = new Intent(alarmScheduler.context, PendingIntentReceiver.class);
                    removeFenceIntent.setAction(action);
                    // FLAG_CANCEL_CURRENT cancels any earlier PendingIntent with the same request
                    // code and intent before creating this one, so an older removal alarm no
                    // longer fires.
                    PendingIntent pendingIntent = PendingIntent.getBroadcast(alarmScheduler.context, uniqueID, removeFenceIntent, PendingIntent.FLAG_CANCEL_CURRENT);
                    if (pendingIntent != null) {
                        if (alarmManager == null) {
                            AppLogger.debug("TimeBasedFenceHelper", "Alarm manager is null ");
                        }
                        // RTC_WAKEUP uses wall-clock time and wakes the device to deliver the
                        // broadcast.
                        alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + timeDifference, pendingIntent);
                        AppLogger.info("TimeBasedFenceHelper", "PendingIntent created for remove fence at " + timeDifference
                                + " milliseconds, time: " + timeDifference / 1000L / 60L + " minutes");
                    }
                    // Only the time of day of the end is logged; the date is not shown.
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm:ss");
                    String endTimeString = simpleDateFormat.format(new Date(geoLocationFenceEndTimeInMilli));
                    AppLogger.debug(TAG,"Pending Intent created for removing the fence at: " + endTimeString);
                }
            }
        } else {
            AppLogger.debug(TAG,"No geolocation fence available in this profile");
        }
    }

    /**
     * this method will schedule a pendingIntent for removing time based fence, if the applying fence in an time based fence
     *
     * @param existingProfilePayloadHeader
     * @param applyingFenceUUID
     */
    private void applyFence(ProfilePayloadHeader existingProfilePayloadHeader, String applyingFenceUUID, String existingFenceUUID) {
        // Finds the applying fence by UUID among the profile's fences and acts on its type; fences
        // of other types, or a null applying UUID, match nothing.
        List<GeoLocationFence> geoLocationFenceList = existingProfilePayloadHeader.getmGeoLocationFences();
        if (geoLocationFenceList != null) {
            for (GeoLocationFence geoLocationFence : geoLocationFenceList) {
                if (geoLocationFence.getFenceType().equals(GEOFENCE_TIME_BASED) && geoLocationFence.getFenceUUID().equals(applyingFenceUUID)) {
                    AppLogger.debug(TAG,"Applying fence is TimeBased fence having UUID: " + applyingFenceUUID);
                    // Skips scheduling when the applying fence equals the stored geofence id, so
                    // repeated checks inside the same time-based fence do not re-arm the alarm.
                    if (!applyingFenceUUID.equals(preferences.getGeofenceId())) {
                        scheduleFenceRemoval(existingProfilePayloadHeader, applyingFenceUUID, UNIQUE_ID);
                    }
                } else if (geoLocationFence.getFenceType().equals(GEOFENCE_WIFI_BASED) && geoLocationFence.getFenceUUID().equals(applyingFenceUUID)) {
                    // When the stored fence is time-based and a Wi-Fi fence is applied, the
                    // remove-fence alarm is re-armed through AlarmScheduler, under the same
                    // UNIQUE_ID, for the time that fence still has left.
                    AppLogger.debug(TAG,"Applying fence is Wifi fence having UUID: " + applyingFenceUUID);
                    //cancel the pending intent which remove the time based fence
                    if(existingFenceUUID != null) {
                        GeoLocationFence existingGeoLocationFence = database.getGeoFenceByFenceId(existingFenceUUID);
                        if (existingGeoLocationFence != null && existingGeoLocationFence.getFenceType().equals(GEOFENCE_TIME_BASED)) {
                            AppLogger.debug(TAG,"Existing fence is TimeBased fence with UUID [" + existingFenceUUID + "], so cancelling the pendingIntent");
                            long geoLocationFenceEndTimeInMilli = existingGeoLocationFence.getEndTimeinMillis();
                            long currentTime = CommonUtils.getCurrentTimeMillis();
                            long millis = geoLocationFenceEndTimeInMilli - currentTime;
                            // Only while the time-based fence has not ended; an end five minutes
                            // away gives millis 300,000.
                            if (geoLocationFenceEndTimeInMilli > currentTime)
                                AlarmScheduler.getInstance().scheduleRemoveFenceAlarm(millis, Constants.Geofence.FENCE_ACTION.REMOVE_FENCE.getAction(), UNIQUE_ID);
                        }
                    }
                }
            }
        }
    }

    /**
     * Sends ACTION_GEOFENCE_RESTRICT_APPS to the app's own receivers with both fence UUIDs and a
     * profile id; with onlyIfChanged true it is skipped when the UUIDs are equal, both null
     * included.
     */
    private static void broadcastRestrictionUpdate(String applyingFenceUuid, String existingFenceUUID, int existingProfileID, boolean onlyIfChanged) {
        if(onlyIfChanged){
            if(!StringUtils.equals(applyingFenceUuid, existingFenceUUID)){
                Intent restrictedAppsIntent = new Intent();
                restrictedAppsIntent.setAction("ACTION_GEOFENCE_RESTRICT_APPS");
                restrictedAppsIntent.putExtra("applyingFenceUUID", applyingFenceUuid);
                restrictedAppsIntent.putExtra("existingFenceUUID", existingFenceUUID);
                restrictedAppsIntent.putExtra("profileID", existingProfileID);
                MainApplication.getInstance().broadcastToSelf(restrictedAppsIntent);
                AppLogger.info(TAG,"Broadcast sent to RestrictedAppsIntentHandler with intent action ACTION_GEOFENCE_RESTRICT_APPS");
            }
        } else{
            Intent restrictedAppsIntent = new Intent();
            restrictedAppsIntent.setAction("ACTION_GEOFENCE_RESTRICT_APPS");
            restrictedAppsIntent.putExtra("applyingFenceUUID", applyingFenceUuid);
            restrictedAppsIntent.putExtra("existingFenceUUID", existingFenceUUID);
            restrictedAppsIntent.putExtra("profileID", existingProfileID);
            MainApplication.getInstance().broadcastToSelf(restrictedAppsIntent);
            AppLogger.info(TAG,"Broadcast sent to RestrictedAppsIntentHandler with intent action ACTION_GEOFENCE_RESTRICT_APPS");
        }
    }

    /**
     * Only the first profile's fences are considered, and among them only the address-based ones.
     */
    private void registerProximityListener(List<ProfilePayloadHeader> profilePayloadHeaders) {
        List<GeoLocationFence> fences = database.getGeoFencesForProfile(profilePayloadHeaders.get(0).getId());
        List<GeoLocationFence> proximityFences = new ArrayList<>();
        for(GeoLocationFence fence : fences) {
            if("Address Based".equals(fence.getFenceType()))
                proximityFences.add(fence);
        }

        if(proximityFences.size() > 0) {
            // Proximity fences are ordered with PriorityComparator before distances are measured.
            Collections.sort(proximityFences, new PriorityComparator());
            AgentPreferences prefs = new AgentPreferences(context);
            String latString = prefs.getLatitude();
            String lonString = prefs.getLongitude();
            double latitude = 0.0;
            double longitude = 0.0;
            // An unset latitude or longitude leaves 0.0, and a 0.0 coordinate, whether defaulted
            // or parsed, skips registration entirely.
            if(StringUtils.isNotEmpty(latString) && StringUtils.isNotEmpty(lonString)) {
                latitude = Double.parseDouble(latString);
                longitude = Double.parseDouble(lonString);
            }

            if(latitude != 0.0 && longitude != 0.0) {
                float minDistance = findMinFenceDistance(latitude, longitude, proximityFences);
                AppLogger.info(TAG, "Min distance found: " + minDistance + ", setting location listener");
                // Rounded to whole meters, so 299.6 becomes 300; the same value is stored under
                // min_distance and sent in the broadcast.
                int minDistanceInt = Math.round(minDistance);
                // Writes through the preferences' own editor field and commits synchronously
                // before the broadcast goes out.
                prefs.editor = prefs.prefs.edit();
                prefs.editor.putInt("min_distance", minDistanceInt);
                prefs.editor.commit();

                Intent registerGeoLocationListenerIntent = new Intent(Constants.INTENT_ACTION_REGISTER_LISTENER);
                registerGeoLocationListenerIntent.putExtra(Constants.INTENT_EXTRA_MIN_DISTANCE, minDistanceInt);
                // Uses the service's sendBroadcast, not broadcastToSelf as the other intents here
                // do.
                sendBroadcast(registerGeoLocationListenerIntent);
            }
        }

    }

    /**
     * Returns the smallest gap between the current point and the boundary of any of the given
     * fences.
     */
    private static float findMinFenceDistance(double latitude, double longitude, List<GeoLocationFence> fences) {
        float minDistance = 0.0f;
        AppLogger.info(TAG, fences.size() + " proximity geo-fences found, getting min disatnce from current location");
        for(GeoLocationFence fence : fences) {
            AppLogger.info(TAG, "fence: " + fence.getFenceName());
            String fenceOrigin = fence.getFenceOrigin();
            // The origin is "latitude,longitude", and the limit of 2 keeps everything after the
            // first comma in the longitude part.
            String[] originStrings = fenceOrigin.split(",", 2);
            double fenceLatitude = Double.parseDouble(originStrings[0]);
            double fenceLongitude = Double.parseDouble(originStrings[1]);
            Location fenceLoc = new Location("");
            fenceLoc.setLatitude(fenceLatitude);
            fenceLoc.setLongitude(fenceLongitude);

            Location location = new Location("");
            location.setLatitude(latitude);
            location.setLongitude(longitude);

            // Straight-line distance in meters from Location.distanceTo.
            float distance = fenceLoc.distanceTo(location);
            AppLogger.info(TAG, "distance: " + distance);

            // get fence radius in meters
            float fenceRadius = Float.parseFloat(fence.getFenceRadius()) * 1000;
            AppLogger.info(TAG, "radius: " + fenceRadius);

            // Distance to the circle's edge, inside or outside: radius "0.5" gives 500 m, so a
            // point 800 m from the centre yields |500-800| = 300, and one 200 m away also yields
            // 300.
            distance = fenceRadius - distance;
            distance = Math.abs(distance);
            AppLogger.info(TAG, "actual distance: " + distance);

            // 0.0f marks the minimum as not yet set, so the first fence's distance is taken as is
            // and later fences replace it only when smaller.
            if(minDistance == 0.0f) {
                minDistance = distance;
            } else if(distance < minDistance) {
                minDistance = distance;
            }
        }

        // An empty list would give 0.0f, but the only caller passes at least one fence.
        return minDistance;
    }
}

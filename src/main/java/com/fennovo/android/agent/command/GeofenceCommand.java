/*
 * Runs geofence commands sent by the server. A Base64 payload is decoded as UTF-8 text, passed
 * through CommonUtils.wrapInPlist and parsed into a dictionary, and the request type then picks an
 * update or a delete of a stored geofence. Both paths find the target fence by matching
 * GeoFenceUUID, ignoring case, against the fences that loadGeofences returns for the last active
 * profile. They write changes through DatabaseManager, move time based fence alarms through
 * AlarmScheduler, and ask FenceService to re-check which fence applies. The parsed dictionary sits
 * in a static field that runCommand overwrites, so the update and delete methods see a payload
 * only after runCommand has parsed it, and all instances share that one map.
 */
package com.fennovo.android.agent.command;

import com.dd.plist.NSArray;
import com.dd.plist.NSObject;
import com.dd.plist.NSString;

import android.content.Context;
import android.content.Intent;
import android.util.Base64;

import com.j256.ormlite.stmt.UpdateBuilder;
import com.fennovo.android.agent.MainApplication;
import com.fennovo.android.agent.command.base.FennoVoCommand;
import com.fennovo.android.agent.database.DatabaseManager;
import com.fennovo.android.agent.error.ErrorCatalog;
import com.fennovo.android.agent.error.ErrorInfo;
import com.fennovo.android.agent.error.GeofenceException;
import com.fennovo.android.agent.handler.RestrictionHandler;
import com.fennovo.android.agent.model.GeoLocationFence;
import com.fennovo.android.agent.model.ProfilePayloadHeader;
import com.fennovo.android.agent.plistparser.PListParserHelper;
import com.fennovo.android.agent.plistparser.ProfilePayloadParser;
import com.fennovo.android.agent.preferences.AgentPreferences;
import com.fennovo.android.agent.services.FenceService;
import com.fennovo.android.agent.utils.AlarmScheduler;
import com.fennovo.android.agent.utils.CommonUtils;
import com.fennovo.android.agent.utils.Constants;
import com.fennovo.android.agent.utils.RestrictionDeltaHelper;
import com.fennovo.android.madp.logging.AppLogger;

import java.io.UnsupportedEncodingException;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.lang3.StringUtils;


/**
 * All the geofence related operations are implemented in this class.
 */
public final class GeofenceCommand extends FennoVoCommand {

    /**
     * Log tag for this class, also passed to AcknowledgeServerHelper when the acknowledgement is
     * sent.
     */
    private static final String TAG = "GeofenceCommand";
    /**
     * Intent action used every time this class starts FenceService: after a delete that removes
     * the fence in effect, after an update, and on the database failure path of an update.
     */
    private static final String ACTION_INTENT_FENCE_SERVICE = "CHECK_AND_APPLY_FENCE";
    /**
     * Request type that runCommand dispatches on; only "UpdateGeofence" and "DeleteGeofence" are
     * accepted, compared case-sensitively.
     */
    private String requestType;

    /**
     * Dictionary parsed from the latest payload. Because it is static, every instance shares it
     * and each successful parse in runCommand replaces it; updateGeofence and deleteGeofence read
     * GeoFenceUUID and the other keys from it.
     */
    private static HashMap<String, Object> aPlistHashMap = new HashMap<String, Object>();

    private RestrictionDeltaHelper appSettings;
    private RestrictionHandler fenceHandler;

    /**
     * This constructor intializes the properties
     * of the super class
     *
     * @param context     - indicates the reference of the Context object
     * @param commandUUID - indicates the command UUID received from the server
     * @param requestType - indicates the type of request sent from the server
     */
    public GeofenceCommand(final Context context, final String commandUUID, final String requestType) {
        // Passes context and command UUID to the base class and keeps the request type that
        // runCommand later dispatches on.
        super(context, commandUUID);
        this.requestType = requestType;
        this.fenceHandler = new RestrictionHandler(context);
        this.appSettings = RestrictionDeltaHelper.getInstance();
    }

    /**
     * This method overrides the super class method, and initializes the parser helper, and calls the corresponding method
     * to perform the logic specific to the request type
     */
    @Override
    protected final boolean runCommand(final String base64Xml) throws GeofenceException {
        // The method never returns false: every path either reaches success = true or throws a
        // GeofenceException, and invalid Base64 throws an unchecked exception.
        boolean success = false;
        // A null or empty payload is rejected with a geofenceParseError before any decoding.
        if (StringUtils.isNotEmpty(base64Xml)) {
            try {
                // Input that is not valid Base64 raises IllegalArgumentException, which this
                // method does not catch.
                final byte[] decoded = Base64.decode(base64Xml, Base64.DEFAULT);
                // The decoded bytes are read as UTF-8; the UnsupportedEncodingException caught
                // below can only come from this charset lookup.
                final String decodedValue = new String(decoded, "UTF-8");
                // The result of CommonUtils.wrapInPlist, not the raw decoded text, is what the
                // plist parser reads.
                final String geofenceParsableContent = CommonUtils.wrapInPlist(decodedValue);
                final PListParserHelper parserHelper = new PListParserHelper();
                // Replaces the shared static map, so the update or delete method called next reads
                // this payload's keys.
                aPlistHashMap = parserHelper.parseDictFromString(geofenceParsableContent);

                // An unknown or null request type reaches the exception branch only after the
                // payload has already been parsed into the shared map.
                if ("UpdateGeofence".equals(requestType)) {
                    //Update geofence information sent by the server
                    updateGeofence();
                } else if ("DeleteGeofence".equals(requestType)) {
                    //Delete geofence based on the fence id information sent by the server
                    deleteGeofence();
                } else {
                    final ErrorCatalog errorCatalog = ErrorCatalog.getInstance();
                    final ErrorInfo errorInfo = ErrorCatalog.appendMessage(errorCatalog.geofenceParseError,
                            "Unknown request type");
                    throw new GeofenceException("Unknown request type " + (requestType != null ? requestType : ""), errorInfo);
                }
                success = true;
            } catch (final UnsupportedEncodingException e) {
                // The missing-charset failure is logged and rethrown as a GeofenceException with
                // the original cause attached.
                AppLogger.error(TAG, "Failed to encode to UTF-8", e);
                final ErrorCatalog errorCatalog = ErrorCatalog.getInstance();
                final ErrorInfo errorInfo = ErrorCatalog.appendMessage(errorCatalog.geofenceParseError,
                        "Failed to encode to UTF-8");
                throw new GeofenceException("Failed to process geofence", errorInfo, e);
            }
        } else {
            final ErrorCatalog errorCatalog = ErrorCatalog.getInstance();
            final ErrorInfo errorInfo = ErrorCatalog.appendMessage(errorCatalog.geofenceParseError,
                    "Geofence xml is empty");
            throw new GeofenceException("Geofence xml is empty", errorInfo);
        }

        return success;
    }

    /**
     * Sends the response XML to the server through the AcknowledgeServerHelper singleton after
     * logging the command UUID; no geofence state is touched here.
     */
    @Override
    protected final void acknowledgeToServer(final String serviceUrl, final String responseXml) {
        AppLogger.debug(TAG, "Sending ACK to server [" + this.commandUuid + "]");

        AcknowledgeServerHelper.getInstance().sendAcknowledgement(this.context, serviceUrl, responseXml, TAG);
    }

    /**
     * Deletes the geofence present in the database with the information sent by the server
     * The fence id is used to match the row in the database for deletion
     */
    private void deleteGeofence() throws GeofenceException {
        // A null or empty parsed map throws a geofenceRemoveError instead of searching the stored
        // fences.
        if (aPlistHashMap != null && aPlistHashMap.size() > 0) { //make sure that the message received from the server is valid
            // Only the fences of the last active profile are searched; see loadGeofences.
            final List<GeoLocationFence> fenceList = loadGeofences();
            // Having no stored fences at all is an error, but having fences of which none match
            // only logs and returns without throwing.
            if (fenceList != null && fenceList.size() > 0) { //make sure that the database has at least one record
                // Find the row with the specified fence_id and delete the row
                final DatabaseManager dbManager = DatabaseManager.getInstance(this.context);
                // Set when the deleted fence calls for FenceService to re-evaluate: a Wi-Fi fence
                // whose SSID is the connected one, or a time or address based fence whose id
                // equals the stored current geofence id.
                boolean isCurrentFenceRemoved = false;
                // The scan goes on after a match unless a branch below breaks, so every stored
                // fence with the same UUID is deleted in turn.
                for (GeoLocationFence geoFence : fenceList) {
                    // The UUID is read from the map again on every pass, and it is the same value
                    // each time.
                    final String fenceId = PListParserHelper.toStringOrEmpty((NSString) aPlistHashMap.get("GeoFenceUUID"));
                    // Case is ignored, so a UUID sent in a different case still matches the stored
                    // one.
                    if (fenceId != null && geoFence.getFenceUUID().equalsIgnoreCase(fenceId)) {
                        AppLogger.debug(TAG, "GeofenceUUID: " + fenceId);
                        dbManager.deleteGeoFence(geoFence);
                        AppLogger.debug(TAG, "Geofence " + geoFence.getFenceName() + " deleted successfully!!!");
                        // Remove the restrictions linked to this geofence
                        final int totalRecordsDeleted = dbManager.deleteRestrictions("GeoFenceUUID", fenceId);
                        AppLogger.debug(TAG, "Total Records deleted: " + totalRecordsDeleted);

                        // Fence type strings are compared ignoring case, and each type decides in
                        // its own way whether the deleted fence was the one in effect.
                        if ("Wi-Fi Based".equalsIgnoreCase(geoFence.getFenceType())) {
                            // The connected SSID and BSSID come from the application singleton;
                            // only the SSID takes part in the decision below.
                            final String homeWifiSSID = MainApplication.getInstance().connectedSsid;
                            final String wifiMacAddress = MainApplication.getInstance().connectedBssid;
                            AppLogger.debug(TAG, "Current SSID: " + homeWifiSSID);
                            AppLogger.debug(TAG, "Current MacAddress: " + wifiMacAddress);
                            // The scan breaks and a re-check is requested only when the fence SSID
                            // equals MainApplication.connectedSsid. Otherwise the scan continues.
                            if (geoFence.getFenceSsid().equals(homeWifiSSID)) {
                                isCurrentFenceRemoved = true;
                                break;
                            }
                        } else if ("Time Based".equalsIgnoreCase(geoFence.getFenceType())) {
                            // The stored geofence id tells whether this time based fence is the
                            // one currently applied.
                            String curFenceId = new AgentPreferences(context).getGeofenceId();
                            if (!StringUtils.equals(curFenceId, fenceId)) {
                                /*
                                 * If time based fence deleted is not currently applied, then we need to delete the scheduled alarm in fence service for the following day or the same day depending on the time
                                 */
                                AppLogger.debug(TAG, "The deleted fence is not currently applied, need to cancel the scheduled pendingIntents");
                                final long startTimeInMillis = geoFence.getStartTimeInMillis();
                                final long curTimeinMillis = CommonUtils.getCurrentTimeMillis();
                                // The pending apply alarm is cancelled using the delay it would
                                // have been scheduled with. Example: start 14:00 and now 09:00
                                // give 18000000 ms.
                                long timeOutInMillis = startTimeInMillis - curTimeinMillis;
                                if (startTimeInMillis > curTimeinMillis) {
                                    AppLogger.debug(TAG, "start time is greater the the current time, so cancelling the scheduled pendingIntent for the same day");
                                    AlarmScheduler.getInstance().cancelFenceAlarm(timeOutInMillis, Constants.Geofence.FENCE_ACTION.APPLY_FENCE.getAction(), geoFence.getUniqueID());
                                } else {
                                    AppLogger.debug(TAG, "The time for this fence is passsed, so cancelling the scheduled pendingIntent for the next day");
                                    // A start time that has already passed means the alarm belongs
                                    // to the next day: start 08:00 and now 10:00 give -7200000 +
                                    // 86400000 = 79200000 ms.
                                    timeOutInMillis += 86400000L;
                                    AlarmScheduler.getInstance().cancelFenceAlarm(timeOutInMillis, Constants.Geofence.FENCE_ACTION.APPLY_FENCE.getAction(), geoFence.getUniqueID());
                                }
                            } else {
                                AppLogger.debug(TAG, "The current active fence is deleted, so neet to check and apply fence again");
                                isCurrentFenceRemoved = true;
                                // The fence in effect was deleted, so a removal action is
                                // scheduled for its remaining time. Example: end 18:00 and now
                                // 16:30 give 5400000 ms. Nothing is scheduled when the end has
                                // already passed.
                                long endTimeinMillis = geoFence.getEndTimeinMillis();
                                long curTimeinMillis = CommonUtils.getCurrentTimeMillis();
                                long timeOutInMillis = endTimeinMillis - curTimeinMillis;
                                if (endTimeinMillis > curTimeinMillis) {
                                    AlarmScheduler.getInstance().scheduleFenceAction(timeOutInMillis, Constants.Geofence.FENCE_ACTION.REMOVE_FENCE.getAction(), geoFence.getUniqueID());
                                }
                                // Stops the scan once the active time fence is handled, so later
                                // fences in the list are not checked.
                                break;
                            }
                        } else if ("Address Based".equalsIgnoreCase(geoFence.getFenceType())
                                && StringUtils.equals(new AgentPreferences(context).getGeofenceId(), fenceId)) {
                            // An address based fence needs the re-check only when it is the stored
                            // current fence, and unlike the other branches this one does not end
                            // the scan.
                            AppLogger.debug(TAG, "The current active fence is deleted, so neet to check and apply fence again");
                            isCurrentFenceRemoved = true;
                        }
                    } else {
                        // Logged once for each stored fence whose UUID differs, so a list of
                        // several fences logs several such lines even when one of them matched.
                        AppLogger.debug(TAG, "Cannot delete geofence, not in our db [" + (fenceId != null ? fenceId : "") + "]");
                    }
                }

                // FenceService is started only when the fence in effect was removed, with an extra
                // naming the delete as the source.
                if (isCurrentFenceRemoved) {
                    AppLogger.debug(TAG, "Current active Fence data deleted, processing the geofence payload");
                    AppLogger.debug(TAG, "Sending an intent to FenceService to check and apply fence");
                   /*
                   * After deleted the geofence from the database, Send an intent to FenceService
                   * to check whether any fence need to be applied as per settings
                   */
                    final Intent intent = new Intent(context, FenceService.class);
                    intent.putExtra("Geofence_source", "delete_geofence");
                    intent.setAction(ACTION_INTENT_FENCE_SERVICE);
                    context.startService(intent);
                } else {
                    // Also reached when a fence was deleted but was not the one in effect.
                    AppLogger.debug(TAG, "No Fence record found to delete.");
                }

            } else {
                // An empty or null fence list from loadGeofences is reported as a
                // geofenceRemoveError.
                AppLogger.info(TAG, "No geofences in database, cannot perform delete");
                final ErrorCatalog errorCatalog = ErrorCatalog.getInstance();
                final ErrorInfo errorInfo =
                        ErrorCatalog.appendMessage(errorCatalog.geofenceRemoveError, "Geofence not found in db");
                throw new GeofenceException("Geofence not found in db", errorInfo);
            }
        } else {
            AppLogger.info(TAG, "Failed to delete, geofence map is null");
            final ErrorCatalog errorCatalog = ErrorCatalog.getInstance();
            final ErrorInfo errorInfo = ErrorCatalog.appendMessage(errorCatalog.geofenceRemoveError,
                    "Failed to delete, geofence map is null");
            throw new GeofenceException("Empty geofence map", errorInfo);
        }
    }

    /**
     * Updates the stored geofence that matches the fence id sent by the server with the changed values,
     * reschedules time based fences and finally asks the FenceService to check and apply the fence
     */
    private void updateGeofence() throws GeofenceException {
        // Same empty-map guard as the delete path, reported here as a geofenceUpdateError.
        if (aPlistHashMap != null && aPlistHashMap.size() > 0) {
            final HashMap<String, Object> updatedMap = aPlistHashMap;
            // updateModel holds the payload's values; it is never saved as a row, only compared
            // field by field with the stored fence.
            final GeoLocationFence updateModel = new GeoLocationFence();
            // The UUID goes into the model's fence id, while the matching below reads GeoFenceUUID
            // from the map again.
            String fenceUUID = PListParserHelper.toStringOrEmpty(((NSString) updatedMap.get("GeoFenceUUID"))).toString();
            updateModel.setFenceId(fenceUUID);
            final String updatedFenceType = PListParserHelper.toStringOrEmpty(((NSString) updatedMap.get("GeoFenceType")));
            // The fence type selects which keys are read; any type other than Wi-Fi or address
            // based, including a missing one, is handled as time based.
            if ("Wi-Fi Based".equalsIgnoreCase(updatedFenceType)) {
                updateModel.setFenceType("Wi-Fi Based");
                updateModel.setFenceSsid(PListParserHelper.toStringOrEmpty(((NSString) updatedMap.get("SSID"))));
                updateModel.setFenceMacAddress(PListParserHelper.toStringOrEmpty(((NSString) updatedMap.get("MACAddress"))));
                updateModel.setFenceAddress(PListParserHelper.toStringOrEmpty(((NSString) updatedMap.get("Address"))));
            } else if ("Address Based".equalsIgnoreCase(updatedFenceType)) {
                updateModel.setFenceType("Address Based");
                updateModel.setFenceName(PListParserHelper.toStringOrEmpty(((NSString) updatedMap.get("GeoFenceName"))));
                updateModel.setFenceRadius(PListParserHelper.toStringOrEmpty(((NSString) updatedMap.get("Radius"))));
                updateModel.setFenceAddress(PListParserHelper.toStringOrEmpty(((NSString) updatedMap.get("Address"))));
                // The origin is stored as "latitude,longitude", so 12.97 and 77.59 become
                // "12.97,77.59".
                updateModel.setFenceOrigin(PListParserHelper.toStringOrEmpty(((NSString) updatedMap.get("Latitude"))) + "," + PListParserHelper.toStringOrEmpty(((NSString) updatedMap.get("Longitude"))));
                // AccuracyMode must be a decimal integer string, otherwise Integer.valueOf throws
                // a NumberFormatException that this method does not catch.
                updateModel.setAccuracyMode(Integer.valueOf(PListParserHelper.toStringOrEmpty(((NSString) updatedMap.get("AccuracyMode")))));
            } else {
                updateModel.setFenceType("Time Based");
                updateModel.setFenceAddress(PListParserHelper.toStringOrEmpty(((NSString) updatedMap.get("Address"))));
                // A time based payload must carry UniqueID; it is read through toString and
                // parsed, so a missing key or a non-numeric value throws before any fence is
                // exited or written.
                int uniqueId = Integer.parseInt(updatedMap.get("UniqueID").toString());
                updateModel.setUniqueID(uniqueId);
                updateModel.setStartTime(PListParserHelper.toStringOrEmpty(((NSString) updatedMap.get("StartTime"))));
                updateModel.setEndTime(PListParserHelper.toStringOrEmpty(((NSString) updatedMap.get("EndTime"))));
                String startTime = PListParserHelper.toStringOrEmpty(((NSString) updatedMap.get("StartTime")));
                // Start and end strings are converted to millis by CommonUtils.parseTimeToMillis;
                // those millis are stored and also drive the alarm delay computed after the
                // database update.
                long startMillis = CommonUtils.parseTimeToMillis(startTime);
                AppLogger.info(TAG, "### Start Time: " + startTime + ", start time in  millis: " + startMillis);
                updateModel.setStartTimeInMillis(startMillis);
                String endTime = PListParserHelper.toStringOrEmpty(((NSString) updatedMap.get("EndTime")));
                long endMillis = CommonUtils.parseTimeToMillis(endTime);
                AppLogger.info(TAG, "### end Time: " + endTime + ", end time in  millis: " + endMillis);
                updateModel.setEndTimeInMillis(endMillis);
                updateModel.setTimeZone(PListParserHelper.toStringOrEmpty(((NSString) updatedMap.get("TimeZone"))));
                String recurrencePattern = PListParserHelper.toStringOrEmpty(((NSString) updatedMap.get("RecurrencePattern")));
                updateModel.setRecurrencePattern(recurrencePattern);
                // Days are read only for the weekly pattern; for other patterns the model's
                // recurrence days stay unset.
                if (recurrencePattern.equalsIgnoreCase(ProfilePayloadParser.TagValue.GeofenceLocation.RECURRENCE.RecurEveryWeekOn.getName())) {
                    // With the weekly pattern, RecurrencePatternDays must be present as an array,
                    // since the cast and getArray run without a check.
                    NSObject[] patternDays = ((NSArray) updatedMap.get("RecurrencePatternDays")).getArray();
                    StringBuilder sb = new StringBuilder();
                    String reccurrencePatterDays = null;
                    // Days are joined with commas and the trailing comma is trimmed on each pass,
                    // so ["Mon", "Thu"] ends as "Mon,Thu"; an empty array leaves the recurrence
                    // days unset.
                    if ((patternDays != null) && (patternDays.length > 0)) {
                        for (NSObject pattern : patternDays) {
                            sb.append(PListParserHelper.toStringOrEmpty(((NSString) pattern)) + ",");
                            reccurrencePatterDays = sb.substring(0, sb.length() - 1);
                        }
                        updateModel.setRecurrenceDays(reccurrencePatterDays);
                    }
                }
            }
            AppLogger.debug(TAG, "Updating geofence type: " + updateModel.getFenceType());
            AppLogger.debug(TAG, "Firstly removing the current fence");
            // The current fence is exited before the database is read, so this happens even when
            // the lookup below finds no fences and throws.
            final RestrictionHandler restrictionHandler = new RestrictionHandler(this.context);
            restrictionHandler.handleFenceExit();

            // Now we are updating the fence with new deta received from the server
            final List<GeoLocationFence> fenceList = loadGeofences();
            // As in the delete path, no stored fences is an error, but a UUID that matches nothing
            // leaves the table unchanged and still reaches the FenceService request at the end.
            if (fenceList != null && fenceList.size() > 0) { //make sure that the database has at least one record
                final DatabaseManager dbManager = DatabaseManager.getInstance(this.context);
                for (GeoLocationFence geofence : fenceList) {
                    final String fenceId = PListParserHelper.toStringOrEmpty((NSString) aPlistHashMap.get("GeoFenceUUID"));
                    // Stored UUIDs are matched ignoring case; only the matching fence's columns
                    // are compared and written.
                    if (geofence.getFenceUUID().equalsIgnoreCase(fenceId)) {
                        String curFenceId = new AgentPreferences(this.context).getGeofenceId();
                        final String homeWifiSSID = MainApplication.getInstance().connectedSsid;
                        final String wifiMacAddress = MainApplication.getInstance().connectedBssid;
                        UpdateBuilder<GeoLocationFence, Integer> fenceUB;
                        try {
                            // One UpdateBuilder from the geofence DAO serves every column write
                            // for this fence; each write limits the update to fence_id equal to
                            // the stored UUID and runs at once.
                            fenceUB = dbManager.databaseHelper.getGeofenceDao().updateBuilder();
                            // A column is written only when its stored value is non-null and
                            // differs from the payload, so this path never fills in a stored null.
                            if (geofence.getFenceAddress() != null) {
                                if (!updateModel.getFenceAddress().equals(geofence.getFenceAddress())) {
                                    fenceUB.updateColumnValue("fence_address", updateModel.getFenceAddress());
                                    fenceUB.where().eq("fence_id", geofence.getFenceUUID());
                                    fenceUB.update();
                                }
                            }
                            // check for each fence
                            if (updateModel.getFenceType().equalsIgnoreCase("Wi-Fi Based")) {
                                // Update all the fence related data
                            	if(geofence.getFenceSsid()!=null){
                            		 if (!updateModel.getFenceSsid().equals(geofence.getFenceSsid())) {
                                         fenceUB.updateColumnValue("fence_ssid", updateModel.getFenceSsid());
                                         fenceUB.where().eq("fence_id", geofence.getFenceUUID());
                                         fenceUB.update();
                                     }
                                 }
                            	if(geofence.getFenceMacAddress()!=null)
                            	 if (!updateModel.getFenceMacAddress().equals(geofence.getFenceMacAddress())) {
                                    fenceUB.updateColumnValue("fence_macaddress", updateModel.getFenceMacAddress());
                                    fenceUB.where().eq("fence_id", geofence.getFenceUUID());
                                    fenceUB.update();
                                }
                            } else if (updateModel.getFenceType().equalsIgnoreCase("Address Based")) {
                            	if(geofence.getFenceRadius()!=null)
                                if (!updateModel.getFenceRadius().equals(geofence.getFenceRadius())) {
                                    fenceUB.updateColumnValue("fence_radius", updateModel.getFenceRadius());
                                    fenceUB.where().eq("fence_id", geofence.getFenceUUID());
                                    fenceUB.update();
                                }
                            	if(geofence.getFenceOrigin()!=null)
                                if (!updateModel.getFenceOrigin().equals(geofence.getFenceOrigin())) {
                                    fenceUB.updateColumnValue("fence_origin", updateModel.getFenceOrigin());
                                    fenceUB.where().eq("fence_id", geofence.getFenceUUID());
                                    fenceUB.update();
                                }
                                // Accuracy mode has no null guard and is written whenever it
                                // differs from the stored value.
                                if (updateModel.getAccuracyMode() != geofence.getAccuracyMode()) {
                                    fenceUB.updateColumnValue("accuracy_mode", updateModel.getAccuracyMode());
                                    fenceUB.where().eq("fence_id", geofence.getFenceUUID());
                                    fenceUB.update();
                                }
                            } else if (updateModel.getFenceType().equalsIgnoreCase("Time Based")) {
                            	if(geofence.getStartTime()!=null)
                                if (!updateModel.getStartTime().equals(geofence.getStartTime())) {
                                    // A changed start time also writes the millis computed from
                                    // it, keeping both columns in step; the end time below works
                                    // the same way.
                                    fenceUB.updateColumnValue("start_time", updateModel.getStartTime());
                                    fenceUB.updateColumnValue("start_time_in_millis", updateModel.getStartTimeInMillis());
                                    fenceUB.where().eq("fence_id", geofence.getFenceUUID());
                                    fenceUB.update();
                                }
                            	if(geofence.getEndTime()!=null)
                                if (!updateModel.getEndTime().equals(geofence.getEndTime())) {
                                    fenceUB.updateColumnValue("end_time", updateModel.getEndTime());
                                    fenceUB.updateColumnValue("end_time_in_millis", updateModel.getEndTimeinMillis());
                                    fenceUB.where().eq("fence_id", geofence.getFenceUUID());
                                    fenceUB.update();
                                }
                            	if(geofence.getTimeZone()!=null)
                                if (!updateModel.getTimeZone().equals(geofence.getTimeZone())) {
                                    fenceUB.updateColumnValue("time_zone", updateModel.getTimeZone());
                                    fenceUB.where().eq("fence_id", geofence.getFenceUUID());
                                    fenceUB.update();
                                }
                                if (geofence.getRecurrencePattern() != null)
                                    if (!updateModel.getRecurrencePattern().equals(geofence.getRecurrencePattern())) {
                                        fenceUB.updateColumnValue("recurrence_pattern", updateModel.getRecurrencePattern());
                                        fenceUB.where().eq("fence_id", geofence.getFenceUUID());
                                        fenceUB.update();
                                    }
                                // Recurrence days are compared null-safely because the model
                                // leaves them null for non-weekly patterns or an empty day array,
                                // and in that case null is written.
                                if (geofence.getRecurrenceDays() != null)
                                    if (!StringUtils.equals(updateModel.getRecurrenceDays(), geofence.getRecurrenceDays())) {
                                        fenceUB.updateColumnValue("recurrence_days", updateModel.getRecurrenceDays());
                                        fenceUB.where().eq("fence_id", geofence.getFenceUUID());
                                        fenceUB.update();
                                    }
                            }
                        } catch (SQLException e) {
                            // A database failure is logged, FenceService is asked to re-check,
                            // and the update is reported as failed.
                            AppLogger.error(DatabaseManager.TAG, e.getMessage());
                            // handleFenceExit has already run, so FenceService is still asked to
                            // re-check before the failure propagates; the request at the end of
                            // the method is skipped on this path.
                            final Intent recheckIntent = new Intent(context, FenceService.class);
                            recheckIntent.putExtra("Geofence_source", "update_geofence");
                            recheckIntent.setAction(ACTION_INTENT_FENCE_SERVICE);
                            context.startService(recheckIntent);
                            final ErrorCatalog errorCatalog = ErrorCatalog.getInstance();
                            final ErrorInfo errorInfo = ErrorCatalog.appendMessage(errorCatalog.geofenceUpdateError,
                                    "Failed to update geofence in db");
                            throw new GeofenceException("Failed to update geofence", errorInfo, e);
                        }
                        AppLogger.debug(TAG, "Geofence table updated successfully");
                        // Only time based fences get a new alarm; Wi-Fi and address based fences
                        // are left to the FenceService request at the end.
                        if (!"Wi-Fi Based".equalsIgnoreCase(updateModel.getFenceType())) {
                            if ("Time Based".equalsIgnoreCase(updateModel.getFenceType())) {
                                long currentTimeinMillis = CommonUtils.getCurrentTimeMillis();
                                long fenceStartTimeinMillis = updateModel.getStartTimeInMillis();
                                // Delay until the start on the current day; a start of 0, or one
                                // exactly equal to now, schedules nothing.
                                long delayInMillis = fenceStartTimeinMillis - currentTimeinMillis;
                                String fenceRecurrencePattern = updateModel.getRecurrencePattern();
                                String fenceRecurrenceDays = updateModel.getRecurrenceDays();
                                int fenceUniqueId = updateModel.getUniqueID();
                                if (fenceStartTimeinMillis != 0 && fenceStartTimeinMillis != currentTimeinMillis) {
                                    // Example: start 15:00 and now 12:00 give 10800000 ms until
                                    // the recurring apply alarm.
                                    if (fenceStartTimeinMillis > currentTimeinMillis) {
                                        //the fence can be apply in today
                                        AlarmScheduler.getInstance().scheduleRecurringFence(delayInMillis, Constants.Geofence.FENCE_ACTION.APPLY_FENCE.getAction(), fenceUniqueId, fenceRecurrencePattern, fenceRecurrenceDays);
                                        AppLogger.debug(TAG, "fence to be apply after [" + delayInMillis + "] milliseconds, with id: " + fenceUniqueId);
                                    } else if (fenceStartTimeinMillis < currentTimeinMillis) {
                                        //the fence can be apply in next day
                                        delayInMillis += 86400000L;
                                        // A start time that has passed moves to the next day:
                                        // start 07:00 and now 20:00 give -46800000 + 86400000 =
                                        // 39600000 ms.
                                        AlarmScheduler.getInstance().scheduleRecurringFence(delayInMillis, Constants.Geofence.FENCE_ACTION.APPLY_FENCE.getAction(), fenceUniqueId, fenceRecurrencePattern, fenceRecurrenceDays);
                                        AppLogger.debug(TAG, "fence to be apply after [" + delayInMillis + "] milliseconds, with id: " + fenceUniqueId);
                                    }
                                }
                            } else if (!"Address Based".equalsIgnoreCase(updateModel.getFenceType())) {
                                AppLogger.debug(TAG, "Update found in other than ssid and mac address so need to update the database only.");
                            }
                        }
                    }
                }
            } else {
                AppLogger.info(TAG, "No geofences in database, cannot perform update");
                final ErrorCatalog errorCatalog = ErrorCatalog.getInstance();
                final ErrorInfo errorInfo = ErrorCatalog.appendMessage(errorCatalog.geofenceUpdateError,
                        "No geofences in database, cannot perform update");
                throw new GeofenceException("Geofence not found in db", errorInfo);
            }
            //finally check and apply the fence as per the applied device configurations
            Intent intent = new Intent(context, FenceService.class);
            // Reached after every pass that does not throw, whether or not a fence matched, so
            // FenceService re-evaluates which fence to apply after each completed update.
            intent.putExtra("Geofence_source", "update_geofence");
            intent.setAction(ACTION_INTENT_FENCE_SERVICE);
            context.startService(intent);
        } else {
            AppLogger.info(TAG, "Failed to update, geofence map is null");
            final ErrorCatalog errorCatalog = ErrorCatalog.getInstance();
            final ErrorInfo errorInfo = ErrorCatalog.appendMessage(errorCatalog.geofenceUpdateError,
                    "Failed to update, geofence map is null");
            throw new GeofenceException("Empty geofence map", errorInfo);
        }
    }

    /**
     * Loads the geofences of the active profiles stored in the database
     *
     * @return the geofences of the last active profile, or null if there is no active profile
     */
    private List<GeoLocationFence> loadGeofences() {
        // Get the active profile list, if any
        final List<ProfilePayloadHeader> profileList = DatabaseManager.getInstance(this.context).getActiveProfiles();
        // Stays null when there are no active profiles; both callers treat null the same as an
        // empty list.
        List<GeoLocationFence> fenceList = null;
        if (profileList != null && profileList.size() > 0) {
            AppLogger.debug(TAG, "Active profile count in db " + profileList.size());
            // Each pass overwrites fenceList, so with several active profiles only the last
            // profile's fences are returned.
            for (ProfilePayloadHeader active : profileList) {
                fenceList = active.getmGeoLocationFences();
                AppLogger.debug(TAG, "GeoLocationFence profile count in db " + fenceList.size());
            }
        } else {
            AppLogger.info(TAG, "No geofences found in the db");
        }

        return fenceList;
    }
}

/*
 * Stores a location-tracking setting as an ORMLite row in location_tracking, tied to its profile
 * header through the profile_id foreign column. The row holds a tracking flag, a tracking type
 * string with a long value, and a schedule. The schedule is given as text and millisecond start
 * and end times plus a recurrence pattern and recurrence days. A plist string is held alongside
 * but has no column mapping, so it exists only on in-memory instances. oneMEquals treats two
 * payloads as equal exactly when their plist strings match.
 */
package com.fennovo.android.agent.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.fennovo.android.madp.logging.AppLogger;

import org.apache.commons.lang3.StringUtils;

@DatabaseTable(tableName = "location_tracking")
public class LocationTrackingPayload extends PayloadBase implements IOneMComparable {

	/**
	 * This id is auto-incremented (auto-generated) by ORMLite.
	 */
	@DatabaseField(generatedId = true, columnName = "id")
	private int id;

	/**
	 * Links each row to its ProfilePayloadHeader via profile_id; foreignAutoRefresh makes ORMLite
	 * load the full header when this row is read.
	 */
	@DatabaseField(foreign = true, foreignAutoRefresh = true, columnName = "profile_id")
	private ProfilePayloadHeader payloadHeader;

	/**
	 * Tracking is off by default, both in the field initializer and in the column default.
	 */
	@DatabaseField(defaultValue = "false", columnName = "TrackLocationDetails")
	private boolean trackLocationDetails = false;

	@DatabaseField(defaultValue = "", columnName = "LocationTrackingType")
	private String locationTrackingType = "";

	/**
	 * No column default is declared here; the Java field starts at 0.
	 */
	@DatabaseField(columnName = "LocationTrackingValue")
	private long locationTrackingValue;

	@DatabaseField(columnName = "start_time_location_tracking", defaultValue = "Unknown")
	private String locationTrackingStartTime = null;
	/**
	 * The annotation repeats this literal rather than referencing the constant, so renaming the
	 * column means changing both places; the same holds for each column constant below.
	 */
	public static final String COLUMN_START_TIME_LOCATION_TRACKING = "start_time_location_tracking";

	@DatabaseField(columnName = "end_time_location_tracking", defaultValue = "Unknown")
	private String locationTrackingEndTime = null;
	public static final String COLUMN_END_TIME_LOCATION_TRACKING = "end_time_location_tracking";

	@DatabaseField(columnName = "start_time_location_tracking_in_millis", defaultValue = "0")
	private long locationTrackingStartTimeInMillis = 0;
	public static final String COLUMN_START_TIME_LOCATION_TRACKING_IN_MILLIS = "start_time_location_tracking_in_millis";

	@DatabaseField(columnName = "end_time_location_tracking_in_millis", defaultValue = "0")
	private long locationTrackingEndTimeinMillis = 0;
	public static final String COLUMN_END_TIME_LOCATION_TRACKING__IN_MILLIS = "end_time_location_tracking_in_millis";

	@DatabaseField(columnName = "recurrence_pattern_location_tracking", defaultValue = "Unknown")
	private String locationTrackingRecurrencePattern = null;
	public static final String COLUMN_RECUREENCE_PATTERN_LOCATION_TRACKING = "recurrence_pattern_location_tracking";

	@DatabaseField(columnName = "recurrence_days_location_tracking", defaultValue = "Unknown")
	private String locationTrackingRecurrenceDays = null;
	public static final String COLUMN_RECUREENCE_DAYS_LOCATION_TRACKING = "recurrence_days_location_tracking";

	/**
	 * Plist for comparing the contents of two location tracking profiles.
	 */
	private String locationPlist = null;

	/**
	 * Tag for debugging purpose.
	 */
	public static final String TAG = LocationTrackingPayload.class.getSimpleName();


	/**
	 * @return the id
	 */
	public int getId() {
		return id;
	}

	/**
	 * @param id
	 *            the id to set
	 */
	public void setId(int id) {
		this.id = id;
	}

	/**
	 * @return the trackLocationDetails
	 */
	public boolean isTrackLocationDetails() {
		return trackLocationDetails;
	}

	/**
	 * @param trackLocationDetails
	 *            the trackLocationDetails to set
	 */
	public void setTrackLocationDetails(boolean trackLocationDetails) {
		this.trackLocationDetails = trackLocationDetails;
	}

	/**
	 * @return the locationTrackingType
	 */
	public String getLocationTrackingType() {
		return locationTrackingType;
	}

	/**
	 * @param locationTrackingType
	 *            the locationTrackingType to set
	 */
	public void setLocationTrackingType(String locationTrackingType) {
		this.locationTrackingType = locationTrackingType;
	}

	/**
	 * @return the locationTrackingValue
	 */
	public long getLocationTrackingValue() {
		return locationTrackingValue;
	}

	/**
	 * @param locationTrackingValue
	 *            the locationTrackingValue to set
	 */
	public void setLocationTrackingValue(long locationTrackingValue) {
		this.locationTrackingValue = locationTrackingValue;
	}

	public long getLocationTrackingStartTimeInMillis(){
		return locationTrackingStartTimeInMillis;
	}

	public void setLocationTrackingStartTimeInMillis(long locationTrackingStartTime){
		this.locationTrackingStartTimeInMillis = locationTrackingStartTime;
	}

	public void setLocationTrackingStartTime(String locationTrackingStartTime){
		this.locationTrackingStartTime = locationTrackingStartTime;
	}

	public String getLocationTrackingStartTime(){
		return locationTrackingStartTime;
	}

	/**
	 * Sets the end time in milliseconds; its getter is getLocationTrackingEndTimeinMillis despite
	 * the shorter setter name.
	 */
	public void setEndTimeInMillis(long locationTrackingEndTime){
		this.locationTrackingEndTimeinMillis = locationTrackingEndTime;
	}

	public long getLocationTrackingEndTimeinMillis(){
		return locationTrackingEndTimeinMillis;
	}

	public void setLocationTrackingEndTime(String locationTrackingEndTime){
		this.locationTrackingEndTime = locationTrackingEndTime;
	}

	public String getLocationTrackingEndTime(){
		return locationTrackingEndTime;
	}

	public void setLocationTrackingRecurrencePattern(String locationTrackingRecurrencePattern){
		this.locationTrackingRecurrencePattern = locationTrackingRecurrencePattern;
	}

	public String getLocationTrackingRecurrencePattern(){
		return locationTrackingRecurrencePattern;
	}

	public void setLocationTrackingRecurrenceDays(String locationTrackingRecurrenceDays){
		this.locationTrackingRecurrenceDays = locationTrackingRecurrenceDays;
	}

	public String getLocationTrackingRecurrenceDays(){
		return locationTrackingRecurrenceDays;
	}

	/**
	 * @return the payloadHeader
	 */
	public ProfilePayloadHeader getPayloadHeader() {
		return payloadHeader;
	}

	/**
	 * @param payloadHeader
	 *            the payloadHeader to set
	 */
	public void setPayloadHeader(ProfilePayloadHeader payloadHeader) {
		this.payloadHeader = payloadHeader;
	}

	public String getLocationTrackingPlist(){
		
		return locationPlist;
	}

	public void setLocationTrackingPlist(String locationPlist){
		this.locationPlist = locationPlist;
	}



	/**
	 * Equality rests solely on the plist strings, so schedule, type, value and tracking flag are
	 * never compared. Two instances whose plists were never set are both null and therefore count
	 * as equal.
	 */
	@Override
	public boolean oneMEquals(IOneMComparable comparableObj) {
		
		Boolean isLocationTrackingEquals = true;
		
		// Compares exact classes, so null or any other class, including a subclass, returns false
		// before the cast below.
		if ((comparableObj == null) || (!comparableObj.getClass().equals(this.getClass()))){
			return false;
		}

		final LocationTrackingPayload locationTrackingPayload   =    (LocationTrackingPayload) comparableObj;
		try {
				// Both plists are logged at info level before the comparison, so the full text of
				// each appears in the log.
				AppLogger.info(TAG, locationPlist);
				AppLogger.info(TAG, locationTrackingPayload.getLocationTrackingPlist());
				isLocationTrackingEquals  = StringUtils.equals(this.locationPlist, locationTrackingPayload.getLocationTrackingPlist());

			// A mismatch returns false at once; only equal plists reach the debug log and the true
			// result below.
			if(!isLocationTrackingEquals){
				return false;
			}
		}catch (Exception e) {
			
			// Any exception during the logging or the comparison is logged and treated as not
			// equal.
			AppLogger.error(TAG, "Checking Plist equality failed ");
		
			return false;
		}

		AppLogger.debug(TAG, " Location tracking plists are equal so ignoring the next object equality checks...");


		return true;
	}

	@Override
	public String toString() {
		// Omits the payload header and the plist from the text.
		return "LocationTrackingPayload{" +
				"id=" + id +
				", trackLocationDetails=" + trackLocationDetails +
				", locationTrackingType='" + locationTrackingType + '\'' +
				", locationTrackingValue=" + locationTrackingValue +
				", locationTrackingStartTime='" + locationTrackingStartTime + '\'' +
				", locationTrackingEndTime='" + locationTrackingEndTime + '\'' +
				", locationTrackingStartTimeInMillis=" + locationTrackingStartTimeInMillis +
				", locationTrackingEndTimeinMillis=" + locationTrackingEndTimeinMillis +
				", locationTrackingRecurrencePattern='" + locationTrackingRecurrencePattern + '\'' +
				", locationTrackingRecurrenceDays='" + locationTrackingRecurrenceDays + '\'' +
				'}';
	}
}

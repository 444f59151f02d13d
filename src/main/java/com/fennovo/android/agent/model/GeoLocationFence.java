/*
 * Holds one geofence definition as an ORMLite row in the GeoLocationFence table, linked to its
 * owning profile header through the profile_id foreign column. Most descriptive values are kept as
 * strings: name, origin, radius, SSID, MAC address, address and the schedule text. Alongside them
 * sit integer priority, unique ID and accuracy mode, plus two millisecond timestamps. Callers fill
 * the object through plain setters, except that the plist setter keeps its earlier value when
 * handed null or empty text. oneMEquals decides whether two fences match, first by their raw plist
 * text and, only when that differs, field by field.
 */
package com.fennovo.android.agent.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.fennovo.android.madp.logging.AppLogger;

import org.apache.commons.lang3.StringUtils;

/**
 * Geofence payload persisted by ORMLite in the {@link #TABLE_NAME} table.
 */
@DatabaseTable(tableName = GeoLocationFence.TABLE_NAME)
public class GeoLocationFence extends PayloadBase implements IGeofencePayload, IOneMComparable {

	public static final String TABLE_NAME = "GeoLocationFence";
	/**
	 * Column holding the owning profile header's id; the payloadHeader field below maps to it.
	 */
	public static final String FOREIGN_KEY = "profile_id";

	/**
	 * This id is auto-incremented (auto-generated) by ORMLite.
	 */
	@DatabaseField(generatedId = true, columnName="id")
	private int id;

	/**
	 * With foreignAutoRefresh, ORMLite loads the whole ProfilePayloadHeader when this row is read,
	 * rather than filling in only its id.
	 */
	@DatabaseField(foreign = true, foreignAutoRefresh = true, columnName=FOREIGN_KEY)
	private ProfilePayloadHeader payloadHeader;

	@DatabaseField(columnName = COLUMN_FENCE_NAME, defaultValue = "Unknown")
	private String fenceName = null;
	public static final String COLUMN_FENCE_NAME = "fence_name";

	@DatabaseField(columnName = COLUMN_FENCE_ORIGIN, defaultValue = "Unknown")
	private String fenceOrigin = null;
	public static final String COLUMN_FENCE_ORIGIN = "fence_origin";

	@DatabaseField(columnName = COLUMN_FENCE_RADIUS, defaultValue = "Unknown")
	private String fenceRadius = null;
	public static final String COLUMN_FENCE_RADIUS = "fence_radius";

	/**
	 * Unlike the other text columns, fence_id defaults to an empty string rather than Unknown;
	 * getFenceUUID returns this field.
	 */
	@DatabaseField(columnName = COLUMN_FENCE_ID, defaultValue = "")
	private String fenceId = null;
	public static final String COLUMN_FENCE_ID = "fence_id";

	@DatabaseField(columnName = COLUMN_FENCE_TYPE, defaultValue = "Unknown")
	private String fenceType = null;
	public static final String COLUMN_FENCE_TYPE = "fence_type";

	@DatabaseField(columnName = COLUMN_FENCE_SSID, defaultValue = "Unknown")
	private String fenceSsid = null;
	public static final String COLUMN_FENCE_SSID = "fence_ssid";

	@DatabaseField(columnName = COLUMN_FENCE_MACADDRESS, defaultValue = "Unknown")
	private String fenceMacAddress = null;
	public static final String COLUMN_FENCE_MACADDRESS = "fence_macaddress";

	@DatabaseField(columnName = COLUMN_FENCE_ADDRESS, defaultValue = "Unknown")
	private String fenceAddress = null;
	public static final String COLUMN_FENCE_ADDRESS = "fence_address";
	
	@DatabaseField(columnName = COLUMN_START_TIME, defaultValue = "Unknown")
	private String startTime = null;
	public static final String COLUMN_START_TIME = "start_time";
	
	@DatabaseField(columnName = COLUMN_END_TIME, defaultValue = "Unknown")
	private String endTime = null;
	public static final String COLUMN_END_TIME = "end_time";
	
	/**
	 * The millisecond start and end times are stored beside the text forms, but nothing in this
	 * class keeps the two in step, and oneMEquals compares only the text forms.
	 */
	@DatabaseField(columnName = COLUMN_START_TIME_IN_MILLIS, defaultValue = "0")
	private long startTimeInMillis = 0;
	public static final String COLUMN_START_TIME_IN_MILLIS = "start_time_in_millis";
	
	@DatabaseField(columnName = COLUMN_END_TIME_IN_MILLIS, defaultValue = "0")
	private long endTimeinMillis = 0;
	public static final String COLUMN_END_TIME_IN_MILLIS = "end_time_in_millis";
	
	@DatabaseField(columnName = COLUMN_TIME_ZONE, defaultValue = "Unknown")
	private String timeZone = null;
	public static final String COLUMN_TIME_ZONE = "time_zone";
	
	@DatabaseField(columnName = COLUMN_RECUREENCE_PATTERN, defaultValue = "Unknown")
	private String recurrencePattern = null;
	public static final String COLUMN_RECUREENCE_PATTERN = "recurrence_pattern";
	
	@DatabaseField(columnName = COLUMN_RECUREENCE_DAYS, defaultValue = "Unknown")
	private String recurrenceDays = null;
	public static final String COLUMN_RECUREENCE_DAYS = "recurrence_days";

	@DatabaseField(columnName = COLUMN_FENCE_PRIORITY, defaultValue = "0")
	private int priority;
	public static final String COLUMN_FENCE_PRIORITY = "fence_priority";

	@DatabaseField(columnName = COLUMN_FENCE_UNIQUEID, defaultValue = "0")
	private int uniqueID;
	public static final String COLUMN_FENCE_UNIQUEID = "fence_uniqueID";
	
	
	@DatabaseField(columnName = COLUMN_ACCURACY_MODE, defaultValue = "0")
	private int accuracyMode;
	public static final String COLUMN_ACCURACY_MODE = "accuracy_mode";
	
	/**
	 * This is the only column with no declared default, and setGeofencePlist never overwrites it
	 * with null or empty text.
	 */
	@DatabaseField(columnName = COLUMN_GEOFENCE_PLIST)
	private String geofencePlist = null;
	public static final String COLUMN_GEOFENCE_PLIST = "GeofencePlist";
	
	private static final String TAG = "GeoLocationFence";
	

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
	 * @return the fenceName
	 */
	public String getFenceName() {
		return fenceName;
	}

	/**
	 * @param fenceName
	 *            the fenceName to set
	 */
	public void setFenceName(String fenceName) {
		this.fenceName = fenceName;
	}

	/**
	 * @return the fenceOrigin
	 */
	public String getFenceOrigin() {
		return fenceOrigin;
	}

	/**
	 * @param fenceOrigin
	 *            the fenceOrigin to set
	 */
	public void setFenceOrigin(String fenceOrigin) {
		this.fenceOrigin = fenceOrigin;
	}

	/**
	 * @return the fenceRadius
	 */
	public String getFenceRadius() {
		return fenceRadius;
	}

	/**
	 * @param fenceRadius
	 *            the fenceRadius to set
	 */
	public void setFenceRadius(String fenceRadius) {
		this.fenceRadius = fenceRadius;
	}

	/**
	 * @return the fenceId
	 */
	public String getFenceUUID() {
		// Returns fenceId despite the getter's name; the matching setter is setFenceId.
		return fenceId;
	}

	/**
	 * @param fenceId
	 *            the fenceId to set
	 */
	public void setFenceId(String fenceId) {
		this.fenceId = fenceId;
	}

	/**
	 * @return the fenceType
	 */
	public String getFenceType() {
		return fenceType;
	}

	/**
	 * @param fenceType
	 *            the fenceType to set
	 */
	public void setFenceType(String fenceType) {
		this.fenceType = fenceType;
	}

	/**
	 * @return the fenceSsid
	 */
	public String getFenceSsid() {
		return fenceSsid;
	}

	/**
	 * @param fenceSsid
	 *            the fenceSsid to set
	 */
	public void setFenceSsid(String fenceSsid) {
		this.fenceSsid = fenceSsid;
	}

	/**
	 * @return the fenceMacAddress
	 */
	public String getFenceMacAddress() {
		return fenceMacAddress;
	}

	/**
	 * @param fenceMacAddress
	 *            the fenceMacAddress to set
	 */
	public void setFenceMacAddress(String fenceMacAddress) {
		this.fenceMacAddress = fenceMacAddress;
	}

	/**
	 * @return the fenceAddress
	 */
	public String getFenceAddress() {
		return fenceAddress;
	}

	/**
	 * @param fenceAddress
	 *            the fenceAddress to set
	 */
	public void setFenceAddress(String fenceAddress) {
		this.fenceAddress = fenceAddress;
	}
	
	
	/**
	 * @return the geofencePlist
	 */
	public String getGeofencePlist() {
		return geofencePlist;
	}

	/**
	 * @param geofencePlist the geofencePlist to set
	 */
	public void setGeofencePlist(String geofencePlist) {
		// Null or empty input is ignored and the earlier value is kept. For example,
		// setGeofencePlist("abc") followed by setGeofencePlist("") still leaves getGeofencePlist
		// returning "abc", so this setter cannot clear the field.
		if (StringUtils.isNotEmpty(geofencePlist)) {
			this.geofencePlist = geofencePlist;
		}
	}

	public ProfilePayloadHeader getPayloadHeader() {
		return payloadHeader;
	}

	public void setPayloadHeader(ProfilePayloadHeader payloadHeader) {
		this.payloadHeader = payloadHeader;
	}
	
	public void setStartTime(String startTime){
		this.startTime = startTime;
	}
	
	public String getStartTime(){
		return startTime;
	}
	
	public void setStartTimeInMillis(long startTime){
		this.startTimeInMillis = startTime;
	}
	
	public long getStartTimeInMillis(){
		return startTimeInMillis;
	}
	
	public void setEndTime(String endTime){
		this.endTime = endTime;
	}
	
	public String getEndTime(){
		return endTime;
	}
	
	public void setEndTimeInMillis(long endTime){
		this.endTimeinMillis = endTime;
	}
	
	public long getEndTimeinMillis(){
		return endTimeinMillis;
	}
	
	public void setTimeZone(String timeZone){
		this.timeZone = timeZone;
	}
	
	public String getTimeZone(){
		return timeZone;
	}
	
	public void setRecurrencePattern(String recurrencePattern){
		this.recurrencePattern = recurrencePattern;
	}
	
	public String getRecurrencePattern(){
		return recurrencePattern;
	}
	
	public void setRecurrenceDays(String recurrenceDays){
		this.recurrenceDays = recurrenceDays;
	}
	
	public String getRecurrenceDays(){
		return recurrenceDays;
	}
	
	/**
	 * @param priority
	 *            the priority to set
	 */
	public void setPriority(int priority) {
		this.priority = priority;
	}

	/**
	 * @return priority
	 */
	@Override
	public int getPriority() {
		// Satisfies IGeofencePayload by returning the stored value, whose column defaults to 0.
		return priority;
	}

	/**
	 * @param uniqueID
	 *            the uniqueID to set
	 */
	public void setUniqueID(int uniqueID) {
		this.uniqueID = uniqueID;
	}

	/**
	 * @return the uniqueID
	 */
	public int getUniqueID() {
		return uniqueID;
	}
	
	
	/**
	 * @return the accuracyMode
	 */
	public int getAccuracyMode() {
		return accuracyMode;
	}

	/**
	 * @param accuracyMode the accuracyMode to set
	 */
	public void setAccuracyMode(int accuracyMode) {
		this.accuracyMode = accuracyMode;
	}

	@Override
	public String toString() {
		// Includes every field except the payload header and the geofence plist.
		return "GeoLocationFence [id=" + id + ", fence_name=" + fenceName
				+ ", fence_origin=" + fenceOrigin + ", fence_radius="
				+ fenceRadius + ", fence_id=" + fenceId + ", fenceType="
				+ fenceType + ", fenceSsid=" + fenceSsid + ", fenceMacAddress="
				+ fenceMacAddress + ", fenceAddress=" + fenceAddress
				+ ", priority=" + priority
				+ ", start_time=" + startTime + ", end_time=" + endTime + ", start_time_in_millis=" + startTimeInMillis 
				+ ", end_time_in_millis=" + endTimeinMillis + ", timeZone=" + timeZone + ", recurrencePattern=" + recurrencePattern
				+ ", recurrenceDays=" + recurrenceDays + "," +" uninqueID=" + uniqueID + ", accuracyMode=" + accuracyMode + "]";
	}

	/**
	 * Returns true when both plist strings are equal, and two null plists count as equal.
	 * Otherwise it returns true only when name, origin, radius, fence id, type, SSID, MAC address,
	 * address, start and end text, time zone, recurrence pattern and accuracy mode all match.
	 * Recurrence days, priority, unique ID, the millisecond times, the row id and the header are
	 * not consulted.
	 */
	@Override
	public boolean oneMEquals(IOneMComparable comparableObj) {

		boolean isGeofenceEquals = true;
		// Compares exact classes, so a subclass instance never equals a GeoLocationFence, and null
		// yields false before any cast.
		if ((comparableObj == null) || (!comparableObj.getClass().equals(this.getClass()))){
			return false;
		}
		
		final GeoLocationFence  geofencePayload = (GeoLocationFence) comparableObj;
		
		// Any exception raised while comparing the plists is logged and reported as not equal.
		try {
			isGeofenceEquals = StringUtils.equals(this.geofencePlist, geofencePayload.getGeofencePlist());
			
		}catch (Exception e) {
			
			AppLogger.error(TAG, "Decryption failed for GeolocationFence");
			
			return false;
		}

		// Equal plists end the check here, so differing individual fields are ignored. For
		// example, two fences with the same plist but radius "100" and "200" still compare equal.
		if((isGeofenceEquals)){
			
			AppLogger.debug(TAG,
					" Geolocation plists are equal so ignoring the next object equality checks...");
			
		}else{
			
			// The fallback comparisons run in this order and stop at the first mismatch.
			// StringUtils.equals treats two nulls as equal and null versus text as different.
			if (!StringUtils.equals(this.getFenceName(),
					geofencePayload.getFenceName())) {
				return false;
			}

			if (!StringUtils.equals(this.getFenceOrigin(),
					geofencePayload.getFenceOrigin())) {
				return false;
			}

			if (!StringUtils.equals(this.getFenceRadius(),
					geofencePayload.getFenceRadius())) {
				return false;
			}

			if (!StringUtils.equals(this.getFenceUUID(),
					geofencePayload.getFenceUUID())) {
				return false;
			}

			if (!StringUtils.equals(this.getFenceType(),
					geofencePayload.getFenceType())) {
				return false;
			}

			if (!StringUtils.equals(this.getFenceSsid(),
					geofencePayload.getFenceSsid())) {
				return false;
			}

			if (!StringUtils.equals(this.getFenceMacAddress(),
					geofencePayload.getFenceMacAddress())) {
				return false;
			}

			if (!StringUtils.equals(this.getFenceAddress(),
					geofencePayload.getFenceAddress())) {
				return false;
			}
			
			if (!StringUtils.equals(this.getStartTime(),
					geofencePayload.getStartTime())) {
				
				return false;
			}
			
			if (!StringUtils.equals(this.getEndTime(),
					geofencePayload.getEndTime())) {
				
				return false;
			}
			
			if (!StringUtils.equals(this.getTimeZone(),
					geofencePayload.getTimeZone())) {
				return false;
			}
			
			if (!StringUtils.equals(this.getRecurrencePattern(),
					geofencePayload.getRecurrencePattern())) {
				return false;
			}
			
			// Accuracy mode is an int, so it is compared with != rather than through StringUtils.
			if (this.getAccuracyMode() != geofencePayload.getAccuracyMode()) {
				return false;
			}
		}

		// Reached either through equal plists or after every listed field matched.
		return true;
	}

}

/*
 * ORMLite entity for the Recent_locations table, one tracked location per row: a generated id, the
 * tracking time as indexed text, city, boxed coordinates, address, and tracking, provider, status
 * and reason strings. equals and hashCode both work on the same eight fields and leave out id and
 * trackedWhen, so two rows that differ only in id or time compare equal. The getters and setters
 * pass values through unchanged.
 */
package com.fennovo.android.agent.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import org.apache.commons.lang3.StringUtils;

import java.util.Arrays;

@DatabaseTable(tableName = RecentLocation.TABLE_NAME)
public class RecentLocation {

	public static final String GPS_OFF = "GPS_OFF";
	public static final int MAX_LOCATIONS = 20;
	
	public static final String TABLE_NAME = "Recent_locations";
	public static final String COLUMN_ID = "_id";
	public static final String COLUMN_CITY = "city_name";
	public static final String COLUMN_LONGITUDE = "Longitude";
	public static final String COLUMN_LATITUDE = "Latitude";
	public static final String COLUMN_ADDRESS = "address";
	public static final String COLUMN_LOCATION_TRACKED_WHEN = "tracked_when";
	public static final String COLUMN_TRACKING_TYPE = "TrackingType";
	public static final String COLUMN_PROVIDER_TYPE = "ProviderType";
	public static final String COLUMN_STATUS = "Status";
	public static final String COLUMN_REASON = "Reason";

	@DatabaseField(columnName = COLUMN_ID, generatedId = true)
	private int id;

	/**
	 * The time is stored as a String, so the index, and any sort or range query on this column,
	 * compares text rather than time values.
	 */
	@DatabaseField(columnName = COLUMN_LOCATION_TRACKED_WHEN, index = true)
	private String trackedWhen;

	@DatabaseField(columnName = COLUMN_CITY)
	private String cityName;

	/**
	 * The coordinates are boxed Double so a missing value can be stored as null; equals handles
	 * the null case for each one explicitly.
	 */
	@DatabaseField(columnName = COLUMN_LONGITUDE)
	private Double longitude;

	@DatabaseField(columnName = COLUMN_LATITUDE)
	private Double latitude;

	@DatabaseField(columnName = COLUMN_ADDRESS)
	private String address;

	@DatabaseField(columnName = COLUMN_TRACKING_TYPE)
	private String trackingType;
	
	@DatabaseField(columnName = COLUMN_PROVIDER_TYPE)
	private String providerType;
	
	@DatabaseField(columnName = COLUMN_STATUS)
	private String status;
	
	@DatabaseField(columnName = COLUMN_REASON)
	private String reason;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public Double getLongitude() {
		return longitude;
	}

	public void setLongitude(Double longitude) {
		this.longitude = longitude;
	}

	public Double getLatitude() {
		return latitude;
	}

	public void setLatitude(Double latitude) {
		this.latitude = latitude;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getTrackedWhen() {
		return trackedWhen;
	}

	public void setTrackedWhen(String trackedWhen) {
		this.trackedWhen = trackedWhen;
	}

	public String getTrackingType() {
		return trackingType;
	}

	public void setTrackingType(String trackingType) {
		this.trackingType = trackingType;
	}

	public String getProviderType() {
		return providerType;
	}

	public void setProviderType(String providerType) {
		this.providerType = providerType;
	}
	
	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	@Override
	public String toString() {
		// The output is labelled RecentLocations, not with the class name, and it includes id and
		// trackedWhen, which equals ignores.
		return "RecentLocations [id=" + id + ", trackedWhen=" + trackedWhen
				+ ", cityName=" + cityName + ", longitude=" + longitude
				+ ", latitude=" + latitude + ", address=" + address
				+ ", trackingType=" + trackingType + ", providerType="
				+ providerType + ", status=" + status + ", reason=" + reason
				+ "]";
	}

	@Override
	public boolean equals(Object obj) {
		boolean isEqual = false;
		// Classes must match exactly, so a subclass instance never equals a RecentLocation.
		if (obj == null || !obj.getClass().equals(getClass())) {
			return isEqual;
		}
		
		RecentLocation otherObj = (RecentLocation)obj;
		// Coordinates go through Double.equals, which compares exact values: 0.0 and -0.0 differ,
		// NaN equals NaN, and 51.5 against 51.50000001 counts as a different place. The strings go
		// through StringUtils.equals, which treats two nulls as equal.
		if(StringUtils.equals(this.cityName, otherObj.getCityName()) 
				&& (this.longitude == null ? otherObj.getLongitude() == null : this.longitude.equals(otherObj.getLongitude())) 
				&& (this.latitude == null ? otherObj.getLatitude() == null : this.latitude.equals(otherObj.getLatitude())) 
				&& StringUtils.equals(this.address, otherObj.getAddress()) 
				&& StringUtils.equals(this.trackingType, otherObj.getTrackingType())  
				&& StringUtils.equals(this.providerType, otherObj.getProviderType())
				&& StringUtils.equals(this.status, otherObj.getStatus())
				&& StringUtils.equals(this.reason, otherObj.getReason())) {
			isEqual = true;
		}
		
		return isEqual;
	}

	@Override
	public int hashCode() {
		// Arrays.hashCode runs over exactly the fields equals compares, so equal objects get equal
		// hashes. Null entries count as 0, so a location whose fields are all null still hashes
		// without error.
		return Arrays.hashCode(new Object[] { cityName, longitude, latitude, address,
				trackingType, providerType, status, reason });
	}
	
}

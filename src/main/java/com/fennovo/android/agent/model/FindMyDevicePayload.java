/*
 * Stores the find-my-device policy as a row of find_my_device: one allow flag, the raw plist text
 * and a link to the profile header. oneMEquals decides equality from the plist text alone.
 * toString shows only the id and the flag.
 */
package com.fennovo.android.agent.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import org.apache.commons.lang3.StringUtils;

@DatabaseTable(tableName = "find_my_device")
public class FindMyDevicePayload extends PayloadBase implements IOneMComparable {
	/**
	 * These column names are public, so other code can refer to the same columns.
	 */
	public static final String FIND_MY_DEVICE_ALLOWED = "FindMyDeviceAllowed";
	public static final String FIND_MY_DEVICE_PLIST = "FindMyDevicePlist";
	private static final String TAG = FindMyDevicePayload.class.getSimpleName();

	@DatabaseField(generatedId = true, columnName =  "id")
	private int 		id;
		
	/**
	 * The defaultValue is the schema default; the initializer gives Java-built objects the same
	 * false value.
	 */
	@DatabaseField(columnName = FIND_MY_DEVICE_ALLOWED, defaultValue = "false")
	private boolean 	isFindMyDeviceAllowed = false;
	
	@DatabaseField(columnName = FIND_MY_DEVICE_PLIST)
	private String 		findMyPlistPayload = null;
	
	/**
	 * With foreignAutoRefresh, querying a row also loads the full header it points to.
	 */
	@DatabaseField(columnName = "profile_id",foreign = true,foreignAutoRefresh=true)
	private ProfilePayloadHeader payloadHeader;

	public void setFindMyDeviceAllowed(boolean isFindMyDeviceAllowed) {
		this.isFindMyDeviceAllowed = isFindMyDeviceAllowed;
	}
	
	public boolean isFindMyDeviceAllowed() {
		return isFindMyDeviceAllowed;
	}

	public String getFindMyDevicePlist() {
		return findMyPlistPayload;
	}

	public void setFindMyDevicePlist(String findMyPlistPayload) {
		this.findMyPlistPayload = findMyPlistPayload;
	}
	
	public ProfilePayloadHeader getPayloadHeader() {
		return payloadHeader;
	}

	public void setPayloadHeader(ProfilePayloadHeader payloadHeader) {
		this.payloadHeader = payloadHeader;
	}

	@Override
	public boolean oneMEquals(IOneMComparable oneMComparable) {
		
		boolean isEqual = false;
		// The class must match exactly. After that, only the plist text decides the result, so two
		// payloads with differing allow flags but null plists on both sides compare equal.
		if(null != oneMComparable && oneMComparable.getClass().equals(this.getClass())) {
			FindMyDevicePayload fndMyDevicePayload = (FindMyDevicePayload) oneMComparable;
			if(StringUtils.equals(findMyPlistPayload, fndMyDevicePayload.getFindMyDevicePlist())) {
				isEqual = true;
			}
		}
		return isEqual;
	}
	
	@Override
	public String toString() {
		return "FindMyDevice configuration [\n \t id=" + id + "\n \t isFindMyDeviceAllowed="+isFindMyDeviceAllowed+"]";
	}
}

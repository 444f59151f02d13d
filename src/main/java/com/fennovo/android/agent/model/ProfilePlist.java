/*
 * ORMLite entity for the profile_plist table: each row stores a plist as a text column next to a
 * generated id and is linked to its ProfilePayloadHeader through the profile_id foreign column.
 */
package com.fennovo.android.agent.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "profile_plist")
public class ProfilePlist {
	
	public static final String TABLE_PROFILE_PLIST = "profile_plist";
	public static final String COLUMN_PLIST = "plist";
	@DatabaseField(columnName="id", generatedId=true)
	private int id;
	
	@DatabaseField(columnName = COLUMN_PLIST)
	private String plist;

	/**
	 * foreignAutoRefresh makes ORMLite load the full header row when a plist row is read, not just
	 * its id.
	 */
	@DatabaseField(columnName="profile_id", foreign=true, foreignAutoRefresh=true)
	private ProfilePayloadHeader payloadHeader;
	
	
	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getPlist() throws Exception {
		return plist;
	}

	public void setPlist(String plist) throws Exception {
		this.plist = plist;
	}

	public ProfilePayloadHeader getPayloadHeader() {
		return payloadHeader;
	}

	public void setPayloadHeader(ProfilePayloadHeader payloadHeader) {
		this.payloadHeader = payloadHeader;
	}
}

package com.fennovo.android.agent.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * One key/value setting of the agent (keys such as those in IUserProfile, CommunicationMode,
 * DeviceID). The key is the row's id.
 */
@DatabaseTable(tableName = "user_profile")
public class UserProfile implements IUserProfile {

	@DatabaseField(columnName = "key", id = true)
	private String key;

	@DatabaseField(columnName = "value")
	private String value;

	public void setKey(String key) {
		this.key = key;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}

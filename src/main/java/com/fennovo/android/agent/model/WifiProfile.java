package com.fennovo.android.agent.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A Wi-Fi entry of a received Profile; the row points back to it through profile_id, which is
 * what Profile's foreign collection matches on.
 */
@DatabaseTable(tableName = "ReceivedWifiProfiles")
public class WifiProfile {

	@DatabaseField(columnName = "id", generatedId = true)
	private int id;

	@DatabaseField(columnName = "profile_id", foreign = true)
	private Profile profile;
}

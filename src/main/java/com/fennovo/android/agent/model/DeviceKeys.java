/*
 * Maps the Device_Keys table, whose rows hold a key string, a usage text and an active flag. The
 * column names are public constants, so raw Cursor queries can use the same names. loadFromCursor
 * builds an instance from the cursor's current row, without going through ORMLite.
 */
package com.fennovo.android.agent.model;

import android.database.Cursor;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = DeviceKeys.TABLE_NAME)
public class DeviceKeys {

	public static final String TABLE_NAME = "Device_Keys";
	/**
	 * The id column is named _id, the name Android cursor adapters expect for a row id.
	 */
	public static final String ID = "_id";
	public static final String IS_ACTIVE = "is_active";
	public static final String KEY = "key";
	public static final String USED_WHEN = "used_when";

	@DatabaseField(generatedId = true, columnName = ID)
	private int id;

	@DatabaseField(columnName = USED_WHEN)
	private String usedWhen;
	
	@DatabaseField(columnName = KEY)
	private String key;
	
	@DatabaseField(columnName = IS_ACTIVE)
	private boolean isActive;
	
	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getUsedWhen() {
		return usedWhen;
	}

	public void setUsedWhen(String usedWhen) {
		this.usedWhen = usedWhen;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public boolean isActive() {
		return isActive;
	}

	/**
	 * This setter writes the isActive field read by isActive.
	 */
	public void setKeyStatus(boolean keyStatus) {
		this.isActive = keyStatus;
	}

	/**
	 * The cursor must already sit on a row and include the _id, key and used_when columns; the
	 * cursor is not moved. is_active is not read, so the result keeps isActive false.
	 */
	public static final DeviceKeys loadFromCursor(Cursor cursor) {
		
		DeviceKeys deviceKeys = new DeviceKeys();
		deviceKeys.setId(cursor.getInt(cursor.getColumnIndex(DeviceKeys.ID)));
		deviceKeys.setKey(cursor.getString(cursor
				.getColumnIndex(DeviceKeys.KEY)));
		deviceKeys.setUsedWhen(cursor.getString(cursor
				.getColumnIndex(DeviceKeys.USED_WHEN)));

		return deviceKeys;
	}
	
}

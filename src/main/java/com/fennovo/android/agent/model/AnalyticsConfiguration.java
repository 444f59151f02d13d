package com.fennovo.android.agent.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * One analytics switch sent by the server (e.g. BootLogs, AppsAnalytics), with the time it was
 * first scheduled. The name is unique, so a second insert of a name fails and is logged.
 */
@DatabaseTable(tableName = "analytics_configuration")
public class AnalyticsConfiguration {

	@DatabaseField(columnName = "id", generatedId = true)
	private int id;

	@DatabaseField(columnName = "analytics_configuration", unique = true)
	private String configurationName;

	@DatabaseField(columnName = "value")
	private boolean value;

	/**
	 * Milliseconds as a string, or null while never scheduled.
	 */
	@DatabaseField(columnName = "date_time")
	private String datetime;

	public String getConfigurationName() {
		return configurationName;
	}

	public void setConfigurationName(String configurationName) {
		this.configurationName = configurationName;
	}

	public boolean getValue() {
		return value;
	}

	public void setValue(boolean value) {
		this.value = value;
	}

	public String getDatetime() {
		return datetime;
	}

	public void setDatetime(String datetime) {
		this.datetime = datetime;
	}
}

package com.fennovo.android.agent.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import org.apache.commons.lang3.StringEscapeUtils;

/**
 * A domain the secure browser reported as visited, kept until the next browser log upload sends it
 * (as toXml) and deletes the row.
 */
@DatabaseTable(tableName = PayloadBase.TABLE_VISITED_DOMAINS)
public class VisitedDomains {

	@DatabaseField(columnName = "id", generatedId = true)
	private int id;

	@DatabaseField(columnName = "domain")
	private String domain;

	@DatabaseField(columnName = "date_time")
	private String dateTime;

	public void setDomain(String domain) {
		this.domain = domain;
	}

	public void setDateTime(String dateTime) {
		this.dateTime = dateTime;
	}

	/**
	 * The plist dictionary sent as the SecureBrowserContent value.
	 */
	public String toXml() {
		return "<dict><key>Domain</key><string>" + StringEscapeUtils.escapeXml10(domain)
				+ "</string><key>DateTime</key><string>" + StringEscapeUtils.escapeXml10(dateTime)
				+ "</string></dict>";
	}
}

package com.fennovo.android.agent.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import org.apache.commons.lang3.StringUtils;

/**
 * The Class AFWSystemApp.
 */
@DatabaseTable(tableName = "afw_system_apps")
public class AFWSystemApp extends PayloadBase implements IOneMComparable {

	@DatabaseField(columnName = "AppName")
	private String appName;

	@DatabaseField(columnName = "PackageIdentifier")
	private String packageIdentifier;

	/**
	 * Assigned by the database on insert.
	 */
	@DatabaseField(columnName = "id", generatedId = true)
	private int id;

	@DatabaseField(columnName = "permissionGrantState")
	private int permissionGrantState;

	/**
	 * ORMLite loads the linked header automatically when this row is read.
	 */
	@DatabaseField(columnName = "profile_id", foreign = true, foreignAutoRefresh = true)
	private ProfilePayloadHeader payloadHeader;

	/**
	 * ORMLite builds rows it reads with this constructor.
	 */
	public AFWSystemApp() {
	}

	public AFWSystemApp(String appName, String packageIdentifier, int permissionGrantState) {
		this.appName = appName;
		this.packageIdentifier = packageIdentifier;
		this.permissionGrantState = permissionGrantState;
	}

	/**
	 * Gets the app name.
	 *
	 * @return the app name
	 */
	public String getAppName() {
		return appName;
	}

	/**
	 * Sets the app name.
	 *
	 * @param appName the new app name
	 */
	public void setAppName(String appName) {
		this.appName = appName;
	}

	/**
	 * Gets the package identifier.
	 *
	 * @return the package identifier
	 */
	public String getPackageIdentifier() {
		return packageIdentifier;
	}

	/**
	 * Sets the package identifier.
	 *
	 * @param packageIdentifier the new package identifier
	 */
	public void setPackageIdentifier(String packageIdentifier) {
		this.packageIdentifier = packageIdentifier;
	}

	/**
	 * Gets the permission grant state.
	 *
	 * @return the permission grant state
	 */
	public int getPermissionGrantState() {
		return permissionGrantState;
	}

	/**
	 * Sets the permission grant state.
	 *
	 * @param permissionGrantState the new permission grant state
	 */
	public void setPermissionGrantState(int permissionGrantState) {
		this.permissionGrantState = permissionGrantState;
	}

	/**
	 * @param payloadHeader the payloadHeader to set
	 */
	public void setPayloadHeader(ProfilePayloadHeader payloadHeader) {
		this.payloadHeader = payloadHeader;
	}

	/**
	 * @return the payloadHeader
	 */
	public ProfilePayloadHeader getPayloadHeader() {
		return payloadHeader;
	}

	/**
	 * Sets the id.
	 *
	 * @param id the new id
	 */
	public void setId(int id) {
		this.id = id;
	}

	/* (non-Javadoc)
	 * @see com.fennovo.android.agent.model.IOneMComparable#oneMEquals(com.fennovo.android.agent
		 * .model.IOneMComparable)
	 */
	@Override
	public boolean oneMEquals(IOneMComparable p) {
		// p must be a non-null AFWSystemApp, or this line throws.
		AFWSystemApp sApp = (AFWSystemApp) p;
		// Names must match ignoring case, and grant states must match exactly. Package identifiers
		// must match ignoring case unless either side is null or empty, which counts as a match.
		// For example, ("Mail", "") equals ("MAIL", "a.b") when both have the same grant state.
		return StringUtils.equalsIgnoreCase(sApp.getAppName(), appName) && (
				StringUtils.equalsIgnoreCase(sApp.getPackageIdentifier(),
											 packageIdentifier)
						|| !StringUtils.isNotEmpty(sApp.getPackageIdentifier())
						|| !StringUtils.isNotEmpty(packageIdentifier)) &&
				sApp.getPermissionGrantState() == permissionGrantState;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		return "SystemAppsPayload [id=" + id + ", AppName = " + appName + ", packageIdentifier = " + packageIdentifier
				+ ", permissionGrantState=" + permissionGrantState + "]";
	}

	/**
	 * @return the id
	 */
	public int getId() {
		return id;
	}
}

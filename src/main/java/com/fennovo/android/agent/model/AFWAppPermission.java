package com.fennovo.android.agent.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Runtime permission grant state the server sets for one permission of an Android for Work app.
 * Rows are replaced per package when the app is pushed again, and applied once it is installed.
 */
@DatabaseTable(tableName = PayloadBase.TABLE_AFW_APP_PERMISSION)
public class AFWAppPermission {

	@DatabaseField(columnName = "id", generatedId = true)
	private int id;

	@DatabaseField(columnName = "PackageName")
	private String packageName;

	@DatabaseField(columnName = "PermissionName")
	private String permissionName;

	/**
	 * 0 follows the admin-wide permission policy, 1 grants, 2 denies.
	 */
	@DatabaseField(columnName = "PermissionStatus")
	private int permissionStatus;

	@DatabaseField(columnName = "managed_app_id", foreign = true)
	private ManagedApplication managedApp;

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getPermissionName() {
		return permissionName;
	}

	public void setPermissionName(String permissionName) {
		this.permissionName = permissionName;
	}

	public int getPermissionStatus() {
		return permissionStatus;
	}

	public void setPermissionStatus(int permissionStatus) {
		this.permissionStatus = permissionStatus;
	}

	public void setManagedApp(ManagedApplication managedApp) {
		this.managedApp = managedApp;
	}
}

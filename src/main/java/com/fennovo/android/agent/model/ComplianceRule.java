/*
 * Stores one compliance rule as a row of the ORMLite table compliance_rule, each row tied to a
 * parent DeviceCompliance through the compliance_Id foreign key. Most columns are plain text:
 * identifiers, status, version, day count, SIM ICCID, battery level, app permission and app list.
 * One integer status column has a schema default of 1. The class only carries and prints these
 * values and does no parsing or checking of them.
 */
package com.fennovo.android.agent.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "compliance_rule")
public class ComplianceRule {
	/**
	 * ORMLite generates this key on insert, and toString prints it under the label RuleId.
	 */
	@DatabaseField(columnName = "id", generatedId = true)
	private int id;
	
	@DatabaseField(columnName = "RuleIdentifier")
	private String ruleIdentifier;

	@DatabaseField(columnName = "Compliance")
	private String compliance;

	@DatabaseField(columnName = "Status")
	private String status;

	@DatabaseField(columnName = "Identifier")
	private String identifier;

	@DatabaseField(columnName = "VersionName")
	private String versionName;

	/**
	 * Held as a String like batteryLevel; no numeric conversion happens in this class.
	 */
	@DatabaseField(columnName = "NoOfDays")
	private String noOfDays;

	@DatabaseField(columnName = "SimICCID")
	private String simICCID;

	/**
	 * The default of 1 is part of the table schema; an object built in code still holds 0 here
	 * until it is set.
	 */
	@DatabaseField(columnName = "ComplianceRuleStatus", defaultValue = "1")
	private int complianceRuleStatus;
	
	@DatabaseField(columnName = "BatteryLevel")
	private String batteryLevel;
	
	@DatabaseField(columnName = "appPermission")
	private String appPermission;
	
	@DatabaseField(columnName = "appList")
	private String appList;
	
	/**
	 * Equals the name of the Compliance column, so code can refer to that column without repeating
	 * the literal.
	 */
	public static final String COMPLIANCE = "Compliance";

	/**
	 * Only the parent's id is stored in compliance_Id; foreignAutoRefresh has ORMLite load the
	 * parent when this row is read, and toString depends on that parent being present.
	 */
	@DatabaseField(foreign = true, foreignAutoRefresh = true, columnName = COMPLIANCE_ID)
	private DeviceCompliance deviceCompliance;

	/**
	 * Used in the annotation above before its declaration, which Java allows for a compile-time
	 * constant; it names the column for filtering rules by parent.
	 */
	public static final String COMPLIANCE_ID = "compliance_Id";

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getCompliance() {
		return compliance;
	}

	public DeviceCompliance getDeviceCompliance() {
		return deviceCompliance;
	}

	public void setDeviceCompliance(DeviceCompliance deviceCompliance) {
		this.deviceCompliance = deviceCompliance;
	}

	public void setCompliance(String compliance) {
		this.compliance = compliance;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getIdentifier() {
		return identifier;
	}

	public void setIdentifier(String identifier) {
		this.identifier = identifier;
	}

	public String getVersionName() {
		return versionName;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public String getNoOfDays() {
		return noOfDays;
	}

	public void setNoOfDays(String noOfDays) {
		this.noOfDays = noOfDays;
	}

	public int getComplianceRuleStatus() {
		return complianceRuleStatus;
	}

	public void setComplianceRuleStatus(int complianceRuleStatus) {
		this.complianceRuleStatus = complianceRuleStatus;
	}

	public String getSimICCID() {
		return simICCID;
	}

	public void setSimICCID(String simICCID) {
		this.simICCID = simICCID;
	}

	public String getRuleIdentifier() {
		return ruleIdentifier;
	}

	public void setRuleIdentifier(String ruleIdentifier) {
		this.ruleIdentifier = ruleIdentifier;
	}

	
	public void setBatteryLevel(String batteryLevel) {
		this.batteryLevel = batteryLevel;
	}
	
	public String getBatteryLevel() {
		return batteryLevel;
	}

	public String getAppPermission() {
		return appPermission;
	}

	public void setAppPermission(String appPermission) {
		this.appPermission = appPermission;
	}

	public String getAppList() {
		return appList;
	}

	public void setAppList(String appList) {
		this.appList = appList;
	}

	@Override
	public String toString() {

		// Calls deviceCompliance.getId() first, so it throws NullPointerException when no parent
		// is set. It then prints every column on its own line, and null Strings appear as "null".
		return "Compliance Rule [\n" + " \t " + "DeviceComplianceId="
				+ this.deviceCompliance.getId() + "\n" + " \t "
				+ "RuleId=" + this.id + "\n" + " \t " + "compliance="
				+ this.compliance + "\n" + " \t " + "Status=" + this.status
				+ "\n" + " \t " + "identifier=" + this.identifier + "\n" + " \t "
				+ "versionName=" + this.versionName + "\n" + " \t "
				+ "noOfDays=" + this.noOfDays + "\n" + " \t "
				+ "simICCID=" + this.simICCID + "\n" + " \t "
				+ "complianceRuleStatus=" + this.complianceRuleStatus + "\n"
				+ " \t " + "ruleIdentifier=" + this.ruleIdentifier + "\n"
				+ " \t " + "batteryLevel=" + this.batteryLevel + "\n"
				+ " \t " + "appPermission=" + this.appPermission + "\n"
				+ " \t " + "appList=" + this.appList + "]";
	}

	

}

/*
 * Holds one device compliance rule as a row of the ORMLite table device_compliance: its name,
 * action, condition, status, the identifying UUID strings, a container-lock value and a rule
 * version. Unlike the payload classes, it does not extend PayloadBase and has no link to a profile
 * header. Aside from the accessors, the only behavior is toString.
 */
package com.fennovo.android.agent.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "device_compliance")
public class DeviceCompliance {

	/**
	 * These constants name the table columns, so changing one changes which column ORMLite maps
	 * the field to.
	 */
	private static final String COMPLAINCE_NAME = "ComplianceName";
	private static final String ACTION = "Action";
	private static final String CONDITION = "Condition";
	private static final String COMPLIANCE_STATUS = "ComplianceStatus";
	private static final String COMMAND_UUID = "CommandUUID";
	private static final String COMPLIANCE_IDENTIFIER = "ComplianceIdentifier";
	private static final String RULE_VERSION = "RuleVersion";
	private static final String LOCK_CONTAINER = "LockContainer";
	
	
	@DatabaseField(generatedId = true, columnName = "id")
	private int 		id;
	
	@DatabaseField(columnName = COMPLAINCE_NAME)
	private String complianceName;
	
	@DatabaseField(columnName = ACTION)
    private String action;
	
	@DatabaseField(columnName = CONDITION)
	private int condition;
	
	/**
	 * The schema default of 1 applies only when a row is inserted without this column. A Java
	 * object that is never given a status still holds 0.
	 */
	@DatabaseField(columnName = COMPLIANCE_STATUS, defaultValue = "1")
	private int complianceStatus;
	
	@DatabaseField(columnName = COMMAND_UUID)
	private String commandUUID;
	
	@DatabaseField(columnName = COMPLIANCE_IDENTIFIER)
	private String complianceIdentifier;
	
	/**
	 * The value is an int, not a boolean, and isLockContainer returns it unchanged.
	 */
	@DatabaseField(columnName = LOCK_CONTAINER)
	private int lockContainer;
	
	@DatabaseField(columnName = RULE_VERSION)
	private int ruleVersion;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getComplianceName() {
		return complianceName;
	}

	public void setComplianceName(String complianceName) {
		this.complianceName = complianceName;
	}

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public int getCondition() {
		return condition;
	}

	public void setCondition(int condition) {
		this.condition = condition;
	}

	public int getComplianceStatus() {
		return complianceStatus;
	}

	public void setComplianceStatus(int complianceStatus) {
		this.complianceStatus = complianceStatus;
	}

	public String getComplianceIdentifier() {
		return complianceIdentifier;
	}

	public void setComplianceIdentifier(final String complianceIdentifier) {
		this.complianceIdentifier = complianceIdentifier;
	}

	public String getCommandUUID() {
		return commandUUID;
	}

	public void setCommandUUID(final String commandUUID) {
		this.commandUUID = commandUUID;
	}

	public void setLockContainer(int lockContainer) {
		this.lockContainer = lockContainer;
	}
	
	/**
	 * Despite the is-prefix, this returns the stored int as it is.
	 */
	public int isLockContainer() {
		return this.lockContainer;
	}


	public int getRuleVersion() {
		return ruleVersion;
	}

	public void setRuleVersion(final int ruleVersion) {
		this.ruleVersion = ruleVersion;
	}

	/**
	 * commandUUID does not appear in this text.
	 */
	@Override
	public String toString() {
		return "DeviceCompliance [\n \t ComplianceName=" + complianceName + "\n \t id=" + id 
				+ "\n \t Action=" + action
				+ "\n \t Condition=" + condition
				+ "\n \t complianceStatus=" + complianceStatus
				+ "\n \t lockContainer=" + lockContainer
				+ "\n \t complianceIdentifier=" + complianceIdentifier 
				+ "\n \t ruleVersion=" + ruleVersion + "]";
	}
 
	
	
}

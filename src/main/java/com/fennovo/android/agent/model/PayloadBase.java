/*
 * Holds the descriptive header columns shared by payload entities: description, display name,
 * identifier, organization, type, UUID and version. It also holds the table and column name
 * constants those entities use in their ORMLite annotations. The class has no table of its own; a
 * subclass that declares one, such as PasscodePayload, gets these fields as extra columns. equals
 * compares only these header values, so subclasses inherit header-based equality unless they
 * override it.
 */
package com.fennovo.android.agent.model;

import com.j256.ormlite.field.DatabaseField;

import org.apache.commons.lang3.StringUtils;

public class PayloadBase {
	//TO HAVE A HEADER WHICH IS COMMON FOR ALL PAYLOAD

	@DatabaseField(columnName = "PayloadDescription")
	private String description;

	/**
	 * Indexed, so lookups filtering on PayloadDisplayName in each subclass table can use the
	 * index.
	 */
	@DatabaseField(columnName = "PayloadDisplayName", index = true)
	private String displayName;

	@DatabaseField(columnName = "PayloadIdentifier")
	private String identifier;

	@DatabaseField(columnName = "PayloadOrganization")
	private String organization;

	@DatabaseField(columnName = "PayloadType")
	private String payloadType;

	@DatabaseField(columnName = "PayloadUUID")
	private String payloadUUID;

	@DatabaseField(columnName = "PayloadVersion")
	private int payloadVersion;

	public static final String TABLE_DEFAULT_BOOKMARKS = "default_bookmarks";

	public static final String TABLE_BOOKMARKS = "bookmarks";
	public static final String TABLE_VISITED_DOMAINS = "visited_domains";

	public static final String _ID = "id";
	/**
	 * Protected, so only subclasses and classes in this package can use it as a column name;
	 * PasscodePayload maps its active flag with it.
	 */
	protected static final String IS_ACTIVE = "is_active";
	/**
	 * Column holding the id of the owning profile header; PasscodePayload stores its
	 * ProfilePayloadHeader link under this name.
	 */
	public static final String FOREIGN_KEY = "profile_id";
	public static final String TABLE_PROFILE = "profile_header";

	public static final String TABLE_PASSCODE = "passcode";
	public static final String TABLE_UPLOAD_MESSAGE = "upload_message";
	public static final String TABLE_COMPLETED_UPLOAD = "completed_message";
	
	public static final String TABLE_EXCHANGE_ACCOUNT = "exchange_account";
	public static final String TABLE_SIMPLE_EMAIL_ACCOUNT = "simple_email";
	public static final String TABLE_VPN_NETWORK = "vpn_network";
	public static final String TABLE_WIFI_NETWORK = "wifi_network";
    public static final String TABLE_MTM = "mtm";

    public static final String TABLE_WALLPAPER = "device_wallpaper";
	public static final String TABLE_LOCATION_TRACKING = "location_tracking";
	public static final String TABLE_FIND_MY_DEVICE = "find_my_device";
	public static final String TABLE_DEVICE_COMPLIANCE = "device_compliance";
	
	public static final String TABLE_RESTRICTION = "restriction";
	public static final String TABLE_RESTRICTED_APPS = "restricted_apps";
	public static final String TABLE_KIOSK = "kiosk";
	public static final String TABLE_KIOSKMODE = "kiosk_mode";
	public static final String TABLE_COMPLIANCE_RULE = "compliance_rule";
	
	public static final String TABLE_CARDDAV = "carddav";
	public static final String TABLE_CALDAV = "caldav";
	public static final String TABLE_CONTENT_MANAGEMENT = "content_management";
	public static final String TABLE_REMOTE_CONTROL = "remote_control";
	
	// App Wrap Tables
	public static final String TABLE_APP_WRAP_PROFILE = "app_wrap_profile_header";
	public static final String TABLE_APP_WRAP_RESTRICTION = "app_wrap_restriction";
	public static final String TABLE_APP_WRAP_PASSCODE = "app_wrap_passcode";
	public static final String TABLE_APP_WRAP_SSO = "app_wrap_sso";
    
    public static final String TABLE_AFW_APP_PERMISSION = "afw_app_permission";
    public static final String TABLE_AFW_SYSTEM_APPS = "afw_system_apps";


	
	
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getDisplayName() {
		return displayName;
	}
	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}
	public String getIdentifier() {
		return identifier;
	}
	public void setIdentifier(String identifier) {
		this.identifier = identifier;
	}
	public String getOrganization() {
		return organization;
	}
	public void setOrganization(String organization) {
		this.organization = organization;
	}
	public String getPayloadType() {
		return payloadType;
	}
	public void setPayloadType(String payloadType) {
		this.payloadType = payloadType;
	}
	public String getPayloadUUID() {
		return payloadUUID;
	}
	public void setPayloadUUID(String payloadUUID) {
		this.payloadUUID = payloadUUID;
	}
	public int getPayloadVersion() {
		return payloadVersion;
	}
	public void setPayloadVersion(int payloadVersion) {
		this.payloadVersion = payloadVersion;
	}

	/**
	 * Emits each header value on its own line with no class name. PasscodePayload.toString prints
	 * the same values through getters under its own heading.
	 */
	@Override
	public String toString() {
		return "\n description=" + description +
				"\n displayName=" + displayName +
				"\n identifier=" + identifier +
				"\n organization=" + organization +
				"\n payloadType=" + payloadType +
				"\n payloadUUID=" + payloadUUID +
				"\n payloadVersion=" + payloadVersion;
	}

	@Override
	public boolean equals(Object obj) {
		boolean result= false;
		// Requires the exact same runtime class, so a PayloadBase never equals a subclass instance
		// and two different subclasses never equal each other.
		if(obj != null && obj.getClass().equals(this.getClass())) {
			PayloadBase other = (PayloadBase)obj;
			// All six strings are compared null-safely, so two nulls match, and payloadVersion
			// must be identical. Any single difference, such as version 1 against 2, leaves result
			// false.
			if(StringUtils.equals(description, other.getDescription())
					&& StringUtils.equals(displayName, other.getDisplayName())
					&& StringUtils.equals(identifier, other.getIdentifier())
					&& StringUtils.equals(organization, other.getOrganization())
					&& StringUtils.equals(payloadType, other.getPayloadType())
					&& StringUtils.equals(payloadUUID, other.getPayloadUUID())
					&& other.payloadVersion == this.payloadVersion) {
				result = true;
			}
		}
		return result;
	}
}

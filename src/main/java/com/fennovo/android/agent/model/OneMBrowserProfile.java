/*
 * Maps a browser profile payload to rows of the ORMLite table OneMBrowserProfile. Each row holds a
 * generated id, the payload's descriptive metadata, browser settings kept as strings, the raw
 * plist text and an indexed install date. Unlike MtmPayload, the plist is a column here, so it
 * survives a round trip through the database. The class only holds values and does not validate or
 * parse any of them.
 */
package com.fennovo.android.agent.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

/**
 * The table name equals ONE_M_BROWSER_PROFILE_TABLE.
 */
@DatabaseTable(tableName = "OneMBrowserProfile")
public class OneMBrowserProfile {

	// database ID
	@DatabaseField(columnName = "id", generatedId = true)
	private int id;

	/**
	 * Zero on a new object; ORMLite fills in the generated id when the row is created.
	 */
	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	/**
	 * Most of these constants repeat the column names declared below, such as BrowserType,
	 * HomePageURL and when_installed, so code can name a column through a constant; each constant
	 * and its annotation must stay in step for that to hold.
	 */
	public static final String ONE_M_BROWSER_PROFILE_TABLE="OneMBrowserProfile";
	
	public static final String ONE_M_BROWSER_PROFILE_PLIST="OneMBrowserProfilePlist";
	
	public static final String ASSOCIATED_MAIN_PROFILE_IDENTIFIER="AssociatedMainProfileIdentifier";
	
	public static final String BROWSER_TYPE="BrowserType";
	
	public static final String BROWSER_MODE="BrowserMode";
	
	public static final String HOME_PAGE_URL="HomePageURL";
	
	public static final String WHITE_LISTED_URLS="WhiteListedURLs";
	
	public static final String BLACK_LISTED_URLS="BlackListedURLs";
	
	public static final String ACCESS_DENIED_URL="AccessDeniedUrl";
	
	public static final String ACCESS_DENIED_MESSAGE="AccessDeniedMessage";
	
	public static final String WHEN_INSTALLED="when_installed";
	
	@DatabaseField(columnName="AssociatedMainProfileIdentifier")
	private String  associatedMainProfileIdentifier;
	
	@DatabaseField(columnName="PayloadDescription")
	private String description;
	
	/**
	 * Indexed, so lookups by display name need not scan the table.
	 */
	@DatabaseField(columnName="PayloadDisplayName" ,index = true)
	private String displayName;
	
	@DatabaseField(columnName="PayloadIdentifier")
	private String identifier;
	
	@DatabaseField(columnName="PayloadOrganization")
	private String organization;
	
	@DatabaseField(columnName="PayloadType")
	private String payloadType;
	
	@DatabaseField(columnName="PayloadUUID")
	private String payloadUUID;
	
	/**
	 * The literal repeats the value of WHEN_INSTALLED.
	 */
	@DatabaseField(columnName = "when_installed",	index = true)
	private Date whenInstalled;

	
	public Date getWhenInstalled() {
		return whenInstalled;
	}


	public void setWhenInstalled(Date whenInstalled) {
		this.whenInstalled = whenInstalled;
	}


	/**
	 * An int column, so a new object carries version 0 until setPayloadVersion is called.
	 */
	@DatabaseField(columnName="PayloadVersion")
	private int payloadVersion;
	
	/**
	 * The column name repeats ONE_M_BROWSER_PROFILE_PLIST.
	 */
	@DatabaseField(columnName="OneMBrowserProfilePlist")
	private String plist;
	
	@DatabaseField(columnName="BrowserType")
	private String browserType;
	
	@DatabaseField(columnName="BrowserMode")
	private String browserMode;
	
	@DatabaseField(columnName="HomePageURL")
	private String homePageUrl;

	
	
	/**
	 * Each URL list is held as one string column; this class does not define how the URLs inside
	 * it are separated.
	 */
	@DatabaseField(columnName="WhiteListedURLs")
	private String whiteListedUrls;


	
	/**
	 * Returns the string exactly as stored, without splitting it into separate URLs.
	 */
	public String getWhiteListedUrls() {
		return whiteListedUrls;
	}

	public void setWhiteListedUrls(String whiteListedUrls) {
		this.whiteListedUrls = whiteListedUrls;
	}

	@DatabaseField(columnName="BlackListedURLs")
	private String blackListedUrls;

	public String getBlackListedUrls() {
		return blackListedUrls;
	}

	public void setBlackListedUrls(String blackListedUrls) {
		this.blackListedUrls = blackListedUrls;
	}

	/**
	 * accessDeniedUrl and accessDeniedMessage are plain strings and stay null until set.
	 */
	@DatabaseField(columnName="AccessDeniedUrl")
	private String accessDeniedUrl;
	
	@DatabaseField(columnName="AccessDeniedMessage")
	private String accessDeniedMessage;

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

	public String getPlist() {
		return plist;
	}

	public void setPlist(String plist) {
		this.plist = plist;
	}

	public String getAssociatedMainProfileIdentifier() {
		return associatedMainProfileIdentifier;
	}

	public void setAssociatedMainProfileIdentifier(
			String associatedMainProfileIdentifier) {
		this.associatedMainProfileIdentifier = associatedMainProfileIdentifier;
	}

	public String getBrowserType() {
		return browserType;
	}

	public void setBrowserType(String browserType) {
		this.browserType = browserType;
	}

	public String getBrowserMode() {
		return browserMode;
	}

	public void setBrowserMode(String browserMode) {
		this.browserMode = browserMode;
	}

	public String getHomePageUrl() {
		return homePageUrl;
	}

	public void setHomePageUrl(String homePageUrl) {
		this.homePageUrl = homePageUrl;
	}

	public String getAccessDeniedUrl() {
		return accessDeniedUrl;
	}

	public void setAccessDeniedUrl(String accessDeniedUrl) {
		this.accessDeniedUrl = accessDeniedUrl;
	}

	public String getAccessDeniedMessage() {
		return accessDeniedMessage;
	}

	/**
	 * Stores the message as given, and null is accepted.
	 */
	public void setAccessDeniedMessage(String accessDeniedMessage) {
		this.accessDeniedMessage = accessDeniedMessage;
	}
	
}

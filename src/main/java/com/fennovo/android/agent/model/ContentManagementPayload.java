/*
 * Stores one content-management account policy as a row of the ORMLite table content_management,
 * with a foreign link to its profile header. getParcelable copies the account and policy values
 * into a ContentMgtConfig. It leaves out the plist text, the header and the associated profile
 * identifier. oneMEquals compares payloads by their raw plist text first, and field by field only
 * when the plists differ. requireAccountReconfiguration compares a single flag to decide whether
 * an account must be set up again.
 */
package com.fennovo.android.agent.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.fennovo.android.aidl.ContentMgtConfig;
import com.fennovo.android.madp.logging.AppLogger;

import org.apache.commons.lang3.StringUtils;

@DatabaseTable(tableName = "content_management")
public class ContentManagementPayload extends PayloadBase implements IOneMComparable {
	
	private static final String TAG = "ContentManagementPayload";
	/**
	 * These private constants are the ORMLite column names of the fields below. Renaming one
	 * changes the column the field is read from and written to.
	 */
	private static final String ACCOUNT_NAME = "AccountName";
	private static final String ACCOUNT_TYPE = "AccountType";
	private static final String ASK_FOR_CREDENTIALS = "AskForCredentials";
	private static final String USER_NAME = "UserName";
	private static final String PASSWORD = "Password";
	private static final String ALLOW_ANY_USER_ID = "AllowAnyUserID";
	private static final String ALLOWED_USER_ID = "AllowedUserId";
	private static final String ALLOW_COMPROMISED = "AllowCompromised";
	private static final String ALLOW_UPLOAD = "AllowUpload";
	private static final String UPLOAD_ONLY_ON_WIFI = "UploadOnlyOnWifi";
	private static final String ALLOW_LOCAL_DELELTION = "AllowLocalDeletion";
	private static final String DOCS_SECURE_VIEWER_ONLY = "DocsSecureViewerOnly";
	private static final String CONTENT_MGT = "ContentManagementPlist";
	
	
	/**
	 * Unlike the other column constants, this one is public, so code outside the class can use the
	 * same column name.
	 */
	public static final String ASSOCIATED_MAIN_PROFILE_IDENTIFIER = "AssociatedMainProfileIdentifier";
	public static final int NOTIFICATION_OFFSET = 4000; 
		
	/**
	 * The database assigns this value when the row is created; until then it keeps the Java
	 * default of 0.
	 */
	@DatabaseField(generatedId = true, columnName = "id")
	private int 		id;
	
	@DatabaseField(columnName = ACCOUNT_NAME)
	private String 		accountName = null;
		
	@DatabaseField(columnName = ACCOUNT_TYPE)
	private String		accountType = null;
	
	/**
	 * The defaultValue sets the column default in the table schema, while the initializer gives
	 * objects built in Java the same false value.
	 */
	@DatabaseField(columnName = ASK_FOR_CREDENTIALS, defaultValue = "false")
	private boolean 	askForCredentials = false;
	
	@DatabaseField(columnName = USER_NAME)
	private String		userName = null;
	
	@DatabaseField(columnName = PASSWORD)
	private String 		password = null; 
	
	@DatabaseField(columnName = ALLOW_ANY_USER_ID, defaultValue = "false")
	private boolean 	allowAnyUserID = false;
	
	@DatabaseField(columnName = ALLOWED_USER_ID)
	private String		allowedUserId = null;
	
	@DatabaseField(columnName = ALLOW_COMPROMISED, defaultValue = "false")
	private boolean		allowCompromised = false;
	
	@DatabaseField(columnName = ALLOW_UPLOAD, defaultValue = "false")
	private boolean		allowUpload = false;
	
	@DatabaseField(columnName = UPLOAD_ONLY_ON_WIFI, defaultValue = "false")
	private boolean	uploadOnlyOnWifi = false;
	
	@DatabaseField(columnName = ALLOW_LOCAL_DELELTION, defaultValue = "false")
	private boolean allowLocalDeletion = false;
	
	@DatabaseField(columnName = DOCS_SECURE_VIEWER_ONLY, defaultValue = "false")
	private boolean docsSecureViewerOnly = false;
	
	/**
	 * This holds the raw plist text. oneMEquals compares it before any single field, so matching
	 * text settles equality on its own.
	 */
	@DatabaseField(columnName = CONTENT_MGT)
	private String contentManagementPlist = null;
	
	/**
	 * With foreignAutoRefresh, ORMLite loads the whole ProfilePayloadHeader when this row is
	 * queried, not just its id.
	 */
	@DatabaseField(columnName = "profile_id",foreign = true,foreignAutoRefresh=true)
	private ProfilePayloadHeader payloadHeader;
	
	/**
	 * Within this class the value is used only by its accessors and toString; getParcelable and
	 * oneMEquals both ignore it.
	 */
	@DatabaseField(columnName = ASSOCIATED_MAIN_PROFILE_IDENTIFIER)
	private String associatedMainProfileIdentifier;
	

	public int getId() {
		return id;
	}


	public void setId(int id) {
		this.id = id;
	}


	public String getAccountName() {
		return accountName;
	}


	public void setAccountName(String accountName) {
		this.accountName = accountName;
	}


	public String getAccountType() {
		return accountType;
	}


	public void setAccountType(String accountType) {
		this.accountType = accountType;
	}


	public boolean isAskForCredentials() {
		return askForCredentials;
	}


	public void setAskForCredentials(boolean askForCredentials) {
		this.askForCredentials = askForCredentials;
	}


	public String getUserName() {
		return userName;
	}


	public void setUserName(String userName) {
		this.userName = userName;
	}


	public String getPassword() {
		return password;
	}


	public void setPassword(String password) {
		this.password = password;
	}


	public boolean isAllowAnyUserId() {
		return allowAnyUserID;
	}


	public void setAllowAnyUserId(boolean allowAnyUserId) {
		this.allowAnyUserID = allowAnyUserId;
	}


	public String getAllowedUserId() {
		return allowedUserId;
	}


	public void setAllowedUserId(String allowedUserId) {
		this.allowedUserId = allowedUserId;
	}


	public boolean isAllowCompromised() {
		return allowCompromised;
	}


	public void setAllowCompromised(boolean allowCompromised) {
		this.allowCompromised = allowCompromised;
	}


	public boolean isAllowUpload() {
		return allowUpload;
	}


	public void setAllowUpload(boolean allowUpload) {
		this.allowUpload = allowUpload;
	}


	public boolean isUploadOnlyOnWifi() {
		return uploadOnlyOnWifi;
	}


	public void setUploadOnlyOnWifi(boolean uploadOnlyOnWifi) {
		this.uploadOnlyOnWifi = uploadOnlyOnWifi;
	}


	public boolean isAllowLocalDeletion() {
		return allowLocalDeletion;
	}


	public void setAllowLocalDeletion(boolean allowLocalDeletion) {
		this.allowLocalDeletion = allowLocalDeletion;
	}


	public boolean isDocsSecureViewerOnly() {
		return docsSecureViewerOnly;
	}


	public void setDocsSecureViewerOnly(boolean docsSecureViewerOnly) {
		this.docsSecureViewerOnly = docsSecureViewerOnly;
	}


	/**
	 * These accessors have a different name from the field, and oneMEquals reads the other
	 * payload's plist through getPlist.
	 */
	public String getPlist() {
		return contentManagementPlist;
	}


	public void setPlist(String contentManagementPlist) {
		this.contentManagementPlist = contentManagementPlist;
	}
	

	public ProfilePayloadHeader getPayloadHeader() {
		return payloadHeader;
	}


	public void setPayloadHeader(ProfilePayloadHeader payloadHeader) {
		this.payloadHeader = payloadHeader;
	}
	
	public String getAssociatedMainProfileIdentifier() {
		return associatedMainProfileIdentifier;
	}
	
	public void setAssociatedMainProfileIdentifier(
			String associatedMainProfileIdentifier) {
		this.associatedMainProfileIdentifier = associatedMainProfileIdentifier;
	}

	/**
	 * Converts the ContentManagementPayload data to a parcelable config object.
	 */
	 public ContentMgtConfig getParcelable()
	 {
		 // Each call builds a new ContentMgtConfig, so changes made to it later do not flow back
		 // into this payload.
		 ContentMgtConfig cmgtconfig = new ContentMgtConfig();
		 cmgtconfig.setAccountName(accountName);
		 cmgtconfig.setAccountType(accountType);
		 cmgtconfig.setAskForCredentials(askForCredentials);
		 cmgtconfig.setUserName(userName);
		 cmgtconfig.setPassword(password);
		 cmgtconfig.setAllowAnyUserID(allowAnyUserID);
		 cmgtconfig.setAllowedUserId(allowedUserId);
		 cmgtconfig.setAllowCompromised(allowCompromised);
		 cmgtconfig.setAllowUpload(allowUpload);
		 cmgtconfig.setUploadOnlyOnWifi(uploadOnlyOnWifi);
		 cmgtconfig.setAllowLocalDeletion(allowLocalDeletion);
		 cmgtconfig.setDocsSecureViewerOnly(docsSecureViewerOnly);
		 
		 return cmgtconfig;
	 }
	 
	@Override
	public boolean oneMEquals(IOneMComparable oneMComparable) {
		boolean isEqual = false;
		// The class must match exactly, so an instance of a subclass never counts as equal to this
		// payload.
		if(null != oneMComparable && oneMComparable.getClass().equals(this.getClass())){
			ContentManagementPayload cmgtPayload = 	(ContentManagementPayload)oneMComparable;
			// StringUtils.equals treats two nulls as equal. Two payloads that both have no plist
			// therefore return true here, whatever their other fields hold.
			if(StringUtils.equals(contentManagementPlist, cmgtPayload.getPlist())) {
				AppLogger.debug(TAG, "Content management plists are equal so " +
						"ignoring the next object equality checks...");
				isEqual = true;
			}else{
				// This branch runs only when the plists differ. All twelve account and policy
				// values must match; differing plists with identical fields still give true. The
				// associated profile identifier and the header are not compared.
				if(StringUtils.equals(accountName, cmgtPayload.getAccountName())){
					if(StringUtils.equals(accountType, cmgtPayload.getAccountType())){
						if(askForCredentials == cmgtPayload.isAskForCredentials()){
							if(StringUtils.equals(userName, cmgtPayload.getUserName())){
								if(StringUtils.equals(password, cmgtPayload.getPassword())){
									if(allowAnyUserID == cmgtPayload.isAllowAnyUserId()){
										if(StringUtils.equals(allowedUserId, cmgtPayload.getAllowedUserId())){
											if(allowLocalDeletion == cmgtPayload.isAllowLocalDeletion()){	
												if(allowCompromised == cmgtPayload.isAllowCompromised()){
													if(allowUpload == cmgtPayload.isAllowUpload()){
														if( uploadOnlyOnWifi == cmgtPayload.isUploadOnlyOnWifi()){
															if(docsSecureViewerOnly == cmgtPayload.isDocsSecureViewerOnly()){
																isEqual = true;
															}
														}
													}						
												}
											}
										}
									}
								}
							}
						}
					}
				}			
				
			}
		}
		return isEqual;
	}
	
	/**
	 * Only allowAnyUserID is compared, so a change to the user name or password alone returns
	 * false. The argument must not be null, or reading its flag throws.
	 */
	public boolean requireAccountReconfiguration(ContentManagementPayload cmgtPayload) {
		boolean needReConfig = false;
		if(allowAnyUserID != cmgtPayload.isAllowAnyUserId()) {
			needReConfig = true;
		} 
		return needReConfig;
	}


	@Override
	public String toString() {
		// The text leaves out the database id, the plist and the payload header.
		return "ContentMgtConfig [\n \t accountName=" + accountName
				+ "\n \t accountType=" + accountType
				+ "\n \t askForCredentials=" + askForCredentials
				+ "\n \t userName=" + userName
				+ "\n \t password=" + password
				+ "\n \t allowAnyUserID=" + allowAnyUserID
				+ "\n \t allowedUserId=" + allowedUserId
				+ "\n \t allowCompromised=" + allowCompromised
				+ "\n \t allowUpload=" + allowUpload
				+ "\n \t uploadOnlyOnWifi=" + uploadOnlyOnWifi
				+ "\n \t allowLocalDeletion=" + allowLocalDeletion
				+ "\n \t isDocsSecureViewerOnly=" + docsSecureViewerOnly
				+ "\n \t associatedMainProfileIdentifier=" + associatedMainProfileIdentifier + "]";
	}
	
}

/*
 * Stores one Exchange email account profile payload as an ORMLite row in the exchange_account
 * table and converts it to the other shapes the app uses. Rows arrive either through ORMLite,
 * which fills the annotated fields, or through loadFromCursor, which reads a raw Cursor column by
 * column and passes each value to a setter. On the way out, getParcelable,
 * getParcelableForOneMSync, getParcelableForOneMSyncV1 and getParcelableForOneMSyncV2 each build a
 * fresh transfer object from the current fields, and all four pick the password the same way:
 * modifiedServerPassword when it is non-null, otherwise serverPassword. oneMEquals decides whether
 * two accounts hold the same settings, and requireAccountReconfiguration reports whether an update
 * changes identity or connection fields.
 */
package com.fennovo.android.agent.model;

import android.database.Cursor;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.fennovo.android.aidl.ExchangeConfig;
import com.fennovo.android.madp.logging.AppLogger;
import com.fennovo.communicator.message.email.ExchangeAccount;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Each instance is one row. The column names in the annotations, not the field names, are what the
 * schema and loadFromCursor use, so renaming a Java field is harmless. Changing a columnName
 * string also requires the matching literal in loadFromCursor to change, or that column's value is
 * no longer read.
 */
@DatabaseTable(tableName = "exchange_account")
public class ExchangeEmailAccount extends PayloadBase implements IOneMComparable {
   public static final int NOTIFICATION_OFFSET = 2000;
   /**
    * Log tag passed to AppLogger, used where oneMEquals takes the plist shortcut.
    */
   private static final String TAG = "ExchangeEmailAccount";

   /**
    * ORMLite assigns this on insert. oneMEquals never compares it, so two rows with different ids
    * can still count as equal.
    */
   @DatabaseField(columnName = "id", generatedId = true)
   private int id;

   /**
    * The column default only affects the stored schema. An object built in Java starts with null
    * here until setClient runs. This is the first field checked by both oneMEquals and
    * requireAccountReconfiguration.
    */
   @DatabaseField(columnName = "Client", defaultValue = "NativeClient")
   private String client;

   @DatabaseField(columnName = "EmailAddress")
   private String emailAddress;

   @DatabaseField(columnName = "AccountName")
   private String accountName;

   /**
    * Stored in a column named Default. loadFromCursor turns the stored integer into true only when
    * it equals exactly 1.
    */
   @DatabaseField(columnName = "Default")
   private boolean isDefault;

   @DatabaseField(columnName = "Notify")
   private boolean isNotify;

   @DatabaseField(columnName = "Signature")
   private String signature;

   @DatabaseField(columnName = "SenderName")
   private String senderName;

   /**
    * Starts true both in new Java objects and as the column default. When this is true,
    * getParcelable sends false for the when-silent flag no matter what that flag holds.
    */
   @DatabaseField(columnName = "VibrateAlways", defaultValue = "true")
   private boolean emailNotificationVibrateAlways = true;

   /**
    * Also starts true. Of all the builders, only getParcelable lets it be overridden, and only by
    * the vibrate-always flag.
    */
   @DatabaseField(columnName = "VibrateWhenSilent", defaultValue = "true")
   private boolean emailNotificationVibrateWhenSilent = true;

   @DatabaseField(columnName = "RequireClientCertificate")
   private boolean requireClientCertificate;

   /**
    * Kept in a column named User. A change here makes requireAccountReconfiguration return true.
    */
   @DatabaseField(columnName = "User")
   private String easUser;

   /**
    * Kept in a column named Domain. Like easUser, a change here triggers reconfiguration.
    */
   @DatabaseField(columnName = "Domain")
   private String easDomain;

   @DatabaseField(columnName = "AllowedOpenAttachmentForTrustedApps", defaultValue = "false")
   private boolean allowedOpenAttachmentForTrustedApps;

   /**
    * Backed by the column PastDaysofEmailtoSync, which is a different column from
    * PastDaysofEmailltoSync (two l's) behind pastDaysofEmailToSync. loadFromCursor fills this
    * field from its own column as its last step.
    */
   @DatabaseField(columnName = "PastDaysofEmailtoSync")
   private int syncLookback;

   @DatabaseField(columnName = "SyncInterval")
   private int syncInterval;

   @DatabaseField(columnName = "ProtocolVersion")
   private String protocolVersion;

   /**
    * Kept in the column ExchangeActiveHost. A change here triggers reconfiguration.
    */
   @DatabaseField(columnName = "ExchangeActiveHost")
   private String serverAddress;

   /**
    * Kept in the column ExchangeActivePort. oneMEquals does not compare it, and getParcelable does
    * not copy it. getParcelableForOneMSync and both versioned builders do read it.
    */
   @DatabaseField(columnName = "ExchangeActivePort")
   private int serverPort;

   @DatabaseField(columnName = "SSL")
   private boolean useSSL;

   @DatabaseField(columnName = "TLS")
   private boolean useTLS;

   @DatabaseField(columnName = "AcceptAllCertificates")
   private boolean acceptAllCertificates;

   /**
    * The stored password. The builders send it only while modifiedServerPassword is null, but
    * oneMEquals compares this raw value.
    */
   @DatabaseField(columnName = "Password")
   private String serverPassword;

   /**
    * When non-null, this replaces serverPassword in every built transfer object. loadFromCursor
    * never reads it, and oneMEquals never compares it.
    */
   @DatabaseField(columnName = "ModifiedServerPassword")
   private String modifiedServerPassword;

   @DatabaseField(columnName = "ServerPathPrefix")
   private String serverPathPrefix;

   @DatabaseField(columnName = "PeakStartTime")
   private int peakStartTime;

   @DatabaseField(columnName = "PeakEndTime")
   private int peakEndTime;

   @DatabaseField(columnName = "PeakDays")
   private int peakDays;

   @DatabaseField(columnName = "OffPeakSyncSchedule")
   private int offPeakSyncSchedule;

   @DatabaseField(columnName = "RoamingSyncSchedule")
   private int roamingSyncSchedule;

   @DatabaseField(columnName = "RetrivalSize")
   private int retrivalSize;

   @DatabaseField(columnName = "PeriodCalendar")
   private int periodCalendar;

   /**
    * getParcelable, getParcelableForOneMSync and getParcelableForOneMSyncV2 send this value. The
    * v1 builder assigns it to a field named proxyHost.
    */
   @DatabaseField(columnName = "CertificatePassword")
   private String certificate_password;

   /**
    * Stored as a blob through DataType.BYTE_ARRAY. oneMEquals compares it by content. Among the
    * builders, only getParcelable passes these bytes on.
    */
   @DatabaseField(columnName = "IdentityCertificate", dataType = DataType.BYTE_ARRAY)
   private byte[] certificate_data;

   @DatabaseField(columnName = "SyncTask")
   private boolean syncTask;

   @DatabaseField(columnName = "SyncQuickMsg")
   private boolean syncQuickMessages;

   @DatabaseField(columnName = "EnablePasscode")
   private boolean enablePasscode;

   @DatabaseField(columnName = "EnableManualSyncWhileRoaming")
   private boolean enableManualSynconRoaming;

   @DatabaseField(columnName = "EnableHTMLEmail")
   private boolean enableHTMLEmail;

   @DatabaseField(columnName = "MaxEmailTruncationSize")
   private int maxEmailTruncationSize;

   @DatabaseField(columnName = "EnableSignatureEditing")
   private boolean enableSignatureEditing;

   @DatabaseField(columnName = "EmailDisclaimer")
   private String emailDisclaimer;

   /**
    * Kept in the column AllowCopyingDatatoPhonebook.
    */
   @DatabaseField(columnName = "AllowCopyingDatatoPhonebook")
   private boolean allowCopydata;

   @DatabaseField(columnName = "AllowCopyPaste")
   private boolean allowCopyPaste;

   @DatabaseField(columnName = "AllowAttachments")
   private boolean allowAttachment;

   /**
    * Kept in the column RequireDeviceEncryption, despite the field's name.
    */
   @DatabaseField(columnName = "RequireDeviceEncryption")
   private boolean allowDeviceEncryption;

   @DatabaseField(columnName = "MaximumAttachmentSize")
   private int maxAttachmentSize;

   @DatabaseField(columnName = "EnableAttachmentDownloads")
   private boolean allowAttachmentDownload;

   @DatabaseField(columnName = "ShowEmailInfoOnNotificationBar")
   private boolean emailNotification;

   @DatabaseField(columnName = "ShowCalendarInfoOnNotificationBar")
   private boolean calendarNotification;

   @DatabaseField(columnName = "ShowTaskInfoOnNotificationBar")
   private boolean taskNotification;

   @DatabaseField(columnName = "EnableOutOfOfficeManagement")
   private boolean enableOutofOfficeManagement;

   @DatabaseField(columnName = "EnableMultipleEmailAccountSupport")
   private boolean enableMultipleAccount;

   /**
    * Foreign key stored as profile_id. With foreignAutoRefresh, ORMLite loads the whole header
    * when the row is read through a DAO. loadFromCursor never sets it, so accounts built there
    * hold null.
    */
   @DatabaseField(foreign = true, columnName = "profile_id", foreignAutoRefresh = true)
   private ProfilePayloadHeader payloadHeader;

   @DatabaseField(columnName = "AllowEmailForwarding")
   private boolean allowEmailForwarding;

   /**
    * An int schedule value. Its getter is named isPeakSyncSchedule.
    */
   @DatabaseField(columnName = "PeakSyncSchedule")
   private int peakSyncSchedule;

   @DatabaseField(columnName = "AllowEmailSync")
   private boolean allowEmailSync;

   /**
    * Backed by the column PastDaysofEmailltoSync, spelled with two l's, which is separate from
    * syncLookback's column.
    */
   @DatabaseField(columnName = "PastDaysofEmailltoSync")
   private int pastDaysofEmailToSync;

   @DatabaseField(columnName = "AllowCalenderSync")
   private boolean allowCalenderSync;

   @DatabaseField(columnName = "AllowContactSync")
   private boolean allowContactSync;

   @DatabaseField(columnName = "AllowAutoDownloadAttachmentOnWifi")
   private boolean allowAutoDpwnloadAttachmentOnWifi;

   /**
    * Kept in the column PastDaysofCalenderltoSync. The getter and setter call it
    * PastDaysToSyncCalender.
    */
   @DatabaseField(columnName = "PastDaysofCalenderltoSync")
   private int pastDaysofCalendertoSync;

   @DatabaseField(columnName = "AllowUserToAccessAccountSettings")
   private boolean allowUserToAccessAccountsettings;

   @DatabaseField(columnName = "AllowUserToChangeSyncSettings")
   private boolean allowUserToChangeSyncsettings;

   /**
    * Starts as null. When two accounts have equal non-null values here, oneMEquals returns true without
    * checking any other field.
    */
   @DatabaseField(columnName = "ExchangePlist")
   private String exchangePlist = null;
   
   /**
    * This flag and allowedAttachmentDomains are compared in oneMEquals and sent by the OneMSync
    * builders.
    */
   @DatabaseField(columnName = "RestrictSendAttachment")
   private boolean restrictSendAttachment;

   @DatabaseField(columnName = "AllowedAttachmentDomains")
   private String allowedAttachmentDomains;
   
   @DatabaseField(columnName = "ExchangeAttachmentSecureViewerOnly")
   private boolean exchangeAttachmentSecureViewerOnly;
   
   @DatabaseField(columnName = "ExchangeLinksSecureBrowserOnly")
   private boolean exchangeLinksSecureBrowserOnly;
   
   @DatabaseField(columnName = "RestrictSendingEmailToExternalDomain")
   private boolean restrictSendingEmailToExternalDomain;
   
   /**
    * Sent by the OneMSync builders. oneMEquals does not compare it, so a change to this flag alone
    * leaves two accounts equal.
    */
   @DatabaseField(columnName = "CheckRestrictSendAttachment")
   private boolean checkRestrictSendAttachment;
   
   /**
    * oneMEquals compares this string with case-sensitive StringUtils.equals.
    */
   @DatabaseField(columnName = "WhiteListedDomains")
   private String whiteListedDomains;
   
   /**
    * Defaults to false in the schema. loadFromCursor reads it. Of the builders, only
    * getParcelableForOneMSyncV2 copies it under its own name.
    */
   @DatabaseField(columnName = "AllowScreenCapture", defaultValue="false")
   private boolean allowScreenCapture;
   
   /**
    * loadFromCursor does not read this, so cursor-built accounts hold false. oneMEquals compares
    * it, and only the V2 builder sends it.
    */
   @DatabaseField(columnName = "AllowOtherAppsToShareFiles", defaultValue="false")
   private boolean allowOtherAppsToShareFiles;
   
   @DatabaseField(columnName = "AllowedTrustedAppsToShareFiles", defaultValue = "false")
   private boolean allowedTrustedAppsToShareFiles;
   
   /**
    * loadFromCursor turns a null column into the empty string. oneMEquals compares it ignoring
    * case.
    */
   @DatabaseField(columnName="AllowedThirdPartySources")
   private String allowedThirdPartySources;

   public boolean isExchangeAttachmentSecureViewerOnly() {
      return exchangeAttachmentSecureViewerOnly;
   }

   public void setExchangeAttachmentSecureViewerOnly(boolean exchangeAttachmentSecureViewerOnly) {
      this.exchangeAttachmentSecureViewerOnly = exchangeAttachmentSecureViewerOnly;
   }

   public boolean isExchangeLinksSecureBrowserOnly() {
      return exchangeLinksSecureBrowserOnly;
   }

   public void setExchangeLinksSecureBrowserOnly(boolean exchangeLinksSecureBrowserOnly) {
      this.exchangeLinksSecureBrowserOnly = exchangeLinksSecureBrowserOnly;
   }

   public void setRestrictSendingEmailToExternalDomain(boolean restrictEmailExternalDomain) {
      this.restrictSendingEmailToExternalDomain = restrictEmailExternalDomain;
   }

   public boolean isRestrictSendingEmailToExternalDomain() {
      return this.restrictSendingEmailToExternalDomain;
   }

   public void setWhiteListedDomains(String whiteListedDomains) {
      this.whiteListedDomains = whiteListedDomains;
   }

   /**
    * Returns the stored string as-is. No splitting or parsing happens in this class.
    */
   public String getWhiteListedDomains() {
      return this.whiteListedDomains;
   }

   public int getId() {
      return id;
   }

   public void setId(int id) {
      this.id = id;
   }

   public String getClient() {
      return client;
   }

   public void setClient(String client) {
      this.client = client;
   }

   public String getEmailAddress() {
      return emailAddress;
   }

   public void setEmailAddress(String emailAddress) {
      this.emailAddress = emailAddress;
   }

   public String getAccountName() {
      return accountName;
   }

   public void setAccountName(String accountName) {
      this.accountName = accountName;
   }

   public boolean isDefault() {
      return isDefault;
   }

   public void setDefault(boolean isDefault) {
      this.isDefault = isDefault;
   }

   public boolean isNotify() {
      return isNotify;
   }

   public void setNotify(boolean isNotify) {
      this.isNotify = isNotify;
   }

   public String getSignature() {
      return signature;
   }

   public void setSignature(String signature) {
      this.signature = signature;
   }

   public String getSenderName() {
      return senderName;
   }

   public void setSenderName(String senderName) {
      this.senderName = senderName;
   }

   public boolean isEmailNotificationVibrateAlways() {
      return emailNotificationVibrateAlways;
   }

   public void setEmailNotificationVibrateAlways(boolean emailNotificationVibrateAlways) {
      this.emailNotificationVibrateAlways = emailNotificationVibrateAlways;
   }

   public boolean isEmailNotificationVibrateWhenSilent() {
      return emailNotificationVibrateWhenSilent;
   }

   public void setEmailNotificationVibrateWhenSilent(boolean emailNotificationVibrateWhenSilent) {
      this.emailNotificationVibrateWhenSilent = emailNotificationVibrateWhenSilent;
   }

   public boolean isRequireClientCertificate() {
      return requireClientCertificate;
   }

   public void setRequireClientCertificate(boolean requireClientCertificate) {
      this.requireClientCertificate = requireClientCertificate;
   }

   public String getEasUser() {
      return easUser;
   }

   public void setEasUser(String easUser) {
      this.easUser = easUser;
   }

   public String getEasDomain() {
      return easDomain;
   }

   public void setEasDomain(String easDomain) {
      this.easDomain = easDomain;
   }

   public int getSyncLookback() {
      return syncLookback;
   }

   public void setSyncLookback(int syncLookback) {
      this.syncLookback = syncLookback;
   }

   public int getSyncInterval() {
      return syncInterval;
   }

   public void setSyncInterval(int syncInterval) {
      this.syncInterval = syncInterval;
   }

   public String getProtocolVersion() {
      return protocolVersion;
   }

   public void setProtocolVersion(String protocolVersion) {
      this.protocolVersion = protocolVersion;
   }

   public String getServerAddress() {
      return serverAddress;
   }

   public void setServerAddress(String serverAddress) {
      this.serverAddress = serverAddress;
   }

   public int getServerPort() {
      return serverPort;
   }

   public void setServerPort(int serverPort) {
      this.serverPort = serverPort;
   }

   public boolean isUseSSL() {
      return useSSL;
   }

   public void setUseSSL(boolean useSSL) {
      this.useSSL = useSSL;
   }

   public boolean isUseTLS() {
      return useTLS;
   }

   public void setUseTLS(boolean useTLS) {
      this.useTLS = useTLS;
   }

   public boolean isAcceptAllCertificates() {
      return acceptAllCertificates;
   }

   public void setAcceptAllCertificates(boolean acceptAllCertificates) {
      this.acceptAllCertificates = acceptAllCertificates;
   }

   /**
    * Returns the stored password, not the modified one the builders prefer.
    */
   public String getServerPassword() {
      return serverPassword;
   }

   public void setServerPassword(String serverPassword) {
      this.serverPassword = serverPassword;
   }

   public String getServerPathPrefix() {
      return serverPathPrefix;
   }

   public void setServerPathPrefix(String serverPathPrefix) {
      this.serverPathPrefix = serverPathPrefix;
   }

   public int getPeakStartTime() {
      return peakStartTime;
   }

   public void setPeakStartTime(int peakStartTime) {
      this.peakStartTime = peakStartTime;
   }

   public int getPeakEndTime() {
      return peakEndTime;
   }

   public void setPeakEndTime(int peakEndTime) {
      this.peakEndTime = peakEndTime;
   }

   public int getPeakDays() {
      return peakDays;
   }

   public void setPeakDays(int peakDays) {
      this.peakDays = peakDays;
   }

   public int getOffPeakSyncSchedule() {
      return offPeakSyncSchedule;
   }

   public void setOffPeakSyncSchedule(int offPeakSyncSchedule) {
      this.offPeakSyncSchedule = offPeakSyncSchedule;
   }

   public int getRoamingSyncSchedule() {
      return roamingSyncSchedule;
   }

   public void setRoamingSyncSchedule(int roamingSyncSchedule) {
      this.roamingSyncSchedule = roamingSyncSchedule;
   }

   public int getRetrivalSize() {
      return retrivalSize;
   }

   public void setRetrivalSize(int retrivalSize) {
      this.retrivalSize = retrivalSize;
   }

   public int getPeriodCalendar() {
      return periodCalendar;
   }

   public void setPeriodCalendar(int periodCalendar) {
      this.periodCalendar = periodCalendar;
   }

   public boolean isSyncTask() {
      return syncTask;
   }

   public void setSyncTask(boolean syncTask) {
      this.syncTask = syncTask;
   }

   public boolean isSyncQuickMessages() {
      return syncQuickMessages;
   }

   public void setSyncQuickMessages(boolean syncQuickMessages) {
      this.syncQuickMessages = syncQuickMessages;
   }

   /**
    * The setter for this value is setCertificate_password.
    */
   public String getCertificatePassword() {
      return certificate_password;
   }

   public void setCertificate_password(String certificate_password) {
      this.certificate_password = certificate_password;
   }

   /**
    * Returns the field itself, so a caller that changes the array also changes what this account
    * compares and sends.
    */
   public byte[] getCertificate_data() {
      return certificate_data;
   }

   /**
    * Keeps the caller's array reference without copying it.
    */
   public void setCertificate_data(byte[] certificate_data) {
      this.certificate_data = certificate_data;
   }

   public boolean isEnablePasscode() {
      return enablePasscode;
   }

   public void setEnablePasscode(boolean enablePasscode) {
      this.enablePasscode = enablePasscode;
   }

   public boolean isEnableManualSynconRoaming() {
      return enableManualSynconRoaming;
   }

   public void setEnableManualSynconRoaming(boolean enableManualSynconRoaming) {
      this.enableManualSynconRoaming = enableManualSynconRoaming;
   }

   public boolean isEnableHTMLEmail() {
      return enableHTMLEmail;
   }

   public void setEnableHTMLEmail(boolean enableHTMLEmail) {
      this.enableHTMLEmail = enableHTMLEmail;
   }

   public int getMaxEmailTruncationSize() {
      return maxEmailTruncationSize;
   }

   public void setMaxEmailTruncationSize(int maxEmailTruncationSize) {
      this.maxEmailTruncationSize = maxEmailTruncationSize;
   }

   public boolean isEnableSignatureEditing() {
      return enableSignatureEditing;
   }
   public void setEnableSignatureEditing(boolean enableSignatureEditing) {
      this.enableSignatureEditing = enableSignatureEditing;
   }

   public String getEmailDisclaimer() {
      return emailDisclaimer;
   }

   public void setEmailDisclaimer(String emailDisclaimer) {
      this.emailDisclaimer = emailDisclaimer;
   }

   public boolean isAllowCopydata() {
      return allowCopydata;
   }

   public void setAllowCopydata(boolean allowCopydata) {
      this.allowCopydata = allowCopydata;
   }

   public boolean isAllowCopyPaste() {
      return allowCopyPaste;
   }

   public void setAllowCopyPaste(boolean allowCopyPaste) {
      this.allowCopyPaste = allowCopyPaste;
   }

   public boolean isAllowAttachment() {
      return allowAttachment;
   }

   public void setAllowAttachment(boolean allowAttachment) {
      this.allowAttachment = allowAttachment;
   }

   public boolean isAllowDeviceEncryption() {
      return allowDeviceEncryption;
   }

   public void setAllowDeviceEncryption(boolean allowDeviceEncryption) {
      this.allowDeviceEncryption = allowDeviceEncryption;
   }

   public int getMaxAttachmentSize() {
      return maxAttachmentSize;
   }

   public void setMaxAttachmentSize(int maxAttachmentSize) {
      this.maxAttachmentSize = maxAttachmentSize;
   }

   public boolean isAllowAttachmentDownload() {
      return allowAttachmentDownload;
   }

   public void setAllowAttachmentDownload(boolean allowAttachmentDownload) {
      this.allowAttachmentDownload = allowAttachmentDownload;
   }

   public boolean isEmailNotification() {
      return emailNotification;
   }

   public void setEmailNotification(boolean emailNotification) {
      this.emailNotification = emailNotification;
   }

   public boolean isCalendarNotification() {
      return calendarNotification;
   }

   public void setCalendarNotification(boolean calendarNotification) {
      this.calendarNotification = calendarNotification;
   }

   public boolean isTaskNotification() {
      return taskNotification;
   }

   public void setTaskNotification(boolean taskNotification) {
      this.taskNotification = taskNotification;
   }

   public boolean isEnableOutofOfficeManagement() {
      return enableOutofOfficeManagement;
   }

   public void setEnableOutofOfficeManagement(boolean enableOutofOfficeManagement) {
      this.enableOutofOfficeManagement = enableOutofOfficeManagement;
   }

   public boolean isEnableMultipleAccount() {
      return enableMultipleAccount;
   }

   public void setEnableMultipleAccount(boolean enableMultipleAccount) {
      this.enableMultipleAccount = enableMultipleAccount;
   }

   public ProfilePayloadHeader getPayloadHeader() {
      return payloadHeader;
   }

   /**
    * This header takes part in oneMEquals through equalsIgnoreId.
    */
   public void setPayloadHeader(ProfilePayloadHeader payloadHeader) {
      this.payloadHeader = payloadHeader;
   }

   public boolean isAllowEmailForwarding() {
      return allowEmailForwarding;
   }

   public void setAllowEmailForwarding(boolean allowEmailForwarding) {
      this.allowEmailForwarding = allowEmailForwarding;
   }

   /**
    * Returns the int schedule value even though the name starts with is. oneMEquals compares it
    * with ==.
    */
   public int isPeakSyncSchedule() {
      return peakSyncSchedule;
   }

   public void setPeakSyncSchedule(int peakSyncSchedule) {
      this.peakSyncSchedule = peakSyncSchedule;
   }

   public boolean isAllowEmailSync() {
      return allowEmailSync;
   }

   public void setAllowEmailSync(boolean allowEmailSync) {
      this.allowEmailSync = allowEmailSync;
   }

   /**
    * Reads allowContactSync. oneMEquals calls this getter on the other account.
    */
   public boolean isAllowContactlSync() {
      return allowContactSync;
   }

   /**
    * Reads pastDaysofEmailToSync, not syncLookback, which getSyncLookback returns.
    */
   public int getPastDaysToSyncEmail() {
      return pastDaysofEmailToSync;
   }

   /**
    * loadFromCursor calls this twice for each row, so the second call decides the stored value.
    */
   public void setPastDaysToSyncEmail(int pastDaysofEmailToSync) {
      this.pastDaysofEmailToSync = pastDaysofEmailToSync;
   }

   public void setAllowContactSync(boolean allowContactSync) {
      this.allowContactSync = allowContactSync;
   }

   public boolean isAllowCalenderSync() {
      return allowCalenderSync;
   }

   public void setAllowCalenderSync(boolean allowCalenderSync) {
      this.allowCalenderSync = allowCalenderSync;
   }

   public boolean isAllowAutoDownloadAttachmentOnWifi() {
      return allowAutoDpwnloadAttachmentOnWifi;
   }

   public void setAllowAutoDownloadAttachmentOnWifi(boolean allowAutoDpwnloadAttachmentOnWifi) {
      this.allowAutoDpwnloadAttachmentOnWifi = allowAutoDpwnloadAttachmentOnWifi;
   }

   public int getPastDaysToSyncCalender() {
      return pastDaysofCalendertoSync;
   }

   public void setPastDaysToSyncCalender(int pastDaysofCalendertoSync) {
      this.pastDaysofCalendertoSync = pastDaysofCalendertoSync;
   }

   public boolean isAllowUserToAccessAccountsettings() {
      return allowUserToAccessAccountsettings;
   }

   public void setAllowUserToAccessAccountsettings(boolean allowUserToAccessAccountsettings) {
      this.allowUserToAccessAccountsettings = allowUserToAccessAccountsettings;
   }

   public boolean isAllowUserToChangeSyncsettings() {
      return allowUserToChangeSyncsettings;
   }

   public void setAllowUserToChangeSyncsettings(boolean allowUserToChangeSyncsettings) {
      this.allowUserToChangeSyncsettings = allowUserToChangeSyncsettings;
   }

   public String getExchangePlist() {
      return exchangePlist;
   }

   /**
    * A non-null value lets oneMEquals report equality from the plist alone when the other account
    * holds the same string.
    */
   public void setExchangePlist(String exchangePlist) {
      this.exchangePlist = exchangePlist;
   }
   
   public boolean isCheckRestrictSendAttachment(){
      return checkRestrictSendAttachment;
   }
   
   public void setCheckRestrictSendAttachment(boolean checkRestrictSendAttachment){
      this.checkRestrictSendAttachment=checkRestrictSendAttachment;
   }
   
   public String getAllowedAttachmentDomains(){
      return allowedAttachmentDomains;
   }
   
   public void setAllowedAttachmentDomains(String allowedAttachmentDomains){
      this.allowedAttachmentDomains=allowedAttachmentDomains;
   }
   
   public boolean isRestrictSendAttachment(){
      return restrictSendAttachment;
   }
   
   public void setRestrictSendAttachment(boolean restrictSendAttachment){
      this.restrictSendAttachment=restrictSendAttachment;
   }
   
   /**
    * Joins almost every field and then super.toString. Null strings print as null, and
    * certificate_data is printed byte by byte through Arrays.toString, so a large certificate
    * makes the string long.
    */
   @Override
   public String toString() {
      return "ExchangeEmailAccount [id=" + id + ", client=" + client + ", emailAddress=" + emailAddress + ", accountName=" + accountName + ", isDefault=" + isDefault + ", isNotify=" + isNotify + ", signature=" + signature
         + ", senderName=" + senderName + ", emailNotificationVibrateAlways=" + emailNotificationVibrateAlways + ", emailNotificationVibrateWhenSilent=" + emailNotificationVibrateWhenSilent
         + ", requireClientCertificate=" + requireClientCertificate + ", easUser=" + easUser + ", easDomain=" + easDomain + ", syncLookback=" + syncLookback + ", syncInterval=" + syncInterval + ", protocolVersion="
         + protocolVersion + ", serverAddress=" + serverAddress + ", serverPort=" + serverPort + ", useSSL=" + useSSL + ", useTLS=" + useTLS + ", acceptAllCertificates=" + acceptAllCertificates + ", serverPassword="
         + serverPassword + ", serverPathPrefix=" + serverPathPrefix + ", peakStartTime=" + peakStartTime + ", peakEndTime=" + peakEndTime + ", peakDays=" + peakDays + ", offPeakSyncSchedule=" + offPeakSyncSchedule
         + ", roamingSyncSchedule=" + roamingSyncSchedule + ", retrivalSize=" + retrivalSize + ", periodCalendar=" + periodCalendar + ", certificate_password=" + certificate_password
         + ", certificate_data=" + Arrays.toString(certificate_data) + ", syncTask=" + syncTask + ", syncQuickMessages=" + syncQuickMessages + ", enablePasscode="
         + enablePasscode + ", enableManualSynconRoaming=" + enableManualSynconRoaming + ", enableHTMLEmail=" + enableHTMLEmail + ", maxEmailTruncationSize=" + maxEmailTruncationSize + ", enableSignatureEditing="
         + enableSignatureEditing + ", allowCopydata=" + allowCopydata + ", allowCopyPaste=" + allowCopyPaste + ", allowAttachment=" + allowAttachment + ", allowDeviceEncryption=" + allowDeviceEncryption
         + ", maxAttachmentSize=" + maxAttachmentSize + ", allowAttachmentDownload=" + allowAttachmentDownload + ", emailNotification=" + emailNotification + ", calendarNotification=" + calendarNotification
         + ", taskNotification=" + taskNotification + ", enableOutofOfficeManagement=" + enableOutofOfficeManagement + ", enableMultipleAccount=" + enableMultipleAccount + ", payloadHeader=" + payloadHeader + ", allowEmailForwarding="
         + allowEmailForwarding + ", peakSyncSchedule=" + peakSyncSchedule +", attachmentSecureViewerOnly=" + exchangeAttachmentSecureViewerOnly+", linksSecureBrowserOnly=" + exchangeLinksSecureBrowserOnly + ", allowEmailSync=" + allowEmailSync + ", pastDaysToSyncEmail="
         + pastDaysofEmailToSync + ", allowCalenderSync=" + allowCalenderSync + ", allowConatctSync=" + allowContactSync + ", allowAutoDownloadAttachment=" + allowAutoDpwnloadAttachmentOnWifi + ", pastDaysToSyncCalender="
         + pastDaysofCalendertoSync + ", allowUserToAccessAccountsettings=" + allowUserToAccessAccountsettings + ", allowUserToChangeSyncsettings=" + allowUserToChangeSyncsettings +",restrictSendingEmailToExternalDomain="+restrictSendingEmailToExternalDomain+",whileListedDomains="
         + whiteListedDomains+",checkRestrictSendAttachment="+checkRestrictSendAttachment + ",restrictSendAttachment="+restrictSendAttachment+",allowedAttachmentDomains="+allowedAttachmentDomains+",allowScreenCapture="
         +allowScreenCapture+",allowOtherAppsToShareFiles="+allowOtherAppsToShareFiles+",allowedOpenAttachmentForTrustedApps="+allowedOpenAttachmentForTrustedApps+",allowedThirdPartySources="+allowedThirdPartySources + ", toString()=" + super.toString() + "]";
   }

   /**
    * Builds the message-layer ExchangeAccount with identity, connection, notification and schedule
    * settings. Server port, the policy flags and the allow/restrict settings are not copied, so
    * the receiver sees its own defaults for them. A new object is built on every call.
    */
   public ExchangeAccount getParcelable() {
      ExchangeAccount exchangeAccount = new ExchangeAccount();
      exchangeAccount.setAcceptAllCertificates(acceptAllCertificates);
      exchangeAccount.setAccountName(accountName);
      // Passes the array reference on. This is the only builder that carries the certificate
      // bytes.
      exchangeAccount.setCertificate_data(certificate_data);
      exchangeAccount.setCertificate_password(certificate_password);
      exchangeAccount.setDefault(isDefault);
      exchangeAccount.setEasDomain(easDomain);
      exchangeAccount.setEasUser(easUser);
      exchangeAccount.setEmailAddress(emailAddress);

      exchangeAccount.setEmailNotificationVibrateAlways(emailNotificationVibrateAlways);
      // Vibrate-always overrides when-silent. For example, always=true and silent=true sends
      // silent=false, while always=false and silent=true sends silent=true.
      if (emailNotificationVibrateAlways) {
         exchangeAccount.setEmailNotificationVibrateWhenSilent(false);
      } else {
         exchangeAccount.setEmailNotificationVibrateWhenSilent(emailNotificationVibrateWhenSilent);
      }

      exchangeAccount.setNotify(isNotify);
      exchangeAccount.setOffPeakSyncSchedule(offPeakSyncSchedule);
      exchangeAccount.setPeakDays(peakDays);
      exchangeAccount.setPeakEndTime(peakEndTime);
      exchangeAccount.setPeakStartTime(peakStartTime);
      exchangeAccount.setPeriodCalendar(periodCalendar);
      exchangeAccount.setProtocolVersion(protocolVersion);
      exchangeAccount.setRequireClientCertificate(requireClientCertificate);
      exchangeAccount.setRetrivalSize(retrivalSize);
      exchangeAccount.setRoamingSyncSchedule(roamingSyncSchedule);
      exchangeAccount.setSenderName(senderName);
      exchangeAccount.setServerAddress(serverAddress);
      // StringUtils.equalsIgnoreCase with a null second argument is true only when the first is
      // null. So a null modifiedServerPassword sends serverPassword, and any non-null value, such
      // as "p2", is sent instead.
      exchangeAccount.setServerPassword(StringUtils.equalsIgnoreCase(modifiedServerPassword, null) ? serverPassword : modifiedServerPassword);
      exchangeAccount.setServerPathPrefix(serverPathPrefix);
      exchangeAccount.setSignature(signature);
      exchangeAccount.setSyncInterval(syncInterval);
      exchangeAccount.setSyncLookback(syncLookback);
      exchangeAccount.setUseSSL(useSSL);
      exchangeAccount.setUseTLS(useTLS);

      // Copied last. Its getter returns this int despite the is prefix.
      exchangeAccount.setPeakSyncSchedule(peakSyncSchedule);

      return exchangeAccount;
   }

   /**
    * Builds the aidl ExchangeConfig through its setters, covering connection, schedule,
    * notification and policy fields, including serverPort. It does not carry certificate_data,
    * exchangePlist, id, allowScreenCapture, allowOtherAppsToShareFiles,
    * allowedOpenAttachmentForTrustedApps or allowedThirdPartySources. For those last four,
    * getParcelableForOneMSyncV2 is the builder that sends them.
    */
   public ExchangeConfig getParcelableForOneMSync() {
      ExchangeConfig exchangeConfig = new ExchangeConfig();
      exchangeConfig.setClient(client);
      exchangeConfig.setEmailAddress(emailAddress);
      exchangeConfig.setAccountName(accountName);
      exchangeConfig.setDefault(isDefault);
      exchangeConfig.setNotify(isNotify);
      exchangeConfig.setSignature(signature);
      exchangeConfig.setSenderName(senderName);
      exchangeConfig.setEmailNotificationVibrateAlways(emailNotificationVibrateAlways);
      // Copied unchanged here, without the vibrate-always override that getParcelable applies.
      exchangeConfig.setEmailNotificationVibrateWhenSilent(emailNotificationVibrateWhenSilent);
      exchangeConfig.setRequireClientCertificate(requireClientCertificate);
      exchangeConfig.setEasUser(easUser);
      exchangeConfig.setEasDomain(easDomain);
      exchangeConfig.setSyncLookback(syncLookback);
      exchangeConfig.setSyncInterval(syncInterval);
      exchangeConfig.setProtocolVersion(protocolVersion);
      exchangeConfig.setServerAddress(serverAddress);
      exchangeConfig.setServerPort(serverPort);
      exchangeConfig.setUseSSL(useSSL);
      exchangeConfig.setUseTLS(useTLS);
      exchangeConfig.setAcceptAllCertificates(acceptAllCertificates);
      // Same rule as getParcelable: modifiedServerPassword wins whenever it is non-null.
      exchangeConfig.setServerPassword(StringUtils.equalsIgnoreCase(modifiedServerPassword, null) ? serverPassword : modifiedServerPassword);
      exchangeConfig.setServerPathPrefix(serverPathPrefix);
      exchangeConfig.setPeakStartTime(peakStartTime);
      exchangeConfig.setPeakEndTime(peakEndTime);
      exchangeConfig.setPeakDays(peakDays);
      exchangeConfig.setOffPeakSyncSchedule(offPeakSyncSchedule);
      exchangeConfig.setRoamingSyncSchedule(roamingSyncSchedule);
      exchangeConfig.setRetrivalSize(retrivalSize);
      exchangeConfig.setPeriodCalendar(periodCalendar);
      // Only the certificate password is sent here, not the certificate bytes.
      exchangeConfig.setCertificate_password(certificate_password);
      exchangeConfig.setSyncTask(syncTask);
      exchangeConfig.setSyncQuickMessages(syncQuickMessages);
      exchangeConfig.setEnablePasscode(enablePasscode);
      exchangeConfig.setEnableManualSynconRoaming(enableManualSynconRoaming);
      exchangeConfig.setEnableHTMLEmail(enableHTMLEmail);
      exchangeConfig.setMaxEmailTruncationSize(maxEmailTruncationSize);
      exchangeConfig.setEnableSignatureEditing(enableSignatureEditing);
      exchangeConfig.setEmailDisclaimer(emailDisclaimer);
      
      // The two secure-viewer flags are sent between the passcode/HTML settings and the
      // copy/attachment policies. Setter order does not matter, since each writes its own
      // property.
      exchangeConfig.setExchangeAttachmentSecureViewerOnly(exchangeAttachmentSecureViewerOnly);
      exchangeConfig.setExchangeLinksSecureBrowserOnly(exchangeLinksSecureBrowserOnly);

      exchangeConfig.setAllowCopydata(allowCopydata);
      exchangeConfig.setAllowCopyPaste(allowCopyPaste);
      exchangeConfig.setAllowAttachment(allowAttachment);
      exchangeConfig.setAllowDeviceEncryption(allowDeviceEncryption);
      exchangeConfig.setMaxAttachmentSize(maxAttachmentSize);
      exchangeConfig.setAllowAttachmentDownload(allowAttachmentDownload);
      exchangeConfig.setEmailNotification(emailNotification);
      exchangeConfig.setCalendarNotification(calendarNotification);
      exchangeConfig.setTaskNotification(taskNotification);
      exchangeConfig.setEnableOutofOfficeManagement(enableOutofOfficeManagement);
      exchangeConfig.setEnableMultipleAccount(enableMultipleAccount);
      exchangeConfig.setAllowEmailForwarding(allowEmailForwarding);
      exchangeConfig.setPeakSyncSchedule(peakSyncSchedule);
      exchangeConfig.setAllowEmailSync(allowEmailSync);
      exchangeConfig.setPastDaysToSyncEmail(pastDaysofEmailToSync);
      exchangeConfig.setAllowContactSync(allowContactSync);
      exchangeConfig.setAllowCalenderSync(allowCalenderSync);
      exchangeConfig.setPastDaysToSyncCalender(pastDaysofCalendertoSync);
      exchangeConfig.setAllowAutoDownloadAttachmentOnWifi(allowAutoDpwnloadAttachmentOnWifi);

      exchangeConfig.setAllowUserToAccessAccountsettings(allowUserToAccessAccountsettings);
      // The target setter spells SyncSettings with a capital S, unlike this class's own accessor.
      exchangeConfig.setAllowUserToChangeSyncSettings(allowUserToChangeSyncsettings);

      exchangeConfig.setRestrictSendingEmailToExternalDomain(restrictSendingEmailToExternalDomain);
      exchangeConfig.setWhiteListedDomains(whiteListedDomains);
      // Sent, though oneMEquals leaves this flag out of its comparison.
      exchangeConfig.setCheckRestrictSendAttachment(checkRestrictSendAttachment);
      
      exchangeConfig.setRestrictSendAttachment(restrictSendAttachment);
      exchangeConfig.setAllowedAttachmentDomains(allowedAttachmentDomains);

      return exchangeConfig;
   }

   /**
    * Writes the public fields of the v1 config directly, with no setters, one assignment per
    * account field. The password line uses the same non-null rule as the other builders. Account
    * fields not read here include certificate_data, allowOtherAppsToShareFiles,
    * allowedOpenAttachmentForTrustedApps, allowedThirdPartySources and exchangePlist, so those
    * config fields keep whatever the v1 constructor gives them.
    */
   public com.fennovo.android.v1.aidl.ExchangeConfig getParcelableForOneMSyncV1() {
      com.fennovo.android.v1.aidl.ExchangeConfig exchangeConfig = new com.fennovo.android.v1.aidl.ExchangeConfig();

      exchangeConfig.serverHost = client;
      exchangeConfig.emailAddress = emailAddress;
      exchangeConfig.domain = accountName;
      exchangeConfig.useSsl = isDefault;
      exchangeConfig.acceptAllCertificates = isNotify;
      exchangeConfig.userName = signature;
      exchangeConfig.password = senderName;
      exchangeConfig.syncEnabled = emailNotificationVibrateAlways;
      exchangeConfig.syncCalendar = emailNotificationVibrateWhenSilent;
      exchangeConfig.syncContacts = requireClientCertificate;
      exchangeConfig.clientId = easUser;
      exchangeConfig.clientSecret = easDomain;
      exchangeConfig.syncIntervalMinutes = syncLookback;
      exchangeConfig.maxRetries = syncInterval;
      exchangeConfig.deviceId = protocolVersion;
      exchangeConfig.policyKey = serverAddress;
      exchangeConfig.mailboxQuota = serverPort;
      exchangeConfig.allowAttachments = useSSL;
      exchangeConfig.allowHtmlMail = useTLS;
      exchangeConfig.allowPush = acceptAllCertificates;
      // Same null check as in the other builders: a non-null modifiedServerPassword is used,
      // otherwise serverPassword.
      exchangeConfig.autodiscoverUrl = StringUtils.equalsIgnoreCase(modifiedServerPassword, null) ? serverPassword : modifiedServerPassword;
      exchangeConfig.ewsUrl = serverPathPrefix;
      exchangeConfig.timeoutSeconds = peakStartTime;
      exchangeConfig.connectTimeout = peakEndTime;
      exchangeConfig.readTimeout = peakDays;
      exchangeConfig.pageSize = offPeakSyncSchedule;
      exchangeConfig.batchSize = roamingSyncSchedule;
      exchangeConfig.retentionDays = retrivalSize;
      exchangeConfig.calendarDays = periodCalendar;
      exchangeConfig.proxyHost = certificate_password;

      exchangeConfig.allowRemoteWipe = syncTask;
      exchangeConfig.allowCamera = syncQuickMessages;
      exchangeConfig.allowBrowser = enablePasscode;
      exchangeConfig.allowBluetooth = enableManualSynconRoaming;
      exchangeConfig.allowScreenCapture = enableHTMLEmail;
      exchangeConfig.passwordMinLength = maxEmailTruncationSize;
      exchangeConfig.requirePasswordLock = enableSignatureEditing;
      exchangeConfig.policyName = emailDisclaimer;
      exchangeConfig.allowUnencrypted = exchangeAttachmentSecureViewerOnly;
      exchangeConfig.allowCopyPaste = exchangeLinksSecureBrowserOnly;
      exchangeConfig.allowShareToApps = allowCopydata;
      exchangeConfig.allowNotifications = allowCopyPaste;
      exchangeConfig.allowAutoReply = allowAttachment;
      exchangeConfig.allowDeviceEncryption = allowDeviceEncryption;
      exchangeConfig.maxAttachmentSize = maxAttachmentSize;
      exchangeConfig.allowDelegates = allowAttachmentDownload;
      exchangeConfig.allowSharedMailboxes = emailNotification;
      exchangeConfig.allowJunkFilter = calendarNotification;
      exchangeConfig.allowRules = taskNotification;
      exchangeConfig.allowSearchServer = enableOutofOfficeManagement;
      exchangeConfig.allowMessageTracking = enableMultipleAccount;
      exchangeConfig.allowSignedMail = allowEmailForwarding;

      // An int source value assigned to the v1 field accountLabel, so that field's type must
      // accept an int.
      exchangeConfig.accountLabel = peakSyncSchedule;

      exchangeConfig.allowCloudBackup = allowEmailSync;
      exchangeConfig.portNumber = pastDaysofEmailToSync;
      exchangeConfig.allowExternalRecipients = allowContactSync;
      exchangeConfig.allowForwarding = allowCalenderSync;
      exchangeConfig.authType = pastDaysofCalendertoSync;
      exchangeConfig.allowHttpAuth = allowAutoDpwnloadAttachmentOnWifi;
      exchangeConfig.allowGalLookup = allowUserToAccessAccountsettings;
      exchangeConfig.allowOfflineAccess = allowUserToChangeSyncsettings;
      exchangeConfig.allowTasks = restrictSendingEmailToExternalDomain;
      exchangeConfig.serverPath = whiteListedDomains;
      exchangeConfig.allowMeetingRequests = checkRestrictSendAttachment;
      exchangeConfig.clientCertificate = restrictSendAttachment;
      exchangeConfig.allowNotesSync = allowedAttachmentDomains;

      // allowScreenCapture is the last account field this builder reads.
      exchangeConfig.useDefaultSignature = allowScreenCapture;

      return exchangeConfig;
   }

   /**
    * Writes the v2 config's public fields directly and covers the widest set: everything
    * getParcelableForOneMSync sends, plus allowScreenCapture, allowOtherAppsToShareFiles,
    * allowedOpenAttachmentForTrustedApps and allowedThirdPartySources. Like the other OneMSync
    * builders, it leaves out certificate_data. Some target names fix casing, such as
    * enableManualSyncOnRoaming and allowCalendarSync.
    */
   public com.fennovo.android.v2.aidl.ExchangeConfig getParcelableForOneMSyncV2() {
      com.fennovo.android.v2.aidl.ExchangeConfig exchangeConfig = new com.fennovo.android.v2.aidl.ExchangeConfig();

      exchangeConfig.client = client;
      exchangeConfig.emailAddress = emailAddress;
      exchangeConfig.accountName = accountName;
      exchangeConfig.isDefault = isDefault;
      exchangeConfig.isNotify = isNotify;
      exchangeConfig.signature = signature;
      exchangeConfig.senderName = senderName;
      // Both vibrate flags are copied as stored. No override is applied here.
      exchangeConfig.emailNotificationVibrateAlways = emailNotificationVibrateAlways;
      exchangeConfig.emailNotificationVibrateWhenSilent = emailNotificationVibrateWhenSilent;
      exchangeConfig.requireClientCertificate = requireClientCertificate;
      exchangeConfig.easUser = easUser;
      exchangeConfig.easDomain = easDomain;
      exchangeConfig.syncLookback = syncLookback;
      exchangeConfig.syncInterval = syncInterval;
      exchangeConfig.protocolVersion = protocolVersion;
      exchangeConfig.serverAddress = serverAddress;
      exchangeConfig.serverPort = serverPort;
      exchangeConfig.useSSL = useSSL;
      exchangeConfig.useTLS = useTLS;
      exchangeConfig.acceptAllCertificates = acceptAllCertificates;
      // The password follows the shared rule: modifiedServerPassword when non-null, else
      // serverPassword.
      exchangeConfig.serverPassword = StringUtils.equalsIgnoreCase(modifiedServerPassword, null) ? serverPassword : modifiedServerPassword;
      exchangeConfig.serverPathPrefix = serverPathPrefix;
      exchangeConfig.peakStartTime = peakStartTime;
      exchangeConfig.peakEndTime = peakEndTime;
      exchangeConfig.peakDays = peakDays;
      exchangeConfig.offPeakSyncSchedule = offPeakSyncSchedule;
      exchangeConfig.roamingSyncSchedule = roamingSyncSchedule;
      exchangeConfig.retrivalSize = retrivalSize;
      exchangeConfig.periodCalendar = periodCalendar;
      exchangeConfig.certificatePassword = certificate_password;

      exchangeConfig.syncTask = syncTask;
      exchangeConfig.syncQuickMessages = syncQuickMessages;
      exchangeConfig.enablePasscode = enablePasscode;
      exchangeConfig.enableManualSyncOnRoaming = enableManualSynconRoaming;
      exchangeConfig.enableHTMLEmail = enableHTMLEmail;
      exchangeConfig.maxEmailTruncationSize = maxEmailTruncationSize;
      exchangeConfig.enableSignatureEditing = enableSignatureEditing;
      exchangeConfig.emailDisclaimer = emailDisclaimer;

      exchangeConfig.exchangeAttachmentSecureViewerOnly = exchangeAttachmentSecureViewerOnly;
      exchangeConfig.exchangeLinksSecureBrowserOnly = exchangeLinksSecureBrowserOnly;

      // The target field allowCopyData takes the value of this class's allowCopydata.
      exchangeConfig.allowCopyData = allowCopydata;
      exchangeConfig.allowCopyPaste = allowCopyPaste;
      exchangeConfig.allowAttachment = allowAttachment;
      exchangeConfig.allowDeviceEncryption = allowDeviceEncryption;
      exchangeConfig.maxAttachmentSize = maxAttachmentSize;
      exchangeConfig.allowAttachmentDownload = allowAttachmentDownload;
      exchangeConfig.emailNotification = emailNotification;
      exchangeConfig.calendarNotification = calendarNotification;
      exchangeConfig.taskNotification = taskNotification;
      exchangeConfig.enableOutOfOfficeManagement = enableOutofOfficeManagement;
      exchangeConfig.enableMultipleAccount = enableMultipleAccount;
      exchangeConfig.allowEmailForwarding = allowEmailForwarding;
      exchangeConfig.peakSyncSchedule = peakSyncSchedule;

      exchangeConfig.allowEmailSync = allowEmailSync;
      exchangeConfig.pastDaysToSyncEmail = pastDaysofEmailToSync;
      exchangeConfig.allowContactSync = allowContactSync;
      exchangeConfig.allowCalendarSync = allowCalenderSync;
      exchangeConfig.pastDaysToSyncCalendar = pastDaysofCalendertoSync;
      exchangeConfig.allowAutoDownloadAttachmentOnWifi = allowAutoDpwnloadAttachmentOnWifi;
      exchangeConfig.allowUserToAccessAccountSettings = allowUserToAccessAccountsettings;
      exchangeConfig.allowUserToChangeSyncSettings = allowUserToChangeSyncsettings;

      exchangeConfig.restrictSendingEmailToExternalDomain = restrictSendingEmailToExternalDomain;
      exchangeConfig.whiteListedDomains = whiteListedDomains;

      exchangeConfig.checkRestrictSendAttachment = checkRestrictSendAttachment;
      exchangeConfig.restrictSendAttachment = restrictSendAttachment;
      exchangeConfig.allowedAttachmentDomains = allowedAttachmentDomains;
      exchangeConfig.allowScreenCapture = allowScreenCapture;
      exchangeConfig.allowOtherAppsToShareFiles = allowOtherAppsToShareFiles;
      // A cursor-built account holds false in allowOtherAppsToShareFiles, and that false is sent
      // here as-is.
      exchangeConfig.allowedOpenAttachmentForTrustedApps = allowedOpenAttachmentForTrustedApps;
      exchangeConfig.allowedThirdPartySources = allowedThirdPartySources;

      return exchangeConfig;
   }

   /**
    * Turns each row of the cursor into a new account, reading every column by name. It returns
    * null, not an empty list, when the cursor is null or has no rows. The cursor is moved past its
    * last row and is not closed here, so the caller keeps ownership and must close it.
    */
   public static final List<ExchangeEmailAccount> loadFromCursor(Cursor cursor) {
      List<ExchangeEmailAccount> profileItems = null;
      // moveToFirst both checks for at least one row and rewinds, so rows the caller already
      // stepped past are read again.
      if (cursor != null && cursor.moveToFirst()) {
         profileItems = new ArrayList<ExchangeEmailAccount>();
         do {
            // A fresh object per row. The vibrate fields start true from their initializers, but
            // the cursor values overwrite them a few lines below.
            ExchangeEmailAccount emailPayload = new ExchangeEmailAccount();

            // getColumnIndex is looked up again on every row and for every field. Only the name
            // has to match the schema.
            emailPayload.setId(cursor.getInt(cursor.getColumnIndex("id")));
            emailPayload.setClient(cursor.getString(cursor.getColumnIndex("Client")));
            emailPayload.setEmailAddress(cursor.getString(cursor.getColumnIndex("EmailAddress")));
            emailPayload.setAccountName(cursor.getString(cursor.getColumnIndex("AccountName")));
            // Booleans are stored as integers, and only exactly 1 becomes true. For example, 0
            // gives false and 2 also gives false.
            emailPayload.setDefault(cursor.getInt(cursor.getColumnIndex("Default")) == 1 ? true : false);
            emailPayload.setNotify(cursor.getInt(cursor.getColumnIndex("Notify")) == 1 ? true : false);
            emailPayload.setSignature(cursor.getString(cursor.getColumnIndex("Signature")));
            emailPayload.setSenderName(cursor.getString(cursor.getColumnIndex("SenderName")));
            emailPayload.setEmailNotificationVibrateAlways(cursor.getInt(cursor.getColumnIndex("VibrateAlways")) == 1 ? true : false);
            emailPayload.setEmailNotificationVibrateWhenSilent(cursor.getInt(cursor.getColumnIndex("VibrateWhenSilent")) == 1 ? true : false);
            emailPayload.setRequireClientCertificate(cursor.getInt(cursor.getColumnIndex("RequireClientCertificate")) == 1 ? true : false);
            emailPayload.setEasUser(cursor.getString(cursor.getColumnIndex("User")));
            emailPayload.setEasDomain(cursor.getString(cursor.getColumnIndex("Domain")));
            // The value set here is replaced when PastDaysofEmailltoSync is read further down, so
            // pastDaysofEmailToSync ends up holding that other column.
            emailPayload.setPastDaysToSyncEmail(cursor.getInt(cursor.getColumnIndex("PastDaysofEmailtoSync")));
            emailPayload.setSyncInterval(cursor.getInt(cursor.getColumnIndex("SyncInterval")));
            emailPayload.setProtocolVersion(cursor.getString(cursor.getColumnIndex("ProtocolVersion")));
            emailPayload.setServerAddress(cursor.getString(cursor.getColumnIndex("ExchangeActiveHost")));
            emailPayload.setUseSSL(cursor.getInt(cursor.getColumnIndex("SSL")) == 1 ? true : false);
            emailPayload.setUseTLS(cursor.getInt(cursor.getColumnIndex("TLS")) == 1 ? true : false);
            emailPayload.setAcceptAllCertificates(cursor.getInt(cursor.getColumnIndex("AcceptAllCertificates")) == 1 ? true : false);
            // Only the stored password is read. modifiedServerPassword stays null, so the builders
            // send this value.
            emailPayload.setServerPassword(cursor.getString(cursor.getColumnIndex("Password")));
            emailPayload.setServerPathPrefix(cursor.getString(cursor.getColumnIndex("ServerPathPrefix")));
            emailPayload.setPeakStartTime(cursor.getInt(cursor.getColumnIndex("PeakStartTime")));
            emailPayload.setPeakEndTime(cursor.getInt(cursor.getColumnIndex("PeakEndTime")));
            emailPayload.setPeakDays(cursor.getInt(cursor.getColumnIndex("PeakDays")));
            emailPayload.setOffPeakSyncSchedule(cursor.getInt(cursor.getColumnIndex("OffPeakSyncSchedule")));
            emailPayload.setRoamingSyncSchedule(cursor.getInt(cursor.getColumnIndex("RoamingSyncSchedule")));
            emailPayload.setRetrivalSize(cursor.getInt(cursor.getColumnIndex("RetrivalSize")));
            emailPayload.setPeriodCalendar(cursor.getInt(cursor.getColumnIndex("PeriodCalendar")));
            emailPayload.setCertificate_password(cursor.getString(cursor.getColumnIndex("CertificatePassword")));
            // The blob is stored by reference in the new account.
            emailPayload.setCertificate_data(cursor.getBlob(cursor.getColumnIndex("IdentityCertificate")));

            emailPayload.setSyncTask(cursor.getInt(cursor.getColumnIndex("SyncTask")) == 1 ? true : false);
            emailPayload.setSyncQuickMessages(cursor.getInt(cursor.getColumnIndex("SyncQuickMsg")) == 1 ? true : false);
            emailPayload.setEnablePasscode(cursor.getInt(cursor.getColumnIndex("EnablePasscode")) == 1 ? true : false);
            emailPayload.setEnableManualSynconRoaming(cursor.getInt(cursor.getColumnIndex("EnableManualSyncWhileRoaming")) == 1 ? true : false);
            emailPayload.setEnableHTMLEmail(cursor.getInt(cursor.getColumnIndex("EnableHTMLEmail")) == 1 ? true : false);
            emailPayload.setMaxEmailTruncationSize(cursor.getInt(cursor.getColumnIndex("MaxEmailTruncationSize")));

            emailPayload.setEnableSignatureEditing(cursor.getInt(cursor.getColumnIndex("EnableSignatureEditing")) == 1 ? true : false);
            emailPayload.setEmailDisclaimer(cursor.getString(cursor.getColumnIndex("EmailDisclaimer")));
           
            // The two secure-viewer flags and the external-domain settings are read before the
            // copy and attachment policies. Order matters only for fields set more than once.
            emailPayload.setExchangeAttachmentSecureViewerOnly(cursor.getInt(cursor.getColumnIndex("ExchangeAttachmentSecureViewerOnly")) == 1 ? true : false);
            emailPayload.setExchangeLinksSecureBrowserOnly(cursor.getInt(cursor.getColumnIndex("ExchangeLinksSecureBrowserOnly")) == 1 ? true : false);
            emailPayload.setRestrictSendingEmailToExternalDomain(cursor.getInt(cursor.getColumnIndex("RestrictSendingEmailToExternalDomain")) == 1 ? true : false);
            emailPayload.setWhiteListedDomains(cursor.getString(cursor.getColumnIndex("WhiteListedDomains")));
           
            emailPayload.setAllowCopydata(cursor.getInt(cursor.getColumnIndex("AllowCopyingDatatoPhonebook")) == 1 ? true : false);
            emailPayload.setAllowCopyPaste(cursor.getInt(cursor.getColumnIndex("AllowCopyPaste")) == 1 ? true : false);
            emailPayload.setAllowAttachment(cursor.getInt(cursor.getColumnIndex("AllowAttachments")) == 1 ? true : false);
            emailPayload.setAllowDeviceEncryption(cursor.getInt(cursor.getColumnIndex("RequireDeviceEncryption")) == 1 ? true : false);
            emailPayload.setMaxAttachmentSize(cursor.getInt(cursor.getColumnIndex("MaximumAttachmentSize")));
            emailPayload.setAllowAttachmentDownload(cursor.getInt(cursor.getColumnIndex("EnableAttachmentDownloads")) == 1 ? true : false);
            emailPayload.setEmailNotification(cursor.getInt(cursor.getColumnIndex("ShowEmailInfoOnNotificationBar")) == 1 ? true : false);
            emailPayload.setCalendarNotification(cursor.getInt(cursor.getColumnIndex("ShowCalendarInfoOnNotificationBar")) == 1 ? true : false);
            emailPayload.setTaskNotification(cursor.getInt(cursor.getColumnIndex("ShowTaskInfoOnNotificationBar")) == 1 ? true : false);
            emailPayload.setEnableOutofOfficeManagement(cursor.getInt(cursor.getColumnIndex("EnableOutOfOfficeManagement")) == 1 ? true : false);
            emailPayload.setEnableMultipleAccount(cursor.getInt(cursor.getColumnIndex("EnableMultipleEmailAccountSupport")) == 1 ? true : false);
            emailPayload.setAllowEmailForwarding(cursor.getInt(cursor.getColumnIndex("AllowEmailForwarding")) == 1 ? true : false);
            // Read as a plain int, with no 1-means-true conversion.
            emailPayload.setPeakSyncSchedule(cursor.getInt(cursor.getColumnIndex("PeakSyncSchedule")));

            emailPayload.setAllowEmailSync(cursor.getInt(cursor.getColumnIndex("AllowEmailSync")) == 1 ? true : false);
            // This second call to setPastDaysToSyncEmail is the one that stays. For example, if
            // PastDaysofEmailtoSync holds 7 and PastDaysofEmailltoSync holds 14, the field ends at
            // 14.
            emailPayload.setPastDaysToSyncEmail(cursor.getInt(cursor.getColumnIndex("PastDaysofEmailltoSync")));

            emailPayload.setAllowContactSync(cursor.getInt(cursor.getColumnIndex("AllowContactSync")) == 1 ? true : false);
            emailPayload.setAllowCalenderSync(cursor.getInt(cursor.getColumnIndex("AllowCalenderSync")) == 1 ? true : false);
            emailPayload.setPastDaysToSyncCalender(cursor.getInt(cursor.getColumnIndex("PastDaysofCalenderltoSync")));

            emailPayload.setAllowAutoDownloadAttachmentOnWifi(cursor.getInt(cursor.getColumnIndex("AllowAutoDownloadAttachmentOnWifi")) == 1 ? true : false);
            emailPayload.setAllowUserToAccessAccountsettings(cursor.getInt(cursor.getColumnIndex("AllowUserToAccessAccountSettings")) == 1 ? true : false);
            emailPayload.setAllowUserToChangeSyncsettings(cursor.getInt(cursor.getColumnIndex("AllowUserToChangeSyncSettings")) == 1 ? true : false);
            // The port is read late in the sequence but lands in its own field, so the position
            // has no effect.
            emailPayload.setServerPort(cursor.getInt(cursor.getColumnIndex("ExchangeActivePort")));
            // Loaded so that the plist shortcut in oneMEquals also works for cursor-built
            // accounts.
            emailPayload.setExchangePlist(cursor.getString(cursor.getColumnIndex("ExchangePlist")));

            emailPayload.setRestrictSendAttachment(cursor.getInt(cursor.getColumnIndex("RestrictSendAttachment")) == 1 ? true : false);
            emailPayload.setAllowedAttachmentDomains(cursor.getString(cursor.getColumnIndex("AllowedAttachmentDomains")));
            // This flag is read late in the sequence. It is also left out of oneMEquals.
            emailPayload.setCheckRestrictSendAttachment(cursor.getInt(cursor.getColumnIndex("CheckRestrictSendAttachment")) == 1 ? true : false);
            emailPayload.setAllowScreenCapture(cursor.getInt(cursor.getColumnIndex("AllowScreenCapture")) == 1 ? true : false);
            emailPayload.setAllowedOpenAttachmentForTrustedApps(cursor.getInt(cursor.getColumnIndex("AllowedOpenAttachmentForTrustedApps")) == 1 ? true : false);
            // Reads the column twice so a null value becomes the empty string. oneMEquals
            // therefore sees an empty string rather than null for cursor-built accounts.
            emailPayload.setAllowedThirdPartySources(cursor.getString(cursor.getColumnIndex("AllowedThirdPartySources")) == null ? "" : cursor.getString(cursor.getColumnIndex("AllowedThirdPartySources")));
            // Fills syncLookback from the same column the first pastDays read used, so these two
            // fields can differ after loading.
            emailPayload.setSyncLookback(cursor.getInt(cursor.getColumnIndex("PastDaysofEmailtoSync")));
            
            // allowOtherAppsToShareFiles, payloadHeader and modifiedServerPassword are never read
            // from the cursor and keep false or null.
            profileItems.add(emailPayload);
         } while (cursor.moveToNext());
      }

      return profileItems;
   }

   public boolean isAllowScreenCapture() {
      return allowScreenCapture;
   }

   public void setAllowScreenCapture(boolean allowScreenCapture) {
      this.allowScreenCapture = allowScreenCapture;
   }

   public boolean isAllowOtherAppsToShareFiles() {
      return allowOtherAppsToShareFiles;
   }

   public void setAllowOtherAppsToShareFiles(boolean allowOtherAppsToShareFiles) {
      this.allowOtherAppsToShareFiles = allowOtherAppsToShareFiles;
   }

   public String getAllowedThirdPartySources() {
      return allowedThirdPartySources;
   }

   public void setAllowedThirdPartySources(String allowedThirdPartySources) {
      this.allowedThirdPartySources = allowedThirdPartySources;
   }

   public boolean isAllowedOpenAttachmentForTrustedApps() {
      return allowedOpenAttachmentForTrustedApps;
   }

   public void setAllowedOpenAttachmentForTrustedApps(boolean allowedOpenAttachmentForTrustedApps) {
      this.allowedOpenAttachmentForTrustedApps = allowedOpenAttachmentForTrustedApps;
   }

   public void setModifiedServerPassword(String modifiedServerPassword) {
      this.modifiedServerPassword = modifiedServerPassword;
   }

   public String getModifiedServerPassword() {
      return this.modifiedServerPassword;
   }

   /**
    * Checks that two accounts carry the same settings, field by field, and returns false at the
    * first difference. A matching non-null exchangePlist skips the field checks entirely. id,
    * serverPort, modifiedServerPassword and checkRestrictSendAttachment are never compared, so
    * changes to those alone still give true.
    */
   @Override
   public boolean oneMEquals(IOneMComparable other) {
      boolean retVal = false;

      // Uses exact class equality, so a null argument or an instance of a subclass of this class
      // always gives false.
      if (other != null && other.getClass().equals(this.getClass())) {
         // Set to true up front, because the plist shortcut below returns this value without any
         // further checks.
         retVal = true;

         // The cast is safe only because of the exact class check above.
         ExchangeEmailAccount obj = (ExchangeEmailAccount) other;

         // Compare with exchange plists if it already exists so
         // ignoring the below object equality checks if that gets passed

         boolean isExchangePlistEquals = this.exchangePlist != null && StringUtils.equals(this.exchangePlist, obj.getExchangePlist());
         // Two accounts that both lack a plist do not count as equal here, so the field checks
         // below run for them.
         if (isExchangePlistEquals) {
            // Logged only on this shortcut path. Full field comparisons log nothing.
            AppLogger.debug(TAG, " Exchange plists are equal so ignoring the next object equality checks...");
            return retVal;
         }

         // From here on, every check overwrites retVal and returns as soon as it is false. The
         // order of checks has no effect on the result, only on how soon a difference ends the
         // method.
         retVal = StringUtils.equals(this.client, obj.getClient());
         if (!retVal) {
            return retVal;
         }

         retVal = StringUtils.equals(this.emailAddress, obj.getEmailAddress());
         if (!retVal) {
            return retVal;
         }

         retVal = StringUtils.equals(this.accountName, obj.getAccountName());
         if (!retVal) {
            return retVal;
         }

         // Primitive flags are compared with ==, with no null handling needed.
         retVal = obj.isDefault() == this.isDefault;
         if (!retVal) {
            return retVal;
         }

         retVal = obj.isNotify() == this.isNotify;
         if (!retVal) {
            return retVal;
         }

         // StringUtils.equals treats two nulls as equal and null against any string as unequal,
         // and it is case-sensitive.
         retVal = StringUtils.equals(this.signature, obj.getSignature());
         if (!retVal) {
            return retVal;
         }

         retVal = StringUtils.equals(this.senderName, obj.getSenderName());
         if (!retVal) {
            return retVal;
         }

         retVal = obj.isEmailNotificationVibrateAlways() == this.emailNotificationVibrateAlways;
         if (!retVal) {
            return retVal;
         }

         retVal = obj.isEmailNotificationVibrateWhenSilent() == this.emailNotificationVibrateWhenSilent;
         if (!retVal) {
            return retVal;
         }

         retVal = obj.isRequireClientCertificate() == this.requireClientCertificate;
         if (!retVal) {
            return retVal;
         }

         retVal = StringUtils.equals(this.easUser, obj.getEasUser());
         if (!retVal) {
            return retVal;
         }

         retVal = StringUtils.equals(this.easDomain, obj.getEasDomain());
         if (!retVal) {
            return retVal;
         }

         // Compares syncLookback, not pastDaysofEmailToSync, which is checked separately further
         // down.
         retVal = obj.getSyncLookback() == this.syncLookback;
         if (!retVal) {
            return retVal;
         }

         retVal = obj.getSyncInterval() == this.syncInterval;
         if (!retVal) {
            return retVal;
         }

         retVal = StringUtils.equals(this.protocolVersion, obj.getProtocolVersion());
         if (!retVal) {
            return retVal;
         }

         retVal = StringUtils.equals(this.serverAddress, obj.getServerAddress());
         if (!retVal) {
            return retVal;
         }

         retVal = obj.isUseSSL() == this.useSSL;
         if (!retVal) {
            return retVal;
         }

         retVal = obj.isUseTLS() == this.useTLS;
         if (!retVal) {
            return retVal;
         }

         retVal = obj.isAcceptAllCertificates() == this.acceptAllCertificates;
         if (!retVal) {
            return retVal;
         }

         // Compares the stored passwords. Two accounts that differ only in modifiedServerPassword
         // still pass this check.
         retVal = StringUtils.equals(this.serverPassword, obj.getServerPassword());
         if (!retVal) {
            return retVal;
         }

         retVal = StringUtils.equals(this.serverPathPrefix, obj.getServerPathPrefix());
         if (!retVal) {
            return retVal;
         }

         retVal = obj.getPeakStartTime() == this.peakStartTime;
         if (!retVal) {
            return retVal;
         }

         retVal = obj.getPeakEndTime() == this.peakEndTime;
         if (!retVal) {
            return retVal;
         }

         retVal = obj.getPeakDays() == this.peakDays;
         if (!retVal) {
            return retVal;
         }

         retVal = obj.getOffPeakSyncSchedule() == this.offPeakSyncSchedule;
         if (!retVal) {
            return retVal;
         }

         retVal = obj.getRoamingSyncSchedule() == this.roamingSyncSchedule;
         if (!retVal) {
            return retVal;
         }

         retVal = obj.getRetrivalSize() == this.retrivalSize;
         if (!retVal) {
            return retVal;
         }

         retVal = obj.getPeriodCalendar() == this.periodCalendar;
         if (!retVal) {
            return retVal;
         }

         retVal = StringUtils.equals(this.certificate_password, obj.getCertificatePassword());
         if (!retVal) {
            return retVal;
         }

         // Arrays.equals compares content. Two null arrays count as equal, and null against any
         // array does not.
         retVal = java.util.Arrays.equals(this.certificate_data, obj.getCertificate_data());
         if (!retVal) {
            return retVal;
         }

         retVal = obj.isSyncTask() == this.syncTask;
         if (!retVal) {
            return retVal;
         }

         retVal = obj.isSyncQuickMessages() == this.syncQuickMessages;
         if (!retVal) {
            return retVal;
         }

         retVal = obj.isEnablePasscode() == this.enablePasscode;
         if (!retVal) {
            return retVal;
         }

         retVal = obj.isEnableManualSynconRoaming() == this.enableManualSynconRoaming;
         if (!retVal) {
            return retVal;
         }

         retVal = obj.isEnableHTMLEmail() == this.enableHTMLEmail;
         if (!retVal) {
            return retVal;
         }

         retVal = obj.getMaxEmailTruncationSize() == this.maxEmailTruncationSize;
         if (!retVal) {
            return retVal;
         }

         retVal = obj.isEnableSignatureEditing() == this.enableSignatureEditing;
         if (!retVal) {
            return retVal;
         }

         retVal = StringUtils.equals(this.emailDisclaimer, obj.getEmailDisclaimer());
         if (!retVal) {
            return retVal;
         }

         retVal = obj.isAllowCopydata() == this.allowCopydata;
         if (!retVal) {
            return retVal;
         }

         retVal = obj.isAllowCopyPaste() == this.allowCopyPaste;
         if (!retVal) {
            return retVal;
         }

         retVal = obj.isAllowAttachment() == this.allowAttachment;
         if (!retVal) {
            return retVal;
         }

         retVal = obj.isAllowDeviceEncryption() == this.allowDeviceEncryption;
         if (!retVal) {
            return retVal;
         }

         retVal = obj.getMaxAttachmentSize() == this.maxAttachmentSize;
         if (!retVal) {
            return retVal;
         }

         retVal = obj.isAllowAttachmentDownload() == this.allowAttachmentDownload;
         if (!retVal) {
            return retVal;
         }

         retVal = obj.isEmailNotification() == this.emailNotification;
         if (!retVal) {
            return retVal;
         }

         retVal = obj.isCalendarNotification() == this.calendarNotification;
         if (!retVal) {
            return retVal;
         }

         retVal = obj.isTaskNotification() == this.taskNotification;
         if (!retVal) {
            return retVal;
         }

         retVal = obj.isEnableOutofOfficeManagement() == this.enableOutofOfficeManagement;
         if (!retVal) {
            return retVal;
         }

         retVal = obj.isEnableMultipleAccount() == this.enableMultipleAccount;
         if (!retVal) {
            return retVal;
         }

         retVal = obj.isAllowEmailForwarding() == this.allowEmailForwarding;
         if (!retVal) {
            return retVal;
         }

         // isPeakSyncSchedule returns an int, so this is a numeric comparison.
         retVal = obj.isPeakSyncSchedule() == this.peakSyncSchedule;
         if (!retVal) {
            return retVal;
         }

         retVal = obj.isExchangeAttachmentSecureViewerOnly() == this.exchangeAttachmentSecureViewerOnly;
         if (!retVal) {
            return retVal;
         }

         retVal = obj.isExchangeLinksSecureBrowserOnly() == this.exchangeLinksSecureBrowserOnly;
         if (!retVal) {
            return retVal;
         }

         retVal = obj.isAllowEmailSync() == this.allowEmailSync;
         if (!retVal) {
            return retVal;
         }

         retVal = obj.getPastDaysToSyncEmail() == this.pastDaysofEmailToSync;
         if (!retVal) {
            return retVal;
         }

         // Uses the getter spelled isAllowContactlSync.
         retVal = obj.isAllowContactlSync() == this.allowContactSync;
         if (!retVal) {
            return retVal;
         }
         retVal = obj.isAllowCalenderSync() == this.allowCalenderSync;
         if (!retVal) {
            return retVal;
         }
         retVal = obj.getPastDaysToSyncCalender() == this.pastDaysofCalendertoSync;
         if (!retVal) {
            return retVal;
         }
         retVal = obj.isAllowAutoDownloadAttachmentOnWifi() == this.allowAutoDpwnloadAttachmentOnWifi;
         if (!retVal) {
            return retVal;
         }
         retVal = obj.isAllowUserToAccessAccountsettings() == this.allowUserToAccessAccountsettings;
         if (!retVal) {
            return retVal;
         }
         retVal = obj.isAllowUserToChangeSyncsettings() == this.allowUserToChangeSyncsettings;
         if (!retVal) {
            return retVal;
         }
         retVal = obj.isRestrictSendingEmailToExternalDomain() == this.restrictSendingEmailToExternalDomain;
         if (!retVal) {
            return retVal;
         }
         // A case-sensitive comparison. For example, a.com and A.com differ here, unlike
         // allowedThirdPartySources below.
         retVal = StringUtils.equals(this.whiteListedDomains, obj.getWhiteListedDomains());
         if (!retVal) {
            return retVal;
         }
         retVal = obj.isRestrictSendAttachment() == this.restrictSendAttachment;
         if (!retVal) {
            return retVal;
         }
         // Case-sensitive, like whiteListedDomains.
         retVal = StringUtils.equals(this.allowedAttachmentDomains, obj.getAllowedAttachmentDomains());
         if (!retVal) {
            return retVal;
         }
         // A null this.payloadHeader matches only a null header. Accounts built by loadFromCursor
         // hold null here. How a null argument is handled is up to equalsIgnoreId.
         retVal = this.payloadHeader == null ? obj.getPayloadHeader() == null : this.payloadHeader.equalsIgnoreId(obj.getPayloadHeader());
         // The header is the first object-valued comparison after the plain fields. A mismatch
         // here ends the method before the share and third-party checks.
         if (!retVal) {
            return retVal;
         }
         // The operands are swapped compared with earlier lines. Equality is symmetric, so the
         // result is the same.
         retVal=allowScreenCapture==obj.isAllowScreenCapture();
         if(!retVal){
            return retVal;
         }
         retVal=allowOtherAppsToShareFiles==obj.isAllowOtherAppsToShareFiles();
         if(!retVal){
            return retVal;
         }
         // Compared here, though loadFromCursor and only the V2 builder deal with this flag.
         retVal=allowedOpenAttachmentForTrustedApps==obj.isAllowedOpenAttachmentForTrustedApps();
         if(!retVal){
            return retVal;
         }
         // Case-insensitive. For example, Source and source count as equal, and two nulls are
         // equal too.
         retVal=StringUtils.equalsIgnoreCase(allowedThirdPartySources, obj.getAllowedThirdPartySources());
         if(!retVal){
            return retVal;
         }
         
      }

      // Reaches here with true only if every check passed. It is false only when the argument was
      // null or of a different class.
      return retVal;
   }

   /**
    * Returns true as soon as one of nine fields differs from previousAccount: client,
    * emailAddress, accountName, requireClientCertificate, easUser, easDomain, serverAddress,
    * useSSL or acceptAllCertificates. A change only to other fields, such as serverPassword,
    * useTLS or serverPort, gives false. previousAccount must be non-null, because its getters are
    * called directly and a null reference would throw NullPointerException.
    */
   public boolean requireAccountReconfiguration(ExchangeEmailAccount previousAccount) {
      boolean retVal = false;
      // A null and a non-null client count as a change. For example, null versus NativeClient
      // returns true here.
      retVal = !StringUtils.equals(this.client, previousAccount.getClient());
      if (retVal) {
         return retVal;
      }

      retVal = !StringUtils.equals(this.emailAddress, previousAccount.getEmailAddress());
      if (retVal) {
         return retVal;
      }

      retVal = !StringUtils.equals(this.accountName, previousAccount.getAccountName());
      if (retVal) {
         return retVal;
      }

      // Boolean fields are compared with !=, so any flip in either direction counts as a change.
      retVal = previousAccount.isRequireClientCertificate() != this.requireClientCertificate;
      if (retVal) {
         return retVal;
      }

      retVal = !StringUtils.equals(this.easUser, previousAccount.getEasUser());
      if (retVal) {
         return retVal;
      }

      retVal = !StringUtils.equals(this.easDomain, previousAccount.getEasDomain());
      if (retVal) {
         return retVal;
      }

      retVal = !StringUtils.equals(this.serverAddress, previousAccount.getServerAddress());
      if (retVal) {
         return retVal;
      }

      // useTLS is not checked, so toggling only TLS does not ask for reconfiguration.
      retVal = previousAccount.isUseSSL() != this.useSSL;
      if (retVal) {
         return retVal;
      }

      retVal = previousAccount.isAcceptAllCertificates() != this.acceptAllCertificates;
      if (retVal) {
         return retVal;
      }

      // Reaches here only when none of the nine fields differ, so retVal is false.
      return retVal;
   }
}

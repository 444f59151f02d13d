/*
 * Holds one managed email account as an ORMLite row of the simple_email table, together with its
 * server settings and mail-app policy flags, and turns it into the objects other parts of the app
 * consume. Rows come back either through ORMLite or through the two static cursor loaders, which
 * copy each column into a fresh instance through its setters. The four conversion methods build a
 * SimpleAccount and three EmailConfig shapes. Each maps the stored protocol names through
 * PROTOCOL_MAP, and the EmailConfig shapes also pick the incoming server address from the
 * installed mail app version and the incoming password from the gateway, override or stored value.
 * oneMEquals decides whether two account payloads are the same, while
 * requireAccountReconfiguration tests only the fields that shape the server connection.
 */
package com.fennovo.android.agent.model;

import android.database.Cursor;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.fennovo.android.agent.MainApplication;
import com.fennovo.android.agent.database.DatabaseManager;
import com.fennovo.android.agent.preferences.AgentPreferences;
import com.fennovo.android.agent.preferences.DeviceStatusPrefs;
import com.fennovo.android.agent.utils.Constants;
import com.fennovo.android.agent.utils.helper.PackageInfoHelper;
import com.fennovo.android.agent.utils.PayloadEncoder;
import com.fennovo.android.aidl.EmailConfig;
import com.fennovo.android.madp.logging.AppLogger;
import com.fennovo.communicator.message.email.SimpleAccount;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

@DatabaseTable(tableName = "simple_email")
public class SimpleEmailAccount extends PayloadBase implements IOneMComparable {

    /**
     * Log tag passed to every AppLogger call in this class, so all protocol-fallback,
     * encoding-failure and plist-equality messages can be filtered under one name.
     */
    private static final String                         TAG                  = "SimpleEmailAccount";
    /**
     * Translates the upper-case protocol names stored in the row into the lower-case scheme names
     * placed on the outgoing objects, e.g. "IMAP" becomes "imap". The lookup is case-sensitive, so
     * a stored "imap", "Imap" or null is not found and the conversions fall back to "pop3" for
     * incoming or "smtp" for outgoing. The unmodifiable wrapper makes any later put throw
     * UnsupportedOperationException.
     */
    private static final Map<String, String>            PROTOCOL_MAP         = Collections.unmodifiableMap(new HashMap<String, String>() {
                                                                                 // The double-brace initializer creates an anonymous
                                                                                 // HashMap subclass; HashMap is Serializable, so the
                                                                                 // subclass declares its own serialVersionUID.
                                                                                 private static final long serialVersionUID = 1L;

                                                                                 {
                                                                                     put("POP",
                                                                                             "pop3");
                                                                                     put("IMAP",
                                                                                             "imap");
                                                                                     put("SMTP",
                                                                                             "smtp");
                                                                                 }
                                                                             });

    public static final int                             NOTIFICATION_OFFSET  = 1000;

    /**
     * ORMLite fills this with the database-generated key when the row is created, and the cursor
     * loaders copy it from the id column. Neither oneMEquals nor requireAccountReconfiguration
     * reads it, so two accounts that differ only in id compare as equal.
     */
    @DatabaseField(columnName = "id", generatedId = true)
    private int                                         id;

    /**
     * Stored as the profile_id foreign key; with foreignAutoRefresh ORMLite loads the full
     * ProfilePayloadHeader whenever this row is queried through ORMLite. The cursor loaders never
     * read profile_id, so accounts built from a Cursor keep a null header, which oneMEquals then
     * matches only against another null header.
     */
    @DatabaseField(columnName = "profile_id", foreign = true, foreignAutoRefresh = true)
    private ProfilePayloadHeader                        payloadHeader;

    /**
     * Raw plist text of the account payload. oneMEquals checks it before anything else, and equal
     * text makes two accounts equal without any further field comparison.
     */
    @DatabaseField(columnName = "EmailPlist")
    private String                                      emailPlist           = null;

    /**
     * The column default applies to rows inserted without a client value; an instance created in
     * Java starts with null here until setClient or a cursor loader fills it.
     */
    @DatabaseField(columnName = "Client", defaultValue = "NativeClient")
    private String                                      client;

    @DatabaseField(columnName = "EmailAddress")
    private String                                      emailAddress         = null;

    @DatabaseField(columnName = "Account")
    private String                                      accountName          = null;

    @DatabaseField(columnName = "SetDefaultAccount")
    private boolean                                     isDefault            = false;

    @DatabaseField(columnName = "Notify")
    private boolean                                     isNotify             = false;

    @DatabaseField(columnName = "Signature")
    private String                                      signature            = null;

    @DatabaseField(columnName = "SendersName")
    private String                                      senderName           = null;

    /**
     * Both vibrate flags start true in Java and in the column definition; the cursor loaders then
     * overwrite them from the stored integer, where only 1 counts as true.
     */
    @DatabaseField(columnName = "AllowVibrateNotification", defaultValue = "true")
    private boolean                                     emailNotificationVibrateAlways = true;

    @DatabaseField(columnName = "AllowSilentNotification", defaultValue = "true")
    private boolean                                     emailNotificationVibrateWhenSilent = true;

    /**
     * Compared with the NETCORE provider string from Constants.SERVICE_PROVIDER to decide how the
     * incoming address is filled in the EmailConfig conversions; a null value never matches. The
     * cursor loaders store "" in place of a NULL column.
     */
    @DatabaseField(columnName = "ServiceProvider")
    private String                                      serviceProvider      = null;

    /**
     * Holds the protocol name exactly as stored. The conversions look it up in PROTOCOL_MAP rather
     * than copying it, while oneMEquals and requireAccountReconfiguration compare this raw text.
     */
    @DatabaseField(columnName = "IncomingMailServerProtocol")
    private String                                      inComingProtocol     = null;

    @DatabaseField(columnName = "IncomingMailServerHostName")
    private String                                      inComingServerAddress = null;

    /**
     * Port numbers are plain ints with no range check; an account whose port was never set carries
     * 0 and every conversion passes that 0 on.
     */
    @DatabaseField(columnName = "IncomingMailServerPortNumber")
    private int                                         inComingServerPort;

    @DatabaseField(columnName = "IncomingMailServerUsername")
    private String                                      inComingServerLogin  = null;

    /**
     * The stored incoming password. When incomingEmailGateway is non-empty the EmailConfig
     * conversions send an encoded payload built from it instead; otherwise a non-empty
     * modifiedIncomingServerPassword takes its place, and only failing both does this value go out
     * as is.
     */
    @DatabaseField(columnName = "IncomingPassword")
    private String                                      inComingServerPassword = null;

    @DatabaseField(columnName = "IncomingMailServerUseTLS", defaultValue = "false")
    private boolean                                     inComingServerUseTLS = false;

    /**
     * Defaults to true both in Java and in the column definition, whereas the incoming TLS flag
     * above defaults to false.
     */
    @DatabaseField(columnName = "IncomingMailServerAcceptAllCertificates", defaultValue = "true")
    private boolean                                     inComingServerAcceptAllCertificates = true;

    @DatabaseField(columnName = "IncomingserverSecurityType")
    private String                                      incomingserverSecurityType   = null;

    @DatabaseField(columnName = "OutgoingMailServerProtocol")
    private String                                      outGoingProtocol     = null;

    @DatabaseField(columnName = "OutgoingMailServerHostName")
    private String                                      outGoingServerAddress = null;

    @DatabaseField(columnName = "OutgoingMailServerPortNumber")
    private int                                         outGoingServerPort;

    @DatabaseField(columnName = "OutgoingMailServerUsername")
    private String                                      outGoingServerLogin  = null;

    /**
     * The stored outgoing password. The EmailConfig conversions replace it with
     * modifiedOutgoingServerPassword whenever that override is non-null, while getParcelable
     * always sends this stored value.
     */
    @DatabaseField(columnName = "OutgoingPassword")
    private String                                      outGoingServerPassword = null;

    @DatabaseField(columnName = "OutgoingMailServerUseTLS", defaultValue = "false")
    private boolean                                     outGoingServerUseTLS = false;

    @DatabaseField(columnName = "OutgoingMailServerAcceptAllCertificates", defaultValue = "true")
    private boolean                                     outGoingServerAcceptAllCertificates = true;

    @DatabaseField(columnName = "OutgoingserverSecurityType")
    private String                                      outgoingserverSecurityType   = null;

    /**
     * Kept as an integer column like the other booleans; the cursor loaders read it by this exact
     * column name and treat only 1 as true.
     */
    @DatabaseField(columnName = "outgoing_mail_use_smime", defaultValue = "false")
    private boolean                                     outgoingMailuseSMIME;

    @DatabaseField(columnName = "IncomingMailServerPathPrefix")
    private String                                      incomingserverPathPrefix     = null;

    @DatabaseField(columnName = "OutgoingMailServerPathPrefix")
    private String                                      outgoingserverPathPrefix     = null;

    @DatabaseField(columnName = "EnablePasscode")
    private boolean                                     enablePasscode;

    @DatabaseField(columnName = "EnableManualSyncWhileRoaming")
    private boolean                                     enableManualSynconRoaming;

    @DatabaseField(columnName = "EnableHTMLEmail")
    private boolean                                     enableHTMLEmail;

    @DatabaseField(columnName = "MaxEmailTruncationSize")
    private int                                         maxEmailTruncationSize;

    @DatabaseField(columnName = "EnableSignatureEditing")
    private boolean                                     enableSignatureEditing;

    @DatabaseField(columnName = "EmailDisclaimer")
    private String                                      emailDisclaimer;

    @DatabaseField(columnName = "AllowCopyingDatatoPhonebook")
    private boolean                                     allowCopydata;

    @DatabaseField(columnName = "AllowCopyPaste")
    private boolean                                     allowCopyPaste;

    @DatabaseField(columnName = "AllowAttachments")
    private boolean                                     allowAttachment;

    /**
     * Kept in the RequireDeviceEncryption column; the loaders read that column into this field and
     * the conversions forward it under the name allowDeviceEncryption.
     */
    @DatabaseField(columnName = "RequireDeviceEncryption")
    private boolean                                     allowDeviceEncryption;

    @DatabaseField(columnName = "MaximumAttachmentSize")
    private int                                         maxAttachmentSize;

    @DatabaseField(columnName = "EnableAttachmentDownloads")
    private boolean                                     allowAttachmentDownload;

    @DatabaseField(columnName = "ShowEmailInfoOnNotificationBar")
    private boolean                                     emailNotification;

    @DatabaseField(columnName = "ShowCalendarInfoOnNotificationBar")
    private boolean                                     calendarNotification;

    @DatabaseField(columnName = "ShowTaskInfoOnNotificationBar")
    private boolean                                     taskNotification;

    @DatabaseField(columnName = "EnableOutOfOfficeManagement")
    private boolean                                     enableOutofOfficeManagement;

    @DatabaseField(columnName = "EnableMultipleEmailAccountSupport")
    private boolean                                     enableMultipleAccount;

    /**
     * Kept in the PreventMovingEmailtoAnyAccount column; both cursor loaders read that column into
     * this field and the conversions forward it under the name allowMove.
     */
    @DatabaseField(columnName = "PreventMovingEmailtoAnyAccount")
    private boolean                                     allowMove;

    @DatabaseField(columnName = "PreventMovingEmailtoOtherAccount")
    private boolean                                     preventMovingEmailtoOtherAccount;

    @DatabaseField(columnName = "RestrictEmailComposingToOutsideDomain")
    private boolean                                     restrictComposingOutsideDomain;

    @DatabaseField(columnName = "AttachementSecureViewerOnly")
    private boolean                                     attachementSecureViewerOnly;

    @DatabaseField(columnName = "LinksSecureBrowserOnly")
    private boolean                                     linksSecureBrowserOnly;

    @DatabaseField(columnName = "DownloadAttachmentOnSDCard")
    private boolean                                     downloadAttachmentOnSDCard;

    @DatabaseField(columnName = "IncomingMailServerIgnoreSSLErrors")
    private boolean                                     incomingMailServerIgnoreSSLErrors;

    @DatabaseField(columnName = "OutgoingMailServerIgnoreSSLErrors")
    private boolean                                     outgoingMailServerIgnoreSSLErrors;

    /**
     * Not annotated, so it is never written to simple_email and a freshly loaded account has null
     * here. oneMEquals still compares it, so two otherwise equal accounts differ unless both sides
     * hold the same value.
     */
    private String                                      emailcommand_Name;

    /**
     * Also held only in memory and compared by oneMEquals; StringUtils.equals treats two nulls as
     * equal, so two loaded accounts match on it.
     */
    private String                                      useraccountID;

    @DatabaseField(columnName = "PastDaysofEmailtoSync")
    private int                                         pastDaysofEmailtoSync        = 0;

    /**
     * Kept as text rather than a number; no method here parses it, and the EmailConfig conversions
     * pass the string on unchanged.
     */
    @DatabaseField(columnName = "MaxEmailsShownInInbox")
    private String                                      maxEmailsShownInInbox        = null;

    @DatabaseField(columnName = "FetchMessagesSize")
    private int                                         fetchMessagesSize            = 0;

    @DatabaseField(columnName = "SetFolderForSentEmail")
    private String                                      folderForSentEmail           = null;

    @DatabaseField(columnName = "AllowUserToChangeSyncSettings")
    private boolean                                     allowUserToChangeSyncSettings = false;

    /**
     * A non-empty value switches the EmailConfig conversions to the encoded-password path; null
     * and "" both count as no gateway there. requireAccountReconfiguration compares it only when
     * this side is non-null.
     */
    @DatabaseField(columnName = "IncomingEmailGateway")
    private String                                      incomingEmailGateway         = null;

    @DatabaseField(columnName = "OutgoingEmailGateway")
    private String                                      outgoingEmailGateway         = null;

    @DatabaseField(columnName = "AllowScreenCapture", defaultValue = "false")
    private boolean                                     allowScreenCapture;

    /**
     * Loopback address given to mail app version codes 6 and 7 in place of the real incoming host,
     * and only for accounts of the NETCORE provider.
     */
    private static final String                         LOCAL_HOST           = "127.0.0.1";

    /**
     * Persisted, read by both cursor loaders, compared by oneMEquals and printed by toString under
     * the label memUIDServerHost.
     */
    @DatabaseField(columnName = "MemUIDServerURL")
    private String                                      memUIDServerURL;

    /**
     * Separate from the per-direction accept-all flags; it is read from the AcceptAllCertificate
     * column and compared by oneMEquals.
     */
    @DatabaseField(columnName = "AcceptAllCertificate", defaultValue = "false")
    private boolean                                     acceptAllCertificate;

    /**
     * Override for the incoming password. The EmailConfig conversions send it only when it is
     * non-null and non-empty and no incoming gateway is set. Neither cursor loader reads this
     * column, so Cursor-built accounts leave it null, and oneMEquals does not compare it.
     */
    @DatabaseField(columnName = "ModifiedIncomingServerPassword")
    private String                                      modifiedIncomingServerPassword;

    /**
     * Override for the outgoing password; any non-null value, "" included, replaces
     * outGoingServerPassword in the EmailConfig conversions, and only null falls back to the
     * stored password.
     */
    @DatabaseField(columnName = "ModifiedOutgoingServerPassword")
    private String                                      modifiedOutgoingServerPassword;

    /**
     * Starts as "" and both loaders turn a NULL column into "", so loaded accounts hold a non-null
     * value unless a caller sets null. oneMEquals compares it ignoring case.
     */
    @DatabaseField(columnName = "AllowedThirdPartySources", defaultValue = "")
    private String                                      allowedThirdPartySources = "";

    /**
     * loadFromCursorV1 is the only loader that reads this column, and the V2 EmailConfig is the
     * only conversion that sends it; oneMEquals compares it.
     */
    @DatabaseField(columnName = "AllowOtherAppsToShareFiles", defaultValue = "false")
    private boolean                                     allowOtherAppsToShareFiles;

    /**
     * Read by both cursor loaders, compared by oneMEquals and copied only into the V2 EmailConfig.
     */
    @DatabaseField(columnName = "AllowedOpenAttachmentForTrustedApps", defaultValue = "false")
    private boolean                                     allowedOpenAttachmentForTrustedApps;

    @DatabaseField(columnName = "AllowedTrustedAppsToShareFiles", defaultValue = "false")
    private boolean                                     allowedTrustedAppsToShareFiles;

    public boolean isRestrictComposingOutsideDomain() {
        // getParcelableForEmailConfig reads this flag through the getter while the V1 and V2 forms
        // read the field itself; the getter has no logic, so both give the same value.
        return restrictComposingOutsideDomain;
    }

    public void setRestrictComposingOutsideDomain(boolean restrictComposingOutsideDomain) {
        this.restrictComposingOutsideDomain = restrictComposingOutsideDomain;
    }

    public boolean isAttachementSecureViewerOnly() {
        return attachementSecureViewerOnly;
    }

    public void setAttachementSecureViewerOnly(boolean attachementSecureViewerOnly) {
        this.attachementSecureViewerOnly = attachementSecureViewerOnly;
    }

    public boolean isLinksSecureBrowserOnly() {
        return linksSecureBrowserOnly;
    }

    public void setLinksSecureBrowserOnly(boolean linksSecureBrowserOnly) {
        this.linksSecureBrowserOnly = linksSecureBrowserOnly;
    }

    public void setUseraccountID(String useraccountID) {
        // Sets an in-memory value only; storing the account through ORMLite does not keep it, so
        // it must be set again after every load if oneMEquals should match on it.
        this.useraccountID = useraccountID;
    }

    public String getUseraccountID() {
        return useraccountID;
    }

    public String getEmailcommand_Name() {
        return emailcommand_Name;
    }

    public void setEmailcommand_Name(String emailcommand_Name) {
        // Like useraccountID this is memory-only state that oneMEquals compares but the table
        // never holds.
        this.emailcommand_Name = emailcommand_Name;
    }

    /**
     * @return the id
     */
    public int getId() {
        return id;
    }

    /**
     * @param id
     *            the id to set
     */
    public void setId(int id) {
        // ORMLite identifies the row by this key on update and delete, so changing it on a stored
        // account makes such calls address a different row.
        this.id = id;
    }

    /**
     * @return the client
     */
    public String getClient() {
        return client;
    }

    /**
     * @param client
     *            the client to set
     */
    public void setClient(String client) {
        this.client = client;
    }

    /**
     * @return the emailAddress
     */
    public String getEmailAddress() {
        // The address is compared case-sensitively by both oneMEquals and
        // requireAccountReconfiguration, so a change only in letter case counts as a difference in
        // both.
        return emailAddress;
    }

    /**
     * @param emailAddress
     *            the emailAddress to set
     */
    public void setEmailAddress(String emailAddress) {
        this.emailAddress = emailAddress;
    }

    /**
     * @return the accountName
     */
    public String getAccountName() {
        return accountName;
    }

    /**
     * @param accountName
     *            the accountName to set
     */
    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    /**
     * @return the isDefault
     */
    public boolean isDefault() {
        return isDefault;
    }

    /**
     * @param isDefault
     *            the isDefault to set
     */
    public void setDefault(boolean isDefault) {
        this.isDefault = isDefault;
    }

    /**
     * @return the isNotify
     */
    public boolean isNotify() {
        return isNotify;
    }

    /**
     * @param isNotify
     *            the isNotify to set
     */
    public void setNotify(boolean isNotify) {
        this.isNotify = isNotify;
    }

    /**
     * @return the signature
     */
    public String getSignature() {
        return signature;
    }

    /**
     * @param signature
     *            the signature to set
     */
    public void setSignature(String signature) {
        this.signature = signature;
    }

    /**
     * @return the senderName
     */
    public String getSenderName() {
        return senderName;
    }

    /**
     * @param senderName
     *            the senderName to set
     */
    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    /**
     * @return the emailNotificationVibrateAlways
     */
    public boolean isEmailNotificationVibrateAlways() {
        return emailNotificationVibrateAlways;
    }

    /**
     * @param emailNotificationVibrateAlways
     *            the emailNotificationVibrateAlways to set
     */
    public void setEmailNotificationVibrateAlways(boolean emailNotificationVibrateAlways) {
        this.emailNotificationVibrateAlways = emailNotificationVibrateAlways;
    }

    /**
     * @return the emailNotificationVibrateWhenSilent
     */
    public boolean isEmailNotificationVibrateWhenSilent() {
        return emailNotificationVibrateWhenSilent;
    }

    /**
     * @param emailNotificationVibrateWhenSilent
     *            the emailNotificationVibrateWhenSilent to set
     */
    public void setEmailNotificationVibrateWhenSilent(boolean emailNotificationVibrateWhenSilent) {
        this.emailNotificationVibrateWhenSilent = emailNotificationVibrateWhenSilent;
    }

    public String getServiceProvider() {
        // Returns "" rather than null for accounts built by the cursor loaders, since they replace
        // a NULL column with "".
        return serviceProvider;
    }

    public void setServiceProvider(String serviceProvider) {
        this.serviceProvider = serviceProvider;
    }

    /**
     * @return the inComingProtocol
     */
    public String getInComingProtocol() {
        // Returns the stored name such as "IMAP", not the mapped scheme the conversions send.
        return inComingProtocol;
    }

    /**
     * @param inComingProtocol
     *            the inComingProtocol to set
     */
    public void setInComingProtocol(String inComingProtocol) {
        this.inComingProtocol = inComingProtocol;
    }

    /**
     * @return the inComingServerAddress
     */
    public String getInComingServerAddress() {
        return inComingServerAddress;
    }

    /**
     * @param inComingServerAddress
     *            the inComingServerAddress to set
     */
    public void setInComingServerAddress(String inComingServerAddress) {
        this.inComingServerAddress = inComingServerAddress;
    }

    /**
     * @return the inComingServerPort
     */
    public int getInComingServerPort() {
        return inComingServerPort;
    }

    /**
     * @param inComingServerPort
     *            the inComingServerPort to set
     */
    public void setInComingServerPort(int inComingServerPort) {
        this.inComingServerPort = inComingServerPort;
    }

    /**
     * @return the inComingServerLogin
     */
    public String getInComingServerLogin() {
        return inComingServerLogin;
    }

    /**
     * @param inComingServerLogin
     *            the inComingServerLogin to set
     */
    public void setInComingServerLogin(String inComingServerLogin) {
        this.inComingServerLogin = inComingServerLogin;
    }

    /**
     * @return the inComingServerPassword
     */
    public String getInComingServerPassword() {
        // Returns the stored value; the encoded gateway payload and the override are produced only
        // inside the EmailConfig conversions, never stored back here.
        return inComingServerPassword;
    }

    /**
     * @param inComingServerPassword
     *            the inComingServerPassword to set
     */
    public void setInComingServerPassword(String inComingServerPassword) {
        this.inComingServerPassword = inComingServerPassword;
    }

    /**
     * @return the inComingServerUseTLS
     */
    public boolean isInComingServerUseTLS() {
        return inComingServerUseTLS;
    }

    /**
     * @param inComingServerUseTLS
     *            the inComingServerUseTLS to set
     */
    public void setInComingServerUseTLS(boolean inComingServerUseTLS) {
        this.inComingServerUseTLS = inComingServerUseTLS;
    }

    /**
     * @return the inComingServerAcceptAllCertificates
     */
    public boolean isInComingServerAcceptAllCertificates() {
        return inComingServerAcceptAllCertificates;
    }

    /**
     * @param inComingServerAcceptAllCertificates
     *            the inComingServerAcceptAllCertificates to set
     */
    public void setInComingServerAcceptAllCertificates(boolean inComingServerAcceptAllCertificates) {
        this.inComingServerAcceptAllCertificates = inComingServerAcceptAllCertificates;
    }

    /**
     * @return the outGoingProtocol
     */
    public String getOutGoingProtocol() {
        return outGoingProtocol;
    }

    /**
     * @param outGoingProtocol
     *            the outGoingProtocol to set
     */
    public void setOutGoingProtocol(String outGoingProtocol) {
        this.outGoingProtocol = outGoingProtocol;
    }

    /**
     * @return the outGoingServerAddress
     */
    public String getOutGoingServerAddress() {
        return outGoingServerAddress;
    }

    /**
     * @param outGoingServerAddress
     *            the outGoingServerAddress to set
     */
    public void setOutGoingServerAddress(String outGoingServerAddress) {
        this.outGoingServerAddress = outGoingServerAddress;
    }

    /**
     * @return the outGoingServerPort
     */
    public int getOutGoingServerPort() {
        return outGoingServerPort;
    }

    /**
     * @param outGoingServerPort
     *            the outGoingServerPort to set
     */
    public void setOutGoingServerPort(int outGoingServerPort) {
        this.outGoingServerPort = outGoingServerPort;
    }

    /**
     * @return the outGoingServerLogin
     */
    public String getOutGoingServerLogin() {
        return outGoingServerLogin;
    }

    /**
     * @param outGoingServerLogin
     *            the outGoingServerLogin to set
     */
    public void setOutGoingServerLogin(String outGoingServerLogin) {
        this.outGoingServerLogin = outGoingServerLogin;
    }

    /**
     * @return the outGoingServerPassword
     */
    public String getOutGoingServerPassword() {
        return outGoingServerPassword;
    }

    /**
     * @param outGoingServerPassword
     *            the outGoingServerPassword to set
     */
    public void setOutGoingServerPassword(String outGoingServerPassword) {
        this.outGoingServerPassword = outGoingServerPassword;
    }

    /**
     * @return the outGoingServerUseTLS
     */
    public boolean isOutGoingServerUseTLS() {
        return outGoingServerUseTLS;
    }

    /**
     * @param outGoingServerUseTLS
     *            the outGoingServerUseTLS to set
     */
    public void setOutGoingServerUseTLS(boolean outGoingServerUseTLS) {
        this.outGoingServerUseTLS = outGoingServerUseTLS;
    }

    /**
     * @return the outGoingServerAcceptAllCertificates
     */
    public boolean isOutGoingServerAcceptAllCertificates() {
        return outGoingServerAcceptAllCertificates;
    }

    /**
     * @param outGoingServerAcceptAllCertificates
     *            the outGoingServerAcceptAllCertificates to set
     */
    public void setOutGoingServerAcceptAllCertificates(boolean outGoingServerAcceptAllCertificates) {
        this.outGoingServerAcceptAllCertificates = outGoingServerAcceptAllCertificates;
    }

    /**
     * @return the outgoingMailuseSMIME
     */
    public boolean isOutgoingMailuseSMIME() {
        return outgoingMailuseSMIME;
    }

    /**
     * @param outgoingMailuseSMIME
     *            the outgoingMailuseSMIME to set
     */
    public void setOutgoingMailuseSMIME(boolean outgoingMailuseSMIME) {
        this.outgoingMailuseSMIME = outgoingMailuseSMIME;
    }

    /**
     * @return the incomingserverSecurityType
     */
    public String getIncomingserverSecurityType() {
        return incomingserverSecurityType;
    }

    /**
     * @param incomingserverSecurityType
     *            the incomingserverSecurityType to set
     */
    public void setIncomingserverSecurityType(String incomingserverSecurityType) {
        this.incomingserverSecurityType = incomingserverSecurityType;
    }

    /**
     * @return the outgoingserverSecurityType
     */
    public String getOutgoingserverSecurityType() {
        return outgoingserverSecurityType;
    }

    /**
     * @param outgoingserverSecurityType
     *            the outgoingserverSecurityType to set
     */
    public void setOutgoingserverSecurityType(String outgoingserverSecurityType) {
        this.outgoingserverSecurityType = outgoingserverSecurityType;
    }

    /**
     * @return the incomingserverPathPrefix
     */
    public String getIncomingserverPathPrefix() {
        return incomingserverPathPrefix;
    }

    /**
     * @param incomingserverPathPrefix
     *            the incomingserverPathPrefix to set
     */
    public void setIncomingserverPathPrefix(String incomingserverPathPrefix) {
        this.incomingserverPathPrefix = incomingserverPathPrefix;
    }

    /**
     * @return the outgoingserverPathPrefix
     */
    public String getOutgoingserverPathPrefix() {
        return outgoingserverPathPrefix;
    }

    /**
     * @param outgoingserverPathPrefix
     *            the outgoingserverPathPrefix to set
     */
    public void setOutgoingserverPathPrefix(String outgoingserverPathPrefix) {
        this.outgoingserverPathPrefix = outgoingserverPathPrefix;
    }

    /**
     * @return the enablePasscode
     */
    public boolean isEnablePasscode() {
        return enablePasscode;
    }

    /**
     * @param enablePasscode
     *            the enablePasscode to set
     */
    public void setEnablePasscode(boolean enablePasscode) {
        this.enablePasscode = enablePasscode;
    }

    /**
     * @return the enableManualSynconRoaming
     */
    public boolean isEnableManualSynconRoaming() {
        return enableManualSynconRoaming;
    }

    /**
     * @param enableManualSynconRoaming
     *            the enableManualSynconRoaming to set
     */
    public void setEnableManualSynconRoaming(boolean enableManualSynconRoaming) {
        this.enableManualSynconRoaming = enableManualSynconRoaming;
    }

    /**
     * @return the enableHTMLEmail
     */
    public boolean isEnableHTMLEmail() {
        return enableHTMLEmail;
    }

    /**
     * @param enableHTMLEmail
     *            the enableHTMLEmail to set
     */
    public void setEnableHTMLEmail(boolean enableHTMLEmail) {
        this.enableHTMLEmail = enableHTMLEmail;
    }

    /**
     * @return the maxEmailTruncationSize
     */
    public int getMaxEmailTruncationSize() {
        return maxEmailTruncationSize;
    }

    /**
     * @param maxEmailTruncationSize
     *            the maxEmailTruncationSize to set
     */
    public void setMaxEmailTruncationSize(int maxEmailTruncationSize) {
        this.maxEmailTruncationSize = maxEmailTruncationSize;
    }

    /**
     * @return the enableSignatureEditing
     */
    public boolean isEnableSignatureEditing() {
        return enableSignatureEditing;
    }

    /**
     * @param enableSignatureEditing
     *            the enableSignatureEditing to set
     */
    public void setEnableSignatureEditing(boolean enableSignatureEditing) {
        this.enableSignatureEditing = enableSignatureEditing;
    }

    /**
     * @return the allowCopydata
     */
    public boolean isAllowCopydata() {
        return allowCopydata;
    }

    /**
     * @param allowCopydata
     *            the allowCopydata to set
     */
    public void setAllowCopydata(boolean allowCopydata) {
        this.allowCopydata = allowCopydata;
    }

    /**
     * @return the allowCopyPaste
     */
    public boolean isAllowCopyPaste() {
        return allowCopyPaste;
    }

    /**
     * @param allowCopyPaste
     *            the allowCopyPaste to set
     */
    public void setAllowCopyPaste(boolean allowCopyPaste) {
        this.allowCopyPaste = allowCopyPaste;
    }

    /**
     * @return the allowAttachment
     */
    public boolean isAllowAttachment() {
        return allowAttachment;
    }

    /**
     * @param allowAttachment
     *            the allowAttachment to set
     */
    public void setAllowAttachment(boolean allowAttachment) {
        this.allowAttachment = allowAttachment;
    }

    /**
     * @return the allowDeviceEncryption
     */
    public boolean isAllowDeviceEncryption() {
        return allowDeviceEncryption;
    }

    /**
     * @param allowDeviceEncryption
     *            the allowDeviceEncryption to set
     */
    public void setAllowDeviceEncryption(boolean allowDeviceEncryption) {
        this.allowDeviceEncryption = allowDeviceEncryption;
    }

    /**
     * @return the maxAttachmentSize
     */
    public int getMaxAttachmentSize() {
        return maxAttachmentSize;
    }

    /**
     * @param maxAttachmentSize
     *            the maxAttachmentSize to set
     */
    public void setMaxAttachmentSize(int maxAttachmentSize) {
        this.maxAttachmentSize = maxAttachmentSize;
    }

    /**
     * @return the allowAttachmentDownload
     */
    public boolean isAllowAttachmentDownload() {
        return allowAttachmentDownload;
    }

    /**
     * @param allowAttachmentDownload
     *            the allowAttachmentDownload to set
     */
    public void setAllowAttachmentDownload(boolean allowAttachmentDownload) {
        this.allowAttachmentDownload = allowAttachmentDownload;
    }

    /**
     * @return the emailNotification
     */
    public boolean isEmailNotification() {
        return emailNotification;
    }

    /**
     * @param emailNotification
     *            the emailNotification to set
     */
    public void setEmailNotification(boolean emailNotification) {
        this.emailNotification = emailNotification;
    }

    /**
     * @return the calendarNotification
     */
    public boolean isCalendarNotification() {
        return calendarNotification;
    }

    /**
     * @param calendarNotification
     *            the calendarNotification to set
     */
    public void setCalendarNotification(boolean calendarNotification) {
        this.calendarNotification = calendarNotification;
    }

    /**
     * @return the taskNotification
     */
    public boolean isTaskNotification() {
        return taskNotification;
    }

    /**
     * @param taskNotification
     *            the taskNotification to set
     */
    public void setTaskNotification(boolean taskNotification) {
        this.taskNotification = taskNotification;
    }

    /**
     * @return the enableOutofOfficeManagement
     */
    public boolean isEnableOutofOfficeManagement() {
        return enableOutofOfficeManagement;
    }

    /**
     * @param enableOutofOfficeManagement
     *            the enableOutofOfficeManagement to set
     */
    public void setEnableOutofOfficeManagement(boolean enableOutofOfficeManagement) {
        this.enableOutofOfficeManagement = enableOutofOfficeManagement;
    }

    /**
     * @return the enableMultipleAccount
     */
    public boolean isEnableMultipleAccount() {
        return enableMultipleAccount;
    }

    /**
     * @param enableMultipleAccount
     *            the enableMultipleAccount to set
     */
    public void setEnableMultipleAccount(boolean enableMultipleAccount) {
        this.enableMultipleAccount = enableMultipleAccount;
    }

    /**
     * @return the allowMove
     */
    public boolean isAllowMove() {
        return allowMove;
    }

    /**
     * @param allowMove
     *            the allowMove to set
     */
    public void setAllowMove(boolean allowMove) {
        this.allowMove = allowMove;
    }

    /**
     * @return the incomingMailServerIgnoreSSLErrors
     */
    public boolean isIncomingMailServerIgnoreSSLErrors() {
        return incomingMailServerIgnoreSSLErrors;
    }

    /**
     * @param incomingMailServerIgnoreSSLErrors
     *            the incomingMailServerIgnoreSSLErrors to set
     */
    public void setIncomingMailServerIgnoreSSLErrors(boolean incomingMailServerIgnoreSSLErrors) {
        this.incomingMailServerIgnoreSSLErrors = incomingMailServerIgnoreSSLErrors;
    }

    /**
     * @return the outgoingMailServerIgnoreSSLErrors
     */
    public boolean isOutgoingMailServerIgnoreSSLErrors() {
        return outgoingMailServerIgnoreSSLErrors;
    }

    /**
     * @param outgoingMailServerIgnoreSSLErrors
     *            the outgoingMailServerIgnoreSSLErrors to set
     */
    public void setOutgoingMailServerIgnoreSSLErrors(boolean outgoingMailServerIgnoreSSLErrors) {
        this.outgoingMailServerIgnoreSSLErrors = outgoingMailServerIgnoreSSLErrors;
    }

    /**
     * @return the payloadHeader
     */
    public ProfilePayloadHeader getPayloadHeader() {
        return payloadHeader;
    }

    /**
     * @param payloadHeader
     *            the payloadHeader to set
     */
    public void setPayloadHeader(ProfilePayloadHeader payloadHeader) {
        // When this row is written ORMLite stores the header's id in profile_id; the cursor
        // loaders do not read that column back.
        this.payloadHeader = payloadHeader;
    }

    /**
     * @return the preventMovingEmailtoOtherAccount
     */
    public boolean isPreventMovingEmailtoOtherAccount() {
        return preventMovingEmailtoOtherAccount;
    }

    /**
     * @param preventMovingEmailtoOtherAccount
     *            the preventMovingEmailtoOtherAccount to set
     */
    public void setPreventMovingEmailtoOtherAccount(boolean preventMovingEmailtoOtherAccount) {
        this.preventMovingEmailtoOtherAccount = preventMovingEmailtoOtherAccount;
    }

    /**
     * @return the emailDisclaimer
     */
    public String getEmailDisclaimer() {
        return emailDisclaimer;
    }

    /**
     * @param emailDisclaimer
     *            the emailDisclaimer to set
     */
    public void setEmailDisclaimer(String emailDisclaimer) {
        this.emailDisclaimer = emailDisclaimer;
    }

    /**
     * @return the downloadAttachmentOnSDCard
     */
    public boolean isDownloadAttachmentOnSDCard() {
        return downloadAttachmentOnSDCard;
    }

    /**
     * @param downloadAttachmentOnSDCard
     *            the downloadAttachmentOnSDCard to set
     */
    public void setDownloadAttachmentOnSDCard(boolean downloadAttachmentOnSDCard) {
        this.downloadAttachmentOnSDCard = downloadAttachmentOnSDCard;
    }

    public String getEmailPlist() {
        return emailPlist;
    }

    public void setEmailPlist(String emailPlist) {
        // Changing the plist changes the outcome of oneMEquals first of all: equal plist text
        // makes two accounts equal regardless of every other field.
        this.emailPlist = emailPlist;
    }

    public void setPastDaysofEmailtoSync(int pastDaysofEmailtoSync) {
        this.pastDaysofEmailtoSync = pastDaysofEmailtoSync;
    }

    public int getPastDaysofEmailtoSync() {
        return pastDaysofEmailtoSync;
    }

    public void setMaxEmailsShownInInbox(String maxEmailsShownInInbox) {
        this.maxEmailsShownInInbox = maxEmailsShownInInbox;
    }

    public String getMaxEmailsShownInInbox() {
        return maxEmailsShownInInbox;
    }

    public void setFetchMessagesSize(int fetchMessagesSize) {
        this.fetchMessagesSize = fetchMessagesSize;
    }

    public int getFetchMessagesSize() {
        return fetchMessagesSize;
    }

    public void setFolderForSentEmail(String folderForSentEmail) {
        this.folderForSentEmail = folderForSentEmail;
    }

    public String getFolderForSentEmail() {
        return folderForSentEmail;
    }

    public void setAllowUserToChangeSyncSettings(boolean allowUserToChangeSyncSettings) {
        this.allowUserToChangeSyncSettings = allowUserToChangeSyncSettings;
    }

    public String getIncomingEmailGateway() {
        return incomingEmailGateway;
    }

    public void setIncomingEmailGateway(String incomingEmailGateway) {
        this.incomingEmailGateway = incomingEmailGateway;
    }

    public String getOutgoingEmailGateway() {
        return outgoingEmailGateway;
    }

    public void setOutgoingEmailGateway(String outgoingEmailGateway) {
        this.outgoingEmailGateway = outgoingEmailGateway;
    }

    public boolean isAllowUserToChangeSyncSettings() {
        return allowUserToChangeSyncSettings;
    }

    public boolean isAllowScreenCapture() {
        // Sent only by the V1 and V2 EmailConfig conversions and compared by oneMEquals.
        return allowScreenCapture;
    }

    /**
     * Builds the communicator SimpleAccount with the identity, notification settings and, for both
     * servers, address, port, login, password, TLS and accept-all flags. It sends the stored
     * passwords unchanged, with no gateway encoding or override, and copies none of the policy
     * flags, security types or path prefixes. Protocol names pass through PROTOCOL_MAP with the
     * same fallbacks as the other conversions.
     */
    public SimpleAccount getParcelable() {
        SimpleAccount newEmail = new SimpleAccount();
        newEmail.setAccountName(accountName);
        newEmail.setDefault(isDefault);
        newEmail.setEmailAddress(emailAddress);
        newEmail.setSignature(signature);
        newEmail.setSenderName(senderName);
        newEmail.setEmailNotificationVibrateAlways(emailNotificationVibrateAlways);
        newEmail.setEmailNotificationVibrateWhenSilent(emailNotificationVibrateWhenSilent);
        // containsKey guards the lookup because get would return null for an unknown name; e.g.
        // "IMAP" maps to "imap" while "Imap" or a null protocol falls to the else branch.
        if (PROTOCOL_MAP.containsKey(inComingProtocol)) {
            newEmail.setInComingProtocol(PROTOCOL_MAP.get(inComingProtocol));
        } else {
            // Two error lines record the rejected value and the chosen fallback, and the account
            // is still built rather than rejected.
            AppLogger.error(TAG, "Unknown Incoming protocol [" + inComingProtocol
                    + "] got from server");
            AppLogger.error(TAG, "Setting default to " + PROTOCOL_MAP.get("POP"));
            // Incoming servers fall back to "pop3", the value of the POP entry.
            newEmail.setInComingProtocol(PROTOCOL_MAP.get("POP"));
        }
        newEmail.setInComingServerAcceptAllCertificates(inComingServerAcceptAllCertificates);
        newEmail.setInComingServerAddress(inComingServerAddress);
        newEmail.setInComingServerLogin(inComingServerLogin);
        newEmail.setInComingServerPassword(inComingServerPassword);
        newEmail.setInComingServerPort(inComingServerPort);
        newEmail.setInComingServerUseTLS(inComingServerUseTLS);
        newEmail.setNotify(isNotify);
        // Outgoing names are checked the same way but fall back to "smtp".
        if (PROTOCOL_MAP.containsKey(outGoingProtocol)) {
            newEmail.setOutGoingProtocol(PROTOCOL_MAP.get(outGoingProtocol));
        } else {
            AppLogger.error(TAG, "Unknown Outgoing protocol [" + outGoingProtocol
                    + "] got from server");
            AppLogger.error(TAG, "Setting default to " + PROTOCOL_MAP.get("SMTP"));
            newEmail.setOutGoingProtocol(PROTOCOL_MAP.get("SMTP"));

        }
        newEmail.setOutGoingServerAcceptAllCertificates(outGoingServerAcceptAllCertificates);
        newEmail.setOutGoingServerAddress(outGoingServerAddress);
        newEmail.setOutGoingServerLogin(outGoingServerLogin);
        newEmail.setOutGoingServerPassword(outGoingServerPassword);
        newEmail.setOutGoingServerPort(outGoingServerPort);
        newEmail.setOutGoingServerUseTLS(outGoingServerUseTLS);
       
        return newEmail;
    }

    /**
     * Builds the EmailConfig for the mail app from the stored fields plus values read at call
     * time: the installed mail app version code, the memUID from AgentPreferences and, when a
     * gateway is set, the logged-in user id and the EAS_EMAIL_DEVICEID profile value. The same row
     * can therefore yield different results on different calls. Protocol fallbacks and password
     * selection match the V1 and V2 forms.
     */
    public EmailConfig getParcelableForEmailConfig() {
        EmailConfig newEmail = new EmailConfig();
        newEmail.setEmailAddress(emailAddress);
        newEmail.setAccountName(accountName);
        newEmail.setDefault(isDefault);
        newEmail.setNotify(isNotify);
        newEmail.setSignature(signature);
        newEmail.setSenderName(senderName);
        newEmail.setEmailNotificationVibrateAlways(emailNotificationVibrateAlways);
        newEmail.setEmailNotificationVibrateWhenSilent(emailNotificationVibrateWhenSilent);
        // Same case-sensitive lookup and "pop3" fallback as getParcelable.
        if (PROTOCOL_MAP.containsKey(inComingProtocol)) {
            newEmail.setInComingProtocol(PROTOCOL_MAP.get(inComingProtocol));
        } else {
            AppLogger.error(TAG, "Unknown Incoming protocol [" + inComingProtocol
                    + "] got from server");
            AppLogger.error(TAG, "Setting default to " + PROTOCOL_MAP.get("POP"));
            newEmail.setInComingProtocol(PROTOCOL_MAP.get("POP"));
        }

        // Mail app versions 6 and 7 get the local host as incoming server
        if (Constants.SERVICE_PROVIDER.NETCORE.getProvider().equals(serviceProvider)) {
            // The version code is read anew on each call, so installing or updating the mail app
            // changes the result without touching the stored row. Only accounts whose
            // serviceProvider equals the NETCORE provider string reach this branch; a null
            // provider goes to the final else.
            int mailVersion = new PackageInfoHelper(MainApplication.getInstance()).getAppVersionCode("com.fennovo.android.mail");
            // Version codes 6 and 7 get the loopback address; codes below 6 are handled by the
            // last inner branch.
            if (mailVersion == 6 || mailVersion == 7) {
                newEmail.setInComingServerAddress(LOCAL_HOST);
            } else if (mailVersion >= 8) {
                // From version code 8 upward the real incoming host is kept and the config is
                // flagged as a NETCORE account carrying the stored memUID. Example: code 9 gives
                // netCoreAccount true, memUID set and the stored host.
                newEmail.setMemUID(new AgentPreferences(MainApplication.getInstance()).getMemUid());
                newEmail.setNetCoreAccount(true);
                newEmail.setInComingServerAddress(inComingServerAddress);
            } else {
                // Version codes below 6 get the stored host with no memUID and no NETCORE flag.
                newEmail.setInComingServerAddress(inComingServerAddress);
            }

        } else {
            // Accounts of any other provider get the stored incoming host regardless of the mail
            // app version.
            newEmail.setInComingServerAddress(inComingServerAddress);
        }

        newEmail.setInComingServerPort(inComingServerPort);
        newEmail.setInComingServerLogin(inComingServerLogin);

        // Stays null when encoding throws, which leads to a null incoming password below rather
        // than the stored one.
        byte[] encodedPayload = null;
        // isNotEmpty is false for both null and "", so only a real gateway value selects the
        // encoded path; on this path the modified-password override is not consulted.
        if (StringUtils.isNotEmpty(incomingEmailGateway)) {
            // The device id comes from the EAS_EMAIL_DEVICEID user profile entry and becomes one
            // of the three inputs to the encoded payload.
            String emailDeviceID = DatabaseManager.getInstance(MainApplication.getInstance())
                    .getUserProfileValue("EAS_EMAIL_DEVICEID");
            // The logged-in user id is the first input to the payload.
            String userid = new DeviceStatusPrefs(MainApplication.getInstance()).getLoginUserId();
            try {
                // Sits inside the try, so if fetching the secret key throws, encoding is skipped
                // and the password ends up null.
                MainApplication.getInstance().getSecretKey();
                // PayloadEncoder builds Base64 bytes from the user id, the stored incoming
                // password and the device id; on this path the plain stored password is not placed
                // on the config.
                encodedPayload = PayloadEncoder.encodeBase64Payload(userid, inComingServerPassword,
                        emailDeviceID);
            } catch (Exception e) {
                // Any failure is logged with its stack trace and not rethrown, so the caller
                // always gets a config back.
                AppLogger.error(TAG, e.getMessage(), e);
            }
            // The bytes become a String in the platform default charset; after a failure the
            // password field is set to null, not to the stored password.
            newEmail.setInComingServerPassword(encodedPayload != null ? new String(encodedPayload) : null);
        } else {
            // equalsIgnoreCase against null is true only for a null value, so this tests for a
            // non-null, non-empty override. Example: an override of "" falls back to
            // inComingServerPassword, while "new1" is sent as it is.
            if (!StringUtils.equalsIgnoreCase(modifiedIncomingServerPassword, null) && modifiedIncomingServerPassword.length() != 0) {
                newEmail.setInComingServerPassword(modifiedIncomingServerPassword);
            } else {
                newEmail.setInComingServerPassword(inComingServerPassword);
            }
        }

        newEmail.setInComingServerUseTLS(inComingServerUseTLS);
        newEmail.setInComingServerAcceptAllCertificates(inComingServerAcceptAllCertificates);
        // Security type and path prefix go only to the EmailConfig forms, never to getParcelable.
        newEmail.setIncomingserverSecurityType(incomingserverSecurityType);
        newEmail.setIncomingserverPathPrefix(incomingserverPathPrefix);
        // Same case-sensitive check with "smtp" as the fallback.
        if (PROTOCOL_MAP.containsKey(outGoingProtocol)) {
            newEmail.setOutGoingProtocol(PROTOCOL_MAP.get(outGoingProtocol));
        } else {
            AppLogger.error(TAG, "Unknown Outgoing protocol [" + outGoingProtocol
                    + "] got from server");
            AppLogger.error(TAG, "Setting default to " + PROTOCOL_MAP.get("SMTP"));
            newEmail.setOutGoingProtocol(PROTOCOL_MAP.get("SMTP"));

        }
        newEmail.setOutGoingServerAddress(outGoingServerAddress);
        newEmail.setOutGoingServerPort(outGoingServerPort);
        newEmail.setOutGoingServerLogin(outGoingServerLogin);

        // Unlike the incoming side there is no gateway path and no emptiness test: any non-null
        // override, "" included, is sent, and only null falls back to the stored outgoing
        // password.
        newEmail.setOutGoingServerPassword(
                StringUtils.equalsIgnoreCase(modifiedOutgoingServerPassword, null)
                        ? outGoingServerPassword : modifiedOutgoingServerPassword);
        newEmail.setOutGoingServerUseTLS(outGoingServerUseTLS);
        newEmail.setOutGoingServerAcceptAllCertificates(outGoingServerAcceptAllCertificates);
        newEmail.setOutgoingMailuseSMIME(outgoingMailuseSMIME);
        newEmail.setOutgoingserverSecurityType(outgoingserverSecurityType);
        newEmail.setOutgoingserverPathPrefix(outgoingserverPathPrefix);
        // From here the policy and sync settings are copied one to one without conversion.
        newEmail.setEnablePasscode(enablePasscode);
        newEmail.setEnableManualSynconRoaming(enableManualSynconRoaming);
        newEmail.setEnableHTMLEmail(enableHTMLEmail);
        newEmail.setMaxEmailTruncationSize(maxEmailTruncationSize);
        newEmail.setEnableSignatureEditing(enableSignatureEditing);
        newEmail.setEmailDisclaimer(emailDisclaimer);
        // These flags are read through their getters, which return the fields directly, so the
        // values equal reading the fields.
        newEmail.setRestrictComposingOutsideDomain(isRestrictComposingOutsideDomain());
        newEmail.setAttachementSecureViewerOnly(isAttachementSecureViewerOnly());
        newEmail.setLinksSecureBrowserOnly(isLinksSecureBrowserOnly());
        newEmail.setAllowCopydata(isAllowCopydata());
        newEmail.setAllowCopyPaste(isAllowCopyPaste());
        newEmail.setAllowAttachment(isAllowAttachment());
        newEmail.setAllowDeviceEncryption(isAllowDeviceEncryption());
        newEmail.setMaxAttachmentSize(maxAttachmentSize);
        newEmail.setAllowAttachmentDownload(isAllowAttachmentDownload());
        newEmail.setEmailNotification(isEmailNotification());
        newEmail.setCalendarNotification(isCalendarNotification());
        newEmail.setTaskNotification(isTaskNotification());
        newEmail.setEnableOutofOfficeManagement(isEnableOutofOfficeManagement());
        newEmail.setEnableMultipleAccount(isEnableMultipleAccount());
        newEmail.setAllowMove(isAllowMove());
        newEmail.setPreventMovingEmailtoOtherAccount(isPreventMovingEmailtoOtherAccount());
        newEmail.setIncomingMailServerIgnoreSSLErrors(isIncomingMailServerIgnoreSSLErrors());
        newEmail.setOutgoingMailServerIgnoreSSLErrors(isOutgoingMailServerIgnoreSSLErrors());
        newEmail.setDownloadAttachmentOnSDCard(isDownloadAttachmentOnSDCard());
        newEmail.setPastDaysofEmailtoSync(getPastDaysofEmailtoSync());
        newEmail.setMaxEmailsShownInInbox(getMaxEmailsShownInInbox());
        newEmail.setFetchMessagesSize(getFetchMessagesSize());
        newEmail.setFolderForSentEmail(getFolderForSentEmail());
        newEmail.setAllowUserToChangeSyncSettings(isAllowUserToChangeSyncSettings());

        // Screen capture and the third-party sharing settings are not set on this form; screen
        // capture is carried by the V1 and V2 conversions and the sharing settings only by V2.
        return newEmail;
    }

    public void setAllowScreenCapture(boolean allowScreenCapture) {
        this.allowScreenCapture = allowScreenCapture;
    }

    @Override
    public String toString() {
        // Lists the fields with labels and appends the superclass description at the end;
        // payloadHeader prints through its own toString. The label inComingServerUseSSL carries
        // the incoming TLS flag and memUIDServerHost carries memUIDServerURL, which matters when
        // searching logs.
        return "SimpleEmailAccount [id="
                + id
                + ", client="
                + client
                + ", emailAddress="
                + emailAddress
                + ", accountName="
                + accountName
                + ", isDefault="
                + isDefault
                + ", isNotify="
                + isNotify
                + ", signature="
                + signature
                + ", senderName="
                + senderName
                + ", emailNotificationVibrateAlways="
                + emailNotificationVibrateAlways
                + ", emailNotificationVibrateWhenSilent="
                + emailNotificationVibrateWhenSilent
                + ", inComingProtocol="
                + inComingProtocol
                + ", inComingServerAddress="
                + inComingServerAddress
                + ", inComingServerPort="
                + inComingServerPort
                + ", inComingServerLogin="
                + inComingServerLogin
                + ", inComingServerPassword="
                + inComingServerPassword
                + ", inComingServerUseSSL="
                + inComingServerUseTLS
                + ", inComingServerAcceptAllCertificates="
                + inComingServerAcceptAllCertificates
                + ", incomingEmailGateway="
                + incomingEmailGateway
                + ", outgoingEmailGateway="
                + outgoingEmailGateway
                + ", incomingserverSecurityType="
                + incomingserverSecurityType
                + ", incomingserverPathPrefix="
                + incomingserverPathPrefix
                + ", outGoingProtocol="
                + outGoingProtocol
                + ", outGoingServerAddress="
                + outGoingServerAddress
                + ", outGoingServerPort="
                + outGoingServerPort
                + ", outGoingServerLogin="
                + outGoingServerLogin
                + ", outGoingServerPassword="
                + outGoingServerPassword
                + ", outGoingServerUseTLS="
                + outGoingServerUseTLS
                + ", outGoingServerAcceptAllCertificates="
                + outGoingServerAcceptAllCertificates
                + ", outgoingMailuseSMIME="
                + outgoingMailuseSMIME
                + ", outgoingserverSecurityType="
                + outgoingserverSecurityType
                + ", outgoingserverPathPrefix="
                + outgoingserverPathPrefix
                + ", enablePasscode="
                + enablePasscode
                + ", enableManualSynconRoaming="
                + enableManualSynconRoaming
                + ", enableHTMLEmail="
                + enableHTMLEmail
                + ", maxEmailTruncationSize="
                + maxEmailTruncationSize
                + ", enableSignatureEditing="
                + enableSignatureEditing
                + ", emailDisclaimer="
                + emailDisclaimer
                + ", allowCopydata="
                + allowCopydata
                + ", allowCopyPaste="
                + allowCopyPaste
                + ", allowAttachment="
                + allowAttachment
                + ", allowDeviceEncryption="
                + allowDeviceEncryption
                + ", maxAttachmentSize="
                + maxAttachmentSize
                + ", allowAttachmentDownload="
                + allowAttachmentDownload
                + ", emailNotification="
                + emailNotification
                + ", calendarNotification="
                + calendarNotification
                + ", taskNotification="
                + taskNotification
                + ", enableOutofOfficeManagement="
                + enableOutofOfficeManagement
                + ", enableMultipleAccount="
                + enableMultipleAccount
                + ", preventMovingEmailtoOtherAccount="
                + preventMovingEmailtoOtherAccount
                + ", restrictComposingOusideDomain="
                + restrictComposingOutsideDomain
                + ", allowMove="
                + allowMove
                + ", attachementSecureViewerOnly="
                + attachementSecureViewerOnly
                + ", linksSecureBrowserOnly="
                + linksSecureBrowserOnly
                + ", downloadAttachmentOnSDCard="
                + downloadAttachmentOnSDCard
                + ", incomingMailServerIgnoreSSLErrors="
                + incomingMailServerIgnoreSSLErrors
                + ", outgoingMailServerIgnoreSSLErrors="
                + outgoingMailServerIgnoreSSLErrors
                + ", payloadHeader="
                + payloadHeader
                + "serviceProvider "
                + serviceProvider
                + "pastDaysofEmailtoSync="
                + pastDaysofEmailtoSync
                + "maxEmailsShownInInbox="
                + maxEmailsShownInInbox
                + "fetchMessagesSize="
                + fetchMessagesSize
                + "folderForSentEmail="
                + folderForSentEmail
                + "allowUserToChangeSyncSettings="
                + allowUserToChangeSyncSettings
                + "allowScreenCapture="
                + allowScreenCapture
                + "memUIDServerHost="
                + memUIDServerURL
                + "acceptAllCertificate="
                + acceptAllCertificate
                + "allowedThirdPartySources"
                + allowedThirdPartySources
                + "allowOtherAppsToShareFiles"
                + allowOtherAppsToShareFiles
                + "allowedOpenAttachmentForTrustedApps"
                + allowedOpenAttachmentForTrustedApps
                + ", toString()="
                + super.toString() + "]";
    }

    /**
     * Compares with another payload field by field in a fixed order and returns false at the first
     * difference, true if none is found. The classes must match exactly, so null or a subclass
     * instance gives false. Equal plists return true at once; since StringUtils.equals treats two
     * nulls as equal, two accounts that both lack a plist are also reported equal without further
     * checks. The generated id and the two password overrides take no part in the result.
     */
    @Override
    public boolean oneMEquals(IOneMComparable otherObject) {
        // getClass equality rather than instanceof keeps the result the same in both directions
        // when a subclass is involved.
        if (otherObject != null && otherObject.getClass().equals(getClass())) {
            SimpleEmailAccount otherSimpleEmail = (SimpleEmailAccount) otherObject;
            // Because this check comes first, two payloads with equal plist text are equal even
            // when an in-memory field such as emailcommand_Name differs.
            boolean isValidPlist = StringUtils.equals(emailPlist,
                    otherSimpleEmail.getEmailPlist());
            if (isValidPlist) {
                AppLogger
                .debug(TAG,
                                " Simple Email plists are equal so ignoring the next object equality checks...");
                // The debug line records that the remaining field checks were skipped.
                return true;
            } else if (!StringUtils.equals(client, otherSimpleEmail.getClient())) {
                // Strings are compared with StringUtils.equals, which is null-safe and
                // case-sensitive, so "Work" and "work" differ.
                return false;
            } else if (!StringUtils.equals(emailAddress, otherSimpleEmail.getEmailAddress())) {
                return false;
            } else if (!StringUtils.equals(accountName, otherSimpleEmail.getAccountName())) {
                return false;
            } else if (otherSimpleEmail.isDefault() != isDefault) {
                return false;
            } else if (otherSimpleEmail.isNotify() != isNotify) {
                return false;
            } else if (!StringUtils.equals(signature, otherSimpleEmail.getSignature())) {
                return false;
            } else if (!StringUtils.equals(senderName, otherSimpleEmail.getSenderName())) {
                return false;
            } else if (otherSimpleEmail.isEmailNotificationVibrateAlways() != emailNotificationVibrateAlways) {
                return false;
            } else if (otherSimpleEmail.isEmailNotificationVibrateWhenSilent() != emailNotificationVibrateWhenSilent) {
                return false;
            } else if (!StringUtils.equals(serviceProvider, otherSimpleEmail.getServiceProvider())) {
                return false;
            } else if (!StringUtils.equals(inComingProtocol,
                    otherSimpleEmail.getInComingProtocol())) {
                return false;
            } else if (!StringUtils.equals(inComingServerAddress,
                    otherSimpleEmail.getInComingServerAddress())) {
                return false;
            } else if (otherSimpleEmail.getInComingServerPort() != inComingServerPort) {
                return false;
            } else if (!StringUtils.equals(inComingServerLogin,
                    otherSimpleEmail.getInComingServerLogin())) {
                return false;
            } else if (!StringUtils.equals(inComingServerPassword,
                    otherSimpleEmail.getInComingServerPassword())) {
                return false;
            } else if (otherSimpleEmail.isInComingServerUseTLS() != inComingServerUseTLS) {
                return false;
            } else if (otherSimpleEmail.isInComingServerAcceptAllCertificates() != inComingServerAcceptAllCertificates) {
                return false;
            } else if (!StringUtils.equals(incomingserverSecurityType,
                    otherSimpleEmail.getIncomingserverSecurityType())) {
                return false;
            } else if (!StringUtils.equals(incomingserverPathPrefix,
                    otherSimpleEmail.getIncomingserverPathPrefix())) {
                return false;
            } else if (!StringUtils.equals(outGoingProtocol,
                    otherSimpleEmail.getOutGoingProtocol())) {
                return false;
            } else if (!StringUtils.equals(outGoingServerAddress,
                    otherSimpleEmail.getOutGoingServerAddress())) {
                return false;
            } else if (otherSimpleEmail.getOutGoingServerPort() != outGoingServerPort) {
                return false;
            } else if (!StringUtils.equals(outGoingServerLogin,
                    otherSimpleEmail.getOutGoingServerLogin())) {
                return false;
            } else if (!StringUtils.equals(outGoingServerPassword,
                    otherSimpleEmail.getOutGoingServerPassword())) {
                return false;
            } else if (otherSimpleEmail.isOutGoingServerUseTLS() != outGoingServerUseTLS) {
                return false;
            } else if (otherSimpleEmail.isOutGoingServerAcceptAllCertificates() != outGoingServerAcceptAllCertificates) {
                return false;
            } else if (otherSimpleEmail.isOutgoingMailuseSMIME() != outgoingMailuseSMIME) {
                return false;
            } else if (!StringUtils.equals(outgoingserverSecurityType,
                    otherSimpleEmail.getOutgoingserverSecurityType())) {
                return false;
            } else if (!StringUtils.equals(outgoingserverPathPrefix,
                    otherSimpleEmail.getOutgoingserverPathPrefix())) {
                return false;
            } else if (otherSimpleEmail.isEnablePasscode() != enablePasscode) {
                return false;
            } else if (otherSimpleEmail.isEnableManualSynconRoaming() != enableManualSynconRoaming) {
                return false;
            } else if (otherSimpleEmail.isEnableHTMLEmail() != enableHTMLEmail) {
                return false;
            } else if (otherSimpleEmail.getMaxEmailTruncationSize() != maxEmailTruncationSize) {
                return false;
            } else if (otherSimpleEmail.isEnableSignatureEditing() != enableSignatureEditing) {
                return false;
            } else if (!StringUtils.equals(emailDisclaimer, otherSimpleEmail.emailDisclaimer)) {
                return false;
            } else if (otherSimpleEmail.isAllowCopydata() != allowCopydata) {
                return false;
            } else if (otherSimpleEmail.isAllowCopyPaste() != allowCopyPaste) {
                return false;
            } else if (otherSimpleEmail.isAllowAttachment() != allowAttachment) {
                return false;
            } else if (otherSimpleEmail.isAllowDeviceEncryption() != allowDeviceEncryption) {
                return false;
            } else if (otherSimpleEmail.getMaxAttachmentSize() != maxAttachmentSize) {
                return false;
            } else if (otherSimpleEmail.isAllowAttachmentDownload() != allowAttachmentDownload) {
                return false;
            } else if (otherSimpleEmail.isEmailNotification() != emailNotification) {
                return false;
            } else if (otherSimpleEmail.isCalendarNotification() != calendarNotification) {
                return false;
            } else if (otherSimpleEmail.isTaskNotification() != taskNotification) {
                return false;
            } else if (otherSimpleEmail.isEnableOutofOfficeManagement() != enableOutofOfficeManagement) {
                return false;
            } else if (otherSimpleEmail.isEnableMultipleAccount() != enableMultipleAccount) {
                return false;
            } else if (otherSimpleEmail.isAllowMove() != allowMove) {
                return false;
            } else if (otherSimpleEmail.isPreventMovingEmailtoOtherAccount() != preventMovingEmailtoOtherAccount) {
                return false;
            } else if (otherSimpleEmail.isRestrictComposingOutsideDomain() != restrictComposingOutsideDomain) {
                return false;
            } else if (otherSimpleEmail.isAttachementSecureViewerOnly() != attachementSecureViewerOnly) {
                return false;
            } else if (otherSimpleEmail.isLinksSecureBrowserOnly() != linksSecureBrowserOnly) {
                return false;
            } else if (otherSimpleEmail.isIncomingMailServerIgnoreSSLErrors() != incomingMailServerIgnoreSSLErrors) {
                return false;
            } else if (otherSimpleEmail.isOutgoingMailServerIgnoreSSLErrors() != outgoingMailServerIgnoreSSLErrors) {
                return false;
            } else if (otherSimpleEmail.isDownloadAttachmentOnSDCard() != downloadAttachmentOnSDCard) {
                return false;
            } else if (payloadHeader == null ? otherSimpleEmail.getPayloadHeader() != null
                    : !payloadHeader.equalsIgnoreId(otherSimpleEmail.getPayloadHeader())) {
                // A null header on this side matches only a null header on the other; otherwise
                // the comparison is delegated to ProfilePayloadHeader.equalsIgnoreId. Accounts
                // built from a Cursor have a null header.
                return false;
            } else if (!StringUtils.equals(emailcommand_Name, otherSimpleEmail.getEmailcommand_Name())) {
                // These memory-only fields are compared even though they are never stored, so a
                // loaded account with null here differs from one carrying values.
                return false;
            } else if (!StringUtils.equals(useraccountID, otherSimpleEmail.getUseraccountID())) {
                return false;
            } else if (this.pastDaysofEmailtoSync != otherSimpleEmail.getPastDaysofEmailtoSync()) {
                return false;
            } else if (!StringUtils.equals(this.maxEmailsShownInInbox,
                    otherSimpleEmail.getMaxEmailsShownInInbox())) {
                return false;
            } else if (this.fetchMessagesSize != otherSimpleEmail.getFetchMessagesSize()) {
                return false;
            } else if (!StringUtils.equals(this.folderForSentEmail,
                    otherSimpleEmail.getFolderForSentEmail())) {
                return false;
            } else if (this.allowUserToChangeSyncSettings != otherSimpleEmail
                    .isAllowUserToChangeSyncSettings()) {
                return false;
            } else if (!StringUtils.equals(incomingEmailGateway,
                    otherSimpleEmail.getIncomingEmailGateway())) {
                return false;
            } else if (!StringUtils.equals(outgoingEmailGateway,
                    otherSimpleEmail.getOutgoingEmailGateway())) {
                return false;
            } else if (this.allowScreenCapture != otherSimpleEmail.isAllowScreenCapture()) {
                return false;
            } else if (!StringUtils.equals(memUIDServerURL, otherSimpleEmail.getMemUIDServerURL())) {
                return false;
            } else if (acceptAllCertificate != otherSimpleEmail.isAcceptAllCertificate()) {
                return false;
            } else if (!StringUtils.equalsIgnoreCase(allowedThirdPartySources,
                    otherSimpleEmail.allowedThirdPartySources)) {
                // The third-party source list is the one string compared ignoring case: "Mail" and
                // "mail" count as equal.
                return false;
            } else if (allowOtherAppsToShareFiles != otherSimpleEmail.allowOtherAppsToShareFiles) {
                return false;
            } else if (allowedOpenAttachmentForTrustedApps != otherSimpleEmail.allowedOpenAttachmentForTrustedApps) {
                return false;
            } else {
                // Reached only after every listed field matched.
                return true;
            }
        } else {
            return false;
        }
    }

    /**
     * Returns true when any field that shapes the server connection differs: identity, provider,
     * protocols, hosts, ports, logins, TLS, accept-all, security types, path prefixes, SMIME,
     * SSL-error flags and gateways. Passwords and policy flags are not checked, so a changed
     * password alone gives false. otherObject must be non-null because the first check calls its
     * getter.
     */
    public boolean requireAccountReconfiguration(SimpleEmailAccount otherObject) {
        if (!StringUtils.equals(client, otherObject.getClient())) {
            // Checks run in a fixed order and stop at the first difference; the order only affects
            // speed, since every branch returns the same true.
            return true;
        } else if (!StringUtils.equals(emailAddress, otherObject.getEmailAddress())) {
            return true;
        } else if (!StringUtils.equals(accountName, otherObject.getAccountName())) {
            return true;
        } else if (!StringUtils.equalsIgnoreCase(serviceProvider, null)
                && !StringUtils.equals(serviceProvider, otherObject.getServiceProvider())) {
            // The provider is compared only when this account has a non-null value: this null and
            // the other "X" gives false, this "X" and the other null gives true. The cursor
            // loaders store "" rather than null, so an account they built is always compared here.
            return true;
        } else if (!StringUtils.equals(inComingProtocol,
                otherObject.getInComingProtocol())) {
            // Raw stored protocol names are compared, so "IMAP" against "Imap" counts as a change
            // even though neither side has been mapped yet.
            return true;
        } else if (!StringUtils.equals(inComingServerAddress,
                otherObject.getInComingServerAddress())) {
            return true;
        } else if (otherObject.getInComingServerPort() != inComingServerPort) {
            return true;
        } else if (!StringUtils.equals(inComingServerLogin,
                otherObject.getInComingServerLogin())) {
            return true;
        } else if (otherObject.isInComingServerUseTLS() != inComingServerUseTLS) {
            return true;
        } else if (otherObject.isInComingServerAcceptAllCertificates() != inComingServerAcceptAllCertificates) {
            return true;
        } else if (!StringUtils.equals(incomingserverSecurityType,
                otherObject.getIncomingserverSecurityType())) {
            return true;
        } else if (!StringUtils.equals(incomingserverPathPrefix,
                otherObject.getIncomingserverPathPrefix())) {
            return true;
        } else if (!StringUtils.equals(outGoingProtocol,
                otherObject.getOutGoingProtocol())) {
            return true;
        } else if (!StringUtils.equals(outGoingServerAddress,
                otherObject.getOutGoingServerAddress())) {
            return true;
        } else if (otherObject.getOutGoingServerPort() != outGoingServerPort) {
            return true;
        } else if (!StringUtils.equals(outGoingServerLogin,
                otherObject.getOutGoingServerLogin())) {
            return true;
        } else if (otherObject.isOutGoingServerUseTLS() != outGoingServerUseTLS) {
            return true;
        } else if (otherObject.isOutGoingServerAcceptAllCertificates() != outGoingServerAcceptAllCertificates) {
            return true;
        } else if (otherObject.isOutgoingMailuseSMIME() != outgoingMailuseSMIME) {
            return true;
        } else if (!StringUtils.equals(outgoingserverSecurityType,
                otherObject.getOutgoingserverSecurityType())) {
            return true;
        } else if (!StringUtils.equals(outgoingserverPathPrefix,
                otherObject.getOutgoingserverPathPrefix())) {
            return true;
        } else if (otherObject.isIncomingMailServerIgnoreSSLErrors() != incomingMailServerIgnoreSSLErrors) {
            return true;
        } else if (otherObject.isOutgoingMailServerIgnoreSSLErrors() != outgoingMailServerIgnoreSSLErrors) {
            return true;
        } else if (!StringUtils.equalsIgnoreCase(incomingEmailGateway, null)
                && !StringUtils.equals(incomingEmailGateway,
                        otherObject.getIncomingEmailGateway())) {
            // Gateways follow the same one-sided rule as the provider, but the loaders keep NULL
            // gateway columns as null, so a loaded account with no incoming gateway never triggers
            // reconfiguration on this field.
            return true;
        } else if (!StringUtils.equalsIgnoreCase(outgoingEmailGateway, null)
                && !StringUtils.equals(outgoingEmailGateway,
                        otherObject.getOutgoingEmailGateway())) {
            return true;
        } else {
            // No connection field differs, so the existing account setup can be kept.
            return false;
        }
    }

    /**
     * Same field selection as getParcelableForEmailConfig, written straight into the public fields
     * of the v1 EmailConfig. It also sets allowScreenCapture, which the unversioned form does not,
     * and leaves out the sharing settings that V2 adds.
     */
    public com.fennovo.android.v1.aidl.EmailConfig getParcelableForEmailConfigV1() {
        com.fennovo.android.v1.aidl.EmailConfig email = new com.fennovo.android.v1.aidl.EmailConfig();

        email.emailAddress = emailAddress;
        email.accountName = accountName;
        email.isDefault = isDefault;
        email.isNotify = isNotify;
        email.signature = signature;
        email.senderName = senderName;
        email.emailNotificationVibrateAlways = emailNotificationVibrateAlways;
        email.emailNotificationVibrateWhenSilent = emailNotificationVibrateWhenSilent;
        // Same case-sensitive mapping with "pop3" as the incoming fallback.
        if (PROTOCOL_MAP.containsKey(inComingProtocol)) {
            email.inComingProtocol = PROTOCOL_MAP.get(inComingProtocol);
        } else {
            AppLogger.error(TAG, "Unknown Incoming protocol [" + inComingProtocol
                    + "] got from server");
            AppLogger.error(TAG, "Setting default to " + PROTOCOL_MAP.get("POP"));
            email.inComingProtocol = PROTOCOL_MAP.get("POP");
        }

        // For NETCORE accounts the mail app version code picks the incoming address: 6 or 7 gives
        // the loopback host; 8 and above keeps the stored host and adds memUID and the NETCORE
        // flag; lower codes keep the stored host. Any other provider keeps the stored host.
        if (Constants.SERVICE_PROVIDER.NETCORE.getProvider().equals(serviceProvider)) {
            // Read on every call, so the result follows the currently installed mail app.
            int mailVersion = new PackageInfoHelper(MainApplication.getInstance()).getAppVersionCode("com.fennovo.android.mail");
            if (mailVersion == 6 || mailVersion == 7) {
                email.inComingServerAddress = LOCAL_HOST;
            } else if (mailVersion >= 8) {
                email.memUID = new AgentPreferences(MainApplication.getInstance()).getMemUid();
                email.netCoreAccount = true;
                email.inComingServerAddress = inComingServerAddress;
            } else {
                email.inComingServerAddress = inComingServerAddress;
            }

        } else {
            email.inComingServerAddress = inComingServerAddress;
        }

        email.inComingServerPort = inComingServerPort;
        email.inComingServerLogin = inComingServerLogin;

        byte[] encodedPayload = null;
        // null or "" means no gateway; a real value switches to the encoded payload and ignores
        // the password override.
        if (StringUtils.isNotEmpty(incomingEmailGateway)) {
            String emailDeviceID = DatabaseManager.getInstance(MainApplication.getInstance())
                    .getUserProfileValue("EAS_EMAIL_DEVICEID");
            String userid = new DeviceStatusPrefs(MainApplication.getInstance()).getLoginUserId();
            try {
                // Kept inside the try so a failure here also skips encoding and leaves the
                // password null.
                MainApplication.getInstance().getSecretKey();
                encodedPayload = PayloadEncoder.encodeBase64Payload(userid, inComingServerPassword,
                        emailDeviceID);
            } catch (Exception e) {
                AppLogger.error(TAG, e.getMessage(), e);
            }
            // A failed encoding yields a null password rather than the stored one.
            email.inComingServerPassword = encodedPayload != null ? new String(encodedPayload) : null;
        } else {
            // Non-null and non-empty override wins; "" or null falls back to the stored incoming
            // password.
            if (!StringUtils.equalsIgnoreCase(modifiedIncomingServerPassword, null) && modifiedIncomingServerPassword.length() != 0) {
                email.inComingServerPassword = modifiedIncomingServerPassword;
            } else {
                email.inComingServerPassword = inComingServerPassword;
            }
        }

        email.inComingServerUseTLS = inComingServerUseTLS;
        email.inComingServerAcceptAllCertificates = inComingServerAcceptAllCertificates;
        email.incomingserverSecurityType = incomingserverSecurityType;
        email.incomingserverPathPrefix = incomingserverPathPrefix;
        if (PROTOCOL_MAP.containsKey(outGoingProtocol)) {
            email.outGoingProtocol = PROTOCOL_MAP.get(outGoingProtocol);
        } else {
            AppLogger.error(TAG, "Unknown Outgoing protocol [" + outGoingProtocol
                    + "] got from server");
            AppLogger.error(TAG, "Setting default to " + PROTOCOL_MAP.get("SMTP"));
            email.outGoingProtocol = PROTOCOL_MAP.get("SMTP");
        }
        email.outGoingServerAddress = outGoingServerAddress;
        email.outGoingServerPort = outGoingServerPort;
        email.outGoingServerLogin = outGoingServerLogin;

        // Only a null override falls back; an empty override is sent as the outgoing password.
        email.outGoingServerPassword = StringUtils.equalsIgnoreCase(modifiedOutgoingServerPassword, null)
                ? outGoingServerPassword : modifiedOutgoingServerPassword;
        email.outGoingServerUseTLS = outGoingServerUseTLS;
        email.outGoingServerAcceptAllCertificates = outGoingServerAcceptAllCertificates;
        email.outgoingMailuseSMIME = outgoingMailuseSMIME;
        email.outgoingserverSecurityType = outgoingserverSecurityType;
        email.outgoingserverPathPrefix = outgoingserverPathPrefix;
        email.enablePasscode = enablePasscode;
        email.enableManualSynconRoaming = enableManualSynconRoaming;
        email.enableHTMLEmail = enableHTMLEmail;
        email.maxEmailTruncationSize = maxEmailTruncationSize;
        email.enableSignatureEditing = enableSignatureEditing;
        email.emailDisclaimer = emailDisclaimer;
        // Reads the field directly where the unversioned form uses the getter; the values are
        // identical.
        email.restrictComposingOutsideDomain = restrictComposingOutsideDomain;
        email.attachementSecureViewerOnly = isAttachementSecureViewerOnly();
        email.linksSecureBrowserOnly = isLinksSecureBrowserOnly();
        email.allowCopydata = isAllowCopydata();
        email.allowCopyPaste = isAllowCopyPaste();
        email.allowAttachment = isAllowAttachment();
        email.allowDeviceEncryption = isAllowDeviceEncryption();
        email.maxAttachmentSize = maxAttachmentSize;
        email.allowAttachmentDownload = isAllowAttachmentDownload();
        email.emailNotification = isEmailNotification();
        email.calendarNotification = isCalendarNotification();
        email.taskNotification = isTaskNotification();
        email.enableOutofOfficeManagement = isEnableOutofOfficeManagement();
        email.enableMultipleAccount = isEnableMultipleAccount();
        email.allowMove = isAllowMove();
        email.preventMovingEmailtoOtherAccount = isPreventMovingEmailtoOtherAccount();
        email.incomingMailServerIgnoreSSLErrors = isIncomingMailServerIgnoreSSLErrors();
        email.outgoingMailServerIgnoreSSLErrors = isOutgoingMailServerIgnoreSSLErrors();
        email.downloadAttachmentOnSDCard = isDownloadAttachmentOnSDCard();
        email.pastDaysofEmailtoSync = getPastDaysofEmailtoSync();
        email.maxEmailsShownInInbox = getMaxEmailsShownInInbox();
        email.fetchMessagesSize = getFetchMessagesSize();
        email.folderForSentEmail = getFolderForSentEmail();
        email.allowUserToChangeSyncSettings = isAllowUserToChangeSyncSettings();
        // Screen capture is present in this form and in V2 but not in the unversioned EmailConfig.
        email.allowScreenCapture = isAllowScreenCapture();

        return email;
    }

    public String getMemUIDServerURL() {
        return memUIDServerURL;
    }

    public void setMemUIDServerURL(String memUIDServerURL) {
        this.memUIDServerURL = memUIDServerURL;
    }

    public boolean isAcceptAllCertificate() {
        return acceptAllCertificate;
    }

    public void setAcceptAllCertificate(boolean acceptAllCertificate) {
        this.acceptAllCertificate = acceptAllCertificate;
    }

    /**
     * Builds the v2 EmailConfig with the same selection logic as V1 and additionally fills the
     * third-party sources list and the two sharing flags, making it the only conversion that
     * carries them.
     */
    public com.fennovo.android.v2.aidl.EmailConfig getParcelableForEmailConfigV2() {
        com.fennovo.android.v2.aidl.EmailConfig newEmail = new com.fennovo.android.v2.aidl.EmailConfig();
        newEmail.emailAddress = emailAddress;
        newEmail.accountName = accountName;
        newEmail.isDefault = isDefault;
        newEmail.isNotify = isNotify;
        newEmail.signature = signature;
        newEmail.senderName = senderName;
        newEmail.emailNotificationVibrateAlways = emailNotificationVibrateAlways;
        newEmail.emailNotificationVibrateWhenSilent = emailNotificationVibrateWhenSilent;
        // Same case-sensitive mapping and "pop3" fallback as the other conversions.
        if (PROTOCOL_MAP.containsKey(inComingProtocol)) {
            newEmail.inComingProtocol = PROTOCOL_MAP.get(inComingProtocol);
        } else {
            AppLogger.error(TAG, "Unknown Incoming protocol [" + inComingProtocol
                    + "] got from server");
            AppLogger.error(TAG, "Setting default to " + PROTOCOL_MAP.get("POP"));
            newEmail.inComingProtocol = PROTOCOL_MAP.get("POP");
        }

        // Mail app versions 6 and 7 get the local host as incoming server
        if (Constants.SERVICE_PROVIDER.NETCORE.getProvider().equals(serviceProvider)) {
            // The version code is fetched on each call; codes 6 and 7 get the loopback host, 8 and
            // above keep the stored host with memUID and the NETCORE flag, and lower codes keep
            // the stored host.
            int mailVersion = new PackageInfoHelper(MainApplication.getInstance()).getAppVersionCode("com.fennovo.android.mail");
            if (mailVersion == 6 || mailVersion == 7) {
                newEmail.inComingServerAddress = LOCAL_HOST;
            } else if (mailVersion >= 8) {
                newEmail.memUID = new AgentPreferences(MainApplication.getInstance()).getMemUid();
                newEmail.netCoreAccount = true;
                newEmail.inComingServerAddress = inComingServerAddress;
            } else {
                newEmail.inComingServerAddress = inComingServerAddress;
            }

        } else {
            newEmail.inComingServerAddress = inComingServerAddress;
        }

        newEmail.inComingServerPort = inComingServerPort;
        newEmail.inComingServerLogin = inComingServerLogin;

        byte[] encodedPayload = null;
        // A non-empty gateway selects the encoded payload; null or "" selects the
        // override-or-stored password.
        if (StringUtils.isNotEmpty(incomingEmailGateway)) {
            String emailDeviceID = DatabaseManager.getInstance(MainApplication.getInstance())
                    .getUserProfileValue("EAS_EMAIL_DEVICEID");
            String userid = new DeviceStatusPrefs(MainApplication.getInstance()).getLoginUserId();
            try {
                // Inside the try, so an exception here leaves encodedPayload null and the password
                // null.
                MainApplication.getInstance().getSecretKey();
                encodedPayload = PayloadEncoder.encodeBase64Payload(userid, inComingServerPassword,
                        emailDeviceID);
            } catch (Exception e) {
                AppLogger.error(TAG, e.getMessage(), e);
            }
            // A failed encoding yields a null password, never the stored plain value.
            newEmail.inComingServerPassword = encodedPayload != null ? new String(encodedPayload) : null;
        } else {
            // Same non-null, non-empty rule for the incoming override as in the other EmailConfig
            // forms.
            if (!StringUtils.equalsIgnoreCase(modifiedIncomingServerPassword, null) && modifiedIncomingServerPassword.length() != 0) {
                newEmail.inComingServerPassword = modifiedIncomingServerPassword;
            } else {
                newEmail.inComingServerPassword = inComingServerPassword;
            }
        }

        newEmail.inComingServerUseTLS = inComingServerUseTLS;
        newEmail.inComingServerAcceptAllCertificates = inComingServerAcceptAllCertificates;
        newEmail.incomingserverSecurityType = incomingserverSecurityType;
        newEmail.incomingserverPathPrefix = incomingserverPathPrefix;
        if (PROTOCOL_MAP.containsKey(outGoingProtocol)) {
            newEmail.outGoingProtocol = PROTOCOL_MAP.get(outGoingProtocol);
        } else {
            AppLogger.error(TAG, "Unknown Outgoing protocol [" + outGoingProtocol
                    + "] got from server");
            AppLogger.error(TAG, "Setting default to " + PROTOCOL_MAP.get("SMTP"));
            newEmail.outGoingProtocol = PROTOCOL_MAP.get("SMTP");
        }
        newEmail.outGoingServerAddress = outGoingServerAddress;
        newEmail.outGoingServerPort = outGoingServerPort;

        newEmail.outGoingServerLogin = outGoingServerLogin;
        // Same null-only fallback for the outgoing override; an empty override is sent as is.
        newEmail.outGoingServerPassword = StringUtils.equalsIgnoreCase(modifiedOutgoingServerPassword, null)
                ? outGoingServerPassword : modifiedOutgoingServerPassword;
        newEmail.outGoingServerUseTLS = outGoingServerUseTLS;
        newEmail.outGoingServerAcceptAllCertificates = outGoingServerAcceptAllCertificates;
        newEmail.outgoingMailuseSMIME = outgoingMailuseSMIME;
        newEmail.outgoingserverSecurityType = outgoingserverSecurityType;
        newEmail.outgoingserverPathPrefix = outgoingserverPathPrefix;
        newEmail.enablePasscode = enablePasscode;
        newEmail.enableManualSynconRoaming = enableManualSynconRoaming;
        newEmail.enableHTMLEmail = enableHTMLEmail;
        newEmail.maxEmailTruncationSize = maxEmailTruncationSize;
        newEmail.enableSignatureEditing = enableSignatureEditing;
        newEmail.emailDisclaimer = emailDisclaimer;
        newEmail.restrictComposingOutsideDomain = restrictComposingOutsideDomain;
        newEmail.attachementSecureViewerOnly = isAttachementSecureViewerOnly();
        newEmail.linksSecureBrowserOnly = isLinksSecureBrowserOnly();
        newEmail.allowCopydata = isAllowCopydata();
        newEmail.allowCopyPaste = isAllowCopyPaste();
        newEmail.allowAttachment = isAllowAttachment();
        newEmail.allowDeviceEncryption = isAllowDeviceEncryption();
        newEmail.maxAttachmentSize = maxAttachmentSize;
        newEmail.allowAttachmentDownload = isAllowAttachmentDownload();
        newEmail.emailNotification = isEmailNotification();
        newEmail.calendarNotification = isCalendarNotification();
        newEmail.taskNotification = isTaskNotification();
        newEmail.enableOutofOfficeManagement = isEnableOutofOfficeManagement();
        newEmail.enableMultipleAccount = isEnableMultipleAccount();
        newEmail.allowMove = isAllowMove();
        newEmail.preventMovingEmailtoOtherAccount = isPreventMovingEmailtoOtherAccount();
        newEmail.incomingMailServerIgnoreSSLErrors = isIncomingMailServerIgnoreSSLErrors();
        newEmail.outgoingMailServerIgnoreSSLErrors = isOutgoingMailServerIgnoreSSLErrors();
        newEmail.downloadAttachmentOnSDCard = isDownloadAttachmentOnSDCard();
        newEmail.pastDaysofEmailtoSync = getPastDaysofEmailtoSync();
        newEmail.maxEmailsShownInInbox = getMaxEmailsShownInInbox();
        newEmail.fetchMessagesSize = getFetchMessagesSize();
        newEmail.folderForSentEmail = getFolderForSentEmail();
        newEmail.allowUserToChangeSyncSettings = isAllowUserToChangeSyncSettings();
        newEmail.allowScreenCapture = isAllowScreenCapture();
        // For accounts built by the cursor loaders this is "" rather than null, since they map a
        // NULL column to "".
        newEmail.allowedThirdPartySources = getAllowedThirdPartySources();
        newEmail.allowOtherAppsToShareFiles = isAllowOtherAppsToShareFiles();
        newEmail.allowedOpenAttachmentForTrustedApps = isAllowedOpenAttachmentForTrustedApps();
        return newEmail;
    }

    public boolean isAllowOtherAppsToShareFiles() {
        return allowOtherAppsToShareFiles;
    }

    public void setAllowOtherAppsToShareFiles(boolean allowOtherAppsToShareFiles) {
        this.allowOtherAppsToShareFiles = allowOtherAppsToShareFiles;
    }

    public boolean isAllowedOpenAttachmentForTrustedApps() {
        return allowedOpenAttachmentForTrustedApps;
    }

    public void setAllowedOpenAttachmentForTrustedApps(boolean allowedOpenAttachmentForTrustedApps) {
        this.allowedOpenAttachmentForTrustedApps = allowedOpenAttachmentForTrustedApps;
    }

    public String getAllowedThirdPartySources() {
        return allowedThirdPartySources;
    }

    public void setAllowedThirdPartySources(String allowedThirdPartySources) {
        this.allowedThirdPartySources = allowedThirdPartySources;
    }

    public String getModifiedIncomingServerPassword() {
        return modifiedIncomingServerPassword;
    }

    public void setModifiedIncomingServerPassword(String modifiedIncomingServerPassword) {
        // An empty value here leaves the stored incoming password in use, whereas an empty
        // outgoing override replaces the outgoing password.
        this.modifiedIncomingServerPassword = modifiedIncomingServerPassword;
    }

    public String getModifiedOutgoingServerPassword() {
        return modifiedOutgoingServerPassword;
    }

    public void setModifiedOutgoingServerPassword(String modifiedOutgoingServerPassword) {
        // Any non-null value, "" included, replaces the outgoing password in the EmailConfig
        // conversions; set null to fall back to the stored password.
        this.modifiedOutgoingServerPassword = modifiedOutgoingServerPassword;
    }

    /**
     * Builds one account per cursor row, starting at the first row and advancing with moveToNext
     * until it returns false. It returns null, not an empty list, when the cursor is null or has
     * no rows, so callers must check for null. The cursor is left past its last row and is not
     * closed here. profile_id, the two password overrides and AllowOtherAppsToShareFiles are not
     * read, so those fields keep their initial null, null and false.
     */
    public final static List<SimpleEmailAccount> loadFromCursor(final Cursor cursor) {
        List<SimpleEmailAccount> emailAccounts = null;
        // moveToFirst returns false for an empty cursor, which skips the loop and leaves the
        // result null.
        if (cursor != null && cursor.moveToFirst()) {
            emailAccounts = new ArrayList<SimpleEmailAccount>();
            // A do-while fits because moveToFirst has already placed the cursor on a row.
            do {
                SimpleEmailAccount emailAccount = new SimpleEmailAccount();
                // Columns are found by name with getColumnIndex, so the query behind the cursor
                // must select every column read below.
                emailAccount.setId(cursor.getInt(cursor
                        .getColumnIndex("id")));

                emailAccount.setEmailPlist(cursor.getString(cursor.getColumnIndex("EmailPlist")));
                emailAccount.setClient(cursor.getString(cursor
                        .getColumnIndex("Client")));
                emailAccount.setEmailAddress(cursor.getString(cursor
                        .getColumnIndex("EmailAddress")));
                emailAccount.setAccountName(cursor
                        .getString(cursor.getColumnIndex("Account")));
                // Booleans are stored as integers and only 1 becomes true, so 0 or any other
                // number gives false; e.g. a stored 2 reads as false.
                boolean defaultValue = (cursor.getInt(cursor.getColumnIndex("SetDefaultAccount")) == 1);
                emailAccount.setDefault(defaultValue);
                boolean notifyValue = (cursor.getInt(cursor.getColumnIndex("Notify")) == 1);
                emailAccount.setNotify(notifyValue);
                emailAccount.setSignature(cursor.getString(cursor
                        .getColumnIndex("Signature")));
                // The vibrate flags also go through the 1 test, so their Java default of true is
                // replaced by whatever the column holds.
                emailAccount.setEmailNotificationVibrateAlways(cursor.getInt(cursor.getColumnIndex("AllowVibrateNotification")) == 1);
                emailAccount.setEmailNotificationVibrateWhenSilent(cursor.getInt(cursor.getColumnIndex("AllowSilentNotification")) == 1);
                emailAccount.setSenderName(cursor.getString(cursor.getColumnIndex("SendersName")));
                // A NULL ServiceProvider becomes "", which keeps requireAccountReconfiguration
                // comparing the field; the column is fetched twice, once for the null test and
                // once for the value.
                emailAccount.setServiceProvider(StringUtils.equalsIgnoreCase(cursor.getString(cursor.getColumnIndex("ServiceProvider")), null) ? "" : cursor.getString(cursor.getColumnIndex("ServiceProvider")));
                emailAccount.setInComingProtocol(cursor.getString(cursor.getColumnIndex("IncomingMailServerProtocol")));
                emailAccount.setInComingServerAddress(cursor.getString(cursor.getColumnIndex("IncomingMailServerHostName")));
                // Ports are copied as stored, with no range check.
                emailAccount.setInComingServerPort(cursor.getInt(cursor.getColumnIndex("IncomingMailServerPortNumber")));
                emailAccount.setInComingServerLogin(cursor.getString(cursor.getColumnIndex("IncomingMailServerUsername")));
                // Passwords are read as stored; the override columns are not read, so both
                // overrides stay null.
                emailAccount.setInComingServerPassword(cursor.getString(cursor.getColumnIndex("IncomingPassword")));
                emailAccount.setInComingServerUseTLS(cursor.getInt(cursor.getColumnIndex("IncomingMailServerUseTLS")) == 1);
                emailAccount.setInComingServerAcceptAllCertificates(cursor.getInt(cursor.getColumnIndex("IncomingMailServerAcceptAllCertificates")) == 1);
                emailAccount.setIncomingserverSecurityType(cursor.getString(cursor.getColumnIndex("IncomingserverSecurityType")));
                emailAccount.setIncomingserverPathPrefix(cursor.getString(cursor.getColumnIndex("IncomingMailServerPathPrefix")));
                emailAccount.setOutGoingProtocol(cursor.getString(cursor.getColumnIndex("OutgoingMailServerProtocol")));
                emailAccount.setOutGoingServerAddress(cursor.getString(cursor.getColumnIndex("OutgoingMailServerHostName")));
                emailAccount.setOutGoingServerPort(cursor.getInt(cursor.getColumnIndex("OutgoingMailServerPortNumber")));
                emailAccount.setOutGoingServerLogin(cursor.getString(cursor.getColumnIndex("OutgoingMailServerUsername")));
                emailAccount.setOutGoingServerPassword(cursor.getString(cursor.getColumnIndex("OutgoingPassword")));
                emailAccount.setOutGoingServerUseTLS(cursor.getInt(cursor.getColumnIndex("OutgoingMailServerUseTLS")) == 1);
                emailAccount.setOutGoingServerAcceptAllCertificates(cursor.getInt(cursor.getColumnIndex("OutgoingMailServerAcceptAllCertificates")) == 1);
                emailAccount.setOutgoingMailuseSMIME(cursor.getInt(cursor.getColumnIndex("outgoing_mail_use_smime")) == 1);
                emailAccount.setOutgoingserverSecurityType(cursor.getString(cursor.getColumnIndex("OutgoingserverSecurityType")));
                emailAccount.setOutgoingserverPathPrefix(cursor.getString(cursor.getColumnIndex("OutgoingMailServerPathPrefix")));
                emailAccount.setEnablePasscode(cursor.getInt(cursor.getColumnIndex("EnablePasscode")) == 1);
                emailAccount.setEnableManualSynconRoaming(cursor.getInt(cursor.getColumnIndex("EnableManualSyncWhileRoaming")) == 1);
                emailAccount.setEnableHTMLEmail(cursor.getInt(cursor.getColumnIndex("EnableHTMLEmail")) == 1);
                emailAccount.setMaxEmailTruncationSize(cursor.getInt(cursor.getColumnIndex("MaxEmailTruncationSize")));
                emailAccount.setEnableSignatureEditing(cursor.getInt(cursor.getColumnIndex("EnableSignatureEditing")) == 1);
                emailAccount.setEmailDisclaimer(cursor.getString(cursor.getColumnIndex("EmailDisclaimer")));
                emailAccount.setRestrictComposingOutsideDomain(cursor.getInt(cursor.getColumnIndex("RestrictEmailComposingToOutsideDomain")) == 1);
                emailAccount.setAttachementSecureViewerOnly(cursor.getInt(cursor.getColumnIndex("AttachementSecureViewerOnly")) == 1);
                emailAccount.setLinksSecureBrowserOnly(cursor.getInt(cursor.getColumnIndex("LinksSecureBrowserOnly")) == 1);
                emailAccount.setAllowCopydata(cursor.getInt(cursor.getColumnIndex("AllowCopyingDatatoPhonebook")) == 1);
                emailAccount.setAllowCopyPaste(cursor.getInt(cursor.getColumnIndex("AllowCopyPaste")) == 1);
                emailAccount.setAllowAttachment(cursor.getInt(cursor.getColumnIndex("AllowAttachments")) == 1);
                emailAccount.setAllowDeviceEncryption(cursor.getInt(cursor.getColumnIndex("RequireDeviceEncryption")) == 1);
                emailAccount.setMaxAttachmentSize(cursor.getInt(cursor.getColumnIndex("MaximumAttachmentSize")));
                emailAccount.setAllowAttachmentDownload(cursor.getInt(cursor.getColumnIndex("EnableAttachmentDownloads")) == 1);
                emailAccount.setEmailNotification(cursor.getInt(cursor.getColumnIndex("ShowEmailInfoOnNotificationBar")) == 1);
                emailAccount.setCalendarNotification(cursor.getInt(cursor.getColumnIndex("ShowCalendarInfoOnNotificationBar")) == 1);
                emailAccount.setTaskNotification(cursor.getInt(cursor.getColumnIndex("ShowTaskInfoOnNotificationBar")) == 1);
                emailAccount.setEnableOutofOfficeManagement(cursor.getInt(cursor.getColumnIndex("EnableOutOfOfficeManagement")) == 1);
                emailAccount.setEnableMultipleAccount(cursor.getInt(cursor.getColumnIndex("EnableMultipleEmailAccountSupport")) == 1);
                // The PreventMovingEmailtoAnyAccount column fills allowMove, matching the field
                // mapping.
                emailAccount.setAllowMove(cursor.getInt(cursor.getColumnIndex("PreventMovingEmailtoAnyAccount")) == 1);
                emailAccount.setPreventMovingEmailtoOtherAccount(cursor.getInt(cursor.getColumnIndex("PreventMovingEmailtoOtherAccount")) == 1);
                emailAccount.setIncomingMailServerIgnoreSSLErrors(cursor.getInt(cursor.getColumnIndex("IncomingMailServerIgnoreSSLErrors")) == 1);
                emailAccount.setOutgoingMailServerIgnoreSSLErrors(cursor.getInt(cursor.getColumnIndex("OutgoingMailServerIgnoreSSLErrors")) == 1);
                emailAccount.setDownloadAttachmentOnSDCard(cursor.getInt(cursor.getColumnIndex("DownloadAttachmentOnSDCard")) == 1);
                emailAccount.setPastDaysofEmailtoSync(cursor.getInt(cursor.getColumnIndex("PastDaysofEmailtoSync")));
                // Kept as a string with no parsing, matching the field type.
                emailAccount.setMaxEmailsShownInInbox(cursor.getString(cursor.getColumnIndex("MaxEmailsShownInInbox")));
                emailAccount.setFetchMessagesSize(cursor.getInt(cursor.getColumnIndex("FetchMessagesSize")));
                emailAccount.setFolderForSentEmail(cursor.getString(cursor.getColumnIndex("SetFolderForSentEmail")));
                emailAccount.setAllowUserToChangeSyncSettings(cursor.getInt(cursor.getColumnIndex("AllowUserToChangeSyncSettings")) == 1);
                // Gateways stay null when the column is NULL, unlike ServiceProvider and
                // AllowedThirdPartySources, which become "".
                emailAccount.setIncomingEmailGateway(cursor.getString(cursor.getColumnIndex("IncomingEmailGateway")));
                emailAccount.setOutgoingEmailGateway(cursor.getString(cursor.getColumnIndex("OutgoingEmailGateway")));
                emailAccount.setAllowScreenCapture(cursor.getInt(cursor.getColumnIndex("AllowScreenCapture")) == 1);
                emailAccount.setMemUIDServerURL(cursor.getString(cursor.getColumnIndex("MemUIDServerURL")));
                emailAccount.setAcceptAllCertificate(cursor.getInt(cursor.getColumnIndex("AcceptAllCertificate")) == 1);
                emailAccount.setAllowedOpenAttachmentForTrustedApps(cursor.getInt(cursor.getColumnIndex("AllowedOpenAttachmentForTrustedApps")) == 1);
                // Same NULL-to-"" mapping as ServiceProvider, fetching the column twice.
                emailAccount.setAllowedThirdPartySources(StringUtils.equalsIgnoreCase(cursor.getString(cursor.getColumnIndex("AllowedThirdPartySources")), null) ? "" : cursor.getString(cursor.getColumnIndex("AllowedThirdPartySources")));
                // Accounts are added in cursor order, so the list follows the ORDER BY of the
                // query, if any.
                emailAccounts.add(emailAccount);
            } while (cursor.moveToNext());
        }
        // Null when the cursor was null or empty, otherwise a list with one entry per row.
        return emailAccounts;
    }

    /**
     * Same column mapping as loadFromCursor plus the AllowOtherAppsToShareFiles column. It
     * likewise returns null for a null or empty cursor, reads neither profile_id nor the password
     * overrides, and leaves the cursor open after its last row.
     */
    public final static List<SimpleEmailAccount> loadFromCursorV1(final Cursor cursor) {
        List<SimpleEmailAccount> emailAccounts = null;
        // moveToFirst returns false for an empty cursor, so no list is created.
        if (cursor != null && cursor.moveToFirst()) {
            emailAccounts = new ArrayList<SimpleEmailAccount>();
            do {
                SimpleEmailAccount emailAccount = new SimpleEmailAccount();
                // Columns are found by name, so the cursor must include every column read below.
                emailAccount.setId(cursor.getInt(cursor
                        .getColumnIndex("id")));

                emailAccount.setEmailPlist(cursor.getString(cursor.getColumnIndex("EmailPlist")));
                emailAccount.setClient(cursor.getString(cursor
                        .getColumnIndex("Client")));
                emailAccount.setEmailAddress(cursor.getString(cursor
                        .getColumnIndex("EmailAddress")));
                emailAccount.setAccountName(cursor
                        .getString(cursor.getColumnIndex("Account")));
                // Only a stored 1 counts as true for this and every other boolean column below.
                boolean defaultValue = (cursor.getInt(cursor.getColumnIndex("SetDefaultAccount")) == 1);
                emailAccount.setDefault(defaultValue);
                boolean notifyValue = (cursor.getInt(cursor.getColumnIndex("Notify")) == 1);
                emailAccount.setNotify(notifyValue);
                emailAccount.setSignature(cursor.getString(cursor
                        .getColumnIndex("Signature")));
                emailAccount.setEmailNotificationVibrateAlways(cursor.getInt(cursor.getColumnIndex("AllowVibrateNotification")) == 1);
                emailAccount.setEmailNotificationVibrateWhenSilent(cursor.getInt(cursor.getColumnIndex("AllowSilentNotification")) == 1);
                emailAccount.setSenderName(cursor.getString(cursor.getColumnIndex("SendersName")));
                // NULL becomes "", keeping the provider non-null for
                // requireAccountReconfiguration.
                emailAccount.setServiceProvider(StringUtils.equalsIgnoreCase(cursor.getString(cursor.getColumnIndex("ServiceProvider")), null) ? "" : cursor.getString(cursor.getColumnIndex("ServiceProvider")));
                emailAccount.setInComingProtocol(cursor.getString(cursor.getColumnIndex("IncomingMailServerProtocol")));
                emailAccount.setInComingServerAddress(cursor.getString(cursor.getColumnIndex("IncomingMailServerHostName")));
                emailAccount.setInComingServerPort(cursor.getInt(cursor.getColumnIndex("IncomingMailServerPortNumber")));
                emailAccount.setInComingServerLogin(cursor.getString(cursor.getColumnIndex("IncomingMailServerUsername")));
                emailAccount.setInComingServerPassword(cursor.getString(cursor.getColumnIndex("IncomingPassword")));
                emailAccount.setInComingServerUseTLS(cursor.getInt(cursor.getColumnIndex("IncomingMailServerUseTLS")) == 1);
                emailAccount.setInComingServerAcceptAllCertificates(cursor.getInt(cursor.getColumnIndex("IncomingMailServerAcceptAllCertificates")) == 1);
                emailAccount.setIncomingserverSecurityType(cursor.getString(cursor.getColumnIndex("IncomingserverSecurityType")));
                emailAccount.setIncomingserverPathPrefix(cursor.getString(cursor.getColumnIndex("IncomingMailServerPathPrefix")));
                emailAccount.setOutGoingProtocol(cursor.getString(cursor.getColumnIndex("OutgoingMailServerProtocol")));
                emailAccount.setOutGoingServerAddress(cursor.getString(cursor.getColumnIndex("OutgoingMailServerHostName")));
                emailAccount.setOutGoingServerPort(cursor.getInt(cursor.getColumnIndex("OutgoingMailServerPortNumber")));
                emailAccount.setOutGoingServerLogin(cursor.getString(cursor.getColumnIndex("OutgoingMailServerUsername")));
                emailAccount.setOutGoingServerPassword(cursor.getString(cursor.getColumnIndex("OutgoingPassword")));
                emailAccount.setOutGoingServerUseTLS(cursor.getInt(cursor.getColumnIndex("OutgoingMailServerUseTLS")) == 1);
                emailAccount.setOutGoingServerAcceptAllCertificates(cursor.getInt(cursor.getColumnIndex("OutgoingMailServerAcceptAllCertificates")) == 1);
                emailAccount.setOutgoingMailuseSMIME(cursor.getInt(cursor.getColumnIndex("outgoing_mail_use_smime")) == 1);
                emailAccount.setOutgoingserverSecurityType(cursor.getString(cursor.getColumnIndex("OutgoingserverSecurityType")));
                emailAccount.setOutgoingserverPathPrefix(cursor.getString(cursor.getColumnIndex("OutgoingMailServerPathPrefix")));
                emailAccount.setEnablePasscode(cursor.getInt(cursor.getColumnIndex("EnablePasscode")) == 1);
                emailAccount.setEnableManualSynconRoaming(cursor.getInt(cursor.getColumnIndex("EnableManualSyncWhileRoaming")) == 1);
                emailAccount.setEnableHTMLEmail(cursor.getInt(cursor.getColumnIndex("EnableHTMLEmail")) == 1);
                emailAccount.setMaxEmailTruncationSize(cursor.getInt(cursor.getColumnIndex("MaxEmailTruncationSize")));
                emailAccount.setEnableSignatureEditing(cursor.getInt(cursor.getColumnIndex("EnableSignatureEditing")) == 1);
                emailAccount.setEmailDisclaimer(cursor.getString(cursor.getColumnIndex("EmailDisclaimer")));
                emailAccount.setRestrictComposingOutsideDomain(cursor.getInt(cursor.getColumnIndex("RestrictEmailComposingToOutsideDomain")) == 1);
                emailAccount.setAttachementSecureViewerOnly(cursor.getInt(cursor.getColumnIndex("AttachementSecureViewerOnly")) == 1);
                emailAccount.setLinksSecureBrowserOnly(cursor.getInt(cursor.getColumnIndex("LinksSecureBrowserOnly")) == 1);
                emailAccount.setAllowCopydata(cursor.getInt(cursor.getColumnIndex("AllowCopyingDatatoPhonebook")) == 1);
                emailAccount.setAllowCopyPaste(cursor.getInt(cursor.getColumnIndex("AllowCopyPaste")) == 1);
                emailAccount.setAllowAttachment(cursor.getInt(cursor.getColumnIndex("AllowAttachments")) == 1);
                emailAccount.setAllowDeviceEncryption(cursor.getInt(cursor.getColumnIndex("RequireDeviceEncryption")) == 1);
                emailAccount.setMaxAttachmentSize(cursor.getInt(cursor.getColumnIndex("MaximumAttachmentSize")));
                emailAccount.setAllowAttachmentDownload(cursor.getInt(cursor.getColumnIndex("EnableAttachmentDownloads")) == 1);
                emailAccount.setEmailNotification(cursor.getInt(cursor.getColumnIndex("ShowEmailInfoOnNotificationBar")) == 1);
                emailAccount.setCalendarNotification(cursor.getInt(cursor.getColumnIndex("ShowCalendarInfoOnNotificationBar")) == 1);
                emailAccount.setTaskNotification(cursor.getInt(cursor.getColumnIndex("ShowTaskInfoOnNotificationBar")) == 1);
                emailAccount.setEnableOutofOfficeManagement(cursor.getInt(cursor.getColumnIndex("EnableOutOfOfficeManagement")) == 1);
                emailAccount.setEnableMultipleAccount(cursor.getInt(cursor.getColumnIndex("EnableMultipleEmailAccountSupport")) == 1);
                // The PreventMovingEmailtoAnyAccount column fills allowMove, as in loadFromCursor.
                emailAccount.setAllowMove(cursor.getInt(cursor.getColumnIndex("PreventMovingEmailtoAnyAccount")) == 1);
                emailAccount.setPreventMovingEmailtoOtherAccount(cursor.getInt(cursor.getColumnIndex("PreventMovingEmailtoOtherAccount")) == 1);
                emailAccount.setIncomingMailServerIgnoreSSLErrors(cursor.getInt(cursor.getColumnIndex("IncomingMailServerIgnoreSSLErrors")) == 1);
                emailAccount.setOutgoingMailServerIgnoreSSLErrors(cursor.getInt(cursor.getColumnIndex("OutgoingMailServerIgnoreSSLErrors")) == 1);
                emailAccount.setDownloadAttachmentOnSDCard(cursor.getInt(cursor.getColumnIndex("DownloadAttachmentOnSDCard")) == 1);
                emailAccount.setPastDaysofEmailtoSync(cursor.getInt(cursor.getColumnIndex("PastDaysofEmailtoSync")));
                emailAccount.setMaxEmailsShownInInbox(cursor.getString(cursor.getColumnIndex("MaxEmailsShownInInbox")));
                emailAccount.setFetchMessagesSize(cursor.getInt(cursor.getColumnIndex("FetchMessagesSize")));
                emailAccount.setFolderForSentEmail(cursor.getString(cursor.getColumnIndex("SetFolderForSentEmail")));
                emailAccount.setAllowUserToChangeSyncSettings(cursor.getInt(cursor.getColumnIndex("AllowUserToChangeSyncSettings")) == 1);
                emailAccount.setIncomingEmailGateway(cursor.getString(cursor.getColumnIndex("IncomingEmailGateway")));
                emailAccount.setOutgoingEmailGateway(cursor.getString(cursor.getColumnIndex("OutgoingEmailGateway")));
                emailAccount.setAllowScreenCapture(cursor.getInt(cursor.getColumnIndex("AllowScreenCapture")) == 1);
                emailAccount.setMemUIDServerURL(cursor.getString(cursor.getColumnIndex("MemUIDServerURL")));
                emailAccount.setAcceptAllCertificate(cursor.getInt(cursor.getColumnIndex("AcceptAllCertificate")) == 1);
                emailAccount.setAllowedOpenAttachmentForTrustedApps(cursor.getInt(cursor.getColumnIndex("AllowedOpenAttachmentForTrustedApps")) == 1);
                // Same NULL-to-"" mapping as in loadFromCursor.
                emailAccount.setAllowedThirdPartySources(StringUtils.equalsIgnoreCase(cursor.getString(cursor.getColumnIndex("AllowedThirdPartySources")), null) ? "" : cursor.getString(cursor.getColumnIndex("AllowedThirdPartySources")));
                // The only column this loader reads beyond loadFromCursor; accounts from
                // loadFromCursor keep false here whatever the column holds, so the same row loaded
                // both ways can differ on this flag in oneMEquals when the plists differ.
                emailAccount.setAllowOtherAppsToShareFiles(cursor.getInt(cursor.getColumnIndex("AllowOtherAppsToShareFiles")) == 1);
                emailAccounts.add(emailAccount);
            } while (cursor.moveToNext());
        }
        // Null when no rows were read, otherwise one account per row in cursor order.
        return emailAccounts;
    }
}

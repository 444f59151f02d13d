package com.fennovo.android.v2.aidl;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;

/**
 * Email account settings passed between processes as a Parcelable, or flattened to bytes by
 * serialize. All three field sequences (constructor, writeToParcel, serialize) must stay
 * identical.
 */
public class EmailConfig implements Parcelable {

	/**
	 * Leaves the field initializers in place. emailNotificationVibrateAlways, emailNotificationVibrateWhenSilent, inComingServerUseSSL,
	 * inComingServerAcceptAllCertificates, outGoingServerUseSSL and outGoingServerAcceptAllCertificates start true, and pastDaysofEmailtoSync starts at -1.
	 * Uninitialised booleans are false, ints are 0 and the remaining strings are null.
	 */
	public EmailConfig() {
	}

	/**
	 * Rebuilds an instance by reading fields in exactly the order writeToParcel writes them. There
	 * is no length or version marker, so adding, removing or moving a field on one side only
	 * shifts every later read onto the wrong value or type.
	 */
	public EmailConfig(Parcel in) {
		emailAddress = in.readString();
		accountName = in.readString();
		// Booleans travel as ints; only 1 reads as true, and any other value reads as false.
		isDefault = (in.readInt() == 1 ? true : false);
		isNotify = (in.readInt() == 1 ? true : false);
		signature = in.readString();
		senderName = in.readString();
		emailNotificationVibrateAlways = (in.readInt() == 1 ? true : false);
		emailNotificationVibrateWhenSilent = (in.readInt() == 1 ? true : false);
		inComingProtocol = in.readString();
		inComingServerAddress = in.readString();
		// inComingServerPort is an int between strings; reading it out of place would misread the
		// neighbouring strings.
		inComingServerPort = in.readInt();
		inComingServerLogin = in.readString();
		inComingServerPassword = in.readString();
		inComingServerUseSSL = (in.readInt() == 1 ? true : false);
		inComingServerUseTLS = (in.readInt() == 1 ? true : false);
		inComingServerAcceptAllCertificates = (in.readInt() == 1 ? true : false);
		incomingserverSecurityType = in.readString();
		incomingserverPathPrefix = in.readString();
		outGoingProtocol = in.readString();
		outGoingServerAddress = in.readString();
		outGoingServerPort = in.readInt();
		outGoingServerLogin = in.readString();
		outGoingServerPassword = in.readString();
		outGoingServerUseSSL = (in.readInt() == 1 ? true : false);
		outGoingServerUseTLS = (in.readInt() == 1 ? true : false);
		outGoingServerAcceptAllCertificates = (in.readInt() == 1 ? true : false);
		outgoingMailuseSMIME = (in.readInt() == 1 ? true : false);
		outgoingserverSecurityType = in.readString();
		outgoingserverPathPrefix = in.readString();
		enablePasscode = (in.readInt() == 1 ? true : false);
		enableManualSynconRoaming = (in.readInt() == 1 ? true : false);
		enableHTMLEmail = (in.readInt() == 1 ? true : false);
		maxEmailTruncationSize = in.readInt();
		enableSignatureEditing = (in.readInt() == 1 ? true : false);

		// In the stream, emailDisclaimer sits between enableSignatureEditing and restrictComposingOutsideDomain, not where the field
		// is declared, so keep it at this position.
		emailDisclaimer = in.readString();

		restrictComposingOutsideDomain = (in.readInt() == 1 ? true : false);
		attachementSecureViewerOnly = (in.readInt() == 1 ? true : false);		
		linksSecureBrowserOnly = (in.readInt() == 1 ? true : false);
		allowCopydata = (in.readInt() == 1 ? true : false);
		allowCopyPaste = (in.readInt() == 1 ? true : false);
		allowAttachment = (in.readInt() == 1 ? true : false);
		allowDeviceEncryption = (in.readInt() == 1 ? true : false);
		maxAttachmentSize = in.readInt();
		allowAttachmentDownload = (in.readInt() == 1 ? true : false);
		emailNotification = (in.readInt() == 1 ? true : false);
		calendarNotification = (in.readInt() == 1 ? true : false);
		taskNotification = (in.readInt() == 1 ? true : false);
		enableOutofOfficeManagement = (in.readInt() == 1 ? true : false);
		enableMultipleAccount = (in.readInt() == 1 ? true : false);
		allowMove = (in.readInt() == 1 ? true : false);
		preventMovingEmailtoOtherAccount = (in.readInt() == 1 ? true : false);
		incomingMailServerIgnoreSSLErrors = (in.readInt() == 1 ? true : false);
		outgoingMailServerIgnoreSSLErrors = (in.readInt() == 1 ? true : false);
		downloadAttachmentOnSDCard = (in.readInt() == 1 ? true : false);
		memUID = in.readString();
		netCoreAccount = (in.readInt() == 1 ? true : false);
		
		// These tail fields come last in all three sequences; new fields appended after allowedOpenAttachmentForTrustedApps
		// leave earlier positions unchanged.
		pastDaysofEmailtoSync = in.readInt();
		maxEmailsShownInInbox = in.readString();
		fetchMessagesSize = in.readInt();
		folderForSentEmail = in.readString();
		allowUserToChangeSyncSettings = (in.readInt() == 1 ? true : false);
		allowScreenCapture = (in.readInt() == 1 ? true : false);
		allowedThirdPartySources = in.readString();
		allowOtherAppsToShareFiles = (in.readInt() == 1 ? true : false);
		allowedOpenAttachmentForTrustedApps = (in.readInt() == 1 ? true : false);
		
	}

	/** The incoming server path prefix. */
	public String incomingserverPathPrefix;

	/** The netCoreAccount flag. */
	public boolean netCoreAccount;

	/** The memUID. */
	public String memUID;

	/** The Constant CREATOR. */
	public static final Parcelable.Creator<EmailConfig> CREATOR = new Parcelable.Creator() {
		// Called by the Parcelable framework to rebuild one instance from the parcel.
		public EmailConfig createFromParcel(Parcel in) {
			return new EmailConfig(in);
		}

		// Returns an array of the given size with every slot null.
		public EmailConfig[] newArray(int size) {
			return new EmailConfig[size];
		}
	};
	/** The email address. */
	public String emailAddress = null;

	/** The account name. */
	public String accountName = null;

	/** Whether this is the default account. */
	public boolean isDefault = false;

	/** Whether notifications are on. */
	public boolean isNotify = false;

	/** The signature. */
	public String signature = null;

	/** The senderName. */
	public String senderName = null;

	/** Whether email notifications always vibrate. */
	public boolean emailNotificationVibrateAlways = true;

	/** Whether email notifications vibrate when silent. */
	public boolean emailNotificationVibrateWhenSilent = true;

	

	/** The incoming protocol. */
	public String inComingProtocol = null;

	/** The incoming server address. */
	public String inComingServerAddress = null;

	/** The incoming server port. */
	public int inComingServerPort;

	/** The incoming server login. */
	public String inComingServerLogin = null;

	/** The inComingServerPassword. */
	public String inComingServerPassword = null;

	/** Whether the incoming server uses SSL. */
	private boolean inComingServerUseSSL = true;

	/** Whether the incoming server uses TLS. */
	public boolean inComingServerUseTLS = false;

	/** Whether the incoming server accepts all certificates. */
	public boolean inComingServerAcceptAllCertificates = true;

	/** The outgoing server port. */
	public int outGoingServerPort;

	/** The incoming server security type. */
	public String incomingserverSecurityType = null;

	/** The outgoing protocol. */
	public String outGoingProtocol;

	/** The outgoing server address. */
	public String outGoingServerAddress;

	/** The outgoing server login. */
	public String outGoingServerLogin;

	/** The outgoing server password. */
	public String outGoingServerPassword;

	/** Whether the outgoing server uses SSL. */
	private boolean outGoingServerUseSSL = true;

	/** Whether the outgoing server uses TLS. */
	public boolean outGoingServerUseTLS = false;

	/** Whether the outgoing server accepts all certificates. */
	public boolean outGoingServerAcceptAllCertificates = true;

	/** The outgoing server security type. */
	public String outgoingserverSecurityType = null;

	/** The number of past days of email to sync. */
	public int pastDaysofEmailtoSync = -1;

	/** The maximum number of emails shown in the inbox. */
	public String maxEmailsShownInInbox = null;

	/** The fetch messages size. */
	public int fetchMessagesSize = 0;

	/** The folder for sent email. */
	public String folderForSentEmail = null;

	/** Whether the user may change the sync settings. */
	public boolean allowUserToChangeSyncSettings = false;

	/** Whether screen capture is allowed. */
	public boolean allowScreenCapture = false;

	/** The allowed third-party sources. */
	public String allowedThirdPartySources = null;

	/** Whether other apps may share files. */
	public boolean allowOtherAppsToShareFiles = false;

	/** Whether trusted apps may open attachments. */
	public boolean allowedOpenAttachmentForTrustedApps = false;

	/** Whether attachment download is allowed. */
	public boolean allowAttachmentDownload;

	/** Whether calendar notifications are on. */
	public boolean calendarNotification;

	/** Whether email notifications are on. */
	public boolean emailNotification;

	/** Whether task notifications are on. */
	public boolean taskNotification;

	/** Whether out-of-office management is enabled. */
	public boolean enableOutofOfficeManagement;

	/** Whether multiple accounts are enabled. */
	public boolean enableMultipleAccount;

	/** Whether moving email is allowed. */
	public boolean allowMove;

	/** Whether moving email to another account is prevented. */
	public boolean preventMovingEmailtoOtherAccount;

	/** Whether SSL errors of the incoming mail server are ignored. */
	public boolean incomingMailServerIgnoreSSLErrors;

	/** Whether SSL errors of the outgoing mail server are ignored. */
	public boolean outgoingMailServerIgnoreSSLErrors;

	/** Whether attachments are downloaded to the SD card. */
	public boolean downloadAttachmentOnSDCard;

	
	/** Whether composing outside the domain is restricted. */
	public boolean restrictComposingOutsideDomain;

	/** Whether attachments open only in the secure viewer. */
	public boolean attachementSecureViewerOnly;

	/** Whether links open only in the secure browser. */
	public boolean linksSecureBrowserOnly;

	/** Whether copying data is allowed. */
	public boolean allowCopydata;

	/** Whether copy and paste is allowed. */
	public boolean allowCopyPaste;

	/** Whether attachments are allowed. */
	public boolean allowAttachment;

	/** Whether device encryption is allowed. */
	public boolean allowDeviceEncryption;

	/** The email disclaimer. */
	public String emailDisclaimer;

	/** The maximum attachment size. */
	public int maxAttachmentSize;


	/** Whether the passcode is enabled. */
	public boolean enablePasscode;

	/** Whether manual sync on roaming is enabled. */
	public boolean enableManualSynconRoaming;

	/** Whether HTML email is enabled. */
	public boolean enableHTMLEmail;

	/** The maximum email truncation size. */
	public int maxEmailTruncationSize;

	/** Whether outgoing mail uses S/MIME. */
	public boolean outgoingMailuseSMIME;

	/** Whether signature editing is enabled. */
	public boolean enableSignatureEditing;

	/**
	 * Written right after outgoingserverSecurityType in both Parcel and serialized form.
	 */
	public String outgoingserverPathPrefix;

	/**
	 * Writes the same field sequence as writeToParcel to a Java object stream. Strings go through
	 * writeObject, so a null string is kept as null. A reader must use ObjectInputStream with
	 * readObject and readInt in this order. The bytes are not in Parcel layout, so the Parcel
	 * constructor cannot read them. Returns null if anything throws, so callers must check for it.
	 */
	public final byte[] serialize() {
		/*convert this EmailConfig object to a byte[]; returns null on failure*/
		ByteArrayOutputStream bos = null;
		byte[] serializedData = null;

		ObjectOutputStream out = null;
		try {
			bos = new ByteArrayOutputStream();
			// The constructor writes the stream header at once, so bos is never empty after this
			// line.
			out = new ObjectOutputStream(bos);

			out.writeObject( this.emailAddress);
			out.writeObject( this.accountName);
			out.writeInt(this.isDefault? 1: 0);
			out.writeInt(this.isNotify? 1: 0);

			out.writeObject(this.signature);
			out.writeObject(this.senderName);
			out.writeInt(this.emailNotificationVibrateAlways? 1: 0);
			out.writeInt(this.emailNotificationVibrateWhenSilent? 1: 0);

			out.writeObject(this.inComingProtocol);
			out.writeObject(this.inComingServerAddress);
			out.writeInt(this.inComingServerPort);
			out.writeObject(this.inComingServerLogin);
			out.writeObject(this.inComingServerPassword);

			out.writeInt(this.inComingServerUseSSL? 1: 0);
			out.writeInt(this.inComingServerUseTLS? 1: 0);
			out.writeInt(this.inComingServerAcceptAllCertificates? 1: 0);

			out.writeObject(this.incomingserverSecurityType);
			out.writeObject(this.incomingserverPathPrefix);
			out.writeObject(this.outGoingProtocol);
			out.writeObject(this.outGoingServerAddress);
			out.writeInt(this.outGoingServerPort);
			out.writeObject(this.outGoingServerLogin);
			out.writeObject(this.outGoingServerPassword);

			out.writeInt(this.outGoingServerUseSSL? 1: 0);
			out.writeInt(this.outGoingServerUseTLS? 1: 0);
			out.writeInt(this.outGoingServerAcceptAllCertificates? 1: 0);
			
			
			out.writeInt(this.outgoingMailuseSMIME? 1: 0);
			out.writeObject(this.outgoingserverSecurityType);
			out.writeObject(this.outgoingserverPathPrefix);

			out.writeInt(this.enablePasscode? 1: 0);
			out.writeInt(this.enableManualSynconRoaming? 1: 0);
			out.writeInt(this.enableHTMLEmail? 1: 0);

			out.writeInt(this.maxEmailTruncationSize);

			out.writeInt(this.enableSignatureEditing? 1: 0);

			out.writeObject(this.emailDisclaimer);
			out.writeInt(this.restrictComposingOutsideDomain? 1: 0);
			out.writeInt(this.attachementSecureViewerOnly? 1: 0);
			out.writeInt(this.linksSecureBrowserOnly? 1: 0);
			out.writeInt(this.allowCopydata? 1: 0);
			out.writeInt(this.allowCopyPaste? 1: 0);
			out.writeInt(this.allowAttachment? 1: 0);
			out.writeInt(this.allowDeviceEncryption? 1: 0);
			out.writeInt(this.maxAttachmentSize);
			out.writeInt(this.allowAttachmentDownload? 1: 0);
			System.out.println("###writing:  allowAttachmentDownload:"+allowAttachmentDownload);
			out.writeInt(this.emailNotification? 1: 0);
			out.writeInt(this.calendarNotification? 1: 0);
			out.writeInt(this.taskNotification? 1: 0);
			out.writeInt(this.enableOutofOfficeManagement? 1: 0);
			out.writeInt(this.enableMultipleAccount? 1: 0);
			out.writeInt(this.allowMove? 1: 0);
			out.writeInt(this.preventMovingEmailtoOtherAccount? 1: 0);
			out.writeInt(this.incomingMailServerIgnoreSSLErrors? 1: 0);
			out.writeInt(this.outgoingMailServerIgnoreSSLErrors? 1: 0);
			out.writeInt(this.downloadAttachmentOnSDCard? 1: 0);
			out.writeObject(this.memUID);
			out.writeInt(this.netCoreAccount? 1: 0);
			out.writeInt(pastDaysofEmailtoSync);
			out.writeObject(this.maxEmailsShownInInbox);
			out.writeInt(fetchMessagesSize);
			out.writeObject(this.folderForSentEmail);
			out.writeInt(this.allowUserToChangeSyncSettings? 1: 0);
			out.writeInt(this.allowScreenCapture? 1: 0);
			out.writeObject(this.allowedThirdPartySources);
			out.writeInt(allowOtherAppsToShareFiles? 1: 0);
			out.writeInt(allowedOpenAttachmentForTrustedApps? 1: 0);
			// ObjectOutputStream buffers primitive writes; without this flush, the trailing ints
			// could be missing from bos when it is copied.
			out.flush();
			serializedData = bos.toByteArray();
		} catch (Exception e) {
			// Any failure is logged and serializedData stays null.
			Log.e("EmailConfig", "### Exception while writing oneMParcel", e);
		} finally {
			// Closing out also closes bos, which has no effect on bytes already copied. A close
			// failure is ignored because serializedData is already set.
			try {
				if (out != null) {
					out.close();
				}
			} catch (IOException ex) {
				// ignore close exception
			}

		}
		return serializedData;
	}

	/*(non-Javadoc)
	 * @see android.os.Parcelable#describeContents()*/
	@Override
	public int describeContents() {
		// 0 because no file descriptors are written to the parcel.
		return 0;
	}

	/*(non-Javadoc)
	 * @see android.os.Parcelable#writeToParcel(android.os.Parcel, int)*/
	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		// This write order is the Parcel wire layout that the Parcel constructor mirrors. Change
		// both together, and keep serialize in the same order.
		parcel.writeString( emailAddress);
		parcel.writeString( accountName);
		parcel.writeInt(isDefault? 1: 0);
		parcel.writeInt(isNotify? 1: 0);

		parcel.writeString(signature);
		parcel.writeString(senderName);
		parcel.writeInt(emailNotificationVibrateAlways? 1: 0);
		parcel.writeInt(emailNotificationVibrateWhenSilent? 1: 0);

		parcel.writeString(inComingProtocol);
		parcel.writeString(inComingServerAddress);
		parcel.writeInt(inComingServerPort);
		parcel.writeString(inComingServerLogin);
		parcel.writeString(inComingServerPassword);

		parcel.writeInt(inComingServerUseSSL? 1: 0);
		parcel.writeInt(inComingServerUseTLS? 1: 0);
		parcel.writeInt(inComingServerAcceptAllCertificates? 1: 0);

		parcel.writeString(incomingserverSecurityType);
		parcel.writeString(incomingserverPathPrefix);
		parcel.writeString(outGoingProtocol);
		parcel.writeString(outGoingServerAddress);
		parcel.writeInt(outGoingServerPort);
		parcel.writeString(outGoingServerLogin);
		parcel.writeString(outGoingServerPassword);

		parcel.writeInt(outGoingServerUseSSL? 1: 0);
		parcel.writeInt(outGoingServerUseTLS? 1: 0);
		parcel.writeInt(outGoingServerAcceptAllCertificates? 1: 0);

		// outgoingMailuseSMIME follows outGoingServerAcceptAllCertificates here and in both other methods, not in
		// declaration order.
		parcel.writeInt(outgoingMailuseSMIME? 1: 0);
		parcel.writeString(outgoingserverSecurityType);
		parcel.writeString(outgoingserverPathPrefix);

		parcel.writeInt(enablePasscode? 1: 0);
		parcel.writeInt(enableManualSynconRoaming? 1: 0);
		parcel.writeInt(enableHTMLEmail? 1: 0);

		parcel.writeInt(maxEmailTruncationSize);

		parcel.writeInt(enableSignatureEditing? 1: 0);

		parcel.writeString(emailDisclaimer);
		parcel.writeInt(restrictComposingOutsideDomain? 1: 0);
		parcel.writeInt(attachementSecureViewerOnly? 1: 0);
		parcel.writeInt(linksSecureBrowserOnly? 1: 0);
		parcel.writeInt(allowCopydata? 1: 0);
		parcel.writeInt(allowCopyPaste? 1: 0);
		parcel.writeInt(allowAttachment? 1: 0);
		parcel.writeInt(allowDeviceEncryption? 1: 0);
		parcel.writeInt(maxAttachmentSize);
		parcel.writeInt(allowAttachmentDownload? 1: 0);
		parcel.writeInt(emailNotification? 1: 0);
		parcel.writeInt(calendarNotification? 1: 0);
		parcel.writeInt(taskNotification? 1: 0);
		parcel.writeInt(enableOutofOfficeManagement? 1: 0);
		parcel.writeInt(enableMultipleAccount? 1: 0);
		parcel.writeInt(allowMove? 1: 0);
		parcel.writeInt(preventMovingEmailtoOtherAccount? 1: 0);
		parcel.writeInt(incomingMailServerIgnoreSSLErrors? 1: 0);
		parcel.writeInt(outgoingMailServerIgnoreSSLErrors? 1: 0);
		parcel.writeInt(downloadAttachmentOnSDCard? 1: 0);
		parcel.writeString(memUID);
		parcel.writeInt(netCoreAccount? 1: 0);
		parcel.writeInt(pastDaysofEmailtoSync);
		parcel.writeString(maxEmailsShownInInbox);
		parcel.writeInt(fetchMessagesSize);
		parcel.writeString(folderForSentEmail);
		parcel.writeInt(allowUserToChangeSyncSettings? 1: 0);
		parcel.writeInt(allowScreenCapture? 1: 0);
		parcel.writeString(allowedThirdPartySources);
		parcel.writeInt(allowOtherAppsToShareFiles? 1: 0);
		parcel.writeInt(allowedOpenAttachmentForTrustedApps? 1: 0);
	}

	/**
	 * Only emailAddress is included; no other field appears in the output.
	 */
	public String toString() {
		return "EmailConfig [\n" +
				" \t emailAddress="+emailAddress+"]";
	}

}

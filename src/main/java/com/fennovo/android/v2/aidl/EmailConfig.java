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
	 * Leaves the field initializers in place. isSyncEnabled, isNotifyEnabled, isAutoSync,
	 * isFlagged, isAutoAddContacts and isSignatureEnabled start true, and colorIndex starts at -1.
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
		userName = in.readString();
		// Booleans travel as ints; only 1 reads as true, and any other value reads as false.
		requiresLogin = (in.readInt() == 1 ? true : false);
		isDefaultAccount = (in.readInt() == 1 ? true : false);
		incomingHost = in.readString();
		password = in.readString();
		isSyncEnabled = (in.readInt() == 1 ? true : false);
		isNotifyEnabled = (in.readInt() == 1 ? true : false);
		smtpHost = in.readString();
		smtpUser = in.readString();
		// smtpPort is an int between strings; reading it out of place would misread the
		// neighbouring strings.
		smtpPort = in.readInt();
		smtpPassword = in.readString();
		signature = in.readString();
		isAutoSync = (in.readInt() == 1 ? true : false);
		isDeleteOnServer = (in.readInt() == 1 ? true : false);
		isFlagged = (in.readInt() == 1 ? true : false);
		displayName = in.readString();
		folderName = in.readString();
		draftFolder = in.readString();
		sentFolder = in.readString();
		syncDays = in.readInt();
		trashFolder = in.readString();
		archiveFolder = in.readString();
		isAutoAddContacts = (in.readInt() == 1 ? true : false);
		isPushEnabled = (in.readInt() == 1 ? true : false);
		isSignatureEnabled = (in.readInt() == 1 ? true : false);
		isAutoAddRecipients = (in.readInt() == 1 ? true : false);
		signatureText = in.readString();
		signatureHtml = in.readString();
		isSignMessages = (in.readInt() == 1 ? true : false);
		isEncryptMessages = (in.readInt() == 1 ? true : false);
		isVerifySignatures = (in.readInt() == 1 ? true : false);
		timeoutSeconds = in.readInt();
		isUseProxy = (in.readInt() == 1 ? true : false);

		// In the stream, mailboxId sits between isUseProxy and isReadReceipt, not where the field
		// is declared, so keep it at this position.
		mailboxId = in.readString();

		isReadReceipt = (in.readInt() == 1 ? true : false);
		isDeliveryReceipt = (in.readInt() == 1 ? true : false);		
		isSplitInbox = (in.readInt() == 1 ? true : false);
		isThreaded = (in.readInt() == 1 ? true : false);
		isOfflineAccess = (in.readInt() == 1 ? true : false);
		isCompressed = (in.readInt() == 1 ? true : false);
		isEncrypted = (in.readInt() == 1 ? true : false);
		retentionDays = in.readInt();
		isAllowAttachmentDownload = (in.readInt() == 1 ? true : false);
		isAutoDownloadImages = (in.readInt() == 1 ? true : false);
		isShowRemoteContent = (in.readInt() == 1 ? true : false);
		isConfirmDelete = (in.readInt() == 1 ? true : false);
		isConfirmSend = (in.readInt() == 1 ? true : false);
		isMarkRead = (in.readInt() == 1 ? true : false);
		isArchiveOnReply = (in.readInt() == 1 ? true : false);
		isIncludeQuote = (in.readInt() == 1 ? true : false);
		isAlwaysCc = (in.readInt() == 1 ? true : false);
		isAlwaysBcc = (in.readInt() == 1 ? true : false);
		isPreviewEnabled = (in.readInt() == 1 ? true : false);
		remoteId = in.readString();
		isSecureConnection = (in.readInt() == 1 ? true : false);
		
		// These tail fields come last in all three sequences; new fields appended after isDirty
		// leave earlier positions unchanged.
		colorIndex = in.readInt();
		iconName = in.readString();
		pollInterval = in.readInt();
		certificatePath = in.readString();
		isTrustAllCerts = (in.readInt() == 1 ? true : false);
		isAuthRequired = (in.readInt() == 1 ? true : false);
		authToken = in.readString();
		isOauth = (in.readInt() == 1 ? true : false);
		isDirty = (in.readInt() == 1 ? true : false);
		
	}

	/** The m-inbox folder. */
	public String folderName;

	/** The is secure connection. */
	public boolean isSecureConnection;

	/** The remote id. */
	public String remoteId;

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

	/** The user name. */
	public String userName = null;

	/** The requires login. */
	public boolean requiresLogin = false;

	/** The is default account. */
	public boolean isDefaultAccount = false;

	// <<server>>
	/** The m-inbox host. */
	public String incomingHost = null;

	/** The password. */
	public String password = null;

	/** The is sync enabled. */
	public boolean isSyncEnabled = true;

	/** The is notify enabled. */
	public boolean isNotifyEnabled = true;

	

	/** The m-out host. */
	public String smtpHost = null;

	/** The m-out user. */
	public String smtpUser = null;

	/** The m-out port. */
	public int smtpPort;

	/** The m-out password. */
	public String smtpPassword = null;

	/** The signature. */
	public String signature = null;

	// ==================== Account Sync Options Section
	/** The is auto sync. */
	private boolean isAutoSync = true;

	/** The is delete on server. */
	public boolean isDeleteOnServer = false;

	/** The is flagged. */
	public boolean isFlagged = true;

	/** The sync days. */
	public int syncDays;

	// ==================== Folder Options Section
	/** The display name. */
	public String displayName = null;

	/** The draft folder. */
	public String draftFolder;

	/** The sent folder. */
	public String sentFolder;

	/** The trash folder. */
	public String trashFolder;

	/** The archive folder. */
	public String archiveFolder;

	// ==================== Other Optional Email Parameters
	/** The is auto add contacts. */
	private boolean isAutoAddContacts = true;

	/** The is push enabled. */
	public boolean isPushEnabled = false;

	/** The is signature enabled. */
	public boolean isSignatureEnabled = true;

	/** The signature text. */
	public String signatureText = null;

	/** The color index. */
	public int colorIndex = -1;

	/** The icon name. */
	public String iconName = null;

	/** The m-server poll interval. */
	public int pollInterval = 0;

	/** The certificate path. */
	public String certificatePath = null;

	/** The is trust all certs. */
	public boolean isTrustAllCerts = false;

	/** The is auth required. */
	public boolean isAuthRequired = false;

	/** The auth token. */
	public String authToken = null;

	/** The is oauth. */
	public boolean isOauth = false;

	/** The is dirty. */
	public boolean isDirty = false;

	/** The is allow attachment download. */
	public boolean isAllowAttachmentDownload;

	/** The is show remote content. */
	public boolean isShowRemoteContent;

	/** The is auto download images. */
	public boolean isAutoDownloadImages;

	/** The is confirm delete. */
	public boolean isConfirmDelete;

	/** The is confirm send. */
	public boolean isConfirmSend;

	/** The is mark read. */
	public boolean isMarkRead;

	/** The is archive on reply. */
	public boolean isArchiveOnReply;

	/** The is include quote. */
	public boolean isIncludeQuote;

	/** The is always cc. */
	public boolean isAlwaysCc;

	/** The is always bcc. */
	public boolean isAlwaysBcc;

	/** The is preview enabled. */
	public boolean isPreviewEnabled;

	
	/** The is read receipt. */
	public boolean isReadReceipt;

	/** The is delivery receipt. */
	public boolean isDeliveryReceipt;

	/** The is split inbox. */
	public boolean isSplitInbox;

	/** The is threaded. */
	public boolean isThreaded;

	/** The is offline access. */
	public boolean isOfflineAccess;

	/** The is compressed. */
	public boolean isCompressed;

	/** The is encrypted. */
	public boolean isEncrypted;

	/** The mailbox id. */
	public String mailboxId;

	/** The retention days. */
	public int retentionDays;


	/** The is sign messages. */
	public boolean isSignMessages;

	/** The is encrypt messages. */
	public boolean isEncryptMessages;

	/** The is verify signatures. */
	public boolean isVerifySignatures;

	/** The timeout seconds. */
	public int timeoutSeconds;

	/** The is auto add recipients. */
	public boolean isAutoAddRecipients;

	/** The is use proxy. */
	public boolean isUseProxy;

	/**
	 * Written right after signatureText in both Parcel and serialized form.
	 */
	public String signatureHtml;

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
			out.writeObject( this.userName);
			out.writeInt(this.requiresLogin? 1: 0);
			out.writeInt(this.isDefaultAccount? 1: 0);

			// <<server>>
			out.writeObject(this.incomingHost);
			out.writeObject(this.password);
			out.writeInt(this.isSyncEnabled? 1: 0);
			out.writeInt(this.isNotifyEnabled? 1: 0);

			//out server
			out.writeObject(this.smtpHost);
			out.writeObject(this.smtpUser);
			out.writeInt(this.smtpPort);
			out.writeObject(this.smtpPassword);
			out.writeObject(this.signature);

			// ==================== Account Sync Options Section
			out.writeInt(this.isAutoSync? 1: 0);
			out.writeInt(this.isDeleteOnServer? 1: 0);
			out.writeInt(this.isFlagged? 1: 0);

			// ==================== Folder Options Section
			out.writeObject(this.displayName);
			out.writeObject(this.folderName);
			out.writeObject(this.draftFolder);
			out.writeObject(this.sentFolder);
			out.writeInt(this.syncDays);
			out.writeObject(this.trashFolder);
			out.writeObject(this.archiveFolder);

			// ==================== Other Optional Email Parameters
			out.writeInt(this.isAutoAddContacts? 1: 0);
			out.writeInt(this.isPushEnabled? 1: 0);
			out.writeInt(this.isSignatureEnabled? 1: 0);
			
			
			out.writeInt(this.isAutoAddRecipients? 1: 0);
			out.writeObject(this.signatureText);
			out.writeObject(this.signatureHtml);

			out.writeInt(this.isSignMessages? 1: 0);
			out.writeInt(this.isEncryptMessages? 1: 0);
			out.writeInt(this.isVerifySignatures? 1: 0);

			out.writeInt(this.timeoutSeconds);

			out.writeInt(this.isUseProxy? 1: 0);

			out.writeObject(this.mailboxId);
			out.writeInt(this.isReadReceipt? 1: 0);
			out.writeInt(this.isDeliveryReceipt? 1: 0);
			out.writeInt(this.isSplitInbox? 1: 0);
			out.writeInt(this.isThreaded? 1: 0);
			out.writeInt(this.isOfflineAccess? 1: 0);
			out.writeInt(this.isCompressed? 1: 0);
			out.writeInt(this.isEncrypted? 1: 0);
			out.writeInt(this.retentionDays);
			out.writeInt(this.isAllowAttachmentDownload? 1: 0);
			System.out.println("###writing:  isAllowAttachmentDownload:"+isAllowAttachmentDownload);
			out.writeInt(this.isAutoDownloadImages? 1: 0);
			out.writeInt(this.isShowRemoteContent? 1: 0);
			out.writeInt(this.isConfirmDelete? 1: 0);
			out.writeInt(this.isConfirmSend? 1: 0);
			out.writeInt(this.isMarkRead? 1: 0);
			out.writeInt(this.isArchiveOnReply? 1: 0);
			out.writeInt(this.isIncludeQuote? 1: 0);
			out.writeInt(this.isAlwaysCc? 1: 0);
			out.writeInt(this.isAlwaysBcc? 1: 0);
			out.writeInt(this.isPreviewEnabled? 1: 0);
			out.writeObject(this.remoteId);
			out.writeInt(this.isSecureConnection? 1: 0);
			out.writeInt(colorIndex);
			out.writeObject(this.iconName);
			out.writeInt(pollInterval);
			out.writeObject(this.certificatePath);
			out.writeInt(this.isTrustAllCerts? 1: 0);
			out.writeInt(this.isAuthRequired? 1: 0);
			out.writeObject(this.authToken);
			out.writeInt(isOauth? 1: 0);
			out.writeInt(isDirty? 1: 0);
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
		parcel.writeString( userName);
		parcel.writeInt(requiresLogin? 1: 0);
		parcel.writeInt(isDefaultAccount? 1: 0);

		// <<server>>
		parcel.writeString(incomingHost);
		parcel.writeString(password);
		parcel.writeInt(isSyncEnabled? 1: 0);
		parcel.writeInt(isNotifyEnabled? 1: 0);

		//out server
		parcel.writeString(smtpHost);
		parcel.writeString(smtpUser);
		parcel.writeInt(smtpPort);
		parcel.writeString(smtpPassword);
		parcel.writeString(signature);

		// ==================== Account Sync Options Section
		parcel.writeInt(isAutoSync? 1: 0);
		parcel.writeInt(isDeleteOnServer? 1: 0);
		parcel.writeInt(isFlagged? 1: 0);

		// ==================== Folder Options Section
		parcel.writeString(displayName);
		parcel.writeString(folderName);
		parcel.writeString(draftFolder);
		parcel.writeString(sentFolder);
		parcel.writeInt(syncDays);
		parcel.writeString(trashFolder);
		parcel.writeString(archiveFolder);

		// ==================== Other Optional Email Parameters
		parcel.writeInt(isAutoAddContacts? 1: 0);
		parcel.writeInt(isPushEnabled? 1: 0);
		parcel.writeInt(isSignatureEnabled? 1: 0);

		// isAutoAddRecipients follows isSignatureEnabled here and in both other methods, not in
		// declaration order.
		parcel.writeInt(isAutoAddRecipients? 1: 0);
		parcel.writeString(signatureText);
		parcel.writeString(signatureHtml);

		parcel.writeInt(isSignMessages? 1: 0);
		parcel.writeInt(isEncryptMessages? 1: 0);
		parcel.writeInt(isVerifySignatures? 1: 0);

		parcel.writeInt(timeoutSeconds);

		parcel.writeInt(isUseProxy? 1: 0);

		parcel.writeString(mailboxId);
		parcel.writeInt(isReadReceipt? 1: 0);
		parcel.writeInt(isDeliveryReceipt? 1: 0);
		parcel.writeInt(isSplitInbox? 1: 0);
		parcel.writeInt(isThreaded? 1: 0);
		parcel.writeInt(isOfflineAccess? 1: 0);
		parcel.writeInt(isCompressed? 1: 0);
		parcel.writeInt(isEncrypted? 1: 0);
		parcel.writeInt(retentionDays);
		parcel.writeInt(isAllowAttachmentDownload? 1: 0);
		parcel.writeInt(isAutoDownloadImages? 1: 0);
		parcel.writeInt(isShowRemoteContent? 1: 0);
		parcel.writeInt(isConfirmDelete? 1: 0);
		parcel.writeInt(isConfirmSend? 1: 0);
		parcel.writeInt(isMarkRead? 1: 0);
		parcel.writeInt(isArchiveOnReply? 1: 0);
		parcel.writeInt(isIncludeQuote? 1: 0);
		parcel.writeInt(isAlwaysCc? 1: 0);
		parcel.writeInt(isAlwaysBcc? 1: 0);
		parcel.writeInt(isPreviewEnabled? 1: 0);
		parcel.writeString(remoteId);
		parcel.writeInt(isSecureConnection? 1: 0);
		parcel.writeInt(colorIndex);
		parcel.writeString(iconName);
		parcel.writeInt(pollInterval);
		parcel.writeString(certificatePath);
		parcel.writeInt(isTrustAllCerts? 1: 0);
		parcel.writeInt(isAuthRequired? 1: 0);
		parcel.writeString(authToken);
		parcel.writeInt(isOauth? 1: 0);
		parcel.writeInt(isDirty? 1: 0);
	}

	/**
	 * Only emailAddress is included; no other field appears in the output.
	 */
	public String toString() {
		return "EmailConfig [\n" +
				" \t emailAddress="+emailAddress+"]";
	}

}

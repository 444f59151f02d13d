/*
 * Holds one email account's connection settings together with a set of policy flags and limits,
 * and carries them across boundaries in two encodings. writeToParcel and readFromParcel (reached
 * through the Parcel constructor and CREATOR) use an Android Parcel, while writeOneMParcel and
 * readOneMParcel produce and consume a Java object-serialization byte array. Both encodings write
 * the same fields in the same sequence, with strings as strings and each boolean as an int 1 or 0.
 * Each writer must therefore stay in step with its reader, field for field. The remaining methods
 * are plain accessors over that shared field set.
 */
package com.fennovo.android.aidl;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;

/**
 * Instances are mutable and have no synchronization. Field initializers run before either
 * constructor body, so a fresh object starts with both vibrate flags true and every other field at
 * its Java default (null, 0 or false).
 */
public class ExchangeConfig implements Parcelable {

	/**
	 * In both encodings client, emailAddress and accountName travel in that order, which is not
	 * their declaration order. Reorder the wire code only together with its reader.
	 */
	private String client;
	private String accountName;
	private String emailAddress;

	/**
	 * isDefault can be written by both setDefault and setIsDefault; the two setters do the same
	 * thing.
	 */
	private boolean isDefault;
	private boolean isNotify;

	private String signature;
	private String senderName;

	/**
	 * These two flags start out true, unlike every other boolean here. Both readers overwrite
	 * them, so a decoded 0 still turns them false.
	 */
	private boolean emailNotificationVibrateAlways = true;
	private boolean emailNotificationVibrateWhenSilent = true;
	/**
	 * Encoded like every boolean: 1 for true, 0 for false, and any int other than 1 decodes as
	 * false.
	 */
	private boolean requireClientCertificate;

	// EAS
	private String easUser;
	/**
	 * easUser and easDomain are written and read back to back, right after
	 * requireClientCertificate.
	 */
	private String easDomain;

	/**
	 * syncLookback and syncInterval are stored and transmitted as raw ints with no range check, so
	 * negative or zero values pass through unchanged.
	 */
	private int syncLookback;
	private int syncInterval;
	private String protocolVersion;

	// Server
	private String serverAddress;
	/**
	 * The port is copied as a raw int in every path; nothing here checks that it lies in 1..65535.
	 */
	private int serverPort;
	private boolean useSSL;
	private boolean useTLS;
	private boolean acceptAllCertificates;
	private String serverPassword;
	/**
	 * Both wire formats keep null strings as null, so an unset prefix survives a round trip as
	 * null rather than as an empty string.
	 */
	private String serverPathPrefix;

	// MNC Policy
	private int peakStartTime;
	/**
	 * The peak window values and peakDays are opaque ints here. No code in this class interprets
	 * or validates them.
	 */
	private int peakEndTime;
	private int peakDays;
	private int offPeakSyncSchedule;
	private int roamingSyncSchedule;
	/**
	 * Spelled retrivalSize; the accessors use the same spelling.
	 */
	private int retrivalSize;
	private int periodCalendar;
	private boolean syncTask;
	private boolean syncQuickMessages;
	private boolean enablePasscode;
	private boolean enableManualSynconRoaming;
	private boolean enableHTMLEmail;
	/**
	 * maxEmailTruncationSize and maxAttachmentSize are plain ints copied verbatim; this class
	 * gives 0 or negative values no special meaning.
	 */
	private int maxEmailTruncationSize;
	private boolean enableSignatureEditing;
	private String emailDisclaimer;
	private boolean exchangeAttachmentSecureViewerOnly;
	private boolean exchangeLinksSecureBrowserOnly;
	private boolean allowCopydata;
	private boolean allowCopyPaste;
	private boolean allowAttachment;
	private boolean allowDeviceEncryption;
	private int maxAttachmentSize;
	private boolean allowAttachmentDownload;
	private boolean emailNotification;
	private boolean calendarNotification;
	private boolean taskNotification;

	private boolean enableOutofOfficeManagement;
	private boolean enableMultipleAccount;
	private boolean allowEmailForwarding;
	/**
	 * Although declared far from the other peak fields, peakSyncSchedule is encoded after
	 * allowEmailForwarding and before allowEmailSync.
	 */
	private int peakSyncSchedule;
	private boolean allowEmailSync;
	private int pastDaysofEmailToSync;
	private boolean allowContactSync;
	private boolean allowCalenderSync;
	private int pastDaysofCalendertoSync;
	private boolean allowAutoDownloadAttachmentOnWifi;
	private boolean allowUserToAccessAccountsettings;
	private boolean allowUserToChangeSyncSettings;
	/* Certificate */
	private String certificate_password;
	/**
	 * Unlike the other fields, this array is carried by neither encoding. An object rebuilt from a
	 * Parcel or from writeOneMParcel bytes has it null until setCertificate_data is called.
	 */
	private byte[] certificate_data;

	//Restrict sending email to external domains
	private boolean restrictSendingEmailToExternalDomain;
	/**
	 * Stored and transmitted as one opaque string; no splitting or parsing of the domain list
	 * happens in this class.
	 */
	private String whiteListedDomains;

	private boolean checkRestrictSendAttachment;
	private String allowedAttachmentDomains;
	/**
	 * On the wire restrictSendAttachment comes before allowedAttachmentDomains, the reverse of the
	 * declaration order, and both readers follow the wire order.
	 */
	private boolean restrictSendAttachment;

	/**
	 * Leaves all fields at their initializer values. Callers fill the object through the setters
	 * or through readOneMParcel.
	 */
	public ExchangeConfig() {

	}

	/**
	 * Field initializers run first, then readFromParcel overwrites every encoded field from the
	 * Parcel's current position.
	 */
	public ExchangeConfig(Parcel in) {
		readFromParcel(in);
	}

	/**
	 * Android finds this public static field named CREATOR when it unmarshals an ExchangeConfig
	 * from a Parcel. createFromParcel hands the Parcel to the constructor above, and newArray
	 * supplies typed arrays of the given length.
	 */
	public static final Creator<ExchangeConfig> CREATOR = new Creator<ExchangeConfig>() {
		public ExchangeConfig createFromParcel(Parcel in) {
			return new ExchangeConfig(in);
		}

		public ExchangeConfig[] newArray(int size) {
			return new ExchangeConfig[size];
		}
	};

	/**
	 * Decodes a byte array made by writeOneMParcel into this existing object, reading fields
	 * positionally in exactly the order that method wrote them. No error reaches the caller: any
	 * exception is logged and the method returns. Fields assigned before the failure keep their
	 * new values and later ones keep their old values, so the object can end up partly updated.
	 * For example, a null value makes the ByteArrayInputStream constructor throw, which is caught
	 * and logged, and every field is left untouched.
	 */
	public void readOneMParcel(byte[] value) {
		ObjectInputStream in = null ;
		try {
			System.out.println("###reading oneMParcel");
			ByteArrayInputStream bais = new ByteArrayInputStream(value);
			in =  new ObjectInputStream(bais) {
				@Override
				protected Class<?> resolveClass(ObjectStreamClass desc)
						throws IOException, ClassNotFoundException {
					// Strings and null references are serialized without a class descriptor, so
					// this hook does not run for them. It runs only when the stream names a class,
					// and every class other than String is rejected here before it is loaded,
					// aborting the read into the catch block below.
					if (!String.class.getName().equals(desc.getName())) {
						throw new InvalidClassException(desc.getName(), "Unexpected class in oneMParcel");
					}
					return super.resolveClass(desc);
				}
			};

			// Each cast is safe only because the writer put a String, or null, at this exact
			// position. A shifted stream would fail here or misassign later fields.
			this.client = (String)in.readObject();
			this.emailAddress = (String)in.readObject();
			this.accountName = (String)in.readObject();
			// The writer emits 1 or 0, so this comparison recovers the boolean. A stray value such
			// as 2 would decode as false.
			this.isDefault = (in.readInt() == 1);
			this.isNotify = (in.readInt() == 1);

			this.signature = (String)in.readObject();
			this.senderName = (String)in.readObject();

			this.emailNotificationVibrateAlways = (in.readInt() == 1);
			this.emailNotificationVibrateWhenSilent = (in.readInt() == 1);
			this.requireClientCertificate = (in.readInt() == 1);

			// EAS
			this.easUser = (String)in.readObject();
			this.easDomain = (String)in.readObject();

			this.syncLookback = in.readInt();
			this.syncInterval = in.readInt();
			this.protocolVersion = (String)in.readObject();

			// Server
			this.serverAddress = (String)in.readObject();
			this.serverPort = in.readInt();
			this.useSSL = (in.readInt() == 1);
			this.useTLS = (in.readInt() == 1);
			this.acceptAllCertificates = (in.readInt() == 1);
			this.serverPassword = (String)in.readObject();
			this.serverPathPrefix = (String)in.readObject();

			// MNC Policy
			this.peakStartTime = in.readInt();
			this.peakEndTime = in.readInt();
			this.peakDays = in.readInt();
			this.offPeakSyncSchedule = in.readInt();
			this.roamingSyncSchedule = in.readInt();
			this.retrivalSize = in.readInt();
			this.periodCalendar = in.readInt();
			// The certificate password sits between the MNC policy ints and syncTask in both
			// encodings, so it must be read at this point.
			this.certificate_password = (String)in.readObject();

			this.syncTask = (in.readInt() == 1);
			this.syncQuickMessages = (in.readInt() == 1);
			this.enablePasscode =  (in.readInt() == 1);
			this.enableManualSynconRoaming = (in.readInt()  == 1);
			this.enableHTMLEmail = (in.readInt()  == 1);
			this.maxEmailTruncationSize = in.readInt();
			this.enableSignatureEditing = (in.readInt()  == 1);
			this.emailDisclaimer =  (String)in.readObject();

			this.exchangeAttachmentSecureViewerOnly = (in.readInt()  == 1);
			this.exchangeLinksSecureBrowserOnly = (in.readInt()  == 1);
			this.allowCopydata = (in.readInt()  == 1);
			this.allowCopyPaste = (in.readInt()  == 1);
			this.allowAttachment = (in.readInt()  == 1);
			this.allowDeviceEncryption = (in.readInt()  == 1);
			this.maxAttachmentSize = in.readInt();
			this.allowAttachmentDownload = (in.readInt()  == 1);
			this.emailNotification = (in.readInt()  == 1);
			this.calendarNotification = (in.readInt()  == 1);
			this.taskNotification = (in.readInt()  == 1);

			this.enableOutofOfficeManagement = (in.readInt()  == 1);
			this.enableMultipleAccount = (in.readInt()  == 1);
			this.allowEmailForwarding = (in.readInt()  == 1);
			this.peakSyncSchedule = in.readInt();
			this.allowEmailSync = (in.readInt() == 1);
			this.pastDaysofEmailToSync = in.readInt();
			this.allowContactSync = (in.readInt() == 1);
			this.allowCalenderSync = (in.readInt() == 1);
			this.pastDaysofCalendertoSync = in.readInt();
			this.allowAutoDownloadAttachmentOnWifi = (in.readInt() == 1);
			this.allowUserToAccessAccountsettings = (in.readInt() == 1);
			this.allowUserToChangeSyncSettings = (in.readInt() == 1);

			this.restrictSendingEmailToExternalDomain = (in.readInt() == 1);
			this.whiteListedDomains = (String)in.readObject();

			this.checkRestrictSendAttachment = (in.readInt() == 1);
			this.restrictSendAttachment = (in.readInt() == 1);
			// The last field in the stream. The reader does not check whether bytes remain after
			// it.
			this.allowedAttachmentDomains = (String)in.readObject();

		} catch (Exception ex) {
			// The exception is only logged under the tag "EmailConfig" and is not rethrown.
			// Callers have no return value to detect failure.
			Log.e("EmailConfig", "### Exception while reading oneMParcel", ex);
		} finally {
			// The stream is closed in every outcome once it exists. A failure while closing is
			// ignored because decoding has already finished or failed.
			if ( in != null ) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * Parcel data carries no field names or tags, so each read takes the next value in sequence.
	 * Adding, removing or reordering a value in writeToParcel without the same change here shifts
	 * every later field onto the wrong data.
	 */
	private void readFromParcel(Parcel in)
	{
		// readString returns null where writeString wrote null, so unset strings stay null after
		// unmarshalling.
		this.client = in.readString();
		this.emailAddress = in.readString();
		this.accountName = in.readString();
		// Booleans arrive as ints; only the exact value 1 yields true.
		this.isDefault = (in.readInt() == 1);
		this.isNotify = (in.readInt() == 1);

		this.signature = in.readString();
		this.senderName = in.readString();

		this.emailNotificationVibrateAlways = (in.readInt() == 1);
		this.emailNotificationVibrateWhenSilent = (in.readInt() == 1);
		this.requireClientCertificate = (in.readInt() == 1);

		// EAS
		this.easUser = in.readString();
		this.easDomain = in.readString();

		this.syncLookback = in.readInt();
		this.syncInterval = in.readInt();
		this.protocolVersion = in.readString();

		// Server
		this.serverAddress = in.readString();
		this.serverPort = in.readInt();
		this.useSSL = (in.readInt() == 1);
		this.useTLS = (in.readInt() == 1);
		this.acceptAllCertificates = (in.readInt() == 1);
		this.serverPassword = in.readString();
		this.serverPathPrefix = in.readString();

		// MNC Policy
		this.peakStartTime = in.readInt();
		this.peakEndTime = in.readInt();
		this.peakDays = in.readInt();
		this.offPeakSyncSchedule = in.readInt();
		this.roamingSyncSchedule = in.readInt();
		this.retrivalSize = in.readInt();
		this.periodCalendar = in.readInt();
		this.certificate_password = in.readString();

		this.syncTask = (in.readInt() == 1);
		this.syncQuickMessages = (in.readInt() == 1);
		this.enablePasscode =  (in.readInt() == 1);
		this.enableManualSynconRoaming = (in.readInt()  == 1);
		this.enableHTMLEmail = (in.readInt()  == 1);
		this.maxEmailTruncationSize = in.readInt();
		this.enableSignatureEditing = (in.readInt()  == 1);
		this.emailDisclaimer =  in.readString();

		this.exchangeAttachmentSecureViewerOnly = (in.readInt()  == 1);
		this.exchangeLinksSecureBrowserOnly = (in.readInt()  == 1);
		this.allowCopydata = (in.readInt()  == 1);
		this.allowCopyPaste = (in.readInt()  == 1);
		this.allowAttachment = (in.readInt()  == 1);
		this.allowDeviceEncryption = (in.readInt()  == 1);
		this.maxAttachmentSize = in.readInt();
		this.allowAttachmentDownload = (in.readInt()  == 1);
		this.emailNotification = (in.readInt()  == 1);
		this.calendarNotification = (in.readInt()  == 1);
		this.taskNotification = (in.readInt()  == 1);

		this.enableOutofOfficeManagement = (in.readInt()  == 1);
		this.enableMultipleAccount = (in.readInt()  == 1);
		this.allowEmailForwarding = (in.readInt()  == 1);
		this.peakSyncSchedule = in.readInt();
		this.allowEmailSync = (in.readInt() == 1);
		this.pastDaysofEmailToSync = in.readInt();
		this.allowContactSync = (in.readInt() == 1);
		this.allowCalenderSync = (in.readInt() == 1);
		this.pastDaysofCalendertoSync = in.readInt();
		this.allowAutoDownloadAttachmentOnWifi = (in.readInt() == 1);
		this.allowUserToAccessAccountsettings = (in.readInt() == 1);
		this.allowUserToChangeSyncSettings = (in.readInt() == 1);

		this.restrictSendingEmailToExternalDomain = (in.readInt() == 1);
		this.whiteListedDomains = in.readString();

		this.checkRestrictSendAttachment = (in.readInt() == 1);
		this.restrictSendAttachment = (in.readInt() == 1);
		this.allowedAttachmentDomains = in.readString();
	}

	/**
	 * Returns 0 because the flattened form holds only strings and ints, with no file descriptors.
	 */
	public int describeContents() {
		return 0;
	}

	/**
	 * Encodes the same fields, in the same order as writeToParcel, into a standalone byte array
	 * that readOneMParcel can decode. Strings are written as objects, so nulls are preserved. Ints
	 * and booleans (as 1 or 0) go into the stream's primitive data. On any exception the error is
	 * logged and null is returned, so callers must check for null before storing or sending the
	 * result.
	 */
	public byte[] writeOneMParcel() {
		ObjectOutputStream out = null ;
		byte[] bytes = null ;
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream() ;
			// Creating the ObjectOutputStream writes the serialization stream header into baos at
			// once. readOneMParcel's ObjectInputStream expects that header at the start of the
			// array.
			out =  new ObjectOutputStream(baos);
			out.writeObject(client);
			out.writeObject(emailAddress);
			out.writeObject(accountName);
			// Each boolean is written as 1 or 0 to match the readInt() == 1 test in
			// readOneMParcel.
			out.writeInt(isDefault ? 1 : 0);
			out.writeInt(isNotify ? 1 : 0);

			out.writeObject(signature);
			out.writeObject(senderName);

			out.writeInt(emailNotificationVibrateAlways ? 1 : 0);
			out.writeInt(emailNotificationVibrateWhenSilent ? 1 : 0);
			out.writeInt(requireClientCertificate ? 1 : 0);

			// EAS
			out.writeObject(easUser);
			out.writeObject(easDomain);

			out.writeInt(syncLookback);
			out.writeInt(syncInterval);
			out.writeObject(protocolVersion);

			// Server
			out.writeObject(serverAddress);
			out.writeInt(serverPort);
			out.writeInt(useSSL ? 1 : 0);
			out.writeInt(useTLS ? 1 : 0);
			out.writeInt(acceptAllCertificates ? 1 : 0);
			out.writeObject(serverPassword);
			out.writeObject(serverPathPrefix);

			// MNC Policy
			out.writeInt(peakStartTime);
			out.writeInt(peakEndTime);
			out.writeInt(peakDays);
			out.writeInt(offPeakSyncSchedule);
			out.writeInt(roamingSyncSchedule);
			out.writeInt(retrivalSize);
			out.writeInt(periodCalendar);
			// Written here, between periodCalendar and syncTask, so the reader finds it at the
			// same point.
			out.writeObject(certificate_password);

			out.writeInt(syncTask ? 1 : 0);
			out.writeInt(syncQuickMessages ? 1 : 0);
			out.writeInt(enablePasscode ? 1 : 0);
			out.writeInt(enableManualSynconRoaming ? 1 : 0);
			out.writeInt(enableHTMLEmail ? 1 : 0);
			out.writeInt(maxEmailTruncationSize);
			out.writeInt(enableSignatureEditing ? 1 : 0);
			out.writeObject(emailDisclaimer);
			out.writeInt(exchangeAttachmentSecureViewerOnly ? 1 : 0);
			out.writeInt(exchangeLinksSecureBrowserOnly? 1 : 0);
			out.writeInt(allowCopydata ? 1 : 0);
			out.writeInt(allowCopyPaste ? 1 : 0);
			out.writeInt(allowAttachment ? 1 : 0);
			out.writeInt(allowDeviceEncryption ? 1 : 0);
			out.writeInt(maxAttachmentSize);
			out.writeInt(allowAttachmentDownload ? 1 : 0);
			out.writeInt(emailNotification ? 1 : 0);
			out.writeInt(calendarNotification ? 1 : 0);
			out.writeInt(taskNotification ? 1 : 0);

			out.writeInt(enableOutofOfficeManagement ? 1 : 0);
			out.writeInt(enableMultipleAccount ? 1 : 0);
			out.writeInt(allowEmailForwarding ? 1 : 0);
			out.writeInt(peakSyncSchedule);
			out.writeInt(allowEmailSync ? 1 : 0);
			out.writeInt(pastDaysofEmailToSync);
			out.writeInt(allowContactSync ? 1 : 0);
			out.writeInt(allowCalenderSync ? 1 : 0);
			out.writeInt(pastDaysofCalendertoSync);
			out.writeInt(allowAutoDownloadAttachmentOnWifi ? 1 : 0);

			out.writeInt(allowUserToAccessAccountsettings ? 1 : 0);
			out.writeInt(allowUserToChangeSyncSettings ? 1 : 0);

			out.writeInt(restrictSendingEmailToExternalDomain ? 1 : 0);
			out.writeObject(whiteListedDomains);

			out.writeInt(checkRestrictSendAttachment ? 1 : 0);
			out.writeInt(restrictSendAttachment ? 1 : 0);
			out.writeObject(allowedAttachmentDomains);

			// ObjectOutputStream buffers primitive data internally. Without this flush,
			// toByteArray could miss the trailing ints and the last strings, and readOneMParcel
			// would then fail partway through.
			out.flush();
			// The array is taken before close. ByteArrayOutputStream.toByteArray returns a copy,
			// so closing afterwards does not change the returned bytes.
			bytes = baos.toByteArray();
		} catch (Exception ex) {
			// bytes is still null on this path, and the method returns null.
			Log.e("EmailConfig", "### Exception while writing oneMParcel", ex);
		} finally {
			// Closing happens even after a failure. Any IOException from close is swallowed so
			// that a result already captured is still returned.
			if ( out != null ) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}
		return bytes;
	}

	/**
	 * flags is not consulted. Every encoded field is written in the order readFromParcel expects,
	 * and any change here needs the matching change there and in both object-stream methods.
	 */
	public void writeToParcel(Parcel out, int flags) {
		// writeString accepts null and records it, so unset strings come back as null on the
		// reading side.
		out.writeString(client);
		out.writeString(emailAddress);
		out.writeString(accountName);
		// Booleans become 1 or 0 because readFromParcel decodes them with readInt() == 1.
		out.writeInt(isDefault ? 1 : 0);
		out.writeInt(isNotify ? 1 : 0);

		out.writeString(signature);
		out.writeString(senderName);

		out.writeInt(emailNotificationVibrateAlways ? 1 : 0);
		out.writeInt(emailNotificationVibrateWhenSilent ? 1 : 0);
		out.writeInt(requireClientCertificate ? 1 : 0);

		// EAS
		out.writeString(easUser);
		out.writeString(easDomain);

		out.writeInt(syncLookback);
		out.writeInt(syncInterval);
		out.writeString(protocolVersion);

		// Server
		out.writeString(serverAddress);
		out.writeInt(serverPort);
		out.writeInt(useSSL ? 1 : 0);
		out.writeInt(useTLS ? 1 : 0);
		out.writeInt(acceptAllCertificates ? 1 : 0);
		out.writeString(serverPassword);
		out.writeString(serverPathPrefix);

		// MNC Policy
		out.writeInt(peakStartTime);
		out.writeInt(peakEndTime);
		out.writeInt(peakDays);
		out.writeInt(offPeakSyncSchedule);
		out.writeInt(roamingSyncSchedule);
		out.writeInt(retrivalSize);
		out.writeInt(periodCalendar);
		out.writeString(certificate_password);

		out.writeInt(syncTask ? 1 : 0);
		out.writeInt(syncQuickMessages ? 1 : 0);
		out.writeInt(enablePasscode ? 1 : 0);
		out.writeInt(enableManualSynconRoaming ? 1 : 0);
		out.writeInt(enableHTMLEmail ? 1 : 0);
		out.writeInt(maxEmailTruncationSize);
		out.writeInt(enableSignatureEditing ? 1 : 0);
		out.writeString(emailDisclaimer);
		out.writeInt(exchangeAttachmentSecureViewerOnly ? 1 : 0);
		out.writeInt(exchangeLinksSecureBrowserOnly? 1 : 0);
		out.writeInt(allowCopydata ? 1 : 0);
		out.writeInt(allowCopyPaste ? 1 : 0);
		out.writeInt(allowAttachment ? 1 : 0);
		out.writeInt(allowDeviceEncryption ? 1 : 0);
		out.writeInt(maxAttachmentSize);
		out.writeInt(allowAttachmentDownload ? 1 : 0);
		out.writeInt(emailNotification ? 1 : 0);
		out.writeInt(calendarNotification ? 1 : 0);
		out.writeInt(taskNotification ? 1 : 0);

		out.writeInt(enableOutofOfficeManagement ? 1 : 0);
		out.writeInt(enableMultipleAccount ? 1 : 0);
		out.writeInt(allowEmailForwarding ? 1 : 0);
		out.writeInt(peakSyncSchedule);
		out.writeInt(allowEmailSync ? 1 : 0);
		out.writeInt(pastDaysofEmailToSync);
		out.writeInt(allowContactSync ? 1 : 0);
		out.writeInt(allowCalenderSync ? 1 : 0);
		out.writeInt(pastDaysofCalendertoSync);
		out.writeInt(allowAutoDownloadAttachmentOnWifi ? 1 : 0);

		out.writeInt(allowUserToAccessAccountsettings ? 1 : 0);
		out.writeInt(allowUserToChangeSyncSettings ? 1 : 0);

		out.writeInt(restrictSendingEmailToExternalDomain ? 1 : 0);
		out.writeString(whiteListedDomains);

		out.writeInt(checkRestrictSendAttachment ? 1 : 0);
		out.writeInt(restrictSendAttachment ? 1 : 0);
		// This is the final value in the Parcel; readFromParcel stops after reading it.
		out.writeString(allowedAttachmentDomains);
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

	/**
	 * Backed by the same field that setDefault and setIsDefault write.
	 */
	public boolean isDefault() {
		return isDefault;
	}

	/**
	 * Same effect as setIsDefault; both assign isDefault directly.
	 */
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

	/**
	 * Overrides the true set by the field initializer. A later readFromParcel or readOneMParcel
	 * replaces this value again.
	 */
	public void setEmailNotificationVibrateAlways(boolean emailNotificationVibrateAlways) {
		this.emailNotificationVibrateAlways = emailNotificationVibrateAlways;
	}

	public boolean isEmailNotificationVibrateWhenSilent() {
		return emailNotificationVibrateWhenSilent;
	}

	public void setEmailNotificationVibrateWhenSilent(
			boolean emailNotificationVibrateWhenSilent) {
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

	/**
	 * Stored as given and encoded like every other boolean.
	 */
	public void setAcceptAllCertificates(boolean acceptAllCertificates) {
		this.acceptAllCertificates = acceptAllCertificates;
	}

	public String getServerPassword() {
		return serverPassword;
	}

	/**
	 * The value is stored as given and is written in plain form by both encoders.
	 */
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
	 * Reads certificate_password; its setter is setCertificate_password.
	 */
	public String getCertificatePassword() {
		return certificate_password;
	}

	public void setCertificate_password(String certificate_password) {
		this.certificate_password = certificate_password;
	}

	/**
	 * Returns the stored array reference itself, not a copy, so changes to the returned array
	 * change this object's data.
	 */
	public byte[] getCertificate_data() {
		return certificate_data;
	}

	/**
	 * Keeps the caller's array reference as given, so later changes by the caller show through
	 * getCertificate_data.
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

	public boolean isExchangeAttachmentSecureViewerOnly() {
		return exchangeAttachmentSecureViewerOnly;
	}

	public void setExchangeAttachmentSecureViewerOnly(
			boolean exchangeAttachmentSecureViewerOnly) {
		this.exchangeAttachmentSecureViewerOnly = exchangeAttachmentSecureViewerOnly;
	}

	public boolean isExchangeLinksSecureBrowserOnly() {
		return exchangeLinksSecureBrowserOnly;
	}

	public void setExchangeLinksSecureBrowserOnly(
			boolean exchangeLinksSecureBrowserOnly) {
		this.exchangeLinksSecureBrowserOnly = exchangeLinksSecureBrowserOnly;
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

	public boolean isAllowEmailForwarding() {
		return allowEmailForwarding;
	}

	public void setAllowEmailForwarding(boolean allowEmailForwarding) {
		this.allowEmailForwarding = allowEmailForwarding;
	}

	/**
	 * Returns the int schedule value despite the is prefix; it pairs with setPeakSyncSchedule.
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
	 * Backed by pastDaysofEmailToSync; the accessor names differ from the field name.
	 */
	public int getPastDaysToSyncEmail() {
		return pastDaysofEmailToSync;
	}

	public void setPastDaysToSyncEmail(int pastDaysofEmailToSync) {
		this.pastDaysofEmailToSync = pastDaysofEmailToSync;
	}

	/**
	 * Reads allowContactSync; its setter is setAllowContactSync.
	 */
	public boolean isAllowContactlSync() {
		return allowContactSync;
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
		return allowAutoDownloadAttachmentOnWifi;
	}

	public void setAllowAutoDownloadAttachmentOnWifi(boolean allowAutoDownloadAttachmentOnWifi) {
		this.allowAutoDownloadAttachmentOnWifi = allowAutoDownloadAttachmentOnWifi;
	}

	/**
	 * Backed by pastDaysofCalendertoSync; as with the other ints, no range is enforced.
	 */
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

	public boolean isAllowUserToChangeSyncSettings() {
		return allowUserToChangeSyncSettings;
	}

	public void setAllowUserToChangeSyncSettings(boolean allowUserToChangeSyncSettings) {
		this.allowUserToChangeSyncSettings = allowUserToChangeSyncSettings;
	}

    /**
     * true turns the restriction on; the parameter is stored into
     * restrictSendingEmailToExternalDomain unchanged.
     */
    public void setRestrictSendingEmailToExternalDomain(boolean sendMailToExternalDomain){
        this.restrictSendingEmailToExternalDomain = sendMailToExternalDomain;
    }

    public boolean isRestrictSendingEmailToExternalDomain(){
        return restrictSendingEmailToExternalDomain;
    }

    /**
     * Stores the given string exactly as passed, with no trimming or parsing.
     */
    public void setWhiteListedDomains(String excepCompaniees){
        this.whiteListedDomains = excepCompaniees;
    }

    public String getWhiteListedDomains(){
        return whiteListedDomains;
    }

	/**
	 * Identical to setDefault; either setter can be used to change isDefault.
	 */
	public void setIsDefault(boolean isDefault) {
		this.isDefault = isDefault;		
	}

	/**
	 * Encoded just before restrictSendAttachment in all four serialization methods.
	 */
	public boolean isCheckRestrictSendAttachment() {
		return checkRestrictSendAttachment;
	}
	public void setCheckRestrictSendAttachment(boolean checkRestrictSendAttachment) {
		this.checkRestrictSendAttachment = checkRestrictSendAttachment;
	}
	public String getAllowedAttachmentDomains() {
		return allowedAttachmentDomains;
	}
	/**
	 * Stored as one opaque string and encoded last in both formats.
	 */
	public void setAllowedAttachmentDomains(String allowedAttachmentDomains) {
		this.allowedAttachmentDomains = allowedAttachmentDomains;
	}
	public boolean isRestrictSendAttachment() {
		return restrictSendAttachment;
	}
	public void setRestrictSendAttachment(boolean restrictSendAttachment) {
		this.restrictSendAttachment = restrictSendAttachment;
	}

	/**
	 * The text is labelled "EmailConfig" and includes only emailAddress, after a newline and a
	 * tab; no other field appears in it.
	 */
	@Override
	public String toString() {
		return "EmailConfig [\n \t emailAddress=" + emailAddress
				+ "]";
	}
}

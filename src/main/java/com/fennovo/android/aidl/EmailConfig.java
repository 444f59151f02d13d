/*
 * Holds one mail account's settings and policy flags, and moves them between processes or into
 * storage in two formats. The Parcel pair (writeToParcel, and readFromParcel reached through
 * CREATOR and the Parcel constructor) and the byte-array pair (writeOneMParcel, readOneMParcel)
 * each emit every field in one fixed sequence. In both, strings go as strings or objects, booleans
 * as the ints 1 or 0, and ints raw. Each reader must consume exactly the sequence its writer
 * produced, so any field added, removed or moved has to change both methods of a pair in step.
 * Errors in the byte-array pair are logged and swallowed rather than thrown.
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

public class EmailConfig implements Parcelable {

	/**
	 * String fields start as null and booleans as false unless given an initializer. A config
	 * built with the no-argument constructor keeps these values until setters or a reader
	 * overwrite them.
	 */
	private String emailAddress = null;
	private String accountName = null;
	private boolean isDefault = false;
	private boolean isNotify = false;
	private String signature = null;
	private String senderName = null;
	/**
	 * Both vibrate flags start true, so a fresh config differs from one read out of a stream where
	 * these ints were 0.
	 */
	private boolean emailNotificationVibrateAlways = true;
	private boolean emailNotificationVibrateWhenSilent = true;
	
	//incoming server details
	private String inComingProtocol =null;
	private String inComingServerAddress =null;
	private String inComingServerLogin = null;
	private String inComingServerPassword = null;
	/**
	 * A fresh config starts with incoming SSL on, TLS off and accept-all-certificates on. The
	 * outgoing block below has the same three defaults.
	 */
	private boolean inComingServerUseSSL =true;
	private boolean inComingServerUseTLS = false;
	private boolean inComingServerAcceptAllCertificates =true;
	private String incomingserverSecurityType = null;
	/**
	 * Ports are plain ints that are never range-checked. One never set stays 0 and is written as 0
	 * in both formats.
	 */
	private int inComingServerPort;
	private String incomingserverPathPrefix; 
	

	//outgoing server details
	private String outGoingProtocol = null;
	private String outGoingServerAddress = null;
	private String outGoingServerLogin = null;
	private String outGoingServerPassword = null;
	private boolean outGoingServerUseSSL = true;
	private boolean outGoingServerUseTLS = false;
	private boolean outGoingServerAcceptAllCertificates = true;
	private String outGoingServerSecurityType = null;
	private int outGoingServerPort;
	private String outGoingServerPathPrefix;
	
	//security policies
	private boolean outGoingMailuseSMIME;
	private boolean enablePasscode;
	private boolean enableManualSynconRoaming;
	private boolean enableHTMLEmail;
	
	/**
	 * The int limits here and below are carried raw through both formats, with no unit or bound
	 * checked anywhere in this class.
	 */
	private int maxEmailTruncationSize;
	private boolean enableSignatureEditing;
	
	private boolean restrictComposingOutsideDomain;
	private boolean attachementSecureViewerOnly;
	private boolean linksSecureBrowserOnly;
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
	private boolean allowMove;
	private boolean preventMovingEmailtoOtherAccount;
	private boolean incomingMailServerIgnoreSSLErrors;
	private boolean outgoingMailServerIgnoreSSLErrors;
	private boolean downloadAttachmentOnSDCard;
	private String emailDisclaimer;
	private String memUId;
	private boolean isNetCoreAccount;
	
	/**
	 * Starts at -1, not 0, so a config that never had this set writes -1 into both formats.
	 */
	private int pastDaysofEmailtoSync = -1 ;
	/**
	 * Kept as a String although it holds a count, so both formats carry it as a string or object,
	 * not as an int.
	 */
	private String maxEmailsShownInInbox = null;
	private int fetchMessagesSize = 0;
	private String folderForSentEmail = null;
	private boolean allowUserToChangeSyncSettings = false;
	
	/**
	 * Android calls createFromParcel to rebuild an instance, which delegates to the Parcel
	 * constructor. newArray returns an array whose slots are all null.
	 */
	public static final Creator<EmailConfig> CREATOR = new Creator<EmailConfig>() {

		@Override
		public EmailConfig createFromParcel(Parcel source) {
			return new EmailConfig(source);
		}

		@Override
		public EmailConfig[] newArray(int size) {
			return new EmailConfig[size];
		}
	};

	/**
	 * Leaves every field at its declared initializer.
	 */
	public EmailConfig() {
	}

	/**
	 * The parcel must be positioned at the first value written by writeToParcel, because
	 * readFromParcel reads the whole fixed sequence from the current position onward.
	 */
	public EmailConfig(Parcel parcel) {
		readFromParcel(parcel);
	}

	/**
	 * Returns 0 because writeToParcel writes only strings and ints and no file descriptors.
	 */
	@Override
	public int describeContents() {

		return 0;
	}
	/**
	 * Overwrites this object's fields from a byte array produced by writeOneMParcel, in the same
	 * order. Nothing is thrown: on any failure the fields read before the error keep their new
	 * values and the rest keep their old ones, so a partly updated object is possible. A null
	 * array fails in the ByteArrayInputStream constructor and is only logged.
	 */
	public void readOneMParcel(byte[] data){
		ObjectInputStream objectIS = null; 
		try{
			// Goes to standard output, separately from the Log call used for errors.
			System.out.println("###reading oneMParcel");
			ByteArrayInputStream bIS = new ByteArrayInputStream(data);
			// The ObjectInputStream constructor reads and checks the stream header at once, so a
			// truncated or foreign array fails here, before any field changes.
			objectIS = new ObjectInputStream(bIS) {
				@Override
				protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
					// Strings and nulls written by writeOneMParcel are decoded without class
					// resolution. Any serialized object whose class descriptor is not
					// java.lang.String is therefore refused here, before its class is loaded.
					if (!String.class.getName().equals(desc.getName())) {
						throw new InvalidClassException(desc.getName(), "Unexpected class in oneMParcel");
					}
					return super.resolveClass(desc);
				}

				@Override
				protected Class<?> resolveProxyClass(String[] interfaces) throws IOException, ClassNotFoundException {
					// Proxy classes are refused in every case, whatever interfaces they name.
					throw new InvalidClassException("Unexpected proxy class in oneMParcel");
				}
			};
			// Each cast expects a String or null. A non-String that got past resolveClass would
			// raise ClassCastException, which the catch below logs.
			this.emailAddress= (String)objectIS.readObject();
			this.accountName= (String)objectIS.readObject();
			
			// Booleans come back as ints, and only exactly 1 means true. For example, 1 yields
			// true, while 0 or 2 yields false.
			this.isDefault=objectIS.readInt()==1;
			this.isNotify=objectIS.readInt()==1;
			this.signature= (String)objectIS.readObject();
			this.senderName= (String)objectIS.readObject();
			this.emailNotificationVibrateAlways=objectIS.readInt()==1;
			this.emailNotificationVibrateWhenSilent =objectIS.readInt()==1;
			
			this.inComingProtocol = (String)objectIS.readObject();
			this.inComingServerAddress = (String)objectIS.readObject();
			// The port sits between the address and the login in the stream, matching its position
			// in writeOneMParcel, not its position among the field declarations.
			this.inComingServerPort=objectIS.readInt();
			this.inComingServerLogin = (String)objectIS.readObject();
			this.inComingServerPassword = (String)objectIS.readObject();
			this.inComingServerUseSSL =objectIS.readInt()==1;
			this.inComingServerUseTLS =objectIS.readInt()==1;
			this.inComingServerAcceptAllCertificates =objectIS.readInt()==1;
			this.incomingserverSecurityType = (String)objectIS.readObject();
			this.incomingserverPathPrefix = (String)objectIS.readObject();
			
			
			this.outGoingProtocol = (String)objectIS.readObject();
			this.outGoingServerAddress = (String)objectIS.readObject();
			this.outGoingServerPort=objectIS.readInt();
			this.outGoingServerLogin = (String)objectIS.readObject();
			this.outGoingServerPassword = (String)objectIS.readObject();
			this.outGoingServerUseSSL =objectIS.readInt()==1;
			this.outGoingServerUseTLS =objectIS.readInt()==1;
			this.outGoingServerAcceptAllCertificates =objectIS.readInt()==1;
			// The S/MIME flag is read between the outgoing accept-all flag and the outgoing
			// security type, because that is where writeOneMParcel puts it.
			this.outGoingMailuseSMIME =objectIS.readInt()==1;
			this.outGoingServerSecurityType = (String)objectIS.readObject();
			this.outGoingServerPathPrefix = (String)objectIS.readObject();
			
			//security policies 
			this.enablePasscode =objectIS.readInt()==1;
			this.enableManualSynconRoaming =objectIS.readInt()==1;
			this.enableHTMLEmail =objectIS.readInt()==1;
			this.maxEmailTruncationSize=objectIS.readInt();
			this.enableSignatureEditing =objectIS.readInt()==1;
			// The disclaimer string is read in the middle of the policy ints. Moving it on one
			// side only would shift every later read.
			this.emailDisclaimer = (String)objectIS.readObject();
			this.restrictComposingOutsideDomain =objectIS.readInt()==1;
			this.attachementSecureViewerOnly =objectIS.readInt()==1;
			this.linksSecureBrowserOnly =objectIS.readInt()==1;
			this.allowCopydata =objectIS.readInt()==1;
			this.allowCopyPaste =objectIS.readInt()==1;
			this.allowAttachment =objectIS.readInt()==1;
			this.allowDeviceEncryption =objectIS.readInt()==1;
			this.maxAttachmentSize =objectIS.readInt();
			this.allowAttachmentDownload =objectIS.readInt()==1;
			// Prints the decoded download flag to standard output.
			System.out.println("###reading isAllowAttachmentDownload:"+this.allowAttachmentDownload );
			this.emailNotification =objectIS.readInt()==1;
			this.calendarNotification =objectIS.readInt()==1;
			this.taskNotification =objectIS.readInt()==1;
			this.enableOutofOfficeManagement =objectIS.readInt()==1;
			this.enableMultipleAccount =objectIS.readInt()==1;
			this.allowMove =objectIS.readInt()==1;
			this.preventMovingEmailtoOtherAccount =objectIS.readInt()==1;
			this.incomingMailServerIgnoreSSLErrors =objectIS.readInt()==1;
			this.outgoingMailServerIgnoreSSLErrors =objectIS.readInt()==1;
			this.downloadAttachmentOnSDCard =objectIS.readInt()==1;
			
			// These final values come last in the stream. An array that ends before them raises an
			// end-of-stream exception, which is logged, so these fields keep their previous values
			// while everything earlier has already been replaced.
			this.memUId = (String)objectIS.readObject();
			this.isNetCoreAccount =objectIS.readInt()==1;
			this.pastDaysofEmailtoSync= objectIS.readInt();
			this.maxEmailsShownInInbox= (String)objectIS.readObject();
			this.fetchMessagesSize= objectIS.readInt();
			this.folderForSentEmail= (String)objectIS.readObject();
			this.allowUserToChangeSyncSettings= objectIS.readInt()==1;
						
		}
		catch(Exception e){
			Log.e("EmailConfig","### Exception while reading oneMParcel",e);
		} finally {
			// Closing the object stream also closes the byte-array stream beneath it. An
			// IOException from close is dropped after the fields are already set.
			if (objectIS != null) {
				try {
					objectIS.close();
					
				} 
				catch (IOException ex) {
					// we will ignore as we can't do anything about it here
				}
			}
		}
	}
	/**
	 * Reads the fixed sequence written by writeToParcel: each string with readString, each boolean
	 * as an int compared with 1, and each int raw. It does no validation and no bounds checks.
	 */
	private void readFromParcel(Parcel parcel) {
		
		this.emailAddress= parcel.readString();
		this.accountName= parcel.readString();
		
		this.isDefault=parcel.readInt()==1;
		this.isNotify=parcel.readInt()==1;
		this.signature= parcel.readString();
		this.senderName= parcel.readString();
		this.emailNotificationVibrateAlways=parcel.readInt()==1;
		this.emailNotificationVibrateWhenSilent =parcel.readInt()==1;
		
		this.inComingProtocol = parcel.readString();
		this.inComingServerAddress = parcel.readString();
		// The port is read between address and login, mirroring writeToParcel.
		this.inComingServerPort=parcel.readInt();
		this.inComingServerLogin = parcel.readString();
		this.inComingServerPassword = parcel.readString();
		this.inComingServerUseSSL =parcel.readInt()==1;
		this.inComingServerUseTLS =parcel.readInt()==1;
		this.inComingServerAcceptAllCertificates =parcel.readInt()==1;
		this.incomingserverSecurityType = parcel.readString();
		this.incomingserverPathPrefix = parcel.readString();
		
		this.outGoingProtocol = parcel.readString();
		this.outGoingServerAddress = parcel.readString();
		this.outGoingServerPort=parcel.readInt();
		this.outGoingServerLogin = parcel.readString();
		this.outGoingServerPassword = parcel.readString();
		this.outGoingServerUseSSL =parcel.readInt()==1;
		this.outGoingServerUseTLS =parcel.readInt()==1;
		this.outGoingServerAcceptAllCertificates =parcel.readInt()==1;
		// The S/MIME flag is read before the outgoing security type, the same slot it takes in
		// writeToParcel.
		this.outGoingMailuseSMIME =parcel.readInt()==1;
		this.outGoingServerSecurityType = parcel.readString();
		this.outGoingServerPathPrefix = parcel.readString();
		
		//security policies 
		this.enablePasscode =parcel.readInt()==1;
		this.enableManualSynconRoaming =parcel.readInt()==1;
		this.enableHTMLEmail =parcel.readInt()==1;
		this.maxEmailTruncationSize=parcel.readInt();
		this.enableSignatureEditing =parcel.readInt()==1;
		// The disclaimer is a string inside the run of policy ints, as in writeToParcel.
		this.emailDisclaimer = parcel.readString();
		this.restrictComposingOutsideDomain =parcel.readInt()==1;
		this.attachementSecureViewerOnly =parcel.readInt()==1;
		this.linksSecureBrowserOnly =parcel.readInt()==1;
		this.allowCopydata =parcel.readInt()==1;
		this.allowCopyPaste =parcel.readInt()==1;
		this.allowAttachment =parcel.readInt()==1;
		this.allowDeviceEncryption =parcel.readInt()==1;
		this.maxAttachmentSize =parcel.readInt();
		this.allowAttachmentDownload =parcel.readInt()==1;
		this.emailNotification =parcel.readInt()==1;
		this.calendarNotification =parcel.readInt()==1;
		this.taskNotification =parcel.readInt()==1;
		this.enableOutofOfficeManagement =parcel.readInt()==1;
		this.enableMultipleAccount =parcel.readInt()==1;
		this.allowMove =parcel.readInt()==1;
		this.preventMovingEmailtoOtherAccount =parcel.readInt()==1;
		this.incomingMailServerIgnoreSSLErrors =parcel.readInt()==1;
		this.outgoingMailServerIgnoreSSLErrors =parcel.readInt()==1;
		this.downloadAttachmentOnSDCard =parcel.readInt()==1;
		// The last seven values follow the same tail order as writeToParcel. An entry added to
		// this tail must be added at the same point in the writer.
		this.memUId = parcel.readString();
		this.isNetCoreAccount =parcel.readInt()==1;
		this.pastDaysofEmailtoSync= parcel.readInt();
		this.maxEmailsShownInInbox= parcel.readString();
		this.fetchMessagesSize= parcel.readInt();
		this.folderForSentEmail= parcel.readString();
		this.allowUserToChangeSyncSettings= parcel.readInt()==1;
	}
	/**
	 * Serializes all fields into a new byte array in the order readOneMParcel expects. It returns
	 * null if any write fails, so callers must check for null before storing or sending the
	 * result.
	 */
	public byte[] writeOneMParcel(){
		byte[] data = null;
		ObjectOutputStream objectOS = null; 
		try{
		    ByteArrayOutputStream bOS = new ByteArrayOutputStream();
		    // Constructing the ObjectOutputStream writes the stream header that readOneMParcel's
		    // ObjectInputStream checks when it is created.
		    objectOS = new ObjectOutputStream(bOS);
			// writeObject accepts a null String and records it as a null marker, which readObject
			// returns as null.
			objectOS.writeObject(this.emailAddress);
			objectOS.writeObject(this.accountName);
			
			// Booleans are written as 1 for true and 0 for false, matching the comparison with 1
			// on the reading side.
			objectOS.writeInt(this.isDefault ? 1 : 0);
			objectOS.writeInt(this.isNotify ? 1 : 0);
			objectOS.writeObject(this.signature);
			objectOS.writeObject(this.senderName);
			objectOS.writeInt(this.emailNotificationVibrateAlways ? 1 : 0);
			objectOS.writeInt(this.emailNotificationVibrateWhenSilent ? 1 : 0);
			
			objectOS.writeObject(this.inComingProtocol);
			objectOS.writeObject(this.inComingServerAddress);
			// The port is written right after the address, the slot readOneMParcel reads it from.
			objectOS.writeInt(this.inComingServerPort);
			objectOS.writeObject(this.inComingServerLogin);
			objectOS.writeObject(this.inComingServerPassword);
			objectOS.writeInt(this.inComingServerUseSSL ? 1 : 0);
			objectOS.writeInt(this.inComingServerUseTLS ? 1 : 0);
			objectOS.writeInt(this.inComingServerAcceptAllCertificates ? 1 : 0);
			objectOS.writeObject(this.incomingserverSecurityType);
			objectOS.writeObject(this.incomingserverPathPrefix);
			
			objectOS.writeObject(this.outGoingProtocol);
			objectOS.writeObject(this.outGoingServerAddress);
			objectOS.writeInt(this.outGoingServerPort);
			objectOS.writeObject(this.outGoingServerLogin);
			objectOS.writeObject(this.outGoingServerPassword);
			
			objectOS.writeInt(this.outGoingServerUseSSL ? 1 : 0);
			objectOS.writeInt(this.outGoingServerUseTLS ? 1 : 0);
			objectOS.writeInt(this.outGoingServerAcceptAllCertificates ? 1 : 0);
			// The S/MIME flag follows the three outgoing transport flags and comes before the
			// outgoing security type.
			objectOS.writeInt(this.outGoingMailuseSMIME ? 1 : 0);
			
			objectOS.writeObject(this.outGoingServerSecurityType);
			objectOS.writeObject(this.outGoingServerPathPrefix);
			
			//security policies 
			objectOS.writeInt(this.enablePasscode ? 1 : 0);
			objectOS.writeInt(this.enableManualSynconRoaming ? 1 : 0);
			objectOS.writeInt(this.enableHTMLEmail ? 1 : 0);
			objectOS.writeInt(this.maxEmailTruncationSize);
			objectOS.writeInt(this.enableSignatureEditing ? 1 : 0);
			objectOS.writeObject(this.emailDisclaimer);
			objectOS.writeInt(this.restrictComposingOutsideDomain ? 1 : 0);
			objectOS.writeInt(this.attachementSecureViewerOnly ? 1 : 0);
			objectOS.writeInt(this.linksSecureBrowserOnly ? 1 : 0);
			objectOS.writeInt(this.allowCopydata ? 1 : 0);
			objectOS.writeInt(this.allowCopyPaste ? 1 : 0);
			objectOS.writeInt(this.allowAttachment ? 1 : 0);
			
			objectOS.writeInt(this.allowDeviceEncryption ? 1 : 0);
			objectOS.writeInt(this.maxAttachmentSize);
			objectOS.writeInt(this.allowAttachmentDownload ? 1 : 0);
			// Prints the download flag to standard output as it is written.
			System.out.println("###writing:  isAllowAttachmentDownload:"+ this.allowAttachmentDownload);
			
			objectOS.writeInt(this.emailNotification ? 1 : 0);
			objectOS.writeInt(this.calendarNotification ? 1 : 0);
			objectOS.writeInt(this.taskNotification ? 1 : 0);
			objectOS.writeInt(this.enableOutofOfficeManagement ? 1 : 0);
			objectOS.writeInt(this.enableMultipleAccount ? 1 : 0);
			objectOS.writeInt(this.allowMove ? 1 : 0);
			
			objectOS.writeInt(this.preventMovingEmailtoOtherAccount ? 1 : 0);
			objectOS.writeInt(this.incomingMailServerIgnoreSSLErrors ? 1 : 0);
			objectOS.writeInt(this.outgoingMailServerIgnoreSSLErrors ? 1 : 0);
			objectOS.writeInt(this.downloadAttachmentOnSDCard ? 1 : 0);
			// The tail written here must stay in step with readOneMParcel's last reads.
			objectOS.writeObject(this.memUId);
			objectOS.writeInt(this.isNetCoreAccount? 1 : 0);
			objectOS.writeInt(this.pastDaysofEmailtoSync);
			objectOS.writeObject(this.maxEmailsShownInInbox);
			objectOS.writeInt(this.fetchMessagesSize);
			objectOS.writeObject(this.folderForSentEmail);
			objectOS.writeInt(this.allowUserToChangeSyncSettings? 1 : 0);
						
			// Primitive ints are buffered in block-data mode. Without this flush, the trailing
			// ints could be missing from toByteArray, and readOneMParcel would then reach the end
			// of data early.
			objectOS.flush();
			
			// data is assigned only after every write has succeeded, so any exception leaves it
			// null.
			data = bOS.toByteArray();
	      
		}
		catch(Exception e){
			Log.e("EmailConfig","### Exception while writing oneMParcel",e);
		} finally {
			// Close errors are ignored. By this point the array has already been captured or has
			// stayed null.
			if (objectOS != null) {
				try {
					objectOS.close();
					
				} 
				catch (IOException ex) {
					// we will ignore as we can't do anything about it here
				}
			}
		}
		// Returns the serialized bytes, or null after a failure.
		return data;
	}
	
	/**
	 * flags is not used. The write order must mirror readFromParcel exactly, or every value after
	 * the first mismatch lands in the wrong field on the receiving side.
	 */
	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		// writeString accepts null, so unset string fields travel as null.
		parcel.writeString(emailAddress);
		parcel.writeString(accountName);
		
		parcel.writeInt(isDefault ? 1 : 0);
		parcel.writeInt(isNotify ? 1 : 0);
		parcel.writeString(signature);
		parcel.writeString(senderName);
		parcel.writeInt(emailNotificationVibrateAlways ? 1 : 0);
		parcel.writeInt(emailNotificationVibrateWhenSilent ? 1 : 0);
		
		parcel.writeString(inComingProtocol);
		parcel.writeString(inComingServerAddress);
		// The port goes between address and login, as readFromParcel expects.
		parcel.writeInt(inComingServerPort);
		parcel.writeString(inComingServerLogin);
		parcel.writeString(inComingServerPassword);
		parcel.writeInt(inComingServerUseSSL ? 1 : 0);
		parcel.writeInt(inComingServerUseTLS ? 1 : 0);
		parcel.writeInt(inComingServerAcceptAllCertificates ? 1 : 0);
		parcel.writeString(incomingserverSecurityType);
		parcel.writeString(incomingserverPathPrefix);
		
		parcel.writeString(outGoingProtocol);
		parcel.writeString(outGoingServerAddress);
		parcel.writeInt(outGoingServerPort);
		parcel.writeString(outGoingServerLogin);
		parcel.writeString(outGoingServerPassword);
		parcel.writeInt(outGoingServerUseSSL ? 1 : 0);
		parcel.writeInt(outGoingServerUseTLS ? 1 : 0);
		parcel.writeInt(outGoingServerAcceptAllCertificates ? 1 : 0);
		// The S/MIME flag is written before the outgoing security type, matching readFromParcel.
		parcel.writeInt(outGoingMailuseSMIME ? 1 : 0);
		
		parcel.writeString(outGoingServerSecurityType);
		parcel.writeString(outGoingServerPathPrefix);
		
		//security policies 
		parcel.writeInt(enablePasscode ? 1 : 0);
		parcel.writeInt(enableManualSynconRoaming ? 1 : 0);
		parcel.writeInt(enableHTMLEmail ? 1 : 0);
		parcel.writeInt(maxEmailTruncationSize);
		parcel.writeInt(enableSignatureEditing ? 1 : 0);
		// This is the only string in the policy run, and it keeps its slot between signature
		// editing and the domain restriction.
		parcel.writeString(emailDisclaimer);
		parcel.writeInt(restrictComposingOutsideDomain ? 1 : 0);
		parcel.writeInt(attachementSecureViewerOnly ? 1 : 0);
		parcel.writeInt(linksSecureBrowserOnly ? 1 : 0);
		parcel.writeInt(allowCopydata ? 1 : 0);
		parcel.writeInt(allowCopyPaste ? 1 : 0);
		parcel.writeInt(allowAttachment ? 1 : 0);
		parcel.writeInt(allowDeviceEncryption ? 1 : 0);
		parcel.writeInt(maxAttachmentSize);
		parcel.writeInt(allowAttachmentDownload ? 1 : 0);
		parcel.writeInt(emailNotification ? 1 : 0);
		parcel.writeInt(calendarNotification ? 1 : 0);
		parcel.writeInt(taskNotification ? 1 : 0);
		parcel.writeInt(enableOutofOfficeManagement ? 1 : 0);
		parcel.writeInt(enableMultipleAccount ? 1 : 0);
		parcel.writeInt(allowMove ? 1 : 0);
		parcel.writeInt(preventMovingEmailtoOtherAccount ? 1 : 0);
		parcel.writeInt(incomingMailServerIgnoreSSLErrors ? 1 : 0);
		parcel.writeInt(outgoingMailServerIgnoreSSLErrors ? 1 : 0);
		parcel.writeInt(downloadAttachmentOnSDCard ? 1 : 0);
		parcel.writeString(memUId);
		parcel.writeInt(isNetCoreAccount? 1 : 0);
		
		// The tail values end the parcel. The reader consumes them in this same order.
		parcel.writeInt(pastDaysofEmailtoSync);
		parcel.writeString(maxEmailsShownInInbox);
		parcel.writeInt(fetchMessagesSize);
		parcel.writeString(folderForSentEmail);
		parcel.writeInt(allowUserToChangeSyncSettings? 1 : 0);
	}

	/**
	 * The accessors below store and return the given values directly, with no checks or side
	 * effects. A value set here reaches other processes only through one of the write methods.
	 */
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
	 * This getter has the same name as its field and simply returns it.
	 */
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
	public void setEmailNotificationVibrateAlways(
			boolean emailNotificationVibrateAlways) {
		this.emailNotificationVibrateAlways = emailNotificationVibrateAlways;
	}
	public boolean isEmailNotificationVibrateWhenSilent() {
		return emailNotificationVibrateWhenSilent;
	}
	public void setEmailNotificationVibrateWhenSilent(
			boolean emailNotificationVibrateWhenSilent) {
		this.emailNotificationVibrateWhenSilent = emailNotificationVibrateWhenSilent;
	}
	public String getInComingProtocol() {
		return inComingProtocol;
	}
	public void setInComingProtocol(String inComingProtocol) {
		this.inComingProtocol = inComingProtocol;
	}
	public String getInComingServerAddress() {
		return inComingServerAddress;
	}
	public void setInComingServerAddress(String inComingServerAddress) {
		this.inComingServerAddress = inComingServerAddress;
	}
	public int getInComingServerPort() {
		return inComingServerPort;
	}
	/**
	 * Any int is accepted, including negatives. The value is written unchanged by both write
	 * methods.
	 */
	public void setInComingServerPort(int inComingServerPort) {
		this.inComingServerPort = inComingServerPort;
	}
	public String getInComingServerLogin() {
		return inComingServerLogin;
	}
	public void setInComingServerLogin(String inComingServerLogin) {
		this.inComingServerLogin = inComingServerLogin;
	}
	public String getInComingServerPassword() {
		return inComingServerPassword;
	}
	public void setInComingServerPassword(String inComingServerPassword) {
		this.inComingServerPassword = inComingServerPassword;
	}
	public boolean isInComingServerUseSSL() {
		return inComingServerUseSSL;
	}
	public void setInComingServerUseSSL(boolean inComingServerUseSSL) {
		this.inComingServerUseSSL = inComingServerUseSSL;
	}
	public boolean isInComingServerUseTLS() {
		return inComingServerUseTLS;
	}
	
	public void setInComingServerUseTLS(boolean inComingServerUseTLS) {
		this.inComingServerUseTLS = inComingServerUseTLS;
	}
	public boolean isInComingServerAcceptAllCertificates() {
		return inComingServerAcceptAllCertificates;
	}
	public void setInComingServerAcceptAllCertificates(
			boolean inComingServerAcceptAllCertificates) {
		this.inComingServerAcceptAllCertificates = inComingServerAcceptAllCertificates;
	}
	public String getOutGoingProtocol() {
		return outGoingProtocol;
	}
	public void setOutGoingProtocol(String outGoingProtocol) {
		this.outGoingProtocol = outGoingProtocol;
	}
	public String getOutGoingServerAddress() {
		return outGoingServerAddress;
	}
	public void setOutGoingServerAddress(String outGoingServerAddress) {
		this.outGoingServerAddress = outGoingServerAddress;
	}
	public int getOutGoingServerPort() {
		return outGoingServerPort;
	}
	public void setOutGoingServerPort(int outGoingServerPort) {
		this.outGoingServerPort = outGoingServerPort;
	}
	public String getOutGoingServerLogin() {
		return outGoingServerLogin;
	}
	public void setOutGoingServerLogin(String outGoingServerLogin) {
		this.outGoingServerLogin = outGoingServerLogin;
	}
	public String getOutGoingServerPassword() {
		return outGoingServerPassword;
	}
	public void setOutGoingServerPassword(String outGoingServerPassword) {
		this.outGoingServerPassword = outGoingServerPassword;
	}
	
	public boolean isOutGoingServerUseSSL() {
		return outGoingServerUseSSL;
	}
	public void setOutGoingServerUseSSL(boolean outGoingServerUseSSL) {
		this.outGoingServerUseSSL = outGoingServerUseSSL;
	}
	public boolean isOutGoingServerUseTLS() {
		return outGoingServerUseTLS;
	}
	public void setOutGoingServerUseTLS(boolean outGoingServerUseTLS) {
		this.outGoingServerUseTLS = outGoingServerUseTLS;
	}
	public boolean isOutGoingServerAcceptAllCertificates() {
		return outGoingServerAcceptAllCertificates;
	}
	public void setOutGoingServerAcceptAllCertificates(
			boolean outGoingServerAcceptAllCertificates) {
		this.outGoingServerAcceptAllCertificates = outGoingServerAcceptAllCertificates;
	}

	
	/**
	 * The getter and setter use "Outgoing" in their names while the field uses "outGoing". Both
	 * act on outGoingMailuseSMIME.
	 */
	public boolean isOutgoingMailuseSMIME() {
		return outGoingMailuseSMIME;
	}

	public void setOutgoingMailuseSMIME(boolean outGoingMailuseSMIME) {
		this.outGoingMailuseSMIME = outGoingMailuseSMIME;
	}
	public String getIncomingserverSecurityType() {
		return incomingserverSecurityType;
	}
	public void setIncomingserverSecurityType(String incomingserverSecurityType) {
		this.incomingserverSecurityType = incomingserverSecurityType;
	}
	
	/**
	 * Reads and writes outGoingServerSecurityType, despite the lower-case "server" in the method
	 * names.
	 */
	public String getOutgoingserverSecurityType() {
		return outGoingServerSecurityType;
	}
	public void setOutgoingserverSecurityType(String outGoingServerSecurityType) {
		this.outGoingServerSecurityType = outGoingServerSecurityType;
	}

	public String getIncomingserverPathPrefix() {
		return incomingserverPathPrefix;
	}

	public void setIncomingserverPathPrefix(String incomingserverPathPrefix) {
		this.incomingserverPathPrefix = incomingserverPathPrefix;
	}
	/**
	 * Acts on outGoingServerPathPrefix, the value written last in the outgoing block of both
	 * formats.
	 */
	public String getOutgoingserverPathPrefix() {
		return outGoingServerPathPrefix;
	}

	public void setOutgoingserverPathPrefix(String outGoingServerPathPrefix) {
		this.outGoingServerPathPrefix = outGoingServerPathPrefix;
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
	
	public boolean isRestrictComposingOutsideDomain() {
		return restrictComposingOutsideDomain;
	}
	public void setRestrictComposingOutsideDomain(
			boolean restrictComposingOutsideDomain) {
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
	public boolean isAllowMove() {
		return allowMove;
	}
	public void setAllowMove(boolean allowMove) {
		this.allowMove = allowMove;
	}
	
	public boolean isIncomingMailServerIgnoreSSLErrors() {
		return incomingMailServerIgnoreSSLErrors;
	}
	public void setIncomingMailServerIgnoreSSLErrors(
			boolean incomingMailServerIgnoreSSLErrors) {
		this.incomingMailServerIgnoreSSLErrors = incomingMailServerIgnoreSSLErrors;
	}
	public boolean isOutgoingMailServerIgnoreSSLErrors() {
		return outgoingMailServerIgnoreSSLErrors;
	}
	public void setOutgoingMailServerIgnoreSSLErrors(
			boolean outgoingMailServerIgnoreSSLErrors) {
		this.outgoingMailServerIgnoreSSLErrors = outgoingMailServerIgnoreSSLErrors;
	}


	public boolean isPreventMovingEmailtoOtherAccount() {
		return preventMovingEmailtoOtherAccount;
	}
	public void setPreventMovingEmailtoOtherAccount(
			boolean preventMovingEmailtoOtherAccount) {
		this.preventMovingEmailtoOtherAccount = preventMovingEmailtoOtherAccount;
	}
	
	public boolean isDownloadAttachmentOnSDCard() {
		return downloadAttachmentOnSDCard;
	}
	public void setDownloadAttachmentOnSDCard(boolean downloadAttachmentOnSDCard) {
		this.downloadAttachmentOnSDCard = downloadAttachmentOnSDCard;
	}
	
	public String getEmailDisclaimer() {
		return emailDisclaimer;
	}
	public void setEmailDisclaimer(String emailDisclaimer) {
		this.emailDisclaimer = emailDisclaimer;
	}
	public String getMemUId() {
		return memUId;
	}
	/**
	 * The setter is spelled setMemUID while the getter is getMemUId. Both act on the same memUId
	 * field.
	 */
	public void setMemUID(String memUId) {
		this.memUId = memUId;
	}
	
	public boolean isNetCoreAccount() {
		return isNetCoreAccount;
	}
	public void setNetCoreAccount(boolean isNetCoreAccount) {
		this.isNetCoreAccount = isNetCoreAccount;
	}
	/**
	 * No validation. A config that never calls this keeps the default of -1.
	 */
	public void setPastDaysofEmailtoSync(int pastDaysofEmailtoSync){
		this.pastDaysofEmailtoSync = pastDaysofEmailtoSync;
	}
	public int getPastDaysofEmailtoSync() {
		return this.pastDaysofEmailtoSync;
	}
	
	
	/**
	 * Takes the count as a String, with no parsing or format check.
	 */
	public void setMaxEmailsShownInInbox(String maxEmailsShownInInbox) {
		this.maxEmailsShownInInbox = maxEmailsShownInInbox;
	}
	
	public String getMaxEmailsShownInInbox() {
		return this.maxEmailsShownInInbox;
	}
	
	
	/**
	 * Any int is accepted. The default is 0.
	 */
	public void setFetchMessagesSize(int fetchMessagesSize) {
		this.fetchMessagesSize = fetchMessagesSize;
	}
	
	public int getFetchMessagesSize() {
		return this.fetchMessagesSize;
	}
	
	public void setFolderForSentEmail(String folderForSentEmail) {
		this.folderForSentEmail = folderForSentEmail;
	}
	
	public String getFolderForSentEmail() {
		return this.folderForSentEmail;
	}
	public void setAllowUserToChangeSyncSettings(boolean allowUserToChangeSyncSettings) {
		this.allowUserToChangeSyncSettings = allowUserToChangeSyncSettings;
	}
	public boolean isAllowUserToChangeSyncSettings() {
		return this.allowUserToChangeSyncSettings;
	}

	/**
	 * Includes only the email address, so passwords and the other fields do not appear in this
	 * string. For example, a fresh config yields the address printed as null after a line break
	 * and tab.
	 */
	@Override
	public String toString() {
		return "EmailConfig [\n \t emailAddress=" + emailAddress + "]";
	}

	
}

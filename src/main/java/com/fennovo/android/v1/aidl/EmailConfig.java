/*
 * Carries one mail account's settings and policy flags between processes. It can travel as an
 * Android Parcelable or as a byte array built with Java object streams. A Parcel has no field
 * names, and each read simply takes the next value, so writeToParcel and the Parcel constructor
 * must handle the fields in exactly the same sequence. serialize writes that same sequence to an
 * ObjectOutputStream. Booleans travel as the ints 1 and 0, strings as strings (null included) and
 * numeric settings as raw ints. A new field has to be inserted at the same position in all three
 * methods.
 */
package com.fennovo.android.v1.aidl;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;

/**
 * Every field is public and mutable except the two SSL flags, and nothing here checks values, so
 * whatever the sender set arrives unchanged on the receiving side.
 */
public class EmailConfig
  implements Parcelable
{
  /**
   * Android looks up this static field by name when rebuilding the object. createFromParcel hands
   * the Parcel to the Parcel constructor, and newArray returns an array of the requested length
   * whose slots are all null.
   */
  public static final Parcelable.Creator<EmailConfig> CREATOR = new Parcelable.Creator() {
    public EmailConfig createFromParcel(Parcel in) {
      return new EmailConfig(in);
    }

    public EmailConfig[] newArray(int size) {
      return new EmailConfig[size];
    } } ;
  public String emailAddress;
  public String accountName;
  public boolean isDefault;
  public boolean isNotify;
  public String signature;
  public String senderName;
  public boolean emailNotificationVibrateAlways;
  public boolean emailNotificationVibrateWhenSilent;
  public String inComingProtocol;
  public String inComingServerAddress;
  public String inComingServerLogin;
  public String inComingServerPassword;
  /**
   * Private with no accessor in this class, so it is set only by the two constructors. It defaults
   * to true and is still written by both writeToParcel and serialize.
   */
  private boolean inComingServerUseSSL;
  public boolean inComingServerUseTLS;
  public boolean inComingServerAcceptAllCertificates;
  public String incomingserverSecurityType;
  public String outGoingProtocol;
  public String outGoingServerAddress;
  public String outGoingServerLogin;
  public String outGoingServerPassword;
  /**
   * Like the incoming flag, this is assigned only in the constructors, starts true, and is written
   * in both output paths.
   */
  private boolean outGoingServerUseSSL;
  public boolean outGoingServerUseTLS;
  public boolean outGoingServerAcceptAllCertificates;
  public String outgoingserverSecurityType;
  /**
   * The no-arg constructor sets this to -1, so an object that never had it assigned writes -1, not
   * 0, through both output paths.
   */
  public int pastDaysofEmailtoSync;
  /**
   * Kept as a String rather than an int, so it travels through writeString or writeObject and may
   * be null.
   */
  public String maxEmailsShownInInbox;
  public int fetchMessagesSize;
  public String folderForSentEmail;
  public boolean allowUserToChangeSyncSettings;
  public boolean allowScreenCapture;
  public int inComingServerPort;
  public String incomingserverPathPrefix;
  public int outGoingServerPort;
  public boolean outgoingMailuseSMIME;
  public String outgoingserverPathPrefix;
  public boolean enablePasscode;
  public boolean enableManualSynconRoaming;
  public boolean enableHTMLEmail;
  public int maxEmailTruncationSize;
  public boolean enableSignatureEditing;
  public String emailDisclaimer;
  public boolean restrictComposingOutsideDomain;
  public boolean attachementSecureViewerOnly;
  public boolean linksSecureBrowserOnly;
  public boolean allowCopydata;
  public boolean allowCopyPaste;
  public boolean allowAttachment;
  public boolean allowDeviceEncryption;
  public int maxAttachmentSize;
  public boolean allowAttachmentDownload;
  public boolean emailNotification;
  public boolean calendarNotification;
  public boolean taskNotification;
  public boolean enableOutofOfficeManagement;
  public boolean enableMultipleAccount;
  public boolean allowMove;
  public boolean preventMovingEmailtoOtherAccount;
  public boolean incomingMailServerIgnoreSSLErrors;
  public boolean outgoingMailServerIgnoreSSLErrors;
  public boolean downloadAttachmentOnSDCard;
  public String memUID;
  public boolean netCoreAccount;

  /**
   * Five flags start true and pastDaysofEmailtoSync starts at -1 rather than 0. Every other field
   * keeps the Java default of null, false or 0.
   */
  public EmailConfig()
  {
    this.emailNotificationVibrateAlways = true;
    this.emailNotificationVibrateWhenSilent = true;
    this.inComingServerUseSSL = true;
    this.inComingServerAcceptAllCertificates = true;
    this.outGoingServerUseSSL = true;
    this.outGoingServerAcceptAllCertificates = true;
    this.pastDaysofEmailtoSync = -1; }

  /**
   * Rebuilds the object from the values writeToParcel produced, taking them strictly in that
   * order. One read out of step shifts every later value into the wrong field. A flag comes back
   * true only when the stored int is exactly 1. Any other int, such as 0, 2 or -1, gives false.
   */
  public EmailConfig(Parcel in) {
    // These seven defaults mirror the no-arg constructor. Each of these fields is read again from
    // the Parcel below, so the received values replace them.
    this.emailNotificationVibrateAlways = true;
    this.emailNotificationVibrateWhenSilent = true;
    this.inComingServerUseSSL = true;
    this.inComingServerAcceptAllCertificates = true;
    this.outGoingServerUseSSL = true;
    this.outGoingServerAcceptAllCertificates = true;
    this.pastDaysofEmailtoSync = -1;
    this.emailAddress = in.readString();
    this.accountName = in.readString();
    this.isDefault = (in.readInt() == 1);
    this.isNotify = (in.readInt() == 1);
    this.signature = in.readString();
    this.senderName = in.readString();
    this.emailNotificationVibrateAlways = (in.readInt() == 1);
    this.emailNotificationVibrateWhenSilent = (in.readInt() == 1);
    this.inComingProtocol = in.readString();
    this.inComingServerAddress = in.readString();
    // On the wire, inComingServerPort sits right after inComingServerAddress, even though it is declared
    // much further down.
    this.inComingServerPort = in.readInt();
    this.inComingServerLogin = in.readString();
    this.inComingServerPassword = in.readString();
    this.inComingServerUseSSL = (in.readInt() == 1);
    this.inComingServerUseTLS = (in.readInt() == 1);
    this.inComingServerAcceptAllCertificates = (in.readInt() == 1);
    this.incomingserverSecurityType = in.readString();
    this.incomingserverPathPrefix = in.readString();
    this.outGoingProtocol = in.readString();
    this.outGoingServerAddress = in.readString();
    this.outGoingServerPort = in.readInt();
    this.outGoingServerLogin = in.readString();
    this.outGoingServerPassword = in.readString();
    this.outGoingServerUseSSL = (in.readInt() == 1);
    this.outGoingServerUseTLS = (in.readInt() == 1);
    this.outGoingServerAcceptAllCertificates = (in.readInt() == 1);
    this.outgoingMailuseSMIME = (in.readInt() == 1);
    this.outgoingserverSecurityType = in.readString();
    this.outgoingserverPathPrefix = in.readString();
    this.enablePasscode = (in.readInt() == 1);
    this.enableManualSynconRoaming = (in.readInt() == 1);
    this.enableHTMLEmail = (in.readInt() == 1);
    this.maxEmailTruncationSize = in.readInt();
    this.enableSignatureEditing = (in.readInt() == 1);
    this.emailDisclaimer = in.readString();
    this.restrictComposingOutsideDomain = (in.readInt() == 1);
    this.attachementSecureViewerOnly = (in.readInt() == 1);
    this.linksSecureBrowserOnly = (in.readInt() == 1);
    this.allowCopydata = (in.readInt() == 1);
    this.allowCopyPaste = (in.readInt() == 1);
    this.allowAttachment = (in.readInt() == 1);
    this.allowDeviceEncryption = (in.readInt() == 1);
    this.maxAttachmentSize = in.readInt();
    this.allowAttachmentDownload = (in.readInt() == 1);
    this.emailNotification = (in.readInt() == 1);
    this.calendarNotification = (in.readInt() == 1);
    this.taskNotification = (in.readInt() == 1);
    this.enableOutofOfficeManagement = (in.readInt() == 1);
    this.enableMultipleAccount = (in.readInt() == 1);
    this.allowMove = (in.readInt() == 1);
    this.preventMovingEmailtoOtherAccount = (in.readInt() == 1);
    this.incomingMailServerIgnoreSSLErrors = (in.readInt() == 1);
    this.outgoingMailServerIgnoreSSLErrors = (in.readInt() == 1);
    this.downloadAttachmentOnSDCard = (in.readInt() == 1);
    this.memUID = in.readString();
    this.netCoreAccount = (in.readInt() == 1);
    // pastDaysofEmailtoSync, maxEmailsShownInInbox, fetchMessagesSize and folderForSentEmail follow the policy flags on
    // the wire, not their declaration position.
    this.pastDaysofEmailtoSync = in.readInt();
    this.maxEmailsShownInInbox = in.readString();
    this.fetchMessagesSize = in.readInt();
    this.folderForSentEmail = in.readString();
    // These two flags are the final entries in the sequence. A field appended to writeToParcel
    // must be read after them here, and added in the same place in serialize.
    this.allowUserToChangeSyncSettings = (in.readInt() == 1);
    this.allowScreenCapture = (in.readInt() == 1);
  }

  /**
   * Returning 0 tells Android that no special objects such as file descriptors are flattened into
   * the Parcel.
   */
  public int describeContents()
  {
    return 0; }

  /**
   * Writes the same field sequence as writeToParcel into an in-memory ObjectOutputStream and
   * returns the bytes. If any step throws, it logs the exception and returns null instead of
   * rethrowing. Strings go through writeObject and numbers and flags through writeInt. A reader of
   * these bytes must therefore call readObject and readInt in this exact order, after the stream
   * header that the ObjectOutputStream constructor writes first.
   */
  public final byte[] serialize() {
    byte[] bytes = null;
    ByteArrayOutputStream oneMBos = null;
    ObjectOutputStream oneMObjectOut = null;
    try {
      oneMBos = new ByteArrayOutputStream();
      oneMObjectOut = new ObjectOutputStream(oneMBos);
      oneMObjectOut.writeObject(this.emailAddress);
      oneMObjectOut.writeObject(this.accountName);
      oneMObjectOut.writeInt(this.isDefault ? 1 : 0);
      oneMObjectOut.writeInt(this.isNotify ? 1 : 0);
      oneMObjectOut.writeObject(this.signature);
      oneMObjectOut.writeObject(this.senderName);
      oneMObjectOut.writeInt(this.emailNotificationVibrateAlways ? 1 : 0);
      oneMObjectOut.writeInt(this.emailNotificationVibrateWhenSilent ? 1 : 0);
      oneMObjectOut.writeObject(this.inComingProtocol);
      oneMObjectOut.writeObject(this.inComingServerAddress);
      oneMObjectOut.writeInt(this.inComingServerPort);
      oneMObjectOut.writeObject(this.inComingServerLogin);
      oneMObjectOut.writeObject(this.inComingServerPassword);
      oneMObjectOut.writeInt(this.inComingServerUseSSL ? 1 : 0);
      oneMObjectOut.writeInt(this.inComingServerUseTLS ? 1 : 0);
      oneMObjectOut.writeInt(this.inComingServerAcceptAllCertificates ? 1 : 0);
      oneMObjectOut.writeObject(this.incomingserverSecurityType);
      oneMObjectOut.writeObject(this.incomingserverPathPrefix);
      oneMObjectOut.writeObject(this.outGoingProtocol);
      oneMObjectOut.writeObject(this.outGoingServerAddress);
      oneMObjectOut.writeInt(this.outGoingServerPort);
      oneMObjectOut.writeObject(this.outGoingServerLogin);
      oneMObjectOut.writeObject(this.outGoingServerPassword);
      oneMObjectOut.writeInt(this.outGoingServerUseSSL ? 1 : 0);
      oneMObjectOut.writeInt(this.outGoingServerUseTLS ? 1 : 0);
      oneMObjectOut.writeInt(this.outGoingServerAcceptAllCertificates ? 1 : 0);
      oneMObjectOut.writeInt(this.outgoingMailuseSMIME ? 1 : 0);
      oneMObjectOut.writeObject(this.outgoingserverSecurityType);
      oneMObjectOut.writeObject(this.outgoingserverPathPrefix);
      oneMObjectOut.writeInt(this.enablePasscode ? 1 : 0);
      oneMObjectOut.writeInt(this.enableManualSynconRoaming ? 1 : 0);
      oneMObjectOut.writeInt(this.enableHTMLEmail ? 1 : 0);
      oneMObjectOut.writeInt(this.maxEmailTruncationSize);
      oneMObjectOut.writeInt(this.enableSignatureEditing ? 1 : 0);
      oneMObjectOut.writeObject(this.emailDisclaimer);
      oneMObjectOut.writeInt(this.restrictComposingOutsideDomain ? 1 : 0);
      oneMObjectOut.writeInt(this.attachementSecureViewerOnly ? 1 : 0);
      oneMObjectOut.writeInt(this.linksSecureBrowserOnly ? 1 : 0);
      oneMObjectOut.writeInt(this.allowCopydata ? 1 : 0);
      oneMObjectOut.writeInt(this.allowCopyPaste ? 1 : 0);
      oneMObjectOut.writeInt(this.allowAttachment ? 1 : 0);
      oneMObjectOut.writeInt(this.allowDeviceEncryption ? 1 : 0);
      oneMObjectOut.writeInt(this.maxAttachmentSize);
      oneMObjectOut.writeInt(this.allowAttachmentDownload ? 1 : 0);
      // Prints the flag's value to standard output on every call, in addition to the bytes being
      // written.
      System.out.println("###writing:  allowAttachmentDownload:" + this.allowAttachmentDownload);
      oneMObjectOut.writeInt(this.emailNotification ? 1 : 0);
      oneMObjectOut.writeInt(this.calendarNotification ? 1 : 0);
      oneMObjectOut.writeInt(this.taskNotification ? 1 : 0);
      oneMObjectOut.writeInt(this.enableOutofOfficeManagement ? 1 : 0);
      oneMObjectOut.writeInt(this.enableMultipleAccount ? 1 : 0);
      oneMObjectOut.writeInt(this.allowMove ? 1 : 0);
      oneMObjectOut.writeInt(this.preventMovingEmailtoOtherAccount ? 1 : 0);
      oneMObjectOut.writeInt(this.incomingMailServerIgnoreSSLErrors ? 1 : 0);
      oneMObjectOut.writeInt(this.outgoingMailServerIgnoreSSLErrors ? 1 : 0);
      oneMObjectOut.writeInt(this.downloadAttachmentOnSDCard ? 1 : 0);
      oneMObjectOut.writeObject(this.memUID);
      oneMObjectOut.writeInt(this.netCoreAccount ? 1 : 0);
      oneMObjectOut.writeInt(this.pastDaysofEmailtoSync);
      oneMObjectOut.writeObject(this.maxEmailsShownInInbox);
      oneMObjectOut.writeInt(this.fetchMessagesSize);
      oneMObjectOut.writeObject(this.folderForSentEmail);
      oneMObjectOut.writeInt(this.allowUserToChangeSyncSettings ? 1 : 0);
      oneMObjectOut.writeInt(this.allowScreenCapture ? 1 : 0);
      // ObjectOutputStream buffers primitive data internally. The flush must come before
      // toByteArray, or trailing ints could be missing from the returned array.
      oneMObjectOut.flush();
      bytes = oneMBos.toByteArray();
    } catch (Exception e) {
      // Execution reaches here with bytes still null, and that null is what the caller gets back.
      Log.e("EmailConfig", "### Exception while writing oneMParcel", e);
    } finally {
      // Closing the object stream also closes the ByteArrayOutputStream under it. A failure to
      // close is ignored because any result has already been copied out.
      if (oneMObjectOut != null) {
        try {
          oneMObjectOut.close();
        }
        catch (IOException io)
        {
        }
      }
    }
    return bytes;
  }

  /**
   * The layout is fixed and flags is not consulted. Each boolean is stored as 1 or 0 so the Parcel
   * constructor can decode it with == 1. Strings may be null, since Parcel.writeString accepts
   * null and readString returns it.
   */
  public void writeToParcel(Parcel dest, int flags)
  {
    dest.writeString(this.emailAddress);
    dest.writeString(this.accountName);
    dest.writeInt(this.isDefault ? 1 : 0);
    dest.writeInt(this.isNotify ? 1 : 0);
    dest.writeString(this.signature);
    dest.writeString(this.senderName);
    dest.writeInt(this.emailNotificationVibrateAlways ? 1 : 0);
    dest.writeInt(this.emailNotificationVibrateWhenSilent ? 1 : 0);
    dest.writeString(this.inComingProtocol);
    dest.writeString(this.inComingServerAddress);
    dest.writeInt(this.inComingServerPort);
    dest.writeString(this.inComingServerLogin);
    dest.writeString(this.inComingServerPassword);
    dest.writeInt(this.inComingServerUseSSL ? 1 : 0);
    dest.writeInt(this.inComingServerUseTLS ? 1 : 0);
    dest.writeInt(this.inComingServerAcceptAllCertificates ? 1 : 0);
    dest.writeString(this.incomingserverSecurityType);
    dest.writeString(this.incomingserverPathPrefix);
    dest.writeString(this.outGoingProtocol);
    dest.writeString(this.outGoingServerAddress);
    dest.writeInt(this.outGoingServerPort);
    dest.writeString(this.outGoingServerLogin);
    dest.writeString(this.outGoingServerPassword);
    dest.writeInt(this.outGoingServerUseSSL ? 1 : 0);
    dest.writeInt(this.outGoingServerUseTLS ? 1 : 0);
    dest.writeInt(this.outGoingServerAcceptAllCertificates ? 1 : 0);
    dest.writeInt(this.outgoingMailuseSMIME ? 1 : 0);
    dest.writeString(this.outgoingserverSecurityType);
    dest.writeString(this.outgoingserverPathPrefix);
    dest.writeInt(this.enablePasscode ? 1 : 0);
    dest.writeInt(this.enableManualSynconRoaming ? 1 : 0);
    dest.writeInt(this.enableHTMLEmail ? 1 : 0);
    dest.writeInt(this.maxEmailTruncationSize);
    dest.writeInt(this.enableSignatureEditing ? 1 : 0);
    dest.writeString(this.emailDisclaimer);
    dest.writeInt(this.restrictComposingOutsideDomain ? 1 : 0);
    dest.writeInt(this.attachementSecureViewerOnly ? 1 : 0);
    dest.writeInt(this.linksSecureBrowserOnly ? 1 : 0);
    dest.writeInt(this.allowCopydata ? 1 : 0);
    dest.writeInt(this.allowCopyPaste ? 1 : 0);
    dest.writeInt(this.allowAttachment ? 1 : 0);
    dest.writeInt(this.allowDeviceEncryption ? 1 : 0);
    dest.writeInt(this.maxAttachmentSize);
    dest.writeInt(this.allowAttachmentDownload ? 1 : 0);
    dest.writeInt(this.emailNotification ? 1 : 0);
    dest.writeInt(this.calendarNotification ? 1 : 0);
    dest.writeInt(this.taskNotification ? 1 : 0);
    dest.writeInt(this.enableOutofOfficeManagement ? 1 : 0);
    dest.writeInt(this.enableMultipleAccount ? 1 : 0);
    dest.writeInt(this.allowMove ? 1 : 0);
    dest.writeInt(this.preventMovingEmailtoOtherAccount ? 1 : 0);
    dest.writeInt(this.incomingMailServerIgnoreSSLErrors ? 1 : 0);
    dest.writeInt(this.outgoingMailServerIgnoreSSLErrors ? 1 : 0);
    dest.writeInt(this.downloadAttachmentOnSDCard ? 1 : 0);
    dest.writeString(this.memUID);
    dest.writeInt(this.netCoreAccount ? 1 : 0);
    dest.writeInt(this.pastDaysofEmailtoSync);
    dest.writeString(this.maxEmailsShownInInbox);
    dest.writeInt(this.fetchMessagesSize);
    dest.writeString(this.folderForSentEmail);
    dest.writeInt(this.allowUserToChangeSyncSettings ? 1 : 0);
    dest.writeInt(this.allowScreenCapture ? 1 : 0);
  }

  /**
   * Only emailAddress appears in the text. Logins, passwords and every other setting are left out
   * of this string.
   */
  public String toString()
  {
    StringBuilder sb = new StringBuilder();
    sb.append("EmailConfig [\n \t emailAddress=").append(this.emailAddress).append("]");
    return sb.toString();
  }
}

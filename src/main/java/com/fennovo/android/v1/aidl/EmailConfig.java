package com.fennovo.android.v1.aidl;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;

/**
 * Configuration passed between processes as a Parcelable and also flattened to bytes by
 * serialize(). Both encodings carry the same fields in the same sequence. That sequence differs
 * from the declaration order below, and readers depend on the wire sequence, not the declaration
 * order.
 */
public class EmailConfig
  implements Parcelable
{
  /**
   * Rebuilds instances on the receiving side. It must delegate to the Parcel constructor so that
   * reads mirror writeToParcel.
   */
  public static final Parcelable.Creator<EmailConfig> CREATOR = new Parcelable.Creator() {
    public EmailConfig createFromParcel(Parcel in) {
      return new EmailConfig(in);
    }

    // Only allocates the array; every element stays null until the caller fills it.
    public EmailConfig[] newArray(int size) {
      return new EmailConfig[size];
    } } ;
  public String emailAddress;
  public String userName;
  public boolean useSsl;
  public boolean useTls;
  public String incomingHost;
  public String incomingProtocol;
  public boolean notifyOnNew;
  public boolean syncEnabled;
  public String outgoingHost;
  public String outgoingUser;
  public String signature;
  public String displayName;
  private boolean keepCopyOnServer;
  public boolean requireAuth;
  public boolean autoDownload;
  public String certificateAlias;
  public String mailboxPath;
  public String folderName;
  public String proxyHost;
  public String proxyUser;
  private boolean pushEnabled;
  public boolean allowSync;
  public boolean allowCalendar;
  public String serverUrl;
  public int maxAttachmentSize;
  public String clientCertificate;
  public int portNumber;
  public String serverPath;
  public boolean allowCloudBackup;
  public boolean useDefaultSignature;
  public int syncIntervalMinutes;
  public String trustedHost;
  public int maxMessageSize;
  public boolean allowContacts;
  public String mailDomain;
  public boolean allowHtml;
  public boolean allowRemoteImages;
  public boolean allowForwarding;
  public int retentionDays;
  public boolean allowExternalRecipients;
  public String policyName;
  public boolean allowBluetooth;
  public boolean allowCamera;
  public boolean allowBrowser;
  public boolean allowScreenCapture;
  public boolean allowNotifications;
  public boolean allowCopyPaste;
  public boolean allowUnencrypted;
  public int passwordMinLength;
  public boolean isAllowAttachmentDownload;
  public boolean allowAttachmentUpload;
  public boolean allowReadReceipts;
  public boolean allowAutoReply;
  public boolean allowOutOfOffice;
  public boolean allowDelegates;
  public boolean allowSharedMailboxes;
  public boolean allowJunkFilter;
  public boolean allowRules;
  public boolean allowSearchServer;
  public boolean allowMessageTracking;
  public String accountLabel;
  public boolean allowSignedMail;

  /**
   * Five flags start true and maxAttachmentSize starts at -1 rather than 0. Every other field
   * keeps the Java default of null, false or 0.
   */
  public EmailConfig()
  {
    this.notifyOnNew = true;
    this.syncEnabled = true;
    this.keepCopyOnServer = true;
    this.autoDownload = true;
    this.pushEnabled = true;
    this.allowCalendar = true;
    this.maxAttachmentSize = -1; }

  /**
   * Reads fields in exactly the order writeToParcel writes them. Adding, removing or reordering a
   * field on one side shifts every later read, so strings and ints land in the wrong fields with
   * no error raised. Change both methods together.
   */
  public EmailConfig(Parcel in) {
    // These repeat the no-arg defaults, but each of these fields is read again further down, so
    // the parcel values are what remain.
    this.notifyOnNew = true;
    this.syncEnabled = true;
    this.keepCopyOnServer = true;
    this.autoDownload = true;
    this.pushEnabled = true;
    this.allowCalendar = true;
    this.maxAttachmentSize = -1;
    this.emailAddress = in.readString();
    this.userName = in.readString();
    // Booleans travel as ints, and only 1 reads as true. Zero or any other value gives false.
    this.useSsl = (in.readInt() == 1);
    this.useTls = (in.readInt() == 1);
    this.incomingHost = in.readString();
    this.incomingProtocol = in.readString();
    this.notifyOnNew = (in.readInt() == 1);
    this.syncEnabled = (in.readInt() == 1);
    this.outgoingHost = in.readString();
    this.outgoingUser = in.readString();
    // On the wire, syncIntervalMinutes sits right after outgoingUser, even though it is declared
    // much further down.
    this.syncIntervalMinutes = in.readInt();
    this.signature = in.readString();
    this.displayName = in.readString();
    this.keepCopyOnServer = (in.readInt() == 1);
    this.requireAuth = (in.readInt() == 1);
    this.autoDownload = (in.readInt() == 1);
    this.certificateAlias = in.readString();
    this.trustedHost = in.readString();
    this.mailboxPath = in.readString();
    this.folderName = in.readString();
    this.maxMessageSize = in.readInt();
    this.proxyHost = in.readString();
    this.proxyUser = in.readString();
    this.pushEnabled = (in.readInt() == 1);
    this.allowSync = (in.readInt() == 1);
    this.allowCalendar = (in.readInt() == 1);
    this.allowContacts = (in.readInt() == 1);
    this.serverUrl = in.readString();
    this.mailDomain = in.readString();
    this.allowHtml = (in.readInt() == 1);
    this.allowRemoteImages = (in.readInt() == 1);
    this.allowForwarding = (in.readInt() == 1);
    this.retentionDays = in.readInt();
    this.allowExternalRecipients = (in.readInt() == 1);
    this.policyName = in.readString();
    this.allowBluetooth = (in.readInt() == 1);
    this.allowCamera = (in.readInt() == 1);
    this.allowBrowser = (in.readInt() == 1);
    this.allowScreenCapture = (in.readInt() == 1);
    this.allowNotifications = (in.readInt() == 1);
    this.allowCopyPaste = (in.readInt() == 1);
    this.allowUnencrypted = (in.readInt() == 1);
    this.passwordMinLength = in.readInt();
    this.isAllowAttachmentDownload = (in.readInt() == 1);
    this.allowAttachmentUpload = (in.readInt() == 1);
    this.allowReadReceipts = (in.readInt() == 1);
    this.allowAutoReply = (in.readInt() == 1);
    this.allowOutOfOffice = (in.readInt() == 1);
    this.allowDelegates = (in.readInt() == 1);
    this.allowSharedMailboxes = (in.readInt() == 1);
    this.allowJunkFilter = (in.readInt() == 1);
    this.allowRules = (in.readInt() == 1);
    this.allowSearchServer = (in.readInt() == 1);
    this.allowMessageTracking = (in.readInt() == 1);
    this.accountLabel = in.readString();
    this.allowSignedMail = (in.readInt() == 1);
    // maxAttachmentSize, clientCertificate, portNumber and serverPath follow the policy flags on
    // the wire, not their declaration position.
    this.maxAttachmentSize = in.readInt();
    this.clientCertificate = in.readString();
    this.portNumber = in.readInt();
    this.serverPath = in.readString();
    this.allowCloudBackup = (in.readInt() == 1);
    this.useDefaultSignature = (in.readInt() == 1);
  }

  /**
   * Zero because the parcel holds only strings and ints, never file descriptors.
   */
  public int describeContents()
  {
    return 0; }

  /**
   * Encodes the same fields, in the same order as writeToParcel, as a Java object stream. Strings
   * go through writeObject, and flags and numbers through writeInt. A reader must use
   * ObjectInputStream with readObject and readInt in this exact sequence. Returns null if any
   * write fails, so callers must check for null.
   */
  public final byte[] serialize() {
    byte[] bytes = null;
    ByteArrayOutputStream oneMBos = null;
    ObjectOutputStream oneMObjectOut = null;
    try {
      oneMBos = new ByteArrayOutputStream();
      // The ObjectOutputStream constructor already writes the stream header into oneMBos, so a
      // successful result is never empty.
      oneMObjectOut = new ObjectOutputStream(oneMBos);
      // writeObject accepts null, so an unset string is stored as a null reference and reads back
      // as null.
      oneMObjectOut.writeObject(this.emailAddress);
      oneMObjectOut.writeObject(this.userName);
      oneMObjectOut.writeInt(this.useSsl ? 1 : 0);
      oneMObjectOut.writeInt(this.useTls ? 1 : 0);
      oneMObjectOut.writeObject(this.incomingHost);
      oneMObjectOut.writeObject(this.incomingProtocol);
      oneMObjectOut.writeInt(this.notifyOnNew ? 1 : 0);
      oneMObjectOut.writeInt(this.syncEnabled ? 1 : 0);
      oneMObjectOut.writeObject(this.outgoingHost);
      oneMObjectOut.writeObject(this.outgoingUser);
      oneMObjectOut.writeInt(this.syncIntervalMinutes);
      oneMObjectOut.writeObject(this.signature);
      oneMObjectOut.writeObject(this.displayName);
      oneMObjectOut.writeInt(this.keepCopyOnServer ? 1 : 0);
      oneMObjectOut.writeInt(this.requireAuth ? 1 : 0);
      oneMObjectOut.writeInt(this.autoDownload ? 1 : 0);
      oneMObjectOut.writeObject(this.certificateAlias);
      oneMObjectOut.writeObject(this.trustedHost);
      oneMObjectOut.writeObject(this.mailboxPath);
      oneMObjectOut.writeObject(this.folderName);
      oneMObjectOut.writeInt(this.maxMessageSize);
      oneMObjectOut.writeObject(this.proxyHost);
      oneMObjectOut.writeObject(this.proxyUser);
      oneMObjectOut.writeInt(this.pushEnabled ? 1 : 0);
      oneMObjectOut.writeInt(this.allowSync ? 1 : 0);
      oneMObjectOut.writeInt(this.allowCalendar ? 1 : 0);
      oneMObjectOut.writeInt(this.allowContacts ? 1 : 0);
      oneMObjectOut.writeObject(this.serverUrl);
      oneMObjectOut.writeObject(this.mailDomain);
      oneMObjectOut.writeInt(this.allowHtml ? 1 : 0);
      oneMObjectOut.writeInt(this.allowRemoteImages ? 1 : 0);
      oneMObjectOut.writeInt(this.allowForwarding ? 1 : 0);
      oneMObjectOut.writeInt(this.retentionDays);
      oneMObjectOut.writeInt(this.allowExternalRecipients ? 1 : 0);
      oneMObjectOut.writeObject(this.policyName);
      oneMObjectOut.writeInt(this.allowBluetooth ? 1 : 0);
      oneMObjectOut.writeInt(this.allowCamera ? 1 : 0);
      oneMObjectOut.writeInt(this.allowBrowser ? 1 : 0);
      oneMObjectOut.writeInt(this.allowScreenCapture ? 1 : 0);
      oneMObjectOut.writeInt(this.allowNotifications ? 1 : 0);
      oneMObjectOut.writeInt(this.allowCopyPaste ? 1 : 0);
      oneMObjectOut.writeInt(this.allowUnencrypted ? 1 : 0);
      oneMObjectOut.writeInt(this.passwordMinLength);
      oneMObjectOut.writeInt(this.isAllowAttachmentDownload ? 1 : 0);
      System.out.println("###writing:  isAllowAttachmentDownload:" + this.isAllowAttachmentDownload);
      oneMObjectOut.writeInt(this.allowAttachmentUpload ? 1 : 0);
      oneMObjectOut.writeInt(this.allowReadReceipts ? 1 : 0);
      oneMObjectOut.writeInt(this.allowAutoReply ? 1 : 0);
      oneMObjectOut.writeInt(this.allowOutOfOffice ? 1 : 0);
      oneMObjectOut.writeInt(this.allowDelegates ? 1 : 0);
      oneMObjectOut.writeInt(this.allowSharedMailboxes ? 1 : 0);
      oneMObjectOut.writeInt(this.allowJunkFilter ? 1 : 0);
      oneMObjectOut.writeInt(this.allowRules ? 1 : 0);
      oneMObjectOut.writeInt(this.allowSearchServer ? 1 : 0);
      oneMObjectOut.writeInt(this.allowMessageTracking ? 1 : 0);
      oneMObjectOut.writeObject(this.accountLabel);
      oneMObjectOut.writeInt(this.allowSignedMail ? 1 : 0);
      oneMObjectOut.writeInt(this.maxAttachmentSize);
      oneMObjectOut.writeObject(this.clientCertificate);
      oneMObjectOut.writeInt(this.portNumber);
      oneMObjectOut.writeObject(this.serverPath);
      oneMObjectOut.writeInt(this.allowCloudBackup ? 1 : 0);
      oneMObjectOut.writeInt(this.useDefaultSignature ? 1 : 0);
      // ObjectOutputStream buffers primitive data. Without this flush, the trailing ints may not
      // have reached oneMBos when toByteArray copies it.
      oneMObjectOut.flush();
      bytes = oneMBos.toByteArray();
    } catch (Exception e) {
      // Any exception, including a RuntimeException, is logged and swallowed, and bytes stays
      // null.
      Log.e("EmailConfig", "### Exception while writing oneMParcel", e);
    } finally {
      // Closing the object stream also closes oneMBos. A failure on close is ignored because the
      // bytes were already copied, or the method returns null anyway.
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
   * Must stay in lockstep with the Parcel constructor. The flags argument is not consulted.
   */
  public void writeToParcel(Parcel dest, int flags)
  {
    dest.writeString(this.emailAddress);
    dest.writeString(this.userName);
    // True is written as 1 and false as 0, matching the == 1 test on read.
    dest.writeInt(this.useSsl ? 1 : 0);
    dest.writeInt(this.useTls ? 1 : 0);
    dest.writeString(this.incomingHost);
    dest.writeString(this.incomingProtocol);
    dest.writeInt(this.notifyOnNew ? 1 : 0);
    dest.writeInt(this.syncEnabled ? 1 : 0);
    dest.writeString(this.outgoingHost);
    dest.writeString(this.outgoingUser);
    dest.writeInt(this.syncIntervalMinutes);
    dest.writeString(this.signature);
    dest.writeString(this.displayName);
    dest.writeInt(this.keepCopyOnServer ? 1 : 0);
    dest.writeInt(this.requireAuth ? 1 : 0);
    dest.writeInt(this.autoDownload ? 1 : 0);
    dest.writeString(this.certificateAlias);
    dest.writeString(this.trustedHost);
    dest.writeString(this.mailboxPath);
    dest.writeString(this.folderName);
    dest.writeInt(this.maxMessageSize);
    dest.writeString(this.proxyHost);
    dest.writeString(this.proxyUser);
    dest.writeInt(this.pushEnabled ? 1 : 0);
    dest.writeInt(this.allowSync ? 1 : 0);
    dest.writeInt(this.allowCalendar ? 1 : 0);
    dest.writeInt(this.allowContacts ? 1 : 0);
    dest.writeString(this.serverUrl);
    dest.writeString(this.mailDomain);
    dest.writeInt(this.allowHtml ? 1 : 0);
    dest.writeInt(this.allowRemoteImages ? 1 : 0);
    dest.writeInt(this.allowForwarding ? 1 : 0);
    dest.writeInt(this.retentionDays);
    dest.writeInt(this.allowExternalRecipients ? 1 : 0);
    dest.writeString(this.policyName);
    dest.writeInt(this.allowBluetooth ? 1 : 0);
    dest.writeInt(this.allowCamera ? 1 : 0);
    dest.writeInt(this.allowBrowser ? 1 : 0);
    dest.writeInt(this.allowScreenCapture ? 1 : 0);
    dest.writeInt(this.allowNotifications ? 1 : 0);
    dest.writeInt(this.allowCopyPaste ? 1 : 0);
    dest.writeInt(this.allowUnencrypted ? 1 : 0);
    dest.writeInt(this.passwordMinLength);
    dest.writeInt(this.isAllowAttachmentDownload ? 1 : 0);
    dest.writeInt(this.allowAttachmentUpload ? 1 : 0);
    dest.writeInt(this.allowReadReceipts ? 1 : 0);
    dest.writeInt(this.allowAutoReply ? 1 : 0);
    dest.writeInt(this.allowOutOfOffice ? 1 : 0);
    dest.writeInt(this.allowDelegates ? 1 : 0);
    dest.writeInt(this.allowSharedMailboxes ? 1 : 0);
    dest.writeInt(this.allowJunkFilter ? 1 : 0);
    dest.writeInt(this.allowRules ? 1 : 0);
    dest.writeInt(this.allowSearchServer ? 1 : 0);
    dest.writeInt(this.allowMessageTracking ? 1 : 0);
    dest.writeString(this.accountLabel);
    dest.writeInt(this.allowSignedMail ? 1 : 0);
    dest.writeInt(this.maxAttachmentSize);
    dest.writeString(this.clientCertificate);
    dest.writeInt(this.portNumber);
    dest.writeString(this.serverPath);
    dest.writeInt(this.allowCloudBackup ? 1 : 0);
    dest.writeInt(this.useDefaultSignature ? 1 : 0);
  }

  /**
   * Only emailAddress appears in the output; no other field is included.
   */
  public String toString()
  {
    StringBuilder sb = new StringBuilder();
    sb.append("EmailConfig [\n \t emailAddress=").append(this.emailAddress).append("]");
    return sb.toString();
  }
}

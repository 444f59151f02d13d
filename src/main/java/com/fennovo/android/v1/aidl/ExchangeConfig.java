/*
 * Holds an Exchange account's connection details, sync settings and device policy flags so they
 * can cross process boundaries. They travel either as an Android Parcelable or as bytes from
 * serialize. The Parcel constructor reads exactly the sequence writeToParcel writes, and serialize
 * emits that same sequence through an ObjectOutputStream, so all three must change together.
 * Booleans are packed as the ints 1 and 0. Strings and ints pass through as they are, with no
 * range or format checks.
 */
package com.fennovo.android.v1.aidl;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;

public class ExchangeConfig
  implements Parcelable
{
  /**
   * Android uses this static field to rebuild instances. createFromParcel delegates to the Parcel
   * constructor, and newArray returns an array of the given length filled with null.
   */
  public static final Parcelable.Creator<ExchangeConfig> CREATOR = new Parcelable.Creator() {
    public ExchangeConfig createFromParcel(Parcel in) {
      return new ExchangeConfig(in);
    }

    public ExchangeConfig[] newArray(int size) {
      return new ExchangeConfig[size];
    } } ;
  /**
   * Together with syncCalendar, this is one of only two fields with a non-default starting value;
   * both constructors set them to true.
   */
  public boolean syncEnabled;
  public boolean syncCalendar;
  public String serverHost;
  public String emailAddress;
  public String domain;
  public boolean useSsl;
  public boolean acceptAllCertificates;
  public String userName;
  public String password;
  public boolean syncContacts;
  /**
   * Sent as a plain string alongside clientSecret in both output paths; neither is altered or
   * checked.
   */
  public String clientId;
  public String clientSecret;
  public int syncIntervalMinutes;
  public int maxRetries;
  public String deviceId;
  public String policyKey;
  public int mailboxQuota;
  public boolean allowAttachments;
  public boolean allowHtmlMail;
  public boolean allowPush;
  public String autodiscoverUrl;
  public String ewsUrl;
  public int timeoutSeconds;
  public int connectTimeout;
  public int readTimeout;
  public int pageSize;
  public int batchSize;
  public int retentionDays;
  public int calendarDays;
  public String proxyHost;
  public boolean allowRemoteWipe;
  public boolean allowCamera;
  public boolean allowBrowser;
  public boolean allowBluetooth;
  public boolean allowScreenCapture;
  public int passwordMinLength;
  public boolean requirePasswordLock;
  public String policyName;
  public boolean allowUnencrypted;
  public boolean allowCopyPaste;
  public boolean allowShareToApps;
  public boolean allowNotifications;
  public boolean allowAutoReply;
  public boolean allowDeviceEncryption;
  public int maxAttachmentSize;
  public boolean allowDelegates;
  public boolean allowSharedMailboxes;
  public boolean allowJunkFilter;
  public boolean allowRules;
  public boolean allowSearchServer;
  public boolean allowMessageTracking;
  public boolean allowSignedMail;
  /**
   * Carried as a raw int in both directions, with no mapping or bounds applied in this class.
   */
  public int accountLabel;
  public boolean allowCloudBackup;
  public int portNumber;
  public boolean allowExternalRecipients;
  public boolean allowForwarding;
  public int authType;
  public boolean allowHttpAuth;
  public boolean allowGalLookup;
  public boolean allowOfflineAccess;
  public boolean allowTasks;
  public String serverPath;
  public boolean allowMeetingRequests;
  /**
   * A boolean flag, packed as 1 or 0 like the other flags.
   */
  public boolean clientCertificate;
  /**
   * Despite the allow prefix, this is a String and is written with writeString or writeObject, not
   * as a 1/0 flag, so it may be null.
   */
  public String allowNotesSync;
  public boolean useDefaultSignature;

  /**
   * Only syncEnabled and syncCalendar start true. Every other field keeps its Java default of
   * null, false or 0.
   */
  public ExchangeConfig()
  {
    this.syncEnabled = true;
    this.syncCalendar = true; }

  /**
   * Takes values in the same order writeToParcel wrote them. A missing or extra read shifts every
   * later field. Strings read back as null when null was written.
   */
  public ExchangeConfig(Parcel in) {
    // Both of these fields are read again from the Parcel below, so the received values replace
    // these defaults.
    this.syncEnabled = true;
    this.syncCalendar = true;
    this.serverHost = in.readString();
    this.emailAddress = in.readString();
    this.domain = in.readString();
    // Only an exact 1 decodes as true. For example, 0 and 2 both give false, and the same rule
    // holds for every flag below.
    this.useSsl = (in.readInt() == 1);
    this.acceptAllCertificates = (in.readInt() == 1);
    this.userName = in.readString();
    this.password = in.readString();
    this.syncEnabled = (in.readInt() == 1);
    this.syncCalendar = (in.readInt() == 1);
    this.syncContacts = (in.readInt() == 1);
    this.clientId = in.readString();
    this.clientSecret = in.readString();
    this.syncIntervalMinutes = in.readInt();
    this.maxRetries = in.readInt();
    this.deviceId = in.readString();
    this.policyKey = in.readString();
    this.mailboxQuota = in.readInt();
    this.allowAttachments = (in.readInt() == 1);
    this.allowHtmlMail = (in.readInt() == 1);
    this.allowPush = (in.readInt() == 1);
    this.autodiscoverUrl = in.readString();
    this.ewsUrl = in.readString();
    this.timeoutSeconds = in.readInt();
    this.connectTimeout = in.readInt();
    this.readTimeout = in.readInt();
    this.pageSize = in.readInt();
    this.batchSize = in.readInt();
    this.retentionDays = in.readInt();
    this.calendarDays = in.readInt();
    this.proxyHost = in.readString();
    this.allowRemoteWipe = (in.readInt() == 1);
    this.allowCamera = (in.readInt() == 1);
    this.allowBrowser = (in.readInt() == 1);
    this.allowBluetooth = (in.readInt() == 1);
    this.allowScreenCapture = (in.readInt() == 1);
    this.passwordMinLength = in.readInt();
    this.requirePasswordLock = (in.readInt() == 1);
    this.policyName = in.readString();
    this.allowUnencrypted = (in.readInt() == 1);
    this.allowCopyPaste = (in.readInt() == 1);
    this.allowShareToApps = (in.readInt() == 1);
    this.allowNotifications = (in.readInt() == 1);
    this.allowAutoReply = (in.readInt() == 1);
    this.allowDeviceEncryption = (in.readInt() == 1);
    this.maxAttachmentSize = in.readInt();
    this.allowDelegates = (in.readInt() == 1);
    this.allowSharedMailboxes = (in.readInt() == 1);
    this.allowJunkFilter = (in.readInt() == 1);
    this.allowRules = (in.readInt() == 1);
    this.allowSearchServer = (in.readInt() == 1);
    this.allowMessageTracking = (in.readInt() == 1);
    this.allowSignedMail = (in.readInt() == 1);
    this.accountLabel = in.readInt();
    this.allowCloudBackup = (in.readInt() == 1);
    // portNumber and authType are raw ints. No range is enforced here, so any int value arrives
    // as sent.
    this.portNumber = in.readInt();
    this.allowExternalRecipients = (in.readInt() == 1);
    this.allowForwarding = (in.readInt() == 1);
    this.authType = in.readInt();
    this.allowHttpAuth = (in.readInt() == 1);
    this.allowGalLookup = (in.readInt() == 1);
    this.allowOfflineAccess = (in.readInt() == 1);
    this.allowTasks = (in.readInt() == 1);
    this.serverPath = in.readString();
    this.allowMeetingRequests = (in.readInt() == 1);
    this.clientCertificate = (in.readInt() == 1);
    // Read as a string, matching the writeString call in writeToParcel for this field.
    this.allowNotesSync = in.readString();
    // This flag is the last entry in the sequence. New fields must be read after it and written
    // after it in both writeToParcel and serialize.
    this.useDefaultSignature = (in.readInt() == 1);
  }

  /**
   * A return of 0 means no file descriptors or other special objects are included in the Parcel.
   */
  public int describeContents()
  {
    return 0; }

  /**
   * Writes the Parcel field sequence into an in-memory ObjectOutputStream and returns the
   * resulting bytes, or null if any write throws. Strings are written with writeObject, and ints
   * and 1/0 flags with writeInt. A reader must follow the same order after the stream header that
   * the ObjectOutputStream constructor writes.
   */
  public final byte[] serialize() {
    byte[] bytes = null;
    ByteArrayOutputStream oneMBos = null;
    ObjectOutputStream oneMObjectOut = null;
    try {
      oneMBos = new ByteArrayOutputStream();
      oneMObjectOut = new ObjectOutputStream(oneMBos);
      oneMObjectOut.writeObject(this.serverHost);
      oneMObjectOut.writeObject(this.emailAddress);
      oneMObjectOut.writeObject(this.domain);
      oneMObjectOut.writeInt(this.useSsl ? 1 : 0);
      oneMObjectOut.writeInt(this.acceptAllCertificates ? 1 : 0);
      oneMObjectOut.writeObject(this.userName);
      oneMObjectOut.writeObject(this.password);
      oneMObjectOut.writeInt(this.syncEnabled ? 1 : 0);
      oneMObjectOut.writeInt(this.syncCalendar ? 1 : 0);
      oneMObjectOut.writeInt(this.syncContacts ? 1 : 0);
      oneMObjectOut.writeObject(this.clientId);
      oneMObjectOut.writeObject(this.clientSecret);
      oneMObjectOut.writeInt(this.syncIntervalMinutes);
      oneMObjectOut.writeInt(this.maxRetries);
      oneMObjectOut.writeObject(this.deviceId);
      oneMObjectOut.writeObject(this.policyKey);
      oneMObjectOut.writeInt(this.mailboxQuota);
      oneMObjectOut.writeInt(this.allowAttachments ? 1 : 0);
      oneMObjectOut.writeInt(this.allowHtmlMail ? 1 : 0);
      oneMObjectOut.writeInt(this.allowPush ? 1 : 0);
      oneMObjectOut.writeObject(this.autodiscoverUrl);
      oneMObjectOut.writeObject(this.ewsUrl);
      oneMObjectOut.writeInt(this.timeoutSeconds);
      oneMObjectOut.writeInt(this.connectTimeout);
      oneMObjectOut.writeInt(this.readTimeout);
      oneMObjectOut.writeInt(this.pageSize);
      oneMObjectOut.writeInt(this.batchSize);
      oneMObjectOut.writeInt(this.retentionDays);
      oneMObjectOut.writeInt(this.calendarDays);
      oneMObjectOut.writeObject(this.proxyHost);
      oneMObjectOut.writeInt(this.allowRemoteWipe ? 1 : 0);
      oneMObjectOut.writeInt(this.allowCamera ? 1 : 0);
      oneMObjectOut.writeInt(this.allowBrowser ? 1 : 0);
      oneMObjectOut.writeInt(this.allowBluetooth ? 1 : 0);
      oneMObjectOut.writeInt(this.allowScreenCapture ? 1 : 0);
      oneMObjectOut.writeInt(this.passwordMinLength);
      oneMObjectOut.writeInt(this.requirePasswordLock ? 1 : 0);
      oneMObjectOut.writeObject(this.policyName);
      oneMObjectOut.writeInt(this.allowUnencrypted ? 1 : 0);
      oneMObjectOut.writeInt(this.allowCopyPaste ? 1 : 0);
      oneMObjectOut.writeInt(this.allowShareToApps ? 1 : 0);
      oneMObjectOut.writeInt(this.allowNotifications ? 1 : 0);
      oneMObjectOut.writeInt(this.allowAutoReply ? 1 : 0);
      oneMObjectOut.writeInt(this.allowDeviceEncryption ? 1 : 0);
      oneMObjectOut.writeInt(this.maxAttachmentSize);
      oneMObjectOut.writeInt(this.allowDelegates ? 1 : 0);
      oneMObjectOut.writeInt(this.allowSharedMailboxes ? 1 : 0);
      oneMObjectOut.writeInt(this.allowJunkFilter ? 1 : 0);
      oneMObjectOut.writeInt(this.allowRules ? 1 : 0);
      oneMObjectOut.writeInt(this.allowSearchServer ? 1 : 0);
      oneMObjectOut.writeInt(this.allowMessageTracking ? 1 : 0);
      oneMObjectOut.writeInt(this.allowSignedMail ? 1 : 0);
      oneMObjectOut.writeInt(this.accountLabel);
      oneMObjectOut.writeInt(this.allowCloudBackup ? 1 : 0);
      oneMObjectOut.writeInt(this.portNumber);
      oneMObjectOut.writeInt(this.allowExternalRecipients ? 1 : 0);
      oneMObjectOut.writeInt(this.allowForwarding ? 1 : 0);
      oneMObjectOut.writeInt(this.authType);
      oneMObjectOut.writeInt(this.allowHttpAuth ? 1 : 0);
      oneMObjectOut.writeInt(this.allowGalLookup ? 1 : 0);
      oneMObjectOut.writeInt(this.allowOfflineAccess ? 1 : 0);
      oneMObjectOut.writeInt(this.allowTasks ? 1 : 0);
      oneMObjectOut.writeObject(this.serverPath);
      oneMObjectOut.writeInt(this.allowMeetingRequests ? 1 : 0);
      oneMObjectOut.writeInt(this.clientCertificate ? 1 : 0);
      oneMObjectOut.writeObject(this.allowNotesSync);
      oneMObjectOut.writeInt(this.useDefaultSignature ? 1 : 0);
      // Object streams hold primitive data in an internal buffer, so flushing before toByteArray
      // ensures the last ints are included.
      oneMObjectOut.flush();
      bytes = oneMBos.toByteArray();
    } catch (Exception e) {
      // The exception is logged and not rethrown, so bytes stays null and the method returns null.
      Log.e("EmailConfig", "### Exception while writing oneMParcel", e);
    } finally {
      // Closing the object stream also closes the byte stream under it. Errors on close are
      // dropped because any result is already in bytes.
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
   * The layout does not depend on flags. Booleans are written as 1 or 0 so the Parcel
   * constructor's == 1 test restores them, and null strings are allowed by Parcel.writeString.
   */
  public void writeToParcel(Parcel dest, int flags)
  {
    dest.writeString(this.serverHost);
    dest.writeString(this.emailAddress);
    dest.writeString(this.domain);
    dest.writeInt(this.useSsl ? 1 : 0);
    dest.writeInt(this.acceptAllCertificates ? 1 : 0);
    dest.writeString(this.userName);
    dest.writeString(this.password);
    dest.writeInt(this.syncEnabled ? 1 : 0);
    dest.writeInt(this.syncCalendar ? 1 : 0);
    dest.writeInt(this.syncContacts ? 1 : 0);
    dest.writeString(this.clientId);
    dest.writeString(this.clientSecret);
    dest.writeInt(this.syncIntervalMinutes);
    dest.writeInt(this.maxRetries);
    dest.writeString(this.deviceId);
    dest.writeString(this.policyKey);
    dest.writeInt(this.mailboxQuota);
    dest.writeInt(this.allowAttachments ? 1 : 0);
    dest.writeInt(this.allowHtmlMail ? 1 : 0);
    dest.writeInt(this.allowPush ? 1 : 0);
    dest.writeString(this.autodiscoverUrl);
    dest.writeString(this.ewsUrl);
    dest.writeInt(this.timeoutSeconds);
    dest.writeInt(this.connectTimeout);
    dest.writeInt(this.readTimeout);
    dest.writeInt(this.pageSize);
    dest.writeInt(this.batchSize);
    dest.writeInt(this.retentionDays);
    dest.writeInt(this.calendarDays);
    dest.writeString(this.proxyHost);
    dest.writeInt(this.allowRemoteWipe ? 1 : 0);
    dest.writeInt(this.allowCamera ? 1 : 0);
    dest.writeInt(this.allowBrowser ? 1 : 0);
    dest.writeInt(this.allowBluetooth ? 1 : 0);
    dest.writeInt(this.allowScreenCapture ? 1 : 0);
    dest.writeInt(this.passwordMinLength);
    dest.writeInt(this.requirePasswordLock ? 1 : 0);
    dest.writeString(this.policyName);
    dest.writeInt(this.allowUnencrypted ? 1 : 0);
    dest.writeInt(this.allowCopyPaste ? 1 : 0);
    dest.writeInt(this.allowShareToApps ? 1 : 0);
    dest.writeInt(this.allowNotifications ? 1 : 0);
    dest.writeInt(this.allowAutoReply ? 1 : 0);
    dest.writeInt(this.allowDeviceEncryption ? 1 : 0);
    dest.writeInt(this.maxAttachmentSize);
    dest.writeInt(this.allowDelegates ? 1 : 0);
    dest.writeInt(this.allowSharedMailboxes ? 1 : 0);
    dest.writeInt(this.allowJunkFilter ? 1 : 0);
    dest.writeInt(this.allowRules ? 1 : 0);
    dest.writeInt(this.allowSearchServer ? 1 : 0);
    dest.writeInt(this.allowMessageTracking ? 1 : 0);
    dest.writeInt(this.allowSignedMail ? 1 : 0);
    dest.writeInt(this.accountLabel);
    dest.writeInt(this.allowCloudBackup ? 1 : 0);
    // Raw ints such as portNumber and authType go out exactly as held, whether zero, negative or
    // out of any usual range.
    dest.writeInt(this.portNumber);
    dest.writeInt(this.allowExternalRecipients ? 1 : 0);
    dest.writeInt(this.allowForwarding ? 1 : 0);
    dest.writeInt(this.authType);
    dest.writeInt(this.allowHttpAuth ? 1 : 0);
    dest.writeInt(this.allowGalLookup ? 1 : 0);
    dest.writeInt(this.allowOfflineAccess ? 1 : 0);
    dest.writeInt(this.allowTasks ? 1 : 0);
    dest.writeString(this.serverPath);
    dest.writeInt(this.allowMeetingRequests ? 1 : 0);
    dest.writeInt(this.clientCertificate ? 1 : 0);
    dest.writeString(this.allowNotesSync);
    dest.writeInt(this.useDefaultSignature ? 1 : 0);
  }

  /**
   * Only emailAddress is included. Credentials such as password and clientSecret are left out of
   * the returned text.
   */
  public String toString()
  {
    StringBuilder sb = new StringBuilder();
    sb.append("EmailConfig [\n \t emailAddress=").append(this.emailAddress).append("]");
    return sb.toString();
  }
}

package com.fennovo.android.v2.aidl;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;

/**
 * Exchange account settings for the v2 protocol of the sync app, sent as a Parcelable (broadcast
 * extra) or flattened to bytes by serialize(); both use one field order.
 * The fields follow com.fennovo.android.aidl.ExchangeConfig in its writeOneMParcel order, then
 * allowScreenCapture (as in v1) and the three v2 sharing fields.
 */
public class ExchangeConfig
  implements Parcelable
{
  public String client;
  public String emailAddress;
  public String accountName;
  public boolean isDefault;
  public boolean isNotify;
  public String signature;
  public String senderName;
  public boolean emailNotificationVibrateAlways;
  public boolean emailNotificationVibrateWhenSilent;
  public boolean requireClientCertificate;
  public String easUser;
  public String easDomain;
  public int syncLookback;
  public int syncInterval;
  public String protocolVersion;
  public String serverAddress;
  public int serverPort;
  public boolean useSSL;
  public boolean useTLS;
  public boolean acceptAllCertificates;
  public String serverPassword;
  public String serverPathPrefix;
  public int peakStartTime;
  public int peakEndTime;
  public int peakDays;
  public int offPeakSyncSchedule;
  public int roamingSyncSchedule;
  public int retrivalSize;
  public int periodCalendar;
  public String certificatePassword;
  public boolean syncTask;
  public boolean syncQuickMessages;
  public boolean enablePasscode;
  public boolean enableManualSyncOnRoaming;
  public boolean enableHTMLEmail;
  public int maxEmailTruncationSize;
  public boolean enableSignatureEditing;
  public String emailDisclaimer;
  public boolean exchangeAttachmentSecureViewerOnly;
  public boolean exchangeLinksSecureBrowserOnly;
  public boolean allowCopyData;
  public boolean allowCopyPaste;
  public boolean allowAttachment;
  public boolean allowDeviceEncryption;
  public int maxAttachmentSize;
  public boolean allowAttachmentDownload;
  public boolean emailNotification;
  public boolean calendarNotification;
  public boolean taskNotification;
  public boolean enableOutOfOfficeManagement;
  public boolean enableMultipleAccount;
  public boolean allowEmailForwarding;
  public int peakSyncSchedule;
  public boolean allowEmailSync;
  public int pastDaysToSyncEmail;
  public boolean allowContactSync;
  public boolean allowCalendarSync;
  public int pastDaysToSyncCalendar;
  public boolean allowAutoDownloadAttachmentOnWifi;
  public boolean allowUserToAccessAccountSettings;
  public boolean allowUserToChangeSyncSettings;
  public boolean restrictSendingEmailToExternalDomain;
  public String whiteListedDomains;
  public boolean checkRestrictSendAttachment;
  public boolean restrictSendAttachment;
  public String allowedAttachmentDomains;
  public boolean allowScreenCapture;
  public boolean allowOtherAppsToShareFiles;
  public boolean allowedOpenAttachmentForTrustedApps;
  public String allowedThirdPartySources;

  /**
   * Encodes the fields in declaration order as a Java object stream: strings through writeObject,
   * flags (1 or 0) and numbers through writeInt. Returns null when any write fails.
   */
  public final byte[] serialize() {
    byte[] bytes = null;
    ObjectOutputStream oneMObjectOut = null;
    try {
      ByteArrayOutputStream oneMBos = new ByteArrayOutputStream();
      oneMObjectOut = new ObjectOutputStream(oneMBos);
      oneMObjectOut.writeObject(this.client);
      oneMObjectOut.writeObject(this.emailAddress);
      oneMObjectOut.writeObject(this.accountName);
      oneMObjectOut.writeInt(this.isDefault ? 1 : 0);
      oneMObjectOut.writeInt(this.isNotify ? 1 : 0);
      oneMObjectOut.writeObject(this.signature);
      oneMObjectOut.writeObject(this.senderName);
      oneMObjectOut.writeInt(this.emailNotificationVibrateAlways ? 1 : 0);
      oneMObjectOut.writeInt(this.emailNotificationVibrateWhenSilent ? 1 : 0);
      oneMObjectOut.writeInt(this.requireClientCertificate ? 1 : 0);
      oneMObjectOut.writeObject(this.easUser);
      oneMObjectOut.writeObject(this.easDomain);
      oneMObjectOut.writeInt(this.syncLookback);
      oneMObjectOut.writeInt(this.syncInterval);
      oneMObjectOut.writeObject(this.protocolVersion);
      oneMObjectOut.writeObject(this.serverAddress);
      oneMObjectOut.writeInt(this.serverPort);
      oneMObjectOut.writeInt(this.useSSL ? 1 : 0);
      oneMObjectOut.writeInt(this.useTLS ? 1 : 0);
      oneMObjectOut.writeInt(this.acceptAllCertificates ? 1 : 0);
      oneMObjectOut.writeObject(this.serverPassword);
      oneMObjectOut.writeObject(this.serverPathPrefix);
      oneMObjectOut.writeInt(this.peakStartTime);
      oneMObjectOut.writeInt(this.peakEndTime);
      oneMObjectOut.writeInt(this.peakDays);
      oneMObjectOut.writeInt(this.offPeakSyncSchedule);
      oneMObjectOut.writeInt(this.roamingSyncSchedule);
      oneMObjectOut.writeInt(this.retrivalSize);
      oneMObjectOut.writeInt(this.periodCalendar);
      oneMObjectOut.writeObject(this.certificatePassword);
      oneMObjectOut.writeInt(this.syncTask ? 1 : 0);
      oneMObjectOut.writeInt(this.syncQuickMessages ? 1 : 0);
      oneMObjectOut.writeInt(this.enablePasscode ? 1 : 0);
      oneMObjectOut.writeInt(this.enableManualSyncOnRoaming ? 1 : 0);
      oneMObjectOut.writeInt(this.enableHTMLEmail ? 1 : 0);
      oneMObjectOut.writeInt(this.maxEmailTruncationSize);
      oneMObjectOut.writeInt(this.enableSignatureEditing ? 1 : 0);
      oneMObjectOut.writeObject(this.emailDisclaimer);
      oneMObjectOut.writeInt(this.exchangeAttachmentSecureViewerOnly ? 1 : 0);
      oneMObjectOut.writeInt(this.exchangeLinksSecureBrowserOnly ? 1 : 0);
      oneMObjectOut.writeInt(this.allowCopyData ? 1 : 0);
      oneMObjectOut.writeInt(this.allowCopyPaste ? 1 : 0);
      oneMObjectOut.writeInt(this.allowAttachment ? 1 : 0);
      oneMObjectOut.writeInt(this.allowDeviceEncryption ? 1 : 0);
      oneMObjectOut.writeInt(this.maxAttachmentSize);
      oneMObjectOut.writeInt(this.allowAttachmentDownload ? 1 : 0);
      oneMObjectOut.writeInt(this.emailNotification ? 1 : 0);
      oneMObjectOut.writeInt(this.calendarNotification ? 1 : 0);
      oneMObjectOut.writeInt(this.taskNotification ? 1 : 0);
      oneMObjectOut.writeInt(this.enableOutOfOfficeManagement ? 1 : 0);
      oneMObjectOut.writeInt(this.enableMultipleAccount ? 1 : 0);
      oneMObjectOut.writeInt(this.allowEmailForwarding ? 1 : 0);
      oneMObjectOut.writeInt(this.peakSyncSchedule);
      oneMObjectOut.writeInt(this.allowEmailSync ? 1 : 0);
      oneMObjectOut.writeInt(this.pastDaysToSyncEmail);
      oneMObjectOut.writeInt(this.allowContactSync ? 1 : 0);
      oneMObjectOut.writeInt(this.allowCalendarSync ? 1 : 0);
      oneMObjectOut.writeInt(this.pastDaysToSyncCalendar);
      oneMObjectOut.writeInt(this.allowAutoDownloadAttachmentOnWifi ? 1 : 0);
      oneMObjectOut.writeInt(this.allowUserToAccessAccountSettings ? 1 : 0);
      oneMObjectOut.writeInt(this.allowUserToChangeSyncSettings ? 1 : 0);
      oneMObjectOut.writeInt(this.restrictSendingEmailToExternalDomain ? 1 : 0);
      oneMObjectOut.writeObject(this.whiteListedDomains);
      oneMObjectOut.writeInt(this.checkRestrictSendAttachment ? 1 : 0);
      oneMObjectOut.writeInt(this.restrictSendAttachment ? 1 : 0);
      oneMObjectOut.writeObject(this.allowedAttachmentDomains);
      oneMObjectOut.writeInt(this.allowScreenCapture ? 1 : 0);
      oneMObjectOut.writeInt(this.allowOtherAppsToShareFiles ? 1 : 0);
      oneMObjectOut.writeInt(this.allowedOpenAttachmentForTrustedApps ? 1 : 0);
      oneMObjectOut.writeObject(this.allowedThirdPartySources);
      oneMObjectOut.flush();
      bytes = oneMBos.toByteArray();
    } catch (Exception e) {
      Log.e("ExchangeConfig", "### Exception while writing oneMParcel", e);
    } finally {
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

  public int describeContents()
  {
    return 0; }

  public void writeToParcel(Parcel dest, int flags)
  {
    dest.writeString(this.client);
    dest.writeString(this.emailAddress);
    dest.writeString(this.accountName);
    dest.writeInt(this.isDefault ? 1 : 0);
    dest.writeInt(this.isNotify ? 1 : 0);
    dest.writeString(this.signature);
    dest.writeString(this.senderName);
    dest.writeInt(this.emailNotificationVibrateAlways ? 1 : 0);
    dest.writeInt(this.emailNotificationVibrateWhenSilent ? 1 : 0);
    dest.writeInt(this.requireClientCertificate ? 1 : 0);
    dest.writeString(this.easUser);
    dest.writeString(this.easDomain);
    dest.writeInt(this.syncLookback);
    dest.writeInt(this.syncInterval);
    dest.writeString(this.protocolVersion);
    dest.writeString(this.serverAddress);
    dest.writeInt(this.serverPort);
    dest.writeInt(this.useSSL ? 1 : 0);
    dest.writeInt(this.useTLS ? 1 : 0);
    dest.writeInt(this.acceptAllCertificates ? 1 : 0);
    dest.writeString(this.serverPassword);
    dest.writeString(this.serverPathPrefix);
    dest.writeInt(this.peakStartTime);
    dest.writeInt(this.peakEndTime);
    dest.writeInt(this.peakDays);
    dest.writeInt(this.offPeakSyncSchedule);
    dest.writeInt(this.roamingSyncSchedule);
    dest.writeInt(this.retrivalSize);
    dest.writeInt(this.periodCalendar);
    dest.writeString(this.certificatePassword);
    dest.writeInt(this.syncTask ? 1 : 0);
    dest.writeInt(this.syncQuickMessages ? 1 : 0);
    dest.writeInt(this.enablePasscode ? 1 : 0);
    dest.writeInt(this.enableManualSyncOnRoaming ? 1 : 0);
    dest.writeInt(this.enableHTMLEmail ? 1 : 0);
    dest.writeInt(this.maxEmailTruncationSize);
    dest.writeInt(this.enableSignatureEditing ? 1 : 0);
    dest.writeString(this.emailDisclaimer);
    dest.writeInt(this.exchangeAttachmentSecureViewerOnly ? 1 : 0);
    dest.writeInt(this.exchangeLinksSecureBrowserOnly ? 1 : 0);
    dest.writeInt(this.allowCopyData ? 1 : 0);
    dest.writeInt(this.allowCopyPaste ? 1 : 0);
    dest.writeInt(this.allowAttachment ? 1 : 0);
    dest.writeInt(this.allowDeviceEncryption ? 1 : 0);
    dest.writeInt(this.maxAttachmentSize);
    dest.writeInt(this.allowAttachmentDownload ? 1 : 0);
    dest.writeInt(this.emailNotification ? 1 : 0);
    dest.writeInt(this.calendarNotification ? 1 : 0);
    dest.writeInt(this.taskNotification ? 1 : 0);
    dest.writeInt(this.enableOutOfOfficeManagement ? 1 : 0);
    dest.writeInt(this.enableMultipleAccount ? 1 : 0);
    dest.writeInt(this.allowEmailForwarding ? 1 : 0);
    dest.writeInt(this.peakSyncSchedule);
    dest.writeInt(this.allowEmailSync ? 1 : 0);
    dest.writeInt(this.pastDaysToSyncEmail);
    dest.writeInt(this.allowContactSync ? 1 : 0);
    dest.writeInt(this.allowCalendarSync ? 1 : 0);
    dest.writeInt(this.pastDaysToSyncCalendar);
    dest.writeInt(this.allowAutoDownloadAttachmentOnWifi ? 1 : 0);
    dest.writeInt(this.allowUserToAccessAccountSettings ? 1 : 0);
    dest.writeInt(this.allowUserToChangeSyncSettings ? 1 : 0);
    dest.writeInt(this.restrictSendingEmailToExternalDomain ? 1 : 0);
    dest.writeString(this.whiteListedDomains);
    dest.writeInt(this.checkRestrictSendAttachment ? 1 : 0);
    dest.writeInt(this.restrictSendAttachment ? 1 : 0);
    dest.writeString(this.allowedAttachmentDomains);
    dest.writeInt(this.allowScreenCapture ? 1 : 0);
    dest.writeInt(this.allowOtherAppsToShareFiles ? 1 : 0);
    dest.writeInt(this.allowedOpenAttachmentForTrustedApps ? 1 : 0);
    dest.writeString(this.allowedThirdPartySources);
  }
}

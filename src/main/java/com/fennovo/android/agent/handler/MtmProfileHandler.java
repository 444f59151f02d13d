/*
 * Turns a Base64-encoded property list of threat-management scan policy into an MtmPayload, sends
 * status and profile-removal broadcasts, and deletes stored payloads linked to a main profile.
 * parsePlist decodes and parses the text, reads the root fields, then walks PayloadContent and
 * handles entries by their PayloadType: schedule and update entries are read inline, and settings
 * entries go to parseScanSettings. Both methods write into the shared payload field, so
 * parseScanSettings only works after parsePlist has created that object. Any parse failure
 * broadcasts a fail status through sendStatusResponse and makes parsePlist return null. Both
 * broadcast methods add a permission only when the installed mtm app has a version code above 4.
 */
package com.fennovo.android.agent.handler;

import android.content.Context;
import android.content.Intent;
import android.util.Base64;

import com.dd.plist.NSArray;
import com.dd.plist.NSData;
import com.dd.plist.NSDictionary;
import com.dd.plist.NSNumber;
import com.dd.plist.NSObject;
import com.dd.plist.NSString;
import com.dd.plist.PropertyListParser;
import com.fennovo.android.agent.DateChecksumUtils;
import com.fennovo.android.agent.database.DatabaseManager;
import com.fennovo.android.agent.model.MtmPayload;
import com.fennovo.android.agent.plistparser.PListParserHelper;
import com.fennovo.android.agent.preferences.AgentPreferences;
import com.fennovo.android.agent.utils.CommonUtils;
import com.fennovo.android.agent.utils.Constants;
import com.fennovo.android.agent.utils.helper.PackageInfoHelper;
import com.fennovo.android.madp.logging.AppLogger;

import java.io.ByteArrayInputStream;
import java.io.UnsupportedEncodingException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Each instance keeps one payload at a time; each parsePlist call overwrites it.
 */
public final class MtmProfileHandler {
  protected static final String TAG = "MtmProfileHandler";

  /**
   * parsePlist matches each PayloadContent entry's PayloadType exactly against these three
   * strings; an entry with any other type is logged and otherwise ignored.
   */
  private static final String SCAN_SETTINGS_PAYLOAD_TYPE = "com.android.threat.mangement.scan.settings";

  private static final String SCAN_SCHEDULE_PAYLOAD_TYPE = "com.android.threat.mangement.scan.schedule";

  private static final String SCAN_UPDATE_PAYLOAD_TYPE = "com.android.threat.mangement.scan.update";

  /**
   * Extra keys that sendStatusResponse puts on its broadcast.
   */
  private static final String STATUS = "Status";

  private static final String MESSAGE = "Message";

  private static final String KEY_ASSOCIATED_MAIN_PROFILE_IDENTIFIER = "AssociatedMainProfileIdentifier";

  private static final String UPDATED_AT = "UpdatedAt";

  public static final String SERVER_AUTH_FAIL_MSG = "Error occured while downloading profile!!!";

  public static final String ERROR = "fail";

  public static final String SUCCESS = "success";

  public static final String PACKAGE_IDENTIFIER = "package_identifier";

  public MtmPayload payload;

  public Context context;

  public DatabaseManager database;

  public MtmProfileHandler(Context context) {
    this.context = context;
    this.database = DatabaseManager.getInstance(this.context);
    new AgentPreferences(this.context);

  }

  /**
   * Expects Base64 text and returns a new payload, or null when the text decodes to nothing or any
   * step throws; the stored mtmPlist is the original Base64 string, not the decoded XML.
   */
  public final MtmPayload parsePlist(String mtmPlist) {
    // A call whose input decodes to nothing or fails returns null, not an earlier call's payload.
    payload = null;
    try {
      AppLogger.debug(TAG, "Parsing the mtm plist");
      // Android's Base64.decode throws IllegalArgumentException on malformed input; the generic
      // catch below handles it like a parse error.
      byte[] data = Base64.decode(mtmPlist,Base64.DEFAULT);
      // Empty input decodes to a zero-length array, so nothing is parsed and the null set just
      // above is returned.
      if (data != null && data.length > 0) {
        String mtmPlist1 = new String(data, "UTF-8");
        AppLogger.debug(TAG, "Decoded Plist: " + mtmPlist1);
        String wrappedData = CommonUtils.wrapInPlist(mtmPlist1);

        // The same text is parsed twice: from default-charset bytes for PayloadContent, and from
        // UTF-8 bytes for the root fields; either cast fails if the root is not a dictionary.
        NSDictionary profileRoot = (NSDictionary) PropertyListParser.parse(wrappedData
            .getBytes());
        NSDictionary parent = (NSDictionary) PropertyListParser
            .parse(new ByteArrayInputStream(wrappedData.getBytes("UTF-8")));

        payload = new MtmPayload();
        // Description and display name are cast to NSData, so they must be data elements; a string
        // element throws ClassCastException and the whole parse returns null.
        payload
            .setDescription(PListParserHelper.dataToString((NSData) parent
                .objectForKey("PayloadDescription")));
        payload
            .setDisplayName(PListParserHelper.dataToString((NSData) parent
                .objectForKey("PayloadDisplayName")));
        payload.setIdentifier(PListParserHelper
            .toStringOrEmpty((NSString) parent
                .objectForKey("PayloadIdentifier")));
        payload.setOrganization(PListParserHelper
            .toStringOrEmpty((NSString) parent
                .objectForKey("PayloadOrganization")));
        payload.setPayloadType(PListParserHelper
            .toStringOrEmpty((NSString) parent
                .objectForKey("PayloadType")));
        payload.setPayloadUUID(PListParserHelper
            .toStringOrEmpty((NSString) parent
                .objectForKey("PayloadUUID")));
        // PayloadVersion is required: a missing key throws NullPointerException and non-numeric
        // text throws NumberFormatException, and both are caught. For example, an integer element
        // 1 gives the text "1", which parses to 1.
        payload.setPayloadVersion(Integer.parseInt((parent
            .objectForKey("PayloadVersion")).toString()));
        payload.setMtmPlist(mtmPlist);
        payload
            .setAssociatedMainProfileIdentifier(PListParserHelper
                .toStringOrEmpty((NSString) parent
                    .objectForKey(KEY_ASSOCIATED_MAIN_PROFILE_IDENTIFIER)));
        // The install time is the moment of parsing, not of any later storage.
        payload.setWhenInstalled(DateChecksumUtils.now());

        // A missing PayloadContent makes the loop throw, and the catch below drops the payload
        // built so far.
        NSArray content = (NSArray) profileRoot
            .objectForKey("PayloadContent");

        // Every entry must be a dictionary, or the cast throws; entries without a PayloadType are
        // skipped without logging.
        for (NSObject element : content.getArray()) {
          NSString payloadTypee = (NSString) ((NSDictionary) element)
              .objectForKey("PayloadType");
          if (payloadTypee != null) {
            if (SCAN_SCHEDULE_PAYLOAD_TYPE.equals(payloadTypee.getContent())) {
              AppLogger.info(TAG, "Scan schedule payload found.");

              NSDictionary scanSchedulePayload = (NSDictionary) element;
              NSNumber scanPhoneRestart = ((NSNumber) scanSchedulePayload
                  .objectForKey("EnableScanOnPhoneRestart"));
              // Only a real boolean is applied; an integer 1 fails isBoolean and leaves the
              // payload's default.
              if (scanPhoneRestart != null && scanPhoneRestart.isBoolean()) {
                payload
                    .setEnableScanOnPhoneRestart(scanPhoneRestart.boolValue());
              }

              NSNumber enableScanByUser = ((NSNumber) scanSchedulePayload
                  .objectForKey("EnableUserToManuallyScanDevice"));
              if (enableScanByUser != null && enableScanByUser.isBoolean()) {
                payload
                    .setEnableUserToManuallyScanDevice(enableScanByUser
                        .boolValue());
              }

              NSString scanSchedule = (NSString) scanSchedulePayload
                  .objectForKey("ScanSchedule");
              if (scanSchedule != null
                  && StringUtils.isNotEmpty(scanSchedule.getContent()))
                payload.setScanSchedule(scanSchedule.getContent());

              NSDictionary scanScheduleDetails = (NSDictionary) scanSchedulePayload
                  .objectForKey("ScanScheduleDetails");
              // ScanScheduleDetails is optional; when it is absent, both time and day resolve to
              // null.
              NSString time = scanScheduleDetails == null ? null
                  : (NSString) scanScheduleDetails.objectForKey("Time");
              if (time != null && StringUtils.isNotEmpty(time.getContent())) {
                payload.setTime(time.getContent());
              }
              NSString day = scanScheduleDetails == null ? null
                  : (NSString) scanScheduleDetails.objectForKey("Day");
              // Day falls back to "0" when absent or empty, while Time is left unset in the same
              // case.
              if (day != null && StringUtils.isNotEmpty(day.getContent())) {
                payload.setDay(day.getContent());
              } else {
                payload.setDay("0");
              }
            } else if (SCAN_SETTINGS_PAYLOAD_TYPE.equals(payloadTypee.getContent())) {
              AppLogger.info(TAG, "Scan settings payload found.");

              // Writes straight into the payload field created above.
              parseScanSettings((NSDictionary) element);
            } else if (SCAN_UPDATE_PAYLOAD_TYPE.equals(payloadTypee.getContent())) {
              AppLogger.info(TAG, "Scan update payload found.");
              NSDictionary updatePayload = (NSDictionary) element;
              NSString updateTime = (NSString) updatePayload.objectForKey("UpdateTime");
              if (updateTime != null
                  && StringUtils.isNotEmpty(updateTime.getContent()))
                payload.setUpdateTime(updateTime.getContent());

              // Read as a string, so an integer element here throws ClassCastException and fails
              // the whole parse.
              NSString forceFullUpdate = (NSString) updatePayload
                  .objectForKey("ForcefullyUpdateAfterDays");
              if (forceFullUpdate != null
                  && StringUtils.isNotEmpty(forceFullUpdate.getContent())) {
                payload.setForcefullyUpdateAfterDays(forceFullUpdate.getContent());
              }

              NSNumber wifiOnly = ((NSNumber) updatePayload
                  .objectForKey("Wi-Fi_Only"));
              if (wifiOnly != null && wifiOnly.isBoolean()) {
                payload.setWifiOnly(wifiOnly.boolValue());
              }
            }

            AppLogger.debug(TAG, element.toXMLPropertyList());
          }
        }
      }
    } catch (UnsupportedEncodingException e) {
      AppLogger.error(TAG, "Failed to encode in UTF-8", e);

      sendStatusResponse(ERROR, "Failed to encode in UTF-8");
      payload = null;
    } catch (Exception e) {
      AppLogger.error(TAG, "Failed to parse mtm Profile xml", e);

      sendStatusResponse(ERROR, "Failed to parse mtm Profile xml");
      payload = null;
    }
    return payload;
  }

  /**
   * Requires payload to be non-null. InitiateScan values only switch flags on and never set them
   * to false; the boolean keys after the list are applied only when present and boolean.
   */
  private void parseScanSettings(NSDictionary scanSettings) {
    List<String> initiateScanValues = new ArrayList<String>();
    NSArray initiateScanArray = (NSArray) scanSettings
        .objectForKey("InitiateScan");
    if (initiateScanArray != null) {
      NSObject[] initiateScan = initiateScanArray.getArray();
      if (initiateScan != null && initiateScan.length > 0) {
        for (int i = 0; i < initiateScan.length; i++) {
          // Each entry must be a dictionary with an InitiateScanValue string; a missing value
          // throws NullPointerException, which reaches parsePlist's generic catch.
          NSDictionary InitiateScanDict = (NSDictionary) initiateScan[i];
          NSString initiateScanValuess = (NSString) InitiateScanDict
              .objectForKey("InitiateScanValue");
          if (StringUtils.isNotEmpty(initiateScanValuess.getContent())) {
            initiateScanValues.add(initiateScanValuess.getContent());
          }

        }
      }

      // Each collected value is compared with the constants' values. For example, the list
      // [installed-app value, unknown] sets only enableInstalledAppScanning; duplicate values set
      // the same flag again, and unmatched values are ignored.
      for (String initiateScanValue : initiateScanValues) {
        if (Constants.INITIATE_SCAN_VALUES.ENABLED_INSTALLED_APP_SCANNING
            .getValue().equals(initiateScanValue)) {
          payload.setEnableInstalledAppScanning(true);
        } else if (Constants.INITIATE_SCAN_VALUES.ENABLED_SCAN_WHEN_USB_CONNECTED
            .getValue().equals(initiateScanValue)) {
          payload.setEnableScanWhenUSBConnected(true);
        } else if (Constants.INITIATE_SCAN_VALUES.ENABLED_SCAN_ON_SDCARD_CHANGE
            .getValue().equals(initiateScanValue)) {
          payload.setEnableScanOnSDCardChange(true);
        } else if (Constants.INITIATE_SCAN_VALUES.ENABLE_DOWNLOAD_FILE_SCANNING
            .getValue().equals(initiateScanValue)) {
          payload.setEnableDownlodedFileScanning(true);
        }
      }
    } else {
      // A missing InitiateScan array is only logged; the boolean keys below are still read.
      AppLogger.error(TAG, "Initiate scan array is null");
    }

    // Scan All Application

    NSNumber scanAllApps = (NSNumber) scanSettings
        .objectForKey("ScanAllApplications");

    if (scanAllApps != null && scanAllApps.isBoolean()) {
      payload.setScanAllApplications(scanAllApps.boolValue());
    }

    // Scan Download Folder
    NSNumber scanDownloadFolder = (NSNumber) scanSettings
        .objectForKey("ScanDownloadsFolder");

    if (scanDownloadFolder != null && scanDownloadFolder.isBoolean()) {
      payload.setScanDownloadsFolder(scanDownloadFolder.boolValue());
    }

    // Scan SD Card
    NSNumber scanSdCard = (NSNumber) scanSettings.objectForKey("ScanSDCard");

    if (scanSdCard != null && scanSdCard.isBoolean()) {
      payload.setScanSDCard(scanSdCard.boolValue());
    }

    // Force Initial Scan
    NSNumber initialScan = (NSNumber) scanSettings
        .objectForKey("ForceInitialScan");

    if (initialScan != null && initialScan.isBoolean()) {
      payload.setForceIntialScan(initialScan.boolValue());
    }

    // Check PUA
    NSNumber checkPua = (NSNumber) scanSettings.objectForKey("CheckPUA");

    if (checkPua != null && checkPua.isBoolean()) {
      payload.setCheckPUA(checkPua.boolValue());
    }

    // Remove Virus
    NSNumber removeVirus = (NSNumber) scanSettings
        .objectForKey("RemoveVirusOnDetection");

    if (removeVirus != null && removeVirus.isBoolean()) {
      payload.setRemoveVirusOnDetection(removeVirus.boolValue());
    }

    // Trusted Apps
    NSNumber trustedApps = (NSNumber) scanSettings
        .objectForKey("ExcludeTrustedApps");

    if (trustedApps != null && trustedApps.isBoolean()) {
      payload.setExcludeTrustedApps(trustedApps.boolValue());
    }

  }

  /**
   * Broadcasts the given action so that the enterprise app removes its
   * profile. The broadcast is protected by a permission when the installed
   * mtm app is newer than version code 4.
   *
   * @param message -
   *          action of the broadcast intent
   */

  public final void sendProfileRemovalResponse(String message) {
    AppLogger.debug(TAG,
        "Sending response to Enterprise App to remove its profile!!!");

    // The caller's message becomes the intent action, with no extras.
    Intent intent = new Intent(message);
    PackageInfoHelper packageInfoHelper = new PackageInfoHelper(context);
    int versionCode = packageInfoHelper
        .getAppVersionCode("com.fennovo.android.mtm");
    // With version code 5 or higher, only receivers holding the named permission get the
    // broadcast; with 4 or lower, it goes out without a permission.
    if (versionCode > 4) {
      this.context.sendBroadcast(intent,
          "com.fennovo.admin.SECURE_ENTERPRISE");
    } else {
      this.context.sendBroadcast(intent);
    }
    AppLogger.error(TAG, "Response send to mtm app");
  }

  /**
   * Broadcasts a status and a message to the mtm app.
   *
   * @param intentStatus
   *          status extra of the broadcast
   * @param msg
   *          message extra of the broadcast
   */

  private void sendStatusResponse(String intentStatus, String msg) {
    AppLogger.debug(TAG, "Sending response to mtm app");
    Intent intent = new Intent();

    // This action is used for every status, including the fail status sent from parsePlist.
    intent.setAction("fennovo.android.intent.action.DELETE_CORPORATE_DATA");
    intent.putExtra(STATUS, intentStatus);
    intent.putExtra(MESSAGE, msg);
    PackageInfoHelper packageInfoHelper = new PackageInfoHelper(context);
    int versionCode = packageInfoHelper
        .getAppVersionCode("com.fennovo.android.mtm");
    // Same version gate as sendProfileRemovalResponse: above 4 requires the permission.
    if (versionCode > 4) {
      this.context.sendBroadcast(intent,
          "com.fennovo.admin.SECURE_ENTERPRISE");
    } else {
      this.context.sendBroadcast(intent);
    }
  }

  /**
   * This method is used to delete the mtmProfiles for given profileIdentifier
   *
   * @param profileIdentifier
   *          identifier of the main profile
   */

  public final void deleteProfiles(String profileIdentifier) {
    List<MtmPayload> mtmPayloadList = DatabaseManager.getInstance(context)
        .getMtmPayloadsForMainProfile(profileIdentifier);
    // A null or empty result is only logged, and nothing is deleted.
    if (mtmPayloadList != null && mtmPayloadList.size() > 0) {
      AppLogger.info(TAG, "List size: " + mtmPayloadList.size());
      for (MtmPayload payload : mtmPayloadList) {
        try {
          // Each payload is deleted in its own call; a SQLException is logged under
          // DatabaseManager's tag and the loop continues with the rest.
          database.databaseHelper.getMtmPayloadDao().delete(payload);
        } catch (SQLException e) {
          AppLogger.error(DatabaseManager.TAG, e.getMessage(), e);
        }
      }
    } else {
      AppLogger.info(TAG, "No MTM profile found on the device");
    }
  }

}

/*
 * Turns an app-wrapping profile, given as a property-list dictionary, into an
 * AppWrapProfilePayloadHeader. parseHeader reads the header strings, then walks the PayloadContent
 * array and dispatches each dictionary on its PayloadType. Passcode-policy and single-sign-on
 * payloads are built inline, and application-access payloads go to parseRestrictionsPayload. Each
 * built payload is linked both ways with the header and keeps its source dictionary's XML text
 * when that text is available. parseHeader is static and reads no fields. Missing required keys,
 * wrong value types and non-integer numeric text surface as runtime exceptions, which are not
 * caught here.
 */
package com.fennovo.android.agent.plistparser;

import com.dd.plist.NSArray;
import com.dd.plist.NSDictionary;
import com.dd.plist.NSNumber;
import com.dd.plist.NSObject;
import com.dd.plist.NSString;

import com.fennovo.android.agent.model.AppWrapPasscodePayload;
import com.fennovo.android.agent.model.AppWrapProfilePayloadHeader;
import com.fennovo.android.agent.model.AppWrapRestrictionsPayload;
import com.fennovo.android.agent.model.AppWrapSsoPayload;
import com.fennovo.android.appwrapper.lib.utils.Constant;
import com.fennovo.android.madp.logging.AppLogger;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public final class AppWrapProfileParser {

    private static final String TAG = "AppWrapProfileParser";
    private String plistSource = null;

    public AppWrapProfileParser(String plist) {
        plistSource = plist;
    }


    /**
     * The input must be an NSDictionary, or the cast throws ClassCastException. The four
     * descriptive header strings fall back to "" when absent. The returned header carries at most
     * one payload of each of the three recognised types.
     */
    public static AppWrapProfilePayloadHeader parseHeader(NSObject inputProfileHeader) {
        NSDictionary profileHeaderDict = (NSDictionary) inputProfileHeader;
        AppWrapProfilePayloadHeader appwrapProfilePayloadHeader = new AppWrapProfilePayloadHeader();
        appwrapProfilePayloadHeader.setDescription(PListParserHelper.toStringOrEmpty((NSString) profileHeaderDict.objectForKey("PayloadDescription")));
        appwrapProfilePayloadHeader.setDisplayName(PListParserHelper.toStringOrEmpty((NSString) profileHeaderDict.objectForKey("PayloadDisplayName")));
        appwrapProfilePayloadHeader.setIdentifier(PListParserHelper.toStringOrEmpty((NSString) profileHeaderDict.objectForKey("PayloadIdentifier")));
        appwrapProfilePayloadHeader.setOrganization(PListParserHelper.toStringOrEmpty((NSString) profileHeaderDict.objectForKey("PayloadOrganization")));
        // Unlike the four keys above, PayloadType, PayloadUUID and PayloadVersion are required. A
        // missing key throws NullPointerException on toString. PayloadVersion must read as decimal
        // integer text, so "1" gives 1 while text such as "1.0" throws NumberFormatException.
        appwrapProfilePayloadHeader.setPayloadType(profileHeaderDict.objectForKey("PayloadType").toString());
        appwrapProfilePayloadHeader.setPayloadUUID(profileHeaderDict.objectForKey("PayloadUUID").toString());
        appwrapProfilePayloadHeader.setPayloadVersion(Integer.parseInt(profileHeaderDict.objectForKey("PayloadVersion").toString()));

        ArrayList<HashMap<String, NSObject>> payloads = new ArrayList<HashMap<String, NSObject>>();
        // "PayloadContent" must be an NSArray. A null array makes the loop below throw
        // NullPointerException.
        NSArray profileArray = (NSArray) profileHeaderDict.objectForKey("PayloadContent");

        //loop through the payload content
        for (NSObject eachPayload : profileArray.getArray()) {
            NSDictionary payloadDict = (NSDictionary) eachPayload;
            payloads.add(payloadDict.getHashMap());
            // Each payload element must be an NSDictionary. A missing key reads as null through
            // HashMap.get.
            HashMap<String, NSObject> payloadElementMap = payloadDict.getHashMap();
            // Types are compared ignoring case, and a payload with no PayloadType throws
            // NullPointerException here. A dictionary whose type matches none of the three
            // branches is skipped without a log. If two payloads share a type, the later one
            // replaces the earlier on the header.
            if ("com.android.mobiledevice.appwrapping.passwordpolicy".equalsIgnoreCase(payloadElementMap.get("PayloadType").toString())) {
                AppLogger.debug(TAG, "Reading app wrap passcode payload...");
                AppWrapPasscodePayload appWrapPasscodePayload = new AppWrapPasscodePayload();
                appWrapPasscodePayload.setDescription(PListParserHelper.toStringOrEmpty((NSString) payloadElementMap.get("PayloadDescription")));
                appWrapPasscodePayload.setDisplayName(PListParserHelper.toStringOrEmpty((NSString) payloadElementMap.get("PayloadDisplayName")));
                appWrapPasscodePayload.setIdentifier(PListParserHelper.toStringOrEmpty((NSString) payloadElementMap.get("PayloadIdentifier")));
                appWrapPasscodePayload.setOrganization(PListParserHelper.toStringOrEmpty((NSString) payloadElementMap.get("PayloadOrganization")));
                appWrapPasscodePayload.setPayloadType(PListParserHelper.toStringOrEmpty((NSString) payloadElementMap.get("PayloadType")));
                appWrapPasscodePayload.setPayloadUUID(PListParserHelper.toStringOrEmpty((NSString) payloadElementMap.get("PayloadUUID")));
                // An absent PayloadVersion leaves the payload object's own default version and is
                // only logged. A present one must be integer text, as in the header.
                if(payloadElementMap.get("PayloadVersion")!=null)
                    appWrapPasscodePayload.setPayloadVersion(Integer.parseInt(payloadElementMap.get("PayloadVersion").toString()));
                else
                	AppLogger.debug(TAG, "Payload Version null in Passcode");
                appWrapPasscodePayload.setAuthenticationType(PListParserHelper.toStringOrEmpty((NSString) payloadElementMap.get("AuthenticationType")));
                // Only the passcode authentication type reads the policy fields below. Server
                // authentication and any other value, including "" from a missing
                // AuthenticationType, leave them at the payload object's defaults and only log.
                if (Constant.AuthenticationType.PASSCODE.getAuthenticationType().equalsIgnoreCase(appWrapPasscodePayload.getAuthenticationType())) {
                    appWrapPasscodePayload.setPasscodeType(PListParserHelper.toStringOrEmpty((NSString) payloadElementMap.get("PasscodeType")));
                    // Each policy key here follows the same rule: a present value must be integer
                    // text, and an absent one takes a default. That default is 0 for every key
                    // except minLength, which gets 4, and maxInactivity, which gets 3.
                    if (payloadElementMap.get("minNonLetters") != null) {
                        appWrapPasscodePayload.setMinNonLetters(Integer.parseInt(payloadElementMap.get("minNonLetters").toString()));
                    } else {
                        AppLogger.debug(TAG, "minNonLetters tag is missing setting defalut value 0");
                        appWrapPasscodePayload.setMinNonLetters(0);
                    }
                    if(payloadElementMap.get("maxPINAgeInDays")!=null)
                        appWrapPasscodePayload.setMaxPINAgeInDays(Integer.parseInt(payloadElementMap.get("maxPINAgeInDays").toString()));
                    else{
                    	AppLogger.debug(TAG, "maxPINAgeInDays tag is missing setting defalut value 0");
                        appWrapPasscodePayload.setMaxPINAgeInDays(0);
                    }
                    if(payloadElementMap.get("minLength")!=null)
                        appWrapPasscodePayload.setMinLength(Integer.parseInt(payloadElementMap.get("minLength").toString()));
                    else{
                        AppLogger.debug(TAG, "minLength tag is missing setting defalut value 4");
                        appWrapPasscodePayload.setMinLength(4);
                    }
                    if(payloadElementMap.get("pinHistory")!=null)
                        appWrapPasscodePayload.setPinHistory(Integer.parseInt(payloadElementMap.get("pinHistory").toString()));
                    else{
                        AppLogger.debug(TAG, "pinHistory tag is missing setting defalut value 0");
                        appWrapPasscodePayload.setPinHistory(0);
                    }
                    if(payloadElementMap.get("maxFailedAttempts")!=null)
                        appWrapPasscodePayload.setMaxFailedAttempt(Integer.parseInt(payloadElementMap.get("maxFailedAttempts").toString()));
                    else{
                        AppLogger.debug(TAG, "maxFailedAttempts tag is missing setting defalut value 0");
                        appWrapPasscodePayload.setMaxFailedAttempt(0);
                    }
                    if(payloadElementMap.get("maxInactivity")!=null){
                        // A present maxInactivity is parsed twice. Any value of zero or below is
                        // replaced by 3, so "0" and "-5" both give 3, while "10" stays 10.
                        if(Integer.parseInt(payloadElementMap.get("maxInactivity").toString())>0)
                        	appWrapPasscodePayload.setMaxInactivity(Integer.parseInt(payloadElementMap.get("maxInactivity").toString()));
                        else
                        	appWrapPasscodePayload.setMaxInactivity(3);
                    }else{
                        AppLogger.debug(TAG, "maxInactivity tag is missing setting defalut value 3");
                        appWrapPasscodePayload.setMaxInactivity(3);
                    }

                } else if (Constant.AuthenticationType.SERVER_AUTHENTICATION.getAuthenticationType().equalsIgnoreCase(appWrapPasscodePayload.getAuthenticationType())) {
                    AppLogger.debug(TAG, "Server Authentication required");
                } else {
                    AppLogger.debug(TAG, "Unknown authentication type");
                }
                // Stamped with the parse time, before the header's own stamp at the end of
                // parseHeader.
                appWrapPasscodePayload.setWhenInstalled(new Date());

                AppLogger.debug(TAG, "Passcode Payload: " + appWrapPasscodePayload.toString());
                // toXMLPropertyList() is stored only when non-null. Otherwise the new payload keeps
                // its default plist.
                if(eachPayload.toXMLPropertyList()!=null)
                	appWrapPasscodePayload.setPasscodePlist(eachPayload.toXMLPropertyList());
                // The payload points back to the header and the header holds the payload, so each
                // object can reach the other after parseHeader returns.
                appWrapPasscodePayload.setAppWrapPayloadHeader(appwrapProfilePayloadHeader);
                appwrapProfilePayloadHeader.setPasscodePayload(appWrapPasscodePayload);
            }
            //Restrictions Payload
            else if ("com.android.appwrapping.applicationaccess".equalsIgnoreCase(payloadElementMap.get("PayloadType").toString())) {
                // Field parsing is delegated. The plist text and the two-way header link are then
                // attached exactly as for the passcode payload.
                AppWrapRestrictionsPayload appWrapRestrictionsPayload = parseRestrictionsPayload(payloadElementMap);
                if(eachPayload.toXMLPropertyList()!=null)
                    appWrapRestrictionsPayload.setRestrictionPlist(eachPayload.toXMLPropertyList());
                appWrapRestrictionsPayload.setAppWrapPayloadHeader(appwrapProfilePayloadHeader);
                appwrapProfilePayloadHeader.setRestrictionPayload(appWrapRestrictionsPayload);
            } else if ("com.android.appwrapping.sso".equalsIgnoreCase(payloadElementMap.get("PayloadType").toString())) {
                AppLogger.debug(TAG, "Reading app wrap sso payload...");
                AppWrapSsoPayload appWrapSsoPayload = new AppWrapSsoPayload();
                appWrapSsoPayload.setDescription(PListParserHelper.toStringOrEmpty((NSString) payloadElementMap.get("PayloadDescription")));
                appWrapSsoPayload.setDisplayName(PListParserHelper.toStringOrEmpty((NSString) payloadElementMap.get("PayloadDisplayName")));
                appWrapSsoPayload.setIdentifier(PListParserHelper.toStringOrEmpty((NSString) payloadElementMap.get("PayloadIdentifier")));
                appWrapSsoPayload.setOrganization(PListParserHelper.toStringOrEmpty((NSString) payloadElementMap.get("PayloadOrganization")));
                appWrapSsoPayload.setPayloadType(PListParserHelper.toStringOrEmpty((NSString) payloadElementMap.get("PayloadType")));
                appWrapSsoPayload.setPayloadUUID(PListParserHelper.toStringOrEmpty((NSString) payloadElementMap.get("PayloadUUID")));
                // An absent PayloadVersion leaves the SSO payload's default version.
                if(payloadElementMap.get("PayloadVersion")!=null)
                    appWrapSsoPayload.setPayloadVersion(Integer.parseInt(payloadElementMap.get("PayloadVersion").toString()));
                else
                    AppLogger.debug(TAG, "Payload Version null in Passcode");

                // AllowSingleSignOn defaults to true when absent. A present value must be an
                // NSNumber, or the cast throws.
                appWrapSsoPayload.setAllowSignleSignOn(PListParserHelper.toBooleanDefaultTrue((NSNumber) payloadElementMap.get("AllowSingleSignOn")));
                // MaxSessionAge is set only when present, and then it must be integer text.
                // Otherwise the payload's default is kept.
                if(payloadElementMap.get("MaxSessionAge")!=null)
                	appWrapSsoPayload.setMaxSessionAge(Integer.parseInt(payloadElementMap.get("MaxSessionAge").toString()));           

                AppLogger.debug(TAG, "SSO Payload: " + appWrapSsoPayload.toString());
                if(eachPayload.toXMLPropertyList()!=null)
                    appWrapSsoPayload.setAppWrapPlist(eachPayload.toXMLPropertyList());
                appWrapSsoPayload.setAppWrapPayloadHeader(appwrapProfilePayloadHeader);
                appwrapProfilePayloadHeader.setSsoPayload(appWrapSsoPayload);
            }
        }
        // Set after every payload has been read, so this stamp is never earlier than the passcode
        // payload's.
        appwrapProfilePayloadHeader.setWhenInstalled(new Date());

        return appwrapProfilePayloadHeader;
    }

    /**
     * Every Allow* flag defaults to true when absent, except AllowAccessWhenCompromised, which
     * defaults to false. Each of these values must be an NSNumber, or the cast throws.
     */
    private static AppWrapRestrictionsPayload parseRestrictionsPayload(HashMap<String, NSObject> restrictionElementMap) {
        AppWrapRestrictionsPayload appWrapRestrictionsPayload;
        AppLogger.debug(TAG, "Reading app wrap restrictions payload...");
        appWrapRestrictionsPayload = new AppWrapRestrictionsPayload();
        // The descriptive strings use the same "" fallback as the other payload types.
        appWrapRestrictionsPayload.setDescription(PListParserHelper.toStringOrEmpty((NSString) restrictionElementMap.get("PayloadDescription")));
        appWrapRestrictionsPayload.setDisplayName(PListParserHelper.toStringOrEmpty((NSString) restrictionElementMap.get("PayloadDisplayName")));
        appWrapRestrictionsPayload.setIdentifier(PListParserHelper.toStringOrEmpty((NSString) restrictionElementMap.get("PayloadIdentifier")));
        appWrapRestrictionsPayload.setOrganization(PListParserHelper.toStringOrEmpty((NSString) restrictionElementMap.get("PayloadOrganization")));
        appWrapRestrictionsPayload.setPayloadType(PListParserHelper.toStringOrEmpty((NSString) restrictionElementMap.get("PayloadType")));
        appWrapRestrictionsPayload.setPayloadUUID(PListParserHelper.toStringOrEmpty((NSString) restrictionElementMap.get("PayloadUUID")));
        if(restrictionElementMap.get("PayloadVersion")!=null)
            appWrapRestrictionsPayload.setPayloadVersion(Integer.parseInt(restrictionElementMap.get("PayloadVersion").toString()));
        else
            AppLogger.debug(TAG, "Payload Version null in Restrictions");

        appWrapRestrictionsPayload.setAllowClipboard(PListParserHelper.toBooleanDefaultTrue((NSNumber) restrictionElementMap.get("AllowClipboard")));
        appWrapRestrictionsPayload.setAllowCamera(PListParserHelper.toBooleanDefaultTrue((NSNumber) restrictionElementMap.get("AllowCamera")));
        appWrapRestrictionsPayload.setAllowScreenCapture(PListParserHelper.toBooleanDefaultTrue((NSNumber) restrictionElementMap.get("AllowScreenCapture")));
        appWrapRestrictionsPayload.setAllowBluetoothDataTransfer(PListParserHelper.toBooleanDefaultTrue((NSNumber) restrictionElementMap.get("AllowBluetoothDataTransfer")));
        appWrapRestrictionsPayload.setAllowDataBackup(PListParserHelper.toBooleanDefaultTrue((NSNumber) restrictionElementMap.get("AllowDataBackup")));
        appWrapRestrictionsPayload.setAllowComposingEmail(PListParserHelper.toBooleanDefaultTrue((NSNumber) restrictionElementMap.get("AllowComposingEmail")));
        // The location-service flag is read from the key spelled "AllowLocationandServices", not
        // from a key matching the setter's name.
        appWrapRestrictionsPayload.setAllowLocationService(PListParserHelper.toBooleanDefaultTrue((NSNumber) restrictionElementMap.get("AllowLocationandServices")));
        appWrapRestrictionsPayload.setAllowOfflineAccess(PListParserHelper.toBooleanDefaultTrue((NSNumber) restrictionElementMap.get("AllowOfflineAccess")));
        appWrapRestrictionsPayload.setAllowAccessWhenCompromised(PListParserHelper.toBooleanDefaultFalse((NSNumber) restrictionElementMap.get("AllowAccessWhenCompromised")));

        // Stored as an int only when present, and then it must be integer text. When absent, the
        // payload keeps its default.
        if(restrictionElementMap.get("AllowCellularData")!=null)
            appWrapRestrictionsPayload.setIsAllowCellularData(Integer.parseInt(restrictionElementMap.get("AllowCellularData").toString()));
        // Collects Wi-Fi network names. It stays "" unless the Wi-Fi flag is 2 and a non-empty
        // network list is present.
        String networksArray="";

        if(restrictionElementMap.get("AllowWifi")!=null){

            // The stored flag comes from the value's text, while the branch below uses toInt on
            // the same value cast to NSNumber. The value must therefore be an NSNumber holding integer text.
            appWrapRestrictionsPayload.setAllowWiFiFlag(Integer.parseInt(restrictionElementMap.get("AllowWifi").toString()));
            int allowWiFiFlag = PListParserHelper.toInt((NSNumber) restrictionElementMap.get("AllowWifi"));
            // 2: only the listed networks, 1: any network, 3: no Wi-Fi at all
            if(allowWiFiFlag==2) {
                // With flag 2 but no network list, the payload ends up with "" as its allowed
                // networks.
                if(restrictionElementMap.get("AllowedWifiNetwork")!=null) {
                    NSDictionary allowedNetworkArray;

                    // Must be an NSArray, and each element must be an NSDictionary.
                    NSObject[] allowedNetwork = ((NSArray) restrictionElementMap.get("AllowedWifiNetwork")).getArray();

                    if (allowedNetwork != null && allowedNetwork.length > 0) {
                        for (NSObject eachAllowedNetwork : allowedNetwork) {
                            allowedNetworkArray = (NSDictionary) eachAllowedNetwork;
                            for (Map.Entry<String, NSObject> pairs : allowedNetworkArray.entrySet()) {
                                // Keys are matched ignoring case, and every other key in the
                                // dictionary is ignored. Each name is appended with a trailing
                                // comma, so dictionaries holding "Home" and "Office" give
                                // "Home,Office,".
                                if (pairs.getKey().equalsIgnoreCase("WifiNetwork"))
                                    networksArray = networksArray + pairs.getValue() + ",";
                            }
                        }
                    }
                }else{
                    AppLogger.debug(TAG, "WiFi networks Tag is missing");
                }
            }
            else if(allowWiFiFlag == 1)
                AppLogger.debug(TAG, "No need to restrict the wifi network");
                else if(allowWiFiFlag == 3)
                AppLogger.debug(TAG, "No WiFi network allowed");
        }else{
            AppLogger.debug(TAG, "AllowWifi Tag is missing");
        }

        // Always set, even when the flag is 1, 3, missing or any other value. In those cases the
        // list is "".
        appWrapRestrictionsPayload.setAllowedWiFiNetwork(networksArray);
        AppLogger.debug(TAG, "AppWrapRestrictions: " + appWrapRestrictionsPayload.toString());
        return appWrapRestrictionsPayload;
    }
}

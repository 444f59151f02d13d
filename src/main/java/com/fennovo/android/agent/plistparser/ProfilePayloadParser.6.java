package com.fennovo.android.agent.plistparser;

import com.google.gson.Gson;
import com.fennovo.android.agent.model.AFWSystemApp;
import com.fennovo.android.agent.model.ExchangeEmailAccount;
import com.fennovo.android.agent.model.LocationTrackingPayload;
import com.fennovo.android.agent.model.RestrictedAppsPayload;
import com.fennovo.android.agent.model.VPNNetworkPayload;
import com.fennovo.android.agent.model.WIFINetworkPayload;
import com.fennovo.android.agent.utils.CommonUtils;
import com.fennovo.android.madp.logging.AppLogger;
import plist.lib.core.model.nodes.PlistDict;
import plist.lib.core.model.nodes.PlistElement;
import plist.lib.core.model.nodes.PlistNode;
import plist.lib.core.model.nodes.PlistString;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Turns parsed plist payload dictionaries into agent model objects. The shown parsers are static
 * and do not read or write the instance lists below.
 */
public final class ProfilePayloadParser {

    private ArrayList<HashMap<String, PlistElement>> certPayloads;

    ArrayList<VPNNetworkPayload> vpnNetworkPayloads = null;
    ArrayList<WIFINetworkPayload> wifiNetworks = null;

    ArrayList<RestrictedAppsPayload> restrictedAppsPayloads = null;
    ArrayList<AFWSystemApp> afwSystemApps = null;

    /**
     * Builds an Exchange account from one payload dictionary. A missing key, or one whose text is
     * blank, falls back to the default given at each call. A value of the wrong plist type under a
     * cast key throws ClassCastException out of this method.
     */
    private static ExchangeEmailAccount parseExchangeEmailAccount(HashMap<String, PlistElement> parsedDict) {
        AppLogger.debug("ProfilePayloadParser", "Reading Exchange Email payload...");
        ExchangeEmailAccount profilePayload = new ExchangeEmailAccount();

        // The casts to PlistString throw ClassCastException if any of these header keys holds a
        // non-string node.
        profilePayload.setDescription(PListParserHelper.toStringOrEmpty((PlistString) parsedDict
                .get("PayloadDescription")));
        profilePayload.setDisplayName(PListParserHelper.toStringOrEmpty((PlistString) parsedDict
                .get("PayloadDisplayName")));
        profilePayload.setIdentifier(PListParserHelper.toStringOrEmpty((PlistString) parsedDict
                .get("PayloadIdentifier")));
        profilePayload.setOrganization(PListParserHelper.toStringOrEmpty((PlistString) parsedDict
                .get("PayloadOrganization")));
        profilePayload.setPayloadType(PListParserHelper.toStringOrEmpty((PlistString) parsedDict
                .get("PayloadType")));
        profilePayload.setPayloadUUID(PListParserHelper.toStringOrEmpty((PlistString) parsedDict
                .get("PayloadUUID")));

        // A version that is present but not a plain integer makes Integer.parseInt throw
        // NumberFormatException, which is not caught here. A missing version only logs and leaves
        // the model's own value unchanged.
        if (parsedDict.get("PayloadVersion") != null) {
            profilePayload.setPayloadVersion(Integer.parseInt(parsedDict.get("PayloadVersion").toString()));
        } else {
            AppLogger.debug("ProfilePayloadParser", "Payload Version null in Exchange Email");
        }
        
        // Each lookup is converted with toString() because getStringOrDefault ignores anything
        // that is not a String.
        profilePayload.setClient(getStringOrDefault(parsedDict.get("Client") == null ? null : parsedDict.get("Client").toString(), "SampleVendorClient"));
        profilePayload.setEmailAddress(getStringOrDefault(parsedDict.get("EmailAddress") == null ? null : parsedDict.get("EmailAddress").toString(), ""));
        profilePayload.setEasUser(getStringOrDefault(parsedDict.get("User") == null ? null : parsedDict.get("User").toString(), ""));
        profilePayload.setEasDomain(getStringOrDefault(parsedDict.get("Domain") == null ? null : parsedDict.get("Domain").toString(), ""));
        profilePayload.setServerAddress(getStringOrDefault(parsedDict.get("ExchangeActiveHost") == null ? null : parsedDict.get("ExchangeActiveHost").toString(), ""));
        profilePayload.setServerPort(parseIntOrDefault(((parsedDict.get("ExchangeActivePort") == null) ? null : parsedDict.get("ExchangeActivePort")
                .toString()), 443));

        profilePayload.setServerPassword(getStringOrDefault(parsedDict.get("Password") == null ? null : parsedDict.get("Password").toString(), ""));
        // The default here is null rather than "", so a missing or blank path prefix stays null.
        profilePayload.setServerPathPrefix(getStringOrDefault(parsedDict.get("ServerPathPrefix") == null ? null : parsedDict.get("ServerPathPrefix").toString(), null));
        profilePayload.setAccountName(getStringOrDefault(parsedDict.get("AccountName") == null ? null : parsedDict.get("AccountName").toString(), ""));
        profilePayload.setDefault(getBooleanOrDefault(parsedDict.get("Default") == null ? null : parsedDict.get("Default").toString(), false));
        profilePayload.setNotify(getBooleanOrDefault(parsedDict.get("Notify") == null ? null : parsedDict.get("Notify").toString(), true));
        profilePayload.setSignature(getStringOrDefault(parsedDict.get("EmailSignature") == null ? null :parsedDict.get("EmailSignature").toString(), ""));
        // A blank or missing sender name also maps to null rather than "".
        profilePayload.setSenderName(getStringOrDefault(parsedDict.get("SenderName") == null ? null  :parsedDict.get("SenderName").toString(), null));
        // The same key, PastDaysofEmailtoSync, is read again further down with a different
        // default. When it is absent, this setter gets 5 and setPastDaysToSyncEmail gets 0.
        profilePayload.setSyncLookback(parseIntOrDefault(((parsedDict.get("PastDaysofEmailtoSync") == null) ? null :
            parsedDict.get("PastDaysofEmailtoSync").toString()), 5));
        profilePayload.setSyncInterval(parseIntOrDefault(parsedDict.get("SyncInterval") == null ? null : parsedDict.get("SyncInterval").toString(), 6));
        profilePayload.setProtocolVersion(getStringOrDefault(parsedDict.get("ProtocolVersion") == null ? null :parsedDict.get("ProtocolVersion").toString(), "12.0"));
        profilePayload.setEmailNotificationVibrateAlways(getBooleanOrDefault(parsedDict.get("VibrateAlways") == null ? null : parsedDict.get("VibrateAlways").toString(), true));
        profilePayload.setEmailNotificationVibrateWhenSilent(getBooleanOrDefault(parsedDict.get("VibrateWhenSilent") == null ? null :parsedDict.get("VibrateWhenSilent").toString(), true));
        profilePayload.setPeakStartTime(parseIntOrDefault(parsedDict.get("PeakStartTime") == null ? null : parsedDict.get("PeakStartTime").toString(), 480));
        profilePayload.setPeakEndTime(parseIntOrDefault(parsedDict.get("PeakEndTime") == null ? null : parsedDict.get("PeakEndTime").toString(), 1080));
        profilePayload.setPeakDays(parseIntOrDefault(parsedDict.get("PeakDays") == null ? null : parsedDict.get("PeakDays").toString(), 62));
        profilePayload.setOffPeakSyncSchedule(parseIntOrDefault(parsedDict.get("OffPeakSyncSchedule") == null ? null :parsedDict.get("OffPeakSyncSchedule").toString(), 2));
        profilePayload.setPeakSyncSchedule(parseIntOrDefault(parsedDict.get("PeakSyncSchedule") == null ? null : parsedDict.get("PeakSyncSchedule").toString(), 2));
        profilePayload.setRoamingSyncSchedule(parseIntOrDefault(parsedDict.get("RoamingSyncSchedule") == null ? null : parsedDict.get("RoamingSyncSchedule").toString(), 0));
        profilePayload.setRetrivalSize(parseIntOrDefault(parsedDict.get("RetrivalSize") == null ? null :     parsedDict.get("RetrivalSize").toString(), 10));
        profilePayload.setPeriodCalendar(parseIntOrDefault(parsedDict.get("PeriodCalendar") == null ? null : parsedDict.get("PeriodCalendar").toString(), 1));
        profilePayload.setUseSSL(getBooleanOrDefault(parsedDict.get("SSL") == null ? null : parsedDict.get("SSL").toString(), true));
        profilePayload.setUseTLS(getBooleanOrDefault(parsedDict.get("TLS") == null ? null : parsedDict.get("TLS").toString(), false));
        profilePayload.setAcceptAllCertificates(getBooleanOrDefault(parsedDict.get("AcceptAllCertificates") == null ? null : parsedDict.get("AcceptAllCertificates")
            .toString(), false));

        profilePayload.setAllowEmailForwarding(getBooleanOrDefault(parsedDict.get("AllowEmailForwarding") == null ? null : parsedDict.get("AllowEmailForwarding")
            .toString(), true));

        profilePayload.setRequireClientCertificate(getBooleanOrDefault(parsedDict.get("RequireClientCertificate")==null ? null :parsedDict.get("RequireClientCertificate").toString(),false));
        profilePayload.isRequireClientCertificate();
        profilePayload.setCertificate_password(null);
        profilePayload.setCertificate_data(new byte[2]);

        profilePayload.setSyncTask(Boolean.valueOf(getBooleanOrDefault(parsedDict.get("SyncTask") == null ? null :  parsedDict.get("SyncTask").toString(), true))
            .booleanValue());
        profilePayload.setSyncQuickMessages(Boolean.valueOf(getBooleanOrDefault(parsedDict.get("SyncQuickMsg") == null ? null : 
            parsedDict.get("SyncQuickMsg").toString(), true)).booleanValue());
        profilePayload.setEnablePasscode(Boolean.valueOf(getBooleanOrDefault(parsedDict.get("EnablePasscode") == null ? null : parsedDict.get("EnablePasscode").toString(), false)).booleanValue());
        profilePayload.setEnableManualSynconRoaming(Boolean.valueOf(getBooleanOrDefault(parsedDict.get("EnableManualSyncWhileRoaming")==null ? null :parsedDict.get("EnableManualSyncWhileRoaming").toString(),false)));
        profilePayload.setEnableHTMLEmail(Boolean.valueOf(getBooleanOrDefault(parsedDict.get("EnableHTMLEmail") == null ?null : parsedDict.get("EnableHTMLEmail").toString(), false)));
        profilePayload.setMaxEmailTruncationSize(parseIntOrDefault(parsedDict.get("MaxEmailTruncationSize")==null ? null :    parsedDict.get("MaxEmailTruncationSize").toString(), 10));
        profilePayload.setEnableSignatureEditing(Boolean.valueOf(getBooleanOrDefault(parsedDict.get("EnableSignatureEditing") ==null ? null : 
            parsedDict.get("EnableSignatureEditing").toString(), true)));
        profilePayload.setEmailDisclaimer(getStringOrDefault(parsedDict.get("EmailDisclaimer")==null ? null :parsedDict.get("EmailDisclaimer").toString(), ""));
        profilePayload.setAllowCopydata(Boolean.valueOf(getBooleanOrDefault(parsedDict.get("AllowCopyingDatatoPhonebook") ==null ? null : parsedDict.get("AllowCopyingDatatoPhonebook")
            .toString(), false)).booleanValue());
        profilePayload.setAllowCopyPaste(Boolean.valueOf(getBooleanOrDefault(parsedDict.get("AllowCopyPaste") ==null ? null : parsedDict.get("AllowCopyPaste").toString(), false)).booleanValue());
        profilePayload.setAllowAttachment(Boolean.valueOf(getBooleanOrDefault(parsedDict.get("AllowAttachments")==null ? null : parsedDict.get("AllowAttachments").toString(), true)).booleanValue());

        // The check flag only records that the key is present. It is true even when the value
        // itself is "false".
        if(parsedDict.get("RestrictSendAttachment") != null) {
        	profilePayload.setCheckRestrictSendAttachment(true);
        	
        	boolean restrictSendAttachment = Boolean.valueOf(getBooleanOrDefault(parsedDict.get("RestrictSendAttachment") ==null ? null : parsedDict.get("RestrictSendAttachment").toString(), false)).booleanValue();
        	profilePayload.setRestrictSendAttachment(restrictSendAttachment);
        	
        	// comma-separated list of the allowed domains, or null when none are given
        	String allowedAttachmentDomains = null;
        	// Allowed attachment domains are read only when the restriction is on. Otherwise the
        	// model gets null.
        	if(restrictSendAttachment) {
        		// The cast throws ClassCastException if the key holds anything other than a node
        		// with elements.
        		PlistNode allowedDomainsNode = (PlistNode) parsedDict.get("AllowedAttachmentDomains");
                if (allowedDomainsNode != null && allowedDomainsNode.size() > 0) {
                    PlistElement pListElemDomains[] = allowedDomainsNode.getElements();
                    // The list starts as "" only when at least one element exists, so an empty or
                    // missing list leaves null, never an empty string.
                    allowedAttachmentDomains = "";
                    for (int index = 0; index < pListElemDomains.length; index++) {
                    	allowedAttachmentDomains += pListElemDomains[index].toString() + ",";
                    }

                    // Removes just the single trailing comma added by the loop. For example,
                    // "a.com,b.com," becomes "a.com,b.com".
                    allowedAttachmentDomains = allowedAttachmentDomains.replaceAll(",$", "");
                }
        	}
        	
        	profilePayload.setAllowedAttachmentDomains(allowedAttachmentDomains);
        } else {
    		profilePayload.setCheckRestrictSendAttachment(false);
        }

        profilePayload.setAllowDeviceEncryption(Boolean.valueOf(getBooleanOrDefault(parsedDict.get("RequireDeviceEncryption")==null ? null : 
            parsedDict.get("RequireDeviceEncryption").toString(), false)).booleanValue());
        profilePayload.setMaxAttachmentSize(parseIntOrDefault(parsedDict.get("MaximumAttachmentSize")==null ? null :     parsedDict.get("MaximumAttachmentSize").toString(),
            16));
        profilePayload.setAllowAttachmentDownload(Boolean.valueOf(getBooleanOrDefault(parsedDict.get("EnableAttachmentDownloads")==null ? null :
            parsedDict.get("EnableAttachmentDownloads").toString(), false)).booleanValue());
        profilePayload.setEmailNotification(Boolean.valueOf(getBooleanOrDefault(parsedDict.get("ShowEmailInfoOnNotificationBar")==null ? null : 
            parsedDict.get("ShowEmailInfoOnNotificationBar").toString(), false)).booleanValue());
        profilePayload.setCalendarNotification(Boolean.valueOf(getBooleanOrDefault(parsedDict.get("ShowCalendarInfoOnNotificationBar")==null ? null :
            parsedDict.get("ShowCalendarInfoOnNotificationBar").toString(), false)).booleanValue());
        profilePayload.setTaskNotification(Boolean.valueOf(getBooleanOrDefault(parsedDict.get("ShowTaskInfoOnNotificationBar") ==null ? null : 
            parsedDict.get("ShowTaskInfoOnNotificationBar").toString(), false)).booleanValue());
        profilePayload.setEnableOutofOfficeManagement(Boolean.valueOf(getBooleanOrDefault(parsedDict.get("EnableOutOfOfficeManagement")==null ? null :
            parsedDict.get("EnableOutOfOfficeManagement").toString(), false)).booleanValue());
        profilePayload.setEnableMultipleAccount(Boolean.valueOf(getBooleanOrDefault(parsedDict.get("EnableMultipleEmailAccountSupport")==null ? null :
            parsedDict.get("EnableMultipleEmailAccountSupport").toString(), false)).booleanValue());

        profilePayload.setExchangeAttachmentSecureViewerOnly(getBooleanOrDefault(
                parsedDict.get("ExchangeAttachmentSecureViewerOnly") == null ? null :
                parsedDict.get("ExchangeAttachmentSecureViewerOnly").toString(), true));
        profilePayload.setExchangeLinksSecureBrowserOnly(getBooleanOrDefault(
                parsedDict.get("ExchangeLinksSecureBrowserOnly") == null ? null :
                parsedDict.get("ExchangeLinksSecureBrowserOnly").toString(), true));

        profilePayload.setAllowEmailSync(getBooleanOrDefault(parsedDict.get("AllowEmailSync") == null ? null :
                parsedDict.get("AllowEmailSync").toString(), true));
        profilePayload.setAllowContactSync(getBooleanOrDefault(parsedDict.get("AllowContactSync") == null ? null :
                parsedDict.get("AllowContactSync").toString(), true));
        profilePayload.setAllowCalenderSync(getBooleanOrDefault(parsedDict.get("AllowCalendarSync") == null ? null :
                parsedDict.get("AllowCalendarSync").toString(), true));
        // The same key as setSyncLookback, but here a missing value gives 0 instead of 5.
        profilePayload.setPastDaysToSyncEmail(parseIntOrDefault(parsedDict.get("PastDaysofEmailtoSync") == null ? null :
                parsedDict.get("PastDaysofEmailtoSync").toString(), 0));
        profilePayload.setPastDaysToSyncCalender(parseIntOrDefault(parsedDict.get("PastDaysofCalendartoSync") == null ? null :
                parsedDict.get("PastDaysofCalendartoSync").toString(), 0));
        profilePayload.setAllowAutoDownloadAttachmentOnWifi(getBooleanOrDefault(
                parsedDict.get("AllowAutoDownloadOfAttachmentsOnWiFi") == null ? null :
                parsedDict.get("AllowAutoDownloadOfAttachmentsOnWiFi").toString(), true));
        profilePayload.setAllowUserToAccessAccountsettings(getBooleanOrDefault(
                parsedDict.get("AllowUserToAccessAccountSettings") == null ? null :
                parsedDict.get("AllowUserToAccessAccountSettings").toString(), true));
        profilePayload.setAllowUserToChangeSyncsettings(getBooleanOrDefault(
                parsedDict.get("AllowUserToChangeSyncSettings") == null ? null :
                parsedDict.get("AllowUserToChangeSyncSettings").toString(), true));

        // The restriction defaults to on, so a payload without this key still restricts external
        // mail. If AllowedExternalDomains is also absent, the whitelist is left null.
        boolean restrictExternalEmails = getBooleanOrDefault(
                parsedDict.get("RestrictSendingEmailToExternalDomain") == null ? null :
                        parsedDict.get("RestrictSendingEmailToExternalDomain").toString(), true);
        profilePayload.setRestrictSendingEmailToExternalDomain(restrictExternalEmails);

        // comma-separated list of the allowed external domains, or null when none are given
        String whitelistedDomains = null;
        // Domains are collected only while the restriction is on. With the restriction off, the
        // whitelist is always null.
        if(restrictExternalEmails) {
            PlistNode whiteListNode = (PlistNode) parsedDict.get("AllowedExternalDomains");
            if (whiteListNode != null &&
                    whiteListNode.size() > 0) {
                PlistElement[] pListElemDomains = whiteListNode.getElements();
                whitelistedDomains = "";
                for (int index = 0; index < pListElemDomains.length; index++) {
                    whitelistedDomains += pListElemDomains[index].toString() + ",";

                }

                // Strips the final comma, as with the attachment domains. Two entries give "x,y".
                whitelistedDomains = whitelistedDomains.replaceAll(",$", "");
            }
        }

        profilePayload.setWhiteListedDomains(whitelistedDomains);
        profilePayload.setAllowScreenCapture(getBooleanOrDefault(
                parsedDict.get("AllowScreenCapture") == null ? null :
                parsedDict.get("AllowScreenCapture").toString(), false));
        profilePayload.setAllowOtherAppsToShareFiles(getBooleanOrDefault(
                parsedDict.get("AllowOtherAppsToShareFiles") == null ? null :
                parsedDict.get("AllowOtherAppsToShareFiles").toString(), false));

        profilePayload.setAllowedOpenAttachmentForTrustedApps(getBooleanOrDefault(
                parsedDict.get("AllowedOpenAttachmentForTrustedApps") != null ?
                parsedDict.get("AllowedOpenAttachmentForTrustedApps").toString() : null, false));

        // Each entry must be a PlistDict holding a ThirdPartySources string. A non-dict entry
        // throws ClassCastException, and an entry without that key throws NullPointerException on
        // toString().
        if(parsedDict.get("AllowedThirdPartySources") != null) {
            List<String> thirdPartyList = new ArrayList<String>();
            PlistElement thirdPartySources[] = ((PlistNode)
                    parsedDict.get("AllowedThirdPartySources")).getElements();
            // For an empty array the setter is never called, so the model keeps its own value
            // rather than getting "[]".
            if(thirdPartySources != null && thirdPartySources.length > 0) {
                for (int i = 0; i < thirdPartySources.length; i++) {
                    thirdPartyList.add(((PlistString) ((PlistDict) thirdPartySources[i]).get("ThirdPartySources")).toString());
                }

                // Stored as a JSON array string. For example, two sources "p" and "q" become
                // ["p","q"].
                profilePayload.setAllowedThirdPartySources(new Gson().toJson(thirdPartyList));
            }
        }

        return profilePayload;
    }

    /**
     * Builds a location tracking payload. All schedule fields are read only when
     * TrackLocationDetails is true; otherwise only the header fields and the flag are set.
     */
    private static LocationTrackingPayload parseLocationTracking(HashMap<String, PlistElement> parsedDict) {

        String days = null;

        AppLogger.debug("ProfilePayloadParser", "Reading location tracking payload...");
        LocationTrackingPayload profilePayloadLocationTracking = new LocationTrackingPayload();

        profilePayloadLocationTracking.setDescription(PListParserHelper.toStringOrEmpty((PlistString) parsedDict
                .get("PayloadDescription")));
        profilePayloadLocationTracking.setDisplayName(PListParserHelper.toStringOrEmpty((PlistString) parsedDict
                .get("PayloadDisplayName")));
        profilePayloadLocationTracking.setIdentifier(PListParserHelper.toStringOrEmpty((PlistString) parsedDict
                .get("PayloadIdentifier")));
        profilePayloadLocationTracking.setOrganization(PListParserHelper.toStringOrEmpty((PlistString) parsedDict
                .get("PayloadOrganization")));
        profilePayloadLocationTracking.setPayloadType(PListParserHelper.toStringOrEmpty((PlistString) parsedDict
                .get("PayloadType")));
        profilePayloadLocationTracking.setPayloadUUID(PListParserHelper.toStringOrEmpty((PlistString) parsedDict
                .get("PayloadUUID")));

        if (parsedDict.get("PayloadVersion") != null) {
            profilePayloadLocationTracking.setPayloadVersion(Integer.parseInt(parsedDict.get("PayloadVersion").toString()));
        } else {
            AppLogger.debug("ProfilePayloadParser", "Payload Version null in location tracking");
        }

        // The element is passed directly because getBooleanOrDefault calls toString() itself. Any
        // text other than "true" turns tracking off.
        boolean trackLocationDetails = getBooleanOrDefault(
                parsedDict.get("TrackLocationDetails") == null ? null :
                        (PlistElement) parsedDict.get("TrackLocationDetails"), false);
        profilePayloadLocationTracking.setTrackLocationDetails(trackLocationDetails);

        if(trackLocationDetails) {
            profilePayloadLocationTracking.setLocationTrackingType(getStringOrDefault(
                    parsedDict.get("LocationTrackingType") == null ? null :
                    parsedDict.get("LocationTrackingType").toString(), ""));
            profilePayloadLocationTracking.setLocationTrackingValue(parseIntOrDefault(
                    parsedDict.get("LocationTrackingValue") == null ? null :
                    (PlistElement) parsedDict.get("LocationTrackingValue"),
                    0));

            // Missing or blank times become "". That empty string is both stored and passed to
            // parseTimeToMillis below.
            String startTime = getStringOrDefault(parsedDict.get("GeoLocationStartTime") == null ? null :                            parsedDict.get("GeoLocationStartTime").toString(), "");
            String endTime = getStringOrDefault(parsedDict.get("GeoLocationEndTime") == null ? null :                              parsedDict.get("GeoLocationEndTime").toString(), "");

            profilePayloadLocationTracking.setLocationTrackingStartTime(startTime);
            profilePayloadLocationTracking.setLocationTrackingEndTime(endTime);

            // The millisecond values are derived from the same strings stored just above, so the
            // string fields and the millisecond fields always come from one read.
            long timeInMillis = CommonUtils.parseTimeToMillis(startTime);
            AppLogger.info("ProfilePayloadParser", "### Start Time for location tracking: "+startTime+", start time in  millis: "+timeInMillis);
            profilePayloadLocationTracking.setLocationTrackingStartTimeInMillis(timeInMillis);

            long endtimeInMillis = CommonUtils.parseTimeToMillis(endTime);
            AppLogger.info("ProfilePayloadParser", "### end Time for location tracking: " + endTime + ", end time in  millis: " + endtimeInMillis);
            profilePayloadLocationTracking.setEndTimeInMillis(endtimeInMillis);

            String recurrencePattern = getStringOrDefault(parsedDict.get("GeoLocationRecurrencePattern") == null ? null : parsedDict.get("GeoLocationRecurrencePattern").toString(), "");

            profilePayloadLocationTracking.setLocationTrackingRecurrencePattern(recurrencePattern);

            // Compared ignoring case. Any other pattern, including "", leaves the recurrence days
            // unset.
            if(recurrencePattern.equalsIgnoreCase(TagValue.GeofenceLocation.RECURRENCE.RecurEveryWeekOn.getName())) {
                // When the weekly pattern matches, GeoLocationRecurrencePatternDays must be
                // present. A missing key throws NullPointerException at getElements(), and a
                // non-node value throws ClassCastException.
                PlistNode recurrenceDays = (PlistNode) parsedDict.get("GeoLocationRecurrencePatternDays");
                StringBuilder builder = new StringBuilder();
                PlistElement[] daysArr = recurrenceDays.getElements();
                if (daysArr != null && daysArr.length > 0) {
                    for (PlistElement day : daysArr) {
                        // Each day must be a PlistString, or the cast throws ClassCastException.
                        builder.append(PListParserHelper.toStringOrEmpty((PlistString) day)).append(",");
                    }

                    days = builder.toString();
                    // Cuts the trailing comma. This is guarded by the length check above, which
                    // ensures at least one day was appended. For example, two days "A" and "B"
                    // build "A,B," and are stored as "A,B".
                    days = days.substring(0, days.length()-1);

                    // An empty days array skips this setter, so the model keeps whatever
                    // recurrence days it already had.
                    profilePayloadLocationTracking.setLocationTrackingRecurrenceDays(days);
                }
            }
        }

        return profilePayloadLocationTracking;
    }

    /**
     * Accepts only a String instance that is not blank after trimming, and returns it untrimmed.
     * For example, "  x " comes back as "  x ", while "   " or null gives the default. Any
     * non-String object, such as a plist node passed without toString(), also gets the default,
     * which is why callers convert to String first.
     */
    public static String getStringOrDefault(Object value, String defaultString) {
    	try{
    		if (null != value &&  value instanceof String) {
                if(!String.valueOf(value).trim().isEmpty()) {
                    return String.valueOf(value);
                } else {
                    return defaultString;
                }
            }
    	}catch(ClassCastException e){
    		AppLogger.error("ProfilePayloadParser", e.toString());
    	}catch(Exception e){
    		AppLogger.error("ProfilePayloadParser", e.toString());
    }
        return defaultString;
    }

    /**
     * A null value gives the default. Any other value is trimmed and compared to "true" ignoring
     * case, so "TRUE " gives true. Any other text, such as "yes", gives false rather than the
     * default, even when the default is true.
     */
    public static boolean getBooleanOrDefault(Object value, boolean defaultString) {
        if (null != value) {
        	try{
        		return Boolean.valueOf(value.toString().trim());
        	}catch(ClassCastException e){
        		AppLogger.error("ProfilePayloadParser", e.toString());
        	}catch(Exception e){
        		AppLogger.error("ProfilePayloadParser", e.toString());
        	}
        }
        return defaultString;
    }

}

package com.fennovo.android.agent.plistparser;

import a.a.a.a.a.c_2;
import a.a.a.a.a.d;
import a.a.a.a.a.f;
import a.a.a.a.a.g;
import a.a.a.a.a.h;
import a.a.a.a.a.j;
import com.fennovo.android.agent.MainApplication;
import com.fennovo.android.agent.model.AFWSystemApp;
import com.fennovo.android.agent.model.GeoLocationFence;
import com.fennovo.android.agent.model.ProfilePayloadHeader;
import com.fennovo.android.agent.model.RestrictedAppsPayload;
import com.fennovo.android.agent.model.VPNNetworkPayload;
import com.fennovo.android.agent.model.WIFINetworkPayload;
import com.fennovo.android.agent.utils.CommonUtils;
import com.fennovo.android.madp.logging.AppLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import org.apache.commons.lang3.StringUtils;

/**
 * Parses profile payload plists into payload model objects.
 */
public final class ProfilePayloadParser {

    /**
     * The payload lists start out null. They must be created before the read and sort methods add
     * to them, or those calls throw NullPointerException.
     */
    private ArrayList<HashMap<String, h>> certPayloads;
    ArrayList<VPNNetworkPayload> vpnNetworkPayloads = null;
    /**
     * The pending lists hold entries still waiting for a certificate match. After sorting, every
     * pending entry ends up in the matching final list, with or without certificate data.
     */
    ArrayList<VPNNetworkPayload> pendingVpnNetworkPayloads = null;
    ArrayList<WIFINetworkPayload> wifiNetworks = null;
    ArrayList<WIFINetworkPayload> pendingWifiPayloads = null;
    ArrayList<RestrictedAppsPayload> restrictedAppsPayloads = null;
    ArrayList<AFWSystemApp> afwSystemApps = null;

    /**
     * This method read AFW System apps from profile payload
     */
    private void readAfwSystemApps(HashMap<String, h> profileMap, final ProfilePayloadHeader payloadHeader) {

        AppLogger.debug("ProfilePayloadParser", "Reading AFW System apps...");
        // Devices where the agent is neither profile owner nor device owner get no AFW system apps
        // at all, only an info log.
        if (CommonUtils.isProfileOrDeviceOwner(MainApplication.getInstance())) {
            if (profileMap.get("SystemApps") != null) {
                c_2 systemApps = (c_2) profileMap.get("SystemApps");
                h[] systemAppsArray = systemApps.a();
                if (systemAppsArray != null && systemAppsArray.length > 0) {
                    for (int i = 0; i < systemAppsArray.length; i++) {
                        String appIdentifier = "";
                        String appName = "";
                        f systemAppsObj = (f) systemAppsArray[i];
                        int permissionGrantState = 0;
                        j appNameKey = (j) systemAppsObj
                                .a("AppName");
                        // An empty AppName or AppIdentifier leaves the value as "", never null.
                        if (StringUtils.isNotEmpty(appNameKey.a()))
                            appName = appNameKey.a();
                        j appIdentifierKey = (j) systemAppsObj
                                .a("AppIdentifier");
                        if (StringUtils.isNotEmpty(appIdentifierKey.a()))
                            appIdentifier = appIdentifierKey.a();

                        // A 'Google App' entry without an app identifier is skipped
                        if ("Google App".equals(appName) && StringUtils.isEmpty(appIdentifier)) {
                            AppLogger.debug("ProfilePayloadParser", "Ignoring received Google App to enable as AFW app");
                            continue;
                        }

                        // Apps that reach this point get a permission grant state of 0 unless
                        // AppPermissionsPolicy holds a non-zero value.
                        g permissionKey = (g) systemAppsObj
                                .a("AppPermissionsPolicy");
                        if (permissionKey.c() != 0)
                            permissionGrantState = permissionKey.c();
                        AFWSystemApp systemAppObj = new AFWSystemApp();
                        systemAppObj.setAppName(appName);
                        systemAppObj.setPackageIdentifier(appIdentifier);
                        systemAppObj.setPermissionGrantState(permissionGrantState);
                        systemAppObj.setPayloadHeader(payloadHeader);
                        // Every system app from one payload carries the same payload header
                        // object.
                        afwSystemApps.add(systemAppObj);
                    }
                }
            }
        } else {
            AppLogger.info("ProfilePayloadParser", "Device is not Profile or Device Owner, can not enable/disable system apps");
        }
    }

    /**
     * This method read Restrictedapps array and parse it
     */
    private void readRestrictedApps(HashMap<String, h> profilePayloadMap, final ProfilePayloadHeader payloadHeader) {
        AppLogger.debug("ProfilePayloadParser", "Reading RestrictedApps payload...");
        if (profilePayloadMap.get("RestrictedApps") != null) {
            c_2 restrictedAppsArray = (c_2) profilePayloadMap.get("RestrictedApps");
            h[] restrictedAppsValueArray = restrictedAppsArray.a();
            if (restrictedAppsValueArray != null
                    && restrictedAppsValueArray.length > 0) {
                for (h restrictedAppsElement : restrictedAppsValueArray) {
                    Set<Map.Entry<String, h>> set = ((f) restrictedAppsElement).entrySet();
                    RestrictedAppsPayload restrictedAppsPayload = new RestrictedAppsPayload();
                    for (Map.Entry<String, h> me : set) {
                        // Keys are matched ignoring case, so "appname" and "AppName" both fill the
                        // name. Other keys are ignored, and a later key that differs only in case
                        // overwrites an earlier one.
                        if (me.getKey().equalsIgnoreCase(
                                "AppName")) {
                            restrictedAppsPayload.setAppName(me.getValue()
                                    .toString());
                        } else if (me.getKey().equalsIgnoreCase(
                                "AppIdentifier")) {
                            restrictedAppsPayload.setAppIdentifier(me
                                    .getValue().toString());
                        } else if (me.getKey().equalsIgnoreCase(
                                "AppCategory")) {
                            restrictedAppsPayload.setAppCategory(me
                                    .getValue().toString());
                        }
                    }
                    // These metadata values come from the enclosing payload, not from the app
                    // entry, so every restricted app from one payload shares the same description,
                    // identifier, UUID and geofence UUID.
                    restrictedAppsPayload.setDescription(PListParserHelper.toStringOrEmpty((j) (profilePayloadMap.get("PayloadDescription"))));
                    restrictedAppsPayload.setDisplayName(PListParserHelper.toStringOrEmpty((j) (profilePayloadMap.get("PayloadDisplayName"))));
                    restrictedAppsPayload.setIdentifier(PListParserHelper.toStringOrEmpty((j) (profilePayloadMap.get("PayloadIdentifier"))));
                    restrictedAppsPayload.setOrganization(PListParserHelper.toStringOrEmpty((j) (profilePayloadMap.get("PayloadOrganization"))));
                    restrictedAppsPayload.setPayloadType(PListParserHelper.toStringOrEmpty((j) (profilePayloadMap.get("PayloadType"))));
                    restrictedAppsPayload.setPayloadUUID(PListParserHelper.toStringOrEmpty((j) (profilePayloadMap.get("PayloadUUID"))));
                    if (profilePayloadMap.get("PayloadVersion") != null) {

                        // A non-numeric PayloadVersion throws NumberFormatException, which this
                        // method does not catch. An absent version leaves the field unset.
                        restrictedAppsPayload.setPayloadVersion(
                                Integer.parseInt(profilePayloadMap.get("PayloadVersion").toString()));

                    } else {
                        AppLogger.debug("ProfilePayloadParser", "Payload Version null in Kiosk");
                    }
                    restrictedAppsPayload.setGeofenceUUID(PListParserHelper.toStringOrEmpty((j) profilePayloadMap.get("GeoFenceUUID")));
                    restrictedAppsPayload.setPayloadHeader(payloadHeader);
                    restrictedAppsPayloads.add(restrictedAppsPayload);

                }
            } else {
                AppLogger.debug("ProfilePayloadParser",
                        "Restricted Apps array is null or empty in Kiosk");
            }

        } else {
            AppLogger.debug("ProfilePayloadParser", "Restricted Apps is null in Payload");
        }

    }

    /**
     * This method send wifi payloads and cert payloads to attach wifi's with
     * certificates.
     */
    private void sortWifiPayloads() {
        if (certPayloads.size() > 0 && pendingWifiPayloads.size() > 0) {
            AppLogger.debug("ProfilePayloadParser", "Before Sorting Wifi: " + pendingWifiPayloads.size());
            // attachWifiCertificates moves every matched wifi into wifiNetworks and drops it from
            // pendingWifiPayloads. Whatever is left had no usable certificate match and is
            // appended after the matched ones.
            attachWifiCertificates(pendingWifiPayloads);
            if (pendingWifiPayloads.size() > 0) {
                AppLogger.debug("ProfilePayloadParser", "Total Wifi without Certificate: " + pendingWifiPayloads.size());
                for (WIFINetworkPayload wifiPayload : pendingWifiPayloads) {
                    wifiNetworks.add(wifiPayload);
                }
            }


        } else {
            if (pendingWifiPayloads != null && pendingWifiPayloads.size() > 0) {
                // This assigns the pending list object itself, so wifiNetworks and
                // pendingWifiPayloads then share one list, and anything wifiNetworks held before
                // is no longer reachable through this field.
                wifiNetworks = pendingWifiPayloads;
            }

        }
    }

    /**
     * This method get the Wifi key and search in certificate payloads array the
     * certificate refernce and attach with the wifi payload object.
     *
     * @param wifiPayloadsArray wifi payloads still waiting for their certificates
     */

    private void attachWifiCertificates(
            ArrayList<WIFINetworkPayload> wifiPayloadsArray) {
        Iterator<WIFINetworkPayload> it = wifiPayloadsArray.iterator();
        while (it.hasNext()) {
            WIFINetworkPayload wifiPayload = it.next();
            try {
                if (wifiPayload.getIdentity_certificate_uuid() != null) {
                    // UUIDs are compared case-insensitively, and the first certificate payload
                    // that matches wins.
                    for (int count = 0; count < certPayloads.size(); count++) {
                        if (certPayloads.get(count).get("PayloadUUID").toString()
                                .equalsIgnoreCase(wifiPayload.getIdentity_certificate_uuid().toString())) {
                            wifiPayload.setIdentity_certificate(PListParserHelper.dataToString(((d) certPayloads.get(count).get("PayloadContent"))).toString());
                            wifiPayload.setIdentity_cert_name(certPayloads.get(count).get("PayloadCertificateFileName").toString());
                            wifiPayload.setIdentity_cert_pwd(certPayloads.get(count).get("Password").toString());
                            // The root certificate lookup runs only once the identity certificate
                            // has matched. The wifi moves to wifiNetworks whether or not a root
                            // certificate is found.
                            if (wifiPayload.getRoot_certificate_uuid() != null) {
                                for (int i = 0; i < certPayloads.size(); i++) {
                                    if (certPayloads.get(i)
                                            .get("PayloadUUID") != null) {
                                        if (wifiPayload.getRoot_certificate_uuid() != null) {
                                            if (certPayloads.get(i).get("PayloadUUID")
                                                    .toString().equalsIgnoreCase(wifiPayload.getRoot_certificate_uuid().toString())) {
                                                wifiPayload.setRoot_certificate(PListParserHelper.dataToString((d) certPayloads.get(i).get("PayloadContent")).toString());
                                                wifiPayload.setRoot_cert_name(certPayloads.get(i).get("PayloadCertificateFileName").toString());
                                                wifiPayload.setRoot_cert_pwd(certPayloads.get(i).get("Password").toString());
                                                break;
                                            }
                                        }
                                    }
                                }
                                wifiNetworks.add(wifiPayload);
                                // Removing the matched wifi from the pending list keeps
                                // sortWifiPayloads from appending it to wifiNetworks a second time
                                // when it copies the leftovers.
                                it.remove();
                                break;
                            } else {
                                wifiNetworks.add(wifiPayload);
                                it.remove();
                                break;
                            }
                        }
                    }
                } else {
                    // A wifi with only a root certificate UUID moves only when that certificate is
                    // found. A wifi with neither UUID is never moved here and stays pending.
                    if (wifiPayload.getRoot_certificate_uuid() != null) {
                        for (int count = 0; count < certPayloads.size(); count++) {
                            if (certPayloads.get(count).get("PayloadUUID").toString()
                                    .equalsIgnoreCase(wifiPayload.getRoot_certificate_uuid().toString())) {
                                wifiPayload.setRoot_certificate(PListParserHelper.dataToString((d) certPayloads.get(count)
                                        .get("PayloadContent")).toString());
                                wifiPayload.setRoot_cert_name(certPayloads.get(count)
                                        .get("PayloadCertificateFileName").toString());
                                wifiPayload.setRoot_cert_pwd(certPayloads.get(count)
                                        .get("Password").toString());
                                wifiNetworks.add(wifiPayload);
                                it.remove();
                                break;
                            }
                        }
                    }
                }
            } catch (Exception e) {
                AppLogger.debug("ProfilePayloadParser", "Certificate UUID is not available for this wifi");
                AppLogger.error("ProfilePayloadParser", e.getMessage(), e);
            }
        }
    }

    /**
     * This method send vpn payloads and cert payloads to attach vpn's with
     * certificates.
     */
    private void sortVpnPayloads() {
        if (certPayloads.size() > 0 && pendingVpnNetworkPayloads.size() > 0) {
            AppLogger.debug("ProfilePayloadParser", "Before Sorting Vpn: " + pendingVpnNetworkPayloads.size());
            attachVpnCertificates(pendingVpnNetworkPayloads);
            if (pendingVpnNetworkPayloads.size() > 0) {
                AppLogger.debug("ProfilePayloadParser", "Total Vpns without Certificate: " + pendingVpnNetworkPayloads.size());
                for (VPNNetworkPayload vpnPayload : pendingVpnNetworkPayloads) {
                    vpnNetworkPayloads.add(vpnPayload);
                }
            }


        } else {
            if (pendingVpnNetworkPayloads.size() > 0) {
                // Same sharing as for wifi: vpnNetworkPayloads becomes the pending list object
                // itself.
                vpnNetworkPayloads = pendingVpnNetworkPayloads;
            }

        }
    }

    /**
     * This method get the Vpn cert key and search in certificate payloads array the
     * certificate refernce and attach with the vpn payload object.
     *
     * @param vpcPayloadsArray vpn payloads still waiting for their certificates
     */

    private void attachVpnCertificates(
            ArrayList<VPNNetworkPayload> vpcPayloadsArray) {
        Iterator<VPNNetworkPayload> it = vpcPayloadsArray.iterator();

        while (it.hasNext()) {
            VPNNetworkPayload vpn = it.next();
            // Unlike the wifi loop, the try sits inside the certificate loop. A failure on one
            // certificate is logged and the next certificate is still tried for the same VPN.
            for (int count = 0; count < certPayloads.size(); count++) {
                try {
                    if (certPayloads.get(count).get("PayloadUUID") != null && vpn.getPayloadCertUUID() != null) {
                        if (certPayloads.get(count).get("PayloadUUID").toString()
                                .equalsIgnoreCase(vpn.getPayloadCertUUID().toString())) {
                            vpn.setPayloadContent(PListParserHelper.dataToString((d) certPayloads.get(count)
                                    .get("PayloadContent")).toString());
                            vpn.setPayloadCertFilename(certPayloads.get(count)
                                    .get("PayloadCertificateFileName").toString());
                            vpn.setPayloadCertPassword(certPayloads
                                    .get(count).get("Password").toString());
                            vpnNetworkPayloads.add(vpn);
                            // The matched VPN is removed so that sortVpnPayloads does not append
                            // it again with the unmatched ones.
                            it.remove();
                            break;
                        }
                    } else {
                        AppLogger.info("ProfilePayloadParser", "Cert Array UUID is null or Vpn cert UUID is null");
                    }
                } catch (Exception e) {
                    AppLogger.debug("ProfilePayloadParser", "Certificate UUID is not available for this VPN");
                    AppLogger.error("ProfilePayloadParser", e.getMessage(), e);
                }
            }
        }
    }

    /**
     * This method read the various fence type payload and made this as bean
     * object.
     *
     * @param profileMap geofence payload dictionary
     * @return the parsed fence
     */
    private static GeoLocationFence readGeofencePayload(final HashMap<String, h> profileMap) {
        Object uniqID = null;
        AppLogger.debug("ProfilePayloadParser", "Reading geofence payload...");
        final GeoLocationFence fence = new GeoLocationFence();
        fence.setDescription(PListParserHelper.toStringOrEmpty((j) (profileMap.get("PayloadDescription"))));
        fence.setDisplayName(PListParserHelper.toStringOrEmpty((j) (profileMap.get("PayloadDisplayName"))));
        fence.setIdentifier(PListParserHelper.toStringOrEmpty((j) (profileMap.get("PayloadIdentifier"))));
        fence.setOrganization(PListParserHelper.toStringOrEmpty((j) (profileMap.get("PayloadOrganization"))));
        fence.setPayloadType(PListParserHelper.toStringOrEmpty((j) (profileMap.get("PayloadType"))));
        fence.setPayloadUUID(PListParserHelper.toStringOrEmpty((j) (profileMap.get("PayloadUUID"))));

        if (profileMap.get("PayloadVersion") != null) {
            fence.setPayloadVersion(Integer.parseInt(profileMap
                    .get("PayloadVersion").toString()));
        } else {
            AppLogger.debug("ProfilePayloadParser", "Payload Version null in GeoLocationFence");
        }
        // PayloadUUID, GeoFenceName, GeoFenceType and GeoFencePriority are required here. A
        // missing key throws NullPointerException, and a non-numeric priority throws
        // NumberFormatException.
        fence.setFenceId(profileMap.get("PayloadUUID").toString());
        fence.setFenceName(profileMap.get("GeoFenceName").toString());
        fence.setFenceType(profileMap.get("GeoFenceType").toString());
        fence.setPriority(Integer.parseInt(profileMap.get("GeoFencePriority").toString()));
        // The type is matched ignoring case against three literals. Any other type leaves only the
        // common fields and id, name, type and priority set.
        if (profileMap.get("GeoFenceType").toString()
                .equalsIgnoreCase("Wi-Fi Based")) {
            fence.setFenceSsid(PListParserHelper.toStringOrEmpty((j) profileMap.get("SSID")));
            // The MAC address is stored lower-cased, e.g. "AA:BB:CC:00:11:22" becomes
            // "aa:bb:cc:00:11:22".
            fence.setFenceMacAddress(StringUtils.lowerCase(PListParserHelper.toStringOrEmpty((j) (profileMap.get("MACAddress")))));
            fence.setFenceAddress(PListParserHelper.toStringOrEmpty((j) profileMap.get("Address")));
            fence.setFenceRadius("");
            fence.setFenceOrigin("");
        } else if (profileMap.get("GeoFenceType")
                .toString()
                .equalsIgnoreCase("Address Based")) {
            fence.setFenceRadius(PListParserHelper.toStringOrEmpty((j) profileMap.get("Radius")));
            fence.setFenceAddress(PListParserHelper.toStringOrEmpty((j) profileMap.get("Address")));
            // The origin is "latitude,longitude", e.g. "12.97" and "77.59" give "12.97,77.59". If
            // both keys are missing it is just ",".
            fence.setFenceOrigin(PListParserHelper.toStringOrEmpty((j) profileMap.get("Latitude"))
                    + "," + PListParserHelper.toStringOrEmpty((j) profileMap.get("Longitude")));
            final String accuracyModeStr = profileMap.get("AccuracyMode") == null ? null : profileMap.get("AccuracyMode").toString();
            // AccuracyMode is passed to parseIntOrDefault with 0 as the fallback, and a missing
            // key passes null.
            fence.setAccuracyMode(parseIntOrDefault(accuracyModeStr, 0));
            fence.setFenceSsid("");
            fence.setFenceMacAddress("");
        } else if (profileMap.get("GeoFenceType")
                .toString()
                .equalsIgnoreCase("Time Based")) {


            fence.setStartTime(PListParserHelper.toStringOrEmpty((j) profileMap.get("StartTime")));
            fence.setEndTime(PListParserHelper.toStringOrEmpty((j) profileMap.get("EndTime")));
            fence.setFenceAddress(PListParserHelper.toStringOrEmpty((j) profileMap.get("Address")));
            uniqID = profileMap.get("UniqueID");
            // UniqueID is required for time-based fences and must be numeric, otherwise this
            // throws.
            fence.setUniqueID(Integer.parseInt(uniqID.toString()));


            final String startTime = PListParserHelper.toStringOrEmpty((j) profileMap.get("StartTime"));
            long startTimeInMillis = CommonUtils.parseTimeToMillis(startTime);
            AppLogger.info("ProfilePayloadParser", "### Start Time: " + startTime + ", start time in  millis: " + startTimeInMillis);
            fence.setStartTimeInMillis(startTimeInMillis);

            final String endTime = PListParserHelper.toStringOrEmpty((j) profileMap.get("EndTime"));
            long endTimeInMillis = CommonUtils.parseTimeToMillis(endTime);
            AppLogger.info("ProfilePayloadParser", "### end Time: " + endTime + ", end time in  millis: " + endTimeInMillis);
            fence.setEndTimeInMillis(endTimeInMillis);

            fence.setTimeZone(PListParserHelper.toStringOrEmpty((j) profileMap.get("TimeZone")));

            final String recurrencePattern = PListParserHelper.toStringOrEmpty((j) profileMap.get("RecurrencePattern"));
            fence.setRecurrencePattern(recurrencePattern);

            // Recurrence days are read only for the weekly pattern, compared ignoring case. In
            // that case RecurrencePatternDays must be present.
            if (recurrencePattern.equalsIgnoreCase(TagValue.GeofenceLocation.RECURRENCE.RecurEveryWeekOn.getName())) {
                c_2 recurrenceDays = (c_2) profileMap.get("RecurrencePatternDays");
                h[] recurreceDaysArray = recurrenceDays.a();
                StringBuilder sbrecurrDays = new StringBuilder();
                if (recurreceDaysArray != null && recurreceDaysArray.length > 0) {
                    String recurrDays = null;
                    for (h days : recurreceDaysArray) {
                        sbrecurrDays.append(PListParserHelper.toStringOrEmpty((j) days)).append(",");
                        // The trailing comma is trimmed after each append, so ["Mon", "Wed"]
                        // yields "Mon,Wed". A null or empty day array leaves recurrenceDays unset.
                        recurrDays = sbrecurrDays.substring(0, sbrecurrDays.length() - 1);
                    }
                    fence.setRecurrenceDays(recurrDays);
                }
            }

        }

        AppLogger.debug("ProfilePayloadParser", "Geofence Payload: " + fence);
        return fence;
    }
}

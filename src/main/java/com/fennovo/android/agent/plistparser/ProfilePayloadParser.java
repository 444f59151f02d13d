package com.fennovo.android.agent.plistparser;

import android.util.Base64;
import com.fennovo.android.agent.model.AFWSystemApp;
import com.fennovo.android.agent.model.BookMarksPayload;
import com.fennovo.android.agent.model.CalDavPayload;
import com.fennovo.android.agent.model.CardDavPayload;
import com.fennovo.android.agent.model.DeviceWallpaperPayload;
import com.fennovo.android.agent.model.ExchangeEmailAccount;
import com.fennovo.android.agent.model.FindMyDevicePayload;
import com.fennovo.android.agent.model.GeoLocationFence;
import com.fennovo.android.agent.model.KioskPayload;
import com.fennovo.android.agent.model.LocationTrackingPayload;
import com.fennovo.android.agent.model.PasscodePayload;
import com.fennovo.android.agent.model.ProfilePayloadHeader;
import com.fennovo.android.agent.model.RestrictedAppsPayload;
import com.fennovo.android.agent.model.RestrictionsPayload;
import com.fennovo.android.agent.model.SimpleEmailAccount;
import com.fennovo.android.agent.model.VPNNetworkPayload;
import com.fennovo.android.agent.model.WIFINetworkPayload;
import com.fennovo.android.madp.logging.AppLogger;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.apache.commons.lang3.StringEscapeUtils;

import plist.lib.model.node.types.PlistBoolean;
import plist.lib.model.node.types.PlistData;
import plist.lib.model.node.types.PlistDict;
import plist.lib.model.node.types.PlistElement;
import plist.lib.model.node.types.PlistNode;
import plist.lib.model.node.types.PlistString;

/**
 * Turns a profile plist dictionary into a ProfilePayloadHeader. Each PayloadContent entry is
 * dispatched on its PayloadType into a typed model that links back to the header.
 */
public final class ProfilePayloadParser {
    private static final String TAG = "ProfilePayloadParser";

    /**
     * These fields live on the instance, not the call. Only certPayloads is recreated in
     * parseProfile. The other lists are created only while still null, so calling parseProfile
     * twice on one parser keeps what the first call left in them.
     */
    private ArrayList<HashMap<String, PlistElement>> certPayloads;
    ArrayList<VPNNetworkPayload> vpnNetworkPayloads = null;
    ArrayList<VPNNetworkPayload> pendingVpnNetworkPayloads = null;
    ArrayList<WIFINetworkPayload> wifiNetworks = null;
    ArrayList<WIFINetworkPayload> pendingWifiPayloads = null;
    ArrayList<RestrictedAppsPayload> restrictedAppsPayloads = null;
    ArrayList<AFWSystemApp> afwSystemApps = null;

    public final ProfilePayloadHeader parseProfile(PlistElement element) {
        // The root element must be a dictionary; any other node type throws ClassCastException.
        PlistDict dic = (PlistDict) element;
        ArrayList<RestrictionsPayload> restrictionsPayloads = null;
        ArrayList<BookMarksPayload> bookMarksPayloads = null;
        ArrayList<SimpleEmailAccount> simpleEmailAccounts = null;
        ArrayList<ExchangeEmailAccount> exchangeEmailAccounts = null;
        ArrayList<KioskPayload> kioskPayloads = null;
        ArrayList<GeoLocationFence> geoLocationFence = null;
        ArrayList<CalDavPayload> caldavAccounts = null;
        ArrayList<CardDavPayload> carddavAccounts = null;
        
        ProfilePayloadHeader profile = new ProfilePayloadHeader();

        profile.setDescription(PListParserHelper.toStringOrEmpty((PlistString) dic.get("PayloadDescription")));
        // Only the display name is XML-unescaped, so "A &amp; B" becomes "A & B". The other header
        // strings are stored as read.
        profile.setDisplayName(StringEscapeUtils.unescapeXml(PListParserHelper
                .toStringOrEmpty((PlistString) dic.get("PayloadDisplayName"))));
        profile.setIdentifier(PListParserHelper.toStringOrEmpty((PlistString) dic.get("PayloadIdentifier")));
        profile.setOrganization(PListParserHelper.toStringOrEmpty((PlistString) dic.get("PayloadOrganization")));
        // PayloadType, PayloadUUID and PayloadVersion have no null guard at the profile level. A
        // missing key throws NullPointerException, and a non-numeric version throws
        // NumberFormatException.
        profile.setPayloadType(dic.get("PayloadType").toString());
        profile.setPayloadUUID(dic.get("PayloadUUID").toString());
        profile.setPayloadVersion(Integer.parseInt(dic.get("PayloadVersion").toString()));

        if (dic.get("PayloadRemovalDisallowed").equals("false")) {
            profile.setPayloadRemovalDisallowed(false);
        } else {
            profile.setPayloadRemovalDisallowed(true);
        }
        ArrayList<HashMap<String, PlistElement>> payloadContent =
                new ArrayList<HashMap<String, PlistElement>>();

        // PayloadContent must be an array node whose elements are all dictionaries. Anything else
        // throws ClassCastException in the cast below.
        PlistElement[] certificates = (PlistElement[]) ((PlistNode) dic.get("PayloadContent")).getArray();
        certPayloads = new ArrayList<HashMap<String, PlistElement>>();
        // index counts every processed element, whatever its type, so it equals certificatesNum
        // only on the last pass. That is when the VPN and Wi-Fi sorts below run, once, after every
        // credential and VPN/Wi-Fi entry has been gathered. With three payloads, sorting happens
        // after the third one. An empty PayloadContent never enters the loop, so no sort runs.
        int certificatesNum = certificates.length, index = 0;
        for (PlistElement ele : certificates) {
            PlistDict dict = (PlistDict) ele;
            payloadContent.add(dict.getHashMap());

            HashMap<String, PlistElement> d = dict.getHashMap();
            index++;

            // Every element of PayloadContent must have a PayloadType, or toString throws
            // NullPointerException. Types match ignoring case. An unrecognised type falls through
            // every branch and is skipped, but still counts toward index.
            if ("com.android.mobiledevice.passwordpolicy".equalsIgnoreCase(d.get("PayloadType")
                    .toString())) {
                AppLogger.debug(TAG, "Reading passcode payload...");
                PasscodePayload passcodePayload = new PasscodePayload();

                passcodePayload.setDescription(PListParserHelper.toStringOrEmpty((PlistString)
                        d.get("PayloadDescription")));

                passcodePayload.setDisplayName(PListParserHelper
                        .toStringOrEmpty((PlistString) d.get("PayloadDisplayName")));

                passcodePayload.setIdentifier(PListParserHelper.toStringOrEmpty((PlistString)
                        d.get("PayloadIdentifier")));

                passcodePayload.setOrganization(PListParserHelper.toStringOrEmpty((PlistString)
                        d.get("PayloadOrganization")));

                passcodePayload.setPayloadType(PListParserHelper.toStringOrEmpty((PlistString)
                        d.get("PayloadType")));

                passcodePayload.setPayloadUUID(PListParserHelper.toStringOrEmpty((PlistString)
                        d.get("PayloadUUID")));

                // A missing PayloadVersion only logs and leaves the model's own default. The
                // payload-level branches all follow this rule, unlike the profile header.
                if (d.get("PayloadVersion") != null) {
                    passcodePayload.setPayloadVersion(Integer.parseInt(d.get("PayloadVersion")
                            .toString()));
                } else {
                    AppLogger.debug(TAG, "Payload Version null in Passcode");
                }

                passcodePayload.setPasscodeType(PListParserHelper.toStringOrEmpty((PlistString)
                        d.get("PasscodeType")));

                // Each missing minimum-count key becomes 0. A present but non-numeric value throws
                // NumberFormatException and aborts the whole profile.
                if (d.get("minLetters") != null) {
                    passcodePayload.setMinLetters(Integer.parseInt(d.get("minLetters").toString()));
                } else {
                    passcodePayload.setMinLetters(0);
                }
                if (d.get("minLettersUpper") != null) {
                    passcodePayload.setMinLettersUpperCase(Integer.parseInt(d.get("minLettersUpper")
                            .toString()));
                } else {
                    passcodePayload.setMinLettersUpperCase(0);
                }

                if (d.get("minLettersLower") != null) {
                    passcodePayload.setMinLettersLowerCase(Integer.parseInt(d.get("minLettersLower")
                            .toString()));
                } else {
                    passcodePayload.setMinLettersLowerCase(0);
                }

                if (d.get("minNonLetters") != null) {
                    passcodePayload.setMinNonLetters(Integer.parseInt(d.get("minNonLetters")
                            .toString()));
                } else {
                    passcodePayload.setMinNonLetters(0);
                }

                if (d.get("minNumericDigits") != null) {
                    passcodePayload.setMinNumericDigits(Integer.parseInt(d.get("minNumericDigits")
                            .toString()));
                } else {
                    passcodePayload.setMinNumericDigits(0);
                }

                if (d.get("minSpecialChars") != null) {
                    passcodePayload.setMinSpecialChars(Integer.parseInt(d.get("minSpecialChars")
                            .toString()));
                } else {
                    passcodePayload.setMinSpecialChars(0);
                }
                
                if (d.get("forcePIN") != null) {
                    // Only an exact, case-sensitive "true" in the element's string form sets this.
                    // "TRUE", "yes" or "1" all give false, the same as a missing key.
                    passcodePayload.setForcePin((d.get("forcePIN").toString().equals("true")) ? true : false);
                } else {
                    passcodePayload.setForcePin(false);
                }

                if (d.get("maxPINAgeInDays") != null) {
                    // The value is capped at 24: 30 becomes 24 and 12 stays 12. A missing key
                    // gives 0, and a negative value passes through unchanged.
                    if(Integer.parseInt(d.get("maxPINAgeInDays").toString()) > 24)
                       passcodePayload.setMaxPINAgeInDays(24); // capped at 24
                    else 
                       passcodePayload.setMaxPINAgeInDays(Integer.parseInt(d.get("maxPINAgeInDays").toString()));  
                } else {
                    passcodePayload.setMaxPINAgeInDays(0);
                }

                // A missing minLength defaults to 4, not 0 like the other minimums.
                if(d.get("minLength") != null) {
                    passcodePayload.setMinLength(Integer.parseInt(d.get("minLength").toString()));
                } else {
                    passcodePayload.setMinLength(4);
                }
                
                // A missing pinHistory defaults to 10.
                if (d.get("pinHistory") != null) {
                    passcodePayload.setPinHistory(Integer.parseInt(d.get("pinHistory").toString()));
                } else {
                    passcodePayload.setPinHistory(10);
                }
                if(d.get("maxFailedAttempts") != null) {
                    passcodePayload.setMaxFailedAttempt(Integer.parseInt(d.get("maxFailedAttempts").toString()));
                } else {
                    passcodePayload.setMaxFailedAttempt(0);
                }
                
                // A missing value, or one of 0 or less, becomes 3, so 0 gives 3 and 5 gives 5. The
                // key is parsed twice, and a non-numeric value throws NumberFormatException from
                // the condition itself.
                if (d.get("maxInactivity") != null && (Integer.parseInt(d.get("maxInactivity").toString())) > 0) {
                    passcodePayload.setMaxInactivity(Integer.parseInt(d.get("maxInactivity").toString()));
                }else {
                    passcodePayload.setMaxInactivity(3);
                }
                
                // Same rule as forcePIN: only the exact string "true" enables storage encryption.
                if(d.get("StorageEncryption") != null) {
                    passcodePayload.setStorageEncryption((d.get("StorageEncryption").toString().equals("true")) ? true : false);
                } else {
                    passcodePayload.setStorageEncryption(false);
                }

                if(d.get("SDCardEncryption") != null) {
                    passcodePayload.setSDStorageEncryption((d.get("SDCardEncryption").toString().equals("true")) ? true : false);
                }else {
                    passcodePayload.setSDStorageEncryption(false);
                }

                // The install time is taken while parsing, so it is slightly earlier than the
                // profile's own install time set at the end.
                passcodePayload.setWhenInstalled(new Date());
                passcodePayload.setActive(true);

                // The raw XML of this single payload is kept alongside the parsed fields. Every
                // branch does the same for its own type.
                passcodePayload.setPasscodePlist(ele.toXmlPlist());

                passcodePayload.setPayloadHeader(profile);
                // Only one passcode payload is kept per profile. A later passcode entry replaces
                // an earlier one. The payload and the header also point at each other.
                profile.setPasscodePayload(passcodePayload);

            } else if ("com.android.applicationaccess"
                    .equalsIgnoreCase(d.get("PayloadType").toString())) {
                RestrictionsPayload restrPay = parseRestrictions(d);
                restrPay.setRestrictionPlist(ele.toXmlPlist());
                restrPay.setPayloadHeader(profile);

                if (restrictionsPayloads == null) {
                    restrictionsPayloads = new ArrayList<RestrictionsPayload>();
                }

                restrictionsPayloads.add(restrPay);

            } else if ("com.android.wifi.managed".equalsIgnoreCase(d.get("PayloadType").toString())) {
                WIFINetworkPayload wifiPayload = parseWifiPayload(d);
                wifiPayload.setWifiPlist(ele.toXmlPlist());
                wifiPayload.setPayloadHeader(profile);
                // wifiNetworks and pendingWifiPayloads are always created together, so a non-null
                // pending list implies a non-null wifiNetworks. This method adds items only to the
                // pending list. wifiNetworks gets nothing directly here.
                if (wifiNetworks == null) {
                    wifiNetworks = new ArrayList<WIFINetworkPayload>();
                    pendingWifiPayloads = new ArrayList<WIFINetworkPayload>();
                }
                pendingWifiPayloads.add(wifiPayload);
            } else if ("com.android.webClip.managed".equalsIgnoreCase(d.get("PayloadType")
                    .toString())) {
                // add for bookmarks
                AppLogger.debug(TAG, "Reading bookmarks payload...");
                BookMarksPayload bookmarksPayload = new BookMarksPayload();

                bookmarksPayload.setDescription(PListParserHelper.toStringOrEmpty((PlistString)
                        d.get("PayloadDescription")));

                bookmarksPayload.setDisplayName(PListParserHelper
                        .toStringOrEmpty((PlistString) d.get("PayloadDisplayName")));

                bookmarksPayload.setIdentifier(PListParserHelper.toStringOrEmpty((PlistString)
                        d.get("PayloadIdentifier")));

                bookmarksPayload.setOrganization(PListParserHelper.toStringOrEmpty((PlistString)
                        d.get("PayloadOrganization")));

                bookmarksPayload.setPayloadType(PListParserHelper.toStringOrEmpty((PlistString)
                        d.get("PayloadType")));

                bookmarksPayload.setPayloadUUID(PListParserHelper.toStringOrEmpty((PlistString)
                        d.get("PayloadUUID")));

                if (d.get("PayloadVersion") != null) {
                    bookmarksPayload.setPayloadVersion(Integer.parseInt(d.get("PayloadVersion")
                            .toString()));
                } else {
                    AppLogger.debug(TAG, "Payload Version null in Bookmarks");
                }

                bookmarksPayload.setFullScreen(PListParserHelper
                        .isTrue((PlistBoolean) d.get("FullScreen")));

                bookmarksPayload.setImageData(PListParserHelper.toStringOrEmpty((PlistString)
                        d.get("Icon")));

                bookmarksPayload.setRemovable(PListParserHelper
                        .isTrue((PlistBoolean) d.get("IsRemovable")));

                // Label and URL are left unset when absent, rather than set to an empty value.
                if (d.get("Label") != null) {
                    bookmarksPayload.setLabel(d.get("Label").toString());
                }

                bookmarksPayload.setPrecomposed(PListParserHelper.isTrue((PlistBoolean) d
                        .get("Precomposed")));

                if (d.get("URL") != null) {
                    bookmarksPayload.setUrl(d.get("URL").toString());
                }

                bookmarksPayload.setBookmarksPlist(ele.toXmlPlist());

                bookmarksPayload.setPayloadHeader(profile);
                if (bookMarksPayloads == null) {
                    bookMarksPayloads =
                            new ArrayList<BookMarksPayload>();
                }

                bookMarksPayloads.add(bookmarksPayload);

            } else if ("com.android.vpn.managed".equalsIgnoreCase(d.get("PayloadType").toString())) {
                // add for vpn network payload
                AppLogger.info(TAG, "Reading VPN payload...");
                VPNNetworkPayload vpnPayload = new VPNNetworkPayload();

                vpnPayload.setDescription(PListParserHelper.toStringOrEmpty((PlistString)
                        d.get("PayloadDescription")));

                vpnPayload.setDisplayName(PListParserHelper.toStringOrEmpty((PlistString)
                        d.get("PayloadDisplayName")));

                vpnPayload.setIdentifier(PListParserHelper.toStringOrEmpty((PlistString)
                        d.get("PayloadIdentifier")));

                vpnPayload.setOrganization(PListParserHelper.toStringOrEmpty((PlistString)
                        d.get("PayloadOrganization")));

                vpnPayload.setPayloadType(PListParserHelper.toStringOrEmpty((PlistString)
                        d.get("PayloadType")));
                vpnPayload.setPayloadUUID(PListParserHelper.toStringOrEmpty((PlistString)
                        d.get("PayloadUUID")));

                if (d.get("PayloadVersion") != null) {
                    vpnPayload
                            .setPayloadVersion(Integer.parseInt(d.get("PayloadVersion").toString()));
                } else {
                    AppLogger.debug(TAG, "Payload Version null in VPN");
                }

                vpnPayload.setProfileName(PListParserHelper.toStringOrEmpty((PlistString) d
                        .get("UserDefinedName")));

                vpnPayload.setServerName(PListParserHelper.toStringOrEmpty((PlistString) d
                        .get("CommRemoteAddress")));

                vpnPayload.setUserName(PListParserHelper.toStringOrEmpty((PlistString) d
                        .get("Username")));

                if ("com.android.vpn.managed".equalsIgnoreCase(d.get("PayloadType").toString())) {
                    // Every VPN payload must carry VPNType, or toString throws
                    // NullPointerException. The match ignores case, but the stored type is a fixed
                    // spelling: "ipsec_hybrid_rsa" is stored as "IPSec_Hybrid_RSA".
                    if ("IPSEC_HYBRID_RSA".equalsIgnoreCase(d.get("VPNType").toString())) {
                        vpnPayload.setPayloadCertUUID(PListParserHelper
                                .toStringOrEmpty((PlistString) d.get("PayloadCertificateUUID")));
                        vpnPayload.setType("IPSec_Hybrid_RSA");
                    } else if ("Junos".equalsIgnoreCase(d.get("VPNType").toString())) {
                        vpnPayload.setPayloadCertUUID(PListParserHelper
                                .toStringOrEmpty((PlistString) d.get("PayloadCertificateUUID")));
                        vpnPayload.setType("Junos");
                        vpnPayload.setPayloadRealm(PListParserHelper
                                .toStringOrEmpty((PlistString) d.get("Realm")));
                        vpnPayload.setPayloadRole(PListParserHelper
                                .toStringOrEmpty((PlistString) d.get("Role")));
                        vpnPayload.setPayloadSharedSecret(PListParserHelper
                                .dataToString((PlistData) d.get("SharedSecret")));
                        vpnPayload.setPayloadCertKey(PListParserHelper
                                .dataToString((PlistData) d.get("PayloadCertificateKey")));
                        vpnPayload.setPayloadCertData(PListParserHelper
                                .dataToString((PlistData) d.get("PayloadCertificateData")));
                    } else if ("IPSEC_XAUTH_RSA".equalsIgnoreCase(d.get("VPNType").toString())) {
                        vpnPayload.setPayloadCertUUID(PListParserHelper
                                .toStringOrEmpty((PlistString) d.get("PayloadCertificateUUID")));
                        vpnPayload.setType("IPSEC_XAuth_RSA");
                        vpnPayload.setL2TPSecret("L2TPSecret");
                    } else if ("L2TP_IPSEC_RSA".equalsIgnoreCase(d.get("VPNType").toString())) {
                        vpnPayload.setPayloadCertUUID(PListParserHelper
                                .toStringOrEmpty((PlistString) d.get("PayloadCertificateUUID")));
                        vpnPayload.setType("L2TP_IPSec_RSA");
                        vpnPayload.setPayloadSharedSecret(PListParserHelper
                                .toStringOrEmpty((PlistString) d.get("PayloadSharedSecret")));
                    } else if ("L2TP_IPSEC".equalsIgnoreCase(d.get("VPNType").toString())) {
                        vpnPayload.setPayloadCertUUID(PListParserHelper
                                .toStringOrEmpty((PlistString) d.get("PayloadCertificateUUID")));
                        vpnPayload.setType("L2TP_IPSec");
                        vpnPayload.setPayloadSharedSecret(PListParserHelper
                                .toStringOrEmpty((PlistString) d.get("PayloadSharedSecret")));
                    } else {
                        vpnPayload.setType(PListParserHelper.toStringOrEmpty((PlistString) d
                                .get("VPNType")));
                        vpnPayload.setUserPassword(PListParserHelper
                                .dataToString((PlistData) d.get("SharedSecret")));

                        vpnPayload.setPPTPEncryptionEnable(PListParserHelper
                                .isTrue((PlistBoolean) d.get("EnableEncryption")));
                        vpnPayload.setL2TPSecretEnable(PListParserHelper
                                .isTrue((PlistBoolean) d.get("EnableL2TPSecret")));
                        vpnPayload.setL2TPSecret(PListParserHelper.dataToString((PlistData) d
                                .get("L2TPSecret")));
                        vpnPayload.setIPSecPreSharedKey(PListParserHelper
                                .toStringOrEmpty((PlistString) d.get("IPSecPresharedKey")));
                        vpnPayload.setSearchDomains(PListParserHelper
                                .toStringOrEmpty((PlistString) d.get("DNSSearchDomains")));
                        vpnPayload.setIpsecIdentifier(PListParserHelper
                                .toStringOrEmpty((PlistString) d.get("ipsecIdentifier")));
                    }
                }
                AppLogger.info(TAG, vpnPayload.toString());
                vpnPayload.setVpnPlist(ele.toXmlPlist());
                vpnPayload.setPayloadHeader(profile);

                if (vpnNetworkPayloads == null) {
                    vpnNetworkPayloads =
                            new ArrayList<VPNNetworkPayload>();
                    pendingVpnNetworkPayloads =
                            new ArrayList<VPNNetworkPayload>();
                }

                pendingVpnNetworkPayloads.add(vpnPayload);
            } else if ("com.android.credential.managed".equalsIgnoreCase(d.get("PayloadType")
                    .toString())) {

                // Credential payloads are kept as raw key maps rather than model objects.
                // certPayloads is recreated per call, so it holds only this profile's credentials.
                certPayloads.add(d);
                // A credential-only profile still creates both VPN lists. The profile then
                // receives a non-null VPN list, and sortVpnPayloads still runs on the last
                // element.
                if (vpnNetworkPayloads == null) {
                    vpnNetworkPayloads =
                            new ArrayList<VPNNetworkPayload>();
                    pendingVpnNetworkPayloads =
                            new ArrayList<VPNNetworkPayload>();
                }

            } else if ("com.android.mail.managed".equalsIgnoreCase(d.get("PayloadType").toString())) {
                // add for Simple Email Payload
                SimpleEmailAccount emailAccount = parseSimpleEmailPayload(d);
                emailAccount.setEmailPlist(ele.toXmlPlist());
                emailAccount.setPayloadHeader(profile);
                if (simpleEmailAccounts == null) {
                    simpleEmailAccounts =
                            new ArrayList<SimpleEmailAccount>();
                }
                simpleEmailAccounts.add(emailAccount);

            } else if ("com.android.eas.account".equalsIgnoreCase(d.get("PayloadType").toString())) {
                // add for Exchange Email Payload
                ExchangeEmailAccount exchangeEmailAccount = parseExchangeEmailAccount(d);
                exchangeEmailAccount.setExchangePlist(ele.toXmlPlist());
                exchangeEmailAccount.setPayloadHeader(profile);
                if (exchangeEmailAccounts == null) {
                    exchangeEmailAccounts =
                            new ArrayList<ExchangeEmailAccount>();
                }
                exchangeEmailAccounts.add(exchangeEmailAccount);
            } else if ("com.android.kiosk.managed".equalsIgnoreCase(d.get("PayloadType").toString())) {

                KioskPayload payload = readKioskPayload(d);
                payload.setKioskPlist(ele.toXmlPlist());
                payload.setPayloadHeader(profile);
                if (kioskPayloads == null) {
                    kioskPayloads =
                            new ArrayList<KioskPayload>();
                }
                kioskPayloads.add(payload);
            } else if ("com.android.wallpaper.managed".equalsIgnoreCase(d.get("PayloadType")
                    .toString())) {
                // add for Device Wallpaper Payload
                AppLogger.debug(TAG, "Reading device wallpaper payload...");
                DeviceWallpaperPayload devicewallpaper = new DeviceWallpaperPayload();

                devicewallpaper.setDescription(PListParserHelper.toStringOrEmpty((PlistString) d
                        .get("PayloadDescription")));

                devicewallpaper.setDisplayName(PListParserHelper
                        .toStringOrEmpty((PlistString) d.get("PayloadDisplayName")));

                devicewallpaper.setIdentifier(PListParserHelper
                        .toStringOrEmpty((PlistString) d.get("PayloadIdentifier")));

                devicewallpaper.setOrganization(PListParserHelper
                        .toStringOrEmpty((PlistString) d.get("PayloadOrganization")));

                devicewallpaper.setPayloadType(PListParserHelper.toStringOrEmpty((PlistString) d
                        .get("PayloadType")));

                devicewallpaper.setPayloadUUID(PListParserHelper.toStringOrEmpty((PlistString) d
                        .get("PayloadUUID")));

                if (d.get("PayloadVersion") != null) {
                    devicewallpaper.setPayloadVersion(Integer.parseInt(d.get("PayloadVersion")
                            .toString()));
                } else {
                    AppLogger.debug(TAG, "Payload Version null in DeviceWallpaper");
                }

                devicewallpaper.setWallpaperdata(PListParserHelper.toStringOrEmpty((PlistString) d
                        .get("Wallpaper")).toString());
                devicewallpaper.setLockScreenWallpaperData(PListParserHelper.toStringOrEmpty((PlistString) d
                        .get("LockScreenWallpaper")).toString());
                
                devicewallpaper.setHomeScrnAndLockScrnSame(PListParserHelper
                        .isTrue((PlistBoolean) d.get("SetHomeScreenAsLockScreenWallpaper")));
                
                devicewallpaper.setDeviceWallpaperPlist(ele.toXmlPlist());

                devicewallpaper.setPayloadHeader(profile);
                // Only one wallpaper payload is kept; a later one replaces an earlier one.
                profile.setDeviceWallpaperPayload(devicewallpaper);
            } else if ("com.android.geofence.managed".equalsIgnoreCase(d.get("PayloadType")
                    .toString())) {
                // add for Geo Location Fence
                GeoLocationFence geofence = readGeofencePayload(d);
                geofence.setGeofencePlist(ele.toXmlPlist());
                geofence.setPayloadHeader(profile);
                if (geoLocationFence == null) {
                    geoLocationFence =
                            new ArrayList<GeoLocationFence>();
                }
                geoLocationFence.add(geofence);
            } else if ("com.android.geofence.restrictedapps".equalsIgnoreCase(d.get("PayloadType")
                    .toString())) {
                // The field list is created before readRestrictedApps runs. The list and the
                // header are both available to that call.
                if (restrictedAppsPayloads == null) {
                    restrictedAppsPayloads = new ArrayList<RestrictedAppsPayload>();
                }

                readRestrictedApps(d, profile);
            } else if ("com.android.caldav.account".equalsIgnoreCase(d.get("PayloadType")
                    .toString())) {

                AppLogger.debug(TAG, "Reading CalDav payload...");
                CalDavPayload caldav = new CalDavPayload();

                caldav.setDescription(PListParserHelper.toStringOrEmpty((PlistString) d
                        .get("PayloadDescription")));

                caldav.setDisplayName(PListParserHelper.toStringOrEmpty((PlistString) d
                        .get("PayloadDisplayName")));

                caldav.setIdentifier(PListParserHelper.toStringOrEmpty((PlistString) d
                        .get("PayloadIdentifier")));

                caldav.setOrganization(PListParserHelper.toStringOrEmpty((PlistString) d
                        .get("PayloadOrganization")));

                caldav.setPayloadType(PListParserHelper.toStringOrEmpty((PlistString) d
                        .get("PayloadType")));

                caldav.setPayloadUUID(PListParserHelper.toStringOrEmpty((PlistString) d
                        .get("PayloadUUID")));

                if (d.get("PayloadVersion") != null) {
                    caldav.setPayloadVersion(Integer.parseInt(d.get("PayloadVersion").toString()));
                } else {
                    AppLogger.debug(TAG, "Payload Version null in CalDav account");
                }

                // The description arrives as plist data, is turned to a string, then
                // Base64-decoded with NO_WRAP. Both conversions use the platform default charset,
                // UTF-8 on Android. For example, "SGVsbG8=" yields "Hello". Input that is not
                // valid Base64 makes Base64.decode throw IllegalArgumentException.
                String decoded = 
                        new String(Base64.decode(PListParserHelper.dataToString((PlistData) d
                                .get("CalDAVAccountDescription")).getBytes(), Base64.NO_WRAP));
                caldav.setAccountDescription(decoded);

                // An absent key passes null so the helper's default applies. The defaults here are
                // "" for text, 0 for port and sync interval, and false for the SSL and
                // preemptive-auth flags.
                caldav.setHostName(getStringOrDefault(
                        d.get("CalDAVAccountHostname") == null ? null : d.get(
                                "CalDAVAccountHostname").toString(), ""));

                caldav.setHostPort(parseIntOrDefault(
                        d.get("CalDAVAccountHostPort") == null ? null : d.get(
                                "CalDAVAccountHostPort").toString(), 0));

                caldav.setPrincipleUrl(getStringOrDefault(
                        d.get("CalDAVPrincipleURL") == null ? null : d.get(
                                "CalDAVPrincipleURL").toString(), ""));

                caldav.setUserName(getStringOrDefault(
                        d.get("CalDAVAccountUsername") == null ? null : d.get(
                                "CalDAVAccountUsername").toString(), ""));

                caldav.setUseSSL(getBooleanOrDefault(
                        d.get("CalDAVUseSSL") == null ? null : d.get(
                                "CalDAVUseSSL").toString(), false));

                caldav.setPreemptiveAuthentication(getBooleanOrDefault(
                        d.get("CalDAVPreemptiveAuthentication") == null ? null : d.get(
                                "CalDAVPreemptiveAuthentication").toString(), false));

                caldav.setSyncInterval(parseIntOrDefault(
                        d.get("CalDAVSyncInterval") == null ? null : d.get(
                                "CalDAVSyncInterval").toString(), 0));


                AppLogger.info(TAG, caldav.toString());
                caldav.setCalDavPlist(ele.toXmlPlist());
                caldav.setPayloadHeader(profile);

                if (caldavAccounts == null) {
                    caldavAccounts =
                            new ArrayList<CalDavPayload>();
                }
                caldavAccounts.add(caldav);
            } else if ("com.android.carddav.account".equalsIgnoreCase(d.get("PayloadType").toString())) {

                AppLogger.debug(TAG, "Reading CardDav payload...");
                CardDavPayload carddav = new CardDavPayload();

                carddav.setDescription(PListParserHelper.toStringOrEmpty((PlistString) d
                        .get("PayloadDescription")));

                carddav.setDisplayName(PListParserHelper.toStringOrEmpty((PlistString) d
                        .get("PayloadDisplayName")));

                carddav.setIdentifier(PListParserHelper.toStringOrEmpty((PlistString) d
                        .get("PayloadIdentifier")));

                carddav.setOrganization(PListParserHelper.toStringOrEmpty((PlistString) d
                        .get("PayloadOrganization")));

                carddav.setPayloadType(PListParserHelper.toStringOrEmpty((PlistString) d
                        .get("PayloadType")));

                carddav.setPayloadUUID(PListParserHelper.toStringOrEmpty((PlistString) d
                        .get("PayloadUUID")));

                if (d.get("PayloadVersion") != null) {
                    carddav.setPayloadVersion(Integer.parseInt(d.get("PayloadVersion").toString()));
                } else {
                    AppLogger.debug(TAG, "Payload Version null in CardDav account");
                }

                // Same decoding as the CalDAV description: data to string, Base64 with NO_WRAP,
                // then bytes to string in the default charset.
                String decoded = 
                        new String(Base64.decode(PListParserHelper.dataToString((PlistData) d
                                .get("CardDAVAccountDescription")).getBytes(), Base64.NO_WRAP));
                carddav.setAccountDescription(decoded);

                carddav.setHostName(getStringOrDefault(
                        d.get("CardDAVAccountHostname") == null ? null : d.get(
                                "CardDAVAccountHostname").toString(), ""));

                carddav.setHostPort(parseIntOrDefault(
                        d.get("CardDAVAccountHostPort") == null ? null : d.get(
                                "CardDAVAccountHostPort").toString(), 0));

                carddav.setPrinicipleUrl(getStringOrDefault(
                        d.get("CardDAVPrincipleURL") == null ? null : d.get(
                                "CardDAVPrincipleURL").toString(), ""));

                carddav.setUserName(getStringOrDefault(
                        d.get("CardDAVAccountUsername") == null ? null : d.get(
                                "CardDAVAccountUsername").toString(), ""));

                carddav.setUseSSL(getBooleanOrDefault(
                        d.get("CardDAVUseSSL") == null ? null : d.get(
                                "CardDAVUseSSL").toString(), false));

                carddav.setPreemptiveAuthentication(getBooleanOrDefault(
                        d.get("CardDAVPreemptiveAuthentication") == null ? null : d.get(
                                "CardDAVPreemptiveAuthentication").toString(), false));

                carddav.setSyncInterval(parseIntOrDefault(
                        d.get("CardDAVSyncInterval") == null ? null : d.get(
                                "CardDAVSyncInterval").toString(), 0));


                AppLogger.info(TAG, carddav.toString());
                carddav.setCardDavPlist(ele.toXmlPlist());
                carddav.setPayloadHeader(profile);

                if (carddavAccounts == null) {
                    carddavAccounts =
                            new ArrayList<CardDavPayload>();
                }
                carddavAccounts.add(carddav);
            } else if ("com.android.location.tracking".equalsIgnoreCase(d.get("PayloadType")
                    .toString())) {
                LocationTrackingPayload payload = parseLocationTracking(d);
                payload.setLocationTrackingPlist(ele.toXmlPlist());
                payload.setPayloadHeader(profile);
                // Only one location-tracking payload is kept; a later one replaces an earlier one.
                profile.setLocationTrackingPayload(payload);
            } else if("com.android.find.my.device".equalsIgnoreCase(d.get("PayloadType")
                .toString())) {
                AppLogger.debug(TAG, "Reading find my device payload");
                FindMyDevicePayload findmDevicePayload = new FindMyDevicePayload();
                findmDevicePayload.setDescription(PListParserHelper.toStringOrEmpty((PlistString)
                        d.get("PayloadDescription")));

                findmDevicePayload.setDisplayName(PListParserHelper
                        .toStringOrEmpty((PlistString) d.get("PayloadDisplayName")));

                findmDevicePayload.setIdentifier(PListParserHelper.toStringOrEmpty((PlistString)
                        d.get("PayloadIdentifier")));

                findmDevicePayload.setOrganization(PListParserHelper.toStringOrEmpty((PlistString)
                        d.get("PayloadOrganization")));

                findmDevicePayload.setPayloadType(PListParserHelper.toStringOrEmpty((PlistString)
                        d.get("PayloadType")));

                findmDevicePayload.setPayloadUUID(PListParserHelper.toStringOrEmpty((PlistString)
                        d.get("PayloadUUID")));

                if (d.get("PayloadVersion") != null) {
                    findmDevicePayload.setPayloadVersion(Integer.parseInt(d.get("PayloadVersion")
                            .toString()));
                } else {
                    AppLogger.debug(TAG, "Payload Version null in location tracking");
                }

                // Unlike the CalDAV fields, this passes the element itself, or Boolean false when
                // the key is absent, rather than its string form.
                findmDevicePayload.setFindMyDeviceAllowed(getBooleanOrDefault(
                    d.get("FindMyDevice") == null ? Boolean.valueOf(false) : d.get("FindMyDevice"), false));

                findmDevicePayload.setFindMyDevicePlist(ele.toXmlPlist());

                findmDevicePayload.setPayloadHeader(profile);
                // Only one find-my-device payload is kept; a later one replaces an earlier one.
                profile.setFindMyDevicePayload(findmDevicePayload);
            } else if ("com.android.afw.system.apps".equalsIgnoreCase(d.get("PayloadType")
                        .toString()))
            {

                // The list is created before readAfwSystemApps runs, mirroring the restricted-apps
                // branch.
                if (afwSystemApps == null)
                {
                    afwSystemApps = new ArrayList<AFWSystemApp>();
                }

                readAfwSystemApps(d, profile);
            }
            // This runs inside the loop rather than after it, but only on the final element and
            // after that element's own branch. So a credential or VPN payload in last position is
            // still collected before sorting.
            if (index == certificatesNum) {

                if (pendingVpnNetworkPayloads != null) {
                    sortVpnPayloads();
                }
                if(pendingWifiPayloads != null) {
                    sortWifiPayloads();
                }
            }

        }

        // Each list stays null when the profile has no payload of that type. The header receives
        // null, not an empty list.
        profile.setRestrictionsPayloads(restrictionsPayloads);
        profile.setBookMarksPayloads(bookMarksPayloads);
        profile.setWifiNetworkPayloads(wifiNetworks);
        profile.setVpnNetworkPayloads(vpnNetworkPayloads);
        profile.setSimpleEmailAccounts(simpleEmailAccounts);
        profile.setExchangeEmailAccounts(exchangeEmailAccounts);
        // The single kiosk-mode payload is always cleared; kiosk entries are carried only through
        // setKioskPayloads.
        profile.setKioskModePayload(null);
        profile.setKioskPayloads(kioskPayloads);
        profile.setGeoLocationFence(geoLocationFence);

        profile.setRestrictedAppsPayload(restrictedAppsPayloads);
        profile.setCalDavAccounts(caldavAccounts);
        profile.setCardDavAccounts(carddavAccounts);
        profile.setAfwSystemAppsPayload(afwSystemApps);

        // Set after every payload has been parsed, so it is never earlier than any payload's own
        // install time.
        profile.setWhenInstalled(new Date());

        return profile;
    }
}

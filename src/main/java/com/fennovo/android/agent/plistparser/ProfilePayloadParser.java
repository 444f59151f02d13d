/*
 * Turns a configuration profile, already parsed into a property-list tree, into a
 * ProfilePayloadHeader that holds typed payload objects. parseProfile reads the header keys, then
 * walks the PayloadContent array and dispatches each child dictionary on its PayloadType. Some
 * types are parsed inline and others by static readers for restrictions, Wi-Fi, mail, Exchange,
 * kiosk, geofence and location tracking; the header is attached to every result. Wi-Fi and VPN
 * payloads wait in pending lists until the last child is read, then are matched by UUID against
 * the credential dictionaries gathered in certPayloads. The restricted-app and AFW system-app
 * readers append straight into instance lists, and getStringOrDefault, getBooleanOrDefault and
 * parseIntOrDefault supply fallbacks for absent or unparsable values.
 */
package com.fennovo.android.agent.plistparser;

import android.util.Base64;
import com.dd.plist.NSArray;
import com.dd.plist.NSData;
import com.dd.plist.NSDictionary;
import com.dd.plist.NSNumber;
import com.dd.plist.NSObject;
import com.dd.plist.NSString;
import com.fennovo.android.agent.MainApplication;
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
import com.fennovo.android.agent.utils.CommonUtils;
import com.fennovo.android.agent.utils.Constants;
import com.fennovo.android.madp.logging.AppLogger;
import com.google.gson.Gson;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.commons.lang3.StringUtils;


/**
 * parseProfile and its private helpers pass results through the list fields below rather than
 * through return values. The helpers therefore depend on parseProfile creating those lists first
 * and calling them in its fixed order. The static readers touch none of this instance state and
 * can be followed on their own.
 */
public final class ProfilePayloadParser {
    /**
     * Log tag used by parseProfile. The helper methods further down pass the same literal text
     * directly instead of this constant, so renaming the tag here leaves their log lines
     * unchanged.
     */
    private static final String TAG = "ProfilePayloadParser";

    /**
     * Raw dictionaries of every credential payload in the profile being parsed, in document order.
     * parseProfile replaces this with a new list at the start of each call. attachWifiCertificates
     * and attachVpnCertificates search it by PayloadUUID and copy the matched entry's
     * PayloadContent, PayloadCertificateFileName and Password into the network payload.
     */
    private ArrayList<HashMap<String, NSObject>> certPayloads;
    /**
     * VPN payloads handed to the profile: first those matched to a credential, then, after
     * sorting, the unmatched rest. This list and the pending list below are created together the
     * first time a VPN or credential payload appears. parseProfile does not clear them at the
     * start of a call, so they are null only while no such payload has been seen by this instance.
     */
    ArrayList<VPNNetworkPayload> vpnNetworkPayloads = null;
    /**
     * VPN payloads that have been parsed but not yet sorted. attachVpnCertificates removes each
     * one it matches to a credential. sortVpnPayloads then copies the rest into
     * vpnNetworkPayloads, or makes vpnNetworkPayloads refer to this very list when there are no
     * credentials.
     */
    ArrayList<VPNNetworkPayload> pendingVpnNetworkPayloads = null;
    /**
     * Wi-Fi payloads handed to the profile. The list is created only when a Wi-Fi payload appears.
     * sortWifiPayloads either fills it, matched payloads first and then the rest, or replaces it
     * outright with the pending list when the profile holds no credentials.
     */
    ArrayList<WIFINetworkPayload> wifiNetworks = null;
    /**
     * Wi-Fi payloads waiting for certificate matching, created together with wifiNetworks on the
     * first Wi-Fi payload. Matched entries are removed from it while iterating. Unmatched entries
     * are copied into wifiNetworks and stay in this list as well.
     */
    ArrayList<WIFINetworkPayload> pendingWifiPayloads = null;
    /**
     * Filled by readRestrictedApps, which adds one entry per app listed in each restricted-apps
     * payload. parseProfile creates this list before calling the reader, because the reader adds
     * to it directly and never creates it.
     */
    ArrayList<RestrictedAppsPayload> restrictedAppsPayloads = null;
    /**
     * Filled by readAfwSystemApps with one entry per listed system app. parseProfile creates it
     * before the call for the same reason as the restricted-apps list, so it exists even when the
     * reader adds nothing.
     */
    ArrayList<AFWSystemApp> afwSystemApps = null;

    /**
     * Builds the header and every payload from the root dictionary. The root must be a
     * NSDictionary with PayloadType, PayloadUUID and PayloadVersion present, and its
     * PayloadContent must be a NSArray of dictionaries. A missing required key throws
     * NullPointerException and a non-integer version throws NumberFormatException, aborting the
     * whole parse. Every child must carry PayloadType, because each branch test calls toString on
     * it. Children whose type matches no branch are skipped without error.
     */
    public final ProfilePayloadHeader parseProfile(NSObject element) {
        NSDictionary dic = (NSDictionary) element;
        // Per-call collections, left null until the first payload of their type. The profile
        // therefore receives null rather than an empty list for a type that never appears. The
        // Wi-Fi, VPN, restricted-app and AFW lists live in fields instead, because helper methods
        // add to them.
        ArrayList<RestrictionsPayload> restrictionsPayloads = null;
        ArrayList<BookMarksPayload> bookMarksPayloads = null;
        ArrayList<SimpleEmailAccount> simpleEmailAccounts = null;
        ArrayList<ExchangeEmailAccount> exchangeEmailAccounts = null;
        ArrayList<KioskPayload> kioskPayloads = null;
        ArrayList<GeoLocationFence> geoLocationFence = null;
        ArrayList<CalDavPayload> caldavAccounts = null;
        ArrayList<CardDavPayload> carddavAccounts = null;
        
        // The header object is created before any payload, so every payload built in the loop can
        // point back to it through setPayloadHeader. Several payload types are also stored on it
        // directly as single objects.
        ProfilePayloadHeader profile = new ProfilePayloadHeader();

        // Each optional header string is cast to NSString before reaching toStringOrEmpty. An
        // absent key passes null to the helper, while a key holding a number, array or other node
        // type throws ClassCastException here.
        profile.setDescription(PListParserHelper.toStringOrEmpty((NSString) dic.get("PayloadDescription")));
        // Only the display name is XML-unescaped, so "A &amp; B" becomes "A & B". The other header
        // strings are stored as read.
        profile.setDisplayName(StringEscapeUtils.unescapeXml(PListParserHelper
                .toStringOrEmpty((NSString) dic.get("PayloadDisplayName"))));
        profile.setIdentifier(PListParserHelper.toStringOrEmpty((NSString) dic.get("PayloadIdentifier")));
        profile.setOrganization(PListParserHelper.toStringOrEmpty((NSString) dic.get("PayloadOrganization")));
        // Unlike the optional strings above, type and UUID are read with toString directly, so
        // both keys must be present in the root dictionary or the call throws
        // NullPointerException.
        profile.setPayloadType(dic.get("PayloadType").toString());
        profile.setPayloadUUID(dic.get("PayloadUUID").toString());
        // The version must be integer text in its string form, for example 1. A value whose text
        // is 1.0 makes Integer.parseInt throw NumberFormatException and stops the parse before any
        // payload is read.
        profile.setPayloadVersion(Integer.parseInt(dic.get("PayloadVersion").toString()));

        // The removal flag must be a NSNumber or absent; isTrue decides the result for both cases,
        // and any other node type fails the cast with ClassCastException.
        profile.setPayloadRemovalDisallowed(PListParserHelper.isTrue((NSNumber) dic.get("PayloadRemovalDisallowed")));
        ArrayList<HashMap<String, NSObject>> payloadContent =
                new ArrayList<HashMap<String, NSObject>>();

        // The children array is read once. certPayloads is replaced with a fresh list here, so
        // credentials from an earlier call on this instance are not searched again; the other list
        // fields are left as they are.
        NSObject[] certificates = ((NSArray) dic.get("PayloadContent")).getArray();
        certPayloads = new ArrayList<HashMap<String, NSObject>>();
        // certificatesNum and index let the loop detect its final pass. The pending Wi-Fi and VPN
        // lists are sorted only there, after every credential in the array has been collected,
        // whatever order the payloads arrive in.
        int certificatesNum = certificates.length, index = 0;
        // Each child is tested against fixed type strings in a chain of case-insensitive
        // comparisons, so com.android.WIFI.managed and com.android.wifi.managed select the same
        // branch. The first match wins and a child of unknown type is ignored.
        for (NSObject ele : certificates) {
            NSDictionary dict = (NSDictionary) ele;
            payloadContent.add(dict.getHashMap());

            HashMap<String, NSObject> d = dict.getHashMap();
            index++;

            // Passcode settings are read inline. The header keeps a single passcode object, so a
            // second passcode payload in the same profile replaces the first one.
            if ("com.android.mobiledevice.passwordpolicy".equalsIgnoreCase(d.get("PayloadType")
                    .toString())) {
                AppLogger.debug(TAG, "Reading passcode payload...");
                PasscodePayload passcodePayload = new PasscodePayload();

                passcodePayload.setDescription(PListParserHelper.toStringOrEmpty((NSString)
                        d.get("PayloadDescription")));

                passcodePayload.setDisplayName(PListParserHelper
                        .toStringOrEmpty((NSString) d.get("PayloadDisplayName")));

                passcodePayload.setIdentifier(PListParserHelper.toStringOrEmpty((NSString)
                        d.get("PayloadIdentifier")));

                passcodePayload.setOrganization(PListParserHelper.toStringOrEmpty((NSString)
                        d.get("PayloadOrganization")));

                passcodePayload.setPayloadType(PListParserHelper.toStringOrEmpty((NSString)
                        d.get("PayloadType")));

                passcodePayload.setPayloadUUID(PListParserHelper.toStringOrEmpty((NSString)
                        d.get("PayloadUUID")));

                // PayloadVersion is set only when present and must then be integer text. When
                // absent the setter is not called, and the object keeps whatever its own
                // constructor gave it.
                if (d.get("PayloadVersion") != null) {
                    passcodePayload.setPayloadVersion(Integer.parseInt(d.get("PayloadVersion")
                            .toString()));
                } else {
                    AppLogger.debug(TAG, "Payload Version null in Passcode");
                }

                passcodePayload.setPasscodeType(PListParserHelper.toStringOrEmpty((NSString)
                        d.get("PasscodeType")));

                // Absent character-class minimums default to 0. Present values must be integer
                // text, or Integer.parseInt throws and the whole profile fails to parse.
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
                
                // This and the two encryption flags compare the node's string form with "true"
                // case-sensitively, so any other text, such as "yes" or "TRUE", yields false, as
                // does an absent key.
                if (d.get("forcePIN") != null) {
                    passcodePayload.setForcePin((d.get("forcePIN").toString().equals("true")) ? true : false);
                } else {
                    passcodePayload.setForcePin(false);
                }

                // Ages above 24 are capped at 24: a value of 30 stores 24, a value of 10 stores
                // 10, and an absent key stores 0. Values of 24 or below, including negative ones,
                // pass through unchanged.
                if (d.get("maxPINAgeInDays") != null) {
                    if(Integer.parseInt(d.get("maxPINAgeInDays").toString()) > 24)
                       passcodePayload.setMaxPINAgeInDays(24); // capped at 24
                    else 
                       passcodePayload.setMaxPINAgeInDays(Integer.parseInt(d.get("maxPINAgeInDays").toString()));  
                } else {
                    passcodePayload.setMaxPINAgeInDays(0);
                }

                // An absent minimum length defaults to 4 and an absent PIN history to 10. Present
                // values, including 0, are used exactly as given.
                if(d.get("minLength") != null) {
                    passcodePayload.setMinLength(Integer.parseInt(d.get("minLength").toString()));
                } else {
                    passcodePayload.setMinLength(4);
                }
                
                if (d.get("pinHistory") != null) {
                    passcodePayload.setPinHistory(Integer.parseInt(d.get("pinHistory").toString()));
                } else {
                    passcodePayload.setPinHistory(10);
                }
                // An absent failed-attempt limit defaults to 0, the same as the character-class
                // minimums above.
                if(d.get("maxFailedAttempts") != null) {
                    passcodePayload.setMaxFailedAttempt(Integer.parseInt(d.get("maxFailedAttempts").toString()));
                } else {
                    passcodePayload.setMaxFailedAttempt(0);
                }
                
                // Inactivity falls back to 3 both when the key is absent and when its value is not
                // positive: 0 or -5 give 3, while 7 gives 7. A non-integer value throws from
                // parseInt in the condition itself.
                if (d.get("maxInactivity") != null && (Integer.parseInt(d.get("maxInactivity").toString())) > 0) {
                    passcodePayload.setMaxInactivity(Integer.parseInt(d.get("maxInactivity").toString()));
                }else {
                    passcodePayload.setMaxInactivity(3);
                }
                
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

                // Install time comes from the device clock at the moment of parsing, and the
                // payload is marked active immediately.
                passcodePayload.setWhenInstalled(new Date());
                passcodePayload.setActive(true);

                // The child dictionary is serialized back to XML and stored with the parsed
                // object. Nearly every branch below does the same with its own plist setter.
                passcodePayload.setPasscodePlist(ele.toXMLPropertyList());

                passcodePayload.setPayloadHeader(profile);
                profile.setPasscodePayload(passcodePayload);

            } else if ("com.android.applicationaccess"
                    .equalsIgnoreCase(d.get("PayloadType").toString())) {
                // Restrictions are parsed by parseRestrictions. Several restriction payloads in
                // one profile are all kept, in document order, in a per-call list.
                RestrictionsPayload restrPay = parseRestrictions(d);
                restrPay.setRestrictionPlist(ele.toXMLPropertyList());
                restrPay.setPayloadHeader(profile);

                if (restrictionsPayloads == null) {
                    restrictionsPayloads = new ArrayList<RestrictionsPayload>();
                }

                restrictionsPayloads.add(restrPay);

            } else if ("com.android.wifi.managed".equalsIgnoreCase(d.get("PayloadType").toString())) {
                // Wi-Fi payloads are not added to the profile list here. They wait in
                // pendingWifiPayloads until the final child, so credentials listed after them in
                // the array can still be attached.
                WIFINetworkPayload wifiPayload = parseWifiPayload(d);
                wifiPayload.setWifiPlist(ele.toXMLPropertyList());
                wifiPayload.setPayloadHeader(profile);
                // Both Wi-Fi lists are created together on the first Wi-Fi payload.
                // sortWifiPayloads relies on wifiNetworks being non-null whenever the pending list
                // exists.
                if (wifiNetworks == null) {
                    wifiNetworks = new ArrayList<WIFINetworkPayload>();
                    pendingWifiPayloads = new ArrayList<WIFINetworkPayload>();
                }
                pendingWifiPayloads.add(wifiPayload);
            } else if ("com.android.webClip.managed".equalsIgnoreCase(d.get("PayloadType")
                    .toString())) {
                // add for bookmarks
                AppLogger.debug(TAG, "Reading bookmarks payload...");
                // Bookmark (web clip) payload, read inline. FullScreen, IsRemovable and
                // Precomposed must be NSNumber nodes or absent, and Icon must be a NSString or
                // absent.
                BookMarksPayload bookmarksPayload = new BookMarksPayload();

                bookmarksPayload.setDescription(PListParserHelper.toStringOrEmpty((NSString)
                        d.get("PayloadDescription")));

                bookmarksPayload.setDisplayName(PListParserHelper
                        .toStringOrEmpty((NSString) d.get("PayloadDisplayName")));

                bookmarksPayload.setIdentifier(PListParserHelper.toStringOrEmpty((NSString)
                        d.get("PayloadIdentifier")));

                bookmarksPayload.setOrganization(PListParserHelper.toStringOrEmpty((NSString)
                        d.get("PayloadOrganization")));

                bookmarksPayload.setPayloadType(PListParserHelper.toStringOrEmpty((NSString)
                        d.get("PayloadType")));

                bookmarksPayload.setPayloadUUID(PListParserHelper.toStringOrEmpty((NSString)
                        d.get("PayloadUUID")));

                if (d.get("PayloadVersion") != null) {
                    bookmarksPayload.setPayloadVersion(Integer.parseInt(d.get("PayloadVersion")
                            .toString()));
                } else {
                    AppLogger.debug(TAG, "Payload Version null in Bookmarks");
                }

                bookmarksPayload.setFullScreen(PListParserHelper
                        .isTrue((NSNumber) d.get("FullScreen")));

                bookmarksPayload.setImageData(PListParserHelper.toStringOrEmpty((NSString)
                        d.get("Icon")));

                bookmarksPayload.setRemovable(PListParserHelper
                        .isTrue((NSNumber) d.get("IsRemovable")));

                // Label and URL are set only when present, using the node's string form; when
                // absent, the object keeps its own initial values.
                if (d.get("Label") != null) {
                    bookmarksPayload.setLabel(d.get("Label").toString());
                }

                bookmarksPayload.setPrecomposed(PListParserHelper.isTrue((NSNumber) d
                        .get("Precomposed")));

                if (d.get("URL") != null) {
                    bookmarksPayload.setUrl(d.get("URL").toString());
                }

                bookmarksPayload.setBookmarksPlist(ele.toXMLPropertyList());

                bookmarksPayload.setPayloadHeader(profile);
                // Bookmarks are collected in a per-call list, so several in one profile are all
                // kept in document order.
                if (bookMarksPayloads == null) {
                    bookMarksPayloads =
                            new ArrayList<BookMarksPayload>();
                }

                bookMarksPayloads.add(bookmarksPayload);

            } else if ("com.android.vpn.managed".equalsIgnoreCase(d.get("PayloadType").toString())) {
                // add for vpn network payload
                AppLogger.info(TAG, "Reading VPN payload...");
                // VPN payload, read inline. VPNType must be present, because each subtype test
                // below calls toString on it and an absent key throws NullPointerException.
                VPNNetworkPayload vpnPayload = new VPNNetworkPayload();

                vpnPayload.setDescription(PListParserHelper.toStringOrEmpty((NSString)
                        d.get("PayloadDescription")));

                vpnPayload.setDisplayName(PListParserHelper.toStringOrEmpty((NSString)
                        d.get("PayloadDisplayName")));

                vpnPayload.setIdentifier(PListParserHelper.toStringOrEmpty((NSString)
                        d.get("PayloadIdentifier")));

                vpnPayload.setOrganization(PListParserHelper.toStringOrEmpty((NSString)
                        d.get("PayloadOrganization")));

                vpnPayload.setPayloadType(PListParserHelper.toStringOrEmpty((NSString)
                        d.get("PayloadType")));
                vpnPayload.setPayloadUUID(PListParserHelper.toStringOrEmpty((NSString)
                        d.get("PayloadUUID")));

                if (d.get("PayloadVersion") != null) {
                    vpnPayload
                            .setPayloadVersion(Integer.parseInt(d.get("PayloadVersion").toString()));
                } else {
                    AppLogger.debug(TAG, "Payload Version null in VPN");
                }

                // Profile name, server address and user name are read as NSString nodes for every
                // VPN type.
                vpnPayload.setProfileName(PListParserHelper.toStringOrEmpty((NSString) d
                        .get("UserDefinedName")));

                vpnPayload.setServerName(PListParserHelper.toStringOrEmpty((NSString) d
                        .get("CommRemoteAddress")));

                vpnPayload.setUserName(PListParserHelper.toStringOrEmpty((NSString) d
                        .get("Username")));

                if ("com.android.vpn.managed".equalsIgnoreCase(d.get("PayloadType").toString())) {
                    // Known VPNType values are matched ignoring case and stored under a fixed
                    // spelling; for example "ipsec_hybrid_rsa" is stored as IPSec_Hybrid_RSA. Each
                    // known type records PayloadCertificateUUID, which attachVpnCertificates later
                    // uses to find its credential.
                    if ("IPSEC_HYBRID_RSA".equalsIgnoreCase(d.get("VPNType").toString())) {
                        vpnPayload.setPayloadCertUUID(PListParserHelper
                                .toStringOrEmpty((NSString) d.get("PayloadCertificateUUID")));
                        vpnPayload.setType("IPSec_Hybrid_RSA");
                    } else if ("Junos".equalsIgnoreCase(d.get("VPNType").toString())) {
                        // This type additionally reads realm and role as strings, and shared
                        // secret, certificate key and certificate data as NSData nodes converted
                        // by dataToString.
                        vpnPayload.setPayloadCertUUID(PListParserHelper
                                .toStringOrEmpty((NSString) d.get("PayloadCertificateUUID")));
                        vpnPayload.setType("Junos");
                        vpnPayload.setPayloadRealm(PListParserHelper
                                .toStringOrEmpty((NSString) d.get("Realm")));
                        vpnPayload.setPayloadRole(PListParserHelper
                                .toStringOrEmpty((NSString) d.get("Role")));
                        vpnPayload.setPayloadSharedSecret(PListParserHelper
                                .dataToString((NSData) d.get("SharedSecret")));
                        vpnPayload.setPayloadCertKey(PListParserHelper
                                .dataToString((NSData) d.get("PayloadCertificateKey")));
                        vpnPayload.setPayloadCertData(PListParserHelper
                                .dataToString((NSData) d.get("PayloadCertificateData")));
                    } else if ("IPSEC_XAUTH_RSA".equalsIgnoreCase(d.get("VPNType").toString())) {
                        // This type also reads L2TPSecret as a NSData node besides the certificate
                        // UUID.
                        vpnPayload.setPayloadCertUUID(PListParserHelper
                                .toStringOrEmpty((NSString) d.get("PayloadCertificateUUID")));
                        vpnPayload.setType("IPSEC_XAuth_RSA");
                        vpnPayload.setL2TPSecret(PListParserHelper.dataToString((NSData) d
                                .get("L2TPSecret")));
                    } else if ("L2TP_IPSEC_RSA".equalsIgnoreCase(d.get("VPNType").toString())) {
                        // Both L2TP types read PayloadSharedSecret as a NSString, unlike the
                        // NSData SharedSecret read by the other types.
                        vpnPayload.setPayloadCertUUID(PListParserHelper
                                .toStringOrEmpty((NSString) d.get("PayloadCertificateUUID")));
                        vpnPayload.setType("L2TP_IPSec_RSA");
                        vpnPayload.setPayloadSharedSecret(PListParserHelper
                                .toStringOrEmpty((NSString) d.get("PayloadSharedSecret")));
                    } else if ("L2TP_IPSEC".equalsIgnoreCase(d.get("VPNType").toString())) {
                        vpnPayload.setPayloadCertUUID(PListParserHelper
                                .toStringOrEmpty((NSString) d.get("PayloadCertificateUUID")));
                        vpnPayload.setType("L2TP_IPSec");
                        vpnPayload.setPayloadSharedSecret(PListParserHelper
                                .toStringOrEmpty((NSString) d.get("PayloadSharedSecret")));
                    } else {
                        // Any other VPNType is stored exactly as given. SharedSecret is read here
                        // as the user password, and the encryption, L2TP and IPSec settings come
                        // from their own keys. No certificate UUID is read for these types.
                        vpnPayload.setType(PListParserHelper.toStringOrEmpty((NSString) d
                                .get("VPNType")));
                        vpnPayload.setUserPassword(PListParserHelper
                                .dataToString((NSData) d.get("SharedSecret")));

                        vpnPayload.setPPTPEncryptionEnable(PListParserHelper
                                .isTrue((NSNumber) d.get("EnableEncryption")));
                        vpnPayload.setL2TPSecretEnable(PListParserHelper
                                .isTrue((NSNumber) d.get("EnableL2TPSecret")));
                        vpnPayload.setL2TPSecret(PListParserHelper.dataToString((NSData) d
                                .get("L2TPSecret")));
                        vpnPayload.setIPSecPreSharedKey(PListParserHelper
                                .toStringOrEmpty((NSString) d.get("IPSecPresharedKey")));
                        vpnPayload.setSearchDomains(PListParserHelper
                                .toStringOrEmpty((NSString) d.get("DNSSearchDomains")));
                        vpnPayload.setIpsecIdentifier(PListParserHelper
                                .toStringOrEmpty((NSString) d.get("ipsecIdentifier")));
                    }
                }
                AppLogger.info(TAG, vpnPayload.toString());
                // The VPN goes to the pending list; it reaches vpnNetworkPayloads only through
                // sortVpnPayloads on the final child.
                vpnPayload.setVpnPlist(ele.toXMLPropertyList());
                vpnPayload.setPayloadHeader(profile);

                // Both VPN lists are created together, so sortVpnPayloads can rely on the pending
                // list being non-null once vpnNetworkPayloads exists from this call.
                if (vpnNetworkPayloads == null) {
                    vpnNetworkPayloads =
                            new ArrayList<VPNNetworkPayload>();
                    pendingVpnNetworkPayloads =
                            new ArrayList<VPNNetworkPayload>();
                }

                pendingVpnNetworkPayloads.add(vpnPayload);
            } else if ("com.android.credential.managed".equalsIgnoreCase(d.get("PayloadType")
                    .toString())) {

                // Credential payloads are not parsed; the raw dictionary is kept for the UUID
                // lookups. The VPN lists are created too, so the final-pass sort runs, and a
                // profile with credentials but no VPN ends up with an empty, non-null VPN list.
                certPayloads.add(d);
                if (vpnNetworkPayloads == null) {
                    vpnNetworkPayloads =
                            new ArrayList<VPNNetworkPayload>();
                    pendingVpnNetworkPayloads =
                            new ArrayList<VPNNetworkPayload>();
                }

            } else if ("com.android.mail.managed".equalsIgnoreCase(d.get("PayloadType").toString())) {
                // add for Simple Email Payload
                SimpleEmailAccount emailAccount = parseSimpleEmailPayload(d);
                // Simple mail accounts are parsed by parseSimpleEmailPayload and collected in
                // order; a profile may carry several.
                emailAccount.setEmailPlist(ele.toXMLPropertyList());
                emailAccount.setPayloadHeader(profile);
                if (simpleEmailAccounts == null) {
                    simpleEmailAccounts =
                            new ArrayList<SimpleEmailAccount>();
                }
                simpleEmailAccounts.add(emailAccount);

            } else if ("com.android.eas.account".equalsIgnoreCase(d.get("PayloadType").toString())) {
                // add for Exchange Email Payload
                ExchangeEmailAccount exchangeEmailAccount = parseExchangeEmailAccount(d);
                // Exchange accounts are parsed by parseExchangeEmailAccount and collected in order
                // in their own per-call list.
                exchangeEmailAccount.setExchangePlist(ele.toXMLPropertyList());
                exchangeEmailAccount.setPayloadHeader(profile);
                if (exchangeEmailAccounts == null) {
                    exchangeEmailAccounts =
                            new ArrayList<ExchangeEmailAccount>();
                }
                exchangeEmailAccounts.add(exchangeEmailAccount);
            } else if ("com.android.kiosk.managed".equalsIgnoreCase(d.get("PayloadType").toString())) {

                // Kiosk payloads are parsed by readKioskPayload and collected in a list. The
                // header's separate kiosk-mode field is set to null after the loop, so this list
                // is where kiosk data travels.
                KioskPayload payload = readKioskPayload(d);
                payload.setKioskPlist(ele.toXMLPropertyList());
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
                // Wallpaper payload, read inline. A later wallpaper payload in the same profile
                // replaces an earlier one, because the header stores a single object.
                DeviceWallpaperPayload devicewallpaper = new DeviceWallpaperPayload();

                devicewallpaper.setDescription(PListParserHelper.toStringOrEmpty((NSString) d
                        .get("PayloadDescription")));

                devicewallpaper.setDisplayName(PListParserHelper
                        .toStringOrEmpty((NSString) d.get("PayloadDisplayName")));

                devicewallpaper.setIdentifier(PListParserHelper
                        .toStringOrEmpty((NSString) d.get("PayloadIdentifier")));

                devicewallpaper.setOrganization(PListParserHelper
                        .toStringOrEmpty((NSString) d.get("PayloadOrganization")));

                devicewallpaper.setPayloadType(PListParserHelper.toStringOrEmpty((NSString) d
                        .get("PayloadType")));

                devicewallpaper.setPayloadUUID(PListParserHelper.toStringOrEmpty((NSString) d
                        .get("PayloadUUID")));

                if (d.get("PayloadVersion") != null) {
                    devicewallpaper.setPayloadVersion(Integer.parseInt(d.get("PayloadVersion")
                            .toString()));
                } else {
                    AppLogger.debug(TAG, "Payload Version null in DeviceWallpaper");
                }

                // Home and lock-screen wallpaper data are kept as the strings read from their
                // keys. The same-wallpaper flag must be a NSNumber or absent.
                devicewallpaper.setWallpaperdata(PListParserHelper.toStringOrEmpty((NSString) d
                        .get("Wallpaper")).toString());
                devicewallpaper.setLockScreenWallpaperData(PListParserHelper.toStringOrEmpty((NSString) d
                        .get("LockScreenWallpaper")).toString());
                
                devicewallpaper.setHomeScrnAndLockScrnSame(PListParserHelper
                        .isTrue((NSNumber) d.get("SetHomeScreenAsLockScreenWallpaper")));
                
                devicewallpaper.setDeviceWallpaperPlist(ele.toXMLPropertyList());

                devicewallpaper.setPayloadHeader(profile);
                profile.setDeviceWallpaperPayload(devicewallpaper);
            } else if ("com.android.geofence.managed".equalsIgnoreCase(d.get("PayloadType")
                    .toString())) {
                // add for Geo Location Fence
                GeoLocationFence geofence = readGeofencePayload(d);
                // Each geofence payload becomes one GeoLocationFence built by readGeofencePayload
                // and is collected in a per-call list.
                geofence.setGeofencePlist(ele.toXMLPropertyList());
                geofence.setPayloadHeader(profile);
                if (geoLocationFence == null) {
                    geoLocationFence =
                            new ArrayList<GeoLocationFence>();
                }
                geoLocationFence.add(geofence);
            } else if ("com.android.geofence.restrictedapps".equalsIgnoreCase(d.get("PayloadType")
                    .toString())) {
                // The field list must exist before readRestrictedApps runs, because that method
                // adds to it directly and never creates it.
                if (restrictedAppsPayloads == null) {
                    restrictedAppsPayloads = new ArrayList<RestrictedAppsPayload>();
                }

                readRestrictedApps(d, profile);
            } else if ("com.android.caldav.account".equalsIgnoreCase(d.get("PayloadType")
                    .toString())) {

                AppLogger.debug(TAG, "Reading CalDav payload...");
                // CalDAV account, read inline: header fields first, then connection settings.
                CalDavPayload caldav = new CalDavPayload();

                caldav.setDescription(PListParserHelper.toStringOrEmpty((NSString) d
                        .get("PayloadDescription")));

                caldav.setDisplayName(PListParserHelper.toStringOrEmpty((NSString) d
                        .get("PayloadDisplayName")));

                caldav.setIdentifier(PListParserHelper.toStringOrEmpty((NSString) d
                        .get("PayloadIdentifier")));

                caldav.setOrganization(PListParserHelper.toStringOrEmpty((NSString) d
                        .get("PayloadOrganization")));

                caldav.setPayloadType(PListParserHelper.toStringOrEmpty((NSString) d
                        .get("PayloadType")));

                caldav.setPayloadUUID(PListParserHelper.toStringOrEmpty((NSString) d
                        .get("PayloadUUID")));

                if (d.get("PayloadVersion") != null) {
                    caldav.setPayloadVersion(Integer.parseInt(d.get("PayloadVersion").toString()));
                } else {
                    AppLogger.debug(TAG, "Payload Version null in CalDav account");
                }

                // CalDAVAccountDescription is held as a data node. The text from dataToString is
                // Base64-decoded without line wrapping and turned into a String with the platform
                // default charset. Text with bad Base64 padding makes Base64.decode throw
                // IllegalArgumentException, which aborts the parse.
                String decoded = 
                        new String(Base64.decode(PListParserHelper.dataToString((NSData) d
                                .get("CalDAVAccountDescription")).getBytes(), Base64.NO_WRAP));
                caldav.setAccountDescription(decoded);

                // Host name, principal URL and user name use the node's string form and fall back
                // to empty text when absent or blank.
                caldav.setHostName(getStringOrDefault(
                        d.get("CalDAVAccountHostname") == null ? null : d.get(
                                "CalDAVAccountHostname").toString(), ""));

                // Port and sync interval fall back to 0 when absent or not integer text, so a host
                // port of "8443" gives 8443 while "8443x" gives 0.
                caldav.setHostPort(parseIntOrDefault(
                        d.get("CalDAVAccountHostPort") == null ? null : d.get(
                                "CalDAVAccountHostPort").toString(), 0));

                caldav.setPrincipleUrl(getStringOrDefault(
                        d.get("CalDAVPrincipleURL") == null ? null : d.get(
                                "CalDAVPrincipleURL").toString(), ""));

                caldav.setUserName(getStringOrDefault(
                        d.get("CalDAVAccountUsername") == null ? null : d.get(
                                "CalDAVAccountUsername").toString(), ""));

                // SSL and preemptive authentication are true only for the text "true" in any case;
                // an absent key gives false and any other text, such as "1", also gives false.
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
                caldav.setCalDavPlist(ele.toXMLPropertyList());
                caldav.setPayloadHeader(profile);

                // CalDAV accounts are collected in a per-call list, null when none appear.
                if (caldavAccounts == null) {
                    caldavAccounts =
                            new ArrayList<CalDavPayload>();
                }
                caldavAccounts.add(caldav);
            } else if ("com.android.carddav.account".equalsIgnoreCase(d.get("PayloadType").toString())) {

                AppLogger.debug(TAG, "Reading CardDav payload...");
                // CardDAV account, read the same way as CalDAV but from CardDAV-prefixed keys,
                // including the Base64-decoded account description.
                CardDavPayload carddav = new CardDavPayload();

                carddav.setDescription(PListParserHelper.toStringOrEmpty((NSString) d
                        .get("PayloadDescription")));

                carddav.setDisplayName(PListParserHelper.toStringOrEmpty((NSString) d
                        .get("PayloadDisplayName")));

                carddav.setIdentifier(PListParserHelper.toStringOrEmpty((NSString) d
                        .get("PayloadIdentifier")));

                carddav.setOrganization(PListParserHelper.toStringOrEmpty((NSString) d
                        .get("PayloadOrganization")));

                carddav.setPayloadType(PListParserHelper.toStringOrEmpty((NSString) d
                        .get("PayloadType")));

                carddav.setPayloadUUID(PListParserHelper.toStringOrEmpty((NSString) d
                        .get("PayloadUUID")));

                if (d.get("PayloadVersion") != null) {
                    carddav.setPayloadVersion(Integer.parseInt(d.get("PayloadVersion").toString()));
                } else {
                    AppLogger.debug(TAG, "Payload Version null in CardDav account");
                }

                // The same decoding as the CalDAV description applies: data text, Base64 without
                // wrapping, platform default charset, and IllegalArgumentException on bad padding.
                String decoded = 
                        new String(Base64.decode(PListParserHelper.dataToString((NSData) d
                                .get("CardDAVAccountDescription")).getBytes(), Base64.NO_WRAP));
                carddav.setAccountDescription(decoded);

                carddav.setHostName(getStringOrDefault(
                        d.get("CardDAVAccountHostname") == null ? null : d.get(
                                "CardDAVAccountHostname").toString(), ""));

                // Port and sync interval fall back to 0, and the string settings to empty text,
                // exactly as for CalDAV.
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
                carddav.setCardDavPlist(ele.toXMLPropertyList());
                carddav.setPayloadHeader(profile);

                if (carddavAccounts == null) {
                    carddavAccounts =
                            new ArrayList<CardDavPayload>();
                }
                carddavAccounts.add(carddav);
            } else if ("com.android.location.tracking".equalsIgnoreCase(d.get("PayloadType")
                    .toString())) {
                // Location tracking is parsed by parseLocationTracking. A later payload of this
                // type replaces an earlier one on the header.
                LocationTrackingPayload payload = parseLocationTracking(d);
                payload.setLocationTrackingPlist(ele.toXMLPropertyList());
                payload.setPayloadHeader(profile);
                profile.setLocationTrackingPayload(payload);
            } else if("com.android.find.my.device".equalsIgnoreCase(d.get("PayloadType")
                .toString())) {
                AppLogger.debug(TAG, "Reading find my device payload");
                // Find-my-device payload, read inline and stored as a single object on the header.
                FindMyDevicePayload findmDevicePayload = new FindMyDevicePayload();
                findmDevicePayload.setDescription(PListParserHelper.toStringOrEmpty((NSString)
                        d.get("PayloadDescription")));

                findmDevicePayload.setDisplayName(PListParserHelper
                        .toStringOrEmpty((NSString) d.get("PayloadDisplayName")));

                findmDevicePayload.setIdentifier(PListParserHelper.toStringOrEmpty((NSString)
                        d.get("PayloadIdentifier")));

                findmDevicePayload.setOrganization(PListParserHelper.toStringOrEmpty((NSString)
                        d.get("PayloadOrganization")));

                findmDevicePayload.setPayloadType(PListParserHelper.toStringOrEmpty((NSString)
                        d.get("PayloadType")));

                findmDevicePayload.setPayloadUUID(PListParserHelper.toStringOrEmpty((NSString)
                        d.get("PayloadUUID")));

                if (d.get("PayloadVersion") != null) {
                    findmDevicePayload.setPayloadVersion(Integer.parseInt(d.get("PayloadVersion")
                            .toString()));
                } else {
                    AppLogger.debug(TAG, "Payload Version null in location tracking");
                }

                // An absent FindMyDevice key is replaced by Boolean false, whose text "false"
                // yields false. A present node is judged by its string form, so only text equal to
                // "true" ignoring case enables the feature.
                findmDevicePayload.setFindMyDeviceAllowed(getBooleanOrDefault(
                    d.get("FindMyDevice") == null ? Boolean.valueOf(false) : d.get("FindMyDevice"), false));

                findmDevicePayload.setFindMyDevicePlist(ele.toXMLPropertyList());

                findmDevicePayload.setPayloadHeader(profile);
                profile.setFindMyDevicePayload(findmDevicePayload);
            } else if ("com.android.afw.system.apps".equalsIgnoreCase(d.get("PayloadType")
                        .toString()))
            {

                // As with restricted apps, the list is created before the reader appends to it. It
                // is created even when the device is not a profile or device owner, so such a
                // profile gets an empty, non-null list.
                if (afwSystemApps == null)
                {
                    afwSystemApps = new ArrayList<AFWSystemApp>();
                }

                readAfwSystemApps(d, profile);
            }
            // On the final child, the pending Wi-Fi and VPN lists are sorted against the
            // credentials gathered so far. If PayloadContent is empty the loop body never runs and
            // nothing is sorted.
            if (index == certificatesNum) {

                // The pending lists are null when no payload of that kind appeared; the VPN one is
                // also created by a credential payload alone.
                if (pendingVpnNetworkPayloads != null) {
                    sortVpnPayloads();
                }
                if(pendingWifiPayloads != null) {
                    sortWifiPayloads();
                }
            }

        }

        // Types that never appeared are passed as null. The Wi-Fi, VPN, restricted-app and AFW
        // lists come from fields and may also contain entries from this instance's earlier calls.
        profile.setRestrictionsPayloads(restrictionsPayloads);
        profile.setBookMarksPayloads(bookMarksPayloads);
        profile.setWifiNetworkPayloads(wifiNetworks);
        profile.setVpnNetworkPayloads(vpnNetworkPayloads);
        profile.setSimpleEmailAccounts(simpleEmailAccounts);
        profile.setExchangeEmailAccounts(exchangeEmailAccounts);
        // The header's kiosk-mode payload is always set to null here; kiosk settings reach the
        // header only through setKioskPayloads.
        profile.setKioskModePayload(null);
        profile.setKioskPayloads(kioskPayloads);
        profile.setGeoLocationFence(geoLocationFence);

        profile.setRestrictedAppsPayload(restrictedAppsPayloads);
        profile.setCalDavAccounts(caldavAccounts);
        profile.setCardDavAccounts(carddavAccounts);
        profile.setAfwSystemAppsPayload(afwSystemApps);

        // The header's install time is the time this parse finished reading payloads.
        profile.setWhenInstalled(new Date());

        return profile;
    }

    /**
     * This method read AFW System apps from profile payload
     */
    private void readAfwSystemApps(HashMap<String, NSObject> profileMap, final ProfilePayloadHeader payloadHeader) {

        // Appends one AFWSystemApp per SystemApps entry to the afwSystemApps field, which the
        // caller must already have created. Nothing is added unless CommonUtils reports the app as
        // profile or device owner; otherwise only an info line is logged.
        AppLogger.debug("ProfilePayloadParser", "Reading AFW System apps...");
        if (CommonUtils.isProfileOrDeviceOwner(MainApplication.getInstance())) {
            // SystemApps must be a NSArray of dictionaries. Each dictionary must contain AppName,
            // AppIdentifier and AppPermissionsPolicy, because getContent and intValue are called
            // on them without null checks.
            if (profileMap.get("SystemApps") != null) {
                NSArray systemApps = (NSArray) profileMap.get("SystemApps");
                NSObject[] systemAppsArray = systemApps.getArray();
                if (systemAppsArray != null && systemAppsArray.length > 0) {
                    for (int i = 0; i < systemAppsArray.length; i++) {
                        String appIdentifier = "";
                        String appName = "";
                        NSDictionary systemAppsObj = (NSDictionary) systemAppsArray[i];
                        int permissionGrantState = 0;
                        NSString appNameKey = (NSString) systemAppsObj
                                .objectForKey("AppName");
                        // Empty name or identifier text leaves the empty-string default in place,
                        // which is what the skip check below tests for the identifier.
                        if (StringUtils.isNotEmpty(appNameKey.getContent()))
                            appName = appNameKey.getContent();
                        NSString appIdentifierKey = (NSString) systemAppsObj
                                .objectForKey("AppIdentifier");
                        if (StringUtils.isNotEmpty(appIdentifierKey.getContent()))
                            appIdentifier = appIdentifierKey.getContent();

                        // A 'Google App' entry without an app identifier is skipped
                        if ("Google App".equals(appName) && StringUtils.isEmpty(appIdentifier)) {
                            AppLogger.debug("ProfilePayloadParser", "Ignoring received Google App to enable as AFW app");
                            continue;
                        }

                        // The grant state is the policy number as given: an entry whose policy is
                        // 3 stores 3, and 0 keeps the initial 0. A non-number node under this key
                        // fails the cast.
                        NSNumber permissionKey = (NSNumber) systemAppsObj
                                .objectForKey("AppPermissionsPolicy");
                        if (permissionKey.intValue() != 0)
                            permissionGrantState = permissionKey.intValue();
                        AFWSystemApp systemAppObj = new AFWSystemApp();
                        systemAppObj.setAppName(appName);
                        systemAppObj.setPackageIdentifier(appIdentifier);
                        systemAppObj.setPermissionGrantState(permissionGrantState);
                        // Every entry points to the header passed in, then joins the shared list
                        // in array order.
                        systemAppObj.setPayloadHeader(payloadHeader);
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
    private void readRestrictedApps(HashMap<String, NSObject> profilePayloadMap, final ProfilePayloadHeader payloadHeader) {
        // Adds one RestrictedAppsPayload per entry of the RestrictedApps array to the
        // restrictedAppsPayloads field, which parseProfile creates first. A missing key or an
        // empty array only logs and adds nothing.
        AppLogger.debug("ProfilePayloadParser", "Reading RestrictedApps payload...");
        if (profilePayloadMap.get("RestrictedApps") != null) {
            NSArray restrictedAppsArray = (NSArray) profilePayloadMap.get("RestrictedApps");
            NSObject[] restrictedAppsValueArray = restrictedAppsArray.getArray();
            if (restrictedAppsValueArray != null
                    && restrictedAppsValueArray.length > 0) {
                for (NSObject restrictedAppsElement : restrictedAppsValueArray) {
                    // Each entry must be a NSDictionary. Its keys are compared ignoring case, so
                    // appname and AppName both fill the app name; unknown keys are ignored and
                    // missing ones leave that field unset.
                    Set<Map.Entry<String, NSObject>> set = ((NSDictionary) restrictedAppsElement).entrySet();
                    RestrictedAppsPayload restrictedAppsPayload = new RestrictedAppsPayload();
                    for (Map.Entry<String, NSObject> me : set) {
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
                    // Header fields, version and GeoFenceUUID come from the enclosing payload, not
                    // the entry, so every app from one payload shares the same description,
                    // identifiers and fence UUID.
                    restrictedAppsPayload.setDescription(PListParserHelper.toStringOrEmpty((NSString) (profilePayloadMap.get("PayloadDescription"))));
                    restrictedAppsPayload.setDisplayName(PListParserHelper.toStringOrEmpty((NSString) (profilePayloadMap.get("PayloadDisplayName"))));
                    restrictedAppsPayload.setIdentifier(PListParserHelper.toStringOrEmpty((NSString) (profilePayloadMap.get("PayloadIdentifier"))));
                    restrictedAppsPayload.setOrganization(PListParserHelper.toStringOrEmpty((NSString) (profilePayloadMap.get("PayloadOrganization"))));
                    restrictedAppsPayload.setPayloadType(PListParserHelper.toStringOrEmpty((NSString) (profilePayloadMap.get("PayloadType"))));
                    restrictedAppsPayload.setPayloadUUID(PListParserHelper.toStringOrEmpty((NSString) (profilePayloadMap.get("PayloadUUID"))));
                    if (profilePayloadMap.get("PayloadVersion") != null) {

                        restrictedAppsPayload.setPayloadVersion(
                                Integer.parseInt(profilePayloadMap.get("PayloadVersion").toString()));

                    } else {
                        AppLogger.debug("ProfilePayloadParser", "Payload Version null in Kiosk");
                    }
                    restrictedAppsPayload.setGeofenceUUID(PListParserHelper.toStringOrEmpty((NSString) profilePayloadMap.get("GeoFenceUUID")));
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
        // With at least one credential and one pending Wi-Fi, matched payloads move into
        // wifiNetworks inside attachWifiCertificates and the unmatched rest are appended after
        // them, so matched ones come first. The unmatched ones also stay in pendingWifiPayloads.
        if (certPayloads.size() > 0 && pendingWifiPayloads.size() > 0) {
            AppLogger.debug("ProfilePayloadParser", "Before Sorting Wifi: " + pendingWifiPayloads.size());
            attachWifiCertificates(pendingWifiPayloads);
            if (pendingWifiPayloads.size() > 0) {
                AppLogger.debug("ProfilePayloadParser", "Total Wifi without Certificate: " + pendingWifiPayloads.size());
                for (WIFINetworkPayload wifiPayload : pendingWifiPayloads) {
                    wifiNetworks.add(wifiPayload);
                }
            }


        } else {
            // With no credentials, wifiNetworks is replaced by the pending list itself rather than
            // a copy, so the two fields then refer to the same list.
            if (pendingWifiPayloads != null && pendingWifiPayloads.size() > 0) {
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
        // Walks the pending list with an explicit Iterator so matched payloads can be removed
        // while iterating. Each matched payload is added to wifiNetworks and then removed from the
        // pending list in that order.
        Iterator<WIFINetworkPayload> it = wifiPayloadsArray.iterator();
        while (it.hasNext()) {
            WIFINetworkPayload wifiPayload = it.next();
            try {
                // With an identity UUID, the identity credential is searched first, and the root
                // UUID is looked up only after it is found. If the identity UUID matches nothing,
                // the payload stays pending even when its root certificate exists.
                if (wifiPayload.getIdentity_certificate_uuid() != null) {
                    for (int count = 0; count < certPayloads.size(); count++) {
                        // UUIDs are compared ignoring case. A credential without PayloadUUID
                        // throws NullPointerException here, which ends the search for this Wi-Fi
                        // at that credential.
                        if (certPayloads.get(count).get("PayloadUUID").toString()
                                .equalsIgnoreCase(wifiPayload.getIdentity_certificate_uuid().toString())) {
                            // The matched credential's PayloadContent must be NSData, and
                            // PayloadCertificateFileName and Password must be present. A missing
                            // key throws, the catch below logs it, and this payload stays pending.
                            wifiPayload.setIdentity_certificate(PListParserHelper.dataToString(((NSData) certPayloads.get(count).get("PayloadContent"))).toString());
                            wifiPayload.setIdentity_cert_name(certPayloads.get(count).get("PayloadCertificateFileName").toString());
                            wifiPayload.setIdentity_cert_pwd(certPayloads.get(count).get("Password").toString());
                            // The root search stops at the first credential whose UUID matches.
                            // Whether or not a root is found, the payload is accepted, because its
                            // identity certificate is already attached.
                            if (wifiPayload.getRoot_certificate_uuid() != null) {
                                for (int i = 0; i < certPayloads.size(); i++) {
                                    if (certPayloads.get(i)
                                            .get("PayloadUUID") != null) {
                                        if (wifiPayload.getRoot_certificate_uuid() != null) {
                                            if (certPayloads.get(i).get("PayloadUUID")
                                                    .toString().equalsIgnoreCase(wifiPayload.getRoot_certificate_uuid().toString())) {
                                                wifiPayload.setRoot_certificate(PListParserHelper.dataToString((NSData) certPayloads.get(i).get("PayloadContent")).toString());
                                                wifiPayload.setRoot_cert_name(certPayloads.get(i).get("PayloadCertificateFileName").toString());
                                                wifiPayload.setRoot_cert_pwd(certPayloads.get(i).get("Password").toString());
                                                break;
                                            }
                                        }
                                    }
                                }
                                wifiNetworks.add(wifiPayload);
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
                    // Without an identity UUID, only the root UUID is matched, and the payload is
                    // accepted only on a match. With neither UUID the payload stays pending for
                    // sortWifiPayloads to append unchanged.
                    if (wifiPayload.getRoot_certificate_uuid() != null) {
                        for (int count = 0; count < certPayloads.size(); count++) {
                            if (certPayloads.get(count).get("PayloadUUID").toString()
                                    .equalsIgnoreCase(wifiPayload.getRoot_certificate_uuid().toString())) {
                                wifiPayload.setRoot_certificate(PListParserHelper.dataToString((NSData) certPayloads.get(count)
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
                // A failure for one Wi-Fi is logged and the loop moves on to the next. Fields set
                // before the failure stay on the object, and it remains in the pending list
                // because the add and remove had not yet run.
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
        // Mirrors sortWifiPayloads: VPNs matched by attachVpnCertificates are added first, then
        // the unmatched rest are appended and also stay in the pending list.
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
            // With no credentials or no pending VPNs, vpnNetworkPayloads is made to refer to the
            // pending list only when that list is non-empty; otherwise it keeps its current
            // contents.
            if (pendingVpnNetworkPayloads.size() > 0) {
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
        // For each pending VPN, credentials are scanned in order. The first whose PayloadUUID
        // equals the VPN's certificate UUID, ignoring case, supplies content, file name and
        // password; the VPN then moves to vpnNetworkPayloads and the scan stops.
        Iterator<VPNNetworkPayload> it = vpcPayloadsArray.iterator();

        while (it.hasNext()) {
            VPNNetworkPayload vpn = it.next();
            for (int count = 0; count < certPayloads.size(); count++) {
                try {
                    // A credential without PayloadUUID, or a VPN without a certificate UUID, skips
                    // that pair with an info log. For a VPN lacking the UUID this logs once per
                    // credential, and the VPN stays pending.
                    if (certPayloads.get(count).get("PayloadUUID") != null && vpn.getPayloadCertUUID() != null) {
                        if (certPayloads.get(count).get("PayloadUUID").toString()
                                .equalsIgnoreCase(vpn.getPayloadCertUUID().toString())) {
                            vpn.setPayloadContent(PListParserHelper.dataToString((NSData) certPayloads.get(count)
                                    .get("PayloadContent")).toString());
                            vpn.setPayloadCertFilename(certPayloads.get(count)
                                    .get("PayloadCertificateFileName").toString());
                            vpn.setPayloadCertPassword(certPayloads
                                    .get(count).get("Password").toString());
                            vpnNetworkPayloads.add(vpn);
                            it.remove();
                            break;
                        }
                    } else {
                        AppLogger.info("ProfilePayloadParser", "Cert Array UUID is null or Vpn cert UUID is null");
                    }
                } catch (Exception e) {
                    // Errors are caught per credential, so a credential without Password does not
                    // stop the scan of later credentials for the same VPN. Fields set before the
                    // failure stay on the VPN.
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
    private static GeoLocationFence readGeofencePayload(final HashMap<String, NSObject> profileMap) {
        // Holds the raw UniqueID node, used only for time-based fences.
        Object uniqID = null;
        AppLogger.debug("ProfilePayloadParser", "Reading geofence payload...");
        // Builds one fence from a geofence dictionary: common header fields first, then fields
        // chosen by GeoFenceType.
        final GeoLocationFence fence = new GeoLocationFence();
        fence.setDescription(PListParserHelper.toStringOrEmpty((NSString) (profileMap.get("PayloadDescription"))));
        fence.setDisplayName(PListParserHelper.toStringOrEmpty((NSString) (profileMap.get("PayloadDisplayName"))));
        fence.setIdentifier(PListParserHelper.toStringOrEmpty((NSString) (profileMap.get("PayloadIdentifier"))));
        fence.setOrganization(PListParserHelper.toStringOrEmpty((NSString) (profileMap.get("PayloadOrganization"))));
        fence.setPayloadType(PListParserHelper.toStringOrEmpty((NSString) (profileMap.get("PayloadType"))));
        fence.setPayloadUUID(PListParserHelper.toStringOrEmpty((NSString) (profileMap.get("PayloadUUID"))));

        if (profileMap.get("PayloadVersion") != null) {
            fence.setPayloadVersion(Integer.parseInt(profileMap
                    .get("PayloadVersion").toString()));
        } else {
            AppLogger.debug("ProfilePayloadParser", "Payload Version null in GeoLocationFence");
        }
        // PayloadUUID doubles as the fence id. It must be present, as must GeoFenceName,
        // GeoFenceType and an integer GeoFencePriority; a missing one throws NullPointerException
        // and a non-integer priority throws NumberFormatException.
        fence.setFenceId(profileMap.get("PayloadUUID").toString());
        fence.setFenceName(profileMap.get("GeoFenceName").toString());
        fence.setFenceType(profileMap.get("GeoFenceType").toString());
        fence.setPriority(Integer.parseInt(profileMap.get("GeoFencePriority").toString()));
        // The type is compared ignoring case against three fixed names. Any other type gets only
        // the common fields above. The Wi-Fi and address branches set the fields of the other kind
        // to empty text.
        if (profileMap.get("GeoFenceType").toString()
                .equalsIgnoreCase("Wi-Fi Based")) {
            fence.setFenceSsid(PListParserHelper.toStringOrEmpty((NSString) profileMap.get("SSID")));
            // The MAC address is lower-cased, so "AA:BB:CC" is stored as "aa:bb:cc".
            // StringUtils.lowerCase passes null through unchanged.
            fence.setFenceMacAddress(StringUtils.lowerCase(PListParserHelper.toStringOrEmpty((NSString) (profileMap.get("MACAddress")))));
            fence.setFenceAddress(PListParserHelper.toStringOrEmpty((NSString) profileMap.get("Address")));
            fence.setFenceRadius("");
            fence.setFenceOrigin("");
        } else if (profileMap.get("GeoFenceType")
                .toString()
                .equalsIgnoreCase("Address Based")) {
            // Radius and address are kept as the text read; no numeric check is made on the
            // radius.
            fence.setFenceRadius(PListParserHelper.toStringOrEmpty((NSString) profileMap.get("Radius")));
            fence.setFenceAddress(PListParserHelper.toStringOrEmpty((NSString) profileMap.get("Address")));
            // The origin joins latitude and longitude with a comma, so 12.97 and 77.59 give
            // "12.97,77.59". Both must be NSString nodes or absent, or the cast throws
            // ClassCastException.
            fence.setFenceOrigin(PListParserHelper.toStringOrEmpty((NSString) profileMap.get("Latitude"))
                    + "," + PListParserHelper.toStringOrEmpty((NSString) profileMap.get("Longitude")));
            // AccuracyMode falls back to 0 when absent or not integer text.
            final String accuracyModeStr = profileMap.get("AccuracyMode") == null ? null : profileMap.get("AccuracyMode").toString();
            fence.setAccuracyMode(parseIntOrDefault(accuracyModeStr, 0));
            fence.setFenceSsid("");
            fence.setFenceMacAddress("");
        } else if (profileMap.get("GeoFenceType")
                .toString()
                .equalsIgnoreCase("Time Based")) {


            // Start and end times are kept as text here and converted to milliseconds below.
            fence.setStartTime(PListParserHelper.toStringOrEmpty((NSString) profileMap.get("StartTime")));
            fence.setEndTime(PListParserHelper.toStringOrEmpty((NSString) profileMap.get("EndTime")));
            fence.setFenceAddress(PListParserHelper.toStringOrEmpty((NSString) profileMap.get("Address")));
            // UniqueID is required for time-based fences: an absent key throws
            // NullPointerException and non-integer text throws NumberFormatException.
            uniqID = profileMap.get("UniqueID");
            fence.setUniqueID(Integer.parseInt(uniqID.toString()));


            final String startTime = PListParserHelper.toStringOrEmpty((NSString) profileMap.get("StartTime"));
            // Start and end times are stored both as text and as milliseconds returned by
            // CommonUtils.parseTimeToMillis, and both values are logged at info level.
            long startTimeInMillis = CommonUtils.parseTimeToMillis(startTime);
            AppLogger.info("ProfilePayloadParser", "### Start Time: " + startTime + ", start time in  millis: " + startTimeInMillis);
            fence.setStartTimeInMillis(startTimeInMillis);

            final String endTime = PListParserHelper.toStringOrEmpty((NSString) profileMap.get("EndTime"));
            long endTimeInMillis = CommonUtils.parseTimeToMillis(endTime);
            AppLogger.info("ProfilePayloadParser", "### end Time: " + endTime + ", end time in  millis: " + endTimeInMillis);
            fence.setEndTimeInMillis(endTimeInMillis);

            fence.setTimeZone(PListParserHelper.toStringOrEmpty((NSString) profileMap.get("TimeZone")));

            final String recurrencePattern = PListParserHelper.toStringOrEmpty((NSString) profileMap.get("RecurrencePattern"));
            fence.setRecurrencePattern(recurrencePattern);

            // Recurrence days are read only for the weekly pattern, matched ignoring case.
            // RecurrencePatternDays must then be a NSArray of strings; an absent key throws
            // NullPointerException at getArray.
            if (recurrencePattern.equalsIgnoreCase(TagValue.GeofenceLocation.RECURRENCE.RecurEveryWeekOn.getName())) {
                NSArray recurrenceDays = (NSArray) profileMap.get("RecurrencePatternDays");
                NSObject[] recurreceDaysArray = recurrenceDays.getArray();
                StringBuilder sbrecurrDays = new StringBuilder();
                if (recurreceDaysArray != null && recurreceDaysArray.length > 0) {
                    String recurrDays = null;
                    // The joined text is recomputed on each pass by dropping the trailing comma,
                    // so days Mon and Wed end as "Mon,Wed". With an empty array the recurrence
                    // days are never set.
                    for (NSObject days : recurreceDaysArray) {
                        sbrecurrDays.append(PListParserHelper.toStringOrEmpty((NSString) days)).append(",");
                        recurrDays = sbrecurrDays.substring(0, sbrecurrDays.length() - 1);
                    }
                    fence.setRecurrenceDays(recurrDays);
                }
            }

        }

        AppLogger.debug("ProfilePayloadParser", "Geofence Payload: " + fence);
        return fence;
    }

    /**
     * Builds a KioskPayload from one kiosk dictionary: header fields, launcher flags and
     * hardware-key blocks, then the AllowedApps list, which is resolved to package identifiers and
     * stored as JSON array strings. Flags read through isTrue must be NSNumber nodes or absent.
     */
    private static KioskPayload readKioskPayload(HashMap<String, NSObject> payloadContentDict) {
        AppLogger.debug("ProfilePayloadParser", "Reading Kiosk payload...");

        KioskPayload kioskPayload = new KioskPayload();
        kioskPayload.setDescription(PListParserHelper.toStringOrEmpty((NSString) payloadContentDict.get("PayloadDescription")));
        kioskPayload.setDisplayName(PListParserHelper.toStringOrEmpty((NSString) payloadContentDict.get("PayloadDisplayName")));
        kioskPayload.setIdentifier(PListParserHelper.toStringOrEmpty((NSString) payloadContentDict.get("PayloadIdentifier")));
        kioskPayload.setOrganization(PListParserHelper.toStringOrEmpty((NSString) payloadContentDict.get("PayloadOrganization")));
        kioskPayload.setPayloadType(PListParserHelper.toStringOrEmpty((NSString) payloadContentDict.get("PayloadType")));
        kioskPayload.setPayloadUUID(PListParserHelper.toStringOrEmpty((NSString) payloadContentDict.get("PayloadUUID")));

        if (payloadContentDict.get("PayloadVersion") != null){
            kioskPayload.setPayloadVersion(Integer.parseInt(payloadContentDict.get("PayloadVersion").toString()));
        }else {
            AppLogger.debug("ProfilePayloadParser", "Payload Version null in Kiosk");
        }
        // Wallpaper and WallpaperUrl are both filled from the single Wallpaper key.
        kioskPayload.setWallpaper(PListParserHelper.toStringOrEmpty((NSString) payloadContentDict.get("Wallpaper")).toString());
        kioskPayload.setWallpaperUrl(PListParserHelper.toStringOrEmpty((NSString) payloadContentDict.get("Wallpaper")).toString());

        // ScreenCount is set only when present and must then be integer text, or parseInt throws.
        if (payloadContentDict.get("ScreenCount") != null){
            kioskPayload.setScreenCount(Integer.parseInt(payloadContentDict.get("ScreenCount").toString()));
        }else {
            AppLogger.debug("ProfilePayloadParser", "Screen Count is null in Kiosk payload");
        }

        kioskPayload.setSingleAppMode(PListParserHelper.isTrue((NSNumber) payloadContentDict.get("SingleAppMode")));

        // The agent's own launcher icon shows by default when the key is absent. An AllowedApps
        // entry naming the agent can override this below.
        if(payloadContentDict.get("ShowAgentLauncherIcon")!= null){
            kioskPayload.setAllowAgentIconOnHomeScreen(PListParserHelper.isTrue((NSNumber) payloadContentDict.get("ShowAgentLauncherIcon")));
        }else {
            kioskPayload.setAllowAgentIconOnHomeScreen(true);
        }

        kioskPayload.setAllowMultiWindowMode(PListParserHelper.isTrue((NSNumber) payloadContentDict.get("AllowMultiWindowMode")));
        kioskPayload.setAllowTaskManager(PListParserHelper.isTrue((NSNumber) payloadContentDict.get("AllowTaskManager")));
        // Single-app mode forces the navigation bar on, whatever AllowNavigationBar says.
        if(PListParserHelper.isTrue((NSNumber) payloadContentDict.get("SingleAppMode"))){
            kioskPayload.setAllowNavigationBar(true);
        }else {
            kioskPayload.setAllowNavigationBar(PListParserHelper.isTrue((NSNumber) payloadContentDict.get("AllowNavigationBar")));
        }
        kioskPayload.setAllowStatusBar(PListParserHelper.isTrue((NSNumber) payloadContentDict.get("AllowStatusBar")));
        kioskPayload.setAllowStatusBarExpansion(PListParserHelper.isTrue((NSNumber) payloadContentDict.get("AllowStatusBarExpansion")));
        kioskPayload.setAllowSystemBar(PListParserHelper.isTrue((NSNumber) payloadContentDict.get("AllowSystemBar")));
        kioskPayload.setBlockPowerKey(PListParserHelper.isTrue((NSNumber) payloadContentDict.get("BlockPowerKey")));
        kioskPayload.setBlockVolumeUpKey(PListParserHelper.isTrue((NSNumber) payloadContentDict.get("BlockVolumeUpKey")));
        kioskPayload.setBlockVolumeDownKey(PListParserHelper.isTrue((NSNumber) payloadContentDict.get("BlockVolumeDownKey")));
        kioskPayload.setBlockHomeKey(PListParserHelper.isTrue((NSNumber) payloadContentDict.get("BlockHomeKey")));
        kioskPayload.setBlockBackKey(PListParserHelper.isTrue((NSNumber) payloadContentDict.get("BlockBackKey")));
        kioskPayload.setBlockZoomIn(PListParserHelper.isTrue((NSNumber) payloadContentDict.get("BlockZoomIn")));
        kioskPayload.setBlockZoomOut(PListParserHelper.isTrue((NSNumber) payloadContentDict.get("BlockZoomOut")));
        kioskPayload.setBlockVoiceAssist(PListParserHelper.isTrue((NSNumber) payloadContentDict.get("BlockVoiceAssist")));
        kioskPayload.setBlockCameraKey(PListParserHelper.isTrue((NSNumber) payloadContentDict.get("BlockCameraKey")));
        kioskPayload.setBlockMenuKey(PListParserHelper.isTrue((NSNumber) payloadContentDict.get("BlockMenuKey")));

        // A present BlockPeekingNotifications goes through toBooleanDefaultFalse; an absent one
        // gives false.
        if(payloadContentDict.get("BlockPeekingNotifications") != null) {
            kioskPayload.setBlockPeekingNotifications(PListParserHelper.toBooleanDefaultFalse((NSNumber) payloadContentDict.get("BlockPeekingNotifications")));
        }
        else {
            AppLogger.debug("ProfilePayloadParser", "No flag found for Peeking notifications, setting default vale as false");
            kioskPayload.setBlockPeekingNotifications(false);
        }

        // The launcher URL and geofence UUID are set only when present, from the node's string
        // form.
        if (payloadContentDict.get("LauncherUrl") != null){
            kioskPayload.setSecureLauncherUrl(payloadContentDict.get("LauncherUrl").toString());
        }else {
            AppLogger.debug("ProfilePayloadParser", "Secure Launcher URL is null in Kiosk");
        }

        if (payloadContentDict.get("GeoFenceUUID") != null){
            kioskPayload.setGeofenceUUID(payloadContentDict.get("GeoFenceUUID").toString());
        }else {
            AppLogger.debug("ProfilePayloadParser", "Geofence UUID is null in Kiosk");
        }

        kioskPayload.setAppNameFontColor(PListParserHelper.toStringOrEmpty((NSString) payloadContentDict.get("AppNameFontColor")));

        // These seven strings carry the JSON results out of the AllowedApps block. Each branch
        // below assigns them, using empty text when there are no apps.
        String tempAppName = null;
        String tempAppIdentifier = null;
        String tempAppCategory = null;
        String tempKioskModeAppName = null;
        String tempKioskModeAppIdentifier = null;
        String tempKioskModeAppCategory = null;
        String tempOriginalKioskModeAppName = null;
        if (payloadContentDict.get("AllowedApps") != null){
            // Four maps keyed by package identifier hold name, display override, launcher-icon
            // flag and category for each allowed app. A later entry for the same package
            // overwrites an earlier one in all four.
            HashMap<String, String> appNamesMap = new HashMap<>();
            HashMap<String, String> modifiedAppNamesMap = new HashMap<>();
            HashMap<String, String> showIconsMap = new HashMap<>();
            HashMap<String, String> categoryMap = new HashMap<>();
            // AllowedApps must be a NSArray of dictionaries. Each dictionary must contain AppName,
            // AppIdentifier and AppCategory nodes, because getContent is called on each without a
            // null check; ModifyAppName and ShowLauncherIcon are optional.
            NSObject[] appsArray = ((NSArray) payloadContentDict.get("AllowedApps")).getArray();
            if(appsArray != null && appsArray.length > 0){
                for (int i = 0; i < appsArray.length; i++) {
                    NSDictionary plistDict = (NSDictionary) appsArray[i];

                    NSString appNameNode = (NSString) plistDict.get("AppName");
                    // When the kiosk version check passes in single-app mode, the navigation bar
                    // is forced on again for every entry.
                    if (CommonUtils.isKioskVersionSupported() && PListParserHelper.isTrue((NSNumber) payloadContentDict.get("SingleAppMode")))
                    {
                        kioskPayload.setAllowNavigationBar(true);
                    }
                    // In that same mode, an entry whose name is Settings in any case is dropped
                    // and adds nothing to the maps.
                    if (CommonUtils.isKioskVersionSupported() && PListParserHelper.isTrue((NSNumber) payloadContentDict.get("SingleAppMode")) && "Settings".equalsIgnoreCase(appNameNode.getContent())){
                        AppLogger.debug("ProfilePayloadParser", "Kiosk version is greater than or equal to 2.0 and its single app mode, so ignoring settings");
                    }else {

                        String appName= "";
                        if (StringUtils.isNotEmpty(appNameNode.getContent())) {
                            appName = appNameNode.getContent();
                        }

                        NSString appIdentifierNode = (NSString) plistDict.get("AppIdentifier");
                        String appIdentifier = "";
                        if (StringUtils.isNotEmpty(appIdentifierNode.getContent())) {
                            appIdentifier = appIdentifierNode.getContent();
                        }

                        // An entry for the agent itself, matched by package name or, when the
                        // identifier is empty, by app name ignoring case, only sets the agent-icon
                        // flag. Name and identifier are then blanked, so none of the branches
                        // below adds it to the maps.
                        if (MainApplication.getInstance().getPackageName().equalsIgnoreCase(appIdentifier) || (StringUtils.isEmpty(appIdentifier) && MainApplication.getInstance().getAppName().equalsIgnoreCase(appName))){
                            boolean showAgentIcon;
                            if (plistDict.get("ShowLauncherIcon") != null){
                                showAgentIcon = PListParserHelper.isTrue((NSNumber) plistDict.get("ShowLauncherIcon"));
                            }else {
                                showAgentIcon =true;
                            }
                            kioskPayload.setAllowAgentIconOnHomeScreen(showAgentIcon);
                            appName = "";
                            appIdentifier = "";
                        }

                        NSString appCategoryNode = (NSString) plistDict.get("AppCategory");
                        // Category defaults to Business when the entry's category text is empty.
                        String appCategory = "Business";
                        if (StringUtils.isNotEmpty(appCategoryNode.getContent())){appCategory = appCategoryNode.getContent();}

                        // A missing or empty ModifyAppName leaves the display override empty,
                        // which is stored as null below.
                        NSString modifiedAppNameNode = (NSString) plistDict.get("ModifyAppName");
                        String modifiedAppName = "";
                        if (modifiedAppNameNode != null && StringUtils.isNotEmpty(modifiedAppNameNode.getContent())) {
                            modifiedAppName = modifiedAppNameNode.getContent();
                        }

                        // Each app's icon shows by default; ShowLauncherIcon, when present,
                        // decides instead.
                        boolean showAgentIcon= true;
                        if (plistDict.get("ShowLauncherIcon") != null){
                            showAgentIcon = PListParserHelper.isTrue((NSNumber) plistDict.get("ShowLauncherIcon"));
                        }
                        // With both name and identifier, the identifier is the key. With only a
                        // name, identifiers are looked up from installed packages by label. With
                        // only an identifier, the label comes from the installed app.
                        if(StringUtils.isNotEmpty(appName) && StringUtils.isNotEmpty(appIdentifier)) {
                            appNamesMap.put(appIdentifier, appName);
                            categoryMap.put(appIdentifier, appCategory);
                            modifiedAppNamesMap.put(appIdentifier, StringUtils.isEmpty(modifiedAppName)? null : modifiedAppName);
                            showIconsMap.put(appIdentifier, showAgentIcon? "true" : "false");
                        } else if(StringUtils.isNotEmpty(appName)){
                            // Every installed package with this label gets its own entry, so one
                            // name can yield several identifiers with identical settings.
                            ArrayList<String> packageNames = CommonUtils.findPackagesByLabel(appName);
                            if (packageNames.size()>0){
                                for (String packageName : packageNames) {
                                    appNamesMap.put(packageName, appName);
                                    categoryMap.put(packageName, appCategory);
                                    modifiedAppNamesMap.put(packageName, StringUtils.isEmpty(modifiedAppName)? null : modifiedAppName);
                                    showIconsMap.put(packageName, showAgentIcon? "true" : "false");
                                }
                            }else {
                                // No installed package has this label. Before adding a
                                // placeholder, any earlier placeholder entry with the same name is
                                // removed from all four maps, so unresolved Foo at positions 2 and
                                // 5 leaves only the key ending in 5.
                                if(appNamesMap.containsValue(appName)) {
                                    AppLogger.info("ProfilePayloadParser", "Application found in the map: " + appName);
                                    Iterator<Map.Entry<String, String>> iterator = appNamesMap.entrySet().iterator();
                                    while (iterator.hasNext()) {
                                        Map.Entry<String, String> entry = iterator.next();
                                        // Removal goes through the entry-set iterator so the map
                                        // can change during iteration. Non-placeholder keys
                                        // carrying the same name are kept and only logged.
                                        if (StringUtils.equals(entry.getValue(), appName) && entry.getKey().startsWith("com.fennovo.android.notfound")) {
                                            AppLogger.info("ProfilePayloadParser", "Duplicate application name found: " + appName);
                                            categoryMap.remove(entry.getKey());
                                            modifiedAppNamesMap.remove(entry.getKey());
                                            showIconsMap.remove(entry.getKey());
                                            iterator.remove();
                                        }else {
                                            AppLogger.info("ProfilePayloadParser", "Duplicate application name not found: " + entry.getKey() + " - " +entry.getValue());
                                        }
                                    }
                                }else {
                                    AppLogger.info("ProfilePayloadParser", "Application not found in the map: " + appName);
                                }
                                // No installed package matches this label, so keep it under a placeholder identifier
                                String packageName = "com.fennovo.android.notfound"+i;
                                appNamesMap.put(packageName, appName);
                                categoryMap.put(packageName, appCategory);
                                modifiedAppNamesMap.put(packageName, StringUtils.isEmpty(modifiedAppName)? null : modifiedAppName);
                                showIconsMap.put(packageName, showAgentIcon? "true" : "false");
                            }

                        } else if (StringUtils.isNotEmpty(appIdentifier)) {
                            // Only an identifier was given, so the display name is the label
                            // CommonUtils.getAppLabel returns for that package.
                            appNamesMap.put(appIdentifier, CommonUtils.getAppLabel(appIdentifier));
                            categoryMap.put(appIdentifier, appCategory);
                            modifiedAppNamesMap.put(appIdentifier, StringUtils.isEmpty(modifiedAppName)? null : modifiedAppName);
                            showIconsMap.put(appIdentifier, showAgentIcon? "true" : "false");
                        }
                    }
                }

                // Names and identifiers come from one pass over appNamesMap, so position k in both
                // lists refers to the same app. HashMap order, not the plist order, decides the
                // sequence.
                ArrayList<String> appNamesList = new ArrayList<>();
                ArrayList<String> appIdentifiersList = new ArrayList<>();
                for (Map.Entry<String, String> entry : appNamesMap.entrySet()) {
                    appNamesList.add(entry.getValue());
                    appIdentifiersList.add(entry.getKey());
                }

                // Categories are collected in a separate pass over categoryMap, which holds the
                // same keys as appNamesMap.
                ArrayList<String> categoryList = new ArrayList<>();
                for (Map.Entry<String, String> entry : categoryMap.entrySet()) {
                    categoryList.add(entry.getValue());
                }

                // Gson turns each list into a JSON array string, for example ["Mail","Maps"].
                // These full lists are stored whatever each app's icon setting is.
                Gson gson = new Gson();
                tempAppName = gson.toJson(appNamesList);
                tempAppIdentifier = gson.toJson(appIdentifiersList);
                tempAppCategory = gson.toJson(categoryList);

                ArrayList<String> appNamesForKiosk = new ArrayList<>();
                ArrayList<String> originalAppNamesForKiosk = new ArrayList<>();
                ArrayList<String> appIdentifiersForKiosk = new ArrayList<>();
                ArrayList<String> appCategoryForKiosk = new ArrayList<>();

                // The kiosk-screen lists keep only apps whose icon flag is "true", in the
                // identifier list's order, found by scanning showIconsMap for each identifier.
                for (String identifier : appIdentifiersList) {
                    for (Map.Entry<String, String> entry : showIconsMap.entrySet()) {
                        if (StringUtils.equals(identifier, entry.getKey()) && StringUtils.equals(entry.getValue(), "true")) {
                            originalAppNamesForKiosk.add(appNamesMap.get(identifier));
                            // The shown name is the ModifyAppName override when one was given and
                            // the app name otherwise; originalAppNamesForKiosk keeps the
                            // unmodified name at the same position.
                            appNamesForKiosk.add(modifiedAppNamesMap.get(identifier) == null ? appNamesMap.get(identifier) : modifiedAppNamesMap.get(identifier));
                            appIdentifiersForKiosk.add(identifier);
                            appCategoryForKiosk.add(categoryMap.get(identifier));
                        }
                    }
                }
                tempKioskModeAppName = gson.toJson(appNamesForKiosk);
                tempKioskModeAppIdentifier = gson.toJson(appIdentifiersForKiosk);
                tempKioskModeAppCategory = gson.toJson(appCategoryForKiosk);
                tempOriginalKioskModeAppName = gson.toJson(originalAppNamesForKiosk);

            }else {
                // An empty AllowedApps array stores empty text, not an empty JSON array such as
                // [], in all seven fields.
                AppLogger.debug("ProfilePayloadParser", "Allowed Apps array is null or empty in Kiosk");
                tempKioskModeAppName = "";
                tempKioskModeAppIdentifier = "";
                tempKioskModeAppCategory = "";
                tempOriginalKioskModeAppName = "";
                tempAppName = "";
                tempAppIdentifier = "";
                tempAppCategory = "";
            }

        }else {
            // A missing AllowedApps key is treated the same as an empty array: empty text in all
            // seven fields.
            AppLogger.debug("ProfilePayloadParser", "Allowed Apps is null in Kiosk");
            tempKioskModeAppName = "";
            tempKioskModeAppIdentifier = "";
            tempKioskModeAppCategory = "";
            tempOriginalKioskModeAppName = "";
            tempAppName = "";
            tempAppIdentifier = "";
            tempAppCategory = "";
        }
        if (tempAppName != null) {
            kioskPayload.setAppName(tempAppName);
            kioskPayload.setAppIdentifier(tempAppIdentifier);
            kioskPayload.setAppCategory(tempAppCategory);
            kioskPayload.setAppNameForKiosk(tempKioskModeAppName);
            kioskPayload.setAppIdentifierForKiosk(tempKioskModeAppIdentifier);
            kioskPayload.setAppCategoryForKiosk(tempKioskModeAppCategory);
            kioskPayload.setOriginalAppNameForKiosk(tempOriginalKioskModeAppName);
        }
        // Landscape wallpaper, icon size and the Wi-Fi settings flag are read after the app lists.
        // AppIconSize must be a NSNumber or absent.
        kioskPayload.setLandscapeWallpaper(PListParserHelper.toStringOrEmpty((NSString) payloadContentDict.get("LandscapeWallpaper")));
        kioskPayload.setLandscapeWallpaperUrl(PListParserHelper.toStringOrEmpty((NSString) payloadContentDict.get("LandscapeWallpaperUrl")));
        kioskPayload.setAppIconSize(PListParserHelper.toInt((NSNumber) payloadContentDict.get("AppIconSize")));
        kioskPayload.setAllowWiFiSettings(PListParserHelper.isTrue((NSNumber) payloadContentDict.get("AllowWiFiSettings")));
        return kioskPayload;
    }

	/**
	 * Maps one restrictions dictionary to a RestrictionsPayload. Most flags are read through
	 * toBooleanDefaultTrue. In several places the plist key and the setter use different names,
	 * noted below, which matters when renaming either side.
	 */
	private static RestrictionsPayload parseRestrictions(HashMap<String, NSObject> values) {
		AppLogger.debug("ProfilePayloadParser", "Reading restrictions payload...");
		// The text fields below are cast to NSString. An entry of any other node type under
		// these keys throws ClassCastException, while an absent key passes null to the helper.
		RestrictionsPayload restrictionsPayload = new RestrictionsPayload();

		/** Parse Payload Values */
		restrictionsPayload.setDescription(PListParserHelper.toStringOrEmpty((NSString) values.get("PayloadDescription")));
		restrictionsPayload.setDisplayName(PListParserHelper.toStringOrEmpty((NSString) values.get("PayloadDisplayName")));
		restrictionsPayload.setIdentifier(PListParserHelper.toStringOrEmpty((NSString) values.get("PayloadIdentifier")));
		restrictionsPayload.setOrganization(PListParserHelper.toStringOrEmpty((NSString) values.get("PayloadOrganization")));
		restrictionsPayload.setPayloadType(PListParserHelper.toStringOrEmpty((NSString) values.get("PayloadType")));
		restrictionsPayload.setPayloadUUID(PListParserHelper.toStringOrEmpty((NSString) values.get("PayloadUUID")));

		// PayloadVersion, DataConnectionSelect and the two security-level selects are parsed only
		// when present and must then be integer text, or parseInt throws and the payload is not
		// built.
		if(values.get("PayloadVersion")!=null){
			restrictionsPayload.setPayloadVersion(Integer.parseInt(values.get("PayloadVersion").toString()));
		} else {
			AppLogger.debug("ProfilePayloadParser", "Payload Version null in Restrictions");
		}

		// Each boolean flag must be a NSNumber or absent. An absent key reaches
		// toBooleanDefaultTrue as null, because HashMap.get returns null for a missing key.
		restrictionsPayload.setAllowCamera(PListParserHelper.toBooleanDefaultTrue((NSNumber) values.get("AllowCamera")));
		restrictionsPayload.setAllowMicrophone(PListParserHelper.toBooleanDefaultTrue((NSNumber) values.get("AllowMicrophone")));
		restrictionsPayload.setAllowFactoryReset(PListParserHelper.toBooleanDefaultTrue((NSNumber) values.get("AllowFactoryReset")));
		restrictionsPayload.setAllowScreenCapture(PListParserHelper.toBooleanDefaultTrue((NSNumber) values.get("AllowScreenCapture")));
		restrictionsPayload.setAllowMockLocations(PListParserHelper.toBooleanDefaultTrue((NSNumber) values.get("AllowMockLocations")));
		restrictionsPayload.setAllowClipboard(PListParserHelper.toBooleanDefaultTrue((NSNumber) values.get("AllowClipboard")));
		restrictionsPayload.setAllowUSBMediaPlayer(PListParserHelper.toBooleanDefaultTrue((NSNumber) values.get("AllowUSBMediaPlayer")));
		restrictionsPayload.setAllowNFC(PListParserHelper.toBooleanDefaultTrue((NSNumber) values.get("AllowNFC")));
		restrictionsPayload.setAllowHomeKey(PListParserHelper.toBooleanDefaultTrue((NSNumber) values.get("AllowHomeKey")));
		restrictionsPayload.setAllowGoogleBackup(PListParserHelper.toBooleanDefaultTrue((NSNumber) values.get("AllowGoogleBackup")));
		restrictionsPayload.setAllowUSBDebugging(PListParserHelper.toBooleanDefaultTrue((NSNumber) values.get("AllowUSBDebugging")));

		restrictionsPayload.setAllowKies(PListParserHelper.toBooleanDefaultTrue((NSNumber) values.get("AllowKies")));
		restrictionsPayload.setAllowUSBMassStorage(PListParserHelper.toBooleanDefaultTrue((NSNumber) values.get("AllowUSBMassStorage")));
		restrictionsPayload.setAllowSDCardAccess(PListParserHelper.toBooleanDefaultTrue((NSNumber) values.get("AllowSDCardAccess")));
		restrictionsPayload.setAllowBluetooth(PListParserHelper.toBooleanDefaultTrue((NSNumber) values.get("AllowBluetooth")));

		restrictionsPayload.setEnterPasswordtoEnableBluetooth(PListParserHelper.toBooleanDefaultTrue((NSNumber) values.get("EnterPasswordtoEnableBluetooth")));
		restrictionsPayload.setAllowOutgoingCallsViaBluetooth(PListParserHelper.toBooleanDefaultTrue((NSNumber) values.get("AllowOutgoingCallsViaBluetooth")));
		restrictionsPayload.setAllowBluetoothDiscoverableMode(PListParserHelper.toBooleanDefaultTrue((NSNumber) values.get("AllowBluetoothDiscoverableMode")));
		restrictionsPayload.setEnterPasswordtoEnableDiscovery(PListParserHelper.toBooleanDefaultTrue((NSNumber) values.get("EnterPasswordtoEnableDiscovery")));
		restrictionsPayload.setAllowBluetoothLimitedDiscoverableMode(PListParserHelper.toBooleanDefaultTrue((NSNumber) values.get("AllowBluetoothLimitedDiscoverableMode")));
		restrictionsPayload.setAllowBluetoothPairing(PListParserHelper.toBooleanDefaultTrue((NSNumber) values.get("AllowBluetoothPairing")));
		restrictionsPayload.setAllowBluetoothDataTransfer(PListParserHelper.toBooleanDefaultTrue((NSNumber) values.get("AllowBluetoothDataTransfer")));
		restrictionsPayload.setAllowDesktopConnectivityViaBluetooth(PListParserHelper.toBooleanDefaultTrue((NSNumber) values.get("AllowDesktopConnectivityViaBluetooth")));
		restrictionsPayload.setAllowDataUsageonRoaming(PListParserHelper.toBooleanDefaultTrue((NSNumber) values.get("AllowDataUsageonRoaming")));
		restrictionsPayload.setAllowAutomaticSynconRoaming(PListParserHelper.toBooleanDefaultTrue((NSNumber) values.get("AllowAutomaticSynconRoaming")));
		restrictionsPayload.setAllowPushMessagesonRoaming(PListParserHelper.toBooleanDefaultTrue((NSNumber) values.get("AllowPushMessagesonRoaming")));
		restrictionsPayload.setAllowAndroidMarket(PListParserHelper.toBooleanDefaultTrue((NSNumber) values.get("AllowAndroidMarket")));
		restrictionsPayload.setAllowYouTube(PListParserHelper.toBooleanDefaultTrue((NSNumber) values.get("AllowYouTube")));
		restrictionsPayload.setAllowAndroidBrowser(PListParserHelper.toBooleanDefaultTrue((NSNumber) values.get("AllowAndroidBrowser")));
		restrictionsPayload.setAllowAccesstoDeviceSettings(PListParserHelper.toBooleanDefaultTrue((NSNumber) values.get("AllowAccesstoDeviceSettings")));
		restrictionsPayload.setAllowNonMarketAppInstallation(PListParserHelper.toBooleanDefaultTrue((NSNumber) values.get("AllowNonMarketAppInstallation")));
		restrictionsPayload.setAllowBackgroundData(PListParserHelper.toBooleanDefaultTrue((NSNumber) values.get("AllowBackgroundData")));
		restrictionsPayload.setAllowVoiceDialer(PListParserHelper.toBooleanDefaultTrue((NSNumber) values.get("AllowVoiceDialer")));

		// An absent DataConnectionSelect only logs, leaving the payload's own initial value.
		if(values.get("DataConnectionSelect")!=null){
			restrictionsPayload.setDataConnectionSelect(Integer.parseInt(values.get("DataConnectionSelect").toString()));
		} else {
			AppLogger.debug("ProfilePayloadParser","DataConnectSelect is null in Restrictions");
		}


		restrictionsPayload.setAllowWiFiProfiles(PListParserHelper.toBooleanDefaultTrue((NSNumber) values.get("AllowWiFiProfiles")));
		restrictionsPayload.setAllowWiFiChanges(PListParserHelper.toBooleanDefaultTrue((NSNumber) values.get("AllowWiFiChanges")));
		restrictionsPayload.setAllowWiFi(PListParserHelper.toBooleanDefaultTrue((NSNumber) values.get("AllowWiFi")));
		restrictionsPayload.setAllowPromptforCredentials(PListParserHelper.toBooleanDefaultTrue((NSNumber) values.get("AllowPromptforCredentials")));

		// MinimumWiFiSecurityLevel is read as a boolean switch; the numeric level comes from
		// MinimumWiFiSecurityLevelSelect just below. The certificate level follows the same
		// switch-and-select pair.
		restrictionsPayload.setMinimumWiFiSecurityLevel(PListParserHelper.toBooleanDefaultTrue((NSNumber) values.get("MinimumWiFiSecurityLevel")));

		if(values.get("MinimumWiFiSecurityLevelSelect")!=null)
			restrictionsPayload.setMinimumWiFiSecurityLevelSelect(Integer.parseInt(values.get("MinimumWiFiSecurityLevelSelect").toString()));
		else
		{
			AppLogger.debug("ProfilePayloadParser","Minimum wifi security level is null in Restrictions");
		}
		restrictionsPayload.setMinimumCertificateSecurityLevel(PListParserHelper.toBooleanDefaultTrue((NSNumber) values.get("MinimumCertificateSecurityLevel")));

		if(values.get("MinimumCertificateSecurityLevelSelect")!=null)
			restrictionsPayload.setMinimumCertificateSecurityLevelSelect(Integer.parseInt(values.get("MinimumCertificateSecurityLevelSelect").toString()));
		else
		{
			AppLogger.debug("ProfilePayloadParser","Minimum Cert security level select is null in Restrictions");
		}

		restrictionsPayload.setAllowAllTethering(PListParserHelper.toBooleanDefaultTrue((NSNumber) values.get("AllowAllTethering")));
		restrictionsPayload.setAllowWiFiTethering(PListParserHelper.toBooleanDefaultTrue((NSNumber) values.get("AllowWiFiTethering")));
		restrictionsPayload.setAllowBluetoothTethering(PListParserHelper.toBooleanDefaultTrue((NSNumber) values.get("AllowBluetoothTethering")));
		restrictionsPayload.setAllowUSBTethering(PListParserHelper.toBooleanDefaultTrue((NSNumber) values.get("AllowUSBTethering")));
		restrictionsPayload.setAllowPowerOff(PListParserHelper.toBooleanDefaultTrue((NSNumber) values.get("AllowPowerOff")));
		// Key and setter names differ here: AllowStatusBar feeds setAllowStatusbar, and further
		// down AllowRoamingVoiceCalls feeds setAllowRoamingVoiceCall.
		restrictionsPayload.setAllowStatusbar(PListParserHelper.toBooleanDefaultTrue((NSNumber) values.get("AllowStatusBar")));
		restrictionsPayload.setAllowWallpaperChange(PListParserHelper.toBooleanDefaultTrue((NSNumber) values.get("AllowWallpaperChange")));
		restrictionsPayload.setAllowOTAUpgrade(PListParserHelper.toBooleanDefaultTrue((NSNumber) values.get("AllowOTAUpgrade")));
		restrictionsPayload.setAllowSDCardWrite(PListParserHelper.toBooleanDefaultTrue((NSNumber) values.get("AllowSDCardWrite")));
		restrictionsPayload.setAllowGoogleCrashReport(PListParserHelper.toBooleanDefaultTrue((NSNumber) values.get("AllowGoogleCrashReport")));
		restrictionsPayload.setAllowVPN(PListParserHelper.toBooleanDefaultTrue((NSNumber) values.get("AllowVPN")));
		restrictionsPayload.setAllowRoamingVoiceCall(PListParserHelper.toBooleanDefaultTrue((NSNumber) values.get("AllowRoamingVoiceCalls")));
		// AllowSystemBar feeds the system-bar expansion setter; no separate system-bar key is
		// read.
		restrictionsPayload.setAllowSystemBarExpansion(PListParserHelper.toBooleanDefaultTrue((NSNumber) values.get("AllowSystemBar")));
		restrictionsPayload.setAllowTaskManager(PListParserHelper.toBooleanDefaultTrue((NSNumber) values.get("AllowTaskManager")));
		restrictionsPayload.setAllowVolumeKey(PListParserHelper.toBooleanDefaultTrue((NSNumber) values.get("AllowVolumeKey")));
		restrictionsPayload.setAllowBackKey(PListParserHelper.toBooleanDefaultTrue((NSNumber) values.get("AllowBackKey")));
		restrictionsPayload.setAllowMenuKey(PListParserHelper.toBooleanDefaultTrue((NSNumber) values.get("AllowMenuKey")));
		restrictionsPayload.setAllowSearchKey(PListParserHelper.toBooleanDefaultTrue((NSNumber) values.get("AllowSearchKey")));
		restrictionsPayload.setAllowGPS(PListParserHelper.toBooleanDefaultTrue((NSNumber) values.get("AllowGPS")));
		restrictionsPayload.setAllowGPSAlways(PListParserHelper.toBooleanDefaultTrue((NSNumber) values.get("AllowGPSAlways")));
		restrictionsPayload.setAllowProxySetting(PListParserHelper.toBooleanDefaultTrue((NSNumber) values.get("AllowProxySetting")));
		restrictionsPayload.setAllowAudioRecord(PListParserHelper.toBooleanDefaultTrue((NSNumber) values.get("AllowAudioRecord")));
		restrictionsPayload.setAllowVideoRecord(PListParserHelper.toBooleanDefaultTrue((NSNumber) values.get("AllowVideoRecord")));
		// AllowEndingActivity feeds setAllowKillingActivity.
		restrictionsPayload.setAllowKillingActivity(PListParserHelper.toBooleanDefaultTrue((NSNumber) values.get("AllowEndingActivity")));
		restrictionsPayload.setAllowBackgroundProcessLimit(PListParserHelper.toBooleanDefaultTrue((NSNumber) values.get("AllowBackgroundProcessLimit")));
		restrictionsPayload.setAllowUSBHostStorage(PListParserHelper.toBooleanDefaultTrue((NSNumber) values.get("AllowUSBHostStorage")));
		restrictionsPayload.setAllowAndroidBeam(PListParserHelper.toBooleanDefaultTrue((NSNumber) values.get("AllowAndroidBeam")));
		restrictionsPayload.setAllowSBeam(PListParserHelper.toBooleanDefaultTrue((NSNumber) values.get("AllowSBeam")));
		restrictionsPayload.setAllowSVoice(PListParserHelper.toBooleanDefaultTrue((NSNumber) values.get("AllowSVoice")));
		restrictionsPayload.setAllowClipboardShare(PListParserHelper.toBooleanDefaultTrue((NSNumber) values.get("AllowClipboardShare")));
		restrictionsPayload.setAllowStopSystemApp(PListParserHelper.toBooleanDefaultTrue((NSNumber) values.get("AllowStopSystemApp")));
		restrictionsPayload.setAllowUnsecureWiFi(PListParserHelper.toBooleanDefaultTrue((NSNumber) values.get("AllowUnsecureWiFi")));
		restrictionsPayload.setAllowAutoConnectionToWiFi(PListParserHelper.toBooleanDefaultTrue((NSNumber) values.get("AllowAutoConnectionToWiFi")));
		restrictionsPayload.setAllowSecureVpnConnectionOnly(PListParserHelper.toBooleanDefaultTrue((NSNumber) values.get("AllowSecureVpnConnectionOnly")));


		// Blocked networks build up in one comma-terminated string, which stays empty when
		// BlockWifiNetwork is absent or empty.
		String str ="";
		if(values.get("BlockWifiNetwork")!=null){

			/**
			 * get the blocked Wi-Fi networks array
			 */
			NSArray wifiBlockArray = (NSArray) values.get("BlockWifiNetwork");
			NSObject[] wifiBlockElements = wifiBlockArray.getArray();
			if ((wifiBlockElements != null) && (wifiBlockElements.length > 0)) {
				int size = wifiBlockElements.length;
				int i = 0;
				while (i < size) {
					NSDictionary wifiBlockDict = (NSDictionary) wifiBlockElements[i];
					// Each array element must be a NSDictionary. Its WifiNetwork key, matched
					// ignoring case, adds its string form plus a comma, so networks Guest and Lab
					// give "Guest,Lab," with the trailing comma kept.
					for (Map.Entry<String, NSObject> item : wifiBlockDict.entrySet()) {
						if(item.getKey().equalsIgnoreCase("WifiNetwork")){
							str += item.getValue()+",";
						}
					}
					++i;
				}
			}
		}
		restrictionsPayload.setAddBlockedNetwork(str);

		restrictionsPayload.setAllowWifiDirect(PListParserHelper.toBooleanDefaultTrue((NSNumber) values.get("AllowWifiDirect")));
		restrictionsPayload.setAllowPopups(PListParserHelper.toBooleanDefaultTrue((NSNumber) values.get("AllowPopups")));
		restrictionsPayload.setAllowCookies(PListParserHelper.toBooleanDefaultTrue((NSNumber) values.get("AllowCookies")));
		restrictionsPayload.setAllowAutofill(PListParserHelper.toBooleanDefaultTrue((NSNumber) values.get("AllowAutofill")));
		restrictionsPayload.setAllowJavaScript(PListParserHelper.toBooleanDefaultTrue((NSNumber) values.get("AllowJavaScript")));
		restrictionsPayload.setAllowForceFraudWarning(PListParserHelper.toBooleanDefaultTrue((NSNumber) values.get("AllowForceFraudWarning")));
		// The location flag uses the key AllowGPSLocation, separate from AllowGPS and
		// AllowGPSAlways above.
		restrictionsPayload.setAllowGpsLocation(PListParserHelper.toBooleanDefaultTrue((NSNumber) values.get("AllowGPSLocation")));
		restrictionsPayload.setAllowWirelessLocation(PListParserHelper.toBooleanDefaultTrue((NSNumber) values.get("AllowWirelessLocation")));
		restrictionsPayload.setAllowPassiveLocation(PListParserHelper.toBooleanDefaultTrue((NSNumber) values.get("AllowPassiveLocation")));
		restrictionsPayload.setAllowEmergencyCallOnly(PListParserHelper.toBooleanDefaultTrue((NSNumber) values.get("AllowEmergencyCallOnly")));
		// AllowMobileDataLimit feeds setAllowSetMobileDataLimit.
		restrictionsPayload.setAllowSetMobileDataLimit(PListParserHelper.toBooleanDefaultTrue((NSNumber) values.get("AllowMobileDataLimit")));
		restrictionsPayload.setAllowSmsWithStorage(PListParserHelper.toBooleanDefaultTrue((NSNumber) values.get("AllowSmsWithStorage")));
		restrictionsPayload.setAllowMmsWithStorage(PListParserHelper.toBooleanDefaultTrue((NSNumber) values.get("AllowMmsWithStorage")));

		// An absent LimitOfDataCalls stores null, not empty text; a present one keeps its string
		// form with no numeric check.
		if(values.get("LimitOfDataCalls")==null)
			restrictionsPayload.setMaxPhoneDataUsage(null);
		else
			restrictionsPayload.setMaxPhoneDataUsage(values.get("LimitOfDataCalls").toString());

		// The font name is taken only when FontCheck's text is exactly "true", and Font must then
		// be present or toString throws. Otherwise the name is empty.
		if(values.get("FontCheck")==null){
			restrictionsPayload.setFontName("");
		} else {
			if(values.get("FontCheck").toString().equals("true")){
				restrictionsPayload.setFontName(values.get("Font").toString());
			}
			else{
				restrictionsPayload.setFontName("");
			}
		}

		// Font size defaults to 1 unless FontSizeCheck is exactly "true"; then FontSize must parse
		// as a float, so "1.15" gives 1.15 and "large" throws NumberFormatException.
		if(values.get("FontSizeCheck")==null){
			restrictionsPayload.setFontSize(1);
		} else {
			if(values.get("FontSizeCheck").toString().equals("true")){
				restrictionsPayload.setFontSize(Float.parseFloat(values.get("FontSize").toString()));
			}
			else{
				restrictionsPayload.setFontSize(1);
			}
		}
		restrictionsPayload.setAllowNavigationBar(PListParserHelper.toBooleanDefaultTrue((NSNumber) values.get("AllowNavigationBar")));
		restrictionsPayload.setAllowThirdPartyBrowser(PListParserHelper.toBooleanDefaultTrue((NSNumber) values.get("AllowThirdPartyBrowsers")));
		restrictionsPayload.setCrossProfileCopyPasteAllowed(PListParserHelper.toBooleanDefaultTrue((NSNumber) values.get("AllowCrossProfileCopyPaste")));
		restrictionsPayload.setCrossProfileContactSearchAllowed(PListParserHelper.toBooleanDefaultTrue((NSNumber) values.get("AllowCrossProfileContactSerach")));
		restrictionsPayload.setCrossProfileCallerIDAllowed(PListParserHelper.toBooleanDefaultTrue((NSNumber) values.get("AllowCrossProfileCallerID")));
		restrictionsPayload.setLocationSharingAllowed(PListParserHelper.toBooleanDefaultTrue((NSNumber) values.get("AllowLocationSharing")));
		restrictionsPayload.setBeamOutDataAllowed(PListParserHelper.toBooleanDefaultTrue((NSNumber) values.get("AllowBeamOutDataFromAppViaNFC")));

		restrictionsPayload.setAllowedAppControl(PListParserHelper.toBooleanDefaultTrue((NSNumber) values.get("AllowAppControl")));
		restrictionsPayload.setEnforceAppVerification(PListParserHelper.toBooleanDefaultTrue((NSNumber) values.get("EnforceAppVerification")));

		// The entry must be a NSNumber or absent. The default for an absent key comes from
		// toInt.
		restrictionsPayload.setDefaultAppPermissions(PListParserHelper.toInt((NSNumber) values.get("DefaultAppPermissions")));

		restrictionsPayload.setSAFEBootAllowed(PListParserHelper.toBooleanDefaultTrue((NSNumber) values.get("AllowSafeModeBoot")));
		restrictionsPayload.setUnmuteMicrophoneAllowed(PListParserHelper.toBooleanDefaultTrue((NSNumber) values.get("AllowUnmuteMicrophone")));
		restrictionsPayload.setAddUserAllowed(PListParserHelper.toBooleanDefaultTrue((NSNumber) values.get("AllowAddingUser")));
		restrictionsPayload.setModificationOfAccountAllowed(PListParserHelper.toBooleanDefaultTrue((NSNumber) values.get("AllowModificationOfAccount")));
		restrictionsPayload.setRemoveUserAllowed(PListParserHelper.toBooleanDefaultTrue((NSNumber) values.get("AllowRemovingUser")));
		// SystemUpdate is read through toInt, and the policy number read here decides below
		// whether the update window is read.
		restrictionsPayload.setSystemUpdatePolicy(PListParserHelper.toInt((NSNumber) values.get("SystemUpdate")));

		// Policy 2 uses a maintenance window with start and end times
		if(restrictionsPayload.getSystemUpdatePolicy() == 2){
			// Both window times must be NSNumber nodes or absent. For any policy other than 2
			// neither time setter is called, so the payload keeps its own initial values.
			int updateStartTime = PListParserHelper.toInt((NSNumber) values.get("SystemUpdateStartTime"));
			int updateEndTime = PListParserHelper.toInt((NSNumber) values.get("SystemUpdateEndTime"));

			restrictionsPayload.setSystemUpdateStartTime(updateStartTime);
			restrictionsPayload.setSystemUpdateEndTime(updateEndTime);
		}
		restrictionsPayload.setVolumeControlAllowed(PListParserHelper.toBooleanDefaultTrue((NSNumber) values.get("AllowVolumeControl")));
		restrictionsPayload.setRemovalOfManagedProfileAllowed(PListParserHelper.toBooleanDefaultTrue((NSNumber) values.get("AllowRemovalOfManagedProfile")));
		restrictionsPayload.setBluetoothConfigurationAllowed(PListParserHelper.toBooleanDefaultTrue((NSNumber) values.get("AllowBluetoothConfigurations")));
		restrictionsPayload.setAppUninstallationAllowed(PListParserHelper.toBooleanDefaultTrue((NSNumber) values.get("AllowAppUnistallation")));
		restrictionsPayload.setAppInstallationAllowed(PListParserHelper.toBooleanDefaultTrue((NSNumber) values.get("AllowAppInstallation")));
		restrictionsPayload.setSmsAllowed(PListParserHelper.toBooleanDefaultTrue((NSNumber) values.get("AllowSMS")));
		restrictionsPayload.setOutGoingCallsAllowed(PListParserHelper.toBooleanDefaultTrue((NSNumber) values.get("AllowOutgoingCalls")));
		restrictionsPayload.setVpnChangesAllowed(PListParserHelper.toBooleanDefaultTrue((NSNumber) values.get("AllowVPNChanges")));
		restrictionsPayload.setNetworkSettingsConfAllowed(PListParserHelper.toBooleanDefaultTrue((NSNumber) values.get("AllowMobileNetworkSettingsConfiguration")));
		restrictionsPayload.setResettingAllNetworkSettingsAllowed(PListParserHelper.toBooleanDefaultTrue((NSNumber) values.get("AllowResettingAllNetworkSettings")));
		// SetDeviceDateTimeToAutoUpdate feeds setAllowManualDateTime.
		restrictionsPayload.setAllowManualDateTime(PListParserHelper.toBooleanDefaultTrue((NSNumber) values.get("SetDeviceDateTimeToAutoUpdate")));
		// GeoFenceUUID is set only when present, from its string form.
		if(values.get("GeoFenceUUID") != null){
			restrictionsPayload.setGeofenceUUID(values.get("GeoFenceUUID").toString());
		}

		return restrictionsPayload;
	}

	
	
	/**
	 * Builds a Wi-Fi payload. Only an EncryptionType of exactly "WPA/WPA2 Enterprise", compared
	 * with case, reads EAP settings and certificate UUIDs, so only enterprise networks can later
	 * be linked to credentials by attachWifiCertificates.
	 */
	private static WIFINetworkPayload parseWifiPayload(HashMap<java.lang.String, NSObject> payloadDictionary){
		
		AppLogger.debug("ProfilePayloadParser", "Reading wifi payload...");

		WIFINetworkPayload wnet = new WIFINetworkPayload();
		wnet.setDescription(PListParserHelper.toStringOrEmpty((NSString) payloadDictionary.get("PayloadDescription")));
		wnet.setDisplayName(PListParserHelper.toStringOrEmpty((NSString) payloadDictionary.get("PayloadDisplayName")));
		wnet.setIdentifier(PListParserHelper.toStringOrEmpty((NSString) payloadDictionary.get("PayloadIdentifier")));
		wnet.setOrganization(PListParserHelper.toStringOrEmpty((NSString) payloadDictionary.get("PayloadOrganization")));
		wnet.setPayloadType(PListParserHelper.toStringOrEmpty((NSString) payloadDictionary.get("PayloadType")));
		wnet.setPayloadUUID(PListParserHelper.toStringOrEmpty((NSString) payloadDictionary.get("PayloadUUID")));
		if(payloadDictionary.get("PayloadVersion") != null){
			
				wnet.setPayloadVersion(Integer.parseInt(payloadDictionary.get("PayloadVersion").toString()));
			
		}else{
			AppLogger.debug("ProfilePayloadParser", "Payload Version null in Wifi");
		}
		
		// AutoJoin and HIDDEN_NETWORK must be NSNumber nodes or absent.
		wnet.setAutoJoin(PListParserHelper.isTrue((NSNumber) payloadDictionary.get("AutoJoin")));
		wnet.setHiddenNetwork(PListParserHelper.isTrue((NSNumber) payloadDictionary.get("HIDDEN_NETWORK")));

		// SSID_STR is required; an absent key throws NullPointerException and the payload is not
		// built.
		wnet.setStrSSID(payloadDictionary.get("SSID_STR").toString());

		// Without EncryptionType the type stays unset and no enterprise fields or certificate
		// UUIDs are read.
		if(payloadDictionary.get("EncryptionType") != null){
			
			String encryptionType = payloadDictionary.get("EncryptionType").toString();
			wnet.setEncryptionType(encryptionType);
			
			if(encryptionType.equals("WPA/WPA2 Enterprise"))
			{
				if(payloadDictionary.get("WPAEnterpriseSFAType") != null){
					wnet.setEnterprise_eap_type(PListParserHelper.toStringOrEmpty((NSString) payloadDictionary.get("WPAEnterpriseSFAType")));
				}
				if(payloadDictionary.get("WPAEnterpriseIdentity") != null){
					// The identity, anonymous identity and password reads are each wrapped so that
					// a failure, such as a non-string node, only logs and leaves that one field
					// unset.
					try {
						wnet.setEnterprise_eap_identity(PListParserHelper.toStringOrEmpty((NSString) payloadDictionary.get("WPAEnterpriseIdentity")));
					} catch (Exception e) {
						AppLogger.error("ProfilePayloadParser", "Unable to encrypt the WPAEnterpriseIdentity", e);
					}
				}
				if(payloadDictionary.get("WPAEnterpriseAnonymousIdentity") != null){
					try {
					wnet.setEnterprise_eap_anonumous_identity(PListParserHelper.toStringOrEmpty((NSString) payloadDictionary.get("WPAEnterpriseAnonymousIdentity")));
					} catch (Exception e) {
						AppLogger.error("ProfilePayloadParser", "Unable to encrypt the WPAEnterpriseAnonymousIdentity", e);
					}
				}
				if(payloadDictionary.get("WPAEnterpriseUsername") != null){
					wnet.setEnterprise_eap_usr(PListParserHelper.toStringOrEmpty((NSString) payloadDictionary.get("WPAEnterpriseUsername")));
				}
				if(payloadDictionary.get("WPAEnterprisePassword") != null){
					try {
						wnet.setEnterprise_eap_pwd(PListParserHelper.toStringOrEmpty((NSString) payloadDictionary.get("WPAEnterprisePassword")));
					} catch (Exception e) {
						AppLogger.error("ProfilePayloadParser", "Unable to encrypt the WPAEnterprisePassword", e);
					}
				}
				// The two certificate UUIDs stored here are the values attachWifiCertificates
				// compares, ignoring case, with each credential's PayloadUUID.
				if(payloadDictionary.get("IdentityCertificateUUID") != null){
					wnet.setIdentity_certificate_uuid(PListParserHelper.toStringOrEmpty((NSString) payloadDictionary.get("IdentityCertificateUUID")));
				}
				if(payloadDictionary.get("RootCertificateUUID") != null){
					wnet.setRoot_certificate_uuid(PListParserHelper.toStringOrEmpty((NSString) payloadDictionary.get("RootCertificateUUID")));
				}
				
			}else{
				AppLogger.debug("ProfilePayloadParser", "This is not an enterprisewifi");
			}

		}

		// The network password is read for every encryption type, from the node's string form.
		if(payloadDictionary.get("Password") != null){
			wnet.setPassword(payloadDictionary.get("Password").toString());
		}

		if(payloadDictionary.get("ProxyType") != null){
			wnet.setProxyType(PListParserHelper.toStringOrEmpty((NSString) payloadDictionary.get("ProxyType")));
		}
		if(payloadDictionary.get("ProxyHostName") != null){
			wnet.setProxyHostName(PListParserHelper.toStringOrEmpty((NSString) payloadDictionary.get("ProxyHostName")));
		}
		// ProxyPort must be integer text when present, or parseInt throws.
		if(payloadDictionary.get("ProxyPort") != null){
			wnet.setProxyPort(Integer.parseInt(payloadDictionary.get("ProxyPort").toString()));
		}

		if(payloadDictionary.get("BypassProxy") != null){
			wnet.setBypassProxy(PListParserHelper.toStringOrEmpty((NSString) payloadDictionary.get("BypassProxy")));
		}

		return wnet;

	}
	
	/**
	 * Builds a SimpleEmailAccount. Most values pass the node's string form to getStringOrDefault,
	 * getBooleanOrDefault or parseIntOrDefault, so an absent key yields the default written at
	 * each call, and a boolean is true only for the text "true" in any case.
	 */
	private static SimpleEmailAccount parseSimpleEmailPayload(HashMap<java.lang.String, NSObject> payloadDictionary){
		AppLogger.debug("ProfilePayloadParser", "Reading Simple Email payload...");

		SimpleEmailAccount simpleEmailAcc = new SimpleEmailAccount();
		simpleEmailAcc.setDescription(PListParserHelper.toStringOrEmpty((NSString) payloadDictionary.get("PayloadDescription")));
		simpleEmailAcc.setDisplayName(PListParserHelper.toStringOrEmpty((NSString) payloadDictionary.get("PayloadDisplayName")));
		simpleEmailAcc.setIdentifier(PListParserHelper.toStringOrEmpty((NSString) payloadDictionary.get("PayloadIdentifier")));
		simpleEmailAcc.setOrganization(PListParserHelper.toStringOrEmpty((NSString) payloadDictionary.get("PayloadOrganization")));
		simpleEmailAcc.setPayloadType(PListParserHelper.toStringOrEmpty((NSString) payloadDictionary.get("PayloadType")));
		simpleEmailAcc.setPayloadUUID(PListParserHelper.toStringOrEmpty((NSString) payloadDictionary.get("PayloadUUID")));
		if(payloadDictionary.get("PayloadVersion") != null){
			
			simpleEmailAcc.setPayloadVersion(Integer.parseInt(payloadDictionary.get("PayloadVersion").toString()));
			
		}else{
			AppLogger.debug("ProfilePayloadParser", "Payload Version null in Simple Email");
		}
		
		// Client, address, account name, signature and sender name fall back to empty text when
		// absent or blank.
		simpleEmailAcc.setClient(getStringOrDefault(payloadDictionary.get("Client") == null ? null : payloadDictionary.get("Client").toString(), ""));
		simpleEmailAcc.setEmailAddress(getStringOrDefault(payloadDictionary.get("EmailAddress") == null ? null : payloadDictionary.get("EmailAddress").toString(), ""));
		simpleEmailAcc.setAccountName(getStringOrDefault(payloadDictionary.get("Account") == null ? null : payloadDictionary.get("Account").toString(), ""));
		// Default account and notify flags fall back to false when absent.
		simpleEmailAcc.setDefault(getBooleanOrDefault(payloadDictionary.get("SetDefaultAccount") == null ? null : payloadDictionary.get("SetDefaultAccount").toString(), false));
		simpleEmailAcc.setNotify(getBooleanOrDefault(payloadDictionary.get("Notify") == null ? null : payloadDictionary.get("Notify").toString(), false));
		simpleEmailAcc.setSignature(getStringOrDefault(payloadDictionary.get("Signature") == null ? null : payloadDictionary.get("Signature").toString(), ""));
		simpleEmailAcc.setSenderName(getStringOrDefault(payloadDictionary.get("SendersName") == null ? null : payloadDictionary.get("SendersName").toString(), ""));
		// Both vibration settings default to true when absent.
		simpleEmailAcc.setEmailNotificationVibrateAlways(getBooleanOrDefault(payloadDictionary.get("AllowVibrateNotification") == null ? null : payloadDictionary.get("AllowVibrateNotification").toString(), true));
		simpleEmailAcc.setEmailNotificationVibrateWhenSilent(getBooleanOrDefault(payloadDictionary.get("AllowSilentNotification") == null ? null : payloadDictionary.get("AllowSilentNotification").toString(), true));


		//--------------------------------------------------------------------------------------------

		// INCOMING MAIL SERVER KEYS

		//---------------------------------------------------------------------------------------------		
		simpleEmailAcc.setInComingProtocol(getStringOrDefault(payloadDictionary.get("IncomingMailServerProtocol") == null ? null : payloadDictionary.get("IncomingMailServerProtocol").toString(), "pop3"));
		// Along with the pop3 protocol default above, an absent incoming port falls back to 995,
		// and host, login and password fall back to empty text.
		simpleEmailAcc.setInComingServerAddress(getStringOrDefault(payloadDictionary.get("IncomingMailServerHostName") == null ? null : payloadDictionary.get("IncomingMailServerHostName").toString(), ""));
		simpleEmailAcc.setInComingServerPort(parseIntOrDefault(payloadDictionary.get("IncomingMailServerPortNumber") == null ? null : payloadDictionary.get("IncomingMailServerPortNumber").toString(), 995));
		simpleEmailAcc.setInComingServerLogin(getStringOrDefault(payloadDictionary.get("IncomingMailServerUsername") == null ? null : payloadDictionary.get("IncomingMailServerUsername").toString(), ""));
		simpleEmailAcc.setInComingServerPassword(getStringOrDefault(payloadDictionary.get("IncomingServerPassword") == null ? null : payloadDictionary.get("IncomingServerPassword").toString(), ""));

		// Gateway addresses fall back to empty text when absent or blank.
		simpleEmailAcc.setIncomingEmailGateway(getStringOrDefault(payloadDictionary.get("EmailIncoming1MobilityEmailGateway") == null ? null : payloadDictionary.get("EmailIncoming1MobilityEmailGateway").toString(), ""));
		simpleEmailAcc.setOutgoingEmailGateway(getStringOrDefault(payloadDictionary.get("EmailOutgoing1MobilityEmailGateway") == null ? null : payloadDictionary.get("EmailOutgoing1MobilityEmailGateway").toString(), ""));
		simpleEmailAcc.setInComingServerUseTLS(getBooleanOrDefault(payloadDictionary.get("IncomingMailServerUseTLS") == null ? null : (payloadDictionary.get("IncomingMailServerUseTLS") == null ? null : payloadDictionary.get("IncomingMailServerUseTLS").toString()), false));
		
		// ServiceProvider is set only when present; its value later decides how
		// AcceptAllCertificate is read.
		if(payloadDictionary.get("ServiceProvider")!=null){
			simpleEmailAcc.setServiceProvider(payloadDictionary.get("ServiceProvider").toString());
		}
		
		// Security type and path prefix fall back to empty text, and the certificate and SSL-error
		// flags to false.
		simpleEmailAcc.setIncomingserverSecurityType(getStringOrDefault(payloadDictionary.get("IncomingMailSecurityType") == null ? null : payloadDictionary.get("IncomingMailSecurityType").toString(), ""));
		
		simpleEmailAcc.setInComingServerAcceptAllCertificates(getBooleanOrDefault(payloadDictionary.get("IncomingMailServerAcceptAllCertificates") == null ? null : payloadDictionary.get("IncomingMailServerAcceptAllCertificates").toString(), false));
		
			
		simpleEmailAcc.setIncomingserverPathPrefix(getStringOrDefault(payloadDictionary.get("IncomingMailServerPathPrefix") == null ? null : payloadDictionary.get("IncomingMailServerPathPrefix").toString(), ""));
		simpleEmailAcc.setIncomingMailServerIgnoreSSLErrors(getBooleanOrDefault(payloadDictionary.get("IncomingMailServerIgnoreSSLErrors") == null ? null : payloadDictionary.get("IncomingMailServerIgnoreSSLErrors").toString(), false));
		
		
		//-----------------------------------------------------------------------------------------------------

		// OUTGOING MAIL SERVER KEYS

		simpleEmailAcc.setOutGoingProtocol(getStringOrDefault(payloadDictionary.get("OutgoingMailServerProtocol") == null ? null : payloadDictionary.get("OutgoingMailServerProtocol").toString(), "smtp"));
		simpleEmailAcc.setOutGoingServerAddress(getStringOrDefault(payloadDictionary.get("OutgoingMailServerHostName") == null ? null : payloadDictionary.get("OutgoingMailServerHostName").toString(), ""));
		// The outgoing port defaults to 465 when absent or not integer text, alongside the smtp
		// protocol default.
		simpleEmailAcc.setOutGoingServerPort(parseIntOrDefault(payloadDictionary.get("OutgoingMailServerPortNumber") == null ? null : payloadDictionary.get("OutgoingMailServerPortNumber").toString(), 465));
		simpleEmailAcc.setOutGoingServerLogin(getStringOrDefault(payloadDictionary.get("OutgoingMailServerUsername") == null ? null : payloadDictionary.get("OutgoingMailServerUsername").toString(), ""));
		simpleEmailAcc.setOutGoingServerPassword(getStringOrDefault(payloadDictionary.get("OutgoingServerPassword") == null ? null : payloadDictionary.get("OutgoingServerPassword").toString(), ""));
		simpleEmailAcc.setOutGoingServerUseTLS(getBooleanOrDefault(payloadDictionary.get("OutgoingMailServerUseTLS") == null ? null : payloadDictionary.get("OutgoingMailServerUseTLS").toString(), false));
		simpleEmailAcc.setOutGoingServerAcceptAllCertificates(getBooleanOrDefault(payloadDictionary.get("OutgoingMailServerAcceptAllCertificates") == null ? null : payloadDictionary.get("OutgoingMailServerAcceptAllCertificates").toString(), false));
		simpleEmailAcc.setOutgoingMailuseSMIME(getBooleanOrDefault(payloadDictionary.get("outgoing_mail_use_smime") == null ? null : payloadDictionary.get("outgoing_mail_use_smime").toString(), false));

		simpleEmailAcc.setOutgoingserverSecurityType(getStringOrDefault(payloadDictionary.get("OutgoingMailSecurityType") == null ? null : payloadDictionary.get("OutgoingMailSecurityType").toString(), ""));
		
		simpleEmailAcc.setOutgoingserverPathPrefix(getStringOrDefault(payloadDictionary.get("OutgoingMailServerPathPrefix") == null ? null : payloadDictionary.get("OutgoingMailServerPathPrefix").toString(), ""));
		simpleEmailAcc.setOutgoingMailServerIgnoreSSLErrors(getBooleanOrDefault(payloadDictionary.get("OutgoingMailServerIgnoreSSLErrors") == null ? null : payloadDictionary.get("OutgoingMailServerIgnoreSSLErrors").toString(), false));

		// Passcode, roaming sync and HTML flags default to false when absent.
		simpleEmailAcc.setEnablePasscode(getBooleanOrDefault(payloadDictionary.get("EnablePasscode") == null ? null : payloadDictionary.get("EnablePasscode").toString(), false));
		simpleEmailAcc.setEnableManualSynconRoaming(getBooleanOrDefault(payloadDictionary.get("EnableManualSyncWhileRoaming") == null ? null : payloadDictionary.get("EnableManualSyncWhileRoaming").toString(), false));
		simpleEmailAcc.setEnableHTMLEmail(getBooleanOrDefault(payloadDictionary.get("EnableHTMLEmail") == null ? null : payloadDictionary.get("EnableHTMLEmail").toString(), false));
		// Truncation size defaults to 10, and the maximum attachment size further down to 16.
		simpleEmailAcc.setMaxEmailTruncationSize(parseIntOrDefault(payloadDictionary.get("MaxEmailTruncationSize") == null ? null : payloadDictionary.get("MaxEmailTruncationSize").toString(), 10));
		simpleEmailAcc.setEnableSignatureEditing(getBooleanOrDefault(payloadDictionary.get("EnableSignatureEditing") == null ? null : payloadDictionary.get("EnableSignatureEditing").toString(), true));
		simpleEmailAcc.setEmailDisclaimer(getStringOrDefault(payloadDictionary.get("EmailDisclaimer") == null ? null : payloadDictionary.get("EmailDisclaimer").toString(), ""));
		simpleEmailAcc.setAllowCopydata(getBooleanOrDefault(payloadDictionary.get("AllowCopyingDatatoPhonebook") == null ? null : payloadDictionary.get("AllowCopyingDatatoPhonebook").toString(), false));
		simpleEmailAcc.setAllowCopyPaste(getBooleanOrDefault(payloadDictionary.get("AllowCopyPaste") == null ? null : payloadDictionary.get("AllowCopyPaste").toString(), false));
		simpleEmailAcc.setAllowAttachment(getBooleanOrDefault(payloadDictionary.get("AllowAttachments") == null ? null : payloadDictionary.get("AllowAttachments").toString(), true));
		simpleEmailAcc.setAllowDeviceEncryption(getBooleanOrDefault(payloadDictionary.get("RequireDeviceEncryption") == null ? null : payloadDictionary.get("RequireDeviceEncryption").toString(), false));
		simpleEmailAcc.setMaxAttachmentSize(parseIntOrDefault(payloadDictionary.get("MaximumAttachmentSize") == null ? null : payloadDictionary.get("MaximumAttachmentSize").toString(), 16));
		simpleEmailAcc.setAllowAttachmentDownload(getBooleanOrDefault(payloadDictionary.get("EnableAttachmentDownloads") == null ? null : payloadDictionary.get("EnableAttachmentDownloads").toString(), false));
		// Email, calendar and task notifications default to true for mail accounts.
		simpleEmailAcc.setEmailNotification(getBooleanOrDefault(payloadDictionary.get("ShowEmailInfoOnNotificationBar") == null ? null : payloadDictionary.get("ShowEmailInfoOnNotificationBar").toString(), true));
		simpleEmailAcc.setCalendarNotification(getBooleanOrDefault(payloadDictionary.get("ShowCalendarInfoOnNotificationBar") == null ? null : payloadDictionary.get("ShowCalendarInfoOnNotificationBar").toString(), true));
		simpleEmailAcc.setTaskNotification(getBooleanOrDefault(payloadDictionary.get("ShowTaskInfoOnNotificationBar") == null ? null : payloadDictionary.get("ShowTaskInfoOnNotificationBar").toString(), true));
		simpleEmailAcc.setEnableOutofOfficeManagement(getBooleanOrDefault(payloadDictionary.get("EnableOutOfOfficeManagement") == null ? null : payloadDictionary.get("EnableOutOfOfficeManagement").toString(), false));
		simpleEmailAcc.setEnableMultipleAccount(getBooleanOrDefault(payloadDictionary.get("EnableMultipleEmailAccountSupport") == null ? null : payloadDictionary.get("EnableMultipleEmailAccountSupport").toString(), false));
		simpleEmailAcc.setRestrictComposingOutsideDomain(getBooleanOrDefault(payloadDictionary.get("RestrictEmailComposingToOutsideDomain") == null ? null : payloadDictionary.get("RestrictEmailComposingToOutsideDomain").toString(), false));

		// The secure-viewer and secure-browser settings default to true.
		simpleEmailAcc.setAttachementSecureViewerOnly(getBooleanOrDefault(payloadDictionary.get("AttachmentSecureViewerOnly") == null ? null : payloadDictionary.get("AttachmentSecureViewerOnly").toString(), true));
		simpleEmailAcc.setLinksSecureBrowserOnly(getBooleanOrDefault(payloadDictionary.get("LinksSecureBrowserOnly") == null ? null : payloadDictionary.get("LinksSecureBrowserOnly").toString(), true));

		// Both move-prevention settings default to false when absent.
		simpleEmailAcc.setAllowMove(getBooleanOrDefault(payloadDictionary.get("PreventMovingEmailtoAnyAccount") == null ? null : payloadDictionary.get("PreventMovingEmailtoAnyAccount").toString(), false));
		simpleEmailAcc.setPreventMovingEmailtoOtherAccount(getBooleanOrDefault(payloadDictionary.get("PreventMovingEmailtoOtherAccount") == null ? null : payloadDictionary.get("PreventMovingEmailtoOtherAccount").toString(), false));

		simpleEmailAcc.setDownloadAttachmentOnSDCard(getBooleanOrDefault(payloadDictionary.get("AllowAttachmentDownloadOnSDCard") == null ? null : payloadDictionary.get("AllowAttachmentDownloadOnSDCard").toString(), false));
		// PastDaysofEmailtoSync and FetchMessagesSize are passed as nodes, not strings;
		// parseIntOrDefault uses their string form and falls back to 0.
		simpleEmailAcc.setPastDaysofEmailtoSync(parseIntOrDefault(payloadDictionary.get("PastDaysofEmailtoSync") == null ? null : payloadDictionary.get("PastDaysofEmailtoSync"), 0)); 
		simpleEmailAcc.setMaxEmailsShownInInbox(getStringOrDefault(payloadDictionary.get("MaxEmailsShownInInbox") == null ? null : payloadDictionary.get("MaxEmailsShownInInbox").toString(), ""));
		simpleEmailAcc.setFetchMessagesSize(parseIntOrDefault(payloadDictionary.get("FetchMessagesSize") == null ? null : payloadDictionary.get("FetchMessagesSize"), 0));
		simpleEmailAcc.setFolderForSentEmail(getStringOrDefault(payloadDictionary.get("SetFolderForSentEmail") == null ? null : payloadDictionary.get("SetFolderForSentEmail").toString(), ""));
		// AllowUserToChangeSyncSettings is passed as a node, so its string form must read "true"
		// for true, and an absent key gives false.
		simpleEmailAcc.setAllowUserToChangeSyncSettings(getBooleanOrDefault(payloadDictionary.get("AllowUserToChangeSyncSettings") == null ? null : payloadDictionary.get("AllowUserToChangeSyncSettings"), false));
		// Screen capture defaults to true for mail accounts, while the Exchange reader defaults it
		// to false.
		simpleEmailAcc.setAllowScreenCapture(getBooleanOrDefault(payloadDictionary.get("AllowScreenCapture") == null ? null : payloadDictionary.get("AllowScreenCapture").toString(), true)); 
		// An absent MemUIDServerURL is mapped to empty text before the call, which then returns
		// the same empty default.
		simpleEmailAcc.setMemUIDServerURL(getStringOrDefault(payloadDictionary.get("MemUIDServerURL") == null ?  "" : payloadDictionary.get("MemUIDServerURL").toString(), ""));
		
		// AcceptAllCertificate is read from the key for Netcore accounts or when the key is present;
		// otherwise it is false
		if(Constants.SERVICE_PROVIDER.NETCORE.getProvider().equals(simpleEmailAcc.getServiceProvider()) || (payloadDictionary.get("AcceptAllCertificate") != null)){
			simpleEmailAcc.setAcceptAllCertificate(getBooleanOrDefault(payloadDictionary.get("AcceptAllCertificate") == null ? null : payloadDictionary.get("AcceptAllCertificate").toString(), false));
		}else{
			simpleEmailAcc.setAcceptAllCertificate(false);
		}
		
		// File sharing and trusted-app attachment opening default to false.
		simpleEmailAcc.setAllowOtherAppsToShareFiles(getBooleanOrDefault(payloadDictionary.get("AllowOtherAppsToShareFiles") == null ? null : payloadDictionary.get("AllowOtherAppsToShareFiles").toString(), false));
		simpleEmailAcc.setAllowedOpenAttachmentForTrustedApps(getBooleanOrDefault(payloadDictionary.get("AllowedOpenAttachmentForTrustedApps") == null ? null : payloadDictionary.get("AllowedOpenAttachmentForTrustedApps").toString(), false));
		
		// Third-party sources are gathered into a JSON array string, for example ["a","b"]. With
		// an empty array the setter is never called.
		if(payloadDictionary.get("AllowedThirdPartySources")!=null){

			List<String> thirdPartySources = new ArrayList<>(); 
			NSArray node = (NSArray) payloadDictionary.get("AllowedThirdPartySources");
			// The key must hold a NSArray. Other types fail the casts and abort the method.
			NSObject[] arrays = node.getArray();
			
			if(arrays!=null && arrays.length > 0){
				
				for (int i = 0; i < arrays.length; i++) {
					// Each element must be a dictionary. One without a ThirdPartySources entry
					// makes toString on null throw NullPointerException.
					NSDictionary dict = (NSDictionary) arrays[i];
					thirdPartySources.add(((NSString) dict.objectForKey("ThirdPartySources")).toString());
				}
				Gson gson = new Gson();
				String sourcesJson = gson.toJson(thirdPartySources);
				
				simpleEmailAcc.setAllowedThirdPartySources(sourcesJson);
			}			
			
		}
		
		return simpleEmailAcc;
	}
	
	

    /**
     * Builds an ExchangeEmailAccount with the same fallback helpers as the mail reader. Absent
     * keys take the defaults written at each call, for example port 443, sync lookback 5, sync
     * interval 6 and protocol version 12.0.
     */
    private static ExchangeEmailAccount parseExchangeEmailAccount(HashMap<String, NSObject> parsedDict) {
        AppLogger.debug("ProfilePayloadParser", "Reading Exchange Email payload...");
        ExchangeEmailAccount profilePayload = new ExchangeEmailAccount();

        // The casts to NSString throw ClassCastException if any of these header keys holds a
        // non-string node.
        profilePayload.setDescription(PListParserHelper.toStringOrEmpty((NSString) parsedDict
                .get("PayloadDescription")));
        profilePayload.setDisplayName(PListParserHelper.toStringOrEmpty((NSString) parsedDict
                .get("PayloadDisplayName")));
        profilePayload.setIdentifier(PListParserHelper.toStringOrEmpty((NSString) parsedDict
                .get("PayloadIdentifier")));
        profilePayload.setOrganization(PListParserHelper.toStringOrEmpty((NSString) parsedDict
                .get("PayloadOrganization")));
        profilePayload.setPayloadType(PListParserHelper.toStringOrEmpty((NSString) parsedDict
                .get("PayloadType")));
        profilePayload.setPayloadUUID(PListParserHelper.toStringOrEmpty((NSString) parsedDict
                .get("PayloadUUID")));

        if (parsedDict.get("PayloadVersion") != null) {
            profilePayload.setPayloadVersion(Integer.parseInt(parsedDict.get("PayloadVersion").toString()));
        } else {
            AppLogger.debug("ProfilePayloadParser", "Payload Version null in Exchange Email");
        }
        
        // An absent or blank Client becomes SampleVendorClient.
        profilePayload.setClient(getStringOrDefault(parsedDict.get("Client") == null ? null : parsedDict.get("Client").toString(), "SampleVendorClient"));
        profilePayload.setEmailAddress(getStringOrDefault(parsedDict.get("EmailAddress") == null ? null : parsedDict.get("EmailAddress").toString(), ""));
        profilePayload.setEasUser(getStringOrDefault(parsedDict.get("User") == null ? null : parsedDict.get("User").toString(), ""));
        profilePayload.setEasDomain(getStringOrDefault(parsedDict.get("Domain") == null ? null : parsedDict.get("Domain").toString(), ""));
        profilePayload.setServerAddress(getStringOrDefault(parsedDict.get("ExchangeActiveHost") == null ? null : parsedDict.get("ExchangeActiveHost").toString(), ""));
        // A port such as "8443" gives 8443, while an absent or non-integer value gives 443.
        profilePayload.setServerPort(parseIntOrDefault(((parsedDict.get("ExchangeActivePort") == null) ? null : parsedDict.get("ExchangeActivePort")
                .toString()), 443));

        profilePayload.setServerPassword(getStringOrDefault(parsedDict.get("Password") == null ? null : parsedDict.get("Password").toString(), ""));
        // ServerPathPrefix passes null as its default, so an absent or blank value reaches the
        // setter as null, not empty text; SenderName below does the same.
        profilePayload.setServerPathPrefix(getStringOrDefault(parsedDict.get("ServerPathPrefix") == null ? null : parsedDict.get("ServerPathPrefix").toString(), null));
        profilePayload.setAccountName(getStringOrDefault(parsedDict.get("AccountName") == null ? null : parsedDict.get("AccountName").toString(), ""));
        profilePayload.setDefault(getBooleanOrDefault(parsedDict.get("Default") == null ? null : parsedDict.get("Default").toString(), false));
        profilePayload.setNotify(getBooleanOrDefault(parsedDict.get("Notify") == null ? null : parsedDict.get("Notify").toString(), true));
        profilePayload.setSignature(getStringOrDefault(parsedDict.get("EmailSignature") == null ? null :parsedDict.get("EmailSignature").toString(), ""));
        profilePayload.setSenderName(getStringOrDefault(parsedDict.get("SenderName") == null ? null  :parsedDict.get("SenderName").toString(), null));
        // PastDaysofEmailtoSync is read twice: here with default 5 for the sync lookback, and
        // later with default 0 for the email sync window.
        profilePayload.setSyncLookback(parseIntOrDefault(((parsedDict.get("PastDaysofEmailtoSync") == null) ? null :
            parsedDict.get("PastDaysofEmailtoSync").toString()), 5));
        profilePayload.setSyncInterval(parseIntOrDefault(parsedDict.get("SyncInterval") == null ? null : parsedDict.get("SyncInterval").toString(), 6));
        profilePayload.setProtocolVersion(getStringOrDefault(parsedDict.get("ProtocolVersion") == null ? null :parsedDict.get("ProtocolVersion").toString(), "12.0"));
        profilePayload.setEmailNotificationVibrateAlways(getBooleanOrDefault(parsedDict.get("VibrateAlways") == null ? null : parsedDict.get("VibrateAlways").toString(), true));
        profilePayload.setEmailNotificationVibrateWhenSilent(getBooleanOrDefault(parsedDict.get("VibrateWhenSilent") == null ? null :parsedDict.get("VibrateWhenSilent").toString(), true));
        // Absent or non-integer schedule values fall back to 480, 1080, 62, 2, 2 and 0 in the
        // order of these six calls, then retrieval size 10 and calendar period 1.
        profilePayload.setPeakStartTime(parseIntOrDefault(parsedDict.get("PeakStartTime") == null ? null : parsedDict.get("PeakStartTime").toString(), 480));
        profilePayload.setPeakEndTime(parseIntOrDefault(parsedDict.get("PeakEndTime") == null ? null : parsedDict.get("PeakEndTime").toString(), 1080));
        profilePayload.setPeakDays(parseIntOrDefault(parsedDict.get("PeakDays") == null ? null : parsedDict.get("PeakDays").toString(), 62));
        profilePayload.setOffPeakSyncSchedule(parseIntOrDefault(parsedDict.get("OffPeakSyncSchedule") == null ? null :parsedDict.get("OffPeakSyncSchedule").toString(), 2));
        profilePayload.setPeakSyncSchedule(parseIntOrDefault(parsedDict.get("PeakSyncSchedule") == null ? null : parsedDict.get("PeakSyncSchedule").toString(), 2));
        profilePayload.setRoamingSyncSchedule(parseIntOrDefault(parsedDict.get("RoamingSyncSchedule") == null ? null : parsedDict.get("RoamingSyncSchedule").toString(), 0));
        profilePayload.setRetrivalSize(parseIntOrDefault(parsedDict.get("RetrivalSize") == null ? null :     parsedDict.get("RetrivalSize").toString(), 10));
        profilePayload.setPeriodCalendar(parseIntOrDefault(parsedDict.get("PeriodCalendar") == null ? null : parsedDict.get("PeriodCalendar").toString(), 1));
        // SSL defaults to true and TLS to false.
        profilePayload.setUseSSL(getBooleanOrDefault(parsedDict.get("SSL") == null ? null : parsedDict.get("SSL").toString(), true));
        profilePayload.setUseTLS(getBooleanOrDefault(parsedDict.get("TLS") == null ? null : parsedDict.get("TLS").toString(), false));
        // Accepting all certificates defaults to false, while email forwarding defaults to true.
        profilePayload.setAcceptAllCertificates(getBooleanOrDefault(parsedDict.get("AcceptAllCertificates") == null ? null : parsedDict.get("AcceptAllCertificates")
            .toString(), false));

        profilePayload.setAllowEmailForwarding(getBooleanOrDefault(parsedDict.get("AllowEmailForwarding") == null ? null : parsedDict.get("AllowEmailForwarding")
            .toString(), true));

        // RequireClientCertificate defaults to false when absent.
        profilePayload.setRequireClientCertificate(getBooleanOrDefault(parsedDict.get("RequireClientCertificate")==null ? null :parsedDict.get("RequireClientCertificate").toString(),false));
        profilePayload.isRequireClientCertificate();
        profilePayload.setCertificate_password(null);
        profilePayload.setCertificate_data(new byte[2]);

        // Task and quick-message sync default to true.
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

        // CheckRestrictSendAttachment records whether the key was present at all; the domain list
        // is read only when its value is true.
        if(parsedDict.get("RestrictSendAttachment") != null) {
        	profilePayload.setCheckRestrictSendAttachment(true);
        	
        	boolean restrictSendAttachment = Boolean.valueOf(getBooleanOrDefault(parsedDict.get("RestrictSendAttachment") ==null ? null : parsedDict.get("RestrictSendAttachment").toString(), false)).booleanValue();
        	profilePayload.setRestrictSendAttachment(restrictSendAttachment);
        	
        	// comma-separated list of the allowed domains, or null when none are given
        	String allowedAttachmentDomains = null;
        	if(restrictSendAttachment) {
        		// AllowedAttachmentDomains must be a NSArray when present. Domains a.com and b.com
        		// give "a.com,b.com": each is followed by a comma, then the single trailing comma
        		// is removed. An empty or missing array leaves null.
        		NSArray allowedDomainsNode = (NSArray) parsedDict.get("AllowedAttachmentDomains");
                if (allowedDomainsNode != null && allowedDomainsNode.count() > 0) {
                    NSObject pListElemDomains[] = allowedDomainsNode.getArray();
                    allowedAttachmentDomains = "";
                    for (int index = 0; index < pListElemDomains.length; index++) {
                    	allowedAttachmentDomains += pListElemDomains[index].toString() + ",";
                    }

                    allowedAttachmentDomains = allowedAttachmentDomains.replaceAll(",$", "");
                }
        	}
        	
        	profilePayload.setAllowedAttachmentDomains(allowedAttachmentDomains);
        } else {
    		profilePayload.setCheckRestrictSendAttachment(false);
        }

        // Device encryption defaults to false and the maximum attachment size to 16.
        profilePayload.setAllowDeviceEncryption(Boolean.valueOf(getBooleanOrDefault(parsedDict.get("RequireDeviceEncryption")==null ? null : 
            parsedDict.get("RequireDeviceEncryption").toString(), false)).booleanValue());
        profilePayload.setMaxAttachmentSize(parseIntOrDefault(parsedDict.get("MaximumAttachmentSize")==null ? null :     parsedDict.get("MaximumAttachmentSize").toString(),
            16));
        profilePayload.setAllowAttachmentDownload(Boolean.valueOf(getBooleanOrDefault(parsedDict.get("EnableAttachmentDownloads")==null ? null :
            parsedDict.get("EnableAttachmentDownloads").toString(), false)).booleanValue());
        // Exchange notification settings default to false, unlike the mail reader where they
        // default to true.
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

        // The secure viewer and secure browser settings default to true.
        profilePayload.setExchangeAttachmentSecureViewerOnly(getBooleanOrDefault(
                parsedDict.get("ExchangeAttachmentSecureViewerOnly") == null ? null :
                parsedDict.get("ExchangeAttachmentSecureViewerOnly").toString(), true));
        profilePayload.setExchangeLinksSecureBrowserOnly(getBooleanOrDefault(
                parsedDict.get("ExchangeLinksSecureBrowserOnly") == null ? null :
                parsedDict.get("ExchangeLinksSecureBrowserOnly").toString(), true));

        // Email, contact and calendar sync all default to true.
        profilePayload.setAllowEmailSync(getBooleanOrDefault(parsedDict.get("AllowEmailSync") == null ? null :
                parsedDict.get("AllowEmailSync").toString(), true));
        profilePayload.setAllowContactSync(getBooleanOrDefault(parsedDict.get("AllowContactSync") == null ? null :
                parsedDict.get("AllowContactSync").toString(), true));
        profilePayload.setAllowCalenderSync(getBooleanOrDefault(parsedDict.get("AllowCalendarSync") == null ? null :
                parsedDict.get("AllowCalendarSync").toString(), true));
        // The email and calendar sync windows fall back to 0 when absent.
        profilePayload.setPastDaysToSyncEmail(parseIntOrDefault(parsedDict.get("PastDaysofEmailtoSync") == null ? null :
                parsedDict.get("PastDaysofEmailtoSync").toString(), 0));
        profilePayload.setPastDaysToSyncCalender(parseIntOrDefault(parsedDict.get("PastDaysofCalendartoSync") == null ? null :
                parsedDict.get("PastDaysofCalendartoSync").toString(), 0));
        // Auto download on Wi-Fi and access to account and sync settings default to true.
        profilePayload.setAllowAutoDownloadAttachmentOnWifi(getBooleanOrDefault(
                parsedDict.get("AllowAutoDownloadOfAttachmentsOnWiFi") == null ? null :
                parsedDict.get("AllowAutoDownloadOfAttachmentsOnWiFi").toString(), true));
        profilePayload.setAllowUserToAccessAccountsettings(getBooleanOrDefault(
                parsedDict.get("AllowUserToAccessAccountSettings") == null ? null :
                parsedDict.get("AllowUserToAccessAccountSettings").toString(), true));
        profilePayload.setAllowUserToChangeSyncsettings(getBooleanOrDefault(
                parsedDict.get("AllowUserToChangeSyncSettings") == null ? null :
                parsedDict.get("AllowUserToChangeSyncSettings").toString(), true));

        // Restricting external domains defaults to true, so AllowedExternalDomains is read even
        // when the restriction key is absent.
        boolean restrictExternalEmails = getBooleanOrDefault(
                parsedDict.get("RestrictSendingEmailToExternalDomain") == null ? null :
                        parsedDict.get("RestrictSendingEmailToExternalDomain").toString(), true);
        profilePayload.setRestrictSendingEmailToExternalDomain(restrictExternalEmails);

        // comma-separated list of the allowed external domains, or null when none are given
        String whitelistedDomains = null;
        if(restrictExternalEmails) {
            NSArray whiteListNode = (NSArray) parsedDict.get("AllowedExternalDomains");
            // Joined like the attachment domains: trailing comma removed, null when the array is
            // missing or empty.
            if (whiteListNode != null &&
                    whiteListNode.count() > 0) {
                NSObject[] pListElemDomains = whiteListNode.getArray();
                whitelistedDomains = "";
                for (int index = 0; index < pListElemDomains.length; index++) {
                    whitelistedDomains += pListElemDomains[index].toString() + ",";

                }

                whitelistedDomains = whitelistedDomains.replaceAll(",$", "");
            }
        }

        profilePayload.setWhiteListedDomains(whitelistedDomains);
        // Screen capture defaults to false for Exchange accounts.
        profilePayload.setAllowScreenCapture(getBooleanOrDefault(
                parsedDict.get("AllowScreenCapture") == null ? null :
                parsedDict.get("AllowScreenCapture").toString(), false));
        profilePayload.setAllowOtherAppsToShareFiles(getBooleanOrDefault(
                parsedDict.get("AllowOtherAppsToShareFiles") == null ? null :
                parsedDict.get("AllowOtherAppsToShareFiles").toString(), false));

        profilePayload.setAllowedOpenAttachmentForTrustedApps(getBooleanOrDefault(
                parsedDict.get("AllowedOpenAttachmentForTrustedApps") != null ?
                parsedDict.get("AllowedOpenAttachmentForTrustedApps").toString() : null, false));

        // Each entry must be a NSDictionary holding a ThirdPartySources string. A non-dict entry
        // throws ClassCastException, and an entry without that key throws NullPointerException on
        // toString().
        if(parsedDict.get("AllowedThirdPartySources") != null) {
            List<String> thirdPartyList = new ArrayList<String>();
            NSObject thirdPartySources[] = ((NSArray)
                    parsedDict.get("AllowedThirdPartySources")).getArray();
            if(thirdPartySources != null && thirdPartySources.length > 0) {
                for (int i = 0; i < thirdPartySources.length; i++) {
                    thirdPartyList.add(((NSString) ((NSDictionary) thirdPartySources[i]).get("ThirdPartySources")).toString());
                }

                // Stored as a JSON array string; an empty array leaves the field unset.
                profilePayload.setAllowedThirdPartySources(new Gson().toJson(thirdPartyList));
            }
        }

        return profilePayload;
    }

    /**
     * Builds the location-tracking payload. Schedule fields are read only when
     * TrackLocationDetails is true; otherwise only the header fields and the false flag are set.
     */
    private static LocationTrackingPayload parseLocationTracking(HashMap<String, NSObject> parsedDict) {

        // Holds the joined weekday text when the weekly pattern applies.
        String days = null;

        AppLogger.debug("ProfilePayloadParser", "Reading location tracking payload...");
        LocationTrackingPayload profilePayloadLocationTracking = new LocationTrackingPayload();

        profilePayloadLocationTracking.setDescription(PListParserHelper.toStringOrEmpty((NSString) parsedDict
                .get("PayloadDescription")));
        profilePayloadLocationTracking.setDisplayName(PListParserHelper.toStringOrEmpty((NSString) parsedDict
                .get("PayloadDisplayName")));
        profilePayloadLocationTracking.setIdentifier(PListParserHelper.toStringOrEmpty((NSString) parsedDict
                .get("PayloadIdentifier")));
        profilePayloadLocationTracking.setOrganization(PListParserHelper.toStringOrEmpty((NSString) parsedDict
                .get("PayloadOrganization")));
        profilePayloadLocationTracking.setPayloadType(PListParserHelper.toStringOrEmpty((NSString) parsedDict
                .get("PayloadType")));
        profilePayloadLocationTracking.setPayloadUUID(PListParserHelper.toStringOrEmpty((NSString) parsedDict
                .get("PayloadUUID")));

        if (parsedDict.get("PayloadVersion") != null) {
            profilePayloadLocationTracking.setPayloadVersion(Integer.parseInt(parsedDict.get("PayloadVersion").toString()));
        } else {
            AppLogger.debug("ProfilePayloadParser", "Payload Version null in location tracking");
        }

        // TrackLocationDetails is passed as a node, so its string form decides: only text equal to
        // "true" ignoring case enables tracking, and an absent key gives false.
        boolean trackLocationDetails = getBooleanOrDefault(
                parsedDict.get("TrackLocationDetails") == null ? null :
                        parsedDict.get("TrackLocationDetails"), false);
        profilePayloadLocationTracking.setTrackLocationDetails(trackLocationDetails);

        if(trackLocationDetails) {
            profilePayloadLocationTracking.setLocationTrackingType(getStringOrDefault(
                    parsedDict.get("LocationTrackingType") == null ? null :
                    parsedDict.get("LocationTrackingType").toString(), ""));
            // LocationTrackingValue is also passed as a node and falls back to 0 when absent or
            // not integer text.
            profilePayloadLocationTracking.setLocationTrackingValue(parseIntOrDefault(
                    parsedDict.get("LocationTrackingValue") == null ? null :
                    parsedDict.get("LocationTrackingValue"),
                    0));

            // Absent or blank start and end times become empty text.
            String startTime = getStringOrDefault(parsedDict.get("GeoLocationStartTime") == null ? null :                            parsedDict.get("GeoLocationStartTime").toString(), "");
            String endTime = getStringOrDefault(parsedDict.get("GeoLocationEndTime") == null ? null :                              parsedDict.get("GeoLocationEndTime").toString(), "");

            profilePayloadLocationTracking.setLocationTrackingStartTime(startTime);
            profilePayloadLocationTracking.setLocationTrackingEndTime(endTime);

            // Times are stored both as text and as milliseconds from
            // CommonUtils.parseTimeToMillis; an absent time reaches that call as empty text.
            long timeInMillis = CommonUtils.parseTimeToMillis(startTime);
            AppLogger.info("ProfilePayloadParser", "### Start Time for location tracking: "+startTime+", start time in  millis: "+timeInMillis);
            profilePayloadLocationTracking.setLocationTrackingStartTimeInMillis(timeInMillis);

            long endtimeInMillis = CommonUtils.parseTimeToMillis(endTime);
            AppLogger.info("ProfilePayloadParser", "### end Time for location tracking: " + endTime + ", end time in  millis: " + endtimeInMillis);
            profilePayloadLocationTracking.setEndTimeInMillis(endtimeInMillis);

            // The recurrence pattern defaults to empty text, which never equals the weekly pattern
            // name, so days are not read.
            String recurrencePattern = getStringOrDefault(parsedDict.get("GeoLocationRecurrencePattern") == null ? null : parsedDict.get("GeoLocationRecurrencePattern").toString(), "");

            profilePayloadLocationTracking.setLocationTrackingRecurrencePattern(recurrencePattern);

            if(recurrencePattern.equalsIgnoreCase(TagValue.GeofenceLocation.RECURRENCE.RecurEveryWeekOn.getName())) {
                // When the weekly pattern matches, GeoLocationRecurrencePatternDays must be
                // present. A missing key throws NullPointerException at getArray(), and a
                // non-node value throws ClassCastException.
                NSArray recurrenceDays = (NSArray) parsedDict.get("GeoLocationRecurrencePatternDays");
                StringBuilder builder = new StringBuilder();
                NSObject[] daysArr = recurrenceDays.getArray();
                if (daysArr != null && daysArr.length > 0) {
                    for (NSObject day : daysArr) {
                        // Each day must be a NSString, or the cast throws ClassCastException.
                        builder.append(PListParserHelper.toStringOrEmpty((NSString) day)).append(",");
                    }

                    // The final character, a comma, is cut off, so days Mon and Fri give
                    // "Mon,Fri".
                    days = builder.toString();
                    days = days.substring(0, days.length()-1);

                    profilePayloadLocationTracking.setLocationTrackingRecurrenceDays(days);
                }
            }
        }

        return profilePayloadLocationTracking;
    }

    /**
     * Returns the value only when it is a String with non-blank text, unchanged and untrimmed.
     * Null, blank text such as "  ", and any non-String object, including an unconverted plist
     * node, give defaultString, which is why callers convert nodes with toString first.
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
     * Returns the default only for null. Any other value is judged by its trimmed string form with
     * Boolean.valueOf, which accepts "true" in any case: " TRUE " gives true, while "yes", "1" or
     * empty text give false rather than the default.
     */
    public static boolean getBooleanOrDefault(Object value, boolean defaultValue) {
        if (null != value) {
        	try{
        		return Boolean.valueOf(value.toString().trim());
        	}catch(ClassCastException e){
        		AppLogger.error("ProfilePayloadParser", e.toString());
        	}catch(Exception e){
        		AppLogger.error("ProfilePayloadParser", e.toString());
        	}
        }
        return defaultValue;
    }

	// Parses the object's string form as an integer; falls back to defValue when it is null or not a number.
	private static int parseIntOrDefault(Object value, int defValue) {
		if (value != null) {
			try {
				// Integer.valueOf accepts an optional sign but no spaces or decimals: "-7" gives
				// -7, while " 7" or "7.0" give defValue. Any Throwable during conversion is logged
				// at debug level and swallowed.
				defValue = Integer.valueOf(value.toString());
			} catch (Throwable e) {
				AppLogger.debug("ProfilePayloadParser",
						"Unable to convert to Integer: " + value.toString() + ", returning defValue: " + defValue);
			}
		} else {
			AppLogger.debug("ProfilePayloadParser", "object is null, returning defValue: " + defValue);
		}
		return defValue;
	}

	/**
	 * Shared constants for plist keys, payload types and fixed values. The readers above mostly
	 * use string literals instead, using only RECURRENCE from here, so a key changed here must
	 * also be changed where its literal is read.
	 */
	public static final class TagValue {

		/**
		 * Same text as the header key parseProfile reads for the removal flag.
		 */
		public static final String PAYLOAD_REMOVAL_DISALLOWED = "PayloadRemovalDisallowed";

		/**
		 * Payload type identifiers, matching the PayloadType strings parseProfile tests. GEOFENCE
		 * and TIME_BASED_FENCE share one value, so the two cannot be told apart by type alone.
		 */
		public static final class Type {

			public static final String AFW_SYSTEM_APPS 			= "com.android.afw.system.apps";
			public static final String APPLOCK					= "com.android.app.lock";
			public static final String APP_WRAP_RESTRICTION		= "com.android.appwrapping.applicationaccess";

			public static final String VPN 						= "com.android.vpn.managed";
			public static final String PASSCODE 				= "com.android.mobiledevice.passwordpolicy";
			public static final String APP_WRAP_PASSCODE 		= "com.android.mobiledevice.appwrapping.passwordpolicy";
			public static final String APP_WRAP_SSO 			= "com.android.appwrapping.sso";
			public static final String RESTRICTION 				= "com.android.applicationaccess";
			public static final String GEOFENCE 				= "com.android.geofence.managed";
			public static final String RESTRICTEDAPPS 			= "com.android.geofence.restrictedapps";
			public static final String GEOFENCE_PRIORITY 		= "com.android.geofence.priority.managed";
			public static final String TIME_BASED_FENCE 		= "com.android.geofence.managed";
			public static final String BOOKMARKS 				= "com.android.webClip.managed";
			public static final String EXCHANGE 				= "com.android.eas.account";
			public static final String CARDDAV 					= "com.android.carddav.account";
			public static final String CALDAV 					= "com.android.caldav.account";
			public static final String EMAIL 					= "com.android.mail.managed";
			public static final String MTM 						= "com.android.mtm";
			public static final String LOCATION_TRACKING 		= "com.android.location.tracking";
			public static final String FIND_MY_DEVICE 			= "com.android.find.my.device";
			public static final String KIOSK 					= "com.android.kiosk.managed";
			public static final String DEVICE_WALLPAPER 		= "com.android.wallpaper.managed";
			public static final String WIFI 					= "com.android.wifi.managed";
			public static final String CREDENTIAL               = "com.android.credential.managed";
			public static final String CONFIGURATION            = "Configuration";


		}

		/**
		 * Keys of the secure viewer and browser settings. The Exchange-prefixed pair is read by
		 * parseExchangeEmailAccount and the plain pair by parseSimpleEmailPayload.
		 */
		public static final class ConfigurationFeatures {
			public static final String EXCHANGE_LINKS_SECURE_BROWSER_ONLY = "ExchangeLinksSecureBrowserOnly";
			public static final String EXCHANGE_ATTACHMENT_SECURE_VIEWER_ONLY = "ExchangeAttachmentSecureViewerOnly";
			public static final String LINKS_SECURE_BROWSER_ONLY = "LinksSecureBrowserOnly";
			public static final String ATTACHMENT_SECURE_VIEWER_ONLY = "AttachmentSecureViewerOnly";
		}

		/**
		 * Keys read by readAfwSystemApps. Within TagValue this nested class shadows the imported
		 * model class of the same simple name; code outside TagValue still resolves to the import.
		 */
		@SuppressWarnings("WeakerAccess")
		public static final class AFWSystemApp {
			public static final String KEY_SYSTEM_APPS = "SystemApps";
			public static final String KEY_APP_IDENTIFIER = "AppIdentifier";
			public static final String KEY_APP_NAME = "AppName";
			public static final String KEY_PERMISSION_GRANT_STATE = "AppPermissionsPolicy";
		}



		public static final class DeviceCompliance{
			public static final String COMPLIANCE_CONDITION = "ComplianceCondition";
			public static final String COMPLIANCE_IDENTIFIER = "ComplianceIdentifier";
			public static final String COMPLIANCE_NAME = "ComplianceName";
			public static final String VERSION = "Version";
			public static final String COMMAND_UUID = "CommandUUID";
			public static final String COMPLIANCE_ACTION = "Action";
			public static final String LOCK_CONTAINER = "LockContianer";
			public static final String RULE_VERSION = "RuleVersion";

		}

		/**
		 * Holds the key parseProfile reads for the find-my-device flag.
		 */
		public static final class FindMyDevice{
			public static final String FIND_MY_DEVICE = "FindMyDevice";
		}

		public static final class RemoteControl{
			public static final String SERVER_URL = "ServerUrl";
			public static final String REMOTE_CONTROL_REASON = "RemoteControlReason";
			public static final String SCHEDULED_TIME = "ScheduledDateTime";
			public static final String USE_ENCRYPTION = "UseEncryption";
			public static final String IMAGE_QUALITY = "ImageQuality";
			public static final String IMAGE_FORMAT = "ImageFormat";
			public static final String COMMAND_UUID = "CommandUUID";
		}

		public static final class ComplianceRule{
			public static final String COMPLIANCE = "Compliance";
			public static final String ICCID = "ICCID";
			public static final String CONDITION_IDENTIFIER = "ConditionIdentifier";
			public static final String STATUS = "Status";
			public static final String FIRST_OPERAND = "FirstOperand";
			public static final String SECOND_OPERAND = "SecondOperand";
		}

		/**
		 * Keys and fixed names of the kiosk dictionary; readKioskPayload reads many of the same
		 * names as literals, such as SingleAppMode, AllowedApps and ShowLauncherIcon.
		 */
		public static final class Kiosk {
			public static final String KIOSK_PLIST = "KioskPlist";
			public static final String SECURE_LAUNCHER_URL = "LauncherUrl";
			public static final String APP_IDENTIFIER = "AppIdentifier";
			public static final String APP_NAME = "AppName";
			public static final String APP_CATEGORY = "AppCategory";
			public static final String ALLOWED_APPS = "AllowedApps";
			public static final String GEOFENCE_UUID = "GeoFenceUUID";
			public static final String ALLOW_STATUS_BAR_EXPANSION = "AllowStatusBarExpansion";
			public static final String SINGLE_APP_MODE = "SingleAppMode";
			public static final String ALLOW_STATUS_BAR = "AllowStatusBar";
			public static final String ALLOW_AGENT_ICON = "AllowAgentIconOnHomeScreen";
			public static final String ALLOW_APP_CATLOG = "AllowAppCatalogIconOnHomeScreen";
			public static final String ALLOW_DIY = "AllowDIYPortalIconOnHomeScreen";
			public static final String ALLOW_CONTACTS_ICON = "AllowContactsIcon";
			public static final String ALLOW_EMAIL_CLIENT_ICON = "Allow1MEEClientIconOnHomeScreen";
			public static final String ALLOW_PHONE_ICON = "AllowPhoneIcon";
			public static final String ALLOW_SYTSEM_BAR = "AllowSystemBar";
			public static final String APP_NAME_FONT_COLOR = "AppNameFontColor";
			public static final String ALLOW_APPLICATION_SETTING = "AllowApplicationSetting";
			public static final String ALLOW_DISPLAY_SETTING = "AllowDisplaySetting";
			public static final String ALLOW_LANGUAGE_SETTING = "AllowLanguageSetting";
			public static final String ALLOW_SOUND_SETTING = "AllowSoundSetting";
			public static final String ALLOW_SECURITY_SETTING = "AllowSecuritySettings";
			public static final String ALLOW_WIFI_SETTING = "AllowWiFiSettings";
			public static final String ALLOW_BLUETOOTH_SETTING = "AllowBluetoothSetting";
			public static final String ALLOW_NAVIGATION_BAR = "AllowNavigationBar";
			public static final String ALLOW_MULTIWINDOW_MODE = "AllowMultiWindowMode";
			public static final String ALLOW_TASK_MANAGER = "AllowTaskManager";
			public static final String BLOCK_VOICE_ASSIST = "BlockVoiceAssist";
			/**
			 * The app name whose entry readKioskPayload drops in single-app mode when the kiosk
			 * version check passes.
			 */
			public static final String SETTINGS_APP_NAME = "Settings";
			public static final String MODIFY_APP_NAME = "ModifyAppName";
			public static final String WALLPAPER_URL = "WallpaperUrl";
			public static final String SHOW_LAUNCHER_ICON = "ShowLauncherIcon";

			public static final String SHOW_AGENT_LAUNCHER_ICON = "ShowAgentLauncherIcon";
			public static final String WALLPAPER = "Wallpaper";
			public static final String SCREEN_COUNT = "ScreenCount";
			public static final String BLOCK_BACK_KEY = "BlockBackKey";
			public static final String BLOCK_VOLUME_UP_KEY = "BlockVolumeUpKey";
			public static final String BLOCK_VOLUME_DOWN_KEY = "BlockVolumeDownKey";
			public static final String BLOCK_CAMERA_KEY = "BlockCameraKey";
			public static final String BLOCK_POWER_KEY = "BlockPowerKey";
			public static final String BLOCK_HOME_KEY = "BlockHomeKey";
			public static final String BLOCK_MENU_KEY = "BlockMenuKey";
			public static final String BLOCK_HARDWARE_KEYS = "BlockHardwareKeys";
			public static final String BLOCK_PEEKING_NOTIFICATIONS = "BlockPeekingNotifications";
			public static final String BLOCK_ZOOM_IN = "BlockZoomIn";
			public static final String BLOCK_ZOOM_OUT = "BlockZoomOut";

		}

		public static final class Kiosk_Mode {
			public static final String  KIOSK_PACKAGE_NAME = "Identifier" ;
			public static final String  KIOSK_MODE_ENABLE = "IsKioskModeEnable";
		}

		/**
		 * Keys of the wallpaper payload read inline in parseProfile.
		 */
		public static final class Device_Wallpaper {
			public static final String DEVICE_WALLPAPER_PLIST = "DeviceWallpaperPlist";
			public static final String WALLPAPER_DATA = "Wallpaper";
			public static final String LOCK_SCREEN_WALLPAPER_DATA = "LockScreenWallpaper";
			public static final String SET_HOME_SCREEN_AS_LOCK_SCREEN_WALLPAPER = "SetHomeScreenAsLockScreenWallpaper";

		}

		/**
		 * Keys used by readRestrictedApps and the plist field under which restricted apps are
		 * stored.
		 */
		public static final class RestrictedApps {
			public static final String RESTRICTED_APPS_PLIST = "RestrictedAppsPlist";
			public static final String GEOFENCE_UUID = "GeoFenceUUID";
			public static final String APP_IDENTIFIER = "AppIdentifier";
			public static final String APP_NAME = "AppName";
			public static final String APP_CATEGORY = "AppCategory";
			public static final String REFRESH_RESTRICTED_APPS = "com.fennovo.agent.restrictedapps.REFRESH_RESTRICTED_APPS";
			public static final String RESTRICTED_APP_KEY = "RestrictedApps";
		}

		public static final class AppWrap {
			public static final String APP_WRAP_PLIST = "AppWrapPlist";
			public static final String ALLOW_SIGNLE_SIGN_ON = "AllowSingleSignOn";
			public static final String MAX_SESSION_AGE = "MaxSessionAge";
		}

		public static final class EULA{
			public static final String EULA_NAME = "EULAName";
			public static final String EULA_DESCRIPTION = "EULADescription";
			public static final String EULA_ACCEPTED = "EULAAccepted";
			public static final String REDIRECT_URL = "RedirectURL";
		}

		/**
		 * Keys and fixed values used by readGeofencePayload; the three GEOFENCE_*BASED values are
		 * the type names it compares ignoring case.
		 */
		public static final class GeofenceLocation {
			public static final String GEOFENCE_NAME = "GeoFenceName";
			public static final String GEOFENCE_ADDRESS = "Address";
			public static final String GEOFENCE_LATITUDE = "Latitude";
			public static final String GEOFENCE_LONGITUDE = "Longitude";
			public static final String GEOFENCE_SSID = "SSID";
			public static final String GEOFENCE_PRIORITY = "GeoFencePriority";
			public static final String RECURRENCE_PATTERN = "RecurrencePattern";
			public static final String RECURRENCE_DAYS = "RecurrencePatternDays";
			public static final String TIME_ZONE = "TimeZone";
			public static final String START_TIME = "StartTime";
			public static final String END_TIME = "EndTime";

			public static final String GEOFENCE_TYPE = "GeoFenceType";
			public static final String GEOFENCE_TIMEBASED = "Time Based";
			public static final String GEOFENCE_ADDRESSBASED = "Address Based";
			public static final String GEOFENCE_WIFIBASED = "Wi-Fi Based";

			public static final String GEOFENCE_MAC_ADDRESS = "MACAddress";
			public static final String GEOFENCE_IP_ADDRESS = "IPAddress";
			public static final String GEOFENCE_UNIQUEID = "UniqueID";

			/**
			 * AccuracyMode is read only for address-based fences.
			 */
			public static final String ACCURACY_MODE = "AccuracyMode";
			public static final String GEOFENCE_RADIUS = "Radius";


			/**
			 * Recurrence pattern names. readGeofencePayload and parseLocationTracking compare
			 * incoming text with RecurEveryWeekOn.getName() ignoring case to decide whether to
			 * read weekday lists.
			 */
			public enum RECURRENCE {
				DAILY("Daily"),
				RecurEveryWeekOn("RecurEveryWeekOn");

				/**
				 * Text form of each constant, returned by getName; for both values it equals the
				 * constant's own name.
				 */
				private String recurrencePattern;

				RECURRENCE(String s) {
					recurrencePattern = s;
				}

				public final String getName() {
					return recurrencePattern;
				}
			}
		}

		public static final class UploadMsg {
			public static final String MESSAGE_TYPE = "MessageType";
			public static final String MODULE = "Module";
			public static final String PRIORITY = "Priority";
			public static final String ERROR_CODE = "ErrorCode";
			public static final String ERROR_DESCRIPTION = "ErrorDescription";
			public static final String MESSAGE_DATA = "MessageData";
			public static final String MESSAGE_CREATION_TIME = "MessageCreationTime";
			public static final String LAST_MESSAGE_UPLOAD_TIME = "LastMessageUploadTime";
			public static final String MESSAGE_UPLOAD_STATUS = "MessageUploadStatus";
		}

		public static final class CompletedMsg {
			public static final String MESSAGE_TYPE = "MessageType";
			public static final String MESSAGE_MODULE = "MessageModule";
			public static final String MESSAGE_CREATION_TIME = "MessageCreationTime";
			public static final String MESSAGE_CRC = "messageCrc";
		}

		/**
		 * CalDAV keys; parseProfile reads the same names as literals, including the Base64 account
		 * description.
		 */
		public static final class CalDav {
			public static final String PRINCIPLE_URL = "CalDAVPrincipleURL";
			public static final String HOST_NAME = "CalDAVAccountHostname";
			public static final String HOST_PORT = "CalDAVAccountHostPort";
			public static final String USERNAME = "CalDAVAccountUsername";
			public static final String USE_SSL = "CalDAVUseSSL";
			public static final String ACCOUNT_DESCRIPTION = "CalDAVAccountDescription";
			public static final String PREEMPTIVE_AUTHENTICATION = "CalDAVPreemptiveAuthentication";
			public static final String SYNC_INTERVAL = "CalDAVSyncInterval";
		}

		/**
		 * CardDAV keys, the CardDAV-prefixed counterparts of the CalDAV set, read the same way in
		 * parseProfile.
		 */
		public static final class CarDDav {
			public static final String PRINCIPLE_URL = "CardDAVPrincipleURL";
			public static final String HOST_NAME = "CardDAVAccountHostname";
			public static final String HOST_PORT = "CardDAVAccountHostPort";
			public static final String USERNAME = "CardDAVAccountUsername";
			public static final String USE_SSL = "CardDAVUseSSL";
			public static final String ACCOUNT_DESCRIPTION = "CardDAVAccountDescription";
			public static final String PREEMPTIVE_AUTHENTICATION = "CardDAVPreemptiveAuthentication";
			public static final String SYNC_INTERVAL = "CardDAVSyncInterval";
		}

		/**
		 * Keys read by parseLocationTracking; TRACK_LOCATION gates whether the other keys are read
		 * at all.
		 */
		public static final class LocationTracking{
			public static final String LOCATION_TRACKING_TYPE = "LocationTrackingType";
			public static final String LOCATION_TRACKING_VALUE = "LocationTrackingValue";
			public static final String LOCATION_TRACKING_START_TIME = "GeoLocationStartTime";
			public static final String LOCATION_TRACKING_END_TIME = "GeoLocationEndTime";
			public static final String LOCATION_TRACKING_RECURRENCE_PATTERN = "GeoLocationRecurrencePattern";
			public static final String LOCATION_TRACKING_RECURRENCE_DAYS = "GeoLocationRecurrencePatternDays";
			public static final String TRACK_LOCATION="TrackLocationDetails";

		}

		public static final class Mtm{
			public static final String INITIATE_SCAN = "InitiateScan";
			public static final String WIFI_ONLY = "Wi-Fi_Only";
			public static final String TIME = "Time";
			public static final String DAY = "Day";
			public static final String SCAN_SCHEDULE = "ScanSchedule";
			public static final String SCAN_DOWNLOAD_FOLDER = "ScanDownloadsFolder";
			public static final String SCAN_SDCARD = "ScanSDCard";
			public static final String ENABLE_USER_TO_MANUALLY_SCAN_DEVICE = "EnableUserToManuallyScanDevice";
			public static final String FORCEFULLY_UPDATE_AFTER_DAYS = "ForcefullyUpdateAfterDays";
			public static final String INITIATE_SCAN_VALUE = "InitiateScanValue";
			public static final String SCAN_ALL_APPLICATION = "ScanAllApplications";
			public static final String EXCLUDED_TRUSTED_APP = "ExcludeTrustedApps";
			public static final String FORCE_INTIAL_SCAN = "ForceInitialScan";
			public static final String ENABLE_SCAN_ON_PHONE_RESTART = "EnableScanOnPhoneRestart";
			public static final String UPDATE_TIME = "UpdateTime";
			public static final String REMOVE_VIRUS_ON_DETECTION = "RemoveVirusOnDetection";



			public static final String CHECK_PUA = "CheckPUA";
			public static final String EXCLUDE_TRUSTED_APPS = "ExcludeTrustedApps";
			public static final String SCAN_SCHEDULE_DETAILS = "ScanScheduleDetails";
		}

		public static final class ContentManagement {
			public static final String ALLOW_UPLOAD = "AllowUpload";
			public static final String UPLOAD_ONLY_ON_WIFI = "AllowUploadingOn";
			public static final String ALLOW_ANY_USER_ID = "AllowAnyUserID";
			public static final String ACCOUNT_TYPE = "AccountType";
			public static final String ALLOW_COMPROMISED = "AllowCompromised";
			public static final String ALLOW_LOCAL_DELETION = "AllowLocalDeletion";
			public static final String ACCOUNT_NAME = "AccountName";
			public static final String DOCS_SECURE_VIEWER_ONLY = "DocsSecureViewerOnly";
			public static final String ASK_FOR_CREDENTIALS = "AskForCredentials";
			public static final String USERNAME = "UserName";
			public static final String PASSWORD = "Password";
		}


		// We should see following tags.
		public static final class PayloadHeader {
			/**
			 * Header keys present on the profile and on each payload dictionary. parseProfile
			 * requires TYPE, UUID and VERSION on the root, and the credential lookups match on
			 * UUID.
			 */
			public final static String CONTENT = "PayloadContent";
			public final static String UUID = "PayloadUUID";
			public final static String VERSION = "PayloadVersion";
			
			public final static String TYPE = "PayloadType";
			public final static String DESCRIPTION = "PayloadDescription";
			public final static String DISPLAY_NAME = "PayloadDisplayName";
			public final static String IDENTIFIER = "PayloadIdentifier";
						
			public final static String ORGANIZATION = "PayloadOrganization";
			public final static String PAYLOAD_REMOVABLE = "PayloadRemovalDisallowed";
		}
		
		/**
		 * Client and protocol names for mail accounts.
		 */
		public static final class Account {
			// types of client
			public static final String CLIENT = "Client";
			public static final String CLIENT_1MOBILITY = "1MobilityClient";
			public static final String CLIENT_NATIVE = "NativeClient";
			// types of account
			public static final String IMAP = "IMAP";
			public static final String POP = "POP";
			public static final String SMTP = "SMTP";
		}

		/**
		 * Keys of the Exchange dictionary. Some differ from what parseExchangeEmailAccount reads:
		 * SIGNATURE here is Signature, while the reader takes EmailSignature.
		 */
		public static final class Exchange {
			public static final String EXCHANGE_PLIST = "ExchangePlist";
			
			public static final String EMAIL_ID = "EmailAddress";
			public static final String ACCOUNT_NAME = "AccountName";
			public static final String SENDER_NAME = "SenderName";
			public static final String EMAIL_SIGNATURE = "EmailSignature";
			public static final String IS_DEFAULT = "Default";
			public static final String IS_NOTIFY = "Notify";
			public static final String SYNC_INTERVAL = "SyncInterval";
			public static final String QUICKMSG_SYNC = "SyncQuickMsg";
			public static final String TASK_SYNC = "SyncTask";
			public static final String PROTOCOL_VERSION = "ProtocolVersion";
			public static final String PERIOD_CALENDAR = "PeriodCalendar";
			public static final String SYNC_LOOK_BACK = "PastDaysofEmailtoSync";

			public static final String USE_SSL = "SSL";
			public static final String USE_TLS = "TLS";
			public static final String RETRIVAL_SIZE = "RetrivalSize";
			public static final String SIGNATURE = "Signature";

			public static final String EAS_USER = "User";
			public static final String EAS_DOMAIN = "Domain";
			public static final String SERVER_ADDRESS = "ExchangeActiveHost";
			public static final String SERVER_PORT = "ExchangeActivePort";
			public static final String SERVER_PASSWORD = "Password";
			public static final String SERVER_PATH_PREFIX = "ServerPathPrefix";

			public static final String REQUIRE_CLIENT_CERTS = "RequireClientCertificate";
			public static final String CERTS_DATA = "IdentityCertificate";
			public static final String CERTS_PWD = "CertificatePassword";
			public static final String IGNORE_SSL_ERRORS = "IgnoreSSLErrors";
			public static final String ACCEPT_ALL_CERTS = "AcceptAllCertificates";
			public static final String ALWAYS_VIBRATE_NOTIFICATION = "VibrateAlways";
			public static final String SILENT_VIBRATE_NOTIFICATION = "VibrateWhenSilent";
			
			// sync schedules
			public static final String PEAK_START ="PeakStartTime";
			public static final String PEAK_END ="PeakEndTime";
			public static final String PEAK_DAYS ="PeakDays";
			public static final String PEAK_SYNC_SCHEDULE = "PeakSyncSchedule";
			public static final String OFF_PEAK_SYNC_SCHEDULE = "OffPeakSyncSchedule";
			public static final String ROAMING_SYNC_SCHEDULE = "RoamingSyncSchedule";
		}
		
		/**
		 * Keys of the mail dictionary read by parseSimpleEmailPayload; ACCEPT_ALL_CERTIFICATE is
		 * the key whose reading depends on the service provider.
		 */
		public static final class Email {
			public static final String EMAIL_PLIST = "EmailPlist";

			public static final String SERVICE_PROVIDER = "ServiceProvider";
			public static final String ACCOUNT_NAME = "Account";
			public static final String EMAIL_ID = "EmailAddress";
			public static final String SENDER_NAME = "SendersName";
			public static final String SIGNATURE = "Signature";
			public static final String IS_DEFAULT = "SetDefaultAccount";
			public static final String IS_NOTIFY = "Notify";
			public static final String PAST_DAYS_OF_EMAIL_TO_SYNC = "PastDaysofEmailtoSync";
			public static final String FETCH_MESSAGES_SIZE = "FetchMessagesSize";
			public static final String INCOMING_EMAIL_GATEWAY = "EmailIncoming1MobilityEmailGateway";
			public static final String OUTGOING_EMAIL_GATEWAY = "EmailOutgoing1MobilityEmailGateway";
			
			public static final String INCOMING_PROTOCOL = "IncomingMailServerProtocol";
			public static final String OUTGOING_PROTOCOL = "OutgoingMailServerProtocol";

			public static final String INCOMING_SERVER_IGNORE_SSL_ERRORS = "IncomingMailServerIgnoreSSLErrors";
			public static final String INCOMING_SERVER_ACCEPT_ALLCERTS = "IncomingMailServerAcceptAllCertificates";
			public static final String OUTGOING_SERVER_IGNORE_SSL_ERRORS = "OutgoingMailServerIgnoreSSLErrors";
			public static final String OUTGOING_SERVER_ACCEPT_ALLCERTS = "OutgoingMailServerAcceptAllCertificates";
			
			public static final String MEM_UID_SERVER_URL = "MemUIDServerURL";
			public static final String INCOMING_SERVER_PORT = "IncomingMailServerPortNumber";
			public static final String OUTGOING_SERVER_PORT = "OutgoingMailServerPortNumber";
			
			public static final String INCOMING_SERVER_USE_TLS = "IncomingMailServerUseTLS";
			public static final String INCOMING_SERVER_USE_SSL = "IncomingMailServerUseSSL";			
			public static final String INCOMING_SERVER_ADDRESS = "IncomingMailServerHostName";
			public static final String INCOMING_SERVER_LOGIN = "IncomingMailServerUsername";
			public static final String INCOMING_SERVER_PASSWORD = "IncomingServerPassword";	
			public static final String INCOMING_SERVER_PATH_PREFIX = "IncomingMailServerPathPrefix";	
			
			public static final String INCOMING_SERVER_SECURITY_TYPE = "IncomingMailSecurityType";
			
			public static final String OUTGOING_SERVER_USE_TLS = "OutgoingMailServerUseTLS";
			public static final String OUTGOING_SERVER_USE_SSL = "OutgoingMailServerUseSSL";
			public static final String OUTGOING_SERVER_ADDRESS = "OutgoingMailServerHostName";
			public static final String OUTGOING_SERVER_LOGIN = "OutgoingMailServerUsername";
			public static final String OUTGOING_SERVER_PASSWORD = "OutgoingServerPassword";
			public static final String OUTGOING_SERVER_PATH_PREFIX = "OutgoingMailServerPathPrefix";
			
			public static final String OUTGOING_SERVER_SECURITY_TYPE = "OutgoingMailSecurityType";
			
			public static final String OUTGOING_MAIL_USE_SMIME = "outgoing_mail_use_smime";
			
			public static final String ALLOW_ACCESS_ACCOUNT_SETTINGS = "AllowAccessAccountSettings";
			
			public static final String ALLOW_USER_TO_CHANGE_SYNC_SETTINGS = "AllowUserToChangeSyncSettings";
			
			public static final String ACCEPT_ALL_CERTIFICATE = "AcceptAllCertificate";
			
			public static final String SET_FOLDER_FOR_SENT_EMAIL = "SetFolderForSentEmail";
			public static final String MAX_EMAILS_SHOWN_IN_INBOX = "MaxEmailsShownInInbox";
			public static final String ALWAYS_VIBRATE_NOTIFICATION = "AllowVibrateNotification";
			public static final String SILENT_VIBRATE_NOTIFICATION = "AllowSilentNotification";
		}
		
		public static final class Bookmarks {
			public static final String BOOKMARKS_PLIST = "BookmarksPlist";
			
			public static final String LABEL = "Label";
			public static final String URL = "URL";
			public static final String FULL_SCREEN = "FullScreen";
			public static final String IS_REMOVABLE = "IsRemovable";

			public static final String ICON = "Icon";
			public static final String PRECOMPOSED = "Precomposed";
		}
		
		/**
		 * Keys of the passcode dictionary; parseProfile applies defaults to them and caps
		 * MAX_PIN_AGE_IN_DAYS at 24.
		 */
		public static final class Passcode {
			public static final String PASSCODE_PLIST = "PasscodePlist";
			
			public static final String PASSCODE_TYPE = "PasscodeType";
			public static final String MAX_FAILED_ATTEMPT = "maxFailedAttempts";
			public static final String FORCE_PIN = "forcePIN";
			public static final String WHEN_INSTALLED = "whenInstalled";
			public static final String AUTHENTICATION_TYPE = "AuthenticationType";
			
			public static final String MAX_INACTIVITY = "maxInactivity";
			public static final String MIN_LENGTH = "minLength";
			public static final String MIN_LETTERS = "minLetters";
			public static final String MIN_SPECIAL_CHARS = "minSpecialChars";
			public static final String MIN_LETTERS_LOWER = "minLettersLower";
			public static final String MIN_LETTERS_UPPER = "minLettersUpper";
			public static final String MIN_NON_LETTERS = "minNonLetters";
			public static final String MIN_NUMERIC_DIGITS = "minNumericDigits";
			public static final String MAX_PIN_AGE_IN_DAYS = "maxPINAgeInDays";
			public static final String PIN_HISTORY = "pinHistory";
			public static final String STORAGE_ENCRYPTION = "StorageEncryption";
			public static final String SD_STORAGE_ENCRYPTION = "SDCardEncryption";
		}
		
		/**
		 * Keys of the Wi-Fi dictionary together with the names of the credential fields copied
		 * from matched certificates.
		 */
		public static final class WIFINetworks {
			public static final String WIFI_PLIST = "WifiPlist";
			
			public static final String SSID_STR = "SSID_STR";
			public static final String HIDDEN_NETWORK = "HIDDEN_NETWORK";	
			public static final String ENCRYPTION_TYPE = "EncryptionType";
			/**
			 * Encryption type values. Only WPA_WPA2_EAP, compared exactly with case, makes
			 * parseWifiPayload read enterprise fields.
			 */
			public static final class EncryptionType {
				public static final String NONE = "NONE";
				public static final String WEP = "WEP";
				public static final String WPA_WPA2 = "WPA";
				public static final String PERSONAL = "Any";
				public static final String WPA_WPA2_EAP = "WPA/WPA2 Enterprise";
			}

			public static final String PASSWORD = "Password";
			
			public static final String AUTO_JOIN = "AutoJoin";
			public static final String PROXY_TYPE = "ProxyType";
			public static final String BYPASS_PROXY = "BypassProxy";
			public static final String PROXY_HOST_NAME = "ProxyHostName";
			public static final String PROXY_PORT = "ProxyPort";
			
			public static final String ROOT_CERTIFICATE = "RootCertificate";
			public static final String ROOT_CERTIFICATE_PWD = "RootCertificatePwd";
			public static final String ROOT_CERTIFICATE_NAME = "RootCertificateName";
			
			public static final String IDENTITY_CERTIFICATE = "IdentityCertificate";
			public static final String IDENTITY_CERTIFICATE_PWD = "IdentitytCertificatePwd";
			public static final String IDENTITY_CERTIFICATE_NAME = "IdentityCertificateName";

			public static final String PAYLOAD_CONTENT = "PayloadContent";
			public static final String PAYLOAD_CERT_FILENAME = "PayloadCertificateFileName";
			public static final String ROOT_CERTIFICATE_UUID = "RootCertificateUUID";
			public static final String IDENTITY_CERTIFICATE_UUID = "IdentityCertificateUUID";
			
			public static final String ENTERPRISE_EAP_TYPE = "WPAEnterpriseSFAType";
			public static final String ENTERPRISE_EAP_USR = "WPAEnterpriseUsername";
			public static final String ENTERPRISE_EAP_PWD = "WPAEnterprisePassword";
			public static final String ENTERPRISE_EAP_IDENTITY = "WPAEnterpriseIdentity";
			public static final String ENTERPRISE_EAP_ANONYMOUS_IDENTITY = "WPAEnterpriseAnonymousIdentity";
		}
		
		/**
		 * VPN keys and the fixed type spellings parseProfile stores after case-insensitive
		 * matching.
		 */
		public static final class VPNNetworks {
			public static final String VPN_PLIST = "VpnPlist";
			
			public static final String TYPE = "VPNType";
			public static final String VPNTYPE_L2TP_IPSEC_RSA = "L2TP_IPSec_RSA";
			public static final String VPNTYPE_L2TP_IPSEC_CRT = "L2TP_IPSec";
			public static final String VPNTYPE_IPSEC_HYBRID_RSA = "IPSec_Hybrid_RSA";
			public static final String VPNTYPE_IPSEC_XAuth_RSA = "IPSEC_XAuth_RSA";
			public static final String VPNTYPE_JUNIPER="Junos";
			public static final String USER_NAME = "Username";
			public static final String USER_PASSWORD = "UserPassword";
			public static final String SHARED_SECRET = "SharedSecret";
			/**
			 * SHARED_SECRET and USER_PWD name the same key, matching how the generic VPN branch
			 * reads SharedSecret as the user password.
			 */
			public static final String USER_PWD = "SharedSecret";
			public static final String SERVER_NAME = "CommRemoteAddress";
			public static final String PPTP_ENCR_ENABLE="EnableEncryption";
			public static final String L2TP_SEC="L2TPSecret";
			public static final String ENABLE_L2TP_SEC = "EnableL2TPSecret";
			public static final String SEARCH_DOMAINS= "DNSSearchDomains";

			
			public static final String IPSEC_PRE_SHARED_KEY = "IPSecPresharedKey";
			public static final String IPSEC_IDENTIFIER = "ipsecIdentifier";
			
			public static final String PAYLOAD_CONTENT = "PayloadContent";
			public static final String PAYLOAD_CERT_FILENAME = "PayloadCertificateFileName";
			public static final String PAYLOAD_CERT_UUID = "PayloadCertificateUUID";
			public static final String PAYLOAD_CERT_DATA = "PayloadCertificateData";
			public static final String PAYLOAD_CERT_KEY = "PayloadCertificateKey";
			public static final String PAYLOAD_CERT_PWD = "Password";
			public static final String PAYLOAD_SHARED_SECRET = "PayloadSharedSecret";
			public static final String PAYLOAD_ROLE = "Role";
			public static final String PAYLOAD_REALM = "Realm";
			public static final String PROFILE_NAME = "UserDefinedName";
		}
		
		/**
		 * Restriction keys shared by the mail and Exchange readers, such as the attachment,
		 * external-domain and third-party source lists.
		 */
		public static final class AccountRestrictions {
			public static final String ATTACHMENT = "AllowAttachments";
			
			public static final String ATTACHMENT_DOWNLOAD = "EnableAttachmentDownloads";
			public static final String HTML_EMAIL = "EnableHTMLEmail";
			public static final String MAX_TRUNCATE_SIZE = "MaxEmailTruncationSize";
			public static final String COPY_PASTE = "AllowCopyPaste";
			public static final String PAST_DAYS_TO_SYNC_EMAIL = "PastDaysofEmailtoSync";
			public static final String MAX_ATTACHMENT_SIZE = "MaximumAttachmentSize";
			public static final String ALLOW_SCREEN_CAPTURE = "AllowScreenCapture";
			public static final String RESTRICT_SEND_ATTACHMENT = "RestrictSendAttachment";
			public static final String EMAIL_DISCLAIMER = "EmailDisclaimer";
			public static final String DEVICE_ENCRYPTION = "RequireDeviceEncryption";
			public static final String PASSCODE = "EnablePasscode";
			public static final String RESTRICT_FORWARD_REPLY_ANY_DOMAIN = "RestrictEmailForwardingAndReplyingToAnyDomain";
			public static final String RESTRICT_FORWARD_REPLY_OUTSIDE_DOMAIN = "RestrictEmailForwardingAndReplyingToOutsideDomain";
			
			public static final String ALLOWED_ATTACHMENT_DOMAINS = "AllowedAttachmentDomains";
			public static final String ALLOWED_EXTERNAL_DOMAINS = "AllowedExternalDomains";
			public static final String ALLOWED_THIRD_PARTY_SOURCE = "AllowedThirdPartySources";
			public static final String MULTIPLE_ACCOUNT = "EnableMultipleEmailAccountSupport";
			public static final String ALLOW_AUTOMATIC_ATTACHMENT_DOWNLOAD_ON_WIFI = "AllowAutoDownloadOfAttachmentsOnWiFi";
			public static final String ALLOW_ATTACHMENT_DOWNLOAD_ON_SDCARD = "AllowAttachmentDownloadOnSDCard";
			public static final String ALLOW_OTHER_APPS_TO_SHARE_FILES = "AllowOtherAppsToShareFiles";
			public static final String PREVENT_MOVING_EMAIL_TO_OTHER_ACCOUNT = "PreventMovingEmailtoOtherAccount";
			public static final String PREVENT_MOVING_EMAIL_TO_ANY_ACCOUNT = "PreventMovingEmailtoAnyAccount";
			
			public static final String ALLOW_CONTACT_SYNC = "AllowContactSync";
			public static final String COPY_DATA = "AllowCopyingDatatoPhonebook";
			public static final String ALLOW_CALENDER_SYNC = "AllowCalendarSync";
			public static final String ALLOW_EAMIL_SYNC = "AllowEmailSync";
			public static final String PAST_DAYS_TO_SYNC_CALENDER = "PastDaysofCalendartoSync";
			public static final String ALLOW_OPEN_ATTACHMENT_FOR_TRUSTED_APPS = "AllowOpenAttachmentForTrustedApps";
			public static final String RESTRICT_COMPOSING_OUTSIDE_DOMAIN = "RestrictEmailComposingToOutsideDomain";
			public static final String ALLOW_EMAIL_FORWARDING="AllowEmailForwarding";
			public static final String ALLOW_USER_TO_ACCESS_ACCOUNTS_SETTINGS = "AllowUserToAccessAccountSettings";
			public static final String SIGNATURE_EDIT = "EnableSignatureEditing";
			public static final String MANUAL_SYNC_ON_ROAMING = "EnableManualSyncWhileRoaming";
			public static final String OUTOFOFFICE_MANAGEMENT = "EnableOutOfOfficeManagement";

			public static final String RESTRICT_EXCHANGE_COMPOSING_OUTSIDE_DOMAIN = "RestrictExchangeComposingToOutsideDomain";
			public static final String RESTRICT_SENDING_EMAIL_TO_EXTERNAL_DOMAIN = "RestrictSendingEmailToExternalDomain";
			public static final String THIRD_PARTY_SOURCES="ThirdPartySources";
			public static final String ALLOW_USER_TO_CHANGE_SYNC_SETTINGS="AllowUserToChangeSyncSettings";
			public static final String NOTIFICATION_EMAIL = "ShowEmailInfoOnNotificationBar";
			public static final String NOTIFICATION_CALENDAR = "ShowCalendarInfoOnNotificationBar";
			public static final String NOTIFICATION_TASK = "ShowTaskInfoOnNotificationBar";
			public static final String SIGNATURE = "Signature";
		}
	}
}

/*
 * Serves other apps on the device through a Binder interface, naming each caller by the package
 * tied to its Binder uid. keyExchange stores a per-package key string in the database, built from
 * a common key and two challenges. Later calls look up that string and use its bytes as the AES
 * key for their answers, then Base64-encode the result. These calls include profiles, activation
 * data, device ID, certificate ID and configuration. So keyExchange must run for a package before
 * any call that encrypts for it. Activation and allowed-email lookups post plist bodies through
 * the shared RequestQueue, then block the calling thread on the callback's monitor until a
 * callback method calls notifyAll.
 */
package com.fennovo.android.agent.services;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.Build;
import android.os.RemoteException;
import android.util.Base64;
import android.util.Log;

import com.fennovo.android.agent.MainApplication;
import com.fennovo.android.agent.database.DatabaseManager;
import com.fennovo.android.agent.model.CalDavPayload;
import com.fennovo.android.agent.model.CardDavPayload;
import com.fennovo.android.agent.model.ContentManagementPayload;
import com.fennovo.android.agent.model.ExchangeEmailAccount;
import com.fennovo.android.agent.model.ManagedApplication;
import com.fennovo.android.agent.model.MtmPayload;
import com.fennovo.android.agent.model.SimpleEmailAccount;
import com.fennovo.android.agent.network.HttpRequest;
import com.fennovo.android.agent.network.LoggingCallback;
import com.fennovo.android.agent.network.RequestQueue;
import com.fennovo.android.agent.plistparser.PListParserHelper;
import com.fennovo.android.agent.preferences.AgentPreferences;
import com.fennovo.android.agent.preferences.DeviceStatusPrefs;
import com.fennovo.android.agent.utils.CommonUtils;
import com.fennovo.android.agent.utils.DeviceInfo;
import com.fennovo.android.agent.utils.EncryptionHelper;
import com.fennovo.android.agent.utils.helper.PackageInfoHelper;
import com.fennovo.android.aidl.ActivationResponse;
import com.fennovo.android.aidl.CalDavConfig;
import com.fennovo.android.aidl.CardDavConfig;
import com.fennovo.android.aidl.IRemoteService;
import com.fennovo.android.ipc.util.AesCrypto;
import com.fennovo.android.ipc.util.CommonEncryptionKey;
import com.fennovo.android.madp.logging.AppLogger;

import java.io.File;
import java.io.FileInputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.SecureRandom;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * Every method here runs on the Binder thread that delivered the incoming call. So the two methods
 * that wait for the server hold that thread until a callback wakes them.
 */
public final class KeyExchangeServiceImpl extends IRemoteService.Stub {

    private static final String TAG = "KeyExchangeServiceImpl";
    /**
     * Path appended to the host taken from the DC URL when postActivationRequest builds its
     * request.
     */
    private static final String APP_ACTIVATION_URL = "/dccontrollerc/getappactivationkey";
    /**
     * Matched case-insensitively against the plist Status value; any other status sends parsing to
     * the error branch.
     */
    private static final String RESPONSE_SUCCESS = "success";
    /**
     * Compared case-insensitively with the trimmed urlRequest in dataReceived; a match skips
     * parsing.
     */
    private static final String RESPONSE_FAIL = "failure";
    /**
     * OID string passed to X509Certificate.getExtensionValue in getCertificateID.
     */
    private static final String SUBJ_KEY_ID = "2.5.29.14";

    private static final String GET_ALLOWED_EMAIL_URL = "/dccontrollerc/getallowedemailaddress";

    /**
     * Map key under which getGlobalAttributes stores the host extracted from the DC URL.
     */
    private static final String DEVICE_COMMUNICATION_URL = "device_communication_url";
    /**
     * Serves both as the user-profile key read from the database and as the key in the
     * getGlobalAttributes map.
     */
    public static final String ORGANIZATION_NAME = "OrganizationName";
    public static final String SUPPORT_EMAIL = "SupportEmail";
    /**
     * When the stored friendly name is null, getGlobalAttributes fills this key with the
     * lowercased manufacturer.
     */
    public static final String DEVICE_NAME = "deviceName";

    /**
     * Holds the same text that buildActivationPlist writes as ProtocolVersion.
     */
    public static final String ACTIVATION_PROTOCOL_VERSION = "1";

    /**
     * Context used for device info, preferences, package version checks and broadcasts.
     */
    private Context context;
    /**
     * Holds the per-package shared keys written by keyExchange, plus the stored profiles and
     * accounts.
     */
    private DatabaseManager database;
    /**
     * Supplies the DC URL for server requests and the stored encrypted account password.
     */
    private AgentPreferences settings;

    /**
     * The database is the shared singleton for this context; the preferences object is created
     * fresh for this service.
     */
    public KeyExchangeServiceImpl(Context context) {
        this.context = context;
        this.database = DatabaseManager.getInstance(context);
        this.settings = new AgentPreferences(context);
    }

    @Override
    public byte[] keyExchange(byte[] encodedServerChallenge) throws RemoteException {
        try {
            String callerPackage = getCallingPackageName();
            Log.d(TAG, "Key exchange request from [" + callerPackage + "]");
            if (StringUtils.isNotEmpty(callerPackage)) {
                // The common key bytes are read as UTF-8 text so they can be concatenated into the
                // stored string.
                byte[] sharedKey = CommonEncryptionKey.getSharedEncryptionKey();
                String commonKey = new String(sharedKey, "UTF-8");
                // The incoming challenge is Base64 (NO_WRAP) and its decoded bytes are read as
                // UTF-8 text.
                String oldServerChallenge = new String(Base64.decode(encodedServerChallenge, Base64.NO_WRAP),
                        "UTF-8");
                String newServerChallenge = randomHexString();
                StringBuilder builder = new StringBuilder();
                // Concatenation order is fixed as common key, new challenge, old challenge;
                // changing it breaks key agreement with callers.
                String combinedKey = builder.append(commonKey).append(newServerChallenge).append(oldServerChallenge).toString();
                database.setUserProfileValue(callerPackage, combinedKey);
                // The challenge is hex digits only, so the default-charset getBytes gives the same
                // ASCII bytes on any device.
                return Base64.encode(newServerChallenge.getBytes(), Base64.NO_WRAP);
            }
        } catch (UnsupportedEncodingException e) {
            AppLogger.error(TAG, "Exception occured while key generation: " + e.getMessage(), e);
        }
        // Reached when the caller's package name is empty or UTF-8 decoding throws.
        return null;
    }

    /**
     * Generate new server challenge
     * @return New server challenge
     */
    private static String randomHexString() {
        // Produces exactly 8 lowercase hex characters. Take 32 random bits. If the hex form is
        // shorter than 8 because of leading zeros, append one random hex digit at a time. For
        // example, 0x00ab12cd gives "ab12cd" (6 chars), then two random digits are added at the
        // end. A value of 0 gives "0" plus 7 more digits.
        SecureRandom secureRandom = new SecureRandom();
        BigInteger bigInteger;
        bigInteger = new BigInteger(32, secureRandom);
        String hex = bigInteger.toString(16);
        if (hex.getBytes().length < 8) {
            while (hex.getBytes().length < 8) {
                // A 4-bit BigInteger is 0 to 15, so its hex form is always a single character.
                // Each loop pass therefore adds exactly one char.
                hex = hex.concat((new BigInteger(4, secureRandom)).toString(16));
            }
        }
        return hex;
    }

    /**
     * Get application's package name from its calling uid
     * @return caller application package name
     */
    private static String getCallingPackageName() {
        String packageName;
        // The calling uid is only meaningful while a Binder call is being handled, so this must be
        // called from within one of the service methods.
        int uid = Binder.getCallingUid();
        // Runs as a static method, so it takes the application singleton rather than the service's
        // context field.
        Context context = MainApplication.getInstance();
        PackageManager packageMgr = context.getPackageManager();
        // get caller package
        packageName = packageMgr.getNameForUid(uid);
        // equalsIgnoreCase against null is true only when the name is null. So both null (no
        // package for the uid) and an empty name become "". Callers treat "" as no caller:
        // keyExchange and getActivationKey return null.
        if (StringUtils.equalsIgnoreCase(packageName, null) || packageName.length() <= 0) {
            // reset to empty string
            packageName = "";
        }
        return packageName;
    }

    @Override
    public CalDavConfig getCalDavProfile(int requestParam) throws RemoteException {
        CalDavConfig mCalDavConfig = null;
        String packageName = getCallingPackageName();
        AppLogger.debug(TAG, "Profile configuration request from [" + packageName + "]");

        String password = encryptAccountPassword(packageName);

        CalDavPayload calDavPayload = database.getCalDavById(requestParam);

        // A fresh CalDavPayload is used only to build the parcelable from the stored payload's
        // fields.
        mCalDavConfig = new CalDavPayload().getParcelable(calDavPayload.getPrinicipleUrl(),
                calDavPayload.getUserName(), password, calDavPayload.getHostName(),
                calDavPayload.getAccountDescription(), calDavPayload.getSyncInterval(),
                calDavPayload.getHostPort(), calDavPayload.isUseSSL(),
                calDavPayload.isPreemptiveAuthentication());
        return mCalDavConfig;
    }

    /**
     * Decrypts associated account with the application, encrypts with application shared key, and return
     * encryption string.
     * @param packageName - application "Packge Name"
     * @return encrypted account password
     */
    private String encryptAccountPassword(String packageName) {
        // Decrypts the stored account password with AesCrypto's own key. It then re-encrypts it
        // with the caller's key string from keyExchange and returns the Base64 (NO_WRAP) result.
        // It returns "" when no key is stored for the package, or when anything throws, such as a
        // missing or undecryptable preference.
        try {
            // get decrypted password
            String password = AesCrypto.decryptString(settings.prefs.getString("KEY_ACCOUNT_PASSWORD", null));

            // encrypt password using shared key
            String sharedKey = database.getUserProfileValue(packageName);
            if (StringUtils.isNotEmpty(sharedKey)) {
                byte[] encryptedPassword = AesCrypto.encryptBytes(password.getBytes(), sharedKey.getBytes());
                return new String(Base64.encode(encryptedPassword, Base64.NO_WRAP));
            }
        } catch (Exception e) {
            AppLogger.error(TAG, "Failed to encrypt account password", e);
        }
        return "";
    }

    @Override
    public CardDavConfig getCardDavProfile(int requestParam) throws RemoteException {
        CardDavConfig mCardDavConfig = null;
        String packageName = getCallingPackageName();
        AppLogger.debug(TAG, "Profile configuration request from [" + packageName + "]");

        String password = encryptAccountPassword(packageName);

        CardDavPayload cardDavPayload = database.getCardDavById(requestParam);

        mCardDavConfig = new CardDavPayload().getParcelable(cardDavPayload.getPrinicipleUrl(),
                cardDavPayload.getUserName(), password, cardDavPayload.getHostName(),
                cardDavPayload.getAccountDescription(), cardDavPayload.getSyncInterval(),
                cardDavPayload.getHostPort(), cardDavPayload.isUseSSL(),
                cardDavPayload.isPreemptiveAuthentication());
        return mCardDavConfig;
    }

    @Override
    public ActivationResponse getActivationKey() throws RemoteException {
        ActivationResponse mActivationResponse = null;
        String packageName = getCallingPackageName();
        AppLogger.debug(TAG, "App Activation request from [" + packageName + "]");
        if (StringUtils.isEmpty(packageName)) {
            return null;
        }
        if (CommonUtils.isNetworkConnected(context)) {
            String imei = DeviceInfo.getImei();
            String udid = DeviceInfo.getUdid(context);
            StringBuilder postBuilder = new StringBuilder();
            // Request body is a plist dict holding the device UDID, the IMEI and the caller's
            // package as BundleIdentifier.
            postBuilder.append("<plist version=\"1.0\"><dict>")
                    .append("<key>UDID</key><string>").append(udid).append("</string>")
                    .append("<key>IMEI</key><string>").append(imei).append("</string>")
                    .append("<key>BundleIdentifier</key><string>").append(packageName).append("</string>")
                    .append("</dict></plist>");

            String errString = null;
            try {
                // Blocks this Binder thread until one of the request callbacks wakes the waiting
                // call.
                Map<String, String> response = postActivationRequest(postBuilder.toString());
                // The map stays empty when the request fails, the status is not 200, or parsing
                // throws. In that case no response object is created.
                if (response.size() > 0) {
                    errString = response.get("error");
                    if (errString == null) {
                        AppLogger.info(TAG, "Got Activation key from server");

                        String actKey = response.get("ActivationKey");
                        String actlicKey = response.get("LicenseKey");
                        String cloudAccessKey = response.get("CloudAccessKey");

                        byte[] encryptedData = null;
                        // For this one hard-coded package, version code 4 or below gets only the
                        // raw activation key, encrypted. Version 5 and above, like every other
                        // caller, gets the full activation plist, encrypted. For example, version
                        // 4 receives the encrypted key text alone.
                        if ("com.fennovo.android.secureviewer".equals(packageName)) {
                            PackageInfoHelper helper = new PackageInfoHelper(context);
                            if (helper.getAppVersionCode("com.fennovo.android.secureviewer") <= 4) {
                                encryptedData = encryptWithAppKey(actKey, packageName);
                            } else {
                                encryptedData = encryptWithAppKey(
                                        buildActivationPlist(actKey, actlicKey, cloudAccessKey), packageName);
                            }
                        } else {
                            encryptedData = encryptWithAppKey(
                                    buildActivationPlist(actKey, actlicKey, cloudAccessKey), packageName);
                        }
                        // The encrypted bytes travel as Base64 (NO_WRAP) text inside the response.
                        String encryptedParcelable = new String(Base64.encode(encryptedData, Base64.NO_WRAP));

                        mActivationResponse = new ActivationResponse(true, null, encryptedParcelable);

                        // postActivationRequest only adds URL when the stored deployment mode is
                        // OnPremise.
                        if (response.get("URL") != null) {
                            String serverUrl = response.get("URL");
                            // the request id is always empty, so this check never passes
                            String requestID = "";
                            if (!StringUtils.isNotEmpty(actKey) || !StringUtils.isNotEmpty(packageName)
                                    || !StringUtils.isNotEmpty(imei) || !StringUtils.isNotEmpty(serverUrl)
                                    || !StringUtils.isNotEmpty(requestID)) {
                                AppLogger.debug(TAG, "Required parameters are null, can not send activationKey to Acmecorp server");
                            }
                        }
                    } else {
                        mActivationResponse = new ActivationResponse(false, errString, null);
                        AppLogger.debug(TAG, "App Activation request failed, sending error to the app. Response " + mActivationResponse);
                    }
                } else {
                    AppLogger.info(TAG, "Response from server is null");
                }
            } catch (Exception e) {
                AppLogger.error(TAG, "Exception while GetActivatioKey from server ", e);
            }
        } else {
            AppLogger.debug(TAG, "No internet connectivity found, sending error to the app");
            mActivationResponse = new ActivationResponse(false,
                    "No internet connectivity, please try after sometime.", null);
        }
        return mActivationResponse;
    }

    /**
     * Encrypts given string using application shared key.
     * @param actKey - string to be encrypted
     * @param packageName - application package name
     * @return encrypted bytes
     * @throws Exception
     */
    private byte[] encryptWithAppKey(String actKey, String packageName)
            throws Exception {
        // Uses the default-charset bytes of the stored key string as the AES key. The package must
        // have completed keyExchange first, or the lookup yields nothing to encrypt with.
        String sharedKey = database.getUserProfileValue(packageName);
        // encrypt content using shared key
        return AesCrypto.encryptBytes(actKey.getBytes(), sharedKey.getBytes());
    }

    /**
     * Post activation request to the server.
     * @param uri String
     * @return Map
     * @throws Exception
     */
    private Map<String, String> postActivationRequest(String uri) throws Exception {
        // Sends the given body as the request's requestTag to the activation endpoint and waits.
        // It returns the map that the callback filled. That map can hold ActivationKey,
        // LicenseKey, CloudAccessKey and URL on success, or "error" on a non-success status. A
        // null body throws instead.
        if (uri != null) {
            final Map<String, String> parsedResponse = new HashMap<String, String>();
            // Inside this anonymous class, synchronized(this) locks the callback object itself.
            // That is the same monitor the caller waits on below, so each notifyAll releases that
            // wait.
            LoggingCallback callback = new LoggingCallback() {
                @Override
                public void connectionError(String urlRequest, int status) {
                    AppLogger.error(TAG, "Request [" + urlRequest + "] failed, success code:" + status);
                    synchronized (this) {
                        notifyAll();
                    }
                }

                @Override
                public void dataReceived(String urlRequest, byte[] result, Map<String, String> headers) {
                    AppLogger.debug(TAG, "data received with result: " + new String(result));
                    // check for request failure or success
                    if (urlRequest != null) {
                        // A urlRequest equal to "failure" is only logged; parsing is skipped.
                        if (RESPONSE_FAIL.equalsIgnoreCase(urlRequest.trim())) {
                            AppLogger.error(TAG, "Request failed for request:- " + urlRequest);
                        } else {
                            AppLogger.verbose(TAG, "Response for " + urlRequest + " is: " + urlRequest);
                            if (result != null) {
                                try {
                                    PListParserHelper parser = new PListParserHelper();
                                    Map<String, Object> xmlMap = parser
                                            .parseDictFromString(new String(result));
                                    // An empty dict leaves the map empty. Otherwise Status decides
                                    // between decrypting the activation payload and recording the
                                    // error text.
                                    if (xmlMap.size() > 0) {
                                        String status = PListParserHelper
                                                .toStringOrEmpty((com.dd.plist.NSString) xmlMap
                                                        .get("Status"));
                                        if (StringUtils.isNotEmpty(status)
                                                && StringUtils.equalsIgnoreCase(status,
                                                RESPONSE_SUCCESS)) {
                                            AppLogger.debug(TAG,
                                                    "xmlMap is not null and got success as status");

                                            // The ActivationXML value is NSData. Its string form
                                            // is Base64-decoded (NO_WRAP) and then AES-decrypted
                                            // with the application's secret key, which yields a
                                            // second plist holding the actual keys.
                                            String actvXmlData = EncryptionHelper.decryptAes(Base64.decode(
                                                    PListParserHelper.dataToString((com.dd.plist.NSData) xmlMap
                                                            .get("ActivationXML")).getBytes(),
                                                    Base64.NO_WRAP),
                                                    MainApplication.getInstance().getSecretKey());
                                            if (actvXmlData != null && actvXmlData.length() > 0) {
                                                parser = new PListParserHelper();
                                                Map<String, Object> activationMap = parser
                                                        .parseDictFromString(actvXmlData);

                                                // The key is stored only when the value is non-null
                                                // and non-empty; otherwise ActivationKey is left out
                                                // of the map and callers get null from get().
                                                if (PListParserHelper
                                                        .toStringOrEmpty((com.dd.plist.NSString) activationMap
                                                                .get("ActivationKey")) != null
                                                        && PListParserHelper
                                                        .toStringOrEmpty((com.dd.plist.NSString) activationMap
                                                                .get("ActivationKey")).length() > 0) {
                                                    String actKey = PListParserHelper
                                                            .toStringOrEmpty((com.dd.plist.NSString) activationMap
                                                                    .get("ActivationKey"));
                                                    parsedResponse.put("ActivationKey", actKey);
                                                } else {
                                                    AppLogger.debug(TAG, "ActivationKey not found");
                                                }

                                                // AdditionalKeys is an optional nested dict; the
                                                // license and cloud access keys are read only when
                                                // it exists and has entries.
                                                com.dd.plist.NSDictionary addkeyMap = PListParserHelper
                                                        .ensureDict((com.dd.plist.NSDictionary) activationMap
                                                                .get("AdditionalKeys"));
                                                if (addkeyMap != null && addkeyMap.size() > 0) {
                                                    if (PListParserHelper
                                                            .toStringOrEmpty((com.dd.plist.NSString) addkeyMap
                                                                    .objectForKey("LicenseKey")) != null
                                                            && PListParserHelper
                                                            .toStringOrEmpty((com.dd.plist.NSString) addkeyMap
                                                                    .objectForKey("LicenseKey"))
                                                            .length() > 0) {
                                                        String license = PListParserHelper
                                                                .toStringOrEmpty((com.dd.plist.NSString) addkeyMap
                                                                        .objectForKey("LicenseKey"));
                                                        parsedResponse
                                                                .put("LicenseKey", license);
                                                    } else {
                                                        AppLogger.debug(TAG,
                                                                "LicenseKey not found");
                                                    }

                                                    if (PListParserHelper
                                                            .toStringOrEmpty((com.dd.plist.NSString) addkeyMap
                                                                    .objectForKey("CloudAccessKey")) != null
                                                            && PListParserHelper
                                                            .toStringOrEmpty((com.dd.plist.NSString) addkeyMap
                                                                    .objectForKey("CloudAccessKey"))
                                                            .length() > 0) {
                                                        String cloudAccessKey = PListParserHelper
                                                                .toStringOrEmpty((com.dd.plist.NSString) addkeyMap
                                                                        .objectForKey("CloudAccessKey"));
                                                        parsedResponse
                                                                .put("CloudAccessKey",
                                                                        cloudAccessKey);
                                                    } else {
                                                        AppLogger.debug(TAG,
                                                                "CloudAccessKey not found");
                                                    }
                                                }
                                                // check deploymentmode
                                                if (StringUtils
                                                        .equals("OnPremise",
                                                                KeyExchangeServiceImpl.this.database
                                                                        .getUserProfileValue("DeploymentMode"))) {
                                                    AppLogger
                                                            .debug(TAG,
                                                                    "Deployment Mode is onPremise, getting server url");
                                                    // The URL entry is NSData whose string form is
                                                    // itself Base64. It is decoded with DEFAULT to get
                                                    // the server URL text, and only in OnPremise mode.
                                                    if (PListParserHelper
                                                            .dataToString((com.dd.plist.NSData) activationMap
                                                                    .get("URL")) != null
                                                            && PListParserHelper.dataToString(
                                                            (com.dd.plist.NSData) activationMap.get("URL"))
                                                            .length() > 0) {
                                                        String url = PListParserHelper
                                                                .dataToString((com.dd.plist.NSData) activationMap
                                                                        .get("URL"));
                                                        url = new String(Base64.decode(url
                                                                .getBytes(), Base64.DEFAULT));
                                                        parsedResponse.put("URL", url);
                                                    } else {
                                                        AppLogger.debug(TAG,
                                                                "URL not found");
                                                    }
                                                }
                                            } else {
                                                AppLogger.error(TAG,
                                                        "decrypted xml is empty, can't proceed further");
                                            }
                                        } else {
                                            // Any Status other than success records the response's
                                            // error text. getActivationKey turns that text into a
                                            // failure response for the caller.
                                            AppLogger.error(TAG,
                                                    "Got error tag in xml");
                                            String error = PListParserHelper
                                                    .toStringOrEmpty((com.dd.plist.NSString) xmlMap
                                                            .get("error"));
                                            parsedResponse.put("error", error);
                                        }
                                    }
                                } catch (Exception e) {
                                    AppLogger.error(TAG, "Exception occurred while parsing response for request:-" + urlRequest, e);
                                } finally {
                                    // Runs whether parsing succeeded or threw, so the waiting
                                    // caller resumes with whatever the map holds at that point.
                                    synchronized (this) {
                                        notifyAll();
                                    }
                                }
                            } else {
                                AppLogger.error(TAG, "Response is null for server");
                            }
                        }
                    } else {
                        AppLogger.error(TAG, "Response for " + urlRequest + " is null");
                    }
                }

                @Override
                public void status(String url, int status, int response) {
                    // A non-200 status wakes the waiter without adding anything, so the caller
                    // sees an empty map.
                    if (status != 200) {
                        // wakeup other thread waiting for the callback
                        AppLogger.error(TAG, "Request [" + url + "] failed, success code:" + response);
                        synchronized (this) {
                            notifyAll();
                        }
                    }
                }
            };

            // The endpoint is the host part of the stored DC URL joined with the activation path.
            String uriString = CommonUtils.extractHostName(settings.getDcUrl())
                    + APP_ACTIVATION_URL;
            // The request name combines this class name with the current time in milliseconds.
            HttpRequest request = HttpRequest.create(getClass().getName() + System.currentTimeMillis(),
                    uriString, HttpRequest.HttpMethod.POST.toString(), MainApplication.getInstance().enabledFlag, callback);

            request.requestTag = uri;
            request.addHeader("Content-Type", "application/xml; charset=utf-8");
            RequestQueue.getInstance().enqueue(request);

            // wait for the server response
            synchronized (callback) {
                AppLogger.info(TAG, "Waiting for server");
                // wait() releases the callback's monitor and has no timeout. The thread resumes
                // only after a callback calls notifyAll.
                callback.wait();
            }
            return parsedResponse;
        }
        // getActivationKey's catch logs this exception and returns a null response.
        throw new Exception("Uri null, cannot proceed with Enrollment");
    }

    @Override
    public String getCertificateID() throws RemoteException {
        String packageName = getCallingPackageName();
        AppLogger.debug(TAG, "CertificateID request from [" + packageName + "]");

        String encryptThis = null;
        try {
            // get certificate
            X509Certificate x509Certificate = loadCertificate();
            // return certificate SUBJ_KEY_ID string
            byte[] certificateID = x509Certificate.getExtensionValue(SUBJ_KEY_ID);

            System.out.println();
            for (int i = 0; i < certificateID.length; i++) {
                System.out.print(certificateID[i] + " ");
            }

            // encrypt using app key
            byte[] encrypted = encryptBytesWithAppKey(certificateID, packageName);
            // Base64 with NO_WRAP keeps the encrypted ID on one line for the caller to decode.
            encryptThis = new String(Base64.encode(encrypted, Base64.NO_WRAP));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // return encrypteThis String
        return encryptThis;
    }

    /**
     * Load the application certificate.
     * @return X509 Certificate
     */
    private static X509Certificate loadCertificate() {
        // Builds the path from the parent of getFilesDir(), which is the app's data directory,
        // plus "/CertificateDirectory/Certificate.pem". It parses the file as X.509. Any failure,
        // such as a missing file, is printed and gives null.
        X509Certificate x509Certificate = null;
        try {
            String file = MainApplication.getInstance().getFilesDir().getParentFile()
                    .getAbsolutePath()
                    + "/CertificateDirectory/Certificate.pem";

            File certificate = new File(file);
            FileInputStream input = new FileInputStream(certificate);
            try {
                CertificateFactory factory = CertificateFactory.getInstance("X.509");

                x509Certificate = (X509Certificate) factory.generateCertificate(input);
            } finally {
                // The finally block closes the stream even when certificate parsing throws.
                input.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return x509Certificate;
    }

    @Override
    public String getDeviceID() throws RemoteException {
        String packageName = getCallingPackageName();
        AppLogger.debug(TAG, "DeviceID request from [" + packageName + "]");
        String udid = DeviceInfo.getUdid(context);
        String encryptThis = null;
        try {
            // encrypt using App key
            byte[] encrypted = encryptBytesWithAppKey(udid.getBytes(), packageName);
            encryptThis = new String(Base64.encode(encrypted, Base64.NO_WRAP));
        } catch (Exception e) {
            AppLogger.error(TAG, "Failed to encrypt device ID", e);
        }
        return encryptThis;
    }

    /**
     * Encrypt given bytes with application Key.
     */
    private byte[] encryptBytesWithAppKey(byte[] inputBytes, String packageName) throws Exception {
        // Same key rule as encryptWithAppKey, but it takes raw bytes so binary values like
        // certificate extensions need no string round trip.
        String sharedKey = database.getUserProfileValue(packageName);
        // encrypt content using shared key
        return AesCrypto.encryptBytes(inputBytes, sharedKey.getBytes());
    }

    @Override
    public String getConfiguration(String[] args) throws RemoteException {
        byte[] serializedData;
        String packageName = getCallingPackageName();
        AppLogger.debug( TAG , "Profile configuration request from [" + packageName + "]");

        if (args != null && args.length > 1) {
            String accountID = args[0];
            if ("com.fennovo.android.onemsync".equals( packageName)) {
                ExchangeEmailAccount mEmailAccount = database
                        .getExchangeAccountById(Integer.valueOf(accountID));

                // Version code below 10 uses the oldest parcel format, 10 or 11 uses the V1
                // serializer, and 12 and up sends the trusted-apps broadcast and uses V2. For
                // example, version 11 gets V1.
                if (new PackageInfoHelper(context).getAppVersionCode( "com.fennovo.android.onemsync") < 10) {
                    serializedData = mEmailAccount.getParcelableForOneMSync().writeOneMParcel();
                } else if (new PackageInfoHelper(context).getAppVersionCode( "com.fennovo.android.onemsync") < 12) {
                    serializedData = mEmailAccount.getParcelableForOneMSyncV1().serialize();
                } else {
                    CommonUtils.sendTrustedAppsBroadcast(context);
                    serializedData = mEmailAccount.getParcelableForOneMSyncV2().serialize();
                }

                // The modified password is cleared and saved only after serialization. So the
                // payload already built still carries the value read from the database.
                mEmailAccount.setModifiedServerPassword("");
                database.updateExchangeAccount(mEmailAccount);

                String sharedKey = DatabaseManager.getInstance(context).getUserProfileValue(
                        "com.fennovo.android.onemsync");

                if (StringUtils.isNotEmpty(sharedKey)) {
                    return AesCrypto.encryptToBase64(sharedKey.getBytes(), serializedData);
                } else {
                    AppLogger.error( TAG , "Shared secret is null for [ " + packageName
                            + "], can not encrypt parcelable");
                }
            } else if ("com.fennovo.android.mail".equals( packageName)) {
                // Device status is marked as configured before the mail account is even looked up.
                new DeviceStatusPrefs(context).markOnemeeConfigured();
                SimpleEmailAccount mEmailAccount = database.getSimpleEmailAccountById(Integer
                        .valueOf(accountID));
                // Mail app version below 16 uses the oldest parcel format, exactly 16 uses V1, and
                // 17 and up broadcasts to trusted apps and uses V2.
                if (new PackageInfoHelper(context).getAppVersionCode( "com.fennovo.android.mail") < 16) {
                    serializedData = mEmailAccount.getParcelableForEmailConfig()
                            .writeOneMParcel();
                } else if (new PackageInfoHelper(context).getAppVersionCode( "com.fennovo.android.mail") < 17) {
                    serializedData = mEmailAccount.getParcelableForEmailConfigV1().serialize();
                } else {
                    CommonUtils.sendTrustedAppsBroadcast(context);
                    serializedData = mEmailAccount.getParcelableForEmailConfigV2().serialize();
                }

                mEmailAccount.setModifiedIncomingServerPassword("");
                mEmailAccount.setModifiedOutgoingServerPassword("");

                // For mail versions below 6 when the agent is the key provider, the incoming
                // server address and port from preferences overwrite the account. This happens
                // after serialization, so it changes only the saved account, not this response.
                if (new PackageInfoHelper(context).getAppVersionCode( "com.fennovo.android.mail") < 6) {

                    AgentPreferences agentPrefs = new AgentPreferences(MainApplication.getInstance());
                    if (agentPrefs.isKeyProvider()) {
                        int inComingServerPort = agentPrefs.getIncomingServerPort();
                        String incomingServerAddr = agentPrefs.getIncomingServerAddress();

                        mEmailAccount.setInComingServerAddress(incomingServerAddr);
                        mEmailAccount.setInComingServerPort(inComingServerPort);
                    }
                }

                database.updateSimpleEmailAccount(mEmailAccount);

                String sharedKey = DatabaseManager.getInstance(context).getUserProfileValue(
                        "com.fennovo.android.mail");

                if (StringUtils.isNotEmpty(sharedKey)) {
                    return AesCrypto.encryptToBase64(sharedKey.getBytes(), serializedData);
                } else {
                    AppLogger.error( TAG , "Shared secret is null for [ " + packageName
                            + "], can not encrypt parcelable");
                }
            } else if ("com.fennovo.android.docs".equals( packageName)) {
                ContentManagementPayload contentManagementPayload =
                        database.getContentManagementPayloadById(Integer.valueOf(accountID));

                // When any user ID is not allowed, the permitted email is fetched from the server;
                // a failed fetch sets null as the allowed user ID.
                if (!contentManagementPayload.isAllowAnyUserId()) {
                    // get allowed email from server
                    AppLogger.info( TAG , "AllowedAnyUserId is false in profile, getting allowed email from server");
                    String userID = fetchAllowedEmail();
                    contentManagementPayload.setAllowedUserId(userID);
                }

                serializedData = contentManagementPayload.getParcelable().writeOneMParcel();

                String sharedKey = DatabaseManager.getInstance(context).getUserProfileValue(
                        "com.fennovo.android.docs");
                // The key lookup uses the fixed package name, which equals the caller here because
                // of the branch condition.
                if (StringUtils.isNotEmpty(sharedKey)) {
                    return AesCrypto.encryptToBase64(sharedKey.getBytes(), serializedData);
                } else {
                    AppLogger.error( TAG , "Shared secret is null for [ " + packageName
                            + "], can not encrypt parcelable");
                }
            } else {
                AppLogger.error( TAG , "Profile request from unknown application: " + packageName);
            }
        } else {
            AppLogger.error( TAG , "Got null accountID, can not send configurations");
        }
        return null;
    }

    private String fetchAllowedEmail() {
        // Posts the device UDID and IMEI and returns the server's EmailID. It returns null when
        // the map is empty, when an error text is present, or when the request throws.
        String userID = null;
        String imei = DeviceInfo.getImei();
        String udid = DeviceInfo.getUdid(context);
        StringBuilder postBuilder = new StringBuilder();
        postBuilder.append("<plist version=\"1.0\"><dict>")
                .append("<key>UDID</key><string>").append(udid).append("</string>")
                .append("<key>IMEI</key><string>").append(imei).append("</string>")
                .append("</dict></plist>");

        String errString = null;
        try {
            Map<String, String> response = postAllowedEmailRequest(postBuilder.toString());
            if (response.size() > 0) {
                errString = response.get("error");
                // if error is null, then consider it as success
                if (StringUtils.isEmpty(errString)) {
                    AppLogger.info( TAG , "Got Allowed email address from server");
                    userID = response.get("EmailID");
                } else {
                    // we got error instead of email address
                    AppLogger.debug( TAG , "Getting email address request failed, showing error to user. Response " + errString);
                }
            } else {
                // we did not get valid response from server
                AppLogger.info( TAG , "Response from server is null");
            }
        } catch (Exception e) {
            AppLogger.error( TAG , "Exception while getting email address from server: " + e.getMessage(), e);
        }

        return userID;
    }

    @Override
    public String getSharedEncryptionKey() throws RemoteException {
        return null;
    }

    @Override
    public boolean isManagedApplication(String bundleId) throws RemoteException {
        String callerPackage = getCallingPackageName();
        AppLogger.info( TAG , "Managed application check request from [" + callerPackage + "] for ["
                + bundleId + "]");
        DatabaseManager databaseManager = DatabaseManager.getInstance(context);
        List<ManagedApplication> installedApps = databaseManager.getManagedAppsInstalled();
        if (installedApps != null && installedApps.size() > 0) {
            for (ManagedApplication managedApplication : installedApps) {
                if (StringUtils.equalsIgnoreCase(bundleId,
                        managedApplication.getBundleIdentifier())) {
                    AppLogger.info( TAG , bundleId + " found in manage application list");
                    return true;
                }
            }
        } else {
            // there are no managed apps, any apk is considered as
            // unmanaged
            AppLogger.error( TAG , "No Managed applications found on the device");
        }
        AppLogger.error( TAG , bundleId + " not found in manage application list");
        return false;
    }

    /**
     * Values are appended as-is, and StringBuilder writes a null String as the text "null". For
     * example, key "A1", license null and cloud key "C" yield <string>A1</string>,
     * <string>null</string>, <string>C</string>, then ProtocolVersion "1".
     */
    private static String buildActivationPlist(String actKey, String actlicKey, String cloudAccessKey) {
        StringBuilder actPlistBuilder = new StringBuilder();
        actPlistBuilder
                .append("<plist version=\"1.0\"><dict><key>ActivationKey</key><string>")
                .append(actKey)
                .append("</string>")
                .append("<key>LicenseKey</key><string>").append(actlicKey).append("</string>")
                .append("<key>CloudAccessKey</key><string>")
                .append(cloudAccessKey).append("</string>")
                .append("<key>ProtocolVersion</key><string>").append("1").append("</string>")
                .append("</dict></plist>");
        return actPlistBuilder.toString();
    }

    @Override
    public String getMTMConfiguration(String[] args) throws RemoteException {
        byte[] serializedData;
        String packageName = getCallingPackageName();
        AppLogger.debug( TAG , "Profile configuration request from [" + packageName + "]");

        if (args != null && args.length > 1) {
            String accountID = args[0];
            List<MtmPayload> mtmPayloads = database
                    .getMtmPayloadsForMainProfile(accountID);
            if (mtmPayloads != null && mtmPayloads.size() > 0) {
                MtmPayload mtmPayload = mtmPayloads.get(0);
                serializedData = mtmPayload.getParcelable().writeOneMParcel();
                String sharedKey = DatabaseManager.getInstance(context).getUserProfileValue(
                        "com.fennovo.android.mtm");

                if (StringUtils.isNotEmpty(sharedKey)) {
                    return AesCrypto.encryptToBase64(sharedKey.getBytes(), serializedData);
                } else {
                    AppLogger.error( TAG , "Shared secret is null for [ " + packageName
                            + "], can not encrypt parcelable");
                }
            } else {
                AppLogger.error( TAG , "No MTM profile found.");
            }
        } else {
            AppLogger.error( TAG , "Got null argument, can not find configurations");
        }
        return null;
    }

    @Override
    public Map getGlobalAttributes() throws RemoteException {

        Map<String, String> configs = new HashMap<String, String>();
        // Reading values from DB
        String organisationName = database.getUserProfileValue(ORGANIZATION_NAME);
        DeviceStatusPrefs mDeviceStatusPrefs = new DeviceStatusPrefs(context);
        String supportEmail = mDeviceStatusPrefs.getSupportEmail();

        String communicationUrl = CommonUtils.extractHostName(settings.getDcUrl());

        String deviceName = mDeviceStatusPrefs.getFriendlyName();
        if (deviceName == null) {
            // Locale.US keeps lowercasing independent of the device language; for example, "XYZ"
            // becomes "xyz".
            deviceName = android.os.Build.MANUFACTURER.toLowerCase(Locale.US);
        }
        // Adding Values to the Map
        configs.put(ORGANIZATION_NAME, organisationName);
        configs.put(SUPPORT_EMAIL, supportEmail);
        configs.put(DEVICE_NAME, deviceName);
        configs.put(DEVICE_COMMUNICATION_URL, communicationUrl);
        return configs;
    }

    /**
     * Post fetch email address request to the server.
     * @param requestBody String
     * @return Map
     * @throws Exception
     */
    private Map<String, String> postAllowedEmailRequest(String requestBody) throws Exception {
        if (requestBody != null) {
            final Map<String, String> parsedResponse = new HashMap<String, String>();
            LoggingCallback callback = new LoggingCallback() {

                @Override
                public void connectionError(String urlRequest, int status) {
                    AppLogger.error( TAG , "Request [" + urlRequest + "] failed, success code:" + status);
                    synchronized (this) {
                        notifyAll();
                    }
                }

                @Override
                public void dataReceived(String urlRequest, byte[] result, Map<String, String> headers) {
                    AppLogger.debug( TAG , "data received with result: " + new String(result));
                    // check for request failure or success
                    if (urlRequest != null) {
                        if (RESPONSE_FAIL.equalsIgnoreCase(urlRequest.trim())) {
                            AppLogger.error( TAG , "Request failed for request:- " + urlRequest);
                        } else {
                            AppLogger.verbose( TAG , "Response for " + urlRequest + " is: " + urlRequest);
                            if (result != null) {
                                try {
                                    PListParserHelper parser = new PListParserHelper();
                                    Map<String, Object> xmlMap = parser
                                            .parseDictFromString(new String(result));
                                    if (xmlMap.size() > 0) {
                                        String status = PListParserHelper
                                                .toStringOrEmpty((com.dd.plist.NSString) xmlMap
                                                        .get("Status"));
                                        if (StringUtils.isNotEmpty(status)
                                                && StringUtils.equalsIgnoreCase(status,
                                                RESPONSE_SUCCESS)) {
                                            AppLogger.debug( TAG ,
                                                    "xmlMap is not null and got success as status");
                                            String emailID = PListParserHelper
                                                    .toStringOrEmpty((com.dd.plist.NSString) xmlMap
                                                            .get("EmailID"));

                                            // EmailID arrives Base64-encoded and is decoded with
                                            // DEFAULT flags before being stored.
                                            emailID = new String(Base64.decode(emailID.getBytes(),
                                                    Base64.DEFAULT));
                                            parsedResponse.put("EmailID", emailID);
                                        } else {
                                            AppLogger.error( TAG ,
                                                    "Got error tag in xml");
                                            String error = PListParserHelper
                                                    .toStringOrEmpty((com.dd.plist.NSString) xmlMap
                                                            .get("error"));
                                            // The error text goes into the map, and
                                            // fetchAllowedEmail then returns null.
                                            parsedResponse.put("error", error);
                                        }
                                    }
                                } catch (Exception e) {
                                    AppLogger.error( TAG , "Exception occurred while parsing response for request:-" + urlRequest, e);
                                } finally {
                                    synchronized (this) {
                                        notifyAll();
                                    }
                                }
                            } else {
                                AppLogger.error( TAG , "Response is null for server");
                            }
                        }
                    } else {
                        AppLogger.error( TAG , "Response for " + urlRequest + " is null");
                    }
                }

                @Override
                public void status(String url, int status, int response) {
                    if (status != 200) {
                        // wakeup other thread waiting for the callback
                        AppLogger.error( TAG , "Request [" + url + "] failed, success code:" + response);
                        synchronized (this) {
                            notifyAll();
                        }
                    }
                }
            };

            String uriString = CommonUtils.extractHostName(settings.getDcUrl())
                    + GET_ALLOWED_EMAIL_URL;
            HttpRequest request = HttpRequest.create(getClass().getName() + System.currentTimeMillis(),
                    uriString, HttpRequest.HttpMethod.POST.toString(), MainApplication.getInstance().enabledFlag, callback);

            request.requestTag = requestBody;
            request.addHeader("Content-Type", "application/xml; charset=utf-8");
            // wait for the server response
            synchronized (callback) {
                // Enqueueing while holding the callback's monitor means no callback can enter its
                // synchronized block and notify until wait() releases the monitor. So the wake-up
                // cannot be lost before the wait starts.
                RequestQueue.getInstance().enqueue(request);
                AppLogger.info( TAG , "Waiting for server");
                callback.wait();
            }
            return parsedResponse;
        }
        throw new Exception("Uri null, cannot proceed with Request for email address");
    }
}

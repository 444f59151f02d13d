/*
 * Gathers device, security and SIM state and writes it as a nested XML dictionary, where each key
 * element is followed by one typed string, integer or real element. The constructor stores its
 * Context in a static field, and every static helper reads that field, so an instance must exist
 * before those helpers run. getDeviceDetails fills an instance table and then calls
 * buildComplianceXml, which queries each source again and builds the XML text. Root detection runs
 * from the cheapest checks to a RootDetector binary lookup. The SDK version is remembered in
 * shared preferences, so it is only written when it has changed.
 */
package com.fennovo.android.agent.utils;

import android.annotation.SuppressLint;
import android.app.admin.DevicePolicyManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.util.Xml;

import com.fennovo.android.agent.MainApplication;
import com.fennovo.android.agent.preferences.AgentPreferences;
import com.fennovo.android.agent.preferences.DeviceStatusPrefs;
import com.fennovo.android.madp.logging.AppLogger;

import java.io.File;
import java.io.IOException;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.xmlpull.v1.XmlSerializer;

/**
 * Collects the device compliance information as an XML dictionary.
 * 
 */
public final class ComplianceInformationCollector {

    /**
     * getRootedStatus returns one of these two strings, and they become the DeviceRootedStatus
     * value.
     */
    public static final String YES = "Yes";
    public static final String NO = "No";
    /**
     * Written as the value of the RequestType key in the outer dict.
     */
    public static final String DEVICE_DATA = "DeviceData";
    public static final String MESSAGE_TYPE = "DeviceDetails";

    public static final String TAG = "ComplianceInformationCollector";
    /**
     * The labels that getEncryptionStatus can return, besides an empty string; they are not final,
     * so any code in the class could reassign them.
     */
    private static String NOT_SUPPORTED = "Not Supported";
    private static String ENCRYPTION_COMPLETE = "Encryption Complete";
    private static String NO_ENCRYPTION = "No Encryption";
    private static String ENCRYPTION_IN_PROGRESS = "Encryption In Progress";
    /**
     * Static and shared by every instance: each constructor call overwrites it, and all static
     * helpers read whichever Context was stored last. It is null until the first constructor call.
     */
    private static Context context;
    /**
     * Built once at class load and used only for the Roaming flag; other DeviceInfo reads create a
     * fresh instance from context.
     */
    private static DeviceInfo mDevice = null;
    private static final Map<String, String> superUserAppsFilterList =
            new HashMap<String, String>();

    // The well-known superuser apps: a label part, then their package names.
    static {
        superUserAppsFilterList.put("superuser", "Superuser");
        superUserAppsFilterList.put("com.noshufou.android.su", "Superuser");
        superUserAppsFilterList.put("com.koushikdutta.superuser", "Superuser");
        superUserAppsFilterList.put("eu.chainfire.supersu", "SuperSU");
        superUserAppsFilterList.put("com.topjohnwu.magisk", "Magisk");
    }

    /**
     * Per instance and filled by getDeviceDetails. Hashtable rejects null values, so a null from
     * any getter used to fill it throws NullPointerException.
     */
    protected Hashtable<String, String> complianceData = new Hashtable<String, String>();

    static
    {
        // Runs when the class is first loaded, so MainApplication.getInstance() must already
        // return the application by then.
        mDevice = new DeviceInfo(MainApplication.getInstance());
    }

    /**
     * Has no other effect than replacing the shared static context used by every later call.
     */
    public ComplianceInformationCollector(Context ctx) {
        ComplianceInformationCollector.context = ctx;
    }

    /**
     * Each call overwrites the same eight entries in complianceData. The returned string is built
     * independently by buildComplianceXml, which reads each value again rather than reading the
     * table.
     */
    public final String getDeviceDetails() {

        AppLogger.debug(TAG, "Collecting compliance data");

        complianceData.put("DeviceName", ComplianceInformationCollector.getDeviceName());
        complianceData.put("UserName", ComplianceInformationCollector.getUserName());
        complianceData.put("DeviceRootedStatus", getRootedStatus());
        complianceData.put("EncryptionStatus", ComplianceInformationCollector.getEncryptionStatus());
        complianceData.put("OSName", ComplianceInformationCollector.getOsName());
        complianceData.put("OSVersion", Build.VERSION.RELEASE);
        complianceData.put("Model", Build.MODEL);
        complianceData.put("Manufacturer", Build.MANUFACTURER);

        // This is the only value returned; the table entries above stay on the instance.
        return buildComplianceXml();
    }

    /**
     * Writes one outer dict with Module, RequestType and a DeviceComplianceContent dict, and nests
     * a CorporateSimDetails dict inside that. Value getters are called again for each use, so a
     * value can differ between its emptiness check and the value written.
     */
    private static String buildComplianceXml() {

        XmlSerializer serializer = Xml.newSerializer();
        StringWriter writer = new StringWriter();
        // Used only for the stored SDK version, which decides whether AndroidSDKVersion is
        // written.
        AgentPreferences agentPreferences = new AgentPreferences(context);

        try {
            serializer.setOutput(writer);
            // This dict holds alternating key and value elements; no value element is written
            // without its key element before it.
            serializer.startTag("", "dict");

            serializer.startTag("", "key");
            serializer.text("Module");
            serializer.endTag("", "key");
            serializer.startTag("", "string");
            serializer.text("DeviceCompliance");
            serializer.endTag("", "string");

            serializer.startTag("", "key");
            serializer.text("RequestType");
            serializer.endTag("", "key");
            serializer.startTag("", "string");
            serializer.text(DEVICE_DATA);
            serializer.endTag("", "string");

            // The value for this key is the nested dict opened on the next line, which is closed
            // at the second-to-last endTag.
            serializer.startTag("", "key");
            serializer.text("DeviceComplianceContent");
            serializer.endTag("", "key");

            serializer.startTag("", "dict");

            serializer.startTag("", "key");
            serializer.text("DeviceName");
            serializer.endTag("", "key");

            serializer.startTag("", "string");
            // A null or empty value still writes an empty string element, so the DeviceName key
            // always has a value element. The same pattern repeats for each string field below.
            if (StringUtils.isNotEmpty(getDeviceName())) {
                serializer.text(getDeviceName());
            } else {
                serializer.text("");
            }
            serializer.endTag("", "string");

            serializer.startTag("", "key");
            serializer.text("UserName");
            serializer.endTag("", "key");
            serializer.startTag("", "string");
            if (StringUtils.isNotEmpty(getUserName())) {
                serializer.text(getUserName());
            } else {
                serializer.text("");
            }
            serializer.endTag("", "string");

            serializer.startTag("", "key");
            serializer.text("DeviceRootedStatus");
            serializer.endTag("", "key");
            serializer.startTag("", "string");
            if (StringUtils.isNotEmpty(getRootedStatus())) {
                serializer.text(getRootedStatus());
            } else {
                serializer.text("");
            }
            serializer.endTag("", "string");

            serializer.startTag("", "key");
            serializer.text("EncryptionStatus");
            serializer.endTag("", "key");
            serializer.startTag("", "string");
            if (StringUtils.isNotEmpty(getEncryptionStatus())) {
                serializer.text(getEncryptionStatus());
            } else {
                serializer.text("");
            }
            serializer.endTag("", "string");

            serializer.startTag("", "key");
            serializer.text("OSName");
            serializer.endTag("", "key");
            serializer.startTag("", "string");
            if (StringUtils.isNotEmpty(getOsName())) {
                serializer.text(getOsName());
            } else {
                serializer.text("");
            }
            serializer.endTag("", "string");

            serializer.startTag("", "key");
            serializer.text("OSVersion");
            serializer.endTag("", "key");
            serializer.startTag("", "string");
            if (StringUtils.isNotEmpty(Build.VERSION.RELEASE)) {
                serializer.text(Build.VERSION.RELEASE);
            } else {
                serializer.text("");
            }
            serializer.endTag("", "string");

            serializer.startTag("", "key");
            serializer.text("Model");
            serializer.endTag("", "key");
            serializer.startTag("", "string");
            if (StringUtils.isNotEmpty(Build.MODEL)) {
                serializer.text(Build.MODEL);
            } else {
                serializer.text("");
            }
            serializer.endTag("", "string");

            serializer.startTag("", "key");
            serializer.text("Manufacturer");
            serializer.endTag("", "key");
            serializer.startTag("", "string");
            if (StringUtils.isNotEmpty(Build.MANUFACTURER)) {
                serializer.text(Build.MANUFACTURER);
            } else {
                serializer.text("");
            }
            serializer.endTag("", "string");

            serializer.startTag("", "key");
            serializer.text("Roaming");
            serializer.endTag("", "key");
            serializer.startTag("", "integer");
            // Roaming comes from the class-level mDevice built at load time. PasscodePresent and
            // later flags use a new DeviceInfo built from the current context.
            if (mDevice.isNetworkRoaming()) {
                serializer.text("1");
            } else {
                serializer.text("0");
            }
            serializer.endTag("", "integer");

            serializer.startTag("", "key");
            serializer.text("PasscodePresent");
            serializer.endTag("", "key");
            serializer.startTag("", "integer");
            serializer.text(new DeviceInfo(context).isDeviceSecure() ? "1" : "0");
            serializer.endTag("", "integer");
            
            // The SDK version is only sent when it differs from the last reported one
            int currentAndroidSdk = getSdkVersion();
            // The stored value defaults to 0 when it has never been saved. For example, on SDK 34
            // the first call finds 0, writes AndroidSDKVersion 34 and stores 34. The next call
            // finds 34 and omits the key until the platform version changes.
            if(currentAndroidSdk == agentPreferences.sharedPreferences.getInt("KEY_ANDROID_SDK_VERSION", 0)){
            	AppLogger.debug(TAG, "Found no change in the android sdk version. So not adding it in the device info compliance data");
            }else{
            	serializer.startTag("", "key");
                serializer.text("AndroidSDKVersion");
                serializer.endTag("", "key");
                serializer.startTag("", "integer");
                serializer.text(""+getSdkVersion());
                serializer.endTag("", "integer");
                
                // The new version is stored here, while the XML is still being built, so the next
                // call omits the key even if this XML is never sent. commit() writes synchronously
                // before serialization continues.
                agentPreferences.editor = agentPreferences.sharedPreferences.edit();
                agentPreferences.editor.putInt("KEY_ANDROID_SDK_VERSION", currentAndroidSdk);
                agentPreferences.editor.commit();
                AppLogger.debug(TAG, "Added android sdk version in device info compliance data");
            }

            serializer.startTag("", "key");
            serializer.text("DeveloperOption");
            serializer.endTag("", "key");
            serializer.startTag("", "integer");
			// The integer text is whatever DeviceInfo returns, printed in decimal.
			serializer.text(""+DeviceInfo.getDevelopmentSettingsEnabled());
            serializer.endTag("", "integer");

            serializer.startTag("", "key");
            serializer.text("USBDebugging");
            serializer.endTag("", "key");
            serializer.startTag("", "integer");
            serializer.text(""+new DeviceInfo(context).getAdbEnabled());
            serializer.endTag("", "integer");

            serializer.startTag("", "key");
            serializer.text("AppInstallUnknownSource");
            serializer.endTag("", "key");
            serializer.startTag("", "integer");
            // Reads the secure setting and uses 0 if it is absent, so a missing setting reports
            // the same as disallowed.
            serializer.text(""+Settings.Secure.getInt(context.getContentResolver(),
                    Settings.Secure.INSTALL_NON_MARKET_APPS, 0));
            serializer.endTag("", "integer");

            serializer.startTag("", "key");
            serializer.text("GPSAvailable");
            serializer.endTag("", "key");
            serializer.startTag("", "integer");
            int locationMode = CommonUtils.getLocationMode(context);
            // Only the high accuracy and sensors-only location modes count as GPS available. Every
            // other mode, including off and battery saving, reports 0.
            serializer.text((locationMode == Settings.Secure.LOCATION_MODE_HIGH_ACCURACY)
                    || (locationMode == Settings.Secure.LOCATION_MODE_SENSORS_ONLY) ? "1" : "0");
            serializer.endTag("", "integer");

            serializer.startTag("", "key");
            serializer.text("MockLocation");
            serializer.endTag("", "key");
            serializer.startTag("", "integer");
            // The reported codes differ by platform level: from Android M on, 2 means at least one
            // app is listed by getMockLocationApps and 0 means none. Before M, 1 or 0 follows the
            // global mock location setting, so 2 only appears on M and later.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                serializer.text((CommonUtils.getMockLocationApps().size() > 0) ? "2" : "0");
            } else {
                serializer.text(CommonUtils.isMockLocationEnabled() ? "1" : "0");
            }
            serializer.endTag("", "integer");

            serializer.startTag("", "key");
            serializer.text("BatteryLevel");
            serializer.endTag("", "key");
            // Written as a real element rather than an integer, so the text is whatever
            // String.valueOf gives for the battery value.
            serializer.startTag("", "real");
            serializer.text(String.valueOf(CommonUtils.getBatteryPercentage(context)));
            serializer.endTag("", "real");

            serializer.startTag("", "key");
            serializer.text("TimeAndDateAutoUpdate");
            serializer.endTag("", "key");
            serializer.startTag("", "integer");
            serializer.text(""+CommonUtils.getAutoTimeSetting());
            serializer.endTag("", "integer");

            serializer.startTag("", "key");
            serializer.text("TimeZone");
            serializer.endTag("", "key");
            serializer.startTag("", "string");
            // The empty-string prefix turns a null result into the text "null" instead of
            // throwing. The same applies to TimeZoneId.
            serializer.text("" + CommonUtils.getTimeZoneName());
            serializer.endTag("", "string");

            serializer.startTag("", "key");
            serializer.text("TimeZoneId");
            serializer.endTag("", "key");
            serializer.startTag("", "string");
            serializer.text("" + CommonUtils.getTimeZoneId());
            serializer.endTag("", "string");

            serializer.startTag("", "key");
            serializer.text("Bluetooth");
            serializer.endTag("", "key");
            serializer.startTag("", "integer");
            // A device with no Bluetooth adapter reports 0, the same as one whose adapter is
            // turned off.
            serializer.text(BluetoothAdapter.getDefaultAdapter() != null && BluetoothAdapter.getDefaultAdapter().isEnabled() ? "1" : "0");
            serializer.endTag("", "integer");
            
            serializer.startTag("", "key");
            serializer.text("FingerPrintSupported");
            serializer.endTag("", "key");
            serializer.startTag("", "integer");
            serializer.text(""+new DeviceInfo(context).getFingerprintSupported());
            serializer.endTag("", "integer");
            
            serializer.startTag("", "key");
            serializer.text("FingerPrintEnrolled");
            serializer.endTag("", "key");
            serializer.startTag("", "integer");
            serializer.text(""+new DeviceInfo(context).getFingerprintEnrolled());
            serializer.endTag("", "integer");
            
            serializer.startTag("", "key");
            serializer.text("FingerPrintEnabled");
            serializer.endTag("", "key");
            serializer.startTag("", "integer");
            // This value comes from getKeyguardSecure, not from a fingerprint-specific check.
            serializer.text(""+new DeviceInfo(context).getKeyguardSecure());
            serializer.endTag("", "integer");
            
            serializer.startTag("", "key");
            serializer.text("CorporateSimDetails");
            serializer.endTag("", "key");
            serializer.startTag("", "dict");
            
            // Keys read below: CurrentMCC, CurrentMNC, SIMMCC, SIMMNC, ICCID,
            // gsm.version.baseband, CellularTechnology, the three roaming flags,
            // SubscriberCarrierNetwork, PhoneNumber, SIMCarrierNetwork, CarrierSettingsVersion and
            // CellularIP.
            Map<String, String> corporateSimDetails = new DeviceInfo(context).getDeviceInfoMap();

            // An empty map writes CorporateSimDetails as an empty dict; a non-empty map writes all
            // fourteen keys, with missing string values written as empty text.
            if(corporateSimDetails.size() > 0){
				
				serializer.startTag("", "key");
				serializer.text("CurrentMCC");
				serializer.endTag("", "key");
				serializer.startTag("", "string");
				serializer.text(corporateSimDetails.get("CurrentMCC") == null ? "" : corporateSimDetails.get("CurrentMCC"));
				serializer.endTag("", "string");
				
				serializer.startTag("", "key");
				serializer.text("CurrentMNC");
				serializer.endTag("", "key");
				serializer.startTag("", "string");
				serializer.text(corporateSimDetails.get("CurrentMNC") == null ?  "" : corporateSimDetails.get("CurrentMNC"));
				serializer.endTag("", "string");
				
				serializer.startTag("", "key");
				serializer.text("SIMMCC");
				serializer.endTag("", "key");
				serializer.startTag("", "string");
				serializer.text(corporateSimDetails.get("SIMMCC") == null ?  "" : corporateSimDetails.get("SIMMCC"));
				serializer.endTag("", "string");
				
				serializer.startTag("", "key");
				serializer.text("SIMMNC");
				serializer.endTag("", "key");
				serializer.startTag("", "string");
				serializer.text(corporateSimDetails.get("SIMMNC") == null ? "" : corporateSimDetails.get("SIMMNC"));
				serializer.endTag("", "string");
				
				serializer.startTag("", "key");
				serializer.text("ICCID");
				serializer.endTag("", "key");
				serializer.startTag("", "string");
				serializer.text(corporateSimDetails.get("ICCID") == null ? "" : corporateSimDetails.get("ICCID"));
				serializer.endTag("", "string");
				
				serializer.startTag("", "key");
				serializer.text("ModemFirmwareVersion");
				serializer.endTag("", "key");
				serializer.startTag("", "string");
				// The modem firmware value is stored in the map under the baseband system property
				// name, not under its own key.
				serializer.text(corporateSimDetails.get("gsm.version.baseband") == null ? "" : corporateSimDetails.get("gsm.version.baseband"));
				serializer.endTag("", "string");
				
				serializer.startTag("", "key");
				serializer.text("CellularTechnology");
				serializer.endTag("", "key");
				serializer.startTag("", "string");
				serializer.text(corporateSimDetails.get("CellularTechnology") == null ? "" : corporateSimDetails.get("CellularTechnology"));
				serializer.endTag("", "string");
				
				serializer.startTag("", "key");
				serializer.text("DataRoamingEnabled");
				serializer.endTag("", "key");
				// The map value itself becomes the element name of an empty element with no text.
				// The same happens for IsRoaming and VoiceRoamingEnabled, so these three values
				// must be usable as XML element names.
				serializer.startTag("", corporateSimDetails.get("DataRoamingEnabled"));
				serializer.endTag("", corporateSimDetails.get("DataRoamingEnabled"));
				
				serializer.startTag("", "key");
				serializer.text("IsRoaming");
				serializer.endTag("", "key");
				serializer.startTag("", corporateSimDetails.get("IsRoaming"));
				serializer.endTag("", corporateSimDetails.get("IsRoaming"));
				
				serializer.startTag("", "key");
				serializer.text("VoiceRoamingEnabled");
				serializer.endTag("", "key");
				serializer.startTag("", corporateSimDetails.get("VoiceRoamingEnabled"));
				serializer.endTag("", corporateSimDetails.get("VoiceRoamingEnabled"));
				
				serializer.startTag("", "key");
				serializer.text("SubscriberCarrierNetwork");
				serializer.endTag("", "key");
				serializer.startTag("", "string");
				serializer.text(corporateSimDetails.get("SubscriberCarrierNetwork") == null ? "" : corporateSimDetails.get("SubscriberCarrierNetwork"));
				serializer.endTag("", "string");
				
				serializer.startTag("", "key");
				serializer.text("PhoneNumber");
				serializer.endTag("", "key");
				serializer.startTag("", "string");
				serializer.text(corporateSimDetails.get("PhoneNumber") == null ? "" : corporateSimDetails.get("PhoneNumber"));
				serializer.endTag("", "string");
				
				serializer.startTag("", "key");
				serializer.text("SIMCarrierNetwork");
				serializer.endTag("", "key");
				serializer.startTag("", "string");
				serializer.text(corporateSimDetails.get("SIMCarrierNetwork") == null ? "" : corporateSimDetails.get("SIMCarrierNetwork"));
				serializer.endTag("", "string");
				
				serializer.startTag("", "key");
				serializer.text("CarrierSettingsVersion");
				serializer.endTag("", "key");
				serializer.startTag("", "string");
				serializer.text(corporateSimDetails.get("CarrierSettingsVersion") == null ? "" : corporateSimDetails.get("CarrierSettingsVersion"));
				serializer.endTag("", "string");

				serializer.startTag("", "key");
				serializer.text("CellularIP");
				serializer.endTag("", "key");
				serializer.startTag("", "string");
				serializer.text(corporateSimDetails.get("CellularIP") == null ? "" : corporateSimDetails.get("CellularIP"));
				serializer.endTag("", "string");
			}
            
			// Closes CorporateSimDetails; the next two calls close DeviceComplianceContent and
			// then the outer dict, in the reverse of their opening order.
			serializer.endTag("", "dict");
            
            serializer.endTag("", "dict");

            serializer.endTag("", "dict");

            // Finishes the document and flushes pending output into the StringWriter before it is
            // read.
            serializer.endDocument();

        } catch (IOException e) {
            // Only IOException is caught. After it is logged, the method returns whatever text was
            // written before the failure, which can be a partial document.
            AppLogger.error(TAG, "Error generating compliance xml", e);
        }

        return writer.toString();
    }

    /**
     * Prefers the Bluetooth adapter name and falls back to the manufacturer when there is no
     * adapter or its name is null or empty. For example, with no adapter on a device whose
     * manufacturer is Google, the result is "Google".
     */
    private static String getDeviceName() {

        String deviceName = BluetoothAdapter.getDefaultAdapter() != null ? BluetoothAdapter.getDefaultAdapter().getName() : null;

        if (StringUtils.isEmpty(deviceName)) {
            deviceName =  android.os.Build.MANUFACTURER;
        }

        return deviceName;
    }

    /**
     * Reads the stored username through DeviceStatusPrefs using the shared static context.
     */
    private static String getUserName() {

        DeviceStatusPrefs deviceStatusPrefs = new DeviceStatusPrefs(context);
        return deviceStatusPrefs.getUsername();
    }

    /**
     * Public but static, so it reads the context set by the constructor and needs an instance to
     * have been created first. It returns YES when any check succeeds, and each stronger check
     * runs only when the ones before it found nothing.
     */
    public static String getRootedStatus() {

        // Light checks: a superuser app is installed or su is found on the PATH
        boolean superuserMethodCheck = ComplianceInformationCollector
                .isSuperUserAppInstalled() || ComplianceInformationCollector.isSuPresentInPath();

        boolean strongRootMethodCheck = false;

        boolean result;

        /* Walk our list of possible root indicators */
        if (!superuserMethodCheck) {

            // Consider packages of type system AND name 'superuser'
            PackageManager packageManager = context.getPackageManager();
            // Flags value 0 requests the installed applications without extra metadata.
            List<ApplicationInfo> packages =
                    packageManager.getInstalledApplications(0);
            for (int i = 0; i < packages.size(); i++) {
                ApplicationInfo applicationInfo = packages.get(i);

                // The label must equal "superuser" ignoring case, and the app must carry
                // FLAG_SYSTEM; a non-system app with that label is not counted.
                if (((applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == ApplicationInfo.FLAG_SYSTEM)
                        && "superuser".equalsIgnoreCase((String) packageManager
                                .getApplicationLabel(applicationInfo))) {
                    superuserMethodCheck = true;
                    break;
                }
            }

            // Stronger check
            if (superuserMethodCheck == false) {
                // The strongest check runs only when all label and PATH checks failed; any
                // non-null path returned counts as rooted.
                String suBinaryPath = RootDetector.locateBinary(RootDetector.RootCheck.check_su_binary);
                if (suBinaryPath != null) {
                    strongRootMethodCheck = true;
                }
            }
        }
        result = superuserMethodCheck || strongRootMethodCheck;

        AppLogger.debug(TAG, "Rooted check " + result);

        return result ? YES : NO;
    }
    
    /**
     * Maps the DevicePolicyManager storage encryption code to a label. A missing service gives an
     * empty string, and a missing method or any exception gives NOT_SUPPORTED. Any code not listed
     * in the switch, such as ENCRYPTION_STATUS_ACTIVE_PER_USER, also leaves the result empty.
     */
    @SuppressLint("NewApi")
	private static String getEncryptionStatus() {

        String result = "";
        int encrypt = 0;

        DevicePolicyManager dpm =
                (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);

        if (dpm != null) {
            try {
                encrypt = dpm.getStorageEncryptionStatus();
            } catch (NoSuchMethodError nsme) {
                AppLogger.error(TAG, nsme.getMessage());
                return NOT_SUPPORTED;
            } catch (Exception e) {
                AppLogger.error(TAG, e.getMessage());
                return NOT_SUPPORTED;
            }
            switch (encrypt) {
                case DevicePolicyManager.ENCRYPTION_STATUS_ACTIVE:
                    result = ENCRYPTION_COMPLETE;
                    break;
                // The unsupported and inactive codes share one label, so an unencrypted device and
                // one that cannot encrypt report the same value.
                case DevicePolicyManager.ENCRYPTION_STATUS_UNSUPPORTED:
                case DevicePolicyManager.ENCRYPTION_STATUS_INACTIVE:
                    result = NO_ENCRYPTION;
                    break;
                case DevicePolicyManager.ENCRYPTION_STATUS_ACTIVATING:
                    result = ENCRYPTION_IN_PROGRESS;
                    break;
            }

        }

        return result;
    }
    
    /**
     * Joins the release and build ID; for example, release "14" gives "Android 14 (" followed by
     * Build.ID and ")".
     */
    private static String getOsName() {

        return "Android" + " " + Build.VERSION.RELEASE + " (" + Build.ID + ")";
    }

    /**
     * Checks only packages flagged as system apps. Each filter key is tested as a substring of the
     * lowercased label and as an exact package name, ignoring case. For example, the label
     * "SuperSU" becomes "supersu", which does not contain "superuser", but the package
     * eu.chainfire.supersu matches its own key.
     */
    private static boolean isSuperUserAppInstalled() {

        boolean isSuperUserAppInstalled = false;
        
        try {
            List<PackageInfo> packageInfoList;
            PackageManager packageManager = MainApplication.getInstance().getPackageManager();
            // GET_UNINSTALLED_PACKAGES also includes packages that were removed but whose data was
            // kept.
            packageInfoList = packageManager.getInstalledPackages(PackageManager.GET_UNINSTALLED_PACKAGES);

            for (PackageInfo packageInfo : packageInfoList) {
                ApplicationInfo applicationInfo = packageInfo.applicationInfo;
                String appLabel =
                        packageManager.getApplicationLabel(applicationInfo).toString();
                if (appLabel != null
                        && ((applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0)) {
                    for (String filterItem : superUserAppsFilterList.keySet()) {
                        if (appLabel.toLowerCase().contains(filterItem)
                                || applicationInfo.packageName.equalsIgnoreCase(filterItem)) {
                            isSuperUserAppInstalled = true;
                            // This break only leaves the key loop. The outer loop keeps scanning,
                            // but the flag never returns to false.
                            break;
                        }
                    }

                }
            }
        } catch (Exception exception) {
            // Any failure while listing or labelling packages is logged and the method returns the
            // value found so far.
            AppLogger.error(TAG, exception.getMessage());
        }

        return isSuperUserAppInstalled;
    }

    /**
     * Tests each PATH directory for a file named su and stops at the first hit. For example, PATH
     * "/sbin:/system/bin" checks /sbin/su and then /system/bin/su.
     */
    private static boolean isSuPresentInPath() {
        boolean isSuperUser = false;

        String[] path = System.getenv("PATH").split(":");

        if (path != null) {
            try {
                for (int i = 0; i < path.length; i++) {
                    AppLogger.debug(TAG, "Path :" + path[i] + "Index :" + i);
                    String currentPath = path[i];
                    // Only the file's existence is checked, not whether it can be run.
                    File file = new File(currentPath + "/su");

                    if (file.exists()) {
                        isSuperUser = true;
                        AppLogger.info(TAG, "SU FOUND under :" + currentPath);
                        break;
                    }

                    AppLogger.debug(TAG, "SU not found under :" + currentPath);
                }
            } catch (Exception exception) {
                // An exception stops the scan, and the result found before it is returned.
                AppLogger.error(TAG, exception.getMessage());
            }
        }
        return isSuperUser;
    }

	/**
	 * The platform API level from Build.VERSION.SDK_INT; buildComplianceXml compares it with the
	 * stored value.
	 */
	public static int getSdkVersion() {
		return Build.VERSION.SDK_INT;
	}

}

/*
 * Gathers hardware, network, telephony, storage and security-setting facts about the device and
 * hands them to a device-management server, either as a plist XML acknowledgement built by
 * buildDeviceInfoXml or as string maps. Telephony data travels through instance fields.
 * loadTelephonyState fills them from the default TelephonyManager, and collectCorporateSim fills
 * them from a stored corporate SIM record. putSimInfo, writeSimXml and toString then read those
 * same fields, so a loader has to run first or the defaults are reported. Static helpers derive
 * the IMEI, MAC addresses, serial and IP addresses. getUdid and getDeviceId turn combinations of
 * these into persistent ids, cached in preferences or in a private file.
 */
package com.fennovo.android.agent.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.KeyguardManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.util.Xml;

import com.fennovo.android.agent.MainApplication;
import com.fennovo.android.agent.database.DatabaseManager;
import com.fennovo.android.agent.error.MdmException;
import com.fennovo.android.agent.model.SimInfo;
import com.fennovo.android.agent.preferences.AgentPreferences;
import com.fennovo.android.agent.preferences.DeviceStatusPrefs;
import com.fennovo.android.madp.logging.AppLogger;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.StringWriter;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.xmlpull.v1.XmlSerializer;

/**
 * Instance methods need the Context given to the constructor. Many static helpers fetch
 * MainApplication.getInstance() instead, so they work without an instance but need the application
 * object to exist.
 */
public class DeviceInfo {


    /**
     * These strings are used as plist keys in the XML and as map keys. Changing one changes the
     * key the server receives.
     */
    public static final String OS_VERSION = "OSVersion";
    public static final String BUILD_VERSION = "BuildVersion";

    public static final String DEVICE_NAME = "DeviceName";
    public static final String DEVICE_MODEL = "Model";
    public static final String PRODUCT_NAME = "ProductName";
    /**
     * Despite the constant's name, the value stored under this key is the hardware serial returned
     * by getSerialNumber, not the Settings ANDROID_ID.
     */
    public static final String ANDROID_ID = "SerialNumber";
    public static final String STORAGE_CAPACITY = "DeviceCapacity";
    public static final String AVAILABLE_CAPACITY = "AvailableDeviceCapacity";
    public static final String BATTERY_LEVEL = "BatteryLevel";
    public static final String WIFI_MAC = "WiFiMAC";
    public static final String BLUETOOTH_MAC = "BluetoothMAC";
    public static final String DEVICE_LOCATION_SERVICE = "DeviceLocationService";


    private static final String TAG = "Device";

    public static final String WIFI_IP_ADDRESS = "WiFiIP";

    public static final String CELLULAR_IP_ADDRESS = "CellularIP";


    /**
     * The values under these roaming keys are the strings true or false. writeSimXml uses the
     * value itself as an element name.
     */
    public static final String ROAMING_STATUS = "IsRoaming";
    public static final String DATA_ROAMING_STATUS = "DataRoamingEnabled";
    public static final String VOICE_ROAMING_STATUS = "VoiceRoamingEnabled";
    public static final String CELLULAR_TECHNOLOGY = "CellularTechnology";


    public static final String ICCID = "ICCID";
    public static final String PHONE_NUMBER = "PhoneNumber";
    public static final String PHONE_IMEI = "IMEI";
    public static final String SIM_CARRIER_NETWORK = "SIMCarrierNetwork";
    public static final String SUBSCRIBER_CARRIER_NETWORK = "SubscriberCarrierNetwork";
    public static final String SIM_MCC = "SIMMCC";
    public static final String SIM_MNC = "SIMMNC";
    public static final String CURRENT_MCC = "CurrentMCC";
    public static final String CURRENT_MNC = "CurrentMNC";
    public static final String MODEM_FIRMWARE_VERSION = "ModemFirmwareVersion";
    public static final String CARRIER_SETTINGS_VERSION = "CarrierSettingsVersion";

    /**
     * Used only as a key in the XML. The value comes from DeviceStatusPrefs, not from the device
     * itself.
     */
    private static final String EDM_VERSION = "EDMVersion";

    /**
     * Used only as a key in the XML. Its value is Active or InActive, depending on the stored
     * secure status.
     */
    private static final String SECURELAUNCHER_STATUS = "SecureLauncherStatus";

    /**
     * Serves two purposes: it is the system property name read for the baseband version, and it is
     * the map key under which putSimInfo stores that version.
     */
    public static final String BASEBAND_VERSION = "gsm.version.baseband";

    /**
     * The identifier for the SIM loaded in the first slot
     */
    private static final int SIM_SLOT_INDEX_1 = 0;

    /**
     * The identifier for the SIM loaded in the second slot
     */
    private static final int SIM_SLOT_INDEX_2 = 1;


    /**
     * These fields cache the last collection. buildDeviceInfoXml, loadTelephonyState,
     * collectCorporateSim and populateDeviceInfo overwrite them, while toString, putSimInfo and
     * writeSimXml only read them, so what is reported depends on call order.
     */
    private String osVersion = "";
    private String buildVersion = "";
    private String deviceName = "";
    private String deviceModel = "";
    private String productName = "";
    private String serialNumber = "";
    private String storageCapacity = "";
    private String availableStorage = "";
    private String wifiMac = "";
    private String bluetoothMac = "";
    private String edmVersion = "";
    private String secureLauncherStatus = "";
    private String mdmCapable = "";
    private String wifiIp = "";
    private String cellularIp = "";
    /**
     * Has no default and stays null until buildDeviceInfoXml sets it to 1 or 0.
     */
    private String gpsAvailable;
    private String deviceLocationService = "";


    private String phoneNumber = "";
    private String imei = "";
    private String cellularTechnology = "";

    /**
     * Both roaming flags start as false, so a SIM report taken before any telephony load still
     * carries a boolean string.
     */
    private String isRoaming = "false";
    private String dataRoamingEnabled = "false";

    /**
     * -1 marks an MCC or MNC that was never read. writeSimXml turns -1 into an empty string for
     * all four values. putSimInfo does this only for the current values and passes the SIM values
     * through as -1.
     */
    private int simMcc = -1;
    private int simMnc = -1;
    private int currentMcc = -1;
    private int currentMnc = -1;
    private String networkOperatorName = "";
    private String subscriberCarrierNetwork = "";
    private String simSerialNumber = "";
    private String phoneSoftwareVersion = "";
    private String basebandVersion = "";
    public Context context;

    public DeviceInfo(Context context) {
        this.context = context;
    }


    /**
     * Refreshes the telephony fields from the default TelephonyManager, which means the primary
     * subscription. A field not assigned on the path taken keeps its earlier value. For example, a
     * device whose phone type is NONE leaves phoneNumber, imei and the MCC/MNC fields unchanged.
     * The lint suppression only silences the check; the telephony getters still need the
     * phone-state permission at runtime.
     */
    @SuppressLint("MissingPermission")
    public final void loadTelephonyState() {

        // The application context is used for system services, so the managers are not tied to the
        // lifetime of an activity passed in as context.
        ConnectivityManager conMan = (ConnectivityManager)context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        final NetworkInfo netInfo = conMan.getActiveNetworkInfo();
        final NetworkInfo netInfoWifi = conMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

        TelephonyManager telephonyManager = (TelephonyManager) context.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);

        //roaming status
        if (netInfo != null) {
            // This reflects whether the active network is roaming at the moment, not the user's
            // data-roaming setting. With no active network it is false.
            dataRoamingEnabled = netInfo.isRoaming() ? "true" : "false";
        } else {
            dataRoamingEnabled = "false";
        }

        // The address search is skipped while Wi-Fi is connected. getCellularIpAddress takes the
        // first non-loopback address of any interface, so it could otherwise return the Wi-Fi
        // address.
        if ((netInfoWifi != null) && (netInfoWifi.isConnected())) {
            cellularIp = "0.0.0.0";
        } else {
            String addr = getCellularIpAddress();
            // A null or empty result from the interface walk is stored as an empty string.
            cellularIp = TextUtils.isEmpty(addr) ? "" : addr;
        }

        basebandVersion = CommonUtils.getSystemProperty(BASEBAND_VERSION);
        int phoneType = telephonyManager.getPhoneType();
        boolean isCellularNetworkSupported = true;
        // SIP is reported like a device without a phone. A phone type outside these four cases
        // leaves cellularTechnology as it was and still counts as cellular.
        switch (phoneType) {
            case TelephonyManager.PHONE_TYPE_NONE:
                cellularTechnology = PHONE_TYPE_NONE;
                isCellularNetworkSupported = false;
                break;
            case TelephonyManager.PHONE_TYPE_GSM:
                cellularTechnology = PHONE_TYPE_GSM;
                // For GSM the name comes from the network the phone is registered on, and it is
                // copied to the subscriber carrier as well.
                networkOperatorName = telephonyManager.getNetworkOperatorName();
                subscriberCarrierNetwork = networkOperatorName;
                break;
            case TelephonyManager.PHONE_TYPE_CDMA:
                cellularTechnology = PHONE_TYPE_CDMA;
                // For CDMA the name is read from the SIM, and only when the SIM is ready.
                // Otherwise both carrier names keep their earlier values.
                if (telephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY) {
                    networkOperatorName = telephonyManager.getSimOperatorName();
                    subscriberCarrierNetwork = networkOperatorName;
                }
                break;
            case TelephonyManager.PHONE_TYPE_SIP:
                cellularTechnology = PHONE_TYPE_NONE;
                isCellularNetworkSupported = false;
                break;
        }


        if (isCellularNetworkSupported) {
            this.imei = getImei();
            isRoaming = telephonyManager.isNetworkRoaming() ? "true" : "false";
            phoneNumber = telephonyManager.getLine1Number();
            //iccid
            simSerialNumber = telephonyManager.getSimSerialNumber();
            phoneSoftwareVersion = telephonyManager.getDeviceSoftwareVersion();

            //current mcc/mnc from the network operator
            String networkOperator = telephonyManager.getNetworkOperator();
            // The operator string is the three-digit MCC followed by the MNC. For example, 310260
            // gives MCC 310 and MNC 260, and 23415 gives 234 and 15. parseInt drops leading zeros,
            // so an MNC of 026 is stored as 26. Strings of three characters or fewer leave the
            // earlier values in place.
            if (networkOperator != null && networkOperator.length() > 3) {
                currentMcc = Integer.parseInt(networkOperator.substring(0, 3));
                currentMnc = Integer.parseInt(networkOperator.substring(3));
            }

            // SIM MCC/MNC are read only when the SIM is ready, using the same three-digit split as
            // the network operator.
            if (telephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY) {
                String simOperator = telephonyManager.getSimOperator();
                if (simOperator != null && simOperator.length() > 3) {
                    simMcc = Integer.parseInt(simOperator.substring(0, 3));
                    simMnc = Integer.parseInt(simOperator.substring(3));
                }
            }
        } else {
            // Without cellular support, roaming is forced to false. The other telephony fields
            // keep whatever they held before.
            isRoaming = "false";
        }
    }

    /**
     * Collects fresh device facts into the fields and serializes them as a plist acknowledgement.
     * The outer dict holds CommandUUID, Status Acknowledged, UDID and RegistrationID, followed by
     * a nested QueryResponses dict of key/value pairs. The three arguments are written as given. A
     * serializer IOException is logged and rethrown as MdmException. Failures inside writeSimXml
     * are only logged there, so the document is still returned.
     */
    public final String buildDeviceInfoXml(String cmdId, String clientId, String udid) throws MdmException {


        this.osVersion = Build.VERSION.RELEASE;
        this.deviceName = getDeviceName();
        this.deviceModel = Build.MODEL;
        this.productName = Build.PRODUCT;


        ConnectivityManager conMan = (ConnectivityManager)context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);


        //get storage capacity
        File path = Environment.getDataDirectory();
        // Sizes refer to the internal data partition. Example: 4096-byte blocks and 7,864,320
        // total blocks give 32,212,254,720 bytes. Divided by 1024³ that is 30.0, which formats as
        // 30. The pattern keeps at most two decimals, so 12.5 GB prints as 12.5.
        StatFs stat = new StatFs(path.getPath());

        long blockSize = stat.getBlockSize();
        long aBlocks = stat.getAvailableBlocks();
        long tBlocks = stat.getBlockCount();
        // Block size and counts are held as long before multiplying, so partitions larger than 2
        // GB do not overflow int arithmetic.
        long totalBytes = (blockSize * tBlocks);
        long availableBytes = (blockSize * aBlocks);

        DecimalFormat formatter = new DecimalFormat("##0.##");
        this.storageCapacity = formatter.format(totalBytes / (1024 * 1024 * 1024.0));
        this.availableStorage = formatter.format(availableBytes / (1024 * 1024 * 1024.0));


        // INCREMENTAL is the build's internal version string, which differs from the release
        // number sent as OSVersion.
        buildVersion = Build.VERSION.INCREMENTAL;
        serialNumber = getSerialNumber();
        WifiManager wifii = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        wifiMac = getWifiMacAddress();
        NetworkInfo wifi = conMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (wifi != null && wifi.isConnected()) {
            String ip = getWifiIpAddress(wifii);
            if (ip != null) {
                wifiIp = ip;
            } else {
                wifiIp = "";
            }
        } else {
            wifiIp = "0.0.0.0";
        }


        // May be null on devices without Bluetooth. The XML writer turns null into empty text.
        bluetoothMac = getBluetoothAddress();


        DeviceStatusPrefs deviceStatusPrefs = new DeviceStatusPrefs(context);

        this.edmVersion = deviceStatusPrefs.getEdmVersion();
        // The secure status is stored as a boolean preference and reported as the word Active or
        // InActive.
        this.secureLauncherStatus = deviceStatusPrefs.isSecureStatus() ? "Active" : "InActive";

        // Phone type is read again here only to decide whether to fetch the IMEI. The full
        // telephony load happens later in the SIM section.
        int phoneType = ((TelephonyManager) context.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE)).getPhoneType();

        boolean isCellularNetworkSupported = true;

        switch (phoneType) {


            case TelephonyManager.PHONE_TYPE_NONE:
                isCellularNetworkSupported = false;
                break;

            case TelephonyManager.PHONE_TYPE_SIP:
                isCellularNetworkSupported = false;
                break;

            case TelephonyManager.PHONE_TYPE_GSM:
            case TelephonyManager.PHONE_TYPE_CDMA:
                break;
        }


        // Devices without cellular support skip the lookup, so imei keeps its earlier value, which
        // is empty by default.
        if (isCellularNetworkSupported) {
            this.imei = getImei();
        }

        // check the safe state
        AgentPreferences agentPreferences = new AgentPreferences(context);


        AppLogger.debug(TAG, "==========safe state: " + agentPreferences.getSafeDeviceStatus());

        // The safe-device status is stored as an int, and only the value 2 counts as capable.
        // isSafeFlagSet applies the same test.
        mdmCapable = agentPreferences.getSafeDeviceStatus() == 2 ? "true" : "false";

        // check device location
        int locationMode = CommonUtils.getLocationMode(MainApplication.getInstance());

        if (locationMode == Settings.Secure.LOCATION_MODE_OFF) {
            deviceLocationService = "OFF";
        } else {
            deviceLocationService = "ON";
        }
        //GPSAvailable

        if (CommonUtils.isGpsProviderEnabled()) {
            int gpsLocationMode = CommonUtils.getLocationMode(context);
            if (gpsLocationMode == Settings.Secure.LOCATION_MODE_HIGH_ACCURACY ||
                    gpsLocationMode == Settings.Secure.LOCATION_MODE_SENSORS_ONLY) {
                gpsAvailable = "1";
            } else {
                gpsAvailable = "0";
            }
        } else {
            gpsAvailable = "0";
        }


        // Each key element below is followed immediately by one typed value element (string, real
        // or integer). Plist dicts pair keys and values by position, so a pair must never be split
        // or reordered.
        XmlSerializer serializer = Xml.newSerializer();
        StringWriter writer = new StringWriter();
        try {
            serializer.setOutput(writer);
            // Declares the document standalone with UTF-8 encoding. The whole document is built in
            // memory in the StringWriter.
            serializer.startDocument("UTF-8", true);
            serializer.startTag("", "plist");

            // The plist root carries version 1.0 and contains a single top-level dict.
            serializer.attribute("", "version", "1.0");
            serializer.startTag("", "dict");
            serializer.startTag("", "key");
            serializer.text("CommandUUID");
            serializer.endTag("", "key");
            serializer.startTag("", "string");
            serializer.text(cmdId);
            serializer.endTag("", "string");
            serializer.startTag("", "key");
            serializer.text("Status");
            serializer.endTag("", "key");
            serializer.startTag("", "string");
            serializer.text("Acknowledged");
            serializer.endTag("", "string");
            serializer.startTag("", "key");
            serializer.text("UDID");
            serializer.endTag("", "key");
            serializer.startTag("", "string");
            serializer.text(udid);
            serializer.endTag("", "string");
            serializer.startTag("", "key");

            serializer.text("RegistrationID");
            serializer.endTag("", "key");
            serializer.startTag("", "string");
            serializer.text(clientId);
            serializer.endTag("", "string");
            serializer.startTag("", "key");

            serializer.text("QueryResponses");
            serializer.endTag("", "key");
            // Opens the QueryResponses dict, which stays open until the end. writeSimXml adds its
            // SIM pairs inside it before both dicts are closed.
            serializer.startTag("", "dict");
            //os version
            serializer.startTag("", "key");
            serializer.text(OS_VERSION);
            serializer.endTag("", "key");
            serializer.startTag("", "string");
            // Null guards like this one keep the serializer from receiving null text. Missing
            // values appear as empty elements.
            serializer.text(osVersion == null ? "" : osVersion);
            serializer.endTag("", "string");
            //device name
            serializer.startTag("", "key");
            serializer.text(DEVICE_NAME);
            serializer.endTag("", "key");
            serializer.startTag("", "string");
            serializer.text(deviceName == null ? "" : deviceName);
            serializer.endTag("", "string");
            //device model
            serializer.startTag("", "key");
            serializer.text(DEVICE_MODEL);
            serializer.endTag("", "key");
            serializer.startTag("", "string");
            serializer.text(deviceModel == null ? "" : deviceModel);
            serializer.endTag("", "string");
            //serial number
            serializer.startTag("", "key");
            // The key reads SerialNumber and the value is the hardware serial gathered above.
            serializer.text(ANDROID_ID);
            serializer.endTag("", "key");
            serializer.startTag("", "string");
            serializer.text(serialNumber == null ? "" : serialNumber);
            serializer.endTag("", "string");
            //storage capacity
            serializer.startTag("", "key");
            serializer.text(STORAGE_CAPACITY);
            serializer.endTag("", "key");
            // Capacities are sent as real elements holding the formatted gigabyte figure, for
            // example 30 or 12.5.
            serializer.startTag("", "real");
            serializer.text(storageCapacity == null ? "" : storageCapacity);
            serializer.endTag("", "real");
            //available storage
            serializer.startTag("", "key");
            serializer.text(AVAILABLE_CAPACITY);
            serializer.endTag("", "key");
            serializer.startTag("", "real");
            serializer.text(availableStorage == null ? "" : availableStorage);
            serializer.endTag("", "real");
            // imei number
            serializer.startTag("", "key");
            serializer.text(PHONE_IMEI);
            serializer.endTag("", "key");
            serializer.startTag("", "string");
            serializer.text(imei == null ? "" : imei);
            serializer.endTag("", "string");
            //wifimac
            serializer.startTag("", "key");
            serializer.text(WIFI_MAC);
            serializer.endTag("", "key");
            serializer.startTag("", "string");
            serializer.text(wifiMac == null ? "" : wifiMac);
            serializer.endTag("", "string");
            // bluetooth mac
            serializer.startTag("", "key");
            serializer.text(BLUETOOTH_MAC);
            serializer.endTag("", "key");
            serializer.startTag("", "string");
            serializer.text(bluetoothMac == null ? "" : bluetoothMac);
            serializer.endTag("", "string");
            // product name
            serializer.startTag("", "key");
            serializer.text(PRODUCT_NAME);
            serializer.endTag("", "key");
            serializer.startTag("", "string");
            serializer.text(productName == null ? "" : productName);
            serializer.endTag("", "string");
            // build version
            serializer.startTag("", "key");
            serializer.text(BUILD_VERSION);
            serializer.endTag("", "key");
            serializer.startTag("", "string");
            serializer.text(buildVersion == null ? "" : buildVersion);
            serializer.endTag("", "string");
            //battery level
            serializer.startTag("", "key");
            serializer.text(BATTERY_LEVEL);
            serializer.endTag("", "key");
            serializer.startTag("", "real");
            // Battery is read live at serialization time rather than from a field.
            serializer.text(String.valueOf(CommonUtils.getBatteryPercentage(context)));
            serializer.endTag("", "real");
            // EDM version
            serializer.startTag("", "key");
            serializer.text(EDM_VERSION);
            serializer.endTag("", "key");
            serializer.startTag("", "string");
            serializer.text(edmVersion == null ? "" : edmVersion);
            serializer.endTag("", "string");
            // secure launcher status
            serializer.startTag("", "key");
            serializer.text(SECURELAUNCHER_STATUS);
            serializer.endTag("", "key");
            serializer.startTag("", "string");
            serializer.text(secureLauncherStatus == null ? "" : secureLauncherStatus);
            serializer.endTag("", "string");
            // mdm capable
            serializer.startTag("", "key");
            // Carries the true/false string derived from the safe-device status above.
            serializer.text(IS_MDM_CAPABLE);
            serializer.endTag("", "key");
            serializer.startTag("", "string");
            serializer.text(mdmCapable == null ? "" : mdmCapable);
            serializer.endTag("", "string");
            // WifiIP
            serializer.startTag("", "key");
            serializer.text(WIFI_IP_ADDRESS);
            serializer.endTag("", "key");
            serializer.startTag("", "string");
            serializer.text(wifiIp == null ? "" : wifiIp);
            serializer.endTag("", "string");
            // device location service
            serializer.startTag("", "key");
            serializer.text(DEVICE_LOCATION_SERVICE);
            serializer.endTag("", "key");
            serializer.startTag("", "string");
            serializer.text(deviceLocationService == null ? "" : deviceLocationService);
            serializer.endTag("", "string");
            //agent version
            serializer.startTag("", "key");
            // The agent's own version name, read from the application object on each call.
            serializer.text("AgentVersion");
            serializer.endTag("", "key");
            serializer.startTag("", "string");
            serializer.text(MainApplication.getInstance().getVersionName());
            serializer.endTag("", "string");
            // device id of the EAS email profile
            String easEmailDeviceId = DatabaseManager.getInstance(context).getUserProfileValue("EAS_EMAIL_DEVICEID");
            serializer.startTag("", "key");
            serializer.text("EAS_EMAIL_DEVICEID");
            serializer.endTag("", "key");
            serializer.startTag("", "string");
            serializer.text(easEmailDeviceId);
            serializer.endTag("", "string");

            serializer.startTag("", "key");
            serializer.text("AndroidSDKVersion");
            serializer.endTag("", "key");
            serializer.startTag("", "integer");
            // The SDK level is sent as an integer element.
            serializer.text("" + ComplianceInformationCollector.getSdkVersion());
            serializer.endTag("", "integer");
            // developer option
            serializer.startTag("", "key");
            serializer.text("DeveloperOption");
            serializer.endTag("", "key");
            serializer.startTag("", "integer");
            // 1 when Developer Options are on, 0 when off or when the setting is absent.
            serializer.text("" + getDevelopmentSettingsEnabled());
            serializer.endTag("", "integer");
            // usb debugging
            serializer.startTag("", "key");
            serializer.text("USBDebugging");
            serializer.endTag("", "key");
            serializer.startTag("", "integer");
            serializer.text("" + getAdbEnabled());
            serializer.endTag("", "integer");

            // unknown sources
            serializer.startTag("", "key");
            serializer.text("AppInstallUnknownSource");
            serializer.endTag("", "key");
            serializer.startTag("", "integer");
            // Reads the legacy INSTALL_NON_MARKET_APPS secure setting, defaulting to 0 when it is
            // absent.
            serializer.text("" + Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.INSTALL_NON_MARKET_APPS, 0));
            serializer.endTag("", "integer");
            // gps available
            serializer.startTag("", "key");
            serializer.text("GPSAvailable");
            serializer.endTag("", "key");
            serializer.startTag("", "integer");
            // gpsAvailable was assigned 1 or 0 above, so it is never null at this point.
            serializer.text(gpsAvailable);
            serializer.endTag("", "integer");
            // mock location
            serializer.startTag("", "key");
            serializer.text("MockLocation");
            serializer.endTag("", "key");
            serializer.startTag("", "integer");
            //below api 23 use the global mock location setting, else check app based mock location
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (CommonUtils.getMockLocationApps().size() > 0)
                    serializer.text("2");
                else
                    serializer.text("0");
            } else {
                serializer.text(CommonUtils.isMockLocationEnabled() ? "1" : "0");
            }
            serializer.endTag("", "integer");

            // TimeAndDateAutoUpdate
            serializer.startTag("", "key");
            serializer.text("TimeAndDateAutoUpdate");
            serializer.endTag("", "key");
            serializer.startTag("", "integer");
            // Passed through as the integer from CommonUtils.
            serializer.text("" + CommonUtils.getAutoTimeSetting());
            serializer.endTag("", "integer");

            // TimeZone
            serializer.startTag("", "key");
            serializer.text("TimeZone");
            serializer.endTag("", "key");
            serializer.startTag("", "string");
            serializer.text("" + CommonUtils.getTimeZoneName());
            serializer.endTag("", "string");

            // TimeZoneId
            serializer.startTag("", "key");
            serializer.text("TimeZoneId");
            serializer.endTag("", "key");
            serializer.startTag("", "string");
            serializer.text("" + CommonUtils.getTimeZoneId());
            serializer.endTag("", "string");

            // bluetooth

            serializer.startTag("", "key");
            serializer.text("Bluetooth");
            serializer.endTag("", "key");
            serializer.startTag("", "integer");
            // A device without a Bluetooth adapter reports 0, the same as an adapter that is
            // switched off.
            BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            serializer.text(bluetoothAdapter != null && bluetoothAdapter.isEnabled() ? "1" : "0");
            serializer.endTag("", "integer");

            serializer.startTag("", "key");
            serializer.text("FingerPrintSupported");
            serializer.endTag("", "key");
            serializer.startTag("", "integer");
            // 1 only on Android 6.0+ with fingerprint permission granted and hardware present.
            // getFingerprintSupported has the details.
            serializer.text("" + getFingerprintSupported());
            serializer.endTag("", "integer");

            serializer.startTag("", "key");
            serializer.text("FingerPrintEnrolled");
            serializer.endTag("", "key");
            serializer.startTag("", "integer");
            serializer.text("" + getFingerprintEnrolled());
            serializer.endTag("", "integer");

            serializer.startTag("", "key");
            serializer.text("FingerPrintEnabled");
            serializer.endTag("", "key");
            serializer.startTag("", "integer");
            // FingerPrintEnabled is filled from getKeyguardSecure, so it reports whether any
            // secure lock screen is set, not fingerprint use specifically.
            serializer.text("" + getKeyguardSecure());
            serializer.endTag("", "integer");

            // Below Android 5.1 the primary SIM is loaded directly. From 5.1 on, SIM data comes
            // only from a stored corporate SIM record.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1) {
                AppLogger.debug(TAG, "Device is below LOLLIPOP_MR1 so collecting primary SIM information as there will be no corporate/personal SIM functionality present");
                loadTelephonyState();
                writeSimXml(serializer);
            } else {
                AppLogger.debug(TAG, "Device is above LOLLIPOP_MR1");
                // Both outcomes write the SIM keys. Without a corporate SIM they carry whatever
                // the fields already hold, such as -1 MCCs written as empty strings, or values
                // from an earlier loadTelephonyState.
                if (collectCorporateSim()) {
                    AppLogger.debug(TAG, "Corporate SIM found on device");
                    writeSimXml(serializer);
                } else {
                    AppLogger.debug(TAG, "No corporate SIM found on device");
                    writeSimXml(serializer);
                }
            }


            // Closes the QueryResponses dict, then the outer dict, then the plist root, in that
            // order.
            serializer.endTag("", "dict");
            serializer.endTag("", "dict");
            serializer.endTag("", "plist");

            serializer.endDocument();
        } catch (IOException ioException) {
            AppLogger.error(TAG, "Error generating device info xml", ioException);
            throw new MdmException("Error generating device info xml", ioException);
        }
        // Returns the full XML text. The cached fields keep the collected values for later
        // toString or map calls.
        return writer.toString();
    }

    /**
     * Dumps the cached fields as left by the last collection, so they show empty strings or -1
     * until a loader has run. Only battery level and agent version are read live.
     */
    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();

        stringBuilder.append("----------------------- Device Info -----------------------");
        stringBuilder.append("\n");
        stringBuilder.append("\tDevice OS : ").append(osVersion).append("\n");
        stringBuilder.append("\tBuild Version : ").append(buildVersion).append("\n");
        stringBuilder.append("\tDevice Name : ").append(deviceName).append("\n");
        stringBuilder.append("\tDevice Model : ").append(deviceModel).append("\n");
        stringBuilder.append("\tProduct : ").append(productName).append("\n");
        stringBuilder.append("\tAndroid ID : ").append(serialNumber).append("\n");
        stringBuilder.append("\tStorage Capacity : ").append(storageCapacity).append("\n");
        stringBuilder.append("\tAvailable Storage : ").append(availableStorage).append("\n");
        stringBuilder.append("\tBattery Level : ").append(CommonUtils.getBatteryPercentage(context)).append("\n");
        stringBuilder.append("\tWIFI MAC : ").append(wifiMac).append("\n");
        stringBuilder.append("\tBluetooth MAC : ").append(bluetoothMac).append("\n");
        stringBuilder.append("\tPhone Number : ").append(phoneNumber).append("\n");
        stringBuilder.append("\tIMEI : ").append(imei).append("\n");
        stringBuilder.append("\tCellular Technology : ").append(cellularTechnology).append("\n");
        stringBuilder.append("\tRoaming Status : ").append(isRoaming).append("\n");
        stringBuilder.append("\tData Roaming Status : ").append(dataRoamingEnabled).append("\n");
        stringBuilder.append("\tSIM MCC : ").append(simMcc).append("\n");
        stringBuilder.append("\tSIM MNC : ").append(simMnc).append("\n");
        stringBuilder.append("\tCurrent MCC : ").append(currentMcc).append("\n");
        stringBuilder.append("\tCurrent MNC : ").append(currentMnc).append("\n");
        stringBuilder.append("\tNetwork OperatorName : ").append(networkOperatorName).append("\n");
        stringBuilder.append("\tSubscriber CarrierNetwork : ").append(subscriberCarrierNetwork).append("\n");
        stringBuilder.append("\tSim serial number : ").append(simSerialNumber).append("\n");
        stringBuilder.append("\tPhone software version : ").append(phoneSoftwareVersion).append("\n");
        stringBuilder.append("\tBaseband version : ").append(basebandVersion).append("\n");
        stringBuilder.append("\tIs MDM CAPABLE : ").append(mdmCapable).append("\n");
        stringBuilder.append("\tWifi Ip Address : ").append(wifiIp).append("\n");
        stringBuilder.append("\tCellular Ip Address : ").append(cellularIp).append("\n");
        stringBuilder.append("\tDevice Location Service : ").append(deviceLocationService).append("\n");
        stringBuilder.append("\tAgent version : ").append(MainApplication.getInstance().getVersionName()).append("\n");
        stringBuilder.append("-----------------------------------------------------------");

        return stringBuilder.toString();
    }


    /**
     * Queries the default TelephonyManager live instead of returning the cached isRoaming field.
     */
    public final boolean isNetworkRoaming() {
        TelephonyManager telephonyManager = (TelephonyManager) context.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
        return telephonyManager.isNetworkRoaming();
    }

    /**
     * Adds a lighter set of device facts to the caller's map and returns the same map, overwriting
     * existing keys. Apart from wifiMac, it does not change the cached fields. It reads the IMEI
     * whatever the phone type.
     */
    public final HashMap<String, String> populateDeviceInfo(HashMap<String, String> deviceInfo) {

        deviceInfo.put(DEVICE_NAME, getDeviceName());
        deviceInfo.put(DEVICE_MODEL, Build.MODEL);
        deviceInfo.put(OS_VERSION, Build.VERSION.RELEASE);

        // get battery levels
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_BATTERY_CHANGED);
        // Registering with a null receiver returns the last sticky ACTION_BATTERY_CHANGED
        // broadcast without subscribing to future ones.
        Intent intent = context.registerReceiver(null, filter);
        int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);

        // Example: level 45 of scale 100 gives 45, and level 3 of scale 5 gives 60. Missing extras
        // (-1) or a zero scale give an empty value instead of dividing by zero.
        if (level >= 0 && scale > 0) {
            int batteryPct = (level * 100) / scale;
            deviceInfo.put(BATTERY_LEVEL, String.valueOf(batteryPct));
        } else {
            deviceInfo.put(BATTERY_LEVEL, "");
        }


        WifiManager wifii = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);

        wifiMac = getWifiMacAddress();
        deviceInfo.put(WIFI_MAC, wifiMac);

        ConnectivityManager conMan = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = conMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

        // Exactly one of the two IP keys gets a real address. The one for the inactive network
        // type gets 0.0.0.0.
        if (wifi != null && wifi.isConnected()) {
            String ip = getWifiIpAddress(wifii);
            if (ip != null) {
                deviceInfo.put(WIFI_IP_ADDRESS, ip);
            } else {
                deviceInfo.put(WIFI_IP_ADDRESS, "");
            }
            deviceInfo.put(CELLULAR_IP_ADDRESS, "0.0.0.0");
        } else {
            deviceInfo.put(WIFI_IP_ADDRESS, "0.0.0.0");
            String ip = getCellularIpAddress();
            // getCellularIpAddress returns null when no non-loopback address exists or enumeration
            // fails, and that is stored as an empty string.
            if (ip != null) {
                deviceInfo.put(CELLULAR_IP_ADDRESS, ip);
            } else {
                deviceInfo.put(CELLULAR_IP_ADDRESS, "");
            }
        }


        //get storage capacity in GB

        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());

        long blockSize = stat.getBlockSize();
        long aBlocks = stat.getAvailableBlocks();
        long tBlocks = stat.getBlockCount();
        long totalBytes = (blockSize * tBlocks);
        long availableBytes = (blockSize * aBlocks);

        DecimalFormat formatter = new DecimalFormat("##0.##");
        // Same gigabyte formatting as in buildDeviceInfoXml, e.g. 30 for a 32,212,254,720-byte
        // partition.
        deviceInfo.put(STORAGE_CAPACITY, formatter.format(totalBytes / (1024 * 1024 * 1024.0)));
        deviceInfo.put(AVAILABLE_CAPACITY, formatter.format(availableBytes / (1024 * 1024 * 1024.0)));


        deviceInfo.put(BLUETOOTH_MAC, getBluetoothAddress());


        // The IMEI is put as returned and can be null, for example when slot 0 has no IMEI.
        deviceInfo.put(PHONE_IMEI, getImei());

        return deviceInfo;
    }

    @SuppressLint("DefaultLocale")
    public static String getWifiIpAddress(WifiManager wifiManager) {
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        int ipAddress = wifiInfo.getIpAddress();

        // the address is stored little-endian, lowest byte first
        return String.format("%d.%d.%d.%d", (ipAddress & 0xff), (ipAddress >> 8 & 0xff),
                (ipAddress >> 16 & 0xff), (ipAddress >> 24 & 0xff));
    }

    /**
     * Shared lock used by getUdid when it creates and stores a new id.
     */
    private static Object mLockObject = new Object();
    /**
     * Process-wide cache for getDeviceId. Once set, the file is no longer read.
     */
    private static String sDeviceId = null;

    // Generate udid for sending it to server
    public static String getUdid(Context context) {
        String udid;

        AgentPreferences agentPreferences = new AgentPreferences(context);
        udid = agentPreferences.getDeviceUniqueId();
        if (udid == null) {
            // Generation and storage run under the shared lock, so preference writes from this
            // method do not interleave.
            synchronized (mLockObject) {
                // udid is not yet created, so generate a new one.
                if (udid == null) {
                    udid = generatePseudoCsn();
                    udid = EncryptionHelper.sha1Hex(udid);
                    agentPreferences.setDeviceUniqueId(udid);
                }
            }
        }

        return udid;
    }

    /**
     * Joins the Android ID, user handle, prefixed IMEI or MEID, Wi-Fi MAC, manufacturer and serial
     * with dashes. Missing parts leave empty slots, so there are always five dashes. Example:
     * Android ID abc, user 0, IMEI 123 and MAC AA:BB:CC:DD:EE:FF give
     * Androidabc-0-IMEI123-WIFIMACAABBCCDDEEFF- followed by the manufacturer, a dash and the
     * serial.
     */
    private static String generatePseudoCsn() {
        String pseudoCsn;
        // The helper is initialised before its Android ID and user-handle getters are used.
        DeviceUserHelper.init();
        String uid = DeviceUserHelper.getAndroidId();

        String usrId = "";
        // The user handle is included only on multi-user builds, and only when it is non-negative.
        if (DeviceUserHelper.isMultiUserSupported()) {
            long userHandle = DeviceUserHelper.getUserHandle();
            if (userHandle >= 0) {
                usrId = Long.toString(userHandle);
            }
        }

        BuildInfo buildInfo = new BuildInfo(MainApplication.getInstance());
        String imei = getImei();
        String imeiType = "";
        if (StringUtils.isNotEmpty(imei)) {
            TelephonyManager tm = (TelephonyManager) buildInfo.context.getSystemService(Context.TELEPHONY_SERVICE);
            // The prefix records which kind of identifier the telephony layer returned. CDMA
            // phones give an MEID, and other types are labelled IMEI.
            boolean isMeid = tm != null && tm.getPhoneType() == TelephonyManager.PHONE_TYPE_CDMA;
            imeiType = isMeid ? "MEID" : "IMEI";
            imei = imeiType + imei;
        }

        String wifiMac = NetworkInfoUtils.getWifiMacAddress();
        String wifiMacFmted = "";
        // Empty values and the literal n/a are left out, so that slot stays empty.
        if (StringUtils.isNotEmpty(wifiMac) && !"n/a".equalsIgnoreCase(wifiMac)) {
            // Remove the dashes and colons
            wifiMacFmted = "WIFIMAC" + wifiMac.replace("-", "").replace(":", "");
        }

        String manufacturer = BuildInfo.getManufacturer();

        String serialNum = getSerialNumber();

        // Drop the well-known duplicated Android ID
        if (StringUtils.isEmpty(uid)) {
            AppLogger.info(DeviceUserHelper.TAG, "Empty Android ID");
        } else {
            // A rejected ID still gets the Android prefix, so its slot becomes just Android.
            if ("9774d56d682e549c".equalsIgnoreCase(uid)) {
                AppLogger.info(DeviceUserHelper.TAG, "Rejecting android id as it is duplicated");
                uid = "";
            }
            uid = "Android" + uid;
        }

        pseudoCsn = uid + "-" + usrId + "-" + imei + "-" + wifiMacFmted + "-" + manufacturer + "-" + serialNum;

        // The full pre-hash string is logged only in debuggable builds.
        if (MainApplication.getInstance().isDebuggable()) {
            AppLogger.debug(DeviceUserHelper.TAG, "Psuedo CSN: " + pseudoCsn);
        }

        if (StringUtils.isEmpty(pseudoCsn)) {
            throw new NullPointerException("Unable to generate UDID");
        }

        return pseudoCsn;
    }

    /**
     * The safe flag counts as set only when the stored status equals 2.
     */
    public final boolean isSafeFlagSet() {
        AgentPreferences agentPreferences = new AgentPreferences(context);
        boolean isSafeFlagSet;
        AppLogger.debug(TAG, "safe flag: " + agentPreferences.getSafeDeviceStatus());
        isSafeFlagSet = agentPreferences.getSafeDeviceStatus() == 2;
        return isSafeFlagSet;
    }

    /**
     * Same rule as the safe flag: the stored HTC status must equal 2.
     */
    public final boolean isHtcFlagSet() {
        AgentPreferences agentPreferences = new AgentPreferences(context);
        boolean retVal;
        AppLogger.debug(TAG, "HTC flag: " + agentPreferences.getHtcMdmDevice());
        retVal = agentPreferences.getHtcMdmDevice() == 2;
        return retVal;
    }


    /**
     * The next three methods simply delegate to the stored flags and query nothing on the device.
     */
    public final boolean isSafeSupported() {
        return isSafeFlagSet();
    }

    public final boolean isPluginSupported() {
        return isSafeFlagSet();
    }

    public final boolean isHtcMdmSupported() {
        return isHtcFlagSet();
    }

    /**
     * Matches manufacturer names containing samsung, with case folded in the US locale so the
     * result does not depend on the device language.
     */
    public final boolean isSamsungDevice() {
        return Build.MANUFACTURER.toLowerCase(Locale.US).contains("samsung");
    }

    public final boolean isRoaming() {
        return isNetworkRoaming();
    }

    public final boolean isUsbDebuggingEnabled() {
        return getAdbEnabled() == 1;
    }

    public final void refreshTelephonyInfo() {
        loadTelephonyState();
    }

    public final void addPrimarySimInfo(Map<String, String> deviceInfoMap) {
        putSimInfo(deviceInfoMap);
    }

    /**
     * Samsung is checked before HTC. Any other manufacturer gets an empty string.
     */
    public static String getVendorPackage() {
        if (Build.MANUFACTURER.toLowerCase(Locale.US).contains("samsung"))
            return "com.fennovo.android.samsung";
        else if (Build.MANUFACTURER.toLowerCase(Locale.US).contains("htc"))
            return "com.fennovo.android.htc";
        return "";
    }


    /**
     * Returns the host address of the first non-loopback address found while walking all
     * interfaces in enumeration order, IPv4 or IPv6. The result is not tied to the mobile
     * interface. Returns null when nothing qualifies or interface enumeration throws.
     */
    private static String getCellularIpAddress() {
        try {
            Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
            for (; en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();

                    try {
                        if (!inetAddress.isLoopbackAddress()) {
                            // both IPv4 and IPv6 addresses are accepted
                            if ((InetAddress.getByName(inetAddress.getHostAddress()) instanceof Inet4Address ||
                                    (InetAddress.getByName(inetAddress.getHostAddress()) instanceof Inet6Address))) {

                                return inetAddress.getHostAddress().toString();
                            }
                        }
                    } catch (UnknownHostException ex) {
                        AppLogger.error(TAG, ex.getMessage(), ex);
                    }
                }
            }
        } catch (SocketException ex) {
            AppLogger.debug(TAG, "Socket exception " + ex);
        }
        return null;
    }

    /**
     * Uses the Bluetooth adapter's name. When there is no adapter or the name is empty, it falls
     * back to the manufacturer string.
     */
    public static String getDeviceName() {
        BluetoothAdapter myDevice = BluetoothAdapter.getDefaultAdapter();

        String deviceName = null;
        if (myDevice != null) {
            deviceName = myDevice.getName();
        } else {
            AppLogger.info(TAG, "Unable to find Bluetooth adapter");
        }

        if (StringUtils.isEmpty(deviceName)) {
            deviceName = Build.MANUFACTURER;
            AppLogger.info(TAG, "Setting device name to be the manufacturer");
        }
        return deviceName;
    }


    /**
     * <p>
     * Gets the info about the phone on which agent is installed.
     * </p>
     *
     * @return Map having all the information about the MDM agent installed phone.
     */
    public final Map<String, String> getPhoneInfoMap() {
        // Always reloads the primary SIM first, so earlier corporate SIM values are replaced
        // wherever the primary SIM supplies one. Unlike putSimInfo, unread current MCC/MNC appear
        // as -1, not as empty strings.
        loadTelephonyState();

        Map<String, String> phoneInfoMap = new HashMap<String, String>();

        phoneInfoMap.put(PHONE_NUMBER, (phoneNumber == null ? "" : phoneNumber));
        phoneInfoMap.put(SIM_CARRIER_NETWORK, (networkOperatorName == null ? "" : networkOperatorName));
        phoneInfoMap.put(CURRENT_MCC, String.valueOf(currentMcc));
        phoneInfoMap.put(CURRENT_MNC, String.valueOf(currentMnc));
        phoneInfoMap.put(ICCID, (simSerialNumber == null ? "" : simSerialNumber));
        phoneInfoMap.put(SIM_MCC, String.valueOf(simMcc));
        phoneInfoMap.put(SIM_MNC, String.valueOf(simMnc));
        phoneInfoMap.put(CARRIER_SETTINGS_VERSION, (phoneSoftwareVersion == null ? "" : phoneSoftwareVersion));
        phoneInfoMap.put(SUBSCRIBER_CARRIER_NETWORK, (subscriberCarrierNetwork == null ? "" : subscriberCarrierNetwork));

        return phoneInfoMap;
    }


    @SuppressWarnings("deprecation")
    @SuppressLint("MissingPermission")
    private static String getSerialNumber() {
        // Uses Build.SERIAL before Android 8.0 and Build.getSerial() from 8.0 on. The newer call
        // needs the phone-state permission and throws SecurityException without it.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.O ? Build.SERIAL : Build.getSerial();
    }


    /**
     * Up to Android 5.0 the address comes from the adapter. Later releases read the
     * bluetooth_address secure setting. Either path can return null.
     */
    public static String getBluetoothAddress() {
        String bluetoothMAC;
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP) {
            BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            if (bluetoothAdapter == null) {
                AppLogger.debug(TAG, "device does not support bluetooth");
                bluetoothMAC = null;
            } else {
                bluetoothMAC = bluetoothAdapter.getAddress();
            }
        } else {
            bluetoothMAC = Settings.Secure.getString(MainApplication.getInstance().getContentResolver(), "bluetooth_address");
        }
        return bluetoothMAC;
    }


    private static final String DEVICE_ID_PREFIX = "OneMSync";

    /**
     * Returns the cached id, or else the first line of the app-private file deviceName. Failing
     * both, it derives a new id from the IMEI, or from serial plus Android ID, and writes it to
     * that file. The whole lookup runs under the class lock, so concurrent first calls create the
     * file only once. A null Context fails only while nothing is cached.
     */
    public static String getDeviceId(Context context) throws IOException {
        synchronized (DeviceInfo.class) {

            if (sDeviceId == null) {
                if (context == null) {
                    throw new IllegalStateException("getDeviceId requires a Context");
                }
                // getFileStreamPath resolves a name inside the app's private files directory, so
                // the id survives restarts but not a data clear.
                final File file = context.getFileStreamPath("deviceName");
                String id = null;

                if (file.exists()) {
                    if (file.canRead()) {
                        final BufferedReader reader = new BufferedReader(new FileReader(file), 128);
                        id = reader.readLine();
                        reader.close();
                        // An empty file makes readLine return null. The file is then deleted so
                        // the fresh id can be written in its place.
                        if (id == null) {
                            if (!file.delete()) {
                                Log.e("Email", "Can't delete null deviceName file; try overwrite.");
                            }
                        } else {
                            sDeviceId = id;
                            return sDeviceId;
                        }
                    } else {
                        // An unreadable file is deleted. If that fails, the FileWriter below still
                        // tries to overwrite it.
                        Log.w("Email", file.getAbsolutePath() + ": File exists, but can't read?  Trying to remove.");
                        if (!file.delete()) {
                            Log.w("Email", "Remove failed. Tring to overwrite.");
                        }
                    }
                }

                if (id == null) {
                    String imeicode = getImei();
                    if (imeicode != null && !imeicode.isEmpty()) {
                        // An IMEI-derived id is a plain decimal number. The serial-based fallback
                        // appends A, e.g. 1234567890123456789A, so ids from the two sources cannot
                        // be equal.
                        id = hashToId(imeicode);
                    } else {
                        String serial = "";
                        if (Build.SERIAL != null) {
                            serial = Build.SERIAL;
                        }

                        // Serial and Android ID are concatenated before hashing, so either one
                        // alone still produces an id.
                        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                        if (androidId != null && !androidId.isEmpty()) {
                            serial += androidId;
                        }
                        id = hashToId(serial) + 'A';
                    }

                    // Fall back to the current timestamp
                    if (id == null) {
                        id = String.valueOf(System.currentTimeMillis());
                    }
                    // FileWriter truncates the file here, after the id is computed.
                    final BufferedWriter writer = new BufferedWriter(new FileWriter(file), 128);
                    try {
                        writer.write(id);
                    } finally {
                        // Closing in finally releases the file even when the write fails. The
                        // IOException then propagates to the caller.
                        writer.close();
                    }
                }
                sDeviceId = id;
            }
        }
        return sDeviceId;
    }

    /**
     * Hashes the UTF-8 bytes of code with SHA-1 and folds eight digest bytes into a non-negative
     * long printed in decimal. Returns null only when SHA-1 is unavailable.
     */
    private static String hashToId(String code) {
        MessageDigest digester;
        try {
            digester = MessageDigest.getInstance("SHA-1");
        } catch (NoSuchAlgorithmException e) {
            return null;
        }

        final Charset utf8 = Charset.forName("UTF-8");

        byte[] input = null;
        if (code != null) {
            final CharBuffer charBuffer = CharBuffer.wrap(code);
            final ByteBuffer inputBuffer = utf8.encode(charBuffer);
            // The encoded buffer's limit is its byte length, so the array is sized exactly to the
            // UTF-8 encoding.
            input = new byte[inputBuffer.limit()];
            inputBuffer.get(input);
        }

        digester.update(input);
        final byte[] result = digester.digest();

        // take 8 bytes of the digest from an offset chosen by its last byte
        int start = (result[19] & 0xB);
        // Clearing the top bit of the first byte keeps the resulting long non-negative, so
        // Long.toString never prints a minus sign.
        long value = (result[start++] & 0x7f);
        for (int i = 0; i < 7; ++i) {
            value <<= 8;
            value |= ((int) result[start++]) & 0xff;
        }

        return Long.toString(value);
    }

    /**
     * Reads the hardware address of the interface named wlan0, compared case-insensitively, and
     * formats it as upper-case hex pairs joined by colons, e.g. AC:37:43:00:1F:5B. Returns an
     * empty string when wlan0 has no hardware address, and 02:00:00:00:00:00 when no wlan0 exists
     * or the lookup throws.
     */
    public static String getWifiMacAddress() {
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface intf : interfaces) {
                if (intf.getName().equalsIgnoreCase("wlan0")) {
                    byte[] mac = intf.getHardwareAddress();
                    if (mac == null) {
                        return "";
                    }
                    StringBuilder buf = new StringBuilder();
                    for (byte aMac : mac) {
                        // %02X formats a Byte as unsigned, so a byte of -84 prints as AC rather
                        // than a negative value.
                        buf.append(String.format("%02X:", aMac));
                    }
                    // Drops the trailing colon left by the loop. A zero-length address returns an
                    // empty string.
                    if (buf.length() > 0) {
                        buf.deleteCharAt(buf.length() - 1);
                    }
                    return buf.toString();
                }
            }
        } catch (Exception ex) {
            AppLogger.error(TAG, "Exception while getting wifi mac address: " + ex.getMessage(), ex);
        }
        return "02:00:00:00:00:00";
    }

    /**
     * Returns 1 when USB debugging is on, and 0 when it is off or the setting is absent.
     * isUsbDebuggingEnabled tests for exactly 1.
     */
    public final int getAdbEnabled() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 ? Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.ADB_ENABLED, 0) : Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.ADB_ENABLED, 0);
    }

    /**
     * Static, so it reads through the application object. It defaults to 0 when the setting is
     * absent.
     */
    public static int getDevelopmentSettingsEnabled() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 ? Settings.Secure.getInt(MainApplication.getInstance().getContentResolver(), "development_settings_enabled", 0) : Settings.Secure.getInt(MainApplication.getInstance().getContentResolver(), "development_settings_enabled", 0);
    }


    /**
     * On Android 4.1 and older, the check goes through the hidden lock-pattern class by
     * reflection. Newer releases ask KeyguardManager whether the keyguard is secured.
     */
    public final boolean isDeviceSecure() {
        boolean isPasscodeSet = false;
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) {
            isPasscodeSet = DeviceInfo.isLockPatternSecure(context);
        } else {
            //get security lock status on users perspective
            KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
            isPasscodeSet = keyguardManager.isKeyguardSecure();
        }
        return isPasscodeSet;
    }

    /**
     * Loads a hidden internal class by name and calls its isSecure method on an instance built
     * with the context. Any of the listed reflection failures is logged, and false is returned.
     */
    private static boolean isLockPatternSecure(Context context) {
        boolean isPasscodeSet = false;
        // load the LockPatternUtils class
        try {
            Class<?> lpClass = Class.forName("com.android.internal.widget.LockPatternUtils");
            Constructor<?> con = lpClass.getConstructor(Context.class);
            con.setAccessible(true);

            Object utils = con.newInstance(context);
            Method isSecure = lpClass.getMethod("isSecure");

            // The reflective call returns a boxed Boolean, which is unboxed into the result.
            isPasscodeSet = (Boolean) isSecure.invoke(utils);

        } catch (ClassNotFoundException e) {
            AppLogger.error(TAG, "LockPatternUtils Class not found", e);
        } catch (NoSuchMethodException e) {
            AppLogger.error(TAG, "isSecure method not found", e);
        } catch (IllegalArgumentException e) {
            AppLogger.error(TAG, "argument miss match", e);
        } catch (InstantiationException e) {
            AppLogger.error(TAG, "not able to intantiate ", e);
        } catch (IllegalAccessException e) {
            AppLogger.error(TAG, "not able to access ", e);
        } catch (InvocationTargetException e) {
            AppLogger.error(TAG, "target not found ", e);
        }

        return isPasscodeSet;
    }

    /**
     * Returns 1 only on Android 6.0+ when USE_FINGERPRINT is granted, a FingerprintManager exists
     * and hardware is detected. Otherwise it returns 0.
     */
    public final int getFingerprintSupported() {
        boolean res = false;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            FingerprintManager fm = context.getSystemService(FingerprintManager.class);
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.USE_FINGERPRINT) == PackageManager.PERMISSION_GRANTED)
                res = (fm != null) && fm.isHardwareDetected();
        }

        return res ? 1 : 0;
    }

    /**
     * Enrolment is checked only when getFingerprintSupported returns 1, so it can never be 1 while
     * support is 0.
     */
    public final int getFingerprintEnrolled() {
        boolean res = false;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            FingerprintManager fm = context.getSystemService(FingerprintManager.class);
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.USE_FINGERPRINT) == PackageManager.PERMISSION_GRANTED && getFingerprintSupported() == 1)
                res = (fm != null) && fm.hasEnrolledFingerprints();
        }

        return res ? 1 : 0;
    }

    /**
     * Returns 1 when the keyguard is secured on Android 6.0+. Older releases always report 0, even
     * with a lock set.
     */
    public final int getKeyguardSecure() {
        boolean res = false;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            KeyguardManager km = context.getSystemService(KeyguardManager.class);
            res = (km != null) && km.isKeyguardSecure();
        }

        return res ? 1 : 0;
    }

    private static final String IS_MDM_CAPABLE = "MDMCapable";

    /**
     * <p>
     * Cellular technology value reported for CDMA telephony support.
     * </p>
     */
    private static final String PHONE_TYPE_CDMA = "2";

    /**
     * <p>
     * Cellular technology value reported for GSM telephony support.
     * </p>
     */
    private static final String PHONE_TYPE_GSM = "1";

    /**
     * <p>
     * Cellular technology value reported when no cellular phone support is available on the device.
     * </p>
     */
    private static final String PHONE_TYPE_NONE = "0";

    /**
     * <p>
     * Populates the corporate SIM data if a corporate SIM is found
     * </p>
     *
     * @return True if Corporate SIM found
     */
    private boolean collectCorporateSim() {
        // Walks the stored SIM records in the order the database returns them and stops at the
        // first one that is marked corporate and that CommonUtils confirms is present in its slot
        // with the same ICC. That record's values replace the SIM fields and true is returned. An
        // empty table or no match returns false and leaves every field untouched.
        List<SimInfo> simInfos = DatabaseManager.getInstance(context).getAllSimInfo();
        for (SimInfo simInfo : simInfos) {
            if (simInfo.isCorporateSim() && CommonUtils.isCorporateSimPresent(simInfo.getSimIndex(), simInfo.getSimIcc())) {
                AppLogger.debug(TAG, "Found corporate sim at sim slot " + simInfo.getSimIndex());
            } else {
                AppLogger.debug(TAG, "Corporate sim at sim slot " + simInfo.getSimIndex());
                continue;
            }
            AppLogger.debug(TAG, "As corporate sim is found, the sim info will be collected. Sim index: " + simInfo.getSimIndex());
            ConnectivityManager conMan = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            final NetworkInfo netInfo = conMan.getActiveNetworkInfo();
            final NetworkInfo netInfoWifi = conMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

            if (netInfo != null) {
                // Network-level values are gathered the same way loadTelephonyState gathers them,
                // because they do not depend on which SIM is chosen.
                dataRoamingEnabled = netInfo.isRoaming() ? "true" : "false";
            } else {
                dataRoamingEnabled = "false";
            }

            if ((netInfoWifi != null) && (netInfoWifi.isConnected())) {
                cellularIp = "0.0.0.0";
            } else {
                String addr = getCellularIpAddress();
                cellularIp = TextUtils.isEmpty(addr) ? "" : addr;
            }
            basebandVersion = CommonUtils.getSystemProperty(BASEBAND_VERSION);
            // Carrier name, phone number, ICC and SIM MCC/MNC come from the stored record, not
            // from the telephony service.
            networkOperatorName = simInfo.getNetworkProvider();
            phoneNumber = simInfo.getPhoneNumber();
            simSerialNumber = simInfo.getSimIcc();
            simMcc = simInfo.getSimMCC();
            simMnc = simInfo.getSimMNC();

            // Subscription-specific data needs a subscriber id in the record and Android 7.0,
            // where createForSubscriptionId exists. Otherwise roaming, technology, current
            // MCC/MNC, subscriber carrier and software version keep their earlier values.
            if (!TextUtils.isEmpty(simInfo.getSubscriberId()) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                AppLogger.debug(TAG, "Device OS is N or above N so collecting more corporate sim info");
                // Roaming is taken from the stored record, not queried live.
                isRoaming = String.valueOf(simInfo.isNetworkRoaming());
                // Looks up the active subscription in the record's slot and builds a
                // TelephonyManager bound to it, so the queries below describe that SIM rather than
                // the default one.
                SubscriptionInfo subscriptionInfo = SubscriptionManager.from(MainApplication.getInstance().getApplicationContext()).getActiveSubscriptionInfoForSimSlotIndex(simInfo.getSimIndex());
                TelephonyManager tm = ((TelephonyManager) MainApplication.getInstance().getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE)).createForSubscriptionId(subscriptionInfo.getSubscriptionId());
                int phoneType = tm.getPhoneType();
                boolean isCellularNetworkSupported = true;
                switch (phoneType) {
                    case TelephonyManager.PHONE_TYPE_NONE:
                        cellularTechnology = PHONE_TYPE_NONE;
                        isCellularNetworkSupported = false;
                        break;
                    case TelephonyManager.PHONE_TYPE_GSM:
                        cellularTechnology = PHONE_TYPE_GSM;
                        // Unlike loadTelephonyState, both GSM and CDMA take the subscriber carrier
                        // from the stored record's provider name.
                        subscriberCarrierNetwork = networkOperatorName;
                        break;
                    case TelephonyManager.PHONE_TYPE_CDMA:
                        cellularTechnology = PHONE_TYPE_CDMA;
                        if (tm.getSimState() == TelephonyManager.SIM_STATE_READY) {
                            subscriberCarrierNetwork = networkOperatorName;
                        }
                        break;
                    case TelephonyManager.PHONE_TYPE_SIP:
                        cellularTechnology = PHONE_TYPE_NONE;
                        isCellularNetworkSupported = false;
                        break;
                }
                if (isCellularNetworkSupported) {
                    phoneSoftwareVersion = tm.getDeviceSoftwareVersion();
                    //current mcc/mnc from the network operator
                    String networkOperator = tm.getNetworkOperator();
                    // Same split as in loadTelephonyState: the first three digits are the MCC and
                    // the rest the MNC, e.g. 310260 gives 310 and 260.
                    if (networkOperator != null && networkOperator.length() > 3) {
                        currentMcc = Integer.parseInt(networkOperator.substring(0, 3));
                        currentMnc = Integer.parseInt(networkOperator.substring(3));
                    }
                }
            } else {
                AppLogger.debug(TAG, "Device OS is below N so few information will be blank");
            }
            // Returns at the first match, so later corporate records are never examined.
            return true;
        }
        return false;
    }

    /**
     * <p>
     * Constructs the query response. Collects different Querries' answers for Device information.
     * </p>
     *
     * @return Map having all the responses of the queries made by MDM server.
     */
    public final Map<String, String> getDeviceInfoMap() {
        // Below Android 5.1 the primary SIM is always reported. From 5.1 on only a corporate SIM
        // is, and the map stays empty when none is present.
        Map<String, String> deviceInfoMap = new HashMap<>();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1) {
            AppLogger.debug(TAG, "Device is below LOLLIPOP_MR1 so collecting primary SIM information as there will be no corporate/personal SIM functionality present");
            loadTelephonyState();
            putSimInfo(deviceInfoMap);
        } else {
            if (collectCorporateSim()) {
                AppLogger.debug(TAG, "Corporate SIM found");
                putSimInfo(deviceInfoMap);
            } else {
                AppLogger.debug(TAG, "No corporate SIM found on device");
            }
        }
        return deviceInfoMap;
    }

    /**
     * <p>
     * Populates the sim information to the map
     * </p>
     *
     * @param deviceInfoMap The Map containing device information
     */
    public final void putSimInfo(Map<String, String> deviceInfoMap) {
        // Copies the SIM fields into the map without loading them, so a loader must have run
        // first. Null strings become empty. Example: with currentMcc and simMcc both -1, the map
        // gets an empty CurrentMCC but a SIMMCC of -1.
        deviceInfoMap.put(PHONE_NUMBER, (phoneNumber == null ? "" : phoneNumber));
        deviceInfoMap.put(SIM_CARRIER_NETWORK, (networkOperatorName == null ? "" : networkOperatorName));
        deviceInfoMap.put(CURRENT_MCC, (currentMcc == -1 ? "" : String.valueOf(currentMcc)));
        deviceInfoMap.put(CURRENT_MNC, (currentMnc == -1 ? "" : String.valueOf(currentMnc)));
        deviceInfoMap.put(ICCID, (simSerialNumber == null ? "" : simSerialNumber));
        deviceInfoMap.put(SIM_MCC, String.valueOf(simMcc));
        deviceInfoMap.put(SIM_MNC, String.valueOf(simMnc));
        deviceInfoMap.put(CARRIER_SETTINGS_VERSION, (phoneSoftwareVersion == null ? "" : phoneSoftwareVersion));
        deviceInfoMap.put(SUBSCRIBER_CARRIER_NETWORK, (subscriberCarrierNetwork == null ? "" : subscriberCarrierNetwork));
        // Cellular IP, data roaming, baseband and technology are put exactly as the fields hold
        // them, with no null guard.
        deviceInfoMap.put(CELLULAR_IP_ADDRESS, cellularIp);
        deviceInfoMap.put(DATA_ROAMING_STATUS, dataRoamingEnabled);
        // An empty roaming value is normalised to false.
        deviceInfoMap.put(ROAMING_STATUS, TextUtils.isEmpty(isRoaming) ? "false" : isRoaming);
        // The baseband value is stored under the system property name, not under
        // ModemFirmwareVersion as in the XML.
        deviceInfoMap.put(BASEBAND_VERSION, basebandVersion);
        deviceInfoMap.put(CELLULAR_TECHNOLOGY, cellularTechnology);
    }

    /**
     * <p>
     * Writes the sim information in XML.
     * </p>
     *
     * @param serializer The serializer for the XML.
     */
    private void writeSimXml(XmlSerializer serializer) {
        // Appends the SIM key/value pairs to the open QueryResponses dict from the current fields,
        // writing unread MCC/MNC (-1) as empty strings. Serializer IOExceptions are logged and
        // swallowed, so a failure partway leaves an incomplete set of pairs.
        try {
            AppLogger.debug(TAG, "Corporate sim found");
            serializer.startTag("", "key");
            serializer.text(CURRENT_MCC);
            serializer.endTag("", "key");
            serializer.startTag("", "string");
            serializer.text(currentMcc == -1 ? "" : String.valueOf(currentMcc));
            serializer.endTag("", "string");
            serializer.startTag("", "key");
            serializer.text(CURRENT_MNC);
            serializer.endTag("", "key");
            serializer.startTag("", "string");
            serializer.text(currentMnc == -1 ? "" : String.valueOf(currentMnc));
            serializer.endTag("", "string");
            serializer.startTag("", "key");
            serializer.text(SIM_MCC);
            serializer.endTag("", "key");
            serializer.startTag("", "string");
            serializer.text(simMcc == -1 ? "" : String.valueOf(simMcc));
            serializer.endTag("", "string");
            serializer.startTag("", "key");
            serializer.text(SIM_MNC);
            serializer.endTag("", "key");
            serializer.startTag("", "string");
            serializer.text(simMnc == -1 ? "" : String.valueOf(simMnc));
            serializer.endTag("", "string");
            serializer.startTag("", "key");
            serializer.text(ICCID);
            serializer.endTag("", "key");
            serializer.startTag("", "string");
            serializer.text(simSerialNumber == null ? "" : simSerialNumber);
            serializer.endTag("", "string");
            serializer.startTag("", "key");
            // ModemFirmwareVersion carries the baseband version read from the system property.
            serializer.text(MODEM_FIRMWARE_VERSION);
            serializer.endTag("", "key");
            serializer.startTag("", "string");
            serializer.text(basebandVersion == null ? "" : basebandVersion);
            serializer.endTag("", "string");
            serializer.startTag("", "key");
            serializer.text(CELLULAR_TECHNOLOGY);
            serializer.endTag("", "key");
            serializer.startTag("", "string");
            serializer.text(cellularTechnology == null ? "" : cellularTechnology);
            serializer.endTag("", "string");
            serializer.startTag("", "key");
            serializer.text(DATA_ROAMING_STATUS);
            serializer.endTag("", "key");
            // Booleans use the plist form, an empty element named true or false, made by using the
            // string itself as the tag name. This relies on dataRoamingEnabled holding exactly
            // true or false.
            serializer.startTag("", dataRoamingEnabled);
            serializer.endTag("", dataRoamingEnabled);
            serializer.startTag("", "key");
            serializer.text(ROAMING_STATUS);
            serializer.endTag("", "key");
            // An empty roaming value is normalised to false before it becomes an element name,
            // since an empty tag name would not be a valid element.
            final String roamingStatus = TextUtils.isEmpty(isRoaming) ? "false" : isRoaming;
            serializer.startTag("", roamingStatus);
            serializer.endTag("", roamingStatus);
            serializer.startTag("", "key");
            serializer.text(VOICE_ROAMING_STATUS);
            serializer.endTag("", "key");
            // VoiceRoamingEnabled is written from the same data roaming value.
            serializer.startTag("", dataRoamingEnabled);
            serializer.endTag("", dataRoamingEnabled);
            serializer.startTag("", "key");
            serializer.text(SUBSCRIBER_CARRIER_NETWORK);
            serializer.endTag("", "key");
            serializer.startTag("", "string");
            serializer.text(subscriberCarrierNetwork == null ? "" : subscriberCarrierNetwork);
            serializer.endTag("", "string");
            serializer.startTag("", "key");
            serializer.text(PHONE_NUMBER);
            serializer.endTag("", "key");
            serializer.startTag("", "string");
            serializer.text(phoneNumber == null ? "" : phoneNumber);
            serializer.endTag("", "string");
            serializer.startTag("", "key");
            serializer.text(SIM_CARRIER_NETWORK);
            serializer.endTag("", "key");
            serializer.startTag("", "string");
            serializer.text(networkOperatorName == null ? "" : networkOperatorName);
            serializer.endTag("", "string");
            serializer.startTag("", "key");
            serializer.text(CARRIER_SETTINGS_VERSION);
            serializer.endTag("", "key");
            serializer.startTag("", "string");
            serializer.text(phoneSoftwareVersion == null ? "" : phoneSoftwareVersion);
            serializer.endTag("", "string");
            serializer.startTag("", "key");
            serializer.text(CELLULAR_IP_ADDRESS);
            serializer.endTag("", "key");
            serializer.startTag("", "string");
            serializer.text(cellularIp == null ? "" : cellularIp);
            serializer.endTag("", "string");
        } catch (IOException ioException) {
            AppLogger.debug(TAG, "Error while generating sim xml for device info query " + ioException.getMessage(), ioException);
        }
    }

    /**
     * <p>
     * Returns the IMEI (GSM) or MEID / ESN (CDMA)
     * of the phone. Return null if device ID is not
     * available
     * </p>
     *
     * @return IMEI of the phone
     */
    @SuppressLint("MissingPermission")
    public static String getImei() {
        // Below Android 6.0 it returns getDeviceId(). On 6.0 and 7.x it returns the device id of
        // slot 0. From 8.0 on it returns getImei(0), which gives an IMEI only. Only the first slot
        // is queried on dual-SIM devices.
        TelephonyManager tm = (TelephonyManager) MainApplication.getInstance().getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M ? tm.getDeviceId() :
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                        && Build.VERSION.SDK_INT < Build.VERSION_CODES.O ? tm.getDeviceId(
                SIM_SLOT_INDEX_1) : Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? tm.getImei(SIM_SLOT_INDEX_1) : "";
    }


}

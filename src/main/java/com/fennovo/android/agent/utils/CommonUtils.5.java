package com.fennovo.android.agent.utils;

import android.app.usage.NetworkStats;
import android.app.usage.NetworkStatsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.RemoteException;
import android.telephony.TelephonyManager;
import android.util.Xml;
import com.google.gson.Gson;
import com.fennovo.android.agent.DateChecksumUtils;
import com.fennovo.android.agent.MainApplication;
import com.fennovo.android.agent.R;
import com.fennovo.android.agent.database.DatabaseManager;
import com.fennovo.android.agent.model.AnalyticsConfiguration;
import com.fennovo.android.agent.model.AppDataUsage;
import com.fennovo.android.agent.model.ManagedApplication;
import com.fennovo.android.agent.model.SimInfo;
import com.fennovo.android.agent.model.UploadMessage;
import com.fennovo.android.agent.model.WifiInformation;
import com.fennovo.android.agent.notification.NotificationHelper;
import com.fennovo.android.agent.preferences.AgentPreferences;
import com.fennovo.android.agent.utils.helper.PackageInfoHelper;
import com.fennovo.android.madp.logging.AppLogger;
import java.io.IOException;
import java.io.StringWriter;
import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;
import org.xmlpull.v1.XmlSerializer;

/**
 * The Class CommonUtils.
 */
final public class CommonUtils {

    private final static String TAG = "Common";

    /**
     * Add apps to excuse list by broadcast to onemkiosk. If onemkiosk version
     * less than 20 then it's added to shared preference.
     *
     * @param context
     * @param itemsPackageName
     * @param isToScheduleOrdCmd
     */
    public static void addExcuseApps(Context context,
                                     ArrayList<String> itemsPackageName, boolean isToScheduleOrdCmd) {

        int oneMKioskInstalledVersion = new PackageInfoHelper(context)
                .getAppVersionCode("com.fennovo.onemkiosk");
        if (oneMKioskInstalledVersion >= 20) {
            broadcastAddExcuseApps(context, itemsPackageName,
                    isToScheduleOrdCmd);
        } else {
            if (itemsPackageName.size() > 0) {
                for (String itemExcuse : itemsPackageName) {
                    AgentPreferences agentPreferences = MainApplication
                            .getInstance2().preferences;
                    Set<String> excuse = agentPreferences.getExcuseAppList();
                    if (excuse == null) {
                        AppLogger.debug(AgentPreferences.TAG,
                                "Got null excuse app set");
                        excuse = new HashSet<String>();
                    }
                    excuse.add(itemExcuse);
                    agentPreferences.editor = agentPreferences.prefs.edit();
                    agentPreferences.editor.putStringSet(
                            "EXCUSE_APP_LIST", excuse);
                    agentPreferences.editor.commit();
                    AppLogger.debug(MainApplication.TAG,
                            "Package added in excuse apps: " + itemExcuse);
                }
                if (isToScheduleOrdCmd) {
                    MainApplication.getInstance2().scheduleAppBlocker();
                }
            }
        }
    }


    /**
     * Removes the excuse app from excuse app list. Broadcast to onemkiosk
     *
     * @param context
     * @param itemPackageName
     */
    public static void removeExcuseApp(Context context, String itemPackageName) {

        int oneMKioskInstalledVersion = new PackageInfoHelper(context)
                .getAppVersionCode("com.fennovo.onemkiosk");
        if (oneMKioskInstalledVersion >= 20) {
            broadcastRemoveExcuseApp(context, itemPackageName);
        } else {
            MainApplication app = MainApplication.getInstance2();
            if (app.preferences.getExcuseAppList() != null) {
                app.preferences.getExcuseAppList().remove(itemPackageName);
                AppLogger.debug(MainApplication.TAG,
                        "Package removed from excuse apps: " + itemPackageName);
            } else {
                AppLogger.debug(MainApplication.TAG,
                        "Received null excuse app set. Remove package "
                                + itemPackageName + " from excuse app failed.");
            }
        }
    }

    public static String getUtcTimestamp() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        return sdf.format(new Date());
    }

    public static Date parseUtcDate(String time){
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = null;

        try {
            date = sdf.parse(time);
        } catch (ParseException e) {
            AppLogger.error("Common", "Exception while getting time in UTC: " + e.getMessage(), e);
        }
        return date;
    }


    public static final void sendTrustedAppsBroadcast(Context context) {
        List<ManagedApplication> managedApps = DatabaseManager
                .getInstance(context).getTrustedManagedApps();
        List<String> trustedAppNameList = new ArrayList<>();
        List<String> trustedAppPackageList = new ArrayList<>();
        String packageListString = "";
        String appNameListString = "";
        if (managedApps != null && managedApps.size() > 0) {
            AppLogger.debug(TAG,
                    "Number of trusted app found: " + managedApps.size());
            for (ManagedApplication trustedApp : managedApps) {
                trustedAppNameList.add(trustedApp.getApplicationName());
                trustedAppPackageList.add(trustedApp.getBundleIdentifier());
            }
            Gson gson = new Gson();
            appNameListString = gson.toJson(trustedAppNameList);
            packageListString = gson.toJson(trustedAppPackageList);
        } else {
            AppLogger.debug(TAG, "No trusted app found so adding empty string");
        }
        Intent intentEmailApp = new Intent();
        intentEmailApp.setAction("com.fennovo.onemeamil.UPDATE_EMAIL_TRUSTED_APPS");
        intentEmailApp.putExtra("TrustedAppNames",
                appNameListString);
        intentEmailApp.putExtra("TrustedAppPackages",
                packageListString);
        DatabaseManager databaseManager = DatabaseManager
                .getInstance(context);
        if (databaseManager.isManagedApp("com.fennovo.android.onemsync")) {
            intentEmailApp.setComponent(new ComponentName(
                    "com.fennovo.android.onemsync",
                    "com.fennovo.android.onemsync.exchange.receiver.FennoVoReceiver"));
            AppLogger.debug(TAG, "Sending trusted app broadcast to sync");
            MainApplication.getAppInstance().sendBroadcastIntent(intentEmailApp);

        }
        if (databaseManager.isManagedApp("com.fennovo.android.mail")) {
            intentEmailApp.setComponent(new ComponentName(
                    "com.fennovo.android.mail",
                    "com.fennovo.android.mail.receivers.FennoVoReceiver"));
            AppLogger.debug(TAG, "Sending trusted app broadcast to email");
            MainApplication.getAppInstance().sendBroadcastIntent(intentEmailApp);

        }

    }

    /**
     * This method broadcasts the trusted app list to email if the app is trusted
     *
     * @param context        the context
     * @param packageAddedOn the new installed package name
     */
    public static final void checkInstalledTrustedApp(Context context,
                                                      String packageAddedOn) {

        DatabaseManager dbInstance = DatabaseManager.getInstance(context);
        if (dbInstance.isTrustedManagedApp(packageAddedOn)) {
            AppLogger
                    .debug(TAG,
                            "Already installed app is managed and trusted so sending broadcast. Package: "
                                    + packageAddedOn);
            CommonUtils.sendTrustedAppsBroadcast(context);
        }
    }

    /**
     * Verify apk hash.
     *
     * @param managedApplication the managedApplication
     * @return true, if successful
     */
    public static boolean verifyApkHash(ManagedApplication managedApplication) {
        String apkFileMd5Hash = getFileMd5(managedApplication
                .getDownloadedFilePath());
        AppLogger.debug(TAG, "### hash value: " + apkFileMd5Hash);
        boolean isValidHash = false;
        if (managedApplication.getApkHashValue().trim().isEmpty()
                || managedApplication.getApkHashValue().equalsIgnoreCase(
                apkFileMd5Hash)) {
            isValidHash = true;
            AppLogger.debug(TAG, managedApplication.getDownloadedFilePath()
                    + " apk is valid");
        } else {
            AppLogger.debug(TAG, managedApplication.getDownloadedFilePath()
                    + " apk is invalid");
        }
        return isValidHash;
    }
    
    public static void sendWifiConnectivityLog() {
        DatabaseManager dbManager = DatabaseManager
                .getInstance(MainApplication.getAppInstance());
        WifiInformation wifiInformation= dbManager.getLastConnectedWifi();
        if (wifiInformation != null) {
        	wifiInformation.setDisConnectionTime(Calendar.getInstance().getTimeInMillis());	
        	final long[] rxTxBytes = queryWifiTrafficBytes(ConnectivityManager.TYPE_WIFI, "",
        			wifiInformation.getWifiConnectionTime(),
        			wifiInformation.getDisConnectionTime());
            long connectionDurationMillis = wifiInformation.getDisConnectionTime()-wifiInformation.getWifiConnectionTime();
            long connectionDurationSeconds = TimeUnit.MILLISECONDS.toSeconds(connectionDurationMillis);
            List<AppDataUsage> appDataUsageList = queryAppDataUsage(ConnectivityManager.TYPE_WIFI, "",
                    wifiInformation.getWifiConnectionTime(), wifiInformation.getDisConnectionTime());
            wifiInformation.setAppDataUsage(appDataUsageList);
            wifiInformation.setConnectionDuration(connectionDurationSeconds);
            wifiInformation.setWifiRxDataUsage(rxTxBytes[0]);
            wifiInformation.setWifiTxDataUsage(rxTxBytes[1]);
            wifiInformation.setWifiConnected(false);
            dbManager.updateWifiInformation(wifiInformation);
            AnalyticsConfiguration analyticsConfiguration = DatabaseManager
                    .getInstance(MainApplication.getAppInstance())
                    .getAnalyticsConfiguration("WiFiAnalytics");
            if (analyticsConfiguration != null
                    && analyticsConfiguration.getValue()) {
            	
            	XmlSerializer serializer = Xml.newSerializer();
				StringWriter writer = new StringWriter();
				try {
					serializer.setOutput(writer);
					serializer.startTag("", "dict");
					serializer.startTag("", "key");
					serializer.text("Module");
					serializer.endTag("", "key");
					serializer.startTag("", "string");
					serializer.text("WifiConnectivityLogs");
					serializer.endTag("", "string");
					serializer.startTag("", "key");
					serializer.text("RequestType");
					serializer.endTag("", "key");
					serializer.startTag("", "string");
					serializer.text("WifiConnectivityLogs");
					serializer.endTag("", "string");

					// adding other tags
					// Wifi Log Details Tag
					serializer.startTag("", "key");
					serializer.text("WifiConnectivityLogDetails");
					serializer.endTag("", "key");
					serializer.startTag("", "dict");

					// SSID
					serializer.startTag("", "key");
					serializer.text("SsidName");
					serializer.endTag("", "key");
					serializer.startTag("", "string");
					serializer.text(wifiInformation.getWifiSsidName());
					serializer.endTag("", "string");

					// BSSID
					serializer.startTag("", "key");
					serializer.text("Bssid");
					serializer.endTag("", "key");
					serializer.startTag("", "string");
					serializer.text(wifiInformation.getWifiBssid());
					serializer.endTag("", "string");

					// IP address
					serializer.startTag("", "key");
					serializer.text("IpAddress");
					serializer.endTag("", "key");
					serializer.startTag("", "string");
					serializer.text(wifiInformation.getWifiIpAdress());
					serializer.endTag("", "string");
					
					// AUTH
					serializer.startTag("", "key");
					serializer.text("AuthProtocol");
					serializer.endTag("", "key");
					serializer.startTag("", "string");
					serializer.text(wifiInformation.getWifiAuth().trim());
					serializer.endTag("", "string");
					
					// KeyMgmt
					serializer.startTag("", "key");
					serializer.text("KeyMgmtSecurity");
					serializer.endTag("", "key");
					serializer.startTag("", "string");
					serializer.text(wifiInformation.getWifiKeyMgmt().trim());
					serializer.endTag("", "string");
					
					// PROTOCOL
					serializer.startTag("", "key");
					serializer.text("Protocol");
					serializer.endTag("", "key");
					serializer.startTag("", "string");
					serializer.text(wifiInformation.getWifiProtocol().trim());
					serializer.endTag("", "string");
					
					// DataUsage Start
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
	                    serializer.startTag("", "key");
	                    serializer.text("RxDataUsage");
	                    serializer.endTag("", "key");
	                    serializer.startTag("", "integer");
	                    serializer.text(String.valueOf(wifiInformation.getWifiRxDataUsage()));
	                    serializer.endTag("", "integer");

	                    serializer.startTag("", "key");
	                    serializer.text("TxDataUsage");
	                    serializer.endTag("", "key");
	                    serializer.startTag("", "integer");
	                    serializer.text(String.valueOf(wifiInformation.getWifiTxDataUsage()));
	                    serializer.endTag("", "integer");
					}
					// DataUsage End
					
					// Connection Time
					serializer.startTag("", "key");
					serializer.text("ConnectionTime");
					serializer.endTag("", "key");
					serializer.startTag("", "string");
					final String connectionTime = DateChecksumUtils.insertColon(
							DateChecksumUtils
									.parseMillisString(String
											.valueOf(wifiInformation
													.getWifiConnectionTime())));
					serializer.text(connectionTime);
					serializer.endTag("", "string");

					// Disconnection Time
					serializer.startTag("", "key");
					serializer.text("DisConnectionTime");
					serializer.endTag("", "key");
					serializer.startTag("", "string");
					final String disConnectionTime = DateChecksumUtils.insertColon(
							DateChecksumUtils
									.parseMillisString(String
											.valueOf(wifiInformation
													.getDisConnectionTime())));
					serializer.text(disConnectionTime);
					serializer.endTag("", "string");
					
					// Duration
					serializer.startTag("", "key");
					serializer.text("Duration");
					serializer.endTag("", "key");
					serializer.startTag("", "string");
					serializer.text(String.valueOf(wifiInformation.getConnectionDuration()));
					serializer.endTag("", "string");
					
					// Proxy IP address
					serializer.startTag("", "key");
					serializer.text("ProxyIpAddress");
					serializer.endTag("", "key");
					serializer.startTag("", "string");
                    if (wifiInformation.getWifiProxyIpAddress() != null) {
                        serializer.text(String.valueOf(wifiInformation.getWifiProxyIpAddress()));
                    } else {
                        serializer.text("");
                    }					
					serializer.endTag("", "string");
					
					// Proxy Port
					serializer.startTag("", "key");
					serializer.text("ProxyPort");
					serializer.endTag("", "key");
					serializer.startTag("", "integer");
                    if (wifiInformation.getWifiProxyPort() != null) {
                        serializer.text(String.valueOf(wifiInformation.getWifiProxyPort()));
                    } else {
                        serializer.text("");
                    }
					
					serializer.endTag("", "integer");
					
					// DNS Servers
					serializer.startTag("", "key");
					serializer.text("DNSServers");
					serializer.endTag("", "key");
					serializer.startTag("", "array");
                    serializer.startTag("", "string");					
					serializer.text(wifiInformation.getWifiDhcpServerAddress());
					serializer.endTag("", "string");
					serializer.startTag("", "string");					
					serializer.text(wifiInformation.getWifiDhcpDns1());
					serializer.endTag("", "string");
                    serializer.startTag("", "string");					
					serializer.text(wifiInformation.getWifiDhcpDns2());
					serializer.endTag("", "string");
					serializer.endTag("", "array");
					
					// DHCP Gateway
					serializer.startTag("", "key");
					serializer.text("DhcpGateway");
					serializer.endTag("", "key");
					serializer.startTag("", "string");
					serializer.text(wifiInformation.getWifiDhcpGateway());
					serializer.endTag("", "string");
					
					// Netmask
					serializer.startTag("", "key");
					serializer.text("DhcpNetmask");
					serializer.endTag("", "key");
					serializer.startTag("", "string");
					serializer.text(wifiInformation.getWifiDhcpNetmask());
					serializer.endTag("", "string");
					
					// DHCP Lease Duration
					serializer.startTag("", "key");
					serializer.text("DhcpLeaseDuration");
					serializer.endTag("", "key");
					serializer.startTag("", "integer");
					serializer.text(wifiInformation.getWifiDhcpLeaseDuration());
					serializer.endTag("", "integer");
					
					// App data usage
                    serializer.startTag("", "key");
                    serializer.text("AppDataUsage");
                    serializer.endTag("", "key");
					serializer.startTag("", "array");
                    for (AppDataUsage appDataUsage : wifiInformation
                            .getAppDataUsage()) {
                        serializer.startTag("", "dict");

                        // package name
                        serializer.startTag("", "key");
                        serializer.text("Identifier");
                        serializer.endTag("", "key");
                        serializer.startTag("", "string");
                        serializer.text(appDataUsage.getPackageName());
                        serializer.endTag("", "string");

                        // app rx data usage
                        serializer.startTag("", "key");
                        serializer.text("RxDataUsage");
                        serializer.endTag("", "key");
                        serializer.startTag("", "integer");
                        serializer.text(String.valueOf(appDataUsage.getRxDataUsage()));
                        serializer.endTag("", "integer");

                        // app tx data usage
                        serializer.startTag("", "key");
                        serializer.text("TxDataUsage");
                        serializer.endTag("", "key");
                        serializer.startTag("", "integer");
                        serializer.text(String.valueOf(appDataUsage.getTxDataUsage()));
                        serializer.endTag("", "integer");

                        // app version name
                        serializer.startTag("", "key");
                        serializer.text("Version");
                        serializer.endTag("", "key");
                        serializer.startTag("", "string");
                        serializer.text(appDataUsage.getAppVersionName());;
                        serializer.endTag("", "string");

                        // app version code
                        serializer.startTag("", "key");
                        serializer.text("VersionCode");
                        serializer.endTag("", "key");
                        serializer.startTag("", "integer");
                        serializer.text(String.valueOf((double)appDataUsage.getAppVersionCode()));;
                        serializer.endTag("", "integer");

                        serializer.endTag("", "dict");
                    }
					serializer.endTag("", "array");
					
					// close log details dict
					serializer.endTag("", "dict");
					// close root dict
					serializer.endTag("", "dict");
					serializer.endDocument();
					AppLogger.debug(TAG, "Wifi XML:" + writer.toString());

					final String responseStrWifi = writer.toString();
					AppLogger.debug(TAG,
							"WifiInformation uploaded in compliance");
                    UploadMessage uploadMessage = new UploadMessage("WifiConnectivityModule", Constants.WIFI_XML_TAG.MESSAGE_TYPE, responseStrWifi);
                    DatabaseManager.getInstance(MainApplication.getAppInstance()).insertUploadMessage(uploadMessage);
					
					// delete the wifi information from local database
					DatabaseManager databaseManager = DatabaseManager
							.getInstance(MainApplication.getAppInstance());
					try {
						int deletedRows = databaseManager.databaseHelper
								.getWifiInformationDao().delete(wifiInformation);
						AppLogger.error(DatabaseManager.TAG,
								"delete row count |" + deletedRows);
					} catch (SQLException e) {
						AppLogger.error(DatabaseManager.TAG, e.getMessage(), e);
					}
				} catch (IOException e) {
					AppLogger.error(TAG, e.getMessage(), e);
				}
            } else {
            	AppLogger.debug(TAG, "Analytics Configurations Wifi Connectivity logs not enabled or not configured");
            }
        } else {
        	AppLogger.info(TAG, "wifi information is null");
        }
    }
    
    /**
     * Query bytes.
     *
     * @param type    the type
     * @param subscriberId the subscriberId
     * @param startTime the startTime
     * @param endTime the endTime
     */
    @SuppressWarnings("deprecation")
    private static long[] queryWifiTrafficBytes(int type,
            String subscriberId,
            long startTime,
            long endTime) {

        long rxTxBytes[] = new long[2];
        try {
            
            long rxBytes =0;
            long txBytes =0;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                NetworkStatsManager networkStatsManager = (NetworkStatsManager) MainApplication.getAppInstance().getSystemService(Context.NETWORK_STATS_SERVICE);
                NetworkStats.Bucket bucket = networkStatsManager.querySummaryForDevice(
                        type,
                        subscriberId,
                        startTime,
                        endTime);
                rxBytes   = bucket.getRxBytes();
                txBytes   = bucket.getTxBytes();
                rxTxBytes[0] = rxBytes;
                rxTxBytes[1] = txBytes;
            }
            
        } catch (RemoteException e) {
            AppLogger.error(TAG,
                    "error in read byte transmitted/received", e);
        } catch (Exception e) {
            AppLogger.error(TAG,
                    "Exception occured while getting network stats: " + e.getMessage(), e);

        }
        return rxTxBytes;
    }
    
    /**
     * Query package wise data usage.
     *
     * @param type    the type
     * @param subscriberId the subscriberId
     * @param startTime the startTime
     * @param endTime the endTime
     */
    @SuppressWarnings({ "deprecation", "unused" })
    private static List<AppDataUsage> queryAppDataUsage(int type,
            String subscriberId,
            long startTime,
            long endTime) {

        NetworkStatsManager networkStatsManager = null;
        List<AppDataUsage> appDataUsageList = new ArrayList<AppDataUsage>();
        PackageManager packageManager = MainApplication.getInstance2()
                .getApplicationContext().getPackageManager();
        List<ApplicationInfo> installedApps = packageManager
                .getInstalledApplications(PackageManager.GET_META_DATA);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            networkStatsManager = (NetworkStatsManager)MainApplication
                    .getInstance2().getApplicationContext().getSystemService(Context.NETWORK_STATS_SERVICE);
            for (ApplicationInfo appInfo : installedApps) {
                
                long rxBytes =0;
                long txBytes =0;
                NetworkStats networkStats = null;
                try {
                    if (networkStatsManager != null) {
                        networkStats = networkStatsManager.queryDetailsForUid(
                                type,
                                subscriberId,
                                startTime,
                                endTime,
                                appInfo.uid);
                    }
                    NetworkStats.Bucket bucket = new NetworkStats.Bucket();
                    if (networkStats != null) {
                        while (true){
                            networkStats.getNextBucket(bucket);
                            rxBytes += bucket.getRxBytes();
                            txBytes += bucket.getTxBytes();
                            if(!networkStats.hasNextBucket()){
                                break;
                            }
                        }
                    }
                    AppDataUsage appDataUsage = new AppDataUsage();
                    appDataUsage.setPackageName(appInfo.packageName);
                    appDataUsage.setRxDataUsage(rxBytes);
                    appDataUsage.setTxDataUsage(txBytes);
                    
                    PackageInfo packageInfo = null;
                    try {
                        packageInfo = packageManager
                                .getPackageInfo(appInfo.packageName, 0);
                    } catch (PackageManager.NameNotFoundException e) {
                        AppLogger.error(TAG, e.getMessage(), e);

                    }
                    
                    if (packageInfo != null) {
                        appDataUsage.setAppVersionName(packageInfo.versionName);
                        appDataUsage.setAppVersionCode(packageInfo.versionCode);
                    } else {
                        appDataUsage.setAppVersionName("");
                        appDataUsage.setAppVersionCode(0);
                    }
                    appDataUsageList.add(appDataUsage);
                    
                } catch (RemoteException e) {
                    AppLogger.error(TAG, e.getMessage(), e);
                } finally {
                    if (networkStats != null) {
                        networkStats.close();
                    }
                }
            }
        }
        
    return appDataUsageList;    
    }
    
    /**
     * Checks if the device has Telephony feature
     *
     * @return true if device has Telephony feature
     */
    public static boolean hasTelephonyFeature() {
        PackageManager packageManager = MainApplication.getInstance2()
                .getApplicationContext().getPackageManager();
        return packageManager.hasSystemFeature(PackageManager.FEATURE_TELEPHONY);
    }


    /**
     * Checks if the device supports more than one SIM
     *
     * @return true if the device reports more than one phone slot
     */
    public static boolean hasMultiSimFeature() {
        AppLogger.debug(TAG, "Checking hasMultiSimFeature");
        boolean hasFeature = false;
        TelephonyManager telephony = (TelephonyManager) MainApplication
                .getInstance2().getApplicationContext()
                .getSystemService(Context.TELEPHONY_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int phoneCount = 1;
            if (telephony != null) phoneCount = telephony.getPhoneCount();
            if (phoneCount > 1) {
                hasFeature = true;
                AppLogger.debug(TAG, "Checking hasMultiSimFeature-- true");
            } else {
                AppLogger.debug(TAG, "Checking hasMultiSimFeature-- false");
            }
        } else {
            AppLogger.debug(TAG, "Checking hasMultiSimFeature-- false");
        }
        return hasFeature;
    }

    public static void checkCorporatePhone() {
        AppLogger.debug(TAG, "Starting checkCorporatePhone");
        DatabaseManager databaseManager = DatabaseManager.getInstance(
                MainApplication.getAppInstance());
        if (hasMultiSimFeature() && hasTelephonyFeature()) {
            NotificationHelper notificationHelper = new NotificationHelper(
                    MainApplication.getAppInstance(),
                    NotificationHelper.NotificationChannelType.GENERAL);

            notificationHelper.showCorporateSimNotification(
                    MainApplication.getInstance2().getApplicationContext()
                            .getString(R.string.title_corporate_sim),
                    MainApplication.getInstance2().getApplicationContext().getString(
                            R.string.notification_corporate_sim_configure));
        } else if (hasTelephonyFeature()) {
            AppLogger.debug(TAG, "Device does not support multiple sim");
            AppLogger.debug(TAG, "Adding first sim as corporate own sim");
            Map<String, SimInfo> selectedSims = new HashMap<>();
            SimInfo simInfo = getSimInfo(0, true);
            if (simInfo != null) {
                selectedSims.put("0", simInfo);
                for (String simSerialNum : selectedSims.keySet()) {
                    databaseManager.saveSimInfo(selectedSims.get(simSerialNum));
                    CommonUtils.uploadSimSelectionLogs(selectedSims);
                }
                AgentPreferences agentPreferences = new AgentPreferences(
                        MainApplication.getAppInstance());
                if (agentPreferences.getCorporateSimNotificationId() != -1) {
                    NotificationHelper.cancelNotification(agentPreferences
                            .getCorporateSimNotificationId());
                }
            } else {
                AppLogger.debug(TAG, "checkCorporatePhone: device does not have any active sim.");
                NotificationHelper notificationHelper = new NotificationHelper(
                        MainApplication.getAppInstance(),
                        NotificationHelper.NotificationChannelType.GENERAL);
                NotificationHelper.showCorporateSimNotification(
                        MainApplication.getInstance2().getApplicationContext()
                                .getString(R.string.title_corporate_sim),
                        MainApplication.getInstance2().getApplicationContext()
                                .getString(R.string.notification_corporate_sim_configure));
            }
        } else {
            AppLogger.debug(TAG, "checkCorporatePhone: device does not support telephony feature");
        }
    }

}

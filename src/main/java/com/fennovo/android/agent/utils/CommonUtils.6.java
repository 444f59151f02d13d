package com.fennovo.android.agent.utils;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Build;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.util.Xml;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.fennovo.android.agent.DateChecksumUtils;
import com.fennovo.android.agent.MainApplication;
import com.fennovo.android.agent.R;
import com.fennovo.android.agent.database.DatabaseManager;
import com.fennovo.android.agent.model.AnalyticsConfiguration;
import com.fennovo.android.agent.model.AppDataUsage;
import com.fennovo.android.agent.model.SimInfo;
import com.fennovo.android.agent.model.UploadMessage;
import com.fennovo.android.agent.notification.NotificationHelper;
import com.fennovo.android.agent.preferences.AgentPreferences;
import com.fennovo.android.agent.preferences.DeviceStatusPrefs;
import com.fennovo.android.madp.logging.AppLogger;
import java.io.IOException;
import java.io.StringWriter;
import java.sql.SQLException;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.annotation.Nonnull;
import org.xmlpull.v1.XmlSerializer;

// Common helpers for SIM detection and for building network-stats and SIM-selection logs.
public final class CommonUtils {

    /**
     * On a device with telephony but without multi-SIM support, records the SIM in the first slot
     * as the personal SIM, uploads its SIM-selection log and clears the corporate SIM notification.
     */
    public static void checkPersonalPhone() {
        AppLogger.debug("Common", "Starting checkPersonalPhone");
        DatabaseManager.getInstance(MainApplication.getAppContext());
        // This returns only when both features are present. A device without telephony falls
        // through to the next check and returns there.
        if (hasMultiSimFeature() && hasTelephonyFeature()) {
            return;
        }

        if (!hasTelephonyFeature()) {
            AppLogger.debug("Common",
                    "checkPersonalPhone: device does not support telephony feature");
            return;
        }

        AppLogger.debug("Common", "Device does not support multiple sim");
        Map<String, SimInfo> simInfoList = new HashMap<>();

        // Check Sim Details
        SimInfo simInfo = CommonUtils.getSimInfo(0, false);
        if (simInfo != null) {
            AppLogger.debug("Common", "Adding first sim as personal own sim");
            // Adding first sim as personal sim
            simInfoList.put("0", simInfo);
            // The map holds only slot "0", so this loop runs once. It saves the SIM and uploads
            // its log a single time.
            for (String simSlotIndex : simInfoList.keySet()) {
                // store personal sim details
                DatabaseManager.getInstance(MainApplication.getAppContext()).saveSimInfo(simInfoList.get(simSlotIndex));
                // upload log for the sim identification
                CommonUtils.uploadSimSelectionLogs(simInfoList);
            }
            AgentPreferences pref = new AgentPreferences(MainApplication.getAppContext());
            if (pref.getCorporateSimNotificationId() != -1)
                NotificationHelper.cancelNotification(pref.getCorporateSimNotificationId());
            // -1 marks that no corporate SIM notification is showing. It is written even when none
            // was shown, so the stored value always ends at the sentinel.
            pref.setCorporateSimNotificationId(-1);
        } else {
            AppLogger.debug("Common",
                    "checkPersonalPhone: device does not have any active sim.");
        }
    }

    /**
     * Detailed Sim information in mobile device
     *
     * @param simIndex slot index of the SIM
     * @param isCoporateSim whether the SIM is marked as corporate
     * @return the SIM details, or null when there is no active SIM in the slot or the API level is too low
     */
    @SuppressWarnings("MissingPermission")
    public static SimInfo getSimInfo(@Nonnull int simIndex, boolean isCoporateSim) {
        AppLogger.debug("Common", "getSimInfo SimIndex: " + simIndex + " isCorporate: " + isCoporateSim);
        SimInfo simInfo = null;
        // SubscriptionManager and its per-slot lookup need API 22. Below that the method always
        // returns null.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1) {
            return simInfo;
        }

        SubscriptionManager subscriptionManager = SubscriptionManager.from(MainApplication.getInstance2().getApplicationContext());
        SubscriptionInfo subscriptionInfo = subscriptionManager.getActiveSubscriptionInfoForSimSlotIndex(simIndex);
        if (subscriptionInfo != null) {
            simInfo = new SimInfo();
            simInfo.setSimMCC(subscriptionInfo.getMcc());
            simInfo.setSimMNC(subscriptionInfo.getMnc());
            simInfo.setNetworkProvider(subscriptionInfo.getCarrierName().toString() == null ? ""
                    : subscriptionInfo.getCarrierName().toString());
            simInfo.setPhoneNumber(subscriptionInfo.getNumber() == null ? ""
                    : subscriptionInfo.getNumber());
            simInfo.setSimIcc(subscriptionInfo.getIccId());
            simInfo.setCorporateSim(isCoporateSim);
            simInfo.setSimIndex(simIndex);
            TelephonyManager tm = (TelephonyManager) MainApplication.getInstance2().getApplicationContext()
                    .getSystemService(Context.TELEPHONY_SERVICE);
            // Slot 1 gets a subscriber ID and roaming flag only on API 24 and up, where
            // createForSubscriptionId exists. On older levels these fields stay unset. Slot
            // indexes other than 0 and 1 get only the SubscriptionInfo fields.
            if (simIndex == 1) {
                //for secondary sim
                AppLogger.debug("Common", "Getting sim info for secondary slot");
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                    AppLogger.debug("Common", "Inside of telephony createForSubscriptionId");
                    tm = tm.createForSubscriptionId(subscriptionInfo.getSubscriptionId());
                    simInfo.setSubscriberId(tm.getSubscriberId() == null ? "" : tm.getSubscriberId());
                    simInfo.setNetworkRoaming(subscriptionManager.isNetworkRoaming(subscriptionInfo.getSubscriptionId()));
                }
            } else if (simIndex == 0) {
                //for primary sim
                AppLogger.debug("Common", "Getting sim info for primary slot");
                // Slot 0 reads the subscriber ID from the TelephonyManager that is not bound to a
                // subscription, not from one created for this subscription.
                simInfo.setSubscriberId(tm.getSubscriberId() == null ? "" : tm.getSubscriberId());
                simInfo.setNetworkRoaming(subscriptionManager.isNetworkRoaming(subscriptionInfo.getSubscriptionId()));
            }
        }
        return simInfo;
    }

    /**
     * Checks that the stored corporate SIMs are still active and updates changed slot indexes.
     * A missing SIM gets its network stats generated, is removed from the database and the phone
     * check runs again. With no active SIM at all a notification is shown.
     */
    public static void checkCorporateSimPresent() {
        AppLogger.debug("Common", "starting checkCorporateSimPresent");
        // lets retrieve all the corporate sim info from database
        boolean isAllCorporateSimFound = false;
        DatabaseManager db_osManager = DatabaseManager.getInstance(MainApplication.getAppContext());
        List<SimInfo> simInfoList = db_osManager.getCorporateSimInfo();
        // The stored SIMs are read first, but nothing is done with them below API 22, because
        // SubscriptionManager only exists from that level.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1) {
            return;
        }

        List<SubscriptionInfo> activeSubscriptions = null;

        SubscriptionManager subscriptionManager = SubscriptionManager.from(MainApplication.getInstance2()
                .getApplicationContext());
        activeSubscriptions = subscriptionManager.getActiveSubscriptionInfoList();

        // With no stored corporate SIM the flag stays false, so the corporate SIM notification is
        // never cleared on this path.
        if (simInfoList == null || simInfoList.size() <= 0) {
            // no sim info found on local database.
            // Lets check device own ship status
            isAllCorporateSimFound = false;

            DeviceStatusPrefs deviceStatusPrefs = new DeviceStatusPrefs(MainApplication.getInstance2()
                    .getApplicationContext());
            String ownership = deviceStatusPrefs.getDeviceOwnership();
            if (ownership != null && ownership.contains("Corporate") && hasTelephonyFeature()) {
                checkCorporatePhone();
            } else {
                checkPersonalPhone();
            }
        } else {
            for (SimInfo simInfo : simInfoList) {
                boolean simFound = false;
                if (activeSubscriptions != null && activeSubscriptions.size() > 0) {
                    // the flag reflects the SIM checked last
                    isAllCorporateSimFound = false;
                    for (SubscriptionInfo subscriptionInfo : activeSubscriptions) {
                        // The match is case-insensitive on ICCID, and a stored SIM with a null
                        // ICCID would throw here, so every stored corporate SIM must carry one.
                        if (simInfo.getSimIcc().equalsIgnoreCase(subscriptionInfo.getIccId())) {
                            AppLogger.debug("Common", "checkCorporateSimPresent corporate sim found");
                            simFound = true;
                            isAllCorporateSimFound = true;
                            // The new slot is written to every row with this ICCID, not only to
                            // this object. The in-memory simInfo keeps its old index.
                            if (simInfo.getSimIndex() != subscriptionInfo.getSimSlotIndex()) {
                                AppLogger.debug("Common", "checkCorporateSimPresent sim slot changed updating to database:" +
                                        " old sim slot :" + simInfo.getSimIndex() + " new Sim slot:" + subscriptionInfo.getSimSlotIndex());
                                String iccID = simInfo.getSimIcc();
                                int simSlotIndex = subscriptionInfo.getSimSlotIndex();
                                try {
                                    UpdateBuilder<SimInfo, Integer> updateBuilder =
                                            db_osManager.databaseHelper.getSimInfoDao().updateBuilder();
                                    updateBuilder.updateColumnValue("sim_slot_index", simSlotIndex);
                                    // The row is matched by ICCID, not by its stored slot, because
                                    // the slot is the value that changed.
                                    updateBuilder.where().eq("sim_icc", iccID);
                                    updateBuilder.update();
                                } catch (SQLException e) {
                                    AppLogger.error(DatabaseManager.TAG,
                                            e.getMessage(), e);
                                }
                            } else {
                                AppLogger.debug("Common", "checkCorporateSimPresent corporate sim found, no sim slot changed.");
                            }
                        }
                    }
                } else {
                    // With no active subscription at all, the notification is shown once for each
                    // stored SIM. Each such SIM is then treated as missing below and deleted from
                    // the database.
                    AppLogger.debug("Common", "checkCorporateSimPresent:No Active sim found.");
                    new NotificationHelper(MainApplication.getAppContext(),
                            NotificationHelper.NotificationChannelType.GENERAL);
                    NotificationHelper.showCorporateSimNotification(MainApplication.getInstance2().getApplicationContext().getString(R.string.title_corporate_sim),
                            MainApplication.getInstance2().getApplicationContext().getString(R.string.notification_new_sim_insert));
                    isAllCorporateSimFound = false;
                }

                // This runs once per missing stored SIM, inside the loop. Two missing SIMs
                // therefore generate two stats logs, delete two rows and rerun the phone check
                // twice.
                if (!simFound) {
                    AppLogger.debug("Common", "checkCorporateSimPresent corporate sim not found, generateNetworkStats");
                    generateNetworkStats(simInfo);
                    AppLogger.debug("Common", "Deleting sim info:" + simInfo.toString());
                    DatabaseManager dbManager = DatabaseManager.getInstance(MainApplication.getInstance2().getApplicationContext());
                    try {
                        // The row is deleted only after its stats log is generated, so the stored
                        // subscriber ID is still available for the query.
                        int rows = dbManager.databaseHelper.getSimInfoDao().delete(simInfo);
                        AppLogger.error(DatabaseManager.TAG, "delete row count |" + rows);
                    } catch (SQLException e) {
                        AppLogger.error(DatabaseManager.TAG,
                                e.getMessage(), e);
                    }

                    DeviceStatusPrefs deviceStatusPrefs = new DeviceStatusPrefs(MainApplication.getInstance2()
                            .getApplicationContext());
                    String ownership = deviceStatusPrefs.getDeviceOwnership();
                    // Unlike the empty-table branch above, this does not check for the telephony
                    // feature before choosing the corporate path.
                    if (ownership != null && ownership.contains("Corporate"))
                        checkCorporatePhone();
                    else
                        checkPersonalPhone();
                }
            }
        }
        // The flag holds the result for the SIM checked last, so an earlier missing SIM does not
        // stop the notification from being cleared. Both ownership branches clear it the same way;
        // only the log differs.
        if (isAllCorporateSimFound) {
            DeviceStatusPrefs deviceStatusPrefs = new DeviceStatusPrefs(MainApplication.getInstance2()
                    .getApplicationContext());
            String ownership = deviceStatusPrefs.getDeviceOwnership();
            if (ownership != null && ownership.contains("Corporate")) {
                AppLogger.debug("Common", "All corporate sim found");
                AgentPreferences pref = new AgentPreferences(MainApplication.getAppContext());
                if (pref.getCorporateSimNotificationId() != -1) {
                    AppLogger.debug("Common", "All corporate sim found removing notification");
                    NotificationHelper.cancelNotification(pref.getCorporateSimNotificationId());
                } else {
                    AppLogger.debug("Common", "All corporate sim found no notification");
                }
                pref.setCorporateSimNotificationId(-1);
            } else {
                AppLogger.debug("Common", "All corporate sim found");
                AgentPreferences pref = new AgentPreferences(MainApplication.getAppContext());
                if (pref.getCorporateSimNotificationId() != -1) {
                    AppLogger.debug("Common", "All corporate sim found removing notification");
                    NotificationHelper.cancelNotification(pref.getCorporateSimNotificationId());
                } else {
                    AppLogger.debug("Common", "All corporate sim found no notification");
                }
                pref.setCorporateSimNotificationId(-1);
                AppLogger.debug("Common", "Device is BYOD.");
            }
        } else {
            AppLogger.debug("Common", "All corporate sim not found so not removing notification");
        }
    }

    /*
     * checks number of days between two time in milliseconds
	 */
    public static int daysBetween(long startMs, long endMs) {
        // Integer division truncates toward zero. For example, 36 hours (129,600,000 ms) gives 1,
        // and an end before the start gives a negative count. The day length is a fixed 86,400,000
        // ms, which fits in an int, so daylight-saving days are not adjusted.
        return (int) ((endMs - startMs) / (24 * 60 * 60 * 1000));
    }

    /**
     * Writes a key/value dict document for one SIM and one time window and queues it with
     * insertUploadMessage. Each value element must directly follow its key element, so the order
     * of these calls is the format. An IOException is logged and nothing is queued.
     */
    private static void createAndUploadNetworkStatsXML(SimInfo simInfo,
                                                       long startTimeMs,
                                                       long endTimeMs,
                                                       long[] queryWifiTrafficBytes,
                                                       List<AppDataUsage> appDataUsageList) {
        AppLogger.debug("Common", "Starting of createAndUploadNetworkStatsXML");
        XmlSerializer serializer = Xml.newSerializer();
        StringWriter writer = new StringWriter();
        String data = "";
        try {
            serializer.setOutput(writer);
            serializer.startTag("", "dict");
            serializer.startTag("", "key");
            serializer.text("Module");
            serializer.endTag("", "key");
            serializer.startTag("", "string");
            serializer.text("NetworkStatsLogs");
            serializer.endTag("", "string");

            serializer.startTag("", "key");
            serializer.text("RequestType");
            serializer.endTag("", "key");
            serializer.startTag("", "string");
            serializer.text("NetworkStatsLogs");
            serializer.endTag("", "string");

            serializer.startTag("", "key");
            // This key names the nested dict that follows, which holds all the SIM and usage
            // fields.
            serializer.text(Constants.NETWORK_STATS_XML_TAG.MESSAGE_TYPE);
            serializer.endTag("", "key");

            serializer.startTag("", "dict");

            serializer.startTag("", "key");
            serializer.text("SIMCarrierNetwork");
            serializer.endTag("", "key");
            serializer.startTag("", "string");
            serializer.text(simInfo.getNetworkProvider());
            serializer.endTag("", "string");

            serializer.startTag("", "key");
            serializer.text("PhoneNumber");
            serializer.endTag("", "key");
            // The phone number goes into an integer element but may be an empty string.
            serializer.startTag("", "integer");
            serializer.text(simInfo.getPhoneNumber() != null ? simInfo.getPhoneNumber() : "");
            serializer.endTag("", "integer");

            serializer.startTag("", "key");
            serializer.text("ICCID");
            serializer.endTag("", "key");
            serializer.startTag("", "string");
            serializer.text(simInfo.getSimIcc());
            serializer.endTag("", "string");

            serializer.startTag("", "key");
            serializer.text("SIMMCC");
            serializer.endTag("", "key");
            serializer.startTag("", "integer");
            serializer.text(Integer.toString(simInfo.getSimMCC()));
            serializer.endTag("", "integer");

            serializer.startTag("", "key");
            serializer.text("SIMMNC");
            serializer.endTag("", "key");
            serializer.startTag("", "integer");
            serializer.text(Integer.toString(simInfo.getSimMNC()));
            serializer.endTag("", "integer");

            serializer.startTag("", "key");
            serializer.text("StartTime");
            serializer.endTag("", "key");
            serializer.startTag("", "string");
            // The millisecond value goes through a string and is parsed back before formatting in
            // the server date format.
            serializer.text(DateChecksumUtils.formatServerDate(DateChecksumUtils.parseMillisString(String.valueOf(startTimeMs))));
            serializer.endTag("", "string");

            serializer.startTag("", "key");
            serializer.text("EndTime");
            serializer.endTag("", "key");
            serializer.startTag("", "string");
            serializer.text(DateChecksumUtils.formatServerDate(DateChecksumUtils.parseMillisString(String.valueOf(endTimeMs))));
            serializer.endTag("", "string");

            serializer.startTag("", "key");
            serializer.text("RxDataUsage");
            serializer.endTag("", "key");
            serializer.startTag("", "integer");
            serializer.text(Long.toString(queryWifiTrafficBytes[0]));
            serializer.endTag("", "integer");

            serializer.startTag("", "key");
            serializer.text("TxDataUsage");
            serializer.endTag("", "key");
            serializer.startTag("", "integer");
            serializer.text(Long.toString(queryWifiTrafficBytes[1]));
            serializer.endTag("", "integer");

            // Worked example: a window of 86,399,000 ms becomes 86399 seconds.
            long differenceMillis = endTimeMs - startTimeMs;
            // duration in seconds
            long hours = TimeUnit.MILLISECONDS.toSeconds(differenceMillis);

            serializer.startTag("", "key");
            serializer.text("Duration");
            serializer.endTag("", "key");
            serializer.startTag("", "string");
            serializer.text(Long.toString(hours));
            serializer.endTag("", "string");

            serializer.startTag("", "key");
            serializer.text("Roaming");
            serializer.endTag("", "key");
            serializer.startTag("", "integer");
            serializer.text(simInfo.isNetworkRoaming() ? "0" : "1");
            serializer.endTag("", "integer");

            // Create an App Data Usage Array.
            serializer.startTag("", "key");
            serializer.text("AppDataUsage");
            serializer.endTag("", "key");
            serializer.startTag("", "array");
            // appDataUsageList must not be null. An empty list still writes an empty array.
            for (AppDataUsage appDataUsage : appDataUsageList) {
                serializer.startTag("", "dict");
                serializer.startTag("", "key");
                serializer.text("Identifier");
                serializer.endTag("", "key");
                serializer.startTag("", "string");
                serializer.text(appDataUsage.getPackageName());
                serializer.endTag("", "string");
                serializer.startTag("", "key");
                serializer.text("RxDataUsage");
                serializer.endTag("", "key");
                serializer.startTag("", "integer");
                serializer.text(Long.toString(appDataUsage.getRxDataUsage()));
                serializer.endTag("", "integer");

                serializer.startTag("", "key");
                serializer.text("TxDataUsage");
                serializer.endTag("", "key");
                serializer.startTag("", "integer");
                serializer.text(Long.toString(appDataUsage.getTxDataUsage()));
                serializer.endTag("", "integer");

                serializer.startTag("", "key");
                serializer.text("Version");
                serializer.endTag("", "key");
                serializer.startTag("", "string");
                serializer.text(appDataUsage.getAppVersionName());
                serializer.endTag("", "string");

                serializer.startTag("", "key");
                serializer.text("VersionCode");
                serializer.endTag("", "key");
                serializer.startTag("", "integer");
                // Double.toString always adds a decimal part, so version code 42 is written as
                // "42.0".
                serializer.text(Double.toString(appDataUsage.getAppVersionCode()));
                serializer.endTag("", "integer");

                serializer.endTag("", "dict");
            }
            serializer.endTag("", "array");
            serializer.endTag("", "dict");
            serializer.endTag("", "dict");
            // No startDocument was called, so no XML declaration is written. endDocument closes
            // the open tags and flushes them into the writer, which is why the string is read only
            // after this.
            serializer.endDocument();

            data = writer.toString();
            UploadMessage uploadMessage = new UploadMessage("NetworkStatsModule", Constants.NETWORK_STATS_XML_TAG.MESSAGE_TYPE, data);
            DatabaseManager dbManager = DatabaseManager.getInstance(MainApplication.getInstance2().getApplicationContext());
            dbManager.insertUploadMessage(uploadMessage);
        } catch (IOException e) {
            AppLogger.error("Common",
                    e.getMessage(), e);
        }
        AppLogger.debug("Common", "Ending of createAndUploadNetworkStatsXML");
    }

    /**
     * Builds one network-stats log for this SIM's mobile traffic over a single calendar day. It
     * does nothing unless the "CellularAnalytics" configuration exists and is enabled.
     */
    public static void generateNetworkStats(SimInfo simInfo) {
        AppLogger.debug("Common", "Starting of generateNetworkStats");
        DatabaseManager dbManager = DatabaseManager.getInstance(MainApplication.getAppContext());
        AnalyticsConfiguration analyticsConfig = dbManager.getAnalyticsConfiguration("CellularAnalytics");
        //Make sure the Network Stats Log configuration is Valid and enabled.
        if (null != analyticsConfig && analyticsConfig.getValue()) {
            Calendar cStarTime = Calendar.getInstance();
            long currentBeginTimeMillis = 0;
            long beginTimeMillis = 0;
            long endTimeMillis = 0;

            AgentPreferences pref = new AgentPreferences(MainApplication.getAppContext());
            // 0 means no sync time has been stored, and then yesterday is used. A stored time is
            // reduced below to the start of its own day, so the time of day it holds is ignored.
            if (pref.getNetworkStatsSyncTime() != 0) {
                currentBeginTimeMillis = pref.getNetworkStatsSyncTime();
            } else {
                //Get the time for the beginning of yesterday.
                Calendar calendar = Calendar.getInstance();
                calendar.add(Calendar.DATE, -1);
                calendar.set(Calendar.HOUR_OF_DAY, 0);
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.SECOND, 0);
                calendar.set(Calendar.MILLISECOND, 0);
                currentBeginTimeMillis = calendar.getTimeInMillis();
            }

            //Get the time for the beginning of that day.
            cStarTime.setTime(new Date(currentBeginTimeMillis));
            cStarTime.set(Calendar.HOUR_OF_DAY, 0);
            cStarTime.set(Calendar.MINUTE, 0);
            cStarTime.set(Calendar.SECOND, 0);
            cStarTime.set(Calendar.MILLISECOND, 0);
            beginTimeMillis = cStarTime.getTimeInMillis();
            //Get the time for the end of that day.
            cStarTime.set(Calendar.HOUR_OF_DAY, 23);
            cStarTime.set(Calendar.MINUTE, 59);
            cStarTime.set(Calendar.SECOND, 59);
            cStarTime.set(Calendar.MILLISECOND, 00);
            endTimeMillis = cStarTime.getTimeInMillis();

            List<AppDataUsage> appDataUsageList = CommonUtils.queryAppDataUsage(
                    ConnectivityManager.TYPE_MOBILE, simInfo.getSubscriberId(),
                    beginTimeMillis, endTimeMillis);

            // The result is read by index: [0] is received bytes and [1] is transmitted bytes. It
            // must hold at least two elements.
            long[] queryWifiTrafficBytes = CommonUtils.queryWifiTrafficBytes(ConnectivityManager.TYPE_MOBILE,
                    simInfo.getSubscriberId(), beginTimeMillis, endTimeMillis);

            createAndUploadNetworkStatsXML(simInfo, beginTimeMillis, endTimeMillis,
                    queryWifiTrafficBytes,
                    appDataUsageList);
        } else {
            AppLogger.debug("Common", "Analytics configuration Network Stats log not enable or not configured.");
        }
        AppLogger.debug("Common", "end of generateNetworkStats");
    }

    /**
     * Queues one SIM-selection log per map entry. Null entries are skipped, and nothing is written
     * unless the "SIMIdentificationLogs" configuration exists and is enabled.
     */
    public static void uploadSimSelectionLogs(Map<String, SimInfo> simInfoList) {
        AppLogger.debug("Common", "Starting of uploadSimSelectionLogs");
        DatabaseManager dbManager = DatabaseManager.getInstance(MainApplication.getAppContext());
        AnalyticsConfiguration analyticsConfig = dbManager.getAnalyticsConfiguration("SIMIdentificationLogs");
        //Make sure the SIM Selection Log configuration is Valid and enabled.
        if (null != analyticsConfig && analyticsConfig.getValue()) {
            for (String simSlotKey : simInfoList.keySet()) {
                SimInfo simInfo = simInfoList.get(simSlotKey);
                // A fresh serializer and writer are made for each SIM, because one serializer
                // writes only a single document.
                XmlSerializer serializer = Xml.newSerializer();
                StringWriter writer = new StringWriter();
                String data = "";
                if (null != simInfo) {
                    try {
                        serializer.setOutput(writer);
                        serializer.startTag("", "dict");

                        serializer.startTag("", "key");
                        serializer.text("Module");
                        serializer.endTag("", "key");
                        serializer.startTag("", "string");
                        serializer.text("SimSelectionModule");
                        serializer.endTag("", "string");

                        serializer.startTag("", "key");
                        serializer.text("RequestType");
                        serializer.endTag("", "key");
                        serializer.startTag("", "string");
                        serializer.text("SimSelectionLog");
                        serializer.endTag("", "string");

                        serializer.startTag("", "key");
                        serializer.text(Constants.SIM_SELECTION_XML_TAG.MESSAGE_TYPE);
                        serializer.endTag("", "key");
                        serializer.startTag("", "dict");

                        serializer.startTag("", "key");
                        serializer.text("SIMType");
                        serializer.endTag("", "key");
                        serializer.startTag("", "integer");
                        // 1 marks a corporate SIM and 2 a personal one.
                        serializer.text(simInfo.isCorporateSim() ? "1" : "2");
                        serializer.endTag("", "integer");

                        serializer.startTag("", "key");
                        serializer.text("ICCID");
                        serializer.endTag("", "key");
                        serializer.startTag("", "string");
                        serializer.text(simInfo.getSimIcc());
                        serializer.endTag("", "string");

                        serializer.startTag("", "key");
                        serializer.text("SIMCarrierNetwork");
                        serializer.endTag("", "key");
                        serializer.startTag("", "string");
                        serializer.text(simInfo.getNetworkProvider());
                        serializer.endTag("", "string");

                        serializer.startTag("", "key");
                        serializer.text("SimChangeTime");
                        serializer.endTag("", "key");
                        serializer.startTag("", "string");
                        // The change time is the moment this log is built, not when the SIM was
                        // inserted.
                        serializer.text(DateChecksumUtils.formatServerDate(DateChecksumUtils.parseMillisString(String.valueOf(Calendar.getInstance().getTimeInMillis()))));
                        serializer.endTag("", "string");

                        serializer.startTag("", "key");
                        serializer.text("PhoneNumber");
                        serializer.endTag("", "key");
                        serializer.startTag("", "integer");
                        serializer.text(simInfo.getPhoneNumber() == null ? "" : simInfo.getPhoneNumber());
                        serializer.endTag("", "integer");
                        serializer.endTag("", "dict");
                        serializer.endTag("", "dict");
                        serializer.endDocument();

                        data = writer.toString();
                        AppLogger.debug("Common", "Upload sim change log:" + data);
                        // Each SIM becomes its own upload message. An IOException skips only that
                        // SIM.
                        UploadMessage uploadMessage = new UploadMessage("SimSelectionModule", Constants.SIM_SELECTION_XML_TAG.MESSAGE_TYPE, data);
                        DatabaseManager dbManager2 = DatabaseManager.getInstance(MainApplication.getInstance2().getApplicationContext());
                        dbManager2.insertUploadMessage(uploadMessage);

                    } catch (IOException e) {
                        AppLogger.error("Common",
                                e.getMessage(), e);
                    }
                } else {
                    AppLogger.debug("Common", "Sim info is null so not generating xml.");
                }
            }
        } else {
            AppLogger.debug("Common", "Analytics configuration SIM log not enable or not configured.");
        }
        AppLogger.debug("Common", "Ending of uploadSimSelectionLogs");
    }

}

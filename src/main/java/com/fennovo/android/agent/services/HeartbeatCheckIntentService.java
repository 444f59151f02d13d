/*
 * On a worker thread, and only for a device enrolled on the server, finds the smallest day limit
 * among heartbeat-skipped compliance rules and compares it with the time since the last server
 * communication. When that limit is reached or passed, it broadcasts
 * com.fennovo.agent.compliance.ACTION_START_SERVICE to the app itself; otherwise it only logs.
 * getHeartbeatDays reads the rules from DatabaseManager, and AgentPreferences supplies the last
 * communication time.
 */
package com.fennovo.android.agent.services;

import android.app.IntentService;
import android.content.Intent;

import com.fennovo.android.agent.MainApplication;
import com.fennovo.android.agent.database.DatabaseManager;
import com.fennovo.android.agent.model.ComplianceRule;
import com.fennovo.android.agent.preferences.AgentPreferences;
import com.fennovo.android.agent.utils.CommonUtils;
import com.fennovo.android.agent.utils.Constants;
import com.fennovo.android.madp.logging.AppLogger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class HeartbeatCheckIntentService extends IntentService {

    private static final String TAG = "HeartbeatCheckService";

    public static final String KEY_ACTION_CHECK_HEARTBEAT_STATUS = "CHECK_HEARTBEAT_STATUS";

    private  HashMap<String, Integer> daysByRule;


    public HeartbeatCheckIntentService() {
        super("HeartbeatCheckIntentService");
    }

    @Override
    protected void onHandleIntent(final Intent intent) {
        AppLogger.info(TAG, "HeartbeatCheck service started.");

        daysByRule = new HashMap<>();

        final AgentPreferences preferences = new AgentPreferences(this);
        if (preferences.isDeviceEnrolledOnServer()) {
            // 1) find most restrictive compliance for skipped heartbeats.
            // 2) find the number of days corresponding to that compliance rule.
            // 3) check the last communication with the server.
            // 4) If the difference is more than the number of days found, then perform check compliance.

            int heartBeatDays = getHeartbeatDays();
            // -1 means no rule produced a usable day count, so there is no limit to compare
            // against.
            if (heartBeatDays == -1) {
                AppLogger.info(TAG, "No heartbeat day count found, nothing to do.");
                return;
            }
            // The 24L keeps the product in long arithmetic; for example, 30 days gives
            // 2,592,000,000 ms, which is larger than the int maximum of 2,147,483,647.
            long daysInMillis = heartBeatDays * 24L * 60 * 60 * 1000;

            AppLogger.info(TAG, "No of days for heartbeat: " + heartBeatDays + ", millis: " + daysInMillis);

            AgentPreferences appPreferences = new AgentPreferences(MainApplication.getInstance());

            String lastCommunicationTime = appPreferences.getServerCommunicationTime();
            AppLogger.info(TAG, "Last communication time: " + lastCommunicationTime);

            // The current time is formatted and parsed the same way as the stored time, so both
            // millisecond values share one format and precision before they are subtracted.
            long lastCommunication = CommonUtils.parseDateToMillis(lastCommunicationTime);
            String strCurrenttime = CommonUtils.getCurrentDateString();
            AppLogger.info(TAG, "Current time: " + strCurrenttime);
            long currentTime = CommonUtils.parseDateToMillis(strCurrenttime);

            long diff = currentTime - lastCommunication;
            AppLogger.info(TAG, "diff: " + diff + ", in millis: " + (diff / (24*60*60*1000)));

            boolean isNonCompliant = false;
            // Reaching the limit exactly counts as non-compliant; for example, a 3-day limit with
            // exactly 3 days elapsed triggers the broadcast.
            if (diff >= daysInMillis) {
                isNonCompliant = true;
            }

            if (isNonCompliant) {
                AppLogger.info(TAG, "Heartbeat skipped compliance found non-compliant, starting engine service");
                // Broadcast to the app itself; this service does no further compliance work.
                Intent startEngine = new Intent("com.fennovo.agent.compliance.ACTION_START_SERVICE");
                MainApplication.getInstance().broadcastToSelf(startEngine);
            }
            AppLogger.info(TAG, "Heartbeat skipped compliance found compliant, no need to check further");
        } else {
            AppLogger.info(TAG, "Device is not enrolled on server, nothing to do.");
        }
    }

    // a method to find the most restrictive compliance rule for skipped heartbeats,
    // and to find the number of days in which an heartbeat should be received
    private static int getHeartbeatDays() {

        // Day counts gathered from every rule whose noOfDays parses.
        ArrayList<Integer> values = new ArrayList<>();

        DatabaseManager dbm = DatabaseManager.getInstance(MainApplication.getInstance());

        String type = Constants.COMPLIANCE_TYPE.HEARTBEAT_SKIPPED.getType();
        List<ComplianceRule> ruleList = dbm.getComplianceRulesByCompliance(type);
        // A null or empty rule list leaves values empty, so the method returns -1.
        if (ruleList == null || (ruleList != null && ruleList.size() <= 0)) {
            AppLogger.info(TAG, "No compliance rule found for heartbeat skipped");
        } else {
            for (ComplianceRule rule : ruleList) {
                // noOfDays is read as a count, a space, then more text; "7 days" yields 7. A lone
                // "7" splits into one element and is skipped, and a non-numeric first token makes
                // parseInt throw NumberFormatException, which is not caught here.
                String strdays = rule.getNoOfDays();

                if (StringUtils.isNotEmpty(strdays)) {
                    String[] split = strdays.split(" ");
                    if (split != null && split.length > 1) {
                        String value = split[0];
                        if (value != null) {
                            values.add(Integer.parseInt(value));
                        }
                    }
                }
            }
        }
        // The smallest day count is the most restrictive. If no rule gave a value, -1 is returned.
        if (values.isEmpty()) {
            return -1;
        }
        // The smallest count is the strictest; for example, rules of "7 days" and "3 days" give 3.
        Integer minRestrict = Collections.min(values);

        // This lookup returns the same value as minRestrict.
        return values.get(values.indexOf(minRestrict));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AppLogger.info(TAG, "HeartbeatCheck service stopped.");
    }
}

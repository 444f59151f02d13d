package com.fennovo.android.agent.handler;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.fennovo.android.agent.MainApplication;
import com.fennovo.android.agent.database.DatabaseManager;
import com.fennovo.android.agent.error.MdmException;
import com.fennovo.android.agent.model.ComplianceRule;
import com.fennovo.android.agent.model.DeviceCompliance;
import com.fennovo.android.agent.services.ComplianceActionService;
import com.fennovo.android.agent.services.BatteryMonitoringIntentService;
import com.fennovo.android.agent.services.HeartbeatCheckIntentService;
import com.fennovo.android.agent.utils.CommonUtils;
import com.fennovo.android.agent.utils.Constants;
import com.fennovo.android.madp.logging.AppLogger;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Keeps stored compliance rules in step and schedules the heartbeat and battery checks those rules
 * call for.
 */
public final class DeviceComplianceHandler2 {

    public static final String KEY_COMPLIANCE_IDENTIFIER = "COMPLIANCE_IDENTIFIER";

    private static final String TAG = "DeviceComplianceHandler";

    public DatabaseManager database;
    private Context context;

    public DeviceComplianceHandler2(Context context) {
        this.context = context;
        this.database = DatabaseManager.getInstance(context);
    }

    /**
     * Starts a check of every stored compliance.
     */
    public static void refreshComplianceState() {
        MainApplication.getInstance2().dispatchIntent(new Intent(ComplianceActionService.KEY_ACTION_START_SERVICE));
    }

    public static void checkCompliance() {
        refreshComplianceState();
    }

    /**
     * Arms (or cancels) the alarms of the rules checked on a schedule.
     */
    public static void scheduleComplianceChecks() {
        scheduleHeartbeatCheck();
        scheduleBatteryMonitoring();
    }

    public static void applyPolicies() {
        scheduleComplianceChecks();
    }

    /**
     * Arms the heartbeat alarm when any heartbeat-skipped rule has a day count, otherwise cancels it, so it
     * must be re-run whenever the rules change.
     */
    public static void scheduleHeartbeatCheck() {

        ArrayList<Integer> daysList = new ArrayList<Integer>();

        DatabaseManager database = DatabaseManager.getInstance(MainApplication.getInstance2());

        List<ComplianceRule> complianceRules = database.getComplianceRulesByCompliance(Constants.COMPLIANCE_TYPE.HEARTBEAT_SKIPPED.getType());

        if (complianceRules != null && complianceRules.size() > 0) {
            for (ComplianceRule complianceRule : complianceRules) {
                String noOfDays = complianceRule.getNoOfDays();

                if (StringUtils.isNotEmpty(noOfDays)) {
                    // noOfDays is read as "<count> <unit>", e.g. "3 days" gives 3. A single token
                    // such as "3" is skipped.
                    String days[] = noOfDays.split(" ");

                    if (days != null && days.length > 1) {
                        String _noOfDays = days[0];
                        if (_noOfDays != null)
                            daysList.add(Integer.parseInt(_noOfDays));
                    }
                }
            }
        }

        if (!daysList.isEmpty()) {
            // The shortest period across all rules wins, so the strictest rule sets when checking
            // starts.
            int minDays = daysList.get(daysList.indexOf(Collections.min(daysList)));

            AppLogger.info(TAG, "Compliance rule found for heartbeat skipped for min days: " + minDays + ", initiating alarm");

            MainApplication mainApp = MainApplication.getInstance2();
            // The component, this action and request code 0 identify the alarm. The cancel branch
            // below must build the same intent to reach it.
            Intent si = new Intent(MainApplication.getInstance2(), HeartbeatCheckIntentService.class);
            si.setAction("CHECK_HEARTBEAT_STATUS");

            AlarmManager am = (AlarmManager) MainApplication.getInstance2().getSystemService(Context.ALARM_SERVICE);
            // FLAG_CANCEL_CURRENT drops any earlier PendingIntent, so rescheduling replaces the
            // alarm instead of adding one. With minDays 3 the first check runs 3 × 86,400,000 =
            // 259,200,000 ms from now, then daily. The 24L keeps the product long so large day
            // counts do not overflow int.
            PendingIntent pi = PendingIntent.getService(mainApp, 0, si, PendingIntent.FLAG_CANCEL_CURRENT);

            //since compliance rule has been set, set the recurring job to check the heartbeat status daily
            am.setRepeating(AlarmManager.RTC_WAKEUP, Calendar.getInstance().getTimeInMillis() + (minDays * 24L * 60 * 60 * 1000), AlarmManager.INTERVAL_DAY, pi);

            AppLogger.debug(MainApplication.TAG, "PendingIntent created to check heartbeat status for " + minDays + " days");
        } else {

            AppLogger.info(TAG, "No compliance rule found for heartbeat skipped, removing existing alarm");

                /*
                * Remove the existing alarm if any since
                * the new compliance payload has no rule for
                * checking heartbeat status
                */


            MainApplication mainApp = MainApplication.getInstance2();

            AppLogger.debug(MainApplication.TAG, "Cancelling alarm for check heartbeat status");

            Intent si = new Intent(MainApplication.getInstance2(), HeartbeatCheckIntentService.class);
            si.setAction("CHECK_HEARTBEAT_STATUS");

            AlarmManager m = (AlarmManager) MainApplication.getInstance2().getSystemService(Context.ALARM_SERVICE);

            // Needs the same component, action and request code as the scheduling branch to match
            // the armed alarm.
            m.cancel(PendingIntent.getService(mainApp, 0, si, PendingIntent.FLAG_CANCEL_CURRENT));
        }
    }

    /**
     * Deletes every compliance with this identifier together with its rules. Throws MdmException
     * when none exists.
     */
    public final void removeCompliance(String compliancePayloadIdentifier) throws MdmException {

        List<DeviceCompliance> complianceList = database.getDeviceComplianceByIdentifier(compliancePayloadIdentifier);

        if (complianceList != null && complianceList.size() > 0) {

            for (DeviceCompliance compliance : complianceList) {

                // Rules are deleted before their compliance so no rule is left pointing at a
                // removed row.
                List<ComplianceRule> complianceRules = database.getComplianceRulesForCompliance(compliance);

                if (complianceRules != null && complianceRules.size() > 0) {
                    for (ComplianceRule complianceRule : complianceRules) {
                        AppLogger.info(TAG, "Deleting compliance rule having id: " + complianceRule.getId());
                        database.deleteComplianceRule(complianceRule);
                    }
                }

                AppLogger.info(TAG, "Deleting compliance having id: " + compliance.getId());
                database.deleteDeviceCompliance(compliance);
            }

        } else {
            AppLogger.error(TAG, "No compliance found for identifier: " + compliancePayloadIdentifier);
            throw new MdmException("Compliance rule not found");
        }

    }

    /**
     * Unlike removeCompliance, keeps the compliance rows and only logs when nothing matches.
     */
    public final void removeComplianceRules(String compliancePayloadIdentifier) {
        List<DeviceCompliance> complianceList = database.getDeviceComplianceByIdentifier(compliancePayloadIdentifier);

        if (complianceList != null && complianceList.size() > 0) {

            for (DeviceCompliance compliance : complianceList) {
                List<ComplianceRule> complianceRuleList = database.getComplianceRulesForCompliance(compliance);
                if (complianceRuleList != null && complianceRuleList.size() > 0) {
                    for (ComplianceRule complianceRule : complianceRuleList) {
                        AppLogger.info(TAG, "Deleting compliance rule having id: " + complianceRule.getId());
                        database.deleteComplianceRule(complianceRule);
                    }
                }
            }

        } else {
            AppLogger.error(TAG, "No compliance found for identifier: " + compliancePayloadIdentifier);
        }

    }

    /**
     * The first battery check runs 60,000 ms (one minute) after scheduling, then every 15 minutes.
     * Request code 0 with FLAG_CANCEL_CURRENT makes a repeat call replace the alarm.
     */
    public static void scheduleBatteryMonitoring() {
        if (CommonUtils.hasBatteryPercentageRule()) {
            MainApplication mainApp = MainApplication.getInstance2();
            Intent si = new Intent(MainApplication.getInstance2(), BatteryMonitoringIntentService.class);
            si.setAction("com.fennovo.agent.compliance.ACTION_START_BATTERY_MONITORING");

            AlarmManager am = (AlarmManager) MainApplication.getInstance2().getSystemService(Context.ALARM_SERVICE);
            PendingIntent pi = PendingIntent.getService(mainApp, 0, si, PendingIntent.FLAG_CANCEL_CURRENT);

            //since compliance rule has been set, set the recurring job to check the battery level every 15 minutes
            am.setRepeating(AlarmManager.RTC_WAKEUP, Calendar.getInstance().getTimeInMillis() + (1000 * 60l), AlarmManager.INTERVAL_FIFTEEN_MINUTES, pi);

            AppLogger.debug(MainApplication.TAG, "PendingIntent created to check battery level for 15 minutes");
        } else {
            // Without a battery percentage rule, any running monitoring is stopped.
            MainApplication.getInstance2().cancelBatteryMonitoring();
        }
    }
}

/*
 * Turns device state into plist-style XML for compliance rules, sends or stores it for upload, and
 * keeps the stored rules and the alarms that re-check them. The static buildComplianceXml makes an
 * agent-update fragment, which pushComplianceAgent wraps in a plist envelope with the device UDID
 * and posts straight away. The instance buildComplianceXml reads the rules stored for one
 * DeviceCompliance, and uploadCompliance stores its output as UploadMessage rows instead of
 * posting it. The alarm methods read the rules from DatabaseManager on each call, so they must be
 * re-run after rules are added or removed.
 */
package com.fennovo.android.agent.handler;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.util.Xml;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fennovo.android.agent.DateChecksumUtils;
import com.fennovo.android.agent.InstalledAppCache;
import com.fennovo.android.agent.MainApplication;
import com.fennovo.android.agent.database.DatabaseManager;
import com.fennovo.android.agent.error.MdmException;
import com.fennovo.android.agent.model.ComplianceRule;
import com.fennovo.android.agent.model.DeviceCompliance;
import com.fennovo.android.agent.model.UploadMessage;
import com.fennovo.android.agent.network.HttpRequest;
import com.fennovo.android.agent.network.RequestQueue;
import com.fennovo.android.agent.services.ComplianceActionService;
import com.fennovo.android.agent.services.BatteryMonitoringIntentService;
import com.fennovo.android.agent.services.HeartbeatCheckIntentService;
import com.fennovo.android.agent.utils.CommonUtils;
import com.fennovo.android.agent.utils.ComplianceInformationCollector;
import com.fennovo.android.agent.utils.Constants;
import com.fennovo.android.agent.utils.DeviceInfo;
import com.fennovo.android.madp.logging.AppLogger;

import java.io.IOException;
import java.io.StringWriter;
import java.lang.reflect.Type;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.xmlpull.v1.XmlSerializer;

/**
 * Builds the agent-update compliance report sent to the server.
 *
 * Keeps stored compliance rules in step and schedules the heartbeat and battery checks those rules
 * call for.
 *
 * Builds the DeviceCompliance upload payload as nested dict and array elements. Each key element
 * is paired with the value element written right after it. One upload message is queued per stored
 * compliance.
 */
public final class DeviceComplianceHandler {

    public static final String KEY_COMPLIANCE_IDENTIFIER = "COMPLIANCE_IDENTIFIER";

    private static final String TAG = "DeviceComplianceHandler";

    /**
     * Shared DatabaseManager instance used by the instance methods for compliance and rule reads
     * and deletes.
     */
    public DatabaseManager database;
    private Context context;

    public DeviceComplianceHandler(final Context context) {
        this.context = context;
        this.database = DatabaseManager.getInstance(context);
    }

    /**
     * Writes a bare dict fragment with no XML declaration, because startDocument is never called.
     * It is meant to sit inside the array of the envelope built by pushComplianceAgent. The nested
     * DeviceComplianceContent dict holds the old and current version names and codes. Codes become
     * integer elements through String.valueOf, so 42 is written as "42". On IOException, whatever
     * text was written so far is returned.
     */
    public static String buildComplianceXml(String oldVersionName, int oldVersionCode, String currentVersionName, int currentVersionCode) {
        final XmlSerializer serializer = Xml.newSerializer();
        final StringWriter writer = new StringWriter();
        try {
            serializer.setOutput(writer);
            serializer.startTag("", "dict");

            serializer.startTag("", "key");
            serializer.text("Module");
            serializer.endTag("", "key");
            serializer.startTag("", "string");
            serializer.text("AgentUpdateModule");
            serializer.endTag("", "string");

            serializer.startTag("", "key");
            serializer.text("RequestType");
            serializer.endTag("", "key");
            serializer.startTag("", "string");
            serializer.text("AgentUpdateData");
            serializer.endTag("", "string");

            serializer.startTag("", "key");
            serializer.text("DeviceComplianceContent");
            serializer.endTag("", "key");
            serializer.startTag("", "dict");

            serializer.startTag("", "key");
            serializer.text("OldVersionName");
            serializer.endTag("", "key");
            serializer.startTag("", "string");
            serializer.text(oldVersionName);
            serializer.endTag("", "string");

            serializer.startTag("", "key");
            serializer.text("OldVersionCode");
            serializer.endTag("", "key");
            serializer.startTag("", "integer");
            serializer.text(String.valueOf(oldVersionCode));
            serializer.endTag("", "integer");

            serializer.startTag("", "key");
            serializer.text("CurrentVersionName");
            serializer.endTag("", "key");
            serializer.startTag("", "string");
            serializer.text(currentVersionName);
            serializer.endTag("", "string");

            serializer.startTag("", "key");
            serializer.text("CurrentVersionCode");
            serializer.endTag("", "key");
            serializer.startTag("", "integer");
            serializer.text(String.valueOf(currentVersionCode));
            serializer.endTag("", "integer");

            serializer.endTag("", "dict");
            serializer.endTag("", "dict");

            // endDocument closes any tags still open and flushes the output to the writer, so the
            // string is only complete after this call.
            serializer.endDocument();
        } catch (final IOException e) {
            AppLogger.error(TAG, "Error generating compliance xml", e);
        }
        return writer.toString();
    }

    /**
     * Posts one report entry to the device data URL at once.
     */
    public final void pushComplianceAgent(String serverUrl, String complianceXml) {
        // The first argument joins the class name to the current time in milliseconds, so requests
        // made in different milliseconds get different values.
        HttpRequest httpRequest = HttpRequest.create(getClass().getName() + System.currentTimeMillis(), serverUrl,
                HttpRequest.HttpMethod.POST.toString(), MainApplication.getInstance().enabledFlag, new ComplianceAgentResponseCallback(this));
        // create can return null, which the log ties to a missing device data URL. Nothing is
        // queued in that case.
        if (httpRequest == null) {
            AppLogger.error(TAG, "No device data URL, compliance not sent");
            return;
        }
        // requestTag carries the request body, built by string concatenation. complianceXml must
        // therefore be a fragment with no declaration of its own, such as the static
        // buildComplianceXml output. It becomes the only element of the ComplianceContent array.
        httpRequest.requestTag = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><plist version=\"1.0\"><dict><key>UDID</key><string>"
                + DeviceInfo.getUdid(context) + "</string><key>ComplianceContent</key><array>" + complianceXml
                + "</array></dict></plist>";
        httpRequest.addHeader("Content-Type", "application/xml; charset=utf-8");
        // Once the request is queued, its reply is handled by ComplianceAgentResponseCallback,
        // which only logs it.
        RequestQueue.getInstance().enqueue(httpRequest);
    }

    /**
     * Listener of a compliance report post: the outcome is only logged.
     */
    public static class ComplianceUpdateListener extends ComplianceResponseCallback {
    }

    /**
     * Starts a check of every stored compliance.
     */
    public static void refreshComplianceState() {
        // Only dispatches an intent with the service's start action. The check itself runs
        // wherever that intent is handled, so this returns before any result exists.
        MainApplication.getInstance().dispatchIntent(new Intent(ComplianceActionService.KEY_ACTION_START_SERVICE));
    }

    /**
     * Same effect as refreshComplianceState.
     */
    public static void checkCompliance() {
        refreshComplianceState();
    }

    /**
     * Arms (or cancels) the alarms of the rules checked on a schedule.
     */
    public static void scheduleComplianceChecks() {
        // Heartbeat first, then battery. The two steps are independent, and each arms or cancels
        // its own alarm.
        scheduleHeartbeatCheck();
        scheduleBatteryMonitoring();
    }

    /**
     * Same effect as scheduleComplianceChecks.
     */
    public static void applyPolicies() {
        scheduleComplianceChecks();
    }

    /**
     * Arms the heartbeat alarm when any heartbeat-skipped rule has a day count, otherwise cancels it, so it
     * must be re-run whenever the rules change.
     */
    public static void scheduleHeartbeatCheck() {

        ArrayList<Integer> daysList = new ArrayList<Integer>();

        DatabaseManager database = DatabaseManager.getInstance(MainApplication.getInstance());

        // Only rules of the heartbeat-skipped type are read, fresh from the database on each call.
        List<ComplianceRule> complianceRules = database.getComplianceRulesByCompliance(Constants.COMPLIANCE_TYPE.HEARTBEAT_SKIPPED.getType());

        if (complianceRules != null && complianceRules.size() > 0) {
            for (ComplianceRule complianceRule : complianceRules) {
                String noOfDays = complianceRule.getNoOfDays();

                if (StringUtils.isNotEmpty(noOfDays)) {
                    // noOfDays is read as a count and a word separated by a space, so "3 days"
                    // gives 3. A value with no space, such as "3", is skipped. A non-numeric first
                    // word makes parseInt throw NumberFormatException out of this method.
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
            // Picks the smallest count: rules of 5 and 2 days give 2. indexOf then get returns
            // that same minimum.
            int minDays = daysList.get(daysList.indexOf(Collections.min(daysList)));

            AppLogger.info(TAG, "Compliance rule found for heartbeat skipped for min days: " + minDays + ", initiating alarm");

            MainApplication mainApp = MainApplication.getInstance();
            Intent si = new Intent(MainApplication.getInstance(), HeartbeatCheckIntentService.class);
            si.setAction("CHECK_HEARTBEAT_STATUS");

            AlarmManager am = (AlarmManager) MainApplication.getInstance().getSystemService(Context.ALARM_SERVICE);
            // FLAG_CANCEL_CURRENT with request code 0 cancels any earlier pending intent for this
            // service intent before making a new one. The first run is minDays from now: 2 days is
            // 2 × 86,400,000 = 172,800,000 ms. After that it repeats daily. The 24L keeps the
            // product in long arithmetic, so counts above about 24 days do not overflow int.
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


            MainApplication mainApp = MainApplication.getInstance();

            AppLogger.debug(MainApplication.TAG, "Cancelling alarm for check heartbeat status");

            Intent si = new Intent(MainApplication.getInstance(), HeartbeatCheckIntentService.class);
            si.setAction("CHECK_HEARTBEAT_STATUS");

            AlarmManager m = (AlarmManager) MainApplication.getInstance().getSystemService(Context.ALARM_SERVICE);

            // Builds the same service class, action and request code as the arming branch, so the
            // cancel targets that alarm.
            m.cancel(PendingIntent.getService(mainApp, 0, si, PendingIntent.FLAG_CANCEL_CURRENT));
        }
    }

    /**
     * Deletes every rule of each matching compliance before deleting the compliance itself. A null
     * or empty match throws MdmException. removeComplianceRules only logs that case.
     */
    public final void removeCompliance(String compliancePayloadIdentifier) throws MdmException {

        List<DeviceCompliance> complianceList = database.getDeviceComplianceByIdentifier(compliancePayloadIdentifier);

        if (complianceList != null && complianceList.size() > 0) {

            for (DeviceCompliance compliance : complianceList) {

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
     * Same lookup as removeCompliance, but only the rules are deleted and the DeviceCompliance
     * rows are kept. An unknown identifier is logged, not thrown.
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
     * CommonUtils.hasBatteryPercentageRule decides whether a battery rule exists. With none,
     * cancelling is left to MainApplication.cancelBatteryMonitoring.
     */
    public static void scheduleBatteryMonitoring() {
        if (CommonUtils.hasBatteryPercentageRule()) {
            MainApplication mainApp = MainApplication.getInstance();
            Intent si = new Intent(MainApplication.getInstance(), BatteryMonitoringIntentService.class);
            si.setAction("com.fennovo.agent.compliance.ACTION_START_BATTERY_MONITORING");

            AlarmManager am = (AlarmManager) MainApplication.getInstance().getSystemService(Context.ALARM_SERVICE);
            // The first check comes 60,000 ms, one minute, after now, then every fifteen minutes
            // by the platform interval. The 60l keeps the sum in long arithmetic.
            PendingIntent pi = PendingIntent.getService(mainApp, 0, si, PendingIntent.FLAG_CANCEL_CURRENT);

            //since compliance rule has been set, set the recurring job to check the battery level every 15 minutes
            am.setRepeating(AlarmManager.RTC_WAKEUP, Calendar.getInstance().getTimeInMillis() + (1000 * 60l), AlarmManager.INTERVAL_FIFTEEN_MINUTES, pi);

            AppLogger.debug(MainApplication.TAG, "PendingIntent created to check battery level for 15 minutes");
        } else {
            MainApplication.getInstance().cancelBatteryMonitoring();
        }
    }

    /**
     * Builds the DeviceCompliance upload XML for the given compliance and run time.
     */
    public final String buildComplianceXml(DeviceCompliance compliance, String utcTime) {
        XmlSerializer xmlSerializer = Xml.newSerializer();
        StringWriter stringWriter = new StringWriter();
        try {
            xmlSerializer.setOutput(stringWriter);
            xmlSerializer.startTag("", "dict");
            xmlSerializer.startTag("", "key");
            xmlSerializer.text("Module");
            xmlSerializer.endTag("", "key");
            xmlSerializer.startTag("", "string");
            xmlSerializer.text("DeviceComplianceModule");
            xmlSerializer.endTag("", "string");
            xmlSerializer.startTag("", "key");
            xmlSerializer.text("RequestType");
            xmlSerializer.endTag("", "key");
            xmlSerializer.startTag("", "string");
            xmlSerializer.text("DeviceCompliance");
            xmlSerializer.endTag("", "string");
            // tag start for compliance content
            xmlSerializer.startTag("", "key");
            xmlSerializer.text("DeviceComplianceContent");
            xmlSerializer.endTag("", "key");
            // content tag start
            xmlSerializer.startTag("", "dict");

            xmlSerializer.startTag("", "key");
            xmlSerializer.text("DeviceCompliantStatus");
            xmlSerializer.endTag("", "key");
            xmlSerializer.startTag("", "integer");
            // 1 when CommonUtils.hasNonCompliantDevice reports a non-compliant state, otherwise 0.
            xmlSerializer.text(CommonUtils.hasNonCompliantDevice(context) ? "1" : "0");
            xmlSerializer.endTag("", "integer");



            xmlSerializer.startTag("", "key");
            xmlSerializer.text("RunAt");
            xmlSerializer.endTag("", "key");
            xmlSerializer.startTag("", "string");
            // utcTime comes from getServerUtcTime and can be null when that method's parsing
            // fails.
            xmlSerializer.text(utcTime);
            xmlSerializer.endTag("", "string");
            // required for compliance tag start
            xmlSerializer.startTag("", "key");
            xmlSerializer.text("DeviceCompliance");
            xmlSerializer.endTag("", "key");
            // compliance array tag
            xmlSerializer.startTag("", "array");
            // begin compliance dict tag
            xmlSerializer.startTag("", "dict");
            // Id of compliance
            xmlSerializer.startTag("", "key");
            xmlSerializer.text("Identifier");
            xmlSerializer.endTag("", "key");
            xmlSerializer.startTag("", "string");
            xmlSerializer.text(compliance.getComplianceIdentifier());
            xmlSerializer.endTag("", "string");
            // status of compliance
            xmlSerializer.startTag("", "key");
            xmlSerializer.text("Status");
            xmlSerializer.endTag("", "key");
            xmlSerializer.startTag("", "integer");
            // Only a stored status of exactly 1 writes 1. Any other value, such as 2 or -1, is
            // written as 0.
            xmlSerializer.text(compliance.getComplianceStatus() == 1 ? "1" : "0");
            xmlSerializer.endTag("", "integer");
            // Action
            xmlSerializer.startTag("", "key");
            xmlSerializer.text("Action");
            xmlSerializer.endTag("", "key");
            xmlSerializer.startTag("", "string");
            xmlSerializer.text(compliance.getAction());
            xmlSerializer.endTag("", "string");
            // version
            xmlSerializer.startTag("", "key");
            xmlSerializer.text("RuleVersion");
            xmlSerializer.endTag("", "key");
            xmlSerializer.startTag("", "string");
            xmlSerializer.text("" + compliance.getRuleVersion());
            xmlSerializer.endTag("", "string");

            xmlSerializer.startTag("", "key");
            xmlSerializer.text("ComplianceRules");
            xmlSerializer.endTag("", "key");
            // Compliance rules array
            xmlSerializer.startTag("", "array");
            // Rules are read fresh from the database for this compliance. On error,
            // appendComplianceRules closes the tags it left open, so the array and dict end tags
            // that follow still match.
            appendComplianceRules(database.getComplianceRulesForCompliance(compliance), xmlSerializer);
            xmlSerializer.endTag("", "array");
            xmlSerializer.endTag("", "dict");
            xmlSerializer.endTag("", "array");

            xmlSerializer.endTag("", "dict");
            // tag end for compliance content
            xmlSerializer.endTag("", "dict");

            xmlSerializer.endDocument();
        } catch (IOException ie) {
            AppLogger.error(TAG, "Error generating info xml" + ie.getMessage(), ie);
        }
        AppLogger.info(TAG, "Compliance rule xml: " + stringWriter.toString());
        return stringWriter.toString();
    }

    /**
     * Writes one dict per rule: Identifier and Status first, then the keys chosen by the rule's
     * compliance type. Types are compared ignoring case, and a type that matches no branch gets
     * only the first two keys. The depth is recorded before the loop so the catch can end every
     * tag opened since. Because the catch is outside the loop, an error also drops the remaining
     * rules. A null rule list throws NullPointerException, which this catch handles, and no rules
     * are written.
     */
    private void appendComplianceRules(List<ComplianceRule> ruleList, XmlSerializer xmlSerializer)
            throws IOException {
        int ruleDepth = xmlSerializer.getDepth();
        try {
            for (ComplianceRule rule : ruleList) {
                xmlSerializer.startTag("", "dict");

                // Compliance Rule Identifier
                xmlSerializer.startTag("", "key");
                xmlSerializer.text("Identifier");
                xmlSerializer.endTag("", "key");
                xmlSerializer.startTag("", "string");
                xmlSerializer.text(rule.getRuleIdentifier() + "");
                xmlSerializer.endTag("", "string");

                // Compliance rule status
                xmlSerializer.startTag("", "key");
                xmlSerializer.text("Status");
                xmlSerializer.endTag("", "key");
                xmlSerializer.startTag("", "integer");
                xmlSerializer.text(rule.getComplianceRuleStatus() == 1 ? "1" : "0");
                xmlSerializer.endTag("", "integer");

                String complianceRule = rule.getCompliance();
                // getCompliance() picks the branch. A null type throws NullPointerException here,
                // and the catch below handles it.
                if (complianceRule.equalsIgnoreCase(Constants.COMPLIANCE_TYPE.DEVELOPER_OPTION
                        .getType())) {
                    xmlSerializer.startTag("", "key");
                    xmlSerializer.text("DeveloperOption");
                    xmlSerializer.endTag("", "key");
                    xmlSerializer.startTag("", "integer");
                    DeviceInfo deviceInfo = new DeviceInfo(context);
                    xmlSerializer.text("" + DeviceInfo.getDevelopmentSettingsEnabled());
                    xmlSerializer.endTag("", "integer");

                } else if (complianceRule.equalsIgnoreCase(Constants.COMPLIANCE_TYPE.USB_DEBUGGING
                        .getType())) {
                    xmlSerializer.startTag("", "key");
                    xmlSerializer.text("USBDebugging");
                    xmlSerializer.endTag("", "key");
                    xmlSerializer.startTag("", "integer");
                    DeviceInfo deviceInfo = new DeviceInfo(context);
                    xmlSerializer.text("" + deviceInfo.getAdbEnabled());

                    xmlSerializer.endTag("", "integer");

                } else if (complianceRule.equalsIgnoreCase(Constants.COMPLIANCE_TYPE.COMPROMISED
                        .getType())) {
                    xmlSerializer.startTag("", "key");
                    xmlSerializer.text("DeviceRootedStatus");
                    xmlSerializer.endTag("", "key");
                    xmlSerializer.startTag("", "string");
                    // A null or empty rooted status writes an empty string element, so the key
                    // still has a value.
                    String rootedStatus = ComplianceInformationCollector.getRootedStatus();
                    if (StringUtils.isNotEmpty(rootedStatus)) {
                        xmlSerializer.text(ComplianceInformationCollector.getRootedStatus());
                    } else
                        xmlSerializer.text("");
                    xmlSerializer.endTag("", "string");

                } else if (complianceRule
                        .equalsIgnoreCase(Constants.COMPLIANCE_TYPE.ROAMING.getType())) {
                    xmlSerializer.startTag("", "key");
                    xmlSerializer.text("Roaming");
                    xmlSerializer.endTag("", "key");
                    xmlSerializer.startTag("", "integer");
                    DeviceInfo deviceInfo = new DeviceInfo(context);
                    if (deviceInfo.isNetworkRoaming()) {
                        xmlSerializer.text("1");
                    } else {
                        xmlSerializer.text("0");
                    }

                    xmlSerializer.endTag("", "integer");

                } else if (complianceRule.equalsIgnoreCase(Constants.COMPLIANCE_TYPE.PASSCODE
                        .getType())) {
                    xmlSerializer.startTag("", "key");
                    xmlSerializer.text("PasscodePresent");
                    xmlSerializer.endTag("", "key");
                    xmlSerializer.startTag("", "integer");
                    DeviceInfo deviceInfo = new DeviceInfo(context);
                    xmlSerializer.text(deviceInfo.isDeviceSecure() ? "1" : "0");
                    xmlSerializer.endTag("", "integer");

                } else if (complianceRule.equalsIgnoreCase(Constants.COMPLIANCE_TYPE.OS_VERSION
                        .getType())) {
                    xmlSerializer.startTag("", "key");
                    xmlSerializer.text("OSVersion");
                    xmlSerializer.endTag("", "key");
                    xmlSerializer.startTag("", "string");
                    // Build.VERSION.RELEASE is the user-visible Android version string.
                    xmlSerializer.text(Build.VERSION.RELEASE);
                    xmlSerializer.endTag("", "string");

                } else if (complianceRule.equalsIgnoreCase(Constants.COMPLIANCE_TYPE.APPLICATION_LIST
                        .getType())) {
                    List<InstalledAppCache.AppEntry> listApp = null;
                    // The rule status decides which apps are reported. The contains,
                    // does-not-contain and does-not-contain-version statuses look up the single
                    // package in getIdentifier(). The blacklisted and recommended statuses take
                    // their lists from CommonUtils. Any other status reports no apps. The key is
                    // written for any non-empty list, so a lookup that returns null still writes
                    // ApplicationList, with an empty array, because appendApplicationList skips
                    // null entries.
                    if (rule.getStatus().equalsIgnoreCase(
                            Constants.APP_LIST_STATUS.CONTAINS.getStatus())
                            || (rule.getStatus().equalsIgnoreCase(Constants.APP_LIST_STATUS.DOES_NOT_CONTAIN
                            .getStatus()))
                            || rule.getStatus().equalsIgnoreCase(
                            Constants.APP_LIST_STATUS.DOES_NOT_CONTAIN_VERSION.getStatus())) {
                        listApp = new ArrayList<InstalledAppCache.AppEntry>();
                        listApp.add(InstalledAppCache.getInstance().findAppByPackage(rule.getIdentifier()));
                    } else if (rule.getStatus().equalsIgnoreCase(
                            Constants.APP_LIST_STATUS.CONTAINS_BLACKLISTED_APPS.getStatus())) {
                        listApp = CommonUtils.getBlacklistedApps();
                    } else if (rule.getStatus().equalsIgnoreCase(
                            Constants.APP_LIST_STATUS.DOES_NOT_CONTAIN_RECOMMENDED_APPS.getStatus())) {
                        listApp = CommonUtils.getRecommendedApps();
                    }
                    if (listApp != null && listApp.size() > 0) {
                        xmlSerializer.startTag("", "key");
                        xmlSerializer.text("ApplicationList");
                        xmlSerializer.endTag("", "key");
                        // applications array starts from here
                        xmlSerializer.startTag("", "array");
                        appendApplicationList(listApp, xmlSerializer);
                        // applicationList array ends here
                        xmlSerializer.endTag("", "array");
                    }
                } else if(complianceRule.equalsIgnoreCase(Constants.COMPLIANCE_TYPE.HEARTBEAT_SKIPPED.getType())){
                    // nothing is reported for a skipped heartbeat
                }else if(complianceRule.equalsIgnoreCase(Constants.COMPLIANCE_TYPE.SIM.getType())){
                    DeviceInfo deviceInfo = new DeviceInfo(context);
                    // Each SIM value falls back to an empty string when missing or empty. ICCID
                    // instead falls back to "Not Detected" and also treats whitespace-only text as
                    // missing. A null map throws, and the catch below handles it.
                    Map<String,String> phoneInformation = deviceInfo.getPhoneInfoMap();
                    xmlSerializer.startTag("", "key");
                    xmlSerializer.text("ICCID");
                    xmlSerializer.endTag("", "key");
                    xmlSerializer.startTag("", "string");
                    if(StringUtils.isNotEmpty(phoneInformation.get("ICCID")) && phoneInformation.get("ICCID").trim().length() > 0) {
                        xmlSerializer.text(phoneInformation.get("ICCID"));
                    } else {
                        xmlSerializer.text("Not Detected");
                    }

                    xmlSerializer.endTag("", "string");


                    xmlSerializer.startTag("", "key");
                    xmlSerializer.text("PhoneNumber");
                    xmlSerializer.endTag("", "key");
                    xmlSerializer.startTag("", "string");
                    if(StringUtils.isNotEmpty(phoneInformation.get("PhoneNumber"))) {
                        xmlSerializer.text(phoneInformation.get("PhoneNumber"));
                    }else {
                        xmlSerializer.text("");
                    }
                    xmlSerializer.endTag("", "string");


                    xmlSerializer.startTag("", "key");
                    xmlSerializer.text("SIMCarrierNetwork");
                    xmlSerializer.endTag("", "key");
                    xmlSerializer.startTag("", "string");
                    if(StringUtils.isNotEmpty(phoneInformation.get("SIMCarrierNetwork"))) {
                        xmlSerializer.text(phoneInformation.get("SIMCarrierNetwork"));
                    }else {
                        xmlSerializer.text("");
                    }
                    xmlSerializer.endTag("", "string");

                    xmlSerializer.startTag("", "key");
                    xmlSerializer.text("CurrentMCC");
                    xmlSerializer.endTag("", "key");
                    xmlSerializer.startTag("", "string");
                    if(StringUtils.isNotEmpty(phoneInformation.get("CurrentMCC"))) {
                        xmlSerializer.text(phoneInformation.get("CurrentMCC"));
                    }else {
                        xmlSerializer.text("");
                    }
                    xmlSerializer.endTag("", "string");


                    xmlSerializer.startTag("", "key");
                    xmlSerializer.text("CurrentMNC");
                    xmlSerializer.endTag("", "key");
                    xmlSerializer.startTag("", "string");
                    if(StringUtils.isNotEmpty(phoneInformation.get("CurrentMNC"))) {
                        xmlSerializer.text(phoneInformation.get("CurrentMNC"));
                    }else {
                        xmlSerializer.text("");
                    }
                    xmlSerializer.endTag("", "string");

                    xmlSerializer.startTag("", "key");
                    xmlSerializer.text("SIMMCC");
                    xmlSerializer.endTag("", "key");
                    xmlSerializer.startTag("", "string");
                    if(StringUtils.isNotEmpty(phoneInformation.get("SIMMCC"))) {
                        xmlSerializer.text(phoneInformation.get("SIMMCC"));
                    }else {
                        xmlSerializer.text("");
                    }
                    xmlSerializer.endTag("", "string");

                    xmlSerializer.startTag("", "key");
                    xmlSerializer.text("SIMMNC");
                    xmlSerializer.endTag("", "key");
                    xmlSerializer.startTag("", "string");
                    if(StringUtils.isNotEmpty(phoneInformation.get("SIMMNC"))) {
                        xmlSerializer.text(phoneInformation.get("SIMMNC"));
                    }else {
                        xmlSerializer.text("");
                    }
                    xmlSerializer.endTag("", "string");

                    xmlSerializer.startTag("", "key");
                    xmlSerializer.text("CarrierSettingsVersion");
                    xmlSerializer.endTag("", "key");
                    xmlSerializer.startTag("", "string");
                    if(StringUtils.isNotEmpty(phoneInformation.get("CarrierSettingsVersion"))) {
                        xmlSerializer.text(phoneInformation.get("CarrierSettingsVersion"));
                    }else {
                        xmlSerializer.text("");
                    }
                    xmlSerializer.endTag("", "string");

                    xmlSerializer.startTag("", "key");
                    xmlSerializer.text("SubscriberCarrierNetwork");
                    xmlSerializer.endTag("", "key");
                    xmlSerializer.startTag("", "string");
                    if(StringUtils.isNotEmpty(phoneInformation.get("SubscriberCarrierNetwork"))) {
                        xmlSerializer.text(phoneInformation.get("SubscriberCarrierNetwork"));
                    }else {
                        xmlSerializer.text("");
                    }
                    xmlSerializer.endTag("", "string");

                }else if(Constants.COMPLIANCE_TYPE.BATTERY_PERCENTAGE.getType().equalsIgnoreCase(complianceRule)){
                    // battery percentage handling.
                    xmlSerializer.startTag("", "key");
                    xmlSerializer.text("BatteryLevel");
                    xmlSerializer.endTag("", "key");
                    xmlSerializer.startTag("", "real");
                    // CommonUtils.getBatteryPercentage is written as a real element through
                    // String.valueOf.
                    xmlSerializer.text(String.valueOf(CommonUtils.getBatteryPercentage(MainApplication.getInstance())));
                    xmlSerializer.endTag("", "real");
                } else if(Constants.COMPLIANCE_TYPE.APPS_PERMISSIONS.getType().equalsIgnoreCase(complianceRule)) {
                    Gson gson = new Gson();
                    Type listType = new TypeToken<ArrayList<String>>() {
                    }.getType();
                    // getAppList() holds a JSON array of package names, such as ["a.b","c.d"],
                    // which Gson parses into strings. One lookup result is added per name, so
                    // listApp is non-empty whenever appList is, and null results are skipped later
                    // by appendApplicationList.
                    List<String> appList = gson.fromJson(rule.getAppList(), listType);
                    List<InstalledAppCache.AppEntry> listApp = new ArrayList<InstalledAppCache.AppEntry>();
                    if (appList != null && appList.size() > 0) {
                        for (String app : appList) {
                            listApp.add(InstalledAppCache.getInstance().findAppByPackage(app));
                        }
                        if(listApp.size() > 0 ) {
                            xmlSerializer.startTag("", "key");
                            xmlSerializer.text("ApplicationList");
                            xmlSerializer.endTag("", "key");
                            // applications array starts from here
                            xmlSerializer.startTag("", "array");
                            appendApplicationList(listApp, xmlSerializer);
                            // applicationList array ends here
                            xmlSerializer.endTag("", "array");
                        }
                    }
                }
                // Closes the rule dict opened at the top of the loop.
                xmlSerializer.endTag("", "dict");
            }
        } catch (Exception se) {
            AppLogger.error(TAG, "Error generating info xml" + se.getMessage(), se);
            // Ends the innermost open tag by its current name until the depth is back to where the
            // loop started.
            while (xmlSerializer.getDepth() > ruleDepth) {
                xmlSerializer.endTag("", xmlSerializer.getName());
            }
        }

    }

    /**
     * Writes one dict per non-null entry. Each holds the name, package, version name and code,
     * install and update dates, the system-app and mock-location flags, and an
     * IsPermissionCompliance fixed at 1. Null entries write nothing. Any exception is logged and
     * stops the rest of the list.
     */
    private void appendApplicationList(List<InstalledAppCache.AppEntry> appList, XmlSerializer xmlSerializer)
            throws IOException {
        try {
            List<String> list = CommonUtils.getMockLocationApps();
            for (InstalledAppCache.AppEntry appEntry : appList) {
                if (appEntry != null) {
                    // getPackageInfo throws NameNotFoundException for a package that is not
                    // installed. That reaches the outer catch and ends the list. If this lookup
                    // returns null, both times stay 0.
                    PackageInfo packageInfo = MainApplication.getInstance().getPackageManager().getPackageInfo(appEntry.packageName,0);
                    long infoInstalledTime=0;
                    long infoModifiedTime=0;
                    if(null != packageInfo) {
                        infoInstalledTime=packageInfo.firstInstallTime;
                        infoModifiedTime=packageInfo.lastUpdateTime;
                    }
                    xmlSerializer.startTag("", "dict");
                    xmlSerializer.startTag("", "key");
                    xmlSerializer.text("Name");
                    xmlSerializer.endTag("", "key");
                    xmlSerializer.startTag("", "string");
                    // Concatenation with "" writes the text "null" for a null name instead of
                    // failing.
                    xmlSerializer.text(appEntry.appName + "");
                    xmlSerializer.endTag("", "string");

                    xmlSerializer.startTag("", "key");
                    xmlSerializer.text("Identifier");
                    xmlSerializer.endTag("", "key");
                    xmlSerializer.startTag("", "string");
                    xmlSerializer.text(appEntry.packageName + "");
                    xmlSerializer.endTag("", "string");

                    xmlSerializer.startTag("", "key");
                    xmlSerializer.text("Version");
                    xmlSerializer.endTag("", "key");
                    xmlSerializer.startTag("", "string");
                    PackageInfo info = null;
                    try {
                        // A second lookup through the handler's context supplies the version name
                        // and code. If it fails, the error is only logged and the element falls
                        // back to an empty name and code 0.
                        info = context.getPackageManager().getPackageInfo(appEntry.packageName, 0);
                    } catch (Exception e) {
                        AppLogger.error(TAG, "Exception while getting version name " + e);
                    }
                    xmlSerializer.text(info == null ? "" : info.versionName);
                    xmlSerializer.endTag("", "string");

                    xmlSerializer.startTag("", "key");
                    xmlSerializer.text("VersionCode");
                    xmlSerializer.endTag("", "key");
                    xmlSerializer.startTag("", "integer");
                    xmlSerializer.text(info == null ? "0" : "" + info.versionCode);
                    xmlSerializer.endTag("", "integer");
                    xmlSerializer.startTag("", "key");
                    xmlSerializer.text("AppInstalledDate");
                    xmlSerializer.endTag("", "key");
                    xmlSerializer.startTag("", "string");
                    // Times are epoch milliseconds from PackageInfo, or 0 when unknown.
                    // formatServerDateMillis turns them into the server's date text.
                    String installDate = DateChecksumUtils.formatServerDateMillis(infoInstalledTime);

                    xmlSerializer.text(installDate + "");
                    xmlSerializer.endTag("", "string");
                    xmlSerializer.startTag("", "key");
                    xmlSerializer.text("AppModifiedDate");
                    xmlSerializer.endTag("", "key");
                    xmlSerializer.startTag("", "string");
                    String modifiedDate = DateChecksumUtils.formatServerDateMillis(infoModifiedTime);

                    xmlSerializer.text(modifiedDate + "");
                    xmlSerializer.endTag("", "string");

                    xmlSerializer.startTag("", "key");
                    xmlSerializer.text("SystemApplication");
                    xmlSerializer.endTag("", "key");
                    xmlSerializer.startTag("", "integer");
                    xmlSerializer.text("" + InstalledAppCache.getInstance().containsSystemApp(appEntry));
                    xmlSerializer.endTag("", "integer");
                    xmlSerializer.startTag("", "key");
                    xmlSerializer.text("CanMockLocation");
                    xmlSerializer.endTag("", "key");
                    xmlSerializer.startTag("", "integer");
                    // 1 only when the package is in the list from CommonUtils.getMockLocationApps.
                    // An empty list gives 0 for every app.
                    if (list.size() > 0
                            && list.contains(appEntry.packageName)) {
                        xmlSerializer.text("1");
                    } else {
                        xmlSerializer.text("0");
                    }
                    xmlSerializer.endTag("", "integer");


                    xmlSerializer.startTag("", "key");
                    xmlSerializer.text("IsPermissionCompliance");
                    xmlSerializer.endTag("", "key");
                    xmlSerializer.startTag("", "integer");
                    xmlSerializer.text("1");
                    xmlSerializer.endTag("", "integer");
                    xmlSerializer.endTag("", "dict");
                }
            }
        } catch (Exception se) {
            AppLogger.error(TAG, "Error generating info xml" + se.getMessage(), se);
        }
    }

    /**
     * Queues a compliance upload message for every stored device compliance.
     */
    public final void uploadCompliance() {
        // getServerUtcTime is called once per compliance, so documents made in one run can carry
        // slightly different RunAt values. The module and request type given to UploadMessage
        // match the XML's own Module and RequestType keys.
        List<DeviceCompliance> complianceList = database.getAllDeviceCompliance();
        if (complianceList != null && complianceList.size() > 0) {
            for (DeviceCompliance deviceCompliance :complianceList) {
                String xml = buildComplianceXml(deviceCompliance, getServerUtcTime());
                UploadMessage uploadMessage = new UploadMessage("DeviceComplianceModule",
                        "DeviceCompliance",xml);
                DatabaseManager.getInstance(context).insertUploadMessage(uploadMessage);
            }
        }
    }

    /**
     * Formats the current time as server date text and parses it back. The result passes to
     * parseMillisString as a millisecond string and is formatted again with
     * formatServerDateMillis. The returned text is therefore the current time after a round trip
     * through the server format. A ParseException is logged and null is returned.
     */
    private static String getServerUtcTime() {
        String str = null;

        try {
            Calendar cal = Calendar.getInstance();
            Date currentLocalTime = cal.getTime();
            str = DateChecksumUtils.formatServerDateMillis(DateChecksumUtils.parseMillisString(String.valueOf(
                    DateChecksumUtils.parseServerDate(DateChecksumUtils.formatServerDate(currentLocalTime)).getTime())));

        } catch (ParseException e) {
            AppLogger.error(TAG, "Exception while getting UTC time for server " + e.getMessage(), e);
        }
        return str;
    }
}

/*
 * Evaluates the compliance policies stored in the local database and reacts to the result: for
 * each policy it refreshes every rule's status, decides whether the device is compliant, applies
 * the configured lock or wipe action, and reports status changes to the server. onIntent drives
 * the flow, but only for an enrolled device and the start-service action. For each rule it calls
 * checkRule, unless the intent already supplies that rule's value; allRulesSatisfied or
 * anyRuleViolated then reread the stored statuses to decide. A rule status of 1 means the rule's
 * condition currently holds on the device, and 0 that it does not. The database field is set in
 * onIntent before any helper reads it, and the identifier and source fields are overwritten only
 * when the intent carries those extras.
 */
package com.fennovo.android.agent.services;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.google.gson.Gson;
import com.fennovo.android.agent.InstalledAppCache;
import com.fennovo.android.agent.MainApplication;
import com.fennovo.android.agent.R;
import com.fennovo.android.agent.command.SelectiveWipeCommand;
import com.fennovo.android.agent.database.DatabaseManager;
import com.fennovo.android.agent.handler.DeviceComplianceHandler;
import com.fennovo.android.agent.model.ComplianceRule;
import com.fennovo.android.agent.model.DeviceCompliance;
import com.fennovo.android.agent.network.AsyncHttpRequest;
import com.fennovo.android.agent.network.HttpRequest;
import com.fennovo.android.agent.notification.NotificationHelper;
import com.fennovo.android.agent.preferences.AgentPreferences;
import com.fennovo.android.agent.ui.AlertActivity;
import com.fennovo.android.agent.utils.CommonUtils;
import com.fennovo.android.agent.utils.ComplianceInformationCollector;
import com.fennovo.android.agent.utils.Constants;
import com.fennovo.android.agent.utils.DeviceInfo;
import com.fennovo.android.agent.DateChecksumUtils;
import com.fennovo.android.madp.logging.AppLogger;
import com.fennovo.intenthandlers.BaseIntentHandler;
import com.fennovo.receivers.BaseReceiver;

import java.text.MessageFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * This is responsible for reacting according to the change in the
 * device state for various kind of compliances.
 */
public class ComplianceActionService extends BaseIntentHandler {
    /**
     * Action string registered in onInitialize; onIntent does not process it and logs it as
     * unknown.
     */
    public static final String ACTION_USB_DEBUGGING_ENABLED = "com.fennovo.agent.compliance.ACTION_USB_DEBUGGING_ENABLED";
    public static final String ACTION_DEVELOPER_OPTION_ENABLED = "com.fennovo.agent.compliance.ACTION_DEVELOPER_OPTION_ENABLED";
    public static final String ACTION_DEVICE_COMPROMISED_STATUS = "com.fennovo.agent.compliance.ACTION_DEVICE_COMPROMISED_STATUS";
    /**
     * Intent extra key for a serializable map from compliance rule type to an integer status that
     * overrides the live check for that rule type.
     */
    public static final String KEY_INTENT_EXTRA = "COMPLIANCE_LIST";
    private static final String TAG = "ComplianceActionService";
    /**
     * The only action onIntent evaluates; every other non-null action falls through to the
     * unknown-action log.
     */
    public static final String KEY_ACTION_START_SERVICE = "com.fennovo.agent.compliance.ACTION_START_SERVICE";
    /**
     * Read from the COMPLIANCE_IDENTIFIER extra; when non-empty, only the policies the database
     * returns for this identifier are evaluated instead of all of them.
     */
    private String complianceIdentifier;
    /**
     * Read from the compliance_source extra; the value equal to the compliance-added action forces
     * a server report even when the policy status did not change.
     */
    private String complianceSource;
    /**
     * Assigned in onIntent before the evaluation loop; checkRule, updateRuleStatus,
     * allRulesSatisfied and anyRuleViolated all read it, so they may only run after that
     * assignment.
     */
    private DatabaseManager database;

    public ComplianceActionService() {
        // Passes TAG as the handler name and AgentState.NONE to the base intent handler.
        super(TAG, BaseIntentHandler.AgentState.NONE);
    }

    @Override
    protected void onInitialize() {
        // Registers this class with BaseReceiver under each of the four action strings;
        // onUninitialize removes exactly the same four, so both lists must change together.
        BaseReceiver.registerListener(ACTION_USB_DEBUGGING_ENABLED, getClass());
        BaseReceiver.registerListener(ACTION_DEVELOPER_OPTION_ENABLED, getClass());
        BaseReceiver.registerListener(ACTION_DEVICE_COMPROMISED_STATUS, getClass());
        BaseReceiver.registerListener(KEY_ACTION_START_SERVICE, getClass());
    }

    @Override
    protected void onIntent(Intent intent) {
        Map<String, Integer> complianceMap;
        int status;
        List<ComplianceRule> rules;
        Object mNotificationManager;
        NotificationHelper mNotification;
        boolean shouldTakeAction, lockRequired;
        int currComplianceStatus;
        String action;
        String utcTime = null;
        DeviceComplianceHandler deviceComplianceHandler;
        action = intent.getAction();
        AppLogger.info(TAG, "Intent action: " + action);
        AgentPreferences preferences = new AgentPreferences(this);
        // Enrollment is checked once here for the whole intent and again per policy before an
        // action is applied.
        boolean isEnrolled = preferences.isDeviceEnrolledOnServer();
        if (isEnrolled) {
            if (action != null) {
                database = DatabaseManager.getInstance(this);
                // compareTo returning 0 is plain string equality, so the action must match
                // exactly, including case.
                if (KEY_ACTION_START_SERVICE.compareTo(action) == 0) {
                    complianceMap = null;
                    if (intent.hasExtra(ComplianceActionService.KEY_INTENT_EXTRA))
                        complianceMap = (Map<String, Integer>) intent.getSerializableExtra(ComplianceActionService.KEY_INTENT_EXTRA);
                    if (intent.hasExtra("compliance_source")) {
                        complianceSource = intent.getStringExtra("compliance_source");
                        AppLogger.info(TAG, "Compliance source is: " + complianceSource);
                    }
                    if (intent.hasExtra("COMPLIANCE_IDENTIFIER")) {
                        complianceIdentifier = intent.getStringExtra("COMPLIANCE_IDENTIFIER");
                        AppLogger.info(TAG, "Compliance Identifier to check is: " + complianceIdentifier);
                    }
                    List<DeviceCompliance> deviceComplianceList = new ArrayList<>();
                    // A null or empty identifier selects every stored policy; otherwise only the
                    // matching ones are processed.
                    if (!StringUtils.isEmpty(complianceIdentifier)) {
                        deviceComplianceList = database.getDeviceComplianceByIdentifier(complianceIdentifier);
                    } else {
                        deviceComplianceList = database.getAllDeviceCompliance();
                    }
                    AppLogger.info(TAG, "List size of compliances to check: " + deviceComplianceList.size());
                    if (deviceComplianceList != null && deviceComplianceList.size() > 0) {
                        for (DeviceCompliance compliance : deviceComplianceList) {
                            rules = database.getComplianceRulesForCompliance(compliance);
                            // A policy whose rule list is null or empty is skipped completely, so
                            // its stored status, the update broadcast and the server report are
                            // all left untouched.
                            if (rules != null && rules.size() > 0) {
                                for (ComplianceRule rule : rules) {
                                    AppLogger.info(TAG, "Checking compliance rule: " + rule.getCompliance());
                                    // A value supplied in the intent wins over a live check. With
                                    // a map of {"ROAMING": 1}, a rule of that type is stored with
                                    // status 1 directly, while every other rule goes through
                                    // checkRule.
                                    if (complianceMap != null && complianceMap.size() > 0) {
                                        if (complianceMap.containsKey(rule.getCompliance())) {
                                            status = complianceMap.get(rule.getCompliance());
                                            AppLogger.info(TAG, "compliance rule found in map compliance with value: " + status);
                                            database.updateComplianceRuleStatus(rule, status);
                                        } else {
                                            checkRule(rule);
                                        }
                                    } else {
                                        checkRule(rule);
                                    }
                                }
                                DatabaseManager manager = DatabaseManager.getInstance(MainApplication.getMainApplication());
                                int complianceStatus = compliance.getComplianceStatus();
                                AppLogger.info(TAG, "Previous compliance status is: " + complianceStatus);
                                // Condition 1 requires every rule to hold; any other value needs
                                // just one. With rule statuses 1, 1, 0, condition 1 gives false,
                                // which is compliant, and any other condition gives true, which is
                                // non-compliant.
                                if (compliance.getCondition() == 1) {
                                    shouldTakeAction = allRulesSatisfied(compliance);
                                } else {
                                    shouldTakeAction = anyRuleViolated(compliance);
                                }
                                // Stored status: 1 means non-compliant and 0 compliant. It is
                                // compared with complianceStatus, read before the update, to
                                // detect a change that must be reported.
                                currComplianceStatus = shouldTakeAction ? 1 : 0;
                                AppLogger.info(TAG, "Current compliance status is: " + currComplianceStatus);
                                AppLogger.info(TAG, "Updating compliance status to : " + (shouldTakeAction ? "Non-Compliant" : "Compliant"));
                                status = manager.updateComplianceStatus(compliance, currComplianceStatus);
                                // A return value of 1 from updateComplianceStatus is treated as
                                // success; any other value is only logged, and processing
                                // continues either way.
                                if (status == 1)
                                    AppLogger.info(TAG, "Device compliance status update successfully.");
                                else
                                    AppLogger.error(TAG, "Device compliance status update failed.");

                                if (shouldTakeAction) {
                                    int lockContainer = compliance.isLockContainer();
                                    AppLogger.error(TAG, "Is Lock container required: " + lockContainer);
                                    String complianceAction = compliance.getAction();
                                    // A lock flag of 1 means the container must be locked while
                                    // this policy is violated.
                                    lockRequired = lockContainer == 1;
                                    if (StringUtils.isEmpty(complianceAction)) {
                                        AppLogger.info(TAG, "compliance action is null, can not proceed further");
                                    } else {
                                        AppLogger.info(TAG, "Action to be taken: " + complianceAction);
                                        boolean enrolled = preferences.isDeviceEnrolledOnServer();
                                        if (enrolled) {
                                            // Labels are compared case-sensitively with the enum
                                            // text. De-enroll and send-email take no local step
                                            // here, delete corporate data runs
                                            // SelectiveWipeCommand, and the Lock Container label
                                            // has no branch of its own because locking follows the
                                            // lock flag alone.
                                            if (complianceAction.equals(ComplianceAction.ENTERPRISE_WIPE.label) || complianceAction.equals(ComplianceAction.SEND_EMAIL.label)) {
                                                AppLogger.info(TAG, "Action to be taken is either De-enrollment or send email, no need to take action");
                                            } else if (complianceAction.equals(ComplianceAction.SELECTIVE_WIPE.label)) {
                                                new SelectiveWipeCommand(MainApplication.getInstance(), null).execute("SelectiveWipe");
                                            }
                                            // Runs for any non-empty action string once enrollment
                                            // is confirmed, so the lock flag applies whichever
                                            // action label matched.
                                            if (lockRequired) {
                                                //Enable container locking
                                                new AgentPreferences(MainApplication.getInstance()).setContainerLocked(true);
                                            } else {
                                                // Unlocks only when no other locking violation is
                                                // reported, so one policy becoming unlocked cannot
                                                // release a lock that another violated policy still
                                                // needs.
                                                if (!CommonUtils.hasLockedContainerViolation(MainApplication.getInstance())) {
                                                    //disable container locking
                                                    new AgentPreferences(MainApplication.getInstance()).setContainerLocked(false);
                                                }
                                            }
                                        } else {
                                            AppLogger.info(TAG, "Device is not enrolled on server, nothing to do.");
                                        }
                                    }
                                    mNotificationManager = NotificationHelper.mNotificationManager;
                                    mNotification = new NotificationHelper(MainApplication.getMainApplication(), NotificationHelper.NotificationChannelType.GENERAL);
                                    // The non-compliance notification is shown even when the
                                    // action is empty or the device turns out not to be enrolled.
                                    mNotification.showNonCompliantNotification();
                                } else {
                                    AppLogger.info(TAG, "All compliance rules are not satisfied, so not taking any action.");
                                    // On compliance, unlocking happens only if this policy is
                                    // itself a locking one and no locking violation remains
                                    // anywhere.
                                    if (!CommonUtils.hasLockedContainerViolation(MainApplication.getMainApplication()) && compliance.isLockContainer() == 1)
                                        new AgentPreferences(MainApplication.getInstance()).setContainerLocked(false);
                                    // The shared notification is cancelled only once no policy at
                                    // all is non-compliant, because one notification ID covers all
                                    // of them.
                                    if (!CommonUtils.hasNonCompliantDevice(MainApplication.getMainApplication()))
                                        NotificationHelper.cancelNotification(NotificationHelper.NON_COMPLIANT_NOTIFICATION_ID);
                                }
                                Intent complianceUpdated = new Intent("com.fennovo.agent.compliance.UPDATE_COMPLIANCE_STATUS");
                                // Sent after every evaluated policy, whether or not its status
                                // changed, so listeners can refresh their compliance display.
                                MainApplication.getMainApplication().sendBroadcast(complianceUpdated);
                                // A report is sent only when the status flipped, for example from
                                // 0 to 1, or when the source says the policy was just added, so an
                                // unchanged policy produces no network traffic.
                                if (currComplianceStatus != complianceStatus || StringUtils.equals(complianceSource, "com.fennovo.agent.compliance.ACTION_COMPLIANCE_ADDED"))  {
                                    try {
                                        // Formats the current time in the server format, then
                                        // parses it back, takes the millis and formats them again;
                                        // if any parse throws, utcTime becomes null and
                                        // buildComplianceXml receives null.
                                        String mainDate = DateChecksumUtils.formatServerDate(Calendar.getInstance().getTime());
                                        Date date = DateChecksumUtils.parseServerDate(mainDate);
                                        long millis = date.getTime();
                                        Date parsedMillis = DateChecksumUtils.parseMillisString(String.valueOf(millis));
                                        utcTime = DateChecksumUtils.formatServerDate(parsedMillis);
                                    } catch (ParseException e) {
                                        AppLogger.error(TAG, "Exception while getting UTC time for server " + e.getMessage(), e);
                                        utcTime = null;
                                    }

                                    // Rereads the policy by ID so the XML reflects the statuses
                                    // just written rather than the copy loaded at the start of the
                                    // loop.
                                    DeviceCompliance dc = database.getDeviceComplianceById(compliance.getId());
                                    AppLogger.info(TAG, "Device Compliance after update: " + dc.toString());
                                    deviceComplianceHandler = new DeviceComplianceHandler(this);
                                    String serverUrl = MainApplication.getMainApplication().getDeviceDataUrl();
                                    String complianceXML = deviceComplianceHandler.buildComplianceXml(dc, utcTime);
                                    // The request tag combines the handler class name with the
                                    // current millis, giving each report its own tag;
                                    // ComplianceUpdateListener receives the response.
                                    HttpRequest httpRequest = HttpRequest.create(deviceComplianceHandler.getClass().getName() + System.currentTimeMillis(), serverUrl, HttpRequest.HttpMethod.POST.toString(), MainApplication.getMainApplication().enabledFlag, new DeviceComplianceHandler.ComplianceUpdateListener());
                                    // Builds the plist envelope: the device UDID under the UDID
                                    // key, then an array under the ComplianceContent key that
                                    // wraps the XML fragment built for this policy.
                                    StringBuilder reqXmlBuilder = new StringBuilder(String.format("<?xml version=\"1.0\" encoding=\"UTF-8\"?>" +
                                            "<plist version=\"1.0\">" +
                                            "<dict>" +
                                            "<key>UDID</key><string>%s</string>" +
                                            "<key>ComplianceContent</key><array>",
                                            DeviceInfo.getUdid(MainApplication.getInstance())));
                                    reqXmlBuilder.append(complianceXML);
                                    reqXmlBuilder.append("</array>" +
                                            "</dict>" +
                                            "</plist>");
                                    AppLogger.info("DeviceComplianceHandler", "plist for compliance response" + reqXmlBuilder.toString());
                                    // The finished plist body is handed to the request through
                                    // requestTag, with an XML content type set on the next line.
                                    httpRequest.requestTag = reqXmlBuilder.toString();
                                    httpRequest.addHeader("Content-Type", "application/xml; charset=utf-8");
                                    new AsyncHttpRequest(httpRequest).run();
                                }

                            }
                        }
                    }

                } else {
                    AppLogger.error(TAG, "Unknown intent action: " + action);
                }
            }
        } else {
            AppLogger.error(TAG, "Device is not enrolled on server, nothing to do.");
        }
    }

    private void checkRule(ComplianceRule rule) {
        // Dispatches on the rule type, ignoring case. Each known branch measures one device
        // property and stores 1 when the rule's condition holds and 0 otherwise. An unmatched type
        // writes nothing, so the rule keeps its previous stored status.
        String compRule = rule.getCompliance();
        if (compRule.equalsIgnoreCase(Constants.COMPLIANCE_TYPE.DEVELOPER_OPTION.getType())) {
            // The value from DeviceInfo is stored as is, so it is expected to be 1 when developer
            // options are on and 0 when they are off.
            int status = new DeviceInfo(this).getDevelopmentSettingsEnabled();
            AppLogger.info(TAG, "Status of " + compRule + " -- " + status);
            updateRuleStatus(rule, status);
        } else if (compRule.equalsIgnoreCase(Constants.COMPLIANCE_TYPE.USB_DEBUGGING.getType())) {
            // Same pattern as developer options: the ADB setting value is stored directly as the
            // rule status.
            int status = new DeviceInfo(this).getAdbEnabled();
            AppLogger.info(TAG, "Status of " + compRule + " -- " + status);
            updateRuleStatus(rule, status);
        } else if (compRule.equalsIgnoreCase(Constants.COMPLIANCE_TYPE.COMPROMISED.getType())) {
            ComplianceInformationCollector infoCollector = new ComplianceInformationCollector(this);
            String rooted = ComplianceInformationCollector.getRootedStatus();
            AppLogger.info(TAG, "Status of " + compRule + " -- " + rooted);
            updateRuleStatus(rule, rooted == "Yes" ? 1 : 0);
        } else if (compRule.equalsIgnoreCase(Constants.COMPLIANCE_TYPE.ROAMING.getType())) {
            TelephonyManager telephonyManager = (TelephonyManager) new DeviceInfo(this).context.getSystemService(Context.TELEPHONY_SERVICE);
            // Roaming maps to 1, so a roaming rule holds while the device is on a roaming network.
            boolean roaming = telephonyManager.isNetworkRoaming();
            AppLogger.info(TAG, "Status of " + compRule + " -- " + String.valueOf(roaming));
            updateRuleStatus(rule, roaming ? 1 : 0);
        } else if (compRule.equalsIgnoreCase(Constants.COMPLIANCE_TYPE.PASSCODE.getType())) {
            boolean secure = new DeviceInfo(this).isDeviceSecure();
            AppLogger.info(TAG, "Status of " + compRule + " -- " + String.valueOf(secure));
            // Inverted mapping: a secure lock screen stores 0, and a device without a passcode
            // stores 1, which is the violating state.
            updateRuleStatus(rule, secure ? 0 : 1);
            // On API 23 unsecured devices hide apps and secured ones re-enable them; above 23 the
            // suspend and unsuspend helpers are used instead; below 23 only the status is stored.
            if(Build.VERSION.SDK_INT == Build.VERSION_CODES.M) {
                if(secure) {
                    AppLogger.debug(TAG, "Passcode is present so enabling hidden apps for marshmallow");
                    CommonUtils.enableHiddenApps();
                } else {
                    AppLogger.debug(TAG, "Passcode is not present so collecting enable apps and hidding them for marshmallow");
                    CommonUtils.disableSystemApps();
                    CommonUtils.hideApps();
                }
            }
            else if(Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                if(secure) {
                    AppLogger.debug(TAG, "Passcode is present so enabling hidden apps above marshmallow");
                    CommonUtils.enableSuspendedApps();
                } else {
                    AppLogger.debug(TAG, "Passcode is not present so collecting enable apps and hidding them above marshmallow");
                    CommonUtils.disableSystemApps();
                    CommonUtils.suspendApps();
                }
            }
        } else if (compRule.equalsIgnoreCase(Constants.COMPLIANCE_TYPE.OS_VERSION.getType())) {
            String osVersion = Build.VERSION.RELEASE;
            String versionToCompare = rule.getVersionName();
            String status = rule.getStatus();
            // Starts at 1 and drops to 0 when the comparison fails; an unrecognised comparison
            // also yields 0.
            int result = 1;
            if (status.equalsIgnoreCase(Constants.OS_VERSION_STATUS.EQUAL_TO.getStatus())) {
                if (!StringUtils.equals(osVersion, versionToCompare))
                    result = 0;
            } else if (status.equalsIgnoreCase(Constants.OS_VERSION_STATUS.NOT_EQUAL_TO.getStatus())) {
                if (StringUtils.equals(osVersion, versionToCompare))
                    result = 0;
            } else if (status.equalsIgnoreCase(Constants.OS_VERSION_STATUS.GREATER_THAN_EQUAL_TO.getStatus())) {
                // Dots are removed so the version digits join into one integer, for example "9.0"
                // becomes 90 and "8.1" becomes 81; 90 < 81 is false, so result stays 1. A release
                // string containing non-digit characters makes parseInt throw
                // NumberFormatException, which nothing here catches.
                osVersion = osVersion.replace('.', ' ').replaceAll(" ", "");
                versionToCompare = versionToCompare.replace('.', ' ').replaceAll(" ", "");
                if (Integer.parseInt(osVersion) < Integer.parseInt(versionToCompare))
                    result = 0;
            } else if (status.equalsIgnoreCase(Constants.OS_VERSION_STATUS.LESS_THAN_EQUAL_TO.getStatus())) {
                osVersion = osVersion.replace('.', ' ').replaceAll(" ", "");
                versionToCompare = versionToCompare.replace('.', ' ').replaceAll(" ", "");
                if (Integer.parseInt(osVersion) > Integer.parseInt(versionToCompare))
                    result = 0;
            } else {
                result = 0;
                AppLogger.error(TAG, "Unknown condition found for OS Version Compliance rule: " + status);
            }
            AppLogger.info(TAG, "Status of " + compRule + " -- " + result);
            updateRuleStatus(rule, result);
        } else if (compRule.equalsIgnoreCase(Constants.COMPLIANCE_TYPE.APPLICATION_LIST.getType())) {
            String status = rule.getStatus();
            String identifier = rule.getIdentifier();
            // Starts at 0 and becomes 1 only when the chosen application-list condition holds; an
            // unknown condition leaves it at 0.
            int result = 0;
            if (status.equalsIgnoreCase(Constants.APP_LIST_STATUS.CONTAINS.getStatus())) {
                InstalledAppCache appCache = InstalledAppCache.getInstance();
                if (appCache.containsPackage(identifier))
                    result = 1;
            } else if (status.equalsIgnoreCase(Constants.APP_LIST_STATUS.DOES_NOT_CONTAIN.getStatus())) {
                InstalledAppCache appCache = InstalledAppCache.getInstance();
                if (!appCache.containsPackage(identifier))
                    result = 1;
            } else if (status.equalsIgnoreCase(Constants.APP_LIST_STATUS.CONTAINS_BLACKLISTED_APPS.getStatus())) {
                // The blacklisted-apps check reports 1 whenever CommonUtils finds any blacklisted
                // app installed.
                if (CommonUtils.hasBlacklistedApps()) {
                    result = 1;
                }

            } else if (status.equalsIgnoreCase(Constants.APP_LIST_STATUS.DOES_NOT_CONTAIN_RECOMMENDED_APPS.getStatus())) {
                // Sets 1 whenever hasRecommendedApps returns true; the name of the condition does
                // not change this mapping.
                if (CommonUtils.hasRecommendedApps()) {
                    result = 1;
                }
            } else if (status.equalsIgnoreCase(Constants.APP_LIST_STATUS.DOES_NOT_CONTAIN_VERSION.getStatus())) {
                String versionName = rule.getVersionName();
                // A version of "Varies with device" cannot be compared, so the check falls back to
                // package presence: 1 when the package is absent.
                if (StringUtils.equalsIgnoreCase(versionName, "Varies with device")) {
                    InstalledAppCache appCache = InstalledAppCache.getInstance();
                    if (!appCache.containsPackage(identifier))
                        result = 1;
                } else {
                    // For a concrete version, the rule holds, giving 1, whenever the installed app
                    // does not match the identifier and version pair.
                    if (!CommonUtils.matchesAppValue(rule.getIdentifier(), versionName)) {
                        result = 1;
                    }
                }
            } else {
                result = 0;
                AppLogger.error(TAG, "Unknown condition found for Application List Compliance rule: " + status);
            }
            AppLogger.info(TAG, "Status of " + compRule + " -- " + result);
            updateRuleStatus(rule, result);
        } else if (compRule.equalsIgnoreCase(Constants.COMPLIANCE_TYPE.HEARTBEAT_SKIPPED.getType())) {
            // Expected as a number, then a space, then a unit word; an empty value leaves result
            // at 0, which counts as compliant.
            String noOfDays = rule.getNoOfDays();
            int result = 0;
            if (StringUtils.isEmpty(noOfDays)) {
                AppLogger.error(TAG, "No of days not found, so treating this rule as complaint");
            } else {
                String[] arr = noOfDays.split(" ");
                // "3 days" splits into ["3", "days"] and passes; a bare "3" yields one element and
                // falls to the else branch with result 0. A non-numeric first token makes parseInt
                // throw.
                if (arr != null && arr.length > 1) {
                    String str = arr[0];
                    if (str != null) {
                        int days = Integer.parseInt(str);
                        // For 3 days: 3 * 24 * 60 * 60 = 259,200, then * 1000L = 259,200,000 ms.
                        long millis = days * 24 * 60 * 60 * 1000L;
                        AppLogger.info(TAG, "No of days for heartbeat: " + days + ", millis: " + millis);
                        AgentPreferences preferences = new AgentPreferences(MainApplication.getInstance());
                        String timestamp = preferences.getServerCommunicationTime();
                        AppLogger.info(TAG, "Last communication time: " + timestamp);
                        // Both the last server contact time and the current time go through the
                        // same parser so that their difference is in milliseconds.
                        long ts = CommonUtils.parseTimestampMillis(timestamp);
                        String currTime = CommonUtils.getCurrentDateString();
                        AppLogger.info(TAG, "Current time: " + currTime);
                        long currTs = CommonUtils.parseTimestampMillis(currTime);
                        long diff = currTs - ts;
                        AppLogger.info(TAG, "diff: " + diff + ", in millis: " + diff / 86400000L);
                        // The rule holds once the gap since the last server contact reaches the
                        // limit; the logged diff / 86,400,000 is the gap in whole days.
                        if (diff >= millis)
                            result = 1;
                    } else {
                        result = 0;
                        AppLogger.error(TAG, "String for no of days is null, can not proceed");
                    }
                } else {
                    result = 0;
                    AppLogger.error(TAG, "Array after splitting the string for no of days is null, can not proceed");
                }
            }
            AppLogger.info(TAG, "Status of " + compRule + " -- " + result);
            updateRuleStatus(rule, result);
        } else if (compRule.equalsIgnoreCase(Constants.COMPLIANCE_TYPE.SIM.getType())) {
            DeviceInfo deviceInfo = new DeviceInfo(MainApplication.getMainApplication());
            Map infoMap = deviceInfo.getPhoneInfoMap();
            // Compares the current ICCID with the expected one; equal values, or both null, store
            // 0, and any mismatch stores 1.
            String currIccid = (String) infoMap.get("ICCID");
            String expectedIccid = rule.getSimICCID();
            boolean result = true;
            result = StringUtils.equals(currIccid, expectedIccid);
            updateRuleStatus(rule, result ? 0 : 1);
        } else if (Constants.COMPLIANCE_TYPE.BATTERY_PERCENTAGE.getType().equalsIgnoreCase(compRule)) {
            AppLogger.debug(TAG, "Checking battery compliance state");
            boolean result = true;
            float battery = CommonUtils.getBatteryPercentage(this);
            float userBatteryLevel = Float.parseFloat(rule.getBatteryLevel());
            // The battery value is scaled by 100, which treats it as a 0–1 fraction. With a level
            // of 0.25 and a rule of "30", 30 <= 25 is false, so status 1 is stored and the alert
            // opens.
            if (userBatteryLevel <= (battery * 100)) {
                result = true;
            } else {
                result = false;
            }
            if (result) {
                updateRuleStatus(rule, 0);
                AppLogger.info(TAG, "Status of " + compRule + " -- " + 0);
            } else {
                updateRuleStatus(rule, 1);
                AppLogger.info(TAG, "Status of " + compRule + " -- " + 1);
                //Show alert dialog to the user.
                AppLogger.debug(TAG, "Showing alert dialog for low battery level.");
                // The alert activity starts from the application context, which is why
                // FLAG_ACTIVITY_NEW_TASK is added; it opens on every check that finds the battery
                // below the rule's level.
                Intent intent = new Intent(MainApplication.getInstance(), AlertActivity.class);
                intent.putExtra("EXTRA_ALERT_DIALOG_TITLE", MessageFormat.format(getResources().getString(R.string.title_low_battery), rule.getBatteryLevel()));

                intent.putExtra("message", MessageFormat.format(getResources().getString(R.string.desc_battery_low), rule.getBatteryLevel()));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                MainApplication.getInstance().startActivity(intent);
            }
        } else if (Constants.COMPLIANCE_TYPE.APPS_PERMISSIONS.getType().equalsIgnoreCase(compRule)) {
            AppLogger.debug(TAG, "Checking App permission compliance");
            String status = rule.getStatus();
            int result = 0;
            String permission = rule.getAppPermission();
            // Only the contains-permission condition is evaluated; any other status is logged and
            // stored as 0.
            if (status.equalsIgnoreCase(Constants.APP_PERMISSION_STATUS.CONTAINS.getStatus())) {
                List<String> packageList = ComplianceActionService.getViolatingPackages(permission);
                AgentPreferences preferences = new AgentPreferences(MainApplication.getInstance());
                // Both branches persist the rule and broadcast so that listeners reload the
                // violating list: a non-empty list is stored as a JSON array of package names, and
                // an empty one clears it to null.
                if (packageList.size() > 0) {
                    //Convert the package list into a json string.
                    AppLogger.info(TAG, "Packages list: " + packageList.toString());
                    Gson gson = new Gson();
                    String packages = gson.toJson(packageList);
                    rule.setAppList(packages);
                    AppLogger.info(TAG, "Updating compliance rule: " + rule);
                    DatabaseManager.getInstance(MainApplication.getInstance()).updateComplianceRule(rule);
                    Intent intent = new Intent("INTENT_ACTION_VIOLATED_APPS_MODIFIED");
                    sendBroadcast(intent);
                    result = 1;
                } else {
                    rule.setAppList(null);
                    AppLogger.info(TAG, "Updating compliance rule: " + rule);
                    DatabaseManager.getInstance(MainApplication.getInstance()).updateComplianceRule(rule);
                    Intent intent = new Intent("INTENT_ACTION_VIOLATED_APPS_MODIFIED");
                    sendBroadcast(intent);
                }
            } else {
                AppLogger.error(TAG, "Unknown condition found for Application List Compliance rule: " + status);
            }
            AppLogger.info(TAG, "Status of " + compRule + " -- " + result);
            updateRuleStatus(rule, result);
        }
    }

    /**
     * Scans every installed application, reads its requested permissions, and collects the
     * packages that request the given permission. The agent's own package and apps the cache
     * treats as system apps are excluded; an empty list means no violation.
     */
    private static List<String> getViolatingPackages(String permission) {
        List<String> violatedApps = new ArrayList<>();
        PackageManager pm = MainApplication.getInstance().getPackageManager();
        List<ApplicationInfo> packages =
                pm.getInstalledApplications(PackageManager.GET_META_DATA);
        PackageInfo packInfo;
        for (ApplicationInfo packageInfo : packages) {
            try {
                packInfo = pm.getPackageInfo(packageInfo.packageName, PackageManager.GET_PERMISSIONS);
                String[] requestedPermissions = packInfo.requestedPermissions;
                if (requestedPermissions != null) {
                    for (int i = 0; i < requestedPermissions.length; i++) {
                        // Exact string match on the permission name. The agent's package is
                        // excluded so that its own permissions never count as a violation.
                        if (requestedPermissions[i].equals(permission) && !packageInfo.packageName.equals(MainApplication.getInstance().getPackageName())) {
                            InstalledAppCache.AppEntry entry = InstalledAppCache.getInstance().findAppByPackage(packageInfo.packageName);
                            if (!InstalledAppCache.getInstance().containsSystemApp(entry)) {
                                AppLogger.info(TAG, "### package: " + packageInfo.packageName + " is not system app, adding into the list");
                                violatedApps.add(packageInfo.packageName);
                            } else {
                                AppLogger.info(TAG, "### package: " + packageInfo.packageName + " is system app, So ignoring it.");
                            }
                        }
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                AppLogger.error(TAG, e.getMessage(), e);
            }
        }
        return violatedApps;
    }

    private void updateRuleStatus(ComplianceRule rule, int status) {
        // Thin wrapper kept for checkRule; it depends on the database field already being set by
        // onIntent.
        database.updateComplianceRuleStatus(rule, status);
    }

    @Override
    protected void onUninitialize() {
        // Mirrors onInitialize: the same four action strings are unregistered for this class.
        BaseReceiver.unregisterListener(ACTION_USB_DEBUGGING_ENABLED, getClass());
        BaseReceiver.unregisterListener(ACTION_DEVELOPER_OPTION_ENABLED, getClass());
        BaseReceiver.unregisterListener(ACTION_DEVICE_COMPROMISED_STATUS, getClass());
        BaseReceiver.unregisterListener(KEY_ACTION_START_SERVICE, getClass());
    }

    /**
     * Text labels that onIntent matches, case-sensitively, against the action string stored on a
     * compliance policy.
     */
    public enum ComplianceAction {
        SELECTIVE_WIPE("Delete Corporate Data"),
        ENTERPRISE_WIPE("De-enroll Device"),
        LOCK_CONTAINER("Lock Container"),
        SEND_EMAIL("Send Email");

        String label;

        ComplianceAction(String label) {
            this.label = label;
        }
    }

    // True when no rule has status 0, i.e. every rule condition is met (or there are no rules).
    private boolean allRulesSatisfied(DeviceCompliance compliance) {
        boolean allSat = false;
        // Rereads the rules from the database so it sees the statuses checkRule or the intent map
        // has just written, not the list onIntent iterated.
        List<ComplianceRule> rules = database.getComplianceRulesForCompliance(compliance);
        if (rules != null && rules.size() > 0) {
            allSat = true;
            for (ComplianceRule rule : rules) {
                // Only status 0 breaks satisfaction, so any other stored value counts as a held
                // rule.
                if (rule.getComplianceRuleStatus() == 0) {
                    allSat = false;
                    break;
                }
            }
        } else {
            allSat = true;
        }
        return allSat;
    }

    // True when at least one rule has status 1.
    private boolean anyRuleViolated(DeviceCompliance compliance) {
        boolean anySat = false;
        // Also rereads from the database; only a status of exactly 1 counts as a violation, and an
        // empty or null list returns false, meaning compliant.
        List<ComplianceRule> rules = database.getComplianceRulesForCompliance(compliance);
        if (rules != null && rules.size() > 0) {
            for (ComplianceRule rule : rules) {
                if (rule.getComplianceRuleStatus() == 1) {
                    anySat = true;
                    break;
                }
            }
        } else {
            anySat = false;
        }
        return anySat;
    }
}

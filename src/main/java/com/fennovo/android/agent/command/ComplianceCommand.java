/*
 * Turns a compliance policy received as plist data into stored compliance and rule records, then
 * restarts compliance evaluation. runCommand first inserts or updates the DeviceCompliance row
 * keyed by its identifier, removing the old rules of an existing one. It then picks a parser for
 * each rule by its compliance name, parses the rule, and inserts or updates it linked to the saved
 * compliance. A SIM rule whose ICCID is "Not Detected" deletes the just-saved compliance with its
 * rules and aborts. Once every rule is stored, cached status preferences are cleared, a local
 * broadcast announces the compliance, and state refresh, check scheduling and the app blocker are
 * started.
 */
package com.fennovo.android.agent.command;

import com.dd.plist.NSArray;
import com.dd.plist.NSDictionary;
import com.dd.plist.NSNumber;
import com.dd.plist.NSObject;
import com.dd.plist.NSString;

import android.content.Context;
import android.content.Intent;

import com.fennovo.android.agent.MainApplication;
import com.fennovo.android.agent.command.base.FennoVoCommand;
import com.fennovo.android.agent.database.DatabaseManager;
import com.fennovo.android.agent.error.ComplianceRuleException;
import com.fennovo.android.agent.error.ErrorCatalog;
import com.fennovo.android.agent.error.ErrorInfo;
import com.fennovo.android.agent.error.ManagementException;
import com.fennovo.android.agent.error.MdmException;
import com.fennovo.android.agent.error.ValidationException;
import com.fennovo.android.agent.handler.DeviceComplianceHandler;
import com.fennovo.android.agent.model.ComplianceRule;
import com.fennovo.android.agent.model.DeviceCompliance;
import com.fennovo.android.agent.notification.NotificationHelper;
import com.fennovo.android.agent.plistparser.AppPermissionRuleParser;
import com.fennovo.android.agent.plistparser.ApplicationListRuleParser;
import com.fennovo.android.agent.plistparser.BasicComplianceRuleParser;
import com.fennovo.android.agent.plistparser.BatteryLevelRuleParser;
import com.fennovo.android.agent.plistparser.ComplianceParserFactory;
import com.fennovo.android.agent.plistparser.NoOfDaysRuleParser;
import com.fennovo.android.agent.plistparser.PListParserHelper;
import com.fennovo.android.agent.plistparser.SimIccidRuleParser;
import com.fennovo.android.agent.plistparser.VersionRuleParser;
import com.fennovo.android.agent.preferences.AgentPreferences;
import com.fennovo.android.agent.services.AppBlockerServiceV1;
import com.fennovo.android.agent.utils.CommonUtils;
import com.fennovo.android.agent.utils.Constants;
import com.fennovo.android.madp.logging.AppLogger;


import java.util.HashMap;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class ComplianceCommand extends FennoVoCommand {
    private static final String TAG = ComplianceCommand.class.getSimpleName();
    /**
     * Raw plist values keyed by field name; each value is cast to NSString, NSNumber or NSArray
     * depending on its key.
     */
    private HashMap<String, Object> details;

    public ComplianceCommand(Context context, String commandUuid, HashMap<String, Object> details) {
        super(context, commandUuid);
        this.details = details;
    }

    @Override
    protected boolean runCommand(String udid) throws ManagementException {
        // A null or empty map is rejected before any database work is done.
        if (details == null || details.isEmpty()) {
            ErrorInfo errorInfo = ErrorCatalog.getInstance().createInternalError("CommunicationMode details missing");
            throw new ManagementException("CommunicationMode details missing", errorInfo);
        }

        try {
            MainApplication application = MainApplication.getInstance();
            DeviceComplianceHandler deviceComplianceHandler = new DeviceComplianceHandler(application);
            HashMap<String, Object> complianceDetails = details;
            // Every lookup and write below goes through the handler's database field, so it is set
            // here before first use.
            deviceComplianceHandler.database = DatabaseManager.getInstance(MainApplication.getAppContext());
            DeviceCompliance compliance = new DeviceCompliance();
            String complianceIdentifier = PListParserHelper.toStringOrEmpty((NSString) complianceDetails.get("ComplianceIdentifier"));
            compliance.setComplianceIdentifier(complianceIdentifier);
            compliance.setCommandUUID(PListParserHelper.toStringOrEmpty((NSString) complianceDetails.get("CommandUUID")));
            compliance.setComplianceName(PListParserHelper.toStringOrEmpty((NSString) complianceDetails.get("ComplianceName")));
            compliance.setAction(PListParserHelper.toStringOrEmpty((NSString) complianceDetails.get("Action")));
            // The condition is stored as 1 when the value equals "All" in any case, and as 0 for
            // anything else.
            compliance.setCondition(PListParserHelper.toStringOrEmpty((NSString) complianceDetails.get("ComplianceCondition"))
                    .equalsIgnoreCase("All") ? 1 : 0);
            // Status is set to 0 each time the compliance is saved, so a resent compliance is
            // evaluated again from that status.
            compliance.setComplianceStatus(0);
            compliance.setRuleVersion(PListParserHelper.toInt((NSNumber) complianceDetails.get("RuleVersion")));
            compliance.setLockContainer(PListParserHelper.toInt((NSNumber) complianceDetails.get("LockContianer")));

            List<DeviceCompliance> existingCompliances = deviceComplianceHandler.database.getDeviceCompliances(complianceIdentifier);
            DeviceCompliance savedCompliance;
            // Only the first match's id is reused. After the update, removeComplianceRules drops
            // that compliance's earlier rules, and the loop below adds back only the rules sent
            // now.
            if (existingCompliances != null && existingCompliances.size() > 0) {
                AppLogger.info("DeviceComplianceHandler",
                        "Compliance with identifier " + complianceIdentifier + ", already exists, updating the existing compliance");
                compliance.setId(existingCompliances.get(0).getId());
                savedCompliance = deviceComplianceHandler.database.updateDeviceCompliance(compliance);
                deviceComplianceHandler.removeComplianceRules(complianceIdentifier);
            } else {
                AppLogger.info("DeviceComplianceHandler",
                        "Compliance with identifier " + complianceIdentifier + ", not exist, inserting new compliance");
                savedCompliance = deviceComplianceHandler.database.insertDeviceCompliance(compliance);
            }
            AppLogger.info("DeviceComplianceHandler", "Device Compliance: " + savedCompliance.toString());

            // Each element of the rules array is cast to a dictionary holding one rule.
            NSObject[] ruleNodes = ((NSArray) complianceDetails.get("ComplianceRules")).getArray();
            if (ruleNodes != null && ruleNodes.length > 0) {
                for (int index = 0; index < ruleNodes.length; index++) {
                    NSDictionary ruleDictionary = (NSDictionary) ruleNodes[index];
                    String complianceName = PListParserHelper.toStringOrEmpty((NSString) ruleDictionary.objectForKey("Compliance"));
                    // The SIM check runs before parser selection, so an inapplicable SIM rule
                    // stops the command before anything of it is parsed.
                    if (Constants.COMPLIANCE_TYPE.SIM.getType().equals(complianceName)) {
                        AppLogger.debug("DeviceComplianceHandler", "Found SIM Changed compliance rule while parsing");
                        // The "Not Detected" match ignores case. The compliance saved above is
                        // deleted together with its rules, so nothing from this command stays
                        // stored.
                        if ("Not Detected".equalsIgnoreCase(PListParserHelper.toStringOrEmpty((NSString) ruleDictionary.objectForKey("ICCID")))) {
                            AppLogger.debug("DeviceComplianceHandler", "ICCID is invalid");
                            deviceComplianceHandler.database.deleteComplianceRules(savedCompliance);
                            deviceComplianceHandler.database.deleteDeviceCompliance(savedCompliance);
                            // The container is unlocked only when the container lock feature is
                            // not disabled and this compliance had requested locking.
                            if (!CommonUtils.isContainerLockDisabled(MainApplication.getInstance())
                                    && savedCompliance.isLockContainer() == 1) {
                                new AgentPreferences(MainApplication.getAppContext()).setContainerLocked(false);
                            }
                            // The non-compliance notification is cancelled and the status
                            // broadcast sent only when no compliance check is currently running.
                            if (!CommonUtils.isComplianceCheckRunning(MainApplication.getInstance())) {
                                NotificationHelper.cancelNotification(NotificationHelper.NON_COMPLIANT_NOTIFICATION_ID);
                                MainApplication.getInstance()
                                        .sendBroadcast(new Intent("com.fennovo.agent.compliance.UPDATE_COMPLIANCE_STATUS"));
                            }
                            // The catch block at the end turns this into a ComplianceRuleException
                            // built from addComplianceError with this message appended.
                            throw new MdmException("Compliance Rule is not applicable on this device as Not Detected value is set in Base SIM ICCID Number configuration.");
                        }
                    }

                    // The factory's shared ruleParser field is overwritten for every rule and read
                    // by the parse call right after selection.
                    ComplianceParserFactory parserFactory = ComplianceParserFactory.getInstance();
                    AppLogger.info("ComplianceParserFactory", "The compliance name form parser: " + complianceName);
                    // Developer option, USB debugging, compromised, roaming and passcode rules
                    // share BasicComplianceRuleParser. Heartbeat skipped, application list, OS
                    // version, SIM, battery percentage and app permissions each get their own
                    // parser, and any other name throws.
                    if (!StringUtils.equals(complianceName, Constants.COMPLIANCE_TYPE.DEVELOPER_OPTION.getType())
                            && !StringUtils.equals(complianceName, Constants.COMPLIANCE_TYPE.USB_DEBUGGING.getType())
                            && !StringUtils.equals(complianceName, Constants.COMPLIANCE_TYPE.COMPROMISED.getType())
                            && !StringUtils.equals(complianceName, Constants.COMPLIANCE_TYPE.ROAMING.getType())
                            && !StringUtils.equals(complianceName, Constants.COMPLIANCE_TYPE.PASSCODE.getType())) {
                        if (StringUtils.equals(complianceName, Constants.COMPLIANCE_TYPE.HEARTBEAT_SKIPPED.getType())) {
                            parserFactory.ruleParser = new NoOfDaysRuleParser();
                        } else if (StringUtils.equals(complianceName, Constants.COMPLIANCE_TYPE.APPLICATION_LIST.getType())) {
                            parserFactory.ruleParser = new ApplicationListRuleParser();
                        } else if (StringUtils.equals(complianceName, Constants.COMPLIANCE_TYPE.OS_VERSION.getType())) {
                            parserFactory.ruleParser = new VersionRuleParser();
                        } else if (StringUtils.equals(complianceName, Constants.COMPLIANCE_TYPE.SIM.getType())) {
                            parserFactory.ruleParser = new SimIccidRuleParser();
                        } else if (StringUtils.equals(complianceName, Constants.COMPLIANCE_TYPE.BATTERY_PERCENTAGE.getType())) {
                            parserFactory.ruleParser = new BatteryLevelRuleParser();
                        } else {
                            // For an unknown name, the exception leaves the loop at this rule, so
                            // the preference reset, broadcasts and scheduling below do not run.
                            if (!StringUtils.equals(complianceName, Constants.COMPLIANCE_TYPE.APPS_PERMISSIONS.getType())) {
                                AppLogger.info("ComplianceParserFactory",
                                        "Parser not found for compliance name: " + complianceName);
                                String message = "Parser not found for compliance name: " + complianceName;
                                throw new ValidationException(message);
                            }
                            parserFactory.ruleParser = new AppPermissionRuleParser();
                        }
                    } else {
                        parserFactory.ruleParser = new BasicComplianceRuleParser();
                    }

                    ComplianceRule rule = parserFactory.ruleParser.parse(ruleDictionary);
                    String ruleIdentifier = rule.getRuleIdentifier();
                    // Each rule's status starts at 0 and is linked to the compliance row saved in
                    // this run.
                    rule.setComplianceRuleStatus(0);
                    rule.setDeviceCompliance(savedCompliance);
                    // Existing rules are looked up by rule identifier alone, not within the
                    // current compliance.
                    List<ComplianceRule> existingRules = deviceComplianceHandler.database.getComplianceRules(ruleIdentifier);
                    ComplianceRule savedRule;
                    if (existingRules != null && existingRules.size() > 0) {
                        AppLogger.info("DeviceComplianceHandler",
                                "Compliance Rule with identifier " + ruleIdentifier
                                        + ", already exists, updating the existing compliance rule");
                        savedRule = deviceComplianceHandler.database.updateComplianceRule(rule);
                    } else {
                        AppLogger.info("DeviceComplianceHandler",
                                "Compliance Rule with identifier " + ruleIdentifier
                                        + ", not exist, inserting new compliance");
                        savedRule = deviceComplianceHandler.database.insertComplianceRule(rule);
                    }
                    AppLogger.info("DeviceComplianceHandler", "Compliance rule: " + savedRule.toString());
                }
            }

            // Reset the stored compliance states so they are evaluated again
            AgentPreferences preferences = new AgentPreferences(MainApplication.getInstance());
            // The five cached status keys, including the stored SIM ICCID, are removed in one
            // edit, and commit writes them synchronously before the broadcast below is sent.
            preferences.editor = preferences.sharedPreferences.edit();
            preferences.editor.remove("STATUS_DEVELOPER_OPTION");
            preferences.editor.remove("STATUS_USB_DEBUGGING");
            preferences.editor.remove("STATUS_COMPROMISED");
            preferences.editor.remove("STATUS_ROAMING");
            preferences.editor.remove("SIM_ICCID");
            preferences.editor.commit();

            // The local broadcast carries the identifier of the compliance saved in this run.
            Intent intent = new Intent();
            intent.setAction("com.fennovo.agent.compliance.ACTION_COMPLIANCE_ADDED");
            intent.putExtra("COMPLIANCE_IDENTIFIER", savedCompliance.getComplianceIdentifier());
            MainApplication.getInstance().sendLocalBroadcast(intent);
            // Refresh, check scheduling and the app blocker start run only after the compliance
            // and all its rules are stored and the cached statuses are cleared.
            DeviceComplianceHandler.refreshComplianceState();
            DeviceComplianceHandler.scheduleComplianceChecks();
            AppBlockerServiceV1.start(MainApplication.getInstance());
        } catch (MdmException e) {
            ErrorInfo errorInfo = ErrorCatalog.appendMessage(ErrorCatalog.getInstance().addComplianceError, e.getMessage());
            throw new ComplianceRuleException(e.getMessage(), errorInfo);
        }

        // True is returned only when the whole path above finished without an exception.
        return true;
    }

    @Override
    protected void acknowledgeToServer(String serviceUrl, String responseXml) {
        AppLogger.debug(TAG, "Sending ACK to server [" + commandUuid + "]");
        AcknowledgeServerHelper.getInstance().sendAcknowledgement(context, serviceUrl, responseXml, TAG);
    }
}

/*
 * Builds a new ComplianceRule from one rule dictionary. It copies the Compliance, Status and
 * ConditionIdentifier strings, and stores the FirstOperand string as the rule's app permission.
 * The class has no fields, so calls on one instance do not affect each other.
 */
package com.fennovo.android.agent.plistparser;

import com.dd.plist.NSDictionary;
import com.dd.plist.NSString;

import com.fennovo.android.agent.model.ComplianceRule;

public final class AppPermissionRuleParser implements ComplianceRuleParser {

    @Override
    public ComplianceRule parse(NSDictionary appPermissionRuleDict) {
        ComplianceRule complianceRule = new ComplianceRule();
        // A value that is not an NSString throws ClassCastException. A null result is stored as "" rather
        // than left unset.
        NSString juniorObject = (NSString) appPermissionRuleDict.objectForKey("Compliance");

        complianceRule.setCompliance(PListParserHelper.toStringOrEmpty(juniorObject));

        juniorObject = (NSString) appPermissionRuleDict.objectForKey("Status");

        complianceRule.setStatus(PListParserHelper.toStringOrEmpty(juniorObject));

        juniorObject = (NSString) appPermissionRuleDict.objectForKey("FirstOperand");

        // FirstOperand is the one key this parser adds to the basic rule keys, and here it fills
        // the app permission. An absent operand leaves the permission as "", not unset.
        complianceRule.setAppPermission(PListParserHelper.toStringOrEmpty(juniorObject));

        juniorObject = (NSString) appPermissionRuleDict.objectForKey("ConditionIdentifier");

        complianceRule.setRuleIdentifier(PListParserHelper.toStringOrEmpty(juniorObject));

        return complianceRule;
    }
}

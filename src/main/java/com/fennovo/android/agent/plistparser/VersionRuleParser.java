/*
 * Builds a new ComplianceRule from one version rule dictionary. It copies the Compliance, Status
 * and ConditionIdentifier strings, and stores the FirstOperand string as the version name. No
 * version comparison happens here.
 */
package com.fennovo.android.agent.plistparser;

import com.dd.plist.NSDictionary;
import com.dd.plist.NSString;

import com.fennovo.android.agent.model.ComplianceRule;

public final class VersionRuleParser implements ComplianceRuleParser {

    @Override
    public ComplianceRule parse(NSDictionary versionRuleDict) {
        ComplianceRule complianceRule = new ComplianceRule();
        // A value that is not an NSString throws ClassCastException. A null result is stored as "".
        NSString juniorObject = (NSString) versionRuleDict.objectForKey("Compliance");

        complianceRule.setCompliance(PListParserHelper.toStringOrEmpty(juniorObject));

        juniorObject = (NSString) versionRuleDict.objectForKey("Status");

        complianceRule.setStatus(PListParserHelper.toStringOrEmpty(juniorObject));

        juniorObject = (NSString) versionRuleDict.objectForKey("FirstOperand");

        // FirstOperand is kept as the version name text unchanged. An absent operand gives "".
        complianceRule.setVersionName(PListParserHelper.toStringOrEmpty(juniorObject));


        juniorObject = (NSString) versionRuleDict.objectForKey("ConditionIdentifier");

        complianceRule.setRuleIdentifier(PListParserHelper.toStringOrEmpty(juniorObject));

        return complianceRule;
    }
}

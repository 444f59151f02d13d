package com.fennovo.android.agent.plistparser;

import com.dd.plist.NSDictionary;
import com.dd.plist.NSString;

import com.fennovo.android.agent.model.ComplianceRule;

/**
 * Reads only the three keys shared by all rule parsers. Each value must be an NSString, and a null becomes
 * "".
 */
public final class BasicComplianceRuleParser implements ComplianceRuleParser {

    @Override
    public ComplianceRule parse(NSDictionary basicComplianceRuleDict) {
        ComplianceRule complianceRule = new ComplianceRule();
        NSString juniorObject = (NSString) basicComplianceRuleDict.objectForKey("Compliance");

        complianceRule.setCompliance(PListParserHelper.toStringOrEmpty(juniorObject));

        juniorObject = (NSString) basicComplianceRuleDict.objectForKey("Status");

        complianceRule.setStatus(PListParserHelper.toStringOrEmpty(juniorObject));

        juniorObject = (NSString) basicComplianceRuleDict.objectForKey("ConditionIdentifier");

        complianceRule.setRuleIdentifier(PListParserHelper.toStringOrEmpty(juniorObject));

        return complianceRule;
    }
}

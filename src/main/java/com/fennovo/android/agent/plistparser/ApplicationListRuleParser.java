package com.fennovo.android.agent.plistparser;

import com.dd.plist.NSDictionary;
import com.dd.plist.NSString;

import com.fennovo.android.agent.model.ComplianceRule;

/**
 * Maps one rule's entries onto a ComplianceRule. "FirstOperand" is stored as the identifier and
 * "SecondOperand" as the version name.
 */
public final class ApplicationListRuleParser implements ComplianceRuleParser {

    @Override
    public ComplianceRule parse(NSDictionary versionRuleDict) {
        ComplianceRule complianceRule = new ComplianceRule();
        // Each value is cast to NSString, so an entry of another type throws ClassCastException. A null
        // result is stored as "".
        NSString juniorObject = (NSString) versionRuleDict.objectForKey("Compliance");

        complianceRule.setCompliance(PListParserHelper.toStringOrEmpty(juniorObject));

        juniorObject = (NSString) versionRuleDict.objectForKey("Status");

        complianceRule.setStatus(PListParserHelper.toStringOrEmpty(juniorObject));

        juniorObject = (NSString) versionRuleDict.objectForKey("FirstOperand");

        complianceRule.setIdentifier(PListParserHelper.toStringOrEmpty(juniorObject));

        juniorObject = (NSString) versionRuleDict.objectForKey("SecondOperand");

        complianceRule.setVersionName(PListParserHelper.toStringOrEmpty(juniorObject));

        juniorObject = (NSString) versionRuleDict.objectForKey("ConditionIdentifier");

        complianceRule.setRuleIdentifier(PListParserHelper.toStringOrEmpty(juniorObject));

        return complianceRule;
    }
}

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
    public ComplianceRule parse(NSDictionary applicationListRuleDict) {
        ComplianceRule complianceRule = new ComplianceRule();
        // Each value is cast to NSString, so an entry of another type throws ClassCastException. A null
        // result is stored as "".
        NSString juniorObject = (NSString) applicationListRuleDict.objectForKey("Compliance");

        complianceRule.setCompliance(PListParserHelper.toStringOrEmpty(juniorObject));

        juniorObject = (NSString) applicationListRuleDict.objectForKey("Status");

        complianceRule.setStatus(PListParserHelper.toStringOrEmpty(juniorObject));

        juniorObject = (NSString) applicationListRuleDict.objectForKey("FirstOperand");

        complianceRule.setIdentifier(PListParserHelper.toStringOrEmpty(juniorObject));

        juniorObject = (NSString) applicationListRuleDict.objectForKey("SecondOperand");

        complianceRule.setVersionName(PListParserHelper.toStringOrEmpty(juniorObject));

        juniorObject = (NSString) applicationListRuleDict.objectForKey("ConditionIdentifier");

        complianceRule.setRuleIdentifier(PListParserHelper.toStringOrEmpty(juniorObject));

        return complianceRule;
    }
}

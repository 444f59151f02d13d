package com.fennovo.android.agent.plistparser;

import a.a.a.a.a.f;
import a.a.a.a.a.j;
import com.fennovo.android.agent.model.ComplianceRule;

/**
 * Reads only the three keys shared by all rule parsers. Each value must be a j, and a null becomes
 * "".
 */
public final class BasicComplianceRuleParser implements ComplianceRuleParser {

    @Override
    public ComplianceRule parse(f basicComplianceRuleDict) {
        ComplianceRule complianceRule = new ComplianceRule();
        j juniorObject = (j) basicComplianceRuleDict.a("Compliance");

        complianceRule.setCompliance(PListParserHelper.toStringOrEmpty(juniorObject));

        juniorObject = (j) basicComplianceRuleDict.a("Status");

        complianceRule.setStatus(PListParserHelper.toStringOrEmpty(juniorObject));

        juniorObject = (j) basicComplianceRuleDict.a("ConditionIdentifier");

        complianceRule.setRuleIdentifier(PListParserHelper.toStringOrEmpty(juniorObject));

        return complianceRule;
    }
}

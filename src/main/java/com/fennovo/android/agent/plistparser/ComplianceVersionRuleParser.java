package com.fennovo.android.agent.plistparser;

import a.a.a.a.a.f;
import a.a.a.a.a.j;
import com.fennovo.android.agent.model.ComplianceRule;

/**
 * Maps one rule's entries onto a ComplianceRule. "FirstOperand" is stored as the identifier and
 * "SecondOperand" as the version name.
 */
public final class ComplianceVersionRuleParser implements ComplianceRuleParser {

    @Override
    public ComplianceRule parse(f versionRuleDict) {
        ComplianceRule complianceRule = new ComplianceRule();
        // Each value is cast to j, so an entry of another type throws ClassCastException. A null
        // result is stored as "".
        j juniorObject = (j) versionRuleDict.a("Compliance");

        complianceRule.setCompliance(PListParserHelper.toStringOrEmpty(juniorObject));

        juniorObject = (j) versionRuleDict.a("Status");

        complianceRule.setStatus(PListParserHelper.toStringOrEmpty(juniorObject));

        juniorObject = (j) versionRuleDict.a("FirstOperand");

        complianceRule.setIdentifier(PListParserHelper.toStringOrEmpty(juniorObject));

        juniorObject = (j) versionRuleDict.a("SecondOperand");

        complianceRule.setVersionName(PListParserHelper.toStringOrEmpty(juniorObject));

        juniorObject = (j) versionRuleDict.a("ConditionIdentifier");

        complianceRule.setRuleIdentifier(PListParserHelper.toStringOrEmpty(juniorObject));

        return complianceRule;
    }
}

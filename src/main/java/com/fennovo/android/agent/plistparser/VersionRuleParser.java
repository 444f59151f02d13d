package com.fennovo.android.agent.plistparser;

import a.a.a.a.a.f;
import a.a.a.a.a.j;
import com.fennovo.android.agent.model.ComplianceRule;

/**
 * A single-operand version rule. "FirstOperand" becomes the version name, and no identifier is
 * set.
 */
public final class VersionRuleParser implements ComplianceRuleParser {

    @Override
    public ComplianceRule parse(f versionRuleDict) {
        ComplianceRule complianceRule = new ComplianceRule();
        // A value that is not a j throws ClassCastException. A null result is stored as "".
        j juniorObject = (j) versionRuleDict.a("Compliance");

        complianceRule.setCompliance(PListParserHelper.toStringOrEmpty(juniorObject));

        juniorObject = (j) versionRuleDict.a("Status");

        complianceRule.setStatus(PListParserHelper.toStringOrEmpty(juniorObject));

        juniorObject = (j) versionRuleDict.a("FirstOperand");

        complianceRule.setVersionName(PListParserHelper.toStringOrEmpty(juniorObject));


        juniorObject = (j) versionRuleDict.a("ConditionIdentifier");

        complianceRule.setRuleIdentifier(PListParserHelper.toStringOrEmpty(juniorObject));

        return complianceRule;
    }
}

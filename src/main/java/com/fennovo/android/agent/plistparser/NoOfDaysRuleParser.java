package com.fennovo.android.agent.plistparser;

import a.a.a.a.a.f;
import a.a.a.a.a.j;
import com.fennovo.android.agent.model.ComplianceRule;

/**
 * "FirstOperand" is kept as text in noOfDays. It is not parsed here, so a non-numeric value is
 * accepted.
 */
public final class NoOfDaysRuleParser implements ComplianceRuleParser {

    @Override
    public ComplianceRule parse(f noOfDaysDict) {
        ComplianceRule complianceRule = new ComplianceRule();
        // A value that is not a j throws ClassCastException. A null result is stored as "".
        j juniorObject = (j) noOfDaysDict.a("Compliance");

        complianceRule.setCompliance(PListParserHelper.toStringOrEmpty(juniorObject));

        juniorObject = (j) noOfDaysDict.a("Status");

        complianceRule.setStatus(PListParserHelper.toStringOrEmpty(juniorObject));

        juniorObject = (j) noOfDaysDict.a("FirstOperand");

        complianceRule.setNoOfDays(PListParserHelper.toStringOrEmpty(juniorObject));


        juniorObject = (j) noOfDaysDict.a("ConditionIdentifier");

        complianceRule.setRuleIdentifier(PListParserHelper.toStringOrEmpty(juniorObject));

        return complianceRule;
    }
}

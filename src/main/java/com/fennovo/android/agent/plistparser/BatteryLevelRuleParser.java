package com.fennovo.android.agent.plistparser;

import a.a.a.a.a.f;
import a.a.a.a.a.j;
import com.fennovo.android.agent.model.ComplianceRule;

/**
 * "FirstOperand" is kept as text in batteryLevel, not parsed as a number, so non-numeric values
 * pass through unchanged.
 */
public final class BatteryLevelRuleParser implements ComplianceRuleParser {

    @Override
    public ComplianceRule parse(f batteryLevelDict) {
        ComplianceRule complianceRule = new ComplianceRule();
        // A value that is not a j throws ClassCastException. A null result is stored as "".
        j juniorObject = (j) batteryLevelDict.a("Compliance");

        complianceRule.setCompliance(PListParserHelper.toStringOrEmpty(juniorObject));

        juniorObject = (j) batteryLevelDict.a("Status");

        complianceRule.setStatus(PListParserHelper.toStringOrEmpty(juniorObject));

        juniorObject = (j) batteryLevelDict.a("FirstOperand");

        complianceRule.setBatteryLevel(PListParserHelper.toStringOrEmpty(juniorObject));


        juniorObject = (j) batteryLevelDict.a("ConditionIdentifier");

        complianceRule.setRuleIdentifier(PListParserHelper.toStringOrEmpty(juniorObject));

        return complianceRule;
    }
}

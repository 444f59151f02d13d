package com.fennovo.android.agent.plistparser;

import a.a.a.a.a.f;
import a.a.a.a.a.j;
import com.fennovo.android.agent.model.ComplianceRule;

/**
 * The SIM value is read from "ICCID" rather than "FirstOperand", which the other rule parsers use.
 */
public final class SimIccidRuleParser implements ComplianceRuleParser {

    public static final String NOT_DETECTED = "Not Detected";

    @Override
    public ComplianceRule parse(f simIccidDict) {
        ComplianceRule complianceRule = new ComplianceRule();
        // A value that is not a j throws ClassCastException. A null result is stored as "".
        j juniorObject = (j) simIccidDict.a("Compliance");

        complianceRule.setCompliance(PListParserHelper.toStringOrEmpty(juniorObject));

        juniorObject = (j) simIccidDict.a("Status");

        complianceRule.setStatus(PListParserHelper.toStringOrEmpty(juniorObject));

        juniorObject = (j) simIccidDict.a("ICCID");

        complianceRule.setSimICCID(PListParserHelper.toStringOrEmpty(juniorObject));


        juniorObject = (j) simIccidDict.a("ConditionIdentifier");

        complianceRule.setRuleIdentifier(PListParserHelper.toStringOrEmpty(juniorObject));

        return complianceRule;
    }
}

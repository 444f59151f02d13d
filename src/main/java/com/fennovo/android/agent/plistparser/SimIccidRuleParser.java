/*
 * Builds a new ComplianceRule from one SIM-card rule dictionary. It copies the Compliance, Status
 * and ConditionIdentifier strings, and reads its operand from the ICCID key rather than
 * FirstOperand, storing it as the SIM ICCID.
 */
package com.fennovo.android.agent.plistparser;

import com.dd.plist.NSDictionary;
import com.dd.plist.NSString;

import com.fennovo.android.agent.model.ComplianceRule;

public final class SimIccidRuleParser implements ComplianceRuleParser {

    public static final String NOT_DETECTED = "Not Detected";

    @Override
    public ComplianceRule parse(NSDictionary simIccidDict) {
        ComplianceRule complianceRule = new ComplianceRule();
        // A value that is not an NSString throws ClassCastException. A null result is stored as "".
        NSString juniorObject = (NSString) simIccidDict.objectForKey("Compliance");

        complianceRule.setCompliance(PListParserHelper.toStringOrEmpty(juniorObject));

        juniorObject = (NSString) simIccidDict.objectForKey("Status");

        complianceRule.setStatus(PListParserHelper.toStringOrEmpty(juniorObject));

        juniorObject = (NSString) simIccidDict.objectForKey("ICCID");

        // The ICCID comes from its own key. A dictionary that carries the value under FirstOperand
        // instead leaves the SIM ICCID as "".
        complianceRule.setSimICCID(PListParserHelper.toStringOrEmpty(juniorObject));


        juniorObject = (NSString) simIccidDict.objectForKey("ConditionIdentifier");

        complianceRule.setRuleIdentifier(PListParserHelper.toStringOrEmpty(juniorObject));

        return complianceRule;
    }
}

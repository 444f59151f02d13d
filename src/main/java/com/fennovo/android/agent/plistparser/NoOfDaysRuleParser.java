/*
 * Builds a new ComplianceRule from one day-count rule dictionary. It copies the Compliance, Status
 * and ConditionIdentifier strings, and keeps the FirstOperand string as the number of days. The
 * day count stays text and is not parsed as a number here.
 */
package com.fennovo.android.agent.plistparser;

import com.dd.plist.NSDictionary;
import com.dd.plist.NSString;

import com.fennovo.android.agent.model.ComplianceRule;

public final class NoOfDaysRuleParser implements ComplianceRuleParser {

    @Override
    public ComplianceRule parse(NSDictionary noOfDaysDict) {
        ComplianceRule complianceRule = new ComplianceRule();
        // A value that is not an NSString throws ClassCastException. A null result is stored as "".
        NSString juniorObject = (NSString) noOfDaysDict.objectForKey("Compliance");

        complianceRule.setCompliance(PListParserHelper.toStringOrEmpty(juniorObject));

        juniorObject = (NSString) noOfDaysDict.objectForKey("Status");

        complianceRule.setStatus(PListParserHelper.toStringOrEmpty(juniorObject));

        juniorObject = (NSString) noOfDaysDict.objectForKey("FirstOperand");

        // FirstOperand is stored as the day count without conversion, so "30" stays "30" and an
        // absent operand becomes "".
        complianceRule.setNoOfDays(PListParserHelper.toStringOrEmpty(juniorObject));


        juniorObject = (NSString) noOfDaysDict.objectForKey("ConditionIdentifier");

        complianceRule.setRuleIdentifier(PListParserHelper.toStringOrEmpty(juniorObject));

        return complianceRule;
    }
}

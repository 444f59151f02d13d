/*
 * Builds a new ComplianceRule from one battery-level rule dictionary. It copies the Compliance,
 * Status and ConditionIdentifier strings, and stores the FirstOperand string as the battery level.
 * The level stays text here and is not checked as a number.
 */
package com.fennovo.android.agent.plistparser;

import com.dd.plist.NSDictionary;
import com.dd.plist.NSString;

import com.fennovo.android.agent.model.ComplianceRule;

public final class BatteryLevelRuleParser implements ComplianceRuleParser {

    @Override
    public ComplianceRule parse(NSDictionary batteryLevelDict) {
        ComplianceRule complianceRule = new ComplianceRule();
        // A value that is not an NSString throws ClassCastException. A null result is stored as "".
        NSString juniorObject = (NSString) batteryLevelDict.objectForKey("Compliance");

        complianceRule.setCompliance(PListParserHelper.toStringOrEmpty(juniorObject));

        juniorObject = (NSString) batteryLevelDict.objectForKey("Status");

        complianceRule.setStatus(PListParserHelper.toStringOrEmpty(juniorObject));

        juniorObject = (NSString) batteryLevelDict.objectForKey("FirstOperand");

        // FirstOperand becomes the battery level as raw text. An absent operand gives "", not an
        // error.
        complianceRule.setBatteryLevel(PListParserHelper.toStringOrEmpty(juniorObject));


        juniorObject = (NSString) batteryLevelDict.objectForKey("ConditionIdentifier");

        complianceRule.setRuleIdentifier(PListParserHelper.toStringOrEmpty(juniorObject));

        return complianceRule;
    }
}

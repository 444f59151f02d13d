package com.fennovo.android.agent.plistparser;

import a.a.a.a.a.f;
import a.a.a.a.a.j;
import com.fennovo.android.agent.model.ComplianceRule;

/**
 * Reads a single operand. "FirstOperand" is stored as the app permission, beside the shared
 * compliance, status and identifier keys.
 */
public final class AppPermissionRuleParser implements ComplianceRuleParser {

    @Override
    public ComplianceRule parse(f appPermissionRuleDict) {
        ComplianceRule complianceRule = new ComplianceRule();
        // A value that is not a j throws ClassCastException. A null result is stored as "" rather
        // than left unset.
        j juniorObject = (j) appPermissionRuleDict.a("Compliance");

        complianceRule.setCompliance(PListParserHelper.toStringOrEmpty(juniorObject));

        juniorObject = (j) appPermissionRuleDict.a("Status");

        complianceRule.setStatus(PListParserHelper.toStringOrEmpty(juniorObject));

        juniorObject = (j) appPermissionRuleDict.a("FirstOperand");

        complianceRule.setAppPermission(PListParserHelper.toStringOrEmpty(juniorObject));

        juniorObject = (j) appPermissionRuleDict.a("ConditionIdentifier");

        complianceRule.setRuleIdentifier(PListParserHelper.toStringOrEmpty(juniorObject));

        return complianceRule;
    }
}

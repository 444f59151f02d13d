package com.fennovo.android.agent.plistparser;

import com.dd.plist.NSDictionary;

import com.fennovo.android.agent.model.ComplianceRule;

/**
 * Turns one NSDictionary into a ComplianceRule. Each implementation chooses its own operand keys.
 */
public interface ComplianceRuleParser {

    public ComplianceRule parse(NSDictionary complianceRuleDict);
}

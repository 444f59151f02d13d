/*
 * ManagementException subtype built from a message and ErrorInfo. It also declares two message
 * constants that callers can pass in as the message text.
 */
package com.fennovo.android.agent.error;

public final class ComplianceRuleException extends ManagementException {

	public static final String ICCID_NOT_FOUND_ERROR = "Compliance Rule is not applicable on this device as Not Detected value is set in Base SIM ICCID Number configuration.";
	
	public static final String COMPLIANCE_RULE_NOT_FOUND = "Compliance rule not found";
	
	public ComplianceRuleException(String message, ErrorInfo info) {
		super(message, info);
	}

}

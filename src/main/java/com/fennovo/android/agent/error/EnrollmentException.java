/*
 * ManagementException subtype built from a message and ErrorInfo, with no added behaviour.
 */
package com.fennovo.android.agent.error;

public final class EnrollmentException extends ManagementException {

	public EnrollmentException(String message, ErrorInfo errorInfo) {
		super(message, errorInfo);
	}

}

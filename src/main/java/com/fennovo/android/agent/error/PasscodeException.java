/*
 * ManagementException subtype built from a message and ErrorInfo, with no added behaviour.
 */
package com.fennovo.android.agent.error;

public final class PasscodeException extends ManagementException {

	public PasscodeException(String message, ErrorInfo info) {
		super(message, info);
	}

}

/*
 * ManagementException subtype built from a message and ErrorInfo, with no added behaviour.
 */
package com.fennovo.android.agent.error;

public final class VpnException extends ManagementException {

	public VpnException(String message, ErrorInfo info) {
		super(message, info);
	}

}

/*
 * ManagementException subtype built from a message and ErrorInfo, with an optional cause. It adds
 * nothing else.
 */
package com.fennovo.android.agent.error;

public final class KioskException extends ManagementException {

	public KioskException(String message, ErrorInfo info) {
		super(message, info);
	}
	
	public KioskException(String message, ErrorInfo info, Throwable cause) {
		super (message, info, cause);
	}

}

/*
 * ManagementException subtype built from a message and ErrorInfo, with an optional cause. It adds
 * nothing else.
 */
package com.fennovo.android.agent.error;

public final class RestrictionException extends ManagementException {

	public RestrictionException(String message, ErrorInfo info) {
		super(message, info);
	}

	public RestrictionException(String message, ErrorInfo info, Throwable exc) {
		super(message, info, exc);
	}
}

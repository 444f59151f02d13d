/*
 * ManagementException subtype with one constructor taking a message and ErrorInfo, and one that
 * also takes a cause.
 */
package com.fennovo.android.agent.error;

public final class EulaException extends ManagementException {


	public EulaException(String message, ErrorInfo dets) {
		super(message, dets);
	}

	public EulaException(String message, ErrorInfo dets, Throwable exc) {
		super(message, dets, exc);
	}

}

/*
 * ManagementException subtype built from a message and ErrorInfo, with an optional cause. It adds
 * nothing else.
 */
package com.fennovo.android.agent.error;

public final class GeofenceException extends ManagementException {

	public GeofenceException(String message, ErrorInfo info) {
		super(message, info);
	}

	public GeofenceException(String message, ErrorInfo info, Throwable exc) {
		super(message, info, exc);
	}

}

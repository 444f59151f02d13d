/*
 * ManagementException subtype whose only constructor takes a message, ErrorInfo and cause.
 */
package com.fennovo.android.agent.error;

public final class InstallException extends ManagementException {

	public InstallException(String message, ErrorInfo info, Throwable exc) {
		super(message, info, exc);
	}
}

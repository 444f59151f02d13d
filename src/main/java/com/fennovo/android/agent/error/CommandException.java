/*
 * ManagementException subtype that always takes a message, ErrorInfo and cause.
 */
package com.fennovo.android.agent.error;

public final class CommandException extends ManagementException {
	
	public CommandException(String message, ErrorInfo dets, Throwable exc) {
		super(message, dets, exc);
	}

}

/*
 * ManagementException subtype that passes its final message and ErrorInfo straight to the
 * superclass.
 */
package com.fennovo.android.agent.error;

public final class CommunicationException  extends ManagementException {
	
	public CommunicationException(final String message, final ErrorInfo info) {
		super(message, info);
	}
	
}

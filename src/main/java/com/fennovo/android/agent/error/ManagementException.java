/*
 * Adds nothing to MdmException except constructors that take ErrorInfo, so every subclass here
 * passes an ErrorInfo argument, which may be null.
 */
package com.fennovo.android.agent.error;

public class ManagementException extends MdmException {

	public ManagementException(final String message, final ErrorInfo info) {
		super(message, info);
	}

	public ManagementException(final String message, final ErrorInfo info, final Throwable exc) {
		super(message, info, exc);
	}

}

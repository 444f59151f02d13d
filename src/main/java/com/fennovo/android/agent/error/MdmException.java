/*
 * Checked exception base that can carry an ErrorInfo next to its message and cause. getMessage
 * never returns null, because a null message becomes an empty string. getError returns whatever
 * the constructor stored.
 */
package com.fennovo.android.agent.error;

public class MdmException extends Exception {

	public MdmException(final String message) {
		super(message);
	}

	public MdmException(final String message, final Throwable exc) {
		super(message, exc);
	}
	
	public MdmException(final String message, final ErrorInfo info) {
		super(message);
		this.error = info;
	}
	
	public MdmException(final String message, final ErrorInfo info, final Throwable exc) {
		super(message, exc);
		this.error = info;
	}
	
	@Override
	public String getMessage() {
		String msg = super.getMessage();
		return msg == null ? "" : msg;
	}
	
	public final ErrorInfo getError() {
		return error;
	}
	
	/**
	 * Stays null when the exception is built through the message-only or message-and-cause
	 * constructors.
	 */
	protected ErrorInfo error;
}

/*
 * Extends MdmException directly with a message and cause, so getError returns null.
 */
package com.fennovo.android.agent.error;

public final class UploadException extends MdmException {

	public UploadException(String message, Throwable exc) {
		super(message, exc);
	}
	
}

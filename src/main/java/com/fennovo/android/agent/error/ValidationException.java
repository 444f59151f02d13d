/*
 * MdmException built from a message only, so getError returns null and there is no cause.
 */
package com.fennovo.android.agent.error;

public final class ValidationException extends MdmException {

	public ValidationException(String message)  {
		super(message);
	}
	
}

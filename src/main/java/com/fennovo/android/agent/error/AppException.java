/*
 * ManagementException subtype with a protected constructor that passes a null message and null
 * ErrorInfo.
 */
package com.fennovo.android.agent.error;

public final class AppException extends ManagementException{

	protected AppException() {
		super (null, null);
	}

}

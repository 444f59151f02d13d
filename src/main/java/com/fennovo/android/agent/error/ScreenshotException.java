/*
 * ManagementException subtype built from a message and ErrorInfo, with no added behaviour.
 */
package com.fennovo.android.agent.error;

public final class ScreenshotException  extends ManagementException{
	
	public ScreenshotException(String msg, ErrorInfo errorInfo) {
		super (msg, errorInfo);
	}

}

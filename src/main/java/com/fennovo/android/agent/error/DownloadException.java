/*
 * ManagementException subtype built from a message and ErrorInfo, with no added behaviour.
 */
package com.fennovo.android.agent.error;

public final class DownloadException extends ManagementException {

	public DownloadException(String message, ErrorInfo info) {
		super(message, info);
	}

}

/*
 * ManagementException subtype built from a message and ErrorInfo, with no added behaviour.
 */
package com.fennovo.android.agent.error;

public final class CertificateException extends ManagementException {
	
	public CertificateException(String message, ErrorInfo info) {
		super(message, info);
	}

}

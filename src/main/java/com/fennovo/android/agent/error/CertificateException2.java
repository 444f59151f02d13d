package com.fennovo.android.agent.error;

/**
 * Certificate failure. Its ErrorInfo is read back through getError().
 */
public final class CertificateException2 extends ManagementException {
	
	public CertificateException2(String message, ErrorInfo info) {
		super(message, info);
	}

}

/*
 * Checked exception that pairs a detail message with a long code read through getCode; the
 * constructor always replaces the -1 initial value.
 */
package com.fennovo.android.madp.downloads.error;

public final class DownloadException extends Exception {

	private static final long serialVersionUID = 3515274482510164432L;

	private long code = -1;

	public DownloadException(final String detailMessage, final long code) {
		super(detailMessage);
		this.code = code;
	}

	public final long getCode() {
		return code;
	}

}

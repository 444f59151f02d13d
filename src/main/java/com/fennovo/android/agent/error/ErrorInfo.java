package com.fennovo.android.agent.error;

/**
 * One error of a command's ErrorChain: a numeric code, its domain and a message (which
 * ErrorCatalog.appendMessage extends in a copy).
 */
public class ErrorInfo {

	public final int code;

	public final String category;

	public String message;

	public ErrorInfo(final int code, final String category, final String message) {
		this.code = code;
		this.category = category;
		this.message = message;
	}
}

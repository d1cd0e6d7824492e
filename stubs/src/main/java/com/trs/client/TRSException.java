/*
 * Carries a numeric error code beside the message, which getErrorString returns.
 */
package com.trs.client;

/**
 * Stand-in (stubs only) for the full-text client's error.
 */
public class TRSException extends Exception {
	private static final long serialVersionUID = 1L;

	private final int errorCode;

	public TRSException(int errorCode, String errorString) {
		super(errorString);
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public String getErrorString() {
		return getMessage();
	}
}

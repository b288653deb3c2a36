/*
 * Part of the iFlytek speech SDK stand-in (see SpeechUtility): an error code and its text.
 */
package com.iflytek.cloud;

public class SpeechError extends Exception {
	/** The service can't be reached. */
	public static final int ERROR_SERVICE_UNAVAILABLE = 20001;
	private final int code;

	public SpeechError(int code, String description) {
		super(description);
		this.code = code;
	}

	public String getErrorDescription() {
		return getMessage();
	}

	/** The text, with the code when withCode is true. */
	public String getPlainDescription(boolean withCode) {
		return withCode ? getMessage() + " (" + code + ")" : getMessage();
	}
}

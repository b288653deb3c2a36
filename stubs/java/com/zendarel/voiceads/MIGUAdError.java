/*
 * Part of the Migu ad SDK stand-in (see MIGUAdRequest): why a load failed.
 */
package com.zendarel.voiceads;

public class MIGUAdError {
	public static final int NO_AD = 1;

	private final int code;
	private final String description;

	public MIGUAdError(int code, String description) {
		this.code = code;
		this.description = description;
	}

	public int getErrorCode() {
		return code;
	}

	public String getErrorDescription() {
		return description;
	}
}

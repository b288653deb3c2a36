/*
 * Part of the Migu ad SDK stand-in (see MIGUAdRequest): the stand-in's own version.
 */
package com.zendarel.voiceads;

public class MIGUVersion {
	public static String getVersion() {
		return "stand-in 1.0";
	}
}

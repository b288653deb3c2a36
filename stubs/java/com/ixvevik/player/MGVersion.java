/*
 * Stand-in for the IxveVik (MG) player SDK's version: the version of this stand-in.
 */
package com.ixvevik.player;

public class MGVersion {
	public static String playerVersion() {
		return "standin-1.0";
	}
}

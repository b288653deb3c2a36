package com.huawei.playerinterface.version;

/**
 * Version of the player interface.
 */
public class PlayerVersion {
	private static final String VERSION = "1.0.0";

	public static String getVer() {
		return VERSION;
	}
}

package com.cmcc.api.fpp.login;

/**
 * Where the positioning requests go. These are settings: serverUrl has no known real address
 * here, so it holds a placeholder until the app or a test points it at a server. The operator WAP
 * proxies are used only when the phone's own proxy setting names one of them.
 */
public class ServerConfig {
	/** ENV_LANXUN sends the request as plain XML; ENV_RELEASE sends it signed. */
	public enum Environment {
		ENV_LANXUN, ENV_RELEASE
	}

	public static Environment currentEnv = Environment.ENV_RELEASE;

	public static String serverUrl = "YOUR_LOCATION_SERVER_URL";

	public static String firstProxyHost = "10.0.0.172";
	public static String firstProxyPort = "80";
	public static String secondProxyHost = "10.0.0.200";
	public static String secondProxyPort = "80";

	/** Connect and read timeout, ms. */
	public static int timeout = 20000;

	/** The access type used when the network probe is skipped: "1" direct, "2" proxy, "3" WiFi. */
	public static String fallbackAccessType = "1";
}

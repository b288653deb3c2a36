/*
 * Static helpers read connection and proxy state. getNetworkType reports a connected mobile
 * network before Wi-Fi and returns null when neither is connected. getNetworkAccessType returns 1
 * when no default proxy host and port are set, otherwise 2. The two proxy checks compare the
 * default proxy host to one fixed address each on port 80. isInternetReachable sends an HTTP GET
 * to a fixed URL.
 */
package com.cmcc.api.fpp.login;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;

import java.net.SocketTimeoutException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class NetworkUtils {

	/**
	 * A null ConnectivityManager or missing NetworkInfo leaves the state null, which never equals
	 * CONNECTED.
	 */
	public static String getNetworkType(Context ctx) {
		String netType = null;
		ConnectivityManager connManager = (ConnectivityManager) ctx
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connManager != null) {
			NetworkInfo gprsInfo = connManager.getNetworkInfo(
					ConnectivityManager.TYPE_MOBILE);
			NetworkInfo wifiInfo = connManager.getNetworkInfo(
					ConnectivityManager.TYPE_WIFI);
			NetworkInfo.State gprs = gprsInfo == null ? null : gprsInfo.getState();
			NetworkInfo.State wifi = wifiInfo == null ? null : wifiInfo.getState();

			if (gprs == NetworkInfo.State.CONNECTED) {
				netType = "MOBILE";
			} else if (wifi == NetworkInfo.State.CONNECTED) {
				netType = "WIFI";
			}
		}
		return netType;
	}

	/**
	 * A host without a valid port still counts as no proxy and returns 1.
	 */
	public static int getNetworkAccessType() {
		String host = Proxy.getDefaultHost();
		int port = Proxy.getDefaultPort();

		if (host == null || port == -1) {
			return 1;
		} else {
			return 2;
		}
	}

	/**
	 * True only when the default proxy is exactly this host on port 80; any other host or port
	 * gives false.
	 */
	public static boolean isWapProxy200() {
		String host = Proxy.getDefaultHost();
		int port = Proxy.getDefaultPort();

		if (host != null && port != -1) {
			if (host.equals("10.0.0.200") && port == 80) {
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

	/**
	 * Same test as isWapProxy200, against the other fixed host.
	 */
	public static boolean isWapProxy172() {
		String host = Proxy.getDefaultHost();
		int port = Proxy.getDefaultPort();

		if (host != null && port != -1) {
			if (host.equals("10.0.0.172") && port == 80) {
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

	/**
	 * Returns true only for a 200 status. A null response, a missing status line, a timeout or any
	 * other exception all give false.
	 */
	private static boolean isInternetReachable() {
		boolean result = false;
		HttpGet httpGet = new HttpGet("http://wap.baidu.com/");
		HttpClient httpClient = new DefaultHttpClient();

		try {
			HttpResponse response = httpClient.execute(httpGet);

			if (response == null)
				return false;

			if (response.getStatusLine() == null)
				return false;

			int httpCode = response.getStatusLine().getStatusCode();
			if (httpCode == HttpStatus.SC_OK) {
				result = true;
			} else {
				return false;
			}
		} catch (SocketTimeoutException e) {
			return false;
		} catch (Exception ex) {
			return false;
		}
		return result;
	}
}

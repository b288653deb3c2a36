package com.calnolor.video.luatojava;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import com.calnolor.video.Util;
import com.calnolor.video.VenusActivity;

import java.io.BufferedReader;
import java.io.FileReader;
import java.lang.reflect.Method;

/**
 * The phone's Wi-Fi hotspot for the "Util" feature: opens it with a name and WPA2 password (the
 * platform's setWifiApEnabled, which phones before Android 8 have; newer ones refuse), closes it,
 * and finds the address of a device that joined it.
 */
public class ApManager {
	private static ApManager instance = null;

	public static ApManager getInstance() {
		if (instance == null)
			instance = new ApManager();
		return instance;
	}

	private WifiManager getWifiManager() {
		return (WifiManager) VenusActivity.appActivity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
	}

	/** True when the hotspot was switched on with this name and password. */
	public boolean openAp(String ssid, String password) {
		WifiManager wifi = getWifiManager();
		WifiConfiguration config = new WifiConfiguration();
		config.SSID = ssid;
		config.preSharedKey = password;
		config.allowedKeyManagement.set(4); // WPA2_PSK
		try {
			Method setAp = wifi.getClass().getMethod("setWifiApEnabled", WifiConfiguration.class, boolean.class);
			// Wi-Fi and the hotspot can't run together.
			wifi.setWifiEnabled(false);
			return (Boolean) setAp.invoke(wifi, config, true);
		} catch (Exception e) {
			Util.Trace("openAp: " + e);
			return false;
		}
	}

	public void closeAp() {
		WifiManager wifi = getWifiManager();
		try {
			wifi.getClass().getMethod("setWifiApEnabled", WifiConfiguration.class, boolean.class)
					.invoke(wifi, null, false);
		} catch (Exception e) {
			Util.Trace("closeAp: " + e);
		}
	}

	/** The IPv4 address of the device with this MAC address in the ARP table, "" if none. */
	public String getDeviceIp(String mac) {
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new FileReader("/proc/net/arp"));
			for (String line = reader.readLine(); line != null; line = reader.readLine()) {
				// IP address, HW type, flags, HW address, mask, device
				String[] fields = line.trim().split("\\s+");
				if (fields.length >= 4 && fields[3].equalsIgnoreCase(mac)) {
					return fields[0];
				}
			}
		} catch (Exception e) {
			Util.Trace("getDeviceIp: " + e);
		} finally {
			try {
				if (reader != null)
					reader.close();
			} catch (Exception e) {
			}
		}
		return "";
	}
}

package com.cmcc.api.fpp.task;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;

/**
 * Switches WiFi on for a lookup that must scan, and off again a while later if this timer was
 * the one that switched it on. Each start() moves the switch-off time back.
 */
public class ShutdownTimer {
	private static final long DELAY_MS = 60000;
	private static ShutdownTimer instance = null;

	private final WifiManager wifi;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private boolean enabledByUs = false;

	private final Runnable shutdown = new Runnable() {
		public void run() {
			if (enabledByUs) {
				wifi.setWifiEnabled(false);
				enabledByUs = false;
			}
		}
	};

	private ShutdownTimer(Context context) {
		wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
	}

	public static synchronized ShutdownTimer getInstance(Context context) {
		if (instance == null) {
			instance = new ShutdownTimer(context);
		}
		return instance;
	}

	public synchronized void start() {
		if (!wifi.isWifiEnabled()) {
			enabledByUs = wifi.setWifiEnabled(true);
		}
		handler.removeCallbacks(shutdown);
		handler.postDelayed(shutdown, DELAY_MS);
	}
}

/*
 * Replacement for the Eguan (Yiguan) start-monitoring SDK (not on Maven Central). It records each
 * app start on the phone (app key, channel, time and a count) and uploads nothing.
 */
package com.eguan.drivermonitor.manager;

import android.content.Context;
import android.content.SharedPreferences;

public class ServiceManager {
	private static ServiceManager instance = null;

	public static synchronized ServiceManager getInstance() {
		if (instance == null) {
			instance = new ServiceManager();
		}
		return instance;
	}

	public void startProgress(Context context, String key, String channel) {
		SharedPreferences prefs = context.getApplicationContext().getSharedPreferences("eguan_starts", Context.MODE_PRIVATE);
		prefs.edit().putString("key", key).putString("channel", channel)
				.putLong("time", System.currentTimeMillis()).putInt("count", prefs.getInt("count", 0) + 1).commit();
	}
}

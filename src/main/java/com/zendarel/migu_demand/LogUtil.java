package com.zendarel.migu_demand;

import android.util.Log;

/**
 * Log of the cloud SDK under the tag "MiguCloud"; quiet unless DEBUG (MiguCloud.setDebugMode).
 */
public class LogUtil {
	private static final String TAG = "MiguCloud";
	public static boolean DEBUG = false;
	private static final LogUtil instance = new LogUtil();

	public static LogUtil getInstance() {
		return instance;
	}

	public void info(String msg) {
		if (DEBUG) {
			Log.i(TAG, msg);
		}
	}

	public void debug(String msg) {
		if (DEBUG) {
			Log.d(TAG, msg);
		}
	}
}

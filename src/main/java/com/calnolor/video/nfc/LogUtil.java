package com.calnolor.video.nfc;

import android.util.Log;

/**
 * The NFC classes' log: android.util.Log, written only at or above the level that setLogLevel
 * sets (android.util.Log's priorities, VERBOSE 2 to ERROR 6; everything until it is set).
 */
public class LogUtil {
	private static final String TAG = "Nfc";
	private static int sLevel = Log.VERBOSE;

	public static void setLogLevel(int level) {
		sLevel = level;
	}

	public static void i(String tag, String msg) {
		if (sLevel <= Log.INFO) {
			Log.i(tag, msg);
		}
	}

	public static void i(String msg) {
		i(TAG, msg);
	}

	public static void d(String msg) {
		if (sLevel <= Log.DEBUG) {
			Log.d(TAG, msg);
		}
	}

	public static void printException(Exception e) {
		if (sLevel <= Log.ERROR) {
			Log.e(TAG, String.valueOf(e), e);
		}
	}
}

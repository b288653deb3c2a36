/*
 * Stand-in for the IxveVik (MG) player SDK's logging: android.util.Log behind an on/off switch
 * and a level, optionally also appended to a file, and a crash logger.
 */
package com.ixvevik.player;

import android.util.Log;

import java.io.FileWriter;
import java.io.IOException;

public class MGLogUtil {
	public enum MGLogLevel {
		LOG_DEBUG(Log.DEBUG), LOG_SILENT(Integer.MAX_VALUE);

		private final int mLevel;

		MGLogLevel(int level) {
			mLevel = level;
		}

		public int getLogLevel() {
			return mLevel;
		}
	}

	public static class MGLog {
		private static boolean sEnabled = false;
		private static int sLevel = Integer.MAX_VALUE;
		private static String sFile = null;

		public static void setLogEnabled(boolean enabled, int level, boolean toFile, String path) {
			sEnabled = enabled;
			sLevel = level;
			sFile = toFile ? path : null;
		}

		/** Whether uncaught exceptions are logged too; off unless the SDK is built with it. */
		public static boolean getCrashLogSwitch() {
			return false;
		}

		public static void d(String tag, String msg) {
			log(Log.DEBUG, tag, msg);
		}

		public static void i(String tag, String msg) {
			log(Log.INFO, tag, msg);
		}

		public static void w(String tag, String msg) {
			log(Log.WARN, tag, msg);
		}

		private static void log(int priority, String tag, String msg) {
			if (!sEnabled || priority < sLevel) {
				return;
			}
			Log.println(priority, tag, msg);
			if (sFile != null) {
				try {
					FileWriter w = new FileWriter(sFile, true);
					w.write(tag + ": " + msg + "\n");
					w.close();
				} catch (IOException e) {
					Log.w(tag, "log file " + sFile + ": " + e);
				}
			}
		}
	}

	/** Logs an uncaught exception, then hands it to the handler that was there before. */
	public static class CrashLogger implements Thread.UncaughtExceptionHandler {
		private static CrashLogger sInstance = null;
		private Thread.UncaughtExceptionHandler mPrevious = null;

		public static synchronized CrashLogger getInstance() {
			if (sInstance == null) {
				sInstance = new CrashLogger();
			}
			return sInstance;
		}

		public void init() {
			if (Thread.getDefaultUncaughtExceptionHandler() != this) {
				mPrevious = Thread.getDefaultUncaughtExceptionHandler();
				Thread.setDefaultUncaughtExceptionHandler(this);
			}
		}

		public void uncaughtException(Thread thread, Throwable e) {
			Log.e("MGCrash", "uncaught in " + thread.getName(), e);
			if (mPrevious != null) {
				mPrevious.uncaughtException(thread, e);
			}
		}
	}
}

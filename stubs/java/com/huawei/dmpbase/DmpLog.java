/*
 * Stand-in for the Huawei DMP log: android.util.Log, and once a local file log is opened, the
 * lines also go to dmp.log in that folder.
 */
package com.huawei.dmpbase;

import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class DmpLog {
	private static File sFile = null;

	public static void openLocalFileLog(String dir, int level) {
		File folder = new File(dir);
		folder.mkdirs();
		sFile = new File(folder, "dmp.log");
		i("DmpLog", "local file log opened, level " + level);
	}

	public static void i(String tag, String msg) {
		Log.i(tag, msg);
		if (sFile != null) {
			try {
				FileWriter w = new FileWriter(sFile, true);
				w.write(tag + ": " + msg + "\n");
				w.close();
			} catch (IOException e) {
				Log.w(tag, "dmp.log: " + e);
			}
		}
	}
}

package com.valrerex.analitics.util;

import com.valrerex.analitics.core.SessionTime;
import com.valrerex.appframework.MGRuntimeInfoHelper;

/**
 * Counts down while the app is in the background (isRun) and uploads when second reaches 0;
 * ActivityStartListener stops the count when an activity comes back.
 */
public class AppBackUploadThread extends Thread {
	public volatile boolean isRun = false;
	public volatile int second = 15;

	@Override
	public void run() {
		while (true) {
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				return;
			}
			if (isRun && --second <= 0) {
				isRun = false;
				second = 15;
				SessionTime.getInstance(MGRuntimeInfoHelper.getApplicationContext()).sdkUploadJson();
			}
		}
	}
}

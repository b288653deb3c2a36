package com.jalsavan.analytics.common;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/** Helpers of the HMT agent: log, time, the current activity and the app's key and version. */
public class CommonUtil {

	public static void printLog(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}

	public static String getTime() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	/** The activity's class name, else the top activity of the first of maxTasks running tasks, else "". */
	public static String getActivityName(Context context, int maxTasks) {
		if (context instanceof Activity) {
			return context.getClass().getName();
		}
		try {
			ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(maxTasks);
			if (tasks != null && !tasks.isEmpty() && tasks.get(0).topActivity != null) {
				return tasks.get(0).topActivity.getClassName();
			}
		} catch (Exception e) {
			printLog("HMT", "getActivityName: " + e);
		}
		return "";
	}

	/** The manifest meta-data HMT_APPKEY, "" when absent. */
	public static String getAppKey(Context context) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			String key = info.metaData == null ? null : info.metaData.getString("HMT_APPKEY");
			return key == null ? "" : key;
		} catch (Exception e) {
			return "";
		}
	}

	public static String getAppVersion(Context context) {
		try {
			String v = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
			return v == null ? "" : v;
		} catch (Exception e) {
			return "";
		}
	}
}

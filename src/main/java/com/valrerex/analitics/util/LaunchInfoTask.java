package com.valrerex.analitics.util;

import org.json.JSONObject;

/** Sends the launch/device info to deviceCollectionService; when that fails it waits in launchInfo.log. */
final class LaunchInfoTask implements Runnable {
	final HttpUtil httpUtil;
	final JSONObject data;

	LaunchInfoTask(HttpUtil mhttpUtil, JSONObject mdata) {
		httpUtil = mhttpUtil;
		data = mdata;
	}

	@Override
	public final void run() {
		try {
			HttpUtil.httpLaunchPost(data);
		} catch (Exception e) {
			try {
				HttpUtil.saveLaunchInfoData(data);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
	}
}

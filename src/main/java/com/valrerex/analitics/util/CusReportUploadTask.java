package com.valrerex.analitics.util;

import org.json.JSONObject;

/** Sends one custom-event payload to dataEventService; when that fails it waits in its file. */
final class CusReportUploadTask implements Runnable {
	final HttpUtil httpUtil;
	final JSONObject data;

	CusReportUploadTask(HttpUtil mhttpUtil, JSONObject mdata) {
		httpUtil = mhttpUtil;
		data = mdata;
	}

	@Override
	public final void run() {
		try {
			httpUtil.httpCusPost(data);
		} catch (Exception e) {
			HttpUtil.saveCusReportedData(data);
		}
	}
}

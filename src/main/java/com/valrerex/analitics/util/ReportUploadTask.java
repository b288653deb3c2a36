package com.valrerex.analitics.util;

import org.json.JSONObject;

/** Sends one payload to dataCollectionService; when that fails it waits in data.log. */
final class ReportUploadTask implements Runnable {
	final HttpUtil httpUtil;
	final JSONObject data;

	ReportUploadTask(HttpUtil mhttpUtil, JSONObject mdata) {
		httpUtil = mhttpUtil;
		data = mdata;
	}

	@Override
	public final void run() {
		try {
			httpUtil.httpPost(data);
		} catch (Exception e) {
			try {
				HttpUtil.saveReportedData(data);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
	}
}

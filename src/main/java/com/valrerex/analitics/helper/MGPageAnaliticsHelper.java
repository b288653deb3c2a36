/*
 * Static helpers that tag a caller's parameter map with an event type code and forward it to
 * MGAnalitics.logEvent. Each one reads the fields it expects and logs a notice when any is missing
 * or empty, yet still sends the event. Exceptions, such as from a null or unmodifiable map, are
 * printed and swallowed.
 */
package com.valrerex.analitics.helper;

import android.text.TextUtils;

import com.valrerex.analitics.MGAnalitics;
import com.valrerex.analitics.core.Logcat;

import java.util.Map;

public class MGPageAnaliticsHelper {
	/**
	 * 图片加载完毕事件
	 */
	public static synchronized void logPicLoaded(Map<String, String> params) {
		try {
			String picTimeStr = params.get("timestamp");
			String picSize = params.get("size");
			String picId = params.get("picID");
			String programUrl = params.get("programeUrl");
			String nodeId = params.get("nodeID");
			// The map is changed in place, so the caller's map still holds type 19 after the call.
			params.put("type", "19");
			if(TextUtils.isEmpty(picTimeStr) || TextUtils.isEmpty(picSize) || TextUtils.isEmpty(picId)
					|| TextUtils.isEmpty(programUrl) || TextUtils.isEmpty(nodeId)){
				Logcat.loge("-->logPicLoadDelayEvent事件，必要参数未填写");
			}
			MGAnalitics.logEvent(null, params);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static void logVideoDetailPageLoaded(
			Map<String, String> params) {
		try {
			String contentID = params.get("ContentID");
			String loadTime = params.get("loadTime");
			String timestamp = params.get("timestamp");
			// Type 11 is sent; the notice fires if ContentID, loadTime or timestamp is missing or
			// empty.
			params.put("type", "11");
			if(TextUtils.isEmpty(contentID) || TextUtils.isEmpty(loadTime) || TextUtils.isEmpty(timestamp)){
				Logcat.loge("-->logVideoDetailPageLoadDelayEvent事件，必要参数未填写");
			}
			MGAnalitics.logEvent(null, params);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}

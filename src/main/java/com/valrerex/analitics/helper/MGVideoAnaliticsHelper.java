/*
 * Static helpers for video events that each put a fixed type code into the caller's map and pass
 * it to MGAnalitics.logEvent. Each method first reads its required keys. If any key is absent or
 * empty it logs a notice naming the event, but the event is still sent, so the check warns rather
 * than blocks. All methods are static synchronized, so two calls never run their put and logEvent
 * at the same time. Any exception, such as from a null map, is printed rather than thrown.
 */
package com.valrerex.analitics.helper;

import android.text.TextUtils;

import com.valrerex.analitics.MGAnalitics;
import com.valrerex.analitics.core.Logcat;

import java.util.Map;

public class MGVideoAnaliticsHelper {
	
	/**
	 * Sends type 57000000. The notice fires if any of the eight keys read below, time, session,
	 * subsession, player version, begin and end times, net type or play duration, is missing or
	 * empty.
	 */
	public static synchronized void logNetworkSwitched(
			Map<String, String> params) {
		try {
			String changeTime = params.get("MG_MSG_TIME");
			String changeSession = params.get("Session");
			String changeSubSession = params.get("Subsession");
			String playerVersion = params.get("MG_MSG_PLAYER_VERSION");
			String beginTime  = params.get("BeginTime");
			String endTime = params.get("EndTime");
			String NetType = params.get("NetType");
			String playDuartion = params.get("PlayDuartion");
			params.put("type", "57000000");
			if(TextUtils.isEmpty(changeTime) || TextUtils.isEmpty(changeSession) || TextUtils.isEmpty(changeTime)
					|| TextUtils.isEmpty(changeSubSession) || TextUtils.isEmpty(playerVersion)
					|| TextUtils.isEmpty(beginTime) || TextUtils.isEmpty(endTime)
					|| TextUtils.isEmpty(NetType) || TextUtils.isEmpty(playDuartion)){
				Logcat.loge("-->logNetworkSwitched事件，必要参数未填写");
			}
			MGAnalitics.logEvent(null, params);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 视频下载完毕
	 */
	public static synchronized void logVideoDownloaded(
			Map<String, String> params) {
		try {
			String videoSizeStr = params.get("size");
			String videoTimeStr = params.get("downloadTime");
			String videoId = params.get("ContentID");
			String videoTimeStamp = params.get("timestamp");
			String userName = params.get("account");
			// Type 14. Unlike the playback events, this one checks size, downloadTime, ContentID,
			// timestamp and account instead of session keys.
			params.put("type", "14");
			if(TextUtils.isEmpty(videoSizeStr) || TextUtils.isEmpty(videoTimeStr) || TextUtils.isEmpty(videoId)
					|| TextUtils.isEmpty(userName) || TextUtils.isEmpty(videoTimeStamp)){
				Logcat.loge("-->logDownloadSpeedEvent事件，必要参数未填写");
			}
			MGAnalitics.logEvent(null, params);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Sends type 58000000 and warns unless MG_MSG_TIME, Session, Subsession and Error_Code are all
	 * present and non-empty.
	 */
	public static synchronized void logVideoError(Map<String, String> params) {
		try {
			String occurrenceTime = params.get("MG_MSG_TIME");
			String netId = params.get("Session");
			String netSubId = params.get("Subsession");
			String errorCode = params.get("Error_Code");
			params.put("type", "58000000");
			if(TextUtils.isEmpty(occurrenceTime) || TextUtils.isEmpty(netId) || TextUtils.isEmpty(netSubId) || TextUtils.isEmpty(errorCode)){
				Logcat.loge("-->logVideoError事件，必要参数未填写");
			}
			MGAnalitics.logEvent(null, params);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Sends type 56000004. The required keys are the time, the session and the load start,
	 * first-frame, URL-fetch and program URL fields. No subsession is checked.
	 */
	public static synchronized void logVideoFirstFrameShowed( Map<String, String> params) {
		try {
			String occurrenceTime = params.get("MG_MSG_TIME");
			String netId = params.get("Session");
			String loadStartTim = params.get("MG_MSG_START_TIME");
			String loadEndTime = params.get("MG_MSG_FFRAME_TIME");
			String getUrlTime = params.get("MG_MSG_GETURL_TIME");
			String programUrl = params.get("MG_MSG_PROGRAM_URL");

			params.put("type", "56000004");
			if(TextUtils.isEmpty(occurrenceTime) || TextUtils.isEmpty(netId) || TextUtils.isEmpty(loadStartTim)
					|| TextUtils.isEmpty(loadEndTime) || TextUtils.isEmpty(getUrlTime) || TextUtils.isEmpty(programUrl)){
				Logcat.loge("-->logVideoFirstFrameShowed事件，必要参数未填写");
			}
			MGAnalitics.logEvent(null, params);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Sends type 56000015 and warns unless the time, session, subsession and the stuck start, end
	 * and duration keys are all present and non-empty.
	 */
	public static synchronized void logVideoStuck(Map<String, String> params) {
		try {
			String occurrenceTime = params.get("MG_MSG_TIME");
			String netId = params.get("Session");
			String netSubId = params.get("Subsession");
			String stuckStartTime  = params.get("MG_MSG_STUCK_START");
			String stuckEndTime = params.get("MG_MSG_STUCK_END");
			String stuckTimes = params.get("MG_MSG_STUCK_DURATION");
			params.put("type", "56000015");
			if(TextUtils.isEmpty(occurrenceTime) || TextUtils.isEmpty(netId) || TextUtils.isEmpty(netSubId)
					|| TextUtils.isEmpty(stuckStartTime) || TextUtils.isEmpty(stuckEndTime) || TextUtils.isEmpty(stuckTimes)){
				Logcat.loge("-->logVideoStuck事件，必要参数未填写");
			}
			MGAnalitics.logEvent(null, params);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}

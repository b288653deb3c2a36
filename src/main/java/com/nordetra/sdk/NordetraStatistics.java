/*
 * Static entry point that forwards app events (client data maps, clicks, Wi-Fi connection details)
 * to the SessionTime singleton and manages stored reports through HttpUtil. onAppExit closes the
 * current session and stores its JSON with HttpUtil.saveReportedData, and resendReportedData later
 * reads that store, deletes it and posts each record. sendlaunchInfoToSpecialSever posts any
 * stored launch info, then posts fresh launch info when app and OS details differ from those kept
 * in SharedPreferences. The static mContext must be assigned before appIsOnBack or
 * sendlaunchInfoToSpecialSever run.
 */
package com.nordetra.sdk;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.valrerex.analitics.MGAnalitics;
import com.valrerex.analitics.bean.BufferSessionData;
import com.valrerex.analitics.bean.ClickEventData;
import com.valrerex.analitics.bean.LaunchInfo;
import com.valrerex.analitics.bean.SessionData;
import com.valrerex.analitics.bean.SessionEndBean;
import com.valrerex.analitics.bean.WifiConnectionData;
import com.valrerex.analitics.core.ActivityStartListener;
import com.valrerex.analitics.core.FormatJson;
import com.valrerex.analitics.core.Logcat;
import com.valrerex.analitics.core.SessionTime;
import com.valrerex.analitics.util.HttpUtil;
import com.valrerex.analitics.util.SdkUtil;
import com.valrerex.appframework.MGRuntimeInfoHelper;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NordetraStatistics{

	/**
	 * Read by appIsOnBack and sendlaunchInfoToSpecialSever; if it is null, appIsOnBack returns
	 * false through its catch, while sendlaunchInfoToSpecialSever lets the NullPointerException
	 * escape because it catches only JSONException.
	 */
	public static Context mContext;
	/**
	 * onAppExit saves exit data only when this is non-null, although the work itself uses the
	 * instance from SessionTime.getInstance.
	 */
	private static SessionTime session;

	private static ActivityStartListener activityStartListener;

	@SuppressLint("NewApi")
	public void init(Context mContext,int appKeyId,String appKey,String projectId,String channelId ) {

	}

	// 重发策略上报数据
	private static void resendReportedData() {
		// The store is deleted before any record is posted, so a later call will not find these
		// records again; a record that fails to parse ends the loop, and the records after it are
		// not sent.
		try {
			String resendRequestInfo =  HttpUtil.readReportedData();
			if(resendRequestInfo!=null&&!TextUtils.isEmpty(resendRequestInfo)&&resendRequestInfo.length()>0){
				HttpUtil.reportedFileDelete();
				// Records are joined with the literal marker ###boarderline###, so
				// "{a}###boarderline###{b}" yields two JSON objects posted in order.
				String[] requests = resendRequestInfo.split("###boarderline###");
				for (int j = 0; j < requests.length; j++) {
					JSONObject jsonObject=new JSONObject(requests[j]);
					HttpUtil.getInstance().sendDataByPost(jsonObject);
				}
			}else {
				Logcat.loge("file is null");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 重发策略-启动上报
	private static void resendLaunchInfo(String launchInfo) throws JSONException {
		// 删除重发的数据
		HttpUtil.deleteLaunchInfoData();
		// Unlike postLaunchInfo, the stored copy is removed before the post is attempted.
		HttpUtil.getInstance().sendLaunchInfoByPost(new JSONObject(launchInfo));
	}

	/**
	 * Synchronized on the class, so concurrent callers pass their maps one at a time.
	 */
	public static synchronized void addClientData(Map<String, String> maps) {
		try {
			// A null or empty map, or one whose "type" key is absent or empty, is only logged.
			if (maps == null || maps.size() == 0 || !maps.containsKey("type") || TextUtils.isEmpty(maps.get("type"))) {
				Logcat.loge("调接口传值为空/无type字段/type字段值为空");
			} else {
				// This only confirms an instance can be obtained; the map itself goes to
				// MGAnalitics.logEvent with an empty event name.
				if (SessionTime.getInstance(MGRuntimeInfoHelper.getApplicationContext()) == null) {
					throw new Exception("SDK's SessionTime maybe not inited!");
				}
				MGAnalitics.logEvent("",maps);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns true only when a running process named after this package has importance 100, the
	 * foreground value listed below; a null process list, no match or any exception gives false.
	 */
	@Deprecated
	@SuppressLint("NewApi")
	public static boolean appIsOnBack() {
		ActivityManager am;
		try {
			Context mContext = NordetraStatistics.mContext.getApplicationContext();
			am = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
			String packageName = mContext.getPackageName();
			List<ActivityManager.RunningAppProcessInfo> procInfos = am.getRunningAppProcesses();
			if (procInfos == null) {
				return false;
			}
			for (final ActivityManager.RunningAppProcessInfo procInfo : procInfos) {
				if (procInfo.processName.equals(packageName)) {
					/*
					 * IMPORTANCE_FOREGROUND 100 在前台 IMPORTANCE_VISIBLE 200 可见
					 * IMPORTANCE_SERVICE 300 在服务中 IMPORTANCE_BACKGROUND 400 在后台
					 * IMPORTANCE_EMPTY 500 为空 IMPORTANCE_GONE 1000 不存在
					 */
					if (procInfo.importance == 100) {
						return true;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	@SuppressLint("NewApi")
	public static void onResume(Context context,String channel) {
		
	}

	@SuppressLint("NewApi")
	public static void onPause(Context context) {

	}

	private static void postLaunchInfo(String launchInfo) throws JSONException {
		HttpUtil.getInstance().sendLaunchInfoByPost(new JSONObject(launchInfo));
	}

	public static SessionTime getSession() {
		return session;
	}

	/**
	 * The session duration is now minus SessionData's start time, so start "1000" at now 61000
	 * gives "60000"; the end bean carries that end time, the duration and SdkUtil.sessionTraffic
	 * as trafficUse.
	 */
	public static void onAppExit() {
		if (session != null) {
			try { 
				Context mContext = MGRuntimeInfoHelper.getApplicationContext();
				Context context = MGRuntimeInfoHelper.getApplicationContext();
				SessionTime session = SessionTime.getInstance(context);
				SessionData sessionData = SessionData.getInstance();
				Logcat.loge("----sessionData---->>" + sessionData.toString());
				BufferSessionData runTimeDuration = new BufferSessionData();
				runTimeDuration.setApppkg(mContext.getPackageName());
				try {
					PackageInfo packageInfo = mContext.getPackageManager().getPackageInfo(
							mContext.getPackageName(), 0);
					runTimeDuration.setAppVersion(packageInfo.versionName);
				} catch (PackageManager.NameNotFoundException e1) {
					e1.printStackTrace();
					runTimeDuration.setAppVersion("");
				}
				runTimeDuration.setStartTime(sessionData.getStartTime());
				runTimeDuration.setEndTime(String.valueOf(System.currentTimeMillis()));
				// A missing or non-numeric start time makes the parse throw, and the outer catch
				// then skips everything below, so nothing is saved.
				runTimeDuration.setDuration(String.valueOf(Long.valueOf(runTimeDuration.getEndTime()) - Long.parseLong(sessionData.getStartTime())));
				
				session.addSessionTraffic();
				session.getSessionTraffic(SdkUtil.sessionlist);
				SessionEndBean sessionEndBean = new SessionEndBean(runTimeDuration.getEndTime(), runTimeDuration.getDuration());
				sessionEndBean.put("trafficUse", String.valueOf(SdkUtil.sessionTraffic));
				session.getJson().addSessionEndTime(sessionEndBean);
             //保存退出时候的数据情况
				String str = session.getJson().getJsonString(context, true);
				// An empty JSON string writes nothing; a failed save is logged without stopping
				// the exit.
				if (!TextUtils.isEmpty(str)) {
					try {
						HttpUtil.saveReportedData(new JSONObject(str));
						Logcat.loge("-------------退出程序保存的保存数据-------------" + str);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					Logcat.loge("-------------退出程序，没有要保存的保存数据-------------");
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			try {
				throw new Exception("SDK's SessionTime maybe not inited!");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * The ten connection fields are packed into one WifiConnectionData in argument order; none is
	 * checked here.
	 */
	public static  void onWifiConnectionData(final String mChannelID, final String mServerMac,
			final String clientClientMac, final int frequency, final String uePublicIp, final String uePrivateIp,String action,int RSSI,String ssid,int Linkspeed) {
		SessionTime sessionTime = SessionTime.getInstance(MGRuntimeInfoHelper.getApplicationContext());
		if (sessionTime != null) {
			sessionTime.onConnectionInfo(new WifiConnectionData(mChannelID, mServerMac, clientClientMac, frequency, uePublicIp, uePrivateIp,action,RSSI, ssid, Linkspeed));
		} else {
			try {
				throw new Exception("SDK's SessionTime maybe not inited!");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Records a click with id "1", the given type, an empty third field and the current time in
	 * milliseconds; the other overloads differ only in which of those fields the caller supplies.
	 */
	public static  void onClickEvent(final String clickType) {
		SessionTime sessionTime = SessionTime.getInstance(MGRuntimeInfoHelper.getApplicationContext());
		if (sessionTime != null) {
			sessionTime.onClickEvent(new ClickEventData("1", clickType, "", Long.valueOf(System.currentTimeMillis())));
		} else {
			try {
				throw new Exception("SDK's SessionTime maybe not inited!");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public static  void onClickEvent(final String clickType, final String adType) {
		SessionTime sessionTime = SessionTime.getInstance(MGRuntimeInfoHelper.getApplicationContext());
		if (sessionTime != null) {
			sessionTime.onClickEvent(new ClickEventData("1", clickType, adType, Long.valueOf(System.currentTimeMillis())));
		} else {
			try {
				throw new Exception("SDK's SessionTime maybe not inited!");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public static  void onClickEvent(final String clickId, final String eventId, final String adTime) {
		SessionTime sessionTime = SessionTime.getInstance(MGRuntimeInfoHelper.getApplicationContext());
		if (sessionTime != null) {
			sessionTime.onClickEvent(new ClickEventData(clickId, eventId, adTime, Long.valueOf(System.currentTimeMillis())));
		} else {
			try {
				throw new Exception("SDK's SessionTime maybe not inited!");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Two steps: any stored launch info is deleted and posted, then a current launch record is
	 * built and posted only if it differs from the one stored last time.
	 */
	public void sendlaunchInfoToSpecialSever() throws IOException {
		try {
			String sdkLaunchInfo;// launchInfo
			HttpUtil.getInstance();
			sdkLaunchInfo = HttpUtil.readLaunchInfoData();
			if (!TextUtils.isEmpty(sdkLaunchInfo)) {
				HttpUtil.deleteLaunchInfoData();
				HttpUtil.getInstance().sendLaunchInfoByPost(new JSONObject(sdkLaunchInfo));
			} else {
				Logcat.loge("launchInfo is null");
			}

			//重发问题2：上一次数据和这次启动的数据对比，存在不同则发送
			SharedPreferences preferences = mContext.getSharedPreferences("launchInfoConfigure", Context.MODE_PRIVATE);
			// A missing key reads as "", which the check below treats as a first launch.
			String lastLaunchInfo = preferences.getString("lastLaunchInfo", "");

			JSONObject deviceInfo = new JSONObject(FormatJson.getDeviceInfo());
			JSONObject clientInfo = new JSONObject(FormatJson.getClientInfo());
			JSONObject sessionInfo = new JSONObject(FormatJson.getSdkSessionInfo());
			// Network type, network name and clientId are copied into the device JSON, which is
			// what gets posted.
			deviceInfo.put("networkType",clientInfo.opt("networkType"));
			deviceInfo.put("networkName",clientInfo.opt("networkName"));
			deviceInfo.put("clientId",sessionInfo.opt("clientId"));

			String curLaunchInfo = deviceInfo.toString();
			// The value stored and compared is this LaunchInfo's toString, filled from osversion,
			// appchannel, apppkg and appVersion only, not the full JSON that is posted.
			LaunchInfo info = new LaunchInfo();
			JSONObject jsonObject = new JSONObject(curLaunchInfo);
			info.setOsversion(jsonObject.optString("osversion"));
			info.setAppchannel(jsonObject.optString("appchannel"));
			info.setApppkg(jsonObject.optString("apppkg"));
			info.setAppVersion(jsonObject.optString("appVersion"));

			// Both a first launch and a changed LaunchInfo post and then store the new value with
			// commit(), a synchronous write; an unchanged one posts nothing.
			if (TextUtils.isEmpty(lastLaunchInfo)) {
				postLaunchInfo(curLaunchInfo);
				preferences.edit().putString("lastLaunchInfo",info.toString()).commit();
			} else {
				if (!TextUtils.equals(info.toString(),lastLaunchInfo)) {
					postLaunchInfo(curLaunchInfo);
					preferences.edit().putString("lastLaunchInfo",info.toString()).commit();
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}

/*
 * Collects analytics records as hand-built JSON text in static StringBuffers, one per section, and
 * merges them into upload payloads. Array sections start as "[]" and object sections as "{}". Each
 * appender inserts just before the final bracket and adds a leading comma only when the buffer
 * already holds content, so a buffer keeps its outer brackets between calls. init (and initCusInfo
 * for custom events) must run before any add, update or get method, because the buffers are null
 * until then. getJsonString and buildCustomEventJson read the sections to build payloads, while
 * the add methods report the running size and ask SessionTime to upload once it passes 10240
 * characters.
 */
package com.valrerex.analitics.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.valrerex.analitics.bean.BufferDeviceInfo_Part;
import com.valrerex.analitics.bean.BufferSDKSessionInfo;
import com.valrerex.analitics.bean.BufferSessionData;
import com.valrerex.analitics.bean.ClickEventData;
import com.valrerex.analitics.bean.ClientData;
import com.valrerex.analitics.bean.DeviceData;
import com.valrerex.analitics.bean.ExceptionData;
import com.valrerex.analitics.bean.JsonBean;
import com.valrerex.analitics.bean.MapData;
import com.valrerex.analitics.bean.SDKSessionInfo;
import com.valrerex.analitics.bean.SessionEndBean;
import com.valrerex.analitics.bean.SessionStartBean;
import com.valrerex.analitics.bean.TimeStayData;
import com.valrerex.analitics.bean.Type19Data;
import com.valrerex.analitics.bean.UserInfo;
import com.valrerex.analitics.bean.WifiConnectionData;
import com.valrerex.analitics.util.SdkUtil;
import com.valrerex.analitics.util.UploadJsonListener;
import com.valrerex.analitics.util.UploadJsonListener.CustomeJsonListener;
import com.valrerex.appframework.MGBaseApplication;
import com.valrerex.appframework.MGRuntimeInfoHelper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map.Entry;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The buffers are static and so shared by every instance, while the synchronized methods lock only
 * the instance they are called on and the static helpers take no lock; updates are serialised only
 * among calls made through the same instance.
 */
public class FormatJson {

	/**
	 * Array of objects, one per addCustomInfo or addCustomInfoSynced call, each opened by
	 * beginCustomInfo and closed by endCustomInfo.
	 */
	private static volatile StringBuffer customInfo; 	// 运营商自定义信息

	/**
	 * Flat object of string values; updateClientInfo rewrites it through JSONObject while
	 * addClientInfo appends raw text, and init creates it once and never clears it.
	 */
	private static volatile StringBuffer clientInfo; //客户端信息

	/**
	 * Flat object that the session and user methods parse back with JSONObject to pull imei, imsi,
	 * phoneNumber and similar fields; it persists across init calls.
	 */
	private static volatile StringBuffer deviceInfo; // 设备信息

	/**
	 * Array of {page, sts, ets} objects; init empties it back to [].
	 */
	private static volatile StringBuffer timeStay; //时长信息

	/**
	 * Array of {ct, lc, stid, ts} click objects.
	 */
	private static volatile StringBuffer clickEvents; // 事件信息

	/**
	 * Array of {name, reason, ts} objects; the separating comma is added by addException, not by
	 * appendException.
	 */
	private static volatile StringBuffer exceptions; // 错误/异常信息

	/**
	 * Array of wifi records built by appendWifiConnection.
	 */
	private static StringBuffer wifiConnection; //wifi网络连接信息

	/**
	 * Reused output buffer for getJsonString, cleared to {} at the start of each build.
	 */
	private static volatile StringBuffer fullJson; // 完整信息

	/**
	 * Object of user fields, rebuilt whole on each update and persisted by updateUserInfo.
	 */
	private static volatile StringBuffer userInfo; //用户信息

	/**
	 * Object sent in both the main payload and the custom event payload, and compared with
	 * SdkUtil.flagOfSDKSessionInfo to decide whether client info is sent again.
	 */
	private static volatile StringBuffer sdkSessionInfo;//sdk session 信息

	private static volatile StringBuffer sessionData; // session数据

	/**
	 * Single object for session start, filled by one addSessionStart call after init leaves it as
	 * {}.
	 */
	private static volatile StringBuffer sessionStart; //session 开始信息

	/**
	 * Single object for session end, filled by addSessionEndTime after init leaves it as {}.
	 */
	private static volatile StringBuffer sessionEnd; // session 结束信息

	/**
	 * Array of custom events, reset by initCusInfo rather than init and sized separately by
	 * checkCustomEventSize.
	 */
	private static volatile StringBuffer customEvent; //自定义事件

	/**
	 * Four worker threads per instance run the combine and upload tasks submitted further down.
	 */
	private ExecutorService executor = Executors.newFixedThreadPool(4);

	/**
	 * 客户端信息
	 */
	public static String getClientInfo(){
		// Throws NullPointerException until init has created clientInfo.
		return clientInfo.toString();
	}

	/**
	 * 设备信息
	 */
	public static String getDeviceInfo(){
		// Returns the live text, including keys added by update or add calls since the last
		// upload.
		return deviceInfo.toString();
	}
	/**
	 * sdk session 信息
	 */
	public static String getSdkSessionInfo(){
		return sdkSessionInfo.toString();
	}

	/**
	 * 格式化时间段JSON数据
	 *
	 * @param s   分隔符
	 * @param tsd 时长信息
	 */
	private static void appendTimeStay(String s, TimeStayData tsd) {
		// Inserting at length - 1 places the record before the closing bracket: [] becomes
		// [{"page":"p","sts":1,"ets":2}], and a second call with s = "," yields [{...},{...}]. sts
		// and ets are written unquoted, page inside quotes.
		try {
			// 构建时长JSON串
			timeStay.insert(
					timeStay.length() - 1,
					s
							+ "{\"page\":"
							+ "\"" + tsd.getPage()+ "\"" + ","
							+ "\"sts\":"
							+ tsd.getStartTime() + ","
							+ "\"ets\":"
							+ tsd.getEndTime()
							+ "}");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 格式化点击事件数据
	 *
	 * @param s
	 * @param ced
	 */
	private static void appendClickEvent(
			String s,
			ClickEventData ced) {

		// There is no try block here, so a failure such as a null ced reaches the catch in
		// addClickEvent; ct and ts are written unquoted, lc and stid quoted.
		clickEvents.insert(
				clickEvents.length() - 1,
				s
						+ "{\"ct\":"
						+ ced.getClickType() + ","
						+ "\"lc\":"
						+ "\"" + ced.getClickLocation() + "\"" + ","
						+ "\"stid\":"
						+ "\"" + ced.getClickEventId() + "\"" + ","
						+ "\"ts\":"
						+ ced.getClickTimeStamp()
						+ "}");
	}

	/**
	 * 格式化自定义事件数据
	 *
	 * @param s
	 * @param eventId
	 * @param eventParams
	 * @param du
	 */
	private static void appendCustomEvent(
			String s,
			String eventId,
			MapData eventParams,
			int du) {

		// du and the timestamp are written as quoted strings; the timestamp is the device clock at
		// the moment of appending, without the SdkUtil offsets used for device uploadTs.
		try {
			// mapToJson returns an empty string for a null or empty map, which the ternary below
			// turns into {}.
			String eventParamsString = mapToJson(eventParams);
			String timestamp = String.valueOf(System.currentTimeMillis());
			// 构建事件JSON串
			customEvent.insert(
					customEvent.length() - 1,
					s
							+ "{\"eventName\":"
							+ "\"" + eventId + "\"" + ","
							+ "\"du\":"
							+ "\"" + du + "\"" + ","
							+ "\"timestamp\":"
							+ "\"" + timestamp + "\"" + ","
							+ "\"eventParams\":"
							+ (eventParamsString.length() == 0 ? "{}" : eventParamsString)
							+ "}");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 格式化错误/异常信息数据到fullJSON
	 *
	 * @param ed
	 */
	private static void appendException(ExceptionData ed) {
		// Takes no separator; addException inserts the comma itself before calling this on a
		// non-empty array.
		try {
			exceptions.insert(
					exceptions.length() - 1,
					"{" + "\"name\":"
							+ "\"" + ed.getName() + "\"" + "," + "\"reason\":"
							+ "\"" + ed.getException() + "\""
							+ ","
							+ "\"ts\":"
							+ ed.getTimeStamp()
							+ "}");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 格式化设备信息到fullJSON
	 *
	 * @param s
	 * @param key
	 * @param value
	 */
	private static void appendDeviceInfo(
			String s, String key,
			String value) {
		// Writes one "key":"value" pair before the closing brace; addDeviceInfo supplies the comma
		// when the object already has pairs.
		try {
			deviceInfo.insert(deviceInfo.length() - 1, s + "\"" + key + "\":"
					+ "\"" + value + "\"");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 格式化客户自定义信息到fullJSON
	 *
	 * @param s
	 * @param key
	 * @param value
	 */
	private static void appendCustomInfo(
			String s, String key,
			String value) {

		try {
			// Inserts into the object that beginCustomInfo opened, just before the closing ] of
			// the array, so it relies on that open brace being the last one not yet closed.
			customInfo.insert(customInfo.length() - 1, s + "\"" + key + "\":"
					+ "\"" + value + "\"");
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private static void beginCustomInfo() {
		try {
			// Reads the character just before the closing ]: a } means an earlier object exists,
			// so the new one needs a leading comma. Starting from [] the checked character is [,
			// giving [{]; after the pairs and endCustomInfo the text reads [{...}], and the next
			// call opens with ,{.
			String substring = customInfo.substring(customInfo.length() - 2,
					customInfo.length() - 1);
			if (substring.equals("}")) {
				customInfo.insert(customInfo.length() - 1, ",{");
			} else {
				customInfo.insert(customInfo.length() - 1, "{");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private static void endCustomInfo() {
		try {
			// Closes the object opened by beginCustomInfo; the two must run as a pair or the array
			// is left with an open brace.
			customInfo.insert(customInfo.length() - 1, "}");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 格式化用户信息
	 */
	private static void appendUserInfo(UserInfo ui) {
		try {
			// Keeps only the outer braces, so each call replaces the previous user fields instead
			// of adding to them.
			if (userInfo.length() > 2) {
				userInfo.delete(1, userInfo.length() - 1);
			}

			JSONObject deviceInfoJSON = new JSONObject(deviceInfo.toString());
			// JSONObject.get throws when the key is missing, so without phoneNumber in deviceInfo
			// the catch runs after the clear above and userInfo stays {}.
			Object phoneNumber = deviceInfoJSON.get("phoneNumber");
			userInfo.insert(userInfo.length() - 1,
					"\"userId\":" + "\"" + ui.getUserId() + "\""
							+ ","
							+ "\"accountName\":" + "\"" + ui.getAccountName()
							+ "\"" + ","
							+ "\"accountType\":" + "\"" + ui.getAccountType()
							+ "\"" + ","
							+ "\"loginType\":" + "\"" + ui.getLoginType()
							+ "\"" + ","
							+ "\"phoneNumber\":" + "\"" + phoneNumber
							+ "\""
					);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 更新用户信息并保存
	 */
	synchronized void updateUserInfo(UserInfo ui) {
		try {
			try {
				if (userInfo.length() > 2) {
					userInfo.delete(1, userInfo.length() - 1);
				}

				JSONObject deviceInfoJSON = new JSONObject(deviceInfo.toString());
				// As in appendUserInfo, a missing phoneNumber leaves userInfo as {}; this inner
				// catch absorbs that, so the empty object is still saved below.
				Object phoneNumber = deviceInfoJSON.get("phoneNumber");
				userInfo.insert(userInfo.length() - 1,
						"\"userId\":" + "\"" + ui.getUserId() + "\""
								+ ","
								+ "\"accountName\":" + "\"" + ui.getAccountName()
								+ "\"" + ","
								+ "\"accountType\":" + "\"" + ui.getAccountType()
								+ "\"" + ","
								+ "\"loginType\":" + "\"" + ui.getLoginType()
								+ "\"" + ","
								+ "\"phoneNumber\":" + "\"" + phoneNumber
								+ "\""
						);
			} catch (Exception e) {
				e.printStackTrace();
			}
			//   userInfo 更新之后，重新保存到 SharedPreferences
			SharedPreferences sharedPreferences = MGRuntimeInfoHelper.getApplicationContext().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sharedPreferences.edit();
			// commit writes synchronously while the instance lock is held; the saved text is
			// whatever userInfo holds after the block above, even when that block failed.
			editor.putString("userInfo",userInfo.toString()).commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 添加客户端信息
	 */
	private void addDefaultClientInfo(Context context) {

		try {
			// updateClientInfo replaces both keys instead of appending them; getJsonString removes
			// uploadTs again before its change check, so a new timestamp alone does not count as a
			// change.
			ClientData networkType = new ClientData("networkType", SessionTime.getInstance(context).getCurrentNetworkType());
			updateClientInfo(networkType);
			ClientData uploadTs = new ClientData("uploadTs", String
					.valueOf(System.currentTimeMillis()));
			updateClientInfo(uploadTs);
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * 添加设备信息
	 */
	private void addDefaultDeviceInfo() {

		try {
			// updateDeviceInfo stores a null or "null" value as an empty string, so each of these
			// keys is present even when SdkUtil has no value for it.
			DeviceData sim = new DeviceData("sim", SdkUtil.sim);
			updateDeviceInfo(sim);

			DeviceData imsi = new DeviceData("imsi", SdkUtil.imsi);
			updateDeviceInfo(imsi);

			DeviceData imei = new DeviceData("imei", SdkUtil.imei);
			updateDeviceInfo(imei);

			DeviceData userId = new DeviceData("userId", SdkUtil.userId);
			updateDeviceInfo(userId);

			// Unlike the client uploadTs, this one adds SdkUtil.T_GAP_CS and T_GAP_CC to the
			// device clock.
			DeviceData uploadTs = new DeviceData("uploadTs", ""
					+ (System.currentTimeMillis() + SdkUtil.T_GAP_CS + SdkUtil.T_GAP_CC)); //本次数据上传的时间戳，精确到毫秒。
			updateDeviceInfo(uploadTs);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * 添加sdk session 信息
	 */
	private void addDefaultSdkSessionInfo(Context context) {
		try {
			String imei = SdkUtil.imei;
			// Values go through updateSDKSessionInfo, so each call replaces the previous
			// networkType, account and imei rather than repeating them.
			SDKSessionInfo network = new SDKSessionInfo("networkType", SessionTime.getInstance(context).getCurrentNetworkType());
			updateSDKSessionInfo(network);

			SDKSessionInfo account = new SDKSessionInfo("account", SdkUtil.accountName);
			updateSDKSessionInfo(account);

			SDKSessionInfo imeiK = new SDKSessionInfo("imei", imei);
			updateSDKSessionInfo(imeiK);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 格式化开始session 信息
	 */
	synchronized void addSessionStart(SessionStartBean ssb) {
		if (ssb != null) {

			try {
				SessionTime.updateCurrentParams();
				Context context = MGRuntimeInfoHelper.getApplicationContext();
				ApplicationInfo applicationInfo = context.getApplicationInfo();
				//获取当前应用的名称
				PackageManager packageManager = context.getPackageManager();
				// currentAppVersionName in the record below is filled from this application label.
				CharSequence lable = packageManager.getApplicationLabel(applicationInfo);

				// Each field is read with optString, which gives an empty string when deviceInfo
				// lacks the key, so a missing field does not abort the record.
				JSONObject deviceInfoJSON = new JSONObject(deviceInfo.toString());
				String imei = deviceInfoJSON.optString("imei");// 电话识别码
				String imsi = deviceInfoJSON.optString("imsi");// 手机用户的识别码
				String apppkg = deviceInfoJSON.optString("apppkg");
				// installationID is taken from the udid key.
				String installationID = deviceInfoJSON.optString("udid");//安装包唯一标识
				String clientId = MGBaseApplication.getInstance().getClientId();
				String firstLaunchChannelId = MGBaseApplication.getInstance().getChannelId();
				String currentOSVersion = deviceInfoJSON.optString("osversion");
				String os = deviceInfoJSON.optString("os");
				String currentAppVersionCode = deviceInfoJSON.optString("appVersion");
				String phoneNumber = deviceInfoJSON.optString("phoneNumber");
				String userId = SdkUtil.userId;
				String account = SdkUtil.accountName;
				// No separator is written before the first pair, so the record expects
				// sessionStart to hold just {}, as init leaves it; the ssb key and value come
				// first, followed by the fixed identity fields.
				sessionStart.insert(sessionStart.length() - 1,
						"\"" + ssb.getKey() + "\""
								+ ":" + "\""
								+ ssb.getValue() + "\""
								+ ","
								+ "\"imei\":" + "\"" + imei + "\"" + ","
								+ "\"imsi\":" + "\"" + imsi + "\"" + ","
								+ "\"appPackageName\":" + "\"" + apppkg + "\"" + ","
								+ "\"installationID\":" + "\"" + installationID + "\"" + ","
								+ "\"clientId\":" + "\"" + clientId + "\"" + ","
								+ "\"firstLaunchChannelId\":" + "\"" + firstLaunchChannelId + "\"" + ","
								+ "\"currentOSVersion\":" + "\"" + currentOSVersion + "\"" + ","
								+ "\"os\":" + "\"" + os + "\"" + ","
								+ "\"currentAppVersionCode\":" + "\"" + currentAppVersionCode + "\"" + ","
								+ "\"phoneNumber\":" + "\"" + phoneNumber + "\"" + ","
								+ "\"userId\":" + "\"" + userId + "\"" + ","
								+ "\"account\":" + "\"" + account + "\"" + ","
								+ "\"currentAppVersionName\":" + "\"" + lable + "\""

				);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 格式化结束session 信息
	 */
	public synchronized void addSessionEndTime(SessionEndBean sessionEndBean) {
		if (sessionEndBean != null) {
			try {
				SessionTime.updateCurrentParams();
				Context context = MGRuntimeInfoHelper.getApplicationContext();
				ApplicationInfo applicationInfo = context.getApplicationInfo();
				//获取当前应用的名称
				PackageManager packageManager = context.getPackageManager();
				CharSequence lable = packageManager.getApplicationLabel(applicationInfo);

				JSONObject deviceInfoJSON = new JSONObject(deviceInfo.toString());
				String imei = deviceInfoJSON.optString("imei");// 电话识别码
				String imsi = deviceInfoJSON.optString("imsi");// 手机用户的识别码
				String apppkg = deviceInfoJSON.optString("apppkg");
				// openUDID and installationID both read the udid key, so they carry the same
				// value.
				String openUDID = deviceInfoJSON.optString("udid");//设备唯一标识
				String installationID = deviceInfoJSON.optString("udid");//安装包唯一标识
				String clientId = MGBaseApplication.getInstance().getClientId();
				String firstLaunchChannelId = MGBaseApplication.getInstance().getChannelId();
				String currentOSVersion = deviceInfoJSON.optString("osversion");
				String os = deviceInfoJSON.optString("os");
				String currentAppVersionCode = deviceInfoJSON.optString("appVersion");
				String phoneNumber = deviceInfoJSON.optString("phoneNumber");
				String userId = SdkUtil.userId;
				String account = SdkUtil.accountName;
				// As with sessionStart, no leading comma is written, so sessionEnd is expected to
				// be {} at this point.
				sessionEnd.insert(
						sessionEnd.length() - 1,
						"\"endTs\"" + ":" + "\""
								+ sessionEndBean.getEndTs() + "\"" + ","
								+ "\"duration\"" + ":" + "\""
								+ sessionEndBean.getDuration() + "\"" + ","
								+ "\"imei\":" + "\"" + imei + "\"" + ","
								+ "\"imsi\":" + "\"" + imsi + "\"" + ","
								+ "\"appPackageName\":" + "\"" + apppkg + "\"" + ","
								+ "\"openUDID\":" + "\"" + openUDID + "\"" + ","
								+ "\"installationID\":" + "\"" + installationID + "\"" + ","
								+ "\"clientId\":" + "\"" + clientId + "\"" + ","
								+ "\"firstLaunchChannelId\":" + "\"" + firstLaunchChannelId + "\"" + ","
								+ "\"currentOSVersion\":" + "\"" + currentOSVersion + "\"" + ","
								+ "\"os\":" + "\"" + os + "\"" + ","
								+ "\"currentAppVersionCode\":" + "\"" + currentAppVersionCode + "\"" + ","
								+ "\"phoneNumber\":" + "\"" + phoneNumber + "\"" + ","
								+ "\"userId\":" + "\"" + userId + "\"" + ","
								+ "\"account\":" + "\"" + account + "\"" + ","
								+ "\"currentAppVersionName\":" + "\"" + lable + "\""
				);
				// 构建JSON串
				for (Entry<String, String> entry : sessionEndBean.entrySet()) {
					String key = entry.getKey();
					String value = entry.getValue();
					// Each extra pair goes at index 1, right after {, with a trailing comma, so it
					// sits ahead of endTs. Because every pair goes to the same index, the map's
					// iteration order is reversed: entries a then b give
					// {"b":"..","a":"..","endTs":...}.
					sessionEnd.insert(
							1,
							"\"" + key + "\"" + ":" + "\""
									+ value + "\"" + ","
					);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 格式化session 信息
	 */
	synchronized void addSessionData(BufferSessionData bufSession) {

		try {
			// A length above 2 means the array already holds a record and the new one needs a
			// separating comma.
			if (sessionData.length() > 2) { // []
				appendSessionData(",", bufSession);
			} else {
				appendSessionData("", bufSession);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 格式化sessionDatas信息
	 *
	 * @param s
	 * @param bufSession
	 */
	private synchronized void appendSessionData(
			String s,
			BufferSessionData bufSession) {

		try {
			int length = sessionData.length();
			// All five fields, duration included, are written as quoted strings.
			sessionData.insert(
					length - 1,
					s
							+ "{\"apppkg\":" + "\"" + bufSession.getApppkg()
							+ "\"," + "\"appVersion\":" + "\""
							+ bufSession.getAppVersion() + "\","
							+ "\"startTime\":" + "\""
							+ bufSession.getStartTime() + "\"," + "\"endTime\":"
							+ "\"" + bufSession.getEndTime() + "\""
							+ "," + "\"duration\":" + "\""
							+ bufSession.getDuration() + "\""
							+ "}");

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 格式化wifiConnection
	 *
	 * @param s       分隔符
	 * @param wifiCon wifi网络连接信息
	 */
	private synchronized void appendWifiConnection(String s,
												   WifiConnectionData wifiCon) {

		try {
			// rssi, code and actionway are written below as bare values; the other fields are
			// quoted.
			String ssid = wifiCon.getSsid();
			String bssid = wifiCon.getBssid();
			String ip = wifiCon.getIp();
			String rssi = String.valueOf(wifiCon.getRssi());
			String longitude = wifiCon.getLongitude();
			String latitude = wifiCon.getLatitude();
			String actionname = wifiCon.getActionname();
			String code = String.valueOf(wifiCon.getCode());
			String account = wifiCon.getAccount();
			String actionway = String.valueOf(wifiCon.getActionway());
			wifiConnection.insert(
					wifiConnection.length() - 1,
					s
							+ "{\"ssid\":" + "\"" + ssid + "\"" + ","
							+ "\"bssid\":" + "\"" + bssid + "\"" + ","
							+ "\"ip\":" + "\"" + ip + "\"" + ","
							+ "\"rssi\":" + rssi + ","
							+ "\"longitude\":" + "\"" + longitude + "\"" + ","
							+ "\"latitude\":" + "\"" + latitude + "\"" + ","
							+ "\"actionname\":" + "\"" + actionname + "\"" + ","
							+ "\"code\":" + code + ","
							+ "\"account\":" + "\"" + account + "\"" + ","
							+ "\"actionway\":" + actionway
							+ "}");

		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	/**
	 * 格式化开始用户数据信息
	 */
	private static void beginUserInfo() {
		try {
			// Same test as beginCustomInfo, applied in front of the closing } of userInfo: a
			// preceding } gives ,{ and anything else gives {.
			String substring = userInfo.substring(userInfo.length() - 2,
					userInfo.length() - 1);
			if (substring.equals("}")) {
				userInfo.insert(userInfo.length() - 1, ",{");
			} else {
				userInfo.insert(userInfo.length() - 1, "{");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 格式化结束用户数据信息
	 */
	private static void endUserInfo() {
		try {
			userInfo.insert(userInfo.length() - 1, "}");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 格式化map数据
	 */
	static String mapToJson(MapData customerEventParams) {
		try {
			// The builder starts as {} so each pair can go before the closing brace; length 2
			// means no pair yet, so only later pairs get a leading comma. A map a=1, b=2 gives
			// {"a":"1","b":"2"}, in the map's iteration order.
			StringBuilder jsonString = new StringBuilder("{}");
			if (customerEventParams != null && customerEventParams.size() > 0) {
				for (Entry<String, String> entry : customerEventParams.entrySet()) {
					String key = entry.getKey();
					String value = entry.getValue();
					if (jsonString.length() == 2) {
						jsonString.insert(jsonString.length() - 1, "\"" + key
								+ "\"" + ":" + "\"" + value + "\"");
					} else {
						jsonString.insert(jsonString.length() - 1, "," + "\""
								+ key + "\"" + ":" + "\"" + value + "\"");
					}

				}
				return jsonString.toString();
			} else {
				// Null or empty input gives an empty string, not {}; callers substitute {}
				// themselves.
				return "";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}
	/**
	 * 初始化
	 */
	public void init() {
		// The array buffers and sessionStart/sessionEnd are emptied by deleting everything between
		// the first and last character, so they return to [] or {} as the same objects.
		if (timeStay == null) {
			timeStay = new StringBuffer("[]");
		} else {
			timeStay.delete(1, timeStay.length() - 1);
		}
		if (clickEvents == null) {
			clickEvents = new StringBuffer("[]");
		} else {
			clickEvents.delete(1, clickEvents.length() - 1);
		}
		if (wifiConnection == null) {
			wifiConnection = new StringBuffer("[]");
		} else {
			wifiConnection.delete(1, wifiConnection.length() - 1);
		}
		if (customInfo == null) {
			customInfo = new StringBuffer("[]");
		} else {
			customInfo.delete(1, customInfo.length() - 1);
		}
		// userInfo, sdkSessionInfo, clientInfo, fullJson and deviceInfo are created only when
		// null, so their contents survive later init calls.
		if (userInfo == null) {
			userInfo = new StringBuffer("{}");
		}
		if (sdkSessionInfo == null) {
			sdkSessionInfo = new StringBuffer("{}");
		}
		if (sessionData == null) {
			sessionData = new StringBuffer("[]");
		} else {
			sessionData.delete(1, sessionData.length() - 1);
		}
		if (sessionStart == null) {
			sessionStart = new StringBuffer("{}");
		} else {
			sessionStart.delete(1, sessionStart.length() - 1);
		}
		if (sessionEnd == null) {
			sessionEnd = new StringBuffer("{}");
		} else {
			sessionEnd.delete(1, sessionEnd.length() - 1);
		}
		if (clientInfo == null) {
			clientInfo = new StringBuffer("{}");
		}
		if (exceptions == null) {
			exceptions = new StringBuffer("[]");
		} else {
			exceptions.delete(1, exceptions.length() - 1);
		}
		if (fullJson == null) {
			fullJson = new StringBuffer("{}");
		}
		if (deviceInfo == null) {
			deviceInfo = new StringBuffer("{}");

		}
	}
	/**
	 * 初始化自定义事件
	 */
	public void initCusInfo() {
		// Kept apart from init so buildCustomEventJson can reset custom events without touching
		// the main sections.
		if (customEvent == null) {
			customEvent = new StringBuffer("[]");
		} else {
			customEvent.delete(1, customEvent.length() - 1);
		}
	}
	/**
	 * 获取json日志长度
	 */
	public int logSize() {
		int len = 0;
		try {
			// Counts only exceptions, timeStay, clickEvents, deviceInfo and customInfo, so other
			// sections do not count toward the threshold; the returned length is the one measured
			// before any upload is started here.
			len = exceptions.length() + timeStay.length() + clickEvents.length() + deviceInfo.length() + customInfo.length();
			if (len > 10240) { // 日志大小大于10k时，执行上传。
				// sdkUploadJson is invoked while the calling add method still holds the instance
				// lock.
				SessionTime.getInstance(MGRuntimeInfoHelper.getApplicationContext()).sdkUploadJson();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return len;
	}

	private static int checkCustomEventSize() {
		int len = 0;
		try {
			len = customEvent.toString().length();
			// Triggers at exactly 10240 characters, whereas logSize needs more than 10240.
			if (len >= 10240) { // 日志大小达到10k时，执行上传。
				SessionTime.getInstance(MGRuntimeInfoHelper.getApplicationContext()).sdkUploadJson();
			}
		} catch (Exception e) {
			e.printStackTrace();
			// A failure, such as customEvent not yet being created, reports zero.
			len = 0;
		}
		return len;
	}

	/**
	 * 自定义事件预处理
	 */
	public synchronized int combineCusJson(
			String eventId,
			MapData eventParams,
			int du) {
		try {
			// Length 2 is the empty [], so only later events get a leading comma.
			if (customEvent.length() == 2) { // []
				appendCustomEvent("", eventId, eventParams, du);

			} else {
				appendCustomEvent(",", eventId, eventParams, du);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Returns the custom event buffer's length after the append, and that length also decides
		// whether an upload starts.
		return checkCustomEventSize();
	}

	/**
	 * 陆续上传的数据统一结尾
	 */
	public void combineJson(JsonBean jsonBean) {
		try {
			// A null bean throws inside the try and is only printed, so nothing is queued and the
			// caller gets no signal.
			if (jsonBean != null) {
				Logcat.loge("combineJson：combineJson");
				// The task receives this instance and runs on the pool, so combineJson returns
				// before the bean is processed.
				executor.submit(new JsonCombineTask(this, jsonBean));
			} else {
				throw new Exception("上报的数据不能为空，请确认上传是否正确");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void getJsonData(UploadJsonListener listener,Context context,
			boolean isDebug,boolean isOnline) {
		try {
			// Returns at once; the listener is handed to UploadJsonTask, which runs on a pool
			// thread.
			executor.submit(new
					UploadJsonTask(this,context,isDebug,listener, isOnline));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void getCusJsonData(CustomeJsonListener listener, Context context,
			boolean isDebug ,boolean isOnline) {
		try {
			// Same pattern as getJsonData, using the custom event listener and
			// CustomJsonUploadTask.
			executor.submit(new
					CustomJsonUploadTask(this,context,isDebug,listener, isOnline));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 组合各部分数据，生成完整的json日志
	 */
	public synchronized String getJsonString(Context context, boolean isResetJson) {
		String jsonString;
		try {
			// 更新当前参数
			SessionTime.updateCurrentParams();

			// Settings file holding the day string and the snapshots that decide whether client
			// and device info are sent again.
			SharedPreferences sharedPreferences = context.getSharedPreferences("loadInfoConfigure", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sharedPreferences.edit();
			sharedPreferences = context.getSharedPreferences("loadInfoConfigure", Context.MODE_PRIVATE);

			Type19Data type19Data = Type19Data.getInstance();
			// A non-zero count turns the pending Type19Data into one customInfo object, with
			// result fixed to "0" and picIP defaulting to an empty string. This runs before the
			// emptiness check, so such a record alone is enough to produce a payload.
			if (type19Data.getNumber() != 0) {
				HashMap<String, String> hashMap = new HashMap<String, String>();
				hashMap.put("type", type19Data.getType());
				hashMap.put("timestamp", type19Data.getTimestamp());
				hashMap.put("loadTime", "" + type19Data.getLoadTime());
				hashMap.put("number", "" + type19Data.getNumber());
				hashMap.put("result", "0");
				hashMap.put("networkType", type19Data.getNetworkType());
				hashMap.put("picIP", "" + (SdkUtil.picIP != null ? SdkUtil.picIP : ""));
				// addCustomInfoSynced is used instead of addCustomInfo, so no logSize check, and
				// no upload from it, starts in the middle of the build; the lock is already held
				// and is reentrant.
				addCustomInfoSynced(hashMap);
			}
			if (type19Data.getNumber() != 0) {
				// Reset only after its values have been copied into customInfo.
				type19Data.init();
			}

			// Clears the previous payload before the early return, so fullJson reads {} when
			// nothing is sent.
			fullJson.delete(1, fullJson.length() - 1);
			// Only these six sections count; data in sessionData, wifiConnection, sdkSessionInfo,
			// clientInfo or deviceInfo alone gives an empty result, and nothing is written to the
			// settings.
			if (timeStay.length() == 2 && clickEvents.length() == 2 && customInfo.length() == 2 &&
					exceptions.length() == 2 && sessionStart.length() == 2 && sessionEnd.length() == 2) {
				return "";
			} // else continue

			// 更新设备推送信息
			addDefaultDeviceInfo();
			// Together with addDefaultDeviceInfo above, this refreshes timestamps, network type
			// and identity fields just before they are compared and sent.
			addDefaultClientInfo(context);
			addDefaultSdkSessionInfo(context);

			//每天客户端信息只上传了一次的写法
			String lastTimeCUploadClientInfo = "";
			Boolean isFirstUploadInDay_ClientInfo = false;
			// The day string uses device time plus the SdkUtil offsets in the default time zone; a
			// value different from the stored one marks the first upload of that day, including
			// the first run, when nothing is stored.
			String toDay_ClientInfo = new SimpleDateFormat("yyyy-MM-dd").format(new Date(
					System.currentTimeMillis() + SdkUtil.T_GAP_CC + SdkUtil.T_GAP_CS));
			if (!toDay_ClientInfo.equals(sharedPreferences.getString("isFirstUploadInDay_ClientInfo", ""))) {
				isFirstUploadInDay_ClientInfo = true;
			}
			// uploadTs changes on every build, so it is removed before the comparison with the
			// last stored client snapshot.
			JSONObject json = new JSONObject(clientInfo.toString());
			if (json.has("uploadTs")) {
				json.remove("uploadTs");
			}
			lastTimeCUploadClientInfo = json.toString();//获取去除uploadTs 字段后的客户端信息
			String isNoChangeOfClientInfo = "";
			if (sharedPreferences != null) {
				isNoChangeOfClientInfo = sharedPreferences.getString("isNoChangeOfClientInfo", "");//取上次上传的客户端信息进行比较
			}
			Boolean isChangedOfClientInfo = false; //客户端是否改变
			if (!isNoChangeOfClientInfo.equals(lastTimeCUploadClientInfo)) {
				isChangedOfClientInfo = true;
			}

			com.valrerex.analitics.bean.BufferSDKSessionInfo sessionInfo = new BufferSDKSessionInfo();
			// The session fields are copied into a BufferSDKSessionInfo so its toString can be
			// compared with the one saved in SdkUtil.flagOfSDKSessionInfo; a null flag counts as
			// changed.
			JSONObject sdkSessionJson = new JSONObject(sdkSessionInfo.toString());
			sessionInfo.setApppkg(sdkSessionJson.optString("apppkg"));
			sessionInfo.setAppVersion(sdkSessionJson.optString("appVersion"));
			sessionInfo.setClientId(sdkSessionJson.optString("clientId"));
			sessionInfo.setImei(sdkSessionJson.optString("imei"));
			sessionInfo.setNetworkType(sdkSessionJson.optString("networkType"));
			sessionInfo.setSessionId(sdkSessionJson.optString("sessionId"));

			boolean isChangedOfSDKSessionInfo = true;  //sdk 信息是否 改变
			if (SdkUtil.flagOfSDKSessionInfo != null && SdkUtil.flagOfSDKSessionInfo.toString().equals(sessionInfo.toString())) { //如果上一次sdk 的和即将上传的sdk相同，则认为sdk 没有改变
				isChangedOfSDKSessionInfo = false;
			}
			String newClientInfo = "{}";
			// Built from the same source as sessionInfo just above, so the two hold equal values;
			// this copy is the one stored as the new flag.
			com.valrerex.analitics.bean.BufferSDKSessionInfo newSessionInfo = new BufferSDKSessionInfo();
			JSONObject sdkSessionJson1 = new JSONObject(sdkSessionInfo.toString());
			newSessionInfo.setApppkg(sdkSessionJson1.optString("apppkg"));
			newSessionInfo.setAppVersion(sdkSessionJson1.optString("appVersion"));
			newSessionInfo.setClientId(sdkSessionJson1.optString("clientId"));
			newSessionInfo.setImei(sdkSessionJson1.optString("imei"));
			newSessionInfo.setNetworkType(sdkSessionJson1.optString("networkType"));
			newSessionInfo.setSessionId(sdkSessionJson1.optString("sessionId"));

			// Client info is sent for the first upload of a day, when it differs from the stored
			// snapshot, or when the SDK session fields differ; otherwise {} is sent. The
			// first-of-day branch stores only the date, so a differing stored snapshot still
			// causes one more send later that day, which then saves it.
			if (isFirstUploadInDay_ClientInfo) {
				newClientInfo = clientInfo.toString();
				if (editor != null) {
					editor.putString("isFirstUploadInDay_ClientInfo", toDay_ClientInfo).commit();
				}
				SdkUtil.flagOfSDKSessionInfo = newSessionInfo.toString();
			} else if (isChangedOfClientInfo) {
				Logcat.loge("-----------isChangedOfClientInfo----------");
				newClientInfo = clientInfo.toString();
				if (editor != null) {
					editor.putString("isNoChangeOfClientInfo", lastTimeCUploadClientInfo).commit();
				}
				SdkUtil.flagOfSDKSessionInfo = newSessionInfo.toString();
			} else if (isChangedOfSDKSessionInfo) {
				Logcat.loge("-----------isChangedOfSDKSessionInfo----------");
				newClientInfo = clientInfo.toString();
				SdkUtil.flagOfSDKSessionInfo = newSessionInfo.toString();
			}

			String newDeviceInfo = "{}";
			String isChangedOfDeviceInfo = sharedPreferences.getString("isChangedOfDeviceInfo", "");
			Boolean deviceInfoIsChanged = false; //用于设备推送信息是否改变
			com.valrerex.analitics.bean.BufferDeviceInfo_Part deviceInfo_Part = new BufferDeviceInfo_Part();
			// Only these seven fields make up the device snapshot, so changes to other keys such
			// as imei or uploadTs do not by themselves cause device info to be sent again.
			JSONObject devJson = new JSONObject(deviceInfo.toString());
			deviceInfo_Part.setAppchannel(devJson.optString("appchannel"));
			deviceInfo_Part.setAppkey(devJson.optString("appkey"));
			deviceInfo_Part.setImsi(devJson.optString("imsi"));
			deviceInfo_Part.setLanguage(devJson.optString("language"));
			deviceInfo_Part.setOsversion(devJson.optString("osversion"));
			deviceInfo_Part.setSim(devJson.optString("sim"));
			deviceInfo_Part.setUserId(devJson.optString("userId"));

			if (isChangedOfDeviceInfo.equals(deviceInfo_Part.toString())) {
				deviceInfoIsChanged = false;
			} else {
				deviceInfoIsChanged = true;
			}

			// Device info is sent and its snapshot saved on the first upload of a day or when the
			// snapshot differs; otherwise the payload carries {}.
			if (isFirstUploadInDay_ClientInfo) {
				newDeviceInfo = deviceInfo.toString();
				if (editor != null) {
					editor.putString("isChangedOfDeviceInfo", deviceInfo_Part.toString()).commit();
				}
			} else if (deviceInfoIsChanged) {
				newDeviceInfo = deviceInfo.toString();
				if (editor != null) {
					editor.putString("isChangedOfDeviceInfo", deviceInfo_Part.toString()).commit();
				}
			}

			// 构建完整JSON数据
			fullJson.insert(fullJson.length() - 1,
					"\"deviceInfo\":" + newDeviceInfo + "," + "\"timeInfo\":"
							+ timeStay.toString() + "," + "\"eventInfo\":"
							+ clickEvents.toString() + "," + "\"customInfo\":"
							+ customInfo.toString() + "," + "\"exception\":"
							+ exceptions.toString() + "," + "\"sdkSessionInfo\":"
							+ sdkSessionInfo.toString() + "," + "\"clientInfo\":"
							+ newClientInfo.toString() + ","
							+ "\"sessionStart\":" + sessionStart.toString() + ","
							+ "\"sessionEnd\":" + sessionEnd.toString()
			);
			// fullJson now holds deviceInfo, timeInfo, eventInfo, customInfo, exception,
			// sdkSessionInfo, clientInfo, sessionStart and sessionEnd, in that order.
			jsonString = fullJson.toString();
			if (isResetJson) {
				// The reset is left to SessionTime and happens only after the string has been
				// copied out of fullJson.
				SessionTime.getInstance(context).resetJsonData();
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure, including section text that does not parse, yields an empty string, the
			// same result as the empty case.
			jsonString = "";
		}
		return jsonString;
	}

	/**
	 * 添加客户端信息
	 */
	@SuppressWarnings("unused")
	public synchronized int addClientInfo(ClientData cd) {
		try {
			// Appends text without looking for the key, so a repeated key appears twice;
			// updateClientInfo is the method that replaces a key.
			if (clientInfo.length() > 2) {// {}
				clientInfo.insert(clientInfo.length() - 1, "," + "\""
						+ cd.getKey() + "\"" + ":" + "\"" + cd.getValue() + "\"");
			} else {
				clientInfo.insert(clientInfo.length() - 1, "\"" + cd.getKey()
						+ "\"" + ":" + "\"" + cd.getValue() + "\"");
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		// Returns the combined size from logSize, which may also start an upload; the other add
		// methods below end the same way.
		return logSize();
	}

	/**
	 * 时间段
	 *
	 * @param tsd
	 */
	@SuppressWarnings("unused")
	synchronized int addTimeStay(TimeStayData tsd) {
		try {
			if (timeStay.length() == 2) { // []
				appendTimeStay("", tsd);
			} else {
				appendTimeStay(",", tsd);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return logSize();
	}

	/**
	 * 位置、事件
	 */
	@SuppressWarnings("unused")
	synchronized int addClickEvent(ClickEventData ced) {
		try {
			if (clickEvents.length() == 2) { // []
				appendClickEvent("",ced);
			} else {
				appendClickEvent(",",ced);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return logSize();
	}
	/**
	 * 错误/异常信息
	 */
	@SuppressWarnings("unused")
	synchronized int addException(ExceptionData ed) {
		try {
			if (exceptions.length() == 2) { // []
				appendException(ed);
			} else {
				// The comma goes in first, then appendException adds the object after it.
				exceptions.insert(exceptions.length() - 1, ",");
				appendException(ed);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return logSize();
	}
	/**
	 * 设备信息
	 */
	@SuppressWarnings("unused")
	synchronized int addDeviceInfo(DeviceData dd) {
		Logcat.loge("addDeviceInfo：addDeviceInfo" + dd);
		try {
			// This is a plain substring search over the whole text, so a key is skipped when it
			// appears anywhere, even inside another key or a value: with osversion present, adding
			// os is ignored. Existing keys are never overwritten here; updateDeviceInfo does that.
			if (!deviceInfo.toString().contains(dd.getKey())) {
				if (deviceInfo.length() == 2) { // {}
					appendDeviceInfo("", dd.getKey(), dd.getValue());
				} else {
					appendDeviceInfo(",", dd.getKey(), dd.getValue());
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return logSize();
	}
	/**
	 * sdk session 信息
	 */
	@SuppressWarnings("unused")
	synchronized int addSdkSessionInfo(SDKSessionInfo ssi) {
		try {
			// Raw append like addClientInfo; a repeated key is not removed.
			if (sdkSessionInfo.length() > 2) { // {}
				sdkSessionInfo.insert(sdkSessionInfo.length() - 1, "," + "\""
						+ ssi.getKey() + "\"" + ":" + "\"" + ssi.getValue() + "\"");
			} else {
				sdkSessionInfo.insert(sdkSessionInfo.length() - 1, "\""
						+ ssi.getKey() + "\"" + ":" + "\"" + ssi.getValue() + "\"");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return logSize();
	}
	/**
	 * 客户自定义信息
	 */
	@SuppressWarnings("unused")
	synchronized int addCustomInfo(HashMap<String, String> cds) {
		Logcat.loge("addCustomeInfo：addCustomeInfo" + cds);
		try {
			// beginCustomInfo, the pairs and endCustomInfo must run in this order to produce one
			// whole object; an empty map adds {}.
			beginCustomInfo();
			Iterator<Entry<String, String>> iterator = cds.entrySet()
					.iterator();
			int i = 0;
			while (iterator.hasNext()) {
				Entry<String, String> next = iterator.next();
				if (i == 0) {
					appendCustomInfo("", next.getKey(), next.getValue());
				} else {
					appendCustomInfo(",", next.getKey(), next.getValue());
				}
				i++;
			}
			endCustomInfo();

		} catch (Exception e) {
			e.printStackTrace();
		}
		return logSize();
	}
	/**
	 * wifi网络连接信息
	 */
	@SuppressWarnings("unused")
	synchronized int addWifiConnection(WifiConnectionData wifiCon) {
		try {
			if(wifiConnection.length() == 2){
				appendWifiConnection("", wifiCon);
			}else{
				appendWifiConnection(",", wifiCon);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return logSize();
	}
	/**
	 * 添加客户自定义信息
	 */
	@SuppressWarnings("unused")
	private synchronized void addCustomInfoSynced(HashMap<String, String> cds) {
		try {
			// Same steps as addCustomInfo without the size check or return value, for use inside
			// getJsonString.
			Logcat.loge("addCustomeInfo：addCustomeInfo" + cds);
			beginCustomInfo();
			Iterator<Entry<String, String>> iterator = cds.entrySet()
					.iterator();
			int i = 0;
			while (iterator.hasNext()) {
				Entry<String, String> next = iterator.next();
				if (i == 0) {
					appendCustomInfo("", next.getKey(), next.getValue());
				} else {
					appendCustomInfo(",", next.getKey(), next.getValue());
				}
				i++;
			}
			endCustomInfo();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * sdk session 数据
	 */
	@SuppressWarnings("unused")
	public synchronized void updateSDKSessionInfo(SDKSessionInfo sdkSession) throws JSONException {
		try {
			// Parses the current text, sets the key and rewrites the buffer from
			// JSONObject.toString, so the new value replaces any old one. If the current text does
			// not parse, the catch leaves the buffer unchanged, and the declared JSONException
			// never reaches the caller.
			JSONObject json = new JSONObject(sdkSessionInfo.toString());

			if (json.has(sdkSession.getKey())) {
				json.remove(sdkSession.getKey());
			}

			json.put(sdkSession.getKey(), sdkSession.getValue());

			sdkSessionInfo.delete(0, sdkSessionInfo.length());
			sdkSessionInfo.append(json.toString());

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 刷新客户端信息
	 */
	@SuppressWarnings("unused")
	public synchronized void updateClientInfo(ClientData clientData) throws JSONException {
		try {
			// Same replace-and-rewrite steps as updateSDKSessionInfo, applied to clientInfo.
			JSONObject jsonObject = new JSONObject(clientInfo.toString());

			if (jsonObject.has(clientData.getKey())) { // 第二次覆盖
				jsonObject.remove(clientData.getKey());
			}

			jsonObject.put(clientData.getKey(), clientData.getValue());

			clientInfo.delete(0, clientInfo.length());
			clientInfo.append(jsonObject.toString());

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 刷新设备信息
	 */
	@SuppressWarnings("unused")
	public synchronized void updateDeviceInfo(DeviceData dd) throws JSONException {
		try {
			JSONObject json = new JSONObject(deviceInfo.toString());

			if (json.has(dd.getKey())) {
				json.remove(dd.getKey());
			}

			// A null value or the text "null" is stored as an empty string, so the key stays
			// present.
			if(dd.getValue() !=null && !dd.getValue().equals("null")){
				json.put(dd.getKey(), dd.getValue());
			}else{
				json.put(dd.getKey(), "");
			}

			deviceInfo.delete(0, deviceInfo.length());
			deviceInfo.append(json.toString());

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * json组合
	 */
	synchronized String buildCustomEventJson(boolean isResetCusStayJson){
		String stayjson = null;
		try {
			// An empty [] gives an empty string; otherwise the events are wrapped together with
			// the current sdkSessionInfo.
			if (customEvent.toString().length() == 2) { // []
				stayjson = "";
			} else{
				stayjson = "{\"customEvent\":" + customEvent.toString() +
						"," + "\"sdkSessionInfo\":" + sdkSessionInfo.toString() + "}";
			}
			// The reset runs whether or not anything was built; if customEvent is still null, the
			// exception skips it and null is returned.
			if (isResetCusStayJson) {
				initCusInfo();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return stayjson;
	}
}

/*
 * Collects app analytics events and device details and uploads them. `init()` first checks that it
 * is running in the app's main process. Guarded once per process by `SdkUtil.isSDKinited`, it then
 * starts a platform check on a worker pool, registers a connectivity receiver and lifecycle
 * callbacks, and creates the `SessionTime` that buffers events. It also installs the crash
 * handler, replays cached upload files and schedules delayed messages on a main-looper handler.
 * `logEvent` and `logCustomEvent` copy caller maps into `MapData` and pass them to `SessionTime`,
 * so they only take effect once init has set `sessionTime`. `verifyApiKey` decrypts the app's API
 * key, checks the package and type, and posts an RSA-encrypted license whose reply sets the server
 * clock offset.
 */
package com.valrerex.analitics;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.nordetra.util.MySdkActivityLifecycleCallbacks;
import com.valrerex.analitics.bean.LaunchInfo;
import com.valrerex.analitics.bean.MapData;
import com.valrerex.analitics.core.ActivityStartListener;
import com.valrerex.analitics.core.CrashHandler;
import com.valrerex.analitics.core.FormatJson;
import com.valrerex.analitics.core.Logcat;
import com.valrerex.analitics.core.SessionTime;
import com.valrerex.analitics.util.BASE64Decoder;
import com.valrerex.analitics.util.HttpUtil;
import com.valrerex.analitics.util.RSAUtil;
import com.valrerex.analitics.util.SdkUtil;
import com.valrerex.appframework.MGBaseApplication;
import com.valrerex.appframework.MGRuntimeInfoHelper;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

public class MGAnalitics {
	private static ActivityStartListener activityStartListener;
	private static NetChangedReceiver netChangedReceiver;
	/**
	 * Message codes posted to the shared handler: codes 2 and 4 are first sent 60 s after init,
	 * code 5 on init and on every connectivity broadcast, and code 1 by `registerTimeReceiver`.
	 */
	private static final int MSG_TIME_CHANGED = 1;
	private static final int MSG_UPLOAD_DELAY_A = 2;
	private static final int MSG_UPLOAD_DELAY_B = 4;
	private static final int MSG_REFRESH = 5;
	/**
	 * Stays null until init runs; `addMapData` and `addCustomEvent` check it and drop the data
	 * when it is missing.
	 */
	static SessionTime sessionTime ;
	/**
	 * Starts at 0; `TimeChangedReceiver` sets `SdkUtil.T_GAP_CC` to this value minus the current
	 * time.
	 */
	static long timestamp = 0;
	private static MGAnalitics instance = new MGAnalitics();
	/**
	 * Two worker threads run `PlatformCheckLogTask` and `NetChangeInitTask` off the main thread.
	 */
	static ExecutorService executor = Executors.newFixedThreadPool(2);
	/**
	 * Bound to the main looper, so every scheduled message is handled on the UI thread.
	 */
	static Handler handler = new AnalyticsMessageHandler(Looper.getMainLooper());
	static Context context;
	private static MGBaseApplication application;
	/**
	 * Set by `postLicense`: the encrypted "pkg,adtype,key" request body and the URL with the key
	 * appended.
	 */
	private static byte[] licenseBytes;
	private static String licenseUrl;

	/**
	 * Set per instance by `registerTimeReceiver`, unlike the static network receiver.
	 */
	private TimeChangedReceiver timeChangedReceiver;

	private final int maxRetries = 3;

	private boolean initFlag = false;

	private MGAnalitics() {
	}

	/**
	 * Shares the class lock with `logEvent`, which calls it; the lock is reentrant. If init has
	 * not run, the thrown exception is caught and printed, and the map is discarded.
	 */
	private static synchronized void addMapData(
			MapData mapData) {

		try {
			if (sessionTime == null) {
				throw new Exception("SDK's SessionTime maybe not inited!");
			}
			sessionTime.addClientData(mapData);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Wraps already-serialized JSON under one key, e.g. {"a":1} becomes {"deviceInfo":{"a":1}}; a
	 * parse failure is caught and nothing is sent.
	 */
	private static void sendDeviceInfo(String launchInfo) {
		try {
			String callStr = "{\"deviceInfo\":"+launchInfo+"}";
			HttpUtil.getInstance().sendLaunchInfoByPost(new JSONObject(callStr));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same null guard as `addMapData`, but passes an event name and a duration to `SessionTime`.
	 */
	private static synchronized void addCustomEvent(
			String eventName, MapData eventParams, int du) {

		try {
			if (sessionTime == null) {
				throw new Exception("SDK's SessionTime maybe not inited!");
			}
			sessionTime.addClientData(eventName, eventParams, du);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * Needs `SdkUtil.PUB_KEY_1`, which `verifyApiKey` sets just before calling this. It encrypts
	 * "pkg,adtype,licenseKey", posts the raw bytes, and treats a reply whose first pipe field is
	 * "1" as success. A non-200 status, any other first field, or any exception returns false.
	 */
	private static boolean postLicense(String pkg, String adtype, String licenseKey) {
		try {
			RSAUtil rsa = new RSAUtil();
			rsa.loadPublicKey(SdkUtil.PUB_KEY_1);
			String nonEncryptLicense= pkg +","+ adtype+","+licenseKey;


			// The plain text is encoded as UTF-8 before encryption, so the server must decode the
			// same charset.
			byte[] encryptBytes = rsa.encrypt(rsa.getPublicKey(), nonEncryptLicense.getBytes("utf-8"));
			Logcat.loge("postLicense_NOENCRYT   "+pkg+","+adtype);
			licenseBytes = encryptBytes;

			String urlInit = "http://203.0.113.10:7090/shm_video_interface/initValidService?s=";
			// The license key goes as-is into the s query parameter, while the encrypted form
			// travels in the body.
			licenseUrl = urlInit+licenseKey;

			new String(licenseBytes);

			licenseBytes.toString();
			Logcat.loge("-------postLicense--------- -- "+urlInit);

			final URL url = new URL(licenseUrl);
			HttpURLConnection http = (HttpURLConnection) url.openConnection();
			http.setRequestMethod("POST");
			/* 超时设置 */
			http.setConnectTimeout(5 * 1000);
			/* 设置 DoOutput=true 才可以打开输出流 */
			http.setDoInput(true);
			http.setDoOutput(true);
			/* 设置请求头信息 */
			http.setRequestProperty("Content-type", "application/octet-stream");

			// Closing the streams finishes the body; `getResponseCode` then sends the request and
			// waits for the reply.
			OutputStream out = http.getOutputStream();
			DataOutputStream os = new DataOutputStream(out);
			Logcat.loge("http.dataLength: "+licenseBytes.length);
			os.write(licenseBytes,0,licenseBytes.length);
			os.flush();
			os.close();
			out.close();

			if (http.getResponseCode() == HttpURLConnection.HTTP_OK) {// 判断是否成功响应
				BufferedReader in = new BufferedReader(new InputStreamReader(http.getInputStream()));
				String buffer = "";
				StringBuffer sb = new StringBuffer();
				while ((buffer = in.readLine()) != null) {
					sb.append(buffer);
				}
				in.close();
				http.disconnect();
				String result = sb.toString();
				Logcat.loge("http_license_result ="+result);
				// The pipe is escaped because `split` takes a regex, where a bare | matches the
				// empty string. For example "1|1000500" splits into ["1","1000500"].
				String split[] = result.split("\\|");
				if(!TextUtils.isEmpty(split[0])&&"1".equals(split[0])){
					Logcat.loge("licenseFlag ----- ------平台鉴权成功------ ");
					SdkUtil.isGetLicensed =true;
					// Stores the server-minus-local clock offset: with server time 1000500 and a
					// local clock of 1000000, `T_GAP_CS` becomes 500. A missing or non-numeric
					// second field throws into the outer catch, which returns false.
					SdkUtil.T_GAP_CS = Long.valueOf(split[1]) - System.currentTimeMillis();
					Logcat.loge("----isMatched2Sever----SdkUtil.T_GAP_CS = Long.valueOf(split[1])- currentTime "
							+SdkUtil.T_GAP_CS+" "+ Long.valueOf(split[1])+" "+System.currentTimeMillis());
					return true;
				}else{
					Logcat.loge("平台鉴权失败，错误原因 : "+result);
					return false;
				}
			} else {
				return false;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}

	}

	/**
	 * Runs the same start-up steps as init but skips the main-process check. Cached records are
	 * replayed through `sendCachedData`, whose first JSON error jumps to the outer catch and also
	 * skips the two delayed upload messages.
	 */
	private static void initSdk(){
		try {
			// Once the flag is set, repeated calls only log.
			if(SdkUtil.isSDKinited){
				Logcat.loge("----本地初始化成功，进行初始化保护---->>");
			}else{
				executor.submit(new PlatformCheckLogTask());
				try {
					IntentFilter filter = new IntentFilter(
							ConnectivityManager.CONNECTIVITY_ACTION);
					netChangedReceiver = new NetChangedReceiver();
					application.registerReceiver(netChangedReceiver,filter);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Lifecycle callbacks exist only from API 14; on older devices
				// `ActivityStartListener` is used instead further down.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
					application.registerActivityLifecycleCallbacks(new MySdkActivityLifecycleCallbacks());
				}

				Context context = MGRuntimeInfoHelper.getApplicationContext();

				// The launch id is generated before the flag is set, so a failure here leaves the
				// SDK marked not initialized.
				SdkUtil.launchId = SessionTime.generateLaunchId(context);
				SdkUtil.isSDKinited = true;

				Log.d("filter_sdk","---------Nordetra Statistic SDK Version=2.3.3_release_0------------------");
				// A null application context throws, which skips the crash handler, the cache
				// replay and the scheduled messages.
				if (null != context.getApplicationContext()) {
					MGAnalitics.context = context.getApplicationContext();
					sessionTime = SessionTime.getInstance(MGAnalitics.context);
				} else {
					throw new Exception( "inputed Context is null, please check!");
				}

				handler.sendEmptyMessage(MSG_REFRESH);

				CrashHandler crashHandler = CrashHandler.getInstance();
				crashHandler.init(MGAnalitics.context);
				if(Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH){
					activityStartListener = ActivityStartListener.getInstance();
				}
				sendCachedData();

				// Both periodic tasks are first triggered one minute after start-up.
				handler.sendEmptyMessageDelayed(MSG_UPLOAD_DELAY_A,60000);
				handler.sendEmptyMessageDelayed(MSG_UPLOAD_DELAY_B,60000);

				if(sessionTime!=null){
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Requires `MGBaseApplication.getInstance()` to be ready. It continues only in the process
	 * whose pid matches this one and whose name equals the package name, so processes with a
	 * suffixed name skip initialization. If the process list is null, `iterator()` throws into the
	 * outer catch.
	 */
	@SuppressLint("NewApi")
	public static void init() {
		try {
			application = MGBaseApplication.getInstance();
			String packageName=application.getPackageName();
			int pid=android.os.Process.myPid();
			ActivityManager am=(ActivityManager) application.getSystemService(Context.ACTIVITY_SERVICE);

			Iterator<ActivityManager.RunningAppProcessInfo> iter=am.getRunningAppProcesses().iterator();

			while(iter.hasNext())
			{
				ActivityManager.RunningAppProcessInfo info=iter.next();
				// Only the first matching entry is used, because the loop breaks right after it.
				if(info.pid==pid&&info.processName.equals(packageName))
				{
					try {
						if(SdkUtil.isSDKinited){
							Logcat.loge("----本地初始化成功，进行初始化保护---->>");
						}else{
							executor.submit(new PlatformCheckLogTask());
							try {
								IntentFilter filter = new IntentFilter(
										ConnectivityManager.CONNECTIVITY_ACTION);
								netChangedReceiver = new NetChangedReceiver();
								application.registerReceiver(netChangedReceiver,filter);
							} catch (Exception e) {
								e.printStackTrace();
							}
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
								application.registerActivityLifecycleCallbacks(new MySdkActivityLifecycleCallbacks());
							}

							Context context = MGRuntimeInfoHelper.getApplicationContext();

							SdkUtil.launchId = SessionTime.generateLaunchId(context);
							SdkUtil.isSDKinited = true;

							Log.d("filter_sdk","---------Nordetra Statistic SDK Version=2.3.3_release_0------------------");
							if (null != context.getApplicationContext()) {
								MGAnalitics.context = context.getApplicationContext();
								sessionTime = SessionTime.getInstance(MGAnalitics.context);
							} else {
								throw new Exception( "inputed Context is null, please check!");
							}

							handler.sendEmptyMessage(MSG_REFRESH);

							CrashHandler crashHandler = CrashHandler.getInstance();
							crashHandler.init(MGAnalitics.context);
							if(Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH){
								activityStartListener = ActivityStartListener.getInstance();
							}

							// The cached file holds records joined by "###boarderline###", e.g.
							// "A###boarderline###B" gives two posts. It is deleted before sending,
							// and a bad record is caught on its own so the other records are still
							// posted.
							String file = HttpUtil.readReportedData();

							if (!TextUtils.isEmpty(file)) {
								HttpUtil.reportedFileDelete();
								String DaTa[] = file.split("###boarderline###");
								for (int i = 0; i < DaTa.length; i++) {
									try {
										HttpUtil.getInstance().sendDataByPost(new JSONObject(DaTa[i]));
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							} else {
								Logcat.loge("file is null");
							}

							// Custom-event records use the same separator and delete-then-send
							// order, but go through `sendCusDataByPost`.
							String cusFile = HttpUtil.readCusInfoData();
							if (!TextUtils.isEmpty(cusFile)) {
								HttpUtil.deleteCusInfoData();

								String CustomDaTa[] = cusFile.split("###boarderline###");
								for (int i = 0; i < CustomDaTa.length; i++) {
									try {
										HttpUtil.getInstance().sendCusDataByPost(new JSONObject(CustomDaTa[i]));
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							} else {
								Logcat.loge("custom file is null");
							}

							handler.sendEmptyMessageDelayed(MSG_UPLOAD_DELAY_A,60000);
							handler.sendEmptyMessageDelayed(MSG_UPLOAD_DELAY_B,60000);

							if(sessionTime!=null){
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Unlike the loops in init, a `JSONException` here leaves the loop and reaches the caller,
	 * with the file already deleted.
	 */
	private static void sendCachedData() throws IOException, JSONException {

		String file = HttpUtil.readReportedData();

		if (!TextUtils.isEmpty(file)) {
			HttpUtil.reportedFileDelete();
			String DaTa[] = file.split("###boarderline###");
			for (int i = 0; i < DaTa.length; i++) {
				HttpUtil.getInstance().sendDataByPost(new JSONObject(DaTa[i]));
			}
		} else {
			Logcat.loge("file is null");
		}

		String cusFile = HttpUtil.readCusInfoData();
		if (!TextUtils.isEmpty(cusFile)) {
			HttpUtil.deleteCusInfoData();

			String CustomDaTa[] = cusFile.split("###boarderline###");
			for (int i = 0; i < CustomDaTa.length; i++) {
				HttpUtil.getInstance().sendCusDataByPost(new JSONObject(CustomDaTa[i]));
			}
		} else {
			Logcat.loge("custom file is null");
		}

	}

	/**
	 * First flushes any stored launch info. It then builds the current device JSON and compares
	 * osversion, appVersion, appchannel and apppkg with the copy saved under "lastLaunchInfo". It
	 * sends and saves the new values when nothing is saved yet or when any of the four differs.
	 */
	private static void reportLaunchInfo() {
		try {
			HttpUtil.getInstance();
			String localLaunchInfo = HttpUtil.readLaunchInfoData();
			if (!TextUtils.isEmpty(localLaunchInfo)) {
				Logcat.loge("-->localLaunchInfoLength"+localLaunchInfo.length());
				HttpUtil.deleteLaunchInfoData();
				HttpUtil.getInstance().sendLaunchInfoByPost(new JSONObject(localLaunchInfo));
			} else {
				Logcat.loge("launchInfo is null");
			}
			String appchannel = MGBaseApplication.getInstance().getChannelId();
			String clientId = MGBaseApplication.getInstance().getClientId();
			SharedPreferences settings = MGAnalitics.context.getSharedPreferences("launchInfoConfigure",
					Context.MODE_PRIVATE);
			String oldLastLaunchInfo = settings.getString("lastLaunchInfo", "");
			String currentLaunchInfo = "";
			boolean launchInfoChanged = false;

			JSONObject launchInfoJson = new JSONObject(FormatJson.getDeviceInfo());
			SessionTime.updateCurrentParams();
			launchInfoJson.put("sim",SdkUtil.sim);
			launchInfoJson.put("imsi", SdkUtil.imsi);
			launchInfoJson.put("imei",SdkUtil.imei);
			launchInfoJson.put("phoneNumber",SdkUtil.phoneNumber);
			launchInfoJson.put("userId",SdkUtil.userId);
			// Upload time corrected by both offsets: a local time of 1000, `T_GAP_CC` of -20 and
			// `T_GAP_CS` of 500 give 1480.
			launchInfoJson.put("uploadTs",System.currentTimeMillis() + SdkUtil.T_GAP_CC + SdkUtil.T_GAP_CS);
			JSONObject clientInfoJson = new JSONObject(FormatJson.getClientInfo());
			launchInfoJson.put("networkType",clientInfoJson.opt("networkType"));
			launchInfoJson.put("networkName",clientInfoJson.opt("networkName"));
			launchInfoJson.put("clientId",clientId);
			launchInfoJson.put("appchannel",appchannel);

			currentLaunchInfo = launchInfoJson.toString();
			LaunchInfo launchInfo = new LaunchInfo();
			// Re-parsing the built string lets missing fields come back as "" through `optString`
			// rather than throwing.
			JSONObject json = new JSONObject(currentLaunchInfo);

			launchInfo.setOsversion(json.optString("osversion"));
			launchInfo.setAppchannel(appchannel);
			launchInfo.setApppkg(json.optString("apppkg"));
			launchInfo.setAppVersion(json.optString("appVersion"));

			// The saved string is parsed as JSON. If the parse or any of the four `getString`
			// calls fails, the outer catch ends the method without sending anything.
			if (!TextUtils.isEmpty(oldLastLaunchInfo)) {
				JSONObject old = new JSONObject(oldLastLaunchInfo);
				// A saved empty object {} counts as a change.
				if (old.length() > 0) {
					String oldOsversion = old.getString("osversion");
					String oldAppVersion = old.getString("appVersion");
					String oldAppchannel = old.getString("appchannel");
					String oldApppkg = old.getString("apppkg");
					if (launchInfo.getApppkg().equals(oldApppkg) && launchInfo.getAppchannel().equals(oldAppchannel) && launchInfo.getAppVersion().equals(oldAppVersion) && launchInfo.getOsversion().equals(oldOsversion)) {
					} else {
						launchInfoChanged = true;
					}
				} else {
					launchInfoChanged = true;
				}
			}

			if (TextUtils.isEmpty(oldLastLaunchInfo)) {
				Logcat.loge("oldLastLaunchInfo is null" + "  :  "+ launchInfo.toString());
				SharedPreferences.Editor editor = settings.edit();
				editor.putString("lastLaunchInfo", launchInfo.toString());
				editor.commit();
				sendDeviceInfo(currentLaunchInfo);
			} else if (launchInfoChanged) {
				Logcat.loge("currentLaunchInfo is changed" + "  :  "+ launchInfo.toString() +"  :  " +oldLastLaunchInfo);
				SharedPreferences.Editor editor = settings.edit();
				editor.putString("lastLaunchInfo", launchInfo.toString());
				editor.commit();
				sendDeviceInfo(currentLaunchInfo);
			} else {
				Logcat.loge(" launchInfo never changed ");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Base64-decodes the API key, decrypts it with `SdkUtil.PUB_KEY`, and expects the fields
	 * "pkg,adtype,appSign,pubKey". Fewer than four fields throw and the method returns false.
	 * `appSign` and `PUB_KEY_1` are stored before the package check, so they change even when it
	 * fails.
	 */
	static boolean verifyApiKey(){
		boolean isVerified = false;
		try {
			String apiKey = application.getApiKey();

			BASE64Decoder decoder = new BASE64Decoder();

			RSAUtil rsa = new RSAUtil();
			rsa.loadPublicKey(SdkUtil.PUB_KEY);
			apiKey = new String(rsa.decrypt(rsa.getPublicKey(),decoder.decodeBuffer(apiKey)));
			Logcat.loge("apiKey  decoded");
			String split[] = apiKey.split(",");
			Logcat.loge(" ------decodeApikey------ "+split.toString());
			String pkg = split[0];
			String adtype = split[1];
			SdkUtil.appSign = split[2];
			// Spaces are removed from the second key before `postLicense` loads it.
			SdkUtil.PUB_KEY_1 = split[3].replaceAll(" ","");

			String localPkg = application.getPackageName();

			// Only a matching package with type "AD" goes on to the server check.
			if(localPkg.equals(pkg)&& "AD".equals(adtype)){
				Logcat.loge(" --信息 匹配，执行平台校验-- ");
				isVerified = postLicense(pkg,adtype,SdkUtil.appSign);
			}else{
				Logcat.loge("信息不匹配，本地校验失败 "+ localPkg +";"+pkg+";"+adtype+";"+"AD");
				isVerified = false;
			}

		} catch (Exception e) {
			isVerified = false;
			e.printStackTrace();
		}
		return isVerified;
	}

	/**
	 * Null params are logged and ignored, while `eventName` is passed on unchecked. Entries are
	 * copied into `MapData` before the locked `addCustomEvent` call.
	 */
	public static synchronized void logCustomEvent(String eventName,
			Map<String, String> eventParams, int eventTime) {
		try {
			if (null == eventParams) {
				Logcat.loge("----logCustomEvent---->>; eventParams: null");
				return;
			}

			Logcat.loge("----logCustomEvent---->>eventName: " + eventName + "; eventParams: " + eventParams.toString() + "; du: " + eventTime);

			MapData mapData = new MapData();
			for (Map.Entry<String, String> stringStringEntry : eventParams.entrySet()) {
				mapData.put(stringStringEntry.getKey(), stringStringEntry.getValue());
			}
			addCustomEvent(eventName, mapData, eventTime);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static synchronized void logEvent(String eventName,
			Map<String, String> eventParams) {
		try {
			// Events without a "type" key are rejected before anything is copied.
			if (eventParams == null || !eventParams.containsKey("type")) {
				Logcat.loge("----logEvent----eventParams---->>数据为空，或者无type字段");
				return;
			}

			MapData mapData = new MapData();
			for (Map.Entry<String, String> stringStringEntry : eventParams.entrySet()) {
				mapData.put(stringStringEntry.getKey(), stringStringEntry.getValue());
			}
			addMapData(mapData);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/** Msg 4, every 60 s: a traffic sample for the session. */
	static void trafficHandle() {
		// Re-arms only when no code-4 message is pending, so extra calls do not stack up timers.
		if (!handler.hasMessages(MSG_UPLOAD_DELAY_B)) {
			handler.sendEmptyMessageDelayed(MSG_UPLOAD_DELAY_B, 60000);
		}
		if (sessionTime != null) {
			sessionTime.addSessionTraffic();
		}
	}

	/**
	 * Returns true only when an active network exists and the ping exits with status 0.
	 */
	static boolean isNetworkAvailable() {
		try {
			ConnectivityManager mConnectivity = (ConnectivityManager) application
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (mConnectivity.getActiveNetworkInfo() != null) {
				// `pingNetwork` runs twice here, once for the log line and once for the result, so
				// the two can differ.
				Logcat.loge_1("网络连接并流量OK ？ ="+pingNetwork());
				return pingNetwork();
			}else{
				Logcat.loge_1("网络连接并流量OK ？ ="+false);
				return false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;

	}

	private static boolean pingNetwork() {
		String result = null;
		Process p = null;
		BufferedReader in = null;
		try {
			// The host can be overridden through the "analytics.pingHost" system property.
			String ip = System.getProperty("analytics.pingHost", "www.baidu.com");
			// Sends three pings with an overall deadline of 100 seconds; only the exit status is
			// used.
			p = Runtime.getRuntime().exec("ping -c 3 -w 100 " + ip);

			InputStream input = p.getInputStream();
			in = new BufferedReader(new InputStreamReader(input));
			StringBuffer buffer = new StringBuffer();
			String line = "";
			// Output is read fully before `waitFor`, so the process cannot block on a full output
			// pipe.
			while ((line = in.readLine()) != null){
				buffer.append(line);
			}
			Logcat.loge_1("------ping-----result content : "+buffer.toString());
			int status = p.waitFor();
			if (status == 0) {
				result = "success";
				return true;
			} else {
				result = "failed";
				return false;
			}
		} catch (Exception e) {
			result = "InterruptedException";
			return false;
		} finally {
			Logcat.loge_1("----result---->>" + result);
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (p != null) {
				p.destroy();
			}
		}

	}

	private static void registerNetReceiver(){
		try {
			IntentFilter filter = new IntentFilter(
					ConnectivityManager.CONNECTIVITY_ACTION);
			netChangedReceiver = new NetChangedReceiver();
			application.registerReceiver(netChangedReceiver,filter);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Registers for `ACTION_TIME_CHANGED` with this instance and sends code 1 only if none is
	 * pending.
	 */
	private void registerTimeReceiver (){
		try {
			//注册时间变化广播
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction(Intent.ACTION_TIME_CHANGED);
			timeChangedReceiver = new TimeChangedReceiver(this);
			application.registerReceiver(timeChangedReceiver, intentFilter);
			if(!handler.hasMessages(MSG_TIME_CHANGED)) {
				handler.sendEmptyMessage(MSG_TIME_CHANGED);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * On a connectivity broadcast it retries initialization on the executor while `SessionTime`
	 * reports that initialization has not succeeded. Code 5 is sent after every broadcast,
	 * whatever its action.
	 */
	public static class NetChangedReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
				if(!SessionTime.isAPIInitedSuccess()){
					Logcat.loge("判断---"+SdkUtil.isSDKinited+";"+SdkUtil.isGetLicensed);
					executor.submit(new NetChangeInitTask(this));
				}
				if(sessionTime!=null){
					Logcat.loge("----networkChanged----networktype---->"+sessionTime.getCurrentNetworkType());
				}
			}
			handler.sendEmptyMessage(MSG_REFRESH);
		}
	}

	public static class TimeChangedReceiver extends BroadcastReceiver{
		final MGAnalitics analitics;
		public TimeChangedReceiver(MGAnalitics analitics) {
			this.analitics = analitics;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			// Sets `T_GAP_CC` to `timestamp` minus the new time, e.g. `timestamp` 1000 and a
			// current time of 1300 give -300.
			if (intent.getAction().equals(Intent.ACTION_TIME_CHANGED)) {
				long currentTime = System.currentTimeMillis();
				SdkUtil.T_GAP_CC = timestamp - currentTime;
				String result = "终端时间改变差值 = currentTime - timestamp = duration : " + timestamp
						+ "-" + currentTime + "=" + SdkUtil.T_GAP_CC;
				Logcat.loge_1(String.valueOf(result)+";this.isOrderedBroadcast() = "+this.isOrderedBroadcast());
			}
		}
	}
}

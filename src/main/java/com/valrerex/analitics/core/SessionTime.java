/*
 * Collects app analytics through a lazily created singleton. Device, client, session, click,
 * exception, page-stay and traffic records all go into one FormatJson buffer, and the resulting
 * JSON is handed to HttpUtil. getInstance stores the Android context in a static field and, on its
 * first call, builds the formatter and starts a SessionInitThread; many helpers read that static
 * context, so getInstance must run before them. Device identifiers live in SdkUtil static fields,
 * which updateCurrentParams reloads from the "deviceConfigure" preferences. Traffic samples that
 * addSessionTraffic appends to SdkUtil.sessionlist are summed by the traffic methods, and
 * getUploadJson and getCustomJson pass this object back as their upload callback.
 */
package com.valrerex.analitics.core;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.valrerex.analitics.bean.BufferSessionData;
import com.valrerex.analitics.bean.ClickEventData;
import com.valrerex.analitics.bean.ClientData;
import com.valrerex.analitics.bean.DeviceData;
import com.valrerex.analitics.bean.ExceptionData;
import com.valrerex.analitics.bean.MapData;
import com.valrerex.analitics.bean.SDKSessionInfo;
import com.valrerex.analitics.bean.SessionEndBean;
import com.valrerex.analitics.bean.SessionStartBean;
import com.valrerex.analitics.bean.TimeStayData;
import com.valrerex.analitics.bean.TrafficBean;
import com.valrerex.analitics.bean.Type19Data;
import com.valrerex.analitics.bean.Type19DataNew;
import com.valrerex.analitics.bean.WifiConnectionData;
import com.valrerex.analitics.util.HttpUtil;
import com.valrerex.analitics.util.SdkUtil;
import com.valrerex.analitics.util.TrafficUtil;
import com.valrerex.analitics.util.UploadJsonListener;
import com.valrerex.analitics.util.UploadJsonListener.CustomeJsonListener;
import com.valrerex.appframework.MGBaseApplication;
import com.valrerex.appframework.MGRuntimeInfoHelper;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class SessionTime implements UploadJsonListener, CustomeJsonListener {

    /**
     * Set by every getInstance call, even when the singleton already exists; the network, Wi-Fi,
     * MAC and traffic helpers all read it.
     */
    private static Context appContext;
    /**
     * Buffer that every add, set and update method writes into; a new one is built only when an
     * instance is constructed, for example by resetSession.
     */
    FormatJson jsonFormatter;
    private static SessionTime instance;
    /**
     * Open page stays keyed by the Context class name, so two live instances of one Activity class
     * share one slot and the later start wins.
     */
    private HashMap<String, TimeStayData> timeStayMap = new HashMap<String, TimeStayData>();

    /**
     * Static, so the value survives resetSession; resetJsonData copies it into the client
     * "backCount" field.
     */
    private static String isBack;
    private static String isBtb;

    /**
     * Builds the formatter, calls init before initCusInfo, then starts SessionInitThread with this
     * instance; an exception is printed and can leave jsonFormatter null or partly set up.
     */
    @SuppressLint("NewApi")
    private SessionTime(Context context) {
        try {
             jsonFormatter = new FormatJson();
             jsonFormatter.init();
             jsonFormatter.initCusInfo();
            SessionInitThread initThread = new SessionInitThread(this, context);
            initThread.start();

        } catch(Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Reads versionName of the running package through the framework's application context;
     * returns "" when the package lookup fails.
     */
    private static String getAppVersionName() {
        String versionName = "";
        try {
            Context context = MGRuntimeInfoHelper.getApplicationContext();
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            versionName = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    private static String formatIpAddress(int ipAddress) {
        String result = "";
        try {
            result = (ipAddress & 0xFF) + "." + ((ipAddress >> 8) & 0xFF) + "."
                    + ((ipAddress >> 16) & 0xFF) + "." + (ipAddress >> 24 & 0xFF);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Fills the device, client and SDK session sections of the buffer with identifiers, build,
     * package, locale, channel and network data; an exception skips every setter after the failing
     * step, so those fields stay unset.
     */
    void initDeviceInfo(Context context) {

        try {
            TelephonyManager telephonyManager = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);

            PackageManager packageManager = context.getPackageManager();
            String mac = getMacID();
            String imei;
            String sim;
            String imsi;
            String phoneNumber;
            // Below API 23 the identifiers come straight from TelephonyManager and are persisted
            // to "deviceConfigure"; from API 23 on they are read back from that same file through
            // updateCurrentParams, so this path reports whatever the file holds, or "" for absent
            // keys.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                imei = telephonyManager.getDeviceId();
                SdkUtil.imei = imei;
                sim = telephonyManager.getSimSerialNumber();
                SdkUtil.sim = sim;
                imsi = telephonyManager.getSubscriberId();
                SdkUtil.imsi = imsi;
                phoneNumber = telephonyManager.getLine1Number();
                SdkUtil.phoneNumber = phoneNumber;

                SharedPreferences sp = context.getSharedPreferences("deviceConfigure", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();
                editor.putString("imei", imei);
                editor.putString("imsi", imsi);
                editor.putString("sim", sim);
                editor.putString("phoneNumber", phoneNumber);
                // commit writes synchronously, so the values are on disk before
                // updateCurrentParams can read them.
                editor.commit();

                Logcat.loge_1("get device info and save: imei=" + imei + " sim=" + sim + " imsi=" + imsi + " phoneNumber=" + phoneNumber);
            } else {
                updateCurrentParams();
                imei = SdkUtil.imei;
                imsi = SdkUtil.imsi;
                sim = SdkUtil.sim;
                phoneNumber = SdkUtil.phoneNumber;

                Logcat.loge_1("get device info from app: imei=" + imei + " sim=" + sim + " imsi=" + imsi + " phoneNumber=" + phoneNumber);
            }

            String phoneMode = Build.MODEL;
            String phoneBrand = Build.BRAND;

            String apppkg = context.getPackageName();
            String networkType = getCurrentNetworkType();
            String sdkversion = "2.3.3_release_0";
            String language = context.getResources().getConfiguration().locale.getLanguage();
            String uploadTs = String.valueOf(System.currentTimeMillis());
            String appchannel = MGBaseApplication.getInstance().getChannelId();

            // Persisted when first created, so the same udid is reported as both udid and
            // installationID across launches.
            String udid = getDeviceUdid(context);

            String os = "AD";
            int osversion = android.os.Build.VERSION.SDK_INT;

            String appkey = "";
            // APP_KEY comes from the manifest meta-data; when the application has no meta-data
            // bundle the key stays "".
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(apppkg, PackageManager.GET_META_DATA);

            if (appInfo.metaData != null) {
                appkey = context.getPackageManager()
                        .getApplicationInfo(apppkg, PackageManager.GET_META_DATA).metaData.getString("APP_KEY");
            }
            String versionName = packageManager.getPackageInfo(context.getPackageName(), 0).versionName;

            // Each setter turns null or the literal text "null" into "" before the value reaches
            // the buffer.
            setDeviceInfo("imei", imei);
            setDeviceInfo("imsi", imsi);
            setDeviceInfo("sim", sim);
            setDeviceInfo("appVersion", versionName);//应用的版本号：
            setDeviceInfo("macId", mac);//mac地址
            setDeviceInfo("phoneMode", phoneMode);
            setDeviceInfo("phoneBrand", phoneBrand);
            setDeviceInfo("phoneNumber", phoneNumber);
            setDeviceInfo("apppkg", apppkg);
            setDeviceInfo("language", language);
            setDeviceInfo("uploadTs", uploadTs);
            setDeviceInfo("appkey", appkey);
            setDeviceInfo("appchannel", appchannel);
            setDeviceInfo("sdkversion", sdkversion);
            setDeviceInfo("osversion", String.valueOf(osversion));
            setDeviceInfo("os", os);

            setDeviceInfo("udid", udid);
            // userId is always sent empty from this method.
            setDeviceInfo("userId", "");
            setDeviceInfo("installationID", udid);

            setClientInfo("networkType", networkType);

            setSDKSessionInfo("clientId", MGBaseApplication.getInstance().getClientId());
            setSDKSessionInfo("udid", udid);
            setSDKSessionInfo("installationID", udid);
            setSDKSessionInfo("imei",imei);
            setSDKSessionInfo("appVersion",versionName);
            setSDKSessionInfo("apppkg",apppkg);
            setSDKSessionInfo("networkType",networkType);
            setSDKSessionInfo("appchannel",appchannel);
            setSDKSessionInfo("os",os);
            // Applies os a second time, through the formatter's update path rather than
            // combineJson.
            jsonFormatter.updateDeviceInfo(new DeviceData("os","AD"));
            Logcat.loge_1("init device info successful!!");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a Type19DataNew record only when SdkUtil.type19List exists and is empty; a missing or
     * non-numeric loadTime makes Float.parseFloat throw, which is caught.
     */
    private void saveType19Data(MapData data) {

        String networkType = getCurrentNetworkType();
        try {
            if (SdkUtil.type19List != null && SdkUtil.type19List.size() == 0) {
                Type19DataNew type19Data = new Type19DataNew();
                type19Data.setNumber(1);
                type19Data.setTimestamp(data.get("timestamp"));
                type19Data.setLoadTime(Float.parseFloat(data.get("loadTime")));
                type19Data.setNetworkType(networkType);
                type19Data.setPicIP(data.get("picIP"));
                type19Data.setProgrameUrl(data.get("programeUrl"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps the active connection to a class code. Mobile links use the TelephonyManager radio
     * type, Wi-Fi uses NETWORK_CLASS_WIFI_RAW, and a missing or disconnected network uses
     * NETWORK_CLASS_NONE_RAW. Other connected types, such as Ethernet, stay NETWORK_TYPE_UNKNOWN.
     * For example, an LTE link gives type 13, which the switch maps to NETWORK_CLASS_4G.
     */
    private static int getNetworkClass() {

        int networkType = NETWORK_TYPE_UNKNOWN;
        int networkClass = NETWORK_CLASS_UNKNOWN;
        try {
            ConnectivityManager connMgr =
                    (ConnectivityManager) appContext
                            .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo aNet = connMgr.getActiveNetworkInfo();
            if (aNet != null && aNet.isAvailable() && aNet.isConnected()) {
                switch (aNet.getType()) {
                    case ConnectivityManager.TYPE_MOBILE:
                        networkType = ((TelephonyManager) appContext
                                .getSystemService(Context.TELEPHONY_SERVICE)).getNetworkType();
                        break;
                    case ConnectivityManager.TYPE_WIFI:
                        networkType = NETWORK_CLASS_WIFI_RAW;
                        break;
                    default:
                        break;
                }
            } else {
                networkType = NETWORK_CLASS_NONE_RAW;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The raw Wi-Fi and none codes equal NETWORK_CLASS_WIFI and NETWORK_CLASS_NONE, so those
        // cases pass their value through unchanged; unlisted radio types keep
        // NETWORK_CLASS_UNKNOWN.
        switch (networkType) {
            case NETWORK_TYPE_GPRS:
            case NETWORK_TYPE_EDGE:
            case NETWORK_TYPE_1xRTT:
            case NETWORK_TYPE_CDMA:
            case NETWORK_TYPE_IDEN:
                networkClass = NETWORK_CLASS_2G;
                break;
            case NETWORK_TYPE_EVDO_A:
            case NETWORK_TYPE_EVDO_0:
            case NETWORK_TYPE_EVDO_B:
            case NETWORK_TYPE_UMTS:
            case NETWORK_TYPE_HSDPA:
            case NETWORK_TYPE_HSPA:
            case NETWORK_TYPE_HSUPA:
            case NETWORK_TYPE_EHRPD:
            case NETWORK_TYPE_HSPAP:
            case 17: /* TelephonyManager.NETWORK_TYPE_TD_SCDMA */
                networkClass = NETWORK_CLASS_3G;
                break;
            case NETWORK_TYPE_LTE:
                networkClass = NETWORK_CLASS_4G;
                break;
            case NETWORK_CLASS_WIFI_RAW:
                networkClass = NETWORK_CLASS_WIFI;
                break;
            case NETWORK_CLASS_NONE_RAW:
                networkClass = NETWORK_CLASS_NONE;
                break;
            default:
        }
        return networkClass;
    }

    /**
     * Uses the same radio-type table as getNetworkClass but returns the raw Wi-Fi and none codes
     * and maps anything else to NETWORK_CLASS_UNKNOWN; since raw and class constants are equal,
     * both give the same class for the same code.
     */
    private static int classifyNetworkType(int networkType) {
        int networkClass;
        switch (networkType) {
            case NETWORK_TYPE_GPRS:
            case NETWORK_TYPE_EDGE:
            case NETWORK_TYPE_1xRTT:
            case NETWORK_TYPE_CDMA:
            case NETWORK_TYPE_IDEN:
                networkClass = NETWORK_CLASS_2G;
                break;
            case NETWORK_TYPE_EVDO_A:
            case NETWORK_TYPE_EVDO_0:
            case NETWORK_TYPE_EVDO_B:
            case NETWORK_TYPE_UMTS:
            case NETWORK_TYPE_HSDPA:
            case NETWORK_TYPE_HSPA:
            case NETWORK_TYPE_HSUPA:
            case NETWORK_TYPE_EHRPD:
            case NETWORK_TYPE_HSPAP:
            case 17: /* TelephonyManager.NETWORK_TYPE_TD_SCDMA */
                networkClass = NETWORK_CLASS_3G;
                break;
            case NETWORK_TYPE_LTE:
                networkClass = NETWORK_CLASS_4G;
                break;
            case NETWORK_CLASS_WIFI_RAW:
                networkClass = NETWORK_CLASS_WIFI_RAW;
                break;
            case NETWORK_CLASS_NONE_RAW:
                networkClass = NETWORK_CLASS_NONE_RAW;
                break;
            default:
                networkClass = NETWORK_CLASS_UNKNOWN;
        }
        return networkClass;
    }

    /**
     * Returns the udid cached under "getUdid" in "loadInfoConfigure"; it builds and saves a new
     * one only when that entry is empty.
     */
    private static String getDeviceUdid(Context context) {

        String udid = "";

        try {
            SharedPreferences spUdid = context.getSharedPreferences("loadInfoConfigure", Context.MODE_PRIVATE);
            udid = spUdid.getString("getUdid", "");
            if(TextUtils.isEmpty(udid)) {
                updateCurrentParams();
                String did = SdkUtil.imei;
                // Prefixing "" turns a null ANDROID_ID into the text "null", so hashCode is never
                // called on null.
                String tmDevice = "" + Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                // The UUID's high half is the ANDROID_ID hash and its low half is the IMEI hash
                // shifted into the upper 32 bits. The creation time in milliseconds is then
                // appended, so a rebuilt value would differ, which is why it is cached.
                UUID deviceUuid = new UUID(tmDevice.hashCode(), ((long) did.hashCode() << 32));
                udid = deviceUuid.toString() + new Date().getTime();
                spUdid.edit().putString("getUdid", udid).commit();
            }

        } catch (Exception e) {
            e.printStackTrace();
            udid = "";
        }


        return udid;
    }

    /**
     * Picks one of three carrier labels from the stored IMSI prefix; a null, empty or unmatched
     * IMSI keeps the default label.
     */
    private static String getOperatorName() {
        String operator = "未知";
        updateCurrentParams();
        String IMSI = SdkUtil.imsi;
        if (IMSI != null && (IMSI.startsWith("46000") || IMSI.startsWith("46002") || IMSI.startsWith("46007"))) {
            operator = "中国移动";
        } else if (IMSI != null && (IMSI.startsWith("46001") || IMSI.startsWith("46006"))) {
            operator = "中国联通";
        } else if (IMSI != null && (IMSI.startsWith("46003") || IMSI.startsWith("46005"))) {
            operator = "中国电信";
        }

        return operator;
    }

    /**
     * Returns the connected Wi-Fi SSID with its quotes removed, or "" for mobile, disconnected or
     * other connections and on any error.
     */
    private static String getWifiSsid() {
        String ssid = "";
        try {
            ConnectivityManager connMgr = (ConnectivityManager) appContext
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo aNet = connMgr.getActiveNetworkInfo();
            if (aNet != null) {
                if (aNet.isAvailable() && aNet.isConnected()) {
                    switch (aNet.getType()) {
                        case ConnectivityManager.TYPE_MOBILE:

                            break;
                        case ConnectivityManager.TYPE_WIFI:
                            WifiManager wifiMgr = (WifiManager) appContext
                                    .getSystemService(Context.WIFI_SERVICE);
                            WifiInfo wi = wifiMgr.getConnectionInfo();
                            if (wi != null) {
                                ssid = wi.getSSID();
                                if (ssid == null) {
                                    ssid = "";
                                }
                                ssid = ssid.replaceAll("\"", "");
                            }
                            break;
                        default:
                            break;
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return ssid;
    }

    /**
     * Builds a launch id like the udid, but divides the shifted IMEI hash by the hash code of "1"
     * before appending the current time; stores it in SdkUtil.launchId. On failure the previous
     * launchId is returned unchanged.
     */
    public static String generateLaunchId(Context context) {

        try {
            updateCurrentParams();
            String deviceId = SdkUtil.imei;
            String tmDevice = "" + Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            UUID deviceUuid = new UUID(tmDevice.hashCode(), ((long) deviceId.hashCode() << 32) / "1".hashCode());
            SdkUtil.launchId = deviceUuid.toString() + System.currentTimeMillis();

        } catch (Exception e) {
            e.printStackTrace();
        }

        return SdkUtil.launchId;
    }

    /**
     * Builds a new session id on every call from the ANDROID_ID and IMEI hashes plus the current
     * time; nothing is stored, and "" is returned on failure.
     */
    public static String genertSessonId(Activity act) {
        String sessionId = "";
        try {
            updateCurrentParams();
            Context context = MGRuntimeInfoHelper.getApplicationContext();
            String deviceId = SdkUtil.imei;
            String tmDevice = "" + Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            UUID deviceUuid = new UUID(tmDevice.hashCode(), ((long) deviceId.hashCode() << 32));
            sessionId = deviceUuid.toString() + System.currentTimeMillis();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return sessionId;
    }

    /**
     * Every call overwrites the static context; only the first call constructs the singleton, so
     * later calls return the instance whose init thread got the first context.
     */
    public static SessionTime getInstance(Context context) {
        SessionTime.appContext = context;
        if (instance == null) {
            instance = new SessionTime(context);
        }
        return instance;
    }

    /**
     * True only when SdkUtil records both SDK initialisation and a granted licence.
     */
    public static boolean isAPIInitedSuccess() {
        return SdkUtil.isSDKinited && SdkUtil.isGetLicensed;
    }

    /**
     * Checks the static instance rather than the argument; when it is null, a stack trace is
     * printed and false returned.
     */
    public static boolean isSessionTimeInited(SessionTime sessionTime) {
        boolean bRet=true;
        if (instance == null) {
            try{
                throw new Exception("SDK's SessionTime maybe not inited!");
            }catch(Exception e){
                e.printStackTrace();
                bRet=false;
            }
        }

        return bRet;
    }

    /**
     * Reloads user and device identifiers from "deviceConfigure" into SdkUtil, using "" for absent
     * keys, so callers hashing SdkUtil.imei right after it get a non-null value whenever the
     * preferences can be read.
     */
    public static void updateCurrentParams() {
        try {
            Context context = MGRuntimeInfoHelper.getApplicationContext();
            SharedPreferences sp = context.getSharedPreferences("deviceConfigure", Context.MODE_PRIVATE);
            SdkUtil.userId = sp.getString("userId", "");
            SdkUtil.accountName = sp.getString("accountName", "");
            SdkUtil.imei = sp.getString("imei", "");
            SdkUtil.imsi = sp.getString("imsi", "");
            SdkUtil.sim = sp.getString("sim", "");
            SdkUtil.phoneNumber = sp.getString("phoneNumber", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stamps the event with the current network type, then routes it. A type "19" load event is
     * treated as fast when loadTime is between 0 and 3000 inclusive and result is absent, "0",
     * "null" or "". Fast events are folded into the Type19Data singleton; every other event goes
     * to combineJson. The first non-empty picIP seen is kept in SdkUtil.picIP.
     */
    public void addClientData(MapData data) {
        try {
            data.put("networkType", getCurrentNetworkType());
            if (data != null) {
                String type = data.get("type");
                if (!TextUtils.isEmpty(type) && type.equals("19")) {
                    if (SdkUtil.picIP == null || SdkUtil.picIP.length() == 0) {
                        SdkUtil.picIP = data.get("picIP");
                    }
                    String loadTime = data.get("loadTime");
                    String result = data.get("result");
                    // A non-numeric loadTime makes Long.valueOf throw; the catch below drops the
                    // event without buffering it.
                    if (!TextUtils.isEmpty(loadTime) && Long.valueOf(loadTime) >= 0 && Long.valueOf(loadTime) <= 3000 && (result == null || "0".equals(result) || "null".equals(result) || "".equals(result))) {
                        // Removes every key except type, loadTime, number, timestamp, picIP and
                        // programeUrl through the iterator, which avoids a
                        // ConcurrentModificationException during the walk.
                        Iterator iterator = data.entrySet().iterator();
                        while (iterator.hasNext()) {
                            Object key = ((Map.Entry) iterator.next()).getKey();
                            if (!key.equals("type") && !key.equals("loadTime")
                                    && !key.equals("number") && !key.equals("timestamp")
                                    && !key.equals("picIP") && !key.equals("programeUrl"))
                                iterator.remove();
                        }
                        Type19Data type19Data = Type19Data.getInstance();
                        type19Data.setType(data.get("type"));
                        type19Data.setNetworkType(getCurrentNetworkType());
                        // Accumulates rather than stores: two fast events with loadTime 200 and
                        // 300 leave loadTime 500 and number 2, with the first event's timestamp,
                        // since the timestamp is set only while number is 0.
                        float loadTimesAll = type19Data.getLoadTime();
                        type19Data.setLoadTime(loadTimesAll + Float.parseFloat(data.get("loadTime")));
                        if (type19Data.getNumber() == 0)
                            type19Data.setTimestamp(data.get("timestamp"));
                        type19Data.setNumber(type19Data.getNumber() + 1);
                    } else {
                        jsonFormatter.combineJson(data);
                    }
                } else {
                    jsonFormatter.combineJson(data);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Adds a record to a custom node of the buffer; the node name and child position go straight
     * to combineCusJson.
     */
    public void addClientData(String cusNodeName, MapData data, int childNodePoign) {
        try {
            jsonFormatter.combineCusJson(cusNodeName, data, childNodePoign);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Refuses the record, by throwing into its own catch, when getInstance has never set the
     * context.
     */
    public void addRuntimeData(BufferSessionData runTimeData) {
        try {
            if (appContext == null) {
                throw new Exception("mContext maybe not inited!");
            }
            jsonFormatter.combineJson(runTimeData);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void addSessionEnd(SessionEndBean bean) {
        if (bean != null) {
            try {
                jsonFormatter.combineJson(bean);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void addSessionStart(SessionStartBean bean) {
        if (bean != null) {
            try {
                jsonFormatter.combineJson(bean);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Appends a traffic sample holding the current counter, marked mobile only for "2G", "3G" or
     * "4G". Wi-Fi, no network and "UNKNOWN" count as non-mobile, so intervals starting on them are
     * skipped by the traffic totals. Reads the network type through the static instance rather
     * than this.
     */
    public synchronized void addSessionTraffic() {
        try {
            String netType = instance.getCurrentNetworkType();
            if (netType.equals("2G") || netType.equals("3G") || netType.equals("4G")) {
                TrafficBean bean = new TrafficBean(true, TrafficUtil.getCurrentTraffic());
                SdkUtil.sessionlist.add(bean);
            } else {
                TrafficBean bean = new TrafficBean(false, TrafficUtil.getCurrentTraffic());
                SdkUtil.sessionlist.add(bean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * 自定义事件上传
     *
     * @param content 所有日志的上传内容
     * @param cache   true--上传到缓存,false--上传服务器
     */
    @Override
    public void cusUpload(String content, boolean cache) {
        try {
            JSONObject jsonObject = new JSONObject(content);
            // Any parse or send error is printed, and the content is neither sent nor cached.
            if (!cache) {
                HttpUtil.getInstance().sendCusDataByPost(jsonObject);
            } else {
                HttpUtil.saveCusReportedData(jsonObject);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Matches TelephonyManager's constant of the same name, like the block at the end of the
     * class.
     */
    public static final int NETWORK_TYPE_IDEN = 11;

    /**
     * Turns the class code from getNetworkClass into the text the reports carry: "WIFI",
     * "NONETWORK", "UNKNOWN", "2G", "3G" or "4G".
     */
    public String getCurrentNetworkType() {
        String netType = "UNKNOWN";
        try {
            int network = getNetworkClass();
            switch (network) {
                case NETWORK_CLASS_WIFI: {
                    netType = "WIFI";
                    break;
                }
                case NETWORK_CLASS_NONE: {
                    netType = "NONETWORK";
                    break;
                }
                case NETWORK_CLASS_UNKNOWN: {
                    netType = "UNKNOWN";
                    break;
                }
                case NETWORK_CLASS_2G: {
                    netType = "2G";
                    break;
                }
                case NETWORK_CLASS_3G: {
                    netType = "3G";
                    break;
                }
                case NETWORK_CLASS_4G: {
                    netType = "4G";
                    break;
                }
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return netType;
    }

    /**
     * Does nothing until SdkUtil marks the SDK initialised; passes this object, which implements
     * the custom listener, as the callback.
     */
    public void getCustomJson(boolean isKeepCusLog, boolean isLogRoleBack) {

        if (SdkUtil.isSDKinited) {
            try {
                jsonFormatter.getCusJsonData(this, appContext, isKeepCusLog, isLogRoleBack);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public String getIp(Context context) {
        try {
            WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            if (wifiManager.isWifiEnabled()) {
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                int address = wifiInfo.getIpAddress();
                return formatIpAddress(address);
            } else {
                for (Enumeration en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                    NetworkInterface networkInterface = (NetworkInterface) en.nextElement();
                    for (Enumeration enumIP = networkInterface.getInetAddresses(); enumIP
                            .hasMoreElements(); ) {
                        InetAddress inetAddress = (InetAddress) enumIP.nextElement();
                        if (!inetAddress.isLoopbackAddress()) {
                            return inetAddress.getHostAddress().toString();
                        }
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public String getIsBack() {
        return isBack;
    }

    /**
     * Exposes the live buffer, so writes through it land in the same report.
     */
    public FormatJson getJson() {
        return jsonFormatter;
    }

    /**
     * Adds mobile traffic to SdkUtil.launchTraffic. Each interval starting on a mobile sample
     * counts its difference, and a mobile last sample also counts up to the current counter. For
     * example, samples mobile 100, Wi-Fi 150 and mobile 170, with a current counter of 200 and
     * launchTraffic 10, give 50 + 30 + 10 = 90.
     */
    public synchronized long getLaunchTraffic(List<TrafficBean> trafficList) {
        if (trafficList != null) {
            Logcat.loge("-----数组----" + trafficList.size() + " ; " + trafficList.toString());
        }
        appContext.getSharedPreferences("installTraffic", Context.MODE_PRIVATE);
        long totalTraffic = 0;
        if (trafficList == null) {
            Logcat.loge("流量统计有问题");
            totalTraffic = SdkUtil.launchTraffic;
        } else if (trafficList.size() == 1) {
            if (trafficList.get(0).isMobile()) {
                return (SdkUtil.launchTraffic + TrafficUtil.getCurrentTraffic() - trafficList.get(0).getValue());
            } else {
                totalTraffic = SdkUtil.launchTraffic;
            }
        } else if (trafficList.size() >= 2) {
            // Intervals are judged by their first sample, so mobile-to-Wi-Fi counts while
            // Wi-Fi-to-mobile does not.
            for (int i = 0; i < trafficList.size() - 1; i++) {
                TrafficBean firstTrafficBean = trafficList.get(i);
                TrafficBean secondTrafficBean = trafficList.get(i + 1);
                if (firstTrafficBean.isMobile()) {
                    totalTraffic += secondTrafficBean.getValue() - firstTrafficBean.getValue();
                }
            }
            TrafficBean lastTraffic = trafficList.get(trafficList.size() - 1);
            if (lastTraffic.isMobile()) {
                totalTraffic += TrafficUtil.getCurrentTraffic() - lastTraffic.getValue();
            }
            totalTraffic = totalTraffic + SdkUtil.launchTraffic;
            Logcat.loge("----launchTraffic---->" + totalTraffic + "KB");
        } else {
            totalTraffic = SdkUtil.launchTraffic;
        }
        return totalTraffic;

    }

    /**
     * Reports 0 when no formatter exists.
     */
    public int getLogSize() {

        return jsonFormatter != null ? jsonFormatter.logSize() : 0;
    }

    /**
     * Reads the first line of /sys/class/net/wlan0/address through a shell process; if that yields
     * nothing, it asks WifiManager through the static context. Returns "" when both fail.
     */
    public String getMacID() {

        String macId = "";

        try {
            String str = "";

            Process process = Runtime.getRuntime().exec(
                    "cat /sys/class/net/wlan0/address");
            InputStreamReader ir = new InputStreamReader(
                    process.getInputStream());
            LineNumberReader input = new LineNumberReader(ir);

            while (str != null) {
                str = input.readLine();
                if (str != null) {
                    macId = str.trim();
                    break;
                }
            }
            input.close();
            process.destroy();

            if (TextUtils.isEmpty(macId)) {
                // 通过系统方法去获取mac地址
                WifiManager wman = (WifiManager) appContext.getSystemService(Context.WIFI_SERVICE);

                WifiInfo wi = wman.getConnectionInfo();
                if (wi != null && wi.getMacAddress() != null) {
                    macId = wi.getMacAddress();
                    if (macId == null) {
                        macId = "";
                    }
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return macId;
    }

    /**
     * On Wi-Fi returns the SSID, otherwise the carrier label derived from the stored IMSI.
     */
    public String getNetName(Context context) {
        updateCurrentParams();
        return "WIFI".equalsIgnoreCase(getCurrentNetworkType()) ? getWifiSsid() : getOperatorName();
    }

    /**
     * Sums mobile intervals between recorded samples only, not up to the current counter, and
     * leaves the shared totals untouched; fewer than two samples give 0.
     */
    public synchronized long getSessionTraffic(List<TrafficBean> trafficList, String sessionId) {
        long totalTraffic = 0;
        try {
            if (trafficList != null && trafficList.size() >= 2) {
                for (int i = 0; i < trafficList.size() - 1; i++) {
                    TrafficBean firstTrafficBean = trafficList.get(i);
                    TrafficBean secondTrafficBean = trafficList.get(i + 1);
                    if (firstTrafficBean.isMobile()) {
                        totalTraffic += secondTrafficBean.getValue() - firstTrafficBean.getValue();
                    }
                }
            } else {
                Logcat.loge("流量统计有问题");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return totalTraffic;
    }

    /**
     * Walks intervals the same way but adds each mobile difference to SdkUtil.sessionTraffic,
     * SdkUtil.launchTraffic and the persisted "installTraffic" total, applying the preference once
     * per interval. Calling it twice on the same list counts the intervals twice.
     */
    public synchronized void getSessionTraffic(List<TrafficBean> trafficList) {
        try {
            SharedPreferences spTraffic = appContext.getSharedPreferences("installTraffic", Context.MODE_PRIVATE);
            if (trafficList != null && trafficList.size() >= 2) {
                for (int i = 0; i < trafficList.size() - 1; i++) {
                    TrafficBean firstTrafficBean = trafficList.get(i);
                    TrafficBean secondTrafficBean = trafficList.get(i + 1);
                    if (firstTrafficBean.isMobile()) {
                        long add = secondTrafficBean.getValue() - firstTrafficBean.getValue();
                        SdkUtil.sessionTraffic += add;
                        SdkUtil.launchTraffic += add;
                        long old = spTraffic.getLong("installTraffic", 0);
                        old += add;
                        spTraffic.edit().putLong("installTraffic", old).apply();
                    }
                }
            } else {
                Logcat.loge("流量统计有问题");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Guarded by the same initialisation flag as getCustomJson; passes this object, which
     * implements the upload listener, as the callback.
     */
    public void getUploadJson(boolean isKeepLog, boolean isLogRoleBack) {


        if (SdkUtil.isSDKinited) {
            try {
                jsonFormatter.getJsonData(this, appContext, isKeepLog, isLogRoleBack);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Buffered unchanged through combineJson; an error is printed and the record is not kept.
     */
    public void onClickEvent(ClickEventData clickEventData) {
        try {
            jsonFormatter.combineJson(clickEventData);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onConnectionInfo(WifiConnectionData wifiConnectionData) {
        try {
            jsonFormatter.combineJson(wifiConnectionData);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onExceptionInfo(ExceptionData exceptionData) {
        try {
            jsonFormatter.combineJson(exceptionData);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Closes the stay opened by onLayoutStarted for the same class: stamps the end time, buffers
     * the record and frees the slot. A context with no open stay is ignored.
     */
    public void onLayoutEnded(Context context) {
        try {
            if (context != null && timeStayMap.containsKey(context.getClass().getName())) {
                TimeStayData timeStayData = timeStayMap.get(context.getClass().getName());
                timeStayData.setEndTime(System.currentTimeMillis());
                jsonFormatter.combineJson(timeStayData);
                timeStayMap.remove(context.getClass().getName());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens a stay with end time 0; a second start for the same class before its end replaces the
     * first, which is then never reported.
     */
    public void onLayoutStarted(Context context, String timeStayPageCode) {
        try {
            if (context != null) {
                TimeStayData timeStayData = new TimeStayData(timeStayPageCode, System.currentTimeMillis(), 0);
                timeStayMap.put(context.getClass().getName(), timeStayData);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Re-initialises the current formatter, or rebuilds the singleton when there is none; either
     * way it then stamps a new uploadTs and copies isBack into backCount.
     */
    public void resetJsonData() {
        try {
            Logcat.loge("=========resetJsonData========");
            SessionTime target = this;
            if (jsonFormatter != null) {
                jsonFormatter.init();
            } else {
                // Without a formatter, the whole singleton is rebuilt. The uploadTs and backCount
                // refresh below then runs on the new instance.
                resetSession();
                target = instance;
            }
            target.updateDevice(new DeviceData("uploadTs"
                    , String.valueOf(System.currentTimeMillis())));

            target.updateClient(new ClientData("backCount", isBack));

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Callers still holding the old object keep its formatter, so records sent through that
     * reference miss the new buffer; the new instance starts its own SessionInitThread with the
     * stored context.
     */
    public void resetSession() {
        try {
            instance = null;
            instance = new SessionTime(appContext);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends cached reports first, then the current performance and custom buffers, with keep-log
     * set and roll-back cleared.
     */
    public void sdkUploadJson() {
        try {
            //获取缓存数据上传
            HttpUtil.getInstance().sendLocalDataToServer();
            HttpUtil.getInstance().sendLocalCusDataToServer();
            getUploadJson(true, false);
            getCustomJson(true, false);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Applies the same null and "null" normalisation as setDeviceInfo before adding a client
     * field.
     */
    public void setClientInfo(String key, String value) {
        try {
            if ("null".equals(value) || value == null) {
                value = "";
            }
            jsonFormatter.combineJson(new ClientData(key, value));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void setDeviceInfo(String key, String value) {
        try {
            if ("null".equals(value) || value == null) {
                value = "";
            }
            jsonFormatter.combineJson(new DeviceData(key, value));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void setIsBTB(String isbackOrBtb) {
        try {
            isBtb = isbackOrBtb;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Kept statically; resetJsonData reads it for backCount.
     */
    public void setIsBack(String isbackOrBtb) {
        try {
            isBack = isbackOrBtb;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Applies the same normalisation before adding a field to the SDK session section.
     */
    public void setSDKSessionInfo(String key, String value){
        try{
            if ("null".equals(value) || value == null) {
                value = "";
            }
            jsonFormatter.combineJson(new SDKSessionInfo(key, value));
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Rejects null and the text "null" by throwing into its own catch, so nothing is stored;
     * otherwise commit writes the value synchronously to the "userInfo" preferences.
     */
    public void setUserInfo(String userInfo) {
        try {
            if ("null".equals(userInfo) || userInfo == null) {
                throw new Exception("userInfo can not be null");
            } else {
                Context context = MGRuntimeInfoHelper.getApplicationContext();
                SharedPreferences sp = context.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();
                editor.putString("userInfo", userInfo);
                editor.commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Goes through the formatter's update path instead of combineJson; JSON errors are printed,
     * while other exceptions, including a null formatter, reach the caller.
     */
    public void updateClient(ClientData clientData) {
        try {
            jsonFormatter.updateClientInfo(clientData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void updateDevice(DeviceData mDeviceData) {
        try {
            jsonFormatter.updateDeviceInfo(mDeviceData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Same update path and exception handling as updateClient, for the SDK session section.
     */
    public void updateSDKSessionInfo(SDKSessionInfo sdkSessionInfo){
        try{
            jsonFormatter.updateSDKSessionInfo(sdkSessionInfo);
        }catch (JSONException e){
            e.printStackTrace();
        }
    }

    /**
     * 性能上传服务器
     *
     * @param content 所有日志的上传内容
     * @param cache   true--上传到缓存,false--上传服务器
     */
    @Override
    public void upload(String content, boolean cache) {
        // Parses content, then sends it, or caches it when cache is true.
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(content);
            if (!cache) {
                HttpUtil.getInstance().sendDataByPost(jsonObject);
            } else {
                HttpUtil.saveReportedData(jsonObject);
            }
        } catch (JSONException e) {
            // jsonObject is non-null only when parsing succeeded, so a JSONException raised after
            // parsing caches the report instead, while malformed content is dropped; IO errors
            // from sending or saving are only printed.
            if (jsonObject != null) {
                try {
                    HttpUtil.saveReportedData(jsonObject);
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Values match TelephonyManager's NETWORK_TYPE constants, so getNetworkType results compare
     * directly; NETWORK_TYPE_IDEN is declared earlier in the class.
     */
    public static final int NETWORK_TYPE_UNKNOWN = 0;
    public static final int NETWORK_TYPE_GPRS = 1;
    public static final int NETWORK_TYPE_EDGE = 2;
    public static final int NETWORK_TYPE_UMTS = 3;
    public static final int NETWORK_TYPE_CDMA = 4;
    public static final int NETWORK_TYPE_EVDO_0 = 5;
    public static final int NETWORK_TYPE_EVDO_A = 6;
    public static final int NETWORK_TYPE_1xRTT = 7;
    public static final int NETWORK_TYPE_HSDPA = 8;
    public static final int NETWORK_TYPE_HSUPA = 9;
    public static final int NETWORK_TYPE_HSPA = 10;
    public static final int NETWORK_TYPE_EVDO_B = 12;
    public static final int NETWORK_TYPE_LTE = 13;
    public static final int NETWORK_TYPE_EHRPD = 14;
    public static final int NETWORK_TYPE_HSPAP = 15;

    /**
     * The raw codes are negative, so they cannot collide with radio types, which are zero or
     * above.
     */
    private static final int NETWORK_CLASS_NONE_RAW = -1;
    private static final int NETWORK_CLASS_WIFI_RAW = -101;
    private static final int NETWORK_CLASS_UNKNOWN = 0;
    private static final int NETWORK_CLASS_2G = 1;
    private static final int NETWORK_CLASS_3G = 2;
    private static final int NETWORK_CLASS_4G = 3;

    /**
     * Equal to the raw codes above, which getNetworkClass relies on when passing Wi-Fi and none
     * through.
     */
    private static final int NETWORK_CLASS_NONE = -1;
    private static final int NETWORK_CLASS_WIFI = -101;
}

package com.valrerex.analitics.util;

import com.valrerex.analitics.bean.TrafficBean;
import com.valrerex.analitics.bean.Type19DataNew;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The SDK's shared state: init and licence flags, clock offsets, the identifiers reloaded from
 * "deviceConfigure", the keys taken from the apiKey and the traffic samples.
 */
public class SdkUtil {

	public static volatile boolean isSDKinited = false;
	/** Set only when the licence server answers "1|<time>" (MGAnalitics.postLicense). */
	public static volatile boolean isGetLicensed = false;
	public static boolean DEBUG = false;

	/** Client clock change, and server time minus local time. */
	public static volatile long T_GAP_CC = 0;
	public static volatile long T_GAP_CS = 0;

	public static String imei;
	public static String imsi;
	public static String sim;
	public static String phoneNumber;
	public static String userId;
	public static String accountName;

	/** Taken from the decrypted apiKey: the sign sent with each upload and the upload key. */
	public static String appSign;
	public static String PUB_KEY_1;
	/** The key that opens the apiKey. The SDK's own key is not known here and none is made. */
	public static final String PUB_KEY = "";
	/** Between the JSON, the sign and the time in an upload body. */
	public static final String DATA_SEPARATOR = "|";

	public static final List<TrafficBean> sessionlist = Collections.synchronizedList(new ArrayList<TrafficBean>());
	public static long sessionTraffic = 0;
	public static long launchTraffic = 0;
	public static long lastTraffic = 0;

	public static String flagOfSDKSessionInfo;
	public static String picIP;
	public static List<Type19DataNew> type19List = new ArrayList<Type19DataNew>();
	public static String launchId;
	public static String sesionId;
	public static boolean isFirstOpen = true;

	public static void setDebugMode(boolean debug) {
		DEBUG = debug;
	}

	/** Makes a text (a stack trace) safe inside the hand-built JSON; null gives "". */
	public static String encode(String s) {
		if (s == null) {
			return "";
		}
		try {
			return URLEncoder.encode(s, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}
}

package com.calnolor.video.sinaSDK;

import com.calnolor.video.Util;
import com.calnolor.video.VenusActivity;
import com.calnolor.video.luatojava.base.LuaContent;
import com.calnolor.video.luatojava.base.LuaResult;
import com.calnolor.video.luatojava.base.LuaResult.Status;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Routes Lua actions to Weibo share (WBShare) and sign-in (WBAuth), both on
 * VenusActivity.appActivity. Share answers come back through AppActivity.onNewIntent as event 21,
 * sign-in answers as event 45.
 */
public class SinaSDKObserver extends LuaContent {
	public static String appKey = "YOUR_WEIBO_APP_KEY";
	public static String redirectUrl = "YOUR_WEIBO_REDIRECT_URL";

	private static final String ACTION_SHAREBYSINAWEIBO = "shareBySinaWeibo";
	private static final String ACTION_ALLINONEAUTH = "allInOneAuth";
	private static SinaSDKObserver instance = null;

	/**
	 * The first call also registers the app with the Weibo client (WBShare.onCreate).
	 */
	public static SinaSDKObserver getInstance() {
		if (instance == null) {
			instance = new SinaSDKObserver();
			WBShare.getInstance(VenusActivity.appActivity).onCreate();
		}
		return instance;
	}

	@Override
	public boolean isSynch(String action) {
		return false;
	}

	@Override
	public LuaResult execute(String action, JSONArray args, String callbackId) {
		Util.Trace("[SinaSDK]action=" + action + "...args=" + args);
		try {
			if (ACTION_SHAREBYSINAWEIBO.equals(action)) {
				// shareType (1 text, 2 image), content, image path, subject, title url
				WBShare.getInstance(VenusActivity.appActivity).shareBySinaWeibo(args.getInt(0), args.getString(1),
						args.getString(2), args.getString(3), args.getString(4));
			} else if (ACTION_ALLINONEAUTH.equals(action)) {
				new WBAuth().allInOneAuth();
			} else {
				return new LuaResult(Status.INVALID_ACTION);
			}
		} catch (JSONException e) {
			return new LuaResult(Status.JSON_EXCEPTION);
		}
		return new LuaResult(Status.OK, "");
	}
}

package com.calnolor.video.talkingData;

import com.calnolor.video.Util;
import com.calnolor.video.luatojava.base.LuaContent;
import com.calnolor.video.luatojava.base.LuaResult;

import org.json.JSONArray;

/**
 * The "talkingData" feature. The app starts it once through the "Util" feature's initThirdSDK; no
 * Lua action of it is known, so every action is invalid.
 */
public class talkingData extends LuaContent {
	private static talkingData instance = null;
	private static boolean inited = false;

	public static talkingData getInstance() {
		if (instance == null)
			instance = new talkingData();
		return instance;
	}

	public void initTalkingData() {
		if (!inited) {
			inited = true;
			Util.Trace("talkingData inited");
		}
	}

	@Override
	public LuaResult execute(String action, JSONArray args, String callbackId) {
		return new LuaResult(LuaResult.Status.INVALID_ACTION);
	}
}

package com.calnolor.video.luatojava.base;

import org.json.JSONArray;

/**
 * A Lua feature: LuaManager creates one per feature name in Constants and hands it each call.
 */
public abstract class LuaContent {

	public abstract LuaResult execute(String action, JSONArray args, String callbackId);

	/**
	 * True runs the action on the engine's calling thread; false runs it on the main thread.
	 */
	public boolean isSynch(String action) {
		return false;
	}
}

package com.calnolor.video.luatojava;

import android.os.Handler;
import android.os.Looper;

import com.calnolor.video.Util;
import com.calnolor.video.luatojava.base.Constants;
import com.calnolor.video.luatojava.base.LuaConfig;
import com.calnolor.video.luatojava.base.LuaContent;
import com.calnolor.video.luatojava.base.LuaResult;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * The engine's way into the Lua features: exec finds the feature in Constants.wapFeatureList,
 * creates its class once (through its getInstance() where it has one) and runs the action.
 * Results that come later go back through nativeAsyncRet.
 */
public class LuaManager {
	private static LuaManager instance = null;
	private final HashMap<String, LuaContent> features = new HashMap<String, LuaContent>();

	public static synchronized LuaManager getInstance() {
		if (instance == null) {
			instance = new LuaManager();
		}
		return instance;
	}

	/** Hands a later result of the call callbackId to the engine. */
	public native void nativeAsyncRet(String callbackId, String resultJson);

	/**
	 * Called by the engine for each Lua call; returns the result JSON, or null when the action has
	 * no synchronous result. An isSynch action runs on
	 * the calling thread, any other on the main thread, and the caller waits for it.
	 */
	public String exec(String feature, String action, String argsJson, final String callbackId) {
		Util.Trace("LuaManager exec " + feature + "." + action + " " + argsJson + " " + callbackId);
		final LuaContent content = getFeature(feature);
		if (content == null) {
			return new LuaResult(LuaResult.Status.ERROR, "no feature " + feature).getJSONString();
		}
		final JSONArray args;
		try {
			args = new JSONArray(argsJson == null || argsJson.length() == 0 ? "[]" : argsJson);
		} catch (JSONException e) {
			return new LuaResult(LuaResult.Status.JSON_EXCEPTION).getJSONString();
		}
		final String act = action;
		if (content.isSynch(action) || Looper.myLooper() == Looper.getMainLooper()) {
			return json(content.execute(action, args, callbackId));
		}
		FutureTask<LuaResult> task = new FutureTask<LuaResult>(new Callable<LuaResult>() {
			public LuaResult call() {
				return content.execute(act, args, callbackId);
			}
		});
		new Handler(Looper.getMainLooper()).post(task);
		try {
			return json(task.get());
		} catch (Exception e) {
			return new LuaResult(LuaResult.Status.ERROR, String.valueOf(e)).getJSONString();
		}
	}

	/** A feature answers null for an action that has no synchronous result. */
	private static String json(LuaResult result) {
		return result == null ? null : result.getJSONString();
	}

	private synchronized LuaContent getFeature(String feature) {
		LuaContent content = features.get(feature);
		if (content != null) {
			return content;
		}
		for (LuaConfig config : Constants.wapFeatureList) {
			if (config.getName().equals(feature)) {
				try {
					Class<?> cls = Class.forName(config.getClassName());
					try {
						Method getInstance = cls.getMethod("getInstance");
						content = (LuaContent) getInstance.invoke(null);
					} catch (NoSuchMethodException e) {
						content = (LuaContent) cls.newInstance();
					}
					features.put(feature, content);
				} catch (Throwable e) {
					Util.Trace("LuaManager: feature " + feature + " can't be created: " + e);
				}
				break;
			}
		}
		return content;
	}
}

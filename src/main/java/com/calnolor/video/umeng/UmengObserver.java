/*
 * Forwards analytics calls, each arriving as a named action with a JSON argument array, to
 * MobclickAgent: page start and end, plain events, events with string properties, and events with
 * properties plus a numeric value. The shared instance keeps the activity context captured when it
 * was built and passes it to the event calls.
 */
package com.calnolor.video.umeng;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;
import com.calnolor.video.Util;
import com.calnolor.video.VenusActivity;
import com.calnolor.video.luatojava.base.LuaContent;
import com.calnolor.video.luatojava.base.LuaResult;

import java.util.HashMap;

import org.json.JSONArray;

public class UmengObserver extends LuaContent {
	private static UmengObserver instance = null;
	public Context m_context = null;

	private static final String ACTION_OnPageStart = "onPageStart";
	private static final String ACTION_OnPageEnd = "onPageEnd";
	private static final String ACTION_OnEvent = "onEvent";
	private static final String ACTION_OnEventProperty = "onEventProperty";
	private static final String ACTION_OnEventValue = "onEventValue";

	public UmengObserver() {
		m_context = VenusActivity.appActivity;
	}

	public static UmengObserver getInstance() {
		if (instance == null) {
			instance = new UmengObserver();
		}
		return instance;
	}

	/**
	 * Dispatches on the exact action name, except onEventValue, which is matched ignoring case. An
	 * unknown action does nothing and still returns OK with an empty result. Any exception,
	 * whether from reading arguments or from the analytics call, ends in a JSON_EXCEPTION result
	 * instead.
	 */
	@Override
	public LuaResult execute(String action, JSONArray args, String callbackId) {
		LuaResult.Status status = LuaResult.Status.OK;
		String result = "";
		Util.Trace("action = " + action);
		try {
			if (action.equals(ACTION_OnPageStart)) {
				MobclickAgent.onPageStart(args.getString(0));
			} else if (action.equals(ACTION_OnPageEnd)) {
				MobclickAgent.onPageEnd(args.getString(0));
			} else if (action.equals(ACTION_OnEvent)) {
				MobclickAgent.onEvent(m_context, args.getString(0));
			} else if (action.equals(ACTION_OnEventProperty)) {
				// second argument is a ";"-separated list of key/value pairs
				HashMap<String, String> properties = new HashMap<String, String>();
				// Values pair up in order, so "a;1;b;2" gives {a=1, b=2}. An odd trailing key,
				// such as the b in "a;1;b", is dropped, and a repeated key keeps its last value.
				String[] s = args.getString(1).split(";");
				for (int i = 0, len = s.length; i < len - 1; i += 2) {
					properties.put(s[i], s[i + 1]);
				}
				MobclickAgent.onEvent(m_context, args.getString(0), properties);
			} else if (action.equalsIgnoreCase(ACTION_OnEventValue)) {
				HashMap<String, String> properties = new HashMap<String, String>();
				String[] s = args.getString(1).split(";");
				for (int i = 0, len = s.length; i < len - 1; i += 2) {
					properties.put(s[i], s[i + 1]);
				}
				// args.getInt(2) must be present and numeric, otherwise the whole call falls into
				// the catch and returns JSON_EXCEPTION.
				MobclickAgent.onEventValue(m_context, args.getString(0),
						properties, args.getInt(2));
			}
		} catch (Exception e) {
			return new LuaResult(LuaResult.Status.JSON_EXCEPTION);
		}

		return new LuaResult(status, result);
	}

	@Override
	public boolean isSynch(String action) {
		return false;
	}

}

/*
 * Plain stand-in for the native engine (libvenus), which can't be had here. It keeps an ordered
 * log of what Java sends to the engine (events, string events, async results, permission results,
 * surface calls) and plays the Lua side: call() runs a feature action through LuaManager as the
 * engine would. The shadows in this folder route the natives here.
 */
package com.calnolor.engine;

import android.os.Looper;

import com.calnolor.video.luatojava.LuaManager;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

public class EngineStandIn {
	private static final List<String> log = new ArrayList<String>();

	/** What the engine's player core answers: status and video size (no player core here). */
	public static int playerStatus = 0;
	public static int videoWidth = 0;
	public static int videoHeight = 0;

	public static void log(String line) {
		synchronized (log) {
			log.add(line);
		}
	}

	/** Takes every line logged so far. */
	public static List<String> drain() {
		synchronized (log) {
			List<String> lines = new ArrayList<String>(log);
			log.clear();
			return lines;
		}
	}

	/** The engine's Lua call: the synchronous result JSON; later results land in the log. */
	public static String call(String feature, String action, String argsJson, String callbackId) {
		String result = LuaManager.getInstance().exec(feature, action, argsJson, callbackId);
		shadowOf(Looper.getMainLooper()).idle();
		return result;
	}
}

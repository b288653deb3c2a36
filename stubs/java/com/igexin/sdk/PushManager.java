/*
 * Replacement for the Getui push client (not on Maven Central). It keeps the client's state on
 * the phone: initialize gives the app a client id (made once, then kept), and the alias and tags
 * the app binds are kept with it. No push server is reached. Only the members the project calls.
 */
package com.igexin.sdk;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class PushManager {
	/** setTag results: 0 success, else the reason. */
	public static final int SETTAG_SUCCESS = 0;
	public static final int SETTAG_ERROR_COUNT = 20001;
	public static final int SETTAG_ERROR_UNBIND = 20004;
	public static final int SETTAG_ERROR_NULL = 20006;
	private static final int MAX_TAGS = 200;

	private static PushManager instance = null;
	private SharedPreferences prefs = null;

	public static synchronized PushManager getInstance() {
		if (instance == null) {
			instance = new PushManager();
		}
		return instance;
	}

	/** Starts the client; the service class (may be null) is the app's own push service. */
	public void initialize(Context context, Class<?> userService) {
		prefs = context.getApplicationContext().getSharedPreferences("getui_client", Context.MODE_PRIVATE);
		if (prefs.getString("clientid", null) == null) {
			prefs.edit().putString("clientid", UUID.randomUUID().toString().replace("-", "")).commit();
		}
	}

	public boolean bindAlias(Context context, String alias) {
		if (prefs == null || alias == null || alias.length() == 0) {
			return false;
		}
		return prefs.edit().putString("alias", alias).commit();
	}

	/** Unbinds the alias if it is the one bound to this client (isSelf: only from this client). */
	public boolean unBindAlias(Context context, String alias, boolean isSelf) {
		if (prefs == null || alias == null || !alias.equals(prefs.getString("alias", null))) {
			return false;
		}
		return prefs.edit().remove("alias").commit();
	}

	/** Replaces the client's tags; sn is the caller's serial number of the request. */
	public int setTag(Context context, Tag[] tags, String sn) {
		if (prefs == null) {
			return SETTAG_ERROR_UNBIND;
		}
		if (tags == null || tags.length == 0) {
			return SETTAG_ERROR_NULL;
		}
		if (tags.length > MAX_TAGS) {
			return SETTAG_ERROR_COUNT;
		}
		StringBuilder names = new StringBuilder();
		for (Tag tag : tags) {
			if (tag == null || tag.getName() == null || tag.getName().length() == 0) {
				return SETTAG_ERROR_NULL;
			}
			names.append(names.length() == 0 ? "" : ",").append(tag.getName());
		}
		prefs.edit().putString("tags", names.toString()).putString("tagsn", sn).commit();
		return SETTAG_SUCCESS;
	}
}

package com.calnolor.video.luatojava.base;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A feature's answer to one call, handed to the engine as {"status":n,"message":"..."} where n is
 * the Status ordinal.
 */
public class LuaResult {
	public enum Status {
		OK, INVALID_ACTION, JSON_EXCEPTION, ERROR
	}

	private final Status status;
	private final String message;

	public LuaResult(Status status) {
		this(status, "");
	}

	public LuaResult(Status status, String message) {
		this.status = status;
		this.message = message == null ? "" : message;
	}

	public String getJSONString() {
		try {
			return new JSONObject().put("status", status.ordinal()).put("message", message).toString();
		} catch (JSONException e) {
			return "{\"status\":" + status.ordinal() + "}";
		}
	}
}

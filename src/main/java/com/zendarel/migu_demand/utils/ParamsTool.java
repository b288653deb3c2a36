package com.zendarel.migu_demand.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Request parameters as a JSON body or as a GET query.
 */
public class ParamsTool {

	/**
	 * The map as a JSON object; numbers stay numbers and null values are left out.
	 */
	public static String getJsonParam(HashMap<String, Object> params) {
		JSONObject json = new JSONObject();
		try {
			for (Map.Entry<String, Object> e : params.entrySet()) {
				if (e.getValue() != null) {
					json.put(e.getKey(), e.getValue());
				}
			}
		} catch (JSONException e) {
			// keys are never null here
		}
		return json.toString();
	}

	/**
	 * url with the map appended as url-encoded key=value pairs; a null value is sent empty.
	 */
	public static String getParams(String url, HashMap<String, Object> params) {
		StringBuilder sb = new StringBuilder(url);
		char sep = url.contains("?") ? '&' : '?';
		for (Map.Entry<String, Object> e : params.entrySet()) {
			sb.append(sep).append(encode(e.getKey())).append('=')
					.append(encode(e.getValue() == null ? "" : String.valueOf(e.getValue())));
			sep = '&';
		}
		return sb.toString();
	}

	private static String encode(String s) {
		try {
			return URLEncoder.encode(s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return s;
		}
	}
}

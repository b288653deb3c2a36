/*
 * Collects an action's parameters as text in insertion order; a repeated key keeps its place and
 * takes the new value.
 */
package com.jalsavan.analytics.util;

import java.util.LinkedHashMap;
import java.util.Map;

/** The parameters of one action, as text. */
public class HParams {
	private final Map<String, String> params = new LinkedHashMap<String, String>();

	public void setParams(String key, String value) {
		params.put(key, value);
	}

	public Map<String, String> getParams() {
		return params;
	}
}

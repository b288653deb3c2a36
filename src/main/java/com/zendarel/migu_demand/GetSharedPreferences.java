/*
 * Returns the app's default SharedPreferences for the given context, so every caller reads one
 * shared store.
 */
package com.zendarel.migu_demand;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class GetSharedPreferences {
	public static SharedPreferences prefs(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context);
	}
}

/*
 * Stand-in for the Huawei DMP base library, which the player core needs opened once. Here it only
 * keeps the application context.
 */
package com.huawei.dmpbase;

import android.content.Context;

public class DmpBase {
	private static Context sContext = null;

	public static void open(Context context) {
		if (sContext == null && context != null) {
			sContext = context.getApplicationContext();
		}
	}
}

/*
 * Plain stand-in for the Migu sign-in SDK (see MiguAuthApi).
 */
package com.cmcc.migusso.sdk.auth;

import android.content.Context;

public class MiguAuthFactory {
	public static MiguAuthApi createMiguApi(Context context) {
		return new MiguAuthApi();
	}
}

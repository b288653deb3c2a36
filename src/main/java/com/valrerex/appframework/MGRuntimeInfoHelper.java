package com.valrerex.appframework;

import android.content.Context;

/** The running application's context for the SDK's code (null before the application starts). */
public class MGRuntimeInfoHelper {

	public static Context getApplicationContext() {
		MGBaseApplication app = MGBaseApplication.getInstance();
		return app == null ? null : app.getApplicationContext();
	}
}

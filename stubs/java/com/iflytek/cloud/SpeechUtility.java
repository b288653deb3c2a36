/*
 * Plain stand-in for the iFlytek speech SDK (a cloud speech-recognition service, not to be had
 * here). Recognition starts, hears the beginning of speech and then fails with "speech service
 * unavailable"; no text is ever recognised. Only the members the project calls.
 */
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {
	private static String params = null;

	/** Sets the SDK up with "appid=..." params; the app id is not checked here. */
	public static synchronized SpeechUtility createUtility(Context context, String appParams) {
		params = appParams;
		return new SpeechUtility();
	}
}

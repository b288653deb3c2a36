/*
 * Plain stand-in for the QQ connect SDK. There is no QQ client here: login answers onError
 * (NO_CLIENT) later, on the main thread. The session the app sets is kept for real in the QQToken
 * (token, openid, expiry from the seconds given); logout clears it.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;

public class Tencent {
	/** The errorCode of every answer: no QQ client to serve the call. */
	public static final int NO_CLIENT = -1;

	private final QQToken token = new QQToken();

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent();
	}

	public boolean isSessionValid() {
		return token.isSessionValid();
	}

	public QQToken getQQToken() {
		return token;
	}

	public void setAccessToken(String accessToken, String expiresIn) {
		token.setAccessToken(accessToken, expiresIn);
	}

	public void setOpenId(String openId) {
		token.setOpenId(openId);
	}

	public void logout(Context context) {
		token.setAccessToken(null, "0");
		token.setOpenId(null);
	}

	public int login(Activity activity, String scope, IUiListener listener) {
		refuse(listener);
		return 0;
	}

	/** Answers the listener as a missing QQ client does, on the main thread. */
	public static void refuse(final IUiListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				listener.onError(new UiError(NO_CLIENT, "no QQ client", null));
			}
		});
	}
}

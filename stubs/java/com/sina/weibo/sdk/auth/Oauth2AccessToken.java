/*
 * Plain stand-in for the Sina Weibo SDK: a signed-in session (uid, token, expiry), kept for real.
 */
package com.sina.weibo.sdk.auth;

import android.os.Bundle;
import android.text.TextUtils;

public class Oauth2AccessToken {
	private String uid = "";
	private String token = "";
	private long expiresTime = 0;

	/** The session in a sign-in answer (access_token, uid, expires_in seconds); null without a token. */
	public static Oauth2AccessToken parseAccessToken(Bundle values) {
		if (values == null || TextUtils.isEmpty(values.getString("access_token"))) {
			return null;
		}
		Oauth2AccessToken t = new Oauth2AccessToken();
		t.setToken(values.getString("access_token"));
		t.setUid(values.getString("uid", ""));
		t.setExpiresTime(System.currentTimeMillis() + Long.parseLong(values.getString("expires_in", "0")) * 1000);
		return t;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	/** Milliseconds since the epoch. */
	public long getExpiresTime() {
		return expiresTime;
	}

	public void setExpiresTime(long expiresTime) {
		this.expiresTime = expiresTime;
	}
}

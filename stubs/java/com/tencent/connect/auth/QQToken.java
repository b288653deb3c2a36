/*
 * Plain stand-in for the QQ connect SDK: the session (token, openid, expiry), kept for real.
 */
package com.tencent.connect.auth;

public class QQToken {
	private String accessToken;
	private String openId;
	private long expiresAt;

	public String getAccessToken() {
		return accessToken;
	}

	public String getOpenId() {
		return openId;
	}

	/** Milliseconds since the epoch when the token runs out. */
	public long getExpiresAt() {
		return expiresAt;
	}

	/** expiresIn is in seconds from now. */
	public void setAccessToken(String accessToken, String expiresIn) {
		this.accessToken = accessToken;
		expiresAt = System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000;
	}

	public void setOpenId(String openId) {
		this.openId = openId;
	}

	public boolean isSessionValid() {
		return accessToken != null && System.currentTimeMillis() < expiresAt;
	}
}

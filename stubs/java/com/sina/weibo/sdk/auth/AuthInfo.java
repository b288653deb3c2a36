/*
 * Plain stand-in for the Sina Weibo SDK: the app's key, redirect URL and asked scope (the stand-in
 * has no Weibo server to show them to).
 */
package com.sina.weibo.sdk.auth;

import android.content.Context;

public class AuthInfo {
	public AuthInfo(Context context, String appKey, String redirectUrl, String scope) {
	}
}

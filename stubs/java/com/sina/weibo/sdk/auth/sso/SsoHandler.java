/*
 * Plain stand-in for the Sina Weibo SDK: sign-in through the Weibo client, else its web page.
 * Neither can be had here: authorize answers onWeiboException later, on the main thread.
 */
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

public class SsoHandler {
	public SsoHandler(Activity activity, AuthInfo authInfo) {
	}

	public void authorize(final WeiboAuthListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				listener.onWeiboException(new WeiboException("no Weibo client"));
			}
		});
	}
}

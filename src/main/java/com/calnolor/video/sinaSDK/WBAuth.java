package com.calnolor.video.sinaSDK;

import android.app.Activity;
import android.os.Bundle;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.calnolor.video.Util;
import com.calnolor.video.VenusActivity;

/**
 * Weibo sign-in on VenusActivity.appActivity: the Weibo client's single sign-on, else its web
 * page. A session is kept by AccessTokenKeeper for WBShare. The result goes to the native side as
 * event 45 in the QQ sign-in's form, with type "SinaAuth"; a cancel sends nothing.
 */
public class WBAuth {
	private static final String SCOPE = "email,direct_messages_read,direct_messages_write,"
			+ "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
			+ "follow_app_official_microblog,invitation_write";

	public void allInOneAuth() {
		final Activity activity = VenusActivity.appActivity;
		AuthInfo authInfo = new AuthInfo(activity, SinaSDKObserver.appKey, SinaSDKObserver.redirectUrl, SCOPE);
		new SsoHandler(activity, authInfo).authorize(new WeiboAuthListener() {
			@Override
			public void onComplete(Bundle values) {
				Oauth2AccessToken token = Oauth2AccessToken.parseAccessToken(values);
				Util.Trace("[WBAuth]onComplete token=" + token);
				if (token == null) {
					send("{\"type\":\"SinaAuth\",\"code\":\"-1\",\"message\":\"Sina Auth!!!\"}");
					return;
				}
				AccessTokenKeeper.writeAccessToken(activity.getApplicationContext(), token);
				send("{\"type\":\"SinaAuth\",\"code\":\"0\",\"tokencode\":\"" + token.getToken() + "\",\"openid\":\""
						+ token.getUid() + "\",\"expiredate\":\"" + values.getString("expires_in") + "\",\"message\":\"Sina Auth!!!\"}");
			}

			@Override
			public void onWeiboException(WeiboException e) {
				Util.Trace("[WBAuth]onWeiboException " + e.getMessage());
				send("{\"type\":\"SinaAuth\",\"code\":\"-1\",\"message\":\"Sina Auth!!!\"}");
			}

			@Override
			public void onCancel() {
				Util.Trace("[WBAuth]onCancel");
			}
		});
	}

	private static void send(String strContent) {
		VenusActivity.getInstance().nativesendeventstring(45, strContent);
	}
}

/*
 * Plain stand-in for the Sina Weibo SDK. There is no Weibo client here: every share request is
 * recorded in sent ("<message> token=<token>") and answered later, on the main thread, as a client
 * that can't serve it: the calling activity is started again with the answer's extras
 * (_weibo_resp_errcode ERR_FAIL, _weibo_resp_errstr, _weibo_transaction), as Weibo answers.
 * registerApp tells whether the Weibo app is installed.
 */
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class WeiboShareSDK {
	public static final int ERR_FAIL = 2;
	public static final List<String> sent = new CopyOnWriteArrayList<String>();

	public static IWeiboShareAPI createWeiboAPI(final Context context, String appKey) {
		return new IWeiboShareAPI() {
			public boolean registerApp() {
				try {
					context.getPackageManager().getPackageInfo("com.sina.weibo", 0);
					return true;
				} catch (PackageManager.NameNotFoundException e) {
					return false;
				}
			}

			public boolean sendRequest(final Activity activity, SendMultiMessageToWeiboRequest request,
					AuthInfo authInfo, String token, WeiboAuthListener listener) {
				sent.add(request.multiMessage + " token=" + token);
				final Intent answer = new Intent(activity, activity.getClass())
						.putExtra("_weibo_resp_errcode", ERR_FAIL).putExtra("_weibo_resp_errstr", "no Weibo client")
						.putExtra("_weibo_transaction", request.transaction);
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					public void run() {
						activity.startActivity(answer);
					}
				});
				return false;
			}
		};
	}
}

/*
 * Plain stand-in for the QQ connect SDK: every share's Bundle (and the session's openid) is
 * recorded in shared, then answered onError (no QQ client) on the main thread.
 */
package com.tencent.connect.share;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class QQShare {
	public static final List<Bundle> shared = new CopyOnWriteArrayList<Bundle>();
	private final QQToken token;

	public QQShare(Context context, QQToken token) {
		this.token = token;
	}

	public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
		Bundle request = new Bundle(params);
		request.putString("openid", token.getOpenId());
		shared.add(request);
		Tencent.refuse(listener);
	}
}

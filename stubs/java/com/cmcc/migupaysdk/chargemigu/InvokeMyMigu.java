/*
 * Plain stand-in for the Migu pay SDK's "My Migu" coin screen (a payment service, not rebuilt
 * here): goToMyMigu answers later on the main thread through the error callback, nothing is charged.
 */
package com.cmcc.migupaysdk.chargemigu;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.cmcc.migupaysdk.interfaces.MyMiguErrorCallBack;

public class InvokeMyMigu {
	private final MyMiguErrorCallBack callBack;

	public InvokeMyMigu(Activity activity, MyMiguErrorCallBack callBack, String token, String passId,
			String thirdUserId, int type, String url, String companyId, String productId) {
		this.callBack = callBack;
	}

	public void goToMyMigu() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				callBack.handleErrorInfo("My Migu unavailable");
			}
		});
	}
}

/*
 * Plain stand-in for the Migu billing SDK (a billing service, not rebuilt here). Every call answers
 * later on the main thread and nothing is ever paid or ordered: init reports the service
 * unavailable, a policy query "not ordered", a payment "unpaid". Only the members the project calls.
 */
package com.zendarel.sdk.api;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class MiguSdk {
	/** The result code of every answer: the billing service is not there. */
	public static final int UNAVAILABLE = -1;
	private static final String MESSAGE = "billing unavailable";
	private static final Handler handler = new Handler(Looper.getMainLooper());

	public static void initializeApp(Activity activity, final CallBack.IInitCallBack callBack) {
		handler.post(new Runnable() {
			public void run() {
				callBack.onResult(UNAVAILABLE, MESSAGE);
			}
		});
	}

	public static void queryPolicy(Activity activity, CommonInfo commonInfo, PayInfo[] payInfos,
			final CallBack.IPolicyCallback callBack) {
		handler.post(new Runnable() {
			public void run() {
				callBack.onResult(UNAVAILABLE, "not ordered", MESSAGE, false);
			}
		});
	}

	public static void pay(Activity activity, boolean showUi, String tel, String olName, String a5, String payload,
			String a7, final CallBack.IPayCallback callBack) {
		handler.post(new Runnable() {
			public void run() {
				callBack.onResult(UNAVAILABLE, "unpaid", MESSAGE);
			}
		});
	}

	public static void exitApp(Activity activity) {
	}
}

/*
 * Plain stand-in for the Migu pay SDK's payment screen (a payment service, not rebuilt here). It
 * keeps the order it is handed and never pays: goToPay answers later by starting the calling
 * activity again (single top, so it arrives in onNewIntent) with the unpaid result in the extra
 * "migupayResult".
 */
package com.cmcc.migupaysdk.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

public class ConfirmPay {
	public static final String RESULT = "migupayResult";
	/** The order of the last payment asked for, as the pay screen would show it. */
	public static String lastOrder = null;

	private final Activity activity;

	public ConfirmPay(Activity activity, String host, String xmlOrder, boolean phonePay) {
		this.activity = activity;
		lastOrder = xmlOrder;
	}

	public void goToPay(Object unused) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				Intent intent = new Intent(activity, activity.getClass());
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra(RESULT, "{\"resultCode\":\"-1\",\"message\":\"unpaid\"}");
				activity.startActivity(intent);
			}
		});
	}
}

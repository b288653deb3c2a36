/*
 * Plain stand-in for the Alipay SDK's PayTask (payment service). The real package
 * com.alipay.sdk:alipaysdk-android:15.8.40 is served, but its pay() talks to Alipay's gateways and,
 * without the Alipay app, opens its own pay screen and waits for it, so it cannot return here. This
 * stand-in never pays: pay() answers at once with Alipay's "network error" status 6002.
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
	public PayTask(Activity activity) {
	}

	/** The Alipay result text for the order: always unpaid. */
	public String pay(String orderInfo, boolean showLoading) {
		return "resultStatus={6002};memo={Alipay unavailable};result={}";
	}
}

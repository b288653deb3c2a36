/*
 * Plain stand-in for the Migu ad SDK (an ad service, not rebuilt here): the part the three ad
 * kinds share. Request parameters are taken and ignored, and every load fails later on the main
 * thread with "no ad". Nothing needs a Context, so a null one is accepted.
 */
package com.zendarel.voiceads;

import android.os.Handler;
import android.os.Looper;

abstract class MIGUAdRequest {
	private static final Handler handler = new Handler(Looper.getMainLooper());

	public void setParameter(String key, String value) {
	}

	public void backLandingUrl(boolean back) {
	}

	void request() {
		handler.post(new Runnable() {
			public void run() {
				failed(new MIGUAdError(MIGUAdError.NO_AD, "no ad"));
			}
		});
	}

	abstract void failed(MIGUAdError error);
}

/*
 * Plain stand-in for the Migu ad SDK (an ad service, not rebuilt here): the part the three ad
 * kinds share. Each load is answered after the call returns, on the main thread, with plain ads of
 * the kind asked (see StandInAd), made from the ad id and the parameters; a load it can't serve
 * (an empty ad id, fewer than one ad) fails with "no ad". It opens no landing page: the app asks
 * for every landing URL back (backLandingUrl(true)), so a click is only reported. Nothing needs a
 * Context, so a null one is accepted.
 */
package com.zendarel.voiceads;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

abstract class MIGUAdRequest {
	private static final Handler handler = new Handler(Looper.getMainLooper());

	final String adId;
	final Map<String, String> parameters = new HashMap<String, String>();

	MIGUAdRequest(String adId) {
		this.adId = adId;
	}

	public void setParameter(String key, String value) {
		parameters.put(key, value);
	}

	public void backLandingUrl(boolean back) {
	}

	void request(final int count) {
		handler.post(new Runnable() {
			public void run() {
				if (TextUtils.isEmpty(adId) || count < 1) {
					failed(new MIGUAdError(MIGUAdError.NO_AD, "no ad"));
				} else {
					loaded(count);
				}
			}
		});
	}

	abstract void loaded(int count);

	abstract void failed(MIGUAdError error);
}

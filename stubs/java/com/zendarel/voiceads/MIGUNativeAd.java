/*
 * Plain stand-in for the Migu ad SDK (see MIGUAdRequest): every load fails with "no ad".
 */
package com.zendarel.voiceads;

import android.content.Context;

public class MIGUNativeAd extends MIGUAdRequest {
	private final MIGUNativeAdListener listener;

	public MIGUNativeAd(Context context, String adId, MIGUNativeAdListener listener) {
		this.listener = listener;
	}

	public void loadAd(int count) {
		request();
	}

	void failed(MIGUAdError error) {
		listener.onAdFailed(error);
	}
}

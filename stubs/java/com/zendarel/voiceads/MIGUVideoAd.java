/*
 * Plain stand-in for the Migu ad SDK (see MIGUAdRequest): every load fails with "no ad".
 */
package com.zendarel.voiceads;

import android.content.Context;

public class MIGUVideoAd extends MIGUAdRequest {
	private final MIGUVideoAdListener listener;

	public MIGUVideoAd(Context context, String adId, MIGUVideoAdListener listener) {
		this.listener = listener;
	}

	public void setAdSize(int width, int height) {
	}

	public void startRequestAd(int count) {
		request();
	}

	void failed(MIGUAdError error) {
		listener.onAdFailed(error);
	}
}

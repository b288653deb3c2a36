/*
 * Plain stand-in for the Migu ad SDK (see MIGUAdRequest): a load gives one boot-screen ad.
 */
package com.zendarel.voiceads;

import android.content.Context;

public class MIGUBootScreenAd extends MIGUAdRequest {
	private final MIGUBootScreenAdListener listener;

	public MIGUBootScreenAd(Context context, String adId, MIGUBootScreenAdListener listener) {
		super(adId);
		this.listener = listener;
	}

	public void loadAd(int count) {
		request(count);
	}

	void loaded(int count) {
		listener.onAdLoaded(new MIGUBootScreenAdDataRef(adId));
	}

	void failed(MIGUAdError error) {
		listener.onAdFailed(error);
	}
}

/*
 * Plain stand-in for the Migu ad SDK (see MIGUAdRequest): a load gives as many native ads as it asks for.
 */
package com.zendarel.voiceads;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class MIGUNativeAd extends MIGUAdRequest {
	private final MIGUNativeAdListener listener;

	public MIGUNativeAd(Context context, String adId, MIGUNativeAdListener listener) {
		super(adId);
		this.listener = listener;
	}

	public void loadAd(int count) {
		request(count);
	}

	void loaded(int count) {
		List<MIGUNativeAdDataRef> ads = new ArrayList<MIGUNativeAdDataRef>();
		for (int i = 1; i <= count; i++) {
			ads.add(new MIGUNativeAdDataRef(adId, i));
		}
		listener.onAdLoaded(ads);
	}

	void failed(MIGUAdError error) {
		listener.onAdFailed(error);
	}
}

/*
 * Plain stand-in for the Migu ad SDK (see MIGUAdRequest): a load gives one video ad.
 */
package com.zendarel.voiceads;

import android.content.Context;

import java.util.ArrayList;

public class MIGUVideoAd extends MIGUAdRequest {
	private final MIGUVideoAdListener listener;

	public MIGUVideoAd(Context context, String adId, MIGUVideoAdListener listener) {
		super(adId);
		this.listener = listener;
	}

	public void setAdSize(int width, int height) {
	}

	public void startRequestAd(int count) {
		request(count);
	}

	void loaded(int count) {
		ArrayList<MIGUVideoAdDataRef> ads = new ArrayList<MIGUVideoAdDataRef>();
		ads.add(new MIGUVideoAdDataRef(adId, 1, parameters.get("minduration")));
		listener.onAdLoaded(ads);
	}

	void failed(MIGUAdError error) {
		listener.onAdFailed(error);
	}
}

/*
 * Plain stand-in for the Migu ad SDK (see MIGUAdRequest): every load fails with "no ad".
 */
package com.zendarel.voiceads;

import android.content.Context;

public class MIGUBootScreenAd extends MIGUAdRequest {
	private final MIGUBootScreenAdListener listener;

	public MIGUBootScreenAd(Context context, String adId, MIGUBootScreenAdListener listener) {
		this.listener = listener;
	}

	public void loadAd(int count) {
		request();
	}

	void failed(MIGUAdError error) {
		listener.onAdFailed(error);
	}
}

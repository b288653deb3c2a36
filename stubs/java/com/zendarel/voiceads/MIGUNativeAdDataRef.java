/*
 * Part of the Migu ad SDK stand-in (see MIGUAdRequest): one loaded native ad.
 */
package com.zendarel.voiceads;

import android.view.View;

public class MIGUNativeAdDataRef extends StandInAd {
	MIGUNativeAdDataRef(String adId, int number) {
		super(adId, number);
	}

	public void onClicked(int downX, int downY, int upX, int upY, View view) {
		report("clicked " + downX + " " + downY + " " + upX + " " + upY);
	}
}

/*
 * Part of the Migu ad SDK stand-in (see MIGUAdRequest): the load answer.
 */
package com.zendarel.voiceads;

public interface MIGUBootScreenAdListener {
	void onAdLoaded(MIGUBootScreenAdDataRef adInfo);

	void onAdFailed(MIGUAdError adError);
}

/*
 * Part of the Migu ad SDK stand-in (see MIGUAdRequest): the load answer.
 */
package com.zendarel.voiceads;

import java.util.List;

public interface MIGUNativeAdListener {
	void onAdLoaded(List<MIGUNativeAdDataRef> adInfo);

	void onAdFailed(MIGUAdError adError);
}

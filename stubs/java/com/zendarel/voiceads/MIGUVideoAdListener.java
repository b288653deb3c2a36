/*
 * Part of the Migu ad SDK stand-in (see MIGUAdRequest): the load answer.
 */
package com.zendarel.voiceads;

import java.util.ArrayList;

public interface MIGUVideoAdListener {
	void onAdLoaded(ArrayList<MIGUVideoAdDataRef> adInfo);

	void onAdFailed(MIGUAdError adError);
}

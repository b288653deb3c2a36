/*
 * Part of the Migu ad SDK stand-in (see MIGUAdRequest): one item of a boot-screen ad.
 */
package com.zendarel.voiceads;

import android.view.View;

public class MIGUBootScreenAdDataItemRef extends StandInAd {
	MIGUBootScreenAdDataItemRef(String adId, int number) {
		super(adId, number);
	}

	public String getClickURL() {
		return getLandingUrl().replace("/landing?", "/click?");
	}

	public String getImprURL() {
		return getLandingUrl().replace("/landing?", "/impression?");
	}

	public void onClick(View view) {
		report("clicked");
	}
}

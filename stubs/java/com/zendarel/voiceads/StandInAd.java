/*
 * Part of the Migu ad SDK stand-in (see MIGUAdRequest): what the plain ads of the three kinds
 * share. An ad is made from its ad id and its number in the load (1, 2, ...): the title names
 * both, the landing URL on 127.0.0.1 carries them, the image fields name a plain placeholder.
 * The reports the app makes on the ads are kept in `reports`, oldest first.
 */
package com.zendarel.voiceads;

import android.net.Uri;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class StandInAd {
	static final String PLACEHOLDER = "http://127.0.0.1/ad/placeholder.png";

	/** "adId number report", e.g. "n1 2 clicked 10 20 10 20", "v1 1 start". */
	public static final List<String> reports = new ArrayList<String>();

	final String adId;
	final int number;

	StandInAd(String adId, int number) {
		this.adId = adId;
		this.number = number;
	}

	public String getAdOwner() {
		return "stand-in";
	}

	public String getAdOwnerFlag() {
		return "1";
	}

	public String getIcon() {
		return PLACEHOLDER;
	}

	public String getImage() {
		return PLACEHOLDER;
	}

	public String getTitle() {
		return "Ad " + adId + " " + number;
	}

	public String getSubTitle() {
		return "plain stand-in ad";
	}

	public String getAdMark() {
		return "ad";
	}

	public String getAdMarkFlag() {
		return "1";
	}

	public String getLandingUrl() {
		return "http://127.0.0.1/ad/landing?id=" + Uri.encode(adId) + "&n=" + number;
	}

	public void onExposured(View view) {
		report("exposured");
	}

	void report(String what) {
		reports.add(adId + " " + number + " " + what);
	}
}

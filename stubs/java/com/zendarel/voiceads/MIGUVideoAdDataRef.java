/*
 * Part of the Migu ad SDK stand-in (see MIGUAdRequest): one loaded video ad; it lasts the minimum
 * duration the load asked for.
 */
package com.zendarel.voiceads;

import android.view.View;

public class MIGUVideoAdDataRef extends StandInAd {
	private final String duration;

	MIGUVideoAdDataRef(String adId, int number, String duration) {
		super(adId, number);
		this.duration = duration;
	}

	public String getDuration() {
		return duration;
	}

	public String getVideoUrl() {
		return "http://127.0.0.1/ad/placeholder.mp4";
	}

	public void onClicked(View view) {
		report("clicked");
	}

	public void onStart() {
		report("start");
	}

	public void onMiddle() {
		report("middle");
	}

	public void onOver() {
		report("over");
	}
}

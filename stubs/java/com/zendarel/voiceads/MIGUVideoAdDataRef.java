/*
 * Part of the Migu ad SDK stand-in (see MIGUAdRequest): one loaded video ad (the stand-in loads none).
 */
package com.zendarel.voiceads;

import android.view.View;

public interface MIGUVideoAdDataRef {
	String getAdOwner();

	String getAdOwnerFlag();

	String getAdMark();

	String getAdMarkFlag();

	String getDuration();

	String getVideoUrl();

	String getLandingUrl();

	void onClicked(View view);

	void onExposured(View view);

	void onStart();

	void onMiddle();

	void onOver();
}

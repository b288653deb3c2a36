/*
 * Part of the Migu ad SDK stand-in (see MIGUAdRequest): one loaded native ad (the stand-in loads none).
 */
package com.zendarel.voiceads;

import android.view.View;

public interface MIGUNativeAdDataRef {
	String getAdOwner();

	String getAdOwnerFlag();

	String getIcon();

	String getImage();

	String getTitle();

	String getSubTitle();

	String getAdMark();

	String getAdMarkFlag();

	String getLandingUrl();

	void onClicked(int downX, int downY, int upX, int upY, View view);

	void onExposured(View view);
}

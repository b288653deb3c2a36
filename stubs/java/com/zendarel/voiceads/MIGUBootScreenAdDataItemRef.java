/*
 * Part of the Migu ad SDK stand-in (see MIGUAdRequest): one item of a boot-screen ad.
 */
package com.zendarel.voiceads;

import android.view.View;

public interface MIGUBootScreenAdDataItemRef {
	String getAdOwner();

	String getAdOwnerFlag();

	String getIcon();

	String getImage();

	String getTitle();

	String getSubTitle();

	String getAdMark();

	String getAdMarkFlag();

	String getClickURL();

	String getImprURL();

	String getLandingUrl();

	void onClick(View view);

	void onExposured(View view);
}

/*
 * Part of the Migu ad SDK stand-in (see MIGUAdRequest): a loaded boot-screen ad, with its one item.
 */
package com.zendarel.voiceads;

import java.util.Collections;
import java.util.List;

public class MIGUBootScreenAdDataRef {
	private final List<MIGUBootScreenAdDataItemRef> items;

	MIGUBootScreenAdDataRef(String adId) {
		items = Collections.singletonList(new MIGUBootScreenAdDataItemRef(adId, 1));
	}

	public List<MIGUBootScreenAdDataItemRef> getBootScreenAdDataItems() {
		return items;
	}
}

/*
 * Part of the Migu ad SDK stand-in (see MIGUAdRequest): a loaded boot-screen ad (the stand-in loads none).
 */
package com.zendarel.voiceads;

import java.util.List;

public interface MIGUBootScreenAdDataRef {
	List<MIGUBootScreenAdDataItemRef> getBootScreenAdDataItems();
}

/*
 * Part of the Baidu location replacement (see LocationClient): what a location client calls back.
 */
package com.baidu.location;

public interface BDLocationListener {
	void onReceiveLocation(BDLocation location);

	void onConnectHotSpotMessage(String connectType, int hotSpotState);
}

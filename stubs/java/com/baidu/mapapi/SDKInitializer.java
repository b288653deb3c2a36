/*
 * Plain stand-in for the Baidu map SDK's start (the SDK, its renderer and Baidu's key check can't be
 * had here; see map/MapView). The stand-in map needs no start and checks no key.
 */
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
	public static void initialize(Context context) {
	}
}

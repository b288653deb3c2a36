/*
 * Part of the Baidu map SDK stand-in (see MapView): options for a new map.
 */
package com.baidu.mapapi.map;

public class BaiduMapOptions {
	boolean zoomControlsEnabled = true;

	public BaiduMapOptions zoomControlsEnabled(boolean enabled) {
		zoomControlsEnabled = enabled;
		return this;
	}
}

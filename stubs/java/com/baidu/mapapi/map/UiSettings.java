/*
 * Part of the Baidu map SDK stand-in (see MapView): the map's controls and gestures.
 */
package com.baidu.mapapi.map;

public class UiSettings {
	boolean zoomControlsEnabled = true;
	boolean compassEnabled = false;
	boolean allGesturesEnabled = true;

	public void setCompassEnabled(boolean enabled) {
		compassEnabled = enabled;
	}

	public void setAllGesturesEnabled(boolean enabled) {
		allGesturesEnabled = enabled;
	}
}

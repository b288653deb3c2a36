/*
 * Part of the Baidu map SDK stand-in (see MapView): an icon for the map, here the drawable
 * resource it is made from (the stand-in draws no icons).
 */
package com.baidu.mapapi.map;

public class BitmapDescriptor {
	private final int resourceId;
	private boolean recycled = false;

	BitmapDescriptor(int resourceId) {
		this.resourceId = resourceId;
	}

	public int getResourceId() {
		return resourceId;
	}

	public void recycle() {
		recycled = true;
	}
}

/*
 * Part of the Baidu map SDK stand-in (see core/SearchService): places with a keyword around a point.
 */
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.model.LatLng;

public class PoiNearbySearchOption {
	LatLng location = null;
	int radius = 0;
	String keyword = null;

	public PoiNearbySearchOption location(LatLng location) {
		this.location = location;
		return this;
	}

	/** Metres. */
	public PoiNearbySearchOption radius(int radius) {
		this.radius = radius;
		return this;
	}

	public PoiNearbySearchOption keyword(String keyword) {
		this.keyword = keyword;
		return this;
	}
}

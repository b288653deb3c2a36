/*
 * Part of the Baidu map SDK stand-in (see core/SearchService): a point whose address is asked.
 */
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;

public class ReverseGeoCodeOption {
	LatLng location = null;

	public ReverseGeoCodeOption location(LatLng location) {
		this.location = location;
		return this;
	}
}

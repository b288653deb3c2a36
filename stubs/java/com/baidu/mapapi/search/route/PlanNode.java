/*
 * Part of the Baidu map SDK stand-in (see core/SearchService): a route's start or end, as a point
 * or as a place name in a city.
 */
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.model.LatLng;

public class PlanNode {
	private final String text;

	private PlanNode(String text) {
		this.text = text;
	}

	public static PlanNode withLocation(LatLng location) {
		return new PlanNode(String.valueOf(location));
	}

	public static PlanNode withCityNameAndPlaceName(String city, String place) {
		return new PlanNode(city + ":" + place);
	}

	@Override
	public String toString() {
		return text;
	}
}

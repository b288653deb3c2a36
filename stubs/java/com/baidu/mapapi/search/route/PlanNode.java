/*
 * Part of the Baidu map search replacement (see RoutePlanSearch): a route's start or end, as a
 * point or as a place name in a city.
 */
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.model.LatLng;

public class PlanNode {
	final LatLng location;
	final String city;
	final String name;

	private PlanNode(LatLng location, String city, String name) {
		this.location = location;
		this.city = city;
		this.name = name;
	}

	public static PlanNode withLocation(LatLng location) {
		return new PlanNode(location, null, null);
	}

	public static PlanNode withCityNameAndPlaceName(String city, String place) {
		return new PlanNode(null, city, place);
	}
}

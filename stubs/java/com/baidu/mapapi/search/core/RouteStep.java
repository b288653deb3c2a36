/*
 * Part of the Baidu map SDK stand-in (see SearchService): one stretch of a route.
 */
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class RouteStep {
	private List<LatLng> wayPoints = new ArrayList<LatLng>();
	private String instructions = null;

	public List<LatLng> getWayPoints() {
		return wayPoints;
	}

	public void setWayPoints(List<LatLng> wayPoints) {
		this.wayPoints = wayPoints;
	}

	public String getInstructions() {
		return instructions;
	}

	public void setInstructions(String instructions) {
		this.instructions = instructions;
	}
}

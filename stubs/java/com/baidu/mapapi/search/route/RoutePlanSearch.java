/*
 * Part of the Baidu map search replacement: route searches between two ends, each a point or a
 * place of core/SearchService's table found by name in its city (transit: both ends within
 * CITY metres of a place of the asked city). The one route found goes along the start's latitude
 * to the end's longitude, then along that longitude to the end: two steps, its distance their
 * length, its duration the distance at the mode's speed.
 */
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.RouteNode;
import com.baidu.mapapi.search.core.RouteStep;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.core.SearchService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RoutePlanSearch {
	/** Metres a second on foot, by car and by bus. */
	private static final double WALKING = 1.25, DRIVING = 8, TRANSIT = 5;
	/** Metres from a place of a city within which a point is in that city. */
	private static final int CITY = 30000;

	private OnGetRoutePlanResultListener listener = null;

	public static RoutePlanSearch newInstance() {
		return new RoutePlanSearch();
	}

	public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener listener) {
		this.listener = listener;
	}

	public boolean drivingSearch(DrivingRoutePlanOption o) {
		final DrivingRouteResult r = new DrivingRouteResult();
		DrivingRouteLine line = new DrivingRouteLine();
		r.setRouteLines(lines(r, line, plan(line, o.from, o.to, null, DRIVING, "Drive", new DrivingRouteLine.DrivingStep(), new DrivingRouteLine.DrivingStep())));
		SearchService.deliver(new Runnable() {
			public void run() {
				if (listener != null) {
					listener.onGetDrivingRouteResult(r);
				}
			}
		});
		return true;
	}

	public boolean transitSearch(TransitRoutePlanOption o) {
		final TransitRouteResult r = new TransitRouteResult();
		TransitRouteLine line = new TransitRouteLine();
		r.setRouteLines(lines(r, line, plan(line, o.from, o.to, o.city, TRANSIT, "Take the bus", new TransitRouteLine.TransitStep(), new TransitRouteLine.TransitStep())));
		SearchService.deliver(new Runnable() {
			public void run() {
				if (listener != null) {
					listener.onGetTransitRouteResult(r);
				}
			}
		});
		return true;
	}

	public boolean walkingSearch(WalkingRoutePlanOption o) {
		final WalkingRouteResult r = new WalkingRouteResult();
		WalkingRouteLine line = new WalkingRouteLine();
		r.setRouteLines(lines(r, line, plan(line, o.from, o.to, null, WALKING, "Walk", new WalkingRouteLine.WalkingStep(), new WalkingRouteLine.WalkingStep())));
		SearchService.deliver(new Runnable() {
			public void run() {
				if (listener != null) {
					listener.onGetWalkingRouteResult(r);
				}
			}
		});
		return true;
	}

	/** Fills the line from one end to the other; false when an end is not found (or not in the city). */
	private static <S extends RouteStep> boolean plan(RouteLine<S> line, PlanNode from, PlanNode to, String city,
			double speed, String verb, S first, S second) {
		LatLng a = locate(from), b = locate(to);
		if (a == null || b == null || city != null
				&& (SearchService.places(null, city, a, CITY).isEmpty() || SearchService.places(null, city, b, CITY).isEmpty())) {
			return false;
		}
		LatLng corner = new LatLng(a.latitude, b.longitude);
		int across = (int) Math.round(SearchService.distance(a, corner));
		int along = (int) Math.round(SearchService.distance(corner, b));
		first.setWayPoints(Arrays.asList(a, corner));
		first.setInstructions(verb + (b.longitude < a.longitude ? " west " : " east ") + across + " m from " + name(a));
		second.setWayPoints(Arrays.asList(corner, b));
		second.setInstructions(verb + (b.latitude < a.latitude ? " south " : " north ") + along + " m to " + name(b));
		List<S> steps = Arrays.asList(first, second);
		line.setSteps(steps);
		line.setStarting(RouteNode.location(a));
		line.setTerminal(RouteNode.location(b));
		line.setDistance(across + along);
		line.setDuration((int) Math.round((across + along) / speed));
		line.setTitle(name(a) + " - " + name(b));
		return true;
	}

	/** The found line alone; none found: no lines, and the result says not found. */
	private static <L> List<L> lines(SearchResult r, L line, boolean found) {
		if (!found) {
			r.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
			return new ArrayList<L>();
		}
		return Arrays.asList(line);
	}

	/** The node's point, or the point of the place it names; null when the table has no such place. */
	private static LatLng locate(PlanNode node) {
		if (node.location != null) {
			return node.location;
		}
		SearchService.Place p = SearchService.find(node.name, node.city);
		return p == null ? null : p.location;
	}

	/** The nearest place's name, or the point itself when no place is near. */
	private static String name(LatLng point) {
		List<SearchService.Place> near = SearchService.places(null, null, point, SearchService.NEAR);
		return near.isEmpty() ? String.valueOf(point) : near.get(0).name;
	}

	/** Later answers go nowhere. */
	public void destroy() {
		listener = null;
	}
}

/*
 * Part of the Baidu map SDK stand-in: route searches, answered by core/SearchService.
 */
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchService;

public class RoutePlanSearch {
	private OnGetRoutePlanResultListener listener = null;

	public static RoutePlanSearch newInstance() {
		return new RoutePlanSearch();
	}

	public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener listener) {
		this.listener = listener;
	}

	public boolean drivingSearch(DrivingRoutePlanOption o) {
		final DrivingRouteResult r = SearchService.ask("driving " + o.from + " " + o.to + " " + o.policy, DrivingRouteResult.class, new DrivingRouteResult());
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
		final TransitRouteResult r = SearchService.ask("transit " + o.city + " " + o.from + " " + o.to + " " + o.policy, TransitRouteResult.class, new TransitRouteResult());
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
		final WalkingRouteResult r = SearchService.ask("walking " + o.from + " " + o.to, WalkingRouteResult.class, new WalkingRouteResult());
		SearchService.deliver(new Runnable() {
			public void run() {
				if (listener != null) {
					listener.onGetWalkingRouteResult(r);
				}
			}
		});
		return true;
	}

	/** Later answers go nowhere. */
	public void destroy() {
		listener = null;
	}
}

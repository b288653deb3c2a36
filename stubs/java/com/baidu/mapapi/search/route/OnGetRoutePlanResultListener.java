/*
 * Part of the Baidu map SDK stand-in (see core/SearchService): where route answers go.
 */
package com.baidu.mapapi.search.route;

public interface OnGetRoutePlanResultListener {
	void onGetWalkingRouteResult(WalkingRouteResult result);

	void onGetTransitRouteResult(TransitRouteResult result);

	void onGetDrivingRouteResult(DrivingRouteResult result);

	void onGetBikingRouteResult(BikingRouteResult result);

	void onGetIndoorRouteResult(IndoorRouteResult result);

	void onGetMassTransitRouteResult(MassTransitRouteResult result);
}

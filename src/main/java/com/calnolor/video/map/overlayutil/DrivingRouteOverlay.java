package com.calnolor.video.map.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.search.route.DrivingRouteLine;

import java.util.List;

/** A driving route on the map: one line from its start through its steps to its end. */
public class DrivingRouteOverlay extends OverlayGroup {
	private DrivingRouteLine mRoute = null;

	public DrivingRouteOverlay(BaiduMap baiduMap) {
		super(baiduMap);
	}

	public void setData(DrivingRouteLine route) {
		mRoute = route;
	}

	@Override
	protected List<OverlayOptions> getOverlayOptions() {
		return line(mRoute.getStarting(), mRoute.getAllStep(), mRoute.getTerminal());
	}
}

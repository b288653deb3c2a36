package com.calnolor.video.map.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.search.route.WalkingRouteLine;

import java.util.List;

/** A walking route on the map: one line from its start through its steps to its end. */
public class WalkingRouteOverlay extends OverlayGroup {
	private WalkingRouteLine mRoute = null;

	public WalkingRouteOverlay(BaiduMap baiduMap) {
		super(baiduMap);
	}

	public void setData(WalkingRouteLine route) {
		mRoute = route;
	}

	@Override
	protected List<OverlayOptions> getOverlayOptions() {
		return line(mRoute.getStarting(), mRoute.getAllStep(), mRoute.getTerminal());
	}
}

package com.calnolor.video.map.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.search.route.TransitRouteLine;

import java.util.List;

/** A bus route on the map: one line from its start through its steps to its end. */
public class TransitRouteOverlay extends OverlayGroup {
	private TransitRouteLine mRoute = null;

	public TransitRouteOverlay(BaiduMap baiduMap) {
		super(baiduMap);
	}

	public void setData(TransitRouteLine route) {
		mRoute = route;
	}

	@Override
	protected List<OverlayOptions> getOverlayOptions() {
		return line(mRoute.getStarting(), mRoute.getAllStep(), mRoute.getTerminal());
	}
}

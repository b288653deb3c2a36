/*
 * Draws a bus line as one line through its steps, passing no start or end point to line.
 */
package com.calnolor.video.map.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.search.busline.BusLineResult;

import java.util.List;

/** A bus line on the map: one line through its stretches. */
public class BusLineOverlay extends OverlayGroup {
	private BusLineResult mBusLine = null;

	public BusLineOverlay(BaiduMap baiduMap) {
		super(baiduMap);
	}

	public void setData(BusLineResult busLine) {
		mBusLine = busLine;
	}

	@Override
	protected List<OverlayOptions> getOverlayOptions() {
		// setData must come first: with mBusLine still null, this call throws.
		return line(null, mBusLine.getSteps(), null);
	}
}

package com.calnolor.video.map.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.search.core.RouteNode;
import com.baidu.mapapi.search.core.RouteStep;

import java.util.ArrayList;
import java.util.List;

/**
 * The overlays that one search answer puts on a map. A subclass says what to draw; addToMap draws
 * it, zoomToSpan fits the map to it. As a marker click listener it takes no click unless a
 * subclass does.
 */
public abstract class OverlayGroup implements BaiduMap.OnMarkerClickListener {
	protected final BaiduMap mBaiduMap;
	protected final List<Overlay> mOverlays = new ArrayList<Overlay>();

	protected OverlayGroup(BaiduMap baiduMap) {
		mBaiduMap = baiduMap;
	}

	/** What to draw for the data set last. */
	protected abstract List<OverlayOptions> getOverlayOptions();

	public void addToMap() {
		for (OverlayOptions options : getOverlayOptions()) {
			mOverlays.add(mBaiduMap.addOverlay(options));
		}
	}

	public void zoomToSpan() {
		LatLngBounds.Builder bounds = new LatLngBounds.Builder();
		int n = 0;
		for (Overlay overlay : mOverlays) {
			if (overlay instanceof Marker) {
				bounds.include(((Marker) overlay).getPosition());
				n++;
			} else if (overlay instanceof Polyline) {
				for (LatLng p : ((Polyline) overlay).getPoints()) {
					bounds.include(p);
					n++;
				}
			}
		}
		if (n > 0) {
			mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngBounds(bounds.build()));
		}
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		return false;
	}

	/** One line from the start through every step's way points to the end (either end may be null). */
	protected static List<OverlayOptions> line(RouteNode start, List<? extends RouteStep> steps, RouteNode end) {
		List<LatLng> points = new ArrayList<LatLng>();
		if (start != null && start.getLocation() != null) {
			points.add(start.getLocation());
		}
		for (RouteStep step : steps) {
			points.addAll(step.getWayPoints());
		}
		if (end != null && end.getLocation() != null) {
			points.add(end.getLocation());
		}
		List<OverlayOptions> options = new ArrayList<OverlayOptions>();
		if (points.size() > 1) {
			options.add(new PolylineOptions().points(points));
		}
		return options;
	}
}

/*
 * Part of the Baidu map SDK stand-in (see MapView): a change of the map status.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

public class MapStatusUpdate {
	LatLng target = null;
	Float zoom = null;
	LatLngBounds bounds = null;

	/** The new status; bounds centre the map and, on a laid-out view, zoom so that they fit. */
	MapStatus apply(MapStatus old, int width, int height) {
		LatLng t = target != null ? target : old.target;
		float z = zoom != null ? zoom : old.zoom;
		if (bounds != null) {
			t = bounds.getCenter();
			double span = Math.max(bounds.northeast.longitude - bounds.southwest.longitude,
					bounds.northeast.latitude - bounds.southwest.latitude);
			if (span > 0 && width > 0 && height > 0) {
				// 256-pixel tiles: at zoom z the world's 360 degrees are 256 * 2^z pixels wide.
				z = (float) (Math.log(360.0 * Math.min(width, height) / 256 / span) / Math.log(2));
			}
		}
		return new MapStatus(t, z);
	}
}

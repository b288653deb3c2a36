/*
 * Plain stand-in for the Baidu map SDK (com.baidu.mapapi is not served by a registry; its renderer
 * and Baidu's search web service can't be had here). MapView is a plain view group that holds the
 * map state (BaiduMap: centre, zoom, overlays, info window, my-location layer, listeners) and the
 * views placed on the map, and follows its owner's lifecycle. It draws no map tiles.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
	private final BaiduMap map;
	private boolean resumed = false;
	private boolean destroyed = false;

	public MapView(Context context, BaiduMapOptions options) {
		super(context);
		map = new BaiduMap(this);
		map.getUiSettings().zoomControlsEnabled = options.zoomControlsEnabled;
	}

	public BaiduMap getMap() {
		return map;
	}

	public void onResume() {
		resumed = !destroyed;
	}

	public void onPause() {
		resumed = false;
	}

	public void onDestroy() {
		resumed = false;
		destroyed = true;
		removeAllViews();
		map.clear();
	}

	/** Between onResume and onPause (stand-in only). */
	public boolean isResumed() {
		return resumed;
	}

	/** After onDestroy (stand-in only). */
	public boolean isDestroyed() {
		return destroyed;
	}
}

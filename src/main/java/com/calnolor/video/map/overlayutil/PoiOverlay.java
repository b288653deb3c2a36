package com.calnolor.video.map.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.poi.PoiResult;
import com.calnolor.video.MyApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * The places of a search answer on the map: a marker (drawable bdmap_pois_pic1) for each place
 * that has a location. A click on one goes to onPoiClick with the place's index in the answer.
 */
public class PoiOverlay extends OverlayGroup {
	private PoiResult mPoiResult = null;
	private final List<Integer> mIndexes = new ArrayList<Integer>();

	public PoiOverlay(BaiduMap baiduMap) {
		super(baiduMap);
	}

	public void setData(PoiResult poiResult) {
		mPoiResult = poiResult;
	}

	public PoiResult getPoiResult() {
		return mPoiResult;
	}

	@Override
	protected List<OverlayOptions> getOverlayOptions() {
		MyApplication app = MyApplication.getInstance();
		int icon = app.getResources().getIdentifier("bdmap_pois_pic1", "drawable", app.getPackageName());
		List<OverlayOptions> options = new ArrayList<OverlayOptions>();
		mIndexes.clear();
		List<PoiInfo> pois = mPoiResult.getAllPoi();
		for (int i = 0; i < pois.size(); i++) {
			if (pois.get(i).location != null) {
				options.add(new MarkerOptions().position(pois.get(i).location).icon(BitmapDescriptorFactory.fromResource(icon)));
				mIndexes.add(i);
			}
		}
		return options;
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		int at = mOverlays.indexOf(marker);
		return at >= 0 && onPoiClick(mIndexes.get(at));
	}

	/** A click on the place at index of the answer; true when it is taken. */
	public boolean onPoiClick(int index) {
		return false;
	}
}

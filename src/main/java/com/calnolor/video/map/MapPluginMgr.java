package com.calnolor.video.map;

import com.baidu.mapapi.map.MapView;
import com.calnolor.video.VenusActivity;
import com.calnolor.video.map.bdmap.BDMapManager;

/**
 * The engine's way to the map plug-in: the engine's calls go to the live plug-in (BDMapManager,
 * made by the MapLua2Java action init), and the plug-in's answers go back to the engine through the
 * natives. start, stop and destroyMap follow the activity's lifecycle and do nothing without a map.
 */
public class MapPluginMgr implements IMapPlugin {
	private static MapPluginMgr instance = null;

	public static MapPluginMgr getInstance() {
		if (instance == null) {
			instance = new MapPluginMgr();
		}
		return instance;
	}

	private static IMapPlugin plugin() {
		return BDMapManager.getInstance();
	}

	/** Search results: {"data1":[...]}, {"data2":"CityA,CityB,"} or {}. */
	public native void nativeSearchCallback(String result);

	/** The address of a point: {"address":..,"province":..,"city":..} or {}. */
	public native void nativeReverseCallback(String result);

	/** A pop view's arrow ({"PoiId":..}) or a signed point ({"latitude":.., "longitude":..}). */
	public native void nativePoiPopViewPressedCallback(String result);

	/** {"latitude":"<e6>","longitude":"<e6>","location_type_code":".."}. */
	public native void nativeCurrentPositionCallback(String result);

	public MapView getMapView() {
		return plugin().getMapView();
	}

	public void start() {
		if (plugin() != null) {
			plugin().start();
		}
	}

	public void stop() {
		if (plugin() != null) {
			plugin().stop();
		}
	}

	public void destroyMap() {
		if (plugin() != null) {
			VenusActivity.m_LL4Video.removeView(plugin().getMapView());
			plugin().destroyMap();
		}
	}

	public void setMapViewRect(int x, int y, int width, int height) {
		plugin().setMapViewRect(x, y, width, height);
	}

	public void setMapViewVisible(boolean bVisible) {
		plugin().setMapViewVisible(bVisible);
	}

	public void setAutoLocationButton(boolean bEnable) {
		plugin().setAutoLocationButton(bEnable);
	}

	public void getCurrentPosition() {
		plugin().getCurrentPosition();
	}

	public void signPointOnMap() {
		plugin().signPointOnMap();
	}

	public void showPoiPopView(int latitude, int longitude, String desc, boolean bRemoveCover) {
		plugin().showPoiPopView(latitude, longitude, desc, bRemoveCover);
	}

	public void showPoisPopView(String pois, boolean bRemoveCover) {
		plugin().showPoisPopView(pois, bRemoveCover);
	}

	public void poiSearch(String key, int latitude, int longitude, int radius) {
		plugin().poiSearch(key, latitude, longitude, radius);
	}

	public void poiSearch(String key, String city) {
		plugin().poiSearch(key, city);
	}

	public void geoCode(int latitude, int longitude) {
		plugin().geoCode(latitude, longitude);
	}

	public void geoCode(String addr, String city) {
		plugin().geoCode(addr, city);
	}

	public boolean searchRoute(int routeType, String startCityname, String startAddress, int startlatitude, int startlongitude,
			String endCityname, String endAddress, int endlatitude, int endlongitude) {
		return plugin().searchRoute(routeType, startCityname, startAddress, startlatitude, startlongitude,
				endCityname, endAddress, endlatitude, endlongitude);
	}

	public void drawRoute(int routeId) {
		plugin().drawRoute(routeId);
	}

	public void showWeather(int nlatitude, int nlongitude, int ntype, String title, String desc) {
		plugin().showWeather(nlatitude, nlongitude, ntype, title, desc);
	}
}

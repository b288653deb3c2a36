/*
 * Declares the calls a map plug-in serves: lifecycle, placing its MapView, location, pop views,
 * place search, geocoding, routes and weather. Only getMapView and searchRoute return a value.
 */
package com.calnolor.video.map;

import com.baidu.mapapi.map.MapView;

/**
 * What the engine asks of a map plug-in (through MapPluginMgr). Coordinates are in microdegrees
 * (degrees * 1e6) unless named otherwise.
 */
public interface IMapPlugin {
	MapView getMapView();

	void start();

	void stop();

	void destroyMap();

	void setMapViewRect(int x, int y, int width, int height);

	void setMapViewVisible(boolean bVisible);

	void setAutoLocationButton(boolean bEnable);

	void getCurrentPosition();

	void signPointOnMap();

	void showPoiPopView(int latitude, int longitude, String desc, boolean bRemoveCover);

	void showPoisPopView(String pois, boolean bRemoveCover);

	/**
	 * Two overloads: this one searches around a point within radius, and the other searches by
	 * city name.
	 */
	void poiSearch(String key, int latitude, int longitude, int radius);

	void poiSearch(String key, String city);

	void geoCode(int latitude, int longitude);

	void geoCode(String addr, String city);

	/**
	 * Each end of the route is given both as a city and address and as coordinates.
	 */
	boolean searchRoute(int routeType, String startCityname, String startAddress, int startlatitude, int startlongitude,
			String endCityname, String endAddress, int endlatitude, int endlongitude);

	void drawRoute(int routeId);

	void showWeather(int nlatitude, int nlongitude, int ntype, String title, String desc);
}

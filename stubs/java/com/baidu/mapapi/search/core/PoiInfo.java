/*
 * Part of the Baidu map SDK stand-in (see SearchService): one place found.
 */
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

public class PoiInfo {
	public enum POITYPE {
		POINT, BUS_LINE, SUBWAY_LINE
	}

	public POITYPE type = POITYPE.POINT;
	public String uid;
	public String city;
	public String name;
	public String address;
	public String phoneNum;
	public LatLng location;
	public boolean hasCaterDetails;
}

/*
 * Part of the Baidu location replacement (see LocationClient): one location answer. Coordinates are
 * in the client's coordinate type; the address parts are null unless the address type is "all" and
 * Android's Geocoder knows the place.
 */
package com.baidu.location;

public class BDLocation {
	/** A fix from the GPS provider. */
	public static final int TypeGpsLocation = 61;
	/** No fix could be had (no provider, no permission). */
	public static final int TypeCriteriaException = 62;
	/** A fix from any other provider (network, fused). */
	public static final int TypeNetWorkLocation = 161;

	int locType = TypeCriteriaException;
	String time = null;
	double latitude = 0;
	double longitude = 0;
	float radius = 0;
	float speed = 0;
	int satelliteNumber = 0;
	String province = null;
	String city = null;
	String district = null;
	String addrStr = null;

	public int getLocType() {
		return locType;
	}

	/** "yyyy-MM-dd HH:mm:ss" of the fix, or of the failed try. */
	public String getTime() {
		return time;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	/** Accuracy in metres. */
	public float getRadius() {
		return radius;
	}

	/** Speed in km/h. */
	public float getSpeed() {
		return speed;
	}

	public int getSatelliteNumber() {
		return satelliteNumber;
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}

	public String getDistrict() {
		return district;
	}

	public String getAddrStr() {
		return addrStr;
	}
}

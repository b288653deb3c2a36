/*
 * Part of the Baidu location replacement (see LocationClient): the published conversions from
 * WGS-84 (what Android's providers give) to GCJ-02 (China's offset system, only applied inside
 * China) and from GCJ-02 to Baidu's BD-09.
 */
package com.baidu.location;

class Coordinates {
	private static final double A = 6378245.0;
	private static final double EE = 0.00669342162296594323;

	/** {latitude, longitude} in GCJ-02, or in BD-09 when bd09 is true. */
	static double[] fromWgs84(double lat, double lng, boolean bd09) {
		double[] gcj = toGcj02(lat, lng);
		if (!bd09) {
			return gcj;
		}
		double x = gcj[1], y = gcj[0];
		double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * Math.PI * 3000.0 / 180.0);
		double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * Math.PI * 3000.0 / 180.0);
		return new double[] {z * Math.sin(theta) + 0.006, z * Math.cos(theta) + 0.0065};
	}

	private static double[] toGcj02(double lat, double lng) {
		if (lng < 72.004 || lng > 137.8347 || lat < 0.8293 || lat > 55.8271) {
			return new double[] {lat, lng};
		}
		double x = lng - 105.0, y = lat - 35.0;
		double dLat = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x))
				+ wave(x, y, 160.0, 320.0);
		double dLng = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x))
				+ wave(x, x, 150.0, 300.0);
		double radLat = lat / 180.0 * Math.PI;
		double magic = 1 - EE * Math.sin(radLat) * Math.sin(radLat);
		double sqrtMagic = Math.sqrt(magic);
		dLat = (dLat * 180.0) / ((A * (1 - EE)) / (magic * sqrtMagic) * Math.PI);
		dLng = (dLng * 180.0) / (A / sqrtMagic * Math.cos(radLat) * Math.PI);
		return new double[] {lat + dLat, lng + dLng};
	}

	/** The sine terms shared by both offsets; v is y for the latitude and x for the longitude. */
	private static double wave(double x, double v, double c1, double c2) {
		return (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0
				+ (20.0 * Math.sin(v * Math.PI) + 40.0 * Math.sin(v / 3.0 * Math.PI)) * 2.0 / 3.0
				+ (c1 * Math.sin(v / 12.0 * Math.PI) + c2 * Math.sin(v / 30.0 * Math.PI)) * 2.0 / 3.0;
	}
}

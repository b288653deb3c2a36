package com.cmcc.api.fpp.login;

import com.cmcc.api.fpp.bean.Coordinate;

/**
 * WGS-84 to GCJ-02, the offset coordinates that maps inside China use (the published
 * approximation on the Krasovsky ellipsoid). Points outside China are returned unchanged.
 */
class CoordinateConverter {
	private static final double A = 6378245.0;
	private static final double EE = 0.00669342162296594323;

	static Coordinate toOffsetCoordinate(double lat, double lon) {
		if (lon < 72.004 || lon > 137.8347 || lat < 0.8293 || lat > 55.8271) {
			return new Coordinate(lat, lon);
		}
		double x = lon - 105.0;
		double y = lat - 35.0;
		double dLat = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x))
				+ waves(x, y, 160.0, 320.0);
		double dLon = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x))
				+ waves(x, x, 150.0, 300.0);
		double radLat = lat / 180.0 * Math.PI;
		double magic = 1 - EE * Math.sin(radLat) * Math.sin(radLat);
		double sqrtMagic = Math.sqrt(magic);
		dLat = (dLat * 180.0) / ((A * (1 - EE)) / (magic * sqrtMagic) * Math.PI);
		dLon = (dLon * 180.0) / (A / sqrtMagic * Math.cos(radLat) * Math.PI);
		return new Coordinate(lat + dLat, lon + dLon);
	}

	/** The three sine terms of one axis; v is the axis' own variable. */
	private static double waves(double x, double v, double b1, double b2) {
		double t = (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0;
		t += (20.0 * Math.sin(v * Math.PI) + 40.0 * Math.sin(v / 3.0 * Math.PI)) * 2.0 / 3.0;
		t += (b1 * Math.sin(v / 12.0 * Math.PI) + b2 * Math.sin(v / 30.0 * Math.PI)) * 2.0 / 3.0;
		return t;
	}
}

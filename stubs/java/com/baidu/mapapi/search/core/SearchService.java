/*
 * Replacement for Baidu's search web service behind the map SDK's search classes (it can't be had
 * here): it holds a small table of places in Beijing and Shanghai (name, kind, address, city, BD-09
 * point; the points are near the real ones) and the search classes answer each request from it,
 * on the main thread after the call returns. What the table can't resolve is "no result"
 * (RESULT_NOT_FOUND).
 */
package com.baidu.mapapi.search.core;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SearchService {
	/** One place of the table. */
	public static class Place {
		public final String name;
		public final String kind;
		public final String address;
		public final String city;
		public final LatLng location;

		Place(String name, String kind, String address, String city, double latitude, double longitude) {
			this.name = name;
			this.kind = kind;
			this.address = address;
			this.city = city;
			this.location = new LatLng(latitude, longitude);
		}
	}

	private static final List<Place> PLACES = Arrays.asList(
			new Place("Tiananmen", "sight", "Chang'an Avenue, Dongcheng", "Beijing", 39.915, 116.4039),
			new Place("Qianmen", "sight", "Qianmen Street, Dongcheng", "Beijing", 39.9053, 116.4044),
			new Place("Xidan", "shopping", "Xidan North Street, Xicheng", "Beijing", 39.9136, 116.3805),
			new Place("Wangfujing", "shopping", "Wangfujing Street, Dongcheng", "Beijing", 39.9173, 116.4169),
			new Place("Beijing Railway Station", "station", "Beijing Station Street, Dongcheng", "Beijing", 39.909, 116.4337),
			new Place("Peking Union Medical College Hospital", "hospital", "Shuaifuyuan, Dongcheng", "Beijing", 39.9187, 116.4229),
			new Place("Xuanwu Hospital", "hospital", "Changchun Street, Xicheng", "Beijing", 39.9029, 116.3705),
			new Place("Xidan Cinema", "cinema", "Xidan North Street, Xicheng", "Beijing", 39.9156, 116.38),
			new Place("Wangfujing Cinema", "cinema", "Wangfujing Street, Dongcheng", "Beijing", 39.9203, 116.4164),
			new Place("Dongdan Cinema", "cinema", "Dongdan North Street, Dongcheng", "Beijing", 39.9162, 116.4244),
			new Place("People's Square", "sight", "Renmin Avenue, Huangpu", "Shanghai", 31.2369, 121.4805),
			new Place("The Bund", "sight", "Zhongshan East 1st Road, Huangpu", "Shanghai", 31.2457, 121.4971),
			new Place("Lujiazui", "sight", "Lujiazui Ring Road, Pudong", "Shanghai", 31.2451, 121.5061),
			new Place("Shanghai Railway Station", "station", "Moling Road, Jing'an", "Shanghai", 31.256, 121.462),
			new Place("Ruijin Hospital", "hospital", "Ruijin 2nd Road, Huangpu", "Shanghai", 31.2177, 121.4751),
			new Place("People's Square Cinema", "cinema", "Nanjing West Road, Huangpu", "Shanghai", 31.2405, 121.4783),
			new Place("Nanjing Road Cinema", "cinema", "Nanjing East Road, Huangpu", "Shanghai", 31.2437, 121.4916));

	/** Metres around a point within which a reverse geocode takes the nearest place. */
	public static final int NEAR = 500;

	/** The place of the city whose name is the text or whose address holds it (ignoring case), or null. */
	public static Place find(String text, String city) {
		for (Place p : PLACES) {
			if (p.city.equalsIgnoreCase(city) && text != null && text.trim().length() > 0
					&& (p.name.equalsIgnoreCase(text.trim()) || p.address.toLowerCase().contains(text.trim().toLowerCase()))) {
				return p;
			}
		}
		return null;
	}

	/**
	 * The places whose kind is the keyword or whose name holds it (any keyword when null), of the
	 * city (any when null), within radius metres of the point (any distance when null), nearest
	 * to the point first.
	 */
	public static List<Place> places(String keyword, String city, final LatLng point, int radius) {
		List<Place> found = new ArrayList<Place>();
		for (Place p : PLACES) {
			if ((keyword == null || p.kind.equalsIgnoreCase(keyword.trim()) || p.name.toLowerCase().contains(keyword.trim().toLowerCase()))
					&& (city == null || p.city.equalsIgnoreCase(city))
					&& (point == null || distance(point, p.location) <= radius)) {
				found.add(p);
			}
		}
		if (point != null) {
			Collections.sort(found, new Comparator<Place>() {
				public int compare(Place a, Place b) {
					return Double.compare(distance(point, a.location), distance(point, b.location));
				}
			});
		}
		return found;
	}

	/** Metres between two points along the earth's surface. */
	public static double distance(LatLng a, LatLng b) {
		double la = Math.toRadians(a.latitude), lb = Math.toRadians(b.latitude);
		double h = Math.pow(Math.sin((lb - la) / 2), 2)
				+ Math.cos(la) * Math.cos(lb) * Math.pow(Math.sin(Math.toRadians(b.longitude - a.longitude) / 2), 2);
		return 2 * 6371000 * Math.asin(Math.sqrt(h));
	}

	/** Runs the delivery of an answer on the main thread. */
	public static void deliver(Runnable delivery) {
		new Handler(Looper.getMainLooper()).post(delivery);
	}
}

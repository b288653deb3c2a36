/*
 * Part of the Baidu map SDK stand-in (see core/SearchService): an address to find.
 */
package com.baidu.mapapi.search.geocode;

public class GeoCodeOption {
	String city = null;
	String address = null;

	public GeoCodeOption city(String city) {
		this.city = city;
		return this;
	}

	public GeoCodeOption address(String address) {
		this.address = address;
		return this;
	}
}

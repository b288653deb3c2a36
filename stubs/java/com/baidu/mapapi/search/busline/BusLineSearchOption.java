/*
 * Part of the Baidu map SDK stand-in (see core/SearchService): one bus line of a city.
 */
package com.baidu.mapapi.search.busline;

public class BusLineSearchOption {
	String city = null;
	String uid = null;

	public BusLineSearchOption city(String city) {
		this.city = city;
		return this;
	}

	public BusLineSearchOption uid(String uid) {
		this.uid = uid;
		return this;
	}
}

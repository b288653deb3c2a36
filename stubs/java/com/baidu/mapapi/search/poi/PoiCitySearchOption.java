/*
 * Part of the Baidu map SDK stand-in (see core/SearchService): places with a keyword in a city.
 */
package com.baidu.mapapi.search.poi;

public class PoiCitySearchOption {
	String city = null;
	String keyword = null;

	public PoiCitySearchOption city(String city) {
		this.city = city;
		return this;
	}

	public PoiCitySearchOption keyword(String keyword) {
		this.keyword = keyword;
		return this;
	}
}

/*
 * Part of the Baidu map SDK stand-in (see core/SearchService): the places found, or, for an
 * ambiguous keyword, the cities that have it.
 */
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.CityInfo;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

public class PoiResult extends SearchResult {
	private List<PoiInfo> pois = new ArrayList<PoiInfo>();
	private int totalPoiNum = 0;
	private List<CityInfo> suggestCities = new ArrayList<CityInfo>();

	public List<PoiInfo> getAllPoi() {
		return pois;
	}

	public void setPoiInfo(List<PoiInfo> pois) {
		this.pois = pois;
	}

	/** All places the service has for the request (more than one page may hold). */
	public int getTotalPoiNum() {
		return totalPoiNum;
	}

	public void setTotalPoiNum(int totalPoiNum) {
		this.totalPoiNum = totalPoiNum;
	}

	public List<CityInfo> getSuggestCityList() {
		return suggestCities;
	}

	public void setSuggestCityList(List<CityInfo> cities) {
		suggestCities = cities;
	}
}

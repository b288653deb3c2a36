/*
 * Part of the Baidu map search replacement: place searches in core/SearchService's table. A
 * keyword matches a place's kind (cinema, hospital, ...) or a part of its name; an answer holds the
 * first page (PAGE places) and the number of all. A city search that finds nothing in the city
 * but finds places elsewhere answers AMBIGUOUS_KEYWORD with those cities.
 */
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.CityInfo;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.core.SearchService;

import java.util.ArrayList;
import java.util.List;

public class PoiSearch {
	/** Places a page holds. */
	private static final int PAGE = 10;

	private OnGetPoiSearchResultListener listener = null;

	public static PoiSearch newInstance() {
		return new PoiSearch();
	}

	public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
		this.listener = listener;
	}

	/** Nearest first. */
	public boolean searchNearby(PoiNearbySearchOption o) {
		return places(SearchService.places(o.keyword, null, o.location, o.radius), new ArrayList<CityInfo>());
	}

	public boolean searchInCity(PoiCitySearchOption o) {
		List<CityInfo> cities = new ArrayList<CityInfo>();
		// The table lists each city's places together.
		for (SearchService.Place p : SearchService.places(o.keyword, null, null, 0)) {
			if (!p.city.equalsIgnoreCase(o.city) && (cities.isEmpty() || !cities.get(cities.size() - 1).city.equals(p.city))) {
				CityInfo city = new CityInfo();
				city.city = p.city;
				cities.add(city);
			}
		}
		return places(SearchService.places(o.keyword, o.city, null, 0), cities);
	}

	/** The table holds no details (its places have no catering details), so none is found. */
	public boolean searchPoiDetail(PoiDetailSearchOption o) {
		final PoiDetailResult r = new PoiDetailResult();
		r.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
		SearchService.deliver(new Runnable() {
			public void run() {
				if (listener != null) {
					listener.onGetPoiDetailResult(r);
				}
			}
		});
		return true;
	}

	/** The first page of the places; none: the other cities, or not found. */
	private boolean places(List<SearchService.Place> found, List<CityInfo> elsewhere) {
		final PoiResult r = new PoiResult();
		List<PoiInfo> page = new ArrayList<PoiInfo>();
		for (SearchService.Place p : found.subList(0, Math.min(PAGE, found.size()))) {
			PoiInfo poi = new PoiInfo();
			poi.uid = p.name;
			poi.name = p.name;
			poi.address = p.address;
			poi.city = p.city;
			poi.phoneNum = "";
			poi.location = p.location;
			page.add(poi);
		}
		r.setPoiInfo(page);
		r.setTotalPoiNum(found.size());
		if (found.isEmpty() && !elsewhere.isEmpty()) {
			r.error = SearchResult.ERRORNO.AMBIGUOUS_KEYWORD;
			r.setSuggestCityList(elsewhere);
		} else if (found.isEmpty()) {
			r.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
		}
		SearchService.deliver(new Runnable() {
			public void run() {
				if (listener != null) {
					listener.onGetPoiResult(r);
				}
			}
		});
		return true;
	}

	/** Later answers go nowhere. */
	public void destroy() {
		listener = null;
	}
}

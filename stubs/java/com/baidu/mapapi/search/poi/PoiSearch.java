/*
 * Part of the Baidu map SDK stand-in: place searches, answered by core/SearchService.
 */
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchService;

public class PoiSearch {
	private OnGetPoiSearchResultListener listener = null;

	public static PoiSearch newInstance() {
		return new PoiSearch();
	}

	public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
		this.listener = listener;
	}

	public boolean searchNearby(PoiNearbySearchOption o) {
		return places(SearchService.ask("nearby " + o.keyword + " " + o.location + " " + o.radius, PoiResult.class, new PoiResult()));
	}

	public boolean searchInCity(PoiCitySearchOption o) {
		return places(SearchService.ask("incity " + o.keyword + " " + o.city, PoiResult.class, new PoiResult()));
	}

	public boolean searchPoiDetail(PoiDetailSearchOption o) {
		final PoiDetailResult r = SearchService.ask("detail " + o.uid, PoiDetailResult.class, new PoiDetailResult());
		SearchService.deliver(new Runnable() {
			public void run() {
				if (listener != null) {
					listener.onGetPoiDetailResult(r);
				}
			}
		});
		return true;
	}

	private boolean places(final PoiResult r) {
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

/*
 * Part of the Baidu map search replacement: address <-> point lookups in core/SearchService's
 * table. An address is found in its city; a point gets the address of the nearest place within
 * SearchService.NEAR metres.
 */
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.core.SearchService;

import java.util.List;

public class GeoCoder {
	private OnGetGeoCoderResultListener listener = null;

	public static GeoCoder newInstance() {
		return new GeoCoder();
	}

	public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
		this.listener = listener;
	}

	public boolean geocode(GeoCodeOption option) {
		final GeoCodeResult r = new GeoCodeResult();
		SearchService.Place p = SearchService.find(option.address, option.city);
		if (p == null) {
			r.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
		} else {
			r.setLocation(p.location);
		}
		SearchService.deliver(new Runnable() {
			public void run() {
				if (listener != null) {
					listener.onGetGeoCodeResult(r);
				}
			}
		});
		return true;
	}

	public boolean reverseGeoCode(ReverseGeoCodeOption option) {
		final ReverseGeoCodeResult r = new ReverseGeoCodeResult();
		List<SearchService.Place> near = SearchService.places(null, null, option.location, SearchService.NEAR);
		if (near.isEmpty()) {
			r.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
		} else {
			// Beijing and Shanghai are cities with the rank of a province.
			r.setLocation(option.location);
			r.setAddress(near.get(0).address);
			r.getAddressDetail().province = near.get(0).city;
			r.getAddressDetail().city = near.get(0).city;
		}
		SearchService.deliver(new Runnable() {
			public void run() {
				if (listener != null) {
					listener.onGetReverseGeoCodeResult(r);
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

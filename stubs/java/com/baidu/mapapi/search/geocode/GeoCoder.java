/*
 * Part of the Baidu map SDK stand-in: address <-> point lookups, answered by core/SearchService.
 */
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchService;

public class GeoCoder {
	private OnGetGeoCoderResultListener listener = null;

	public static GeoCoder newInstance() {
		return new GeoCoder();
	}

	public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
		this.listener = listener;
	}

	public boolean geocode(GeoCodeOption option) {
		final GeoCodeResult r = SearchService.ask("geocode " + option.address + " " + option.city, GeoCodeResult.class, new GeoCodeResult());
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
		final ReverseGeoCodeResult r = SearchService.ask("reverse " + option.location, ReverseGeoCodeResult.class, new ReverseGeoCodeResult());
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

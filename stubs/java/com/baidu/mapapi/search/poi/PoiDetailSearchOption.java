/*
 * Part of the Baidu map SDK stand-in (see core/SearchService): the details of one place.
 */
package com.baidu.mapapi.search.poi;

public class PoiDetailSearchOption {
	String uid = null;

	public PoiDetailSearchOption poiUid(String uid) {
		this.uid = uid;
		return this;
	}
}

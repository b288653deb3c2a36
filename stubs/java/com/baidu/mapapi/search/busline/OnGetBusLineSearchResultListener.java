/*
 * Part of the Baidu map SDK stand-in (see core/SearchService): where bus line answers go.
 */
package com.baidu.mapapi.search.busline;

public interface OnGetBusLineSearchResultListener {
	void onGetBusLineResult(BusLineResult result);
}

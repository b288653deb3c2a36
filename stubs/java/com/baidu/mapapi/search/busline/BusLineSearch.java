/*
 * Part of the Baidu map SDK stand-in: bus line searches. The app calls only these two members and
 * registers no listener on this class, so a request is recorded by core/SearchService and its
 * answer goes nowhere.
 */
package com.baidu.mapapi.search.busline;

import com.baidu.mapapi.search.core.SearchService;

public class BusLineSearch {
	public boolean searchBusLine(BusLineSearchOption o) {
		SearchService.ask("busline " + o.city + " " + o.uid, BusLineResult.class, new BusLineResult());
		return true;
	}

	public void destroy() {
	}
}

/*
 * Part of the Baidu map search replacement (see core/SearchService): bus line searches. The table
 * holds no bus lines, and the app calls only these two members and registers no listener on this
 * class, so a request finds nothing and no answer goes anywhere.
 */
package com.baidu.mapapi.search.busline;

public class BusLineSearch {
	public boolean searchBusLine(BusLineSearchOption o) {
		return true;
	}

	public void destroy() {
	}
}

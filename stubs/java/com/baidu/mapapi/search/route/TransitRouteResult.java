/*
 * Part of the Baidu map SDK stand-in (see core/SearchService): the bus routes found.
 */
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

public class TransitRouteResult extends SearchResult {
	private List<TransitRouteLine> routeLines = new ArrayList<TransitRouteLine>();

	public List<TransitRouteLine> getRouteLines() {
		return routeLines;
	}

	public void setRouteLines(List<TransitRouteLine> routeLines) {
		this.routeLines = routeLines;
	}
}

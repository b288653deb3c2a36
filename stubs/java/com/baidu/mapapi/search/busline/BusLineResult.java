/*
 * Part of the Baidu map SDK stand-in (see core/SearchService): a bus line's stretches.
 */
package com.baidu.mapapi.search.busline;

import com.baidu.mapapi.search.core.RouteStep;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

public class BusLineResult extends SearchResult {
	public static class BusStep extends RouteStep {
	}

	private List<BusStep> steps = new ArrayList<BusStep>();

	public List<BusStep> getSteps() {
		return steps;
	}

	public void setSteps(List<BusStep> steps) {
		this.steps = steps;
	}
}

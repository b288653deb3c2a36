/*
 * Part of the Baidu map SDK stand-in (see core/SearchService): a walking route request.
 */
package com.baidu.mapapi.search.route;

public class WalkingRoutePlanOption {
	PlanNode from = null;
	PlanNode to = null;

	public WalkingRoutePlanOption from(PlanNode from) {
		this.from = from;
		return this;
	}

	public WalkingRoutePlanOption to(PlanNode to) {
		this.to = to;
		return this;
	}
}

/*
 * Part of the Baidu map SDK stand-in (see core/SearchService): a driving route request.
 */
package com.baidu.mapapi.search.route;

public class DrivingRoutePlanOption {
	public enum DrivingPolicy {
		ECAR_AVOID_JAM, ECAR_DIS_FIRST, ECAR_FEE_FIRST, ECAR_TIME_FIRST
	}

	PlanNode from = null;
	PlanNode to = null;
	DrivingPolicy policy = DrivingPolicy.ECAR_TIME_FIRST;

	public DrivingRoutePlanOption from(PlanNode from) {
		this.from = from;
		return this;
	}

	public DrivingRoutePlanOption to(PlanNode to) {
		this.to = to;
		return this;
	}

	public DrivingRoutePlanOption policy(DrivingPolicy policy) {
		this.policy = policy;
		return this;
	}
}

/*
 * Part of the Baidu map SDK stand-in (see SearchService): one route of a route answer.
 */
package com.baidu.mapapi.search.core;

import java.util.ArrayList;
import java.util.List;

/**
 * Steps start as an empty list, not null; setSteps stores the given list itself, and getAllStep
 * returns that list.
 */
public class RouteLine<T extends RouteStep> {
	private RouteNode starting = null;
	private RouteNode terminal = null;
	private List<T> steps = new ArrayList<T>();
	private int distance = 0;
	private int duration = 0;
	private String title = null;

	public RouteNode getStarting() {
		return starting;
	}

	public void setStarting(RouteNode starting) {
		this.starting = starting;
	}

	public RouteNode getTerminal() {
		return terminal;
	}

	public void setTerminal(RouteNode terminal) {
		this.terminal = terminal;
	}

	public List<T> getAllStep() {
		return steps;
	}

	public void setSteps(List<T> steps) {
		this.steps = steps;
	}

	/** Metres. */
	public int getDistance() {
		return distance;
	}

	public void setDistance(int distance) {
		this.distance = distance;
	}

	/** Seconds. */
	public int getDuration() {
		return duration;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}

/*
 * Part of the Baidu map SDK stand-in (see SearchService): a city that also has the keyword.
 */
package com.baidu.mapapi.search.core;

public class CityInfo {
	public String city;
}

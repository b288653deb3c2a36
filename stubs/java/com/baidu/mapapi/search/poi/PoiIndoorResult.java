/*
 * Part of the Baidu map SDK stand-in (see core/SearchService): places inside a building (never asked).
 */
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiIndoorResult extends SearchResult {
}

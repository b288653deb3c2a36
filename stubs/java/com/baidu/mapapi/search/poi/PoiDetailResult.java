/*
 * Part of the Baidu map SDK stand-in (see core/SearchService): the details of one place.
 */
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiDetailResult extends SearchResult {
}

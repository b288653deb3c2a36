/*
 * Part of the Baidu map search replacement (see core/SearchService): an answer type the app never asks for.
 */
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

public class IndoorRouteResult extends SearchResult {
}

/*
 * Part of the Baidu map SDK stand-in (see core/SearchService): an answer type the app never asks for.
 */
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

public class MassTransitRouteResult extends SearchResult {
}

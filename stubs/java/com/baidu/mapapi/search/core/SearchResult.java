/*
 * Part of the Baidu map search replacement (see SearchService): the base of every search answer. A new
 * result says NO_ERROR; the search classes fill a found answer with the setters of its type.
 */
package com.baidu.mapapi.search.core;

public class SearchResult {
	public enum ERRORNO {
		NO_ERROR, RESULT_NOT_FOUND, AMBIGUOUS_KEYWORD, AMBIGUOUS_ROURE_ADDR, NETWORK_ERROR
	}

	public ERRORNO error = ERRORNO.NO_ERROR;
}

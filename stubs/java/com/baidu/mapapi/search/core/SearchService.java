/*
 * Plain stand-in for Baidu's search web service behind the map SDK's search classes (it can't be
 * had here). It records each request and answers it on the main thread, after the call returns:
 * with "no result" (RESULT_NOT_FOUND), unless a test has handed it an answer of the asked type with
 * answer(), which then goes to the next such request.
 */
package com.baidu.mapapi.search.core;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SearchService {
	private static final List<SearchResult> answers = new ArrayList<SearchResult>();
	private static final List<String> requests = new ArrayList<String>();

	/** The answer for the next request whose answer type this result has. */
	public static synchronized void answer(SearchResult result) {
		answers.add(result);
	}

	/** Takes the requests recorded so far, e.g. "nearby cinema 39.5,116.25 1000". */
	public static synchronized List<String> takeRequests() {
		List<String> r = new ArrayList<String>(requests);
		requests.clear();
		return r;
	}

	/** Records the request and gives its answer: a handed one of the type, else none marked not found. */
	public static synchronized <T extends SearchResult> T ask(String request, Class<T> type, T none) {
		requests.add(request);
		for (Iterator<SearchResult> it = answers.iterator(); it.hasNext();) {
			SearchResult r = it.next();
			if (type.isInstance(r)) {
				it.remove();
				return type.cast(r);
			}
		}
		none.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
		return none;
	}

	/** Runs the delivery of an answer on the main thread. */
	public static void deliver(Runnable delivery) {
		new Handler(Looper.getMainLooper()).post(delivery);
	}
}

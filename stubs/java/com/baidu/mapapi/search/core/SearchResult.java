// Stand-in for the Baidu map search SDK (a map service that can't be had here): the outcome of a search.
package com.baidu.mapapi.search.core;

public class SearchResult {
	public ERRORNO error;

	public enum ERRORNO {
		/**
		 * Only NO_ERROR exists here, unlike Baidu's ERRORNO, which also has failure values such as
		 * RESULT_NOT_FOUND.
		 */
		NO_ERROR
	}
}

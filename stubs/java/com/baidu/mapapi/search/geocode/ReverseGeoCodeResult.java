// Stand-in for the Baidu geocoder (a map service that can't be had here): the address found for a point.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public class ReverseGeoCodeResult extends SearchResult {
	private final String address;

	ReverseGeoCodeResult(String address) {
		this.address = address;
		// Every answer reports NO_ERROR here, unlike Baidu's, which can report an error such as no
		// result found.
		error = ERRORNO.NO_ERROR;
	}

	public String getAddress() {
		return address;
	}
}

// Stand-in for the Baidu geocoder (a map service that can't be had here): the answer to an address search, which
// the app never asks for.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public class GeoCodeResult extends SearchResult {
}

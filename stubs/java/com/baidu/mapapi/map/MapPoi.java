// Stand-in for the Baidu map SDK (a renderer that can't be had here): a point of interest on the map; the stand-in reports none.
package com.baidu.mapapi.map;

public class MapPoi {
}

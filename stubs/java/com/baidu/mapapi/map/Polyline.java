// Stand-in for the Baidu map SDK (a renderer that can't be had here): a line on the map; the stand-in draws none.
package com.baidu.mapapi.map;

public class Polyline {
}

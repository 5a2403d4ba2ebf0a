// Stand-in for the Baidu map SDK (a renderer that can't be had here): a pop-up over the map; the stand-in shows none.
package com.baidu.mapapi.map;

public class InfoWindow {
}

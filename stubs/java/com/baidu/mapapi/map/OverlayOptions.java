// Stand-in for the Baidu map SDK (a renderer that can't be had here): what BaiduMap.addOverlay takes; markers are
// the only overlays here.
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
}

// Stand-in for the Baidu map SDK (a renderer that can't be had here): a marker on a BaiduMap, shown by its icon's
// view.
package com.baidu.mapapi.map;

import android.os.Bundle;
import android.view.View;

import com.baidu.mapapi.model.LatLng;

public class Marker {
	private final BaiduMap map;
	final LatLng position;
	private final Bundle extraInfo;
	final View view;

	Marker(BaiduMap map, LatLng position, Bundle extraInfo, View view) {
		this.map = map;
		this.position = position;
		this.extraInfo = extraInfo;
		this.view = view;
	}

	public Bundle getExtraInfo() {
		return extraInfo;
	}

	public LatLng getPosition() {
		return position;
	}

	public void remove() {
		map.remove(this);
	}
}

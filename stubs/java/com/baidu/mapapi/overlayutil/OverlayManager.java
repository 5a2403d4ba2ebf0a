// Stand-in for the Baidu map SDK's overlay helper (outside code that can't be had here): puts the markers of
// getOverlayOptions on a BaiduMap, takes them off again, and fits the map to them. A subclass gets the marker taps
// once the map has it as its OnMarkerClickListener.
package com.baidu.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public abstract class OverlayManager implements BaiduMap.OnMarkerClickListener {
	private final BaiduMap baiduMap;
	private final List<Marker> markers = new ArrayList<Marker>();

	public OverlayManager(BaiduMap baiduMap) {
		this.baiduMap = baiduMap;
	}

	public abstract List<OverlayOptions> getOverlayOptions();

	public abstract boolean onPolylineClick(Polyline polyline);

	public void addToMap() {
		removeFromMap();
		for (OverlayOptions options : getOverlayOptions()) {
			markers.add(baiduMap.addOverlay(options));
		}
	}

	public void removeFromMap() {
		for (Marker marker : markers) {
			marker.remove();
		}
		markers.clear();
	}

	public void zoomToSpan() {
		if (markers.isEmpty()) {
			return;
		}
		List<LatLng> points = new ArrayList<LatLng>();
		for (Marker marker : markers) {
			points.add(marker.getPosition());
		}
		baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngSpan(points));
	}
}

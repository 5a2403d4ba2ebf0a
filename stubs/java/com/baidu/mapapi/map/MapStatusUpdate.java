// Stand-in for the Baidu map SDK (a renderer that can't be had here): a change of the map status: a new centre,
// a new zoom, or both, or the centre and zoom that show a set of points.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

public class MapStatusUpdate {
	private static final float MAX_ZOOM = 19;
	private final LatLng target;
	private final float zoom;
	private final List<LatLng> span;

	/** A null target or a NaN zoom keeps the current one. */
	MapStatusUpdate(LatLng target, float zoom, List<LatLng> span) {
		this.target = target;
		this.zoom = zoom;
		this.span = span;
	}

	MapStatus apply(MapStatus status, int width, int height) {
		if (span == null) {
			return new MapStatus(target != null ? target : status.target, Float.isNaN(zoom) ? status.zoom : zoom);
		}
		double minX = 1, maxX = 0, minY = 1, maxY = 0;
		for (LatLng point : span) {
			double x = Projection.worldX(point.longitude);
			double y = Projection.worldY(point.latitude);
			minX = Math.min(minX, x);
			maxX = Math.max(maxX, x);
			minY = Math.min(minY, y);
			maxY = Math.max(maxY, y);
		}
		// the largest whole zoom at which the points fit the view; a view not laid out yet keeps the zoom
		double fit = Math.min(width / (maxX - minX), height / (maxY - minY)) / Projection.TILE;
		float spanZoom = fit > 0 ? (float) Math.min(Math.floor(Math.log(fit) / Math.log(2)), MAX_ZOOM) : status.zoom;
		return new MapStatus(new LatLng(Projection.latitude((minY + maxY) / 2), Projection.longitude((minX + maxX) / 2)),
				spanZoom);
	}
}

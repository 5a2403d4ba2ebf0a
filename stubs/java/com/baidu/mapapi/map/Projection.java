// Stand-in for the Baidu map SDK (a renderer that can't be had here): converts between points of the map view
// and coordinates, on a Mercator map TILE * 2^zoom pixels wide centred on the map's target.
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

public class Projection {
	static final double TILE = 256;
	private final MapStatus status;
	private final int width;
	private final int height;

	Projection(MapStatus status, int width, int height) {
		this.status = status;
		this.width = width;
		this.height = height;
	}

	public LatLng fromScreenLocation(Point point) {
		double scale = TILE * Math.pow(2, status.zoom);
		double x = worldX(status.target.longitude) + (point.x - width / 2.0) / scale;
		double y = worldY(status.target.latitude) + (point.y - height / 2.0) / scale;
		return new LatLng(latitude(y), longitude(x));
	}

	Point toScreenLocation(LatLng latLng) {
		double scale = TILE * Math.pow(2, status.zoom);
		double x = width / 2.0 + (worldX(latLng.longitude) - worldX(status.target.longitude)) * scale;
		double y = height / 2.0 + (worldY(latLng.latitude) - worldY(status.target.latitude)) * scale;
		return new Point((int) Math.round(x), (int) Math.round(y));
	}

	/** Position on the whole map, 0 at its west edge and 1 at its east edge. */
	static double worldX(double longitude) {
		return (longitude + 180) / 360;
	}

	/** Position on the whole map, 0 at its north edge and 1 at its south edge. */
	static double worldY(double latitude) {
		double sin = Math.sin(Math.toRadians(latitude));
		return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
	}

	static double longitude(double worldX) {
		return worldX * 360 - 180;
	}

	static double latitude(double worldY) {
		return Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * worldY))));
	}
}

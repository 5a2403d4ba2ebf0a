// Stand-in for the Baidu map view (a renderer that can't be had here): a plain view that keeps its BaiduMap and
// shows each marker's own view as a child, its bottom centre at the marker's point. It draws no map.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
	private final BaiduMap map = new BaiduMap(this);

	public MapView(Context context) {
		super(context);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BaiduMap getMap() {
		return map;
	}

	/**
	 * This and showZoomControls do nothing here, unlike Baidu's MapView, which shows or hides
	 * those controls.
	 */
	public void showScaleControl(boolean show) {
	}

	public void showZoomControls(boolean show) {
	}

	/** The stand-in has nothing to pause or release. */
	public void onPause() {
	}

	public void onResume() {
	}

	public void onDestroy() {
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		Projection projection = map.getProjection();
		for (Marker marker : map.markers) {
			Point point = projection.toScreenLocation(marker.position);
			View view = marker.view;
			int x = point.x - view.getMeasuredWidth() / 2;
			view.layout(x, point.y - view.getMeasuredHeight(), x + view.getMeasuredWidth(), point.y);
		}
	}
}

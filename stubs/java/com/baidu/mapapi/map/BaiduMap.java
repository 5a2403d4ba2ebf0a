// Stand-in for the Baidu map SDK (a renderer that can't be had here): keeps the map status (target, zoom), the
// markers and the listeners. Each status change is reported at once to the OnMapStatusChangeListener; a tap on a
// marker's view reaches the OnMarkerClickListener. The my-location layer is not drawn.
package com.baidu.mapapi.map;

import android.view.View;
import android.widget.FrameLayout;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
	private final MapView view;
	private MapStatus status = new MapStatus(new LatLng(0, 0), 12);
	final List<Marker> markers = new ArrayList<Marker>();
	private OnMapStatusChangeListener statusListener;
	private OnMarkerClickListener markerListener;

	public interface OnMapStatusChangeListener {
		void onMapStatusChangeStart(MapStatus status);

		void onMapStatusChange(MapStatus status);

		void onMapStatusChangeFinish(MapStatus status);
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnMapClickListener {
		void onMapClick(LatLng point);

		boolean onMapPoiClick(MapPoi poi);
	}

	BaiduMap(MapView view) {
		this.view = view;
	}

	public MapStatus getMapStatus() {
		return status;
	}

	public void setMapStatus(MapStatusUpdate update) {
		MapStatus next = update.apply(status, view.getWidth(), view.getHeight());
		if (statusListener != null) {
			statusListener.onMapStatusChangeStart(status);
		}
		status = next;
		view.requestLayout();
		if (statusListener != null) {
			statusListener.onMapStatusChange(status);
			statusListener.onMapStatusChangeFinish(status);
		}
	}

	/** The stand-in does not animate: the map goes to the new status at once. */
	public void animateMapStatus(MapStatusUpdate update) {
		setMapStatus(update);
	}

	public Projection getProjection() {
		return new Projection(status, view.getWidth(), view.getHeight());
	}

	public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
		statusListener = listener;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerListener = listener;
	}

	public void removeMarkerClickListener(OnMarkerClickListener listener) {
		if (markerListener == listener) {
			markerListener = null;
		}
	}

	/** Taps on the map itself, off the markers, are not reported. */
	public void setOnMapClickListener(OnMapClickListener listener) {
	}

	/** No info window is ever shown. */
	public void hideInfoWindow() {
	}

	public void setMyLocationEnabled(boolean enabled) {
	}

	public void setMyLocationData(MyLocationData data) {
	}

	/** Adds a marker, showing its icon's view in the map view. */
	public Marker addOverlay(OverlayOptions options) {
		// Options other than MarkerOptions throw ClassCastException here, unlike Baidu's
		// addOverlay, which also takes polylines and other overlays.
		MarkerOptions markerOptions = (MarkerOptions) options;
		final Marker marker = new Marker(this, markerOptions.position, markerOptions.extraInfo,
				markerOptions.icon.view(view.getContext()));
		marker.view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (markerListener != null) {
					markerListener.onMarkerClick(marker);
				}
			}
		});
		markers.add(marker);
		view.addView(marker.view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT));
		return marker;
	}

	void remove(Marker marker) {
		markers.remove(marker);
		view.removeView(marker.view);
	}
}

// Replacement for the Baidu geocoder (a map service that can't be had here), over the table of named places in
// Place: reverseGeoCode answers its listener on the main thread with the address of the place nearest the point;
// searchPlaces lists the places of a city that match typed text.
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class GeoCoder {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnGetGeoCoderResultListener listener;

	public static GeoCoder newInstance() {
		return new GeoCoder();
	}

	public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
		this.listener = listener;
	}

	public void reverseGeoCode(ReverseGeoCodeOption option) {
		LatLng point = option.location;
		// distances compared on a plane, a degree of longitude shrunk by the cosine of the latitude
		double cos = Math.cos(Math.toRadians(point.latitude));
		Place nearest = null;
		double nearestDistance = Double.MAX_VALUE;
		// Any point, even one far outside Shanghai, gets the nearest table address, unlike Baidu's
		// geocoder, which answers with the point's own address.
		for (Place place : Place.TABLE) {
			double dx = (place.location.longitude - point.longitude) * cos;
			double dy = place.location.latitude - point.latitude;
			if (dx * dx + dy * dy < nearestDistance) {
				nearest = place;
				nearestDistance = dx * dx + dy * dy;
			}
		}
		final ReverseGeoCodeResult result = new ReverseGeoCodeResult(nearest.address);
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onGetReverseGeoCodeResult(result);
				}
			}
		});
	}

	/**
	 * The places whose name, district or address holds the text, in a city ("上海" or "上海市"; a null or empty city
	 * means any). Empty text matches none.
	 */
	public List<Place> searchPlaces(String city, String text) {
		List<Place> places = new ArrayList<Place>();
		if (text.length() == 0 || city != null && city.length() > 0 && !city.startsWith(Place.CITY)) {
			return places;
		}
		for (Place place : Place.TABLE) {
			if (place.name.contains(text) || place.district.contains(text) || place.address.contains(text)) {
				places.add(place);
			}
		}
		return places;
	}

	/** An answer still on its way is dropped. */
	public void destroy() {
		listener = null;
	}
}

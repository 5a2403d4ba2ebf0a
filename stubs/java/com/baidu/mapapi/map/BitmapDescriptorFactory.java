// Stand-in for the Baidu map SDK (a renderer that can't be had here): makes a marker's look from a view or a
// drawable resource.
package com.baidu.mapapi.map;

import android.view.View;

public class BitmapDescriptorFactory {
	/**
	 * The view itself is shown and stays live here, unlike Baidu's fromView, which draws the view
	 * once into a bitmap.
	 */
	public static BitmapDescriptor fromView(View view) {
		return new BitmapDescriptor(view, 0);
	}

	public static BitmapDescriptor fromResource(int resourceId) {
		return new BitmapDescriptor(null, resourceId);
	}
}

// Stand-in for the Baidu map SDK (a renderer that can't be had here): a marker's look, kept as the view itself or
// as a drawable resource.
package com.baidu.mapapi.map;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

public class BitmapDescriptor {
	private final View view;
	private final int resourceId;

	BitmapDescriptor(View view, int resourceId) {
		this.view = view;
		this.resourceId = resourceId;
	}

	View view(Context context) {
		if (view != null) {
			return view;
		}
		ImageView image = new ImageView(context);
		image.setImageResource(resourceId);
		return image;
	}
}

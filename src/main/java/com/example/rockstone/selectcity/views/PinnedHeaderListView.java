package com.example.rockstone.selectcity.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * The city list; its rows show their own letter headers.
 */
public class PinnedHeaderListView extends ListView {
	/**
	 * Rows draw their own headers; this adds nothing to ListView.
	 */
	public PinnedHeaderListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}

package com.example.rockstone;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.TextView;
import android.widget.Toast;

/**
 * A short toast that shows the given text in the app's own toast view; callers centre it.
 */
public class SimpleToast extends Toast {

	public SimpleToast(Context context, String text) {
		super(context);
		// Inflated without a parent because the toast's view stands alone. It replaces the default
		// toast view.
		TextView view = (TextView) LayoutInflater.from(context).inflate(R.layout.simpletoast, null);
		view.setText(text);
		setView(view);
	}
}

/*
 * Draws A-Z in 26 equal bands down its height and maps a touch's y to a band, calling the listener
 * when the finger enters a new letter.
 */
package com.example.rockstone.selectcity.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A column of the letters A to Z; touching or sliding over a letter hands it to the listener.
 */
public class BladeView extends View {
	public interface OnItemClickListener {
		void onItemClick(String s);
	}

	private OnItemClickListener listener;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * -1 means no letter is under the finger. It is reset on lift or cancel, so touching the same
	 * letter again fires once more.
	 */
	private int touched = -1;

	public BladeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setColor(Color.DKGRAY);
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float h = getHeight() / 26f;
		for (int i = 0; i < 26; i++) {
			canvas.drawText(String.valueOf((char) ('A' + i)), getWidth() / 2f, h * (i + 1) - (h - paint.getTextSize()) / 2, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Clamped to 0..25 so dragging past the ends stays on A or Z; e.g. height 520 and y 130
		// give 130 * 26 / 520 = 6, the letter G.
		int index = Math.max(0, Math.min(25, (int) (event.getY() * 26 / getHeight())));
		if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
			touched = -1;
		} else if (index != touched) {
			touched = index;
			listener.onItemClick(String.valueOf((char) ('A' + index)));
		}
		return true;
	}
}

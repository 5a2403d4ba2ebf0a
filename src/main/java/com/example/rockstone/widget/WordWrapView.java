package com.example.rockstone.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children out left to right and wraps them onto a new line when the line is full.
 */
public class WordWrapView extends ViewGroup {

	private final int spacing;

	public WordWrapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 8 dp goes around the edges and between children.
		spacing = (int) (8 * getResources().getDisplayMetrics().density);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Children must be measured first, because place reads their measured sizes.
		measureChildren(widthMeasureSpec, heightMeasureSpec);
		int width = MeasureSpec.getSize(widthMeasureSpec);
		// The width is taken from the spec in every mode. The height is what the lines of children
		// need.
		setMeasuredDimension(width, place(width, false));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		place(r - l, true);
	}

	/** Walks the children line by line, laying them out if asked, and returns the height taken. */
	private int place(int width, boolean layout) {
		// Measuring and layout share this one walk, so the heights they use always agree.
		int x = spacing, y = spacing, lineHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == View.GONE) {
				continue;
			}
			int w = child.getMeasuredWidth(), h = child.getMeasuredHeight();
			// x > spacing keeps the first child of a line in place even when it is wider than the
			// line, so wrapping never leaves an empty line.
			if (x > spacing && x + w + spacing > width) {
				x = spacing;
				y += lineHeight + spacing;
				lineHeight = 0;
			}
			if (layout) {
				child.layout(x, y, x + w, y + h);
			}
			x += w + spacing;
			lineHeight = Math.max(lineHeight, h);
		}
		// Includes the bottom spacing. With no visible children this is twice the spacing.
		return y + lineHeight + spacing;
	}
}

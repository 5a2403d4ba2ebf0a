/*
 * Draws 27 labels, A to Z and then #, in equal slots down the view, and maps a touch's height to
 * one of them. A press or drag looks that label up among the sections of the list's adapter and
 * scrolls the list to the section's first row, while the view stays tinted until the finger lifts
 * or the touch is cancelled. setListView must be called before any touch, with a list whose
 * adapter implements SectionIndexer.
 */
package com.example.rockstone.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.SectionIndexer;

/**
 * An A-Z (and #) bar: touching a letter moves the list to the first row of that letter's section,
 * taken from the list's adapter, a SectionIndexer.
 */
public class Sidebar extends View {

	private static final String LETTERS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ#";
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private ListView listView;

	public Sidebar(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(Color.DKGRAY);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
	}

	public void setListView(ListView listView) {
		this.listView = listView;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float height = getHeight() / (float) LETTERS.length();
		for (int i = 0; i < LETTERS.length(); i++) {
			// Each label's baseline sits a quarter slot above the bottom of its slot.
			canvas.drawText(LETTERS.substring(i, i + 1), getWidth() / 2f, height * (i + 1) - height / 4, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			setBackgroundColor(0x40000000);
			// and on, as for a move
		case MotionEvent.ACTION_MOVE:
			// The slot is the touch's fraction of the height times 27: at height 540 a touch at
			// 510 gives 25.5, slot 25, the Z; touches above or below the view are clamped to the
			// first or last slot.
			int i = Math.max(0, Math.min(LETTERS.length() - 1, (int) (event.getY() / getHeight() * LETTERS.length())));
			SectionIndexer indexer = (SectionIndexer) listView.getAdapter();
			Object[] sections = indexer.getSections();
			for (int s = 0; s < sections.length; s++) {
				// Sections are compared by equals with one-letter Strings; a label with no section
				// leaves the list where it is, and if several match, the last one's position is
				// used.
				if (LETTERS.substring(i, i + 1).equals(sections[s])) {
					listView.setSelection(indexer.getPositionForSection(s));
				}
			}
			break;
		default:
			setBackgroundColor(Color.TRANSPARENT);
			break;
		}
		return true;
	}
}

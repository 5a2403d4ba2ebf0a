/*
 * Draws the adapter's items as a vertical column centred on currentItem and lets a drag move that
 * column item by item. The touch handler turns finger movement into offset and steps currentItem
 * whenever offset passes half a row, so drawing only needs currentItem and offset. On release the
 * item reached is made final through setCurrentItem, which is also the public way to pick an item
 * and the only place listeners are called. Until setViewAdapter is called, only the highlight band
 * is drawn and touches are refused.
 */
package com.example.rockstone.wheel.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.example.rockstone.wheel.adapter.ArrayWheelAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A scroll picker: shows the adapter's items in a column with the current one in the middle band.
 * Dragging scrolls the column; on release it settles on the item nearest the band and tells its
 * listeners when that item changed.
 */
public class WheelView extends View {
	private ArrayWheelAdapter<?> adapter;
	private int currentItem = 0;
	private int visibleItems = 5;
	private List<OnWheelChangedListener> listeners = new ArrayList<OnWheelChangedListener>();
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Twice the text size, so 18sp at a scaled density of 1 gives 36 px rows.
	 */
	private float itemHeight;
	// how far the column is dragged from the current item, in pixels
	private float offset = 0;
	private float lastY;
	/**
	 * The item that was current when the finger went down, so the release can report the change
	 * from there.
	 */
	private int touchStartItem;

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setTextSize(18 * getResources().getDisplayMetrics().scaledDensity);
		paint.setTextAlign(Paint.Align.CENTER);
		itemHeight = paint.getTextSize() * 2;
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		listeners.add(listener);
	}

	public void setViewAdapter(ArrayWheelAdapter<?> adapter) {
		this.adapter = adapter;
		// Keeps the kept item inside the new items; with an empty adapter the upper bound is -1
		// and the max lifts it back to 0.
		currentItem = Math.max(0, Math.min(currentItem, adapter.getItemsCount() - 1));
		offset = 0;
		invalidate();
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		requestLayout();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		if (adapter == null || index < 0 || index >= adapter.getItemsCount()) {
			return;
		}
		int old = currentItem;
		currentItem = index;
		offset = 0;
		invalidate();
		// Only a real change reaches listeners, so picking the item already shown is silent.
		if (old != index) {
			for (OnWheelChangedListener listener : listeners) {
				listener.onChanged(this, old, index);
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Asks for visibleItems rows, e.g. 5 rows of 36 px = 180 px, which the parent's height
		// spec may still overrule.
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize((int) (itemHeight * visibleItems), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float center = getHeight() / 2f;
		paint.setColor(Color.parseColor("#dddddd"));
		canvas.drawRect(0, center - itemHeight / 2, getWidth(), center + itemHeight / 2, paint);
		if (adapter == null) {
			return;
		}
		// Moving the baseline by half of ascent plus descent centres the text vertically in the
		// band.
		float baseline = center - (paint.descent() + paint.ascent()) / 2;
		for (int i = 0; i < adapter.getItemsCount(); i++) {
			float y = baseline + (i - currentItem) * itemHeight - offset;
			// Rows lying more than one row outside the view are skipped.
			if (y > -itemHeight && y < getHeight() + itemHeight) {
				paint.setColor(i == currentItem ? Color.BLACK : Color.GRAY);
				canvas.drawText(adapter.getItemText(i), getWidth() / 2f, y, paint);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (adapter == null) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			touchStartItem = currentItem;
			lastY = event.getY();
			// Keeps a scrolling parent from taking the drag away.
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE:
			// Moving the finger up makes offset grow, which brings later items into the band.
			offset += lastY - event.getY();
			lastY = event.getY();
			// the item nearest the band becomes current; the ends stop the column
			while (offset > itemHeight / 2 && currentItem < adapter.getItemsCount() - 1) {
				currentItem++;
				offset -= itemHeight;
			}
			while (offset < -itemHeight / 2 && currentItem > 0) {
				currentItem--;
				offset += itemHeight;
			}
			// With 36 px rows, a 50 px upward drag steps one item and leaves 14 px; at the ends
			// the loops stop, and this clamp keeps the column from running more than half a row
			// past the first or last item.
			offset = Math.max(-itemHeight / 2, Math.min(itemHeight / 2, offset));
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			int settled = currentItem;
			// Putting back the starting item makes setCurrentItem compare against it, so listeners
			// hear once of the whole move from touch start to the settled item.
			currentItem = touchStartItem;
			setCurrentItem(settled);
			offset = 0;
			invalidate();
			break;
		}
		return true;
	}
}

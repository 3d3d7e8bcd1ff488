/*
 * A vertical wheel of numbers: it shows five of its adapter's items with the current one in the
 * middle band (drawn larger, under the foreground drawable), scrolls item by item as it is
 * dragged, and wraps around when cyclic.
 */
package com.zenbeza.thermometer.view.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zenbeza.momoto.R;
import com.zenbeza.thermometer.view.wheel.adapter.NumericWheelAdapter;

public class WheelView extends View {

	/**
	 * Two items above the middle one and two below it.
	 */
	private static final int VISIBLE_ITEMS = 5;

	private NumericWheelAdapter adapter;
	private int currentItem;
	private boolean cyclic;
	private int currentItemSize;
	private Drawable foreground;
	private Drawable background;
	private int itemHeight;
	/**
	 * The drag distance in pixels not yet turned into a step. scrollByItems keeps it within half
	 * an item height of zero.
	 */
	private float scrollingOffset;
	private float lastTouchY;
	/** Holds the item views while they are measured and drawn. */
	private FrameLayout itemsLayout;

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		itemHeight = getResources().getDimensionPixelSize(R.dimen.remind_wheelview_item_height);
		// Serves only as the parent when item views are inflated, so their layout parameters
		// resolve. It is never added to the view.
		itemsLayout = new FrameLayout(context);
	}

	public void setViewAdapter(NumericWheelAdapter adapter) {
		this.adapter = adapter;
		invalidate();
	}

	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
	}

	/** Text size in sp of the current item. */
	public void setCurrentItemSize(int size) {
		this.currentItemSize = size;
		invalidate();
	}

	public void setWheelForeground(int resource) {
		foreground = getResources().getDrawable(resource);
		invalidate();
	}

	public void setWheelBackground(int resource) {
		background = getResources().getDrawable(resource);
		invalidate();
	}

	/**
	 * An index out of range wraps around on a cyclic wheel and is ignored otherwise.
	 */
	public void setCurrentItem(int index) {
		// With no adapter, or an adapter with no items, the call changes nothing.
		int count = adapter == null ? 0 : adapter.getItemsCount();
		if (count == 0) {
			return;
		}
		if (index < 0 || index >= count) {
			if (!cyclic) {
				return;
			}
			// For example, with 60 items, -1 becomes 59 and 61 becomes 1. Adding count before the
			// second % turns Java's negative remainder into a positive one.
			index = ((index % count) + count) % count;
		}
		currentItem = index;
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Asks for the height of five items, and resolveSize keeps it within what the parent
		// allows.
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(itemHeight * VISIBLE_ITEMS, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int width = getWidth();
		// Centres the five-item band vertically. The result is negative when the view is shorter
		// than the band.
		int top = (getHeight() - itemHeight * VISIBLE_ITEMS) / 2;
		if (background != null) {
			background.setBounds(0, 0, width, getHeight());
			background.draw(canvas);
		}
		if (adapter != null && adapter.getItemsCount() > 0) {
			int count = adapter.getItemsCount();
			// Runs i from -2 to 2 around the current item.
			for (int i = -VISIBLE_ITEMS / 2; i <= VISIBLE_ITEMS / 2; i++) {
				int index = currentItem + i;
				if (index < 0 || index >= count) {
					if (!cyclic) {
						continue;
					}
					index = ((index % count) + count) % count;
				}
				// A new view is inflated for every item on every draw, so a text size set on the
				// middle item never carries over to another item.
				TextView item = (TextView) adapter.getItem(index, itemsLayout);
				if (i == 0 && currentItemSize > 0) {
					item.setTextSize(TypedValue.COMPLEX_UNIT_SP, currentItemSize);
				}
				item.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
						MeasureSpec.makeMeasureSpec(itemHeight, MeasureSpec.EXACTLY));
				item.layout(0, 0, width, itemHeight);
				canvas.save();
				// For example, with itemHeight 40 and top 0, i = -2 lands at y 0 and the middle
				// item at y 80, each shifted by the drag offset.
				canvas.translate(0, top + (i + VISIBLE_ITEMS / 2) * itemHeight + scrollingOffset);
				item.draw(canvas);
				canvas.restore();
			}
		}
		if (foreground != null) {
			// Drawn after the items so the middle band sits on top of the current item.
			int center = top + (VISIBLE_ITEMS / 2) * itemHeight;
			foreground.setBounds(0, center, width, center + itemHeight);
			foreground.draw(canvas);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastTouchY = event.getY();
			// Keeps a scrolling parent from taking over the vertical drag.
			getParent().requestDisallowInterceptTouchEvent(true);
			return true;
		case MotionEvent.ACTION_MOVE:
			scrollingOffset += event.getY() - lastTouchY;
			lastTouchY = event.getY();
			scrollByItems();
			invalidate();
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Dropping the leftover offset on release snaps the wheel back onto the current item.
			scrollingOffset = 0;
			invalidate();
			return true;
		default:
			return super.onTouchEvent(event);
		}
	}

	/** Dragging down by more than half an item brings the one above into the middle. */
	private void scrollByItems() {
		// For example, with itemHeight 40, a drag of 25 down passes the 20 threshold: the offset
		// becomes -15 and the item above becomes current. The loop covers drags longer than one
		// item.
		while (scrollingOffset > itemHeight / 2f) {
			scrollingOffset -= itemHeight;
			step(-1);
		}
		while (scrollingOffset < -itemHeight / 2f) {
			scrollingOffset += itemHeight;
			step(1);
		}
	}

	private void step(int delta) {
		int count = adapter == null ? 0 : adapter.getItemsCount();
		int index = currentItem + delta;
		// At the end of a non-cyclic wheel the offset resets, so the drag stops moving the items.
		if (!cyclic && (index < 0 || index >= count)) {
			scrollingOffset = 0;
			return;
		}
		// On a cyclic wheel, setCurrentItem wraps an index that has run past either end.
		setCurrentItem(index);
	}
}

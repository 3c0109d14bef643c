/*
 * Keeps an ordered list of drawable items over the video and draws them in list order, so later
 * items cover earlier ones. A touch down picks the topmost item under the finger and moves it to
 * the end of the list. Moves then shift it by the finger's travel or, with two fingers, scale it
 * by the change in their distance. lastX, lastY and lastSpan carry the previous event's values
 * from one call to the next.
 */
package com.raltarix.videoframe;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

/**
 * The overlay layer: stickers and text as items that one finger drags and two fingers resize.
 * The last item is drawn on top, and the item touched comes to the top.
 */
public class PhotoSortrView extends View {
	private final ArrayList<Item> items = new ArrayList<Item>();
	/**
	 * The item being moved, or null when the last touch down hit nothing; moves are ignored then.
	 */
	private Item touched;
	private float lastX, lastY, lastSpan;

	public PhotoSortrView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Adds drawable on top, in the middle of the layer. Text keeps the size it was rendered at; a
	 * sticker starts a third as wide as the layer. The drawable is given, so resId is not read.
	 */
	public void loadOne(Drawable drawable, Context context, int resId, boolean isText) {
		Item item = new Item(drawable, getWidth() / 2f, getHeight() / 2f);
		if (!isText) {
			// Example: a 300-wide layer and a 50-wide drawable give scale 2, so the sticker draws
			// 100 wide.
			item.scale = getWidth() / 3f / drawable.getIntrinsicWidth();
		}
		items.add(item);
		invalidate();
	}

	/**
	 * Removes the topmost item.
	 */
	public void unloadOne() {
		items.remove(items.size() - 1);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		for (Item item : items) {
			// Bounds are recomputed on every draw because position and scale change between
			// frames.
			item.drawable.setBounds(item.bounds());
			item.drawable.draw(canvas);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			touched = null;
			// Searching from the end finds the item drawn on top, and the loop stops at the first
			// hit.
			for (int i = items.size() - 1; i >= 0 && touched == null; i--) {
				if (items.get(i).bounds().contains((int) event.getX(), (int) event.getY())) {
					touched = items.remove(i);
					items.add(touched);
				}
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (touched != null && event.getPointerCount() > 1) {
				// Example: fingers 100 apart last time and 150 apart now multiply the scale by
				// 1.5.
				touched.scale *= span(event) / lastSpan;
			} else if (touched != null) {
				touched.x += event.getX() - lastX;
				touched.y += event.getY() - lastY;
			}
			break;
		case MotionEvent.ACTION_POINTER_UP:
			// The finger that stays leads the drag from here.
			int stays = event.getActionIndex() == 0 ? 1 : 0;
			lastX = event.getX(stays);
			lastY = event.getY(stays);
			return true;
		// Other actions, including a second finger landing, fall through so lastSpan is set before
		// the first two-finger move.
		default:
			break;
		}
		lastX = event.getX();
		lastY = event.getY();
		if (event.getPointerCount() > 1) {
			lastSpan = span(event);
		}
		invalidate();
		return true;
	}

	private static float span(MotionEvent event) {
		return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
	}

	private static class Item {
		final Drawable drawable;
		float x, y, scale = 1;

		Item(Drawable drawable, float x, float y) {
			this.drawable = drawable;
			this.x = x;
			this.y = y;
		}

		Rect bounds() {
			float halfW = drawable.getIntrinsicWidth() * scale / 2;
			float halfH = drawable.getIntrinsicHeight() * scale / 2;
			return new Rect((int) (x - halfW), (int) (y - halfH), (int) (x + halfW), (int) (y + halfH));
		}
	}
}

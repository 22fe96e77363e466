/*
 * A Gallery that moves exactly one item per fling and takes horizontal drags away from its
 * children.
 */
package com.quavivio.lingqian.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

public class MyGallery extends Gallery {
	private MotionEvent mDownEvent;
	public MyGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	private boolean isSwipeRight(MotionEvent e1, MotionEvent e2) {
		float x1 = e1.getX();
		float x2 = e2.getX();
		if (x2 > x1) {
			return true;
		} else {
			return false;
		}
	}
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,float velocityY) {
		if (isSwipeRight(e1, e2)) {
			// A fling to the right selects the previous item and a fling to the left selects the
			// next one; equal x counts as a fling to the left.
			onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, null); // 屏幕向右滚动 
		} else {
			onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null); // 屏幕向左滚动
		}
		return true;
	}
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean result = super.onInterceptTouchEvent(ev);
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			mDownEvent = MotionEvent.obtain(ev);
			// The copied down event is also fed to this gallery, so it sees the start of a drag
			// even when a child takes the touch.
			this.onTouchEvent(ev);
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
			// Intercepts a move that has drifted more than 20 px from the saved down point toward
			// a neighbour that exists: to the left when not on the last item, or to the right when
			// not on the first.
			if (ev.getX() - mDownEvent.getX() < -20
					&& getSelectedItemPosition() != getCount() - 1 || ev.getX()
					- mDownEvent.getX() > 20
					&& getSelectedItemPosition() != 0) {
				return true;
			}
		}
		return result;
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// A down event is passed on as a new event whose down time is 60000 ms later, with its
			// action, position and meta state copied.
			return super
					.onTouchEvent(MotionEvent.obtain(event.getDownTime() + 60000,
							event.getEventTime(), MotionEvent.ACTION_DOWN, event
									.getX(), event.getY(), event.getMetaState()));
		}
		return super.onTouchEvent(event);
	}
}

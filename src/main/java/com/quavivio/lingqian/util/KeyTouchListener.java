/*
 * Gives a key visual press feedback: it changes the background on touch-down and restores the
 * purple rounded background on release or cancel.
 */
package com.quavivio.lingqian.util;

import android.view.MotionEvent;
import android.view.View;

import com.quavivio.lingqian.R;

import java.util.HashMap;

class KeyTouchListener implements View.OnTouchListener {
	final ButtonGridAdapter adapter;
	private final int position;

	KeyTouchListener(ButtonGridAdapter adapter, int pos) {
		this.adapter = adapter;
		position = pos;
	}
	
	@Override
	public boolean onTouch(View view, MotionEvent event) {
	    switch (event.getAction()) {
	    case MotionEvent.ACTION_DOWN:
			// As in bindButton, a hidden "+" key keeps its background when pressed.
			if (adapter.showAll || !((String)((HashMap)adapter.items.get(position)).get("name")).equals("+")) {
		        view.setBackgroundResource(2131099667);
			}
	    	break;
	    case MotionEvent.ACTION_UP:
	        view.setBackgroundResource(R.drawable.rounded_corners_gradient_purple);
	    	break;
	    case MotionEvent.ACTION_CANCEL:
	        view.setBackgroundResource(R.drawable.rounded_corners_gradient_purple);
	    	break;
	    }
	    // Returning false leaves the event unconsumed, so the key's click listener still fires.
	    return false;
	}
}

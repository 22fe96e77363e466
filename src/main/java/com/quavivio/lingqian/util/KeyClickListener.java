/*
 * Passes a clicked key's item to the adapter's CategoryKeyListener, reading "head", "name", "id"
 * and "p_id" from the HashMap at the key's fixed position.
 */
package com.quavivio.lingqian.util;

import android.view.View;

import java.util.HashMap;

class KeyClickListener implements View.OnClickListener {
	final ButtonGridAdapter adapter;
	private int position;
	public KeyClickListener(ButtonGridAdapter adapter, int pos) {
		this.adapter = adapter;
		position = pos;
	}

	@Override
	public void onClick(View view) {
		// "head" must hold an integer string, or parseInt throws.
		String head = (String)(((HashMap)adapter.items.get(position)).get("head"));
		adapter.listener.onCategoryKey(Integer.parseInt(head), (String)(((HashMap)adapter.items.get(position)).get("name")), (String)(((HashMap)adapter.items.get(position)).get("id")), (String)(((HashMap)adapter.items.get(position)).get("p_id")));
	}
}

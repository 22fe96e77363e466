/*
 * Lays out category keys as grid rows of twelve buttons, where row n shows items 12n to 12n+11 of
 * a list of HashMaps holding "name", "head", "id" and "p_id". Each button gets a touch listener
 * for its background. Unless it is a hidden "+" key, it also gets a click listener that passes its
 * item to the CategoryKeyListener.
 */
package com.quavivio.lingqian.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quavivio.lingqian.R;
import com.quavivio.lingqian.sms.CategoryKeyListener;

import java.util.ArrayList;
import java.util.HashMap;

public class ButtonGridAdapter extends BaseAdapter {
	CategoryKeyListener listener;
	ArrayList items;
	private Context context;
	/**
	 * When false, items named "+" are shown as keys that get no text or click listener.
	 */
	boolean showAll;
	
	public ButtonGridAdapter(boolean showAll, Context context, ArrayList items, CategoryKeyListener listener) {
		super();
		this.showAll = showAll;
		this.context = context;
		this.items = items;
		this.listener = listener;
	}

	@Override
	public int getCount() {
		// Integer division counts only full rows: 24 items give 2 rows, and so do 25 to 35 items.
		return items.size() / 12;
	}

	@Override
	public Object getItem(int position) {
		// Returns the row index itself rather than an item from the list.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	
	private void bindButton(int pos, final TextView textView) {
		textView.setOnTouchListener(new KeyTouchListener(this, pos));

		// A "+" key still gets the touch listener above, but it gets no click listener or text
		// when showAll is false.
		if (showAll || !((String) ((HashMap) items.get(pos)).get("name")).equals("+")) {
			textView.setOnClickListener(new KeyClickListener(this, pos));
			textView.setText((CharSequence) ((HashMap)items.get(pos)).get("name"));
		}
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(context);

		View gridView = inflater.inflate(R.layout.item_trade_values, null);
		TextView btn0 = (TextView) gridView.findViewById(R.id.btn0);
		TextView btn1 = (TextView) gridView.findViewById(R.id.btn1);
		TextView btn2 = (TextView) gridView.findViewById(R.id.btn2);
		TextView btn3 = (TextView) gridView.findViewById(R.id.btn3);
		TextView btn4 = (TextView) gridView.findViewById(R.id.btn4);
		TextView btn5 = (TextView) gridView.findViewById(R.id.btn5);
		TextView btn6 = (TextView) gridView.findViewById(R.id.btn6);
		TextView btn7 = (TextView) gridView.findViewById(R.id.btn7);
		TextView btn8 = (TextView) gridView.findViewById(R.id.btn8);
		TextView btn9 = (TextView) gridView.findViewById(R.id.btn9);
		TextView btn10 = (TextView) gridView.findViewById(R.id.btn10);
		TextView btn11 = (TextView) gridView.findViewById(R.id.btn11);
		// For example, row 2 binds btn0 to item 24 and btn11 to item 35.
		bindButton(position * 12 + 0, btn0);
		bindButton(position * 12 + 1, btn1);
		bindButton(position * 12 + 2, btn2);
		bindButton(position * 12 + 3, btn3);
		bindButton(position * 12 + 4, btn4);
		bindButton(position * 12 + 5, btn5);
		bindButton(position * 12 + 6, btn6);
		bindButton(position * 12 + 7, btn7);
		bindButton(position * 12 + 8, btn8);
		bindButton(position * 12 + 9, btn9);
		bindButton(position * 12 + 10, btn10);
		bindButton(position * 12 + 11, btn11);

		return gridView;
	}

}

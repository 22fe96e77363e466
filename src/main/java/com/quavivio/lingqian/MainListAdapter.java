/*
 * Renders NewMainActivity's home list from a list of maps. The map's type value makes each row
 * either a bold title or an entry with an icon, text, hint and a selected or default background.
 */
package com.quavivio.lingqian;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 主页listview的BaseAdapter
 */
class MainListAdapter extends BaseAdapter {

	final NewMainActivity activity;

	/**
	 * Each element must be a map with a non-null "type"; entry rows also need a non-null "select".
	 */
	private ArrayList items;

	public MainListAdapter(NewMainActivity activity, ArrayList items) {
		this.activity = activity;
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int i) {
		return items.get(i);
	}

	@Override
	public long getItemId(int i) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup viewgroup) {

		if (convertView == null) {
			LayoutInflater inflater = this.activity.getLayoutInflater();
			convertView = inflater.inflate(R.layout.main_list_item, null);
		}
		RelativeLayout blankLayout = convertView
				.findViewById(R.id.main_layout_blank);
		RelativeLayout itemLayout = convertView
				.findViewById(R.id.main_layout_item);

		// Only type "1" makes a title row; any other value makes an entry row. Both layouts'
		// visibility is set every time, because a recycled view may last have shown the other
		// kind.
		Object type = ((HashMap) items.get(position)).get("type");
		if (type.equals("1")) {// 标题行
			blankLayout.setVisibility(View.VISIBLE);
			itemLayout.setVisibility(View.GONE);
			TextView titleView = convertView.findViewById(R.id.main_title_textview);
			titleView.setText("" + ((HashMap) items.get(position)).get("text"));
			titleView.getPaint().setFakeBoldText(true);
		} else {// 条目行
			blankLayout.setVisibility(View.GONE);
			itemLayout.setVisibility(View.VISIBLE);

			ImageView icon = convertView.findViewById(R.id.main_icon);
			TextView text = convertView.findViewById(R.id.main_text);
			TextView hint = convertView.findViewById(R.id.main_hint);

			try {
				// The icon value holds a drawable resource id as text. A missing or non-numeric
				// value makes the parse throw, and the row falls back to default_icon.
				icon.setImageResource(Integer.parseInt("" + ((HashMap) items
						.get(position)).get("icon")));
			} catch (Exception e) {
				e.printStackTrace();
				icon.setImageResource(R.drawable.default_icon);
			}

			text.setText("" + ((HashMap) items.get(position)).get("text"));
			hint.setText("" + ((HashMap) items.get(position)).get("hint"));

			// A select value of "1" gives the highlighted background; anything else gives the
			// default one.
			if (((HashMap) items.get(position)).get("select").equals("1")) {
				convertView.setBackgroundResource(R.drawable.main_one_selecter);
			} else {
				convertView.setBackgroundResource(R.drawable.main_one_default);
			}
		}

		return convertView;
	}
}

package com.quavivio.lingqian.util;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavivio.lingqian.R;
import com.quavivio.lingqian.db.DatabaseHelper;
import com.quavivio.lingqian.sms.TradeTypeChoiceListener;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Category panel over lq_user_trade_type for one SZFlag: top categories open their children,
 * a child is picked, "+" adds a category at the level shown. Keys come in pages of
 * ButtonGridAdapter in a MyGallery; TradeTypeCallback handles them. A pick or an addition goes
 * to the listener as (name, parent name, pk_id, parent id).
 */
public class TradeTypeEditor {
	/** Titles of the two SZFlag values: 0 expense, 1 income. */
	public static String[] tradeTypes = { "支出", "收入" };

	Context context;
	DatabaseHelper dbHelper;
	TradeTypeChoiceListener listener;

	private View panelView;
	private TextView titleView;
	private TextView pathView;
	private MyGallery gallery;
	private View inputLayout;
	// 返回上一级时显示的路径栏
	View container;
	EditText inputField;
	Button confirmButton;
	Button cancelButton;

	int szFlag;
	// Keys shown above this depth open a category; deeper keys pick one.
	int level = 1;
	int depth = 0;
	boolean skipLookup = false;
	String parentName = "";
	ArrayList<String> history = new ArrayList<String>();
	ArrayList<String> existingNames = new ArrayList<String>();
	ArrayList<String> names = new ArrayList<String>();
	ArrayList<Integer> ids = new ArrayList<Integer>();
	private ArrayList<Integer> topIds = new ArrayList<Integer>();
	String[] previousItems;
	String[] currentItems;
	String[] newItems;
	private String[] titles = tradeTypes;

	public TradeTypeEditor(Context context, LinearLayout rootLayout) {
		this.context = context;
		dbHelper = DatabaseHelper.getInstance(context);
		panelView = LayoutInflater.from(context).inflate(R.layout.layout_trade_values, null);
		rootLayout.addView(panelView);
		titleView = (TextView) panelView.findViewById(R.id.trade_values_title);
		pathView = (TextView) panelView.findViewById(R.id.trade_values_path);
		container = panelView.findViewById(R.id.trade_values_path_layout);
		gallery = (MyGallery) panelView.findViewById(R.id.trade_values_gallery);
		inputLayout = panelView.findViewById(R.id.trade_values_input_layout);
		inputField = (EditText) panelView.findViewById(R.id.trade_values_input);
		confirmButton = (Button) panelView.findViewById(R.id.trade_values_confirm);
		cancelButton = (Button) panelView.findViewById(R.id.trade_values_cancel);
		((Button) panelView.findViewById(R.id.trade_values_prev)).setOnClickListener(new PrevStepClickListener(this));
		panelView.setVisibility(View.GONE);
	}

	public void setOnResultListener(TradeTypeChoiceListener listener) {
		this.listener = listener;
	}

	/**
	 * Loads the top categories of szFlag and shows them; titles are indexed by szFlag.
	 */
	public void setData(int szFlag, String[] titles) {
		this.szFlag = szFlag;
		this.titles = titles;
		depth = 0;
		history.clear();
		parentName = "";
		names = new ArrayList<String>();
		ids = new ArrayList<Integer>();
		SQLiteDatabase db = dbHelper.openDatabase();
		Cursor cursor = db.query("lq_user_trade_type", new String[] { "pk_id", "TradeType" },
				"SZFlag=? and TradeType_Parent_ID=?", new String[] { szFlag + "", "0" }, null, null, "pk_id");
		while (cursor.moveToNext()) {
			names.add(cursor.getString(cursor.getColumnIndex("TradeType")));
			ids.add(cursor.getInt(cursor.getColumnIndex("pk_id")));
		}
		cursor.close();
		dbHelper.closeDatabase();
		existingNames = names;
		topIds = ids;
		previousItems = names.toArray(new String[names.size()]);
		currentItems = previousItems;
		refreshHeader();
		container.setVisibility(View.GONE);
		showInputLayout(false);
		showItems(level, currentItems, "0");
	}

	/**
	 * One key per item, then "+" to add under parentId, then blank keys up to a whole page of 12.
	 * Parent "0" is the top level, whose ids setData kept.
	 */
	void showItems(int level, String[] items, String parentId) {
		ArrayList<Integer> itemIds = parentId.equals("0") ? topIds : ids;
		ArrayList keys = new ArrayList();
		for (int i = 0; i < items.length; i++) {
			keys.add(key(items[i], depth < level ? "1" : "2", itemIds.get(i) + "", parentId));
		}
		keys.add(key("+", "3", "", parentId));
		while (keys.size() % 12 != 0) {
			keys.add(key("", "0", "", parentId));
		}
		gallery.setAdapter(new ButtonGridAdapter(true, context, keys, new TradeTypeCallback(this)));
	}

	private HashMap key(String name, String head, String id, String parentId) {
		HashMap map = new HashMap();
		map.put("name", name);
		map.put("head", head);
		map.put("id", id);
		map.put("p_id", parentId);
		return map;
	}

	/** Title for the flag, and the opened categories as a path. */
	void refreshHeader() {
		titleView.setText(titles[szFlag]);
		pathView.setText(android.text.TextUtils.join(" > ", history));
	}

	void showInputLayout(boolean show) {
		inputLayout.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	/** Clears the new-category input and closes the panel. */
	void resetInput() {
		inputField.setText("");
		hide();
	}

	public boolean isShowing() {
		return panelView.getVisibility() == View.VISIBLE;
	}

	public void show() {
		panelView.setVisibility(View.VISIBLE);
	}

	public void hide() {
		panelView.setVisibility(View.GONE);
	}
}

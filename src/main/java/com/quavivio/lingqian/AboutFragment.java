/*
 * Builds the about screen from up to three non-deleted rows of lq_about, taken in id order, each
 * filling one fixed slot of name, phone, qq, e-mail and note views. Each name is rewritten to show
 * one character per line, and a slot with an empty phone hides its phone layout and separator
 * instead of showing a blank value. The cursor and the database handle are both released before
 * any view is filled. getInstance hands out one shared fragment, so every caller gets the same
 * object.
 */
package com.quavivio.lingqian;

import android.app.Fragment;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavivio.lingqian.db.DatabaseHelper;

import java.util.ArrayList;
import java.util.HashMap;

public class AboutFragment extends Fragment {
	/**
	 * Created on the first getInstance call and reused for every later call.
	 */
	private static AboutFragment instance = null;
	private View rootView = null;

	public static AboutFragment getInstance() {
		if (instance == null) {
			instance = new AboutFragment();
		}
		return instance;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with attachToRoot false, so the container adds the view itself after it is
		// returned.
		rootView = inflater
				.inflate(R.layout.fragment_about, container, false);
		TextView name1 = (TextView) rootView.findViewById(R.id.name1);
		TextView name2 = (TextView) rootView.findViewById(R.id.name2);
		TextView name3 = (TextView) rootView.findViewById(R.id.name3);

		TextView phone1 = (TextView) rootView.findViewById(R.id.phone1);
		TextView phone2 = (TextView) rootView.findViewById(R.id.phone2);
		TextView phone3 = (TextView) rootView.findViewById(R.id.phone3);

		TextView qq1 = (TextView) rootView.findViewById(R.id.qq1);
		TextView qq2 = (TextView) rootView.findViewById(R.id.qq2);
		TextView qq3 = (TextView) rootView.findViewById(R.id.qq3);

		TextView e_mail1 = (TextView) rootView.findViewById(R.id.e_mail1);
		TextView e_mail2 = (TextView) rootView.findViewById(R.id.e_mail2);
		TextView e_mail3 = (TextView) rootView.findViewById(R.id.e_mail3);

		TextView note1 = (TextView) rootView.findViewById(R.id.note1);
		TextView note2 = (TextView) rootView.findViewById(R.id.note2);
		TextView note3 = (TextView) rootView.findViewById(R.id.note3);
		
		View phone_sep1 = rootView.findViewById(R.id.phone_sep1);
		View phone_sep2 = rootView.findViewById(R.id.phone_sep2);
		View phone_sep3 = rootView.findViewById(R.id.phone_sep3);
		
		LinearLayout linear_layout1 = (LinearLayout) rootView.findViewById(R.id.linear_layout1);
		LinearLayout linear_layout2 = (LinearLayout) rootView.findViewById(R.id.linear_layout2);
		LinearLayout linear_layout3 = (LinearLayout) rootView.findViewById(R.id.linear_layout3);
		
		DatabaseHelper mDatabaseHelper = DatabaseHelper.getInstance(getActivity());
		SQLiteDatabase db = mDatabaseHelper.openDatabase();
		// The filter keeps only rows with flag_del 0, and the ordering by id means the smallest id
		// fills slot 1, the next fills slot 2, and so on.
		Cursor c = db.query("lq_about", new String[] { "name", "qq", "e_mail",
				"phone", "note" }, "flag_del=0", null, null, null, "id");
		// The raw HashMap values are Strings, and each one is cast back when a slot is filled.
		ArrayList<HashMap> rows = new ArrayList<HashMap>();
		while (c.moveToNext()) {
			String _name = c.getString(c.getColumnIndex("name"));
			StringBuilder _nameLine = null;
			if (!TextUtils.isEmpty(_name)) {
				// one character per line
				_nameLine = new StringBuilder(_name);
				// Each insert lengthens the builder by one, so the index steps by 2 to land after
				// the next original character. For example, "ABC" becomes "A\nBC" at i=1 and then
				// "A\nB\nC" at i=3, and the loop stops at i=5.
				for (int i = 1; i < _nameLine.length(); i = i + 2) {
					_nameLine.insert(i, "\n");
				}
			}
			// A null or empty name becomes "", so the name view is cleared rather than left unset.
			if(_nameLine == null){
				_nameLine = new StringBuilder("");
			}
			String _qq =  c.getString(c.getColumnIndex("qq"));
			String _e_mail = c.getString(c.getColumnIndex("e_mail"));
			String _phone = c.getString(c.getColumnIndex("phone"));
			String _note = c.getString(c.getColumnIndex("note"));
			
			HashMap map =  new HashMap();
			map.put("name", _nameLine.toString());
			map.put("qq", _qq);
			map.put("e_mail",_e_mail);
			map.put("phone", _phone);
			map.put("note",_note);			
			rows.add(map);
		}
		// The cursor is closed before the helper releases the database it came from.
		c.close();
		mDatabaseHelper.closeDatabase();
		// Each slot is filled only when its row exists. With zero rows every view keeps its
		// inflated content, and any rows after the third are read but never shown.
		if(rows.size()>0){
			name1.setText((String)rows.get(0).get("name"));
			
			// An empty or null phone hides the whole phone layout and its separator for this slot,
			// rather than showing a blank number.
			if(TextUtils.isEmpty((String)rows.get(0).get("phone"))){
				linear_layout1.setVisibility(View.GONE);
				phone_sep1.setVisibility(View.GONE);
			}else{
				phone1.setText((String)rows.get(0).get("phone"));
			}
			qq1.setText((String)rows.get(0).get("qq"));
			e_mail1.setText((String)rows.get(0).get("e_mail"));
			note1.setText((String)rows.get(0).get("note"));
		}
		// Slot 2 follows the same rules with the second row.
		if(rows.size()>1){
			name2.setText((String)rows.get(1).get("name"));
			
			if(TextUtils.isEmpty((String)rows.get(1).get("phone"))){
				linear_layout2.setVisibility(View.GONE);
				phone_sep2.setVisibility(View.GONE);
			}else{
				phone2.setText((String)rows.get(1).get("phone"));
			}
			qq2.setText((String)rows.get(1).get("qq"));
			e_mail2.setText((String)rows.get(1).get("e_mail"));
			note2.setText((String)rows.get(1).get("note"));
		}
		
		// Slot 3 follows the same rules with the third row.
		if(rows.size()>2){
			name3.setText((String)rows.get(2).get("name"));
			
			if(TextUtils.isEmpty((String)rows.get(2).get("phone"))){
				linear_layout3.setVisibility(View.GONE);
				phone_sep3.setVisibility(View.GONE);
			}else{
				phone3.setText((String)rows.get(2).get("phone"));
			}
			qq3.setText((String)rows.get(2).get("qq"));
			e_mail3.setText((String)rows.get(2).get("e_mail"));
			note3.setText((String)rows.get(2).get("note"));
		}
		return rootView;
	}

}

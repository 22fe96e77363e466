/*
 * Saves the confirmed card values as a new history record and opens WriteFormActivity on it.
 * onClick first reads the configured field rows for card_id '1' to learn the value names the form
 * uses. It then inserts one lq_history row and, for each configured row in view_location order,
 * one lq_history_data row linked by history_id. Each value comes from the Card_Recognition fields
 * set by ConfirmInfoClickListener or from the two urgency EditTexts. The database is closed before
 * the activity starts.
 */
package com.quavivio.lingqian;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.view.View;

import com.quavivio.lingqian.db.DatabaseHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

class SaveHistoryClickListener implements View.OnClickListener {
	final Card_Recognition recognition;
	
	SaveHistoryClickListener(Card_Recognition recognition) {
		this.recognition = recognition;
	}

	@Override
	public void onClick(View v) {
		ArrayList<HashMap<String, Object>> saveInfos = new ArrayList<HashMap<String, Object>>();
		// The helper is obtained with recognition as its context. The connection opened here
		// serves the query and both inserts and is closed at the end of onClick.
		DatabaseHelper db = DatabaseHelper.getInstance(recognition);
		SQLiteDatabase database = db.openDatabase();
		
		// The left join with ifnull(luc.is_server,1) = 1 also keeps location rows with no matching
		// conf row. Those rows give a null value_name and later a data row holding only
		// history_id.
		Cursor cursor = database.rawQuery("select luc.[id],luc.[value_name],lvl.[user_conf_id],"+
				"luc.[view_type],luc.[view_weight],luc.[view_hint],luc.[view_err],lvl.[view_location],lvl.[view_group_name],"+
				"luc.[view_input_type],luc.[view_input_judge],lvl.[values_choose] from lq_view_location as lvl "+
				"left join lq_url_conf as luc on lvl.user_conf_id = luc.id where lvl.flag_del=0  and lvl.card_id='1' "+
				"and ifnull(luc.is_server,1) = 1 order by lvl.[view_location];", null);
		
		if (cursor != null) {
			while (cursor.moveToNext()) {
				HashMap<String, Object> row = new HashMap<String, Object>();
				String id = cursor.getString(cursor.getColumnIndex("id"));
				String value_name = cursor.getString(cursor.getColumnIndex("value_name"));
				String user_conf_id = cursor.getString(cursor.getColumnIndex("user_conf_id"));
				String view_type = cursor.getString(cursor.getColumnIndex("view_type"));
				String view_weight = cursor.getString(cursor.getColumnIndex("view_weight"));
				String view_hint = cursor.getString(cursor.getColumnIndex("view_hint"));
				String view_err = cursor.getString(cursor.getColumnIndex("view_err"));
				String view_location = cursor.getString(cursor.getColumnIndex("view_location"));
				String view_group_name = cursor.getString(cursor.getColumnIndex("view_group_name"));
				String view_input_type = cursor.getString(cursor.getColumnIndex("view_input_type"));
				String view_input_judge = cursor.getString(cursor.getColumnIndex("view_input_judge"));
				String values_choose = cursor.getString(cursor.getColumnIndex("values_choose"));
				// Only value_name is kept for each row. The list follows view_location order,
				// which becomes the insert order of the data rows.
				row.put("value_name", value_name);
				saveInfos.add(row);
			}
		}
		if (cursor != null) {
			cursor.close();
		}
		
		ContentValues historyValues = new ContentValues();
		// write_time is the device's local time in yyyy-MM-dd HH:mm:ss form.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date date = new Date();
		String useTime = sdf.format(date);
		// The history row gets a fixed bank_code, a card_id of 1 matching the query, and 0 for the
		// step, sync, finish and delete flags.
		historyValues.put("bank_code", "CITIC");
		historyValues.put("card_id", "1");
		historyValues.put("write_time", useTime);
		historyValues.put("current_step", "0");
		historyValues.put("sync_flag", "0");
		historyValues.put("is_finish", "0");
		historyValues.put("flag_del", "0");
		// historyId is the new row id, or -1 if the insert fails. It is written into every data
		// row and passed on to WriteFormActivity.
		long historyId = database.insert("lq_history", null,
				historyValues);
		
		// Exactly one data row is inserted per configured row. An empty name, or a name that
		// matches no branch, yields a row with only history_id. A matching name with no stored
		// value yields value_name without a value.
		for (int i = 0; i < saveInfos.size(); i++) {
			ContentValues dataValues = new ContentValues();
			String fieldName = (String) ((HashMap<String, Object>) saveInfos.get(i)).get("value_name");
			if (!TextUtils.isEmpty(fieldName)) {
				// Values come from whichever card type set them; username prefers the type 1 name
				// and falls back to the type 3 name.
				if (fieldName.equals("username")) {
					dataValues.put("value_name", "username");
					if (!TextUtils.isEmpty(recognition.nameValue)) {
						dataValues.put("value", recognition.nameValue);
					} else if (!TextUtils.isEmpty(recognition.name1Value)) {
						dataValues.put("value", recognition.name1Value);
					}
				} else if (fieldName.equals("identity_card")) {
					dataValues.put("value_name", "identity_card");
					// identity_card is filled from mobileValue, the type 1 mobile field.
					if (!TextUtils.isEmpty(recognition.mobileValue)) {
						dataValues.put("value", recognition.mobileValue);
					}
				} else if (fieldName.equals("identity_authority")) {
					dataValues.put("value_name", "identity_authority");
					if (!TextUtils.isEmpty(recognition.authority1Value)) {
						dataValues.put("value", recognition.authority1Value);
					}
				} else if (fieldName.equals("detailed_address")) {
					dataValues.put("value_name", "detailed_address");
					if (!TextUtils.isEmpty(recognition.addressValue)) {
						dataValues.put("value", recognition.addressValue);
					}
				} else if (fieldName.equals("identity_strat_time")) {
					dataValues.put("value_name", "identity_strat_time");
					// Start time and end time both take the same day1Value from card type 2.
					if (!TextUtils.isEmpty(recognition.day1Value)) {
						dataValues.put("value", recognition.day1Value);
					}
				} else if (fieldName.equals("identity_end_time")) {
					dataValues.put("value_name", "identity_end_time");
					if (!TextUtils.isEmpty(recognition.day1Value)) {
						dataValues.put("value", recognition.day1Value);
					}
				} else if (fieldName.equals("email")) {
					dataValues.put("value_name", "email");
					if (!TextUtils.isEmpty(recognition.email1Value)) {
						dataValues.put("value", recognition.email1Value);
					}
				} else if (fieldName.equals("authority_address")) {
					dataValues.put("value_name", "authority_address");
					if (!TextUtils.isEmpty(recognition.address1Value)) {
						dataValues.put("value", recognition.address1Value);
					}
				} else if (fieldName.equals("phone")) {
					dataValues.put("value_name", "phone");
					if (!TextUtils.isEmpty(recognition.phone1Value)) {
						dataValues.put("value", recognition.phone1Value);
					}
				} else if (fieldName.equals("mobile_phone")) {
					dataValues.put("value_name", "mobile_phone");
					if (!TextUtils.isEmpty(recognition.mobile1Value)) {
						dataValues.put("value", recognition.mobile1Value);
					}
				} else if (fieldName.equals("authority_phone")) {
					dataValues.put("value_name", "authority_phone");
					if (!TextUtils.isEmpty(recognition.phone1Value)) {
						dataValues.put("value", recognition.phone1Value);
					}
				} else if (fieldName.equals("authority_jibei")) {
					dataValues.put("value_name", "authority_jibei");
					// Company and position are joined with no separator; for example, "X" and "Y"
					// give "XY". Either one alone is used as is, and if both are empty no value is
					// put.
					if (!TextUtils.isEmpty(recognition.company1Value)&& !TextUtils.isEmpty(recognition.position1Value)) {
						dataValues.put("value", recognition.company1Value + recognition.position1Value);
					} else if (TextUtils.isEmpty(recognition.company1Value)&& !TextUtils.isEmpty(recognition.position1Value)) {
						dataValues.put("value", recognition.position1Value);
					} else if (!TextUtils.isEmpty(recognition.company1Value)&& TextUtils.isEmpty(recognition.position1Value)) {
						dataValues.put("value", recognition.company1Value);
					}
				}
	
				// The urgency checks are separate ifs after the chain, so they are tested for
				// every name. They read the EditTexts directly, so urgencyNameEdit and
				// urgencyPhoneEdit must be non-null when the click happens.
				if (fieldName.equals("urgency_name")) {
					dataValues.put("value_name", "urgency_name");
					if (!TextUtils.isEmpty(recognition.urgencyNameEdit.getText().toString())) {
						dataValues.put("value", recognition.urgencyNameEdit.getText().toString());
					}
				}
	
				if (fieldName.equals("urgency_phone")) {
					dataValues.put("value_name", "urgency_phone");
					if (!TextUtils.isEmpty(recognition.urgencyPhoneEdit.getText().toString())) {
						dataValues.put("value", recognition.urgencyPhoneEdit.getText().toString());
					}
				}
			}
			// history_id is stored as text, the same form the intent extra uses.
			dataValues.put("history_id", String.valueOf(historyId));
			database.insert("lq_history_data", null, dataValues);
		}
		database.close();
		
		// WriteFormActivity receives the record through the string extra history_id.
		Intent intent = new Intent(recognition, WriteFormActivity.class);
		intent.putExtra("history_id", String.valueOf(historyId));
		recognition.startActivity(intent);
	}
}

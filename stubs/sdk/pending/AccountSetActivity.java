// TEMPORARY, on issue 5's branch only: stands in for com.quavivio.lingqian.AccountSetActivity (issue 4's, still
// excluded here) so that TradeSetActivity, which reads the currency list through it, compiles and runs on this
// branch; its one member is the real class's getCurrencyList. It sits outside its package path because the
// pom's exclude of the real file matches that path. DELETE stubs/sdk/pending/ AT THE MERGE.
package com.quavivio.lingqian;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.quavivio.lingqian.db.DatabaseHelper;

import java.util.ArrayList;
import java.util.HashMap;

public class AccountSetActivity extends Activity {
	public static ArrayList getCurrencyList(Context context){
		ArrayList list = new ArrayList();
		
		DatabaseHelper helper = DatabaseHelper.getInstance(context);
		SQLiteDatabase db = helper.openDatabase();
		Cursor cursor = db.query("lq_currency", new String[]{"pk_id","code","name","rate"},null, null, null, null, null);
		if(cursor!=null){
			while(cursor.moveToNext()){
				HashMap map = new HashMap();
				map.put("pk_id", cursor.getString(cursor.getColumnIndex("pk_id")));
				map.put("code", cursor.getString(cursor.getColumnIndex("code")));
				map.put("name", cursor.getString(cursor.getColumnIndex("name")));
				map.put("rate", cursor.getString(cursor.getColumnIndex("rate")));
				list.add(map);
			}
			cursor.close();
		}
		return list;
	}
}

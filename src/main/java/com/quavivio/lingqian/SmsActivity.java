/*
 * Builds an SMS for a bank from database templates and hands it to the messaging app. The intent's
 * phone_type, sms_type and bank_code pick rows of lq_bank_sms that are not marked deleted. The
 * first query supplies the destination number. The second supplies templates ordered by
 * order_flag: the first fills the first content field as text, the second and an optional third
 * become hints for the next fields. The send menu item joins the three fields into one message
 * body; home returns result code 0.
 */
package com.quavivio.lingqian;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.quavivio.lingqian.db.DatabaseHelper;

import java.util.ArrayList;
import java.util.HashMap;

public class SmsActivity extends Activity {

	private Context context;
	private ArrayList smsTemplates;
	private String smsNumber;
	private String title;
	private EditText phoneInput;
	private EditText contentInput1;
	private EditText contentInput2;
	private EditText contentInput3;
	private EditText extraInput1;
	private EditText extraInput2;
	private RelativeLayout extraLayout1;
	private RelativeLayout extraLayout2;
	private RelativeLayout extraLayout3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(2130903085);
		context = this;

		smsTemplates = new ArrayList();
		// The three extras below act as the selection arguments for both queries on lq_bank_sms.
		title = this.getIntent().getStringExtra("title");
		String smsType = this.getIntent().getStringExtra("sms_type");
		String bankCode = this.getIntent().getStringExtra("bank_code");
		String phoneType = this.getIntent().getStringExtra("phone_type");
		phoneInput = (EditText) findViewById(R.id.step1);
		contentInput1 = (EditText) findViewById(R.id.step3_1);
		contentInput2 = (EditText) findViewById(R.id.step3_2);
		contentInput3 = (EditText) findViewById(R.id.step3_3);
		extraInput1 = (EditText) findViewById(R.id.step4_1);
		extraInput2 = (EditText) findViewById(R.id.step4_2);

		extraLayout1 = (RelativeLayout) findViewById(R.id.step3_3_layout);
		extraLayout2 = (RelativeLayout) findViewById(R.id.step4_1_layout);
		extraLayout3 = (RelativeLayout) findViewById(R.id.step4_2_layout);

		// Only the first matching row's sms_number is used; with no match, smsNumber stays null.
		SQLiteDatabase db = DatabaseHelper.getInstance(this).openDatabase();
		Cursor cursor = db.query("lq_bank_sms",
				new String[] { "sms_number" }, "phone_type=?"
						+ " and sms_type=?" + " and flag_del =?"
						+ " and bank_code=?",
				new String[] { phoneType, smsType, "0",
						bankCode }, null, null, null);

		if (cursor != null && cursor.moveToNext()) {
			smsNumber = cursor.getString(cursor.getColumnIndex("sms_number"));
		}

		phoneInput.setText(smsNumber);
		if (cursor != null) {
			cursor.close();
		}

		// Uses the same filter as the first query, ordered by order_flag ascending, so the row
		// with the smallest order_flag becomes the first template.
		Cursor cursor1 = DatabaseHelper.getInstance(this).openDatabase().query("lq_bank_sms",
				new String[] { "content_type", "content" }, "phone_type=?"
						+ " and  sms_type=?" + " and flag_del =?"
						+ " and bank_code=?",
				new String[] { phoneType, smsType, "0",
						bankCode }, null, null, "order_flag asc");
		if (cursor1 != null) {
			while (cursor1.moveToNext()) {
				HashMap template = new HashMap();
				String contentType = cursor1.getString(cursor1
						.getColumnIndex("content_type"));
				String openContent = cursor1.getString(cursor1
						.getColumnIndex("content"));
				template.put("content_type", contentType);
				template.put("content", openContent);
				Log.v("devlog", "dddd" + openContent);
				smsTemplates.add(template);

			}
		}
		if (cursor1 != null) {
			cursor1.close();
		}

		// Both cursors are closed before the shared database is closed.
		DatabaseHelper.getInstance(context).closeDatabase();

		// At least two template rows are expected here; with fewer, get throws
		// IndexOutOfBoundsException. The first template is placed as real text, the second and
		// third only as hints.
		HashMap firstTemplate = (HashMap) smsTemplates.get(0);
		String contentType = (String) firstTemplate.get("content_type");
		String content = (String) firstTemplate.get("content");

		contentInput1.setText(content);

		HashMap secondTemplate = (HashMap) smsTemplates.get(1);
		String contentType2 = (String) secondTemplate.get("content_type");
		String content2 = (String) secondTemplate.get("content");
		Log.v("devlog", "dd" + content2);

		contentInput2.setHint(content2);
		// A third template makes step3_3_layout visible and gives contentInput3 its hint. Rows
		// past the third are loaded but never shown.
		if (smsTemplates.size() >= 3) {
			extraLayout1.setVisibility(View.VISIBLE);

			HashMap thirdTemplate = (HashMap) smsTemplates.get(2);
			String contentType3 = (String) thirdTemplate.get("content_type");
			String content3 = (String) thirdTemplate.get("content");
			Log.v("devlog", "dd" + content3);
			contentInput3.setHint(content3);

		}
		
		

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The id 0 given here is what onOptionsItemSelected matches as the send action.
		MenuItem send = menu.add(0, 0, 0, R.string.sms_post);
		send.setIcon(2130837782);
		send.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
		
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			setResult(0);
			finish();
			break;
		case 0:
			Uri smsToUri = Uri.parse("smsto:"
					+ phoneInput.getText().toString());
			Intent sendIntent = new Intent(Intent.ACTION_SENDTO, smsToUri);
			sendIntent.putExtra("sms_body", contentInput1.getText().toString()
					+ contentInput2.getText().toString()
					+ contentInput3.getText().toString());
			startActivity(sendIntent);
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPause() {
		super.onPause();
		com.umeng.analytics.MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		com.umeng.analytics.MobclickAgent.onResume(this);
	}
	@Override
	protected void onStart() {

		super.onStart();

		ActionBar actionBar = getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setTitle(title);
		actionBar.show();

	}

}

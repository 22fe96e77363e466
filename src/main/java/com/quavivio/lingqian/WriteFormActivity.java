package com.quavivio.lingqian;

import android.app.ActionBar;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavivio.lingqian.db.DatabaseHelper;
import com.quavivio.lingqian.form.FormAdapter;
import com.quavivio.lingqian.util.CardScanner;
import com.quavivio.lingqian.util.DataSyncManager;
import com.quavivio.lingqian.util.DateHelper;
import com.quavivio.lingqian.util.LoadingDialog;
import com.quavivio.lingqian.view.QQListView;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 申请表: the fields of a card's application in groups (lq_view_location joined to lq_url_conf),
 * filled with the values of its history (lq_history_data) or the user's last values
 * (lq_url_conf). The last group is the submit action: the values are checked and saved, then the
 * application goes on by nextAction. Card "-1" edits the user's own values only.
 */
public class WriteFormActivity extends Activity {
	Context context;
	String cardId = "-1";
	String kkCardId = "0";
	String historyId = "";
	String bankCode = "";
	String cardName;
	String cardContent;
	String cardImg;
	String url;
	String urlChannel;
	/** Level of this card in the recommendation, handed on to the next recommendation. */
	int recommendType = -1;
	/**
	 * What a valid submit does next: "0" fill and send the bank's page of step 1, "1" that of step
	 * 2 (in the hidden web view), "2" go on to the next recommended card, "3" report the
	 * application (pendingData, its history id) to the server.
	 */
	String nextAction = "3";
	String pendingData;
	LoadingDialog loadingDialog = new LoadingDialog();
	Handler handler;
	FormAdapter formAdapter;
	/** Group headers: title and type ("2" fields, "3" the submit action). */
	ArrayList groups = new ArrayList();
	/** Per group, its rows; per row, the field maps shown side by side. */
	ArrayList formGroups = new ArrayList();
	QQListView listView;
	WebView webView;
	CardScanner cardScanner;
	boolean pageStarted;
	boolean pageFinished;
	String currentTag = "";
	String currentUrl;
	/** Last step of the card's pages on the bank's site (lq_url), 0 without pages. */
	int stepCount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_write_form);
		context = this;
		Intent intent = getIntent();
		historyId = intent.getStringExtra("history_id");
		if (intent.getStringExtra("card_id") != null) {
			cardId = intent.getStringExtra("card_id");
		}
		if (!TextUtils.isEmpty(intent.getStringExtra("kk_card_id"))) {
			kkCardId = intent.getStringExtra("kk_card_id");
		}
		cardName = intent.getStringExtra("card_name");
		cardContent = intent.getStringExtra("card_content");
		cardImg = intent.getStringExtra("card_img");
		url = intent.getStringExtra("url");
		urlChannel = intent.getStringExtra("url_channel");
		recommendType = intent.getIntExtra("level", -1);

		DatabaseHelper dh = DatabaseHelper.getInstance(this);
		SQLiteDatabase db = dh.openDatabase();
		boolean finished = false;
		if (!TextUtils.isEmpty(historyId)) {
			Cursor c = db.query("lq_history", new String[] { "card_id", "kk_card_id", "is_finish" }, "pk_id=?",
					new String[] { historyId }, null, null, null);
			if (c.moveToNext()) {
				cardId = c.getString(0);
				kkCardId = TextUtils.isEmpty(c.getString(1)) ? "0" : c.getString(1);
				finished = "1".equals(c.getString(2));
			}
			c.close();
		}
		Cursor card = db.query("lq_bank_card", new String[] { "bank_code", "card_name", "card_content", "domain" },
				"id=?", new String[] { cardId }, null, null, null);
		if (card.moveToNext()) {
			bankCode = card.getString(0) == null ? "" : card.getString(0);
			cardName = cardName == null ? card.getString(1) : cardName;
			cardContent = cardContent == null ? card.getString(2) : cardContent;
			url = TextUtils.isEmpty(url) ? card.getString(3) : url;
		}
		card.close();
		if (TextUtils.isEmpty(historyId) && !cardId.equals("-1")) {
			ContentValues values = new ContentValues();
			values.put("card_id", cardId);
			values.put("kk_card_id", kkCardId);
			values.put("bank_code", bankCode);
			values.put("write_time", new DateHelper().currentDateTime());
			values.put("current_step", "0");
			historyId = String.valueOf(db.insert("lq_history", null, values));
		}
		Cursor steps = db.rawQuery("select max(step) from lq_url where card_id=? and (kk_card_id=0 or kk_card_id=?) and flag_del=0",
				new String[] { cardId, kkCardId });
		stepCount = steps.moveToNext() ? steps.getInt(0) : 0;
		steps.close();
		loadForm(db);
		dh.closeDatabase();
		pendingData = historyId;
		nextAction = finished ? "2" : "3";

		handler = new WriteFormHandler(this);
		webView = (WebView) findViewById(R.id.form_webview);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WriteFormWebViewClient(this));
		cardScanner = new CardScanner(this, historyId, new HistoryValueLoader(this));

		listView = (QQListView) findViewById(R.id.form_list);
		View header = getLayoutInflater().inflate(R.layout.item_write_form_header, listView, false);
		((TextView) header.findViewById(R.id.form_card_name)).setText(cardName);
		if (!TextUtils.isEmpty(cardContent)) {
			((TextView) header.findViewById(R.id.form_card_content)).setText(cardContent);
		}
		if (!TextUtils.isEmpty(cardImg)) {
			new ImageLoadTask(this, (ImageView) header.findViewById(R.id.form_card_img)).execute(new String[] { cardImg,
					Environment.getExternalStorageDirectory() + File.separator + "com.quavivio.lingqian" + File.separator
							+ "img_card" + File.separator, cardImg.substring(cardImg.lastIndexOf("/") + 1) });
		}
		listView.addHeaderView(header);
		listView.setHeaderView(getLayoutInflater().inflate(R.layout.item_write_form_group, listView, false));
		formAdapter = new FormAdapter(bankCode, listView, this, groups, formGroups, historyId, cardId, false, webView,
				cardScanner);
		listView.setAdapter(formAdapter);
		for (int i = 0; i < groups.size(); i++) {
			listView.expandGroup(i);
		}
		listView.setOnGroupClickListener(new WriteFormGroupClickListener(this));

		// The bank's own application page waits in the hidden web view for the steps.
		if (!TextUtils.isEmpty(url) && stepCount > 0) {
			currentUrl = url;
			webView.loadUrl(url);
		}
		new WriteFormSyncThread(this).start();
	}

	/**
	 * Reads the card's groups and fields. A row takes fields while their slots (4 - view_weight
	 * each) are narrower than 3 and it has fewer than four.
	 */
	private void loadForm(SQLiteDatabase db) {
		String[] cols = { "id", "user_conf_id", "value_name", "value", "view_type", "view_weight", "view_hint",
				"view_err", "view_input_type", "view_input_judge", "values_choose" };
		Cursor g = db.rawQuery("select lvl.view_group_name from lq_view_location as lvl inner join lq_url_conf as luc on luc.id = lvl.user_conf_id"
				+ " where lvl.flag_del=0 and ifnull(luc.is_server,1)=1 and lvl.card_id=? and (lvl.kk_card_id=0 or lvl.kk_card_id=?)"
				+ " group by lvl.view_group_name order by min(lvl.view_location)", new String[] { cardId, kkCardId });
		while (g.moveToNext()) {
			HashMap group = new HashMap();
			group.put("title", g.getString(0));
			group.put("type", "2");
			ArrayList rows = new ArrayList();
			Cursor c = db.rawQuery("select luc.id, lvl.user_conf_id, luc.value_name, ifnull(lhd.value, ifnull(luc.value, '')) as value,"
					+ " luc.view_type, luc.view_weight, luc.view_hint, luc.view_err, luc.view_input_type, luc.view_input_judge, lvl.values_choose"
					+ " from lq_view_location as lvl inner join lq_url_conf as luc on luc.id = lvl.user_conf_id"
					+ " left join lq_history_data as lhd on lhd.value_name = luc.value_name and lhd.history_id = ?"
					+ " where lvl.view_group_name=? and lvl.card_id=? and lvl.flag_del=0 and ifnull(luc.is_server,1)=1"
					+ " and (lvl.kk_card_id=0 or lvl.kk_card_id=?) order by lvl.view_location",
					new String[] { String.valueOf(historyId), g.getString(0), cardId, kkCardId });
			ArrayList row = new ArrayList();
			float width = 0;
			while (c.moveToNext()) {
				HashMap field = new HashMap();
				for (int i = 0; i < cols.length; i++) {
					field.put(cols[i], c.getString(i) == null ? "" : c.getString(i));
				}
				field.put("err", "0");
				field.put("is_modify", "0");
				field.put("is_his_modify", "0");
				field.put("isIndispensable", "1");
				if (TextUtils.isEmpty((String) field.get("view_weight"))) {
					field.put("view_weight", "1");
				}
				row.add(field);
				width += 4 - Float.valueOf((String) field.get("view_weight"));
				if (width >= 3 || row.size() == 4) {
					rows.add(row);
					row = new ArrayList();
					width = 0;
				}
			}
			c.close();
			if (row.size() > 0) {
				rows.add(row);
			}
			groups.add(group);
			formGroups.add(rows);
		}
		g.close();
		HashMap submit = new HashMap();
		submit.put("title", "");
		submit.put("type", "3");
		groups.add(submit);
		formGroups.add(new ArrayList());
	}

	/** The submit action: checks and saves the values on a worker thread (WriteFormValidateThread). */
	public void performAction() {
		loadingDialog.showDialog(this, 0);
		loadingDialog.setMessage("正在保存,请稍候...");
		new WriteFormValidateThread(this).start();
	}

	/**
	 * Saves every field's value as the user's last value and, for a card, into the application's
	 * lq_history_data.
	 */
	void saveValues() {
		DatabaseHelper dh = DatabaseHelper.getInstance(this);
		SQLiteDatabase db = dh.openDatabase();
		for (int i = 0; i < formGroups.size(); i++) {
			ArrayList rows = (ArrayList) formGroups.get(i);
			for (int j = 0; j < rows.size(); j++) {
				ArrayList row = (ArrayList) rows.get(j);
				for (int k = 0; k < row.size(); k++) {
					HashMap field = (HashMap) row.get(k);
					String valueName = (String) field.get("value_name");
					if (TextUtils.isEmpty(valueName) || "5".equals(field.get("view_type"))) {
						continue;
					}
					saveValue(db, cardId.equals("-1") ? null : historyId, valueName, (String) field.get("value"));
				}
			}
		}
		if (!cardId.equals("-1")) {
			ContentValues history = new ContentValues();
			history.put("write_time", new DateHelper().currentDateTime());
			history.put("sync_flag", "0");
			db.update("lq_history", history, "pk_id=?", new String[] { historyId });
		}
		dh.closeDatabase();
	}

	/**
	 * Saves value as the user's last value of valueName and, with a history id, as its value in
	 * that application's lq_history_data.
	 */
	static void saveValue(SQLiteDatabase db, String historyId, String valueName, String value) {
		ContentValues conf = new ContentValues();
		conf.put("value", value);
		db.update("lq_url_conf", conf, "value_name=?", new String[] { valueName });
		if (TextUtils.isEmpty(historyId)) {
			return;
		}
		ContentValues data = new ContentValues();
		data.put("value", value);
		data.put("sync_flag", "0");
		if (db.update("lq_history_data", data, "history_id=? and value_name=?", new String[] { historyId, valueName }) == 0) {
			data.put("history_id", historyId);
			data.put("value_name", valueName);
			db.insert("lq_history_data", null, data);
		}
	}

	/** The form value of valueName, or "". */
	private String valueOf(String valueName) {
		for (int i = 0; i < formGroups.size(); i++) {
			ArrayList rows = (ArrayList) formGroups.get(i);
			for (int j = 0; j < rows.size(); j++) {
				ArrayList row = (ArrayList) rows.get(j);
				for (int k = 0; k < row.size(); k++) {
					if (valueName.equals(((HashMap) row.get(k)).get("value_name"))) {
						return (String) ((HashMap) row.get(k)).get("value");
					}
				}
			}
		}
		return "";
	}

	/**
	 * Fills the bank's page of this step with the form values (lq_url_value) and runs its scripts
	 * (lq_url_js), which send it. The next page is expected next; if it has not started loading
	 * after ten seconds (DelayedCheckTask), it counts as reached.
	 */
	void goStep(int step, String tag) {
		currentTag = tag;
		pageStarted = false;
		pageFinished = false;
		DatabaseHelper dh = DatabaseHelper.getInstance(this);
		SQLiteDatabase db = dh.openDatabase();
		Cursor next = db.query("lq_url", new String[] { "urls" }, "card_id=? and (kk_card_id=0 or kk_card_id=?) and step=? and flag_del=0",
				new String[] { cardId, kkCardId, String.valueOf(step + 1) }, null, null, null);
		if (next.moveToNext()) {
			currentUrl = next.getString(0);
		}
		next.close();
		Cursor page = db.query("lq_url", new String[] { "id" }, "card_id=? and (kk_card_id=0 or kk_card_id=?) and step=? and flag_del=0",
				new String[] { cardId, kkCardId, String.valueOf(step) }, null, null, null);
		while (page.moveToNext()) {
			Cursor v = db.query("lq_url_value", new String[] { "value_name", "web_name", "is_web_id" }, "url_id=? and flag_del=0",
					new String[] { page.getString(0) }, null, null, null);
			while (v.moveToNext()) {
				String value = valueOf(v.getString(0));
				if (!TextUtils.isEmpty(value)) {
					webView.loadUrl(fillScript(v.getString(1), v.getString(2), value));
				}
			}
			v.close();
			Cursor js = db.query("lq_url_js", new String[] { "js_string" }, "url_id=? and flag_del=0",
					new String[] { page.getString(0) }, null, null, null);
			while (js.moveToNext()) {
				webView.loadUrl(js.getString(0));
			}
			js.close();
		}
		page.close();
		dh.closeDatabase();
		new DelayedCheckTask(this, tag).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
	}

	/** The script that sets the page's field webName (by id when isWebId is "1", else by name) to value. */
	public static String fillScript(String webName, String isWebId, String value) {
		String element = "1".equals(isWebId) ? "document.getElementById('" + TianBiaoActivity.escapeJs(webName) + "')"
				: "document.getElementsByName('" + TianBiaoActivity.escapeJs(webName) + "')[0]";
		return "javascript:(function(){var obj=" + element + ";if(obj!=null){obj.value='" + TianBiaoActivity.escapeJs(value)
				+ "';}})();";
	}

	/**
	 * A page of the bank's site has loaded: the step it is records the application's step and
	 * sets what the next submit does; its last page leaves only the report to the server.
	 */
	void handlePageFinished(String pageUrl) {
		pageFinished = true;
		if (TextUtils.isEmpty(pageUrl)) {
			return;
		}
		DatabaseHelper dh = DatabaseHelper.getInstance(this);
		SQLiteDatabase db = dh.openDatabase();
		Cursor c = db.query("lq_url", new String[] { "urls", "step" }, "card_id=? and (kk_card_id=0 or kk_card_id=?) and flag_del=0",
				new String[] { cardId, kkCardId }, null, null, "step");
		while (c.moveToNext()) {
			if (!TextUtils.isEmpty(c.getString(0)) && pageUrl.contains(c.getString(0))) {
				int step = c.getInt(1);
				ContentValues values = new ContentValues();
				values.put("current_step", step);
				db.update("lq_history", values, "pk_id=?", new String[] { historyId });
				nextAction = step < stepCount && step <= 2 ? String.valueOf(step - 1) : "3";
				loadingDialog.dismissDialog();
				break;
			}
		}
		c.close();
		dh.closeDatabase();
	}

	/** Reports the application data (lq_history_data of history pkId) to the server. */
	void submitData(final String pkId) {
		final DataSyncManager manager = new DataSyncManager(this);
		manager.setHandler(new WriteFormSubmitHandler(this, 1));
		new Thread() {
			@Override
			public void run() {
				manager.uploadHistoryData(pkId);
			}
		}.start();
	}

	/**
	 * Checks a resident identity card number: 0 when valid, 1 when it is not 17 digits and a digit
	 * or X, 2 when its birth date is not a real date, 3 when its check digit is wrong.
	 */
	public static int validateIdCard(String id) {
		if (id == null || !id.matches("\\d{17}[\\dxX]")) {
			return 1;
		}
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
		format.setLenient(false);
		try {
			format.parse(id.substring(6, 14));
		} catch (ParseException e) {
			return 2;
		}
		int[] weights = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2 };
		int sum = 0;
		for (int i = 0; i < 17; i++) {
			sum += (id.charAt(i) - '0') * weights[i];
		}
		return "10X98765432".charAt(sum % 11) == Character.toUpperCase(id.charAt(17)) ? 0 : 3;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			cardScanner.onActivityResult(requestCode);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onStart() {
		super.onStart();
		ActionBar actionBar = getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setTitle(R.string.kaka_From);
	}

	@Override
	protected void onResume() {
		super.onResume();
		com.umeng.analytics.MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		com.umeng.analytics.MobclickAgent.onPause(this);
	}
}

package com.quavivio.lingqian.broadcast;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.quavivio.lingqian.WriteFormActivity;
import com.quavivio.lingqian.db.DatabaseHelper;
import com.quavivio.lingqian.util.DataSyncManager;
import com.quavivio.lingqian.util.UserIdManager;

/**
 * Sends the applications the server pushed to this user (lq_push_history, fetched by
 * HistoryPushTask) on the banks' own pages, one after another, in a web view of its own: each
 * page of the card (lq_url) is filled from the push's values (lq_push_history_data through
 * lq_url_value) and gets its scripts (lq_url_js). The card's last page reports the push done
 * (EnableFlagTask), a card without pages reports it failed (DisableFlagTask); both go on to the
 * next push.
 */
public class AutoSubmitService extends Service {
	Context context;
	String historyId;
	String cardId;
	/** The card step reached on the page; stepState is the step when the current load began. */
	String step = "0";
	String stepState = "";
	String currentUrl;
	WebView webView;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		context = this;
		webView = new WebView(this);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				fillPage(url);
			}
		});
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		DataSyncManager manager = new DataSyncManager(this);
		manager.setHandler(new Handler() {
			@Override
			public void handleMessage(Message msg) {
				startNextPush();
			}
		});
		manager.downloadHistory(new UserIdManager(this).getUserId(false));
		return START_NOT_STICKY;
	}

	/** Takes the oldest push left, or stops when none is. */
	void startNextPush() {
		DatabaseHelper helper = DatabaseHelper.getInstance(this);
		SQLiteDatabase db = helper.openDatabase();
		Cursor c = db.query("lq_push_history", new String[] { "id", "card_id" }, null, null, null, null, "pk_id", "1");
		if (!c.moveToNext()) {
			c.close();
			helper.closeDatabase();
			stopSelf();
			return;
		}
		historyId = c.getString(0);
		cardId = c.getString(1);
		c.close();
		String url = null;
		Cursor card = db.rawQuery("select domain from lq_bank_card where id=? and flag_del=0 and exists"
				+ " (select 1 from lq_url where card_id=? and flag_del=0)", new String[] { cardId, cardId });
		if (card.moveToNext()) {
			url = card.getString(0);
		}
		card.close();
		helper.closeDatabase();
		step = "0";
		if (TextUtils.isEmpty(url)) {
			new DisableFlagTask(this).execute();
		} else {
			handleUrl(url);
		}
	}

	/** Loads url; RetryCheckTask loads it again if no page step is reached in 10 s. */
	void handleUrl(String url) {
		currentUrl = url;
		stepState = step;
		webView.loadUrl(url);
		new RetryCheckTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/** Fills the card's page that url is and runs its scripts; the last page ends the push. */
	void fillPage(String url) {
		DatabaseHelper helper = DatabaseHelper.getInstance(this);
		SQLiteDatabase db = helper.openDatabase();
		Cursor page = db.query("lq_url", new String[] { "id", "urls", "step" }, "card_id=? and flag_del=0",
				new String[] { cardId }, null, null, "step");
		String pageId = null;
		int last = 0;
		while (page.moveToNext()) {
			last = page.getInt(2);
			if (pageId == null && url != null && !TextUtils.isEmpty(page.getString(1)) && url.contains(page.getString(1))) {
				pageId = page.getString(0);
				step = page.getString(2);
			}
		}
		page.close();
		if (pageId != null) {
			Cursor v = db.rawQuery("select luv.web_name, luv.is_web_id, lphd.value from lq_url_value as luv inner join"
					+ " lq_push_history_data as lphd on lphd.value_name = luv.value_name and lphd.history_id = ?"
					+ " where luv.url_id = ? and luv.flag_del = 0", new String[] { historyId, pageId });
			while (v.moveToNext()) {
				webView.loadUrl(WriteFormActivity.fillScript(v.getString(0), v.getString(1), v.getString(2)));
			}
			v.close();
			Cursor js = db.query("lq_url_js", new String[] { "js_string" }, "url_id=? and flag_del=0", new String[] { pageId },
					null, null, null);
			while (js.moveToNext()) {
				webView.loadUrl(js.getString(0));
			}
			js.close();
		}
		helper.closeDatabase();
		if (pageId != null && Integer.parseInt(step) == last) {
			new EnableFlagTask(this).execute();
		}
	}

	@Override
	public void onDestroy() {
		webView.destroy();
		super.onDestroy();
	}
}

/*
 * Follows page loads in TianBiaoActivity's WebView and drives a step-by-step form flow.
 * onPageStarted counts started pages. onPageFinished refreshes the navigation buttons, then
 * matches the URL against activity.urlList to inject script. When buttonType is "1" it also fills
 * form fields and records the reached step in lq_history. shouldOverrideUrlLoading keeps
 * navigation inside the WebView except for .apk links.
 */
package com.quavivio.lingqian;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.quavivio.lingqian.util.DateHelper;

import java.util.HashMap;

class TianBiaoWebViewClient extends WebViewClient {
	final TianBiaoActivity activity;

	TianBiaoWebViewClient(TianBiaoActivity tianbiaoactivity) {
		super();
		activity = tianbiaoactivity;
	}

	@Override
	public void onPageFinished(WebView webview, String url) {
		super.onPageFinished(webview, url);
		activity.progressBar.setVisibility(View.GONE);
		// History state is read after each finished page, so the buttons' clickable state and
		// icons follow it.
		activity.canGoBack = webview.canGoBack();
		activity.canGoForward = webview.canGoForward();
		if (activity.canGoBack) {
			activity.backButton.setClickable(true);
			activity.backButton.setImageResource(2130837601);
		} else {
			activity.backButton.setClickable(false);
			activity.backButton.setImageResource(2130837600);
		}
		if (activity.canGoForward) {
			activity.forwardButton.setClickable(true);
			activity.forwardButton.setImageResource(2130837605);
		} else {
			activity.forwardButton.setClickable(false);
			activity.forwardButton.setImageResource(2130837604);
		}
		activity.refreshButton.setClickable(true);
		activity.refreshButton.setImageResource(2130837603);
		// Only the first urlList entry whose "urls" value occurs in the loaded URL is acted on;
		// every path through a match ends in break or return.
		for (int j = 0; j < activity.urlList.size(); j++) {
			HashMap urlStep = (HashMap) activity.urlList.get(j);
			if (!url.contains((String) urlStep.get("urls"))) {
				continue;
			}
			String id = (String) urlStep.get("id");
			activity.stepFlag = (String) urlStep.get("step");
			activity.injectUrlJs(webview, id);
			// Form filling and history recording run only when buttonType is "1".
			if (activity.buttonType == null || !activity.buttonType.equals("1")) {
				break;
			}
			activity.fillFormFields(webview, id);
			if (TextUtils.isEmpty(activity.cardId) && TextUtils.isEmpty(activity.historyId)) {
				break;
			}
			// Record the reached step in the local history; the last step marks it finished
			SQLiteDatabase db = activity.dbManager.openDatabase();
			// Fetches the single highest-step lq_url row for this card, accepting rows whose
			// kk_card_id is 0 or the current one.
			Cursor cursor = db
					.query("lq_url",
							new String[] { "urls",
									"step" },
							"card_id=? and (kk_card_id=0 or kk_card_id=?)",
							new String[] { activity.cardId,
									String.valueOf(activity.kkCardId) },
							null,
							null,
							"step desc",
							"1");
			int maxStep = 0;
			String maxUrls = "";
			if (cursor.moveToNext()) {
				maxStep = cursor.getInt(cursor.getColumnIndex("step"));
				maxUrls = cursor.getString(cursor.getColumnIndex("urls"));
			}
			cursor.close();
			ContentValues uv = new ContentValues();
			// The step counts as final when the URL contains the top step's urls, or when stepFlag
			// equals maxStep, for example "3" against 3.
			if (url.contains(maxUrls)
					|| Integer.valueOf(activity.stepFlag).intValue() == maxStep) {
				uv.put("is_finish", "1");
			} else {
				uv.put("is_finish", "0");
			}
			uv.put("write_time",
					(new DateHelper()).currentDateTime());
			uv.put("current_step", activity.stepFlag);
			uv.put("kk_card_id", activity.kkCardId);
			uv.put("card_id", activity.cardId);
			uv.put("bank_code", activity.bankCode);
			uv.put("province", activity.province);
			uv.put("city", activity.city);
			uv.put("address", activity.address);
			uv.put("x", activity.longitude);
			uv.put("y", activity.latitude);
			// A new flow inserts a row and keeps its rowid as historyId, so later pages update
			// that same row; updates also reset sync_flag to "0".
			if (TextUtils.isEmpty(activity.historyId)) {
				activity.historyId = (new StringBuilder(String.valueOf(db.insert(
						"lq_history", null, uv)))).toString();
			} else {
				uv.put("sync_flag", "0");
				db.update("lq_history", uv, "pk_id=?", new String[] { activity.historyId });
			}
			activity.dbManager.closeDatabase();
			if (uv.get("is_finish").equals("1")) {
				activity.sendRequest(0, "0");
				return;
			}
			break;
		}
	}

	@Override
	public void onPageStarted(WebView webview, String url, Bitmap bitmap) {
		super.onPageStarted(webview, url, bitmap);
		activity.pageIndex++;
		if (activity.pageIndex == 1) {
			activity.progressBar.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView webview, String url) {
		if (url.contains(".apk")) {
			activity.startActivity(new Intent("android.intent.action.VIEW",
					Uri.parse(url)));
		} else {
			webview.loadUrl(url);
		}
		// Returning true stops the WebView from navigating on its own; the URL is loaded
		// explicitly instead.
		return true;
	}
}

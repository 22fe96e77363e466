/*
 * Downloads the remote rate page in the background, parses its table rows with jsoup and writes
 * each currency's rate into lq_currency. On success it records the update time in preferences and
 * returns TRUE. Any exception makes it return null, which onPostExecute reports as a failure.
 */
package com.quavivio.lingqian.util;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import com.quavivio.lingqian.db.DatabaseHelper;

import java.text.DecimalFormat;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class ExchangeRateTask extends AsyncTask {

	final ExchangeRateUpdater updater;
	public ExchangeRateTask(ExchangeRateUpdater updater) {
		super();
		this.updater = updater;
	}

	@Override
	protected Object doInBackground(Object... params) {

		try {
			// 获得远程汇率页面
			String html = updater.fetchText(updater.exchangeUrl);
			// 用jsoup解析汇率页面
			Document doc = Jsoup.parse(html);
			Elements eTr = doc.select("tr");

			DatabaseHelper dbHelper = DatabaseHelper
					.getInstance(updater.context);
			SQLiteDatabase db = dbHelper.openDatabase();

			// Row 0 is skipped as the header. Cell 0 holds the currency code, cell 3 the preferred
			// rate, and cells 2 and 1 are the fallbacks. A row with fewer than four cells, or a
			// value that is not a number, throws and ends the whole update.
			for (int i = 1; i < eTr.size(); i++) {
				Element eChild = eTr.get(i);
				String currencyCode = eChild.select("td").get(0).text();
				String rateString = eChild.select("td").get(3).text();
				String sellString = eChild.select("td").get(2).text();
				String buyString = eChild.select("td").get(1).text();

				if (TextUtils.isEmpty(rateString)) {
					if (!TextUtils.isEmpty(sellString))
						rateString = sellString;
					else if (!TextUtils.isEmpty(buyString))
						rateString = buyString;
					else
						rateString = "100";
				}

				// Dividing by 100 and formatting to four decimals turns "645.20" into "6.4520";
				// the "100" fallback gives "1.0000".
				float convertToRMB = Float.valueOf(rateString) / 100;
				DecimalFormat df = new DecimalFormat("#0.0000");
				String isoRate = df.format(convertToRMB);
				
				ContentValues values = new ContentValues();
				values.put("rate", isoRate);
				
				// Only an existing row with the same code is changed; a code that is not in
				// lq_currency updates nothing.
				db.update("lq_currency",
						values,
						"code=?", 
			    		new String[] {currencyCode});
			}
			dbHelper.closeDatabase();

			// 记录本次更新时间
			updater.prefs.putString("UpdataExchangeTime", System
					.currentTimeMillis() + "");
			return Boolean.TRUE;
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return null;
	}

	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
		// The toast and cancel happen only for a dialog that was passed in and is still showing;
		// a failed download (null result) tells of the failure instead of success.
		if (updater.progressDialog != null) {
			if (updater.progressDialog.isShowing()) {
				Toast.makeText(updater.context,
						result != null ? "汇率更新成功。" : "网络连接失败，请检查网络设置",
						Toast.LENGTH_LONG).show();
				updater.progressDialog.cancel();
			}
		}
	}
}

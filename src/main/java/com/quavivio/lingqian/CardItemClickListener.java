/*
 * Routes a tap on a history-list row by the row's type and status. An unfinished type-0
 * application goes back through RecommendHelper, and a type-1 account opens AccountActivity with
 * the row's fields. A type-0 row whose status is 申请成功 (application succeeded) reopens
 * SucceedActivity from card data cached in preferences. Each instance is bound to one row through
 * the data map, pk_id and position that HistoryAdapter captures, and any other type does nothing.
 */
package com.quavivio.lingqian;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.quavivio.lingqian.util.PrefsHelper;
import com.quavivio.lingqian.util.RecommendHelper;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

class CardItemClickListener implements View.OnClickListener {
	/**
	 * Row map whose values are cast to String and copied into the AccountActivity extras.
	 */
	private final HashMap data;
	private final String type;
	private final String historyId;
	private final String status;
	/**
	 * Index into historyList; the succeeded branch uses it to re-read the row's kk_card_id and
	 * pk_id.
	 */
	private final int position;
	final HistoryAdapter adapter;

	CardItemClickListener(HistoryAdapter adapter, String type, String status, String pkId, HashMap data,
			int position) {
		this.adapter = adapter;
		this.type = type;
		this.status = status;
		historyId = pkId;
		this.data = data;
		this.position = position;
	}

	public void onClick(View view) {
		if (type.equals("0") && (!status.equals("申请成功"))) {
			// Only this row's pk_id is passed to RecommendHelper, with -1, null and false in the
			// other slots.
			RecommendHelper.getRecommendIntent(adapter.activity, -1, null, null, historyId, false);
		} else if (type.equals("1")) {
			final Intent intent = new Intent(adapter.activity, AccountActivity.class);
			intent.putExtra("zd_date", (String) data.get("zd_date"));
			intent.putExtra("card_id", (String) data.get("credit_pk_id"));
			intent.putExtra("card_type", (String) data.get("card_type"));

			intent.putExtra("state", (String) data.get("state"));
			intent.putExtra("credit_card_number", (String) data.get("credit_card_number"));
			intent.putExtra("credit_card_name", (String) data.get("credit_card_name"));
			intent.putExtra("dangqian_month", (String) data.get("dangqian_month"));
			intent.putExtra("dangqi_xiaofei", (String) data.get("dangqi_xiaofei"));
			intent.putExtra("money_out", (String) data.get("money_out"));
			intent.putExtra("shengyu_edu", (String) data.get("shengyu_edu"));
			intent.putExtra("day_number", (String) data.get("day_number"));
			intent.putExtra("zhangdanri", (String) data.get("zhangdanri"));
			intent.putExtra("money_yinghuan", (String) data.get("money_yinghuan"));
			intent.putExtra("zuichangmianxiqi", (String) data.get("zuichangmianxiqi"));
			intent.putExtra("zhangdanri_next", (String) data.get("zhangdanri_next"));
			intent.putExtra("repayment_date", (String) data.get("repayment_date"));
			intent.putExtra("repayment_date_flag", (String) data.get("repayment_date_flag"));
			intent.putExtra("credit_bank_code", (String) data.get("credit_bank_code"));
			intent.putExtra("month", (String) data.get("month"));
			intent.putExtra("money_in", (String) data.get("money_in"));
			intent.putExtra("money_out", (String) data.get("money_out"));
			intent.putExtra("money_month_in", (String) data.get("money_month_in"));
			intent.putExtra("money_month_out", (String) data.get("money_month_out"));
			// Request code 1 identifies this launch when AccountActivity's result comes back to
			// the activity.
			adapter.activity.startActivityForResult(intent, 1);
		} else if ((type.equals("0")) && (status.equals("申请成功"))) {
			// The preferences key is the fixed prefix plus the row's kk_card_id, so a kk_card_id
			// of 12 reads history_kk_card_data12.
			final String history_kk_card_data = "history_kk_card_data"
					+ ((HashMap) adapter.activity.historyList.get(position)).get("kk_card_id");

			String card_data = PrefsHelper.getInstance(adapter.activity).getString(history_kk_card_data, "");
			// If nothing is cached under that key, the tap does nothing.
			if (!TextUtils.isEmpty(card_data)) {
				try {
					// The cached JSON must hold card_id, card_name, card_img and feature. A
					// missing key throws JSONException, which is logged, and no screen opens.
					JSONObject json = new JSONObject(card_data);
					String pk_id = (String) ((HashMap) adapter.activity.historyList.get(position)).get("pk_id");
					String card_id_card = json.getString("card_id");
					String card_name = json.getString("card_name");
					String card_img = json.getString("card_img");
					String feature = json.getString("feature");

					final Intent intent = new Intent(adapter.activity, SucceedActivity.class);
					intent.putExtra("history_id", pk_id);
					intent.putExtra("card_id", card_id_card);
					intent.putExtra("lastCard_name", card_name);
					intent.putExtra("lastCard_img", card_img);
					intent.putExtra("lastCard_content", feature);
					// The cache holds no provision text, so an empty string is sent.
					intent.putExtra("lastCard_provision", "");
					adapter.activity.startActivity(intent);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}
}

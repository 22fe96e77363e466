/*
 * Supplies the rows of the history list, reading each row as a String-valued HashMap from the
 * activity's historyList and binding it into a new_history_item view. The "types" value picks the
 * layout: "0" shows an application record with its step and progress controls, and "1" shows a
 * saved card, with card_type choosing the credit or debit figures. Click listeners are created
 * fresh on every bind and hold the same map object, so a listener that changes the map and calls
 * notifyDataSetChanged has its change picked up by the next getView. verifyIdentityCard gathers
 * the stored identity card and the cached card JSON, and then starts a DataSyncManager progress
 * query whose handler is given the row map.
 */
package com.quavivio.lingqian;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavivio.lingqian.db.DatabaseHelper;
import com.quavivio.lingqian.util.CommonUtils;
import com.quavivio.lingqian.util.DataSyncManager;
import com.quavivio.lingqian.util.MoneyUtils;
import com.quavivio.lingqian.util.PrefsHelper;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

class HistoryAdapter extends BaseAdapter {
	/**
	 * Owns historyList, smsType and the context. The adapter reads these directly and keeps no
	 * copy of the list.
	 */
	final HistoryActivity activity;

	HistoryAdapter(HistoryActivity activity) {
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return activity.historyList.size();
	}

	@Override
	public Object getItem(int index) {
		return activity.historyList.get(index);
	}

	@Override
	public long getItemId(int index) {
		// The id is just the position, so it changes whenever rows are added or removed before it.
		return index;
	}

	@Override
	public View getView(final int index, View view, ViewGroup parent) {
		// A recycled view still carries the texts, visibilities and animation of the row it showed
		// before, so each branch below sets the views it relies on.
		if (view == null) {
			view = LayoutInflater.from(activity).inflate(
					R.layout.new_history_item, null);
		}
		
		RelativeLayout card_layout = (RelativeLayout) view
				.findViewById(R.id.card_layout);
		ImageView bank_logo_bg = (ImageView) view
				.findViewById(R.id.bank_logo_bg);
		ImageView bank_logo = (ImageView) view.findViewById(R.id.bank_logo);
		TextView last_four_number = (TextView) view
				.findViewById(R.id.last_four_number);
		TextView bank_name = (TextView) view.findViewById(R.id.bank_name);
		TextView credit_card_state = (TextView) view
				.findViewById(R.id.credit_card_state);
		TextView state = (TextView) view.findViewById(R.id.state);
		Button apply_progress = (Button) view.findViewById(R.id.apply_progress);
		Button applying_progress = (Button) view
				.findViewById(R.id.applying_progress);
		Button call = (Button) view.findViewById(R.id.call);
		TextView credit_state = (TextView) view.findViewById(R.id.credit_state);
		TextView apply_time = (TextView) view.findViewById(R.id.apply_time);
		RelativeLayout day_layout = (RelativeLayout) view
				.findViewById(R.id.day_layout);
		TextView day = (TextView) view.findViewById(R.id.day);
		TextView value2 = (TextView) view.findViewById(R.id.value2);
		TextView text_rl2 = (TextView) view.findViewById(R.id.text_rl2);
		TextView value3 = (TextView) view.findViewById(R.id.value3);
		TextView text_rl3 = (TextView) view.findViewById(R.id.text_rl3);
		TextView value4 = (TextView) view.findViewById(R.id.value4);
		TextView text_rl4 = (TextView) view.findViewById(R.id.text_rl4);
		TextView value5 = (TextView) view.findViewById(R.id.value5);
		TextView text_rl5 = (TextView) view.findViewById(R.id.text_rl5);
		TextView date_desc = (TextView) view.findViewById(R.id.date_desc);
		TextView tip = (TextView) view.findViewById(R.id.tip);

		LinearLayout ll = (LinearLayout)view.findViewById(R.id.ll);
		RelativeLayout progress_layout = (RelativeLayout)view.findViewById(R.id.progress_layout);
		TextView progress_state = (TextView)view.findViewById(R.id.progress_state);
		ImageView progress_ing = (ImageView)view.findViewById(R.id.progress_ing);
		
		// This is the same map object stored in historyList. Every listener created below keeps a
		// reference to it, not a copy.
		HashMap item = (HashMap) activity.historyList.get(index);

		String pk_id = (String) item.get("pk_id");
		String img_id = (String) item.get("img_id");
		String bankname = (String) item.get("bankname");
		String time = (String) item.get("time");
		String type = (String) item.get("type");
		String card_id = (String) item.get("card_id");
		String steps = (String) item.get("steps");
		Log.v("appdebug", "steps" + steps);
		String bank_code = (String)item.get("bank_code");
		String types = (String) item.get("types");
		// types "0" rows show an application: the fixed "8888" last digits, the application date,
		// and a logo chosen by bank_code.
		if (types.equals("0")) {
			credit_card_state.setText("信用卡");
			credit_card_state.setBackgroundResource(R.drawable.priority_high);
			tip.setVisibility(View.GONE);
			bank_logo.setImageBitmap(HistoryActivity.convertLogoBitmap(BitmapFactory.decodeResource(activity.getResources(),
                    CommonUtils.getBankLogoResId(bank_code, activity.context))));
			day_layout.setVisibility(View.GONE);
			credit_state.setVisibility(View.GONE);
			last_four_number.setText("8888");
			bank_logo_bg.setBackgroundResource(2131099668);
			apply_time.setVisibility(View.VISIBLE);
			apply_time.setText("申请日期：" + time);
			bank_name.setText(bankname);
			// Only the step "申请成功" shows the action bar ll. Any other step hides it and shows the
			// state text instead.
			if (steps.equals("申请成功")) {
				ll.setVisibility(View.VISIBLE);
				state.setVisibility(View.GONE);
				// CITIC rows get the in-row progress query. Every other bank instead gets the
				// apply_progress button, which runs the SMS-based lookup in
				// ApplyCardClickListener.
				if(bank_code.equals("CITIC")){
					progress_layout.setVisibility(View.VISIBLE);
					String card_progress_start = (String)item.get("card_progress_start");
					apply_progress.setVisibility(View.GONE);
					String card_progress = (String)item.get("card_progress");
					// card_progress maps to the badge as follows: empty or unknown shows "查询进度",
					// "1" shows under review, "3" shows failed, and only "2" (approved) also
					// reveals applying_progress.
					if(TextUtils.isEmpty(card_progress)){
						progress_state.setBackgroundResource(R.drawable.stage_info);
						progress_state.setText("查询进度");
						applying_progress.setVisibility(View.GONE);

					}else{
						if(card_progress.equals("1")){
							progress_state.setBackgroundResource(R.drawable.stage_normal);
							progress_state.setText("正在审核");
							applying_progress.setVisibility(View.GONE);
							
						}else if(card_progress.equals("2")){
							progress_state.setBackgroundResource(R.drawable.stage_already);
							progress_state.setText("审核通过");
							applying_progress.setVisibility(View.VISIBLE);
							
						}else if(card_progress.equals("3")){
							progress_state.setBackgroundResource(R.drawable.stage_done);
							progress_state.setText("审核失败");
							applying_progress.setVisibility(View.GONE);
						}else{
							progress_state.setBackgroundResource(R.drawable.stage_info);
							progress_state.setText("查询进度");
							applying_progress.setVisibility(View.GONE);
						}
					}
					// CardProgressClickListener sets this flag and starts the query. While it is
					// "1", every bind of this row shows the spinner.
					if(!TextUtils.isEmpty(card_progress_start)&&card_progress_start.equals("1")){
						// The animation restarts on every bind while the flag is "1". Clearing it
						// in the else branch stops a recycled view from carrying over another
						// row's spinner.
						progress_ing.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.rotate_anim));
					}else{
						progress_ing.clearAnimation();
					}
					// Rebuilt on each bind so the listener holds the map currently shown in this
					// view.
					progress_ing.setOnClickListener(new CardProgressClickListener(HistoryAdapter.this,item));
				}else{
					applying_progress.setVisibility(View.VISIBLE);
					progress_layout.setVisibility(View.GONE);
					apply_progress.setVisibility(View.VISIBLE);
					apply_progress.setOnClickListener(new ApplyCardClickListener(HistoryAdapter.this,bank_code));
				}
				// These two listeners are set for any bank once the application has succeeded,
				// whichever progress branch ran above.
				applying_progress.setOnClickListener(new OpenCardClickListener(HistoryAdapter.this,bank_code));
				call.setOnClickListener(new BankCallClickListener(HistoryAdapter.this,bank_code));
				
			} else {
				ll.setVisibility(View.GONE);
				state.setVisibility(View.VISIBLE);
			}
		} else if (types.equals("1")) {
			state.setVisibility(View.GONE);
			ll.setVisibility(View.GONE);
			day_layout.setVisibility(View.VISIBLE);
			credit_state.setVisibility(View.VISIBLE);
			bank_logo.setImageResource(CommonUtils.getBankLogoResId((String)item.get("credit_bank_code"), activity.context));

			String card_type = (String) item.get("card_type");
			String credit_pk_id = (String) item.get("credit_pk_id");
			String credit_id = (String) item.get("credit_id");
			String credit_bank_code = (String) item.get("credit_bank_code");
			String credit_card_name = (String) item.get("credit_card_name");
			String credit_card_number = (String) item.get("credit_card_number");
			String credit_limit_cny = (String) item.get("credit_limit_cny");
			String credit_limit_usd = (String) item.get("credit_limit_usd");
			String default_money = (String) item.get("default_money");
			String repayment_date = (String) item.get("repayment_date");
			String repayment_date_flag = (String) item
					.get("repayment_date_flag");
			String zd_date = (String) item.get("zd_date");
			String zd_day_trade_flag = (String) item.get("zd_day_trade_flag");
			String bottom_message = (String) item.get("bottom_message");
			String _state = (String) item.get("state");

			bank_name.setText(credit_card_name);
			last_four_number.setText(credit_card_number);
			// card_type "0" is a credit card, whose figures depend on the billing state held in
			// _state.
			if (card_type.equals("0")) {
				tip.setVisibility(View.VISIBLE);
				credit_card_state.setText("信用卡");
				credit_card_state
						.setBackgroundResource(R.drawable.priority_high);
				String dangqian_month = (String) item.get("dangqian_month");// 计算月
				String dangqi_xiaofei = (String) item.get("dangqi_xiaofei");// 当前消费
				String money_out = (String) item.get("money_out");// 总消费
				String shengyu_edu = (String) item.get("shengyu_edu");// 剩余额度
				String day_number = (String) item.get("day_number");// 距账单日或还款日的天数
				String zhangdanri = (String) item.get("zhangdanri");// 到账单日
				String money_yinghuan = (String) item.get("money_yinghuan");// 应还余额
				String zuichangmianxiqi = (String) item.get("zuichangmianxiqi");// 最长免息期
				String zhangdanri_next = (String) item
						.get("zhangdanri_next");
				
				bank_logo_bg.setBackgroundResource(2131099650);
				tip.setText("最长免息期" + zuichangmianxiqi + "天");

				// _state picks how the four value/label pairs are used: "weichu" before the
				// statement, "weihuan" while a repayment is due, and "other" for the remaining
				// case. An empty or unrecognised state leaves those views as they were bound
				// before.
				if (!TextUtils.isEmpty(_state)) {
					if (_state.equals("weichu")) {
						// On "0", day shows "今" and date_desc completes the phrase. Otherwise day
						// shows the number of days until the statement.
						if (day_number.equals("0")) {
							day.setText("今");
							date_desc.setText("天出单");
						} else {
							day.setText(day_number);
							date_desc.setText("天后出单");
						}
						text_rl2.setText("未出账单");
						value2.setText(dangqi_xiaofei);
						text_rl3.setText("剩余额度");
						value3.setText(MoneyUtils.formatAmount(shengyu_edu));
						value4.setText(MoneyUtils.formatAmount(money_out));
						text_rl4.setText("总消费");
						text_rl5.setText("账单日");
						value5.setText(zhangdanri);
						credit_state.setText(bottom_message);
						apply_time.setText("");

					} else if (_state.equals("weihuan")) {

						if (day_number.equals("0")) {
							day.setText("今");
							date_desc.setText("天还款");
						} else {
							day.setText(day_number);
							date_desc.setText("天后还款");
						}
						text_rl2.setText("应还");
						value2.setText(MoneyUtils.formatAmount(money_yinghuan));
						text_rl3.setText("最低");
						// The minimum payment shown is one tenth of the amount due. For example, a
						// due amount of 1500 gives 150 before formatting.
						value3.setText(MoneyUtils.formatAmount(MoneyUtils.multiplyAmounts(money_yinghuan, "0.1")));
						text_rl4.setText("未出账单");
						value4.setText(MoneyUtils.formatAmount(dangqi_xiaofei));
						text_rl5.setText("剩余额度");
						value5.setText(MoneyUtils.formatAmount(shengyu_edu));
						credit_state.setText(bottom_message);
						apply_time.setVisibility(View.GONE);
					} else if (_state.equals("other")) {
						if (day_number.equals("0")) {
							day.setText("今");
							date_desc.setText("天出单");
						} else {
							day.setText(day_number);
							date_desc.setText("天后出单");
						}
						text_rl2.setText("当前消费");
						value2.setText(MoneyUtils.formatAmount(dangqi_xiaofei) );
						text_rl3.setText("剩余额度");
						value3.setText(MoneyUtils.formatAmount(shengyu_edu) );
						text_rl4.setText("总消费");
						value4.setText(MoneyUtils.formatAmount(money_out));
						text_rl5.setText("账单日");
						// Unlike "weichu", this case shows the next statement date,
						// zhangdanri_next.
						value5.setText(zhangdanri_next);
						credit_state.setText(bottom_message);
						apply_time.setText("");
					}

				}

			} else if (card_type.equals("1")) {
				credit_card_state.setBackgroundResource(R.drawable.priority_low);
				tip.setVisibility(View.GONE);
				credit_card_state.setText("储蓄卡");
				String _month = (String) item.get("month");
				String money_in = (String) item.get("money_in");
				String money_out = (String) item.get("money_out");
				String money_month_in = (String) item.get("money_month_in");
				String money_month_out = (String) item.get("money_month_out");

				bank_logo_bg.setBackgroundResource(2131099654);
				day.setText(_month);
				date_desc.setText("月份");
				text_rl2.setText("流入");
				value2.setText( MoneyUtils.formatAmount(money_month_in));
				text_rl3.setText("流出");
				value3.setText(MoneyUtils.formatAmount(money_month_out));
				value4.setText(MoneyUtils.formatAmount(money_out));
				text_rl4.setText("总流出");
				text_rl5.setText("总流入");
				value5.setText(MoneyUtils.formatAmount(money_in));
				credit_state.setText(bottom_message);
				apply_time.setText("");
			}

		}

		// Both card listeners receive the row's types, pk_id, map and position, so they act on the
		// row bound last to this view.
		card_layout.setOnClickListener(new CardItemClickListener(HistoryAdapter.this,types,steps,pk_id,item,index));
		
		card_layout.setOnLongClickListener(new CardLongClickListener(HistoryAdapter.this,types,index,pk_id,item));
		return view;
	}
	/**
	 * Reads the stored identity_card value for history row historyId. If it and the cached card JSON
	 * both exist, it uploads through DataSyncManager. If either is missing, it does nothing.
	 */
	void verifyIdentityCard(int index,String historyId,String cardId,HashMap item){
		// Starts as empty, so when no matching row exists the method skips the upload.
		String _identity_card = "";
		DatabaseHelper mDatabaseHelper = DatabaseHelper.getInstance(activity.context);
		SQLiteDatabase db = mDatabaseHelper.openDatabase();

		// Looks up the "identity_card" entry recorded for this history row; only the first
		// matching value is used.
		Cursor c = db.query(
				"lq_history_data",
				new String[] { "value" },
				"value_name=? and history_id=?",
				new String[] { "identity_card", historyId}, null,
				null, null);
		while (c != null && c.moveToNext()) {
			_identity_card = c.getString(c.getColumnIndex("value"));
			break;
		}
		if (c != null) {
			c.close();
		}

		// The database is released before the preference read and the network call.
		mDatabaseHelper.closeDatabase();

		if(!TextUtils.isEmpty(_identity_card)){
			// The preference key joins "history_kk_card_data" with the kk_card_id of the list row
			// at index. For example, an id of 12 gives the key "history_kk_card_data12".
			String json = PrefsHelper.getInstance(activity).getString(
					"history_kk_card_data" + (String) ((HashMap) activity.historyList.get(index)).get("kk_card_id"), "");
			if(!TextUtils.isEmpty(json)){
				try {
					JSONObject _credit_bank = new JSONObject(json);
					// If card_name is missing, getString throws JSONException. That exception is
					// caught below, the trace is printed, and no query starts.
					String _credit_card_name = _credit_bank.getString("card_name");
					
					DataSyncManager dataSync = new DataSyncManager(activity);
					// The handler is given this row's map and historyId, and it must be set before
					// queryCardProgress is called.
					dataSync.setHandler(new CardProgressHandler(HistoryAdapter.this,item,historyId));
					// Sends the identity card and the cached card name, together with this row's
					// time and pk_id.
					dataSync.queryCardProgress(_identity_card, _credit_card_name, (String)item.get("time"),(String)item.get("pk_id"));
				
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}
}

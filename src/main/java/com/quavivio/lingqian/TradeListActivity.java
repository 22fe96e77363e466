/*
 * Shows rows of lq_trans_details grouped by the year-month prefix of post_date in an expandable
 * list, with an expense total and an income total for each month. onCreate wires click and scroll
 * listeners, binds TradeListAdapter to the raw lists monthSummaries and monthDetails, and starts
 * TradeListLoadTask with pageStart and pageSize. loadMonths builds one page of months into
 * summaryList and detailLists. onActivityResult needs groupPosition and childPosition to hold the
 * edited entry's indexes, and then either reloads that month or removes the entry in place. Each
 * batch of queries sits between DatabaseHelper's openDatabase and closeDatabase.
 */
package com.quavivio.lingqian;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;

import com.quavivio.lingqian.db.DatabaseHelper;
import com.quavivio.lingqian.form.BillChild;
import com.quavivio.lingqian.form.BillGroup;
import com.quavivio.lingqian.form.TradeListAdapter;
import com.quavivio.lingqian.util.DateHelper;
import com.quavivio.lingqian.util.MoneyUtils;

import java.util.ArrayList;

public class TradeListActivity extends Activity {
	
	ExpandableListView listView;
	TradeListAdapter adapter;
	RelativeLayout progressLayout;
	
	/**
	 * Paging counts months (GROUP BY rows), not entries: pageStart is the month offset and
	 * pageSize is the number of months per page.
	 */
	int pageStart = 0;
	int pageSize = 3;
	
	/**
	 * Rebuilt from scratch by each loadMonths call; summaryList.get(i) is the header for
	 * detailLists.get(i).
	 */
	ArrayList<BillGroup> summaryList;
	ArrayList<ArrayList<BillChild>> detailLists;
	
	/**
	 * The lists the adapter shows; index i of monthSummaries must stay paired with index i of
	 * monthDetails, because onActivityResult indexes both with groupPosition.
	 */
	ArrayList monthSummaries;
	ArrayList monthDetails;
	
	/**
	 * Indexes of the entry last opened for editing; onActivityResult reads them without bounds
	 * checks.
	 */
	int groupPosition;
	int childPosition;
	
	boolean isLoading;
	boolean hasMore;
	
	/**
	 * Scratch fields overwritten on every row; they hold no state between calls.
	 */
	private BillChild currentDetail;
	private BillGroup currentMonth;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_trade_list);
		
		listView = (ExpandableListView)findViewById(R.id.trade_list);
		progressLayout = (RelativeLayout)findViewById(R.id.trade_list_progress);
		
		RelativeLayout importLayout = (RelativeLayout)findViewById(R.id.trade_list_import);
		importLayout.setOnClickListener(new OpenSmsImportListener(this));
		
		listView.setOnChildClickListener(new TradeChildClickListener(this));
		
		listView.setOnScrollListener(new TradeListScrollListener(this));
		
		monthSummaries = new ArrayList();
		monthDetails = new ArrayList();
		
		// The adapter shares these list objects, so in-place edits followed by
		// notifyDataSetChanged refresh the view.
		adapter = new TradeListAdapter(this, monthSummaries, monthDetails);
		listView.setAdapter(adapter);
		
		// The first page is offset 0 with 3 months.
		new TradeListLoadTask(this).execute(new Integer[] { pageStart, pageSize });
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch(item.getItemId()) {
		// Up finishes the activity, and the item still goes on to the superclass.
		case android.R.id.home:
			finish();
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
		// Enabling Up makes the home button arrive in onOptionsItemSelected as android.R.id.home.
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.show();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// For request code 1, result code 1 reloads the edited entry's month and result code 2
		// drops the entry.
		if(requestCode == 1 ) {
			if(resultCode == 1) {
				//update item: reload the whole month of the edited entry
				int year = Integer.parseInt(((BillGroup)monthSummaries.get(groupPosition)).getYear());
				int month = Integer.parseInt(((BillGroup)monthSummaries.get(groupPosition)).getMonth());
				
				String yearMonth;
				// The month is zero-padded to match the first seven characters of post_date: month
				// 3 becomes year + "-03", and month 11 becomes year + "-11".
				if(month < 10) {
					yearMonth = year + "-0" + month;
				} else {
					yearMonth = year + "-" + month;
				}
				
				String saving = "0";
				String wasting = "0";
				
				ArrayList<BillChild> details = new ArrayList<BillChild>();
				SQLiteDatabase db = DatabaseHelper.getInstance(this).openDatabase();
				// Reads every column of the month's rows, newest post_date first, which is the
				// same order loadMonths uses.
				Cursor cursor = db.query("lq_trans_details", null, "substr(post_date,1,7)=?", new String[]{yearMonth}, null, null, "post_date desc");
				if(cursor != null) {
					
					while(cursor.moveToNext()) {
						currentDetail = new BillChild();
						currentDetail.setBankCode(cursor.getString(cursor.getColumnIndex("bank_code")));
						currentDetail.setBankName(cursor.getString(cursor.getColumnIndex("bank_name")));
						currentDetail.setBillId(cursor.getString(cursor.getColumnIndex("bill_id")));
						currentDetail.setCardId(cursor.getString(cursor.getColumnIndex("card_id")));
						currentDetail.setCardNumber(cursor.getString(cursor.getColumnIndex("card_number")));
						currentDetail.setCurrCode(cursor.getString(cursor.getColumnIndex("curr_code")));
						currentDetail.setCurrId(cursor.getString(cursor.getColumnIndex("curr_id")));
						currentDetail.setPayCurrCode(cursor.getString(cursor.getColumnIndex("pay_curr_code")));
						currentDetail.setPayCurrId(cursor.getString(cursor.getColumnIndex("pay_curr_id")));
						currentDetail.setPayMoney(cursor.getString(cursor.getColumnIndex("pay_money")));
						currentDetail.setPkId(cursor.getString(cursor.getColumnIndex("pk_id")));
						currentDetail.setPostDate(cursor.getString(cursor.getColumnIndex("post_date")));
						currentDetail.setStoreName(cursor.getString(cursor.getColumnIndex("store_name")));
						currentDetail.setSzFlag(cursor.getString(cursor.getColumnIndex("sz_flag")));
						currentDetail.setTransDate(cursor.getString(cursor.getColumnIndex("trans_date")));
						currentDetail.setTransMoney(cursor.getString(cursor.getColumnIndex("trans_money")));
						currentDetail.setTransType(cursor.getString(cursor.getColumnIndex("trans_type")));
						currentDetail.setTradeMoney(cursor.getString(cursor.getColumnIndex("trade_money")));
						currentDetail.setTradeTypeId(cursor.getString(cursor.getColumnIndex("trade_type_id")));
						currentDetail.setTradeType(cursor.getString(cursor.getColumnIndex("trade_type")));
						
						details.add(currentDetail);
						
						// sz_flag "0" (expense) adds to the wasting total; any other flag (income) adds to saving.
						// Totals are kept as strings and summed through MoneyUtils.
						if(currentDetail.getSzFlag().equals("0")) {
							wasting = MoneyUtils.addAmounts(wasting, currentDetail.getTradeMoney());
						} else {
							saving = MoneyUtils.addAmounts(saving, currentDetail.getTradeMoney());
						}
					}
					cursor.close();
				}
				// Called after the cursor is closed, so the cursor is never read from a closed
				// database.
				DatabaseHelper.getInstance(this).closeDatabase();
				
				// Replacing the list at the same index keeps group order and the pairing with
				// monthSummaries intact.
				monthDetails.remove(groupPosition);
				monthDetails.add(groupPosition, details);
				
				((BillGroup)monthSummaries.get(groupPosition)).setYear(year + "");
				((BillGroup)monthSummaries.get(groupPosition)).setMonth(month + "");
				((BillGroup)monthSummaries.get(groupPosition)).setDateRange(month + "月1日~" + new DateHelper().getDaysInMonth(year, month - 1) + "日");
				((BillGroup)monthSummaries.get(groupPosition)).setWastingTotal(wasting);
				((BillGroup)monthSummaries.get(groupPosition)).setSavingTotal(saving);
				
				adapter.notifyDataSetChanged();
			} else if(resultCode == 2) {
				//delete item: subtract its amount from the month total and drop it
				String tradeMoney = ((BillChild)((ArrayList)monthDetails.get(groupPosition)).get(childPosition)).getTradeMoney();
				// Flag "0" comes off the wasting total and any other flag comes off the saving
				// total, mirroring how the totals were summed.
				if(((BillChild)((ArrayList)monthDetails.get(groupPosition)).get(childPosition)).getSzFlag().equals("0")) {
					String subtotal = ((BillGroup)monthSummaries.get(groupPosition)).getWastingTotal();
					((BillGroup)monthSummaries.get(groupPosition)).setWastingTotal(MoneyUtils.subtractAmounts(subtotal, tradeMoney));
				} else {
					String subtotal = ((BillGroup)monthSummaries.get(groupPosition)).getSavingTotal();
					((BillGroup)monthSummaries.get(groupPosition)).setSavingTotal(MoneyUtils.subtractAmounts(subtotal, tradeMoney));
				}
				((ArrayList)monthDetails.get(groupPosition)).remove(childPosition);
				
				adapter.notifyDataSetChanged();
			}
			// Runs for every result code under request code 1, not only 1 and 2.
			setResult(1);
		}
	}
	
	
	// Loads one page of months (newest first) with their entries into summaryList and detailLists.
	final void loadMonths(int pageStart, int pageSize) {
		int year;
		int month;
		
		summaryList = new ArrayList();
		detailLists = new ArrayList<ArrayList<BillChild>>();
		
		SQLiteDatabase db = DatabaseHelper.getInstance(this).openDatabase();
		// Groups rows by year-month, newest first, and passes the SQLite limit as "offset,count".
		// For example, pageStart 3 and pageSize 3 give "3,3", which returns the fourth to sixth
		// newest months.
		Cursor cursor = db.query("lq_trans_details", new String[]{"substr(post_date,1,7) as yearmonth"}, null, null, "substr(post_date,1,7)", null, "substr(post_date,1,7) desc", pageStart + "," + pageSize);
		if(cursor != null) {
			// A short page means no more months remain. If the last months exactly fill a page,
			// hasMore stays true and the next page comes back empty.
			if(cursor.getCount() < pageSize) {
				hasMore = false;
			} else {
				hasMore = true;
			}
			
			while(cursor.moveToNext()) {
				String yearMonth = cursor.getString(cursor.getColumnIndex("yearmonth"));
				// Assumes post_date starts as four year digits, a separator, then two month
				// digits, so "yyyy-07" yields month 7.
				year = Integer.parseInt(yearMonth.substring(0, 4));
				month = Integer.parseInt(yearMonth.substring(5, 7));
				String saving = "0";
				String wasting = "0";
				
				ArrayList<BillChild> details = new ArrayList<BillChild>();
				// Runs one detail query per month on the same open database, with the same filter
				// and order as onActivityResult.
				Cursor detailCursor = db.query("lq_trans_details", null, "substr(post_date,1,7)=?", new String[]{yearMonth}, null, null, "post_date desc");
				if(detailCursor != null) {
					
					
					while(detailCursor.moveToNext()) {
						currentDetail = new BillChild();
						currentDetail.setBankCode(detailCursor.getString(detailCursor.getColumnIndex("bank_code")));
						currentDetail.setBankName(detailCursor.getString(detailCursor.getColumnIndex("bank_name")));
						currentDetail.setBillId(detailCursor.getString(detailCursor.getColumnIndex("bill_id")));
						currentDetail.setCardId(detailCursor.getString(detailCursor.getColumnIndex("card_id")));
						currentDetail.setCardNumber(detailCursor.getString(detailCursor.getColumnIndex("card_number")));
						currentDetail.setCurrCode(detailCursor.getString(detailCursor.getColumnIndex("curr_code")));
						currentDetail.setCurrId(detailCursor.getString(detailCursor.getColumnIndex("curr_id")));
						currentDetail.setTransMoney(detailCursor.getString(detailCursor.getColumnIndex("trans_money")));
						currentDetail.setPayCurrCode(detailCursor.getString(detailCursor.getColumnIndex("pay_curr_code")));
						currentDetail.setPayCurrId(detailCursor.getString(detailCursor.getColumnIndex("pay_curr_id")));
						currentDetail.setPayMoney(detailCursor.getString(detailCursor.getColumnIndex("pay_money")));
						currentDetail.setPkId(detailCursor.getString(detailCursor.getColumnIndex("pk_id")));
						currentDetail.setPostDate(detailCursor.getString(detailCursor.getColumnIndex("post_date")));
						currentDetail.setStoreName(detailCursor.getString(detailCursor.getColumnIndex("store_name")));
						currentDetail.setSzFlag(detailCursor.getString(detailCursor.getColumnIndex("sz_flag")));
						currentDetail.setTransDate(detailCursor.getString(detailCursor.getColumnIndex("trans_date")));
						currentDetail.setTransType(detailCursor.getString(detailCursor.getColumnIndex("trans_type")));
						currentDetail.setTradeMoney(detailCursor.getString(detailCursor.getColumnIndex("trade_money")));
						currentDetail.setTradeTypeId(detailCursor.getString(detailCursor.getColumnIndex("trade_type_id")));
						currentDetail.setTradeType(detailCursor.getString(detailCursor.getColumnIndex("trade_type")));
						
						details.add(currentDetail);
						
						if(currentDetail.getSzFlag().equals("0")) {
							// Amounts are summed as strings through MoneyUtils, with each month's
							// totals starting from "0".
							wasting = MoneyUtils.addAmounts(wasting, currentDetail.getTradeMoney());
						} else {
							saving = MoneyUtils.addAmounts(saving, currentDetail.getTradeMoney());
						}
					}
					detailCursor.close();
				}
				
				// The details are added in the same iteration as the summary, which keeps
				// detailLists and summaryList index-aligned. A month whose detail cursor is null
				// still gets an empty list and zero totals.
				detailLists.add(details);
				
				currentMonth = new BillGroup();
				currentMonth.setYear(year + "");
				currentMonth.setMonth(month + "");
				// The month is passed to getDaysInMonth as month - 1, so March is passed as 2.
				currentMonth.setDateRange(month + "月1日~" + new DateHelper().getDaysInMonth(year, month - 1) + "日");
				currentMonth.setWastingTotal(wasting);
				currentMonth.setSavingTotal(saving);
				summaryList.add(currentMonth);
			}
			// Closed after all per-month queries, because the loop reads the outer cursor between
			// them.
			cursor.close();
		}
		
		// The database is released once the whole page is built; summaryList and detailLists are
		// left for the caller to merge into the displayed lists.
		DatabaseHelper.getInstance(this).closeDatabase();
	}
}

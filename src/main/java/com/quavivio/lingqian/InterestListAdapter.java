/*
 * Backs the revolving-interest screen's list with the activity's resultItems maps and builds every
 * row from one layout that holds all four sections, showing only the one the row's type asks for.
 * Binding the input row also repoints the activity's form widget fields at that row, fills them
 * from the activity's saved values and attaches the amount and repay watchers, the card, date and
 * ratio pickers and the recalculate button, so those helpers read and write the activity's state
 * through this adapter. Payment and summary rows take their strings from the row map and format
 * money with MoneyUtils.
 */
package com.quavivio.lingqian;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavivio.lingqian.util.MoneyUtils;

/**
 * Renders owner.resultItems. Each row's "type" picks one of four sections: "0" the input form, "1" the
 * total row, "2" a payment line, "3" the summary.
 */
class InterestListAdapter extends BaseAdapter {

	/**
	 * The activity holding resultItems and the form state; helper listeners reach it as
	 * owner.owner.
	 */
	final CCM_XunHuanLiXi owner;
	InterestListAdapter(CCM_XunHuanLiXi activity){
		super();
		owner = activity;
	}
	
	public int getCount() {
		return owner.resultItems.size();
	}

	public Object getItem(int position) {
		return owner.resultItems.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		// A recycled row can serve any type, since all sections share this layout and each branch
		// below resets every section's visibility.
		if (convertView == null) {
			convertView = LayoutInflater.from(owner).inflate(
					R.layout.view_xunhuan_lixi_item, null);
		}
		// Every row map must carry a String under "type"; a value other than "0" to "3" leaves the
		// row's section visibility as it was.
		String type = (String) owner.resultItems.get(position).get("type");
		LinearLayout loanTableRow = (LinearLayout) convertView
				.findViewById(R.id.zhnajin_table_row_loan);
		LinearLayout totalTableRow = (LinearLayout) convertView
				.findViewById(R.id.zhnajin_table_row_total);
		LinearLayout payTableRow = (LinearLayout) convertView
				.findViewById(R.id.zhnajin_table_row_pay);
		LinearLayout resultTableRow = (LinearLayout) convertView
				.findViewById(R.id.zhnajin_table_row_result);

		if (type.equals("0")) {
			loanTableRow.setVisibility(View.VISIBLE);
			totalTableRow.setVisibility(View.GONE);
			payTableRow.setVisibility(View.GONE);
			resultTableRow.setVisibility(View.GONE);
			// These activity fields are reassigned on each bind of the input row, so they always
			// refer to the views of the row last bound as type 0.
			owner.billAmountEdit = (EditText) convertView.findViewById(R.id.edit_loan);
			owner.accountPickButton = (Button) convertView.findViewById(R.id.btn_loan_income);
			owner.statementDateButton = (Button) convertView.findViewById(R.id.btn_loan_startdate);
			owner.repaymentDateButton = (Button) convertView.findViewById(R.id.btn_loan_stopdate);
			owner.minRatioButton = (Button) convertView.findViewById(R.id.btn_loan_type);
			owner.repayEdit = (EditText) convertView.findViewById(R.id.edit_loan_pay);
			owner.repaidAmountEdit = (EditText) convertView.findViewById(R.id.edit_loan_other);
			owner.submitButton = (Button) convertView.findViewById(R.id.btn_submit);
			owner.billAmountEdit.setText(MoneyUtils.formatAmount(owner.billAmount));
			owner.billAmountEdit.addTextChangedListener(new AmountTextWatcher(this));
			// Guards against a selectedIndex past the end of cardNames; in that case the button keeps
			// its old text.
			if(owner.cardNames.length>owner.selectedIndex){
				owner.accountPickButton.setText(owner.cardNames[owner.selectedIndex]);
			}
			owner.accountPickButton.setOnClickListener(new CardDialogOpener(this));
			owner.statementDateButton.setText(owner.statementDate);
			owner.statementDateButton.setOnClickListener(new StartDateClickListener(this));
			owner.repaymentDateButton.setText(owner.repaymentDate);
			owner.repaymentDateButton.setOnClickListener(new EndDateClickListener(this));
			// minRatioIndex must be within minRatioOptions.
			owner.minRatioButton.setText(owner.minRatioOptions[owner.minRatioIndex]);
			owner.minRatioButton.setOnClickListener(new RepayTypeDialogOpener(this));
			// Same minimum as the amount watcher: 5% of billAmount at minRatioIndex 0, 10%
			// otherwise; for example 1000 gives 50.0 or 100.0. billAmount must parse as a float
			// here.
			if(!TextUtils.isEmpty(owner.billAmount)){
				float loan_amount = Float.valueOf(owner.billAmount);
				float loan_repay = 0;
				if (owner.minRatioIndex == 0) {
					loan_repay = (float) 0.05 * loan_amount;

				} else {
					loan_repay = (float) 0.1 * loan_amount;
				}
				owner.minRepayText = String.valueOf(loan_repay);
				owner.repayEdit.setText(MoneyUtils.formatAmount(owner.minRepayText));
			}
			

			// This bind's repay watcher is added only after repayEdit has been prefilled above, so
			// that prefill does not reach it.
			owner.repayEdit.addTextChangedListener(new RepayTextWatcher(this));
			owner.repaidAmountEdit.setText(MoneyUtils.formatAmount(owner.repaymentAmount));
			owner.repaidAmountEdit.addTextChangedListener(new RepaymentAmountWatcher(this));
			owner.submitButton.setOnClickListener(new RecalculateClickListener(this));

		} else if (type.equals("1")) {
			loanTableRow.setVisibility(View.GONE);
			totalTableRow.setVisibility(View.VISIBLE);
			payTableRow.setVisibility(View.GONE);
			resultTableRow.setVisibility(View.GONE);

		} else if (type.equals("2")) {
			loanTableRow.setVisibility(View.GONE);
			totalTableRow.setVisibility(View.GONE);
			payTableRow.setVisibility(View.VISIBLE);
			resultTableRow.setVisibility(View.GONE);

			TextView billIndex = (TextView) convertView.findViewById(R.id.bill_index);
			TextView billPayTime = (TextView) convertView.findViewById(R.id.textView5);
			TextView billPayAmount = (TextView) convertView.findViewById(R.id.textView6);
			TextView billPayInterest = (TextView) convertView.findViewById(R.id.textView7);
			TextView billPayDays = (TextView) convertView.findViewById(R.id.textView8);

			// The label is position minus one, so position 2 shows "1.".
			billIndex.setText(String.valueOf(position - 1) + ".");
			// TradeDate is shown as stored, while TradeMoney and Penalty pass through
			// MoneyUtils.formatAmount.
			billPayTime.setText((String) owner.resultItems.get(position)
					.get("TradeDate"));
			billPayAmount.setText(MoneyUtils.formatAmount((String) owner.resultItems.get(position)
					.get("TradeMoney")));
			billPayInterest.setText(MoneyUtils.formatAmount((String) owner.resultItems.get(position)
					.get("Penalty")));
			// Wraps dayNumber in the day-count text; for example "30" shows as (共30天).
			billPayDays.setText("(共" + (String) owner.resultItems.get(position).get("dayNumber")
					+ "天)");
		} else if (type.equals("3")) {
			loanTableRow.setVisibility(View.GONE);
			totalTableRow.setVisibility(View.GONE);
			payTableRow.setVisibility(View.GONE);
			resultTableRow.setVisibility(View.VISIBLE);
			// allMoney and allPenalty are the summary totals, each formatted with MoneyUtils
			// before display; billAmount must parse as a float for the check below.
			TextView tongjiAmount = (TextView) convertView.findViewById(R.id.tongji_amount);
			tongjiAmount.setText(MoneyUtils.formatAmount((String) owner.resultItems.get(
					position).get("allMoney")));
			TextView tongjiLixi = (TextView) convertView.findViewById(R.id.tongji_lixi);
			tongjiLixi.setText(MoneyUtils.formatAmount((String) owner.resultItems.get(position).get(
					"allPenalty")));

			TextView tishi = (TextView) convertView.findViewById(R.id.tongji_tishi);
			ImageView tishitupian = (ImageView) convertView
					.findViewById(R.id.tongji_tishi_tupian);
			// Compares the static runningAmount with the parsed amount as floats. Any difference
			// shows the mismatch note and its icon.
			if (CCM_XunHuanLiXi.runningAmount != Float.valueOf(owner.billAmount)) {
				// 打开提示信息

				tishi.setText("注：所填账单金额(" + owner.billAmount + ")与流水总计金额"
						+ "(" + CCM_XunHuanLiXi.runningAmount + ")"
						+ "不一致。");
				tishi.setVisibility(View.VISIBLE);
				tishitupian.setVisibility(View.VISIBLE);
			} else {
				// 关闭提示信息
				tishi.setVisibility(View.GONE);
				tishitupian.setVisibility(View.GONE);

			}
		}

		return convertView;
	}

}

/*
 * Backs an ExpandableListView with bill groups and their transaction rows. groups and children are
 * parallel lists: children.get(i) must be the ArrayList of BillChild entries for groups.get(i), so
 * both need the same length and order. mode picks the group layout: "0" fills form1 with name,
 * date and amount and, for check_type groups, wires a repayment button to RepaymentClickListener;
 * "1" fills form2 with header date, budget and total. groups, context and repaymentChecked are
 * package-visible so RepaymentClickListener can read the group and record the toggled state.
 */
package com.quavivio.lingqian.form;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import com.quavivio.lingqian.R;
import com.quavivio.lingqian.util.MoneyUtils;

public class BillAdapter extends BaseExpandableListAdapter {
    Context context;
    ArrayList groups;
    private ArrayList children;
    /**
     * Any value other than "0" or "1" skips all group binding, so a recycled view keeps whatever
     * it showed before.
     */
    private String mode;// 0是正常，1是交易明细
    /**
     * Overwritten on every group bind, so it holds only the last group drawn, not the one a user
     * interacts with.
     */
    BillGroup currentGroup;
    private BillChild currentChild;
    /**
     * Reflects the most recently bound or clicked check_type group, not any one particular group.
     */
    Boolean repaymentChecked = false;

    public BillAdapter(Context context, ArrayList groups,
            ArrayList children, String mode) {
        super();
        this.context = context;
        this.groups = groups;
        this.children = children;
        this.mode = mode;
    }

    /**
     * Does not notify the list, so the caller must trigger a redraw for the new layout to appear.
     */
    public void setMode(String mode) {
        this.mode = mode;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Casts the per-group entry to ArrayList; a children list shorter than groups throws
        // IndexOutOfBoundsException.
        return ((ArrayList) children.get(groupPosition))
                .get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Every child reports id 0, which fits with hasStableIds returning false.
        return 0;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition,
            boolean isLastChild, View convertView, ViewGroup parent) {
        View view = convertView;
        // Reuses the recycled row when given one; every field below is set again, so nothing leaks
        // from the previous row.
        if (null == convertView) {
            LayoutInflater inflater = LayoutInflater.from(this.context);
            view = inflater.inflate(R.layout.account_child_item, null);
        }

        ImageView imgSign = (ImageView) view
                .findViewById(R.id.shouzhi_logo);
        TextView transactionAmount =
                (TextView) view
                        .findViewById(R.id.transaction_shekieAmount);
        TextView supplierName = (TextView) view
                .findViewById(R.id.transaction_supplierName);
        TextView transactionType = (TextView) view.findViewById(R.id.transaction_type);
        TextView transactionStatus = (TextView) view
                .findViewById(R.id.transaction_status);
        LinearLayout showOtherInfo = (LinearLayout) view
                .findViewById(R.id.transaction_show_other_info);
        TextView otherInfo =
                (TextView) view.findViewById(R.id.other_info_info);

        // Throws ClassCastException if a child entry is not a BillChild.
        currentChild = (BillChild) this.getChild(groupPosition, childPosition);

        // Four icons come from two tests. The income/expense flag is "1" or anything else, and the
        // trade type id is empty/"0" or set. For example, flag "1" with trade type id "3" shows
        // down_logo, while flag "0" with an empty id shows up_logo. A null flag throws
        // NullPointerException.
        if (currentChild.getSzFlag().equals("1")) {
            if (TextUtils.isEmpty(currentChild.getTradeTypeId())
                    || currentChild.getTradeTypeId().equals("0")) {
                imgSign.setImageResource(R.drawable.ico_debt);
            } else {
                imgSign.setImageResource(R.drawable.down_logo);
            }
        } else {
            if (TextUtils.isEmpty(currentChild.getTradeTypeId())
                    || currentChild.getTradeTypeId().equals("0")) {
                imgSign.setImageResource(R.drawable.up_logo);
            } else {
                imgSign.setImageResource(R.drawable.no_down_logo);
            }
        }
        supplierName.setText(currentChild.getStoreName());
        transactionAmount.setText(MoneyUtils.formatAmount(currentChild.getPayMoney()));
        // The extra-info row is hidden when the store name is empty; otherwise it shows the
        // formatted transMoney. A null store name throws.
        if (currentChild.getStoreName().equals("")) {
            showOtherInfo.setVisibility(View.GONE);
        } else {
            showOtherInfo.setVisibility(View.VISIBLE);
            otherInfo.setText(MoneyUtils.formatAmount(currentChild.getTransMoney()));

        }

        // Without a trade type id, the type line shows transType. With one, it shows tradeType,
        // and transType moves into the status line after the post date.
        if (TextUtils.isEmpty(currentChild.getTradeTypeId())
                || currentChild.getTradeTypeId().equals("0")) {
            transactionType.setText(currentChild.getTransType() + "");
            transactionStatus.setText(currentChild.getPostDate() + " "
                    + currentChild.getBankName()
                    + " " + currentChild.getCardNumber());
        } else {
            transactionType.setText(currentChild.getTradeType() + "");
            transactionStatus.setText(currentChild.getPostDate() + " "
                    + currentChild.getTransType() + " "
                    + currentChild.getBankName()
                    + " " + currentChild.getCardNumber());
        }

        return view;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return ((ArrayList) children.get(groupPosition)).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return 0;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded,
            View convertView,
            ViewGroup parent) {

        Log.v("devlog", this.mode + "");
        // A recycled group view may have been bound in the other mode, so both forms have their
        // visibility set explicitly below.
        View groupView = convertView;
        if (null == groupView) {
            LayoutInflater inflater = LayoutInflater.from(this.context);
            groupView = inflater.inflate(R.layout.account_group_item, null);

        }
        RelativeLayout group_form1 = (RelativeLayout) groupView
                .findViewById(R.id.group_form1);

        RelativeLayout group_form2 = (RelativeLayout) groupView
                .findViewById(R.id.group_form2);
        // Throws ClassCastException if a group entry is not a BillGroup.
        currentGroup = (BillGroup) this.getGroup(groupPosition);
        if (this.mode.equals("0")) {
            ImageView expandIcon = (ImageView) groupView
                    .findViewById(R.id.group_expand1);
            if (isExpanded) {
                expandIcon.setImageResource(R.drawable.arrow_up);
            } else {
                expandIcon.setImageResource(R.drawable.arrow_down);
            }

            group_form1.setVisibility(View.VISIBLE);
            group_form2.setVisibility(View.GONE);

            TextView budgetName = (TextView) groupView
                    .findViewById(R.id.budget_name);
            TextView budgetState = (TextView) groupView
                    .findViewById(R.id.budget_state);
            TextView budgetDate = (TextView) groupView
                    .findViewById(R.id.budget_date);
            TextView budgetAmount = (TextView) groupView
                    .findViewById(R.id.budget_amount);
            Button check = (Button) groupView
                    .findViewById(R.id.btnCheck);
            // A focusable button inside a list row would take the row's clicks, so the group can
            // no longer expand; turning off focus keeps the row clickable while the button still
            // handles its own taps.
            check.setFocusable(false);
            check.setClickable(true);

            String name = currentGroup.getName();
            String date = currentGroup.getDate();
            String amount = currentGroup.getAmount();
            String type = currentGroup.getType();

            budgetName.setText(name);
            budgetDate.setText(date);
            budgetAmount.setText(MoneyUtils.formatAmount(amount));
            // weichudan and yinghuan show the state and date and hide the button; check_type does
            // the reverse. Any other type changes no visibility, so a recycled view keeps its
            // previous state.
            if (type.equals("weichudan")) {
                budgetState.setText("");
                check.setVisibility(View.GONE);
                budgetState.setVisibility(View.VISIBLE);
                budgetDate.setVisibility(View.VISIBLE);
                budgetName.setBackgroundResource(2131099665);
            } else if (type.equals("yinghuan")) {
                budgetState.setText("");
                check.setVisibility(View.GONE);
                budgetState.setVisibility(View.VISIBLE);
                budgetDate.setVisibility(View.VISIBLE);
                budgetName.setBackgroundResource(2131099654);
            } else if (type.equals("check_type")) {
                budgetState.setText("");
                check.setVisibility(View.VISIBLE);
                budgetState.setVisibility(View.GONE);
                budgetDate.setVisibility(View.GONE);
                budgetName.setBackgroundResource(2131099662);
                String checkFlag = currentGroup.getRepaymentFlag();
                Log.v("devlog", "eeeeeeeeeeeeeeeee" + checkFlag);
                // A flag that is neither "0" nor "1" leaves the button background and
                // repaymentChecked untouched; a null flag throws.
                if (checkFlag.equals("0")) {
                    check.setBackgroundResource(R.drawable.weihuan);
                    repaymentChecked = false;
                } else if (checkFlag.equals("1")) {
                   
                    check.setBackgroundResource(R.drawable.yihuan);
                    repaymentChecked = true;
                }
               

                // A new listener is attached on every bind, capturing this exact button and
                // position, so a recycled button always toggles the group it currently shows.
                check.setOnClickListener(new RepaymentClickListener(this, check, groupPosition));
            }
        } else if (this.mode.equals("1")) {
            ImageView expandIcon2 = (ImageView) groupView
                    .findViewById(R.id.group_expand2);
            if (isExpanded) {
                expandIcon2.setImageResource(R.drawable.arrow_up);
            } else {
                expandIcon2.setImageResource(R.drawable.arrow_down);
            }

            group_form1.setVisibility(View.GONE);
            group_form2.setVisibility(View.VISIBLE);
            TextView detailsDate = (TextView) groupView
                    .findViewById(R.id.details_date);
            TextView detailsType2 = (TextView) groupView
                    .findViewById(R.id.details_type2);
            TextView detailsDate2 = (TextView) groupView
                    .findViewById(R.id.details_date2);
            TextView detailsBudget = (TextView) groupView
                    .findViewById(R.id.details_budget);
            TextView detailsTotal = (TextView) groupView
                    .findViewById(R.id.details_total);

            detailsDate.setText(currentGroup.getHeaderDate());
            detailsType2.setText(currentGroup.getName());
            detailsDate2.setText(currentGroup.getDate());
            // Budget and total both go through MoneyUtils.formatAmount, unlike the header date and
            // name.
            detailsBudget.setText(MoneyUtils.formatAmount(currentGroup.getBudget()));
            detailsTotal.setText(MoneyUtils.formatAmount(currentGroup.getAmount()));
        }

        return groupView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}

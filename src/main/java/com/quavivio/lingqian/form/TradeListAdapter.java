/*
 * Feeds an ExpandableListView from two parallel lists: groups holds BillGroup objects, and
 * children holds, at the same index, an ArrayList of BillChild objects for that month. The count
 * and getter methods index both lists directly. The two view methods reuse the recycled row or
 * inflate a new one, then fill it from the object at that position.
 */
package com.quavivio.lingqian.form;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavivio.lingqian.R;
import com.quavivio.lingqian.util.MoneyUtils;

import java.util.ArrayList;

/**
 * Months (BillGroup) with their transactions (BillChild) for TradeListActivity, over the two lists
 * the activity keeps: index i of groups pairs with index i of children.
 */
public class TradeListAdapter extends BaseExpandableListAdapter {
	private Context context;
	/**
	 * Raw lists: groups must hold BillGroup objects and children must hold ArrayLists of
	 * BillChild, or the casts in the view methods throw ClassCastException.
	 */
	private ArrayList groups;
	private ArrayList children;

	/**
	 * The caller's lists are kept by reference, so changes to them show up once
	 * notifyDataSetChanged is called.
	 */
	public TradeListAdapter(Context context, ArrayList groups, ArrayList children) {
		this.context = context;
		this.groups = groups;
		this.children = children;
	}

	@Override
	public int getGroupCount() {
		return groups.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// children needs an entry for every group index; a missing one throws
		// IndexOutOfBoundsException.
		return ((ArrayList) children.get(groupPosition)).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groups.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return ((ArrayList) children.get(groupPosition)).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Ids are plain positions, so they shift when the lists change; that is why hasStableIds
		// answers false.
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Child ids repeat across groups: the first child of every month has id 0.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.item_trade_list_group, null);
		}
		BillGroup group = (BillGroup) getGroup(groupPosition);
		((TextView) view.findViewById(R.id.trade_group_month)).setText(group.getYear() + "年" + group.getMonth() + "月");
		((TextView) view.findViewById(R.id.trade_group_range)).setText(group.getDateRange());
		((TextView) view.findViewById(R.id.trade_group_in)).setText("收入 " + MoneyUtils.formatAmount(group.getSavingTotal()));
		((TextView) view.findViewById(R.id.trade_group_out)).setText("支出 " + MoneyUtils.formatAmount(group.getWastingTotal()));
		return view;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.item_trade_list_child, null);
		}
		BillChild child = (BillChild) getChild(groupPosition, childPosition);
		// Only szFlag "1" counts as income; any other value, null included, shows the out icon and
		// a minus sign.
		boolean income = "1".equals(child.getSzFlag());
		((ImageView) view.findViewById(R.id.trade_child_icon)).setImageResource(income ? R.drawable.trade_in : R.drawable.trade_out);
		// Falls back to transType when tradeType is null or empty.
		String type = TextUtils.isEmpty(child.getTradeType()) ? child.getTransType() : child.getTradeType();
		((TextView) view.findViewById(R.id.trade_child_type)).setText(type);
		((TextView) view.findViewById(R.id.trade_child_money)).setText((income ? "+" : "-") + MoneyUtils.formatAmount(child.getTradeMoney()));
		((TextView) view.findViewById(R.id.trade_child_info)).setText(child.getPostDate() + " " + child.getBankName() + " " + child.getCardNumber());
		return view;
	}
}

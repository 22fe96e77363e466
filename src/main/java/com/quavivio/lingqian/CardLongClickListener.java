/*
 * A long press on a history row asks for confirmation in an AlertDialog. The row's position, type,
 * pk_id and map go to DeleteConfirmListener on the positive button, and a DeleteCancelListener
 * handles the negative one.
 */
package com.quavivio.lingqian;

import android.app.AlertDialog;
import android.view.View;

import java.util.HashMap;

class CardLongClickListener implements View.OnLongClickListener {
	final HistoryAdapter adapter;
	private final int position;
	private final String type;
	private final HashMap data;
	private final String historyId;

	CardLongClickListener(HistoryAdapter adapter, String type, int position, String pkId,
			HashMap data) {
		this.adapter = adapter;
		this.type = type;
		this.position = position;
		historyId = pkId;
		this.data = data;
	}

	public boolean onLongClick(View view) {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(adapter.activity.context);
		alertDialog.setTitle(2131230757);
		// Type 0 asks plainly whether to delete, and type 1 warns that all of the account's bills
		// and transaction records go too. Any other type shows no message.
		if (type.equals("0")) {
			alertDialog.setMessage("是否删除？");
		} else if (type.equals("1")) {
			alertDialog.setMessage("删除账户将会删除所有与本账户相关的账单和流水信息，是否删除？");
		}
		alertDialog.setPositiveButton("确定",
				new DeleteConfirmListener(this, position, type, historyId, data));
		alertDialog.setNegativeButton("取消", new DeleteCancelListener(this));
		alertDialog.create().show();
		// Returning true consumes the long press, so the row's click listener does not also fire.
		return true;
	}
}

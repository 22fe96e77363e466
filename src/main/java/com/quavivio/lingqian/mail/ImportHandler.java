/*
 * Updates the import screen's per-bill result rows on the main thread, and msg.arg1 selects the
 * action. 0 inflates a new row at the top of resultContainer and points the activity's group*
 * fields at it. 1 marks that row parsed and adds the bundle's counts to the running totals, and
 * any other value marks it failed. Both later cases write through activity.groupTitle and the
 * other group* fields, so each bill needs its 0 message first; later messages update whichever row
 * was inflated last.
 */
package com.quavivio.lingqian.mail;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quavivio.lingqian.R;

class ImportHandler extends Handler {
	final ImportMailActivity activity;

	ImportHandler(ImportMailActivity act) {
		super();
		activity = act;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		if (msg.arg1 == 0) {
			// Inflated with attachToRoot false so it can be inserted at index 0, which keeps the
			// newest bill above older rows.
			ViewGroup child = (ViewGroup) LayoutInflater.from(activity).inflate(R.layout.item_mail_import_analysis,
					activity.resultContainer, false);
			activity.groupTitle = (TextView) child.findViewById(R.id.mail_import_item_title);
			activity.groupStatus = (TextView) child.findViewById(R.id.mail_import_item_desc);
			activity.groupProgress = (ProgressBar) child.findViewById(R.id.mail_import_item_progress);
			activity.groupIcon = (ImageView) child.findViewById(R.id.mail_import_item_icon);

			// 显示效果
			String name = msg.getData().getString("backName");
			String title = null;
			// A missing or empty backName in the bundle falls back to the unknown-bank title.
			if (TextUtils.isEmpty(name)) {
				title = "收到未知银行账单";
			} else {
				title = "收到" + name + "账单";
			}
			activity.groupTitle.setText(title);
			activity.groupStatus.setText("正在解析...");
			activity.groupIcon.setVisibility(View.GONE);
			activity.groupProgress.setVisibility(View.VISIBLE);
			activity.resultContainer.addView(child, 0);

		} else if (msg.arg1 == 1) {
			Bundle bundle = msg.getData();
			String month = bundle.getString("subday");
			// The title is rebuilt with the month from subday, e.g. backName "X" and subday "05"
			// give "收到X05月份账单".
			String title = "收到" + bundle.getString("backName") + month + "月份账单";
			activity.groupTitle.setText(title);

			activity.groupStatus.setText("解析成功");
			activity.groupIcon.setVisibility(View.VISIBLE);
			activity.groupIcon.setImageResource(R.drawable.img_import_success);
			activity.groupProgress.setVisibility(View.GONE);
			String billStr = bundle.getString("bill");
			String accountStr = bundle.getString("account");
			String transaction = bundle.getString("transaction");
			// Each total lives only as its TextView's text: the new text is the shown integer plus
			// the bundle count, e.g. shown "3" plus transaction "5" displays "8". All three texts
			// must hold plain integers and the bill, account and transaction strings must parse
			// with Integer.valueOf.
			activity.transactionCount.setText(Integer.valueOf(activity.transactionCount.getText().toString())
					+ Integer.valueOf(transaction) + "");
			activity.billCount.setText(Integer.valueOf(activity.billCount.getText().toString()) + Integer.valueOf(billStr) + "");
			activity.accountCount.setText(Integer.valueOf(activity.accountCount.getText().toString()) + Integer.valueOf(accountStr) + "");

		} else {
			// Failure changes only status and icon; the title set when the row was inflated stays.
			activity.groupStatus.setText("解析失败");
			activity.groupIcon.setVisibility(View.VISIBLE);
			activity.groupIcon.setImageResource(R.drawable.img_import_failure);
			activity.groupProgress.setVisibility(View.GONE);
		}
	}
}

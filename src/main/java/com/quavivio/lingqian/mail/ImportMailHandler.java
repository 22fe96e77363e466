/*
 * Updates the mail-import screen from results that MailLoginTask, MailFetchThread and
 * MailImportThread post to activity.stageHandler. The branch is chosen by activity.currentStage,
 * not by the message's what field; arg1 is the result (1 for success, anything else for failure or
 * progress) and arg2 is a progress count. Stages advance in order: a login result leads to
 * showStage(STAGE_SEARCH), a search result sets currentStage to 2 for reading progress, finished
 * reading leads to STAGE_PARSE, and finished parsing leads to STAGE_DONE. Each step writes its
 * state into the activity's title, icon, badge, line and dot views and prepends a row to
 * resultContainer.
 */
package com.quavivio.lingqian.mail;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quavivio.lingqian.CCM_app;
import com.quavivio.lingqian.R;
import com.quavivio.lingqian.util.CommonUtils;
import com.quavivio.lingqian.util.DateHelper;
import com.quavivio.lingqian.util.MoneyUtils;
import com.quavivio.lingqian.util.PrefsHelper;

class ImportMailHandler extends Handler {

	final ImportMailActivity activity;

	ImportMailHandler(ImportMailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);

		// Case labels must be distinct, so none of the STAGE_ constants equals the literal 2 used
		// for reading progress.
		int resultCode = msg.arg1;

		switch (activity.currentStage) {
		case ImportMailActivity.STAGE_INITIAL:// 登录结果
			if (resultCode == 1) {
				activity.verifyProgress.setVisibility(View.GONE);
				activity.verifyText.setVisibility(View.VISIBLE);

				activity.verifyText.setTextColor(activity.getResources().getColor(
						R.color.xuanzhong));

				activity.verifyIcon.setVisibility(View.VISIBLE);
				activity.verifyIcon.setBackgroundResource(R.drawable.card);

				activity.verifyLine.setBackgroundResource(R.drawable.card_success);
				activity.verifyDot.setBackgroundResource(R.drawable.card_success);

				// Counts a successful login with the analytics event lq_mail_import.
				com.umeng.analytics.MobclickAgent.onEvent(activity, "lq_mail_import");

				// 请求读取邮件
				activity.showStage(ImportMailActivity.STAGE_SEARCH);

				// Result code 1 tells the caller the mailbox logged in; the failure path sets
				// RESULT_CANCELED instead.
				activity.setResult(1);
			} else {
				activity.verifyProgress.setVisibility(View.GONE);
				activity.verifyText.setVisibility(View.GONE);

				activity.verifyIcon.setVisibility(View.VISIBLE);
				activity.verifyIcon.setBackgroundResource(R.drawable.img_import_failure);

				activity.verifyLine.setBackgroundResource(R.drawable.card_success);
				activity.verifyDot.setBackgroundResource(R.drawable.card_underway);

				LayoutInflater inflater = LayoutInflater
						.from(activity);
				ViewGroup itemView = (ViewGroup) inflater.inflate(
						R.layout.item_mail_import_analysis, activity.resultContainer, false);
				TextView tv_info = (TextView) itemView
						.findViewById(R.id.mail_import_item_title);
				TextView tv_tips = (TextView) itemView
						.findViewById(R.id.mail_import_item_desc);
				ProgressBar pb = (ProgressBar) itemView
						.findViewById(R.id.mail_import_item_progress);
				android.widget.ImageView status = (ImageView) itemView
						.findViewById(R.id.mail_import_item_icon);

				tv_info.setText("验证失败");
				tv_tips.setText("");
				status.setVisibility(View.GONE);
				pb.setVisibility(View.GONE);

				// Rows are inserted at index 0, so the newest status sits at the top of
				// resultContainer.
				activity.resultContainer.addView(itemView, 0);

				// The shared Store in CCM_app is cleared next, so no later fetch can reuse a
				// connection from this failed attempt.
				activity.setResult(Activity.RESULT_CANCELED);

				((CCM_app) activity.getApplication()).setMailStore(null);
			}
			break;

		case ImportMailActivity.STAGE_SEARCH:// 读取邮件结果
			if (resultCode == 1) {
				activity.searchTitle.setTextSize(22);
				activity.searchTitle.setTextColor(activity.getResources().getColor(
						R.color.fenlei_default_bg));

				activity.searchIcon.setVisibility(View.VISIBLE);
				activity.searchProgress.setVisibility(View.GONE);
				activity.searchBadge.setVisibility(View.GONE);

				activity.searchLine.setBackgroundResource(R.drawable.card_success);
				activity.searchDot.setBackgroundResource(R.drawable.card_underway);

				ViewGroup itemView = (ViewGroup) LayoutInflater.from(
						activity).inflate(
						R.layout.item_mail_import_raed, activity.resultContainer, false);
				// The new row's hint and message views become activity.searchHint and
				// searchMessage, so later stage-2 progress messages write into this row.
				activity.searchHint = (TextView) itemView
						.findViewById(R.id.mail_import_item_hint);
				activity.searchMessage = (TextView) itemView.findViewById(R.id.mail_import_item_message);

				activity.searchHint.setVisibility(View.VISIBLE);
				activity.searchHint.setText("0%");
				activity.searchMessage.setText("搜索成功,正在读取...");

				activity.resultContainer.addView(itemView, 0);

				// MailFetchThread sends arg1=1 once it has listed the inbox, then arg1=0 with
				// arg2=i+1 for each message, then arg1=1 at the end. Moving to stage 2 here sends
				// those later messages to the progress case instead of repeating this one.
				activity.currentStage = 2;
			} else {
				activity.searchTitle.setVisibility(View.GONE);
				activity.searchIcon.setVisibility(View.GONE);
				activity.searchProgress.setVisibility(View.GONE);
				activity.searchBadge.setVisibility(View.VISIBLE);
				activity.searchBadge.setImageResource(R.drawable.img_import_failure);

				activity.searchLine.setBackgroundResource(R.drawable.card_success);
				activity.searchDot.setBackgroundResource(R.drawable.card_underway);

				ViewGroup itemView = (ViewGroup) LayoutInflater.from(
						activity).inflate(
						R.layout.item_mail_import_raed, activity.resultContainer, false);
				activity.searchHint = (TextView) itemView
						.findViewById(R.id.mail_import_item_hint);
				activity.searchMessage = (TextView) itemView.findViewById(R.id.mail_import_item_message);

				activity.searchHint.setVisibility(View.VISIBLE);
				activity.searchHint.setText("0%");
				activity.searchMessage.setText("搜索失败,请重试...");

				activity.resultContainer.addView(itemView, 0);
			}
			break;
		// In this stage arg1=1 means every message was checked; any other value is a progress tick
		// whose arg2 counts the messages done.
		case 2:// 读取邮件进度

			if (resultCode == 1) {
				activity.searchHint.setText("100%");

				// 切换图标状态
				activity.markStepDone(activity.searchTitle, activity.searchIcon, activity.searchBadge, activity.searchLine,
						activity.searchDot);
				// 请求解析信邮
				activity.showStage(ImportMailActivity.STAGE_PARSE);
			} else {
				// The guard avoids dividing by zero before mailCount is set. Example: mailCount 40
				// and arg2 10 give 10*100/40 = 25% and a pie sweep of 10/40*360 = 90 degrees;
				// multiplying before dividing keeps the integer percent from truncating to 0.
				if (activity.mailCount > 0) {
					activity.searchHint.setText(msg.arg2 * 100 / activity.mailCount + "%");
					activity.searchIcon.setImageBitmap(CommonUtils.createPieBitmap(
							(int) activity.getResources().getDimension(
									R.dimen.list_card_pie_width),
							(int) activity.getResources().getDimension(
									R.dimen.list_card_pie_height), 180,
							(float) msg.arg2 / activity.mailCount * 360,
							activity.getResources().getColor(
									R.color.xuanzhong),
							activity.getResources().getColor(
									R.color.hei_quanquan), activity
									.getResources().getColor(R.color.bai)));
				}
			}
			break;
		case ImportMailActivity.STAGE_PARSE:// 读取邮件详情结果
			if (resultCode == 1) {
				// 切换图标状态
				activity.markStepDone(activity.parseTitle, activity.parseIcon, activity.parseBadge, activity.parseLine,
						activity.parseDot);

				// Shows a no-bill-mail row when MailFetchThread queued nothing in pendingItems.
				if (activity.pendingItems.size() == 0) {
					ViewGroup itemView = (ViewGroup) LayoutInflater.from(
							activity).inflate(
							R.layout.item_mail_import_analysis, activity.resultContainer,
							false);
					TextView tv_info = (TextView) itemView
							.findViewById(R.id.mail_import_item_title);
					TextView tv_tips = (TextView) itemView
							.findViewById(R.id.mail_import_item_desc);
					ProgressBar pb = (ProgressBar) itemView
							.findViewById(R.id.mail_import_item_progress);
					android.widget.ImageView status = (ImageView) itemView
							.findViewById(R.id.mail_import_item_icon);

					tv_info.setText("暂无账单邮件");
					tv_tips.setText("");
					status.setVisibility(View.GONE);
					pb.setVisibility(View.GONE);
					activity.resultContainer.addView(itemView, 0);
				}
				// Stores the finish time as epoch milliseconds, both on the activity and under the
				// preference key import_mail_last_date_time.
				String curTime = System.currentTimeMillis() + "";
				activity.lastImportTime = curTime;
				PrefsHelper.getInstance(activity).putString(
						"import_mail_last_date_time", curTime);
				DateHelper dateHelper = new DateHelper();
				String last_time = dateHelper.formatDateTime(Long
						.valueOf(activity.lastImportTime));
				String cur_time = dateHelper.currentDateTime();
				
				
				// The fixed substring offsets assume both formatted strings have at least 16
				// characters, laid out as year-month-day hour:minute with separators at positions
				// 4, 7, 10 and 13.
				String last_year = last_time.substring(0, 4);
				String last_month = last_time.substring(5, 7);
				String last_day = last_time.substring(8, 10);
				String last_hour = last_time.substring(11, 13);
				String last_min = last_time.substring(14, 16);
				
				String cur_year = cur_time.substring(0, 4);
				String cur_month = cur_time.substring(5, 7);
				String cur_day = cur_time.substring(8, 10);
				String cur_hour = cur_time.substring(11, 13);
				String cur_min = cur_time.substring(14, 16);
				// Only the largest differing field is reported, comparing from year down to
				// minute, and the text shows the difference computed by
				// MoneyUtils.subtractAmounts. Example: in the same year, month 03 now against 02
				// before gives a month count even if only a day has passed. When every field
				// matches down to the minute, the text is 1分钟内.
				if (!last_year.equals(cur_year)) {
					String sub_year = MoneyUtils.subtractAmounts(cur_year, last_year);
					activity.lastImportText.setText("上次导入时间:"+sub_year+"年前");
				}else{
					if (!last_month.equals(cur_month)) {
						String sub_month = MoneyUtils.subtractAmounts(cur_month, last_month);
						activity.lastImportText.setText("上次导入时间:"+sub_month+"月前");
					}else{
						if (!last_day.equals(cur_day)) {
							String sub_day = MoneyUtils.subtractAmounts(cur_day, last_day);
							activity.lastImportText.setText("上次导入时间:"+sub_day+"天前");
						}else{
							if (!last_hour.equals(cur_hour)) {
								String sub_hour = MoneyUtils.subtractAmounts(cur_hour, last_hour);
								activity.lastImportText.setText("上次导入时间:"+sub_hour+"小时前");
							}else{
								if (!last_min.equals(cur_min)) {
									String sub_min = MoneyUtils.subtractAmounts(cur_min, last_min);
									activity.lastImportText.setText("上次导入时间:"+sub_min+"分钟前");
								}else{
									activity.lastImportText.setText("上次导入时间:1分钟内");
								}
								
							}
						}
					}
				}
				
				
				// 请求解析信邮
				activity.showStage(ImportMailActivity.STAGE_DONE);
			} else {
				// 切换图标状态
				if (activity.pendingItems.size() > 0) {
					// MailImportThread sends arg1=0 with arg2 set to the number of items imported
					// so far, starting at 0, so the pie sweep is arg2/pendingItems.size()*360; 3
					// of 12 items gives 90 degrees.
					activity.parseIcon.setImageBitmap(CommonUtils.createPieBitmap(
							(int) activity.getResources().getDimension(
									R.dimen.list_card_pie_width),
							(int) activity.getResources().getDimension(
									R.dimen.list_card_pie_height), 180,
							(float) msg.arg2 / activity.pendingItems.size() * 360,
							activity.getResources().getColor(
									R.color.xuanzhong),
							activity.getResources().getColor(
									R.color.hei_quanquan), activity
									.getResources().getColor(R.color.bai)));
				}
			}
			break;
		case ImportMailActivity.STAGE_DONE:// 解析邮件详情结果
			if (resultCode == 1) {
				// 切换图标状态
				activity.markStepDone(activity.doneTitle, activity.doneIcon, activity.doneBadge, activity.doneLine,
						activity.doneDot);
				// The completion dialog appears only if some bill mail was queued. Its positive
				// button finishes the screen, the neutral one opens the trade list and then
				// finishes, and the negative one just closes the dialog.
				if (activity.pendingItems.size() != 0) {

					if (activity == null)
						return;// 退出APP，异常处理
					new AlertDialog.Builder(activity).setTitle(R.string.tips)
							.setMessage("邮件导入已完成")
							.setPositiveButton("回首页", new FinishClickListener(this))
							.setNeutralButton("查看流水账", new TradeListClickListener(this))
							.setNegativeButton("返回", null).create().show();

				}
			}
			break;

		}
	}

}

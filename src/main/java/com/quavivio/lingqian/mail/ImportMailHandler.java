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

		int resultCode = msg.arg1;

		switch (activity.step) {
		case 0:// 登录结果
			if (resultCode == 1) {
				activity.loginProgress.setVisibility(View.GONE);
				activity.loginTitle.setVisibility(View.VISIBLE);

				activity.loginTitle.setTextColor(activity.getResources().getColor(
						R.color.xuanzhong));

				activity.loginStatus.setVisibility(View.VISIBLE);
				activity.loginStatus.setBackgroundResource(R.drawable.card);

				activity.loginCard.setBackgroundResource(R.drawable.card_success);
				activity.loginNextCard.setBackgroundResource(R.drawable.card_success);

				com.umeng.a.a_2.a(activity, "lq_mail_import");

				// 请求读取邮件
				activity.startStep(1);

				activity.setResult(1);
			} else {
				activity.loginProgress.setVisibility(View.GONE);
				activity.loginTitle.setVisibility(View.GONE);

				activity.loginStatus.setVisibility(View.VISIBLE);
				activity.loginStatus.setBackgroundResource(R.drawable.card_fail);

				activity.loginCard.setBackgroundResource(R.drawable.card_success);
				activity.loginNextCard.setBackgroundResource(R.drawable.card_underway);

				LayoutInflater inflater = LayoutInflater
						.from(activity);
				ViewGroup v2 = (ViewGroup) inflater.inflate(
						R.layout.listview_failcard_status, activity.cardContainer, false);
				TextView tv_info = (TextView) v2
						.findViewById(R.id.failcard_title);
				TextView tv_tips = (TextView) v2
						.findViewById(R.id.failcard_tips);
				ProgressBar pb = (ProgressBar) v2
						.findViewById(R.id.failcard_progress);
				android.widget.ImageView status = (ImageView) v2
						.findViewById(R.id.failcard_status);

				tv_info.setText("验证失败");
				tv_tips.setText("");
				status.setVisibility(View.GONE);
				pb.setVisibility(View.GONE);

				activity.cardContainer.addView(v2, 0);

				activity.setResult(Activity.RESULT_CANCELED);

				((CCM_app) activity.getApplication()).setStore(null);
			}
			break;

		case 1:// 读取邮件结果
			if (resultCode == 1) {
				activity.readTitle.setTextSize(22);
				activity.readTitle.setTextColor(activity.getResources().getColor(
						R.color.fenlei_default_bg));

				activity.readPie.setVisibility(View.VISIBLE);
				activity.readProgress.setVisibility(View.GONE);
				activity.readStatus.setVisibility(View.GONE);

				activity.readCard.setBackgroundResource(R.drawable.card_success);
				activity.readNextCard.setBackgroundResource(R.drawable.card_underway);

				ViewGroup v2 = (ViewGroup) LayoutInflater.from(
						activity).inflate(
						R.layout.listview_updatecard_status, activity.cardContainer, false);
				activity.percentText = (TextView) v2
						.findViewById(R.id.updatecard_percent);
				activity.statusTitle = (TextView) v2.findViewById(R.id.updatecard_title);

				activity.percentText.setVisibility(View.VISIBLE);
				activity.percentText.setText("0%");
				activity.statusTitle.setText("搜索成功,正在读取...");

				activity.cardContainer.addView(v2, 0);

				activity.step = 2;
			} else {
				activity.readTitle.setVisibility(View.GONE);
				activity.readPie.setVisibility(View.GONE);
				activity.readProgress.setVisibility(View.GONE);
				activity.readStatus.setVisibility(View.VISIBLE);
				activity.readStatus.setImageResource(R.drawable.card_fail);

				activity.readCard.setBackgroundResource(R.drawable.card_success);
				activity.readNextCard.setBackgroundResource(R.drawable.card_underway);

				ViewGroup v2 = (ViewGroup) LayoutInflater.from(
						activity).inflate(
						R.layout.listview_updatecard_status, activity.cardContainer, false);
				activity.percentText = (TextView) v2
						.findViewById(R.id.updatecard_percent);
				activity.statusTitle = (TextView) v2.findViewById(R.id.updatecard_title);

				activity.percentText.setVisibility(View.VISIBLE);
				activity.percentText.setText("0%");
				activity.statusTitle.setText("搜索失败,请重试...");

				activity.cardContainer.addView(v2, 0);
			}
			break;
		case 2:// 读取邮件进度

			if (resultCode == 1) {
				activity.percentText.setText("100%");

				// 切换图标状态
				activity.markStepDone(activity.readTitle, activity.readPie, activity.readStatus, activity.readCard,
						activity.readNextCard);
				// 请求解析信邮
				activity.startStep(3);
			} else {
				if (activity.mailCount > 0) {
					activity.percentText.setText(msg.arg2 * 100 / activity.mailCount + "%");
					activity.readPie.setImageBitmap(CommonUtils.createPieBitmap(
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
		case 3:// 读取邮件详情结果
			if (resultCode == 1) {
				// 切换图标状态
				activity.markStepDone(activity.parseTitle, activity.parsePie, activity.parseStatus, activity.parseCard,
						activity.parseNextCard);

				if (activity.billMails.size() == 0) {
					ViewGroup v2 = (ViewGroup) LayoutInflater.from(
							activity).inflate(
							R.layout.listview_failcard_status, activity.cardContainer,
							false);
					TextView tv_info = (TextView) v2
							.findViewById(R.id.failcard_title);
					TextView tv_tips = (TextView) v2
							.findViewById(R.id.failcard_tips);
					ProgressBar pb = (ProgressBar) v2
							.findViewById(R.id.failcard_progress);
					android.widget.ImageView status = (ImageView) v2
							.findViewById(R.id.failcard_status);

					tv_info.setText("暂无账单邮件");
					tv_tips.setText("");
					status.setVisibility(View.GONE);
					pb.setVisibility(View.GONE);
					activity.cardContainer.addView(v2, 0);
				}
				String curTime = System.currentTimeMillis() + "";
				activity.lastImportTime = curTime;
				PrefsHelper.getInstance(activity).putString(
						"import_mail_last_date_time", curTime);
				DateHelper dateHelper = new DateHelper();
				String last_time = dateHelper.format(Long
						.valueOf(activity.lastImportTime));
				String cur_time = dateHelper.currentDateTime();
				
				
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
				activity.startStep(4);
			} else {
				// 切换图标状态
				if (activity.billMails.size() > 0) {
					activity.parsePie.setImageBitmap(CommonUtils.createPieBitmap(
							(int) activity.getResources().getDimension(
									R.dimen.list_card_pie_width),
							(int) activity.getResources().getDimension(
									R.dimen.list_card_pie_height), 180,
							(float) msg.arg2 / activity.billMails.size() * 360,
							activity.getResources().getColor(
									R.color.xuanzhong),
							activity.getResources().getColor(
									R.color.hei_quanquan), activity
									.getResources().getColor(R.color.bai)));
				}
			}
			break;
		case 4:// 解析邮件详情结果
			if (resultCode == 1) {
				// 切换图标状态
				activity.markStepDone(activity.importTitle, activity.importPie, activity.importStatus, activity.importCard,
						activity.importNextCard);
				if (activity.billMails.size() != 0) {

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

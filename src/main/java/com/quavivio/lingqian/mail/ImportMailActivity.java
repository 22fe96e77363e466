/*
 * Runs the mail-import screen. It loads the bank list and user id from the local database, then
 * steps a four-part progress view (verify, search, parse, done) while background work fills a
 * result list. showStage records the stage, restyles that step and starts its work: login task,
 * fetch thread, import thread, or a message to stageHandler. The next step begins only when
 * showStage is called again. Workers and ImportHandler read and write the package-private fields
 * directly (credentials, bankList, counters, the group* row views), so view changes go through
 * parseHandler or stageHandler.
 */
package com.quavivio.lingqian.mail;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quavivio.lingqian.R;
import com.quavivio.lingqian.db.DatabaseHelper;
import com.quavivio.lingqian.util.DateHelper;
import com.quavivio.lingqian.util.MoneyUtils;
import com.quavivio.lingqian.util.PrefsHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import javax.mail.MessagingException;

public class ImportMailActivity extends Activity {
	// 账单导入结果数
	TextView accountCount; // 账户
	ImageView doneBadge; // 完成的勾
	ImageView doneIcon;
	TextView doneTitle; // 完成导入
	View doneDot;

	/**
	 * Set to this activity in onCreate.
	 */
	Context context;
	/**
	 * Result rows are added at index 0, so the newest entry is always on top.
	 */
	ViewGroup resultContainer;
	View parseDot;
	View doneLine;
	TextView parseTitle; // 解析账单
	ImageView parseIcon;
	ImageView parseBadge;
	View verifyLine; // 进度的竖线
	View searchLine; // 进度的竖线
	View parseLine; // 进度的竖线
	TextView lastImportText; // 上次导入时间

	TextView searchHint;
	TextView searchMessage; // 搜索邮件
	ProgressBar searchProgress; // 搜索进度
	ImageView searchBadge; // 搜索对号
	TextView searchTitle; // 搜索邮件

	// 当前动画阶段
	int currentStage = 0;
	/**
	 * Stage ids for showStage; only these four have a case, and any other value is stored in
	 * currentStage but triggers nothing.
	 */
	static final int STAGE_INITIAL = 0;
	static final int STAGE_SEARCH = 1;
	static final int STAGE_PARSE = 3;
	static final int STAGE_DONE = 4;

	ProgressBar verifyProgress; // 验证进度
	ImageView verifyIcon;
	TextView verifyText; // 验证邮箱
	View searchDot;
	View verifyDot;
	ImageView searchIcon;
	ArrayList pendingItems = new ArrayList();
	int retryCount = 0;

	/**
	 * Numeric time string from the preference import_mail_last_date_time; "0" when none is saved.
	 */
	String lastImportTime = "0";
	// 登陆用户名
	String loginUserName = "";
	// 登陆密码
	String loginPassword = "";
	// 页面是否仍在运行
	boolean isActive = true;
	ArrayList accountList = new ArrayList();
	TextView transactionCount;
	/**
	 * Filled in onCreate with one HashMap per lq_bank row, keyed bank_code and name_short;
	 * saveErrorMail matches mail subjects against it.
	 */
	ArrayList bankList = new ArrayList();
	/**
	 * This field and groupTitle, groupStatus and groupProgress refer to the newest result row;
	 * ImportHandler repoints them each time it inflates a row.
	 */
	ImageView groupIcon;
	// 当前用户ID
	String userId = "";
	// 登录邮箱在 lq_mail_box 中的 pk_id
	String mailBoxId = "";
	// 收件箱读到的邮件数
	int mailCount = 0;
	TextView groupTitle; // 收到 X 月账单
	TextView groupStatus; // 解析成功
	TextView billCount;
	ProgressBar groupProgress;
	// 显示各封账单解析状态
	Handler parseHandler = new ImportHandler(this);

	/**
	 * Binds every step view, shows how long ago the last import ran, then shows currentStage,
	 * which starts that stage's work. It must run after setContentView and after onCreate has
	 * loaded bankList and userId and created stageHandler.
	 */
	private void initViews() {
		verifyText = (TextView) findViewById(R.id.import_mail_step1_title);
		searchTitle = (TextView) findViewById(R.id.import_mail_step2_title);
		parseTitle = (TextView) findViewById(R.id.import_mail_step3_title);
		doneTitle = (TextView) findViewById(R.id.import_mail_step4_title);

		verifyProgress = (ProgressBar) findViewById(R.id.import_mail_step1_progress);
		searchIcon = (ImageView) findViewById(R.id.import_mail_step2_icon);
		searchProgress = (ProgressBar) findViewById(R.id.import_mail_step2_progress);
		parseIcon = (ImageView) findViewById(R.id.import_mail_step3_icon);
		doneIcon = (ImageView) findViewById(R.id.import_mail_step4_icon);
		verifyIcon = (ImageView) findViewById(R.id.import_mail_step1_icon);
		searchBadge = (ImageView) findViewById(R.id.import_mail_step2_badge);
		parseBadge = (ImageView) findViewById(R.id.import_mail_step3_badge);
		doneBadge = (ImageView) findViewById(R.id.import_mail_step4_badge);

		verifyLine = findViewById(R.id.import_mail_step1_line);
		searchLine = findViewById(R.id.import_mail_step2_line);
		parseLine = findViewById(R.id.import_mail_step3_line);
		doneLine = findViewById(R.id.import_mail_step4_line);

		verifyDot = findViewById(R.id.import_mail_step1_dot);
		searchDot = findViewById(R.id.import_mail_step2_dot);
		parseDot = findViewById(R.id.import_mail_step3_dot);
		doneDot = findViewById(R.id.import_mail_step4_dot);

		resultContainer = (ViewGroup) findViewById(R.id.import_mail_result_container);
		transactionCount = (TextView) findViewById(R.id.import_transaction_count);
		billCount = (TextView) findViewById(R.id.import_bill_count);
		accountCount = (TextView) findViewById(R.id.import_account_count);
		lastImportText = (TextView) findViewById(R.id.import_mail_last_import);

		// A missing preference yields "0", which is still formatted; the "0" branch below then
		// ignores the formatted text.
		String importTime = PrefsHelper.getInstance(this).getString("import_mail_last_date_time", "0");
		DateHelper dt = new DateHelper();
		String systemTime = dt.formatDateTime(Long.valueOf(importTime));// 上次导入时间
		String nowSystemTime = dt.currentDateTime();// 当前时间

		// 上次导入时间
		String systemTimeYear = systemTime.substring(0, 4);// 上一次 年
		// Both date strings are cut at fixed offsets 0-4, 5-7, 8-10, 11-13 and 14-16, so
		// formatDateTime and currentDateTime must return a yyyy-MM-dd HH:mm layout of at least 16
		// characters.
		String systemTimeMonth = systemTime.substring(5, 7);// 上一次 月
		String systemTimeDay = systemTime.substring(8, 10);// 上一次 日
		String systemTimeHour = systemTime.substring(11, 13);// 上一次 时
		String systemTimeMinute = systemTime.substring(14, 16);// 上一次 分
		// 当前时间
		String nowTimeyear = nowSystemTime.substring(0, 4);// 当前时间 年
		String nowTimeMonth = nowSystemTime.substring(5, 7);// 当前时间 月
		String nowTimeDay = nowSystemTime.substring(8, 10);// 当前 日
		String nowTimeHour = nowSystemTime.substring(11, 13);// 当前 时
		String nowTimeMinute = nowSystemTime.substring(14, 16);// 当前 分

		if (importTime.equals("0")) {
			lastImportText.setText("邮件导入功能帮助您轻松理财!");
		} else {
			// Only the largest field that differs is reported, checked from year down to minute,
			// e.g. same year, month and day with hours 09 and 11 take the hour branch whatever the
			// minutes are.
			if (!systemTimeYear.equals(nowTimeyear)) {
				String year = MoneyUtils.subtractAmounts(nowTimeyear, systemTimeYear);
				lastImportText.setText("上次导入时间:" + year + "年前");
			} else if (!systemTimeMonth.equals(nowTimeMonth)) {
				String month = MoneyUtils.subtractAmounts(nowTimeMonth, systemTimeMonth);
				lastImportText.setText("上次导入时间:" + month + "月前");
			} else if (!systemTimeDay.equals(nowTimeDay)) {
				String day = MoneyUtils.subtractAmounts(nowTimeDay, systemTimeDay);
				lastImportText.setText("上次导入时间:" + day + "天前");
			} else if (!systemTimeHour.equals(nowTimeHour)) {
				String hour = MoneyUtils.subtractAmounts(nowTimeHour, systemTimeHour);
				lastImportText.setText("上次导入时间:" + hour + "小时前");
			} else if (!systemTimeMinute.equals(nowTimeMinute)) {
				String minute = MoneyUtils.subtractAmounts(nowTimeMinute, systemTimeMinute);
				lastImportText.setText("上次导入时间:" + minute + "分钟前");
			} else {
				// Reached only when year, month, day, hour and minute all match.
				lastImportText.setText("上次导入时间:1分钟内");
			}
		}

		// On first creation currentStage is still 0, so this begins verification.
		showStage(currentStage);// 显示当前阶段
	}

	/*
	 * 显示当前阶段
	 */
	final void showStage(int position) {
		// Stored before the switch, for every value including ones with no case.
		currentStage = position;
		switch (position) {
		// Highlights step one, puts a placeholder "正在验证" row at the top of the results, then
		// starts the login task.
		case STAGE_INITIAL:
			verifyProgress.setVisibility(View.VISIBLE);
			verifyText.setVisibility(View.VISIBLE);
			verifyText.setTextColor(getResources().getColor(R.color.orange_light_more));
			verifyIcon.setVisibility(View.GONE);
			verifyLine.setBackgroundResource(R.drawable.shape_rect_orange);
			verifyDot.setBackgroundResource(R.drawable.shape_circle_orange);
			ViewGroup child1 = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.item_mail_import_analysis,
					resultContainer, false);
			TextView tv_1 = (TextView) child1.findViewById(R.id.mail_import_item_title);
			TextView desc_1 = (TextView) child1.findViewById(R.id.mail_import_item_desc);
			ProgressBar progress_1 = (ProgressBar) child1.findViewById(R.id.mail_import_item_progress);
			ImageView icon_1 = (ImageView) child1.findViewById(R.id.mail_import_item_icon);
			tv_1.setText("正在验证");
			desc_1.setText("");
			icon_1.setVisibility(View.GONE);
			progress_1.setVisibility(View.GONE);
			resultContainer.addView(child1, 0);
			startVerifyTask();
			break;
		case STAGE_SEARCH:
			searchTitle.setTextSize(12);
			searchTitle.setTextColor(getResources().getColor(R.color.orange_light_more));
			searchIcon.setVisibility(View.GONE);
			searchProgress.setVisibility(View.VISIBLE);
			searchBadge.setVisibility(View.GONE);
			searchLine.setBackgroundResource(R.drawable.shape_rect_orange);
			searchDot.setBackgroundResource(R.drawable.shape_circle_orange);

			// The search step uses its own row layout; its hint and message views are kept in
			// searchHint and searchMessage.
			ViewGroup child2 = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.item_mail_import_raed,
					resultContainer, false);
			searchHint = (TextView) child2.findViewById(R.id.mail_import_item_hint);
			searchMessage = (TextView) child2.findViewById(R.id.mail_import_item_message);
			searchHint.setVisibility(View.GONE);
			searchMessage.setText("验证成功,正在搜索...");
			resultContainer.addView(child2, 0);

			startMailSearch();
			break;
		case STAGE_PARSE:
			markStepActive(parseTitle, parseIcon, parseBadge, parseLine, parseDot);
			startParsing();
			break;
		// The done step only posts a message with arg1 1 to stageHandler, which exists only after
		// onCreate has created it.
		case STAGE_DONE:
			markStepActive(doneTitle, doneIcon, doneBadge, doneLine, doneDot);
			Message message = new Message();
			message.arg1 = 1;
			stageHandler.sendMessage(message);
			break;
		default:
			break;
		}
	}

	/*
	 * 将步骤标记为已完成
	 */
	final void markStepDone(TextView titleText, ImageView iconView, ImageView checkmarkView, View lineSegment,
			View connector) {
		// Styles a finished step: small green title, badge shown in place of the icon, line and
		// connector orange.
		titleText.setTextSize(12);
		titleText.setTextColor(getResources().getColor(R.color.green_dark_more));
		iconView.setVisibility(View.GONE);
		checkmarkView.setVisibility(View.VISIBLE);
		checkmarkView.setBackgroundResource(R.drawable.shape_circle_green);
		lineSegment.setBackgroundResource(R.drawable.shape_rect_orange);
		connector.setBackgroundResource(R.drawable.shape_rect_orange);
	}

	/**
	 * Called from the verify stage after its placeholder row has been added.
	 */
	private void startVerifyTask() {
		new MailLoginTask(this).execute(new String[0]);
	}

	/**
	 * Styles the step now in progress: large orange title, icon shown, badge hidden; used for the
	 * parse and done stages.
	 */
	private void markStepActive(TextView titleText, ImageView iconView, ImageView checkmarkView, View lineSegment,
			View connector) {
		titleText.setTextSize(22);
		titleText.setTextColor(getResources().getColor(R.color.orange_light_more));
		iconView.setVisibility(View.VISIBLE);
		checkmarkView.setVisibility(View.GONE);
		lineSegment.setBackgroundResource(R.drawable.shape_rect_orange);
		connector.setBackgroundResource(R.drawable.shape_circle_orange);
	}

	private void startParsing() {
		new MailImportThread(this).start();
	}

	private void startMailSearch() {
		// The current time in milliseconds is saved under check_bill_mail_day before the fetch
		// thread starts, so it is written whether or not the fetch succeeds.
		PrefsHelper.getInstance(this).putString("check_bill_mail_day", System.currentTimeMillis() + "");
		new MailFetchThread(this).start();
	}

	/*
	 * 将无法解析的邮件正文保存到应用私有目录，文件名由银行代码、月份、主题和标题组成
	 */
	final void saveErrorMail(MailMessageParser mp, String title, ArrayList bankList) {
		// Stays empty unless some bank short name occurs in the subject; with several matches the
		// last one in bankList wins.
		String bankCode = "";
		try {
			String mailTime = mp.getSentDateString();
			String mailSubject = mp.getSubject();

			for (int i = 0; i < bankList.size(); i++) {
				if (mailSubject.contains((CharSequence) ((HashMap) bankList.get(i)).get("name_short"))) {
					bankCode = (String) ((HashMap) bankList.get(i)).get("bank_code");
				}
			}
			// Nothing is saved without a bank code or a sent date longer than seven characters,
			// because the file name uses the first seven.
			if (TextUtils.isEmpty(bankCode) || TextUtils.isEmpty(mailTime) || mailTime.length() <= 7) {
				return;
			}
			// Keeps only the text after the last colon, e.g. subject "a:b:c" becomes "c".
			if (mailSubject.contains(":")) {
				String strs[] = mailSubject.split(":");
				mailSubject = strs[strs.length - 1];
			}
			mailTime = mailTime.substring(0, 7);
			String fileName = bankCode + "_" + mailTime + "_" + mailSubject + "_" + title + ".txt";
			String body = mp.getBody();

			FileOutputStream out = null;
			try {
				// Writing is skipped unless external storage reports MEDIA_MOUNTED, although the
				// target folder is under getFilesDir.
				boolean sdCordExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
				String savePath = getFilesDir() + "/err_mail/";

				if (!sdCordExist) {
					return;
				}
				File file = new File(savePath);
				if (!file.exists()) {
					file.mkdirs();
				}
				// The target's canonical path must begin with the canonical err_mail folder plus a
				// separator, so a subject or title containing ".." or "/" cannot place the file
				// outside it; such mail is just not saved.
				String baseDir = file.getCanonicalPath() + File.separator;
				file = new File(savePath, fileName);
				if (!file.getCanonicalPath().startsWith(baseDir)) {
					return;
				}

				// Overwrites any file of the same name; getBytes uses the platform default
				// charset.
				out = new FileOutputStream(file);
				out.write(body.getBytes());
			} catch (Exception e) {
				// Any failure while writing ends the save with no report; finally still closes the
				// stream.
				return;
			} finally {
				if (out != null) {
					try {
						out.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		} catch (MessagingException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Reads the credentials passed in the intent, loads every lq_bank row into bankList and the
	 * u_id value from lq_url_conf into userId, and closes the database. It then creates
	 * stageHandler and only after that calls initViews, which starts the first stage.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.layout_import_mail);
		// These keys must match what MailLoginActivity.openImport puts, spelling included.
		loginUserName = getIntent().getStringExtra("logiUserName");
		loginPassword = getIntent().getStringExtra("loginPassWord");
		lastImportTime = PrefsHelper.getInstance(this).getString("import_mail_last_date_time", "0");

		DatabaseHelper databaseHelper = DatabaseHelper.getInstance(context);
		SQLiteDatabase db = databaseHelper.openDatabase();
		String[] shortName = { "bank_code", "name_short" };// 银行信息表
		Cursor cursor = db.query("lq_bank", shortName, null, null, null, null, null);
		while (cursor.moveToNext()) {
			HashMap map = new HashMap();
			String code = cursor.getString(cursor.getColumnIndex("bank_code"));
			String name = cursor.getString(cursor.getColumnIndex("name_short"));
			map.put("bank_code", code);
			map.put("name_short", name);
			bankList.add(map);
		}
		cursor.close();

		String[] urls = { "value_name", "value" };// 配置信息表
		String whereClause = "value_name=?";
		String[] args = { "u_id" };

		Cursor confCursor = db.query("lq_url_conf", urls, whereClause, args, null, null, null);
		// Only the first matching row is used; with none, userId stays empty.
		if (confCursor.moveToNext()) {
			userId = confCursor.getString(confCursor.getColumnIndex("value"));
		}
		confCursor.close();
		databaseHelper.closeDatabase();

		// Must exist before initViews runs, since the done stage posts to it.
		stageHandler = new ImportMailHandler(this);
		initViews();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Only the flag changes here; code that holds this activity can read it to see the screen
		// has gone.
		isActive = false;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;

		default:
			break;
		}
		// The home button finishes the screen, and the event is still passed to the superclass.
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
		// getActionBar must return non-null here, which depends on the activity's theme.
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.show();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	Handler stageHandler;
}

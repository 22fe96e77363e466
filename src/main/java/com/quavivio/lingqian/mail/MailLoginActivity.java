/*
 * Collects a mail address and password, offers full-address suggestions as the user types, and
 * opens ImportMailActivity with the credentials. onCreate builds the suggestions and popup, then
 * reads lq_mail_box. An autologin row of "1" fills both fields and, unless action is "1", opens
 * the import screen at once; otherwise only the newest row's user name is filled in. When the
 * import screen returns for request 1, this screen sets result 1 and finishes as well.
 */
package com.quavivio.lingqian.mail;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.quavivio.lingqian.R;
import com.quavivio.lingqian.db.DatabaseHelper;
import com.quavivio.lingqian.util.CommonUtils;
import com.quavivio.lingqian.util.NetworkUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class MailLoginActivity extends Activity {
	Context context;
	/**
	 * 根据输入补全的邮箱地址列表
	 */
	ArrayList suggestions = new ArrayList();
	/**
	 * Built in onCreate over the suggestions list, which buildSuggestions clears and refills in
	 * place rather than replacing.
	 */
	MailAccountAdapter accountAdapter;
	EditText accountInput;
	PopupWindow suggestionPopup = null;
	private ListView suggestionList; // 下拉邮箱 列表
	private View popupView; // 下拉列表 面板
	Button loginButton; // 登陆按钮
	/**
	 * True once a stored lq_mail_box row has filled the address field.
	 */
	boolean autoFilled = false;
	EditText passwordInput;
	// 操作类型
	String action = "0";

	/*
	 * 初始化提示框
	 */
	private void initPopup() {
		// Inflated with no parent; the popup is built from it but not sized or shown here.
		popupView = LayoutInflater.from(context).inflate(R.layout.layout_mail_account_drop_down, null);
		suggestionList = (ListView) popupView.findViewById(R.id.mail_suggestion_list);
		suggestionList.setAdapter(accountAdapter);
		suggestionPopup = new PopupWindow(popupView);
	}

	/*
	 * 检查网络并打开导入页面
	 */
	final void openImport(String userName, String password) {
		// 判断 网络是否正常
		if (NetworkUtil.isNetworkAvailable(this)) {
			// 调用邮件 导入界面
			Intent intent = new Intent(this, ImportMailActivity.class);
			intent.putExtra("logiUserName", userName);
			intent.putExtra("loginPassWord", password);
			// Request code 1 is the one onActivityResult checks before closing this screen.
			startActivityForResult(intent, 1);
		} else {
			Toast.makeText(getApplicationContext(), "尊敬的用户，网络不太好哦！", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Produces one entry per provider config by joining the input's local part with that config's
	 * suffix, e.g. input "tom@q" and suffix S give "tom" + S, and input "tom" gives the same.
	 * Empty input leaves the list empty.
	 */
	final void buildSuggestions() {
		ArrayList configs = CommonUtils.getEmailProviderConfigs();
		suggestions.clear();
		for (int i = 0; i < configs.size(); i++) {
			if (!TextUtils.isEmpty(accountInput.getText().toString())) {
				String suggestion = "";
				if (accountInput.getText().toString().contains("@")) {
					// split drops trailing empty strings, so input "@" yields an empty array and
					// only the suffix is used; "@abc" gives an empty local part.
					if (accountInput.getText().toString().split("@").length > 0) {
						suggestion = String.valueOf(accountInput.getText().toString().split("@")[0])
								+ (String) ((HashMap) configs.get(i)).get("suffix");
					} else {
						suggestion = (String) ((HashMap) configs.get(i)).get("suffix");
					}
				} else {
					suggestion = String.valueOf(accountInput.getText().toString())
							+ (String) ((HashMap) configs.get(i)).get("suffix");
				}
				suggestions.add(suggestion);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result for request 1, whatever its resultCode, is passed on as result 1 and closes
		// this screen.
		if (requestCode == 1) {
			if (requestCode == 1) {
				setResult(1);
				finish();
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_mail_login);

		context = this;
		// May be null; later checks use TextUtils.isEmpty before comparing.
		action = getIntent().getStringExtra("action");// 邮件操作

		accountInput = (EditText) findViewById(R.id.mailaddress);// EditText
		accountInput.addTextChangedListener(new EmailSuffixWatcher(this));// 监听事件
		passwordInput = (EditText) findViewById(R.id.mailpassword);// EditText
		loginButton = (Button) findViewById(R.id.btn_logi);
		loginButton.setOnClickListener(new LoginClickListener(this));

		buildSuggestions();// 此方法目的：为EditText中输入的邮箱自动匹配邮箱后缀
		accountAdapter = new MailAccountAdapter(this, suggestions);// 邮箱补全列表的适配器
		initPopup();// 初始化提示框 界面
		DatabaseHelper databaseHelper = DatabaseHelper.getInstance(this);
		SQLiteDatabase db = databaseHelper.openDatabase();

		String[] loginInfo = { "pk_id", "username", "password", "pop3host", "autologin" };// 邮箱登陆信息表
		String whereClause = "autologin=?";
		String[] args = { "1" };
		Cursor cursor = db.query("lq_mail_box", loginInfo, whereClause, args, null, null, null);
		if (cursor.moveToNext()) {
			// 存在账号密码
			String username = cursor.getString(cursor.getColumnIndex("username"));
			String password = cursor.getString(cursor.getColumnIndex("password"));
			autoFilled = true;// 标志 是存在已经登陆的账号密码
			accountInput.setText(username);
			passwordInput.setText(password);
			// 若果是修改邮件 则进入此界面
			if (!TextUtils.isEmpty(action) && action.equals("1")) {
			} else {
				// 调出 账单导入界面 展示动画
				openImport(username, password);
			}
		} else {
			// 取出最新的一条数据 显示在界面
			cursor.close();
			// Newest row by pk_id, limited to one; only its user name is shown and the password
			// field stays empty.
			cursor = db.query("lq_mail_box", loginInfo, null, null, null, null, "pk_id desc", "1");
			if (cursor.moveToNext()) {
				String name = cursor.getString(cursor.getColumnIndex("username"));
				String pwd = cursor.getString(cursor.getColumnIndex("password"));
				autoFilled = true;
				accountInput.setText(name);
			}
		}
		// Closes whichever cursor is current, the autologin one or its replacement.
		cursor.close();
		databaseHelper.closeDatabase();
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
		actionBar.setDisplayHomeAsUpEnabled(true);
		// Action "1" means editing the mailbox, so the title changes and auto-open was skipped in
		// onCreate.
		if (!TextUtils.isEmpty(action) && action.equals("1")) {
			actionBar.setTitle("修改邮箱");
		}
		actionBar.show();
	}
}

/*
 * Collects a nickname, phone number, email and password for a new account, checks them in a fixed
 * order, and sends a registration request through DataSyncManager with the password hashed.
 * Registration runs through register(), which the action-bar item with id 0 from
 * onCreateOptionsMenu calls. onCreate also attaches RegisterSubmitListener to the layout and
 * RegisterPasswordToggleListener to the toggle button. The server reply goes to a RegisterHandler
 * bound to this activity while a LoadingDialog is on screen. Analytics pause and resume calls
 * bracket each visible period.
 */
package com.quavivio.lingqian;

import android.app.ActionBar;
import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.quavivio.lingqian.util.DataSyncManager;
import com.quavivio.lingqian.util.Hasher;
import com.quavivio.lingqian.util.LoadingDialog;
import com.quavivio.lingqian.util.NetworkUtil;
import com.quavivio.lingqian.util.UserIdManager;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegisterActivity extends Activity {

	private EditText phoneInput;
	EditText passwordInput;
	private RelativeLayout registerLayout;
	ImageButton passwordToggle;
	/**
	 * Created together with the activity. register() shows it just before the request is sent, and
	 * nothing in this class dismisses it.
	 */
	LoadingDialog loadingDialog = new LoadingDialog();
	private EditText nicknameInput;
	private EditText emailInput;

	/**
	 * Without a network connection nothing is validated and only a toast appears. Otherwise the
	 * checks run in the order written and stop at the first failure, which gets an error and a
	 * recoloured hint. For example, with every field filled but the email set to "a@b", the
	 * email-format branch fires, and the password and phone format are never reached.
	 */
	final void register() {
		if (NetworkUtil.isNetworkAvailable(this)) {
			String nickname = nicknameInput.getText().toString();
			String phone = phoneInput.getText().toString();
			String password = passwordInput.getText().toString();
			String email = emailInput.getText().toString();
			if (TextUtils.isEmpty(nickname)) {
				nicknameInput.setError("请输入昵称");
				nicknameInput.setHintTextColor(getResources().getColor(
						2131099665));
			} else if (TextUtils.isEmpty(phone)) {
				phoneInput.setError("请输入手机号");
				phoneInput
						.setHintTextColor(getResources().getColor(2131099665));
			} else if (TextUtils.isEmpty(email)) {
				emailInput.setError("请输入邮箱");
				emailInput.setHintTextColor(getResources().getColor(2131099665));
			} else if (!isEmailValid(email)) {
				emailInput.setError("邮箱格式不正确");
				emailInput.setHintTextColor(getResources().getColor(2131099665));
			} else if (TextUtils.isEmpty(password)) {
				passwordInput.setError("请输入密码");
				passwordInput.setHintTextColor(getResources().getColor(
						2131099665));
			} else if (!(isPhoneValid(phone) && (phone.length() >= 11))) {
				phoneInput.setError("手机号码输入不正确");
				phoneInput
						.setHintTextColor(getResources().getColor(2131099665));
			} else {
				Hasher hasher = new Hasher();
				// the password is hashed twice before it is sent
				String passwordHash = hasher.hash(hasher.hash(password));
				loadingDialog.showDialog(this, 0);
				loadingDialog.setMessage("正在注册,请稍候.");

				DataSyncManager dsm = new DataSyncManager(this);
				// The handler is set before register() is called so the reply is delivered to
				// RegisterHandler.
				dsm.setHandler(new RegisterHandler(this));
				dsm.register(new UserIdManager(this).getUserId(true), phone,
						email, passwordHash, nickname);
			}
		} else {
			Toast.makeText(this.getApplicationContext(), "网络连接失败，请检查网络设置",
					Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * The pattern is compiled on every call. A match must span the whole string: a three-character
	 * prefix from one of the three groups, then exactly eight digits, 11 characters in all. So
	 * 13812345678 matches and 14012345678 does not.
	 */
	public boolean isPhoneValid(String phone) {
		Pattern p = Pattern
				.compile("^((13[0-9])|(15[^4,\\D])|(18[0,5-9]))\\d{8}$"); // 验证手机号
		Matcher m = p.matcher(phone);
		return m.matches();
	}
	public boolean isEmailValid(String email) {
		String regex = "\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*"; // 验证邮箱

		Pattern p = Pattern.compile(regex);

		Matcher m = p.matcher(email);

		return m.matches();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(2130903082);
		phoneInput = (EditText) findViewById(R.id.phone);
		passwordInput = (EditText) findViewById(R.id.password);
		registerLayout = (RelativeLayout) findViewById(R.id.register_layout);
		passwordToggle = (ImageButton) findViewById(R.id.pwdshow);
		nicknameInput = (EditText) findViewById(R.id.register_nichen);
		emailInput=(EditText) findViewById(R.id.register_emai);

		// Both listeners are given this activity instance rather than separate state.
		registerLayout.setOnClickListener(new RegisterSubmitListener(this));
		passwordToggle
				.setOnClickListener(new RegisterPasswordToggleListener(this));

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuItem registerItem = menu.add(0, 0, 0, "注册");
		registerItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM
				| MenuItem.SHOW_AS_ACTION_WITH_TEXT);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		case 0:
			register();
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
		actionBar.show();
	}
}

/*
 * Logs in with phone and password. It checks the network, then that both fields are filled, and
 * only then starts DataSyncManager's log-in with the password hashed twice. LoginResultHandler
 * handles the answer while loadingDialog shows.
 */
package com.quavivio.lingqian;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.quavivio.lingqian.util.DataSyncManager;
import com.quavivio.lingqian.util.Hasher;
import com.quavivio.lingqian.util.LoadingDialog;
import com.quavivio.lingqian.util.NetworkUtil;

/**
 * 登录: phone and password (the eye button shows or hides it). A log-in, or a registration on
 * RegisterActivity opened from here, answers result 1 to the main screen.
 */
public class LoginActivity extends Activity {
	private EditText phoneInput;
	EditText passwordInput;
	ImageButton passwordToggle;
	/**
	 * One dialog instance is reused for every attempt.
	 */
	LoadingDialog loadingDialog = new LoadingDialog();

	/**
	 * The password goes out hashed twice, as RegisterActivity sends it.
	 */
	final void submitLogin() {
		// With no network only a toast shows, and no field is checked.
		if (NetworkUtil.isNetworkAvailable(this)) {
			String phone = phoneInput.getText().toString();
			String password = passwordInput.getText().toString();
			// The phone is checked first, so an error marks only the first empty field.
			if (TextUtils.isEmpty(phone)) {
				phoneInput.setError("请输入手机号");
			} else if (TextUtils.isEmpty(password)) {
				passwordInput.setError("请输入密码");
			} else {
				Hasher hasher = new Hasher();
				loadingDialog.showDialog(this, 0);
				loadingDialog.setMessage("正在登录,请稍候.");
				DataSyncManager dsm = new DataSyncManager(this);
				dsm.setHandler(new LoginResultHandler(this));
				// The plain password is hashed, and that hash is hashed again before it is sent.
				dsm.login(phone, hasher.hash(hasher.hash(password)));
			}
		} else {
			Toast.makeText(this.getApplicationContext(), "网络连接失败，请检查网络设置", Toast.LENGTH_LONG).show();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_layout);
		phoneInput = (EditText) findViewById(R.id.phone);
		passwordInput = (EditText) findViewById(R.id.password);
		passwordToggle = (ImageButton) findViewById(R.id.pwdshow);
		passwordToggle.setOnClickListener(new PasswordToggleListener(this));
		findViewById(R.id.login_button).setOnClickListener(new LoginClickListener(this));
		findViewById(R.id.register_link).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The request code is 1, but onActivityResult looks only at the result code.
				startActivityForResult(new Intent(LoginActivity.this, RegisterActivity.class), 1);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// RegisterHandler answers 1 once the new user is stored, which logs them in.
		if (resultCode == 1) {
			setResult(1);
			finish();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with the analytics onPause call below.
		com.umeng.analytics.MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		com.umeng.analytics.MobclickAgent.onPause(this);
	}
}

/*
 * Checks the login form when the login button is tapped and, once every check passes, either
 * starts a background credential check or passes the entered account to the activity's import
 * path. The checks run in a fixed order: network, empty account, empty password, email format,
 * then supported domain. Only the first failure is flagged on its field. The button is made
 * unclickable before either branch so that repeated taps cannot start a second attempt, and
 * LoginTask makes it clickable again on failure.
 */
package com.quavivio.lingqian.mail;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.quavivio.lingqian.R;
import com.quavivio.lingqian.util.CommonUtils;
import com.quavivio.lingqian.util.LoadingDialog;
import com.quavivio.lingqian.util.NetworkUtil;

class LoginClickListener implements View.OnClickListener {
	
	final MailLoginActivity activity;
	
	LoginClickListener(MailLoginActivity activity) {
		this.activity = activity;
	}
	
	public void onClick(View v) {
		String username, password;
		if (NetworkUtil.isNetworkAvailable(activity)) {       
			username = activity.accountInput.getText().toString(); 
			password = activity.passwordInput.getText().toString();
			if (TextUtils.isEmpty(username)) {
				activity.accountInput.setError("请输入您的邮箱账号");
				activity.accountInput.setHintTextColor(activity.getResources().getColor(2131099665));
			} else if (TextUtils.isEmpty(password)) {
				activity.passwordInput.setError("请输入您的邮箱密码");
				activity.passwordInput.setHintTextColor(activity.getResources().getColor(2131099665));
			} else if (!CommonUtils.isValidEmail(username)) {
				activity.accountInput.setError("请输入您的邮箱格式不正确");
				activity.accountInput.setHintTextColor(activity.getResources().getColor(2131099665));
			} else if (!CommonUtils.isSupportedEmailDomain(username)) {
				activity.accountInput.setError("此邮箱暂不支持");	
				activity.accountInput.setHintTextColor(activity.getResources().getColor(2131099665));
		    } else {
		    	activity.loginButton.setClickable(false);
		    	// Only an action value of exactly "1" takes the verification path; a null, empty
		    	// or any other value goes to openImport with the raw field text.
		    	if (!TextUtils.isEmpty(activity.action) && activity.action.equals("1")) {
		    		// Verify the credentials against the mail server in the background.
		    		new LoginTask(LoginClickListener.this, new LoadingDialog()).execute();
		    	} else {
		    		activity.openImport(activity.accountInput.getText().toString(), activity.passwordInput.getText().toString());
		    	}
		    }
		} else {
			Toast.makeText(activity.getApplicationContext(), "尊敬的用户，网络不太好哦！", Toast.LENGTH_SHORT).show();
		}
	}
}

/*
 * Result callback bound to NewMainActivity; it first dismisses the loading dialog if it is
 * showing. Status 0 passes updateInfo and the activity to c.a, while 1, 2 and 3 toast that the app
 * is current, that updates run only on wifi, or that the network timed out.
 */
package com.quavivio.lingqian;

import android.widget.Toast;

import com.umeng.b.c;

class UpdateResultListener implements com.umeng.b.e {
	final NewMainActivity activity;

	UpdateResultListener(NewMainActivity activity) {
		this.activity = activity;
	}

	public void a(int updateStatus, com.umeng.b.f updateInfo) {
		if (activity.loadingDialog.isShowing()) {
			activity.loadingDialog.dismissDialog();
		}
		switch (updateStatus) {
		case 0:
			c.a(activity, updateInfo);
			break;
		case 1:
			Toast.makeText(activity, "当前已是最新版本", Toast.LENGTH_SHORT).show();
			break;
		case 2:
			Toast.makeText(activity, "没有wifi连接， 只在wifi下更新", Toast.LENGTH_SHORT).show();
			break;
		case 3:
			Toast.makeText(activity, "网络超时，请检查网络设置", Toast.LENGTH_SHORT).show();
			break;
		}
	}
}

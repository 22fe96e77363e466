package com.quavivio.lingqian;

import android.view.View;

import com.umeng.b.c;

class UpdateClickListener implements View.OnClickListener {
	final SettingsFragment fragment;

	UpdateClickListener(SettingsFragment fragment) {
		this.fragment = fragment;
	}

	/**
	 * The loading dialog is shown before the version check starts, so the user sees progress until
	 * the result listener responds.
	 */
	public void onClick(View v) {
		fragment.loadingDialog.show(fragment.getActivity(), 0);
		fragment.loadingDialog.setMessage("正在获取最新版本信息,请稍候.");
		c.a(fragment.getActivity());
		c.a(false);
		c.b(false);
		c.a(new UpdateResultListener2(this));
	}
}

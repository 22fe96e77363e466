/*
 * On click, shows the version fragment's loading dialog with a message that the latest version
 * info is being fetched. It then makes four calls on c, the last one handing over a
 * VersionUpdateResultListener built around this listener.
 */
package com.quavivio.lingqian;

import android.view.View;

import com.umeng.b.c;

class UpdateClickListener implements View.OnClickListener {
	final VersionFragment fragment;

	UpdateClickListener(VersionFragment fragment) {
		this.fragment = fragment;
	}

	public void onClick(View v) {
		fragment.dataLoader.showDialog(fragment.getActivity(), 0);
		fragment.dataLoader.setMessage("正在获取最新版本信息,请稍候.");
		c.a(fragment.getActivity());
		c.a(false);
		c.b(false);
		c.a(new VersionUpdateResultListener(this));
	}
}

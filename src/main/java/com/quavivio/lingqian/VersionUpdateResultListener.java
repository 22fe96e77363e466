/*
 * Handles the result of a version-update check started by UpdateClickListener: it closes the
 * fragment's loading dialog if that dialog is showing, then acts on the result code.
 */
package com.quavivio.lingqian;

import android.widget.Toast;

import com.umeng.b.c;

class VersionUpdateResultListener implements com.umeng.b.e {
	final UpdateClickListener owner;

	VersionUpdateResultListener(UpdateClickListener updateclicklistener) {
		owner = updateclicklistener;
	}

	@Override
	public void a(int code,
			com.umeng.b.f updateinfo) {
		if (owner.fragment.dataLoader.isShowing()) {
			owner.fragment.dataLoader.dismissDialog();
		}
		// Code 0 passes updateinfo to c.a. Codes 1–3 show an already-latest, a no-wifi or a
		// network-timeout toast, but only if the fragment still has an activity. Any other code
		// does nothing more.
		switch (code) {
		case 0:
			c.a(owner.fragment.getActivity(),
					updateinfo);
			break;

		case 1:
			if (owner.fragment.getActivity() != null) {
				Toast.makeText(owner.fragment.getActivity(), "当前已是最新版本", Toast.LENGTH_SHORT).show();
			}
			break;

		case 2:
			if (owner.fragment.getActivity() != null) {
				Toast.makeText(owner.fragment.getActivity(), "没有wifi连接， 只在wifi下更新", Toast.LENGTH_SHORT).show();
			}
			break;

		case 3:
			if (owner.fragment.getActivity() != null) {
				Toast.makeText(owner.fragment.getActivity(), "网络超时，请检查网络设置", Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}
}

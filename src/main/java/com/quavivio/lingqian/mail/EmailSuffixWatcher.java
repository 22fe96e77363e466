package com.quavivio.lingqian.mail;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;

import com.quavivio.lingqian.R;
import com.quavivio.lingqian.util.CommonUtils;

import java.util.HashMap;

class EmailSuffixWatcher implements TextWatcher {

	final MailLoginActivity activity;

	EmailSuffixWatcher(MailLoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void afterTextChanged(Editable s) {
		if (activity.ignoreTextChange) {
			activity.ignoreTextChange = false;
		} else {
			// 获取输入框的邮箱
			activity.updateSuffixList();

			if (activity.suffixList.size() > 0) {
				// 刷新数据
				if(activity.suffixAdapter != null)
					activity.suffixAdapter.notifyDataSetChanged();

				// 显示邮箱后缀
				if (activity.suffixPopup == null) {
					return;
				}
				if (activity.suffixPopup.isShowing()) {
					for (int i = 0; i < activity.suffixList.size(); i++) {
						if (activity.mailInput.getText().toString()
								.contains((CharSequence) ((HashMap) CommonUtils.getEmailProviderConfigs().get(i)).get("suffix"))) {
							activity.suffixPopup.dismiss();
							break;
						}
					}
				} else {
					int[] location = new int[2];
					// 获取坐标
					activity.mailInput.getLocationOnScreen(location);
					int x = location[0];
					int y = location[1] + activity.mailInput.getHeight()
							+ (int) activity.getResources().getDimension(R.dimen.inputEditText_btn_height);

					activity.suffixPopup.setAnimationStyle(R.style.pop_dismiss_no_anim);
					// 将window窗口移到当前坐标,显示到屏幕的parent中
					activity.suffixPopup.showAtLocation(activity.mailInput, Gravity.NO_GRAVITY, x, y);
					activity.suffixPopup.update(x, y, activity.mailInput.getWidth(), (int) activity.getResources()
							.getDimension(R.dimen.pop_list_height));
				}

			} else {
				// 隐藏邮箱后缀
				if (activity.suffixPopup == null) {
					return;
				}
				if (activity.suffixPopup.isShowing()) {
					activity.suffixPopup.dismiss();
				}
			}
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
								  int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}
}

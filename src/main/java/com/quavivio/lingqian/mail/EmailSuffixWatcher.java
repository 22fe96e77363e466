/*
 * Drives the email-suffix suggestion popup of MailLoginActivity from edits to its account input:
 * after each edit it rebuilds activity.suggestions, refreshes accountAdapter, and shows, keeps or
 * dismisses suggestionPopup. When activity.autoFilled is true the edit is skipped and the flag
 * cleared, so one setting of the flag skips exactly one edit. Only afterTextChanged does any work.
 */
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
		if (activity.autoFilled) {
			activity.autoFilled = false;
		} else {
			// 获取输入框的邮箱
			activity.buildSuggestions();

			if (activity.suggestions.size() > 0) {
				// 刷新数据
				if(activity.accountAdapter != null)
					activity.accountAdapter.notifyDataSetChanged();

				// 显示邮箱后缀
				if (activity.suggestionPopup == null) {
					return;
				}
				if (activity.suggestionPopup.isShowing()) {
					// While the popup is up, it is dismissed as soon as the typed text contains
					// the suffix of any of the first suggestions.size() provider configs.
					for (int i = 0; i < activity.suggestions.size(); i++) {
						if (activity.accountInput.getText().toString()
								.contains((CharSequence) ((HashMap) CommonUtils.getEmailProviderConfigs().get(i)).get("suffix"))) {
							activity.suggestionPopup.dismiss();
							break;
						}
					}
				} else {
					int[] location = new int[2];
					// 获取坐标
					activity.accountInput.getLocationOnScreen(location);
					int x = location[0];
					// Places the popup below the input: the input's screen top, plus its height,
					// plus the inputEditText_btn_height dimension.
					int y = location[1] + activity.accountInput.getHeight()
							+ (int) activity.getResources().getDimension(R.dimen.inputEditText_btn_height);

					activity.suggestionPopup.setAnimationStyle(R.style.pop_dismiss_no_anim);
					// 将window窗口移到当前坐标,显示到屏幕的parent中
					activity.suggestionPopup.showAtLocation(activity.accountInput, Gravity.NO_GRAVITY, x, y);
					// After showing it, sizes the popup to the input's width and the fixed
					// pop_list_height.
					activity.suggestionPopup.update(x, y, activity.accountInput.getWidth(), (int) activity.getResources()
							.getDimension(R.dimen.pop_list_height));
				}

			} else {
				// 隐藏邮箱后缀
				if (activity.suggestionPopup == null) {
					return;
				}
				if (activity.suggestionPopup.isShowing()) {
					activity.suggestionPopup.dismiss();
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

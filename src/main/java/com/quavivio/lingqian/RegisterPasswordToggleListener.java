/*
 * On each click, toggles the password field between two input types and swaps the eye icon to
 * match.
 */
package com.quavivio.lingqian;

import android.text.InputType;
import android.view.View;

/**
 * 实现点击表单的密码是否可见效果
 */
class RegisterPasswordToggleListener implements View.OnClickListener{

    final RegisterActivity activity;

    RegisterPasswordToggleListener(RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // The check matches only the bare variation value, with no class bits. That state switches
        // to the text class plus the password variation with yanjing_up, and any other type
        // switches to the bare value with yanjing_down.
        if (this.activity.passwordInput.getInputType() == InputType.TYPE_TEXT_VARIATION_PASSWORD) {
            this.activity.passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            this.activity.passwordToggle.setImageResource(R.drawable.yanjing_up);
        } else {
            this.activity.passwordInput.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
            this.activity.passwordToggle.setImageResource(R.drawable.yanjing_down);
        }
    }
}

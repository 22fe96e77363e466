package com.quavivio.lingqian;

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
        // Toggles between exactly 128 and 129; any other starting type becomes 128 on the first
        // tap.
        if (this.activity.passwordInput.getInputType() == 128) {
            this.activity.passwordInput.setInputType(129);
            this.activity.passwordToggle.setImageResource(R.drawable.yanjing_up);
        } else {
            this.activity.passwordInput.setInputType(128);
            this.activity.passwordToggle.setImageResource(R.drawable.yanjing_down);
        }
    }
}

/*
 * Passes the register button's click straight to RegisterActivity.register, ignoring which view
 * was clicked.
 */
package com.quavivio.lingqian;

import android.view.View;

class RegisterSubmitListener implements View.OnClickListener {

    final RegisterActivity activity;

    RegisterSubmitListener(RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {

        this.activity.register();
    }
}

/*
 * Leaves the success screen for HistoryActivity. CLEAR_TOP removes activities above an existing
 * HistoryActivity, and this activity finishes as well.
 */
package com.quavivio.lingqian;

import android.content.Intent;
import android.view.View;

class SucceedBackListener implements View.OnClickListener{

    final SucceedActivity activity;

    SucceedBackListener(SucceedActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Intent it = new Intent(this.activity, HistoryActivity.class);
        it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        this.activity.startActivity(it);
        this.activity.finish();
    }
}

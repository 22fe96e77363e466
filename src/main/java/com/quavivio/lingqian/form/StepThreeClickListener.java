package com.quavivio.lingqian.form;

import android.view.View;

/**
 * 事件对象名: onClick(View view)
 * 发起对象: OnClickListener
 * 功能描述: 步骤3
 */
class StepThreeClickListener implements View.OnClickListener{

    final FormAdapter form;

    StepThreeClickListener(FormAdapter form) {
        this.form = form;
    }

    /**
     * A tap switches the form to step 3 through cardScanner.beginCapture.
     */
    @Override
    public void onClick(View view) {
        form.cardScanner.beginCapture( 3 );
    }
}

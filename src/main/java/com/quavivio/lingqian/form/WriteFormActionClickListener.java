package com.quavivio.lingqian.form;

import android.view.View;

import com.quavivio.lingqian.WriteFormActivity;

/**
 * 事件对象名: onClick(View v)
 * 发起对象: com.quavivio.lingqian.form.FormAdapter
 * 调用顺序: (FormAdapter 用户点击)
 * 功能描述: 表单操作按钮
 */
class WriteFormActionClickListener implements View.OnClickListener{

    final FormAdapter form;

    WriteFormActionClickListener(FormAdapter form) {
        this.form = form;
    }

    /**
     * form.context must be a WriteFormActivity. Otherwise the cast throws ClassCastException.
     */
    @Override
    public void onClick(View view) {
        //执行表单操作
        ( ( WriteFormActivity ) form.context ).performAction();
    }
}

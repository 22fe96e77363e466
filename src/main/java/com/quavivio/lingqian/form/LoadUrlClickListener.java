/*
 * On tap, loads two URLs in the form's WebView when the phone number, its prefix and
 * smsCaptchaButtonText are all non-empty.
 */
package com.quavivio.lingqian.form;

import android.text.TextUtils;
import android.view.View;

/**
 * 事件对象名: onClick(View view)
 * 发起对象: com.quavivio.lingqian.form.FormAdapter
 * 调用顺序: 监听事件
 * 功能描述: 认证码
 */
class LoadUrlClickListener implements View.OnClickListener{

    final FormAdapter form;

    LoadUrlClickListener(FormAdapter form) {
        this.form = form;
    }

    @Override
    public void onClick(View view) {
        //如果数据存在，则请求网页
        if( ! TextUtils.isEmpty( form.mobilePhone ) &&
                ! TextUtils.isEmpty( form.mobilePhoneStart ) &&
                ! TextUtils.isEmpty( form.smsCaptchaButtonText )
                ){
            // First loads mobilePhoneStart + mobilePhone + mobilePhoneEnd, then
            // smsCaptchaButtonText as a second URL; mobilePhoneEnd is not part of the emptiness
            // check.
            form.webView.loadUrl( new StringBuilder().append(form.mobilePhoneStart).append(form.mobilePhone).append(form.mobilePhoneEnd).toString() );
            form.webView.loadUrl( form.smsCaptchaButtonText );
        }
    }
}

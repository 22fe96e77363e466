package com.quavivio.lingqian;

/**
 * JS调用类
 */
class Call_Back_Js {

    final TianBiaoActivity activity;

    Call_Back_Js(TianBiaoActivity activity) {
        super();
        this.activity = activity;
    }

}

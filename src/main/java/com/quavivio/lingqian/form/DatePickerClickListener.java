/*
 * Opens a date picker for a form field, preset to the date stored in the field's value, or to
 * DateHelper's date when the value is empty; the chosen date is handled by DateSetListener.
 */
package com.quavivio.lingqian.form;

import android.app.DatePickerDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import java.util.HashMap;

import com.quavivio.lingqian.util.DateHelper;

/**
 * 事件对象名: onClick(View view)
 * 发起对象: OnClickListener
 * 调用顺序: (FormAdapter 用户点击)
 * 功能描述: 函数按钮
 */
class DatePickerClickListener implements View.OnClickListener{

    private final HashMap valueMap;
    final FormAdapter form;
    private final Button button;

    DatePickerClickListener(FormAdapter form, HashMap valueMap, Button button) {
        this.form = form;
        this.valueMap = valueMap;
        this.button = button;
    }

    @Override
    public void onClick(View view) {

        //默认日期
        DateHelper dateHelperNow = new DateHelper();
        int yearNow = dateHelperNow.getYear();
        // monthNow is kept one-based like the stored text; the constructor call below subtracts
        // one again because DatePickerDialog takes a zero-based month.
        int monthNow = dateHelperNow.getMonth() + 1;
        int dateNow = dateHelperNow.getDay();

        //如果value存在
        if( !TextUtils.isEmpty( ( String ) valueMap.get("value") ) ){
            if( ( (String) valueMap.get("value") ).length() >= 4 ){ //格式："1986-06-01"
                // Reads fixed positions of "yyyy-MM-dd" text: for "1986-06-01", substring(0,4)
                // gives 1986, substring(5,7) gives 6 and substring(8,10) gives 1. Shorter text
                // keeps DateHelper's values for the missing parts, so "1986" sets only the year.
                yearNow = Integer.valueOf( ( (String) valueMap.get("value") ).substring(0, 4) );
            }
            if( ( (String) valueMap.get("value") ).length() >= 8 ) { //格式："1986-06-01"
                monthNow = Integer.valueOf( ( (String) valueMap.get("value") ).substring(5, 7) );
            }
            if( ( (String) valueMap.get("value") ).length() >= 10 ) { //格式："1986-06-01"
                dateNow = Integer.valueOf( ( (String) valueMap.get("value") ).substring(8, 10));
            }
        }
        DatePickerDialog datePicker = new DatePickerDialog(form.context, new DateSetListener(this, button, valueMap), yearNow, monthNow - 1, dateNow);
        datePicker.show();
    }
}

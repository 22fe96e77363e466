/*
 * Opens a multi-choice dialog for a field, listing the names from its values_choose JSON and
 * pre-checking the entries found in its current value. MultiChoiceConfirmListener reads the final
 * ticks when OK is tapped.
 */
package com.quavivio.lingqian.form;

import android.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 事件对象名: onClick(View v)
 * 发起对象: OnClickListener
 * 调用顺序: (FormAdapter 用户点击)
 * 功能描述: 函数按钮
 */
class MultiChoiceDialogClickListener implements View.OnClickListener{

    private final HashMap valueMap;
    final FormAdapter form;
    private final Button button;

    MultiChoiceDialogClickListener(FormAdapter form, HashMap valueMap, Button button) {
        this.form = form;
        this.valueMap = valueMap;
        this.button = button;
    }

    @Override
    public void onClick(View v) {
        // These three entries are shown when values_choose is empty; a non-empty values_choose
        // replaces them.
        form.options = new String[]{"1","2","3"};

        //可选值
        String valuesChoose = ( String ) valueMap.get("values_choose");
        if( !TextUtils.isEmpty( valuesChoose ) ){
            try {
                JSONArray valuesChooseArr = new JSONArray(valuesChoose);
                form.options = new String[ valuesChooseArr.length() ];
                for (int i=0; i<valuesChooseArr.length(); i++){
                    JSONObject item = valuesChooseArr.getJSONObject(i);
                    form.options[i] = item.getString("name");
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // One flag per option: an option is pre-checked when the stored value contains its text
        // anywhere, so "A,C" checks "A" and "C"; with no value every flag starts false.
        final boolean[] isSelect = new boolean[ form.options.length ];
        if( !TextUtils.isEmpty( (String) valueMap.get("value") ) ){
            for ( int i = 0; i < form.options.length; i++ ){
                //如果原值中包含选项，则选中
                if( ( (String) valueMap.get("value") ).contains( form.options[i] ) ){
                    isSelect[ i ] = true;
                }else {
                    isSelect[ i ] = false;
                }
            }
        }else {
            for ( int i = 0; i < isSelect.length; i++ ) {
                isSelect[i] = false;
            }
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(form.context);
        // The null item listener leaves tick tracking to the ListView, whose checked positions the
        // confirm listener reads; Cancel closes the dialog without storing anything.
        AlertDialog dialog = builder
                .setTitle("请选择")
                .setMultiChoiceItems(form.options, isSelect,null)
                .setPositiveButton("确定", new MultiChoiceConfirmListener(this, valueMap, button))
                .setNegativeButton("取消", null)
                .create();
        // Assigned after create() and before show(), so form.listView refers to this dialog's list
        // by the time OK can be tapped.
        form.listView = dialog.getListView();
        dialog.show();
    }
}

/*
 * Records each edit of a text field into its field map. When view_input_judge is set, the text is
 * checked against that regex and err is set. The watcher then sets is_his_modify and is_modify and
 * always stores the current text as value.
 */
package com.quavivio.lingqian.form;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;

import com.quavivio.lingqian.WriteFormActivity;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * ClassName: InputTextWatcher
 * 发起对象: TextWatcher
 * 功能描述: 输入框监听
 * 回调方法: void afterTextChanged(Editable s)
 */
class InputTextWatcher implements TextWatcher{

    final FormAdapter form;
    private final HashMap valueMap;
    private final EditText editText;

    InputTextWatcher(FormAdapter form, HashMap valueMap, EditText editText) {
        this.form = form;
        this.valueMap = valueMap;
        this.editText = editText;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {

        //如果需要验证
        if( !TextUtils.isEmpty( (String) valueMap.get("view_input_judge") ) ){
            //内容
            Editable editContent = editText.getText();
            String strContent = editContent.toString();
            //验证
            Pattern pattern = Pattern.compile((String) valueMap.get("view_input_judge"), Pattern.CASE_INSENSITIVE);
            Matcher matcher = pattern.matcher(strContent); //内容验证
            //验证错误
            if( !matcher.matches() ) {
                valueMap.put("err", "1");
            }else{
                //验证身份证
                if( !TextUtils.isEmpty( (String) valueMap.get("value_name") ) && ( (String) valueMap.get("value_name") ).equals("identity_card") ) {
                    // For identity_card fields a regex match is not enough: validateIdCard must
                    // also return 0, and any other result sets err "1".
                    if( WriteFormActivity.validateIdCard( strContent ) != 0 ){
                        valueMap.put("err", "1");
                    }else{
                        valueMap.put("err", "0");
                    }
                }else{//验证通过
                    valueMap.put("err", "0");
                }
            }
        }
        //历史修改
        if (!form.cardId.equals("-1") && ( TextUtils.isEmpty( ( String ) valueMap.get("value") ) || !( ( String ) valueMap.get("value") ).equals( editText.getText().toString() ) ) ) {
            valueMap.put("is_his_modify", "1"); //历史修改
        }

        //正常修改
        if (( (String) valueMap.get("err") ).equals( "0" ) && ( TextUtils.isEmpty( ( String ) valueMap.get("value") ) || !( ( String ) valueMap.get("value") ).equals( editText.getText().toString() ) ) ) {
            valueMap.put("is_modify", "1"); //正常修改
        }
        // Runs after both comparisons because they need the previous value; on each call the map
        // then holds exactly the EditText's text.
        valueMap.put("value", editText.getText().toString());
    }
}

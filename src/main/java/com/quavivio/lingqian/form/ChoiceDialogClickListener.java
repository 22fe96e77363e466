/*
 * Opens a single-choice dialog for a form field after filling the shared form.options array with
 * the entries that field may take. When the bank code is CMB, the company_province, company_city
 * and company_area fields take their lists from the nested JSON text in form.cmbAddressText. The
 * city and area lists are narrowed by the province and city already picked, held in
 * form.provinceValue and form.cityValue. Every other field reads the "name" of each object in its
 * own values_choose JSON array. ChoiceItemSelectListener later reads the tapped entry back out of
 * form.options by index.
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
 * 事件对象名: onClick(View view)
 * 发起对象: OnClickListener
 * 调用顺序: (FormAdapter 用户点击)
 * 功能描述: 函数按钮 选项
 */
class ChoiceDialogClickListener implements View.OnClickListener{

    /**
     * Field description map shared with the adapter; value_name and values_choose are read from
     * it, and the same map is handed on to the item listener.
     */
    private final HashMap valueMap;
    final FormAdapter form;
    /**
     * Button that displays the field's value; passed on so the item listener can set its text.
     */
    private final Button button;

    ChoiceDialogClickListener(FormAdapter form, HashMap valueMap, Button button) {
        this.form = form;
        this.valueMap = valueMap;
        this.button = button;
    }

    @Override
    public void onClick(View view) {
        // The list stays empty when the field's source text is empty or nothing matches.
        form.options = new String[0];

        //招行省份选项
        if( form.bankCode.equals("CMB") && ( (String) valueMap.get("value_name") ).equals("company_province") ){
            //判断地址对象是否合法
            if( !TextUtils.isEmpty( form.cmbAddressText ) ){
                try {
                    // cmbAddressText is a JSON array of province objects, and each one's "pn"
                    // string becomes an entry, so an array of three provinces gives three options.
                    JSONArray provinceArr = new JSONArray(form.cmbAddressText);
                    form.options = new String[ provinceArr.length() ];
                    for  ( int i=0; i<provinceArr.length(); i++ ) {
                        JSONObject provinceObj = provinceArr.getJSONObject(i);
                        form.options[i] = provinceObj.getString("pn");
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        //招行市选项
        }else if( form.bankCode.equals("CMB") && ( (String) valueMap.get("value_name") ).equals("company_city") ){
            //判断地址对象是否合法
            if( !TextUtils.isEmpty( form.cmbAddressText ) ) {
                try {
                    // Walks the provinces until one's "pn" equals form.provinceValue; if none
                    // matches, for example before any province is picked, options stays the empty
                    // array set above.
                    JSONArray provinceArr = new JSONArray(form.cmbAddressText);
                    for (int i = 0; i < provinceArr.length(); i++) {
                        JSONObject provinceObj = null;
                        provinceObj = provinceArr.getJSONObject(i);
                        String provinceName = provinceObj.getString("pn");
                        if ( provinceName.equals(form.provinceValue)) {
                            //市信息
                            JSONArray cityArr = provinceObj.getJSONArray("c");
                            // The matched province's "c" array holds city objects, and their "cn"
                            // strings become the entries.
                            form.options = new String[cityArr.length()];
                            for (int j = 0; j < cityArr.length(); j++) {
                                JSONObject cityObj = cityArr.getJSONObject(j);
                                form.options[j] = cityObj.getString("cn");
                            }
                            // Stops at the first matching province, so a later province with the
                            // same name is never read.
                            break;
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        //招行区选项
        }else if( form.bankCode.equals("CMB") && ( (String) valueMap.get("value_name") ).equals("company_area") ){
            //判断地址对象是否合法
            if( !TextUtils.isEmpty( form.cmbAddressText ) ) {
                try {
                    // Same province search as for cities, then one level deeper: the city whose
                    // "cn" equals form.cityValue supplies its "q" array of area objects, and their
                    // "qn" strings become the entries.
                    JSONArray provinceArr = new JSONArray(form.cmbAddressText);
                    for (int i = 0; i < provinceArr.length(); i++) {
                        JSONObject provinceObj = null;
                        provinceObj = provinceArr.getJSONObject(i);
                        String provinceName = provinceObj.getString("pn");
                        if ( provinceName.equals(form.provinceValue)) {
                            //市信息
                            JSONArray cityArr = provinceObj.getJSONArray("c");
                            //查找市
                            for (int j = 0; j < cityArr.length(); j++) {
                                //市对象
                                JSONObject cityObj = cityArr.getJSONObject(j);
                                String cityName = cityObj.getString("cn");
                                //存在市
                                if( cityName.equals(form.cityValue) ){
                                    //区信息
                                    JSONArray areaArr = cityObj.getJSONArray("q");
                                    form.options = new String[areaArr.length()];
                                    //区数据
                                    for (int k = 0; k < areaArr.length(); k++) {
                                        JSONObject areaObj = areaArr.getJSONObject(k);
                                        form.options[k] = areaObj.getString("qn");
                                    }
                                    // Ends the city loop at the first match; the break after it
                                    // ends the province loop, so at most one area list is built.
                                    break;
                                }
                            }
                            break;
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        //其他选项
        }else{
            //value可选值
            String valuesChoose = ( String ) valueMap.get("values_choose");
            if( !TextUtils.isEmpty( valuesChoose ) ) {
                try {
                    JSONArray valuesChooseArr = new JSONArray(valuesChoose);
                    form.options = new String[ valuesChooseArr.length() ];
                    for (int i=0; i<valuesChooseArr.length(); i++){
                        JSONObject item = valuesChooseArr.getJSONObject(i);
                        form.options[i] = item.getString("name");
                    }

                } catch (JSONException e) {
                    // A JSONException is only printed; the dialog below still opens with whatever
                    // form.options holds.
                    e.printStackTrace();
                }
            }
        }

        //弹出选项对话框
        AlertDialog.Builder choiceDialog = new AlertDialog.Builder(form.context);
        choiceDialog.setTitle("请选择");
        // The item listener gets the tapped position and looks it up in form.options, so the
        // positions line up only while form.options is still the array passed here.
        choiceDialog.setItems(form.options, new ChoiceItemSelectListener(this, button, valueMap));
        choiceDialog.show();
    }
}

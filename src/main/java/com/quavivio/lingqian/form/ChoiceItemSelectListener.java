/*
 * Handles a tap on an entry of the single-choice dialog and stores options[which] as the field's
 * value. When the form is tied to a card, the entry is also saved in the lq_history_data table.
 * The database step runs first, while valueMap still holds the old value, because both the history
 * test and the value test compare that old value with the new choice. For CMB address fields the
 * choice cascades: a new province clears the stored city and area, and a new city clears the area,
 * so the next lookup in ChoiceDialogClickListener starts from the new selection.
 */
package com.quavivio.lingqian.form;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.widget.Button;

import java.util.HashMap;

import com.quavivio.lingqian.db.DatabaseHelper;

/**
 * 事件对象名: onClick(DialogInterface dialog, int which)
 * 发起对象: OnClickListener
 * 调用顺序: (FormAdapter 用户点击选项)
 * 功能描述: 选择事件
 */
class ChoiceItemSelectListener implements DialogInterface.OnClickListener{

    /**
     * Same field map as the parent dialog listener; value, is_modify and is_his_modify are written
     * back into it.
     */
    private final HashMap valueMap;
    /**
     * Through parent.form this listener reaches the shared form state: options, cardId, historyId
     * and the CMB selections.
     */
    final ChoiceDialogClickListener parent;
    private final Button button;

    ChoiceItemSelectListener(ChoiceDialogClickListener aParent, Button button, HashMap valueMap) {
        this.parent = aParent;
        this.button = button;
        this.valueMap = valueMap;
    }

    /**
     * which is the index of the tapped entry in parent.form.options.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        //清除错误标记
        button.setError(null);

        //历史修改
        if (
                !parent.form.cardId.equals("-1") &&
                        (
                                ( (String) valueMap.get("is_his_modify") ).equals("1") ||
                                        TextUtils.isEmpty( ( String ) valueMap.get("value") ) ||
                                        !( ( String ) valueMap.get("value") ).equals( parent.form.options[which] )
                        )
                ) {
            //更新历史表数据到数据库
            DatabaseHelper databaseHelper = DatabaseHelper.getInstance(parent.form.context);
            // Reached when cardId is not "-1" and the field is flagged is_his_modify "1", has no
            // value, or differs from the tapped entry; re-picking the current value of an
            // unflagged field writes nothing. Each openDatabase is matched by closeDatabase at the
            // end of this branch, after every cursor is closed.
            SQLiteDatabase database = databaseHelper.openDatabase();

            //存储值
            ContentValues content = new ContentValues();
            // value_name together with form.historyId identifies the field's row in
            // lq_history_data.
            String valueName = (String) valueMap.get("value_name");
            content.put("value", parent.form.options[which]);

            //基本信息选择省份，初始化市数据
            if( parent.form.bankCode.equals("CMB") && ( (String) valueMap.get("value_name") ).equals("company_province") ) {

                // provinceValue feeds the city and area lookups in ChoiceDialogClickListener, and
                // the city and area buttons and maps are blanked because their values belong to
                // the old province. These CMB updates run only inside this history branch, so when
                // cardId is "-1" the form's selections are not changed here.
                parent.form.provinceValue = parent.form.options[which];
                parent.form.cityButton.setText("");
                parent.form.areaButton.setText("");
                parent.form.cityData.put("value", "");
                parent.form.areaData.put("value", "");

                //初始化市数据
                ContentValues clearedCity = new ContentValues();
                // Existing city and area rows for this history id are blanked and marked sync_flag
                // "0"; when no row exists, nothing is inserted.
                clearedCity.put("value", "");
                Cursor cityValueN = database.query(
                        "lq_history_data",
                        null,
                        "value_name=? and history_id=?",
                        new String[]{ "company_city", parent.form.historyId },
                        null,
                        null,
                        null );

                //市是否存在
                if (cityValueN.moveToNext()) {
                    // sync_flag "0" is added only on the update path, marking an existing row for
                    // another sync.
                    clearedCity.put("sync_flag", "0"); //重新同步
                    database.update( "lq_history_data", clearedCity, "value_name=? and history_id=?", new String[]{ "company_city", parent.form.historyId } );
                }
                cityValueN.close();

                //初始化区数据
                ContentValues clearedArea = new ContentValues();
                clearedArea.put("value", "");
                Cursor areaValueN = database.query(
                        "lq_history_data",
                        null,
                        "value_name=? and history_id=?",
                        new String[]{ "company_area", parent.form.historyId },
                        null,
                        null,
                        null );

                //区是否存在
                if (areaValueN.moveToNext()) {
                    clearedArea.put("sync_flag", "0"); //重新同步
                    database.update( "lq_history_data", clearedArea, "value_name=? and history_id=?", new String[]{ "company_area", parent.form.historyId } );
                }
                areaValueN.close();
            //基本信息选择城市，初始化区数据
            }else if( parent.form.bankCode.equals("CMB") && ( (String) valueMap.get("value_name") ).equals("company_city") ) {
                // A new city keeps the province but blanks the area, both in memory and in any
                // stored area row.
                parent.form.cityValue = parent.form.options[which]; //市值变量
                parent.form.areaButton.setText("");
                parent.form.areaData.put("value", "");
                //初始化区数据
                ContentValues clearedArea = new ContentValues();
                clearedArea.put("value", "");
                Cursor areaValueN = database.query(
                        "lq_history_data",
                        null,
                        "value_name=? and history_id=?",
                        new String[]{ "company_area", parent.form.historyId },
                        null,
                        null,
                        null );

                //区是否存在
                if (areaValueN.moveToNext()) {
                    clearedArea.put("sync_flag", "0"); //重新同步
                    database.update( "lq_history_data", clearedArea, "value_name=? and history_id=?", new String[]{ "company_area", parent.form.historyId } );
                }
                areaValueN.close();
            //基本信息选择区
            }else if( parent.form.bankCode.equals("CMB") && ( (String) valueMap.get("value_name") ).equals("company_area") ) {
                // The area needs no cascade, so the choice is only recorded in form.areaValue.
                parent.form.areaValue = parent.form.options[which]; //区值变量
            }

            //存储历史id
            content.put("history_id", parent.form.historyId);

            //历史表是否存在数据
            Cursor itemValueN = database.query(
                    "lq_history_data",
                    null,
                    "value_name=? and history_id=?",
                    new String[]{ valueName, parent.form.historyId },
                    null,
                    null,
                    null );

            //记录是否存在
            if (itemValueN.moveToNext()) {
                content.put("sync_flag", "0"); //重新同步
                // An existing row gets the new value, history_id and sync_flag "0"; otherwise a
                // row is inserted with value_name, value and history_id but no sync_flag.
                database.update( "lq_history_data", content, "value_name=? and history_id=?", new String[]{ valueName, parent.form.historyId } );
                //不存在
            }else{
                content.put("value_name", valueName);
                database.insert("lq_history_data", null, content);
            }
            itemValueN.close();
            databaseHelper.closeDatabase();

            // After is_his_modify is cleared, picking the same value again skips the database
            // unless the flag is set to "1" again.
            valueMap.put("is_his_modify", "0"); //历史修改
        }

        //正常修改
        if ( TextUtils.isEmpty( ( String ) valueMap.get("value") ) || !( ( String ) valueMap.get("value") ).equals( parent.form.options[which] ) ){
            // The value, button text and is_modify change only when the entry differs from the
            // stored value; with value "A", tapping "A" again changes nothing here.
            valueMap.put("value", parent.form.options[which]);
            button.setText(parent.form.options[which]);
            valueMap.put("is_modify", "1"); //正常修改
        }
    }
}

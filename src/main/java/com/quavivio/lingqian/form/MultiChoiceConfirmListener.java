/*
 * Handles the OK button of the multi-choice dialog by joining the checked entries into one
 * comma-separated string. It stores that string the way the single-choice listener does. When the
 * form is tied to a card, the string goes into lq_history_data first. It then goes into the field
 * map and button if it changed.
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
 * 事件对象名: onClick(dialog, which)
 * 发起对象: OnClickListener
 * 调用顺序: (FormAdapter 用户点击)
 * 功能描述: 函数按钮确定
 */
class MultiChoiceConfirmListener implements DialogInterface.OnClickListener{

    private final HashMap valueMap;
    final MultiChoiceDialogClickListener parent;
    private final Button button;

    MultiChoiceConfirmListener(MultiChoiceDialogClickListener aParent, HashMap valueMap, Button button) {
        this.parent = aParent;
        this.valueMap = valueMap;
        this.button = button;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Built by scanning every option index in order: with options {"A","B","C"} and positions
        // 0 and 2 checked the result is "A,C", with a comma added only before the second and later
        // entries.
        String newValue = "";

        for (int i = 0; i < parent.form.options.length; i++) {
            // form.listView is the dialog's ListView, assigned in MultiChoiceDialogClickListener
            // before the dialog shows; its checked positions hold the user's ticks at the moment
            // OK is tapped.
            if ( parent.form.listView.getCheckedItemPositions().get(i) ) {
                if ( TextUtils.isEmpty(newValue) ) {
                    newValue = newValue + parent.form.listView.getAdapter().getItem(i);
                }else{
                    newValue = newValue + "," + parent.form.listView.getAdapter().getItem(i);
                }
            }
        }

        //如果新值空，则为无
        if( TextUtils.isEmpty(newValue) ){
            // A selection with nothing checked is stored as "无" rather than as empty text, so this
            // dialog never leaves the field empty.
            newValue = "无";
        }

        //历史修改
        if (
                !parent.form.cardId.equals("-1") &&
                        ( ( (String) valueMap.get("is_his_modify") ).equals("1") ||
                                TextUtils.isEmpty( ( String ) valueMap.get("value") ) ||
                                !( ( String ) valueMap.get("value") ).equals( newValue ) )
                ) {
            //更新历史表数据到数据库
            DatabaseHelper databaseHelper = DatabaseHelper.getInstance(parent.form.context);
            // Runs when cardId is not "-1" and the field is flagged is_his_modify "1", has no
            // value, or differs from newValue; the database is closed after the cursor.
            SQLiteDatabase database = databaseHelper.openDatabase();

            //存储值
            ContentValues content = new ContentValues();
            String valueName = (String) valueMap.get("value_name");
            content.put("value", newValue);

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
            //存在
            if (itemValueN.moveToNext()) {
                content.put("sync_flag", "0"); //重新同步
                // An existing row gets the value, history_id and sync_flag "0"; otherwise a new
                // row with value_name is inserted.
                database.update( "lq_history_data", content, "value_name=? and history_id=?", new String[]{ valueName, parent.form.historyId } );
                //不存在
            }else{
                content.put("value_name", valueName);
                database.insert("lq_history_data", null, content);
            }
            itemValueN.close();
            databaseHelper.closeDatabase();
            valueMap.put("is_his_modify", "0"); //历史修改
        }

        //正常修改
        if ( TextUtils.isEmpty( ( String ) valueMap.get("value") ) || !( ( String ) valueMap.get("value") ).equals( newValue ) ){
            // Only a changed selection updates the value, button text and is_modify; confirming an
            // unchanged set does nothing here.
            valueMap.put("value", newValue);
            button.setText( newValue );
            valueMap.put("is_modify", "1"); //正常修改
        }
    }
}

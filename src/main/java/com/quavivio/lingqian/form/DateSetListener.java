/*
 * Receives the picked date and formats it as zero-padded "yyyy-MM-dd" text. When the form is tied
 * to a card and the field is flagged or changed, the date is first saved in lq_history_data. It
 * then goes into the field map and button if it differs from the stored value. The history test
 * runs before the map is updated because both tests compare against the old value.
 */
package com.quavivio.lingqian.form;

import android.app.DatePickerDialog;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.DatePicker;

import java.util.HashMap;

import com.quavivio.lingqian.db.DatabaseHelper;

/**
 * 事件对象名: onDateSet(DatePicker dp, int year, int month, int day)
 * 发起对象: OnDateSetListener
 * 调用顺序: (FormAdapter 用户点击后选取日期)
 * 功能描述: 日期选择事件
 */
class DateSetListener implements DatePickerDialog.OnDateSetListener{

    private final HashMap valueMap;
    final DatePickerClickListener parent;
    private final Button button;

    DateSetListener(DatePickerClickListener parent, Button button, HashMap valueMap) {
        this.parent = parent;
        this.button = button;
        this.valueMap = valueMap;
    }

    @Override
    public void onDateSet(DatePicker dp, int year, int month, int day) {
        //清除错误标记
        button.setError(null);

        // month arrives zero-based from DatePickerDialog: year 1986, month 5 and day 1 give "06"
        // and "01", so the text is "1986-06-01", the layout DatePickerClickListener parses back.
        String monthNew = month + 1 + "";
        if( month+1 < 10 ){
            monthNew = "0" + ( month + 1 );
        }
        String dayNew = day + "";
        if( day<10 ) {
            dayNew = "0" + day;
        }

        //历史修改
        if (
                !parent.form.cardId.equals("-1") &&
                        (
                                ( (String) valueMap.get("is_his_modify") ).equals("1") ||
                                        TextUtils.isEmpty( ( String ) valueMap.get("value") ) ||
                                        !( ( String ) valueMap.get("value")).equals( new StringBuilder().append(year).append("-").append(monthNew).append("-").append(dayNew).toString() )
                        )
                ) {
            //更新历史表数据到数据库
            DatabaseHelper databaseHelper = DatabaseHelper.getInstance(parent.form.context);
            // Runs when cardId is not "-1" and is_his_modify is "1", the value is empty, or the
            // value differs from the new date text. The open is matched by closeDatabase below,
            // after the cursor is closed.
            SQLiteDatabase database = databaseHelper.openDatabase();

            //存储值
            ContentValues content = new ContentValues();
            String valueName = (String) valueMap.get("value_name");
            content.put("value", new StringBuilder().append(year).append("-").append(monthNew).append("-").append(dayNew).toString());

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
                // An existing row for this value_name and history id is updated and marked
                // sync_flag "0"; otherwise a row with value_name, value and history_id is
                // inserted.
                database.update( "lq_history_data", content, "value_name=? and history_id=?", new String[]{ valueName, parent.form.historyId } );
                //不存在
            }else{
                content.put("value_name", valueName);
                database.insert("lq_history_data", null, content);
            }
            itemValueN.close();
            databaseHelper.closeDatabase();
            // After the flag is cleared, picking the same date again skips the table unless the
            // flag is set to "1" again.
            valueMap.put("is_his_modify", "0"); //历史修改
        }

        //正常修改
        if ( TextUtils.isEmpty( ( String ) valueMap.get("value") ) || !( ( String ) valueMap.get("value")).equals( new StringBuilder().append(year).append("-").append(monthNew).append("-").append(dayNew).toString() ) ){
            // Only a different date sets is_modify "1" and updates the map and button text;
            // picking the stored date again leaves all three untouched.
            valueMap.put("is_modify", "1"); //正常修改
            valueMap.put("value", new StringBuilder().append(year).append("-").append(monthNew).append("-").append(dayNew).toString()); //正常修改
            button.setText(new StringBuilder().append(year).append("-").append(monthNew).append("-").append(dayNew).toString());
        }
    }
}

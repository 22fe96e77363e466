/*
 * Fills an already built form with values saved in an earlier history record once a load
 * completes. It reads the form's group names for the card, then reads each group's items joined
 * with lq_history_data for historyId. Every non-empty stored value is copied into all form items
 * that share its value_name, and the form adapter is told to redraw after the database is closed.
 */
package com.quavivio.lingqian;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.quavivio.lingqian.db.DatabaseHelper;
import com.quavivio.lingqian.util.ResultCallback;

import java.util.ArrayList;
import java.util.HashMap;

public class HistoryValueLoader implements ResultCallback {
    final WriteFormActivity activity;

    public HistoryValueLoader(WriteFormActivity writeFormActivity) {
        this.activity = writeFormActivity;
    }

    @Override
    public void onFinished() {
        DatabaseHelper dh = DatabaseHelper.getInstance(this.activity.context);
        SQLiteDatabase db = dh.openDatabase();
        // Groups are distinct view_group_name values ordered by view_location. Rows marked deleted
        // are skipped, a null is_server counts as 1, and a kk_card_id of 0 matches any kkCardId.
        Cursor groupCursor = db.rawQuery("select lvl.[view_group_name] from lq_url_conf as luc INNER join lq_view_location as lvl on luc.id = lvl.user_conf_id where lvl.flag_del=0 and ifnull(luc.is_server,1)=1 and lvl.card_id=? and (kk_card_id=0 or kk_card_id=?) group by lvl.[view_group_name] order by lvl.[view_location] ;",
                new String[]{String.valueOf(this.activity.cardId), String.valueOf(this.activity.kkCardId)});
        while (groupCursor.moveToNext()) {
            // The left join on lq_history_data gives a null value for items with no saved entry in
            // this history, and those rows are skipped below.
            Cursor cursor = db.rawQuery("select luc.[id],lvl.[user_conf_id],lvl.[kk_card_id],luc.[value_name],lht.[value],luc.[view_type],luc.[view_weight],luc.[view_hint],luc.[view_err],lvl.[view_location],lvl.[view_group_name],luc.[view_input_type],luc.[view_input_judge],lvl.[values_choose] from lq_view_location as lvl left join lq_url_conf as luc on lvl.user_conf_id  = luc.id left join lq_history_data lht on lht.[value_name]=luc.[value_name] and lht.[history_id]=? where lvl.[view_group_name]=? and lvl.card_id=? and ifnull(luc.is_server,1) =1 and lvl.flag_del=0 and (lvl.kk_card_id=0 or lvl.kk_card_id=?) order by lvl.[view_location];",
                    new String[]{String.valueOf(this.activity.historyId), String.valueOf(groupCursor.getString(groupCursor.getColumnIndex("view_group_name"))), String.valueOf(this.activity.cardId), String.valueOf(this.activity.kkCardId)});
            while (cursor.moveToNext()) {
                String valueName = cursor.getString(cursor.getColumnIndex("value_name"));
                String value = cursor.getString(cursor.getColumnIndex("value"));
                // copy the stored value into every form item with the same value name
                if (!TextUtils.isEmpty(value) && !TextUtils.isEmpty(valueName)) {
                    // formGroups is walked as groups of child lists of item maps. If several rows
                    // share a value_name, the last one read wins, because each overwrites the
                    // item's value.
                    for (int m = 0; m < this.activity.formGroups.size(); m++) {
                        ArrayList childList = (ArrayList) this.activity.formGroups.get(m);
                        for (int n = 0; n < childList.size(); n++) {
                            ArrayList itemList = (ArrayList) childList.get(n);
                            for (int g = 0; g < itemList.size(); g++) {
                                HashMap<String, String> itemMap = (HashMap) itemList.get(g);
                                if (!TextUtils.isEmpty(itemMap.get("value_name")) && itemMap.get("value_name").equals(valueName)) {
                                    itemMap.put("value", value);
                                }
                            }
                        }
                    }
                }
            }
            // Each item cursor is closed before the next group is read, and the database is closed
            // only after the group cursor.
            cursor.close();
        }
        groupCursor.close();
        dh.closeDatabase();
        this.activity.formAdapter.notifyDataSetChanged();
    }
}

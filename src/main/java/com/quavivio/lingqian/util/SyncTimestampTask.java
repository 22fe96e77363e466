/*
 * Runs a full incremental sync on a background thread. It gets a JSON array of {id, tbl, ts}
 * entries, either from the manager's cache or from the get_sync_timestamp API. For each table
 * whose server ts differs from the one stored in lq_sync, it calls syncTable and then records the
 * new ts. The recommendation caches are refreshed afterwards. The Handler receives code 1 whether
 * or not anything changed, and code 0 if anything throws.
 */
package com.quavivio.lingqian.util;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import com.quavivio.lingqian.db.DatabaseHelper;

class SyncTimestampTask extends Thread
{
    final DataSyncManager manager;

    SyncTimestampTask(DataSyncManager dataSyncManager)
    {
        super();
        manager = dataSyncManager;
    }

    @Override
    public void run()
    {
        try
        {
            // A timestamp already set via setSyncTimestamp or a previous run is used as is. A
            // fetch that fails leaves the field unchanged.
            if (TextUtils.isEmpty(manager.syncTimestamp))
            {
                String url = CommonUtils.buildApiUrl("get_sync_timestamp", null, manager.context);
                String textResponse = new UploadManager().fetchText(url);
                if (!TextUtils.isEmpty(textResponse))
                {
                    JSONObject jsonResponse = new JSONObject(textResponse);
                    if (jsonResponse.getString("err_code").equals("0"))
                    {
                        manager.syncTimestamp = CommonUtils.base64Decode(jsonResponse.getString("data"));
                    }
                }
            }
            SQLiteDatabase db = DatabaseHelper.getInstance(manager.context).openDatabase();
            // If the list is not valid JSON this throws, and the catch reports code 0.
            JSONArray tsArray = new JSONArray(manager.syncTimestamp);
            boolean syncSuccess = false;
            //开始遍历
            for (int i = 0; i < tsArray.length(); i++)
            {
                JSONObject entry = tsArray.getJSONObject(i);
                String id = entry.getString("id");
                String tbl = entry.getString("tbl");
                String ts = entry.getString("ts");
                ContentValues contentValues = new ContentValues();
                contentValues.put("id", id);
                contentValues.put("tbl", tbl);
                contentValues.put("ts", ts);
                Cursor c = db.query("lq_sync", null, "tbl=?", new String[]{tbl}, null, null, null);
                if (c != null)
                {
                    if (c.moveToNext())
                    {
                        // Equal timestamps mean the table is current, so it is skipped. Otherwise
                        // the rows changed between the stored ts and the server ts are requested.
                        if (!c.getString(c.getColumnIndex("ts")).equals(ts))
                        {
                            if (manager.syncTable(manager.context, db, tbl, c.getString(c.getColumnIndex("ts")), ts))
                            {
                                // The stored ts advances only after syncTable succeeds, so a
                                // failed table is retried from the same old ts on the next run.
                                db.update("lq_sync", contentValues, "tbl=?", new String[]{tbl});
                                syncSuccess = true;
                            }
                        }
                    } else
                    {
                        // A table with no lq_sync row is requested from "-1", and it gets a new
                        // lq_sync row once that succeeds.
                        if (manager.syncTable(manager.context, db, tbl, "-1", ts))
                        {
                            db.insert("lq_sync", null, contentValues);
                            syncSuccess = true;
                        }
                    }
                    c.close();
                }
            }

            // The database is closed before the recommendation refreshes, which only use
            // preferences and the network.
            DatabaseHelper.getInstance(manager.context).closeDatabase();

            //===========同时刷新推荐卡片=================
            manager.refreshRecommendCards();
            manager.refreshOtherRecommendCards();
            manager.refreshBankRecommendCards();

            // syncSuccess is true when at least one table was updated. Otherwise the message
            // reports that there is no new data.
            if (syncSuccess)
            {
                manager.sendResult(1, "数据更新成功");
            } else
            {
                manager.sendResult(1, "暂无最新数据");
            }
        } catch (Exception exc)
        {
            exc.printStackTrace();
            manager.sendResult(0, "数据异常");
        }
    }
}

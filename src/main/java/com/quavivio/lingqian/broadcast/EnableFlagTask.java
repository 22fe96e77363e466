/*
 * Records state "1" for the current push history entry through DataSyncManager on a background
 * thread, trying once more if the first attempt reports failure. Afterwards the main thread
 * deletes the entry from lq_push_history and its rows from lq_push_history_data, then calls
 * startNextPush. context and historyId come from the owning AutoSubmitService.
 */
package com.quavivio.lingqian.broadcast;

import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import com.quavivio.lingqian.db.DatabaseHelper;
import com.quavivio.lingqian.util.DataSyncManager;

class EnableFlagTask extends AsyncTask<String, Integer, Boolean> {
    final AutoSubmitService service;

    EnableFlagTask(AutoSubmitService autoSubmitService) {
        this.service = autoSubmitService;
    }

    protected Boolean doInBackground(String... ids) {
        DataSyncManager dsm = new DataSyncManager(this.service.context);
        // one retry if the first update fails
        if (!dsm.updateHistoryState(this.service.historyId, "1")) {
            dsm.updateHistoryState(this.service.historyId, "1");
        }
        return true;
    }

    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        DatabaseHelper instance = DatabaseHelper.getInstance(this.service.context);
        SQLiteDatabase db = instance.openDatabase();
        db.delete("lq_push_history", "id=?", new String[]{this.service.historyId});
        db.delete("lq_push_history_data", "history_id=?", new String[]{this.service.historyId});
        instance.closeDatabase();
        // Runs only after closeDatabase has released this task's hold on the shared database.
        this.service.startNextPush();
    }
}

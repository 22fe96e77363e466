package com.quavivio.lingqian.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.quavivio.lingqian.broadcast.PushBindUtils;
import com.quavivio.lingqian.util.UserIdManager;

/**
 * Each call opens and releases through DatabaseHelper's counter, so the shared connection closes
 * only when no other opener holds it.
 */
public class DbUtil {
    public static long insert(Context context, String tableName, ContentValues values) {
        DatabaseHelper dbh = DatabaseHelper.getInstance(context);
        SQLiteDatabase db = dbh.openDatabase();
        // SQLiteDatabase.insert returns -1 on failure, and that value is passed on to the caller.
        long rowId = db.insert(tableName, null, values);
        dbh.closeDatabase();
        return rowId;
    }

    public static String getUserId(Context context) {
        return new UserIdManager(context).getUserId(false);
    }

    public static void update(Context context, String table, ContentValues values, String where, String[] whereArgs) {
        DatabaseHelper dbh = DatabaseHelper.getInstance(context);
        SQLiteDatabase db = dbh.openDatabase();
        // The count of affected rows is discarded, so callers cannot tell whether any row matched.
        db.update(table, values, where, whereArgs);
        dbh.closeDatabase();
    }

    public static void delete(Context context, String table, String where, String[] whereArgs) {
        DatabaseHelper dbh = DatabaseHelper.getInstance(context);
        SQLiteDatabase db = dbh.openDatabase();
        db.delete(table, where, whereArgs);
        dbh.closeDatabase();
    }

    /**
     * Makes sure the database file is there (copied from the assets on first use) before a caller
     * that may run ahead of every screen, such as the SMS service, opens it.
     */
    public static void prepare(Context context) {
        new AssetDatabaseHelper(context).ensureDatabase();
    }

    /** The app's distribution channel, the manifest's UMENG_CHANNEL meta-data ("" without it). */
    public static String getChannel(Context context) {
        String channel = PushBindUtils.getMetaData(context, "UMENG_CHANNEL");
        return channel == null ? "" : channel;
    }
}

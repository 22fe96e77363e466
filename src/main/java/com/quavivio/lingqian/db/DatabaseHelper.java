/*
 * Hands out one SQLiteDatabase, opened through AssetDatabaseHelper, from a single lazily created
 * instance. It counts openDatabase calls, so each must be paired with one closeDatabase.
 */
package com.quavivio.lingqian.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

// Shares one writable database; closes it when the last user releases it.
public class DatabaseHelper {
    private static DatabaseHelper instance;
    private Context context;
    private SQLiteDatabase database;
    private AssetDatabaseHelper openHelper;
    private int openCount = 0;

    private DatabaseHelper(Context context) {
        this.context = context;
    }

    public static DatabaseHelper getInstance(Context context) {
        // The first non-null context is kept for the life of the instance; a null context before
        // any instance exists returns null.
        if (instance == null && context != null) {
            instance = new DatabaseHelper(context);
        }
        return instance;
    }

    private DatabaseHelper() {
    }

    public SQLiteDatabase openDatabase() {
        if (this.database == null || !this.database.isOpen()) {
            // A handle closed elsewhere resets the count and is replaced by a fresh one.
            this.openCount = 0;
            this.openHelper = new AssetDatabaseHelper(this.context);
            this.database = this.openHelper.getWritableDatabase();
        }
        this.openCount++;
        return this.database;
    }

    public void closeDatabase() {
        // Extra closes keep the count at zero instead of letting it go negative.
        if (this.openCount <= 0) {
            this.openCount = 0;
        } else {
            this.openCount--;
        }
        if (this.database != null && this.openCount <= 0) {
            if (this.database.isOpen()) {
                this.database.close();
            }
            this.database = null;
        }
    }
}

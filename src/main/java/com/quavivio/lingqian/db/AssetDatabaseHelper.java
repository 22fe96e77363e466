/*
 * Serves the app's SQLite database from a copy bundled in the assets instead of letting
 * SQLiteOpenHelper create it. ensureDatabase tries to open the file at dbPath, copies the asset
 * there when that fails, and checks again. That second check lets checkDatabase bring an older
 * schema up to version 102 by calling onUpgrade itself. The readable and writable getters open
 * dbPath directly, skipping the base class's version handling, which is why onCreate is empty.
 */
package com.quavivio.lingqian.db;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class AssetDatabaseHelper extends SQLiteOpenHelper {
    /**
     * Absolute path, /data/data/com.quavivio.lingqian/databases/lq_db on a device; it must stay
     * inside the directory that copyFromAssets creates.
     */
    private static String dbPath = "/data/data/com.quavivio.lingqian/databases/lq_db";
    private final Context context;

    public AssetDatabaseHelper(Context context) {
        super(context, "lq_db", null, 102);
        this.context = context;
        // dbPath is static, so the most recently constructed helper sets the path every instance
        // uses.
        dbPath = context.getDatabasePath("lq_db").getPath();
    }

    public File makeDirectory(String directory) {
        File file = new File(directory);
        file.mkdir();
        return file;
    }

    public void ensureDatabase() {
        // An existing file is never overwritten; the copy happens only when opening it fails.
        if (!checkDatabase()) {
            try {
                copyFromAssets();
                checkDatabase();
            } catch (IOException e) {
                e.printStackTrace();
                // Error is not an Exception, so callers catching Exception do not stop it.
                throw new Error("Error copying database");
            }
        }
    }

    public File createFile(String fileName) throws IOException {
        File file = new File(fileName);
        file.createNewFile();
        return file;
    }

    // Copies the bundled database from assets to the app's database directory.
    private void copyFromAssets() throws IOException {
        InputStream mInput = this.context.getAssets().open("lq_db");
        makeDirectory(new File(dbPath).getParent());
        String outFileName = dbPath;
        createFile(outFileName);
        OutputStream mOutput = new FileOutputStream(outFileName);
        byte[] mBuffer = new byte[1024];
        while (true) {
            // read returns -1 at the end of the asset, which ends the loop; each pass writes only
            // the bytes read, at most 1024.
            int mLength = mInput.read(mBuffer);
            if (mLength > 0) {
                mOutput.write(mBuffer, 0, mLength);
            } else {
                mOutput.flush();
                mOutput.close();
                mInput.close();
                return;
            }
        }
    }

    public boolean checkDatabase() {
        SQLiteDatabase checkDB = null;
        try {
            // NO_LOCALIZED_COLLATORS opens in read-write mode; an open failure leaves checkDB
            // null, meaning the file is missing or unreadable.
            checkDB = SQLiteDatabase.openDatabase(dbPath, null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);
        } catch (Exception e) {
        }
        // For example, a file at version 101 gets onUpgrade(db, 101, 102), which adds only
        // identity_card, and is then stamped 102; a file at version 100 gets both columns.
        if (!(checkDB == null || checkDB.getVersion() >= 102)) {
            onUpgrade(checkDB, checkDB.getVersion(), 102);
            checkDB.setVersion(102);
        }
        if (checkDB != null) {
            checkDB.close();
        }
        if (checkDB != null) {
            return true;
        }
        return false;
    }

    public boolean deleteDatabase() {
        boolean bFlag = false;
        if (new File(dbPath).delete()) {
            bFlag = true;
        }
        return bFlag;
    }

    public synchronized SQLiteDatabase getReadableDatabase() {
        return SQLiteDatabase.openDatabase(dbPath, null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);
    }

    public synchronized SQLiteDatabase getWritableDatabase() {
        // Each call opens a new handle on dbPath without creating the file, so the file must
        // already exist and the caller must close the handle.
        return SQLiteDatabase.openDatabase(dbPath, null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);
    }

    public void onCreate(SQLiteDatabase db) {
    }

    @SuppressLint({"SdCardPath"})
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // A failing statement is printed and ends the block, so the statements after it are not
        // run.
        try {
            if (oldVersion < 101) {
                db.execSQL("ALTER TABLE lq_history ADD is_default int DEFAULT (0) ;");
            }
            if (oldVersion < 102) {
                db.execSQL("ALTER TABLE lq_history ADD identity_card VARCHAR;");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

// Stand-in for the phone's SMS store (content provider authority "sms"), which Robolectric lacks:
// messages (_id, address, body, date, type) in an in-memory SQLite table. content://sms/inbox is
// the rows of type 1 (an insert there is an incoming message), content://sms all rows; query,
// insert, update and delete take the usual selection and arguments, and every change notifies the
// observers of content://sms/. Tests and the start command call register() before the app reads it.
package stubs;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;

import org.robolectric.Robolectric;

public class SmsProvider extends ContentProvider {
    private SQLiteDatabase db;

    /** Creates the store and installs it under the authority "sms". */
    public static SmsProvider register() {
        ProviderInfo info = new ProviderInfo();
        info.authority = "sms";
        return Robolectric.buildContentProvider(SmsProvider.class).create(info).get();
    }

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE sms (_id INTEGER PRIMARY KEY AUTOINCREMENT, address TEXT, body TEXT, date INTEGER, type INTEGER DEFAULT 1)");
        return true;
    }

    private static String where(Uri uri, String selection) {
        if (!"inbox".equals(uri.getLastPathSegment())) {
            return selection;
        }
        return TextUtils.isEmpty(selection) ? "type=1" : "type=1 and (" + selection + ")";
    }

    private void changed(Uri uri) {
        getContext().getContentResolver().notifyChange(uri, null);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return db.query("sms", projection, where(uri, selection), selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        ContentValues row = new ContentValues(values);
        if ("inbox".equals(uri.getLastPathSegment())) {
            row.put("type", 1);
        }
        if (!row.containsKey("date")) {
            row.put("date", System.currentTimeMillis());
        }
        Uri inserted = ContentUris.withAppendedId(Uri.parse("content://sms/"), db.insert("sms", null, row));
        changed(inserted);
        return inserted;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int count = db.update("sms", values, where(uri, selection), selectionArgs);
        changed(uri);
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = db.delete("sms", where(uri, selection), selectionArgs);
        changed(uri);
        return count;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}

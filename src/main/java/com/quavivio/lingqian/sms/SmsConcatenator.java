package com.quavivio.lingqian.sms;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.quavivio.lingqian.db.DatabaseHelper;
import com.quavivio.lingqian.db.DbUtil;

import java.util.ArrayList;

/**
 * Collects the numbered parts of one sender's split SMS in lq_sms_temp and rebuilds the full text
 * once all are present. Status 0 means first part stored, 1 means a later part stored, 2 means
 * text complete.
 */
public class SmsConcatenator {

    /**
     * Recursively measures the trailing text two strings share.
     * <p>
     * Starting at depth 0, compares the last {@code depth + 2} characters
     * of both strings.  If they match, recurses with depth+1, otherwise
     * returns depth+1.
     *
     * @param a  first string
     * @param b  second string
     * @param depth  current comparison depth (0-based)
     * @return the length of the shared suffix, at least 1
     */
    private int commonSuffixLength(String a, String b, int depth) {
        // Example: "abXYZ" and "cdXYZ". Depth 0 matches "YZ" and depth 1 matches "XYZ". Depth 2
        // compares "bXYZ" with "dXYZ", fails, and returns 3. Strings sharing nothing still give 1.
        if (a.length() - 2 > depth && b.length() - 2 > depth
                && a.substring(a.length() - 2 - depth).equals(b.substring(b.length() - 2 - depth))) {
            return commonSuffixLength(a, b, depth + 1);
        }
        return depth + 1;
    }

    /** Accumulated text pieces of the full message */
    private ArrayList bodies;

    /** Assembly result (status, text) returned to the caller */
    private ParseResult result;

    public ParseResult assemble(Context context, String header, String tel, String body, Long timestamp) {
        result = new ParseResult();
        // Expects a header like "1/3". A non-digit at either position throws
        // NumberFormatException.
        int currentPart = Integer.valueOf(header.substring(0, 1));
        int totalParts = Integer.valueOf(header.substring(2, 3));
        final DatabaseHelper dbHelper = DatabaseHelper.getInstance(context);
        final SQLiteDatabase db = dbHelper.openDatabase();
        // Parts are grouped by sender and total, so the same sender with a different total starts
        // a separate group.
        final Cursor cursor = db.query("lq_sms_temp", new String[]{"No", "Total", "Body", "Timestamp"}, "Tel=? and Total=?", new String[]{tel, "" + totalParts}, null, null, "No");
        final int storedCount = cursor.getCount();
        // With nothing stored yet, this part starts the group. Status 0 tells the caller to start
        // the timeout task.
        if (0 == storedCount) {
            // No previous parts stored — create the first temp record
            cursor.close();
            db.close();
            final ContentValues cv = new ContentValues();
            cv.put("Tel", tel);
            cv.put("No", Integer.valueOf(currentPart));
            cv.put("Total", Integer.valueOf(totalParts));
            cv.put("Body", body);
            cv.put("Timestamp", timestamp);
            DbUtil.insert(context, "lq_sms_temp", cv);
            result.setStatus(0);
        } else {
            // Load existing temp records and check whether this part is already stored
            bodies = new ArrayList<>();
            boolean partExists = false;
            // The scan stops at the first row whose No equals this part. A part already stored is
            // neither saved again nor assembled, and no status is set here.
            while (cursor.moveToNext()) {
                bodies.add(cursor.getString(cursor.getColumnIndex("Body")));
                int no = cursor.getInt(cursor.getColumnIndex("No"));
                if (currentPart == no) {
                    partExists = true;
                    break;
                }
            }
            cursor.close();
            dbHelper.closeDatabase();
            if (!partExists) {
                // The text is complete when the stored rows number total−1 and this part is new.
                // For example, with a total of 3, two rows are stored plus this one.
                if (storedCount == totalParts - 1) {
                    // All other parts are already in DB; load remaining parts
                    while (cursor.moveToNext()) {
                        bodies.add(cursor.getString(cursor.getColumnIndex("Body")));
                    }
                    cursor.close();
                    db.close();
                    String rebuilt = "";
                    int arrayIndex = 0;
                    String previousBody = (String) bodies.get(0);
                    // The shared trailing length is measured once, between the first stored body
                    // and the incoming one. It is then cut from every piece except the last.
                    int commonLen = commonSuffixLength(previousBody, body, 0);
                    // j covers parts 1..total. The incoming body goes in at its own position, and
                    // stored bodies are taken in No order.
                    for (int j = 0; j < totalParts; j++) {
                        if (j + 1 == currentPart) {
                            // This is the incoming part
                            if (currentPart < totalParts) {
                                // header.length() characters come off the front of each piece. For
                                // example, 3 for "1/3" turns "1/3ab…" into "ab…".
                                rebuilt = new StringBuilder(String.valueOf(rebuilt)).append(body.substring(header.length(), body.length() - commonLen)).toString();
                            } else {
                                rebuilt = new StringBuilder(String.valueOf(rebuilt)).append(body.substring(header.length())).toString();
                            }
                        } else if (j + 1 < totalParts) {
                            // Stored part before the last — strip header and shared trailing text
                            String part = (String) bodies.get(arrayIndex);
                            rebuilt = new StringBuilder(String.valueOf(rebuilt)).append(part.substring(header.length(), part.length() - commonLen)).toString();
                            arrayIndex++;
                        } else {
                            // Last part — only strip header
                            rebuilt = new StringBuilder(String.valueOf(rebuilt)).append(((String) bodies.get(arrayIndex)).substring(header.length())).toString();
                            arrayIndex++;
                        }
                    }
                    result.setStatus(2);
                    result.setText(rebuilt);
                    // Removes this group's temp rows; the sender's groups of other totals stay.
                    DbUtil.delete(context, "lq_sms_temp", "Tel=? and Total=?", new String[]{tel, "" + totalParts});
                } else {
                    // Still waiting for more parts — persist this one
                    ContentValues cv = new ContentValues();
                    cv.put("Tel", tel);
                    cv.put("No", Integer.valueOf(currentPart));
                    cv.put("Total", Integer.valueOf(totalParts));
                    cv.put("Body", body);
                    cv.put("Timestamp", timestamp);
                    DbUtil.insert(context, "lq_sms_temp", cv);
                    // Status 1: stored, still waiting for the rest of the group.
                    result.setStatus(1);
                }
            }
        }
        return result;
    }
}

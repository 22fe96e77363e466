/*
 * Checks the API address signature and the lq_bank sync against the test server. The sign is
 * rebuilt from the secret, then each other query parameter as name followed by value in sorted
 * name order, then the secret again. This is hashed with MD5 to 32 lowercase hex digits. The sync
 * test runs DataSyncManager three times: it inserts rows, updates a changed row in place, and then
 * reports no new data.
 */
package com.quavivio.lingqian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.quavivio.lingqian.util.CommonUtils;
import com.quavivio.lingqian.util.DataSyncManager;

import org.json.JSONObject;
import org.junit.Test;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.TreeSet;
import java.util.concurrent.atomic.AtomicReference;

public class SyncRulesTest extends AppTestBase {

    @Test
    public void apiUrlIsSignedWithSecretAroundSortedParameters() throws Exception {
        // The data parameter is base64-encoded JSON naming the table.
        Uri url = Uri.parse(CommonUtils.buildApiUrl("sync", CommonUtils.base64Encode("{\"tbl\":\"lq_bank\"}"), app));
        String secret = app.getString(R.string.LINGQIAN_API_SEC);
        StringBuilder plain = new StringBuilder(secret);
        for (String name : new TreeSet<String>(url.getQueryParameterNames())) {
            if (!name.equals("sign")) {
                plain.append(name).append(url.getQueryParameter(name));
            }
        }
        plain.append(secret);
        // %032x keeps the leading zeros that BigInteger's own hex string drops. A digest starting
        // with byte 0x0a gives "0a…", not "a…".
        String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(plain.toString().getBytes("UTF-8"))));
        assertEquals(md5, url.getQueryParameter("sign"));
        assertEquals(app.getString(R.string.LINGQIAN_API_KEY), url.getQueryParameter("k"));
        // With null data, the address has no data parameter at all.
        assertFalse(Uri.parse(CommonUtils.buildApiUrl("conf", null, app)).getQueryParameterNames().contains("data"));
    }

    /**
     * Runs one sync and returns the text of the message its handler receives on the main looper,
     * waiting up to 10000 ms.
     */
    private String sync() throws Exception {
        final AtomicReference<String> result = new AtomicReference<String>();
        DataSyncManager dsm = new DataSyncManager(app);
        dsm.setHandler(new Handler(Looper.getMainLooper()) {
            public void handleMessage(Message msg) {
                result.set((String) msg.obj);
            }
        });
        dsm.startSync();
        return waitFor(result::get, 10000);
    }

    @Test
    public void syncInsertsNewRowsThenUpdatesChangedOnesInPlace() throws Exception {
        JSONObject table = server.data().getJSONObject("tables").getJSONObject("lq_bank");
        int serverRows = table.getJSONArray("rows").length();
        int before = count("lq_bank", null);
        // Emptying lq_sync drops the stored timestamps, so every server row is fetched. The count
        // can rise by at most the server's row count, because rows already present are not added
        // twice.
        db().delete("lq_sync", null, null);
        assertEquals("数据更新成功", sync());
        int after = count("lq_bank", null);
        assertTrue(after >= serverRows && after <= before + serverRows);

        JSONObject row = table.getJSONArray("rows").getJSONObject(0);
        String oldTel = row.getString("tel_creditcard");
        // Raising the first row's ts by 100000000 makes it newer than the stored mark. The next
        // sync must keep the count, store the new phone under the row's id, and record the row's
        // ts for lq_bank. A third sync then finds nothing newer.
        row.put("tel_creditcard", "95500").put("ts", row.getLong("ts") + 100000000L);
        try {
            assertEquals("数据更新成功", sync());
            assertEquals(after, count("lq_bank", null));
            assertEquals(1, count("lq_bank", "id=? and tel_creditcard=?", row.getString("id"), "95500"));
            Cursor c = db().query("lq_sync", new String[] { "ts" }, "tbl=?", new String[] { "lq_bank" }, null, null, null);
            c.moveToNext();
            assertEquals(row.getString("ts"), c.getString(0));
            c.close();
            assertEquals("暂无最新数据", sync());
        } finally {
            // The shared server data is put back even if an assertion fails, so later tests see
            // the original row.
            row.put("tel_creditcard", oldTel).put("ts", row.getLong("ts") - 100000000L);
        }
    }
}

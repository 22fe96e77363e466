/*
 * Starts the app from its launcher intent and checks that the push bind reaches the server with
 * the user id. The test waits until lq_url_conf holds an id. The server's pushBinds must then hold
 * a non-empty channel and user id under that id, and the preferences must hold bind_flag "ok".
 */
package com.quavivio.lingqian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.database.Cursor;
import android.preference.PreferenceManager;

import com.quavivio.lingqian.db.DatabaseHelper;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

/** The push service's bind, reported at the app's start, goes to the server (user_bd_push_bind). */
public class PushBindTest extends AppTestBase {

    /**
     * This returns null while u_id is still "0", so waitFor keeps polling until an id is assigned.
     * The u_id row must exist, because the result of moveToNext is not checked.
     */
    private String userId() {
        Cursor c = db().rawQuery("select value from lq_url_conf where value_name='u_id'", null);
        c.moveToNext();
        String id = c.getString(0);
        c.close();
        DatabaseHelper.getInstance(app).closeDatabase();
        return id.equals("0") ? null : id;
    }

    @Test
    public void bindAtStartReachesTheServerWithTheUserIdAndSetsTheFlag() throws Exception {
        // The map is cleared so that an entry left by an earlier test cannot satisfy the lookup
        // below.
        server.pushBinds.clear();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Robolectric.buildActivity(ScreenActivity.class, launch).setup();
        final String userId = waitFor(this::userId, 10000);
        JSONObject bind = waitFor(() -> server.pushBinds.get(userId), 10000);
        assertNotNull(bind);
        assertFalse(bind.getString("bd_channel_id").isEmpty());
        assertFalse(bind.getString("bd_user_id").isEmpty());
        assertEquals("ok", PreferenceManager.getDefaultSharedPreferences(app).getString("bind_flag", null));
    }
}

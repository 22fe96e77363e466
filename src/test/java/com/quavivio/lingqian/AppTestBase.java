package com.quavivio.lingqian;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;

import com.quavivio.lingqian.db.AssetDatabaseHelper;
import com.quavivio.lingqian.db.DatabaseHelper;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import stubs.ApiServer;

/**
 * Starts the app's server stand-in once, resets the app's singletons before each test and waits
 * for work that the app hands to other threads.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected static ApiServer server;
    protected Application app;

    @Before
    public void setUpApp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        for (Class<?> c : new Class<?>[] { DatabaseHelper.class, VersionFragment.class, AboutFragment.class }) {
            Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
        new AssetDatabaseHelper(app).ensureDatabase();
        if (server == null) {
            server = new ApiServer(80, app.getString(R.string.LINGQIAN_API_KEY), app.getString(R.string.LINGQIAN_API_SEC));
            try {
                server.start();
            } catch (java.net.BindException e) {
                // a test class with another Robolectric sandbox (native graphics): that sandbox's server answers
            }
        }
    }

    /** Runs the main looper until the call gives a non-null, non-false value, for at most ms. */
    protected static <T> T waitFor(Callable<T> call, long ms) throws Exception {
        long end = System.currentTimeMillis() + ms;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            T value = call.call();
            if ((value != null && !Boolean.FALSE.equals(value)) || System.currentTimeMillis() > end) {
                return value;
            }
            Thread.sleep(50);
        }
    }

    /** Clicks a view after checking that it is on screen with a height, as a user would find it. */
    protected static void click(View view) {
        assertTrue(view.isShown() && view.getHeight() > 0 && view.getGlobalVisibleRect(new Rect()));
        view.performClick();
    }

    protected SQLiteDatabase db() {
        return DatabaseHelper.getInstance(app).openDatabase();
    }

    protected int count(String table, String where, String... args) {
        Cursor c = db().rawQuery("select count(*) from " + table + (where == null ? "" : " where " + where), args);
        c.moveToNext();
        int n = c.getInt(0);
        c.close();
        return n;
    }
}

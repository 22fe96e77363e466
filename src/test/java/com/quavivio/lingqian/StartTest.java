/*
 * Two start-up checks. The splash, built from the launcher intent, shows the app name and a
 * non-empty ad text. Within 20000 ms it starts NewMainActivity and finishes, by which time
 * lq_bank_card and lq_sync hold rows. The main screen built from that intent has ten drawer rows.
 * The second test runs the update check twice, with and without a stubbed newer version.
 */
package com.quavivio.lingqian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;

public class StartTest extends AppTestBase {

    @Test
    public void launcherShowsSplashThenMainScreenWithDrawerAndSyncedRows() throws Exception {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        final ScreenActivity splash = Robolectric.buildActivity(ScreenActivity.class, launch).setup().get();
        assertEquals(app.getString(R.string.app_name), ((TextView) splash.findViewById(R.id.welcome_title)).getText().toString());
        assertTrue(((TextView) splash.findViewById(R.id.adview)).getText().length() > 0);

        // The splash moves on by itself, so it gets a longer wait than the 10000 ms used
        // elsewhere.
        Intent next = waitFor(() -> shadowOf(splash).getNextStartedActivity(), 20000);
        assertEquals(NewMainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        assertTrue(count("lq_bank_card", null) > 0);
        assertTrue(count("lq_sync", null) > 0);

        NewMainActivity main = Robolectric.buildActivity(NewMainActivity.class, next).setup().get();
        ListView drawer = main.findViewById(R.id.left_drawer);
        assertEquals(10, drawer.getAdapter().getCount());
        assertEquals("欢迎", ((HashMap) drawer.getAdapter().getItem(0)).get("text"));
        // The "select" flag is read from menuItems rather than from the adapter. Entry 1 must
        // carry "1".
        assertEquals("1", ((HashMap) main.menuItems.get(1)).get("select"));
    }

    @Test
    public void checkForUpdateShowsANewerVersionOrSaysThisIsTheLatest() {
        NewMainActivity main = Robolectric.buildActivity(NewMainActivity.class).setup().get();
        main.onOptionsItemSelected(new RoboMenuItem(R.id.action_update));
        // Idling the main looper runs the check's posted result before the toast is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("当前已是最新版本", ShadowToast.getTextOfLatestToast());
        // Setting this property to "2" makes the check report version 2 in an alert dialog. It is
        // cleared in finally, so later tests get the latest-version toast again.
        System.setProperty("stub.umeng.update.version", "2");
        try {
            main.onOptionsItemSelected(new RoboMenuItem(R.id.action_update));
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("版本 2", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        } finally {
            System.clearProperty("stub.umeng.update.version");
        }
    }
}

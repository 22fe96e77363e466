package com.quavivio.lingqian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.HashMap;

public class StartTest extends AppTestBase {

    @Test
    public void launcherShowsSplashThenMainScreenWithDrawerAndSyncedRows() throws Exception {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        final ScreenActivity splash = Robolectric.buildActivity(ScreenActivity.class, launch).setup().get();
        assertEquals(app.getString(R.string.app_name), ((TextView) splash.findViewById(R.id.welcome_title)).getText().toString());
        assertTrue(((TextView) splash.findViewById(R.id.adview)).getText().length() > 0);

        Intent next = waitFor(() -> shadowOf(splash).getNextStartedActivity(), 20000);
        assertEquals(NewMainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        assertTrue(count("lq_bank_card", null) > 0);
        assertTrue(count("lq_sync", null) > 0);

        NewMainActivity main = Robolectric.buildActivity(NewMainActivity.class, next).setup().get();
        ListView drawer = main.findViewById(R.id.left_drawer);
        assertEquals(10, drawer.getAdapter().getCount());
        assertEquals("欢迎", ((HashMap) drawer.getAdapter().getItem(0)).get("text"));
        assertEquals("1", ((HashMap) main.menuItems.get(1)).get("select"));
    }
}

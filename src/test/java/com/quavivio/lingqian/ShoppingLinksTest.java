// Pending (issue 8, job 4): moves to src/test/java when CCM_TaoBao_Go, SearchTask and TaoBaoQueryListener
// leave the compiler's excludes, which needs issue 10's TianBiaoActivity, and NewMainActivity has its case 4.
package com.quavivio.lingqian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;
import android.widget.SearchView;

import com.quavivio.lingqian.util.PrefsHelper;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenu;

/** CCM_TaoBao_Go, opened from the main screen's drawer row 4; its links go to TianBiaoActivity. */
public class ShoppingLinksTest extends AppTestBase {

    /**
     * Opens the shop as the drawer does. It clears the intents started while the main screen was
     * set up, selects row 4, checks that the next intent targets CCM_TaoBao_Go, and builds the
     * shop from that intent.
     */
    private CCM_TaoBao_Go openFromDrawer() {
        NewMainActivity main = Robolectric.buildActivity(NewMainActivity.class).setup().get();
        shadowOf(app).clearNextStartedActivities();
        main.selectItem(4);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(CCM_TaoBao_Go.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(CCM_TaoBao_Go.class, intent).setup().get();
    }

    /**
     * Takes the next intent the shop started and requires it to open TianBiaoActivity, so the
     * caller can check its url and title extras.
     */
    private static Intent page(CCM_TaoBao_Go shop) {
        Intent page = shadowOf(shop).getNextStartedActivity();
        assertEquals(TianBiaoActivity.class.getName(), page.getComponent().getClassName());
        return page;
    }

    /**
     * Counts the server's recorded requests with action "tbkw". The loop runs over an array copy
     * of the requests, not over the collection itself.
     */
    private int tbkwRequests() throws Exception {
        int n = 0;
        for (JSONObject r : server.requests.toArray(new JSONObject[0])) {
            n += "tbkw".equals(r.getString("a")) ? 1 : 0;
        }
        return n;
    }

    @Test
    public void tilesKeywordsAndSearchOpenTheWebPage() {
        // Marking the keywords as fetched just now means opening the shop sends no keyword
        // request.
        PrefsHelper.getInstance(app).putString("taobao_gjz_last_time", String.valueOf(System.currentTimeMillis()));
        CCM_TaoBao_Go shop = openFromDrawer();

        shop.findViewById(R.id.taobao_btn_bn).performClick();
        Intent page = page(shop);
        // A tile's address ends with its category parameter, here c=1005, and the title is the
        // tile's label.
        assertTrue(page.getStringExtra("url").endsWith("&c=1005"));
        assertEquals("聚划算", page.getStringExtra("title"));

        Button keyword = shop.findViewById(R.id.taobao_btn_third);
        keyword.performClick();
        page = page(shop);
        // A keyword button puts its own text in both the q parameter and the title.
        assertTrue(page.getStringExtra("url").endsWith("&q=" + keyword.getText()));
        assertEquals(keyword.getText().toString(), page.getStringExtra("title"));

        RoboMenu menu = new RoboMenu(shop);
        shop.onCreateOptionsMenu(menu);
        SearchView search = (SearchView) menu.findItem(R.id.menu_search_search).getActionView();
        assertEquals(shop.searchHint, search.getQueryHint().toString());
        // The submitted query is percent-encoded in the address. The space becomes %20, and & and
        // # are escaped so they cannot split the address. The title keeps the raw text.
        search.setQuery("保温杯 1L&2L#", true);
        page = page(shop);
        assertTrue(page.getStringExtra("url").endsWith("&q=%E4%BF%9D%E6%B8%A9%E6%9D%AF%201L%262L%23"));
        assertEquals("保温杯 1L&2L#", page.getStringExtra("title"));
    }

    @Test
    public void keywordsComeFromTheServerAtMostOnceADay() throws Exception {
        PrefsHelper prefs = PrefsHelper.getInstance(app);
        // A last fetch time just over a day old (86400000 ms plus 1000) makes the new shop fetch
        // keywords. The wait ends when the stored time changes.
        final String old = String.valueOf(System.currentTimeMillis() - 86400000L - 1000);
        prefs.putString("taobao_gjz_last_time", old);
        int before = tbkwRequests();
        final CCM_TaoBao_Go shop = Robolectric.buildActivity(CCM_TaoBao_Go.class).setup().get();
        assertTrue(waitFor(() -> !old.equals(prefs.getString("taobao_gjz_last_time", old)), 10000));
        // The response stores the keyword count, 6, and each keyword under an indexed key such as
        // taobao_gjz_2.
        assertEquals("6", prefs.getString("taobao_gjz_count", null));
        assertEquals(before + 1, tbkwRequests());
        assertEquals("手机壳", prefs.getString("taobao_gjz_2", ""));

        // Right after a fetch, the stored time is under a day old, so calling loadKeywords
        // directly adds no request.
        shop.loadKeywords(); // fetched less than a day ago: no request
        assertEquals(before + 1, tbkwRequests());

        // A newly built shop labels its first button with a stored keyword, which must be one of
        // the server's tbkw_keywords strings.
        CCM_TaoBao_Go again = Robolectric.buildActivity(CCM_TaoBao_Go.class).setup().get();
        String first = ((Button) again.findViewById(R.id.taobao_btn_first)).getText().toString();
        assertTrue(server.data().getJSONArray("tbkw_keywords").toString().contains("\"" + first + "\""));
    }
}

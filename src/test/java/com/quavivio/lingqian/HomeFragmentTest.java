/*
 * Fills the recommendation preferences through DataSyncManager, then checks the main screen's
 * tiles and the recommendation picker in RecommendHelper. Tile clicks are read back as the intents
 * Robolectric records for the main activity, one started intent per click. The picker is called
 * with its first-pick flag, and its kk_card_id results are gathered into a set, so the tests check
 * which cards can come out rather than a single draw. The second test also changes the bank list
 * and the GPS city in PrefsHelper to drive the picker's fallbacks.
 */
package com.quavivio.lingqian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.widget.TextView;

import com.quavivio.lingqian.db.DatabaseHelper;
import com.quavivio.lingqian.util.CommonUtils;
import com.quavivio.lingqian.util.DataSyncManager;
import com.quavivio.lingqian.util.PrefsHelper;
import com.quavivio.lingqian.util.RecommendHelper;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class HomeFragmentTest extends AppTestBase {

    @Test
    public void mainScreenShowsHomeTilesThatOpenTheirScreens() throws Exception {
        // Both refreshes run before the activity starts so the tiles have cards to offer.
        DataSyncManager sync = new DataSyncManager(app);
        sync.refreshBankRecommendCards();
        sync.refreshOtherRecommendCards();
        NewMainActivity main = Robolectric.buildActivity(NewMainActivity.class).setup().get();
        assertTrue(main.getFragmentManager().findFragmentById(R.id.content_frame) instanceof HomeFragment);

        main.findViewById(R.id.im_bank).performClick();
        Intent form = shadowOf(main).getNextStartedActivity();
        assertEquals(WriteFormActivity.class.getName(), form.getComponent().getClassName());
        // The bank tile opens the application form, and its url is the card's url with its
        // url_channel appended: .../apply/step1 plus ?sid=lq.
        assertEquals("1", form.getStringExtra("card_id"));
        assertTrue(Arrays.asList("54", "61").contains(form.getStringExtra("kk_card_id")));
        assertEquals("http://cards.example/citic/apply/step1?sid=lq", form.getStringExtra("url"));

        // A long press opens the card list instead of a single card.
        main.findViewById(R.id.im_bank).performLongClick();
        assertEquals(SelectCardActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        main.findViewById(R.id.im_loan).performClick();
        Intent loan = shadowOf(main).getNextStartedActivity();
        assertEquals(TianBiaoActivity.class.getName(), loan.getComponent().getClassName());
        assertEquals("2", loan.getStringExtra("card_id"));
        assertEquals("贷款", loan.getStringExtra("title"));
        main.findViewById(R.id.im_news).performClick();
        assertEquals("4", shadowOf(main).getNextStartedActivity().getStringExtra("card_id"));
        main.findViewById(R.id.im_bill).performClick();
        assertEquals(HistoryActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // The counter opens the personal screen flagged as a first click; a separate banner thread
        // changes its colour, so the test polls for the final one.
        final TextView counter = main.findViewById(R.id.txt);
        counter.performClick();
        Intent person = shadowOf(main).getNextStartedActivity();
        assertEquals(PersonActivity.class.getName(), person.getComponent().getClassName());
        assertEquals("1", person.getStringExtra("firstclick"));
        // the banner thread ends its pass on the last colour
        assertTrue(waitFor(() -> counter.getCurrentTextColor() == Color.parseColor("#e74c3c"), 8000));
    }

    /** The kk_card_ids of 40 first picks. */
    private Set<String> picks() {
        // Forty calls gather the kk_card_ids the picker returns; a card it can reach but never
        // returns would be missing from the set.
        Set<String> seen = new HashSet<String>();
        for (int i = 0; i < 40; i++) {
            seen.add(RecommendHelper.getRecommendIntent(app, -1, null, null, null, true).getStringExtra("kk_card_id"));
        }
        return seen;
    }

    @Test
    public void recommendationsReachEachCardAndReleaseTheDatabase() {
        DataSyncManager sync = new DataSyncManager(app);
        sync.refreshBankRecommendCards();
        sync.refreshOtherRecommendCards();
        assertEquals(new HashSet<String>(Arrays.asList("54", "61")), picks());
        // A single open followed by a single close must leave the database shut, which fails if
        // the calls above left it held open.
        DatabaseHelper dh = DatabaseHelper.getInstance(app);
        SQLiteDatabase db = dh.openDatabase();
        dh.closeDatabase();
        assertFalse(db.isOpen());

        // a card without its feature and image is opened all the same
        PrefsHelper prefs = PrefsHelper.getInstance(app);
        // The bank list is saved and written back afterwards, so the city checks below start from
        // the synced data.
        String banks = prefs.getString("all_recommend_bank_card", "");
        // A single card with only a name, a url and a channel, and no feature or image fields.
        prefs.putString("all_recommend_bank_card", "[{\"bank_code\":\"CITIC\",\"cards\":[{\"card_id\":\"54\",\"card_name\":\"中信人民币单币标准金卡\","
                + "\"url\":\"http://cards.example/citic/apply/step1\",\"url_channel\":\"?sid=lq\"}]}]");
        assertEquals(WriteFormActivity.class.getName(), RecommendHelper.getRecommendIntent(app, -1, null, null, null, true).getComponent().getClassName());
        prefs.putString("all_recommend_bank_card", banks);

        // no bank takes applications in this city: the other cards, unused ones first, then all
        prefs.putString(CommonUtils.gpsCity, "拉萨市");
        // With the GPS city set to one where no bank applies, only kk_card_ids 62 and 71 come out.
        assertEquals(new HashSet<String>(Arrays.asList("62", "71")), picks());
        // Recording both cards as finished applications uses them up; the picker must still return
        // both rather than nothing.
        for (String kk : new String[] { "62", "71" }) {
            ContentValues v = new ContentValues();
            v.put("kk_card_id", kk);
            v.put("is_finish", "1");
            db().insert("lq_history", null, v);
        }
        assertEquals(new HashSet<String>(Arrays.asList("62", "71")), picks());
    }
}

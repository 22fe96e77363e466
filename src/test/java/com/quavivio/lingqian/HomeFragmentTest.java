package com.quavivio.lingqian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.widget.TextView;

import com.quavivio.lingqian.util.DataSyncManager;

import org.junit.Test;
import org.robolectric.Robolectric;

public class HomeFragmentTest extends AppTestBase {

    @Test
    public void mainScreenShowsHomeTilesThatOpenTheirScreens() throws Exception {
        DataSyncManager sync = new DataSyncManager(app);
        sync.refreshBankRecommendCards();
        sync.refreshOtherRecommendCards();
        NewMainActivity main = Robolectric.buildActivity(NewMainActivity.class).setup().get();
        assertTrue(main.getFragmentManager().findFragmentById(R.id.content_frame) instanceof HomeFragment);

        main.findViewById(R.id.im_bank).performClick();
        Intent form = shadowOf(main).getNextStartedActivity();
        assertEquals(WriteFormActivity.class.getName(), form.getComponent().getClassName());
        assertEquals("1", form.getStringExtra("card_id"));
        assertEquals("54", form.getStringExtra("kk_card_id"));
        assertEquals("http://cards.example/citic/apply/step1?sid=lq", form.getStringExtra("url"));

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

        final TextView counter = main.findViewById(R.id.txt);
        counter.performClick();
        Intent person = shadowOf(main).getNextStartedActivity();
        assertEquals(PersonActivity.class.getName(), person.getComponent().getClassName());
        assertEquals("1", person.getStringExtra("firstclick"));
        // the banner thread ends its pass on the last colour
        assertTrue(waitFor(() -> counter.getCurrentTextColor() == Color.parseColor("#e74c3c"), 8000));
    }
}

/*
 * Checks the card product list: it has two entries, and the second is named 招商银行信用卡. Tapping the
 * first opens WriteFormActivity with card_id "1". Tapping the second opens TianBiaoActivity titled
 * with the product's name. A long press opens TianBiaoActivity for either product. The second test
 * builds the web screen from the tap and long-press intents of the second product, and both must
 * load the same apply address.
 */
package com.quavivio.lingqian;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SelectCardTest extends AppTestBase {

    @Test
    public void cardProductsOpenTheFormOrTheWebPageByJumpType() {
        SelectCardActivity select = Robolectric.buildActivity(SelectCardActivity.class).setup().get();
        ListView list = select.findViewById(R.id.card_list);
        assertEquals(2, list.getAdapter().getCount());
        TextView name = list.getAdapter().getView(1, null, list).findViewById(R.id.select_card_name);
        assertEquals("招商银行信用卡", name.getText().toString());

        // The view argument is null, so the listeners must work from the position and id alone.
        list.getOnItemClickListener().onItemClick(list, null, 0, 0);
        Intent form = shadowOf(select).getNextStartedActivity();
        assertEquals(WriteFormActivity.class.getName(), form.getComponent().getClassName());
        assertEquals("1", form.getStringExtra("card_id"));

        list.getOnItemClickListener().onItemClick(list, null, 1, 1);
        Intent web = shadowOf(select).getNextStartedActivity();
        assertEquals(TianBiaoActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("招商银行信用卡", web.getStringExtra("title"));

        // A long press on the first product skips the form and opens the web screen, carrying
        // card_id instead of a title.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        Intent longPress = shadowOf(select).getNextStartedActivity();
        assertEquals(TianBiaoActivity.class.getName(), longPress.getComponent().getClassName());
        assertEquals("1", longPress.getStringExtra("card_id"));
    }

    @Test
    public void aWebProductOpensItsPageByTapAndByLongPress() {
        SelectCardActivity select = Robolectric.buildActivity(SelectCardActivity.class).setup().get();
        ListView list = select.findViewById(R.id.card_list);
        list.getOnItemClickListener().onItemClick(list, null, 1, 1);
        list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
        // The two started intents are taken in order, tap first and then long press.
        for (Intent web : new Intent[] { shadowOf(select).getNextStartedActivity(), shadowOf(select).getNextStartedActivity() }) {
            TianBiaoActivity page = Robolectric.buildActivity(TianBiaoActivity.class, web).setup().get();
            assertEquals("http://cards.example/cmb/apply", shadowOf(page.webView).getLastLoadedUrl());
        }
    }
}

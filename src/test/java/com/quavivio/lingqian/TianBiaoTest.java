/*
 * Drives TianBiaoActivity's web client by hand, because Robolectric runs no page. onPageFinished
 * is called with a RecordingWebView and an address, and the loaded scripts are counted by the
 * fragments they contain. The first test follows an application from step 1, through a value sent
 * back over the "andler" bridge, to the finish page and the user_history report. The second checks
 * that pages outside the opened card get no scripts and no history, and that page progress reaches
 * the bar.
 */
package com.quavivio.lingqian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.view.View;
import android.webkit.WebViewClient;
import android.widget.ListView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

public class TianBiaoTest extends AppTestBase {

    private TianBiaoActivity open(String cardId) {
        Intent intent = new Intent(app, TianBiaoActivity.class).putExtra("card_id", cardId).putExtra("title", "t");
        return Robolectric.buildActivity(TianBiaoActivity.class, intent).setup().get();
    }

    @Test
    public void cardPageGetsScriptsValuesAndRecordsItsStepsUpToTheReport() throws Exception {
        // The stored name and identity number are what the step 1 scripts must fill in.
        ContentValues name = new ContentValues();
        name.put("value", "李雷");
        db().update("lq_url_conf", name, "value_name=?", new String[] { "username" });
        name.put("value", "11010519491231002X");
        db().update("lq_url_conf", name, "value_name=?", new String[] { "identity_card" });
        // another card's unfinished application is not this card's to restore
        ContentValues other = new ContentValues();
        other.put("card_id", "3");
        other.put("is_finish", "0");
        db().insert("lq_history", null, other);
        // The screen is opened by long pressing the first product, which passes card_id "1".
        SelectCardActivity select = Robolectric.buildActivity(SelectCardActivity.class).setup().get();
        ListView list = select.findViewById(R.id.card_list);
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        Intent intent = shadowOf(select).getNextStartedActivity();
        TianBiaoActivity web = Robolectric.buildActivity(TianBiaoActivity.class, intent).setup().get();
        WebViewClient client = shadowOf(web.webView).getWebViewClient();
        // The scripts go to a separate RecordingWebView so each one handed over can be counted.
        RecordingWebView page = new RecordingWebView(web);

        // Step 1 gets exactly one script each for agree, custName with the stored name, and idNo.
        // It also gets one that hooks the form's onsubmit to window.andler.show_value. A history
        // row for card 1 at step 1 is opened, while card 3's unfinished row stays as it was.
        client.onPageFinished(page, "http://cards.example/citic/apply/step1?sid=lq");
        assertEquals(1, page.count("getElementById('agree')"));
        assertEquals(1, page.count("getElementsByName('custName')", "obj.value='李雷'", "obj.tagName == \"INPUT\" && obj.type == 'radio'"));
        assertEquals(1, page.count("getElementById('idNo')", "obj.tagName == \"INPUT\" && obj.type == 'radio'"));
        assertEquals(1, page.count("document.forms[0].onsubmit", "window.andler.show_value('mobile_phone'"));
        assertEquals(1, count("lq_history", "card_id=1 and current_step=1 and is_finish=0"));
        assertEquals(1, count("lq_history", "card_id=3 and is_finish=0"));
        assertEquals(View.GONE, web.progressBar.getVisibility());

        // Calling the bridge directly, as the hooked submit would, stores the phone under this
        // history row and also in lq_url_conf.
        Call_Back_Js bridge = (Call_Back_Js) shadowOf(web.webView).getJavascriptInterface("andler");
        bridge.show_value("mobile_phone", "13900000000");
        assertEquals(1, count("lq_history_data", "history_id=? and value_name='mobile_phone' and value='13900000000'", web.historyId));
        assertEquals(1, count("lq_url_conf", "value_name='mobile_phone' and value='13900000000'"));

        // The finish page marks the history as step 3 and finished. The history's id column is
        // filled in later, so it is polled before the last user_history request is read, and that
        // request must report the phone.
        client.onPageFinished(page, "http://cards.example/citic/apply/finish");
        assertEquals(1, count("lq_history", "pk_id=? and current_step=3 and is_finish=1", web.historyId));
        assertTrue(waitFor(() -> count("lq_history", "pk_id=? and id is not null", web.historyId) == 1, 10000));
        JSONObject report = null;
        for (JSONObject r : server.requests.toArray(new JSONObject[0])) {
            if (r.getString("a").equals("user_history")) {
                report = r.getJSONObject("data");
            }
        }
        assertEquals("13900000000", report.getString("phone"));
    }

    @Test
    public void onlyTheCardsOwnRowsMatchAPage() throws Exception {
        // Neither card 1 at the cmb address nor card 2 at the citic step 2 address gets a script
        // or a history row.
        TianBiaoActivity card = open("1");
        RecordingWebView page = new RecordingWebView(card);
        shadowOf(card.webView).getWebViewClient().onPageFinished(page, "http://cards.example/cmb/apply");
        assertEquals(0, page.loaded.size());

        TianBiaoActivity loan = open("2");
        page = new RecordingWebView(loan);
        shadowOf(loan.webView).getWebViewClient().onPageFinished(page, "http://cards.example/citic/apply/step2");
        assertEquals(0, page.loaded.size());
        assertEquals(0, count("lq_history", null));

        // After idling, the bar shows progress 40 and is visible.
        shadowOf(card.webView).getWebChromeClient().onProgressChanged(card.webView, 40);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(40, card.progressBar.getProgress());
        assertEquals(View.VISIBLE, card.progressBar.getVisibility());
    }
}

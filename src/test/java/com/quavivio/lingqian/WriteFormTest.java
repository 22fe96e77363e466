/*
 * Robolectric tests for the card-application form, opened on the first recommended card after both
 * recommendation lists are refreshed. The form's data lives in formGroups as groups of rows of
 * field maps keyed by value_name. The helpers find a field there, write values into its map or
 * build its row view through the adapter, and press the submit button in the last group's header.
 * The tests follow a submission into the database, the test server and the success screen. They
 * also cover the per-group checks, how nextAction follows the bank's web pages, header and choice
 * edge cases, and a business card saved as an application.
 */
package com.quavivio.lingqian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Environment;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.quavivio.lingqian.form.FormAdapter;
import com.quavivio.lingqian.util.DataSyncManager;
import com.quavivio.lingqian.util.RecommendHelper;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;

public class WriteFormTest extends AppTestBase {
    /**
     * Flat pairs for fill(): even indexes are field value_names and odd indexes their values.
     */
    static final String[] VALUES = { "username", "韩梅梅", "name_pinyin", "Han Meimei", "identity_card", "11010519491231002X",
            "identity_authority", "北京市公安局", "identity_strat_time", "2010-01-01", "identity_end_time", "2030-01-01",
            "educational", "本科", "has_card", "没有本行信用卡", "mobile_phone", "13800138000", "email", "han@example.cn",
            "address", "北京", "detailed_address", "朝阳路1号", "has_house", "租房", "has_car", "无车", "authority_name", "某公司",
            "authority_address", "海淀路2号", "authority_phone_quhao", "010", "authority_phone", "12345678",
            "authority_jibei", "工程师", "urgency_name", "李雷", "urgency_relation", "朋友", "urgency_phone", "13900000000" };

    /** The card the bank-cards tile recommends first, as the form screen the app opens for it. */
    private WriteFormActivity open() {
        // Storage is marked mounted, and both recommendation refreshes run, before the recommend
        // intent is asked for and the form is built from it.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        DataSyncManager sync = new DataSyncManager(app);
        sync.refreshBankRecommendCards();
        sync.refreshOtherRecommendCards();
        Intent intent = RecommendHelper.getRecommendIntent(app, -1, null, null, null, true);
        return Robolectric.buildActivity(WriteFormActivity.class, intent).setup().get();
    }

    /** {group, row, slot} of a field. */
    private static int[] find(WriteFormActivity form, String valueName) {
        // Scans groups, rows and slots in order and returns the first map whose value_name
        // matches; null when none does, which makes field() and row() fail with a
        // NullPointerException.
        for (int g = 0; g < form.formGroups.size(); g++) {
            ArrayList rows = (ArrayList) form.formGroups.get(g);
            for (int r = 0; r < rows.size(); r++) {
                for (int k = 0; k < ((ArrayList) rows.get(r)).size(); k++) {
                    if (valueName.equals(((HashMap) ((ArrayList) rows.get(r)).get(k)).get("value_name"))) {
                        return new int[] { g, r, k };
                    }
                }
            }
        }
        return null;
    }

    private static HashMap field(WriteFormActivity form, String valueName) {
        int[] at = find(form, valueName);
        return (HashMap) ((ArrayList) ((ArrayList) form.formGroups.get(at[0])).get(at[1])).get(at[2]);
    }

    private static void fill(WriteFormActivity form, String... pairs) {
        for (int i = 0; i < pairs.length; i += 2) {
            // Writes the value straight into the field map without going through any view.
            field(form, pairs[i]).put("value", pairs[i + 1]);
        }
    }

    private static View row(WriteFormActivity form, String valueName) {
        int[] at = find(form, valueName);
        // Builds a new row view through the adapter with nothing to recycle, so it shows the
        // current map values.
        return form.formAdapter.getChildView(at[0], at[1], false, null, form.listView);
    }

    /** Taps submit and waits until done gives true. */
    private static void submit(WriteFormActivity form, java.util.concurrent.Callable<Boolean> done) throws Exception {
        // The submit button sits in the header view of the last group, built here on demand.
        form.formAdapter.getGroupView(form.groups.size() - 1, false, null, form.listView).findViewById(R.id.group_submit).performClick();
        assertTrue(waitFor(done, 10000));
    }

    @Test
    public void filledFormIsSavedReportedAndEndsOnTheSuccessScreen() throws Exception {
        WriteFormActivity form = open();
        // a city where no other recommended card's bank takes applications
        com.quavivio.lingqian.util.PrefsHelper.getInstance(app).putString(com.quavivio.lingqian.util.CommonUtils.gpsCity, "拉萨市");
        // The recommendation picks card id 1, whose form has six groups.
        assertEquals("1", form.cardId);
        assertEquals(6, form.groups.size());
        fill(form, VALUES);
        ((EditText) row(form, "username").findViewById(R.id.form_item1)).setText("韩梅");
        // Typing into the username row replaces the filled name; the education row opens a choice
        // dialog, and its item 3 is saved to lq_history_data at once, before any submit.
        row(form, "educational").findViewById(R.id.label_value1).performClick();
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
        assertEquals(1, count("lq_history_data", "history_id=? and value_name='educational' and value='大专'", form.historyId));

        // A successful submit finishes the form and starts the success screen with the card name.
        submit(form, () -> form.isFinishing());
        Intent next = shadowOf(form).getNextStartedActivity();
        assertEquals(SucceedActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(form.cardName, next.getStringExtra("lastCard_name"));
        assertTrue(form.isFinishing());
        // The history row is marked finished and default, the typed name is stored with sync_flag
        // 1, and the phone is copied into lq_url_conf.
        assertEquals(1, count("lq_history", "pk_id=? and is_finish=1 and is_default=1", form.historyId));
        assertEquals(1, count("lq_history_data", "history_id=? and value_name='username' and value='韩梅' and sync_flag=1", form.historyId));
        assertEquals(1, count("lq_url_conf", "value_name='mobile_phone' and value='13800138000'"));
        // historyValues rows carry the field name under vn and its value under v; any one row with
        // the card number is enough.
        boolean reported = false;
        for (JSONObject row : server.historyValues.values()) {
            reported |= row.getString("vn").equals("identity_card") && row.getString("v").equals("11010519491231002X");
        }
        assertTrue(reported);

        SucceedActivity done = Robolectric.buildActivity(SucceedActivity.class, next).setup().get();
        assertEquals(form.cardName, ((TextView) done.findViewById(R.id.succeed_text2)).getText().toString());
        done.findViewById(R.id.open_button).performClick();
        // The open button passes the card's page link in the url extra, and back home goes to the
        // history screen.
        assertEquals("http://m.cards.example/lq/1/", shadowOf(done).getNextStartedActivity().getStringExtra("url"));
        done.findViewById(R.id.back_home).performClick();
        assertEquals(HistoryActivity.class.getName(), shadowOf(done).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void idCardRegexAndRequiredFieldsAreCheckedPerGroup() throws Exception {
        // validateIdCard by input: the valid number with a lowercase x gives 0, the same digits
        // with another last character give 3, a month of 13 gives 2, and sixteen characters give
        // 1.
        assertEquals(0, WriteFormActivity.validateIdCard("11010519491231002x"));
        assertEquals(3, WriteFormActivity.validateIdCard("110105194912310021"));
        assertEquals(2, WriteFormActivity.validateIdCard("110105194913310023"));
        assertEquals(1, WriteFormActivity.validateIdCard("1101051949123100"));

        WriteFormActivity form = open();
        View header = form.formAdapter.getGroupView(0, true, null, form.listView);
        // Before filling, the first group's header counts 8; after filling with a wrong last
        // character and a ten-digit phone it counts 1.
        assertEquals("8", ((TextView) header.findViewById(R.id.number_complete)).getText().toString());
        fill(form, VALUES);
        fill(form, "identity_card", "110105194912310021", "mobile_phone", "1380013800");
        header = form.formAdapter.getGroupView(0, true, null, form.listView);
        assertEquals("1", ((TextView) header.findViewById(R.id.number_complete)).getText().toString());

        // Submit ends with the loading dialog closed and a toast; each field map gets err "1" or
        // "0", and nothing is saved or started.
        submit(form, () -> !form.loadingDialog.isShowing());
        assertEquals("信息填写不正确，请检查！", ShadowToast.getTextOfLatestToast());
        assertEquals("1", field(form, "identity_card").get("err"));
        assertEquals("1", field(form, "mobile_phone").get("err"));
        assertEquals("0", field(form, "email").get("err"));
        assertEquals(0, count("lq_history_data", null));
        assertNull(shadowOf(form).getNextStartedActivity());
    }

    @Test
    public void nextActionFollowsTheBankPagesAndAFinishedApplication() throws Exception {
        WriteFormActivity form = open();
        assertEquals("3", form.nextAction);
        // RecordingWebView keeps the scripts the form runs, so they can be counted.
        RecordingWebView page = new RecordingWebView(form);
        form.webView = page;
        fill(form, VALUES);
        // A finished load of the first apply step sets nextAction 0; submit then fills the page's
        // name field from the form and ticks agree once.
        form.handlePageFinished("http://cards.example/citic/apply/step1?sid=lq");
        assertEquals("0", form.nextAction);
        submit(form, () -> page.count("getElementsByName('custName')", "obj.value='韩梅梅'") == 1);
        assertEquals(1, page.count("getElementById('agree')"));
        // currentUrl keeps host and path, without scheme or query.
        assertEquals("cards.example/citic/apply/step2", form.currentUrl);
        form.handlePageFinished(form.currentUrl);
        assertEquals("1", form.nextAction);
        // Loading step 2 sets nextAction 1 and records current_step 2; its submit fills the
        // company field, and the next load sets 3 without leaving the form.
        assertEquals(1, count("lq_history", "pk_id=? and current_step=2", form.historyId));
        submit(form, () -> page.count("getElementsByName('companyName')", "obj.value='某公司'") == 1);
        form.handlePageFinished(form.currentUrl);
        assertEquals("3", form.nextAction);
        assertNull(shadowOf(form).getNextStartedActivity());

        ContentValues finished = new ContentValues();
        finished.put("is_finish", "1");
        db().update("lq_history", finished, "pk_id=?", new String[] { form.historyId });
        // Reopening a finished application by history_id loads the saved values and sets
        // nextAction 2.
        Intent again = new Intent(app, WriteFormActivity.class).putExtra("history_id", form.historyId);
        WriteFormActivity edit = Robolectric.buildActivity(WriteFormActivity.class, again).setup().get();
        assertEquals("2", edit.nextAction);
        assertEquals("北京", field(edit, "address").get("value"));
        submit(edit, () -> edit.isFinishing());
        Intent next = shadowOf(edit).getNextStartedActivity();
        // Submitting it again finishes with typePoint 1 on the next intent, and the history loses
        // its default mark.
        assertEquals("1", next.getStringExtra("typePoint"));
        assertEquals(0, count("lq_history", "pk_id=? and is_default=1", form.historyId));
    }

    @Test
    public void headersChoicesAndAFailedReportHoldUp() throws Exception {
        db().delete("lq_bank", "bank_code='CITIC'", null);
        WriteFormActivity form = open();
        // no short name for the bank: field 136 keeps "本行"
        assertEquals("是否已有本行信用卡", ((Button) row(form, "has_card").findViewById(R.id.label_value1)).getHint().toString());
        // a required field with a pattern and no value yet, and a title-only group
        field(form, "email").put("value", null);
        ((HashMap) form.groups.get(find(form, "email")[0])).put("type", "1");
        // The header is built after both changes, so the hidden count follows the group type set
        // here.
        View header = form.formAdapter.getGroupView(find(form, "email")[0], true, null, form.listView);
        assertEquals(View.GONE, header.findViewById(R.id.number_complete).getVisibility());

        // CMB's city choice before a province is picked offers no made-up cities
        field(form, "address").put("value_name", "company_city");
        // Renaming the address field's value_name makes it a company_city field; a second adapter
        // over the same data with another bank code builds its row, and the click opens an empty
        // choice list.
        int[] at = find(form, "company_city");
        new FormAdapter("CMB", form.listView, form, form.groups, form.formGroups, form.historyId, form.cardId, false, form.webView, null)
                .getChildView(at[0], at[1], false, null, form.listView).findViewById(R.id.label_value1).performClick();
        assertEquals(0, shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getItems().length);

        // The dialog is shown first so the failure path can be seen closing it.
        form.loadingDialog.showDialog(form, 0);
        Message failed = Message.obtain();
        failed.arg1 = 0;
        // A message with arg1 0 takes the failure path: the dialog closes and a retry toast
        // appears.
        new WriteFormSubmitHandler(form, 1).handleMessage(failed);
        assertFalse(form.loadingDialog.isShowing());
        assertEquals("提交失败，请稍候再试！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aConfirmedBusinessCardIsSavedAsAnApplication() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Card_Recognition scan = Robolectric.buildActivity(Card_Recognition.class).setup().get();
        // The scan screen's values are set directly, three of them empty, before save.
        scan.company1Value = "";
        scan.position1Value = "";
        scan.phone1Value = "010-62345678";
        scan.mobile1Value = "";
        scan.findViewById(R.id.save_btn).performClick();
        String history = shadowOf(scan).getNextStartedActivity().getStringExtra("history_id");
        assertEquals(1, count("lq_history_data", "history_id=? and value_name='authority_phone' and value='010-62345678'", history));
        // The empty position value is stored as null under authority_jibei, not as an empty
        // string.
        assertEquals(1, count("lq_history_data", "history_id=? and value_name='authority_jibei' and value is null", history));
        String time = CardRows.value(db(), "select write_time from lq_history where pk_id=?", history);
        java.time.LocalDateTime saved = java.time.LocalDateTime.parse(time, java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
        // write_time is parsed with the seconds pattern and must lie within a minute of the local
        // clock.
        assertTrue(Math.abs(java.time.Duration.between(saved, java.time.LocalDateTime.now()).getSeconds()) < 60);
    }
}

/*
 * Robolectric tests for the single-trade editor, opened with a trade_id extra on rows seeded by
 * TradeListTest.trade. Helpers press calculator keys by mapping characters to button ids. They let
 * the main looper run so the keypad drawer can open or close between key runs, find category keys
 * by text inside the paged gallery, and read saved columns straight back from the database. The
 * tests cover conversion through the stored rates, keypad arithmetic and its limits, the
 * income/expense toggle, category picking and creation, and deletion with its result code.
 */
package com.quavivio.lingqian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class TradeSetTest extends AppTestBase {

    /**
     * trade_id goes as a string, the same form the list screen sends.
     */
    private TradeSetActivity open(long id) {
        Intent intent = new Intent(app, TradeSetActivity.class).putExtra("trade_id", String.valueOf(id));
        return Robolectric.buildActivity(TradeSetActivity.class, intent).setup().get();
    }

    private String col(long id, String column) {
        // column is pasted into the SQL, so a caller may pass an expression joining several
        // columns with '|' and check them all in one assertion; the result is null when no row has
        // that pk_id.
        Cursor c = db().rawQuery("select " + column + " from lq_trans_details where pk_id=?", new String[] { String.valueOf(id) });
        String value = c.moveToNext() ? c.getString(0) : null;
        c.close();
        return value;
    }

    /**
     * KEYS and KEY_IDS are parallel: a character's index in KEYS picks its button, so '=' presses
     * open_btn and 'k' presses open_refresh_btn; a character missing from KEYS gives index -1 and
     * an ArrayIndexOutOfBoundsException.
     */
    private static final String KEYS = "0123456789+-*/.=k";
    private static final int[] KEY_IDS = { R.id.calculator_0_button, R.id.calculator_1_button, R.id.calculator_2_button,
            R.id.calculator_3_button, R.id.calculator_4_button, R.id.calculator_5_button, R.id.calculator_6_button,
            R.id.calculator_7_button, R.id.calculator_8_button, R.id.calculator_9_button, R.id.calculator_plus_button,
            R.id.calculator_minus_button, R.id.calculator_multiply_button, R.id.calculator_divide_button,
            R.id.calculator_decimal_button, R.id.open_btn, R.id.open_refresh_btn };

    /** Presses the keypad keys under root, one character each, once the keypad is open; 'k' is the confirm key. */
    private static void keys(View root, String keys) {
        // Idling first lets a keypad opened just before finish moving so its buttons take the
        // clicks; idling after lets the last key's effects land before the caller asserts.
        idle();
        for (char key : keys.toCharArray()) {
            click(root.findViewById(KEY_IDS[KEYS.indexOf(key)]));
        }
        idle();
    }

    /** Lets the keypad's drawer finish opening or closing. */
    private static void idle() {
        // Moving the main looper's clock on by one second runs the posted and delayed work that
        // falls due within it.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
    }

    /**
     * Depth-first search from view for a TextView whose text equals text exactly; the first match
     * in child order wins, and null means none.
     */
    private static View withText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Clicks the category key with this name on any page of the panel. */
    private static void category(TradeSetActivity a, String name) {
        Gallery gallery = a.findViewById(R.id.trade_values_gallery);
        // Each page is built fresh through the adapter with no view to recycle, and the click goes
        // to the key in that built page, so it works whichever page the gallery shows; pages are
        // tried in order until one holds the name.
        for (int p = 0; p < gallery.getAdapter().getCount(); p++) {
            View key = withText(gallery.getAdapter().getView(p, null, gallery), name);
            if (key != null) {
                key.performClick();
                return;
            }
        }
        throw new AssertionError("no category " + name);
    }

    private static String text(TradeSetActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void confirmDialog() {
        // Presses the positive button of the newest dialog, then drains the main looper so the
        // work the button posts is done before the caller asserts.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp") // a phone's screen
    public void amountsAreConvertedThroughTheRatesAndSaved() {
        // The row stores USD 10 as CNY 61.5, which gives the USD rate of 6.15 the conversions
        // below use.
        long id = TradeListTest.trade(db(), "2016-01-05 10:00:00", 0, "USD", "10", "61.5");
        TradeSetActivity a = open(id);
        View keypad = a.findViewById(R.id.calculator_panel);
        // The copy button brings up the keypad, and idle() lets it finish opening before the
        // currency is chosen.
        click(a.findViewById(R.id.trade_set_btnCopy));
        idle();
        click(keypad.findViewById(R.id.currency_txt));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2); // HKD
        keys(keypad, "100");
        // the open keypad leaves the amount it edits in sight
        Rect amount = new Rect(), pad = new Rect();
        // Both rects must be visible, and on this phone-size screen they must not overlap.
        assertTrue(a.findViewById(R.id.trade_set_Money).getGlobalVisibleRect(amount) && keypad.getGlobalVisibleRect(pad));
        assertFalse(Rect.intersects(amount, pad));
        keys(keypad, "k");
        // HKD 100 at 0.7930 is CNY 79.3, which at USD 6.15 pays USD 12.89
        assertEquals("HKD 100.00", text(a, R.id.trade_set_Money));
        assertEquals("USD 12.89", text(a, R.id.trade_txtOutMoney_Value));
        // The saved row carries currency ids besides the codes: HKD is stored with 3 and USD with
        // 2.
        assertEquals("100|HKD|3|12.89|USD|2|79.3", col(id, "trans_money||'|'||curr_code||'|'||curr_id||'|'||pay_money||'|'||pay_curr_code||'|'||pay_curr_id||'|'||trade_money"));
        // Result code 1 is the one the trade list treats as saved.
        assertEquals(1, shadowOf(a).getResultCode());

        // the pay amount (USD 20 at 6.15) gives the CNY amount; the CNY amount is saved as typed
        View extra = a.findViewById(R.id.trade_set_panExchangeRate);
        click(a.findViewById(R.id.trade_txtOutMoney_Value));
        keys(extra, "20k");
        // USD 20 × 6.15 = 123 is written as the CNY amount.
        assertEquals("20|123", col(id, "pay_money||'|'||trade_money"));
        click(a.findViewById(R.id.trade_txtInMoney_Value));
        keys(extra, "99k");
        assertEquals("100|20|99", col(id, "trans_money||'|'||pay_money||'|'||trade_money"));
    }

    @Test
    public void keypadCalculatesAndKeepsItsLimits() {
        long id = TradeListTest.trade(db(), "2016-01-05 10:00:00", 0, "CNY", "5", "5");
        TradeSetActivity a = open(id);
        View keypad = a.findViewById(R.id.calculator_panel);
        click(a.findViewById(R.id.trade_set_btnCopy));
        // 7 + 5 = 12, then × 3 gives 36.
        keys(keypad, "7+5=*3=");
        assertEquals("CNY 36.00", text(a, R.id.trade_set_Money));
        // Dividing by zero is refused with a toast.
        keys(keypad, "/0=");
        assertEquals("除数不能为0", ShadowToast.getTextOfLatestToast());
        // 36 − 50 would be negative, so it is refused as well.
        keys(keypad, "-50=");
        assertEquals("不能为负", ShadowToast.getTextOfLatestToast());
        // 36 / 8 = 4.5, which shows that the two refused steps left 36 in place.
        keys(keypad, "/8=");
        assertEquals("CNY 4.50", text(a, R.id.trade_set_Money));
        keys(keypad, "k");
        // A CNY trade needs no rate, so all three amounts get the same 4.5.
        assertEquals("4.5|4.5|4.5", col(id, "trans_money||'|'||pay_money||'|'||trade_money"));

        click(a.findViewById(R.id.trade_set_btnCopy));
        keys(keypad, "1234567890");
        assertEquals("CNY 123456789.00", text(a, R.id.trade_set_Money)); // nine digits at most
        // 123456789 × 100 × 10 grows to twelve digits, past the size the keypad accepts.
        keys(keypad, "*100=*10=+1=");
        assertEquals("您要运算的数据过大", ShadowToast.getTextOfLatestToast()); // operands over 11 characters
        assertTrue(keypad.findViewById(R.id.calculator_clear_button).isShown());
        // A long press on clear empties the entry, so '1.239' starts a new number.
        keypad.findViewById(R.id.calculator_clear_button).performLongClick();
        keys(keypad, "1.239");
        assertEquals("CNY 1.23", text(a, R.id.trade_set_Money)); // two decimals at most
        click(keypad.findViewById(R.id.close_btn)); // closing drops the entry
        // The shown value and the saved column both still hold 4.5 from the earlier confirm.
        assertEquals("CNY 4.50", text(a, R.id.trade_set_Money));
        assertEquals("4.5", col(id, "trans_money"));
    }

    @Test
    public void toggleCategoriesAndDelete() {
        long id = TradeListTest.trade(db(), "2016-01-05 10:00:00", 0, "CNY", "5", "5");
        TradeSetActivity a = open(id);
        // The toggle asks first; once confirmed it saves sz_flag 1, the income flag in trade(),
        // and relabels the button.
        a.findViewById(R.id.trade_set_btnChange).performClick();
        confirmDialog();
        assertEquals("1", col(id, "sz_flag"));
        assertEquals("改流出", text(a, R.id.trade_set_btnChange));

        // income categories: open one, go back, open another and pick a child
        a.findViewById(R.id.trade_set_btnDelete).performClick();
        // The button with id trade_set_btnDelete opens the category panel, titled for income
        // because the trade is now income.
        assertEquals("收入", text(a, R.id.trade_values_title));
        category(a, "工资");
        assertEquals("工资", text(a, R.id.trade_values_path));
        // prev leaves the category just opened and returns to the top level, so another top
        // category can be chosen.
        a.findViewById(R.id.trade_values_prev).performClick();
        category(a, "投资");
        // Picking a child saves it as trade_type, shows it as the title and closes the category
        // editor.
        category(a, "理财收益");
        assertEquals("理财收益", col(id, "trade_type"));
        assertEquals("理财收益", text(a, R.id.trade_set_Title));
        assertFalse(a.typeEditor.isShowing());

        // a new top category comes with its own '其他' child, which is picked; the same name again,
        // an empty name and a child name already under its parent are refused
        int before = count("lq_user_trade_type", null);
        a.findViewById(R.id.trade_set_btnDelete).performClick();
        category(a, "+");
        ((TextView) a.findViewById(R.id.trade_values_input)).setText("宠物");
        a.findViewById(R.id.trade_values_confirm).performClick();
        assertEquals(before + 2, count("lq_user_trade_type", null));
        // The child row points to its parent through TradeType_Parent_ID and takes SZFlag 1 from
        // this income trade.
        assertEquals(1, count("lq_user_trade_type", "TradeType='宠物其他' and SZFlag=1 and TradeType_Parent_ID=(select pk_id from lq_user_trade_type where TradeType='宠物')"));
        assertEquals("宠物其他", col(id, "trade_type"));
        a.findViewById(R.id.trade_set_btnDelete).performClick();
        category(a, "+");
        ((TextView) a.findViewById(R.id.trade_values_input)).setText(" 宠 物");
        // The spaced-out name is refused as a duplicate, so spaces, inner ones included, are
        // dropped before names are compared.
        a.findViewById(R.id.trade_values_confirm).performClick();
        assertEquals("已有该分类", ShadowToast.getTextOfLatestToast());
        ((TextView) a.findViewById(R.id.trade_values_input)).setText(" ");
        // A name of only a space is empty once its spaces are dropped.
        a.findViewById(R.id.trade_values_confirm).performClick();
        assertEquals("新增不能为空", ShadowToast.getTextOfLatestToast());
        a.findViewById(R.id.trade_values_cancel).performClick();
        // Cancel closes the input; adding from inside a top category checks the name against that
        // parent's children.
        category(a, "投资");
        category(a, "+");
        ((TextView) a.findViewById(R.id.trade_values_input)).setText("理财收益");
        a.findViewById(R.id.trade_values_confirm).performClick();
        assertEquals("已有该分类", ShadowToast.getTextOfLatestToast());
        // Neither refused name added a row.
        assertEquals(before + 2, count("lq_user_trade_type", null));

        // Menu item 0 deletes after confirmation; result 2 is the code the list treats as deleted,
        // and the editor finishes.
        shadowOf(a).clickMenuItem(0);
        confirmDialog();
        assertEquals(0, count("lq_trans_details", "pk_id=" + id));
        assertEquals(2, shadowOf(a).getResultCode());
        assertTrue(a.isFinishing());
    }
}

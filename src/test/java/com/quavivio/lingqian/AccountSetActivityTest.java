/*
 * Robolectric tests of AccountSetActivity, the settings screen of one credit card: choosing a
 * statement day, repayment day, repaid flag and limit through dialogs and the keypad picker,
 * saving them to lq_credit_card, rewriting bill dates with the static updateBillDates, and asking
 * whether to save on leaving. Dialog choices go through ShadowAlertDialog item clicks, and the
 * main looper is idled wherever a click posts work.
 */
package com.quavivio.lingqian;

import static com.quavivio.lingqian.CardRows.value;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.database.sqlite.SQLiteDatabase;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.LocalDate;

public class AccountSetActivityTest extends AppTestBase {

    private AccountSetActivity start(String card) {
        return Robolectric.buildActivity(AccountSetActivity.class, new Intent(app, AccountSetActivity.class).putExtra("card_id", card)).setup().get();
    }

    private static String text(AccountSetActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Opens the dialog behind a row and clicks the item at that index; the dialog is returned so a
     * caller can press one of its buttons.
     */
    private static AlertDialog choose(AccountSetActivity a, int row, int item) {
        click(a.findViewById(row));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(dialog).clickOnItem(item);
        return dialog;
    }

    /**
     * Reads a bill as "statement due flag", so substring(0, 21) is both dates and substring(11,
     * 21) the due date alone.
     */
    private String bill(String pk) {
        return value(db(), "select state_date||' '||pay_due_date||' '||repayment_flag from lq_bill where pk_id=?", pk);
    }

    @Test
    public void daysLimitAndRepaidStatusAreSavedToTheCardAndItsBills() throws Exception {
        // The current bill is the one of the last statement day (the 5th) before today.
        LocalDate today = LocalDate.now();
        // On the 3rd the 5th is not yet past, so the current bill is the 5th of last month; on the
        // 20th it is the 5th of this month; on the 5th itself isBefore is false, giving last
        // month.
        LocalDate current = today.withDayOfMonth(5).isBefore(today) ? today.withDayOfMonth(5) : today.withDayOfMonth(5).minusMonths(1);
        LocalDate older = current.minusMonths(1);
        String card = CardRows.card(app, "CMB", "招商银行信用卡", "0", "5", "10", "0", "10000");
        String currentBill = CardRows.bill(app, card, current.toString(), current.plusMonths(1).withDayOfMonth(10).toString(), "800", "1");
        String olderBill = CardRows.bill(app, card, older.toString(), older.plusMonths(1).withDayOfMonth(10).toString(), "500", "1");
        // Created with last argument 0, this bill is expected to keep its dates, unlike the two
        // created with 1.
        String mailBill = CardRows.bill(app, card, older.minusMonths(1).toString(), "2001-01-01", "300", "0");

        AccountSetActivity a = start(card);
        assertEquals("5号 10号 未还款 10000.00", text(a, R.id.statement_date_view) + " " + text(a, R.id.repayment_date_view) + " "
                + text(a, R.id.repayment_flag_view) + " " + text(a, R.id.credit_limit_cny_view));
        // Item 28 gives 月末 for the statement day and item 19 with the neutral button gives 20天后,
        // as the next assertion shows.
        choose(a, R.id.statement_date_layout, 28);
        choose(a, R.id.repayment_date_layout, 19).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        // Runs what the neutral button posted before the next row is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        choose(a, R.id.repayment_flag_layout, 1);
        click(a.findViewById(R.id.credit_limit_cny_layout));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1)); // the keypad opens
        // Keys 2, 5, 0, 0, 0 enter 25000; open_refresh_btn then commits it, shown with two
        // decimals.
        for (int key : new int[] { R.id.calculator_2_button, R.id.calculator_5_button, R.id.calculator_0_button, R.id.calculator_0_button,
                R.id.calculator_0_button, R.id.open_refresh_btn }) {
            click(a.findViewById(key));
        }
        assertEquals("月末 20天后 已还款 25000.00", text(a, R.id.statement_date_view) + " " + text(a, R.id.repayment_date_view) + " "
                + text(a, R.id.repayment_flag_view) + " " + text(a, R.id.credit_limit_cny_view));

        // Menu item 0 saves and finishes; zd_date 0 stands for the month end and repayment 20 with
        // flag 1 for days after the statement.
        a.onOptionsItemSelected(new RoboMenuItem(0));
        assertTrue(a.isFinishing());
        assertEquals("0 20 1 25000", value(db(), "select zd_date||' '||repayment_date||' '||repayment_date_flag||' '||credit_limit_cny from lq_credit_card where pk_id=?", card));
        // SMS-made bills move to the month end and fall due 20 days later; only the current one is repaid.
        LocalDate end = current.withDayOfMonth(current.lengthOfMonth());
        LocalDate olderEnd = older.withDayOfMonth(older.lengthOfMonth());
        // If current is the 5th of a 30-day month, end is the 30th and the due date 20 days later;
        // only this bill was set repaid.
        assertEquals(end + " " + end.plusDays(20) + " 1", bill(currentBill));
        assertEquals(olderEnd + " " + olderEnd.plusDays(20) + " 0", bill(olderBill));
        assertEquals(older.minusMonths(1) + " 2001-01-01 0", bill(mailBill));
    }

    @Test
    public void keypadAskedAgainWithAnotherPrecisionReopensInTheAskedCurrency() {
        AccountSetActivity a = start(CardRows.card(app, "CMB", "卡", "0", "5", "10", "0", "10000"));
        click(a.findViewById(R.id.credit_limit_cny_layout));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        // Calling open again while the keypad is up, now with USD, must leave it open and show
        // USD.
        a.picker.open("0", 0, 2, null, 0, false, false, "USD");
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertTrue(a.picker.isOpened());
        assertEquals("USD", text(a, R.id.currency_txt));
    }

    @Test
    public void dueDatesFollowTheRepaymentDay() {
        String card = CardRows.card(app, "CMB", "卡", "0", "0", "0", "0", "0");
        // Due dates start empty, so each one read below comes from updateBillDates.
        String jan = CardRows.bill(app, card, "2024-01-31", "", "1", "1");
        String dec = CardRows.bill(app, card, "2023-12-31", "", "1", "1");
        String mail = CardRows.bill(app, card, "2024-02-29", "2024-03-20", "1", "0");
        SQLiteDatabase db = db();
        // Month end after a month-end statement: the end of the next month, across the year too.
        AccountSetActivity.updateBillDates(db, card, false, "0", "0", "0");
        // Statement 2024-01-31 gives due 2024-02-29, the end of a leap February; 2023-12-31 gives
        // 2024-01-31 across the year.
        assertEquals("2024-01-31 2024-02-29 2023-12-31 2024-01-31", bill(jan).substring(0, 21) + " " + bill(dec).substring(0, 21));
        // A fixed day of the next month.
        AccountSetActivity.updateBillDates(db, card, false, "0", "5", "0");
        assertEquals("2024-02-05 2024-01-05", bill(jan).substring(11, 21) + " " + bill(dec).substring(11, 21));
        // Days after the statement.
        AccountSetActivity.updateBillDates(db, card, false, "0", "20", "1");
        // With flag 1 the 20 counts days: 2024-01-31 + 20 is 2024-02-20, 2023-12-31 + 20 is
        // 2024-01-20.
        assertEquals("2024-02-20 2024-01-20", bill(jan).substring(11, 21) + " " + bill(dec).substring(11, 21));
        // A new statement day; month end repayment then falls in the statement's own month.
        AccountSetActivity.updateBillDates(db, card, true, "15", "0", "0");
        // With the first flag true, statement 15 moves both bills to the 15th, and repayment 0
        // then gives their own month's end.
        assertEquals("2024-01-15 2024-01-31 2023-12-15 2023-12-31", bill(jan).substring(0, 21) + " " + bill(dec).substring(0, 21));
        // The bill made with last argument 0 keeps its dates through all four updates.
        assertEquals("2024-02-29 2024-03-20 0", bill(mail));
    }

    @Test
    public void leavingWithChangesAsksWhetherToSave() {
        String card = CardRows.card(app, "CMB", "卡", "0", "5", "10", "0", "10000");
        // Each pass starts a fresh activity on the same card; the negative button leaves card_type
        // at 0 and the positive one saves 1.
        for (int button : new int[] { DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_POSITIVE }) {
            AccountSetActivity a = start(card);
            choose(a, R.id.card_type_layout, 1);
            a.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
            // Home with an unsaved change opens a dialog instead of finishing.
            assertFalse(a.isFinishing());
            ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(a.isFinishing());
            assertEquals(button == DialogInterface.BUTTON_POSITIVE ? "1" : "0", value(db(), "select card_type from lq_credit_card where pk_id=?", card));
        }
    }
}

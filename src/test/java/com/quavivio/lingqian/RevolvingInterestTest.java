/*
 * Checks the revolving interest calculator against hand-worked figures. open seeds one card and
 * two purchases, then builds the screen with the extras the repayment reminder sends. calculate
 * presses submit and returns the last entry of resultItems, which is the summary. Each test
 * changes the bill, repaid amount or ratio and compares against sums of amount × 0.0005 × days,
 * formatted by money to two decimals.
 */
package com.quavivio.lingqian;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.HashMap;

/**
 * CCM_XunHuanLiXi, opened with ReminderRepaymentClickListener's extras for a card whose statement
 * day is the 10th and whose repayment is due 20 days later; spending 600 twenty days and 400 five
 * days before the statement, interest 0.05 % a day.
 */
public class RevolvingInterestTest extends AppTestBase {
    /**
     * The dates follow the current month, so late depends on the month's length. In January, due
     * is the 30th and the next statement is 10 February, so late is 11. In a non-leap February,
     * due is 2 March, so late is 8.
     */
    private final LocalDate statement = LocalDate.now().withDayOfMonth(10);
    private final LocalDate due = statement.plusDays(20);
    /** days from the due date to the next statement, up to which the unpaid part bears interest */
    private final long late = ChronoUnit.DAYS.between(due, statement.plusMonths(1));

    /**
     * The card has statement day 10 and is due 20 days later. The purchases are 600, 20 days
     * before the statement, and 400, 5 days before. Counted to the due date, these give 40 and 25
     * days. The bank name decides whether the covered part bears interest; repaid goes into
     * huankuan_money.
     */
    private CCM_XunHuanLiXi open(String bank, String repaid) {
        ContentValues card = new ContentValues();
        card.put("credit_card_name", "测试卡");
        card.put("card_type", 0);
        card.put("zd_date", 10);
        card.put("repayment_date", 20);
        card.put("repayment_date_flag", 1);
        long cardId = db().insert("lq_credit_card", null, card);
        // Each pair is an amount and its days before the statement, stored as a spending row with
        // sz_flag 0.
        for (Object[] t : new Object[][] { { 600, 20 }, { 400, 5 } }) {
            ContentValues trade = new ContentValues();
            trade.put("card_id", cardId);
            trade.put("trade_money", String.valueOf(t[0]));
            trade.put("post_date", statement.minusDays((Integer) t[1]).toString());
            trade.put("sz_flag", 0);
            db().insert("lq_trans_details", null, trade);
        }
        Intent intent = new Intent(app, CCM_XunHuanLiXi.class);
        intent.putExtra("weihuan_money", "500.00");
        intent.putExtra("accountId", String.valueOf(cardId));
        intent.putExtra("bankName", bank);
        intent.putExtra("zdr_date", statement.toString());
        intent.putExtra("hkr_date", due.toString());
        intent.putExtra("huankuan_money", repaid);
        intent.putExtra("zd_money", "1000");
        intent.putExtra("shuaka_number", "2");
        return Robolectric.buildActivity(CCM_XunHuanLiXi.class, intent).setup().get();
    }

    private static String money(double v) {
        return String.format("%.2f", v);
    }

    /**
     * Each click recalculates the whole list. The summary is taken as the last item, so callers
     * read allPenalty and allMoney from it.
     */
    private static HashMap calculate(CCM_XunHuanLiXi a) {
        a.submitButton.performClick();
        return a.resultItems.get(a.resultItems.size() - 1);
    }

    @Test
    public void interestRowsAndSummary() {
        CCM_XunHuanLiXi a = open("建设银行", "500");
        assertEquals(statement.toString(), a.statementDateButton.getText().toString());
        assertEquals(due.toString(), a.repaymentDateButton.getText().toString());
        assertEquals("测试卡", a.accountPickButton.getText().toString());
        // The minimum repayment starts at 10 % of the bill of 1000 passed as zd_money.
        assertEquals("100.00", a.repayEdit.getText().toString()); // 10 % of the bill

        // The five items include the first interest row at index 2 and the summary at the end.
        HashMap summary = calculate(a);
        assertEquals(5, a.resultItems.size());
        HashMap first = a.resultItems.get(2);
        // 500 covered: 40 days; 100 over the repayment: 40 days plus the late days
        assertEquals(money(500 * 0.0005 * 40 + 100 * 0.0005 * (40 + late)), first.get("Penalty"));
        // The row's day count is the longer period of its uncovered part: 40 days plus the late
        // days.
        assertEquals(String.valueOf(40 + late), first.get("dayNumber"));
        // With late at 11, this gives 10 (500 × 0.0005 × 40), plus 0.05 × 51 = 2.55 for the
        // uncovered 100, plus 400 × 0.0005 × 36 = 7.20. That is 19.75 in total.
        double total = 10 + 0.05 * (40 + late) + 400 * 0.0005 * (25 + late);
        assertEquals(money(total), summary.get("allPenalty"));
        // allMoney is the bill plus interest minus the amount repaid, for example 1000 + 19.75 −
        // 500 = 519.75.
        assertEquals(money(1000 + total - 500), summary.get("allMoney"));

        // The list's summary view at position 4 shows the same total and hides its tongji_tishi
        // hint.
        ListView list = a.findViewById(R.id.detail_listview);
        View row = list.getAdapter().getView(4, null, list);
        assertEquals(money(total), ((TextView) row.findViewById(R.id.tongji_lixi)).getText().toString());
        assertEquals(View.GONE, row.findViewById(R.id.tongji_tishi).getVisibility());
    }

    @Test
    public void coveredPartBearsNoInterestAtThatBank() {
        // Calculating with an empty bill field only shows a toast asking for the bill amount.
        CCM_XunHuanLiXi a = open("工商银行", "0");
        a.billAmountEdit.setText("");
        calculate(a);
        assertEquals("请先填写账单金额。", ShadowToast.getTextOfLatestToast());
        a.billAmountEdit.setText("1000");

        // At this bank, the repaid 500 bears no interest. Only the uncovered 100 and the whole 400
        // count: with late at 11, 2.55 + 7.20 = 9.75.
        a.repaidAmountEdit.setText("500");
        assertEquals(money(100 * 0.0005 * (40 + late) + 400 * 0.0005 * (25 + late)), calculate(a).get("allPenalty"));

        // Repaying the whole bill leaves nothing to bear interest.
        a.repaidAmountEdit.setText("1000");
        assertEquals("0.00", calculate(a).get("allPenalty"));
    }

    @Test
    public void billAndRatioRefreshTheMinimumAndALonePointCountsAsZero() {
        CCM_XunHuanLiXi a = open("建设银行", "500");
        // Editing the bill refreshes the minimum at once: 2000 gives 200.00. Choosing the ratio
        // dialog's first item gives 100.00, which is 5 % of 2000.
        a.billAmountEdit.setText("2000");
        assertEquals("200.00", a.repayEdit.getText().toString());
        a.minRatioButton.performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals("100.00", a.repayEdit.getText().toString());

        // A lone "." counts as zero for the minimum, but calculate still treats the bill as
        // missing.
        a.billAmountEdit.setText(".");
        assertEquals("0.00", a.repayEdit.getText().toString());
        calculate(a);
        assertEquals("请先填写账单金额。", ShadowToast.getTextOfLatestToast());
        a.billAmountEdit.setText("1000");
        // A lone "." as the repaid amount means nothing is repaid, so all 600 and 400 bear
        // interest over 40 + late and 25 + late days.
        a.repaidAmountEdit.setText(".");
        assertEquals(money(600 * 0.0005 * (40 + late) + 400 * 0.0005 * (25 + late)), calculate(a).get("allPenalty"));
    }
}

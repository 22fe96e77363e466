/*
 * Checks the late-fee calculator. The bill amount, the bank and the repaid amount arrive as
 * extras, and the bank sets a minimum-repayment rate that fills in the due amount. The refresh
 * button then computes the fee on the part of the due amount not yet repaid. Every case here uses
 * a fee rate of 5 % with a floor of 10, and an empty or zero bill is refused with a toast.
 */
package com.quavivio.lingqian;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** CCM_ZhiNaJin_Calculate, opened with the bill reminder's extras zd_money, bankname, huankuan_money. */
public class LateFeeCalculatorTest extends AppTestBase {

    private CCM_ZhiNaJin_Calculate open(String bill, String bank, String repaid) {
        Intent intent = new Intent(app, CCM_ZhiNaJin_Calculate.class);
        intent.putExtra("zd_money", bill);
        intent.putExtra("bankname", bank);
        intent.putExtra("huankuan_money", repaid);
        return Robolectric.buildActivity(CCM_ZhiNaJin_Calculate.class, intent).setup().get();
    }

    /**
     * Pressing refresh recalculates, and the result text is returned.
     */
    private static String fee(CCM_ZhiNaJin_Calculate a) {
        a.findViewById(R.id.refresh_button).performClick();
        return ((TextView) a.findViewById(R.id.result)).getText().toString();
    }

    private static void type(CCM_ZhiNaJin_Calculate a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    @Test
    public void lateFeeIsTheBanksRateOnTheUnpaidPartOfTheDueAmount() {
        CCM_ZhiNaJin_Calculate a = open("5000", "招商银行", "200");
        assertEquals("招商银行", ((TextView) a.findViewById(R.id.bank_button)).getText().toString());
        assertEquals("10%", ((TextView) a.findViewById(R.id.rate_button)).getText().toString());
        // The due amount is 10 % of the bill: 5000 × 10 % = 500.
        assertEquals("500.00", ((TextView) a.findViewById(R.id.due_amount_edit)).getText().toString());
        assertEquals("15.00", fee(a)); // (500 - 200) x 5 %
        assertEquals("CNY", ((TextView) a.findViewById(R.id.currency)).getText().toString());
        assertEquals(View.VISIBLE, a.findViewById(R.id.result_layout).getVisibility());

        // Editing the bill updates the due amount at once, 8000 × 10 % = 800, without pressing
        // refresh.
        type(a, R.id.zd_money_edit, "8000");
        assertEquals("800.00", ((TextView) a.findViewById(R.id.due_amount_edit)).getText().toString());
        type(a, R.id.due_amount_edit, "1000");
        // A due amount typed by hand replaces the derived one: (1000 − 200) × 5 % = 40.
        assertEquals("40.00", fee(a));
    }

    @Test
    public void feeNeverBelowTheMinimumAndNoneWhenTheDueAmountIsRepaid() {
        CCM_ZhiNaJin_Calculate a = open("5000", "招商银行", "300");
        type(a, R.id.huankuan_money_edit, "400");
        assertEquals("10.00", fee(a)); // 100 x 5 % = 5, minimum 10

        a.findViewById(R.id.rate_button).performClick();
        // Item 0 of the rate list lowers the due amount to 250, which is 5 % of 5000; the 400
        // already repaid covers it, so no fee is due and the result shows a bare 0.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals("250.00", ((TextView) a.findViewById(R.id.due_amount_edit)).getText().toString());
        assertEquals("0", fee(a));
    }

    @Test
    public void emptyOrZeroBillIsRefused() {
        CCM_ZhiNaJin_Calculate a = open("5000", "招商银行", "200");
        for (String bill : new String[] { "", "0", "." }) {
            type(a, R.id.zd_money_edit, bill);
            ShadowToast.reset();
            fee(a);
            // Each bad bill value shows the same toast; the reset before it ensures the message
            // comes from this pass.
            assertEquals("请先填写账单金额。", ShadowToast.getTextOfLatestToast());
        }
        // No refused attempt makes the result panel visible.
        assertEquals(View.GONE, a.findViewById(R.id.result_layout).getVisibility());
    }
}

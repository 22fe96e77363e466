/*
 * Opens the installment calculator with the extras the reminder passes, then checks its defaults,
 * its fee arithmetic for the two repayment types and its refusal of a missing amount. Choices are
 * made by clicking a button and then an item of the latest dialog. Results are read from four text
 * views after the calculate button's posted work has run.
 */
package com.quavivio.lingqian;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** CCM_FinQiCalculator, opened as ReminderCalculatorClickListener opens it. */
public class InstallmentCalculatorTest extends AppTestBase {

    private CCM_FinQiCalculator open(String amount, String bankName, String bankCode) {
        Intent intent = new Intent(app, CCM_FinQiCalculator.class);
        intent.putExtra("weihuan_money", amount);
        intent.putExtra("bankname", bankName);
        intent.putExtra("BankCode", bankCode);
        return Robolectric.buildActivity(CCM_FinQiCalculator.class, intent).setup().get();
    }

    private static void pick(CCM_FinQiCalculator a, int button, int item) {
        a.findViewById(button).performClick();
        // Item indexes follow the dialog's list order; for example, index 2 of the period list is
        // 12 terms.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
    }

    /**
     * Returns total payment, total interest, principal per term and first payment, in that order,
     * after clicking calculate and idling the main looper so the posted result binding has run.
     */
    private static String[] calculate(CCM_FinQiCalculator a) {
        a.findViewById(R.id.calculate_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Thread.interrupted(); // ScrollRunnable ends by interrupting the main thread
        return new String[] { text(a, R.id.total_payment_view), text(a, R.id.total_interest_view),
                text(a, R.id.principal_view), text(a, R.id.first_payment_view) };
    }

    private static String text(CCM_FinQiCalculator a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void perTermFeeOfTwelveTermsAndTheBanksInstallmentLine() {
        CCM_FinQiCalculator a = open("12000", "建设银行", "CCB");
        assertEquals("建设银行", text(a, R.id.bank_button));
        assertEquals("12000.00", text(a, R.id.amount_input));
        pick(a, R.id.period_button, 2);
        assertEquals("12", text(a, R.id.period_button));
        // Choosing 12 terms for this bank fills in its rate of 0.60 per term.
        assertEquals("0.60", text(a, R.id.rate_input));
        assertEquals("每期付息", text(a, R.id.repay_type_button));

        String[] r = calculate(a);
        assertEquals(View.VISIBLE, a.findViewById(R.id.result_layout).getVisibility());
        // 12000 over 12 terms is 1000 principal a term; 0.60 % of 12000 is 72 a term and 864 over
        // all terms, so each payment is 1072.
        assertEquals("1072.00 864.00 1000.00 1072.00", String.join(" ", r));

        ((EditText) a.findViewById(R.id.rate_input)).setText("0.5");
        // At 0.5 %, the fee is 60 a term and 720 in all.
        assertEquals("720.00", calculate(a)[1]);

        // The toggle row dials the bank's installment number.
        a.findViewById(R.id.toggle_layout).performClick();
        Intent dial = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4008200588", dial.getData().toString());
    }

    @Test
    public void oneTimeFeeIsPaidWithTheFirstTerm() {
        CCM_FinQiCalculator a = open("12000", "建设银行", "CCB");
        pick(a, R.id.bank_button, 1); // the banks by code: BCM, BOC, ...
        assertEquals("中国银行", text(a, R.id.bank_button));
        assertEquals("3", text(a, R.id.period_button));
        assertEquals("1.95", text(a, R.id.rate_input));
        pick(a, R.id.period_button, 2);
        assertEquals("首期付清", text(a, R.id.repay_type_button));
        // The one-time fee of 864 is added once, 1000 + 864 = 1864, while the first-payment view
        // shows the principal of 1000.
        assertEquals("1864.00 864.00 1000.00 1000.00", String.join(" ", calculate(a)));

        pick(a, R.id.repay_type_button, 0);
        assertEquals("每期付息", text(a, R.id.repay_type_button));
        // The same rate charged every term gives 864 × 12 = 10368.
        assertEquals("10368.00", calculate(a)[1]);
    }

    @Test
    public void aBankCodeWithNoInstallmentsTakesTheFirstBank() {
        CCM_FinQiCalculator a = open("12000", "某某银行", "XYZ");
        // An unknown bank code falls back to the first bank in the list, with its 3-term default.
        assertEquals("交通银行", text(a, R.id.bank_button));
        assertEquals("3", text(a, R.id.period_button));
        assertEquals("0.90", text(a, R.id.rate_input));
    }

    @Test
    public void emptyZeroOrBadAmountIsRefused() {
        // A null amount extra leaves the field empty.
        CCM_FinQiCalculator a = open(null, "建设银行", "CCB");
        // Empty, zero and a lone decimal point are all refused with the same toast; resetting the
        // toasts ensures the one checked comes from this pass.
        for (String amount : new String[] { "", "0", "." }) {
            ((EditText) a.findViewById(R.id.amount_input)).setText(amount);
            ShadowToast.reset();
            calculate(a);
            assertEquals("请先输入分期金额", ShadowToast.getTextOfLatestToast());
        }
        assertEquals(View.GONE, a.findViewById(R.id.result_layout).getVisibility());
    }
}

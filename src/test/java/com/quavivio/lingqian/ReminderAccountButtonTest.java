// Pending (issue 9, job 3): moves to src/test/java when ReminderAccountClickListener leaves the compiler's
// excludes (it needs issue 4's AccountActivity) and CCM_BillReminder.onCreate sets it on its account button:
//     findViewById(R.id.reminder_account_button).setOnClickListener(new ReminderAccountClickListener(this));
package com.quavivio.lingqian;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;

import com.quavivio.lingqian.util.NotificationHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

/** The bill reminder's account button opens the card's account; coming back reads the bill again. */
public class ReminderAccountButtonTest extends AppTestBase {

    @Test
    public void accountButtonOpensTheCardsAccountAndTheReturnRereadsTheBill() {
        // The inserted row id is used three ways: as the notification id, as the key to read the
        // notification's content intent, and as the bill that this intent opens.
        ContentValues bill = new ContentValues();
        bill.put("card_id", 7);
        bill.put("bank_code", "CMB");
        bill.put("state_date", "2014-05-10");
        bill.put("pay_due_date", "2014-05-28");
        bill.put("curr_balance", "300");
        long billId = db().insert("lq_bill", null, bill);
        new NotificationHelper().showBillReminderNotification(app, "招行金卡", (int) billId, 1);
        // The reminder is built from the intent saved in the posted notification's PendingIntent,
        // so it follows the same path a tap would.
        Intent open = shadowOf(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification((int) billId).contentIntent).getSavedIntent();
        CCM_BillReminder r = Robolectric.buildActivity(CCM_BillReminder.class, open).setup().get();

        // The button must start AccountActivity for a result with request code 1. The card_id
        // extra is the string "7", although the bill stores the card id as an integer.
        r.findViewById(R.id.reminder_account_button).performClick();
        ShadowActivity.IntentForResult account = shadowOf(r).getNextStartedActivityForResult();
        assertEquals(AccountActivity.class.getName(), account.intent.getComponent().getClassName());
        assertEquals("7", account.intent.getStringExtra("card_id"));
        assertEquals(1, account.requestCode);

        // The balance changes in the database before the result arrives. So "250.00", with two
        // decimals, can only come from reading the bill again on return.
        bill.put("curr_balance", "250");
        db().update("lq_bill", bill, "pk_id=?", new String[] { String.valueOf(billId) });
        shadowOf(r).receiveResult(account.intent, Activity.RESULT_OK, null);
        assertEquals("250.00", r.netAmountText.getText().toString());
    }
}

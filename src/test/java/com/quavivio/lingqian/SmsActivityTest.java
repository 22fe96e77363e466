/*
 * Opens SmsActivity for a bank and message type, and checks the laid-out steps: the number, the
 * command, and two hinted fields for the user to fill. It then fills both fields and picks the
 * send item. The started SENDTO intent must address that number, with a body made of the command
 * and both entries joined without spaces.
 */
package com.quavivio.lingqian;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;

public class SmsActivityTest extends AppTestBase {

    @Test
    public void theBanksCommandGoesToTheMessagingApp() {
        Intent intent = new Intent(app, SmsActivity.class).putExtra("title", "卡片开通").putExtra("phone_type", "0")
                .putExtra("bank_code", "CMB").putExtra("sms_type", "1");
        SmsActivity a = Robolectric.buildActivity(SmsActivity.class, intent).setup().get();
        EditText last = (EditText) a.findViewById(R.id.step3_3);
        assertEquals("1065795555 KK 卡号后4位 身份证号码后6位", ((EditText) a.findViewById(R.id.step1)).getText() + " "
                + ((EditText) a.findViewById(R.id.step3_1)).getText() + " " + ((EditText) a.findViewById(R.id.step3_2)).getHint() + " " + last.getHint());
        assertEquals(View.VISIBLE, a.findViewById(R.id.step3_3_layout).getVisibility());
        ((EditText) a.findViewById(R.id.step3_2)).setText("1234");
        last.setText("567890");

        // Menu item id 0 sends. The body is KK followed by 1234 and 567890.
        a.onOptionsItemSelected(new RoboMenuItem(0));
        Intent sms = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:1065795555", sms.getData().toString());
        assertEquals("KK1234567890", sms.getStringExtra("sms_body"));
    }
}

package com.quavivio.lingqian.mail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;

import com.quavivio.lingqian.AppTestBase;
import com.quavivio.lingqian.bill.BillStore;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.lang.reflect.Field;

import stubs.MailServer;

/** The bill mail import from the mailbox of the mail stand-in (stubs/hosts/data/mail/mailboxes.json). */
public class MailImportTest extends AppTestBase {

    @Before
    public void startMailServer() throws Exception {
        MailServer.start();
        Field f = BillStore.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /** Runs the import screen as MailLoginActivity opens it, until its last stage. */
    private ImportMailActivity runImport() throws Exception {
        Intent intent = new Intent(app, ImportMailActivity.class).putExtra("logiUserName", "lingqian@163.com")
                .putExtra("loginPassWord", "mail-163");
        final ImportMailActivity activity = Robolectric.buildActivity(ImportMailActivity.class, intent).setup().get();
        waitFor(() -> activity.currentStage == ImportMailActivity.STAGE_DONE, 60000);
        return activity;
    }

    @Test
    public void importsBillMailsIntoCardsBillsAndTransactionsOnlyOnce() throws Exception {
        ImportMailActivity activity = runImport();
        assertEquals(ImportMailActivity.STAGE_DONE, activity.currentStage);
        // 8 bills of 5 layouts' parsers and 3 banks; the ICBC bill stops in its parser and is kept as an error mail
        assertEquals(9, activity.pendingItems.size());
        assertEquals(8, count("lq_bill", null));
        assertEquals(6, count("lq_credit_card", null));
        assertEquals(13, count("lq_trans_details", null));
        assertEquals("6", activity.accountCount.getText().toString());
        assertEquals("8", activity.billCount.getText().toString());
        assertEquals("13", activity.transactionCount.getText().toString());
        // the notice and the 8 bills are read; the ICBC bill is not
        assertEquals(9, count("lq_mail_hasread", null));
        assertEquals(1, count("lq_mail_box", "username='lingqian@163.com' and autologin=1"));
        String[] errors = new File(app.getFilesDir(), "err_mail").list();
        assertEquals(1, errors.length);
        assertEquals("ICBC_2024-03_中国工商银行信用卡对账单_0.txt", errors[0]);

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("邮件导入已完成", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        final ImportMailActivity done = activity;
        Intent next = waitFor(() -> shadowOf(done).getNextStartedActivity(), 2000);
        assertEquals("com.quavivio.lingqian.TradeListActivity", next.getComponent().getClassName());
        assertTrue(activity.isFinishing());

        // A second import reads the same mails again: only the ICBC bill is tried again, nothing is added.
        activity = runImport();
        assertEquals(1, activity.pendingItems.size());
        assertEquals(8, count("lq_bill", null));
        assertEquals(13, count("lq_trans_details", null));
        assertEquals(9, count("lq_mail_hasread", null));
        assertEquals("0", activity.billCount.getText().toString());
    }
}

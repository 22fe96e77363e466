/*
 * Drives MailLoginActivity through its address checks, its log-in and its hand-off to
 * ImportMailActivity, against a mail server started before each test. login builds the activity
 * from an intent, types the address and password, and clicks the button, so each test only varies
 * the intent and the inputs. With the action extra set to 1 the activity logs in, keeps the
 * mailbox and finishes instead of importing; a later start without extras finds that mailbox and
 * goes straight to the import.
 */
package com.quavivio.lingqian.mail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.quavivio.lingqian.AppTestBase;
import com.quavivio.lingqian.CCM_app;
import com.quavivio.lingqian.NewMainActivity;
import com.quavivio.lingqian.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import stubs.MailServer;

/** Mailbox log-in against the mail stand-in (stubs/hosts/data/mail/mailboxes.json). */
public class MailLoginTest extends AppTestBase {

    @Before
    public void startMailServer() throws Exception {
        // Every log-in in these tests connects to this server, so it must be running before any
        // activity is built.
        MailServer.start();
    }

    /**
     * Does not wait for the outcome; tests whose log-in finishes later do their own waiting.
     */
    private static MailLoginActivity login(Intent intent, String address, String password) {
        MailLoginActivity activity = Robolectric.buildActivity(MailLoginActivity.class, intent).setup().get();
        activity.accountInput.setText(address);
        activity.passwordInput.setText(password);
        activity.loginButton.performClick();
        return activity;
    }

    @Test
    public void drawerRowOpensLoginThatChecksTheAddressThenOpensTheImport() throws Exception {
        NewMainActivity main = Robolectric.buildActivity(NewMainActivity.class).setup().get();
        // Row 7 of the drawer list opens the mailbox log-in.
        shadowOf((ListView) main.findViewById(R.id.left_drawer)).performItemClick(7);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(MailLoginActivity.class.getName(), intent.getComponent().getClassName());

        MailLoginActivity activity = login(intent, "lingqian", "mail-163");
        // An address with no domain is refused with an error and seven completions are offered,
        // the first being the name with the supported domain added.
        assertEquals(7, activity.suggestions.size());
        assertEquals("lingqian@163.com", activity.suggestions.get(0));
        assertTrue(activity.suggestionPopup.isShowing());
        assertEquals("请输入您的邮箱格式不正确", activity.accountInput.getError().toString());
        // A well-formed address on a domain with no known server gets a different error.
        activity.accountInput.setText("lingqian@example.com");
        activity.loginButton.performClick();
        assertEquals("此邮箱暂不支持", activity.accountInput.getError().toString());

        activity.accountInput.setText("lingqian@163.com");
        activity.loginButton.performClick();
        // A valid address starts the import at once and passes the credentials under logiUserName
        // and loginPassWord.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImportMailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("lingqian@163.com", next.getStringExtra("logiUserName"));
        assertEquals("mail-163", next.getStringExtra("loginPassWord"));
    }

    @Test
    public void changingTheMailboxLogsInKeepsItAndLaterStartsTheImportByItself() throws Exception {
        // Started with action 1, the activity logs in, saves the mailbox with autologin set, and
        // finishes with result code 1 instead of opening the import.
        Intent settings = new Intent(app, MailLoginActivity.class).putExtra("action", "1");
        final MailLoginActivity activity = login(settings, "lingqian@163.com", "mail-163");
        // The log-in finishes asynchronously, so the test waits for the activity to finish.
        waitFor(activity::isFinishing, 30000);
        assertEquals(1, shadowOf(activity).getResultCode());
        assertTrue(((CCM_app) app).getMailStore().isConnected());
        assertEquals(1, count("lq_mail_box", "username='lingqian@163.com' and pop3host='pop.163.com' and autologin=1"));

        // With no extras, the saved autologin mailbox is found and the import opens with its saved
        // password.
        MailLoginActivity again = Robolectric.buildActivity(MailLoginActivity.class).setup().get();
        Intent next = shadowOf(again).getNextStartedActivity();
        assertEquals(ImportMailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("mail-163", next.getStringExtra("loginPassWord"));
    }

    @Test
    public void wrongPasswordIsRefusedEvenAfterARightOne() throws Exception {
        // Connecting once with the right password first checks that an earlier success does not
        // carry over to the next log-in.
        MailServerHelper.connectStore("pop.163.com", "lingqian@163.com", "mail-163").close();
        Intent settings = new Intent(app, MailLoginActivity.class).putExtra("action", "1");
        MailLoginActivity activity = login(settings, "lingqian@163.com", "wrong");
        // The refusal comes as a toast; the activity stays open, the button can be clicked again,
        // and no mailbox row is saved.
        assertEquals("验证失败，账户名或密码错误。", waitFor(ShadowToast::getTextOfLatestToast, 30000));
        assertFalse(activity.isFinishing());
        assertTrue(activity.loginButton.isClickable());
        assertEquals(0, count("lq_mail_box", null));
    }
}

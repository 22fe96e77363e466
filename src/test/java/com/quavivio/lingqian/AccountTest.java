/*
 * Robolectric tests of account flows started from NewMainActivity's menu: registering, logging in
 * with a wrong then a right password, and logging out. The server object the tests inspect keeps
 * registered accounts by phone, and the user's id, phone and nickname are read back from the
 * lq_url_conf table. The greeting is the text of the first drawer item, and the visible login or
 * logout menu item shows which state the main screen is in.
 */
package com.quavivio.lingqian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.ListView;

import com.quavivio.lingqian.db.DatabaseHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;

/** Register, log in and log out, from the main screen's menu as a user does. */
public class AccountTest extends AppTestBase {

    private NewMainActivity main() {
        return Robolectric.buildActivity(NewMainActivity.class).setup().get();
    }

    private String greeting(NewMainActivity main) {
        return (String) ((HashMap) ((ListView) main.findViewById(R.id.left_drawer)).getAdapter().getItem(0)).get("text");
    }

    /**
     * Reads one lq_url_conf value by name and closes the shared database after; it expects a row
     * for that name.
     */
    private String conf(String name) {
        android.database.Cursor c = db().rawQuery("select value from lq_url_conf where value_name=?", new String[] { name });
        c.moveToNext();
        String v = c.getString(0);
        c.close();
        DatabaseHelper.getInstance(app).closeDatabase();
        return v;
    }

    /** Opens the login screen from the main screen's menu. */
    private LoginActivity openLogin(NewMainActivity main) {
        // The started intent is then used to build the LoginActivity, so it gets the same extras
        // the main screen sent.
        shadowOf(main).clickMenuItem(R.id.action_login);
        Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
    }

    private void type(android.app.Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * Fills the four fields and taps the register layout, which the tests use as the submit
     * control; the activity is returned for error checks.
     */
    private RegisterActivity register(String nickname, String phone, String email, String password) {
        RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(reg, R.id.register_nichen, nickname);
        type(reg, R.id.phone, phone);
        type(reg, R.id.register_emai, email);
        type(reg, R.id.password, password);
        reg.findViewById(R.id.register_layout).performClick();
        return reg;
    }

    @Test
    public void registerFromLoginScreenLogsTheUserInOnTheMainScreen() throws Exception {
        NewMainActivity main = main();
        LoginActivity login = openLogin(main);
        login.findViewById(R.id.register_link).performClick();
        Intent toRegister = shadowOf(login).getNextStartedActivityForResult().intent;
        assertEquals(RegisterActivity.class.getName(), toRegister.getComponent().getClassName());

        final RegisterActivity reg = register("小明", "13912345678", "xm@example.com", "pass1");
        // Waits up to ten seconds for the registration round trip; result code 1 is what the login
        // screen receives as success.
        assertTrue(waitFor(() -> reg.isFinishing(), 10000));
        assertEquals(1, shadowOf(reg).getResultCode());
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
        // the server keeps the password as the app sends it: md5 of md5, upper hex
        assertEquals(new com.quavivio.lingqian.util.Hasher().hash(new com.quavivio.lingqian.util.Hasher().hash("pass1")),
                server.accounts.get("13912345678").getString("u_password"));
        // The id the server assigned is stored locally as u_id.
        assertEquals(server.accounts.get("13912345678").getString("id"), conf("u_id"));

        // Passing code 1 back chains the success: login finishes, then main rereads the user and
        // greets by nickname.
        shadowOf(login).receiveResult(toRegister, 1, null);
        assertTrue(login.isFinishing());
        shadowOf(main).receiveResult(new Intent(main, LoginActivity.class), 1, null);
        assertEquals("欢迎小明", greeting(main));
        assertFalse(main.loginItem.isVisible());
        assertTrue(main.logoutItem.isVisible());
    }

    @Test
    public void registrationChecksFieldsInOrderAndRefusesATakenPhone() throws Exception {
        // Traced, the checks run nickname, email, password, then phone: a 154 number passes until
        // the password is filled in, so phone comes last.
        RegisterActivity reg = register("", "13912345678", "a@b.cn", "p");
        assertEquals("请输入昵称", ((EditText) reg.findViewById(R.id.register_nichen)).getError().toString());
        reg = register("n", "13912345678", "not-mail", "p");
        assertEquals("邮箱格式不正确", ((EditText) reg.findViewById(R.id.register_emai)).getError().toString());
        reg = register("n", "15412345678", "a@b.cn", "");
        assertEquals("请输入密码", ((EditText) reg.findViewById(R.id.password)).getError().toString());
        reg = register("n", "15412345678", "a@b.cn", "p");
        assertEquals("手机号码输入不正确", ((EditText) reg.findViewById(R.id.phone)).getError().toString());
        // Eleven digits such as a 185 number pass; ten digits fail.
        assertTrue(reg.isPhoneValid("18512345678"));
        assertFalse(reg.isPhoneValid("1381234567"));

        // This phone already exists on the server, so the screen stays open and no phone is stored
        // locally.
        final RegisterActivity taken = register("n", "13800138000", "a@b.cn", "p");
        assertTrue(waitFor(() -> "手机号重复".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertFalse(taken.isFinishing());
        assertEquals("", conf("u_phone"));
    }

    @Test
    public void logInRefusesAWrongPasswordThenTakesTheRightOne() throws Exception {
        NewMainActivity main = main();
        final LoginActivity login = openLogin(main);
        EditText password = login.findViewById(R.id.password);
        login.findViewById(R.id.pwdshow).performClick();
        // The show toggle flips the input type between 128, the password variation alone, and 129,
        // text class 1 plus that variation.
        assertEquals(128, password.getInputType());
        login.findViewById(R.id.pwdshow).performClick();
        assertEquals(129, password.getInputType());

        type(login, R.id.phone, "13800138000");
        type(login, R.id.password, "654321");
        login.findViewById(R.id.login_button).performClick();
        // A wrong password leaves the screen open and no phone stored.
        assertTrue(waitFor(() -> "手机号或密码错误".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertFalse(login.isFinishing());
        assertEquals("", conf("u_phone"));

        type(login, R.id.password, "123456");
        login.findViewById(R.id.login_button).performClick();
        assertTrue(waitFor(() -> login.isFinishing(), 10000));
        assertEquals(1, shadowOf(login).getResultCode());
        // 9001 is the id the server holds for the existing account.
        assertEquals("9001", conf("u_id"));
        shadowOf(main).receiveResult(new Intent(main, LoginActivity.class), 1, null);
        assertEquals("欢迎老用户", greeting(main));
        assertTrue(main.logoutItem.isVisible());
    }

    @Test
    public void logOutClearsPrefsResetsTheDatabaseAndGetsAnAnonymousId() throws Exception {
        // Writes a logged-in user straight into lq_url_conf, closing the database after each
        // update as conf does.
        String[][] user = { { "u_id", "9001" }, { "u_phone", "13800138000" }, { "u_nickname", "老用户" } };
        for (String[] row : user) {
            ContentValues v = new ContentValues();
            v.put("value", row[1]);
            db().update("lq_url_conf", v, "value_name=?", new String[] { row[0] });
            DatabaseHelper.getInstance(app).closeDatabase();
        }
        // bind_flag is set so the test can see logout remove it.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("bind_flag", "ok").commit();
        final NewMainActivity main = main();
        assertEquals("欢迎老用户", greeting(main));
        assertTrue(main.logoutItem.isVisible());

        shadowOf(main).clickMenuItem(R.id.action_logout);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Confirming starts the logout; waitFor gives its network part up to ten seconds.
        assertTrue(waitFor(() -> main.loginItem.isVisible(), 10000));
        assertFalse(main.logoutItem.isVisible());
        assertEquals("注销成功", ShadowToast.getTextOfLatestToast());
        assertEquals("欢迎", greeting(main));
        assertNull(PreferenceManager.getDefaultSharedPreferences(app).getString("bind_flag", null));
        assertEquals("", conf("u_phone"));
        // u_id must change to a new value that is neither the old id nor 0.
        assertNotEquals("9001", conf("u_id"));
        assertNotEquals("0", conf("u_id"));
    }
}

/*
 * Checks the push-driven application path: a push broadcast starts AutoSubmitService, which takes
 * the applications pushed for the stored user, loads each bank page into its web view, fills the
 * form by script when a page finishes, and then reports each application's state. Page events go
 * through the service's own WebViewClient, while the scripts and loads land on a recording view
 * that the test puts in its place.
 */
package com.quavivio.lingqian.broadcast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.webkit.WebView;

import com.quavivio.lingqian.AppTestBase;
import com.quavivio.lingqian.RecordingWebView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class AutoSubmitServiceTest extends AppTestBase {

    @Test
    public void pushedApplicationsAreFilledOnTheBankPagesAndReportedOneAfterAnother() throws Exception {
        ContentValues user = new ContentValues();
        user.put("value", "10001");
        // The service reads the user id from the u_id row of lq_url_conf, so it is set before the
        // broadcast.
        db().update("lq_url_conf", user, "value_name='u_id'", null);
        // Scoping the intent to the app's package sends the push action only to this app's
        // receiver.
        app.sendBroadcast(new android.content.Intent("com.baidu.android.pushservice.action.MESSAGE").setPackage(app.getPackageName()));
        // The condition never holds, so this is just a 100 ms pause for the broadcast to be
        // delivered.
        waitFor(() -> null, 100);
        assertTrue(shadowOf(app).getAllStartedServices().stream().anyMatch(i -> i.getComponent() != null
                && i.getComponent().getClassName().equals(AutoSubmitService.class.getName())));
        AutoSubmitService service = Robolectric.buildService(AutoSubmitService.class).create().get();
        WebView own = service.webView;
        RecordingWebView page = new RecordingWebView(app);
        service.webView = page;
        // Robolectric only records the start above, so the built instance is started by hand with
        // a null intent.
        service.onStartCommand(null, 0, 1);

        assertTrue(waitFor(() -> "9001".equals(service.historyId), 10000));
        assertEquals("http://cards.example/citic/apply/step1", page.loaded.get(0));
        // Both pushed applications are stored before the first one is worked.
        assertEquals(2, count("lq_push_history", null));
        // Finishing the first step page runs the fill scripts once: one for each field and one for
        // the agreement box.
        shadowOf(own).getWebViewClient().onPageFinished(own, "http://cards.example/citic/apply/step1");
        assertEquals(1, page.count("getElementsByName('custName')", "obj.value='王小明'"));
        assertEquals(1, page.count("getElementById('idNo')", "11010519491231002X"));
        assertEquals(1, page.count("getElementById('agree')"));

        // Reaching the finish page ends the first application, and then both are reported in turn.
        shadowOf(own).getWebViewClient().onPageFinished(own, "http://cards.example/citic/apply/finish");
        assertTrue(waitFor(() -> server.historyStates.size() == 2, 10000));
        assertEquals("1", server.historyStates.get("9001"));
        assertEquals("0", server.historyStates.get("9002"));
        // After reporting, the application rows and their form data rows are both deleted.
        assertTrue(waitFor(() -> count("lq_push_history", null) + count("lq_push_history_data", null) == 0, 5000));
    }
}

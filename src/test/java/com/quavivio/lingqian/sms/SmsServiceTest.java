/*
 * Starts the app's services through ServiceHost and checks CCM_SMS_Service from the inbox side. A
 * bank message inserted into the provider reaches the service's content observer, is shown as
 * notification 0, and its date is kept as sms_last_date. The second test restarts the service to
 * check that only one observer remains. It then runs the service's timeout runnable against a
 * waiting split message while the sender fields change.
 */
package com.quavivio.lingqian.sms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import com.quavivio.lingqian.AppTestBase;
import com.quavivio.lingqian.util.PrefsHelper;

import org.junit.Test;

import java.util.List;

import stubs.ServiceHost;
import stubs.SmsProvider;

/** Background capture: the service the app starts watches the inbox and takes each new bank SMS. */
public class SmsServiceTest extends AppTestBase {

    @Test
    public void aNewInboxMessageReachesTheServiceAndIsNotified() throws Exception {
        SmsProvider.register();
        List<Service> services = ServiceHost.startServices(app);
        // The SMS service is expected first in the list of started services.
        assertEquals(CCM_SMS_Service.class, services.get(0).getClass());

        String body = "您尾号为1234的卡于3月5日缴费金额88.00元。";
        long date = System.currentTimeMillis();
        ContentValues values = new ContentValues();
        values.put("address", "95555");
        values.put("body", body);
        values.put("date", date);
        app.getContentResolver().insert(Uri.parse("content://sms/inbox"), values);

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = waitFor(() -> shadowOf(manager).getNotification(0), 5000);
        assertNotNull(notification);
        assertEquals(body, shadowOf(notification).getContentText().toString());
        // The exact date of the captured message must be stored as the last SMS date.
        assertEquals("" + date, PrefsHelper.getInstance(app).getString("sms_last_date", ""));
    }

    @Test
    public void aRestartedServiceWatchesTheInboxOnceAndPendingPartsKeepTheirSender() throws Exception {
        Service first = ServiceHost.startServices(app).get(0);
        first.onDestroy();
        final CCM_SMS_Service service = (CCM_SMS_Service) ServiceHost.startServices(app).get(0);
        assertEquals(1, shadowOf(app.getContentResolver()).getContentObservers(Uri.parse("content://sms/")).size());

        // A part of a split 95555 message waits; a 95511 message arrives before the wait is over.
        ContentValues part = new ContentValues();
        part.put("Tel", "95555");
        part.put("No", 1);
        part.put("Total", 2);
        part.put("Body", "1/2您尾号为1234的卡于3月5日缴费金额88.00元。");
        part.put("Timestamp", System.currentTimeMillis());
        // The waiting part goes straight into lq_sms_temp with its number, total and sender.
        db().insert("lq_sms_temp", null, part);
        service.senderNumber = "95555";
        service.bankCode = "CMB";
        // timeout runs on its own thread so the test can change the sender fields while it waits.
        Thread wait = new Thread(service.timeout);
        wait.start();
        waitFor(() -> wait.getState() == Thread.State.TIMED_WAITING, 5000);
        // A message from another sender replaces the fields before the wait is over, and the
        // interrupt then ends the wait early.
        service.senderNumber = "95511";
        service.bankCode = "PAB";
        wait.interrupt();
        wait.join(10000);

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification must name the pending part's sender even though the fields now hold
        // another sender.
        assertTrue(shadowOf(shadowOf(manager).getNotification(0)).getContentTitle().toString().contains("(95555)"));
        // The pending part is removed once it has been handled.
        assertEquals(0, count("lq_sms_temp", null));
    }
}

/*
 * Tests DataSyncManager's two uploads against the test server kept by AppTestBase: user info read
 * from lq_url_conf, and error mails read from the app's err_mail folder. The mail test then calls
 * the bundled object-storage listing code directly. It signs GET requests and parses the bucket
 * listing that the stored mails show up in.
 */
package com.quavivio.lingqian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;

import com.obvivia.listing.ListObjectsResult;
import com.obvivia.listing.ObjectSummary;
import com.obvivia.signature.RequestSigner;
import com.quavivio.lingqian.db.DatabaseHelper;
import com.quavivio.lingqian.util.DataSyncManager;
import com.quavivio.lingqian.util.PrefsHelper;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.util.DateUtil;
import org.json.JSONObject;
import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** User info and error mails go to the server; the mails go into object storage, whose listing the library reads. */
public class UploadTest extends AppTestBase {

    /**
     * Sets a lq_url_conf value by its name, then closes the database held by DatabaseHelper's
     * singleton before the code under test runs.
     */
    private void setConf(String name, String value) {
        ContentValues v = new ContentValues();
        v.put("value", value);
        db().update("lq_url_conf", v, "value_name=?", new String[] { name });
        DatabaseHelper.getInstance(app).closeDatabase();
    }

    @Test
    public void userInfoReachesTheServerAndClearsTheUpdateFlag() throws Exception {
        setConf("u_id", "20001");
        setConf("mobile_phone", "13912340000");
        new DataSyncManager(app).uploadUserInfo();
        // waitFor hands back the callable's value, so the profile the server stored under the u_id
        // can be read; the phone arrives under the key mp.
        JSONObject info = waitFor(() -> server.profiles.get("20001"), 10000);
        assertEquals("13912340000", info.getString("mp"));
        // The flag is read with a default of true, so only an explicit false written by the upload
        // passes.
        assertTrue(waitFor(() -> !PrefsHelper.getInstance(app).getBoolean("user_data_need_updata", true), 5000));
    }

    private File mail(File dir, String name, String text) throws Exception {
        File f = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(text.getBytes("UTF-8"));
        }
        return f;
    }

    @Test
    public void errorMailsAreReportedThenStoredAndListed() throws Exception {
        File dir = new File(app.getFilesDir(), "err_mail");
        dir.mkdirs();
        mail(dir, "CITIC_201401_账单_20001.eml", "mail one");
        mail(dir, "CMB_201402_bill_20001.eml", "mail two");
        // A name without the underscore-separated parts of the other two is deleted and not
        // reported.
        File broken = mail(dir, "broken.eml", "no parts");
        new DataSyncManager(app).uploadErrorMails();
        assertFalse(broken.exists());
        // Reports are checked right after the call, while the stored objects are waited for below;
        // report order is not fixed, hence the pick by bank code.
        assertEquals(2, server.errorMails.size());
        JSONObject report = server.errorMails.get(server.errorMails.get(0).getString("bank_code").equals("CITIC") ? 0 : 1);
        // mail_title is the third underscore-separated part of the file name, and mail_url joins
        // the files host, user_err_mail/ and the whole name.
        assertEquals("账单", report.getString("mail_title"));
        assertEquals("http://files.example/user_err_mail/CITIC_201401_账单_20001.eml", report.getString("mail_url"));
        assertTrue(waitFor(() -> server.objects.objects.size() >= 2, 10000));
        assertEquals("mail one", new String(server.objects.objects.get("/getcc/user_err_mail/CITIC_201401_账单_20001.eml").body, "UTF-8"));

        // README's listing example: a signed GET of the bucket, read by ListObjectsResult
        String date = DateUtil.formatDate(new Date());
        // The Date value goes both on the request and into the signed header map, so the signature
        // covers the same date; the signed resource is the bucket path without the query.
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("Date", date);
        GetMethod get = new GetMethod("http://files.example/getcc/?prefix=user_err_mail/&max-keys=1");
        get.setRequestHeader("Date", date);
        get.setRequestHeader("Authorization", "OSS " + app.getString(R.string.OSS_ACCESS_ID) + ":"
                + RequestSigner.sign(app.getString(R.string.OSS_ACCESS_KEY), "GET", headers, "/getcc/"));
        new HttpClient().executeMethod(get);
        ListObjectsResult list = new ListObjectsResult(get);
        assertEquals(200, list.getStatusCode());
        assertEquals("getcc", list.bucketName);
        assertEquals("user_err_mail/", list.prefix);
        // With max-keys 1 and two stored mails the listing is cut short, and nextMarker is the one
        // key returned, the first in key order.
        assertEquals(1, list.maxKeys);
        assertTrue(list.truncated);
        assertEquals("user_err_mail/CITIC_201401_账单_20001.eml", list.nextMarker);
        assertEquals("user_err_mail/CITIC_201401_账单_20001.eml", ((ObjectSummary) list.objects.get(0)).key);
        // 8 is the byte length of 'mail one'.
        assertEquals(8, ((ObjectSummary) list.objects.get(0)).size);
        get = new GetMethod("http://files.example/getcc/?delimiter=/");
        get.setRequestHeader("Date", date);
        get.setRequestHeader("Authorization", "OSS " + app.getString(R.string.OSS_ACCESS_ID) + ":"
                + RequestSigner.sign(app.getString(R.string.OSS_ACCESS_KEY), "GET", headers, "/getcc/"));
        new HttpClient().executeMethod(get);
        // With delimiter '/' both keys roll up into this single common prefix.
        assertEquals(List.of("user_err_mail/"), new ListObjectsResult(get).commonPrefixes);
    }
}

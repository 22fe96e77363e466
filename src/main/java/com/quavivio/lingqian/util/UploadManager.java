/*
 * Sends HTTP requests for the app. fetchText reads a URL's body as text with fixed timeouts, and
 * startUpload puts a local file into a storage bucket on a new thread by way of upload. upload
 * builds a Date and Content-Type header pair, signs the verb, those headers and the resource path
 * with RequestSigner, and sends the result as the Authorization header of a PUT. upload reads its
 * key strings from the Context given to the second constructor.
 */
package com.quavivio.lingqian.util;

import android.content.Context;
import android.util.Log;

import com.obvivia.listing.OssResult;
import com.obvivia.signature.RequestSigner;
import com.obvivia.signature.ResponseBodyReader;
import com.quavivio.lingqian.R;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.URI;
import org.apache.commons.httpclient.methods.FileRequestEntity;
import org.apache.commons.httpclient.methods.PutMethod;
import org.apache.commons.httpclient.util.DateUtil;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class UploadManager {
    private Context context;

    public UploadManager() {
    }

    public UploadManager(Context context) {
        this.context = context;
    }

    /**
     * GETs the url and returns the body as UTF-8 text, or null on any failure or a status other
     * than 200.
     */
    public String fetchText(String url) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            // Connecting may take up to 10 seconds and reading up to 20; a timeout lands in the
            // catch and yields null.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(20000);
            // getResponseCode sends the request; redirects and 2xx codes other than 200 also give
            // null.
            if (conn.getResponseCode() != 200) {
                return null;
            }
            return ResponseBodyReader.readBody(conn.getInputStream());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            // conn is null only if openConnection threw, so every opened connection is
            // disconnected, also after a return inside try.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * Puts the local file into object storage under bucket/remotePath, on its own thread; note
     * names the upload in the log.
     */
    public void startUpload(final String bucket, final String remotePath, final String localPath, final String note) {
        // The boolean from upload is dropped, so callers learn the outcome only from the log line
        // it writes.
        new Thread() {
            public void run() {
                upload(bucket, remotePath, localPath, note);
            }
        }.start();
    }

    /**
     * PUTs the file to http://files.example/bucket/remotePath, signed with the app's OSS keys;
     * true on a 2xx answer.
     */
    boolean upload(String bucket, String remotePath, String localPath, String note) {
        PutMethod put = new PutMethod();
        try {
            String resource = "/" + bucket + "/" + remotePath;
            Map headers = new HashMap();
            // The same Date and Content-Type values are put into the signature and into the
            // request, so the two agree.
            headers.put("Date", DateUtil.formatDate(new Date()));
            headers.put("Content-Type", "application/octet-stream");
            String signature = RequestSigner.sign(context.getString(R.string.OSS_ACCESS_KEY), "PUT", headers, resource);
            // The false flag tells HttpClient's URI that the string is not yet escaped, so it is
            // escaped here in UTF-8.
            put.setURI(new URI("http://files.example" + resource, false, "UTF-8"));
            put.setRequestHeader("Date", (String) headers.get("Date"));
            put.setRequestHeader("Authorization", "OSS " + context.getString(R.string.OSS_ACCESS_ID) + ":" + signature);
            put.setRequestEntity(new FileRequestEntity(new File(localPath), (String) headers.get("Content-Type")));
            new HttpClient().executeMethod(put);
            int status = new OssResult(put).getStatusCode();
            Log.i("upload", note + ": " + resource + " " + status);
            // Integer division accepts 200 to 299: 204 / 100 is 2, while 304 / 100 is 3.
            return status / 100 == 2;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            // Gives the connection back whether the PUT returned or threw.
            put.releaseConnection();
        }
    }
}

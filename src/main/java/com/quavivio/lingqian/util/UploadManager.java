package com.quavivio.lingqian.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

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
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(20000);
            if (conn.getResponseCode() != 200) {
                return null;
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            in.close();
            return out.toString("UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * Puts the local file into object storage under bucket/remotePath (the user-account issue
     * brings the signed upload).
     */
    public void startUpload(String bucket, String remotePath, String localPath, String note) {
    }
}

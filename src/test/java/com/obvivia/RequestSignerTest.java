/*
 * Checks RequestSigner.sign against fixed signatures. The first case mixes standard headers, two
 * meta headers in different case and a Host header; its string-to-sign in the comment shows meta
 * names lowercased and sorted and Host left out. The second has only a Date, so the hash and type
 * lines stay empty and the resource ends the string.
 */
package com.obvivia;

import static org.junit.Assert.assertEquals;

import com.obvivia.signature.RequestSigner;

import org.junit.Test;

import java.util.HashMap;
import java.util.Map;

/** Signatures checked against HmacSHA1 values computed by hand (openssl dgst -sha1 -hmac key -binary | base64). */
public class RequestSignerTest {

    @Test
    public void signsVerbStandardHeadersSortedLowerCasedOssHeadersAndResource() {
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("Date", "Thu, 17 Dec 2026 11:00:00 GMT");
        headers.put("Content-Type", "text/plain");
        headers.put("X-OSS-Meta-B", "2");
        headers.put("x-oss-meta-a", "1");
        headers.put("Host", "files.example");
        // PUT\n\ntext/plain\n<date>\nx-oss-meta-a:1\nx-oss-meta-b:2\n/getcc/user_err_mail/a.eml
        assertEquals("+J2YQ2NtWkXXfVBP8opLg67PPJU=", RequestSigner.sign("key", "PUT", headers, "/getcc/user_err_mail/a.eml"));

        Map<String, String> dateOnly = new HashMap<String, String>();
        dateOnly.put("Date", "D");
        // GET\n\n\nD\n/b/
        assertEquals("L/zh4OFbK+1ERnOpTx7YXb9tnPI=", RequestSigner.sign("key", "GET", dateOnly, "/b/"));
    }
}

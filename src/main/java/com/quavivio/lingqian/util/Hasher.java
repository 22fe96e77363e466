package com.quavivio.lingqian.util;

import java.security.MessageDigest;

/**
 * MD5 of the UTF-8 text as upper-case hex; callers lower-case it where the sign needs it.
 */
public class Hasher {
    public String hash(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02X", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}

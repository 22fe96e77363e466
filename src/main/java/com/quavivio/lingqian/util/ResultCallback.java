/*
 * Lets CardScanner signal its owner once scanned fields are saved.
 */
package com.quavivio.lingqian.util;

public interface ResultCallback {
    public void onFinished();
}

/*
 * Routes web view navigation for the form screen and reports page progress to WriteFormActivity.
 * pageStarted and pageFinished, set here, are the flags DelayedCheckTask reads. onPageFinished
 * calls the same handlePageFinished that DelayedCheckTask calls when no page event arrives.
 */
package com.quavivio.lingqian;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class WriteFormWebViewClient extends WebViewClient {
    final WriteFormActivity activity;

    WriteFormWebViewClient(WriteFormActivity writeFormActivity) {
        this.activity = writeFormActivity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // apk links are handed to the system, everything else stays in the web view
        if (url.contains(".apk")) {
            this.activity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
        } else {
            view.loadUrl(url);
        }
        return true;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        this.activity.pageFinished = false;
        this.activity.pageStarted = true;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        this.activity.handlePageFinished(url);
    }
}

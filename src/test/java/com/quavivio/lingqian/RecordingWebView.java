package com.quavivio.lingqian;

import android.content.Context;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.List;

/** A web view that keeps every address and script the app hands it (Robolectric runs no page). */
public class RecordingWebView extends WebView {
    public final List<String> loaded = new ArrayList<String>();

    public RecordingWebView(Context context) {
        super(context);
    }

    @Override
    public void loadUrl(String url) {
        loaded.add(url);
        super.loadUrl(url);
    }

    /** The loaded scripts and addresses that contain every one of the parts. */
    public int count(String... parts) {
        int n = 0;
        for (String url : loaded) {
            boolean all = url != null;
            for (String part : parts) {
                all = all && url.contains(part);
            }
            n += all ? 1 : 0;
        }
        return n;
    }
}

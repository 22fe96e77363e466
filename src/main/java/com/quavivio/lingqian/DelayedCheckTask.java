/*
 * Waits ten seconds off the UI thread. If the web view is then still on the same request and has
 * reported neither a page start nor a page finish, it calls the activity's handlePageFinished for
 * the current URL as if loading had ended. The tag passed in identifies the request that started
 * the wait.
 */
package com.quavivio.lingqian;

import android.os.AsyncTask;

class DelayedCheckTask extends AsyncTask {
    final WriteFormActivity activity;
    private String tag = "";

    public DelayedCheckTask(WriteFormActivity writeFormActivity, String tag) {
        this.activity = writeFormActivity;
        this.tag = tag;
    }

    protected Boolean checkTimeout(String... params) {
        boolean isTimeout = true;
        try {
            Thread.sleep(10000);
            // still the same request and the page neither started nor finished loading
            if (!this.activity.currentTag.equals(this.tag) || this.activity.pageFinished || this.activity.pageStarted) {
                isTimeout = true;
            } else {
                isTimeout = false;
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return Boolean.valueOf(isTimeout);
    }

    protected void onCheckResult(Boolean isTimeout) {
        super.onPostExecute(isTimeout);
        if (!isTimeout.booleanValue()) {
            this.activity.handlePageFinished(this.activity.currentUrl);
        }
    }

    @Override
    protected Object doInBackground(Object... params) {
        return checkTimeout((String[]) params);
    }

    @Override
    protected void onPostExecute(Object obj) {
        onCheckResult((Boolean) obj);
    }
}

/*
 * Watches the AutoSubmitService for a stalled step. After a ten second wait off the main thread it
 * compares step with stepState, and if they still match it calls handleUrl again on currentUrl
 * from the main thread.
 */
package com.quavivio.lingqian.broadcast;

import android.os.AsyncTask;

class RetryCheckTask extends AsyncTask<String, Integer, Boolean> {
    final AutoSubmitService service;

    RetryCheckTask(AutoSubmitService autoSubmitService) {
        this.service = autoSubmitService;
    }

    // Waits 10 seconds; returns false if the step has not advanced in the meantime.
    protected Boolean doInBackground(String... params) {
        try {
            Thread.sleep(10000);
            if (this.service.step.equals(this.service.stepState)) {
                return false;
            }
            return true;
        } catch (InterruptedException e) {
            // An interrupted wait counts as progress, so no retry follows.
            e.printStackTrace();
            return true;
        }
    }

    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        if (!result) {
            this.service.handleUrl(this.service.currentUrl);
        }
    }
}

/*
 * Holds the splash screen for at least three seconds while it fetches the user id off the main
 * thread. It then opens NewMainActivity through the started flag it shares with ScreenHandler. The
 * framework methods only delegate to doWork and onResult.
 */
package com.quavivio.lingqian;

import android.content.Intent;
import android.os.AsyncTask;

import com.quavivio.lingqian.util.UserIdManager;

/**
 * 加载启动页所需要的数据
 */
class ScreenLoadTask extends AsyncTask <String, Void, Boolean> {

    private long startTime;

    final ScreenActivity activity;

    ScreenLoadTask(ScreenActivity activity) {
        this.activity = activity;
    }

    protected Boolean doWork(String... params) {
        /* 记录开始时间 */
        this.startTime = System.currentTimeMillis();
        /* 获取用户ID */
        (new UserIdManager(this.activity)).getUserId(true);
        // 如果耗时小于3秒 则强制等待凑够这个时间
        long time = System.currentTimeMillis();
        // Only the remainder is slept: if the id took 1200 ms the wait is 1800 ms, and past 3000
        // ms there is no wait.
        if (time - this.startTime < 3000) {
            try {
                Thread.sleep(3000 - (time - this.startTime));
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        // Always true, even if the sleep was interrupted.
        return true;
    }

    protected void onResult(Boolean result) {
        super.onPostExecute(result);
        // started is a two-party gate shared with ScreenHandler: whoever finishes second opens the
        // main screen, and the first only sets the flag.
        if (this.activity.started) {
            this.activity.startActivity(
                    new Intent(this.activity, NewMainActivity.class));
            this.activity.finish();
        } else {
            this.activity.started = true;
        }
    }

    @Override
    protected Boolean doInBackground(String... params) {
        return doWork(params);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        onResult(result);
    }
}

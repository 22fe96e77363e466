package com.quavivio.lingqian;

import android.app.Activity;

/**
 * Placeholder of issue 10 so that its openers compile: issue 4 brings the real HistoryActivity.
 * At merge keep issue 4's file.
 */
public class HistoryActivity extends Activity {
}

package com.quavivio.lingqian;

import android.app.Activity;

/**
 * Placeholder of issue 10 so that its opener compiles: issue 3 brings the real PersonActivity.
 * At merge keep issue 3's file.
 */
public class PersonActivity extends Activity {
}

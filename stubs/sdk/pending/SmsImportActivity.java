// TEMPORARY, on issue 5's branch only: stands in for sms.SmsImportActivity (issue 6's, still excluded here) so
// that the transaction list's empty view (OpenSmsImportListener) compiles and can be followed on this branch.
// It sits outside its package path because the pom's exclude of the real file matches that path.
// DELETE stubs/sdk/pending/ AT THE MERGE.
package com.quavivio.lingqian.sms;

import android.app.Activity;

public class SmsImportActivity extends Activity {
}

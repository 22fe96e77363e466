// Stand-in for the card OCR SDK's engine (cn.sharp.android.ncr.ocr.OCRManager): keeps the handler that
// gets the results. Placeholder of issue 10 so that util.CardScanner compiles; issue 11 brings the
// working recognizer and may replace this file.
package cn.sharp.android.ncr.ocr;

import android.os.Handler;

public class OCRManager {
    final Handler handler;

    public OCRManager(Handler handler) {
        this.handler = handler;
    }
}

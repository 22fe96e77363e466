// Stand-in for the card OCR SDK's engine (cn.sharp.android.ncr.ocr.OCRManager): keeps the handler
// that gets the results. The recognition itself runs in thread.RecognizeThread.
package cn.sharp.android.ncr.ocr;

import android.os.Handler;

public class OCRManager {
    final Handler handler;

    public OCRManager(Handler handler) {
        this.handler = handler;
    }
}

// Stand-in for the card OCR SDK's recognizer thread (cn.sharp.android.ncr.thread.RecognizeThread).
// Placeholder of issue 10 so that util.CardScanner compiles: it recognises nothing yet and reports
// failure (what 1000). Issue 11 replaces run() with the working recognizer.
package cn.sharp.android.ncr.thread;

import android.os.Handler;

import cn.sharp.android.ncr.ocr.OCRManager;

import java.io.File;

public class RecognizeThread extends Thread {
    private final Handler handler;

    public RecognizeThread(Handler handler, OCRManager manager, File image) {
        this.handler = handler;
    }

    @Override
    public void run() {
        handler.sendEmptyMessage(1000);
    }
}

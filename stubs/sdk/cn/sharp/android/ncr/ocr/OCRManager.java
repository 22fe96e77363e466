// Stand-in for the card OCR SDK's engine (cn.sharp.android.ncr.ocr.OCRManager). The recognition itself
// runs in thread.RecognizeThread, which sends its results to the handler it is given.
package cn.sharp.android.ncr.ocr;

import android.os.Handler;

public class OCRManager {
    public OCRManager(Handler handler) {
    }
}

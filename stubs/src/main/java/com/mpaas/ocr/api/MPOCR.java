// Stand-in for the mPaaS OCR SDK: no recognizer here, so every detection ends as cancelled (code 4) without a result.
package com.mpaas.ocr.api;

import android.app.Activity;

public class MPOCR {
    /**
     * The callback runs synchronously, before the start method returns; the mPaaS SDK opens its
     * camera screen and reports later.
     */
    private static void cancelled(IDetectCallback callback) {
        OCRResult result = new OCRResult();
        result.code = 4;
        callback.onResult(result);
    }

    public static void startDetectBankCard(Activity activity, IDetectCallback callback, IDetectViewProvider viewProvider) {
        cancelled(callback);
    }

    public static void startDetectIDCardFront(Activity activity, IDetectCallback callback, IDetectViewProvider viewProvider) {
        cancelled(callback);
    }

    public static void startDetectBankCardFrame(Activity activity, MPOCRConfig config, IDetectCallback callback) {
        cancelled(callback);
    }

    public static void startDetectIDCardFrontFrame(Activity activity, MPOCRConfig config, IDetectCallback callback) {
        cancelled(callback);
    }

    public static void startDetectIDCardBackFrame(Activity activity, MPOCRConfig config, IDetectCallback callback) {
        cancelled(callback);
    }
}

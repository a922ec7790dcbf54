// Stand-in for the mPaaS OCR SDK (result callback).
package com.mpaas.ocr.api;

public interface IDetectCallback {
    void onResult(OCRResult result);
}

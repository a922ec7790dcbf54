package com.mpaas.android.verify.ocr;

/**
 * Outcome of one OCR run: the recognised fields as JSON, an error with its code, or a cancel by
 * the user.
 */
public interface OCRCallback {
    void onComplete(String json);

    void onError(String code, Throwable error);

    void onCancel();
}

// Stand-in for the mPaaS OCR SDK (image detection settings).
package com.mpaas.ocr.api;

public class MPOCRConfig {
}

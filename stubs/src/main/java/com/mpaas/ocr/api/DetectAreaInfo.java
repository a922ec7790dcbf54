// Stand-in for the mPaaS OCR SDK (detection area).
package com.mpaas.ocr.api;

public class DetectAreaInfo {
}

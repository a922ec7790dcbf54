// Stand-in for the mPaaS OCR SDK (camera flash handle).
package com.mpaas.ocr.api;

public interface IFlash {
}

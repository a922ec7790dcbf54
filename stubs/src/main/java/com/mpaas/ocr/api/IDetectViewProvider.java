// Stand-in for the mPaaS OCR SDK (overlay view supplied by the app).
package com.mpaas.ocr.api;

import android.app.Activity;
import android.view.View;

public interface IDetectViewProvider {
    void onDetectActivityPause();

    void attachDetectContext(Activity activity, IFlash flash);

    DetectAreaInfo getDetectAreaInfo();

    View getMaskView();

    void updateDetectType(int type);

    void updateFlashMode(boolean on);
}

// Stand-in for the mPaaS OCR SDK (capture mask view): a plain view.
package com.mpaas.ocr.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.mpaas.ocr.api.DetectAreaInfo;

public class CaptureMaskView extends View {
    public CaptureMaskView(Context context) {
        super(context);
    }

    public CaptureMaskView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DetectAreaInfo getDetectInfo() {
        return new DetectAreaInfo();
    }
}

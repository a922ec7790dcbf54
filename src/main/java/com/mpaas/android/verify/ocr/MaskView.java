/*
 * Inflates the capture mask layout into itself and serves as the overlay on the OCR detection
 * screen. It returns itself as the mask view, takes the detect area from the inner
 * CaptureMaskView, and changes the tip text when the detect type changes. The flash handle given
 * at attach time is kept in a field.
 */
package com.mpaas.android.verify.ocr;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mpaas.ocr.api.DetectAreaInfo;
import com.mpaas.ocr.api.IDetectViewProvider;
import com.mpaas.ocr.api.IFlash;
import com.mpaas.ocr.view.CaptureMaskView;
import com.zalnelix.R;

/**
 * 扫描区域
 */
public class MaskView extends RelativeLayout implements IDetectViewProvider {


    private CaptureMaskView mMaskView;
    private TextView mTipView;
    private IFlash          mFlash;

    public MaskView(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        // Passing this as root attaches the layout's children to this view, and the findViewById
        // calls below depend on that.
        LayoutInflater.from(getContext()).inflate(R.layout.activity_detect_maskarea,this);
        mMaskView = (CaptureMaskView)findViewById(R.id.capture_mask);
        mTipView = (TextView)findViewById(R.id.tv_rect_tip);
    }

    @Override
    public void onDetectActivityPause() {

    }

    @Override
    public void attachDetectContext(Activity activity, IFlash iFlash) {
        this.mFlash = iFlash;
    }

    @Override
    public DetectAreaInfo getDetectAreaInfo() {
        return mMaskView.getDetectInfo();
    }

    @Override
    public View getMaskView() {
        return this;
    }

    /**
     * Types other than 0, 1 and 2 leave the current tip text unchanged.
     */
    @Override
    public void updateDetectType(int type) {
        // 0: 矩形拍摄, 2: 身份证反面, 1: 身份证正面
        if (type == 0) {
            mTipView.setText(R.string.alipay_faceverify_capture_rect_tip);
        } else if (type == 2) {
            mTipView.setText(R.string.alipay_faceverify_scan_id_card_back);
        } else if (type == 1) {
            mTipView.setText(R.string.alipay_faceverify_scan_id_card_front);
        }
    }

    @Override
    public void updateFlashMode(boolean on) {


    }
}

// Stand-in for the mPaaS ZOLOZ face SDK (gateway RPC service): the last one built is the one in use.
package com.alipay.zoloz.android.net;

import android.content.Context;

import com.alipay.bis.common.service.facade.gw.zim.ZimInitGwRequest;
import com.alipay.bis.common.service.facade.gw.zim.ZimInitGwResponse;
import com.alipay.bis.common.service.facade.gw.zim.ZimOCRRequest;
import com.alipay.bis.common.service.facade.gw.zim.ZimOCRResponse;
import com.alipay.bis.common.service.facade.gw.zim.ZimOssUploadReportRequest;
import com.alipay.bis.common.service.facade.gw.zim.ZimOssUploadReportResponse;
import com.alipay.bis.common.service.facade.gw.zim.ZimSMSMobileRequest;
import com.alipay.bis.common.service.facade.gw.zim.ZimSMSMobileResponse;
import com.alipay.bis.common.service.facade.gw.zim.ZimValidateGwResponse;
import com.alipay.bis.common.service.facade.gw.zim.ZimValidateJsonGwRequest;

public abstract class FaceVerifyRpcService {
    private static FaceVerifyRpcService current;
    protected Context context;

    protected FaceVerifyRpcService() {
        current = this;
    }

    public static FaceVerifyRpcService getRpcService() {
        return current;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public abstract ZimSMSMobileResponse checkSMSCode(ZimSMSMobileRequest request);

    public abstract ZimInitGwResponse faceVerifyInit(ZimInitGwRequest request);

    public abstract ZimValidateGwResponse faceVerifyValidate(ZimValidateJsonGwRequest request);

    public abstract ZimOCRResponse ocr(ZimOCRRequest request);

    public abstract ZimOssUploadReportResponse ossUploadReport(ZimOssUploadReportRequest request);

    public abstract ZimSMSMobileResponse sendSMSCode(ZimSMSMobileRequest request);
}

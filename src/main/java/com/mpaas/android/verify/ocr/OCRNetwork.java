package com.mpaas.android.verify.ocr;

import android.app.Activity;
import android.util.Base64;

import com.alipay.bis.common.service.facade.gw.zim.ZimOCRRequest;
import com.alipay.bis.common.service.facade.gw.zim.ZimOCRResponse;
import com.alipay.mobile.common.rpc.e_2;
import com.alipay.zoloz.android.net.FaceVerifyRpcService;

/**
 * Sends one OCR result, with its card image, to the verify gateway for checking.
 */
public class OCRNetwork {
    private final Activity activity;
    private final String channel;

    public OCRNetwork(Activity activity, String channel) {
        this.activity = activity;
        this.channel = channel;
    }

    /**
     * Throws the RPC exception (code 2, network) when no verify gateway service has been built.
     */
    public ZimOCRResponse verify(String certifyId, String json, String type, byte[] imgData) {
        FaceVerifyRpcService service = FaceVerifyRpcService.getRpcService();
        if (service == null) {
            throw new e_2(2, "no verify gateway for channel " + channel);
        }
        ZimOCRRequest request = new ZimOCRRequest();
        request.zimId = certifyId;
        request.channel = channel;
        request.type = type;
        request.ocrData = json;
        request.imageContent = Base64.encodeToString(imgData, Base64.NO_WRAP);
        return service.ocr(request);
    }
}

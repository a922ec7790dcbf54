/*
 * Implements the face-verification RPC service by forwarding each request to a gateway facade
 * obtained from rpcClient. The constructor builds rpcClient from the context, gateway, app id, key
 * and signature flag. It then keeps one ZimDispatchJsonGwFacade, which handles the init, validate
 * and upload-report calls. SMS send, SMS check and OCR instead fetch a ZimDispatchMobileGw from
 * rpcClient on each call. No method changes requests or responses, so results and failures come
 * straight from the facades.
 */
package app.zim;

import android.content.Context;

import com.alipay.android.phone.mobilecommon.rpc.a_2;
import com.alipay.bis.common.service.facade.gw.zim.ZimDispatchJsonGwFacade;
import com.alipay.bis.common.service.facade.gw.zim.ZimDispatchMobileGw;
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
import com.alipay.zoloz.android.net.FaceVerifyRpcService;

public final class ZimFaceVerifyService extends FaceVerifyRpcService {
    public final a_2 rpcClient;
    public final ZimDispatchJsonGwFacade jsonGateway;

    public ZimFaceVerifyService(Context context, String gateway, String appId, String appKey, boolean verifySignature) {
        setContext(context);
        rpcClient = new a_2(context, gateway, appId, appKey, verifySignature);
        // Fetched once and reused, so the three JSON-gateway methods share this facade. The cast
        // relies on rpcClient.a returning an instance of the requested interface.
        jsonGateway = (ZimDispatchJsonGwFacade) rpcClient.a(ZimDispatchJsonGwFacade.class);
    }

    @Override
    public final ZimSMSMobileResponse checkSMSCode(final ZimSMSMobileRequest zimSMSMobileRequest) {
        // Obtained on each call rather than cached like jsonGateway. checkSMSCode and sendSMSCode
        // take the same request type but call check and send respectively.
        final ZimDispatchMobileGw rpcMobileGw = (ZimDispatchMobileGw) rpcClient.a(ZimDispatchMobileGw.class);
        return rpcMobileGw.check(zimSMSMobileRequest);
    }

    @Override
    public final ZimInitGwResponse faceVerifyInit(final ZimInitGwRequest zimInitGwRequest) {
        return jsonGateway.initStandard(zimInitGwRequest);
    }

    @Override
    public final ZimValidateGwResponse faceVerifyValidate(final ZimValidateJsonGwRequest zimValidateJsonGwRequest) {
        return jsonGateway.validateStandard(zimValidateJsonGwRequest);
    }

    @Override
    public final ZimOCRResponse ocr(final ZimOCRRequest zimOCRRequest) {
        // Uses the same per-call lookup as the SMS methods, so OCR goes through the mobile gateway
        // rather than jsonGateway.
        final ZimDispatchMobileGw zimDispatchMobileGw = (ZimDispatchMobileGw) rpcClient.a(ZimDispatchMobileGw.class);
        return zimDispatchMobileGw.ocr(zimOCRRequest);
    }

    @Override
    public final ZimOssUploadReportResponse ossUploadReport(final ZimOssUploadReportRequest zimOssUploadReportRequest) {
        return jsonGateway.uploadReport(zimOssUploadReportRequest);
    }

    @Override
    public final ZimSMSMobileResponse sendSMSCode(final ZimSMSMobileRequest zimSMSMobileRequest) {
        final ZimDispatchMobileGw rpcMobileGw = (ZimDispatchMobileGw) rpcClient.a(ZimDispatchMobileGw.class);
        return rpcMobileGw.send(zimSMSMobileRequest);
    }
}

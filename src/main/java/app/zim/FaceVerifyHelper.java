/*
 * Sends the result of one face verification session to the server and routes the reply to the
 * activity's callback. validate reads an RSA public key from an app asset chosen by environment.
 * It builds a VerifyPayload either from upload references or from locally encrypted capture data.
 * It then wraps client, device and token details into a request that is itself encrypted into the
 * payload. The payload JSON and a meta-info blob go out in one blocking RPC, whose result or
 * failure selects one callback method, while reportOssUpload sends an upload report with no
 * callback.
 */
package app.zim;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.android.phone.mobilecommon.rpc.AESEncrypt;
import com.alipay.android.phone.mobilecommon.rpc.RSAEncrypt;
import com.alipay.bis.common.service.facade.gw.zim.ZimOssUploadReportRequest;
import com.alipay.bis.common.service.facade.gw.zim.ZimValidateGwResponse;
import com.alipay.bis.common.service.facade.gw.zim.ZimValidateJsonGwRequest;
import com.alipay.face.api.ZIMFacade;
import com.alipay.face.device.DeviceTokenManager;
import com.alipay.face.log.RecordLevel;
import com.alipay.face.log.RecordService;
import com.alipay.face.ui.ToygerActivity;
import com.alipay.face.utils.Hash;
import com.alipay.zoloz.android.net.FaceVerifyRpcService;
import com.alipay.zoloz.toyger.SgomInfoManager;
import com.alipay.zoloz.toyger.ToygerLog;

import face.security.device.api.FaceSecDevice;
import face.security.device.api.FaceSecToken;

import java.io.InputStream;
import java.security.SecureRandom;
import java.security.interfaces.RSAPublicKey;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Builds one face verification request for a zimId, sends it over RPC and reports the outcome
 * through callback.
 */
public final class FaceVerifyHelper {
    /**
     * One shared worker thread, so any tasks handed to it run one at a time in submission order.
     */
    public static final ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * With eventSec the given upload URLs, media and chameleon info are sent. Otherwise jsonData
     * and videoData are encrypted inline, but only when both are non-null. Outcomes go to callback:
     * a() for Z5120, a(code, phoneNo) for 3003, a(retCodeSub, retMessageSub, payloadJson) for any
     * other response, and a(message) on errors.
     */
    public static void validate(final Context context, String zimId, byte[] jsonData, byte[] videoData, boolean eventSec, UploadUrls urls, VerifyMedia media, ChameleonInfo chameleon, final ToygerActivity.b callback) {
        // Obtains the shared instance up front; the same instance serves the updateSgomInfo calls
        // later in this method.
        SgomInfoManager.getInstance();
        Context appContext = SdkState.INSTANCE.context;
        String publicKey = "";
        // Created for every call but only asked for the device token when a session token exists.
        DeviceTokenManager deviceTokenManager = new DeviceTokenManager(appContext);
        // The environment picks which bundled key file is read; any other value, including null,
        // falls to the default key asset.
        if ("FUTURE_TECH".equals(SdkState.INSTANCE.env)) {
            Context assetContext = SdkState.INSTANCE.context;
            try (InputStream input = assetContext.getResources().getAssets().open("future-key-public.key")) {
                StringBuilder sb = new StringBuilder();
                byte[] buffer = new byte[1024];
                while (true) {
                    // Appends each chunk of up to 1 KB as text until read returns -1 at end of
                    // stream.
                    int read = input.read(buffer);
                    if (-1 == read) {
                        break;
                    }
                    sb.append(new String(buffer, 0, read));
                }
                publicKey = sb.toString();
            } catch (Exception e) {
                // the key stays empty when the asset cannot be read
            }
        } else {
            // Default branch runs the same reading loop against the default key asset.
            Context assetContext = SdkState.INSTANCE.context;
            try (InputStream input = assetContext.getResources().getAssets().open("bid-log-key-public.key")) {
                StringBuilder sb = new StringBuilder();
                byte[] buffer = new byte[1024];
                while (true) {
                    int read = input.read(buffer);
                    if (-1 == read) {
                        break;
                    }
                    sb.append(new String(buffer, 0, read));
                }
                publicKey = sb.toString();
            } catch (Exception e) {
                // the key stays empty when the asset cannot be read
            }
        }
        VerifyPayload payload = new VerifyPayload();
        // With eventSec set, the payload carries only the upload references and the jsonData and
        // videoData arrays are ignored.
        if (eventSec) {
            payload.urls = urls;
            payload.media = media;
            payload.chameleon = chameleon;
        } else if (jsonData != null && videoData != null) {
            try {
                VerifyPayload.EncryptedKeys encryptedKeys = new VerifyPayload.EncryptedKeys();
                RSAPublicKey rsaKey = RSAEncrypt.loadPublicKeyByStr(publicKey);
                SecureRandom secureRandom = new SecureRandom();
                // extParams holds a fresh random 16-byte AES key for this call; the same key
                // encrypts both arrays, and only its RSA-encrypted form is placed in the payload.
                byte [] extParams = new byte[16];
                secureRandom.nextBytes(extParams);
                byte[] encryptedKey = RSAEncrypt.encrypt(rsaKey, extParams);
                byte[] encryptedData = AESEncrypt.encrypt( jsonData, extParams);
                byte[] encryptedMeta = AESEncrypt.encrypt( videoData, extParams);
                // The three ciphertexts are turned into text with OssUrlUtil.encode so they can
                // sit in the JSON payload.
                encryptedKeys.encryptedData = OssUrlUtil.encode(encryptedData);
                encryptedKeys.encryptedMeta = OssUrlUtil.encode(encryptedMeta);
                encryptedKeys.encryptedKey = OssUrlUtil.encode(encryptedKey);
                payload.keys = encryptedKeys;
            } catch (Exception e) {
                // the payload is sent without the encrypted data
            }
        }
        // publicData is decoded with the platform default charset; the signature uses Base64 flag
        // 2 (NO_WRAP), so no line breaks end up in the JSON.
        payload.sdkData = new String(SdkState.INSTANCE.publicData);
        payload.sdkSignature = Base64.encodeToString(SdkState.INSTANCE.signature, 2);
        FaceVerifyRequest faceVerifyRequest = new FaceVerifyRequest();
        ClientInfo clientInfo = new ClientInfo();
        // The version is a constant string, not read from the build.
        clientInfo.setClientVer("3.5.0");
        clientInfo.setModel(Build.MODEL);
        clientInfo.setOs("android");
        clientInfo.setOsVer(Build.VERSION.RELEASE);
        // The token comes from the session config when one is set; with no token the BehavToken
        // stays empty and tokenId below stays empty.
        TokenInfo token = SdkState.INSTANCE.sessionConfig != null ? SdkState.INSTANCE.sessionConfig.token : null;
        BehavToken behavToken = new BehavToken();
        if (token != null) {
            behavToken.setToken(token.token);
            behavToken.setSampleMode(token.sampleMode);
            behavToken.setType(token.type);
            String apdidToken = deviceTokenManager.getApdidToken();
            // A missing device token is sent as an empty string rather than null.
            if (TextUtils.isEmpty(apdidToken)) {
                apdidToken = "";
            }
            behavToken.setApdidToken(apdidToken);
        }
        BehavCommon behavCommon = new BehavCommon();
        behavCommon.setInvtp("normal");
        behavCommon.setTm("");
        behavCommon.setRetry("0");
        // The request always carries an empty behav task list.
        ArrayList arrayList = new ArrayList();
        faceVerifyRequest.setBehavCommon(behavCommon);
        faceVerifyRequest.setBehavTask(arrayList);
        faceVerifyRequest.setBehavToken(behavToken);
        faceVerifyRequest.setClientInfo(clientInfo);
        // The serialized request is encrypted with its own fresh AES key, separate from the key
        // used for jsonData and videoData.
        try {
            RSAPublicKey rsaKey = RSAEncrypt.loadPublicKeyByStr(publicKey);
            SecureRandom secureRandom = new SecureRandom();
            byte [] encryptedKey = new byte[16];
            secureRandom.nextBytes(encryptedKey);
            byte[] rsaEncryptedKey = RSAEncrypt.encrypt(rsaKey, encryptedKey);
            // The request is serialized once for the MD5 recorded in SubmittedHashes and again for
            // encryption; nothing changes it in between, so both describe the same request.
            String md5 = Hash.md5(JSON.toJSONString(faceVerifyRequest).getBytes());
            SubmittedHashes.hashes.add(md5);
            payload.encryptedPayload = OssUrlUtil.encode(AESEncrypt.encrypt(JSON.toJSONString(faceVerifyRequest).getBytes(), encryptedKey));
            payload.encryptedPayloadKey = OssUrlUtil.encode(rsaEncryptedKey);
        } catch (Exception e) {
            e.printStackTrace();
        }
        payload.tokenId = "";
        if (token != null) {
            payload.tokenId = token.token;
        }
        // The same JSON string is sent as zimData and handed back to the generic callback.
        String payloadJson = JSON.toJSONString(payload);
        ZimValidateJsonGwRequest zimValidateJsonRequest = new ZimValidateJsonGwRequest();
        zimValidateJsonRequest.zimId = zimId;
        zimValidateJsonRequest.zimData = payloadJson;
        HashMap hashMap = new HashMap();
        // zconfigId is added to the meta info further down.
        String zconfigId = SgomInfoManager.getInstance().updateSgomInfo(-1910231429, null);
        // device token from the optional security SDK, empty when it is missing
        String secToken = "";
        // Class.forName checks that the optional security library is present before its API is
        // touched, since a missing class would otherwise fail at the getDeviceToken call.
        Object secDeviceClass = null;
        try {
            secDeviceClass = Class.forName("face.security.device.api.FaceSecDevice");
        } catch (ClassNotFoundException e) {
            ToygerLog.e("请接人脸保镖sdk");
        }
        if (secDeviceClass != null) {
            String tokenId = token != null ? token.token : "";
            FaceSecToken deviceToken = FaceSecDevice.getInstance().getDeviceToken(tokenId);
            if (deviceToken == null) {
                ToygerLog.e("NetworkPresenter", "facegurdGetTokeFailed，getDeviceToken is null");
            } else if (10000 == deviceToken.code) {
                secToken = deviceToken.token;
            } else {
                ToygerLog.e("NetworkPresenter", "getDeviceToken error, code: " + deviceToken.code);
            }
        }
        // The meta info is built with the device token and parsed so zconfigId can be added, then
        // stored as a string under meta_info in externParam.
        JSONObject metaInfo = JSON.parseObject(ZIMFacade.getMetaInfos(context, secToken));
        metaInfo.put("zconfigId", zconfigId);
        hashMap.put("meta_info", metaInfo.toJSONString());
        zimValidateJsonRequest.externParam = JSON.toJSONString(hashMap);
        try {
            // Blocks the calling thread until the server answers or the RPC throws.
            ZimValidateGwResponse response = FaceVerifyRpcService.getRpcService().faceVerifyValidate(zimValidateJsonRequest);
            // The same update is repeated on each failure branch below, so it runs once whatever
            // the outcome.
            SgomInfoManager.getInstance().updateSgomInfo(294245281, null);
            RecordService.getInstance().recordEvent(RecordLevel.LOG_DEBUG, "faceVerifyValidate", "status", "success", "content", JSON.toJSONString(response));
            // Response order: a Z5120 sub-code wins (case-insensitive), then validationRetCode
            // 3003 with the phoneNo from extParams, and everything else goes to the generic
            // callback with the payload that was sent.
            if ("Z5120".equalsIgnoreCase(response.retCodeSub)) {
                callback.a();
            } else if (response.validationRetCode == 3003) {
                callback.a(response.validationRetCode, response.extParams.get("phoneNo"));
            } else {
                callback.a(response.retCodeSub, response.retMessageSub, payloadJson);
            }
        } catch (com.alipay.mobile.common.rpc.e_2 rpcException) {
            SgomInfoManager.getInstance().updateSgomInfo(294245281, null);
            RecordService.getInstance().recordEvent(RecordLevel.LOG_ERROR, "faceVerifyValidate", "status", "error", "errMsg", Log.getStackTraceString(rpcException));
            // RPC code 1002 is recorded and reported to the activity as Z5139 and returns early;
            // any other RPC code goes to the message callback.
            if (1002 == rpcException.c()) {
                callback.this$0.k.recordEvent(RecordLevel.LOG_ERROR, "netVerifyRes", "status", "fail", "msg", "Server Internal onError, code=Z5139 errMsg=网关限流");
                callback.this$0.a("Z5139",null);
                return;
            }
            callback.a(rpcException.getMessage());
        } catch (Throwable t) {
            SgomInfoManager.getInstance().updateSgomInfo(294245281, null);
            RecordService.getInstance().recordEvent(RecordLevel.LOG_ERROR, "faceVerifyValidate", "status", "error", "errMsg", Log.getStackTraceString(t));
            callback.a(t.getMessage());
        }
    }


   /**
    * Meta info here is built with an empty token and false as the third argument, and the caller
    * receives no result either way.
    */
   public static void reportOssUpload(Context context, String zimId, String uploadData) {
        ZimOssUploadReportRequest ossUploadReportRequest = new ZimOssUploadReportRequest();
        ossUploadReportRequest.zimId = zimId;
        // The client IP is sent as an empty string.
        ossUploadReportRequest.mgwClientIp = "";
        ossUploadReportRequest.uploadData = uploadData;
        HashMap hashMap = new HashMap();
        hashMap.put("meta_info", JSON.parseObject(ZIMFacade.getMetaInfos(context, "", false)).toJSONString());
        ossUploadReportRequest.externInfo = JSON.toJSONString(hashMap);
        try {
            FaceVerifyRpcService.getRpcService().ossUploadReport(ossUploadReportRequest);
        } catch (Throwable t) {
            // the report is best effort
        }
    }
}

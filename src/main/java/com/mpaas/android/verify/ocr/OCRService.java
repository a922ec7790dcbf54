/*
 * Adds a server-side verification step to the OCR component's card detection. Each start method
 * gives the OCR component a DetectCallback tagged with a type, and the frame-based starts also
 * keep that callback in refs. On success the callback posts the OCR result, certifyId and
 * OCRCallback to one background thread that all instances share. There the labels become a card
 * object that is serialized to JSON, and the full bitmap is compressed to JPEG. Both go to
 * OCRNetwork.verify, and the outcome is reported to the OCRCallback as completion, cancellation or
 * an error code.
 */
package com.mpaas.android.verify.ocr;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alipay.bis.common.service.facade.gw.zim.ZimOCRResponse;
import com.alipay.face.log.RecordService;
import com.alipay.mobile.common.rpc.e_2;
import com.mpaas.ocr.api.IDetectCallback;
import com.mpaas.ocr.api.MPOCR;
import com.mpaas.ocr.api.MPOCRConfig;
import com.mpaas.ocr.api.OCRResult;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * OCR远程服务调用
 */
public class OCRService {

    private final OCRNetwork             network;
    private final RecordService          recordService = RecordService.getInstance();
    private final Handler                computeHandler;
    private final Activity               activity;
    /**
     * Holds each frame-based DetectCallback from its start until its onResult removes it.
     * Camera-based starts do not add their callbacks here.
     */
    private final Set<IDetectCallback>   refs          = new HashSet<>();

    /**
     * These type codes travel as Message.what and select both the parsing branch and the type
     * string sent to verify.
     */
    private static final int TYPE_BANK      = 3;
    private static final int TYPE_ID_BACK   = 2;
    private static final int TYPE_ID_FRONT  = 1;

    private static HandlerThread sharedThread;

    /**
     * Synchronized lazy start: the first caller creates the thread and every later instance reuses
     * its looper, so all verification work runs one message at a time.
     */
    private static synchronized Looper computeLooper() {
        if (sharedThread == null) {
            sharedThread = new HandlerThread("OCR-Computing-Thread");
            sharedThread.start();
        }
        return sharedThread.getLooper();
    }

    /**
     * 后台计算线程的消息处理
     */
    public class ComputeHandler extends Handler {

        public ComputeHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            Map payload    = (Map)msg.obj;
            int  countType = msg.what;
            String     certifyId  = (String) payload.get("certifyId");
            OCRResult  ocrResult  = (OCRResult) payload.get("ocrResult");
            OCRCallback      callback = (OCRCallback) payload.get("callback");
            Bitmap bitmap     = ocrResult.fullBitmap;
            List<OCRResult.LabelInfo> rets        = ocrResult.labels;
            String json       = null;
            // For example, 2 maps to IDCardBack, and any code other than 1, 2 or 3 yields an empty
            // string.
            String countTypeStr  = countType ==TYPE_BANK ? "BankCardFront":countType ==TYPE_ID_BACK ? "IDCardBack" : countType ==TYPE_ID_FRONT ? "IDCardFront":"";
            // Labels are read by position. The front side needs at least six, in the order name,
            // gender, nationality, birth date, address, certificate number.
            if(countType == TYPE_ID_FRONT){
                IDCardFront front = new IDCardFront();
                front.setCertName(rets.get(0).mLabel);
                front.setGender(rets.get(1).mLabel);
                front.setNationality(rets.get(2).mLabel);
                front.setBirthDate(rets.get(3).mLabel);
                front.setAddress(rets.get(4).mLabel);
                front.setCertNo(rets.get(5).mLabel);
                json = JSON.toJSONString(front);

            }else if(countType == TYPE_ID_BACK){

                IDCardBack back = new IDCardBack();
                back.setAuthority(rets.get(0).mLabel);
                back.setStartDate(rets.get(1).mLabel);
                back.setEndDate(rets.get(2).mLabel);
                json = JSON.toJSONString(back);
            }else{
                // Every type other than 1 and 2, not only 3, is parsed as a bank card from the
                // first label.
                BankCard card = new BankCard();
                card.setCardNum(rets.get(0).mLabel);
                json = JSON.toJSONString(card);
            }

            try {
                byte[] imgData = new byte[0];

                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, byteArrayOutputStream);//将Bitmap压缩成JPEG编码，质量为80
                try {
                    byteArrayOutputStream.close();
                    imgData = byteArrayOutputStream.toByteArray();

                } finally {
                    byteArrayOutputStream.close();
                }
                // Runs on the shared compute thread, so this call does not block the thread that
                // delivered the OCR result.
                ZimOCRResponse verifyResponse = network.verify(certifyId,json,countTypeStr,imgData);
                if(callback != null){
                    String resultCodeSub = verifyResponse.getResultCodeSub();
                    // Only sub code Z8500 counts as success and passes on the JSON built above.
                    // Any other code goes to onError with the whole response serialized into an
                    // e_2.
                    if("Z8500".equals(resultCodeSub)){
                        callback.onComplete(json);
                    }else{
                        callback.onError(resultCodeSub,new e_2(JSON.toJSONString(verifyResponse)));
                    }
                }
            }catch (e_2 e) {
                if(callback != null){
                    callback.onError( String.valueOf(e.c()),e);
                }
            } catch (Throwable e) {
                if(callback != null){
                    callback.onError( "9999",e);
                }
            }
        }
    }

    /**
     * 构建远程API调用
     * @param activity 当前启动环境
     * @return 句柄
     */
    public static OCRService from(Activity activity){
        // Uses the default channel, which is also the value the constructor falls back to when
        // channel is null.
        return new OCRService(activity,"future_cloud_online");
    }

    public OCRService(Activity activity, String channel) {
        if (channel == null){
            channel = "future_cloud_online";
        }
        this.activity = activity;
        network = new OCRNetwork(activity,channel);
        //绑定后台线程
        computeHandler = new ComputeHandler(computeLooper());
    }

    /**
     * 启动银行卡识别组件
     * @param certifyId  业务流水
     * @param callback  回调
     */
    public void startDetectBankCard(String certifyId,OCRCallback callback){
        // Camera-based start: the OCR component shows a new MaskView as its overlay, and this
        // callback is not added to refs.
        MPOCR.startDetectBankCard(activity, new DetectCallback(TYPE_BANK, certifyId, callback),new MaskView(activity));
    }

    /**
     * 通过指定图片进行银行卡识别
     * @param certifyId 业务流水
     * @param ocrConfig OCR参数构建
     * @param callback 回调
     */
    public void startDetectBankCardImage(String certifyId, MPOCRConfig ocrConfig, OCRCallback callback){
        DetectCallback detectCallback = new DetectCallback(TYPE_BANK, certifyId, callback);
        // Added before starting, so the callback stays reachable until onResult removes it.
        refs.add(detectCallback);
        MPOCR.startDetectBankCardFrame(activity,ocrConfig, detectCallback);
    }

    /**
     * 启动身份证识别组件
     * @param certifyId  业务流水
     * @param callback  回调
     */
    public void startDetectIDCard(String certifyId,OCRCallback callback){
        MPOCR.startDetectIDCardFront(activity, new DetectCallback(TYPE_ID_FRONT, certifyId, callback),new MaskView(activity));
    }

    /**
     * 通过指定图片进行身份证反面识别
     * @param certifyId 业务流水
     * @param ocrConfig OCR参数构建
     * @param callback 回调
     */
    public void startDetectIDCardBackImage(String certifyId, MPOCRConfig ocrConfig, OCRCallback callback){
        DetectCallback detectCallback = new DetectCallback(TYPE_ID_BACK, certifyId, callback);
        refs.add(detectCallback);
        MPOCR.startDetectIDCardBackFrame(activity,ocrConfig,detectCallback);
    }

    /**
     * 通过指定图片进行身份证正面识别
     * @param certifyId 业务流水
     * @param ocrConfig OCR参数构建
     * @param callback 回调
     */
    public void startDetectIDCardFrontImage(String certifyId, MPOCRConfig ocrConfig, OCRCallback callback){
        DetectCallback detectCallback = new DetectCallback(TYPE_ID_FRONT, certifyId, callback);
        refs.add(detectCallback);
        MPOCR.startDetectIDCardFrontFrame(activity,ocrConfig,detectCallback);
    }

    /**
     * OCR统一调用回调
     */
    public class DetectCallback implements IDetectCallback{

        private final OCRCallback callback;
        private final int         type;
        private final String      certifyId;

        public DetectCallback(int countType,String certifyId,OCRCallback callback) {
            this.type = countType;
            this.certifyId = certifyId;
            this.callback = callback;
        }

        @Override
        public void onResult(OCRResult ocrResult) {
            int result = ocrResult.code;
            // Removed first, whatever the code, so a finished callback is no longer held by this
            // service.
            refs.remove(this);
            // 0: 识别成功, 4: 用户取消
            if(result == 0){
                Map    data = new HashMap();
                data.put("ocrResult",ocrResult);
                data.put("certifyId",certifyId);
                data.put("callback",callback);
                // Message.what carries the type so the compute thread picks the matching parsing
                // branch; for example, a front-side result arrives with what 1.
                Message message = computeHandler.obtainMessage();
                message.obj     = data;
                message.what    = type;
                computeHandler.sendMessage(message);
            }else if(4 == result){
                if(callback != null){
                    callback.onCancel();
                }
            }else{
                if(callback != null){
                    // Any code other than 0 and 4 ends as error 9999, with the raw code in the
                    // exception message; for example, code 3 gives "OCR Init Error: 3".
                    callback.onError( "9999",new RuntimeException("OCR Init Error: "+result));
                }
            }
        }
    }
}

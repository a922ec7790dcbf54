// Stand-in for the Aliyun captcha 4.0 SDK: no captcha service here; a verification hands back a proof (lot number,
// output, pass token, time) that only the backend replacement checks.
package com.alicom.gtcaptcha4;

import java.util.UUID;

import android.app.Activity;
import android.content.res.Configuration;

public class AlicomCaptcha4Client {
    public interface OnSuccessListener {
        void onSuccess(boolean isClosed, String result);
    }

    public interface OnFailureListener {
        void onFailure(String error);
    }

    private OnSuccessListener successListener;
    private OnFailureListener failureListener;

    public static AlicomCaptcha4Client getClient(Activity activity) {
        return new AlicomCaptcha4Client();
    }

    public AlicomCaptcha4Client init(String captchaId, AlicomCaptcha4Config config) {
        return this;
    }

    public AlicomCaptcha4Client addOnSuccessListener(OnSuccessListener listener) {
        successListener = listener;
        return this;
    }

    public AlicomCaptcha4Client addOnFailureListener(OnFailureListener listener) {
        failureListener = listener;
        return this;
    }

    public void verifyWithCaptcha() {
        if (successListener == null) return;
        String lot = UUID.randomUUID().toString();
        String proof = "{\"lot_number\":\"" + lot + "\",\"captcha_output\":\"stand-in:" + lot + "\",\"pass_token\":\""
                + UUID.randomUUID() + "\",\"gen_time\":\"" + System.currentTimeMillis() / 1000 + "\"}";
        successListener.onSuccess(true, proof);
    }

    public void configurationChanged(Configuration configuration) {
    }

    public void destroy() {
        successListener = null;
        failureListener = null;
    }
}

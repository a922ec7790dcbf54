// Stand-in for the Aliyun captcha 4.0 SDK: no captcha service here, so every verification fails to load and nothing is ever passed.
package com.alicom.gtcaptcha4;

import android.app.Activity;
import android.content.res.Configuration;

public class AlicomCaptcha4Client {
    public interface OnSuccessListener {
        void onSuccess(boolean isClosed, String result);
    }

    public interface OnFailureListener {
        void onFailure(String error);
    }

    private OnFailureListener failureListener;

    public static AlicomCaptcha4Client getClient(Activity activity) {
        return new AlicomCaptcha4Client();
    }

    public AlicomCaptcha4Client init(String captchaId, AlicomCaptcha4Config config) {
        return this;
    }

    public AlicomCaptcha4Client addOnSuccessListener(OnSuccessListener listener) {
        return this;
    }

    public AlicomCaptcha4Client addOnFailureListener(OnFailureListener listener) {
        failureListener = listener;
        return this;
    }

    public void verifyWithCaptcha() {
        if (failureListener != null) failureListener.onFailure("{}");
    }

    public void configurationChanged(Configuration configuration) {
    }

    public void destroy() {
        failureListener = null;
    }
}

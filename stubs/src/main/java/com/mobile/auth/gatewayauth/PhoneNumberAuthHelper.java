// Stand-in for the Aliyun phone-number auth SDK: no carrier gateway here, so the environment check and every token request fail.
package com.mobile.auth.gatewayauth;

import android.content.Context;

import org.json.JSONObject;

public class PhoneNumberAuthHelper {
    private TokenResultListener listener;

    private PhoneNumberAuthHelper(TokenResultListener listener) {
        this.listener = listener;
    }

    public static PhoneNumberAuthHelper getInstance(Context context, TokenResultListener listener) {
        return new PhoneNumberAuthHelper(listener);
    }

    public void setAuthSDKInfo(String secret) {
    }

    public void setAuthListener(TokenResultListener listener) {
        this.listener = listener;
    }

    public void setAuthUIConfig(AuthUIConfig config) {
    }

    public void checkEnvAvailable(int type) {
        fail();
    }

    public void getLoginToken(Context context, int timeoutMs) {
        fail();
    }

    public void quitLoginPage() {
    }

    /**
     * The listener is called at once on the calling thread with code "-1", which is not one of the
     * SDK's 6000xx result codes.
     */
    private void fail() {
        if (listener == null) return;
        String json;
        try {
            json = new JSONObject().put("code", "-1").put("msg", "one-tap login is not available").toString();
        } catch (Exception e) {
            json = "{}";
        }
        listener.onTokenFailed(json);
    }
}

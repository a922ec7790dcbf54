// Stand-in for the mPaaS real-person verification SDK: the service it builds never verifies anyone.
package com.alipay.mobile.android.verify.sdk;

import android.app.Activity;

import com.alipay.mobile.android.verify.sdk.interfaces.IService;

import java.util.HashMap;
import java.util.Map;

public class ServiceFactory {
    public static Builder create(Activity activity) {
        return new Builder();
    }

    public static class Builder {
        public IService build() {
            return (params, showLoading, callback) -> {
                Map<String, String> result = new HashMap<>();
                // 6001: the user left the verification without finishing it
                result.put("resultStatus", "6001");
                result.put("success", "false");
                callback.onResponse(result);
            };
        }
    }
}

// Stand-in for the mPaaS real-person verification SDK (service interface).
package com.alipay.mobile.android.verify.sdk.interfaces;

import java.util.Map;

public interface IService {
    interface ICallback {
        void onResponse(Map<String, String> result);
    }

    void startService(Map<String, String> params, boolean showLoading, ICallback callback);
}

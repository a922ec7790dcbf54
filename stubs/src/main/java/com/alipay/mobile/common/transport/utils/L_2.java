// Stand-in for the mPaaS network SDK (APIs the server allows to retry).
package com.alipay.mobile.common.transport.utils;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class L_2 {
    private static final L_2 INSTANCE = new L_2();
    private final Set<String> retryable = ConcurrentHashMap.newKeySet();

    public static L_2 g() {
        return INSTANCE;
    }

    public void e(String api) {
        retryable.add(api);
    }

    public void i(String api) {
        retryable.remove(api);
    }

    /** Whether a call of the API may be retried. */
    public boolean h(String api, boolean allowRetry) {
        return allowRetry || (api != null && retryable.contains(api));
    }
}

// Stand-in for the mPaaS network SDK (cancel hook of a request).
package com.alipay.mobile.common.transport.http;

public interface I_2 {
    void cancel();
}

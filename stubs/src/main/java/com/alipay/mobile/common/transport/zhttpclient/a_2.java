// Stand-in for the mPaaS network SDK (native HTTP client): not available here, so every call fails.
package com.alipay.mobile.common.transport.zhttpclient;

import com.alipay.mobile.common.transport.h5.b_2;

import java.io.IOException;

public class a_2 {
    private static final a_2 INSTANCE = new a_2();

    public static a_2 c() {
        return INSTANCE;
    }

    public b_2 b(c_2 request) throws IOException {
        throw new IOException("native HTTP client not available: " + request.O());
    }
}

// Stand-in for the mPaaS network SDK (transport config): no remote config here, every value is empty.
package com.alipay.mobile.common.transport.config;

public class h_2 {
    private static final h_2 INSTANCE = new h_2();

    public static h_2 L() {
        return INSTANCE;
    }

    public String j(g_2 item) {
        return "";
    }
}

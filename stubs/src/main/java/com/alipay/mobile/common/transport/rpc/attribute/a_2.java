// Stand-in for the mPaaS network SDK (RPC attributes the server sent, kept per "AppId_operation").
package com.alipay.mobile.common.transport.rpc.attribute;

import java.util.concurrent.ConcurrentHashMap;

public class a_2 {
    private static final a_2 INSTANCE = new a_2();
    private final ConcurrentHashMap<String, String> attributes = new ConcurrentHashMap<>();

    public static a_2 d() {
        return INSTANCE;
    }

    public String e(String key) {
        return attributes.get(key);
    }

    public void f(String key, String value) {
        attributes.put(key, value);
    }
}

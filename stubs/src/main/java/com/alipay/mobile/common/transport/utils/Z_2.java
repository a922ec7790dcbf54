// Stand-in for the mPaaS network SDK (RPC sequence numbers).
package com.alipay.mobile.common.transport.utils;

import java.util.concurrent.atomic.AtomicInteger;

public class Z_2 {
    private static final Z_2 INSTANCE = new Z_2();
    private final AtomicInteger next = new AtomicInteger();

    public static Z_2 b() {
        return INSTANCE;
    }

    public int a() {
        return next.incrementAndGet();
    }
}

// Stand-in for the mPaaS network SDK (exception helper).
package com.alipay.mobile.common.transport.utils;

public class ExceptionUtil {
    public static Throwable getRootCause(Throwable t) {
        while (t.getCause() != null && t.getCause() != t) t = t.getCause();
        return t;
    }
}

// Stand-in for the mPaaS network SDK (string helper).
package com.alipay.mobile.common.transport.utils;

public class Q_2 {
    /** Whether the text is null or empty. */
    public static boolean c(String s) {
        return s == null || s.isEmpty();
    }
}

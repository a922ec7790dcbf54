// Stand-in for the mPaaS network SDK (transport switches): only the plain HTTP link exists here.
package com.alipay.mobile.common.transport;

public class f_2 {
    /** Whether the extended (spdy) link is usable. */
    public static boolean D() {
        return false;
    }

    /** Whether RPC attributes are sent. */
    public static boolean i() {
        return false;
    }
}

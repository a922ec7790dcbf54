// Stand-in for the mPaaS network SDK (error code parts).
package com.alipay.mobile.common.transport.monitor;

public class j_2 {
    public static class a_2 {
        public static final int kEctAppLayerLocal = 1;
    }

    public static class b_2 {
        public static final int kEctLocalCancel = 1;
        public static final int kEctLocalTaskTimeout = 2;
        public static final int kEctLocalLoginRefresh = 3;
    }
}

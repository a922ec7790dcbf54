// Stand-in for the mPaaS RPC SDK (RpcException).
package com.alipay.mobile.common.rpc;

public class e_2 extends RuntimeException {
    private final int code;

    public e_2(String msg) {
        this(0, msg);
    }

    public e_2(int code, String msg) {
        super(msg);
        this.code = code;
    }

    public int c() {
        return code;
    }
}

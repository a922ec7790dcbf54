// Stand-in for the mPaaS RPC SDK (RPC invocation handler).
package com.alipay.mobile.common.rpc.transport;

public class b_2 {
}

// Stand-in for the mPaaS RPC SDK (RPC client settings).
package com.alipay.mobile.common.rpc;

public class f_2 {
}

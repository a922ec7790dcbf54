// Stand-in for the mPaaS RPC SDK (request serializer).
package com.alipay.mobile.common.rpc.protocol;

public class d_2 {
}

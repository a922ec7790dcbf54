// Stand-in for the mPaaS RPC SDK (RPC client).
package com.alipay.mobile.common.rpc;

import com.alipay.mobile.common.rpc.protocol.d_2;
import com.alipay.mobile.common.rpc.transport.b_2;

import java.lang.reflect.Method;

import rpcserializer.SerializerFactory;

public class k_2 {
    protected final f_2 config;

    public k_2(f_2 config) {
        this.config = config;
    }

    public d_2 getSerializer(Method method, Object[] args, String operationType, int rpcVersion, b_2 handler, SerializerFactory serializerFactory) {
        return new d_2();
    }
}

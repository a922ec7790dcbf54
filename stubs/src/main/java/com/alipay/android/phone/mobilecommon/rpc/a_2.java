// Stand-in for the mPaaS RPC SDK (RPC service factory): there is no mPaaS gateway here, so every call on a proxy fails.
package com.alipay.android.phone.mobilecommon.rpc;

import android.content.Context;

import com.alipay.mobile.common.rpc.e_2;

import java.lang.reflect.Proxy;

public class a_2 {
    private final String gateway;

    public a_2(Context context, String gateway, String appId, String appKey, boolean verifySignature) {
        this.gateway = gateway;
    }

    /** A proxy of the RPC interface; each call throws an RpcException (code 2, network). */
    @SuppressWarnings("unchecked")
    public <T> T a(Class<T> rpcInterface) {
        return (T) Proxy.newProxyInstance(rpcInterface.getClassLoader(), new Class<?>[]{rpcInterface}, (proxy, method, args) -> {
            if (method.getDeclaringClass() == Object.class) return method.invoke(this, args);
            throw new e_2(2, "mPaaS gateway not available: " + gateway + " " + method.getName());
        });
    }
}

/*
 * An RPC client that takes its configuration from the caller and hands serializer selection, with
 * every argument unchanged, to the parent client class.
 */
package app.zim;

import java.lang.reflect.Method;

import rpcserializer.SerializerFactory;

public final class FaceRpcClient extends com.alipay.mobile.common.rpc.k_2 {
    public FaceRpcClient(com.alipay.mobile.common.rpc.f_2 clientConfig) {
        super(clientConfig);
    }

    /**
     * Adds no logic, so serialization is exactly what the base client would choose for the same
     * method, service name and version.
     */
    @Override
    public com.alipay.mobile.common.rpc.protocol.d_2 getSerializer(Method method, Object[] objects, String servName, int rpcVersion, com.alipay.mobile.common.rpc.transport.b_2 handler, SerializerFactory aliSerializerFactory) {
        return super.getSerializer(method, objects, servName, rpcVersion, handler, aliSerializerFactory);
    }
}

/*
 * Request type carrying a flag, false until set, that makes RpcHttpWorker send the call through
 * DtnRpcClient and refuse retries.
 */
package rpc.worker;

import com.alipay.mobile.common.transport.http.u_2;

/**
 * Gateway网关路由请求
 */
public class GatewayRequest extends u_2 {
    private boolean useGateway;

    public GatewayRequest(String apiName) {
        super(apiName);
    }

    public boolean isUseGateway() {
        return useGateway;
    }

    public void setUseGateway(boolean useGateway) {
        this.useGateway = useGateway;
    }
}

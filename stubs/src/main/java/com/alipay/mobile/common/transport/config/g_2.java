// Stand-in for the mPaaS network SDK (transport config items).
package com.alipay.mobile.common.transport.config;

public enum g_2 {
    GO_SPDY_APIS, IPC_ERROR_GO_SPDY, IPC_ERROR_ALL_RPC_GO_SPDY, BGRPC_GO_SPDY_GRAY
}

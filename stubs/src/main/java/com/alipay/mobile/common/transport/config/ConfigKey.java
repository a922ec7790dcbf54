// Stand-in for the mPaaS network SDK (config keys).
package com.alipay.mobile.common.transport.config;

public enum ConfigKey {
    STN_ENABLE_GM_CA_SWITCH, ENABLE_GM_HOST_LIST
}

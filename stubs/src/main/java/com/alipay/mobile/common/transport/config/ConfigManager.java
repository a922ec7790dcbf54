// Stand-in for the mPaaS network SDK (config): no remote config here, every value is empty.
package com.alipay.mobile.common.transport.config;

public class ConfigManager {
    private static final ConfigManager INSTANCE = new ConfigManager();

    public static ConfigManager getInstance() {
        return INSTANCE;
    }

    public String getStringValue(ConfigKey key) {
        return "";
    }
}

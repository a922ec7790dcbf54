// Stand-in for the mPaaS network SDK (remote switches): no remote config here, every switch is off.
package com.alipay.mobile.common.transport.utils;

import com.alipay.mobile.common.transport.config.ConfigKey;

public class SwitchUtil {
    public static boolean isSwitchOn(ConfigKey key) {
        return false;
    }
}

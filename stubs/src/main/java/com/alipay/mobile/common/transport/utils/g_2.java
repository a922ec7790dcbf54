// Stand-in for the mPaaS network SDK (monitor helper).
package com.alipay.mobile.common.transport.utils;

import com.alipay.mobile.common.transport.monitor.DataContainer;

public class g_2 {
    public static String a(DataContainer data, String key) {
        return data == null ? null : data.a(key);
    }

    public static void d(DataContainer data, String key, String value) {
        e(data, key, value);
    }

    public static void e(DataContainer data, String key, String value) {
        if (data != null) data.e(key, value);
    }
}

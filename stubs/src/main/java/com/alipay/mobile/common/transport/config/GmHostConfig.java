// Stand-in for the mPaaS network SDK (national-crypto hosts): not used here.
package com.alipay.mobile.common.transport.config;

import android.content.Context;

public class GmHostConfig {
    public static boolean isGmEnabled(Context context) {
        return false;
    }

    public static String getHostList(Context context) {
        return "";
    }
}

// Stand-in for the mPaaS network SDK (network info): the name of the active network, "" when unknown.
package com.alipay.mobile.common.transport.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class I_2 {
    private static final I_2 INSTANCE = new I_2();

    public static I_2 g() {
        return INSTANCE;
    }

    public String e(Context context) {
        try {
            NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
            return info == null || info.getTypeName() == null ? "" : info.getTypeName();
        } catch (Throwable t) {
            return "";
        }
    }
}

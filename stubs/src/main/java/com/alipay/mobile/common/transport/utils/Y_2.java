// Stand-in for the mPaaS network SDK (context holder).
package com.alipay.mobile.common.transport.utils;

import android.content.Context;

import com.alipay.mobile.common.transport.config.ContextProvider;

public class Y_2 {
    public static Context a() {
        return ContextProvider.getContext();
    }
}

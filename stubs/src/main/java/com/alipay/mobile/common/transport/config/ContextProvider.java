// Stand-in for the mPaaS network SDK (application context).
package com.alipay.mobile.common.transport.config;

import android.content.Context;

public class ContextProvider {
    /** The running application, or null outside an app process. */
    public static Context getContext() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (Throwable t) {
            return null;
        }
    }
}

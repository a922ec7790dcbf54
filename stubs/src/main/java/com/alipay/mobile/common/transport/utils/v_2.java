// Stand-in for the mPaaS network SDK (misc checks).
package com.alipay.mobile.common.transport.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;

public class v_2 {
    /** Whether this device is in the gray release of a feature; nothing is released here. */
    public static boolean t(Context context, String grayConfig) {
        return false;
    }

    /** Whether the app is debuggable. */
    public static boolean A(Context context) {
        return context != null && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /** Whether the text is null or empty. */
    public static boolean M(String s) {
        return s == null || s.isEmpty();
    }
}

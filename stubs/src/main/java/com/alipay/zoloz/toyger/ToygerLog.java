// Stand-in for the mPaaS ZOLOZ face SDK (log): writes to the Android log.
package com.alipay.zoloz.toyger;

import android.util.Log;

public class ToygerLog {
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(String msg) {
        Log.e("Toyger", msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}

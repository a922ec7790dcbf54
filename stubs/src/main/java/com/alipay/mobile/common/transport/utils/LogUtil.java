// Stand-in for the mPaaS network SDK (log): writes to the Android log.
package com.alipay.mobile.common.transport.utils;

import android.util.Log;

public class LogUtil {
    public static void debug(String tag, String msg) { Log.d(tag, msg); }
    public static void info(String tag, String msg) { Log.i(tag, msg); }
    public static void warn(String tag, String msg) { Log.w(tag, msg); }
    public static void error(String tag, String msg) { Log.e(tag, msg); }
}

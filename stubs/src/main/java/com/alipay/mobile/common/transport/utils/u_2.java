// Stand-in for the mPaaS network SDK (logcat helper): writes to the Android log.
package com.alipay.mobile.common.transport.utils;

import android.util.Log;

public class u_2 {
    public static void b(String tag, String msg) { Log.d(tag, msg); }
    public static void d(String tag, String msg) { Log.e(tag, msg); }
    public static void e(String tag, String msg, Throwable t) { Log.e(tag, msg, t); }
    public static void f(String tag, Throwable t) { Log.e(tag, "", t); }
    public static void g(String tag, String msg) { Log.i(tag, msg); }
    public static void k(String tag, String msg) { Log.w(tag, msg); }
}

/*
 * Exposes one native frame-processing entry point and loads its native library when the class is
 * first initialized, before helper is created.
 */
package app.zim;

import com.alipay.zoloz.toyger.algorithm.TGFrame;

import java2jni_do_not_delete_this.java2jni_do_not_delete_this_library_zkfv_1tj;

public final class NativeFrameProcessor {

    public native static byte[] a(TGFrame frame, int processTarget, float qualityThreshold);

    public static final NativeFrameHelper helper;

    static {
        java2jni_do_not_delete_this_library_zkfv_1tj.loadLibrary();
        helper = new NativeFrameHelper();
    }
}

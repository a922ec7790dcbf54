// Stand-in for the mPaaS ZOLOZ face SDK (native library loader): there is no native face library here, so nothing is loaded.
package java2jni_do_not_delete_this;

public class java2jni_do_not_delete_this_library_zkfv_1tj {
    public static void loadLibrary() {
    }
}

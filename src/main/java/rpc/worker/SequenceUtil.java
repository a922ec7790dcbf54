/*
 * Returns Z_2.b().a(), with calls serialized on the SequenceUtil class lock.
 */
package rpc.worker;

import com.alipay.mobile.common.transport.utils.Z_2;

public abstract class SequenceUtil {
    public static synchronized int nextSequence() {
        return Z_2.b().a();
    }
}

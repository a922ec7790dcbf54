/*
 * Lazily created singleton built on a_2 that offers two ways to get a ProcessStartTimeSource.
 * Method c builds the default source, which reports -1. Method d looks up a source by the service
 * name in b_2 through c_2.i and casts the result.
 */
package app.process;

import com.alipay.mobile.common.netsdkextdependapi.a_2;
import com.alipay.mobile.common.netsdkextdependapi.b_2;
import com.alipay.mobile.common.netsdkextdependapi.c_2;

public class ProcessInfoManager extends a_2 {
    private static ProcessInfoManager instance = null;

    /**
     * Double-checked creation: the unlocked read skips the lock once the instance is set, and the
     * second read inside the lock stops two threads that both saw null from each making an
     * instance.
     */
    public static final ProcessInfoManager getInstance() {
        ProcessInfoManager processInfoManager = instance;
        if (processInfoManager != null) {
            return processInfoManager;
        }
        synchronized (ProcessInfoManager.class) {
            ProcessInfoManager processInfoManager2 = instance;
            if (processInfoManager2 != null) {
                return processInfoManager2;
            }
            ProcessInfoManager processInfoManager3 = new ProcessInfoManager();
            instance = processInfoManager3;
            return processInfoManager3;
        }
    }

    @Override // a_2
    public ProcessStartTimeSource c() {
        return new DefaultProcessStartTimeSource();
    }

    @Override // a_2
    public ProcessStartTimeSource d() throws ClassNotFoundException, IllegalAccessException, InstantiationException {
        return (ProcessStartTimeSource) c_2.i(b_2.processInfoManagerServiceName, ProcessStartTimeSource.class);
    }
}

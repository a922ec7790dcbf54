/*
 * Gives static access to the process start time, read from the source returned by the singleton's
 * b().
 */
package app.process;

import com.alipay.mobile.common.netsdkextdependapi.c_2;

public abstract class ProcessStartTimes {
    public static final ProcessStartTimeSource getProcessStartTimeSource() {
        return (ProcessStartTimeSource) ProcessInfoManager.getInstance().b();
    }

    public static long getProcessStartTime() {
        // Any Throwable from getting or querying the source is logged and turned into -1, the same
        // value the default source reports.
        try {
            return getProcessStartTimeSource().getProcessStartTime();
        } catch (Throwable th) {
            c_2.logger.info("getProcessStartTime ex:" + th.toString());
            return -1L;
        }
    }
}

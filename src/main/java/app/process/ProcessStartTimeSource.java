package app.process;

/**
 * Callers in this package treat -1 as the value meaning no start time is known.
 */
public interface ProcessStartTimeSource {
    /**
     * 获取创建进程的时间
     * @return 返回当前进程的创建时间
     */
    long getProcessStartTime();
}

/*
 * Fallback source that has no start time to give and always reports -1.
 */
package app.process;

public class DefaultProcessStartTimeSource implements ProcessStartTimeSource {
    @Override
    public long getProcessStartTime() {
        return -1L;
    }
}

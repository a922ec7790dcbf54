package platform

/**
 * Suppressed-exception support for platforms without Throwable.addSuppressed: nothing is recorded
 * and no suppressed exceptions are reported.
 */
open class BaseExceptionHandler {
    open fun suppressException(caused: Throwable, exception: Throwable) {
    }

    open fun suppressedOf(exception: Throwable): List<Throwable> = emptyList()
}

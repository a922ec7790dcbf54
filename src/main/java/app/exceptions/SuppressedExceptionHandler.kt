/*
 * Adds and reads suppressed exceptions with the Throwable methods when the SDK level is 19 or
 * higher, and otherwise hands both jobs to the base handler. The level is read by reflection once,
 * when the nested object is first used.
 */
package app.exceptions

import platform.BaseExceptionHandler

abstract class SuppressedExceptionHandler(): BaseExceptionHandler() {
    private fun isSdkAtLeast(sdkNumber: Int): Boolean {
        // A null level, as off Android or when the reflection fails, counts as meeting any
        // threshold, so the Throwable methods are used.
        val version = AndroidSdkInfo.sdkVersion
        return version == null || version >= sdkNumber
    }
    override fun suppressException(caused: Throwable, exception: Throwable) {
        if (isSdkAtLeast(19)) {
            caused.addSuppressed(exception)
        } else {
            super.suppressException(caused, exception)
        }
    }

    // SDK level read once by reflection; null when it is not available.
    private object AndroidSdkInfo {
        @JvmField
        val sdkVersion: Int? = try {
            val buildVersionClass = Class.forName("android.os.Build\$VERSION")
            val sdkIntField = buildVersionClass.getField("SDK_INT")
            val version = sdkIntField.get(null) as? Int
            // Only a positive Int is kept: for example, 0 or a field that is not an Int gives
            // null.
            version.takeIf { it != null && it > 0 }
        } catch (ignore: Throwable) {
            null
        }
    }

    override fun suppressedOf(exception: Throwable): List<Throwable> =
        if (isSdkAtLeast(19)) exception.suppressed.asList() else super.suppressedOf(exception)
}

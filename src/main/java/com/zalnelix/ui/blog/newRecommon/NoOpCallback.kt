/*
 * Singleton one-argument callback for places that need a handler doing nothing.
 */
package com.zalnelix.ui.blog.newRecommon

internal object NoOpCallback : (Any?) -> Nothing? {
    override fun invoke(ignored: Any?): Nothing? {
        // 空操作，始终返回 null
        return null
    }
}

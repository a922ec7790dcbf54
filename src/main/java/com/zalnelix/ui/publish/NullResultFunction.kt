package com.zalnelix.ui.publish

/**
 * Ignores its argument and always returns null.
 */
object NullResultFunction : (Any?) -> Nothing? {
    override fun invoke(p1: Any?): Nothing? = null
}

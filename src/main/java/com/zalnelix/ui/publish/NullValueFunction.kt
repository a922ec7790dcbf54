package com.zalnelix.ui.publish

/**
 * Ignores its argument and always yields null.
 */
object NullValueFunction : (Any?) -> Nothing? {
    override fun invoke(p1: Any?): Nothing? = null
}

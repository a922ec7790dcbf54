/*
 * Singleton function that ignores its argument and returns null for any input.
 */
package com.zalnelix.ui.publish

object NullResultFunction : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}

/*
 * Stateless singleton that maps every argument, null included, to null.
 */
package com.zalnelix.ui.publish

object NullValueFunction : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}

/*
 * Returns null for any item passed in, whatever its type.
 */
package com.zalnelix.ui.chat

internal object NullKeyMapper : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? = null
}

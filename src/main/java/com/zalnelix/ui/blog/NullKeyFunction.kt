/*
 * A key function that returns null for any item it receives.
 */
package com.zalnelix.ui.blog

object NullKeyFunction : (Any?) -> Any? {
    override fun invoke(item: Any?): Void? = null
}

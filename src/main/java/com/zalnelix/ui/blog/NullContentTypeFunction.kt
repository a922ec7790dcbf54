/*
 * A content-type function that returns null for every item.
 */
package com.zalnelix.ui.blog

object NullContentTypeFunction : (Any?) -> Any? {
    override fun invoke(item: Any?): Void? = null
}

/*
 * Content-type function that ignores its item and always returns null.
 */
package com.zalnelix.ui.chat

object NullContentTypeFunction : (Any?) -> Nothing? {

    override operator fun invoke(item: Any?): Nothing? = null
}

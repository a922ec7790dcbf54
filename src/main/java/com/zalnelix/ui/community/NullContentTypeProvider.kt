/*
 * A single shared object, so every use passes the same function instance.
 */
package com.zalnelix.ui.community

/** 默认 contentType：始终返回 null。 */
private data object NullContentTypeProvider : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? = null
}

package com.zalnelix.ui.discovery

/** Content type for every item: null. */
object NullItemMapper : (Any?) -> Any? {
    /**
     * Null puts every item into one shared content type.
     */
    override fun invoke(item: Any?): Nothing? = null
}

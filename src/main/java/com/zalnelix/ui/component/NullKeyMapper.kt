package com.zalnelix.ui.component

/** Content type shared by every item: always `null`. */
object NullKeyMapper : (Any?) -> Any? {
    /**
     * The index is ignored, so every item shares one content type.
     */
    override fun invoke(index: Any?): Any? = null
}

package com.zalnelix.ui.chat

// Default content type for lazy list items: every item shares the same type.
object NullReturningFunction : (Any?) -> Any? {
    /**
     * Ignores its argument, so every item, null included, maps to null.
     */
    override fun invoke(item: Any?): Any? = null
}

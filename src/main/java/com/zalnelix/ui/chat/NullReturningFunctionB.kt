package com.zalnelix.ui.chat

// Default content type for lazy list items: every item shares the same type.
object NullReturningFunctionB : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? = null
}

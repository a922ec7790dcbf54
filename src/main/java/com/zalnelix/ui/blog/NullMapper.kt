/*
 * Ignores its argument and always returns null.
 */
package com.zalnelix.ui.blog

/**
 * Typed as Nothing?, so it fits any nullable result.
 */
val NullMapper = { _: Any? ->
    null as Nothing?
}

@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE") // defaultContentKey: the library's published key function that its inline entry DSL calls
package com.zalnelix.ui.chat

import androidx.navigation3.runtime.defaultContentKey

/**
 * Passes the argument unchanged to defaultContentKey and returns its result.
 */
object ChatScreenEntry40 : (Any) -> Any { override fun invoke(o: Any) = defaultContentKey(o) }

package com.zalnelix.ui.chat

import androidx.navigation3.runtime.o_2

/**
 * Passes the argument unchanged to o_2.a and returns its result.
 */
object ChatScreenEntry11 : (Any) -> Any { override fun invoke(o: Any) = o_2.a(o) }

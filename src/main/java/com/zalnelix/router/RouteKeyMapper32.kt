package com.zalnelix.router

import androidx.navigation3.runtime.o_2

/**
 * Stateless singleton that passes each key unchanged to o_2.a and returns its result.
 */
object RouteKeyMapper32 : (Any) -> Any {
    override fun invoke(key: Any): Any =
        o_2.a(key);

}

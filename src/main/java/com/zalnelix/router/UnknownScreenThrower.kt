/*
 * Function object that always throws IllegalStateException, naming the unmatched route, through
 * error.
 */
package com.zalnelix.router

object UnknownScreenThrower : (Any?) -> Nothing {
    override fun invoke(route: Any?): Nothing {
        error("Unknown screen $route")
    }
}

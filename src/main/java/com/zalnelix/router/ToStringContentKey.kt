package com.zalnelix.router

/**
 * Stateless singleton that returns the key as a string, the default content key of Navigation 3.
 */
object ToStringContentKey : (Any) -> Any {
    override fun invoke(key: Any): Any =
        key.toString();

}

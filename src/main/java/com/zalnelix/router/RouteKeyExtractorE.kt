/*
 * Returns key.toString() as Any; different keys with identical strings share one result.
 */
package com.zalnelix.router

val RouteKeyExtractorE: (Any) -> Any =
    { key -> key.toString() }

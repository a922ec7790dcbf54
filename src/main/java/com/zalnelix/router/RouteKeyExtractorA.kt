package com.zalnelix.router

/**
 * Maps any key to its string, the default content key of Navigation 3. The input and the result are both untyped.
 */
val RouteKeyExtractorA: (Any) -> Any =
    { key -> key.toString() }

package com.zalnelix.router

import androidx.navigation3.runtime.o_2

/**
 * Maps any key through o_2.a. The input and the result are both untyped.
 */
val RouteKeyExtractorA: (Any) -> Any =
    { key -> o_2.a(key) }

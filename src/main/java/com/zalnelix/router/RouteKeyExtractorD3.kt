package com.zalnelix.router

import androidx.navigation3.runtime.o_2

/**
 * Same body as RouteKeyExtractorA, so both give equal results for the same key.
 */
val RouteKeyExtractorD3: (Any) -> Any =
    { key -> o_2.a(key) }

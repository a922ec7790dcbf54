/*
 * Produces key.toString(), so a data-class key's result reflects all constructor fields.
 */
package com.zalnelix.router

val RouteKeyExtractorD3: (Any) -> Any =
    { key -> key.toString() }

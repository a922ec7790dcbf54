package com.zalnelix.router

import androidx.navigation3.runtime.NavKey

/**
 * Resolves a string identifier for a [NavKey]: the route of a [NavigationItem]
 * when it has one, otherwise the simple name of the key's class (or an empty
 * string).
 */
fun routeNameOf(route: NavKey): String =
    (route as? NavigationItem)?.route ?: route::class.simpleName.orEmpty()

/*
 * Pairs a navigation key with its SavedStateHandle and a RouteHolder made from the key's route
 * name.
 */
package com.zalnelix.router

import androidx.lifecycle.SavedStateHandle
import androidx.navigation3.runtime.NavKey

class RouteEntryState(
    val key: NavKey,
    val savedStateHandle: SavedStateHandle,
) {
    /**
     * Built once, when the entry is constructed, from routeNameOf(key).
     */
    val destination: RouteHolder = RouteHolder(routeNameOf(key))
}

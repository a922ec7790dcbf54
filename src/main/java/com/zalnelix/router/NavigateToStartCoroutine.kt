/*
 * Suspend function object that replaces the current route with NavigationItem.Home when invoked.
 */
package com.zalnelix.router

import kotlinx.coroutines.CoroutineScope

class NavigateToStartCoroutine(
    private val navigation: AppRouteActions
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        navigation.replaceRoute(NavigationItem.Home)
    }
}

/*
 * Adapts a composable taking an animated content scope and a route into one taking only the route,
 * filling in the scope from composition.
 */
package com.zalnelix.router

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation3.runtime.NavKey
import androidx.navigation3.ui.LocalNavAnimatedContentScope

internal class RouteContentWrapper73(private val content: @Composable (AnimatedContentScope, NavKey) -> Unit) : @Composable (NavKey) -> Unit {
    // Hands the current animated content scope and the route to the content
    @Composable
    fun renderRoute(route: NavKey) {
        // Read while composing, so the scope comes from where the wrapper is composed, not from
        // construction.
        val animatedContentScope: AnimatedContentScope = LocalNavAnimatedContentScope.current
        content(animatedContentScope, route)
    }

    @Composable
    override fun invoke(route: NavKey) {
        this.renderRoute(route)
    }
}

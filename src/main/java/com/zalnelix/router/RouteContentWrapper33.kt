package com.zalnelix.router

import androidx.compose.animation.g_2
import androidx.compose.runtime.Composable
import androidx.navigation3.runtime.p_2
import androidx.navigation3.ui.b_2

/**
 * Adapts content that takes a scope and a route into a one-argument composable route function.
 */
internal class RouteContentWrapper33(private val content: @Composable (g_2, p_2) -> Unit) : @Composable (p_2) -> Unit {
    // Hands the current animated content scope and the route to the content
    @Composable
    fun renderRoute(route: p_2) {
        // Read on every call and never cached in a field, so each render gets the current value.
        val animatedContentScope: g_2 = b_2.c().current
        content(animatedContentScope, route)
    }

    @Composable
    override fun invoke(route: p_2) {
        this.renderRoute(route)
    }
}

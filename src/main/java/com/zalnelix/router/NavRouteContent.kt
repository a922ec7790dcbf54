/*
 * Wraps a composable renderer so callers pass only a NavKey, while the receiver
 * AnimatedContentScope comes from LocalNavAnimatedContentScope when invoked.
 */
package com.zalnelix.router

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation3.runtime.NavKey
import androidx.navigation3.ui.LocalNavAnimatedContentScope

class NavRouteContent(private val content: @Composable AnimatedContentScope.(NavKey) -> Unit) {
    @Composable
    operator fun invoke(route: NavKey) {
        content(LocalNavAnimatedContentScope.current,route)
    }
}

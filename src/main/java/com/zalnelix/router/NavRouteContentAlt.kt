/*
 * Works like NavRouteContent: invoking it with a NavKey runs the stored content with the current
 * LocalNavAnimatedContentScope value as its receiver.
 */
package com.zalnelix.router

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation3.runtime.NavKey
import androidx.navigation3.ui.LocalNavAnimatedContentScope

class NavRouteContentAlt(private val content: @Composable AnimatedContentScope.(NavKey) -> Unit) {
    @Composable
    operator fun invoke(route: NavKey) {
        content(LocalNavAnimatedContentScope.current,route)
    }
}

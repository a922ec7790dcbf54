/*
 * Supplies composable destination contents for two NavigationItem routes, each of which first
 * records its page's route string in AppConfig.appCurrentPage. Only the OthersDeleted destination
 * then renders a page; the CommentAtUser one only records the page.
 */
package com.zalnelix.router

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import com.zalnelix.AppConfig
import com.zalnelix.ui.blog.AccountDeletedPageKt
import com.zalnelix.router.NavigationItem

object NavHostDestinations {

    // Destination contents that record the current page before showing it
    val blogDestinationLambda: @Composable AnimatedContentScope.(route: NavigationItem.OthersDeleted) -> Unit =
        { route ->
            blogDestination(route)
        }
    val otherDestinationLambda: @Composable AnimatedContentScope.(route: NavigationItem.CommentAtUser) -> Unit =
        { route ->
            otherDestination(route)
        }

    // Private helper functions for destination composables
    @Composable
    private fun AnimatedContentScope.blogDestination(route: NavigationItem.OthersDeleted) {
        // Stores the static route of OthersDeleted, not anything read from the route argument.
        AppConfig.appCurrentPage.set(NavigationItem.OthersDeleted.route)
        // Passes the current composer and 0 to the page function explicitly instead of calling it
        // as a plain composable.
        AccountDeletedPageKt.AccountDeletedPage(currentComposer, 0)
    }

    @Composable
    private fun AnimatedContentScope.otherDestination(route: NavigationItem.CommentAtUser) {
        // Records the page and emits no UI.
        AppConfig.appCurrentPage.set(NavigationItem.CommentAtUser.route)
    }
}

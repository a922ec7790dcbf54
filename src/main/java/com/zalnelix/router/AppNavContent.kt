package com.zalnelix.router

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.SharedTransitionScope
import androidx.compose.animation.togetherWith
import androidx.compose.runtime.Composable
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.navigation3.runtime.EntryProviderScope
import androidx.navigation3.runtime.NavKey
import androidx.navigation3.runtime.entryProvider
import androidx.navigation3.ui.LocalNavAnimatedContentScope
import androidx.navigation3.ui.NavDisplay
import com.zalnelix.AppConfig
import com.zalnelix.ui.HomeScreen
import com.zalnelix.ui.TestPage
import com.zalnelix.ui.blog.blogDetailDestination
import com.zalnelix.ui.login.LoginPage
import com.zalnelix.ui.publish.PublishPage
import com.zalnelix.ui.publish.publishDetailPage
import com.zalnelix.viewModel.BlogDetailViewModel2

/**
 * Shows the top of the back stack: each route key is mapped to its screen by the entries below.
 * A push slides the new page in from the right while the old one slides a little to the left; a
 * pop slides the page below back in while the top one fades out.
 */
@Composable
fun SharedTransitionScope.appNavContent(
    backStack: SnapshotStateList<NavKey>,
    navigation: AppRouteActions,
    viewModel2: BlogDetailViewModel2,
    enterAnim: EnterTransition,
    enterFadeAnim: ExitTransition,
    exitAnim: EnterTransition,
    exitFadeAnim: ExitTransition,
    navController: AppRouteActions,
    viewModelProvider: ViewModelProvider,
    exitScaleAnim: EnterTransition,
    enterScaleAnim: ExitTransition
) {
    // Read outside the display, so the home's view models live as long as the activity.
    val viewModelStoreOwner = checkNotNull(LocalViewModelStoreOwner.current)
    NavDisplay(
        backStack = backStack,
        onBack = { navigation.navigateBack() },
        sharedTransitionScope = this,
        transitionSpec = { exitAnim togetherWith exitFadeAnim },
        popTransitionSpec = { enterAnim togetherWith enterScaleAnim },
        predictivePopTransitionSpec = { exitScaleAnim togetherWith enterFadeAnim },
        entryProvider = entryProvider<Any>(fallback = UnknownScreenThrower) {
            homeDestination(this@appNavContent, navController, viewModelStoreOwner)
            blogDetailDestination(this@appNavContent, navController, viewModelStoreOwner)
            composable<NavigationItem.Login> {
                AppConfig.appCurrentPage.set(NavigationItem.Login.route)
                LoginPage(navController, viewModelProvider, navController.navigateToHomeAfterLogin)
            }
            composable<NavigationItem.Publish> {
                AppConfig.appCurrentPage.set(NavigationItem.Publish.route)
                PublishPage(navController, viewModelProvider)
            }
            composable<NavigationItem.PublishDetail> {
                AppConfig.appCurrentPage.set(NavigationItem.PublishDetail.route)
                publishDetailPage(navController, viewModelProvider, { navController.navigateBack() }, { navController.navigateBack() })
            }
            composable<NavigationItem.Test> {
                AppConfig.appCurrentPage.set(NavigationItem.Test.route)
                TestPage(navController, viewModelProvider)
            }
        }
    )
}

/**
 * An entry for route keys of type K, its content drawn in the animated scope of the display.
 */
inline fun <reified K : NavKey> EntryProviderScope<Any>.composable(
    noinline content: @Composable AnimatedContentScope.(K) -> Unit
) {
    entry<K>(clazzContentKey = RouteKeyMapper1) { key -> content(LocalNavAnimatedContentScope.current, key) }
}

fun EntryProviderScope<Any>.homeDestination(
    sharedTransitionScope: SharedTransitionScope,
    navActions: AppRouteActions,
    viewModelStoreOwner: ViewModelStoreOwner
) {
    composable<NavigationItem.Home> {
        AppConfig.appCurrentPage.set(NavigationItem.Home.route)
        HomeScreen(sharedTransitionScope, this, navActions, viewModelStoreOwner)
    }
}

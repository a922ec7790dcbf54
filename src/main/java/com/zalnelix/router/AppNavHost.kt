/*
 * Hosts the app's navigation screen and reacts to session timeouts. A timeout flag in TimeoutState
 * restarts the route and clears the blog list and scroll-position view models, then sets the flag
 * back to false. Six slide and fade transitions are built here and handed, with the back stack and
 * view models, to appNavContent inside a SharedTransitionLayout. Each route function stores an
 * identifier in AppConfig.appCurrentPage before it renders its page. The spec helpers at the end
 * choose a ContentTransform from NavTransitions.
 */
package com.zalnelix.router

import android.annotation.SuppressLint
import androidx.compose.animation.ExperimentalAnimationApi
import androidx.compose.animation.ExperimentalSharedTransitionApi
import androidx.compose.animation.SharedTransitionLayout
import androidx.compose.animation.SharedTransitionScope
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.lifecycle.ViewModelProvider
import androidx.navigation3.runtime.NavKey
import com.zalnelix.viewModel.BlogDetailViewModel2
import com.zalnelix.viewModel.BlogViewModel4
import com.zalnelix.viewModel.ListPositionViewModel
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.ContentTransform
import com.zalnelix.AppConfig
import com.zalnelix.ui.chat.MoneyDetailPage
import com.zalnelix.ui.common.ImageCropperPage
import com.zalnelix.ui.creator.AuthEnticationPage
import com.zalnelix.ui.login.LoginPage
import com.zalnelix.ui.profile.ProfileNav3Page
import com.zalnelix.ui.profile.QRScannerPage
import com.zalnelix.ui.profile.AccountSecurePage
import com.zalnelix.ui.publish.MoreSetting
import com.zalnelix.ui.publish.PublishPage
import androidx.lifecycle.ViewModelStoreOwner

/**
 * Calls navigateBack before navigate, so backEntryId is pushed only after the current top entry
 * has been popped.
 */
fun AppRouteActions.openBackStackEntry(backEntryId: ReelRouterParma) {
    navigateBack()
    navigate(backEntryId)
}

@OptIn(ExperimentalAnimationApi::class, ExperimentalSharedTransitionApi::class)
@SuppressLint("UnusedContentLambdaTargetStateParameter")
@Composable
fun AppNavHost(
    viewModelProvider: ViewModelProvider,
    backStack: SnapshotStateList<NavKey>,
    navController: AppRouteActions,
    navigation: AppRouteActions,
    startDestination: NavKey = NavigationItem.Home,
) {
    // Reading the state through a delegate makes AppNavHost recompose when the flag changes, and
    // that relaunches the LaunchedEffect keyed on it.
    val timeoutTriggered by TimeoutState.INSTANCE.timeoutTriggered
    // ViewModelProvider keeps instances in its owner's store, so each recomposition gets the same
    // view model objects, not new ones.
    val vm = viewModelProvider.get(BlogViewModel4::class)
    val listVm = viewModelProvider.get(ListPositionViewModel::class)
    val blogDetailViewModel: BlogDetailViewModel2 = viewModelProvider.get(BlogDetailViewModel2::class)

    // After a session timeout, restart navigation and reset the cached list state.
    LaunchedEffect(timeoutTriggered) {
        // The effect also runs on first composition and after the flag is set back to false, so
        // this check keeps those runs from doing anything.
        if (timeoutTriggered) {
            navigation.replaceRoute(RestartRoute.INSTANCE)
            listVm.resetPositions()
            vm.reset()
            // Setting the flag back to false changes the effect key. The relaunched effect does
            // nothing, and a later timeout can fire again.
            TimeoutState.INSTANCE.timeoutTriggered.value = false
        }
    }

    // Each transition lasts 300 ms. They are passed to appNavContent by position, so the argument
    // order must stay as it is.
    val popEnterAnim = slideInHorizontally(tween(300)) { popEnterOffset(it) }
    val predictivePopExitAnim = slideOutHorizontally(tween(300)) { predictivePopExitOffset(it) }
    val pushExitAnim = slideOutHorizontally(tween(300)) { pushExitOffset(it) }
    val pushEnterAnim = slideInHorizontally(tween(300)) { pushEnterOffset(it) }
    val popExitAnim = fadeOut(tween(300))
    val predictivePopEnterAnim = fadeIn(tween(300))

    // The SharedTransitionLayout gives the pages composed by appNavContent one shared scope for
    // their shared-element animations.
    SharedTransitionLayout {
        appNavContent(
            backStack,
            navigation,
            blogDetailViewModel,
            popEnterAnim,
            predictivePopExitAnim,
            pushEnterAnim,
            pushExitAnim,
            navController,
            viewModelProvider,
            predictivePopEnterAnim,
            popExitAnim
        )
    }
}

/**
 * Offsets are fractions of the full width; for a width of 1080 this gives (-1080)/12 = -90, so the
 * outgoing page moves 90 px to the left.
 */
private fun pushExitOffset(it: Int): Int = -it / 12

/**
 * Integer division truncates toward zero, so for a width of 1080, -1080/32 = -33.75 becomes -33.
 */
private fun predictivePopExitOffset(it: Int): Int = -it / 32

/**
 * For a width of 1080 the page being revealed starts 45 px to the left of its resting place and
 * slides in from there.
 */
private fun popEnterOffset(it: Int): Int = -it / 24

/**
 * The pushed page starts one full width to the right of the screen, so for a width of 1080 it
 * enters from x = 1080.
 */
private fun pushEnterOffset(it: Int): Int = it

@Composable
fun AnimatedContentScope.loginRoute(
    appGraph: AppRouteActions,
    sharedViewModel: ViewModelProvider,
    navActions: AppRouteActions,
) {
    // This runs on every recomposition of the route, not only when the page first opens, so the
    // stored page is kept up to date while the page is showing.
    AppConfig.appCurrentPage.set(NavigationItem.Login.route)
    LoginPage(
        navHostController = appGraph,
        viewModelProvider = sharedViewModel,
        navigateToHome = navActions.navigateToHomeAfterLogin
    )
}

/**
 * The route takes its parameters straight from the ImageCropper key. It records the class name
 * because that key carries arguments and has no NavigationItem route.
 */
@Composable
fun AnimatedContentScope.commonRoute(
    navActions: AppRouteActions,
    sharedViewModel: ViewModelProvider,
    backStackEntry: ImageCropper,
) {
    AppConfig.appCurrentPage.set(ImageCropper::class.java.name)
    val params = backStackEntry

    ImageCropperPage(
        navActions,
        sharedViewModel,
        params.uri,
        params.isAvatar,
        params.returnKey,
        params.aspectRatioWidth,
        params.aspectRatioHeight
    )
}

@Composable
fun AnimatedContentScope.profileMainRoute(navActions: AppRouteActions) {
    // The value recorded here is the QRScanner route, the route of the page this function renders.
    AppConfig.appCurrentPage.set(NavigationItem.QRScanner.route)
    QRScannerPage(navActions)
}

@Composable
fun AnimatedContentScope.profileSettingsRoute(
    animatedOwner: SharedTransitionScope,
    navActions: AppRouteActions,
    sharedViewModel: ViewModelStoreOwner,
) {
    AppConfig.appCurrentPage.set(NavigationItem.NewProfilePage.route)
    // The receiver AnimatedContentScope is passed as this, together with animatedOwner, so the
    // page can take part in both animated content and shared transitions.
    ProfileNav3Page(animatedOwner, this, navActions, sharedViewModel) { value -> }
}

@Composable
fun AnimatedContentScope.profileDetailRoute(
    sharedViewModel: ViewModelProvider,
    navActions: AppRouteActions,
) {
    AppConfig.appCurrentPage.set(NavigationItem.AccountSecure.route)
    AccountSecurePage(sharedViewModel, navActions)
}

@Composable
fun AnimatedContentScope.creatorRoute(navActions: AppRouteActions, sharedViewModel: ViewModelProvider) {
    AppConfig.appCurrentPage.set(NavigationItem.AuthEntication.route)
    AuthEnticationPage(navActions,sharedViewModel)
}

@Composable
fun AnimatedContentScope.chatRoute(animatedOwner: SharedTransitionScope, navActions: AppRouteActions, sharedViewModel: ViewModelProvider) {
    AppConfig.appCurrentPage.set(NavigationItem.MoneyDetails.route)
    MoneyDetailPage(animatedOwner,this, navActions, sharedViewModel)
}

@Composable
fun AnimatedContentScope.publishPreviewRoute(navActions: AppRouteActions,sharedViewModel: ViewModelProvider){
    AppConfig.appCurrentPage.set(NavigationItem.Publish.route)
    PublishPage(navActions,sharedViewModel)
}

@Composable
fun AnimatedContentScope.publishRoute(navActions: AppRouteActions,sharedViewModel: ViewModelProvider){
    AppConfig.appCurrentPage.set(NavigationItem.MoreSettingPublish.route)
    MoreSetting(navActions,sharedViewModel)
}

/**
 * Returns NavTransitions.backwardTransition whatever scope is passed in.
 */
fun defaultEnterSpec(navDisplay: AnimatedContentTransitionScope<*>): ContentTransform {
    return NavTransitions.backwardTransition()
}

/**
 * Returns NavTransitions.forwardTransition whatever scope is passed in.
 */
fun defaultPopExitSpec(navDisplay: AnimatedContentTransitionScope<*>): ContentTransform {
    return NavTransitions.forwardTransition()
}

// Reel pages on top of the back stack pop with their own transition.
fun selectNavDisplay(entries: SnapshotStateList<Any>, navDisplay: AnimatedContentTransitionScope<*>, index: Int): ContentTransform {
    // Only the last entry decides the result; index and navDisplay are not read. The list must not
    // be empty, because last() throws NoSuchElementException on an empty list.
    return when (entries.last()) {
        is ReelRouterParma -> NavTransitions.reelPopTransition()
        else -> NavTransitions.forwardTransition()
    }
}

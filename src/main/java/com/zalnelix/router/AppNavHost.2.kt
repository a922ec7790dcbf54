package com.zalnelix.router

import androidx.compose.animation.SharedTransitionScope
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.ContentTransform
import androidx.compose.runtime.Composable
import androidx.compose.runtime.snapshots.SnapshotStateList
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
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner

@Composable
fun AnimatedContentScope.loginRoute(
    appGraph: AppRouteActions,
    sharedViewModel: ViewModelProvider,
    navActions: AppRouteActions,
) {
    // Each route records its page key on every composition, before its page is composed; the key
    // is taken from the NavigationItem given here, not from the function name.
    AppConfig.appCurrentPage.set(NavigationItem.Login.route)
    // Two action sets are passed in: appGraph drives the page's own navigation, while navActions
    // only supplies the after-login callback.
    LoginPage(
        navHostController = appGraph,
        viewModelProvider = sharedViewModel,
        navigateToHome = navActions.navigateToHomeAfterLogin
    )
}

@Composable
fun AnimatedContentScope.commonRoute(
    navActions: AppRouteActions,
    sharedViewModel: ViewModelProvider,
    backStackEntry: ImageCropper,
) {
    // Typed destinations have no NavigationItem route, so the class name of ImageCropper is
    // recorded as the page key instead.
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
    // The route scope is passed as the second argument, and values reported through the trailing
    // callback are dropped.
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
    // The route scope is passed alongside animatedOwner, as in profileSettingsRoute.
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
 * The same backward transition is returned for every destination.
 */
fun defaultEnterSpec(navDisplay: AnimatedContentTransitionScope<*>): ContentTransform {
    return NavTransitions.backwardTransition()
}

/**
 * The same forward transition is returned for every destination.
 */
fun defaultPopExitSpec(navDisplay: AnimatedContentTransitionScope<*>): ContentTransform {
    return NavTransitions.forwardTransition()
}

// Reel pages on top of the back stack pop with their own transition.
fun selectNavDisplay(entries: SnapshotStateList<Any>, navDisplay: AnimatedContentTransitionScope<*>, index: Int): ContentTransform {
    // Only the top entry picks the transition, and last() throws NoSuchElementException if entries
    // is empty, so the back stack must hold at least one entry when this runs.
    return when (entries.last()) {
        is ReelRouterParma -> NavTransitions.reelPopTransition()
        else -> NavTransitions.forwardTransition()
    }
}

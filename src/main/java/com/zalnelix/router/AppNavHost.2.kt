package com.zalnelix.router

import androidx.compose.animation.SharedTransitionScope
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.animation.i
import androidx.compose.animation.ContentTransform
import androidx.compose.runtime.Composable
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.zalnelix.AppConfig
import com.zalnelix.business.Go_authentication.ProgramIntroScreen
import com.zalnelix.ui.chat.GroupChatNotice
import com.zalnelix.ui.chat.MoneyDetailPage
import com.zalnelix.ui.common.ImageCropperPage
import com.zalnelix.ui.community.startedPage
import com.zalnelix.ui.creator.AuthEnticationPage
import com.zalnelix.ui.login.LoginPage
import com.zalnelix.ui.profile.ProfileNav3Page
import com.zalnelix.ui.profile.QrScannerPage
import com.zalnelix.ui.profile.profileScreen
import com.zalnelix.ui.profile.renderPage
import com.zalnelix.ui.publish.MoreSettingContent
import com.zalnelix.ui.publish.PublishPage
import com.zalnelix.ui.screen.FullScreenViewPage
import com.zalnelix.viewModel.BlogDetailViewModel2

@Composable
fun AnimatedContentScope.loginRoute(
    appGraph: AppRouteActions,
    sharedViewModel: androidx.lifecycle.SharedTransitionScope,
    navActions: AppRouteActions,
) {
    // Each route records its page key on every composition, before its page is composed; the key
    // is taken from the NavigationItem given here, not from the function name.
    AppConfig.appCurrentPage.set(NavigationItem.Login.route)
    // Two action sets are passed in: appGraph drives the page's own navigation, while navActions
    // only supplies the after-login callback.
    LoginPage(
        navActions = appGraph,
        sharedViewModel = sharedViewModel,
        navigateToHomeAfterLogin = navActions.navigateToHomeAfterLogin
    )
}

@Composable
fun AnimatedContentScope.authRoute(navActions: AppRouteActions, sharedViewModel: androidx.lifecycle.SharedTransitionScope) {
    AppConfig.appCurrentPage.set(NavigationItem.BusProgramIntro.route)
    ProgramIntroScreen(navActions, sharedViewModel)
}

@Composable
fun AnimatedContentScope.commonRoute(
    navActions: AppRouteActions,
    sharedViewModel: androidx.lifecycle.SharedTransitionScope,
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
fun AnimatedContentScope.profileRoute(navActions: AppRouteActions) {
    AppConfig.appCurrentPage.set(NavigationItem.Cache.route)
    profileScreen(navActions)
}

@Composable
fun AnimatedContentScope.profileMainRoute(navActions: AppRouteActions) {
    AppConfig.appCurrentPage.set(NavigationItem.QRScanner.route)
    QrScannerPage(navActions)
}

@Composable
fun AnimatedContentScope.profileSettingsRoute(
    animatedOwner: SharedTransitionScope,
    navActions: AppRouteActions,
    sharedViewModel: androidx.lifecycle.SharedTransitionScope,
) {
    AppConfig.appCurrentPage.set(NavigationItem.NewProfilePage.route)
    // The route scope is passed as the second argument, and values reported through the trailing
    // callback are dropped.
    ProfileNav3Page(animatedOwner, this, navActions, sharedViewModel) { value -> }
}

@Composable
fun AnimatedContentScope.profileDetailRoute(
    sharedViewModel: androidx.lifecycle.SharedTransitionScope,
    navActions: AppRouteActions,
) {
    AppConfig.appCurrentPage.set(NavigationItem.AccountSecure.route)
    renderPage(sharedViewModel, navActions)
}

@Composable
fun AnimatedContentScope.profileEntryRoute(
    navActions: AppRouteActions,
    sharedViewModel: androidx.lifecycle.SharedTransitionScope,
    backStackEntry: ScreenViewRouter.FullScreenViewParma,
) {
    AppConfig.appCurrentPage.set(NavigationItem.ScreenView.route)
    FullScreenViewPage(backStackEntry, navActions, sharedViewModel)
}

@Composable
fun AnimatedContentScope.creatorRoute(navActions: AppRouteActions, sharedViewModel: androidx.lifecycle.SharedTransitionScope) {
    AppConfig.appCurrentPage.set(NavigationItem.AuthEntication.route)
    AuthEnticationPage(navActions,sharedViewModel)
}

@Composable
fun AnimatedContentScope.chatRoute(animatedOwner: SharedTransitionScope, navActions: AppRouteActions, sharedViewModel: androidx.lifecycle.SharedTransitionScope) {
    AppConfig.appCurrentPage.set(NavigationItem.MoneyDetails.route)
    // The route scope is passed alongside animatedOwner, as in profileSettingsRoute.
    MoneyDetailPage(animatedOwner,this, navActions, sharedViewModel)
}

@Composable
fun AnimatedContentScope.chatListRoute(navActions: AppRouteActions) {
    AppConfig.appCurrentPage.set(NavigationItem.GroupNotification.route)
    GroupChatNotice(navActions)
}

@Composable
fun AnimatedContentScope.communityRoute(navActions: AppRouteActions,sharedViewModel: androidx.lifecycle.SharedTransitionScope) {
    AppConfig.appCurrentPage.set(NavigationItem.CommunityStarted.route)
    startedPage(navActions,sharedViewModel)
}

fun bindViewModel(navActions: AppRouteActions,viewModel: BlogDetailViewModel2) {
    handleBackStackChange(navActions,viewModel)
}

@Composable
fun AnimatedContentScope.publishPreviewRoute(navActions: AppRouteActions,sharedViewModel: androidx.lifecycle.SharedTransitionScope){
    AppConfig.appCurrentPage.set(NavigationItem.Publish.route)
    PublishPage(navActions,sharedViewModel)
}

@Composable
fun AnimatedContentScope.publishRoute(navActions: AppRouteActions,sharedViewModel: androidx.lifecycle.SharedTransitionScope){
    AppConfig.appCurrentPage.set(NavigationItem.MoreSettingPublish.route)
    MoreSettingContent(navActions,sharedViewModel)
}

/**
 * The same backward transition is returned for every destination.
 */
fun defaultEnterSpec(navDisplay: i<*>): ContentTransform {
    return NavTransitions.backwardTransition()
}

/**
 * The same forward transition is returned for every destination.
 */
fun defaultPopExitSpec(navDisplay: i<*>): ContentTransform {
    return NavTransitions.forwardTransition()
}

// Reel pages on top of the back stack pop with their own transition.
fun selectNavDisplay(entries: SnapshotStateList<Any>, navDisplay: i<*>, index: Int): ContentTransform {
    // Only the top entry picks the transition, and last() throws NoSuchElementException if entries
    // is empty, so the back stack must hold at least one entry when this runs.
    return when (entries.last()) {
        is ReelRouterParma -> NavTransitions.reelPopTransition()
        else -> NavTransitions.forwardTransition()
    }
}

package com.zalnelix.router

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.ContentTransform
import androidx.compose.animation.SharedTransitionScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.navigation.NavBackStackEntry
import app.uploadidcard.UpLoadIdCardScreen
import com.bit.atbusiness.ui.Go_authentication.Settled.Face_recognition.FaceRecognitionScreen
import com.zalnelix.AppConfig
import com.zalnelix.ui.HomeScreen
import com.zalnelix.ui.base.picturePreviewPage
import com.zalnelix.ui.chat.ContactPage
import com.zalnelix.ui.chat.NotificationPage
import com.zalnelix.ui.community.CommunityDetailPage
import com.zalnelix.ui.creator.UploadScreenshot
import com.zalnelix.ui.discovery.DiscoveryPage
import com.zalnelix.ui.gdmap.POISelectPage
import com.zalnelix.ui.profile.AboutAtPage
import com.zalnelix.ui.profile.CollectionDetail
import com.zalnelix.ui.profile.TextPreviewPage
import com.zalnelix.ui.video.ShareStore

@Composable
internal fun showUpLoadIdCardScreen(
    appNavController: AppRouteActions,
    viewModelStoreOwner: ViewModelProvider,
    scope: AnimatedContentScope,
    item: NavigationItem.UpLoadIdCard,
) {
    // This write runs on every recomposition of the destination, not just on first entry. During a
    // transition both the outgoing and incoming screens compose, so the last one to recompose
    // wins.
    AppConfig.appCurrentPage.set(NavigationItem.UpLoadIdCard.route)
    UpLoadIdCardScreen(
        appNavController,
        viewModelStoreOwner,
    )
}

@Composable
internal fun showPOISelectScreen(
    appNavController: AppRouteActions,
    scope: AnimatedContentScope,
    item: NavigationItem.POISelect,
) {
    AppConfig.appCurrentPage.set(NavigationItem.POISelect.route)
    POISelectPage(
        appNavController
    )
}

@Composable
internal fun showProfileScreen(appNavController: AppRouteActions,
                              scope: AnimatedContentScope,
                              createGroup: NavigationItem.AboutAt) {
    AppConfig.appCurrentPage.set(NavigationItem.AboutAt.route)
    AboutAtPage(
        appNavController
    )
}

@Composable
internal fun showL2Screen(
    appNavController: AppRouteActions,
    viewModelStoreOwner: ViewModelProvider,
    scope: AnimatedContentScope,
    createGroup: NavigationItem.UpScreenShot,
) {
    AppConfig.appCurrentPage.set(NavigationItem.UpScreenShot.route)
    UploadScreenshot(
        appNavController,
        viewModelStoreOwner,
    )
}

@Composable
internal fun showJiScreen(
    appNavController: AppRouteActions,
    viewModelStoreOwner: ViewModelStoreOwner,
    scope: AnimatedContentScope,
    backStackEntry: NotificationParam,
) {
    AppConfig.appCurrentPage.set(NavigationItem.Notification.route)
    // The page value comes from the route, so which notification tab opens is fixed at navigation
    // time.
    NotificationPage(backStackEntry.page, appNavController = appNavController,viewModelStoreOwner)
}

@Composable
internal fun showDaScreen(
    appNavController: AppRouteActions,
    viewModelStoreOwner: ViewModelProvider,
    scope: AnimatedContentScope,
    createGroup: NavigationItem.Contact,
) {
    AppConfig.appCurrentPage.set(NavigationItem.Contact.route)
    ContactPage(
        appNavController,
        viewModelStoreOwner
    )
}

private fun defaultEnterSpec(scope: AnimatedContentTransitionScope<NavBackStackEntry>): ContentTransform {
    return NavTransitions.reelPushTransition()
}

private fun defaultExitSpec(scope: AnimatedContentTransitionScope<NavBackStackEntry>): ContentTransform {
    return NavTransitions.reelPopTransition()
}

@Composable
internal fun showS2Screen(
    sharedTransitionScope: SharedTransitionScope,
    appNavController: AppRouteActions,
    viewModelStoreOwner: ViewModelStoreOwner,
    scope: AnimatedContentScope,
    createGroup: NavigationItem.Home,
) {
    AppConfig.appCurrentPage.set(NavigationItem.Home.route)
    HomeScreen(
        sharedTransitionScope,
        scope,
        appNavController,
        viewModelStoreOwner,
    )
}
@Composable
internal fun showScreenU(
    sharedTransitionScope: SharedTransitionScope,
    appNavController: AppRouteActions,
    viewModelStoreOwner: ViewModelStoreOwner,
    scope: AnimatedContentScope,
    createGroup: NavigationItem.Discovery,
) {
    AppConfig.appCurrentPage.set(NavigationItem.Discovery.route)
    DiscoveryPage(
        sharedTransitionScope,
        scope,
        appNavController,
        viewModelStoreOwner,
    )
}



@Composable
internal fun showProfileL2Screen(
    sharedTransitionScope: SharedTransitionScope,
    appNavController: AppRouteActions,
    viewModelStoreOwner: ViewModelProvider,
    scope: AnimatedContentScope,
    createGroup: NavigationItem.CollectionDetail,
) {
    AppConfig.appCurrentPage.set(NavigationItem.CollectionDetail.route)
    CollectionDetail(
        sharedTransitionScope,
        scope,
        appNavController,
        viewModelStoreOwner,
    )
}




@Composable
internal fun showVideoScreen(
    appNavController: AppRouteActions,
    sharedTransitionScope: SharedTransitionScope,
    animatedContentScope: AnimatedContentScope,
    backStackEntry: PicturePreviewRouteParam,
) {
    AppConfig.appCurrentPage.set(NavigationItem.PicturePreview.route)
    picturePreviewPage(
        backStackEntry.startIndex,
        ShareStore.getCachedList(PicturePreviewParam::class),
        appNavController,
        sharedKey = backStackEntry.sharedKey,
        sharedTransitionScope = sharedTransitionScope,
        animatedVisibilityScope = animatedContentScope
    )
}

@Composable
internal fun showP2Screen(
    appNavController: AppRouteActions,
    appGraphViewModel: ViewModelStoreOwner,
    scope: SharedTransitionScope,
    animatedContentScope: AnimatedContentScope,
    backStackEntry: CommunityDetailParam,
) {
    AppConfig.appCurrentPage.set(
        NavigationItem.CommunityDetail.route
    )
    CommunityDetailPage(
        backStackEntry.communityId,
        backStackEntry.communityNo,
        appNavController,
        appGraphViewModel,
        scope,
        animatedContentScope
    )
}

@Composable
internal fun showFaceScreen(
    appNavController: AppRouteActions,
    viewModelStoreOwner: ViewModelStoreOwner,
    scope: AnimatedContentScope,
    createGroup: NavigationItem.FaceRecognition,
) {
    AppConfig.appCurrentPage.set(NavigationItem.FaceRecognition.route)
    FaceRecognitionScreen(
        appNavController,
        viewModelStoreOwner,
    )
}

@Composable
internal fun showBackStackProfile(
    appNavController: AppRouteActions,
    scope: AnimatedContentScope,
    backStackEntry: TextRouterParam,
) {
    // This page is recorded by the class name of TextRouterParam, not by a NavigationItem route. A
    // check of appCurrentPage against route strings will never match it.
    AppConfig.appCurrentPage.set(
        TextRouterParam::class.java.name
    )
    TextPreviewPage(backStackEntry, appNavController)
}

@Composable
internal fun runBackStackEffect(
    appNavController: AppRouteActions,
    scope: AnimatedContentScope,
    it: RestartRoute,
) {
    // Runs once when this destination enters composition.
    LaunchedEffect(Unit) {
        // This call is kept in the effect and out of the composition pass. Called directly, it
        // would navigate again on every recomposition while the entry is still on screen.
        NavigateToStartCoroutine(
            appNavController
        )(this)
    }
}

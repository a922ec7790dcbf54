package com.zalnelix.router

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.animation.ContentTransform
import androidx.compose.animation.ExperimentalSharedTransitionApi
import androidx.compose.animation.SharedTransitionScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.navigation3.runtime.NavEntry
import com.bit.atbusiness.ui.Go_authentication.Settled.UpLoad_License.UploadLicenseScreen
import com.zalnelix.AppConfig
import com.zalnelix.ui.blog.TopicRankingPage
import com.zalnelix.ui.chat.businessCardPage
import com.zalnelix.ui.chat.videoCallPage
import com.zalnelix.ui.community.CommunityCreatePage
import com.zalnelix.ui.creator.UnderReview
import com.zalnelix.ui.letter.detailPage
import com.zalnelix.ui.profile.CancelAccountPage
import com.zalnelix.ui.profile.NewOthersPage
import com.zalnelix.ui.profile.WebViewPage
import com.zalnelix.ui.wallet.MyWalletPage

// Passes a transition spec through unchanged.
internal fun <T> passEnterTransition(spec: T): T = spec

@OptIn(ExperimentalSharedTransitionApi::class)
@Composable
internal fun showChatRoute(actions: AppRouteActions, owner: ViewModelStoreOwner, scope: AnimatedContentScope, item: NavigationItem.VideoCall) {
    // The route is set before the page composes, so code inside videoCallPage that reads
    // appCurrentPage sees VideoCall. The set runs again on every recomposition of this entry.
    AppConfig.appCurrentPage.set(NavigationItem.VideoCall.route)
    videoCallPage(actions, owner)
}

/**
 * Signout entries render through showProfileEditRoute, which records the Signout route and shows
 * CancelAccountPage.
 */
@OptIn(ExperimentalSharedTransitionApi::class)
@Composable
internal fun signoutRouteEntry(actions: AppRouteActions, owner: ViewModelProvider, scope: AnimatedContentScope, item: NavigationItem.Signout) { showProfileEditRoute(actions, owner, scope, item) }

/**
 * Like passEnterTransition, each pass* function below returns its argument as is. The same
 * instance comes back, so wrapping a spec in one changes no transition.
 */
internal fun <T> passSlideSpec(spec: T): T = spec

internal fun <T> passSlideIn(spec: T): T = spec

internal fun <T> passSlideOut(spec: T): T = spec

internal fun <T> passFadeIn(spec: T): T = spec

internal fun <T> passFadeOut(spec: T): T = spec

@OptIn(ExperimentalSharedTransitionApi::class)
@Composable
internal fun showBlogRoute(actions: AppRouteActions, scope: AnimatedContentScope, item: NavigationItem.TopicRanking) {
    // Only the actions are passed on. topicRankingPage gets no ViewModelStoreOwner from this
    // route.
    AppConfig.appCurrentPage.set(NavigationItem.TopicRanking.route)
    TopicRankingPage(actions)
}

@OptIn(ExperimentalSharedTransitionApi::class)
@Composable
internal fun showCreatorRoute(actions: AppRouteActions, owner: ViewModelStoreOwner, scope: AnimatedContentScope, item: NavigationItem.UnderReview) {
    AppConfig.appCurrentPage.set(NavigationItem.UnderReview.route)
    UnderReview(actions, owner)
}

internal fun <T> passScaleIn(spec: T): T = spec

internal fun <T> passScaleOut(spec: T): T = spec

internal fun <T> passExpandIn(spec: T): T = spec

internal fun <T> passExpandOut(spec: T): T = spec

internal fun <T> passShrinkIn(spec: T): T = spec

internal fun <T> passShrinkOut(spec: T): T = spec

internal fun <T> passSlideUpIn(spec: T): T = spec

internal fun <T> passSlideUpOut(spec: T): T = spec

internal fun <T> passSlideDownIn(spec: T): T = spec

internal fun <T> passSlideDownOut(spec: T): T = spec

internal fun <T> passPopEnter(spec: T): T = spec

@OptIn(ExperimentalSharedTransitionApi::class)
@Composable
internal fun showCommunityRoute(actions: AppRouteActions, owner: ViewModelStoreOwner, scope: AnimatedContentScope, backStackEntry: CommunityEditParam) {
    AppConfig.appCurrentPage.set(NavigationItem.CommunityCreate.route)
    // The recorded route is CommunityCreate whatever communityId holds. The id goes straight to
    // the page, and that also covers editing an existing community.
    CommunityCreatePage(backStackEntry.communityId, actions, owner)
}

internal fun <T> passPopExit(spec: T): T = spec

internal fun <T> passPopSlideIn(spec: T): T = spec

internal fun <T> passPopSlideOut(spec: T): T = spec

@OptIn(ExperimentalSharedTransitionApi::class)
@Composable
internal fun showLetterRoute(actions: AppRouteActions, scope: AnimatedContentScope, item: NavigationItem.LetterDetail) {
    AppConfig.appCurrentPage.set(NavigationItem.LetterDetail.route)
    // Navigation happens only when detailPage invokes this lambda. Composing the page does not
    // navigate by itself.
    detailPage({ navigateUp(actions) })
}

@OptIn(ExperimentalSharedTransitionApi::class)
@Composable
internal fun showProfileDetailRoute(actions: AppRouteActions, scope: AnimatedContentScope, backStackEntry: WebViewRouterParam) {
    // The recorded value is the JVM class name, not a route string, so a WebView entry is stored
    // as "com.zalnelix.router.WebViewRouterParam". Renaming or moving the class changes what is
    // recorded.
    AppConfig.appCurrentPage.set(WebViewRouterParam::class.java.name)
    WebViewPage(actions, backStackEntry.title, backStackEntry.url)
}

internal fun <T> passPopFadeIn(spec: T): T = spec

internal fun <T> passPopFadeOut(spec: T): T = spec

internal fun <T> passPopScaleIn(spec: T): T = spec

internal fun <T> passPopScaleOut(spec: T): T = spec

internal fun <T> passPopExpandIn(spec: T): T = spec

internal fun <T> passPopExpandOut(spec: T): T = spec

internal fun <T> passPopShrinkIn(spec: T): T = spec

internal fun <T> passPopShrinkOut(spec: T): T = spec

/**
 * Serves as the back callback for the letter detail page. It forwards to
 * actions.canNavigateBack(), and any return value is not used.
 */
private fun navigateUp(actions: AppRouteActions) { actions.canNavigateBack() }

internal fun <T> passPopSlideUpIn(spec: T): T = spec

internal fun <T> passPopSlideUpOut(spec: T): T = spec

internal fun <T> passPopSlideDownIn(spec: T): T = spec

internal fun <T> passPopSlideDownOut(spec: T): T = spec

internal fun <T> passPopSpecIn(spec: T): T = spec

internal fun <T> passPopSpecOut(spec: T): T = spec

internal fun <T> passPopSpecFade(spec: T): T = spec

@OptIn(ExperimentalSharedTransitionApi::class)
@Composable
internal fun showProfileRoute(visibilityScope: SharedTransitionScope, actions: AppRouteActions, owner: ViewModelProvider, scope: AnimatedContentScope, backEntry: OtherPageParam) {
    AppConfig.appCurrentPage.set(NavigationItem.ProfileOther.route)
    // NewOthersPage gets both the visibility scope and the content scope. The page is given both
    // scopes, so either one can be passed to the shared-transition calls it makes. The route
    // recorded is ProfileOther even though the entry is an OtherPageParam.
    NewOthersPage(visibilityScope, scope, actions, owner, backEntry, onChat = { actions.navigateToRoute(InChatRoom(it.toString(), nickname = backEntry.otherNickname, profile = backEntry.otherProfile)) })
}

@OptIn(ExperimentalSharedTransitionApi::class)
@Composable
internal fun showProfileEditRoute(actions: AppRouteActions, owner: ViewModelProvider, scope: AnimatedContentScope, item: NavigationItem.Signout) {
    // The Signout route is recorded here, but the screen shown is CancelAccountPage.
    AppConfig.appCurrentPage.set(NavigationItem.Signout.route)
    CancelAccountPage(actions, owner)
}

@OptIn(ExperimentalSharedTransitionApi::class)
@Composable
internal fun showChatListRoute(actions: AppRouteActions, scope: AnimatedContentScope, item: NavigationItem.BusinessCard) {
    AppConfig.appCurrentPage.set(NavigationItem.BusinessCard.route)
    businessCardPage(actions)
}

internal fun <T> passPopSlideFade(spec: T): T = spec

internal fun <T> passFadeSpecIn(spec: T): T = spec

internal fun <T> passFadeSpecOut(spec: T): T = spec

internal fun <T> passSpecSlide(spec: T): T = spec

@OptIn(ExperimentalSharedTransitionApi::class)
@Composable
internal fun showLicenseRoute(actions: AppRouteActions, owner: ViewModelProvider, scope: AnimatedContentScope, item: NavigationItem.UploadLicense) {
    AppConfig.appCurrentPage.set(NavigationItem.UploadLicense.route)
    UploadLicenseScreen(actions, owner)
}

internal fun <T> passSpecScale(spec: T): T = spec

internal fun <T> passSpecExpand(spec: T): T = spec

internal fun <T> passSpecShrink(spec: T): T = spec

internal fun <T> passSpecSlideUp(spec: T): T = spec

internal fun <T> passSpecSlideDown(spec: T): T = spec

internal fun <T> passSpecPop(spec: T): T = spec

/**
 * The scope argument is ignored. Every call returns NavTransitions.reelPushTransition(), so this
 * spec always produces the reel push animation.
 */
private fun noTransitionSpec(scope: AnimatedContentTransitionScope<*>): ContentTransform = NavTransitions.reelPushTransition()

@OptIn(ExperimentalSharedTransitionApi::class)
@Composable
internal fun showWalletRoute(actions: AppRouteActions, owner: ViewModelProvider, scope: AnimatedContentScope, item: NavigationItem.MyWallet) {
    AppConfig.appCurrentPage.set(NavigationItem.MyWallet.route)
    MyWalletPage(actions, owner)
}

internal fun <T> passSpecFade(spec: T): T = spec

internal fun <T> passSpecPopFade(spec: T): T = spec

internal fun <T> passSpecPopSlide(spec: T): T = spec

/**
 * The entry records TopicRanking as the current page before topicRankingPage composes.
 */
@OptIn(ExperimentalSharedTransitionApi::class)
@Composable
internal fun topicRankingRouteEntry(actions: AppRouteActions, scope: AnimatedContentScope, item: NavigationItem.TopicRanking) { showBlogRoute(actions, scope, item) }

@OptIn(ExperimentalSharedTransitionApi::class)
@Composable
private fun profileSettingsRouteEntry(actions: AppRouteActions, owner: ViewModelStoreOwner, scope: AnimatedContentScope, item: NavigationItem.ProfileSettingsRoute) { composeProfileSettingsRoute(actions, owner, scope, item) }

@OptIn(ExperimentalSharedTransitionApi::class)
@Composable
internal fun collectionDetailRouteEntry(visibilityScope: SharedTransitionScope, actions: AppRouteActions, owner: ViewModelProvider, scope: AnimatedContentScope, item: NavigationItem.CollectionDetail) { showProfileL2Screen(visibilityScope, actions, owner, scope, item) }

@OptIn(ExperimentalSharedTransitionApi::class)
@Composable
internal fun communityCreateRouteEntry(actions: AppRouteActions, owner: ViewModelStoreOwner, scope: AnimatedContentScope, backStackEntry: CommunityEditParam) { showCommunityRoute(actions, owner, scope, backStackEntry) }

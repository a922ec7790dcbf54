/*
 * Builds the app's single navigation graph as one NavHost that starts at NavigationItem.Start and
 * animates only the screen being pushed or popped. Each NavGraphBuilder extension registers one
 * typed destination, records a page key in the global AppConfig.appCurrentPage, then composes that
 * page. Pages receive navActions and, in most cases, the one ViewModelStoreOwner read in
 * AppNavHost. Back presses from Search and SearchResult go through navigateBackAction or
 * popBackAction, which pass backActions and signout to handleBackStackChange. applyScreenState
 * forwards a BlogDetailParam and signout to navigateToDeepLink.
 */
package com.zalnelix.router

import android.annotation.SuppressLint
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.SharedTransitionScope
import androidx.compose.runtime.Composable
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import com.zalnelix.AppConfig
import com.zalnelix.business.verificationStaff.VerificationStaffScreen
import com.zalnelix.repository.im.SystemNotice
import com.zalnelix.ui.chat.SystemMsgDetailPage
import com.zalnelix.ui.community.CommunityPages
import com.zalnelix.ui.component.ImagePreviewPage
import com.zalnelix.ui.discovery.SearchPage
import com.zalnelix.ui.discovery.SearchResultScreen
import com.zalnelix.ui.discovery.renderDiscoveryDetailPage
import com.zalnelix.ui.profile.BlogDraftPage
import com.zalnelix.ui.profile.FeedbackPage
import com.zalnelix.ui.profile.PersonInfoCollectPage
import com.zalnelix.ui.profile.UsageProcessInfoPage
import com.zalnelix.ui.publish.PublishPage
import com.zalnelix.ui.wallet.WalletPage
import com.zalnelix.router.Signout

/**
 * Takes two separate action objects. navActions reaches every registration, while backActions and
 * signout go only to addStartRoute, discoveryRoute and discoveryDetailRoute. animatedScope is the
 * shared-element scope that the animated pages combine with their own AnimatedContentScope.
 */
@SuppressLint("RestrictedApi")
@Composable
fun AppNavHost(
    animatedScope: SharedTransitionScope,
    navController: NavHostController,
    navActions: AppRouteActions,
    backActions: AppRouteActions,
    signout: Signout
) {
    // Throws if no ViewModelStoreOwner is provided here. This one owner is passed to every route
    // that takes one, so those screens get ViewModels scoped to this owner rather than to their
    // own back-stack entry.
    val storeOwnerRef = LocalViewModelStoreOwner.current!!

    // Only the screen being pushed animates in, and only the screen being popped animates out. The
    // screen underneath appears or stays without a transition in both directions.
    NavHost(
        navController = navController,
        startDestination = NavigationItem.Start.route,
        enterTransition = { enterTransitions(this) },
        exitTransition = { ExitTransition.None },
        popEnterTransition = { EnterTransition.None },
        popExitTransition = { exitTransitions(this) }
    ) {

        // The start destination must be one of the routes registered in this builder, or building
        // the graph fails.
        addStartRoute(navActions, backActions, signout)

        // Every call from here to the closing brace adds destinations to the same graph, so each
        // route type they register becomes reachable by navController.
        imageGalleryRoute(navActions, storeOwnerRef)

        // walletRoute takes no owner, and WalletPage is built from navActions alone.
        walletRoute(navActions)

        // animatedContainer registers DiscoveryDetail, not a generic container.
        animatedContainer(animatedScope, navActions, storeOwnerRef)
        reactionListRoute(navActions, storeOwnerRef)
        atRankingRouteLambda(navActions, storeOwnerRef)
        groupNoticeManagementRoute(animatedScope, navActions, storeOwnerRef)
        backupRecoveryRoute(navActions, storeOwnerRef)
        textDisplayRoute(navActions, storeOwnerRef)
        accountSecurityRoute(navActions, storeOwnerRef)
        passwordRouteLambda(navActions, storeOwnerRef)
        notificationRoute(animatedScope, navActions, storeOwnerRef)
        autoDeleteMessageRoute(animatedScope, navActions, storeOwnerRef)
        artistAuthRoute(navActions, storeOwnerRef)
        componentRoute(animatedScope, navActions, storeOwnerRef)
        earningsRoute(navActions)
        inviteRoute(navActions, storeOwnerRef)
        blacklistRoute(navActions, storeOwnerRef)
        screenshotPrivacyRoute(navActions, storeOwnerRef)
        emergencyContactsRoute(navActions, storeOwnerRef)
        communityRoute(navActions, storeOwnerRef)
        accountRoute(navActions, storeOwnerRef)
        chatRoute(navActions, storeOwnerRef)
        idPickerRoute(navActions, storeOwnerRef)
        imagePickerRoute(navActions, storeOwnerRef, animatedScope)
        settingsRoute(navActions, storeOwnerRef)
        communitySettingsRoute(navActions, storeOwnerRef)
        preferencesRoute(navActions, storeOwnerRef)
        permissionsRoute(navActions)
        healthRoute(navActions, storeOwnerRef)
        cameraRoute(navActions)
        verificationRoute(navActions, storeOwnerRef)
        publishRoute(navActions, storeOwnerRef)
        paymentProtectionRoute(navActions, storeOwnerRef)
        withdrawSettingsRoute(navActions, storeOwnerRef)
        chatGroupCreationRoute(navActions, storeOwnerRef)
        statisticsRoute(navActions, storeOwnerRef)
        changePhoneRoute(navActions, storeOwnerRef)
        incomeRoute(navActions, storeOwnerRef)
        walletScreenLambda(navActions, storeOwnerRef)
        mapRoute(navActions)
        profileRoute(navActions, storeOwnerRef)
        personInfoCollectRoute(navActions, storeOwnerRef)
        blogDraftRoute(navActions, storeOwnerRef)
        feedbackRoute(navActions, storeOwnerRef)
        usageProcessInfoRoute(navActions, storeOwnerRef)
        // The owner comes before the actions here, which matches profileDetailRoute's parameter
        // order.
        profileDetailRoute(storeOwnerRef, navActions)
        chatDetailRoute(navActions, storeOwnerRef)
        chatListRoute(navActions)
        showTopicRankingScreen(navActions, storeOwnerRef)
        coverImageDestination(navActions, storeOwnerRef)
        showAtRankScreen(navActions, storeOwnerRef)
        discoverRoute(navActions)
        showProfileScreen(navActions)
        profileDetailRoutex(navActions, storeOwnerRef)
        profileEditRoute(navActions, storeOwnerRef)
        // Only the search routes get backActions and signout. Their back callbacks go through
        // handleBackStackChange rather than plain navActions.
        discoveryRoute(animatedScope, navActions, storeOwnerRef, backActions, signout)
        settingNoticeRoute(navActions)
        chatSettingsDetailScreen(navActions, storeOwnerRef)
        searchRoute(navActions)
        draftEditorRoute(navActions, storeOwnerRef)
        composeProfileDetailRoute(navActions, storeOwnerRef)
        composePublishRoute(navActions, storeOwnerRef)
        composeBlogRoute(navActions, storeOwnerRef)
        composeAtRankingRoute(navActions, storeOwnerRef)
        composeDraftEditorRoute(navActions, storeOwnerRef)
        composePaidCommunityRoute(navActions, storeOwnerRef)
        imageCollectionRoute(navActions)
        appSettingsRoute(navActions)
        discoveryDetailRoute(animatedScope, navActions, storeOwnerRef, backActions, signout)
        chatroomRoute(navActions)

        composeAtRankingRoute(navActions, storeOwnerRef)

    }
}

// ============ 导航回调 ============
fun applyScreenState(
    blogDetail: BlogDetailParam,
    navActions: AppRouteActions,
    signout: Signout
) {
    // Both the blog detail and signout are forwarded unchanged. This function adds no state of its
    // own.
    navigateToDeepLink(navActions, signout, blogDetail)
}

/**
 * Serves the Search back callback. It receives backActions from discoveryRoute, not navActions.
 */
fun navigateBackAction(
    navActions: AppRouteActions,
    signout: Signout
) {
    // This is identical to popBackAction. Both exist only so call sites can read differently.
    handleBackStackChange(navActions, signout)
}

/**
 * Serves the SearchResult back callback wired in discoveryDetailRoute.
 */
fun popBackAction(
    navActions: AppRouteActions,
    signout: Signout
) {
    handleBackStackChange(navActions, signout)
}

/**
 * Registers the Publish destination. As in the registrations below, the page key is written before
 * the page composable runs, so code running during the page's own composition already sees its
 * route in appCurrentPage.
 */
fun NavGraphBuilder.publishRoute(
    navActions: AppRouteActions,
    storeOwnerRef: ViewModelStoreOwner
) {
    // The route type NavigationItem.Publish both identifies the destination and supplies the key
    // string through its route property.
    composable<NavigationItem.Publish> {
        // This runs on every recomposition of the destination, not just on first entry.
        // appCurrentPage therefore follows whichever destination was composed most recently, which
        // during a transition may be either screen.
        AppConfig.appCurrentPage.set(NavigationItem.Publish.route)
        // The shared owner means PublishPage's ViewModels are scoped to storeOwnerRef, not to this
        // back-stack entry.
        PublishPage(navActions, storeOwnerRef)
    }
}

/**
 * Registers Search. animatedScope and the destination's own AnimatedContentScope (this) are both
 * handed to SearchPage, which is the pair shared-element modifiers need.
 */
fun NavGraphBuilder.discoveryRoute(
    animatedScope: SharedTransitionScope,
    navActions: AppRouteActions,
    storeOwnerRef: ViewModelStoreOwner,
    backActions: AppRouteActions,
    signout: Signout
) {
    composable<NavigationItem.Search> {
        // Writes the Search route key on each composition of this destination.
        AppConfig.appCurrentPage.set(NavigationItem.Search.route)
        // Back from search is routed through backActions, not navActions.
        SearchPage(animatedScope, this, navActions, storeOwnerRef) {
            // Runs when SearchPage invokes its back lambda, and ends in
            // handleBackStackChange(backActions, signout).
            navigateBackAction(backActions, signout)
        }
    }
}

/**
 * Registers SearchResult with the same argument set as discoveryRoute.
 */
fun NavGraphBuilder.discoveryDetailRoute(
    animatedScope: SharedTransitionScope,
    navActions: AppRouteActions,
    storeOwnerRef: ViewModelStoreOwner,
    backActions: AppRouteActions,
    signout: Signout
) {
    composable<NavigationItem.SearchResult> {
        AppConfig.appCurrentPage.set(NavigationItem.SearchResult.route)
        // This behaves the same as the Search back callback, because both wrappers call
        // handleBackStackChange.
        SearchResultScreen(animatedScope, this, navActions, storeOwnerRef) {
            // popBackAction and navigateBackAction share one body, so swapping them here changes
            // nothing.
            popBackAction(backActions, signout)
        }
    }
}

/**
 * Registers ImagePreview and passes the destination's AnimatedContentScope so the preview can take
 * part in shared transitions.
 */
fun NavGraphBuilder.componentRoute(
    animatedScope: SharedTransitionScope,
    navActions: AppRouteActions,
    storeOwnerRef: ViewModelStoreOwner
) {
    composable<NavigationItem.ImagePreview> {
        AppConfig.appCurrentPage.set(NavigationItem.ImagePreview.route)
        ImagePreviewPage(animatedScope, this, navActions, storeOwnerRef)
    }
}

fun NavGraphBuilder.communityRoute(
    navActions: AppRouteActions,
    storeOwnerRef: ViewModelStoreOwner
) {
    // The lambda's argument carries communityId, which selects the community CommunityPages shows.
    composable<CommunityParam> { backStackEntry ->
        AppConfig.appCurrentPage.set(NavigationItem.Community.route)
        // The key written above is the fixed Community route. Opening community 7 and then
        // community 9 therefore records the same appCurrentPage value.
        CommunityPages(backStackEntry.communityId, navActions, storeOwnerRef)
    }
}

/**
 * Registers PersonInfoCollect with the shared owner.
 */
fun NavGraphBuilder.personInfoCollectRoute(
    navActions: AppRouteActions,
    storeOwnerRef: ViewModelStoreOwner
) {
    composable<NavigationItem.PersonInfoCollect> {
        AppConfig.appCurrentPage.set(NavigationItem.PersonInfoCollect.route)
        PersonInfoCollectPage(navActions, storeOwnerRef)
    }
}

/**
 * Registers BlogDraft with the shared owner.
 */
fun NavGraphBuilder.blogDraftRoute(
    navActions: AppRouteActions,
    storeOwnerRef: ViewModelStoreOwner
) {
    composable<NavigationItem.BlogDraft> {
        AppConfig.appCurrentPage.set(NavigationItem.BlogDraft.route)
        BlogDraftPage(navActions, storeOwnerRef)
    }
}

/**
 * Registers Feedback with the shared owner.
 */
fun NavGraphBuilder.feedbackRoute(
    navActions: AppRouteActions,
    storeOwnerRef: ViewModelStoreOwner
) {
    composable<NavigationItem.Feedback> {
        AppConfig.appCurrentPage.set(NavigationItem.Feedback.route)
        FeedbackPage(navActions, storeOwnerRef)
    }
}

/**
 * Registers UsageProcessInfo with the shared owner.
 */
fun NavGraphBuilder.usageProcessInfoRoute(
    navActions: AppRouteActions,
    storeOwnerRef: ViewModelStoreOwner
) {
    composable<NavigationItem.UsageProcessInfo> {
        AppConfig.appCurrentPage.set(NavigationItem.UsageProcessInfo.route)
        UsageProcessInfoPage(navActions, storeOwnerRef)
    }
}

/**
 * Registers VerificationStaff, whose screen lives in the business package rather than ui.
 */
fun NavGraphBuilder.verificationRoute(
    navActions: AppRouteActions,
    storeOwnerRef: ViewModelStoreOwner
) {
    composable<NavigationItem.VerificationStaff> {
        AppConfig.appCurrentPage.set(NavigationItem.VerificationStaff.route)
        VerificationStaffScreen(navActions, storeOwnerRef)
    }
}

fun NavGraphBuilder.walletRoute(
    navActions: AppRouteActions
) {
    // WalletPage gets no ViewModelStoreOwner argument here.
    composable<NavigationItem.Wallet> {
        AppConfig.appCurrentPage.set(NavigationItem.Wallet.route)
        WalletPage(navActions)
    }
}

fun NavGraphBuilder.animatedContainer(
    animatedScope: SharedTransitionScope,
    navigationActions: AppRouteActions,
    viewModelStoreOwner: ViewModelStoreOwner
) {
    // The DiscoveryDetail page is built by renderDiscoveryDetailPage, which also gets both
    // animation scopes.
    composable<NavigationItem.DiscoveryDetail> {
        AppConfig.appCurrentPage.set(NavigationItem.DiscoveryDetail.route)
        renderDiscoveryDetailPage(animatedScope, this, navigationActions, viewModelStoreOwner)
    }
}

fun NavGraphBuilder.chatDetailRoute(
    navActions: AppRouteActions,
    storeOwnerRef: ViewModelStoreOwner
) {
    // The whole SystemNotice route object is handed to the page as its parameter.
    composable<SystemNotice> { backEntry ->
        AppConfig.appCurrentPage.set(SystemNotice::class.java.name)
        SystemMsgDetailPage(
            navActions = navActions,
            viewModelStoreOwner = storeOwnerRef,
            systemNoticeParam = backEntry
        )
    }
}


fun NavGraphBuilder.chatListRoute(
    navActions: AppRouteActions
) {
    // This destination is GroupNotification, whatever the function name suggests.
    composable<NavigationItem.GroupNotification> {
        AppConfig.appCurrentPage.set(NavigationItem.GroupNotification.route)
        GroupNotificationPage(navActions = navActions)
    }
}

fun NavGraphBuilder.walletScreenLambda(
    navActions: AppRouteActions,
    storeOwnerRef: ViewModelStoreOwner
) {
    // This destination is PaidCommunityIncomeDetails. storeOwnerRef is accepted but never passed
    // to the page.
    composable<NavigationItem.PaidCommunityIncomeDetails> {
        AppConfig.appCurrentPage.set(NavigationItem.PaidCommunityIncomeDetails.route)
        PaidCommunityIncomesPageScreen(navActions = navActions)
    }
}

fun NavGraphBuilder.profileDetailRoute(
    storeOwnerRef: ViewModelStoreOwner,
    navActions: AppRouteActions
) {
    // This destination is AccountSecure, and it takes the owner before the actions.
    composable<NavigationItem.AccountSecure> {
        AppConfig.appCurrentPage.set(NavigationItem.AccountSecure.route)
        AccountSecurityPage(viewModelStoreOwner = storeOwnerRef, navActions = navActions)
    }
}

fun NavGraphBuilder.showProfileScreen(
    navActions: AppRouteActions
) {
    // Registers AboutAt. The page is called by its fully qualified name instead of through an
    // import.
    composable<NavigationItem.AboutAt> {
        AppConfig.appCurrentPage.set(NavigationItem.AboutAt.route)
        com.zalnelix.ui.profile.AboutAtPage(navActions = navActions)
    }
}

fun NavGraphBuilder.showAtRankScreen(
    navActions: AppRouteActions,
    storeOwnerRef: ViewModelStoreOwner
) {
    // Registers AtRank, passing the shared owner by name.
    composable<NavigationItem.AtRank> {
        AppConfig.appCurrentPage.set(NavigationItem.AtRank.route)
        com.zalnelix.ui.ranking.AtRankPage(
            navActions = navActions,
            viewModelStoreOwner = storeOwnerRef
        )
    }
}

fun NavGraphBuilder.showTopicRankingScreen(
    navActions: AppRouteActions,
    storeOwnerRef: ViewModelStoreOwner
) {
    // The page key comes from TopicRankingPlaceholder.route rather than from a NavigationItem
    // entry.
    composable<TopicRankingPlaceholder> {
        AppConfig.appCurrentPage.set(TopicRankingPlaceholder.route)
        TopicRankingPlaceholderPage(navActions = navActions)
    }
}

fun NavGraphBuilder.discoverRoute(
    navActions: AppRouteActions
) {
    // Registers DiscoverTmp with actions only.
    composable<NavigationItem.DiscoverTmp> {
        AppConfig.appCurrentPage.set(NavigationItem.DiscoverTmp.route)
        com.zalnelix.ui.discovery.DiscoverPage(navActions = navActions)
    }
}

fun NavGraphBuilder.settingNoticeRoute(
    navActions: AppRouteActions
) {
    // Registers SettingNotice. NoticePage gets actions only.
    composable<NavigationItem.SettingNotice> {
        AppConfig.appCurrentPage.set(NavigationItem.SettingNotice.route)
        NoticePage(navActions = navActions)
    }
}

fun NavGraphBuilder.chatSettingsDetailScreen(
    navActions: AppRouteActions,
    storeOwnerRef: ViewModelStoreOwner
) {
    // The chat group shown comes from the typed route's chatGroup field.
    composable<NavigationItem.ChatGroupSettings> { param ->
        AppConfig.appCurrentPage.set(NavigationItem.ChatGroupSettings.route)
        ChatGroupMngPage(
            navActions = navActions,
            viewModelStoreOwner = storeOwnerRef,
            chatGroup = param.chatGroup
        )
    }
}

fun NavGraphBuilder.searchRoute(
    navActions: AppRouteActions
) {
    // This destination is WorkCardInfo and shows SearchPage3.
    composable<NavigationItem.WorkCardInfo> {
        AppConfig.appCurrentPage.set(NavigationItem.WorkCardInfo.route)
        com.zalnelix.ui.search.SearchPage3(navActions = navActions)
    }
}

fun NavGraphBuilder.draftEditorRoute(
    navActions: AppRouteActions,
    storeOwnerRef: ViewModelStoreOwner
) {
    // This destination is FootballScoresLive.
    composable<NavigationItem.FootballScoresLive> {
        AppConfig.appCurrentPage.set(NavigationItem.FootballScoresLive.route)
        com.zalnelix.ui.live.FootballScoresLivePage(
            navActions = navActions,
            viewModelStoreOwner = storeOwnerRef
        )
    }
}

fun NavGraphBuilder.composeProfileDetailRoute(
    navigationActions: AppRouteActions,
    viewModelStoreOwner: ViewModelStoreOwner
) {
    // The route object itself is handed to the page as otherPageParam, so all profile data comes
    // from its fields.
    composable<ExpOtherPageParam> { route ->
        AppConfig.appCurrentPage.set(route::class.java.name)
        ExpOtherProfilePage(
            otherPageParam = route,
            viewModelStoreOwner = viewModelStoreOwner,
            navigationActions = navigationActions
        )
    }
}


fun NavGraphBuilder.composePublishRoute(
    navigationActions: AppRouteActions,
    viewModelStoreOwner: ViewModelStoreOwner
) {
    // Unlike the other routes, this one never updates appCurrentPage. The value stays whatever the
    // previous screen set.
    composable<AttendEventsParam> {
        // The lambda does not read its route argument. The page gets only the owner and the
        // actions.
        Presenter.AttendedEventsFullPage(
            viewModelStoreOwner = viewModelStoreOwner,
            navigationActions = navigationActions
        )
    }
}

fun NavGraphBuilder.composeBlogRoute(
    navigationActions: AppRouteActions,
    viewModelStoreOwner: ViewModelStoreOwner
) {
    // The whole BlogDetailParam reaches BlogDetailPage as blogParam, which is the same type
    // applyScreenState forwards to navigateToDeepLink.
    composable<BlogDetailParam> { route ->
        AppConfig.appCurrentPage.set(route::class.java.name)
        // BlogDetailPage is called with actions and the route only.
        BlogDetailPage(
            navigationActions = navigationActions,
            blogParam = route
        )
    }
}

fun NavGraphBuilder.composeAtRankingRoute(
    navigationActions: AppRouteActions,
    viewModelStoreOwner: ViewModelStoreOwner
) {
    // Registers AtRankingRoute and records its class name as the page key.
    composable<NavigationItem.AtRankingRoute> { route ->
        AppConfig.appCurrentPage.set(route::class.java.name)
        // NFWRankPage is built from navigationActions alone.
        NFWRankPage(
            navigationActions = navigationActions
        )
    }
}

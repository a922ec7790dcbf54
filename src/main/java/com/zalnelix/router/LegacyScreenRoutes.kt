/*
 * Connects navigation route entries to the screens they show. Each @Composable here takes the
 * route actions, usually a view-model owner, the animated content scope and the route entry or its
 * parameters, and passes them to a page composable or to another route helper. Several of them
 * first write their route string into AppConfig.appCurrentPage, so that shared value names the
 * screen composed most recently. registerLegacyScreens adds eight chat and group routes to a
 * navigation builder. The numbered sameTransition functions return the transition they are given,
 * typed as Any?.
 */
package com.zalnelix.router

import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.SharedTransitionScope
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.zalnelix.AppConfig
import com.zalnelix.ui.chat.GroupInfoPage
import com.zalnelix.ui.chat.GroupSearchPage
import com.zalnelix.ui.profile.BrowserHistoryPage
import com.zalnelix.ui.profile.FansAndFollowPage
import com.zalnelix.ui.profile.devInfoPage
import com.zalnelix.ui.wallet.RewardDetailsPage
import logging.LogTag
import logging.Logger

// Transition pass-through lambdas: each hands back its argument unchanged.
fun sameTransitionFirst(transition: EnterTransition?): Any? = transition

/**
 * As with every function in this series, a null transition comes back as null, and the Any? result
 * must be cast before it can be used as a transition.
 */
fun sameTransitionSecond(transition: ExitTransition?): Any? = transition

fun sameTransitionThird(transition: EnterTransition?): Any? = transition

/**
 * Returns whatever readBooleanState gives for this state and writes nothing back to it.
 */
fun currentBooleanState(state: MutableState<Boolean>): Boolean = readBooleanState(state)

@Composable
fun uploadLicenseContent(
    actions: AppRouteActions,
    owner: androidx.lifecycle.ViewModelProvider,
    scope: AnimatedContentScope,
    entry: NavigationItem.UploadLicense
) {
    // Every argument goes to showLicenseRoute in the same order, so the screen's behaviour is
    // defined there.
    showLicenseRoute(actions, owner, scope, entry)
}

@Composable
fun myWalletContent(
    actions: AppRouteActions,
    owner: androidx.lifecycle.ViewModelProvider,
    scope: AnimatedContentScope,
    entry: NavigationItem.MyWallet
) {
    showWalletRoute(actions, owner, scope, entry)
}

@Composable
fun richTextEditContent(actions: AppRouteActions, scope: AnimatedContentScope, entry: NavigationItem.RichTextEdit) {
    // Unlike the two wrappers above, this route takes no view-model owner, so only actions, scope
    // and entry are passed on.
    verificationDestination(actions, scope, entry)
}

fun sameTransitionFourth(transition: ExitTransition?): Any? = transition

fun sameTransitionFifth(transition: ExitTransition?): Any? = transition

fun sameTransitionSixth(transition: ExitTransition?): Any? = transition

@Composable
fun chatScreen(actions: AppRouteActions, scope: AnimatedContentScope, entry: NavigationItem.GroupSearch) {
    GroupSearchPage(actions = actions)
}

@Composable
fun profileScreen(actions: AppRouteActions, owner: androidx.lifecycle.ViewModelProvider, scope: AnimatedContentScope, entry: NavigationItem.DevInfo) {
    // The route is written before devInfoPage composes, so anything that reads appCurrentPage
    // during this pass sees DevInfo. The write happens again on every recomposition of this
    // function.
    AppConfig.appCurrentPage.set(NavigationItem.DevInfo.route)
    devInfoPage(actions = actions, owner)
}

fun sameTransitionSeventh(transition: EnterTransition?): Any? = transition

fun sameTransitionEighth(transition: ExitTransition?): Any? = transition

fun sameTransitionNinth(transition: EnterTransition?): Any? = transition

fun sameTransitionTenth(transition: ExitTransition?): Any? = transition

@Composable
fun profileDetailScreen(
    animScope: SharedTransitionScope,
    actions: AppRouteActions,
    owner: androidx.lifecycle.ViewModelStoreOwner,
    scope: AnimatedContentScope,
    entry: NavigationItem.BrowHistory
) {
    AppConfig.appCurrentPage.set(NavigationItem.BrowHistory.route)
    // This is the only screen here that takes a ViewModelStoreOwner instead of a
    // ViewModelProvider, and it also receives the shared transition scope alongside the animated
    // one.
    BrowserHistoryPage(animScope = animScope, scope = scope, actions = actions, owner)
}

@Composable
fun userProfileScreen(
    actions: AppRouteActions,
    owner: androidx.lifecycle.ViewModelProvider,
    scope: AnimatedContentScope,
    backEntry: FansAndFollowParam
) {
    AppConfig.appCurrentPage.set(NavigationItem.FansAndFollow.route)
    // backEntry.index goes to the page as its third argument.
    FansAndFollowPage(actions = actions, owner, backEntry.index)
}

@Composable
fun walletScreen(
    actions: AppRouteActions,
    owner: androidx.lifecycle.ViewModelProvider,
    scope: AnimatedContentScope,
    backEntry: RewardDetailsParam
) {
    AppConfig.appCurrentPage.set(NavigationItem.RewardDetails.route)
    // The page's latestId is taken from the route parameter's id.
    RewardDetailsPage(latestId = backEntry.id, actions = actions, owner)
}

@Composable
fun groupChatScreen(actions: AppRouteActions, scope: AnimatedContentScope, backEntry: GroupInfoRouteParam) {
    // The group id is logged under the TXChat tag each time this function composes, before the
    // page for that group is built.
    Logger.log(
        LogTag.TXChat,
        "群ID：${backEntry.groupId}"
    )
    GroupInfoPage(groupId = backEntry.groupId, actions = actions)
}

/**
 * Inside each block, the receiver this is passed as the scope argument and it as the typed route
 * entry. The same actions and owner from this function's parameters are shared by all eight
 * routes.
 */
fun androidx.navigation3.runtime.i.registerLegacyScreens(
    actions: AppRouteActions,
    owner: androidx.lifecycle.ViewModelProvider
) {
    composable<NavigationItem.ChatSettings> {
        chatSettingsContent(actions, owner, this, it)
    }
    composable<NavigationItem.ChatGroupSettings> {
        chatGroupSettingsContent(actions, owner, this, it)
    }
    composable<NavigationItem.ChatGroupNicknameSettings> {
        chatGroupNicknameSettingsContent(actions, owner, this, it)
    }
    composable<NavigationItem.ChatGroupNoticeSettings> {
        chatGroupNoticeSettingsContent(actions, owner, this, it)
    }
    composable<NavigationItem.GroupInfoSharePage> {
        groupInfoSharePageContent(actions, owner, this, it)
    }
    composable<NavigationItem.GroupUserSetting> {
        groupUserSettingContent(actions, owner, this, it)
    }
    composable<NavigationItem.ChatGroupRoute> {
        chatGroupRouteContent(actions, owner, this, it)
    }
    composable<NavigationItem.ChatGroupSubRoute> {
        chatGroupSubRouteContent(actions, owner, this, it)
    }
}

@Composable
fun creatorMainContent(
    actions: AppRouteActions,
    owner: androidx.lifecycle.ViewModelProvider,
    scope: AnimatedContentScope,
    entry: NavigationItem.CreatorMain
) {
    // Delegates unchanged to creatorScreenDestination.
    creatorScreenDestination(actions, owner, scope, entry)
}

/**
 * Null in, null out, like the earlier transition functions.
 */
fun sameTransitionEleventh(transition: EnterTransition?): Any? = transition

fun sameTransitionTwelfth(transition: EnterTransition?): Any? = transition

fun sameTransitionThirteenth(transition: ExitTransition?): Any? = transition

fun sameTransitionFourteenth(transition: EnterTransition?): Any? = transition

fun sameTransitionFifteenth(transition: ExitTransition?): Any? = transition

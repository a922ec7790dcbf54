/*
 * Defines screen bodies that run inside an AnimatedContentScope for individual destinations. Most
 * of them record their route in AppConfig.appCurrentPage and then build the page with the route
 * actions and a ViewModelProvider supplied by the caller. showSerializedPo instead decodes an
 * EventsPo from the route's JSON string and records no page key. showBackStackEntryScreen also
 * threads a SharedTransitionScope and a callback that reopens its own entry.
 */
package com.zalnelix.router

import android.annotation.SuppressLint
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.animation.SharedTransitionScope
import androidx.compose.runtime.Composable
import androidx.lifecycle.ViewModelProvider
import com.zalnelix.AppConfig
import com.zalnelix.repository.po.EventsPo
import com.zalnelix.ui.blog.EventsItemDetail
import com.zalnelix.ui.chat.ChatGroupNoticeSetting
import com.zalnelix.ui.chat.ChatGroupSettingsPage
import com.zalnelix.ui.creator.ProgramIntroPage
import com.zalnelix.ui.profile.ProfileEditPage
import com.zalnelix.ui.reel.ReelPage
import com.zalnelix.ui.wallet.PaidCommunityIncomeDetailsPage
import kotlinx.serialization.json.Json

/**
 * ProfileEditPage resolves its ViewModels through the provider passed in, so their scope is
 * whatever store the caller built that provider on.
 */
@Composable
internal fun AnimatedContentScope.showProfileEditScreen(
    navigation: AppRouteActions,
    viewModelProvider: ViewModelProvider,
    pageId: NavigationItem.ProfileEdit
) {
    // Set on every composition, so the global holds the route of the screen being shown.
    AppConfig.appCurrentPage.set(NavigationItem.ProfileEdit.route)
    ProfileEditPage(navigation, viewModelProvider)
}

/**
 * ProgramIntroPage receives only the actions, with no provider.
 */
@Composable
internal fun AnimatedContentScope.showProgramIntroScreen(
    navigation: AppRouteActions,
    pageId: NavigationItem.ProgramIntro
) {
    AppConfig.appCurrentPage.set(NavigationItem.ProgramIntro.route)
    ProgramIntroPage(navigation)
}

// The route carries the event as a JSON string.
@Composable
internal fun AnimatedContentScope.showSerializedPo(
    navigation: AppRouteActions,
    backEntry: EventsItemDetailParam
) {
    // eventData must be JSON for EventsPo. decodeFromString throws a SerializationException when
    // it is malformed or lacks required fields.
    EventsItemDetail(
        navigation,
        Json.decodeFromString(EventsPo.serializer(), backEntry.eventJson)
    )
}

/**
 * The page receives the actions under the parameter name navController.
 */
@Composable
internal fun AnimatedContentScope.showPaidCommunityIncomeDetails(
    navigation: AppRouteActions,
    viewModelProvider: ViewModelProvider,
    route: NavigationItem.PaidCommunityIncomeDetails
) {
    AppConfig.appCurrentPage.set(NavigationItem.PaidCommunityIncomeDetails.route)
    PaidCommunityIncomeDetailsPage(
        navController = navigation,
        viewModelProvider = viewModelProvider
    )
}

/**
 * Records the ChatGroupSettings key and then builds ChatGroupSettingsPage from actions and
 * provider.
 */
@Composable
internal fun AnimatedContentScope.showChatSettingsDetailScreen(
    navigation: AppRouteActions,
    viewModelProvider: ViewModelProvider,
    route: NavigationItem.ChatGroupSettings
) {
    AppConfig.appCurrentPage.set(NavigationItem.ChatGroupSettings.route)
    ChatGroupSettingsPage(navigation, viewModelProvider)
}

/**
 * Same pattern for ChatGroupNoticeSettings: record the key first, then build
 * ChatGroupNoticeSetting.
 */
@SuppressLint("ContextCastToActivity")
@Composable
internal fun AnimatedContentScope.showChatSettingsFourthScreen(
    navigation: AppRouteActions,
    viewModelProvider: ViewModelProvider,
    route: NavigationItem.ChatGroupNoticeSettings
) {
    AppConfig.appCurrentPage.set(NavigationItem.ChatGroupNoticeSettings.route)
    ChatGroupNoticeSetting(navigation, viewModelProvider)
}

/**
 * The ReelRouterParma entry goes first to ReelPage, followed by both animation scopes, which the
 * page needs for shared transitions.
 */
@Composable
internal fun AnimatedContentScope.showBackStackEntryScreen(
    navigation: AppRouteActions,
    viewModelProvider: ViewModelProvider,
    transitionScope: SharedTransitionScope,
    onNavigationToBackEntry: AppRouteActions,
    backStackEntry: ReelRouterParma,
) {
    // The key is always ReelPageDemo, whichever reel the entry holds.
    AppConfig.appCurrentPage.set(NavigationItem.ReelPageDemo.route)
    // The trailing lambda reopens this same entry through openBackStackEntry, which replaces the
    // top of the stack with it.
    ReelPage(backStackEntry, navigation, viewModelProvider, transitionScope, this) {
        onNavigationToBackEntry.openBackStackEntry(backStackEntry)
    }
}

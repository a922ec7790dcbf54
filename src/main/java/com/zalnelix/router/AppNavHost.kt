package com.zalnelix.router

import android.annotation.SuppressLint
import androidx.compose.animation.AnimatedContentScope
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
import com.zalnelix.AppConfig
import com.zalnelix.repository.po.EventsPo
import com.zalnelix.ui.blog.EventsItemDetail
import com.zalnelix.ui.chat.ChatGroupNoticeSetting
import com.zalnelix.ui.chat.ChatGroupSettingsPage
import com.zalnelix.ui.chat.ChatSettingsScreen
import com.zalnelix.ui.chat.Content
import com.zalnelix.ui.creator.ProgramIntroPage
import com.zalnelix.ui.profile.ProfileEditPage
import com.zalnelix.ui.publish.publishDetailPage
import com.zalnelix.ui.reel.ReelPage
import com.zalnelix.ui.wallet.PaidCommunityIncomeDetailsPage
import com.zalnelix.viewModel.BlogDetailViewModel2
import com.zalnelix.viewModel.BlogViewModel4
import com.zalnelix.viewModel.ListPositionViewModel
import kotlinx.serialization.json.Json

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

@Composable
internal fun AnimatedContentScope.showProgramIntroScreen(
    navigation: AppRouteActions,
    pageId: NavigationItem.ProgramIntro
) {
    AppConfig.appCurrentPage.set(NavigationItem.ProgramIntro.route)
    ProgramIntroPage(navigation)
}

@Composable
internal fun AnimatedContentScope.showPublishDetailScreen(
    navigation: AppRouteActions,
    viewModelProvider: ViewModelProvider,
    navController: AppRouteActions,
    viewModel2: BlogDetailViewModel2,
    pageId: NavigationItem.PublishDetail
) {
    AppConfig.appCurrentPage.set(NavigationItem.PublishDetail.route)
    publishDetailPage(
        navigation,
        viewModelProvider,
        { viewModel2.back(navController) },
        {
            // The detail history is emptied before leaving, so it does not carry over to the next
            // visit.
            viewModel2.resetHistoryDeque()
            navController.navigateBack()
        }
    )
}

// The route carries the event as a JSON string.
@Composable
internal fun AnimatedContentScope.showSerializedPo(
    navigation: AppRouteActions,
    backEntry: EventEntryParam
) {
    // eventData must be JSON for EventsPo. decodeFromString throws a SerializationException when
    // it is malformed or lacks required fields.
    EventsItemDetail(
        navigation,
        Json.decodeFromString(EventsPo.serializer(), backEntry.eventData)
    )
}

@Composable
internal fun AnimatedContentScope.showPaidCommunityIncomeDetails(
    navigation: AppRouteActions,
    viewModelProvider: ViewModelProvider,
    route: NavigationItem.PaidCommunityIncomeDetails
) {
    AppConfig.appCurrentPage.set(NavigationItem.PaidCommunityIncomeDetails.route)
    PaidCommunityIncomeDetailsPage(
        navigationActions = navigation,
        viewModelProvider = viewModelProvider
    )
}

@Composable
internal fun AnimatedContentScope.showChatSettingsMainScreen(
    navigation: AppRouteActions,
    viewModelProvider: ViewModelProvider,
    route: NavigationItem.ChatSettings
) {
    AppConfig.appCurrentPage.set(NavigationItem.ChatSettings.route)
    ChatSettingsScreen(navigation, viewModelProvider)
}

@Composable
internal fun AnimatedContentScope.showChatSettingsDetailScreen(
    navigation: AppRouteActions,
    viewModelProvider: ViewModelProvider,
    route: NavigationItem.ChatGroupSettings
) {
    AppConfig.appCurrentPage.set(NavigationItem.ChatGroupSettings.route)
    ChatGroupSettingsPage(navigation, viewModelProvider)
}

@Composable
internal fun AnimatedContentScope.showChatSettingsThirdScreen(
    navigation: AppRouteActions,
    viewModelProvider: ViewModelProvider,
    route: NavigationItem.ChatGroupNicknameSettings
) {
    AppConfig.appCurrentPage.set(NavigationItem.ChatGroupNicknameSettings.route)
    Content(navigation, viewModelProvider)
}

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

@Composable
internal fun AnimatedContentScope.showBackStackEntryScreen(
    navigation: AppRouteActions,
    viewModelProvider: ViewModelProvider,
    transitionScope: SharedTransitionScope,
    onNavigationToBackEntry: AppRouteActions,
    backStackEntry: ReelRouterParma,
) {
    AppConfig.appCurrentPage.set(NavigationItem.ReelPageDemo.route)
    // The trailing lambda reopens this same entry through openBackStackEntry, which replaces the
    // top of the stack with it.
    ReelPage(backStackEntry, navigation, viewModelProvider, transitionScope, this) {
        onNavigationToBackEntry.openBackStackEntry(backStackEntry)
    }
}

/**
 * Pops the current entry and then pushes the given one, so the stack depth stays the same and back
 * does not return to the replaced reel.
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
    backStack: SnapshotStateList<Any>,
    navController: AppRouteActions,
    navigation: AppRouteActions,
    startDestination: NavKey = NavigationItem.Home,
) {
    val timeoutTriggered by TimeoutState.timeoutTriggered
    val vm = viewModelProvider.get(BlogViewModel4::class)
    val listVm = viewModelProvider.get(ListPositionViewModel::class)
    val viewModel2: BlogDetailViewModel2 = viewModelProvider.get(BlogDetailViewModel2::class)

    // After a session timeout, restart navigation and reset the cached list state.
    LaunchedEffect(timeoutTriggered) {
        if (timeoutTriggered) {
            // The route is replaced before the cached list positions and blog state are wiped.
            navigation.replaceRoute(RestartRoute)
            listVm.resetPositions()
            vm.clear()
            // Clearing the flag lets the next timeout flip it back to true, which changes the
            // effect key and runs this block again. The relaunch caused by the false value does
            // nothing because of the check above.
            TimeoutState.timeoutTriggered.value = false
        }
    }

    // Each transition lasts 300 ms. The names do not follow the types: enterFadeAnim is a
    // slide-out and enterScaleAnim a fade-out. They are passed to appNavContent by position, so
    // the argument order must stay as it is.
    val enterAnim = slideInHorizontally(tween(300)) { offsetAt302(it) }
    val enterFadeAnim = slideOutHorizontally(tween(300)) { offsetAt134(it) }
    val exitFadeAnim = slideOutHorizontally(tween(300)) { offsetAt112(it) }
    val exitAnim = slideInHorizontally(tween(300)) { offsetAt442(it) }
    val enterScaleAnim = fadeOut(tween(300))
    val exitScaleAnim = fadeIn(tween(300))

    SharedTransitionLayout {
        appNavContent(
            backStack,
            navigation,
            viewModel2,
            enterAnim,
            enterFadeAnim,
            exitAnim,
            exitFadeAnim,
            navController,
            viewModelProvider,
            exitScaleAnim,
            enterScaleAnim
        )
    }
}

/**
 * For a width of 1080 px this gives -90, one twelfth of the width to the left.
 */
private fun offsetAt112(it: Int): Int = -it / 12

/**
 * Integer division truncates toward zero, so 1080 gives -33, not -34.
 */
private fun offsetAt134(it: Int): Int = -it / 32

/**
 * For a width of 1080 px this gives -45.
 */
private fun offsetAt302(it: Int): Int = -it / 24

/**
 * Full width, so the content starts at the right edge.
 */
private fun offsetAt442(it: Int): Int = it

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
    backStack: SnapshotStateList<NavKey>,
    navController: AppRouteActions,
    navigation: AppRouteActions,
    startDestination: NavKey = NavigationItem.Home,
) {
    val timeoutTriggered by TimeoutState.INSTANCE.timeoutTriggered
    val vm = viewModelProvider.get(BlogViewModel4::class)
    val listVm = viewModelProvider.get(ListPositionViewModel::class)
    val blogDetailViewModel: BlogDetailViewModel2 = viewModelProvider.get(BlogDetailViewModel2::class)

    // After a session timeout, restart navigation and reset the cached list state.
    LaunchedEffect(timeoutTriggered) {
        if (timeoutTriggered) {
            // The route is replaced before the cached list positions and blog state are wiped.
            navigation.replaceRoute(RestartRoute.INSTANCE)
            listVm.resetPositions()
            vm.reset()
            // Clearing the flag lets the next timeout flip it back to true, which changes the
            // effect key and runs this block again. The relaunch caused by the false value does
            // nothing because of the check above.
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
 * For a width of 1080 px this gives -90, one twelfth of the width to the left.
 */
private fun pushExitOffset(it: Int): Int = -it / 12

/**
 * Integer division truncates toward zero, so 1080 gives -33, not -34.
 */
private fun predictivePopExitOffset(it: Int): Int = -it / 32

/**
 * For a width of 1080 px this gives -45.
 */
private fun popEnterOffset(it: Int): Int = -it / 24

/**
 * Full width, so the content starts at the right edge.
 */
private fun pushEnterOffset(it: Int): Int = it

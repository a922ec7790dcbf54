/*
 * Shows the blog section either as two panes side by side or as a single pane driven by a
 * Navigation 3 back stack, depending on the current window. In single-pane mode, a saved stack
 * that starts at the list route feeds NavDisplay. BackStackNavigator pushes list selections onto
 * that stack. In two-pane mode, a remembered selectedBlog holds the detail shown on the right. A
 * LaunchedEffect reports detail visibility to the caller, and createBlogTransition supplies the
 * near-invisible fade used both for forward navigation and for pops.
 */
package com.zalnelix.ui.blog

import ui.adaptive.AdaptiveContentContainer
import ui.adaptive.LocalWindowInfo as LocalWindowAdaptiveInfo
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.animation.ContentTransform
import androidx.compose.animation.ExperimentalSharedTransitionApi
import androidx.compose.animation.SharedTransitionScope
import androidx.compose.animation.SizeTransform
import androidx.compose.animation.core.EaseInOut
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.width
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSerializable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.navigation3.runtime.NavKey
import androidx.navigation3.runtime.entryProvider
import androidx.navigation3.runtime.serialization.NavKeySerializer
import androidx.navigation3.ui.LocalNavAnimatedContentScope
import androidx.navigation3.ui.NavDisplay
import androidx.savedstate.compose.serialization.serializers.SnapshotStateListSerializer
import com.zalnelix.AppConfig as RouteHolder
import com.zalnelix.router.AppRouteActions
import com.zalnelix.router.BackStackNavigator
import com.zalnelix.router.BlogDetailParam
import com.zalnelix.router.NavigationItem
import com.zalnelix.router.ReelRouterParma
import com.zalnelix.ui.reel.ReelDetailPage
import kotlinx.coroutines.delay
import theme.AppTheme

// 单栏返回列表后，延迟该时长再通知详情已隐藏
private const val BlogSharedElementReturnMillis = 350L

/**
 * The caller's onDetailVisibleChange gets false whenever two panes are shown. In single pane it
 * gets true as soon as a non-list route is on top, and false 350 ms after the list is back on top.
 */
@OptIn(ExperimentalSharedTransitionApi::class)
@Composable
fun BlogNav3Page(
    sharedTransitionScope: SharedTransitionScope,
    animatedContentScope: AnimatedContentScope,
    navHostController: AppRouteActions,
    viewModelProvider: ViewModelStoreOwner,
    initialUseTwoPane: Boolean = true,
    onDetailVisibleChange: (Boolean) -> Unit
) {
    // All three checks must pass. For example, a wide multi-pane window only 840 dp across still
    // stays single pane, because 840 is below 900.
    val windowInfo = LocalWindowAdaptiveInfo.current
    val useTwoPane = windowInfo.isMultiPaneSupported() &&
        windowInfo.isScreenWide() &&
        windowInfo.widthDp >= 900
    // Saved with the home entry, so a page opened over the home (a picture's preview) returns to the detail.
    val backStack = rememberSerializable(serializer = SnapshotStateListSerializer(NavKeySerializer<NavKey>())) {
        // The stack starts with only the list route, so detailVisible starts false.
        mutableStateListOf<NavKey>(BlogListRoute.INSTANCE)
    }
    // The navigator is created once with no remember keys, so it stays bound to this backStack
    // instance and this start route.
    val backStackNavigator = remember {
        BackStackNavigator(
            backStack = backStack,
            startRoute = BlogListRoute.INSTANCE
        )
    }
    // This is derived from the single-pane stack even while two panes are shown. An empty stack
    // gives null, which counts as visible because null differs from the list route.
    val detailVisible = backStack.lastOrNull() != BlogListRoute.INSTANCE
    // Only two-pane mode reads this. Unlike backStack, it is held with plain remember rather than
    // saved state.
    var selectedBlog by remember { mutableStateOf<BlogDetailParam?>(null) }

    // 双栏时详情始终视为不可见；单栏根据栈顶是否为列表通知
    LaunchedEffect(useTwoPane, detailVisible) {
        // The effect is keyed on both values, so a change cancels a pending delayed call. For
        // example, opening a detail within 350 ms of returning to the list cancels the false
        // before it fires.
        if (useTwoPane) {
            onDetailVisibleChange(false)
        } else if (detailVisible) {
            onDetailVisibleChange(true)
        } else {
            delay(BlogSharedElementReturnMillis)
            onDetailVisibleChange(false)
        }
    }

    // The two modes keep selections apart. A blog picked in two panes lives only in selectedBlog,
    // so narrowing the window shows whatever backStack holds rather than that selection.
    if (useTwoPane) {
        // 双栏：左侧固定宽度列表，右侧显示选中的详情
        Row(
            modifier = Modifier
                .fillMaxSize()
                .background(MaterialTheme.colorScheme.background)
        ) {
            // The width is applied before fillMaxSize, so the list keeps 360 dp and only the
            // height fills.
            Box(
                modifier = Modifier
                    .width(360.dp)
                    .fillMaxSize()
                    .background(MaterialTheme.colorScheme.background)
            ) {
                // Here the list gets the outer animatedContentScope and no onSelectReel argument.
                // A tapped blog only replaces selectedBlog; nothing is pushed.
                BlogListPane(
                    sharedTransitionScope,
                    animatedContentScope,
                    navHostController,
                    viewModelProvider,
                    initialUseTwoPane,
                    onSelectBlog = { selectedBlog = it }
                )
            }
            // A 1 dp divider separates the list from the detail.
            Box(
                modifier = Modifier
                    .width(1.dp)
                    .fillMaxSize()
                    .background(AppTheme.colors.divider)
            )
            // weight(1f) gives the detail all width left after the 360 dp list and the 1 dp
            // divider.
            Box(
                modifier = Modifier
                    .weight(1f)
                    .fillMaxSize()
            ) {
                // The shared route holder is set during composition, on every recomposition while
                // a blog is selected.
                selectedBlog?.let { blog ->
                    RouteHolder.currentRoute.set(NavigationItem.BlogDetail.route)
                    BlogDetailPage(
                        sharedTransitionScope,
                        animatedContentScope,
                        navHostController,
                        viewModelProvider,
                        blog.blogId,
                        blog.uuid,
                        blog.shareKey,
                        blog.imgIndex,
                        blog.detailsType
                    ) {
                        // The detail's trailing callback clears the selection, which leaves the
                        // right pane empty.
                        selectedBlog = null
                    }
                }
            }
        }
    } else {
        // 单栏：列表、Reel 与详情页都由 Nav3 返回栈管理
        NavDisplay(
            backStack,
            modifier = Modifier.fillMaxSize(),
            onBack = { backStackNavigator.canGoBack() },
            transitionSpec = {
                createBlogTransition()
            },
            popTransitionSpec = {
                createBlogTransition()
            },
            entryProvider = entryProvider {
                // Each entry reads LocalNavAnimatedContentScope instead of the outer scope, so
                // shared elements follow NavDisplay's own transition between entries.
                entry<BlogListRoute> {
                    val navAnimatedContentScope = LocalNavAnimatedContentScope.current
                    AdaptiveContentContainer(
                        modifier = Modifier.fillMaxSize(),
                        color = MaterialTheme.colorScheme.background
                    ) {
                        // Blogs and reels both go on the same stack, so the entry chosen depends
                        // on the pushed key's type.
                        BlogListPane(
                            sharedTransitionScope,
                            navAnimatedContentScope,
                            navHostController,
                            viewModelProvider,
                            initialUseTwoPane,
                            onSelectBlog = { backStackNavigator.push(it, false) },
                            onSelectReel = { backStackNavigator.push(it, false) }
                        )
                    }
                }
                entry<ReelRouterParma> { route ->
                    val navAnimatedContentScope = LocalNavAnimatedContentScope.current
                    // This runs while composing the reel entry, so the holder shows the reel
                    // detail route for as long as this entry is being composed.
                    RouteHolder.currentRoute.set(NavigationItem.ReelDetail.route)
                    ReelDetailPage(
                        route,
                        navHostController,
                        ViewModelProvider(viewModelProvider),
                        sharedTransitionScope,
                        navAnimatedContentScope
                    ) {
                        // The reel page's trailing callback hands back handling to the navigator,
                        // as onBack does.
                        backStackNavigator.canGoBack()
                    }
                }
                entry<BlogDetailParam> { route ->
                    val navAnimatedContentScope = LocalNavAnimatedContentScope.current
                    // This mirrors the two-pane branch but reads its arguments from the stack key
                    // instead of selectedBlog.
                    RouteHolder.currentRoute.set(NavigationItem.BlogDetail.route)
                    AdaptiveContentContainer(
                        modifier = Modifier.fillMaxSize(),
                        color = MaterialTheme.colorScheme.background
                    ) {
                        BlogDetailPage(
                            sharedTransitionScope,
                            navAnimatedContentScope,
                            navHostController,
                            viewModelProvider,
                            route.blogId,
                            route.uuid,
                            route.shareKey,
                            route.imgIndex,
                            route.detailsType
                        ) {
                            // The detail's trailing callback goes through the navigator rather
                            // than clearing selectedBlog.
                            backStackNavigator.canGoBack()
                        }
                    }
                }
            }
        )
    }
}

/**
 * Alpha only moves between 0.99 and 1 over 350 ms, so screens barely fade visibly. The transition
 * mainly gives NavDisplay a timed window for shared-element animations.
 */
private fun createBlogTransition(): ContentTransform {
    val enter = fadeIn(
        animationSpec = tween(
            durationMillis = 350,
            easing = EaseInOut
        ),
        initialAlpha = 0.99f
    )

    val exit = fadeOut(
        animationSpec = tween(
            durationMillis = 350,
            easing = EaseInOut
        ),
        targetAlpha = 0.99f
    )

    // togetherWith already builds a ContentTransform. Its parts are copied into a new one only to
    // swap in SizeTransform(clip = false), which lets content draw outside its bounds while the
    // size animates.
    val transform = enter togetherWith exit
    return ContentTransform(
        transform.targetContentEnter,
        transform.initialContentExit,
        transform.targetContentZIndex,
        SizeTransform(clip = false)
    )
}
